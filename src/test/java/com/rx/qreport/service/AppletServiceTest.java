/*
 * All tests share one server started once for the class. post() sends a map built from alternating
 * keys and values and returns the map the servlet sends back; on success the "" key holds "Yes",
 * and on failure "message" is set and "" is absent. Side effects are checked by reading
 * report/qreport.xml as GB2312 and the files under report/ExcelFile in the copied web root. After
 * the last test the server stops, the previous web root path is restored, the cached Configure is
 * cleared and the copy is deleted.
 */
package com.rx.qreport.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rx.framework.dao.Cache;
import com.rx.framework.jdbc.MetaData;
import com.rx.qreport.Configure;
import com.rx.qreport.dev.Cell;
import com.rx.qreport.dev.Category;
import com.rx.qreport.dev.Column;
import com.rx.qreport.dev.Report;
import com.rx.qreport.dev.Row;
import com.rx.qreport.model.DataSource;
import com.rx.qreport.model.Model;
import com.rx.qreport.model.Variable;
import com.rx.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the web application (web.xml, struts-config.xml) from a copy of src/main/webapp in an
 * embedded Jetty and talks to it as the designer does: a serialized HashMap is posted to
 * AppletService and one is read back.
 */
public class AppletServiceTest {

    private static Server server;
    private static String oldWebRoot;
    private static String base;
    private static File webRoot;
    private static File top;

    @BeforeClass
    public static void start() throws Exception {
        // Saved so stop() can put back the web root path that other tests use.
        oldWebRoot = CommonUtil.getWebRootPath();
        Path src = Paths.get("src/main/webapp");
        Path dst = Files.createTempDirectory("qreport-web");
        // Files.walk yields each directory before its contents, so copying a directory creates it
        // before any of its files arrive. The root maps to dst itself, which REPLACE_EXISTING can
        // replace because it is still empty.
        try (Stream<Path> s = Files.walk(src)) {
            // The cast lets a for-each loop run over the stream, so the IOException from
            // Files.copy propagates without a lambda wrapper.
            for (Path p : (Iterable<Path>) s::iterator) {
                Files.copy(p, dst.resolve(src.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Canonical, so the path strings built from top compare equal to the paths the application
        // returns.
        webRoot = dst.toFile().getCanonicalFile();
        top = new File(webRoot, "report/ExcelFile");
        // Port 0 lets the OS choose a free port; the actual port is read from the connector after
        // start.
        server = new Server(0);
        server.setHandler(new WebAppContext(webRoot.getPath(), "/qreport"));
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/qreport/";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        // the next user of the catalogue reads its own
        CommonUtil.setWebRootPath(oldWebRoot);
        Cache.put(Configure.class, null);
        // Reverse order deletes files before their directories, because File.delete leaves a
        // non-empty directory in place.
        try (Stream<Path> s = Files.walk(webRoot.toPath())) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /**
     * Keys and values alternate, so an odd count throws ArrayIndexOutOfBoundsException; the
     * response must be a serialized HashMap.
     */
    private static HashMap post(Object... keysAndValues) throws Exception {
        HashMap map = new HashMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base + "AppletService").openConnection();
        c.setDoOutput(true);
        // Closing the object stream completes the request body before getInputStream sends the
        // request and waits for the reply.
        try (ObjectOutputStream out = new ObjectOutputStream(c.getOutputStream())) {
            out.writeObject(map);
        }
        try (ObjectInputStream in = new ObjectInputStream(c.getInputStream())) {
            return (HashMap) in.readObject();
        }
    }

    private static String catalogue() throws Exception {
        return new String(Files.readAllBytes(new File(webRoot, "report/qreport.xml").toPath()), "GB2312");
    }

    @Test
    public void queriesAnswerColumnsRowsAndErrors() throws Exception {
        // A two-column, two-row result used by all three query commands.
        String sql = "select 1 as id, 'x' as name union select 2, 'y'";
        HashMap out = post("command", "GetMetaData", "sql", sql);
        List meta = (List) out.get("MetaData");
        assertEquals(2, meta.size());
        assertEquals("name", ((MetaData) meta.get(1)).getColumnName());

        // ExecuteQuery returns data rows only; the WithTitle variant adds the column names as row
        // 0, so two rows become three.
        String[][] rows = (String[][]) post("command", "ExecuteQuery", "sql", sql).get("Data");
        assertEquals(2, rows.length);
        assertEquals("y", rows[1][1]);

        rows = (String[][]) post("command", "ExecuteQueryWithTitle", "sql", sql).get("Data");
        assertEquals(3, rows.length);
        assertEquals("id", rows[0][0]);
        assertEquals("1", rows[1][0]);

        // Invalid SQL yields no "Yes" under "" and a message instead.
        out = post("command", "ExecuteQuery", "sql", "select from nowhere");
        assertNull(out.get(""));
        assertNotNull(out.get("message"));
    }

    @Test
    public void categoriesAreSavedRenamedListedAndDeleted() throws Exception {
        Category category = new Category();
        category.setCategoryID("C01");
        category.setCategoryName("Sales");
        // The reply carries the saved category with an entry assigned, and the catalogue file now
        // holds its name.
        category = (Category) post("command", "SaveCategory", "category", category).get("category");
        assertNotNull(category.getEntry());
        assertTrue(catalogue().contains("name=\"Sales\""));

        // Marking it as not new makes the second save rename C01, so the list still holds a single
        // category.
        category.isNew(false);
        category.setCategoryName("Sales2");
        assertNotNull(post("command", "SaveCategory", "category", category).get("category"));
        List list = (List) post("command", "GetCategoryList").get("CategoryList");
        assertEquals(1, list.size());
        assertEquals("C01", ((Category) list.get(0)).getCategoryID());
        assertEquals("Sales2", ((Category) list.get(0)).getCategoryName());
        assertFalse(catalogue().contains("\"Sales\""));

        assertEquals("Yes", post("command", "DeleteCategory", "category", category).get(""));
        assertEquals(0, ((List) post("command", "GetCategoryList").get("CategoryList")).size());
        assertFalse(catalogue().contains("Sales2"));
    }

    @Test
    public void reportsAreRegisteredFoundUpdatedAndDeleted() throws Exception {
        String path = new File(top, "r1.xls").getPath();
        // An unregistered path returns a new report whose publish name is the file name without
        // ".xls".
        HashMap out = post("command", "QueryReportByPath", "path", path);
        Report report = (Report) out.get("report");
        assertTrue(report.isNew());
        assertEquals("r1", report.getPublishName());
        assertEquals(path, report.getReportPath());
        assertNotNull(out.get("categoryList"));
        report.setReportID("R01");
        // The category is stored in brackets but looked up below by the bare id C09.
        report.setCategoryID("[C09]");
        assertEquals("Yes", post("command", "SaveReport", "report", report).get(""));
        // The catalogue keeps the path relative to the web root, while the reply gives the
        // absolute path.
        assertTrue(catalogue().contains("path=\"/report/ExcelFile/r1.xls\""));

        report = (Report) post("command", "QueryReportByPath", "path", path).get("report");
        assertFalse(report.isNew());
        assertEquals("R01", report.getReportID());
        report.setPublishName("Weekly");
        assertEquals("Yes", post("command", "SaveReport", "report", report).get(""));

        List list = (List) post("command", "GetReportListByCategoryID", "categoryID", "C09").get("ReportList");
        assertEquals(1, list.size());
        assertEquals(path, ((Report) list.get(0)).getReportPath());
        boolean listed = false;
        // Other reports may be registered too, so the loop only checks that one is named Weekly.
        for (Object o : (List) post("command", "GetReportList").get("ReportList")) {
            listed |= "Weekly".equals(((Report) o).getPublishName());
        }
        assertTrue(listed);
        // The entry assigned at registration finds the same report with its updated name.
        Report byEntry = (Report) post("command", "QueryReportByEntry", "entry", report.getEntry()).get("report");
        assertEquals("Weekly", byEntry.getPublishName());
        assertEquals(path, byEntry.getReportPath());

        assertEquals("Yes", post("command", "DeleteReport", "entry", report.getEntry()).get(""));
        assertFalse(catalogue().contains("Weekly"));
    }

    @Test
    public void fileCommandsBrowseEditSaveAndOpen() throws Exception {
        // An empty dirPath means report/ExcelFile, which the reply returns as its path.
        HashMap out = post("command", "File", "deal", "new", "dirName", "d1", "fileType", "Dir", "dirPath", "");
        assertEquals(top.getPath(), out.get("path"));
        assertTrue(new File(top, "d1").isDirectory());

        Model model = new Model();
        Variable v = new Variable();
        v.setId("year");
        v.setPrompt("Year");
        model.addVariable(v);
        DataSource ds = new DataSource();
        ds.setDataSetName("DS0");
        ds.setExpression("select 1 as a");
        ds.addDimensionField("a");
        model.addDataSet(ds);
        Row row = new Row();
        // Each cell adds a matching column, giving a one-row, two-column view.
        for (String s : new String[] {"Title", "x"}) {
            Cell cell = new Cell();
            cell.setValue(s);
            row.addCell(cell);
            model.getReportView().addColumn(new Column());
        }
        model.getReportView().addRow(row);
        String d1 = top.getPath() + File.separator + "d1";
        out = post("command", "File", "deal", "save", "Data", model, "desName", "m.xls", "dirPath", d1);
        assertEquals("Yes", out.get(""));

        List list = (List) post("command", "File", "deal", "list", "dirPath", "").get("Data");
        // List entries are arrays holding the name and then the type.
        assertEquals("d1", ((String[]) list.get(0))[0]);
        assertEquals("Dir", ((String[]) list.get(0))[1]);
        // "down" enters d1; the third element of an entry is the directory that holds the file.
        list = (List) post("command", "File", "deal", "down", "dirName", "d1", "dirPath", top.getPath()).get("Data");
        assertEquals(1, list.size());
        assertEquals("m.xls", ((String[]) list.get(0))[0]);
        assertEquals(d1, ((String[]) list.get(0))[2]);
        // An empty deal sent from d1 answers with the parent's path and listing.
        out = post("command", "File", "deal", "", "dirName", "", "dirPath", d1);
        assertEquals(top.getPath(), out.get("path"));
        assertEquals("d1", ((String[]) ((List) out.get("Data")).get(0))[0]);

        post("command", "File", "deal", "rename", "srcName", "d1", "desName", "d2", "dirPath", top.getPath());
        String d2 = top.getPath() + File.separator + "d2";
        // Opening from d2 shows that the rename moved d1 along with its saved file.
        out = post("command", "File", "deal", "open", "dirName", "m.xls", "dirPath", d2);
        Model opened = (Model) out.get("Data");
        assertEquals("Year", opened.getVariable("year").getPrompt());
        assertEquals("select 1 as a", opened.getDataSet("DS0").getExpression());
        assertEquals("a", opened.getDataSet("DS0").getDimensionFields().get(0));
        assertEquals("Title", opened.getReportView().getCell(0, 0).getValue());
        assertEquals("x", opened.getReportView().getCell(0, 1).getValue());

        // A missing file gives a message and no "Yes".
        out = post("command", "File", "deal", "open", "dirName", "none.xls", "dirPath", d2);
        assertNull(out.get(""));
        assertNotNull(out.get("message"));

        // Deleting d2 removes it together with the file inside it.
        assertEquals("Yes", post("command", "File", "deal", "del", "dirName", "d2", "dirPath", top.getPath()).get(""));
        assertFalse(new File(top, "d2").exists());
    }

    /**
     * One row with cells c0 up to c(columns - 1) and one column per cell.
     */
    private static Model view(int columns) {
        Model model = new Model();
        Row row = new Row();
        for (int i = 0; i < columns; i++) {
            Cell cell = new Cell();
            cell.setValue("c" + i);
            row.addCell(cell);
            model.getReportView().addColumn(new Column());
        }
        model.getReportView().addRow(row);
        return model;
    }

    @Test
    public void aSaveThatCannotBeWrittenKeepsTheFile() throws Exception {
        assertEquals("Yes", post("command", "File", "deal", "save", "Data", view(2), "desName", "k.xls", "dirPath", "").get(""));
        // a sheet holds at most 255 columns
        HashMap out = post("command", "File", "deal", "save", "Data", view(300), "desName", "k.xls", "dirPath", "");
        assertNotNull(out.get("message"));
        // The two-column file saved first still opens with "c1" at (0, 1), so the failed
        // 300-column save left it in place.
        Model opened = (Model) post("command", "File", "deal", "open", "dirName", "k.xls", "dirPath", "").get("Data");
        assertEquals("c1", opened.getReportView().getCell(0, 1).getValue());
        new File(top, "k.xls").delete();
    }

    @Test
    public void sampleActionAnswersThroughStruts() throws Exception {
        Report report = new Report();
        // An empty id with a path under top registers the report the sample action is expected to
        // print.
        report.setReportID("");
        report.setPublishName("Sample");
        report.setReportPath(new File(top, "sample.xls").getPath());
        post("command", "SaveReport", "report", report);

        // The server runs in this JVM and the action prints to System.out, so stdout is swapped to
        // capture it and restored in finally.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        int status;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "sample.do?operate=test").openConnection();
            status = c.getResponseCode();
        } finally {
            System.setOut(stdout);
        }
        assertEquals(200, status);
        // Decoded with the default charset, which the capturing PrintStream also uses to encode.
        String text = printed.toString(Charset.defaultCharset().name());
        assertTrue(text, text.contains(new File(webRoot, "report/qreport.xml").getPath()));
        assertTrue(text, text.contains(new File(top, "sample.xls").getPath()));
    }
}
