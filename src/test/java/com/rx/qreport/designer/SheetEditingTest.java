/*
 * Checks that the designer's row, column and clipboard menu handlers move cell text and keep body
 * and chart area bounds in step with the rows and columns that shift. Areas are given as row
 * start, row end, column start and column end, and each handler acts on the spreadsheet selection
 * set just before it.
 */
package com.rx.qreport.designer;

import static com.rx.qreport.designer.DesignerTestSupport.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rx.qreport.model.BodyArea;
import com.rx.qreport.model.ChartArea;
import com.rx.swing.spread.JSpreadSheet;

import java.awt.event.ActionEvent;

import org.junit.Test;

public class SheetEditingTest {
    private static final ActionEvent CLICK = new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, "");

    @Test
    public void typingRowsColumnsAndClipboardMoveTextAndAreas() throws Exception {
        final MainFrame frame = DesignerTestSupport.newMainFrame();
        edt(new DesignerTestSupport.Task() {
            public void run() {
                JSpreadSheet sheet = frame.getSpreadSheet();
                frame.setText(0, 0, "a");
                frame.setText(1, 1, "b");
                // Body area covering rows 2-3 and columns 0-1; text a sits above it, and b sits at
                // row 1, column 1.
                BodyArea area = new BodyArea(2, 3, 0, 1);
                frame.getReportModel().addBodyArea(area);

                sheet.setSelection(0, 0, 0, 0);
                // Inserting at row 0 pushes a down to row 1 and moves the area's start from 2 to
                // 3.
                frame.jMenuItem28_actionPerformed(CLICK); // insert row
                assertNull(frame.getTextAt(0, 0));
                assertEquals("a", frame.getTextAt(1, 0));
                assertEquals(3, area.getRowStart());
                sheet.setSelection(0, 0, 0, 0);
                // Deleting row 0 undoes the insert for both the text and the area.
                frame.jMenuItem29_actionPerformed(CLICK); // delete row (answered yes)
                assertEquals("a", frame.getTextAt(0, 0));
                assertEquals(2, area.getRowStart());

                sheet.setSelection(0, 1, 0, 1);
                // Inserting at column 1, inside the area's columns 0-1, moves b to column 2 and
                // widens the area's end from 1 to 2.
                frame.jMenuItem30_actionPerformed(CLICK); // insert column
                assertEquals("b", frame.getTextAt(1, 2));
                assertEquals(2, area.getColumnEnd());
                sheet.setSelection(0, 1, 0, 1);
                frame.jMenuItem31_actionPerformed(CLICK); // delete column
                assertEquals("b", frame.getTextAt(1, 1));
                assertEquals(1, area.getColumnEnd());

                // Copies the 2x2 block from (0, 0) to (1, 1); pasting at (5, 5) keeps the offsets,
                // so a lands at (5, 5) and b at (6, 6).
                sheet.setSelection(0, 0, 1, 1);
                frame.jMenuItem10_actionPerformed(CLICK); // copy
                sheet.setSelection(5, 5, 5, 5);
                frame.jMenuItem9_actionPerformed(CLICK); // paste
                assertEquals("a", frame.getTextAt(5, 5));
                assertEquals("b", frame.getTextAt(6, 6));
                sheet.setSelection(0, 0, 0, 0);
                // Cutting empties (0, 0); clearing then empties (6, 6), one of the pasted cells.
                frame.jMenuItem2_actionPerformed(CLICK); // cut
                assertNull(frame.getTextAt(0, 0));
                sheet.setSelection(6, 6, 6, 6);
                frame.jMenuItem11_actionPerformed(CLICK); // clear
                assertNull(frame.getTextAt(6, 6));
            }
        });
    }

    @Test
    public void deletingRowsOrColumnsOverTheStartOfAnAreaKeepsItsOtherEnd() throws Exception {
        final MainFrame frame = DesignerTestSupport.newMainFrame();
        edt(new DesignerTestSupport.Task() {
            public void run() {
                JSpreadSheet sheet = frame.getSpreadSheet();
                BodyArea body = new BodyArea(2, 5, 2, 5);
                ChartArea chart = new ChartArea(10, 13, 10, 13);
                frame.getReportModel().addBodyArea(body);
                frame.getReportModel().addChartArea(chart);

                // Rows 1-3 are deleted. Row 1 lies above the body (rows 2-5) and rows 2-3 are its
                // first two rows, so its rows 4-5 remain and move up three to 1-2.
                sheet.setSelection(1, 0, 3, 0);
                frame.jMenuItem29_actionPerformed(CLICK); // delete rows 1-3 (answered yes)
                assertEquals(1, body.getRowStart());
                assertEquals(2, body.getRowEnd());
                // Columns work the same way: the body's columns 2-5 become 1-2.
                sheet.setSelection(0, 1, 0, 3);
                frame.jMenuItem31_actionPerformed(CLICK); // delete columns 1-3
                assertEquals(1, body.getColumnStart());
                assertEquals(2, body.getColumnEnd());

                // Deleting rows 6-7 removes one row above the chart and the chart's first row, so
                // its remaining three rows move up two to 6-8.
                sheet.setSelection(6, 0, 7, 0);
                frame.jMenuItem29_actionPerformed(CLICK); // the chart, now at rows 7-10
                assertEquals(6, chart.getRowStart());
                assertEquals(8, chart.getRowEnd());
                // The same holds for the chart's columns when columns 6-7 are deleted: they end at
                // 6-8.
                sheet.setSelection(0, 6, 0, 7);
                frame.jMenuItem31_actionPerformed(CLICK); // and at columns 7-10
                assertEquals(6, chart.getColumnStart());
                assertEquals(8, chart.getColumnEnd());
            }
        });
    }
}
