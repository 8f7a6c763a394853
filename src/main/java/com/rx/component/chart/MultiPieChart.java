/*
 * Draws one pie per row key of a category dataset, each pie sliced by the column keys, and sums
 * values written to the same cell.
 */
package com.rx.component.chart;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.MultiplePiePlot;
import org.jfree.data.UnknownKeyException;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.util.TableOrder;

/**
 * - 多饼图
 * 
 * 
 */
public class MultiPieChart extends BasicChart
{

	/**
	 * 构造方法(生成标签)
	 * 
	 */
	public MultiPieChart()
	{
		// 创建数据集
		CategoryDataset dataset = new DefaultCategoryDataset();

		chart = ChartFactory.createMultiplePieChart("", dataset, TableOrder.BY_ROW, true, true, false);
	}

	/**
	 * 添加chart
	 * 
	 * @param value
	 *            数值
	 * @param rowKey
	 *            行Key值
	 * @param columnKey
	 *            列名
	 */
	public void addValue(double value, String rowKey, String columnKey)
	{
		MultiplePiePlot plot = (MultiplePiePlot) chart.getPlot();
		DefaultCategoryDataset dataSet = (DefaultCategoryDataset) plot.getDataset();
		try
		{
			// A new row or column key throws UnknownKeyException and a known pair with no value
			// gives null, so only an existing value is added; writing 4 then 6 to one cell stores
			// 10.
			Number n = dataSet.getValue(rowKey, columnKey);
			if (n != null)
			{
				value += n.doubleValue();
			}

		}
		catch (UnknownKeyException e)
		{
		}
		dataSet.setValue(value, rowKey, columnKey);
	}
}
