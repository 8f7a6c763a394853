/*
 * Runs the report engine end to end against the fixture's templates. The first test fills R0001
 * with year 2024 and area North, compares the XML and HTML views against the expected cell table,
 * and checks that three chart pictures were written. The second builds a template in code over
 * data containing quotes, slashes and markup characters, checking that prompt values, data text
 * and functions come through, and that links and text are escaped in HTML but read back as given
 * from XML. The last checks the message raised when a query fails.
 */
package com.rx.qreport.dev.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rx.framework.BeanManager;
import com.rx.qreport.dev.Cell;
import com.rx.qreport.dev.CellFormat;
import com.rx.qreport.dev.Column;
import com.rx.qreport.dev.Manager;
import com.rx.qreport.dev.Report;
import com.rx.qreport.dev.ReportView;
import com.rx.qreport.dev.Row;
import com.rx.qreport.model.BodyArea;
import com.rx.qreport.model.CellContent;
import com.rx.qreport.model.ColumnProperty;
import com.rx.qreport.model.DataSource;
import com.rx.qreport.model.Field;
import com.rx.qreport.model.Model;
import com.rx.qreport.model.ModelWriter;
import com.rx.util.XML;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OnlineReportTest {
    /** row, column and text of filled cells (absolute positions after the expanding areas) */
    private static final String[][] CELLS = {
        {"0", "0", "Sales 2024 3"}, {"0", "3", "241"},
        {"1", "0", "North"}, {"1", "1", "100"}, {"1", "2", "200"}, {"2", "1", "20"}, {"2", "2", "40"},
        {"3", "1", "120"}, {"3", "2", "240"},
        {"4", "1", "01"}, {"4", "2", "02"}, {"5", "0", "North"}, {"5", "1", "100"}, {"5", "2", "30"},
        {"6", "0", "North"}, {"7", "1", "02"}, {"8", "0", "South"}, {"9", "2", "50"},
        {"10", "0", "Area"}, {"10", "2", "02"}, {"11", "0", "North"}, {"11", "2", "30"}, {"12", "1", "20"}};

    /**
     * One fixture for the whole class; after the last test, tearDown clears the web root.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        Fixture.setUp();
    }

    @AfterClass
    public static void tearDown() {
        Fixture.tearDown();
    }

    /**
     * Looks up the maker by entry, binds a request with no parameters or body, and hands the
     * prompt values in directly before doWork. A failure at any step propagates to the caller.
     */
    public static ReportMaker run(String entry, HttpSession session, Fixture.Response response) throws Exception {
        ReportMaker maker = Manager.getReportMaker(entry);
        maker.init(Fixture.request(session, null), response.response);
        Map parameter = new HashMap();
        parameter.put("year", "2024");
        // The value is one of the area list's entries.
        parameter.put("area", "N;North");
        maker.initParameter(parameter);
        maker.doWork();
        return maker;
    }

    @Test
    public void viewShowsDataFormulasAndCharts() throws Exception {
        ReportMaker maker = run(Fixture.entry, Fixture.session(), new Fixture.Response());
        String html = maker.getHTMLView();
        // The XML text is encoded as GB2312 before parsing, the encoding the fixture's catalogue
        // also declares.
        XML xml = new XML(new ByteArrayInputStream(maker.getXMLView().getBytes("GB2312")));

        Map xmlCells = new HashMap();
        // Only cells with a rowID are kept, keyed "row,col"; two no-break spaces in the text are
        // read as one plain space, so "Sales 2024 3" compares equal.
        NodeList tds = xml.getNodeList("//td[@rowID]");
        for (int i = 0; i < tds.getLength(); i++) {
            Element td = (Element) tds.item(i);
            xmlCells.put(td.getAttribute("rowID") + "," + td.getAttribute("colID"),
                td.getTextContent().replace("\u00a0\u00a0", " "));
        }
        for (int i = 0; i < CELLS.length; i++) {
            String value = CELLS[i][2];
            assertEquals(CELLS[i][0] + "," + CELLS[i][1], value, xmlCells.get(CELLS[i][0] + "," + CELLS[i][1]));
            // In HTML the same text must be a whole cell body with spaces as &nbsp;, e.g.
            // >Sales&nbsp;2024&nbsp;3<.
            assertTrue(value, html.indexOf(">" + value.replace(" ", "&nbsp;") + "<") > 0);
        }
        // The merged North cells of the downward-expanding area render as a two-row span.
        assertTrue(html.indexOf("<td rowspan=2") > 0);

        // bar, pie and line: pictures saved in the temp folder, named relative to the page
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\">").matcher(html);
        int charts = 0;
        while (img.find()) {
            File picture = new File(System.getProperty("java.io.tmpdir"), img.group(1));
            assertTrue(picture.length() > 0);
            picture.delete();
            charts++;
        }
        assertEquals(3, charts);
    }

    @Test
    public void promptValuesDataTextAndFunctionsShowAsGiven() throws Exception {
        // The values hold an apostrophe, &, <, > and a slash; inside the SQL literal the
        // apostrophe is doubled.
        String[] sql = {"drop table if exists eng_codes",
            "create table eng_codes (grp varchar(20), code varchar(10), name varchar(20), day varchar(10))",
            "insert into eng_codes values ('Cote d''Or','A-1','R&D <1>','2024-05-01'),"
                + "('Cote d''Or','B/2','Sales','2024-06-01'),('Other','C-3','Other','2024-07-01')"};
        for (int i = 0; i < sql.length; i++)
            BeanManager.getJdbcManager().execute(sql[i]);

        // 0 functions; 1-2 a day per code (expanding columns); 3 the name of code B/2; 4 codes and names downwards
        Model model = new Model();
        DataSource ds = new DataSource();
        ds.setDataSetName("DS0");
        // The grp prompt is "Cote d'Or", so the expected rows show that a value with a quote
        // reaches the query intact.
        ds.setExpression("select grp, code, name, day from eng_codes where grp='{$grp}' order by code");
        model.addDataSet(ds);
        ReportView view = model.getReportView();
        for (int j = 0; j < 2; j++)
            view.addColumn(new Column());
        for (int i = 0; i < 5; i++) {
            Row row = new Row();
            for (int j = 0; j < 2; j++) {
                Cell cell = new Cell();
                cell.setCellStyle(new CellFormat());
                row.addCell(cell);
            }
            view.addRow(row);
        }
        // Expected "202312 29 202401 cd": with 202401 and month 2024-02, this is the period before
        // January, the 29 days of February 2024, the period before February, and the last 2
        // letters of abcd.
        view.getCell(0, 0).setValue("@LastPeriod(202401) @DaysOfMonth({$month}) @LastPeriod({$month}) @Right(abcd, 2)");
        // Rows 1-2, column 1: codes spread across as headers, and row 2 gives each code's day for
        // Cote d'Or: A-1 → 2024-05-01 and B/2 → 2024-06-01.
        BodyArea days = new BodyArea(1, 2, 1, 1);
        days.setAreaType(BodyArea.FIX_ROW_UNFIX_COLUMN);
        Field code = new Field();
        code.setFieldName("DS0.code");
        days.addColumnField(code);
        CellContent header = new CellContent();
        header.setContent("DS0.code");
        header.setCellType(CellContent.Expand_Field);
        days.setCellContent(1, 1, header);
        days.setRowProperty(2, "{[grp][=][Cote d'Or]}");
        days.setColumnProperty(1, property("{[day]}"));
        model.addBodyArea(days);
        // Row 3 selects the record with code B/2, giving its name "Sales".
        BodyArea name = new BodyArea(3, 3, 0, 0);
        name.setAreaType(BodyArea.FIX_ROW_FIX_COLUMN);
        name.setRowProperty(3, "{[DS0.code][=][B/2]}");
        name.setColumnProperty(0, property("{[DS0.name]}"));
        model.addBodyArea(name);
        // Row 4 expands down one row per record, so the two Cote d'Or codes fill rows 4 and 5.
        BodyArea list = new BodyArea(4, 4, 0, 1);
        list.setAreaType(BodyArea.UNFIX_ROW_FIX_COLUMN);
        list.setColumnProperty(0, property("{[DS0.code]}"));
        list.setColumnProperty(1, property("{[DS0.name]}"));
        model.addBodyArea(list);
        // The template goes to a temporary file that is deleted once the report is filled; the
        // Report is never catalogued, and OnlineReport is built on it directly.
        File file = File.createTempFile("codes", ".xls");
        new ModelWriter(model, file.getPath()).write();
        Report report = new Report();
        report.setReportPath(file.getPath());

        OnlineReport maker = new OnlineReport(report);
        maker.init(Fixture.request(Fixture.session(), null), new Fixture.Response().response);
        Map parameter = new HashMap();
        parameter.put("grp", "Cote d'Or");
        parameter.put("month", "2024-02");
        maker.initParameter(parameter);
        maker.doWork();
        file.delete();
        ReportView filled = maker.getReportView();
        String[][] cells = {{"0", "0", "202312 29 202401 cd"}, {"1", "1", "A-1"}, {"1", "2", "B/2"},
            {"2", "1", "2024-05-01"}, {"2", "2", "2024-06-01"}, {"3", "0", "Sales"},
            {"4", "0", "A-1"}, {"4", "1", "R&D <1>"}, {"5", "0", "B/2"}};
        for (int i = 0; i < cells.length; i++)
            assertEquals(cells[i][0] + "," + cells[i][1], cells[i][2],
                filled.getCell(Integer.parseInt(cells[i][0]), Integer.parseInt(cells[i][1])).getValue());

        // Set on the filled view after doWork; the expected href shows {@column(0)} and
        // {@column(1)} replaced by row 4's A-1 and R&D <1>.
        filled.getCell(4, 1).setHref("detail.jsp?code={@column(0)}&name={@column(1)}");
        String html = maker.getHTMLView();
        // In HTML, &, < and > are escaped both in the href and in the text, and the space in the
        // text becomes &nbsp;.
        assertTrue(html, html.indexOf("<a href=\"detail.jsp?code=A-1&amp;name=R&amp;D &lt;1&gt;\">") > 0);
        assertTrue(html, html.indexOf(">R&amp;D&nbsp;&lt;1&gt;<") > 0);
        XML xml = new XML(new ByteArrayInputStream(maker.getXMLView().getBytes("GB2312")));
        Element a = (Element) xml.getNodeList("//td[@rowID='4'][@colID='1']/a").item(0);
        // Read back from XML, the href holds the raw values, and the text's space comes back as
        // two no-break spaces.
        assertEquals("detail.jsp?code=A-1&name=R&D <1>", a.getAttribute("href"));
        assertEquals("R&D\u00a0\u00a0<1>", a.getTextContent());
    }

    private static ColumnProperty property(String expression) {
        ColumnProperty p = new ColumnProperty();
        p.setExpression(expression);
        return p;
    }

    @Test
    public void failingSqlGivesTheEngineMessage() throws Exception {
        try {
            // run must throw; fail() is reached only if it returns.
            run(Fixture.badEntry, Fixture.session(), new Fixture.Response());
            fail();
        } catch (Exception e) {
            // indexOf > 0 also needs DS0 to appear somewhere after the first character; the
            // message must end with the failing SQL after "[SQL]".
            assertTrue(e.getMessage(), e.getMessage().indexOf("DS0") > 0);
            assertTrue(e.getMessage(), e.getMessage().endsWith("[SQL]select nothing from no_such_table"));
        }
    }
}
