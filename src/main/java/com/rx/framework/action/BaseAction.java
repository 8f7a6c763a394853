/*
 * Base class for Struts actions. It gathers the request parameters into a BaseForm and passes it
 * to the subclass's form-typed execute, and it writes lists or maps back as JSON, or as JSONP when
 * a valid callback name is given. A form stored on the request under "BaseForm" through updateForm
 * is reused by a later execute on that request instead of being rebuilt. It also wraps BeanUtils
 * copying and level-checked logging.
 */
package com.rx.framework.action;

import com.rx.framework.web.json.JSONArray;
import com.rx.framework.web.json.JSONObject;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class BaseAction extends Action{
	/**
	 * The category is BaseAction itself, so messages from every subclass are logged under this one
	 * name.
	 */
	private static final Log logger = LogFactory.getLog(BaseAction.class);

	/** A JSONP callback is a plain JavaScript function name, dotted names allowed. */
	static final Pattern CALLBACK = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	
	public BaseAction(){
	
	}

	/**
	 * Writes {"totalCount":n,"results":[...]}. For example, 3 rows with a "totalCount" attribute
	 * of 120 give totalCount 120 and a results array of 3 objects, and without the attribute
	 * totalCount would be 3.
	 */
	protected void doJSONResponse(List list,HttpServletRequest request,HttpServletResponse response) throws Exception {
		JSONObject jsonMap = new JSONObject();
		// A paged query can store the full row count here, so the client sees the total and not
		// just the size of the current page.
		Integer totalCount = (Integer)request.getAttribute("totalCount");
		if (totalCount != null) {
			jsonMap.put("totalCount", totalCount.intValue());
		} else {
			jsonMap.put("totalCount", list.size());
		}
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			// Every element must be a Map, or the cast throws ClassCastException before anything
			// is written.
			JSONObject jo = new JSONObject((Map) list.get(i));
			jsonArray.put(jo);
		}
		jsonMap.put("results", jsonArray);

		// a "callback" parameter naming a function turns the response into JSONP
		boolean scriptTag = false;
		String callback = request.getParameter("callback");
		if (callback != null && CALLBACK.matcher(callback).matches()) {
			scriptTag = true;
			response.setContentType("text/javascript");
		} else {
			response.setContentType("application/x-json");
		}

		// The Servlet API returns the same writer for each getWriter call on a response, so the
		// JSON printed below falls between the "callback(" prefix and the ");" suffix.
		PrintWriter out = response.getWriter();
		if (scriptTag) {
			out.write(new StringBuffer(String.valueOf(callback)).append("(").toString());
		}

		response.getWriter().print(jsonMap);
		if (scriptTag) {
			out.write(");");
		}

	}

	/**
	 * Same JSON or JSONP output as the list form but for one map, with no totalCount or results
	 * wrapper. It is static, so it can be called without an action instance.
	 */
	public static void doJSONResponse(Map map, HttpServletRequest request, HttpServletResponse response) throws Exception {
		JSONObject jsonMap = new JSONObject(map);

		boolean scriptTag = false;
		String callback = request.getParameter("callback");
		if (callback != null && CALLBACK.matcher(callback).matches()) {
			scriptTag = true;
			response.setContentType("text/javascript");
		} else {
			response.setContentType("application/x-json");
		}

		PrintWriter out = response.getWriter();
		if (scriptTag) {
			out.write(new StringBuffer(String.valueOf(callback)).append("(").toString());
		}

		response.getWriter().print(jsonMap);
		if (scriptTag) {
			out.write(");");
		}

	}
	
	/**
	 * Struts entry point. The ActionForm Struts supplies is ignored, and a BaseForm is built from
	 * the request unless one is already stored on it.
	 */
	public ActionForward execute(ActionMapping mapping,ActionForm aform,HttpServletRequest request,HttpServletResponse response) throws Exception {
	
		BaseForm form = (BaseForm) request.getAttribute("BaseForm");
		if ( form == null){
			form = new BaseForm();
			
			Enumeration keys = request.getParameterNames();

			while(keys.hasMoreElements()) {
				String name = (String )keys.nextElement();
				String[] values = request.getParameterValues(name);
				
				// The raw String[] is stored even for a single value, so ?id=5 gives "id" ->
				// ["5"].
				form.put(name, values);
			}
		}		
		// Dispatches to the subclass overload, which chooses the forward.
		return this.execute(mapping,form ,request,response);
	}

	abstract public ActionForward execute(ActionMapping mapping,BaseForm form,HttpServletRequest request,HttpServletResponse response) throws Exception;
	
	protected void populate(Object obj,BaseForm form) throws Exception {
		// BeanUtils copies each form entry onto the bean property of the same name and converts
		// the string values to the property types.
		BeanUtils.populate(obj,form);
	}
	
	protected Map describe(Object obj)  throws Exception {
		// BeanUtils returns the readable properties as a map of names to string values.
		return  BeanUtils.describe(obj);
	}
	
	protected void updateForm(HttpServletRequest request,BaseForm form) {
		// Stores the form under the key that execute checks, so later processing of this request
		// picks it up unchanged.
		request.setAttribute("BaseForm",form);
	}
	
    /**
     * Each wrapper checks the level first and logs nothing when that level is disabled.
     */
    protected void debug(String message) {
       	
           if (logger.isDebugEnabled()) {
               logger.debug(message);
           }

       }

       protected void debug(String message, Throwable exception) {
           if (logger.isDebugEnabled()) {
               logger.debug(message, exception);
           }
       }

       protected void warn(String message) {
           if (logger.isWarnEnabled()) {
               logger.warn(message);
           }
       }

       protected void warn(String message, Throwable exception) {
           if (logger.isWarnEnabled()) {
               logger.warn(message, exception);
           }
       }

       protected void trace(String message) {
           if (logger.isTraceEnabled()) {
               logger.trace(message);
           }

       }

       protected void trace(String message, Throwable exception) {
           if (logger.isTraceEnabled()) {
               logger.trace(message, exception);
           }
       }

       protected void info(String message) {
           if (logger.isInfoEnabled()) {
               logger.info(message);
           }
       }

       protected void info(String message, Throwable exception) {
           if (logger.isInfoEnabled()) {
               logger.info(message, exception);
           }
       }

       protected void error(String message) {
           if (logger.isErrorEnabled()) {
               logger.error(message);
           }
       }

       protected void error(String message, Throwable exception) {
           if (logger.isErrorEnabled()) {
               logger.error(message, exception);
           }
       }

       protected void fatal(String message) {
           if (logger.isFatalEnabled()) {
               logger.fatal(message);
           }
       }

       protected void fatal(String message, Throwable exception) {
           if (logger.isFatalEnabled()) {
               logger.fatal(message, exception);
           }
       }

	
}
