/*
 * Plots daily values as time series keyed by series name, with dates given as strings parsed by a
 * replaceable SimpleDateFormat. Series must exist before values go into them: addXYSeries or
 * setXYSeries register them, and addValue creates a series named by the empty string only when
 * none exist. setUrl swaps the factory renderer for one that emits links and tooltips, and the
 * urls flag records that swap so hideSeriesLines casts to the renderer actually installed.
 */
package com.rx.component.chart;

import java.awt.BasicStroke;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.urls.TimeSeriesURLGenerator;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class XYChart extends BasicChart
{
	/**
	 * True once setUrl has replaced the renderer with a StandardXYItemRenderer.
	 */
	private boolean urls = false;

	/**
	 * Parses addValue dates and formats dates in links and tooltips; the default pattern is
	 * year-month-day.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	/**
	 * 构造方法(生成标签)
	 */
	public XYChart()
	{
		TimeSeriesCollection dataset = new TimeSeriesCollection();
		chart = ChartFactory.createTimeSeriesChart("", "", "", dataset, true, true, true);
	}

	/**
	 * 设置年月日显示格式
	 * 
	 * @param format
	 *            日期格式
	 */
	public void setDateFormat(String format)
	{
		// Generators built by an earlier setUrl keep the old format object, so call this before
		// setUrl to keep links and parsing on one pattern.
		dateFormat = new SimpleDateFormat(format, Locale.CHINA);
	}

	/**
	 * 添加series
	 * 
	 * @param series
	 *            数列名
	 */
	public void addXYSeries(String series)
	{
		TimeSeriesCollection dataset = (TimeSeriesCollection) ((XYPlot) chart.getPlot()).getDataset();
		TimeSeries dataSeries = new TimeSeries(series);
		dataset.addSeries(dataSeries);
	}

	/**
	 * 设置series初始值
	 * 
	 * @param series
	 *            数列名(多个)
	 */
	public void setXYSeries(String[] series)
	{
		TimeSeriesCollection dataset = (TimeSeriesCollection) ((XYPlot) chart.getPlot()).getDataset();
		for (int i = 0; i < series.length; i++)
		{
			TimeSeries dataSeries = new TimeSeries(series[i]);
			dataset.addSeries(dataSeries);
		}
	}

	/**
	 * 设置URL参数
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
		TimeSeriesURLGenerator urlg = new TimeSeriesURLGenerator(dateFormat, url, seriesParam, itemParam);
		StandardXYToolTipGenerator ttg = new StandardXYToolTipGenerator("{0}: ({1}, {2})", dateFormat, NumberFormat.getInstance());
		StandardXYItemRenderer renderer = new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES_AND_LINES, ttg, urlg);
		((XYPlot) chart.getPlot()).setRenderer(renderer);
		urls = true;
	}

	/**
	 * 添加chart设定默认series
	 * 
	 * @param value
	 *            数值
	 * @param item
	 *            列名(日期字符串)
	 */
	public void addValue(double value, String item)
	{
		addValue(value, "", item);
	}

	/**
	 * 添加chart
	 * 
	 * @param value
	 *            数值
	 * @param series
	 *            行Key值
	 * @param item
	 *            列名(日期字符串)
	 */
	public void addValue(double value, String series, String item)
	{
		XYPlot plot = (XYPlot) chart.getPlot();
		TimeSeriesCollection dataset = (TimeSeriesCollection) plot.getDataset();
		// Creating the empty-keyed series here lets the two-argument addValue work without
		// registering a series first.
		if (dataset.getSeriesCount() == 0)
		{
			addXYSeries("");
		}
		TimeSeries dataSeries = dataset.getSeries(series);
		try
		{
			// Any exception is swallowed and the value is dropped, for example an item that does
			// not match the pattern, or a day already in the series, since TimeSeries rejects
			// duplicate periods.
			Date date = dateFormat.parse(item);
			Day day = new Day(date);
			dataSeries.add(day, value);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 显示、隐藏series的连接线
	 * 
	 * @param index
	 *            序号，0表示第一组数据
	 */
	public void hideSeriesLines(int index)
	{
		try
		{
			if (urls)
			{
				StandardXYItemRenderer renderer = (StandardXYItemRenderer) ((XYPlot) chart.getPlot()).getRenderer();
				// This renderer's lines are not switched off; a 0.1-wide stroke with dashes 0.1
				// long and gaps of 10 makes the series line nearly invisible while its shapes are
				// still drawn.
				renderer.setSeriesStroke(index, new BasicStroke(0.1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[]
				{ 0.1f, 10.0f }, 0.0f));
			}
			else
			{
				XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) ((XYPlot) chart.getPlot()).getRenderer();
				renderer.setSeriesLinesVisible(index, false);
				renderer.setSeriesShapesVisible(index, true);

			}
		}
		catch (Exception e)
		{
		}
	}
}
