/*
 * Servlet that builds every report of one category with the request's parameters and sends them,
 * together with the category, as one download written by Util.writeToStream. Each report gets its
 * own ReportMaker, called in the order init, initParameter, doWork, then getReportModel. Its model
 * is stored at the same index as its Report in the two arrays.
 */
package com.rx.qreport.service;

import com.rx.qreport.dev.Category;
import com.rx.qreport.dev.Manager;
import com.rx.qreport.dev.Report;
import com.rx.qreport.dev.engine.ReportMaker;
import com.rx.qreport.dev.engine.Util;
import com.rx.qreport.model.Model;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CategoryExportService extends HttpServlet {

	public CategoryExportService() {
		super();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doPost(request, response);
	}

	public void doPost(HttpServletRequest request,
					   HttpServletResponse response)
			throws ServletException, IOException {

		// Must run before the first getParameter call, or the UTF-8 setting does not apply to the
		// parameters.
		request.setCharacterEncoding("UTF-8");

		String categoryID = request.getParameter("categoryID");
		String fileName = request.getParameter("fileName");

		OutputStream ostream = null;
		HashMap parameter = new HashMap();

		Enumeration em = request.getParameterNames();
		while (em.hasMoreElements()) {
			String name = (String) em.nextElement();
			// For a repeated parameter, getParameter keeps only the first value.
			String value = request.getParameter(name);
			parameter.put(name, value);
		}

		if (fileName == null) {
			fileName = categoryID;
		}
		else {
			// Decoding and then encoding normalizes the header value: "a%20b" decodes to "a b" and
			// is sent as "a+b".
			fileName = URLDecoder.decode(fileName, "UTF-8");
			fileName = URLEncoder.encode(fileName, "UTF-8");
		}

		response.setContentType("application/x-download");
		response.setHeader("Content-Disposition",
						   "attachment; filename=" +
						   fileName);
		try {
			List reportList = Manager.getReportListByCategoryID(categoryID);

			Report[] reports = new Report[reportList.size()];
			Model[] models = new Model[reportList.size()];

			Category category = Manager.getCategoryByID(categoryID);

			for (int i = 0; i < reportList.size(); i++) {
				reports[i] = (Report)reportList.get(i);

				ReportMaker maker = Manager.getReportMaker(reports[i].getEntry());

				maker.init(request, response);

				maker.initParameter(parameter);

				maker.doWork();

				models[i] = maker.getReportModel();
			}

			// The stream is taken only after all reports are built, so on failure the catch can
			// still call getWriter, which the servlet API refuses once getOutputStream has been
			// used.
			ostream = response.getOutputStream();

			Util.writeToStream(ostream, category, reports, models);

		}
		catch (Exception e) {
			e.printStackTrace();

			response.setContentType("text/html; charset=GB2312");
			response.getWriter().write("");
		}
		finally {
			if (ostream != null) {
				try {
					ostream.flush();
					ostream.close();
				}
				catch (Exception ex) {
				}
			}
		}

	}

}
