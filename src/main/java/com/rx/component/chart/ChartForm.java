/*
 * Carries a chart's settings and data between a ChartArea and CFactory. The constructor translates
 * the ChartArea's chart type, axis location and time period into this class's int codes. It also
 * copies the row and column bounds, footer, title and legend; data, keys, size and file path are
 * supplied afterwards through setters. CFactory reads the type, data matrix, keys, size, legend,
 * title and, for bar charts, the axis location and labels.
 */
package com.rx.component.chart;

import com.rx.qreport.model.ChartArea;

public class ChartForm {
    /**
     * Type codes that CFactory.create compares against getChartType; the constructor itself only
     * produces 0, 1 or 2.
     */
    public static int BarChart = 0;
    public static int PieChart = 1;
    public static int LineChart = 2;
    public static int MultiPieChart = 3;
    public static int MeterChart = 4;
    public static int AxisLocation_BOTTOM_OR_LEFT = 0;
    public static int AxisLocation_TOP_OR_LEFT = 1;
    public static int AxisLocation_BOTTOM_OR_RIGHT = 2;
    public static int AxisLocation_TOP_OR_RIGHT = 3;
    public static int Time_Period_Year = 0;
    public static int Time_Period_Quarter = 1;
    public static int Time_Period_Month = 2;
    public static int Time_Period_Day = 3;
    public final static int Legend_None = -1;
    public final static int Legend_East = 2;
    public final static int Legend_South = 3;
    public final static int Legend_West = 0;
    public final static int Legend_North = 1;
    private int ChartType; // bar line meter pie
    private int AxisLocation;
    private String Title = "";
    private String Footer = "";
    /**
     * The constructor always replaces this default with the ChartArea's legend.
     */
    private int Legend = Legend_South;
    /**
     * Neither label has a setter, so both stay empty and CFactory's bar charts get blank axis
     * titles.
     */
    private String AxisXLabel = "";
    private String AxisYLabel = "";
    private int TimePeriod; //year season month day;
    private int rowStart;
    private int rowEnd;
    private int columnStart;
    private int columnEnd;
    /**
     * These stay 0 until setWidth and setHeight are called; CFactory copies them straight onto the
     * chart.
     */
    private int width;
    private int height;
    /**
     * Row-major matrix: data[i][j] pairs with rowKeys[i] and columnKeys[j] when CFactory fills a
     * chart.
     */
    private double data[][];
    private String rowKeys[];
    private String columnKeys[];
    private String filePath;

    /**
     * Calls equals on each ChartArea getter result, so the type, axis location and time period
     * must be non-null.
     */
    public ChartForm(ChartArea chartArea) {
        // Any chart type other than bar or pie maps to LineChart.
        if (chartArea.getChartType().equals(ChartArea.BAR_CHART)) {
            this.ChartType = BarChart;
        } else if (chartArea.getChartType().equals(ChartArea.PIE_CHART)) {
            this.ChartType = PieChart;
        } else {
            this.ChartType = LineChart;
        }
        // Unmatched axis locations fall back to TOP_OR_RIGHT.
        if (chartArea.getAxisLocation().equals(ChartArea.AxisLocation_BOTTOM_OR_LEFT)) {
            this.AxisLocation = AxisLocation_BOTTOM_OR_LEFT;
        } else if (chartArea.getAxisLocation().equals(ChartArea.AxisLocation_BOTTOM_OR_RIGHT)) {
            this.AxisLocation = AxisLocation_BOTTOM_OR_RIGHT;
        } else if (chartArea.getAxisLocation().equals(ChartArea.AxisLocation_TOP_OR_LEFT)) {
            this.AxisLocation = AxisLocation_TOP_OR_LEFT;
        } else {
            this.AxisLocation = AxisLocation_TOP_OR_RIGHT;
        }
        // Unmatched time periods fall back to Year.
        if (chartArea.getTimePeriod().equals(ChartArea.Time_Period_Day)) {
            this.TimePeriod = Time_Period_Day;
        } else if (chartArea.getTimePeriod().equals(ChartArea.Time_Period_Month)) {
            this.TimePeriod = Time_Period_Month;
        } else if (chartArea.getTimePeriod().equals(ChartArea.Time_Period_Quarter)) {
            this.TimePeriod = Time_Period_Quarter;
        } else {
            this.TimePeriod = Time_Period_Year;
        }
        rowStart = chartArea.getRowStart();
        rowEnd = chartArea.getRowEnd();
        columnStart = chartArea.getColumnStart();
        columnEnd = chartArea.getColumnEnd();
        Footer = chartArea.getFooter();
        Title = chartArea.getTitle();
        Legend = chartArea.getLegend();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setColumnKeys(String[] columnKeys) {
        this.columnKeys = columnKeys;
    }

    public void setData(double data[]) {
        // The passed array itself becomes row 0 and is not copied, so later changes to it show in
        // the form; the row allocated on this line is discarded.
        this.data = new double[1][data.length];
        this.data[0] = data;
    }

    public void setData(double data[][]) {
        // Stored by reference, as are the key arrays.
        this.data = data;
    }

    public void setRowKeys(String[] rowKeys) {
        this.rowKeys = rowKeys;
    }

    public int getWidth() {
        return width;
    }

    public int getTimePeriod() {
        return TimePeriod;
    }

    public String getTitle() {
        return Title;
    }

    public String getAxisYLabel() {
        return AxisYLabel;
    }

    public int getAxisLocation() {
        return AxisLocation;
    }

    public int getChartType() {
        return ChartType;
    }

    public int getRowStart() {
        return rowStart;
    }

    public int getRowEnd() {
        return rowEnd;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getColumnEnd() {
        return columnEnd;
    }

    public int getColumnStart() {
        return columnStart;
    }

    public String[] getColumnKeys() {
        return columnKeys;
    }

    public double[][] getData() {
        return data;
    }

    public String[] getRowKeys() {
        return rowKeys;
    }

    public String getAxisXLabel() {
        return AxisXLabel;
    }

    public int getLegend() {
        return Legend;
    }

    public void setLegend(int legend) {
        this.Legend = legend;
    }

    public int getHeight() {
        return height;
    }
}
