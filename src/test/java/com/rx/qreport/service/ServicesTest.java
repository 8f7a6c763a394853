/*
 * Drives the report export, category export, interface display and XML save services against the
 * shared Fixture, set up once for the class and torn down after it. The export and display tests
 * parse the bytes each service wrote into a Fixture.Response as an HSSF workbook, and assertFilled
 * checks the same four cells in whichever sheet holds the report. The save tests post XML bodies
 * to ReportXMLService and check both the reply text and, on success, the file written under the
 * report folder.
 */
package com.rx.qreport.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rx.qreport.dev.engine.Fixture;
import com.rx.qreport.dev.engine.OnlineReportTest;
import com.rx.util.XML;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServicesTest {
    @BeforeClass
    public static void setUp() throws Exception {
        Fixture.setUp();
    }

    @AfterClass
    public static void tearDown() {
        Fixture.tearDown();
    }

    /**
     * Parses whatever the service wrote to the response bytes as an .xls workbook; the parse
     * throws if nothing or something else was written.
     */
    private static HSSFWorkbook workbook(Fixture.Response response) throws Exception {
        return new HSSFWorkbook(new ByteArrayInputStream(response.bytes.toByteArray()));
    }

    /**
     * row and column are zero-based; the short cast fits POI's getCell(short). A missing row or
     * cell throws NullPointerException.
     */
    private static String text(HSSFSheet sheet, int row, int column) {
        return sheet.getRow(row).getCell((short) column).getRichStringCellValue().getString();
    }

    /**
     * Coordinates are zero-based, so the first check is the second cell of the second row.
     */
    private static void assertFilled(HSSFSheet sheet) {
        assertEquals("100", text(sheet, 1, 1));
        assertEquals("240", text(sheet, 3, 2));
        assertEquals("Area", text(sheet, 10, 0));
        assertEquals("50", text(sheet, 12, 2));
    }

    @Test
    public void exportsTheViewedReport() throws Exception {
        // ExportService exports what the session holds under ReportMaker, so the report is run
        // first and its result stored there.
        HttpSession session = Fixture.session();
        session.setAttribute("ReportMaker", OnlineReportTest.run(Fixture.entry, session, new Fixture.Response()));
        Fixture.Response response = new Fixture.Response();
        new ExportService().doGet(Fixture.request(session, null, "entry", Fixture.entry), response.response);
        assertFilled(workbook(response).getSheetAt(0));
    }

    @Test
    public void exportsACategory() throws Exception {
        Fixture.Response response = new Fixture.Response();
        // Category C1 is exported with year 2024 and the area value passed through as given.
        new CategoryExportService().doGet(Fixture.request(Fixture.session(), null,
            "categoryID", "C1", "year", "2024", "area", "N;North"), response.response);
        HSSFWorkbook book = workbook(response);
        // The report's sheet is expected second, named R0001.
        assertEquals(2, book.getNumberOfSheets());
        assertEquals("R0001", book.getSheetName(1));
        assertFilled(book.getSheetAt(1));
        // The title cell's style must use a solid fill whose palette colour has the RGB triplet
        // 255, 255, 0.
        HSSFCellStyle title = book.getSheetAt(1).getRow(0).getCell((short) 0).getCellStyle();
        assertEquals(HSSFCellStyle.SOLID_FOREGROUND, title.getFillPattern());
        assertArrayEquals(new short[] {255, 255, 0}, book.getCustomPalette().getColor(title.getFillForegroundColor()).getTriplet());
    }

    @Test
    public void interfaceDisplaysAFilledWorkbook() throws Exception {
        Fixture.Response response = new Fixture.Response();
        // display is called directly, with null mapping and form, so it must work from the request
        // alone.
        new InterfaceAction().display(null, null, Fixture.request(Fixture.session(), null,
            "operate", "display", "interface", "R0001", "year", "2024", "area", "N;North"), response.response);
        assertFilled(workbook(response).getSheetAt(0));
    }

    @Test
    public void savesThePostedXml() throws Exception {
        // The posted document names the doSave action, the entry, two variables and one table cell
        // at row 0, column 0 holding 20.
        String body = "<root><action>doSave</action><entry>" + Fixture.entry + "</entry>"
            + "<variable><name>area</name><value>S;South</value></variable>"
            + "<variable><name>year</name><value>2025</value></variable>"
            + "<table><tr><td rowID=\"0\" colID=\"0\">20</td></tr></table></root>";
        ReportXMLService service = new ReportXMLService();
        service.init(Fixture.config());
        Fixture.Response response = new Fixture.Response();
        service.doPost(Fixture.request(null, body.getBytes("UTF-8")), response.response);
        assertEquals("<root><success>1</success></root>", response.text.toString().trim());
        // The test expects exactly this path, which carries the posted year and the part of the
        // area value before the semicolon.
        File saved = new File(Fixture.root, "report/ReportFile/R0001/R0001_2025_S.xml");
        assertEquals("20", new XML(saved.getPath()).getNodeText("//td"));
    }

    /**
     * The timeout fails the test instead of letting it hang if the save never returns.
     */
    @Test(timeout = 20000)
    public void aSaveWhoseFolderCannotBeMadeFails() throws Exception {
        // the report folder would lie under a plain file, where no folder can be made
        final File plain = File.createTempFile("qreport", ".txt");
        plain.deleteOnExit();
        // getRealPath is redirected beneath the plain temporary file, so every report folder the
        // service tries to make has a file as its parent.
        ReportXMLService service = new ReportXMLService() {
            public ServletContext getServletContext() {
                return (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ServletContext.class},
                    (p, m, a) -> m.getName().equals("getRealPath") ? new File(plain, (String) a[0]).getPath() : null);
            }
        };
        // The no-argument init suffices because getServletContext is overridden; GenericServlet
        // would otherwise reach the context through a servlet config.
        service.init();
        String body = "<root><action>doSave</action><entry>" + Fixture.entry + "</entry>"
            + "<variable><name>year</name><value>2025</value></variable></root>";
        Fixture.Response response = new Fixture.Response();
        service.doPost(Fixture.request(null, body.getBytes("UTF-8")), response.response);
        // A failed save answers with an empty success element followed by a message.
        assertTrue(response.text.toString().startsWith("<root><success/><message>"));
    }
}
