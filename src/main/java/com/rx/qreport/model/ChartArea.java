/*
 * Holds one chart rectangle of a report template and its chart settings as a serializable bean.
 * The chart type, axis location and time period are plain strings that are compared with the
 * public string constants. Model.isValidChartArea reads the rectangle fields to reject overlaps,
 * and ModelWriter writes every setting in a fixed order. Only getTimePeriod changes a value on the
 * way out.
 */
package com.rx.qreport.model;

import java.io.Serializable;

/**
 * A chart area of the template (model coordinates, both ends included) and its chart settings.
 */
public class ChartArea implements Serializable {
    /**
     * Fixed stream version: changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Values for chartType. They are written out as these exact strings, so changing a value
     * changes what saved templates contain.
     */
    public static final String BAR_CHART = "BAR_CHART";
    public static final String PIE_CHART = "PIE_CHART";
    public static final String XY_CHART = "XY_CHART";

    /**
     * Values for axisLocation, each with the same text as its constant's name.
     */
    public static final String AxisLocation_BOTTOM_OR_LEFT = "AxisLocation_BOTTOM_OR_LEFT";
    public static final String AxisLocation_TOP_OR_LEFT = "AxisLocation_TOP_OR_LEFT";
    public static final String AxisLocation_BOTTOM_OR_RIGHT = "AxisLocation_BOTTOM_OR_RIGHT";
    public static final String AxisLocation_TOP_OR_RIGHT = "AxisLocation_TOP_OR_RIGHT";

    /**
     * Values for timePeriod, read back through getTimePeriod.
     */
    public static final String Time_Period_Year = "Time_Period_Year";
    public static final String Time_Period_Quarter = "Time_Period_Quarter";
    public static final String Time_Period_Month = "Time_Period_Month";
    public static final String Time_Period_Day = "Time_Period_Day";

    /**
     * Inclusive bounds in model coordinates. ModelWriter writes them as
     * rowStart,columnStart,rowEnd,columnEnd, so rows 2..5 and columns 1..3 give "2,1,5,3".
     */
    private int rowStart;
    private int rowEnd;
    private int columnStart;
    private int columnEnd;
    /** null until the chart is first set up */
    private String chartType;
    private String title;
    private String footer;
    /** -1 none, 0 west, 1 north, 2 east, 3 south */
    private int legend = 3;
    /**
     * Written as the text "true" or "false".
     */
    private boolean solid;
    private String axisLocation;
    private String axisXLabel;
    private String axisYLabel;
    private String timePeriod;
    /**
     * Data set field names that feed each axis. ModelWriter writes them in X, Y, Z order and
     * writes null as empty brackets.
     */
    private String axisXFieldName;
    /** one field, or "f1:legend1~f2:legend2" */
    private String axisYFieldName;
    private String axisZFieldName;

    /**
     * Bounds are stored as given and are not swapped. Model.intersects puts only the candidate
     * rectangle in order, never this stored one.
     */
    public ChartArea(int rowStart, int rowEnd, int columnStart, int columnEnd) {
        this.rowStart = rowStart;
        this.rowEnd = rowEnd;
        this.columnStart = columnStart;
        this.columnEnd = columnEnd;
    }

    public int getRowStart() {
        return rowStart;
    }

    public void setRowStart(int rowStart) {
        this.rowStart = rowStart;
    }

    public int getRowEnd() {
        return rowEnd;
    }

    public void setRowEnd(int rowEnd) {
        this.rowEnd = rowEnd;
    }

    public int getColumnStart() {
        return columnStart;
    }

    public void setColumnStart(int columnStart) {
        this.columnStart = columnStart;
    }

    public int getColumnEnd() {
        return columnEnd;
    }

    public void setColumnEnd(int columnEnd) {
        this.columnEnd = columnEnd;
    }

    public String getChartType() {
        return chartType;
    }

    /**
     * Any string is kept; it is not checked against the three type constants.
     */
    public void setChartType(String chartType) {
        this.chartType = chartType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public int getLegend() {
        return legend;
    }

    /**
     * There is no range check: any int is kept and written as its decimal text.
     */
    public void setLegend(int legend) {
        this.legend = legend;
    }

    public boolean isSolid() {
        return solid;
    }

    public void setSolid(boolean solid) {
        this.solid = solid;
    }

    public String getAxisLocation() {
        return axisLocation;
    }

    public void setAxisLocation(String axisLocation) {
        this.axisLocation = axisLocation;
    }

    public String getAxisXLabel() {
        return axisXLabel;
    }

    public void setAxisXLabel(String axisXLabel) {
        this.axisXLabel = axisXLabel;
    }

    public String getAxisYLabel() {
        return axisYLabel;
    }

    public void setAxisYLabel(String axisYLabel) {
        this.axisYLabel = axisYLabel;
    }

    /** Never null: ChartForm compares the result with equals. */
    public String getTimePeriod() {
        // Example: after setTimePeriod(null) this returns "", and ModelWriter then writes "[]".
        return timePeriod == null ? "" : timePeriod;
    }

    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    public String getAxisXFieldName() {
        return axisXFieldName;
    }

    public void setAxisXFieldName(String axisXFieldName) {
        this.axisXFieldName = axisXFieldName;
    }

    public String getAxisYFieldName() {
        return axisYFieldName;
    }

    public void setAxisYFieldName(String axisYFieldName) {
        this.axisYFieldName = axisYFieldName;
    }

    public String getAxisZFieldName() {
        return axisZFieldName;
    }

    public void setAxisZFieldName(String axisZFieldName) {
        this.axisZFieldName = axisZFieldName;
    }
}
