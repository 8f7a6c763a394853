/*
 * Resolves named values for expressions: the current user's bank, ID or name from the security
 * manager, the current date, a random ID, or objects from the session, request or form of the
 * current ActionContext. getProjectData dispatches on the expression's prefix and passes the text
 * inside its parentheses to the private lookups. Those lookups can also read one property of the
 * bean they find. getSQLDataList runs a query through the shared JdbcManager.
 */
package com.rx.util;

import com.rx.framework.BeanManager;
import com.rx.framework.action.ActionContext;
import com.rx.framework.action.BaseForm;
import com.rx.framework.jdbc.JdbcManager;
import com.rx.security.domain.IUser;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class DataHelper {
	public static List getSQLDataList(String sql) throws Exception {
		JdbcManager jdbcManager = BeanManager.getJdbcManager();
		return jdbcManager.queryForList(sql);
	}

	/**
	 * Prefixes are tested in order with startsWith. The first five need no parenthesized argument,
	 * while Session, Request and Form require a non-empty one and throw without it; an unknown
	 * prefix also throws. Example: Session(user,name) reads the session object user and returns
	 * its name property.
	 */
	public static Object getProjectData(String expression) throws Exception {
		String param = CommonUtil.getParam(expression, "(", ")");
		com.rx.security.SecurityManager manager = new com.rx.security.SecurityManager();
		IUser user = manager.currentUser();
		if (expression.startsWith("BankID")) {
			String bankID = "";
			if (user != null)
				bankID = user.getBankOrgID();
			return bankID;
		} else if (expression.startsWith("UserID")) {
			String userID = "";
			if (user != null)
				userID = user.getUserID();
			return userID;
		} else if (expression.startsWith("UserName")) {
			String userName = "";
			if (user != null)
				userName = user.getUserName();
			return userName;
		} else if (expression.startsWith("GetDate")) {
			Calendar c = Calendar.getInstance();
			// Calendar.MONTH is zero-based, hence the +1; the month and day are not zero-padded.
			return new StringBuffer(String.valueOf(c.get(Calendar.YEAR)))
					.append("-").append(c.get(Calendar.MONTH) + 1).append("-")
					.append(c.get(Calendar.DATE)).toString();
		} else if (expression.startsWith("Random")) {
			int length = 0;
			// A missing or non-numeric length leaves 0, which is passed on to getRandomID.
			try {
				length = Integer.parseInt(param);
			} catch (Exception e) {
			}
			return CommonUtil.getRandomID(length);
		} else if (param.equals("")) {
			throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\u02bd<%").append(expression)
					.append("%>\ufffd\ufffd\u0132\ufffd\ufffd\ufffd\u03aa\ufffd\u0563\ufffd").toString());
		} else if (expression.startsWith("Session")) {
			String[] array = param.split(",");
			if (array.length == 1)
				return getSessionData(param);
			else
				return getSessionData(array[0], array[1]);
		} else if (expression.startsWith("Request")) {
			String[] array = param.split(",");
			if (array.length == 1)
				return getRequestData(param);
			else
				return getRequestData(array[0], array[1]);
		} else if (expression.startsWith("Form")) {
			return getFormData(param);
		}
		throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\u02bd<%").append(expression)
				.append("%>\ufffd\ufffd\u05a7\ufffd\u05a3\ufffd").toString());
	}

	private static Object getSessionData(String objectName) {
		return ActionContext.getActionContext().getSessionMap()
				.get(objectName);
	}

	private static Object getSessionData(String objectName, String attributeName)
			throws Exception {
		Object object = ActionContext.getActionContext().getSessionMap().get(
				objectName);
		if (object == null)
			return null;
		// BeanUtils.describe maps the bean's readable properties to string values, so the property
		// comes back as a String, or null if there is none.
		Map map = BeanUtils.describe(object);
		return map.get(attributeName);
	}

	private static Object getRequestData(String objectName) {
		// Request parameters take precedence; a request attribute of the same name is used only
		// when no parameter exists.
		Object object = ActionContext.getActionContext().getParameterMap().get(objectName);
		if (object == null)
			object = ActionContext.getActionContext().getRequest().getAttribute(objectName);
		return object;
	}

	private static Object getRequestData(String objectName, String attributeName)
			throws Exception {
		Object object = ActionContext.getActionContext().getRequest()
				.getAttribute(objectName);
		if (object == null)
			return null;
		Map map = BeanUtils.describe(object);
		return map.get(attributeName);
	}

	/**
	 * The form is looked up as the request attribute named BaseForm; if it is absent the result is
	 * null.
	 */
	private static Object getFormData(String objectName) {
		BaseForm form = (BaseForm) ActionContext.getActionContext().getRequest()
				.getAttribute("BaseForm");
		if (form == null)
			return null;
		return form.get(objectName);
	}
}
