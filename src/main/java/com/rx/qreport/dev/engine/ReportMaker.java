/*
 * Declares what a report engine offers: setup from a JSP page context or from a servlet request
 * and response, a parameter map, a doWork step, HTML and XML renderings, and access to its view,
 * model and report.
 */
package com.rx.qreport.dev.engine;

import com.rx.qreport.dev.Report;
import com.rx.qreport.dev.ReportView;
import com.rx.qreport.model.Model;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public interface ReportMaker
{
    public void init(PageContext pageContext);

    public void init(HttpServletRequest request, HttpServletResponse response);

    public void initParameter(Map parameters);

    public String getHTMLView() throws Exception;

    public String getXMLView() throws Exception;

    public void doWork() throws Exception;

    public ReportView getReportView();
    
    public Model getReportModel();
    
    public Report getReport();
}
