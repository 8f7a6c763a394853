/*
 * Lazily loads and caches the parsed form and mapping XML from the web root's qform folder; either
 * getter loads both files, and load rereads them.
 */
package com.rx.qform;

import com.rx.util.CommonUtil;
import com.rx.util.XML;

import java.io.File;

/**
 * The form and mapping definitions: qform/form.xml and qform/mapping.xml under the web root.
 */
public class Configure {

    private static XML formXML = null;

    private static XML mappingXML = null;

    public static synchronized XML getFormXML() throws Exception {
        if (formXML == null) {
            load();
        }
        return formXML;
    }

    public static synchronized XML getMappingXML() throws Exception {
        if (mappingXML == null) {
            load();
        }
        return mappingXML;
    }

    /**
     * Reads both files again.
     */
    public static synchronized void load() throws Exception {
        // If form.xml fails, both fields keep their old values; if mapping.xml fails, formXML has
        // already been replaced.
        formXML = new XML(getPath("form.xml"));
        mappingXML = new XML(getPath("mapping.xml"));
    }

    private static String getPath(String name) {
        String path = CommonUtil.getWebRootPath();
        // The separator is added only when missing: "/app" gives "/app/qform/form.xml".
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        return path + "qform" + File.separator + name;
    }
}
