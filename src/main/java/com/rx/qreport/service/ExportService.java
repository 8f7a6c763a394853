/*
 * Sends a report that is already built and held in the user's session back to the browser as a
 * file download. An earlier request must have stored a "ReportMaker" session attribute, and the
 * "entry" request parameter must match that maker's report entry before anything is written. GET
 * requests are routed into the POST handler. That handler reads the report model, sets attachment
 * headers and passes the response output stream to Util.writeToStream. If anything fails, the
 * response is reset and an empty HTML body is sent instead.
 */
package com.rx.qreport.service;

import com.rx.qreport.dev.engine.ReportMaker;
import com.rx.qreport.dev.engine.Util;
import com.rx.qreport.model.Model;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 报表导出处理类
 */
public class ExportService extends HttpServlet {

    public ExportService() {
        super();
    }

    /**
     * 导出报表，必须通过参数传入需要导出报表的Entry，并对应于Session中的报表引擎
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws ServletException
     * @throws IOException
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws
            ServletException, IOException {
        // GET and POST share one code path, so a plain link can start the download just as a form
        // post can.
        doPost(request, response);
    }

    /**
     * 导出报表，必须通过参数传入需要导出报表的Entry，并对应于Session中的报表引擎
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws ServletException
     * @throws IOException
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws
            ServletException, IOException {
        String entry = request.getParameter("entry");
        // The session attribute links this request to the report last prepared for the same user;
        // if it is absent there is nothing to export.
        ReportMaker maker = (ReportMaker) request.getSession().getAttribute("ReportMaker");
        if (maker == null) {
            response.setContentType("text/html; charset=GB2312");
            response.getWriter().write("");
            return;
        }
        // Rejects the export when the request's entry differs from the session report's entry, for
        // example a page left open after another report was run. A missing parameter yields null,
        // and equals(null) is false, so that case is rejected as well.
        if (!maker.getReport().getEntry().equals(entry)) {
            response.setContentType("text/html; charset=GB2312");
            response.getWriter().write("\ufffd\ufffd\ufffd\ufffd\ufffd\u00b2\ufffd\u046f,\u023b\ufffd\udb97\udf33\ufffd\ufffd\u013c\ufffd\ufffd\ufffd");
            return;
        }

        Model model = null;
        OutputStream stream = null;
        try {
            model = maker.getReportModel();
            stream = response.getOutputStream();
            // The report ID becomes the download file name; the appended empty string adds nothing
            // to it.
            response.setHeader("Content-Disposition", new StringBuffer("attachment; filename=").append(maker.getReport().
                                                  getReportID()).append(
                "").toString());
            response.setContentType("application/x-download;charset=GB2312");
            Util.writeToStream(stream, maker.getReport(), model);
        } catch (Exception e) {
            e.printStackTrace();
            // reset discards headers and buffered bytes, so the error reply is not delivered as an
            // attachment. reset throws IllegalStateException if the response is already committed.
            response.reset();
            response.setContentType("text/html; charset=GB2312");
            response.getWriter().write("");
        } finally {
            // The stream is flushed and closed whether or not writing succeeded; errors while
            // closing are ignored.
            if (stream !=null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (Exception ie) {
                }
            }
        }
    }
}
