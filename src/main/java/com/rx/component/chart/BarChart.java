/*
 * Wraps a JFreeChart vertical bar chart over a category dataset that callers fill cell by cell,
 * then styles its axes, margins and orientation. The constructor builds an empty
 * DefaultCategoryDataset. Each addValue reads the existing cell and writes back the sum, so
 * repeated keys accumulate. Rendering, sizing and legend handling come from BasicChart, whose
 * generate methods replace the background set here with their own paint.
 */
package com.rx.component.chart;

import java.awt.Color;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.UnknownKeyException;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class BarChart extends BasicChart {
    /**
     * 建立一张新的柱形统计图
     *
     */
    public BarChart() {
        // Starts empty; addValue later casts the plot's dataset back to DefaultCategoryDataset, so
        // the dataset must stay of this class.
        CategoryDataset dataset = new DefaultCategoryDataset();
        // Title and axis labels are empty; the last three booleans follow ChartFactory's legend,
        // tooltips, urls order, so legend and tooltips are on and URLs are off.
        chart = ChartFactory.createBarChart("", "", "", dataset,
                PlotOrientation.VERTICAL, true, true, false);
        chart.setBackgroundPaint(new Color(0xBBBBDD));
    }

    /**
     * 为图形添加一个数值,并按照参数中指定的列名加入到对应的列上。该方法主要用于单行数据添加
     *
     * @param value     double 值的大小
     * @param columnKey String 该值加入到第几列
     */
    public void addValue(double value, String columnKey) {
        // Uses the empty string as row key, so every single-row value lands in one series.
        addValue(value, "", columnKey);
    }

    /**
     * 为图形添加一个数值,并按照参数中指定的行号和列号加入到对应的行列中。该方法主要用于多行数据添加
     *
     * @param value     double 值的大小
     * @param rowKey    String 该值加入到第几行
     * @param columnKey String 该值加入到第几列
     */
    public void addValue(double value, String rowKey, String columnKey) {
        DefaultCategoryDataset dataSet = (DefaultCategoryDataset) chart
                .getCategoryPlot().getDataset();
        Number n;
        try {
            // An unknown row or column key makes getValue throw UnknownKeyException, which is
            // caught below so the value is stored unchanged; an existing cell is added to, e.g. 3
            // and then 2 for the same keys stores 5.
            n = dataSet.getValue(rowKey, columnKey);
            if (n != null) {
                value += n.doubleValue();
            }
        } catch (UnknownKeyException e) {

        }
        // Overwrites the cell with the accumulated value, adding the row and column keys if they
        // are new.
        dataSet.setValue(value, rowKey, columnKey);
    }

    /**
     * 设置图形的下边距
     *
     * @param LowerMargin double 比例大小
     */
    public void setLowerMargin(double LowerMargin) {
        // The margin is a fraction of the value axis range, e.g. 0.1 pads by a tenth.
        chart.getCategoryPlot().getRangeAxis().setLowerMargin(LowerMargin);
    }

    /**
     * 设置图形的上边距
     *
     * @param UpperMargin double 比例大小
     */
    public void setUpperMargin(double UpperMargin) {
        chart.getCategoryPlot().getRangeAxis().setUpperMargin(UpperMargin);
    }

    /**
     * 设置图形的方向
     *
     * @param plotOrientation int
     *                        <LI>PlotOrientation_VERTICAL
     *                        <LI>PlotOrientation_HORIZONTAL
     */
    public void setPlotOrientation(int plotOrientation) {
        // Values other than the two orientation constants leave the current orientation unchanged.
        if (plotOrientation == PlotOrientation_HORIZONTAL) {
            chart.getCategoryPlot().setOrientation(PlotOrientation.HORIZONTAL);
        } else if (plotOrientation == PlotOrientation_VERTICAL) {
            chart.getCategoryPlot().setOrientation(PlotOrientation.VERTICAL);
        }
    }

    /**
     * 设置图形X轴标题
     *
     * @param label String 标题内容
     */
    public void setAxisXLabel(String label) {
        chart.getCategoryPlot().getDomainAxis().setLabel(label);
    }

    /**
     * 设置图形Y轴标题
     *
     * @param label String 标题内容
     */
    public void setAxisYLabel(String label) {
        chart.getCategoryPlot().getRangeAxis().setLabel(label);
    }

    /**
     * 设置标题坐标轴的位置
     *
     * @param axisLocation int
     *                     <LI>AxisLocation_BOTTOM_OR_LEFT
     *                     <LI>AxisLocation_TOP_OR_LEFT
     *                     <LI>AxisLocation_BOTTOM_OR_RIGHT
     *                     <LI>AxisLocation_TOP_OR_RIGHT
     */
    public void setAxisLocation(int axisLocation) {
        // These defaults match AxisLocation_BOTTOM_OR_LEFT, so any unrecognised code behaves like
        // that case; the range axis is only ever placed top-left or top-right.
        AxisLocation DomainAxisLocation = AxisLocation.BOTTOM_OR_LEFT;
        AxisLocation RangeAxisLocation = AxisLocation.TOP_OR_LEFT;
        if (axisLocation == AxisLocation_BOTTOM_OR_LEFT) {
            DomainAxisLocation = AxisLocation.BOTTOM_OR_LEFT;
            RangeAxisLocation = AxisLocation.TOP_OR_LEFT;
        } else if (axisLocation == AxisLocation_BOTTOM_OR_RIGHT) {
            DomainAxisLocation = AxisLocation.BOTTOM_OR_LEFT;
            RangeAxisLocation = AxisLocation.TOP_OR_RIGHT;
        } else if (axisLocation == AxisLocation_TOP_OR_LEFT) {
            DomainAxisLocation = AxisLocation.TOP_OR_LEFT;
            RangeAxisLocation = AxisLocation.TOP_OR_LEFT;
        } else if (axisLocation == AxisLocation_TOP_OR_RIGHT) {
            DomainAxisLocation = AxisLocation.TOP_OR_LEFT;
            RangeAxisLocation = AxisLocation.TOP_OR_RIGHT;
        }
        CategoryPlot plot = chart.getCategoryPlot();
        plot.setDomainAxisLocation(DomainAxisLocation);
        plot.setRangeAxisLocation(RangeAxisLocation);
    }
}
