/*
 * Collects values in insertion order and renders them as a JSON array; each element is formatted
 * by JSONObject.valueToString only when toString runs.
 */
package com.rx.framework.web.json;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON array.
 */
public class JSONArray {

    private List list = new ArrayList();

    public JSONArray() {
    }

    /**
     * Returns this for chaining.
     */
    public JSONArray put(Object value) {
        list.add(value);
        return this;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(JSONObject.valueToString(list.get(i)));
        }
        return sb.append(']').toString();
    }
}
