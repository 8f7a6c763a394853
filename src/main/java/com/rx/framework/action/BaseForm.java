package com.rx.framework.action;

import java.util.HashMap;

/**
 * Request parameters, name to String[] as the request gives them.
 */
public class BaseForm extends HashMap {

    private static final long serialVersionUID = 1L;

    public BaseForm() {
    }

    /**
     * A single value is given as a String.
     */
    public Object get(Object key) {
        Object value = super.get(key);
        if (value instanceof String[] && ((String[]) value).length == 1) {
            return ((String[]) value)[0];
        }
        return value;
    }
}
