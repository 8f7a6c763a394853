/*
 * Wraps a JFreeChart category line chart whose dataset starts empty and is filled through
 * addValue, which sums repeated values for the same row and column key. The constructor must run
 * first, because it sets the inherited chart field that every other method reads back to reach the
 * plot, its renderer and its dataset. The renderer methods cast to LineAndShapeRenderer, the type
 * the factory installs here, and change item labels, point links and per-series lines.
 */
package com.rx.component.chart;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.urls.StandardCategoryURLGenerator;
import org.jfree.data.UnknownKeyException;
import org.jfree.data.category.DefaultCategoryDataset;

public class LineChart extends BasicChart
{

	/**
	 * 构造方法(生成标签)
	 * 
	 */
	public LineChart()
	{
		// 创建数据集
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// 创建报表
		chart = ChartFactory.createLineChart("", "", "", dataset, PlotOrientation.VERTICAL, true, true, true);
		// *****************************************************************
		// 设置折线图渲染器
		// *****************************************************************
		CategoryPlot plot = chart.getCategoryPlot();
		LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer();
		renderer.setBaseShapesVisible(true);// series 点（即数据点）可见
		renderer.setBaseShapesFilled(true);// 数据点填充
		renderer.setDrawOutlines(true);// 绘制数据点轮廓
		// Each point shows its value as a label by default; setItemLabelsVisible can turn this off
		// later.
		renderer.setBaseItemLabelsVisible(true);
		renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
	}

	/**
	 * 添加chart设定默认serisies
	 * 
	 * @param value
	 *            数值
	 * @param columnKey
	 *            列名
	 */
	public void addValue(double value, String columnKey)
	{
		// The empty row key acts as the default series, so single-series callers never name one.
		addValue(value, "", columnKey);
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
		CategoryPlot plot = chart.getCategoryPlot();
		DefaultCategoryDataset dataSet = (DefaultCategoryDataset) plot.getDataset();
		try
		{
			// getValue throws UnknownKeyException when either key is new, so the first write
			// stores the value as given, and it returns null when both keys exist but this cell
			// was never set. Example: writing 3 and then 2 for row a, column Jan stores 5.
			Number n = dataSet.getValue(rowKey, columnKey);
			if (n != null)
			{
				value += n.doubleValue();
			}

		}
		catch (UnknownKeyException e)
		{
		}

		dataSet.addValue(value, rowKey, columnKey);
	}

	/**
	 * 设置数据点链接URL
	 * 
	 * @param url
	 *            URL前缀
	 * @param seriesParam
	 *            series参数名
	 * @param itemParam
	 *            item参数名
	 */
	public void setUrl(String url, String seriesParam, String itemParam)
	{
		CategoryPlot plot = chart.getCategoryPlot();
		LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer();
		renderer.setBaseItemURLGenerator(new StandardCategoryURLGenerator(url, seriesParam, itemParam));
	}

	/**
	 * 社数据标签显隐
	 * 
	 * @param visible
	 *            true(显) false(隐)
	 */
	public void setItemLabelsVisible(boolean visible)
	{
		CategoryPlot plot = chart.getCategoryPlot();
		LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer();
		renderer.setBaseItemLabelsVisible(visible);
	}

	/**
	 * 显示、隐藏series的连接线
	 * 
	 * @param index
	 *            序号，0表示第一组数据
	 */
	public void hideSeriesLines(int index)
	{
		CategoryPlot plot = chart.getCategoryPlot();
		LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer();
		// Turning shapes on keeps the series' points visible once its connecting line is hidden.
		renderer.setSeriesLinesVisible(index, false);
		renderer.setSeriesShapesVisible(index, true);
	}
}
