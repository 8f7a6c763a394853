/*
 * Runs the format dialog against the designer's spreadsheet on the Swing event thread. It selects
 * a 2x2 block, gives the dialog's border panel a border pattern string and presses the confirm
 * button. It then reads the cell styles back to check that border thicknesses were set on the
 * outer edges and on the inner lines between cells, and that the font was left unchanged.
 */
package com.rx.qreport.designer.formatset;

import static com.rx.qreport.designer.DesignerTestSupport.edt;
import static org.junit.Assert.assertEquals;

import com.rx.qreport.designer.DesignerTestSupport;
import com.rx.qreport.designer.MainFrame;
import com.rx.swing.spread.JSpreadSheet;
import com.rx.swing.spread.grid.CellStyle;
import com.rx.swing.spread.grid.LinesBorder;

import java.awt.Font;
import java.awt.event.ActionEvent;

import org.junit.Test;

public class FormatSetTest {
    /**
     * One reusable event, handed straight to the button handler in place of a real click.
     */
    private static final ActionEvent CLICK = new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, "");

    @Test
    public void formatSetAppliesOuterAndInnerBordersAndKeepsUntouchedFont() throws Exception {
        final MainFrame frame = DesignerTestSupport.newMainFrame();
        edt(new DesignerTestSupport.Task() {
            public void run() throws Exception {
                JSpreadSheet sheet = frame.getSpreadSheet();
                // Captured before the dialog runs, so the font can be compared after the border
                // change.
                Font before = sheet.getStyleAt(0, 0).getFont();
                // Selects the block whose corners are cells (0,0) and (1,1), so (0,0) carries the
                // top and left edges and (1,1) the bottom and right.
                sheet.setSelection(0, 0, 1, 1);
                FormatSet formatSet = new FormatSet(null, "", true);
                // The parent frame is attached before init, the order the test relies on.
                formatSet.setParent(frame);
                formatSet.init();
                formatSet.borderPanel1.setCellBorder("123421");
                formatSet.jButton1_actionPerformed(CLICK);

                CellStyle first = sheet.getStyleAt(0, 0);
                assertEquals(before.getFontName(), first.getFont().getFontName());
                assertEquals(before.getSize(), first.getFont().getSize());
                LinesBorder b = (LinesBorder) first.getBorder();
                assertEquals(2, b.getThickness(1)); // top
                assertEquals(1, b.getThickness(2)); // left
                assertEquals(2, b.getThickness(3)); // inner horizontal below the first row
                assertEquals(1, b.getThickness(4)); // inner vertical right of the first column
                // The same indexes 3 and 4 mean inner lines on the top-left cell but the outer
                // bottom and right edges on the bottom-right cell.
                LinesBorder last = (LinesBorder) sheet.getStyleAt(1, 1).getBorder();
                assertEquals(4, last.getThickness(3)); // bottom
                assertEquals(3, last.getThickness(4)); // right
            }
        });
    }
}
