/*
 * Serves as the base for the chart wrappers: subclasses build the JFreeChart in their
 * constructors. This class holds the servlet request, response and session plus the output size
 * and background paint used when rendering. initialize must run before generate() or
 * generate(PrintWriter), because those use the response writer and the session to store a
 * temporary PNG and emit an HTML image map. The file and stream variants need only the chart and
 * write PNG bytes directly.
 */
package com.rx.component.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.servlet.ServletUtilities;
import org.jfree.ui.RectangleEdge;

public abstract class BasicChart implements Chart {
    /**
     * Output size in pixels, 600 by 420 unless a setter changes it; CFactory overwrites both from
     * the ChartForm for every chart it builds.
     */
    private int height = 420;
    private int width = 600;
    protected HttpServletRequest request = null;
    protected HttpServletResponse response = null;
    protected HttpSession session = null;
    /**
     * Applied to the chart at the start of every generate method, replacing whatever background
     * the subclass constructor set.
     */
    protected java.awt.Paint bgPaint =new java.awt.Color(0xccccff); 
    protected JFreeChart chart = null;
    public final void initialize(HttpServletRequest request,
            HttpServletResponse response) {
        this.request = request;
        this.response = response;
        session = request.getSession();
    }

    /**
     * JSP variant; takes the session from the page context rather than asking the request for one.
     */
    public final void initialize(PageContext pageContext) {
        this.request = (HttpServletRequest) pageContext.getRequest();
        this.response = (HttpServletResponse) pageContext.getResponse();
        session = pageContext.getSession();
    }

    public void setLegend(int legend) {
        // Legend_None removes the legend from the chart; the other four constants move it to an
        // edge, and any other value changes nothing.
        if (legend == Legend_None) {
            chart.removeLegend();
        } else if (legend == Legend_North) {
            chart.getLegend().setPosition(RectangleEdge.TOP);
        } else if (legend == Legend_South) {
            chart.getLegend().setPosition(RectangleEdge.BOTTOM);
        } else if (legend == Legend_West) {
            chart.getLegend().setPosition(RectangleEdge.LEFT);
        } else if (legend == Legend_East) {
            chart.getLegend().setPosition(RectangleEdge.RIGHT);
        }
    }

    public void setNoneLegend() {
        chart.removeLegend();
    }

    public void setTitle(String title) {
        chart.setTitle(title);
    }

    /**
     * 设置图形的大小
     *
     * @param width  int
     * @param height int
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 设置图形的大小
     *
     * @param d Dimension
     */
    public void setSize(java.awt.Dimension d) {
        // Dimension reports doubles; the casts truncate toward zero, e.g. 599.9 becomes 599.
        this.width = (int) d.getWidth();
        this.height = (int) d.getHeight();
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 设置图形不同系列的颜色
     *
     * @param colors Color[]
     */
    public void setSeriesPaint(Color[] colors) {
        // Series index i gets colors[i]; series beyond the array keep their current paint.
        for (int i = 0; i < colors.length; i++) {
            chart.getCategoryPlot().getRenderer().setSeriesPaint(i, colors[i]);
        }
    }

    public void setBackgroundPaint(java.awt.Paint paint) {
        // Only stored here; it takes effect at the next generate call.
        this.bgPaint = paint;
    }

    /**
     * 设置坐标轴上标记的位置
     *
     * @param labelPosition int <LI>Label_Up_90 <LI>Label_Down_90 <LI>Label_Up_45 <LI>Label_Down_45 <LI>Label_Standard
     */
    public void setLabelPositions(int labelPosition) {
        CategoryAxis domainAxis = chart.getCategoryPlot().getDomainAxis();
        // Label_Standard and unknown values leave the domain axis label positions unchanged.
        if (labelPosition == Label_Up_45) {
            domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        } else if (labelPosition == Label_Up_90) {
            domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_90);
        } else if (labelPosition == Label_Down_45) {
            domainAxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);
        } else if (labelPosition == Label_Down_90) {
            domainAxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_90);
        }
    }

    /**
     * 生成图形，并将图形地址和图像映射返回。
     *
     * @return 返回图形的存放地址。
     * @throws Exception 发生错误抛出异常
     */
    public String generate() throws Exception {
        // Needs initialize first, since it writes the image map to the response writer.
        return generate(response.getWriter());
    }

    public String generate(PrintWriter pw) throws Exception {
        this.chart.setBackgroundPaint(this.bgPaint);
        // The entity collection gathers the chart's clickable regions during rendering, and
        // writeImageMap then turns them into the HTML map.
        ChartRenderingInfo info = new ChartRenderingInfo(
                new StandardEntityCollection());
        // Saves a temporary PNG through ServletUtilities, tied to the session. It returns the file
        // name, which also names the image map.
        String fileName = ServletUtilities.saveChartAsPNG(chart, width, height,
                info, this.session);
        ChartUtilities.writeImageMap(pw, fileName, info, false);
        pw.flush();
        return fileName;
    }


    /**
     * 生成图形存到文件中
     *
     * @param fileName String 图形要存储的文件地址
     * @throws Exception 发生错误抛出异常
     */
    public void generate(String fileName) throws Exception {
        chart.setBackgroundPaint(this.bgPaint);
        ChartRenderingInfo info = new ChartRenderingInfo(
                new StandardEntityCollection());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            ChartUtilities.writeChartAsPNG(fos, chart, width, height,
                    info);
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                // Close failures are swallowed, so an exception from writing, rethrown above, is
                // the one reported.
                fos.close();
            } catch (Exception exception) {

            }
        }
    }

    public void generate(OutputStream os) throws Exception {
        chart.setBackgroundPaint(this.bgPaint);
        ChartRenderingInfo info = new ChartRenderingInfo(
                new StandardEntityCollection());
        // The stream is left open; the caller owns it and must close it.
        ChartUtilities
                .writeChartAsPNG(os, chart, width, height, info);
    }
}
