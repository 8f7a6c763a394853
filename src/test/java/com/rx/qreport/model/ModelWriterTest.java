/*
 * Round-trips a report Model through ModelWriter and ModelReader. template() builds one variable,
 * two joined data sets, a grouped body area, a row-reference area, a bar chart, a styled report
 * view with a null row, and merged ranges. The first test writes this model to an .xls, reads it
 * back and compares each part field by field. The second test uses POI to delete, from the written
 * sheet, a row inside a merged region, then checks that the reader still reports the span. Both
 * tests write into a TemporaryFolder that JUnit deletes after each test.
 */
package com.rx.qreport.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rx.qreport.dev.Cell;
import com.rx.qreport.dev.CellFormat;
import com.rx.qreport.dev.Column;
import com.rx.qreport.dev.ReportView;
import com.rx.qreport.dev.Row;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelWriterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Color.getRGB packs an alpha of 255 into the top byte, so both values are negative ints, well
     * apart from the 0 that an unstyled cell reads back as.
     */
    private static final int RED = new Color(200, 10, 10).getRGB();
    private static final int YELLOW = new Color(255, 240, 120).getRGB();

    @Test
    public void templateReadsBackAsWritten() throws Exception {
        Model model = template();
        String fileName = new File(folder.getRoot(), "t.xls").getPath();
        new ModelWriter(model, fileName).write();
        ModelReader reader = new ModelReader();
        reader.read(fileName);
        Model back = reader.getModel();

        Variable v = (Variable) back.getVariableArray().get(0);
        assertEquals(1, back.getVariableArray().size());
        assertEquals("v1", v.getId());
        assertEquals("Area", v.getPrompt());
        // Type, source type and data type are compared as the constants set in template(), so any
        // change in how they are encoded must keep them stable.
        assertEquals(Variable.SELECT_VARIABLE, v.getType());
        assertEquals(Variable.QUERY_DB_VARIABLE, v.getSourceType());
        assertEquals("select a, b from t", v.getSourceExpression());
        assertArrayEquals(new String[] {"a", "b"}, v.getTransferField());
        assertEquals("b", v.getDisplayField());
        assertEquals(Variable.NUMBER, v.getDataType());

        assertEquals(2, back.getDataSetArray().size());
        DataSource d = back.getDataSet("DS0");
        assertEquals("select area, amt from t where d='{$v1}'", d.getExpression());
        assertEquals("[area, kind]", d.getDimensionFields().toString());
        assertEquals("[amt]", d.getMeasureFields().toString());
        // A data set with no measure fields reads back as an empty list, not null, since size() is
        // called on it directly.
        assertEquals(0, back.getDataSet("DS1").getMeasureFields().size());
        // A relation is a three-element String array: left field, join kind, right field.
        assertArrayEquals(new String[] {"DS0.area", Model.DSR_LEFT_JOIN, "DS1.area"},
                (String[]) back.getDataSetRelation().get(0));

        assertEquals(2, back.getBodyAreaArray().size());
        BodyArea a = (BodyArea) back.getBodyAreaArray().get(0);
        assertEquals(BodyArea.UNFIX_ROW_FIX_COLUMN, a.getAreaType());
        // Bounds read back in constructor order: BodyArea(1, 2, 0, 2) gives "1 2 0 2".
        assertEquals("1 2 0 2", a.getRowStart() + " " + a.getRowEnd() + " " + a.getColumnStart() + " " + a.getColumnEnd());
        assertEquals(1, a.getRowFieldsCount());
        Field f = a.getRowField(0);
        // Field.Key_Field reads back as 1. The column field below, given only a name, reads back
        // with total false, an empty total text (hence the two spaces) and type 0.
        assertEquals("DS0.area true Total 1", f.getFieldName() + " " + f.isTotal() + " " + f.getTotalText() + " " + f.getFieldType());
        assertEquals("kind false  0", a.getColumnField(0).getFieldName() + " " + a.getColumnField(0).isTotal() + " "
                + a.getColumnField(0).getTotalText() + " " + a.getColumnField(0).getFieldType());
        assertEquals("[kind][=][x]", a.getRowProperty(2));
        // Only row 2 was given a property, so the map holds one entry.
        assertEquals(1, a.getRowProperty().size());
        assertEquals("{[DS0.amt]}", a.getColumnProperty(1).getExpression());
        assertTrue(a.getColumnProperty(1).isRepeatedCellMerged());
        assertEquals("{[amt]?[kind][=][y]}", a.getColumnProperty(2).getExpression());
        assertFalse(a.getColumnProperty(2).isRepeatedCellMerged());
        // Column properties were set for columns 1 and 2 only; column 0 has none and is not
        // counted.
        assertEquals(2, a.getColumnProperty().size());
        assertEquals(2, a.getCellContents().size());
        assertEquals("Area", a.getCellContent(1, 0).getContent());
        assertEquals(CellContent.Text, a.getCellContent(1, 0).getCellType());
        assertEquals("{$v1}", a.getCellContent(1, 1).getContent());
        assertEquals(CellContent.Variable, a.getCellContent(1, 1).getCellType());
        BodyArea ref = (BodyArea) back.getBodyAreaArray().get(1);
        assertEquals(BodyArea.ROW_REFERENCE, ref.getAreaType());
        // The reference area keeps its row expression as written.
        assertEquals("[2]-[3]", ref.getExpression());

        ChartArea c = (ChartArea) back.getChartAreaArray().get(0);
        assertEquals("5 8 0 2", c.getRowStart() + " " + c.getRowEnd() + " " + c.getColumnStart() + " " + c.getColumnEnd());
        assertEquals(ChartArea.BAR_CHART, c.getChartType());
        assertEquals("Sales", c.getTitle());
        assertEquals(1, c.getLegend());
        assertTrue(c.isSolid());
        assertEquals(ChartArea.AxisLocation_BOTTOM_OR_LEFT, c.getAxisLocation());
        assertEquals(ChartArea.Time_Period_Month, c.getTimePeriod());
        assertEquals("DS0.area", c.getAxisXFieldName());
        assertEquals("amt:Amount~cnt:Count", c.getAxisYFieldName());
        // The Z axis was never set, so it reads back as null.
        assertNull(c.getAxisZFieldName());

        ReportView view = back.getReportView();
        // Balance entries come back as plain strings, in insertion order.
        assertEquals("[{[1];[A];check}, {[2];[B];other}]", view.getBalance().toString());
        assertEquals(3, view.getColumnCount());
        assertEquals(3000, view.getColumn(0).getColumnWidth());
        assertEquals(4000, view.getColumn(2).getColumnWidth());
        // The count of 9 includes the null row added at index 4, which reads back as null rather
        // than shifting the later rows up.
        assertEquals(9, view.getRowCount());
        assertEquals(400, view.getRow(0).getRowHeight());
        assertNull(view.getRow(4));
        assertEquals("Title", view.getCell(0, 0).getValue());
        assertEquals("=A2+B2", view.getCell(0, 2).getValue());
        // The view cell at (1, 0) lies inside the body area and reads back holding that area's
        // cell content; only the end of the value is checked.
        assertTrue(view.getCell(1, 0).getValue().endsWith("CellContent{Area}{Text}"));

        CellFormat s = view.getCell(0, 0).getCellStyle();
        // The four borders have distinct values, so a swapped side would fail the comparison.
        assertEquals("1 2 3 4", s.getBorderTop() + " " + s.getBorderRight() + " " + s.getBorderBottom() + " " + s.getBorderLeft());
        assertEquals(CellFormat.Align_Center, s.getAlign());
        assertEquals(CellFormat.VAlign_Top, s.getVAlign());
        // Strikeout was never set and reads back false.
        assertEquals("Arial 14 true true false", s.getFontName() + " " + s.getFontSize() + " " + s.isFontBlod() + " "
                + s.isFontItalic() + " " + s.isFontStrikeout());
        assertEquals(RED, s.getFontColor());
        assertEquals(YELLOW, s.getBgColor());
        assertEquals("#,##0.00", s.getDataFormat());
        CellFormat plain = view.getCell(0, 2).getCellStyle();
        // The formula cell's background was set to -1 and reads back as 0, the same as its unset
        // font colour; its data format defaults to "General".
        assertEquals(0, plain.getBgColor());
        assertEquals(0, plain.getFontColor());
        assertEquals("General", plain.getDataFormat());

        assertEquals(2, back.getRanges().size());
        // template() adds five ranges, {0,0,0,1} once and {5,0,8,2} four times, yet two come back,
        // so a duplicate region reads back only once.
        assertArrayEquals(new int[] {0, 0, 0, 1}, (int[]) back.getRanges().get(0));
        // The title merge over columns 0 to 1 gives a colspan of 2 and marks (0, 1) as not used;
        // rows 5 to 8 give (5, 0) a rowspan of 4.
        assertEquals(2, view.getCell(0, 0).getColSpan());
        assertFalse(view.getCell(0, 1).isUsed());
        assertEquals(4, view.getCell(5, 0).getRowSpan());
    }

    @Test
    public void mergedRegionOverAnEmptyRowReads() throws Exception {
        Model model = template();
        // Spans view rows 3 and 4 in column 0, where row 4 is the null view row.
        model.getRanges().add(new int[] {3, 0, 4, 0});
        String fileName = new File(folder.getRoot(), "t.xls").getPath();
        new ModelWriter(model, fileName).write();
        // the view starts at sheet row 10: drop view row 4 from the sheet
        HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(fileName));
        // The view starts at sheet row 10, so view row 4 is sheet row 14; removing it leaves the
        // merged region covering a row missing from the sheet.
        book.getSheetAt(0).removeRow(book.getSheetAt(0).getRow(14));
        FileOutputStream out = new FileOutputStream(fileName);
        book.write(out);
        out.close();
        ModelReader reader = new ModelReader();
        reader.read(fileName);
        ReportView view = reader.getModel().getReportView();
        assertNull(view.getRow(4));
        // The rowspan still counts both rows even though one of them is absent from the sheet.
        assertEquals(2, view.getCell(3, 0).getRowSpan());
    }

    /**
     * Builds a model that touches each part the writer handles, with values chosen so every field
     * read back is distinguishable.
     */
    private Model template() {
        Model model = new Model();
        Variable v = new Variable();
        v.setId("v1");
        v.setPrompt("Area");
        v.setType(Variable.SELECT_VARIABLE);
        v.setSourceType(Variable.QUERY_DB_VARIABLE);
        v.setSourceExpression("select a, b from t");
        // Two transfer fields with the second one displayed, checked against the same array on
        // read.
        v.setTransferField(new String[] {"a", "b"});
        v.setDisplayField("b");
        v.setDataType(Variable.NUMBER);
        model.getVariableArray().add(v);

        DataSource d = new DataSource();
        d.setDataSetName("DS0");
        d.setExpression("select area, amt from t where d='{$v1}'");
        d.addDimensionField("area");
        d.addDimensionField("kind");
        d.addMeasureField("amt");
        model.addDataSet(d);
        DataSource d1 = new DataSource();
        d1.setDataSetName("DS1");
        d1.setExpression("select area from u");
        d1.addDimensionField("area");
        model.addDataSet(d1);
        model.addDataSetRelation(new String[] {"DS0.area", Model.DSR_LEFT_JOIN, "DS1.area"});

        // Rows 1 to 2, columns 0 to 2, under the title row.
        BodyArea a = new BodyArea(1, 2, 0, 2);
        a.setAreaType(BodyArea.UNFIX_ROW_FIX_COLUMN);
        Field f = new Field();
        f.setFieldName("DS0.area");
        f.setTotal(true);
        f.setTotalText("Total");
        f.setFieldType(Field.Key_Field);
        a.addRowField(f);
        Field g = new Field();
        g.setFieldName("kind");
        a.addColumnField(g);
        // The row property filters on kind = x; column 2's property below filters the amount on
        // kind = y.
        a.setRowProperty(2, "[kind][=][x]");
        ColumnProperty p1 = new ColumnProperty();
        p1.setExpression("{[DS0.amt]}");
        p1.setRepeatedCellMerged(true);
        a.setColumnProperty(1, p1);
        ColumnProperty p2 = new ColumnProperty();
        p2.setExpression("{[amt]?[kind][=][y]}");
        a.setColumnProperty(2, p2);
        a.setCellContent(1, 0, content("Area", CellContent.Text));
        a.setCellContent(1, 1, content("{$v1}", CellContent.Variable));
        model.addBodyArea(a);
        // A one-row reference area across columns 1 to 2.
        BodyArea ref = new BodyArea(3, 3, 1, 2);
        ref.setAreaType(BodyArea.ROW_REFERENCE);
        ref.setExpression("[2]-[3]");
        model.addBodyArea(ref);

        // Covers rows 5 to 8, the same cells as the merged range added at the end.
        ChartArea c = new ChartArea(5, 8, 0, 2);
        c.setChartType(ChartArea.BAR_CHART);
        c.setTitle("Sales");
        c.setLegend(1);
        c.setSolid(true);
        c.setAxisLocation(ChartArea.AxisLocation_BOTTOM_OR_LEFT);
        c.setTimePeriod(ChartArea.Time_Period_Month);
        c.setAxisXFieldName("DS0.area");
        c.setAxisYFieldName("amt:Amount~cnt:Count");
        model.addChartArea(c);

        ReportView view = model.getReportView();
        view.getBalance().add("{[1];[A];check}");
        view.getBalance().add("{[2];[B];other}");
        // Column 1's width is written but not checked on read.
        short[] widths = {3000, 2400, 4000};
        for (int j = 0; j < widths.length; j++) {
            Column column = new Column();
            column.setColumnWidth(widths[j]);
            view.addColumn(column);
        }
        for (int i = 0; i < 9; i++) {
            // Row 4 is left null so the round trip has to preserve a gap in the view.
            if (i == 4) {
                view.addRow(null);
                continue;
            }
            Row row = new Row();
            // Row 0 is 400 high and the others 300; only row 0's height is checked.
            row.setRowHeight((short) (i == 0 ? 400 : 300));
            for (int j = 0; j < 3; j++) {
                Cell cell = new Cell();
                cell.setCellStyle(new CellFormat());
                row.addCell(cell);
            }
            view.addRow(row);
        }
        Cell title = view.getCell(0, 0);
        title.setValue("Title");
        CellFormat s = title.getCellStyle();
        s.setBorderTop((short) 1);
        s.setBorderRight((short) 2);
        s.setBorderBottom((short) 3);
        s.setBorderLeft((short) 4);
        s.setAlign(CellFormat.Align_Center);
        s.setVAlign(CellFormat.VAlign_Top);
        s.setFontName("Arial");
        s.setFontSize((short) 14);
        s.setFontBlod(true);
        s.setFontItalic(true);
        s.setFontColor(RED);
        s.setBgColor(YELLOW);
        s.setDataFormat("#,##0.00");
        view.getCell(0, 2).setValue("=A2+B2");
        // The formula cell's background is set to -1, which the first test expects to read back as
        // 0.
        view.getCell(0, 2).getCellStyle().setBgColor(-1);
        model.getRanges().add(new int[] {0, 0, 0, 1});
        // Adds the same region once for each of rows 5 to 8, four copies in all, to check that the
        // reader collapses duplicates.
        for (int i = 5; i <= 8; i++) {
            model.getRanges().add(new int[] {5, 0, 8, 2});
        }
        return model;
    }

    /**
     * Pairs a text with its cell type, one of the CellContent constants.
     */
    private static CellContent content(String text, String type) {
        CellContent content = new CellContent();
        content.setContent(text);
        content.setCellType(type);
        return content;
    }
}
