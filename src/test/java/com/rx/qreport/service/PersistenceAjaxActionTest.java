/*
 * Exercises PersistenceAjaxAction end to end against a temporary web root and the database reached
 * through BeanManager. setUp writes a one-report catalogue and a template workbook, points
 * CommonUtil at that root and refreshes Configure. Each test then drives actions through call,
 * which builds proxy request and response objects and returns the JSON reply with all whitespace
 * stripped, so assertions match substrings rather than parsing. Rows keyed to report PT1 and
 * prompt class ptc are deleted before and after every test, so no test depends on another's
 * leftovers. tearDown restores the earlier web root and drops the cached Configure.
 */
package com.rx.qreport.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rx.framework.BeanManager;
import com.rx.framework.dao.Cache;
import com.rx.qreport.Configure;
import com.rx.qreport.dev.persistence.TestTemplate;
import com.rx.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The persistence settings actions, run through Struts dispatch on "operate", answering JSON. */
public class PersistenceAjaxActionTest {
    /**
     * Holds the web root in effect before the test, so tearDown can put it back.
     */
    private String webRoot;

    @Before
    public void setUp() throws Exception {
        // Read before setWebRootPath replaces it; reading it afterwards would save the temporary
        // root instead.
        webRoot = CommonUtil.getWebRootPath();
        // A fresh temporary directory per test keeps the written catalogue and template apart from
        // any real ones.
        File root = Files.createTempDirectory("webroot").toFile();
        // The template goes at the same relative path that the catalogue item's path attribute
        // names, so the report PT1 resolves to it.
        TestTemplate.write(new File(root, "report/ExcelFile/pt.xls"));
        FileOutputStream out = new FileOutputStream(new File(root, "report/qreport.xml"));
        // The header declares GB2312, so the bytes are encoded in GB2312 to match. The single item
        // gives report PT1 the name Daily and uuid u-pt1, which the list and query assertions
        // later expect as reportName and reportEntry.
        out.write(("<?xml version=\"1.0\" encoding=\"GB2312\"?><root><category/><report>"
                + "<item id=\"PT1\" name=\"Daily\" path=\"report/ExcelFile/pt.xls\" uuid=\"u-pt1\" category=\"\"/>"
                + "</report><variable/></root>").getBytes("GB2312"));
        // Closed before the catalogue is read back by the refresh below.
        out.close();
        CommonUtil.setWebRootPath(root.getPath());
        // Refreshed only after the root is switched, so the reload sees the temporary catalogue;
        // the name Daily asserted later can come from nowhere else.
        Configure.refresh();
        // Clearing first removes rows that an earlier aborted run may have left under the same
        // keys.
        clean();
    }

    @After
    public void tearDown() throws Exception {
        clean();
        // the next user of the catalogue reads its own
        CommonUtil.setWebRootPath(webRoot);
        // Empties the cache entry keyed by the Configure class; without it the temporary catalogue
        // would stay cached after the root is restored.
        Cache.put(Configure.class, null);
    }

    /**
     * Deletes only by the fixed keys PT1 and ptc across four tables; deleting rows that are absent
     * affects nothing, so this runs the same whether or not a test stored anything.
     */
    private void clean() throws Exception {
        sql("delete from report_persist_cfg where report_id=?", "PT1");
        sql("delete from report_filter where report_id=?", "PT1");
        sql("delete from report_prompt_vals where report_id=?", "PT1");
        sql("delete from report_prompt_cls where prompt_class_id=?", "ptc");
    }

    @Test
    public void persistenceSettings() throws Exception {
        // The add stores date prompt D with pattern yyyy-MM-dd and 30 days; the list must then
        // join the report name Daily from the catalogue.
        assertTrue(call("addPersistenceConfigure", "reportID", "PT1", "datePromptID", "D", "dateType", "yyyy-MM-dd", "days", "30")
                .contains("\"success\":true"));
        String list = call("listPersistenceConfigures");
        assertTrue(list, list.contains("\"reportID\":\"PT1\"") && list.contains("\"reportName\":\"Daily\""));
        // The update changes the pattern to yyyyMMdd and days to 7; the query's totalCount of 1
        // shows the row was replaced, not added.
        assertTrue(call("updatePersistenceConfigure", "reportID", "PT1", "datePromptID", "D", "dateType", "yyyyMMdd", "days", "7")
                .contains("\"success\":true"));
        String one = call("queryPersistenceConfigure", "reportID", "PT1");
        assertTrue(one, one.contains("\"totalCount\":1") && one.contains("\"persistenceDays\":\"7\"")
                && one.contains("\"dateType\":\"yyyyMMdd\"") && one.contains("\"reportEntry\":\"u-pt1\""));
        // After the delete, the list no longer names PT1 and the query answers with failure rather
        // than an empty success.
        assertTrue(call("deletePersistenceConfigure", "reportID", "PT1").contains("\"success\":true"));
        assertFalse(call("listPersistenceConfigures").contains("PT1"));
        assertTrue(call("queryPersistenceConfigure", "reportID", "PT1").contains("\"failure\":true"));
    }

    @Test
    public void promptFilterClasses() throws Exception {
        // The prompt_class column holds the fully qualified name of TestTemplate.Filter, under
        // class id ptc and display name Kinds.
        sql("insert into report_prompt_cls (prompt_class_id,prompt_class,prompt_class_name) values (?,?,?)",
                "ptc", TestTemplate.Filter.class.getName(), "Kinds");
        String classes = call("listPromptClass");
        assertTrue(classes, classes.contains("\"promptClassID\":\"ptc\"") && classes.contains("\"promptClassName\":\"Kinds\""));
        // Binds class ptc to prompt Q of PT1; queryPromptClass then reads that binding back.
        assertTrue(call("savePromptClass", "reportID", "PT1", "promptID", "Q", "promptClassID", "ptc").contains("\"success\":true"));
        assertTrue(call("queryPromptClass", "reportID", "PT1", "promptID", "Q").contains("\"promptClassID\":\"ptc\""));
        // With no stored values the bound class gives the prompt's values.
        assertEquals("[{\"value\":\"x\"},{\"value\":\"y\"}]", results(call("listPromptValues", "reportID", "PT1", "promptID", "Q")));
        assertTrue(call("deletePromptClass", "reportID", "PT1", "promptID", "Q").contains("\"success\":true"));
        // Once the binding is deleted, the query still answers, but with an empty promptClassID.
        assertTrue(call("queryPromptClass", "reportID", "PT1", "promptID", "Q").contains("\"promptClassID\":\"\""));
    }

    @Test
    public void promptValues() throws Exception {
        // Nothing stored and no class bound: the template's own list.
        assertEquals("[{\"value\":\"a\"},{\"value\":\"b\"}]", results(call("listPromptValues", "reportID", "PT1", "promptID", "P")));
        // The values parameter is one comma-separated string; "m,n" replaces the template's list
        // a, b as the stored values.
        assertTrue(call("savePromptValues", "reportID", "PT1", "promptID", "P", "values", "m,n").contains("\"success\":true"));
        assertEquals("[{\"value\":\"m\"},{\"value\":\"n\"}]", results(call("listPromptValues", "reportID", "PT1", "promptID", "P")));
        // Adding o and removing m must leave n then o; the assertion compares the exact order.
        assertTrue(call("addPromptValue", "reportID", "PT1", "promptID", "P", "value", "o").contains("\"success\":true"));
        assertTrue(call("deletePromptValue", "reportID", "PT1", "promptID", "P", "value", "m").contains("\"success\":true"));
        assertEquals("[{\"value\":\"n\"},{\"value\":\"o\"}]", results(call("listPromptValues", "reportID", "PT1", "promptID", "P")));
    }

    @Test
    public void callbackNamesTheFunctionOfTheReply() throws Exception {
        // With a callback naming a function, the JSON is wrapped as a call to it, as in
        // app.show({...}).
        assertTrue(call("listPromptClass", "callback", "app.show").startsWith("app.show({"));
        // a callback that names no function is not written as script
        assertTrue(call("listPromptClass", "callback", "not a name").startsWith("{\"totalCount\""));
    }

    /**
     * Cuts out the array after "results":, whose ten characters are skipped, up to the last ']' in
     * the reply, so it assumes results is the last array. For
     * {"totalCount":2,"results":[{"value":"a"},{"value":"b"}]} it yields
     * [{"value":"a"},{"value":"b"}].
     */
    private static String results(String json) {
        return json.substring(json.indexOf("\"results\":") + 10, json.lastIndexOf("]") + 1);
    }

    /**
     * pairs alternate name and value, so its length must be even; an odd count throws
     * ArrayIndexOutOfBoundsException on the last name. Each name holds one value, and a repeated
     * name keeps the later one.
     */
    private static String call(String operate, String... pairs) throws Exception {
        final Map params = new HashMap();
        params.put("operate", operate);
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        final Map attributes = new HashMap();
        // Only parameter and attribute methods answer; every other method returns null, so
        // getSession gives null.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(PersistenceAjaxActionTest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("getParameter")) {
                        return params.get(args[0]);
                    } else if (name.equals("getParameterValues")) {
                        // Matches the servlet contract: a one-element array for a present name,
                        // null for an absent one.
                        return params.containsKey(args[0]) ? new String[]{(String) params.get(args[0])} : null;
                    } else if (name.equals("getParameterNames")) {
                        return Collections.enumeration(params.keySet());
                    } else if (name.equals("getParameterMap")) {
                        // Builds a fresh map of one-element String arrays on every call, so the
                        // action cannot change params through it.
                        Map m = new HashMap();
                        for (Object k : params.keySet()) {
                            m.put(k, new String[]{(String) params.get(k)});
                        }
                        return m;
                    } else if (name.equals("getAttribute")) {
                        return attributes.get(args[0]);
                    } else if (name.equals("setAttribute")) {
                        attributes.put(args[0], args[1]);
                    } else if (name.equals("removeAttribute")) {
                        attributes.remove(args[0]);
                    } else if (method.getReturnType() == boolean.class) {
                        return Boolean.FALSE;
                    }
                    return null;
                });
        StringWriter body = new StringWriter();
        final PrintWriter writer = new PrintWriter(body);
        // Only getWriter answers; content type, headers and status set by the action are dropped.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(PersistenceAjaxActionTest.class.getClassLoader(),
                new Class[]{HttpServletResponse.class}, (proxy, method, args) ->
                        method.getName().equals("getWriter") ? writer : null);
        ActionMapping mapping = new ActionMapping();
        // Tells Struts dispatch that the request parameter operate names the method to run.
        mapping.setParameter("operate");
        // The form is null, since every action here reads request parameters directly.
        new PersistenceAjaxAction().execute(mapping, null, request, response);
        // Flushed so everything the action printed has reached body before it is read.
        writer.flush();
        // Strips all whitespace, including any inside values, so matches like "success":true hold
        // whatever the layout; the compared values therefore contain no spaces.
        return body.toString().replaceAll("\\s", "");
    }

    /**
     * Binds every parameter as a string, in order from index 1; try-with-resources closes the
     * statement and connection even when the update fails.
     */
    private static void sql(String sql, String... params) throws Exception {
        try (Connection c = BeanManager.getJdbcManager().getConnection();
             PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            ps.executeUpdate();
        }
    }
}
