/*
 * Serves as the Struts dispatch base for JSON handlers. execute binds the request to the thread's
 * ActionContext and stores all parameters in a BaseForm under the request attribute "BaseForm". It
 * then lets DispatchAction call the handler named by the dispatch parameter and clears the context
 * in every case. The doJSONResponse helpers serialize results, wrapped in a JSONP callback when
 * one is given.
 */
package com.rx.framework.action;

import com.rx.framework.web.json.JSONArray;
import com.rx.framework.web.json.JSONObject;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * A Struts action that calls the method named by the request parameter "operate".
 */
public abstract class BaseDispatchAction extends DispatchAction {

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {
        ActionContext.getActionContext().initialize(request, response);
        try {
            // A BaseForm already on the request is kept, not rebuilt.
            if (request.getAttribute("BaseForm") == null) {
                BaseForm baseForm = new BaseForm();
                for (Enumeration keys = request.getParameterNames(); keys.hasMoreElements();) {
                    String name = (String) keys.nextElement();
                    // Stores every value array; BaseForm.get unwraps single values.
                    baseForm.put(name, request.getParameterValues(name));
                }
                request.setAttribute("BaseForm", baseForm);
            }
            return super.execute(mapping, form, request, response);
        } finally {
            // Runs even when the handler throws, so a pooled thread does not keep this request.
            ActionContext.getActionContext().initialize(null, null);
        }
    }

    protected String getParameter(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                  HttpServletResponse response) throws Exception {
        // A mapping parameter overrides the default name "operate".
        String parameter = mapping.getParameter();
        return parameter == null ? "operate" : parameter;
    }

    /**
     * Writes {totalCount, results:[...]}; a "callback" parameter naming a function makes it JSONP.
     */
    protected void doJSONResponse(List list, HttpServletRequest request, HttpServletResponse response) throws Exception {
        JSONObject jsonMap = new JSONObject();
        // A handler sets "totalCount" when the list holds one page: 20 rows with totalCount 135
        // write "totalCount":135.
        Integer totalCount = (Integer) request.getAttribute("totalCount");
        if (totalCount != null) {
            jsonMap.put("totalCount", totalCount.intValue());
        } else {
            jsonMap.put("totalCount", list.size());
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            // Every list element must be a Map, and each becomes one JSON object.
            jsonArray.put(new JSONObject((Map) list.get(i)));
        }
        jsonMap.put("results", jsonArray);
        write(jsonMap, request, response);
    }

    /**
     * Writes the map as one JSON object; a "callback" parameter naming a function makes it JSONP.
     */
    protected void doJSONResponse(Map map, HttpServletRequest request, HttpServletResponse response) throws Exception {
        write(new JSONObject(map), request, response);
    }

    private void write(JSONObject json, HttpServletRequest request, HttpServletResponse response) throws Exception {
        String callback = request.getParameter("callback");
        // A callback that does not fully match BaseAction.CALLBACK is ignored, and plain JSON is
        // written.
        if (callback != null && !BaseAction.CALLBACK.matcher(callback).matches()) {
            callback = null;
        }
        if (callback != null) {
            response.setContentType("text/javascript");
        } else {
            response.setContentType("application/x-json");
        }
        PrintWriter out = response.getWriter();
        if (callback != null) {
            // JSONP output is callback + "(" + json + ");", for example cb({"a":1});.
            out.write(callback + "(");
        }
        out.print(json);
        if (callback != null) {
            out.write(");");
        }
    }
}
