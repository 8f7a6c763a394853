package com.rx.component.chart;

import java.awt.BasicStroke;
import java.awt.Color;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.ThermometerPlot;
import org.jfree.data.general.DefaultValueDataset;

/**
 * 温度计
 * 
 * 
 */
public class ThermoMeterChart extends BasicChart
{

	/**
	 * 构造方法(生成标签)
	 * 
	 */
	public ThermoMeterChart()
	{
		// Starts empty. The plot has no value to show until setValue is called.
		DefaultValueDataset dataset = new DefaultValueDataset(); //数据源
		ThermometerPlot thermometerplot = new ThermometerPlot(dataset);
		// A 2-pixel outline in light gray for the thermometer body.
		thermometerplot.setThermometerStroke(new BasicStroke(2));
		thermometerplot.setThermometerPaint(Color.lightGray);
		// No unit symbol appears until setUnits is called.
		thermometerplot.setUnits(ThermometerPlot.UNITS_NONE);
		// The legend flag is true.
		chart = new JFreeChart("", JFreeChart.DEFAULT_TITLE_FONT, thermometerplot, true); //构造图表
	}

	/**
	 * 设置温度计值
	 * 
	 * @param value
	 *            温度计值
	 */
	public void setValue(double value)
	{
		// The same dataset is updated in place, so the plot keeps its listener and redraws on
		// change.
		DefaultValueDataset dataset = (DefaultValueDataset) ((ThermometerPlot) chart.getPlot()).getDataset();
		dataset.setValue(new Double(value));
	}

	/**
	 * 设置温度计单位
	 * 
	 * @param unit
	 *            温度计单位(ThermometerPlot单位常量)
	 */
	public void setUnits(int unit)
	{
		((ThermometerPlot) chart.getPlot()).setUnits(unit);
	}

	/**
	 * 设置温度计下限值
	 * 
	 * @param lowerBound
	 *            温度计值
	 */
	public void setLowerBound(double lowerBound)
	{
		((ThermometerPlot) chart.getPlot()).setLowerBound(lowerBound);

	}

	/**
	 * 设置温度计上限值
	 * 
	 * @param upperBound
	 *            温度计值
	 */
	public void setUpperBound(double upperBound)
	{
		((ThermometerPlot) chart.getPlot()).setUpperBound(upperBound);

	}

	/**
	 * 设置正常范围
	 * 
	 * @param lowerBound
	 *            下限
	 * @param upperBound
	 *            上限
	 */
	public void addNormalSubRange(double lowerBound, double upperBound)
	{
		((ThermometerPlot) chart.getPlot()).setSubrange(ThermometerPlot.NORMAL, lowerBound, upperBound);

	}

	/**
	 * 设置警告范围
	 * 
	 * @param lowerBound
	 *            下限
	 * @param upperBound
	 *            上限
	 */
	public void addWarningSubRange(double lowerBound, double upperBound)
	{
		((ThermometerPlot) chart.getPlot()).setSubrange(ThermometerPlot.WARNING, lowerBound, upperBound);

	}

	/**
	 * 设置临界范围
	 * 
	 * @param lowerBound
	 *            下限
	 * @param upperBound
	 *            上限
	 */
	public void addCriticalSubRange(double lowerBound, double upperBound)
	{
		((ThermometerPlot) chart.getPlot()).setSubrange(ThermometerPlot.CRITICAL, lowerBound, upperBound);

	}

}
