/*
 * Keeps, for each thread, the HTTP request being served, so code with no request parameter can
 * reach its session and parameters through getActionContext. BaseDispatchAction binds the request
 * before dispatch and clears it afterwards.
 */
package com.rx.framework.action;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The request and response the current thread serves.
 */
public class ActionContext {

    /**
     * Each thread gets its own instance on first access and keeps it for the thread's life, so a
     * pooled thread reuses it across requests.
     */
    private static final ThreadLocal current = new ThreadLocal() {
        protected Object initialValue() {
            return new ActionContext();
        }
    };

    private HttpServletRequest request;

    public static ActionContext getActionContext() {
        return (ActionContext) current.get();
    }

    /**
     * Only the request is kept; passing null unbinds it.
     */
    public void initialize(HttpServletRequest req, HttpServletResponse resp) {
        this.request = req;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    /**
     * The session attributes; empty when no request is bound.
     */
    public Map getSessionMap() {
        // getSession() creates a session when the request has none.
        final HttpSession session = request == null ? null : request.getSession();
        if (session == null) {
            return Collections.EMPTY_MAP;
        }
        // get and put go straight to the session. entrySet copies all attributes on each call, so
        // size, iteration and containsKey work on that copy. Keys are converted with
        // String.valueOf.
        return new AbstractMap() {
            public Object get(Object key) {
                return session.getAttribute(String.valueOf(key));
            }

            public Object put(Object key, Object value) {
                Object old = session.getAttribute(String.valueOf(key));
                session.setAttribute(String.valueOf(key), value);
                return old;
            }

            public Set entrySet() {
                Map m = new HashMap();
                for (Enumeration e = session.getAttributeNames(); e.hasMoreElements();) {
                    String name = (String) e.nextElement();
                    m.put(name, session.getAttribute(name));
                }
                return new HashSet(m.entrySet());
            }
        };
    }

    /**
     * Request parameters, name to first value; empty when no request is bound.
     */
    public Map getParameterMap() {
        // Builds a new map on each call; a parameter sent several times keeps only its first
        // value.
        Map map = new HashMap();
        if (request != null) {
            for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                map.put(name, request.getParameter(name));
            }
        }
        return map;
    }
}
