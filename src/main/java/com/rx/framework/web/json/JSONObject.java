/*
 * Builds JSON text from a map of values. Values are stored as given and converted only in
 * toString. There valueToString handles nested maps, collections and arrays recursively, and quote
 * escapes strings; JSONArray uses the same two helpers.
 */
package com.rx.framework.web.json;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object; keys keep their insertion order.
 */
public class JSONObject {

    private Map map = new LinkedHashMap();

    public JSONObject() {
    }

    /**
     * Keys become strings through String.valueOf, so a null key becomes "null"; a null map gives
     * an empty object.
     */
    public JSONObject(Map map) {
        if (map != null) {
            for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                this.map.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
    }

    public JSONObject put(String key, int value) {
        map.put(key, new Integer(value));
        return this;
    }

    public JSONObject put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    /**
     * No whitespace is added: a=1 and b="x" give {"a":1,"b":"x"}.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("{");
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            sb.append(quote((String) e.getKey())).append(':').append(valueToString(e.getValue()));
            if (it.hasNext()) {
                sb.append(',');
            }
        }
        return sb.append('}').toString();
    }

    /**
     * Checks run in order: numbers, booleans and JSON types print through toString; maps,
     * collections and arrays become nested JSON; anything else is quoted by its toString text.
     */
    static String valueToString(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        if (value instanceof Map) {
            return new JSONObject((Map) value).toString();
        }
        if (value instanceof Collection) {
            JSONArray a = new JSONArray();
            for (Iterator it = ((Collection) value).iterator(); it.hasNext();) {
                a.put(it.next());
            }
            return a.toString();
        }
        // Reflection also covers primitive arrays such as int[].
        if (value.getClass().isArray()) {
            JSONArray a = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                a.put(Array.get(value, i));
            }
            return a.toString();
        }
        return quote(value.toString());
    }

    static String quote(String s) {
        StringBuffer sb = new StringBuffer("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '"':
                sb.append("\\\"");
                break;
            case '\\':
                sb.append("\\\\");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '\t':
                sb.append("\\t");
                break;
            default:
                if (c < 0x20) {
                    String hex = Integer.toHexString(c);
                    sb.append("\\u").append("0000".substring(hex.length())).append(hex);
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.append('"').toString();
    }
}
