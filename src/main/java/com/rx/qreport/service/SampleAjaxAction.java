/*
 * Struts dispatch action whose test method prints the qreport.xml path under the web root and the
 * path of the report found for an empty ID. It returns null, so Struts performs no forward.
 */
package com.rx.qreport.service;

import com.rx.framework.action.BaseDispatchAction;
import com.rx.qreport.dev.Manager;
import com.rx.qreport.dev.Report;
import com.rx.util.CommonUtil;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SampleAjaxAction extends BaseDispatchAction {
	public ActionForward test(ActionMapping mapping,ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws Exception {
		System.out.println(new StringBuffer(String.valueOf(CommonUtil.getWebRootPath())).append(File.separator).append("report").append(File.separator).append("qreport.xml").toString());
		Report report=Manager.getReportByID("");
		System.out.println(report.getReportPath());
		return null;
	}
}
