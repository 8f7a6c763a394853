/*
 * Exercises how a ReportView fills template areas, and how Manager keeps its catalogue. The first
 * test builds small grids whose cells name their own positions. It fills body areas with larger
 * ranges, so later rows and columns shift, then places a chart and checks that index lookups
 * follow the shifted positions. The second test runs against the fixture's web root. It saves a
 * global variable twice under one id, checks that one catalogue item remains with the latest
 * values, and checks the publish names given to report paths that are not registered.
 */
package com.rx.qreport.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.rx.component.chart.ChartForm;
import com.rx.qreport.Configure;
import com.rx.qreport.dev.engine.Fixture;
import com.rx.qreport.model.ChartArea;
import com.rx.qreport.model.Variable;

import org.junit.Test;

public class ReportViewTest {

    @Test
    public void fillsMoveLaterRowsColumnsAndCharts() {
        // A template of 4 rows by 3 columns; every cell holds "row,column", so a moved cell can be
        // identified by its text.
        ReportView view = grid(4, 3);

        // body area at model row 1, columns 0-1, filled with 3 rows
        ReportView range = grid(3, 2);
        range.getCell(2, 1).setValue("last");
        // The block is model row 1, columns 0-1, and the range has 3 rows, so 2 rows are inserted:
        // 4 + 2 = 6 rows, old row 2 moves to row 4, and range cell (2,1) lands at 1 + 2 = 3.
        view.fillBodyArea(range, 1, 0, 1, 1);
        assertEquals(6, view.getRowCount());
        assertEquals(4, view.getAbsoluteRowNumber(2));
        assertEquals(1, view.getAbsoluteRowNumber(1));
        assertEquals("2,0", view.getCell(4, 0).getValue());
        assertEquals("last", view.getCell(3, 1).getValue());
        // new rows copy the template row outside the block, blank
        assertEquals("", view.getCell(3, 2).getValue());
        // Inserted rows keep the full template width of 3 cells, and each gets its own Cell object
        // instead of sharing the template row's.
        assertEquals(3, view.getRow(3).getCellCount());
        assertNotSame(view.getCell(2, 2), view.getCell(3, 2));

        // body area at model row 3, column 1, widened to 3 columns
        view.fillBodyArea(grid(1, 3), 3, 1, 3, 1);
        assertEquals(5, view.getColumnCount());
        assertEquals(5, view.getRow(5).getCellCount());
        // Column numbers depend on the row: in model row 3 the widened block pushes column 2 to 4,
        // while model row 2 keeps column 2.
        assertEquals(4, view.getAbsoluteColumnNumber(3, 2));
        assertEquals(2, view.getAbsoluteColumnNumber(2, 2));

        // A chart at model row 2, columns 0-1; since two rows were inserted above it, it is found
        // at absolute row 4 and not at row 2.
        ChartArea area = new ChartArea(2, 2, 0, 1);
        area.setChartType(ChartArea.BAR_CHART);
        area.setAxisLocation(ChartArea.AxisLocation_TOP_OR_RIGHT);
        ChartForm form = new ChartForm(area);
        view.fillChartArea(form);
        // The picture is attached by chart index, 0 being the first chart filled.
        view.addChartPicture(0, "chart/a.jpg");
        assertEquals(0, view.getChartAreaIndex(4, 0));
        assertEquals(-1, view.getChartAreaIndex(2, 0));
        assertEquals(128, form.getWidth());
        assertEquals(19, form.getHeight());
        assertEquals("chart/a.jpg", view.getChartForm(0).getFilePath());
    }

    @Test
    public void managerSavesGlobalVariablesAndNamesUnregisteredReports() throws Exception {
        // Manager reads and writes the fixture's catalogue, so setUp comes first, and tearDown
        // runs even when an assertion fails.
        Fixture.setUp();
        try {
            Variable v = new Variable();
            v.setId("g1");
            v.setPrompt("Year");
            v.setType(Variable.SELECT_VARIABLE);
            v.setSourceType("List");
            v.setSourceExpression("1;a~2;b");
            v.setTransferField(new String[] {"column1", "column2"});
            v.setDisplayField("column2");
            v.setDataType(Variable.STRING);
            Manager.saveGlobalVariable(v);
            v.setPrompt("Month");
            // Saving under the same id replaces the entry: the single variable/item node and the
            // "Month" prompt read back show this.
            Manager.saveGlobalVariable(v);
            Variable back = Manager.getGlobalVariable("g1");
            assertEquals(1, Configure.getXML().getNodeList("variable/item").getLength());
            assertEquals("Month column2 1;a~2;b Select String", back.getPrompt() + " " + back.getTransferField()[1] + " "
                    + back.getSourceExpression() + " " + back.getType() + " " + back.getDataType());
            // Removed so that later tests using the shared catalogue do not see this variable.
            Manager.deleteGlobalVariable("g1");

            // unregistered templates are named after the file, without its extension
            assertEquals("sales.2024", Manager.getReportByPath("report/ExcelFile/sales.2024.xls").getPublishName());
            assertEquals("noext", Manager.getReportByPath("report/ExcelFile/noext").getPublishName());
        } finally {
            Fixture.tearDown();
        }
    }

    /**
     * Builds a view of the given size with row height 300 and each cell valued "i,j"; the first
     * test uses it both as the template and as the fill range.
     */
    private static ReportView grid(int rows, int columns) {
        ReportView view = new ReportView();
        for (int j = 0; j < columns; j++) {
            view.addColumn(new Column());
        }
        for (int i = 0; i < rows; i++) {
            Row row = new Row();
            row.setRowHeight((short) 300);
            for (int j = 0; j < columns; j++) {
                Cell cell = new Cell();
                cell.setValue(i + "," + j);
                row.addCell(cell);
            }
            view.addRow(row);
        }
        return view;
    }
}
