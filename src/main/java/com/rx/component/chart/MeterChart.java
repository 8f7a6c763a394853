/*
 * Builds a pie-shaped dial gauge from a MeterPlot created without a dataset, so no needle value
 * exists until setValue runs. Each method reads the plot back from the inherited chart field and
 * casts it, so the constructor must run first. The range methods add translucent green, yellow and
 * red bands between the given bounds, and the other setters change the dial angle, the value and
 * the units.
 */
package com.rx.component.chart;

import java.awt.BasicStroke;
import java.awt.Color;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DialShape;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultValueDataset;

/**
 * 指针式仪表盘图
 * 
 * 
 */
public class MeterChart extends BasicChart
{

	/**
	 * 构造方法(生成标签)
	 * 
	 */
	public MeterChart()
	{
		MeterPlot plot = new MeterPlot();
		plot.setDialShape(DialShape.PIE);
		plot.setOutlineStroke(new BasicStroke(2.0f));
		plot.setNeedlePaint(Color.darkGray);
		plot.setDialBackgroundPaint(Color.white);
		plot.setDialOutlinePaint(Color.gray);
		plot.setValuePaint(Color.black);

		chart = new JFreeChart("", JFreeChart.DEFAULT_TITLE_FONT, plot, true);
	}

	/**
	 * 设置仪表盘角度
	 * 
	 * @param angle
	 *            角度
	 */
	public void setMeterAngle(int angle)
	{
		MeterPlot plot = (MeterPlot) chart.getPlot();
		// The angle is the sweep of the dial in degrees.
		plot.setMeterAngle(angle);
	}

	/**
	 * 设置正常范围
	 * 
	 * @param lowerBound
	 *            下限值
	 * @param upperBound
	 *            上限值
	 */
	public void setNormalRange(double lowerBound, double upperBound)
	{
		MeterPlot plot = (MeterPlot) chart.getPlot();
		// Each call appends another interval rather than replacing one, so calling a range method
		// twice draws two bands; alpha 90 keeps the dial behind them visible.
		plot.addInterval(new MeterInterval("\ufffd\ufffd", new Range(lowerBound, upperBound), null, null, new Color(128, 255, 128, 90)));
	}

	/**
	 * 设置警报范围
	 * 
	 * @param lowerBound
	 *            下限值
	 * @param upperBound
	 *            上限值
	 */
	public void setWarningRange(double lowerBound, double upperBound)
	{
		MeterPlot plot = (MeterPlot) chart.getPlot();
		plot.addInterval(new MeterInterval("\ufffd\ufffd\ufffd\ufffd", new Range(lowerBound, upperBound), null, null, new Color(255, 255, 128, 90)));
	}

	/**
	 * 设置临界范围
	 * 
	 * @param lowerBound
	 *            下限值
	 * @param upperBound
	 *            上限值
	 */
	public void setCriticalRange(double lowerBound, double upperBound)
	{
		MeterPlot plot = (MeterPlot) chart.getPlot();
		plot.addInterval(new MeterInterval("\ufffd\ufffd\ufffd\ufffd", new Range(lowerBound, upperBound), null, null, new Color(255, 128, 128, 90)));
	}

	/**
	 * 设置值
	 * 
	 * @param value
	 *            数值
	 */
	public void setValue(double value)
	{
		MeterPlot plot = (MeterPlot) chart.getPlot();
		// A new dataset replaces the previous one on every call instead of updating it in place.
		DefaultValueDataset dataSet = new DefaultValueDataset(value);
		plot.setDataset(dataSet);
	}

	/**
	 * 设置单位
	 * 
	 * @param unit
	 *            单位
	 */
	public void setUnit(String unit)
	{
		MeterPlot plot = (MeterPlot) chart.getPlot();
		plot.setUnits(unit);
	}

}
