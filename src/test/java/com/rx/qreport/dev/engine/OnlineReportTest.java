package com.rx.qreport.dev.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rx.qreport.dev.Manager;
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

    @BeforeClass
    public static void setUp() throws Exception {
        Fixture.setUp();
    }

    @AfterClass
    public static void tearDown() {
        Fixture.tearDown();
    }

    public static ReportMaker run(String entry, HttpSession session, Fixture.Response response) throws Exception {
        ReportMaker maker = Manager.getReportMaker(entry);
        maker.init(Fixture.request(session, null), response.response);
        Map parameter = new HashMap();
        parameter.put("year", "2024");
        parameter.put("area", "N;North");
        maker.initParameter(parameter);
        maker.doWork();
        return maker;
    }

    @Test
    public void viewShowsDataFormulasAndCharts() throws Exception {
        ReportMaker maker = run(Fixture.entry, Fixture.session(), new Fixture.Response());
        String html = maker.getHTMLView();
        XML xml = new XML(new ByteArrayInputStream(maker.getXMLView().getBytes("GB2312")));

        Map xmlCells = new HashMap();
        NodeList tds = xml.getNodeList("//td[@rowID]");
        for (int i = 0; i < tds.getLength(); i++) {
            Element td = (Element) tds.item(i);
            xmlCells.put(td.getAttribute("rowID") + "," + td.getAttribute("colID"),
                td.getTextContent().replace("\u00a0\u00a0", " "));
        }
        for (int i = 0; i < CELLS.length; i++) {
            String value = CELLS[i][2];
            assertEquals(CELLS[i][0] + "," + CELLS[i][1], value, xmlCells.get(CELLS[i][0] + "," + CELLS[i][1]));
            assertTrue(value, html.indexOf(">" + value.replace(" ", "&nbsp;") + "<") > 0);
        }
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
    public void failingSqlGivesTheEngineMessage() throws Exception {
        try {
            run(Fixture.badEntry, Fixture.session(), new Fixture.Response());
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("DS0") > 0);
            assertTrue(e.getMessage(), e.getMessage().endsWith("[SQL]select nothing from no_such_table"));
        }
    }
}
