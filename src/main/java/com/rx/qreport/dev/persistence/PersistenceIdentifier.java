package com.rx.qreport.dev.persistence;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The prompt values of one persisted run: prompt ID to value. It is handed to the report as its
 * parameter map, and ID() names the stored output.
 */
public class PersistenceIdentifier extends HashMap {
    private static final long serialVersionUID = 1L;

    /**
     * The same prompt values always give the same ID: entries sorted by prompt ID, joined as
     * promptID=value;...
     */
    public String ID() {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = new TreeMap(this).entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (sb.length() > 0) {
                sb.append(";");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
