/*
 * Defines what every chart wrapper provides: servlet or JSP initialisation, sizing, legend, title,
 * colours and four output forms. It also holds the int codes that the setters in BasicChart and
 * its subclasses compare against.
 */
package com.rx.component.chart;

import java.awt.Color;
import java.awt.Paint;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public interface Chart {
    /**
     * CFactory does not check these type codes; it uses ChartForm's, where 2 means a line chart
     * rather than XYChart.
     */
    public final static int BarChart = 0;
    public final static int PieChart = 1;
    public final static int XYChart = 2;

    /**
     * These have the same values as ChartForm's legend codes, so a form's legend passes straight
     * to setLegend.
     */
    public final static int Legend_None = -1;
    public final static int Legend_East = 2;
    public final static int Legend_South = 3;
    public final static int Legend_West = 0;
    public final static int Legend_North = 1;

    public final static int AxisLocation_BOTTOM_OR_LEFT = 0;
    public final static int AxisLocation_TOP_OR_LEFT = 1;
    public final static int AxisLocation_BOTTOM_OR_RIGHT = 2;
    public final static int AxisLocation_TOP_OR_RIGHT = 3;
    public final static int PlotOrientation_VERTICAL = 0;
    public final static int PlotOrientation_HORIZONTAL = 1;

    public final static int Time_Period_Year = 0;
    public final static int Time_Period_Quarter = 1;
    public final static int Time_Period_Month = 2;
    public final static int Time_Period_Day = 3;

    /**
     * Named by label angle; BasicChart.setLabelPositions handles the four non-zero codes, and
     * Label_Standard leaves labels as they are.
     */
    public final static int Label_Standard = 0;
    public final static int Label_Down_90 = -90;
    public final static int Label_Down_45 = -45;
    public final static int Label_Up_90 = 90;
    public final static int Label_Up_45 = 45;

    public void initialize(HttpServletRequest request, HttpServletResponse response) throws ServletException;

    public void initialize(PageContext pageContext);

    public void setHeight(int height);

    public void setWidth(int width);

    /**
     * Returns the saved image's file name; needs initialize first for the response and session.
     */
    public String generate() throws Exception;

    public String generate(PrintWriter pw) throws Exception;

    public void generate(String fileName) throws Exception;

    public void generate(OutputStream os) throws Exception;

    public void setLegend(int legend);

    public void setTitle(String title);

    public void setSeriesPaint(Color[] colors);

    public void setBackgroundPaint(java.awt.Paint paint);

}
