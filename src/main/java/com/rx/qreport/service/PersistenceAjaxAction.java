/*
 * Serves AJAX calls that manage report persistence settings. The settings are a per-report
 * configuration (date prompt, date type and a day count) and, for each prompt, a filter class name
 * and a list of saved values. Every handler sets a UTF-8 HTML content type, reads plain request
 * parameters, creates a new PersistenceDAO and passes a list or map to the inherited
 * doJSONResponse. Write handlers reply with "success" set to true, or with "failure" set to true
 * plus "info" holding a prefix and the exception message. Listing handlers reply with a list of
 * maps and let exceptions propagate to the framework.
 */
package com.rx.qreport.service;

import com.rx.framework.action.BaseDispatchAction;
import com.rx.qreport.dev.Manager;
import com.rx.qreport.dev.Prompt;
import com.rx.qreport.dev.Report;
import com.rx.qreport.dev.persistence.IVariableFilter;
import com.rx.qreport.dev.persistence.PersistenceConfigure;
import com.rx.qreport.dev.persistence.PersistenceDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PersistenceAjaxAction extends BaseDispatchAction {
  public ActionForward listPersistenceConfigures(ActionMapping mapping,
                                                 ActionForm form,
                                                 HttpServletRequest request,
                                                 HttpServletResponse response) throws Exception
   {
     response.setContentType("text/html;charset=UTF-8");
    List list = new ArrayList();
    PersistenceDAO pd = new PersistenceDAO();
    // Every configuration bean is converted by BeanUtils.describe into a map of its properties
    // with string values, which also includes a "class" entry. Each row in the JSON therefore
    // carries strings, not typed values.
    List configures = pd.listReportConfigures();
    for (int i=0; i<configures.size(); i++) {
      PersistenceConfigure configure = (PersistenceConfigure) configures.get(i);
      Map map = BeanUtils.describe(configure);
      list.add(map);
    }

    doJSONResponse(list, request, response);

    return null;
   }

   public ActionForward queryPersistenceConfigure(ActionMapping mapping,
                                                 ActionForm form,
                                                 HttpServletRequest request,
                                                 HttpServletResponse response) throws Exception
  {
    response.setContentType("text/html;charset=UTF-8");

    String reportID = request.getParameter("reportID");
    try {
      PersistenceDAO pd = new PersistenceDAO();
      PersistenceConfigure configure = pd.queryPersistenceConfigure(reportID);
      List list = new ArrayList();
      // The single configuration is still wrapped in a one-element list, so the client receives
      // the same shape as from listPersistenceConfigures. Any exception replaces this reply with
      // the failure map.
      list.add(BeanUtils.describe(configure));
      doJSONResponse(list, request, response);
    } catch (Exception e) {
      Map result = new HashMap();
      result.put("failure", true);
      result.put("info", new StringBuffer("").append(e.getMessage()).toString());

      doJSONResponse(result, request, response);
    }

    return null;
  }


  public ActionForward addPersistenceConfigure(ActionMapping mapping,
                                               ActionForm form,
                                               HttpServletRequest request,
                                               HttpServletResponse response) throws Exception
  {
    response.setContentType("text/html;charset=UTF-8");

    String reportID = request.getParameter("reportID");
    String datePromptID = request.getParameter("datePromptID");
    String dateType = request.getParameter("dateType");
    // days stays 0 when "days" is missing or not an integer, because parseInt throws and the empty
    // catch keeps the default. For example, "7" gives 7, while "7d" or a missing parameter gives
    // 0.
    int days = 0;
    try {
      days = Integer.parseInt(request.getParameter("days"));
    }catch (Exception e)
    {

    }

    // The report lookup and the getters below run outside the try, so anything they throw leaves
    // the method instead of producing the failure map.
    Report report = Manager.getReportByID(reportID);
    PersistenceConfigure configure = new PersistenceConfigure();
    configure.setReportID(reportID);
    // Name, entry and path are copied from the registered report; the client supplies only the
    // report ID, the date fields and the day count.
    configure.setReportName(report.getPublishName());
    configure.setDatePromptID(datePromptID);
    configure.setDateType(dateType);
    configure.setPersistenceDays(days);
    configure.setReportEntry(report.getEntry());
    configure.setReportPath(report.getReportPath());
    Map result = new HashMap();
    try {
      PersistenceDAO pd = new PersistenceDAO();
      pd.addPersistenceConfigure(configure);
      result.put("success", true);
    } catch (Exception e) {
      e.printStackTrace();
      result.put("failure", true);
      result.put("info", new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd:").append(e.getMessage()).toString());
    }

    doJSONResponse(result, request, response);

    return null;
  }

  public ActionForward updatePersistenceConfigure(ActionMapping mapping,
                                               ActionForm form,
                                               HttpServletRequest request,
                                               HttpServletResponse response) throws Exception
  {
    response.setContentType("text/html;charset=UTF-8");

    String reportID = request.getParameter("reportID");
    String datePromptID = request.getParameter("datePromptID");
    String dateType = request.getParameter("dateType");
    // Same parsing as in the add handler: a missing or non-numeric "days" parameter results in 0.
    int days = 0;
    try {
      days = Integer.parseInt(request.getParameter("days"));
    }catch (Exception e)
    {

    }

    Report report = Manager.getReportByID(reportID);
    // Unlike the add handler, no name or entry is set here. Only the ID, date prompt, date type,
    // days and path reach updatePersistenceConfigure.
    PersistenceConfigure configure = new PersistenceConfigure();
    configure.setReportID(reportID);
    configure.setDatePromptID(datePromptID);
    configure.setDateType(dateType);
    configure.setPersistenceDays(days);
    configure.setReportPath(report.getReportPath());
    Map result = new HashMap();
    try {
      PersistenceDAO pd = new PersistenceDAO();
      pd.updatePersistenceConfigure(configure);
      result.put("success", true);
    } catch (Exception e) {
      result.put("failure", true);
      result.put("info", new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd:").append(e.getMessage()).toString());
    }

    doJSONResponse(result, request, response);

    return null;
  }

  public ActionForward deletePersistenceConfigure(ActionMapping mapping,
                                                  ActionForm form,
                                                  HttpServletRequest request,
                                                  HttpServletResponse response) throws Exception
 {
   response.setContentType("text/html;charset=UTF-8");

   String reportID = request.getParameter("reportID");
   Map result = new HashMap();
   try {
     PersistenceDAO pd = new PersistenceDAO();
     // Deletion is keyed by report ID alone; no other field from the request is used.
     pd.deletePersistenceConfigure(reportID);
     result.put("success", true);
   } catch (Exception e) {
     result.put("failure", true);
     result.put("info", new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd:").append(e.getMessage()).toString());
   }

   doJSONResponse(result, request, response);

   return null;
 }

	public ActionForward queryPromptClass(ActionMapping mapping,
                                                   ActionForm form,
                                                   HttpServletRequest request,
                                                   HttpServletResponse response) throws Exception
 {
   response.setContentType("text/html;charset=UTF-8");
   String reportID = request.getParameter("reportID");
   String promptID = request.getParameter("promptID");

   List list = new ArrayList();
   PersistenceDAO pd = new PersistenceDAO();
   // The reply is a one-element list with the result under "promptClassID"; errors from the DAO
   // are not caught here.
   String promptClass = pd.queryPromptClassID(reportID, promptID);
   Map map = new HashMap();
   map.put("promptClassID", promptClass);
   list.add(map);
   doJSONResponse(list, request, response);
   return null;
 }

 public ActionForward savePromptClass(ActionMapping mapping,
                                                     ActionForm form,
                                                     HttpServletRequest request,
                                                     HttpServletResponse response) throws Exception
  {
    response.setContentType("text/html;charset=UTF-8");
    String reportID = request.getParameter("reportID");
    String promptID = request.getParameter("promptID");
    String promptClass = request.getParameter("promptClassID");
    Map result = new HashMap();
    try {
      PersistenceDAO pd = new PersistenceDAO();
      // The class ID is stored against the pair of report ID and prompt ID, so one report can have
      // a different class for each prompt.
      pd.savePromptClassID(reportID, promptID, promptClass);
      result.put("success", true);
    } catch (Exception e) {
      result.put("failure", true);
      result.put("info", new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd:").append(e.getMessage()).toString());
    }
    doJSONResponse(result, request, response);
    return null;
  }

  public ActionForward deletePromptClass(ActionMapping mapping,
                                                ActionForm form,
                                                HttpServletRequest request,
                                                HttpServletResponse response) throws Exception
 {
   response.setContentType("text/html;charset=UTF-8");
   String reportID = request.getParameter("reportID");
   String promptID = request.getParameter("promptID");
   Map result = new HashMap();
   try {
     PersistenceDAO pd = new PersistenceDAO();
     // Removes the class ID for one report and prompt pair; the reply follows the same success or
     // failure shape as the save handler.
     pd.deletePromptClassID(reportID, promptID);
     result.put("success", true);
   } catch (Exception e) {
     result.put("failure", true);
     result.put("info", new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd:").append(e.getMessage()).toString());
   }
   doJSONResponse(result, request, response);
   return null;
 }

 public ActionForward savePromptValues(ActionMapping mapping,
                                                       ActionForm form,
                                                       HttpServletRequest request,
                                                       HttpServletResponse response) throws Exception
 {
	 response.setContentType("text/html;charset=UTF-8");
   String reportID = request.getParameter("reportID");
   String promptID = request.getParameter("promptID");
   String values = request.getParameter("values");
   Map result = new HashMap();
   try {
     PersistenceDAO pd = new PersistenceDAO();
     // The values arrive as one comma-separated string, and split drops trailing empty parts. For
     // example, "A,B,C" stores three values and "A,B," stores two. A missing "values" parameter
     // makes split throw, and that is reported as a failure.
     pd.savePromptPersistenceValues(reportID, promptID, values.split(","));
     result.put("success", true);
   } catch (Exception e) {
     result.put("failure", true);
     result.put("info", new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd:").append(e.getMessage()).toString());
   }
   doJSONResponse(result, request, response);
   return null;
 }

  public ActionForward addPromptValue(ActionMapping mapping,
                                                      ActionForm form,
                                                      HttpServletRequest request,
                                                      HttpServletResponse response) throws Exception
  {
    response.setContentType("text/html;charset=UTF-8");
    String reportID = request.getParameter("reportID");
    String promptID = request.getParameter("promptID");
    String value = request.getParameter("value");
    Map result = new HashMap();
    try {
      PersistenceDAO pd = new PersistenceDAO();
      // Adds a single value as given, without splitting on commas; savePromptValues is the handler
      // that accepts a comma-separated list.
      pd.addPromptPersistenceValue(reportID, promptID, value);
      result.put("success", true);
    } catch (Exception e) {
      result.put("failure", true);
      result.put("info", new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd:").append(e.getMessage()).toString());
    }
    doJSONResponse(result, request, response);
    return null;
  }

 public ActionForward deletePromptValue(ActionMapping mapping,
                                        ActionForm form,
                                        HttpServletRequest request,
                                        HttpServletResponse response) throws Exception
 {
	 response.setContentType("text/html;charset=UTF-8");
   String reportID = request.getParameter("reportID");
   String promptID = request.getParameter("promptID");
   String value = request.getParameter("value");
   Map result = new HashMap();
   try {
     PersistenceDAO pd = new PersistenceDAO();
     // Removes one saved value, matched by report, prompt and value together.
     pd.deletePromptPersistenceValue(reportID, promptID, value);
     result.put("success", true);
   } catch (Exception e) {
     result.put("failure", true);
     result.put("info", new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd:").append(e.getMessage()).toString());
   }
   doJSONResponse(result, request, response);
   return null;
 }

 public ActionForward listPromptValues(ActionMapping mapping,
                                                      ActionForm form,
                                                      HttpServletRequest request,
                                                      HttpServletResponse response) throws Exception
{
  response.setContentType("text/html;charset=UTF-8");
  String reportID = request.getParameter("reportID");
  String promptID = request.getParameter("promptID");
  List list = new ArrayList();

  PersistenceDAO pd = new PersistenceDAO();
  // Saved values take priority; the fallbacks below run only when the DAO returns an empty array.
  String[] values = pd.queryPromptPersistenceValues(reportID, promptID);
  if (values.length == 0) {
	String promptClass = pd.queryPromptClass(reportID, promptID);
    // When no filter class is configured (an empty string), the values come from the report
    // definition: the first prompt whose ID matches supplies its transfer values. If no prompt
    // matches, the empty array remains and the reply is an empty list.
    if (promptClass.equals("")) {
        Report report = Manager.getReportByID(reportID);
     	Prompt[] prompts = report.getPromptList();
     	for (int i=0; i< prompts.length; i++) {
     		if (prompts[i].getPromptID().equals(promptID)) {
     			values = prompts[i].getTransferValues();
     			break;
     		}
     	}
    } else {
       // Otherwise the configured name is loaded as a class, created with its no-argument
       // constructor and cast to IVariableFilter; its getPromptValues supplies the list. Failures
       // to load, create or cast the class propagate out of the method.
       IVariableFilter filter = (IVariableFilter) (Class.forName(promptClass).newInstance());
       values = filter.getPromptValues();
    }
  }
  // Every value becomes its own map under the key "value"; for example, values A and B give two
  // rows, {value: A} and {value: B}.
  for (int i=0; i< values.length; i++) {
    Map map = new HashMap();
    map.put("value", values[i]);
    list.add(map);
  }
  doJSONResponse(list, request, response);
  return null;
}

  public ActionForward listPromptClass(ActionMapping mapping,
                                        ActionForm form,
                                        HttpServletRequest request,
                                        HttpServletResponse response) throws Exception
  {
	  response.setContentType("text/html;charset=UTF-8");
    PersistenceDAO pd = new PersistenceDAO();
    // The DAO's list is passed straight to the JSON writer without conversion, unlike the
    // configuration listing, which uses BeanUtils.
    List list = pd.listPromptClass();

    doJSONResponse(list, request, response);
    return null;
  }

}
