package com.rx.qform.mapper;

import java.util.LinkedHashMap;

/**
 * One result row: column name to value. Look-ups ignore the case of the column name;
 * iteration keeps the names as they were put.
 */
public class RowMapper extends LinkedHashMap {

    private static final long serialVersionUID = 1L;

    public RowMapper() {
    }

    private Object findKey(Object key) {
        if (key == null || super.containsKey(key) || !(key instanceof String)) {
            return key;
        }
        for (java.util.Iterator it = keySet().iterator(); it.hasNext();) {
            Object k = it.next();
            if (k instanceof String && ((String) k).equalsIgnoreCase((String) key)) {
                return k;
            }
        }
        return key;
    }

    public Object get(Object key) {
        return super.get(findKey(key));
    }

    public boolean containsKey(Object key) {
        return super.containsKey(findKey(key));
    }

    public Object put(Object key, Object value) {
        return super.put(findKey(key), value);
    }
}
