/*
 * Builds a report on demand from request parameters and returns it as a downloadable file, without
 * relying on a report maker stored in the session. It stores the web root path, looks up the
 * report named by the "interface" parameter and copies the other parameters into a map. It then
 * runs the report's maker through init, initParameter and doWork, in that order, and writes the
 * report and its model to the response stream. On any failure the exception message is sent back
 * as HTML instead.
 */
package com.rx.qreport.service;

import com.rx.framework.action.BaseDispatchAction;
import com.rx.qreport.dev.Manager;
import com.rx.qreport.dev.Report;
import com.rx.qreport.dev.engine.ReportMaker;
import com.rx.qreport.dev.engine.Util;
import com.rx.util.CommonUtil;

import java.io.File;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class InterfaceAction
    extends BaseDispatchAction {
  public ActionForward display(ActionMapping mapping,
                                    ActionForm form,
                                    HttpServletRequest request,
                                    HttpServletResponse response) throws
      Exception {
    String webRootPath = request.getSession().getServletContext().getRealPath("/");
    // Strips one trailing separator, so "/srv/app/" becomes "/srv/app" and the path stored in
    // CommonUtil never ends with a separator.
    if (webRootPath.endsWith(File.separator)) {
      webRootPath = webRootPath.substring(0, webRootPath.length() - 1);
    }
    CommonUtil.setWebRootPath(webRootPath);
    String reportID = request.getParameter("interface");

    OutputStream stream = null;
    try {
      Report report = Manager.getReportByID(reportID);
      HashMap parameter = new HashMap();
      Enumeration enu = request.getParameterNames();
      String field;
      String value;
      while (enu.hasMoreElements()) {
        field = (String) enu.nextElement();
        value = request.getParameter(field);
        // Control parameters and values equal to exactly ";" are dropped; every other name and
        // value pair is passed through. For a repeated name, getParameter gives only its first
        // value.
        if (field.equalsIgnoreCase("operate") ||
            field.equalsIgnoreCase("entry") ||
            field.equalsIgnoreCase("modify") || value.equals(";")) {
          continue;
        }
        parameter.put(field, value);
      }

      // The maker is fetched by the report's entry. It is then initialized with the request and
      // response, given the filtered parameters, and run by doWork, which produces the model that
      // writeToStream reads.
      ReportMaker maker = Manager.getReportMaker(report.getEntry());
      maker.init(request, response);
      maker.initParameter(parameter);
      maker.doWork();

      response.setHeader("Content-Disposition", new StringBuffer("attachment; filename=").append(report.getReportID()).append(
          "").toString());
      response.setContentType("application/x-download;charset=GB2312");
      stream = response.getOutputStream();
      Util.writeToStream(stream, maker.getReport(), maker.getReportModel());
    }
    catch (Exception e) {
      response.reset();
      response.setContentType("text/html; charset=GB2312");
      // The error body is only the exception message, which can be the text "null" when the
      // exception has no message.
      response.getWriter().write(new StringBuffer(
          "").append(e.getMessage()).toString());
      response.getWriter().flush();
      e.printStackTrace();
    }
    finally {
      try {
        stream.flush();
        stream.close();
      }
      catch (Exception e) {
      }
    }
    // Returning null tells Struts the response has already been written, so no forward follows.
    return null;
  }
}
