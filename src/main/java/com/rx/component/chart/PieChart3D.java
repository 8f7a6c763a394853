/*
 * Builds a 3D pie chart over an empty keyed dataset and sums repeated values written to one
 * section key.
 */
package com.rx.component.chart;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.UnknownKeyException;
import org.jfree.data.general.DefaultPieDataset;

/**
 * 饼图3D
 * 
 * 
 */
public class PieChart3D extends BasicChart
{

	/**
	 * 构造方法(生成标签)
	 * 
	 */
	public PieChart3D()
	{
		DefaultPieDataset dataSet = new DefaultPieDataset();
		//创建3D饼图区域
		PiePlot3D plot = new PiePlot3D(dataSet);
		chart = new JFreeChart("", JFreeChart.DEFAULT_TITLE_FONT, plot, true);
	}

	/**
	 * 添加chart
	 * 
	 * @param value
	 *            数值
	 * @param columnKey
	 *            列名
	 */
	public void addValue(double value, String columnKey)
	{
		PiePlot plot = (PiePlot) chart.getPlot();
		DefaultPieDataset dataSet = (DefaultPieDataset) plot.getDataset();
		try
		{
			// For a new key getValue throws UnknownKeyException, which skips the sum; PiePlot3D is
			// a PiePlot, so the cast above holds.
			Number n = dataSet.getValue(columnKey);
			value += n.doubleValue();

		}
		catch (UnknownKeyException e)
		{
		}

		dataSet.setValue(columnKey, value);
	}

}
