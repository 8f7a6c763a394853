/*
 * Builds the shared report environment for the engine tests. It creates a temporary web root with
 * a minimal catalogue XML, a sales table reached through BeanManager's JDBC manager, two
 * categories and two registered report templates; the second template's main query fails. setUp
 * builds all of this on its first call, and later calls only point the web root back at it and
 * reload the configuration. tearDown clears the web root and the cached Configure. The class also
 * supplies dynamic proxies for servlet request, session, config, context and response, each
 * answering only the methods named in its handler and returning null for any other call.
 */
package com.rx.qreport.dev.engine;

import com.rx.framework.BeanManager;
import com.rx.framework.dao.Cache;
import com.rx.qreport.Configure;
import com.rx.qreport.dev.Category;
import com.rx.qreport.dev.Cell;
import com.rx.qreport.dev.CellFormat;
import com.rx.qreport.dev.Column;
import com.rx.qreport.dev.Manager;
import com.rx.qreport.dev.Report;
import com.rx.qreport.dev.ReportView;
import com.rx.qreport.dev.Row;
import com.rx.qreport.model.BodyArea;
import com.rx.qreport.model.CellContent;
import com.rx.qreport.model.ChartArea;
import com.rx.qreport.model.ColumnProperty;
import com.rx.qreport.model.DataSource;
import com.rx.qreport.model.Field;
import com.rx.qreport.model.Model;
import com.rx.qreport.model.ModelWriter;
import com.rx.qreport.model.Variable;
import com.rx.util.CommonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A web root with a report ("R0001", category "C1") whose template covers every body area type and
 * three charts over the table eng_sales, a second report ("R0002", category "C2") whose SQL fails,
 * and small request/response stand-ins.
 */
public class Fixture {
    /**
     * The temporary web root; it is non-null once setUp has built it, and setUp uses that to skip
     * rebuilding.
     */
    public static File root;

    /**
     * The entry Manager gives report R0001, which tests pass to Manager.getReportMaker.
     */
    public static String entry;

    /**
     * The entry for R0002, whose DS0 query names a table that does not exist.
     */
    public static String badEntry;

    /**
     * Synchronized, so two callers cannot both see root as null and build two roots.
     */
    public static synchronized void setUp() throws Exception {
        // Repeat calls reuse the directory, table and catalogue already built; they only restore
        // the web root and reload Configure, both of which tearDown clears.
        if (root != null) {
            CommonUtil.setWebRootPath(root.getPath());
            Configure.refresh();
            return;
        }
        root = Files.createTempDirectory("qreport-web").toFile();
        new File(root, "report/chart").mkdirs();
        new File(root, "report/ExcelFile").mkdirs();
        // The catalogue starts with empty category, report and variable sections that Manager
        // fills below; the ASCII bytes are equally valid under the declared GB2312 encoding.
        FileOutputStream out = new FileOutputStream(new File(root, "report/qreport.xml"));
        out.write("<?xml version=\"1.0\" encoding=\"GB2312\"?><qreport><category/><report/><variable/></qreport>".getBytes("US-ASCII"));
        out.close();
        // The web root must point here before Configure.refresh, so that the catalogue just
        // written is the one loaded.
        CommonUtil.setWebRootPath(root.getPath());
        Configure.refresh();

        // Dropping first keeps a table left from an earlier run from making create fail; the rows
        // give North 01=100, 02=30 and South 01=20, 02=50, the figures the engine tests expect.
        String[] sql = {"drop table if exists eng_sales",
            "create table eng_sales (area varchar(10), month varchar(2), amt int)",
            "insert into eng_sales values ('North','01',100),('North','02',30),('South','01',20),('South','02',50)"};
        for (int i = 0; i < sql.length; i++)
            BeanManager.getJdbcManager().execute(sql[i]);

        // Categories C1 and C2 are saved before the reports that refer to them.
        for (int i = 1; i <= 2; i++) {
            Category category = new Category();
            category.setCategoryID("C" + i);
            category.setCategoryName("Sales" + i);
            Manager.saveCategory(category);
        }
        // Both reports use the same template built by template() and differ only in DS0's SQL.
        entry = register("R0001", "[C1]", template("select area, month, amt from eng_sales order by area, month"));
        badEntry = register("R0002", "[C2]", template("select nothing from no_such_table"));
    }

    /** Leaves no web root and no catalogue behind for other tests. */
    public static void tearDown() {
        CommonUtil.setWebRootPath(null);
        // Puts null in Configure's cache slot, dropping the configuration loaded from this root.
        Cache.put(Configure.class, null);
    }

    /**
     * Writes the model to report/ExcelFile/<id>.xls under the root, then catalogues a report with
     * that path, the id as its publish name and the bracketed category. It returns the entry
     * Manager holds for the saved report.
     */
    private static String register(String id, String category, Model model) throws Exception {
        File file = new File(root, "report/ExcelFile/" + id + ".xls");
        new ModelWriter(model, file.getPath()).write();
        Report report = new Report();
        report.setReportID(id);
        report.setPublishName(id);
        report.setReportPath(file.getPath());
        report.setCategoryID(category);
        Manager.saveReport(report);
        return Manager.getReportByID(id).getEntry();
    }

    /**
     * Rows (0-based): 0 title and a formula; 1-2 fixed rows and columns; 3 row reference; 1-2
     * column C column reference; 4-5 fixed rows, expanding columns; 6 expanding rows, fixed
     * columns; 7-8 both expanding; 9-18 bar, pie and line charts.
     */
    static Model template(String sql) {
        Model model = new Model();
        // Two prompts: year is free input, and area is a select list with transfer fields column1
        // and column2.
        model.addVariable(variable("year", Variable.INPUT_VARIABLE, "", null));
        model.addVariable(variable("area", Variable.SELECT_VARIABLE, "N;North~S;South", new String[] {"column1", "column2"}));
        model.addDataSet(dataSet("DS0", sql));
        // DS1's where clause embeds the area prompt, so its rows depend on the value given for
        // area.
        model.addDataSet(dataSet("DS1", "select month, sum(amt) amt from eng_sales where area='{$area(column2)}' group by month order by month"));

        ReportView view = model.getReportView();
        // A grid of 6 columns of width 3000 by 19 rows of height 300; every cell gets its own
        // CellFormat, so one cell's style can change alone.
        for (int j = 0; j < 6; j++) {
            Column column = new Column();
            column.setColumnWidth((short) 3000);
            view.addColumn(column);
        }
        for (int i = 0; i < 19; i++) {
            Row row = new Row();
            row.setRowHeight((short) 300);
            for (int j = 0; j < 6; j++) {
                Cell cell = new Cell();
                cell.setCellStyle(new CellFormat());
                row.addCell(cell);
            }
            view.addRow(row);
        }
        // Mixes a prompt reference and a function; the engine test expects "Sales 2024 3" here.
        view.getCell(0, 0).setValue("Sales {$year} @Add(1,2)");
        view.getCell(0, 0).getCellStyle().setBgColor(new java.awt.Color(255, 255, 0).getRGB());
        // C4 is column C of the fourth row, cell (3,2), which totals 240, so the engine test
        // expects 241 here.
        view.getCell(0, 3).setValue("=[C4]+1");
        view.getCell(3, 0).setValue("Total");
        // Adds C2 and C3, cells (1,2) and (2,2), which the column reference fills with 200 and 40:
        // 240.
        view.getCell(3, 2).setValue("=[C2]+[C3]");

        // Rows 1-2 filter by area, and column 1 takes amt where month is 01: North gives 100 and
        // South 20.
        BodyArea a = area(BodyArea.FIX_ROW_FIX_COLUMN, 1, 2, 0, 1);
        a.setCellContent(1, 0, content("North", CellContent.Text));
        a.setCellContent(2, 0, content("South", CellContent.Text));
        a.setRowProperty(1, "{[area][=][North]}");
        a.setRowProperty(2, "{[area][=][South]}");
        a.setColumnProperty(1, property("{[DS0.amt]?[DS0.month][=][01]}"));
        model.addBodyArea(a);
        // Row 3, column 1 adds the second and third rows of that column: 100 + 20 = 120.
        BodyArea rowRef = area(BodyArea.ROW_REFERENCE, 3, 3, 1, 1);
        rowRef.setExpression("[2]+[3]");
        model.addBodyArea(rowRef);
        // Column C in rows 1-2 doubles column B: 100 × 2 = 200 and 20 × 2 = 40.
        BodyArea columnRef = area(BodyArea.COLUMN_REFERENCE, 1, 2, 2, 2);
        columnRef.setExpression("[B]*2");
        model.addBodyArea(columnRef);

        view.getCell(5, 0).setValue("North");
        // Row 4 spreads month values across from column 1, and row 5 shows North's amt under each:
        // 01 → 100 and 02 → 30, so this block gains one column.
        BodyArea b = area(BodyArea.FIX_ROW_UNFIX_COLUMN, 4, 5, 1, 1);
        b.addColumnField(field("DS0.month"));
        b.setCellContent(4, 1, content("DS0.month", CellContent.Expand_Field));
        b.setRowProperty(5, "{[area][=][North]}");
        b.setColumnProperty(1, property("{[amt]}"));
        model.addBodyArea(b);

        // Row 6 expands to one row per DS0 record, 4 in all, pushing later rows down by 3.
        // Repeated area values in column 0 are merged, which produces the rowspan=2 cell the HTML
        // check looks for.
        BodyArea c = area(BodyArea.UNFIX_ROW_FIX_COLUMN, 6, 6, 0, 2);
        ColumnProperty merged = property("{[DS0.area]}");
        merged.setRepeatedCellMerged(true);
        c.setColumnProperty(0, merged);
        c.setColumnProperty(1, property("{[DS0.month]}"));
        c.setColumnProperty(2, property("{[DS0.amt]}"));
        model.addBodyArea(c);

        // Expands both ways, areas down and months across, with "Area" as the corner text; after
        // the 3-row growth above, it starts at absolute row 10.
        BodyArea d = area(BodyArea.UNFIX_ROW_UNFIX_COLUMN, 7, 8, 0, 1);
        d.addRowField(field("DS0.area"));
        d.addColumnField(field("DS0.month"));
        d.setCellContent(7, 0, content("Area", CellContent.Text));
        d.setCellContent(7, 1, content("DS0.month", CellContent.Expand_Field));
        d.setColumnProperty(0, property("{[DS0.area]}"));
        d.setColumnProperty(1, property("{[DS0.amt]}"));
        model.addBodyArea(d);

        // Three merged regions over rows 9-18, one per column pair 0-1, 2-3 and 4-5, each matching
        // one of the charts below.
        for (int j = 0; j < 6; j += 2)
            model.getRanges().add(new int[] {9, j, 18, j + 1});
        model.addChartArea(chart(ChartArea.BAR_CHART, 0, "DS1.month", "DS1.amt", null));
        model.addChartArea(chart(ChartArea.PIE_CHART, 2, "DS1.month", "DS1.amt", null));
        // The line chart splits DS0 by area through its Z field; the bar and pie charts plot DS1
        // with no Z field.
        model.addChartArea(chart(ChartArea.XY_CHART, 4, "DS0.month", "DS0.amt", "DS0.area"));
        return model;
    }

    private static Variable variable(String id, String type, String source, String[] transfer) {
        Variable v = new Variable();
        v.setId(id);
        v.setPrompt(id);
        v.setType(type);
        v.setSourceType("List");
        v.setSourceExpression(source);
        // A null transfer list is stored as an empty array.
        v.setTransferField(transfer == null ? new String[0] : transfer);
        v.setDisplayField("column2");
        v.setDataType(Variable.STRING);
        return v;
    }

    private static DataSource dataSet(String name, String sql) {
        DataSource d = new DataSource();
        d.setDataSetName(name);
        d.setExpression(sql);
        return d;
    }

    private static BodyArea area(String type, int rs, int re, int cs, int ce) {
        BodyArea a = new BodyArea(rs, re, cs, ce);
        a.setAreaType(type);
        return a;
    }

    private static CellContent content(String text, String type) {
        CellContent c = new CellContent();
        c.setContent(text);
        c.setCellType(type);
        return c;
    }

    private static ColumnProperty property(String expression) {
        ColumnProperty p = new ColumnProperty();
        p.setExpression(expression);
        return p;
    }

    private static Field field(String name) {
        Field f = new Field();
        f.setFieldName(name);
        return f;
    }

    private static ChartArea chart(String type, int column, String x, String y, String z) {
        // Each chart covers rows 9-18 and the two columns starting at the given one, the same as
        // its merged range.
        ChartArea c = new ChartArea(9, 18, column, column + 1);
        c.setChartType(type);
        c.setTitle(type);
        c.setAxisLocation(ChartArea.AxisLocation_BOTTOM_OR_LEFT);
        c.setTimePeriod(ChartArea.Time_Period_Month);
        c.setAxisXFieldName(x);
        c.setAxisYFieldName(y);
        c.setAxisZFieldName(z);
        return c;
    }

    /** A request with the given parameters (name, value, ...), a session and a body. */
    public static HttpServletRequest request(final HttpSession session, final byte[] body, String... parameters) {
        final Map map = new HashMap();
        // Reads the strings in pairs, name then value, so an even count is expected.
        for (int i = 0; i < parameters.length; i += 2)
            map.put(parameters[i], parameters[i + 1]);
        return (HttpServletRequest) proxy(HttpServletRequest.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                String n = m.getName();
                if (n.equals("getParameter"))
                    return map.get(a[0]);
                if (n.equals("getParameterNames"))
                    return Collections.enumeration(map.keySet());
                // Both getSession() and getSession(boolean) return the given session as is.
                if (n.startsWith("getSession"))
                    return session;
                // A null body reads as an empty stream.
                if (n.equals("getInputStream"))
                    return input(body);
                return null;
            }
        });
    }

    /**
     * Each call gives a new session with its own attribute map.
     */
    public static HttpSession session() {
        final Map attributes = new HashMap();
        return (HttpSession) proxy(HttpSession.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                String n = m.getName();
                if (n.equals("getAttribute"))
                    return attributes.get(a[0]);
                // There is no return here: after storing, the later checks fail and the call
                // yields null, which fits a void setAttribute.
                if (n.equals("setAttribute"))
                    attributes.put(a[0], a[1]);
                if (n.equals("getAttributeNames"))
                    return Collections.enumeration(attributes.keySet());
                // Each call builds a new context proxy, and all of them resolve paths against the
                // same root.
                if (n.equals("getServletContext"))
                    return context();
                return null;
            }
        });
    }

    public static ServletConfig config() {
        return (ServletConfig) proxy(ServletConfig.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                // Only getServletContext is answered.
                return m.getName().equals("getServletContext") ? context() : null;
            }
        });
    }

    private static ServletContext context() {
        return (ServletContext) proxy(ServletContext.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                // getRealPath maps a relative path onto the web root, e.g. "report/chart" →
                // <root>/report/chart.
                return m.getName().equals("getRealPath") ? new File(root, (String) a[0]).getPath() : null;
            }
        });
    }

    /** A response; its body ends up in bytes (stream) or text (writer). */
    public static class Response {
        public ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        public StringWriter text = new StringWriter();

        /**
         * Declared after bytes and text, because field initializers run in order and the handler's
         * writer captures text when it is built. getWriter returns that one writer on every call,
         * while getOutputStream builds a new wrapper each time, all writing into the same bytes.
         */
        public HttpServletResponse response = (HttpServletResponse) proxy(HttpServletResponse.class, new InvocationHandler() {
            PrintWriter writer = new PrintWriter(text);

            public Object invoke(Object p, Method m, Object[] a) {
                if (m.getName().equals("getWriter"))
                    return writer;
                if (m.getName().equals("getOutputStream"))
                    return output(bytes);
                return null;
            }
        });
    }

    private static Object proxy(Class type, InvocationHandler handler) {
        // Implements the single given interface through the fixture's class loader, sending every
        // call to the handler.
        return Proxy.newProxyInstance(Fixture.class.getClassLoader(), new Class[] {type}, handler);
    }

    /**
     * read returns -1 once the array is used up, and isFinished turns true at that point; isReady
     * is always true and the read listener is ignored.
     */
    private static ServletInputStream input(byte[] body) {
        final ByteArrayInputStream in = new ByteArrayInputStream(body == null ? new byte[0] : body);
        return new ServletInputStream() {
            public int read() {
                return in.read();
            }

            public boolean isFinished() {
                return in.available() == 0;
            }

            public boolean isReady() {
                return true;
            }

            public void setReadListener(ReadListener l) {
            }
        };
    }

    private static ServletOutputStream output(final ByteArrayOutputStream out) {
        return new ServletOutputStream() {
            public void write(int b) {
                // Each byte goes straight into the shared buffer; the write listener is ignored.
                out.write(b);
            }

            public boolean isReady() {
                return true;
            }

            public void setWriteListener(WriteListener l) {
            }
        };
    }
}
