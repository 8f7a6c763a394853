/*
 * Builds a flat pie chart whose dataset, keyed by section name, starts empty and grows through
 * addValue, which sums repeated writes to one key. The constructor creates the plot that the other
 * methods cast back from the inherited chart field, and its label generator shows only the section
 * key until a setLegendLabelGenerator call replaces it.
 */
package com.rx.component.chart;

import java.text.NumberFormat;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.UnknownKeyException;
import org.jfree.data.general.DefaultPieDataset;

/**
 * 饼图
 * 
 * 
 */
public class PieChart extends BasicChart
{

	/**
	 * 构造方法(生成标签)
	 * 
	 */
	public PieChart()
	{
		DefaultPieDataset dataSet = new DefaultPieDataset();
		// 创建饼图区域
		PiePlot plot = new PiePlot(dataSet);
		plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0}"));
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
			// An unknown key throws UnknownKeyException and leaves the value unchanged; writing
			// 2.5 and then 1.5 to one key stores 4.0.
			Number n = dataSet.getValue(columnKey);
			if (n != null)
			{
				value += n.doubleValue();
			}
		}
		catch (UnknownKeyException e)
		{

		}

		dataSet.setValue(columnKey, value);
	}

	/**
	 * 设置突出百分比
	 * 
	 * @param section
	 *            区域(第几段)
	 * @param percent
	 *            百分比(0~1之间)
	 */
	public void setExplodePercent(int section, double percent)
	{
		PiePlot plot = (PiePlot) chart.getPlot();
		plot.setExplodePercent(section, percent);
	}

	/**
	 * 设置突出百分比
	 * 
	 * @param percent
	 *            百分比(0~1之间)
	 */
	public void setExplodePercent(double percent)
	{
		PiePlot plot = (PiePlot) chart.getPlot();
		DefaultPieDataset dataSet = (DefaultPieDataset) plot.getDataset();
		// The loop covers only sections already in the dataset, so sections added after this call
		// are not exploded; call it after the last addValue.
		for (int i = 0; i < dataSet.getItemCount(); i++)
		{
			plot.setExplodePercent(i, percent);
		}
	}

	/**
	 * 设置扇区标签
	 * 
	 * @param format
	 *            格式{0} ｜{1} ｜ {2}
	 */
	public void setLegendLabelGenerator(String format)
	{
		PiePlot plot = (PiePlot) chart.getPlot();
		// In the format, {0} is the section key, {1} its value and {2} its percentage of the
		// total.
		plot.setLabelGenerator(new StandardPieSectionLabelGenerator(format));
	}

	/**
	 * 设置扇区标签
	 * 
	 * @param format
	 *            格式{0} ｜ {1} ｜ {2}
	 * @param numberFormat
	 *            类型NumberFormat
	 * @param percentFormat
	 *            类型PercentFormat
	 */
	public void setLegendLabelGenerator(String format, NumberFormat numberFormat, NumberFormat percentFormat)
	{
		PiePlot plot = (PiePlot) chart.getPlot();
		plot.setLabelGenerator(new StandardPieSectionLabelGenerator(format, numberFormat, percentFormat));
	}
}
