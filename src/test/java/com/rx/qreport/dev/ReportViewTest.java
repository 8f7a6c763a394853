package com.rx.qreport.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.rx.component.chart.ChartForm;
import com.rx.qreport.model.ChartArea;

import org.junit.Test;

public class ReportViewTest {

    @Test
    public void fillsMoveLaterRowsColumnsAndCharts() {
        ReportView view = grid(4, 3);

        // body area at model row 1, columns 0-1, filled with 3 rows
        ReportView range = grid(3, 2);
        range.getCell(2, 1).setValue("last");
        view.fillBodyArea(range, 1, 0, 1, 1);
        assertEquals(6, view.getRowCount());
        assertEquals(4, view.getAbsoluteRowNumber(2));
        assertEquals(1, view.getAbsoluteRowNumber(1));
        assertEquals("2,0", view.getCell(4, 0).getValue());
        assertEquals("last", view.getCell(3, 1).getValue());
        // new rows copy the template row outside the block, blank
        assertEquals("", view.getCell(3, 2).getValue());
        assertEquals(3, view.getRow(3).getCellCount());
        assertNotSame(view.getCell(2, 2), view.getCell(3, 2));

        // body area at model row 3, column 1, widened to 3 columns
        view.fillBodyArea(grid(1, 3), 3, 1, 3, 1);
        assertEquals(5, view.getColumnCount());
        assertEquals(5, view.getRow(5).getCellCount());
        assertEquals(4, view.getAbsoluteColumnNumber(3, 2));
        assertEquals(2, view.getAbsoluteColumnNumber(2, 2));

        ChartArea area = new ChartArea(2, 2, 0, 1);
        area.setChartType(ChartArea.BAR_CHART);
        area.setAxisLocation(ChartArea.AxisLocation_TOP_OR_RIGHT);
        ChartForm form = new ChartForm(area);
        view.fillChartArea(form);
        view.addChartPicture(0, "chart/a.jpg");
        assertEquals(0, view.getChartAreaIndex(4, 0));
        assertEquals(-1, view.getChartAreaIndex(2, 0));
        assertEquals(128, form.getWidth());
        assertEquals(19, form.getHeight());
        assertEquals("chart/a.jpg", view.getChartForm(0).getFilePath());
    }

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
