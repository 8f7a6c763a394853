/*
 * Drives the PersistenceHandler batch end to end against the database. It registers a persistence
 * configuration for a temporary template, binds prompt Q to a filter class, seeds two older stored
 * rows and runs main with a run date. It then checks the stored identifiers, the pruning of the
 * older row, the log count and the stored workbook read back through ReportPersistAdapter. It
 * reruns once for a single report id in the same JVM and once from a fresh class loader rooted at
 * a folder whose name has a space, expecting the same identifiers each time. Every helper opens
 * its own connection from BeanManager's JDBC manager.
 */
package com.rx.qreport.dev.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rx.framework.BeanManager;
import com.rx.qreport.dev.Report;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class PersistenceHandlerTest {
    /**
     * Scopes every delete and query to this test's rows, except the first delete, which empties
     * the whole configuration table.
     */
    static final String ID = "PT2";

    @Test
    public void batchStoresEveryCombinationReplacesRerunsAndDropsOldRows() throws Exception {
        File template = File.createTempFile("persist", ".xls");
        template.deleteOnExit();
        TestTemplate.write(template);
        // Leaves this report as the only configured one, so a run without a report id has nothing
        // else to store or log.
        sql("delete from report_persist_cfg");
        sql("delete from report_persistence where report_id=?", ID);
        sql("delete from report_filter where report_id=?", ID);
        sql("delete from report_prompt_vals where report_id=?", ID);
        sql("delete from report_prompt_cls where prompt_class_id=?", "ptf");
        PersistenceConfigure pc = new PersistenceConfigure();
        pc.setReportID(ID);
        pc.setReportName("Daily");
        pc.setDatePromptID("D");
        pc.setDateType("yyyyMMdd");
        // Sets the retention window used by the checks below: the "old" row is expected to be
        // dropped and the "recent" row kept.
        pc.setPersistenceDays(30);
        pc.setReportEntry("u-pt2");
        pc.setReportPath(template.getPath());
        new PersistenceDAO().addPersistenceConfigure(pc);
        // Q takes its values from a filter class, P from its own list.
        sql("insert into report_prompt_cls (prompt_class_id,prompt_class,prompt_class_name) values (?,?,?)",
                "ptf", TestTemplate.Filter.class.getName(), "f");
        // Binds prompt Q to the "ptf" class, TestTemplate.Filter, so Q takes x and y rather than
        // the template's own value q.
        sql("insert into report_filter (report_id,prompt_id,prompt_class_id) values (?,?,?)", ID, "Q", "ptf");
        sql("insert into report_persistence (report_id,date_id,persistence_id) values (?,?,?)", ID, "2026-11-01", "old");
        sql("insert into report_persistence (report_id,date_id,persistence_id) values (?,?,?)", ID, "2026-12-01", "recent");
        // report_logs is never cleared, so the test asserts growth from this baseline rather than
        // absolute counts.
        int logs = count("select count(*) from report_logs where log_level='Normal'");

        // With only a date argument, the batch runs every configured report.
        PersistenceHandler.main(new String[]{"2026-12-17"});

        List ids = ids("2026-12-17");
        // D is the run date formatted with the yyyyMMdd pattern, P runs over a and b, and Q over x
        // and y, giving 2 × 2 = 4 identifiers, which ids() sorts.
        assertEquals("[D=20261217;P=a;Q=x, D=20261217;P=a;Q=y, D=20261217;P=b;Q=x, D=20261217;P=b;Q=y]", ids.toString());
        assertEquals("[]", ids("2026-11-01").toString());
        assertEquals("[recent]", ids("2026-12-01").toString());
        // One Normal log row is added for each stored combination, so four in all.
        assertEquals(logs + 4, count("select count(*) from report_logs where log_level='Normal'"));

        // The stored output comes back for the same prompt values given by a request.
        Report report = new Report();
        report.setReportID(ID);
        report.setReportPath(template.getPath());
        ReportPersistAdapter adapter = new ReportPersistAdapter();
        // The proxied request answers D, P and Q, so the identifier should match the stored
        // combination P=b, Q=y.
        adapter.createPersistenceIdentifier(report, request("20261217", "b", "y"));
        HSSFRow row = new HSSFWorkbook(new ByteArrayInputStream(adapter.readExcel(report, "2026-12-17"))).getSheetAt(0).getRow(0);
        // The stored sheet's first row shows the view row {$D} {$P} {$Q}, filled with the values
        // from that run.
        assertEquals("20261217 b y", row.getCell((short) 0).getRichStringCellValue().getString() + " "
                + row.getCell((short) 1).getRichStringCellValue().getString() + " "
                + row.getCell((short) 2).getRichStringCellValue().getString());

        // The second argument limits the run to this report; the same four identifiers afterwards
        // show that a rerun replaces rows instead of adding them, while four more log rows still
        // appear.
        PersistenceHandler.main(new String[]{"2026-12-17", ID});
        assertEquals(ids, ids("2026-12-17"));
        assertEquals(logs + 8, count("select count(*) from report_logs where log_level='Normal'"));

        // The same run with the classes under a folder whose name has a space
        File classes = new File(template.getParentFile(), "web root " + System.nanoTime());
        classes.mkdirs();
        runFrom(classes, "2026-12-17", ID);
        assertEquals(ids, ids("2026-12-17"));
        assertEquals(logs + 12, count("select count(*) from report_logs where log_level='Normal'"));
        // The batch running from that loader writes templet.xls into the first class folder.
        assertTrue(new File(classes, "templet.xls").length() > 0);
        sql("delete from report_persist_cfg where report_id=?", ID);
        sql("delete from report_persistence where report_id=?", ID);
        sql("delete from report_filter where report_id=?", ID);
        sql("delete from report_prompt_cls where prompt_class_id=?", "ptf");
    }

    /** Runs the batch in a class loader whose first class folder is the given one. */
    private static void runFrom(File classes, String... args) throws Exception {
        // The first URL is the given folder, followed by every entry of the JVM class path in
        // order.
        String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[path.length + 1];
        urls[0] = classes.toURI().toURL();
        for (int i = 0; i < path.length; i++) {
            urls[i + 1] = new File(path[i]).toURI().toURL();
        }
        // The parent is the system loader's parent, so PersistenceHandler and the test's classes
        // on the class path load afresh through this loader instead of being delegated to the
        // application loader.
        try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getSystemClassLoader().getParent())) {
            // args is cast to Object so invoke passes it as main's single String[] argument rather
            // than spreading it as varargs.
            loader.loadClass(PersistenceHandler.class.getName()).getMethod("main", String[].class).invoke(null, (Object) args);
        }
    }

    /**
     * Only getParameter answers, mapping D, P and Q to the given values and any other name to
     * null; every other method returns null.
     */
    private static HttpServletRequest request(final String d, final String p, final String q) {
        return (HttpServletRequest) Proxy.newProxyInstance(PersistenceHandlerTest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("getParameter")) {
                        return null;
                    }
                    return args[0].equals("D") ? d : args[0].equals("P") ? p : args[0].equals("Q") ? q : null;
                });
    }

    /**
     * Sorted so the comparison does not depend on the order in which the database returns rows.
     */
    private static List ids(String dateID) throws Exception {
        List list = new ArrayList();
        try (Connection c = BeanManager.getJdbcManager().getConnection();
             PreparedStatement ps = c.prepareStatement("select persistence_id from report_persistence where report_id=? and date_id=?")) {
            ps.setString(1, ID);
            ps.setString(2, dateID);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                list.add(rs.getString(1));
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Reads column 1 of the first row, which suits a single-row aggregate such as count(*).
     */
    private static int count(String sql) throws Exception {
        try (Connection c = BeanManager.getJdbcManager().getConnection();
             ResultSet rs = c.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /**
     * Binds each parameter as a string in order and runs an update, so it serves inserts and
     * deletes alike.
     */
    static void sql(String sql, String... params) throws Exception {
        try (Connection c = BeanManager.getJdbcManager().getConnection();
             PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            ps.executeUpdate();
        }
    }
}
