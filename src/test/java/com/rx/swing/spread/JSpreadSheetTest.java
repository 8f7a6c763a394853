/*
 * Drives JSpreadSheet and its JGrid inside a shown frame through synthetic key and mouse events
 * and offscreen painting, then checks values, styles, spans, selection and row and column sizes
 * through the sheet's API. show builds everything on the event dispatch thread and waits for the
 * grid to own the keyboard focus, because key events are routed by focus. Tests do their Swing
 * work inside onEdt, and the key and mouse helpers dispatch events straight to the grid, so each
 * event is handled before the next line runs. paint renders the grid into a 500 by 300 image so
 * pixel colours can be checked; a shown JFrame needs a display.
 */
package com.rx.swing.spread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.rx.swing.spread.format.FormatFactory;
import com.rx.swing.spread.grid.CellSpan;
import com.rx.swing.spread.grid.CellStyle;
import com.rx.swing.spread.grid.DefaultCellStyle;
import com.rx.swing.spread.grid.DefaultSpanModel;
import com.rx.swing.spread.grid.DefaultStyleModel;
import com.rx.swing.spread.grid.JGrid;
import com.rx.swing.spread.grid.LinesBorder;

/** The sheet as the designer holds it: in a panel of a shown frame, set up by init(). */
public class JSpreadSheetTest {
    /**
     * Assigned on the event thread in show, and disposed in hide after each test, so every test
     * gets a fresh sheet.
     */
    private JFrame frame;
    private JSpreadSheet sheet;
    private JGrid grid;

    @Before
    public void show() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                sheet = new JSpreadSheet();
                JPanel panel = new JPanel(new BorderLayout());
                panel.add(sheet, BorderLayout.CENTER);
                sheet.init();
                grid = sheet.getGrid();
                frame = new JFrame();
                frame.setContentPane(panel);
                frame.setSize(600, 400);
                frame.setVisible(true);
                // Focus is requested so that dispatched key events reach the grid's key handling.
                grid.requestFocusInWindow();
            }
        });
        // Focus arrives asynchronously after the frame is shown; this waits at most 100 times 50
        // ms, about five seconds, and leaves it to the first test to assert focus rather than
        // failing here.
        for (int i = 0; i < 100 && !grid.isFocusOwner(); i++)
            Thread.sleep(50);
    }

    @After
    public void hide() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Releases the native frame so frames do not pile up across tests.
                frame.dispose();
            }
        });
    }

    /**
     * invokeAndWait rethrows anything thrown in r wrapped in InvocationTargetException, so a
     * failed assertion inside still fails the test.
     */
    private void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** A key event as the keyboard sends it: its extended key code is its key code. */
    private static class Key extends KeyEvent {
        Key(JGrid grid, int id, int code, char c) {
            // Modifiers are 0, so no shift or control state accompanies any key.
            super(grid, id, System.currentTimeMillis(), 0, code, c);
        }

        public int getExtendedKeyCode() {
            return getKeyCode();
        }
    }

    /**
     * Sends pressed, typed and released in the order the keyboard does; the typed event is skipped
     * for keys without a character.
     */
    private void key(int code, char c) {
        grid.dispatchEvent(new Key(grid, KeyEvent.KEY_PRESSED, code, c));
        if (c != KeyEvent.CHAR_UNDEFINED)
            grid.dispatchEvent(new Key(grid, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c));
        grid.dispatchEvent(new Key(grid, KeyEvent.KEY_RELEASED, code, c));
    }

    /**
     * Keys each character with its extended key code, then Enter to commit; "12" sends 1, 2 and
     * Enter.
     */
    private void type(String text) {
        for (char c : text.toCharArray())
            key(KeyEvent.getExtendedKeyCodeForChar(c), c);
        key(KeyEvent.VK_ENTER, '\n');
    }

    /**
     * Aims 5 pixels inside the cell's top-left corner, so the point lies within the cell.
     */
    private void mouse(int id, int row, int col, int button, int clicks) {
        Rectangle r = grid.getCellRect(row, col, true);
        // Only buttons 1 and 3 are modelled; any other button gets the button 3 mask.
        int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
        // The button mask is set on press and drag and cleared on release and click, since no
        // button is held after release.
        grid.dispatchEvent(new MouseEvent(grid, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED
                || id == MouseEvent.MOUSE_CLICKED ? 0 : mask, r.x + 5, r.y + 5, clicks, false, button));
    }

    private BufferedImage paint() {
        BufferedImage image = new BufferedImage(500, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // The clip bounds what paint covers to the image's 500 by 300 pixels.
        g.setClip(0, 0, 500, 300);
        grid.paint(g);
        g.dispose();
        return image;
    }

    /**
     * Ordered as start row, start column, end row, end column.
     */
    private int[] selection() {
        return new int[] {sheet.getSelStartRow(), sheet.getSelStartCol(), sheet.getSelEndRow(), sheet.getSelEndCol()};
    }

    @Test
    public void typeMoveAndSelectWithTheMouse() throws Exception {
        // An array so the anonymous listener can increment the count.
        final int[] rightClicks = {0};
        onEdt(new Runnable() {
            public void run() {
                assertTrue("the grid needs the keyboard focus", grid.isFocusOwner());
                type("Hello");
                // After Hello and Enter the cursor stands at (1,0), so Right moves it to (1,1),
                // where 12 is typed; the later assertion confirms Enter moves down one row.
                key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
                type("12");
                // After 12 and Enter the cursor is at (2,1); Up returns to (1,1), x starts editing
                // over 12, and Escape cancels that edit.
                key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
                key(KeyEvent.VK_X, 'x');
                key(KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
                sheet.setValueAt("a\nb", 6, 0);
                // A double click at (6,0) opens the editor on a two-line value, and Enter commits
                // it unchanged.
                mouse(MouseEvent.MOUSE_PRESSED, 6, 0, MouseEvent.BUTTON1, 2);
                key(KeyEvent.VK_ENTER, '\n');

                // Added after the keyboard part and counting only button 3 clicks, so the double
                // click above is not counted.
                grid.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        rightClicks[0] += e.getButton() == MouseEvent.BUTTON3 ? 1 : 0;
                    }
                });
                // Press at (2,1) and drag to (4,3) selects rows 2 to 4 and columns 1 to 3,
                // anchored at the pressed cell.
                mouse(MouseEvent.MOUSE_PRESSED, 2, 1, MouseEvent.BUTTON1, 1);
                mouse(MouseEvent.MOUSE_DRAGGED, 4, 3, MouseEvent.BUTTON1, 1);
                mouse(MouseEvent.MOUSE_RELEASED, 4, 3, MouseEvent.BUTTON1, 1);
                // A right click inside the selection must leave it as is and reach listeners
                // exactly once.
                mouse(MouseEvent.MOUSE_PRESSED, 3, 2, MouseEvent.BUTTON3, 1);
                mouse(MouseEvent.MOUSE_RELEASED, 3, 2, MouseEvent.BUTTON3, 1);
                mouse(MouseEvent.MOUSE_CLICKED, 3, 2, MouseEvent.BUTTON3, 1);
            }
        });
        assertEquals("Hello", sheet.getValueAt(0, 0));
        assertEquals("Escape dropped the x typed over it", "12", sheet.getValueAt(1, 1));
        assertEquals("a\nb", sheet.getValueAt(6, 0));
        assertEquals(1, rightClicks[0]);
        assertEquals("[2, 1, 4, 3]", Arrays.toString(selection()));
        assertEquals(2, grid.getSelectionModel().getAnchorRow());
        assertEquals(1, grid.getSelectionModel().getAnchorColumn());
    }

    @Test
    public void stylesAreKeptAndPainted() throws Exception {
        // A copy of the cell's current style, changed and then set back through the style model.
        final CellStyle style = new DefaultCellStyle(sheet.getStyleAt(1, 1));
        style.setBackgroundColor(Color.red);
        style.setForegroundColor(Color.blue);
        style.setFont(new Font(Font.DIALOG, Font.BOLD, 14));
        style.setHorizontalAlignment(SwingConstants.RIGHT);
        style.setVerticalAlignment(SwingConstants.TOP);
        style.setBorder(new LinesBorder((short) 2, (short) 0, (short) 3, (short) 1));
        // The 0.00 format makes the value 3 paint as 3.00, which the text width check relies on.
        style.setFormat(FormatFactory.getFormat("0.00"));
        final BufferedImage[] image = new BufferedImage[1];
        onEdt(new Runnable() {
            public void run() {
                // Moves the selection far away so its highlight cannot colour the cell under test.
                sheet.setSelection(9, 9, 9, 9);
                sheet.setValueAt("3", 1, 1);
                ((DefaultStyleModel) grid.getStyleModel()).setCellStyle(style, 1, 1);
                image[0] = paint();
            }
        });
        CellStyle kept = sheet.getStyleAt(1, 1);
        LinesBorder border = (LinesBorder) kept.getBorder();
        // The four thicknesses are read back as 2, 0, 3 and 1 from indices 1 to 4.
        assertEquals("2031", "" + border.getThickness(1) + border.getThickness(2) + border.getThickness(3) + border.getThickness(4));
        assertEquals(Color.blue, kept.getForegroundColor());
        assertEquals(14, kept.getFont().getSize());
        // The neighbouring cell keeps the default white, so the new style was not shared with it.
        assertEquals(Color.white, sheet.getStyleAt(1, 2).getBackgroundColor());

        Rectangle r = grid.getCellRect(1, 1, true);
        // A point 3 pixels in from the left and 5 above the bottom must show the red background.
        assertEquals(Color.red.getRGB(), image[0].getRGB(r.x + 3, r.y + r.height - 5));
        // These rows lie on and just beside the cell's top and bottom edges, where the border
        // lines must paint black at 10 pixels in.
        for (int y : new int[] {r.y - 1, r.y, r.y + r.height - 1, r.y + r.height - 3})
            assertEquals(Color.black.getRGB(), image[0].getRGB(r.x + 10, y));
        // left becomes the leftmost blue pixel in the cell, where the painted text begins.
        int left = Integer.MAX_VALUE;
        for (int x = r.x; x < r.x + r.width; x++)
            for (int y = r.y; y < r.y + r.height; y++)
                if (image[0].getRGB(x, y) == Color.blue.getRGB())
                    left = Math.min(left, x);
        int text = grid.getFontMetrics(kept.getFont()).stringWidth("3.00");
        // Right-aligned text should end 3 pixels inside the right edge: for a cell from x 50 that
        // is 80 wide and text 24 wide, it starts near 50 + 80 - 3 - 24 = 103, within 3 pixels.
        assertTrue("right aligned, formatted text", Math.abs(r.x + r.width - 3 - text - left) <= 3);
    }

    @Test
    public void mergedRangePaintsAsOneCell() throws Exception {
        final BufferedImage[] image = new BufferedImage[1];
        onEdt(new Runnable() {
            public void run() {
                // Moves the selection away so its highlight does not colour the painted cells.
                sheet.setSelection(9, 9, 9, 9);
                // CellSpan takes row, column, row count and column count; a span of one cell is
                // not kept.
                sheet.merge(new CellSpan(3, 0, 1, 1));
                sheet.merge(new CellSpan(1, 1, 2, 2));
                // Merging the same range twice and adding it straight to the span model must still
                // leave it stored once.
                sheet.merge(new CellSpan(1, 1, 2, 2));
                ((DefaultSpanModel) grid.getSpanModel()).addSpan(new CellSpan(1, 1, 2, 2));
                // This range shares cell (2,1) with the span already made; after these merges
                // exactly one span, (1,1,2,2), remains.
                sheet.merge(new CellSpan(2, 0, 2, 2));
                sheet.merge(new CellSpan(1, 1, 2, 2));
                image[0] = paint();
            }
        });
        int count = 0;
        for (Iterator i = grid.getSpanModel().getSpanIterator(); i.hasNext(); i.next())
            count++;
        assertEquals("each span once, overlapped ones dropped", 1, count);
        // Any cell a span covers reports that span.
        assertEquals(new CellSpan(1, 1, 2, 2), sheet.getSpanOver(2, 2));
        assertTrue(grid.getSpanModel().isCellSpan(2, 1));
        assertFalse(grid.getSpanModel().isCellSpan(3, 0));
        // Only a span's first row and first column count as first.
        assertTrue(sheet.isFirstSpanRow(1) && !sheet.isFirstSpanRow(2));
        assertTrue(sheet.isFirstSpanColumn(1) && !sheet.isFirstSpanColumn(2));

        Rectangle a = grid.getCellRect(1, 1, true), outside = grid.getCellRect(5, 1, true);
        // Any covered cell's rectangle is the whole merged rectangle.
        assertEquals(grid.getCellRect(2, 2, true), a);
        // Grid lines paint in 0xd8d8d8; an unmerged cell's right edge at row 5 shows one.
        int line = new Color(0xd8, 0xd8, 0xd8).getRGB();
        assertEquals(line, image[0].getRGB(outside.x + outside.width - 1, outside.y + outside.height / 2));
        // Near the middle of the merged area, where inner grid lines would run, the pixels stay
        // white.
        assertEquals(Color.white.getRGB(), image[0].getRGB(a.x + a.width / 2 - 1, a.y + a.height / 2));
        assertEquals(Color.white.getRGB(), image[0].getRGB(a.x + a.width / 4, a.y + a.height / 2 - 1));
    }

    @Test
    public void insertAndRemoveMoveValuesStylesAndSpans() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // Values at (1,0) and (3,0), red at (3,0), a span over rows 2 to 3 and columns 0
                // to 1, row 3 at 40 pixels and column 1 at 100 pixels.
                sheet.setValueAt("a", 1, 0);
                sheet.setValueAt("b", 3, 0);
                CellStyle red = new DefaultCellStyle(sheet.getStyleAt(3, 0));
                red.setBackgroundColor(Color.red);
                sheet.setStyleAt(red, 3, 0);
                sheet.merge(new CellSpan(2, 0, 2, 2));
                sheet.setRowHeight(3, 40);
                sheet.setColumnWidth(1, 100);

                // Inserting one row at 3, inside the span, pushes b, its style and the 40-pixel
                // height down to row 4, grows the span to three rows and gives the new row
                // JGrid.HEIGHT.
                sheet.insertRows(3, 1);
                assertEquals("b", sheet.getValueAt(4, 0));
                assertNull(sheet.getValueAt(3, 0));
                assertEquals(Color.red, sheet.getStyleAt(4, 0).getBackgroundColor());
                assertEquals(new CellSpan(2, 0, 3, 2), sheet.getSpanOver(2, 0));
                assertEquals(40, sheet.getRowHeight(4));
                assertEquals(JGrid.HEIGHT, sheet.getRowHeight(3));

                // Removing rows 0 and 1 moves b from row 4 to row 2 and the span's start from row
                // 2 to row 0; b and the span both end at row 2.
                sheet.removeRows(0, 2);
                assertEquals("b", sheet.getValueAt(2, 0));
                assertEquals(new CellSpan(0, 0, 3, 2), sheet.getSpanOver(0, 0));
                assertEquals(2, sheet.getLastRow());

                // Inserting a column at 0 shifts values, styles, the 100-pixel width and the span
                // right by one.
                sheet.insertColumns(0, 1);
                assertEquals("b", sheet.getValueAt(2, 1));
                assertEquals(Color.red, sheet.getStyleAt(2, 1).getBackgroundColor());
                assertEquals(100, sheet.getColumnWidth(2));
                assertEquals(new CellSpan(0, 1, 3, 2), sheet.getSpanOver(0, 1));

                // Removing column 1 drops b, moves the 100-pixel width back to column 1 and
                // shrinks the span to one column.
                sheet.removeColumns(1, 1);
                assertNull(sheet.getValueAt(2, 1));
                assertEquals(100, sheet.getColumnWidth(1));
                assertEquals(new CellSpan(0, 1, 3, 1), sheet.getSpanOver(0, 1));
                // Removing the span's last column removes the span entirely.
                sheet.removeColumns(1, 1);
                assertNull(sheet.getSpanOver(0, 1));
            }
        });
    }

    @Test
    public void cutCopyPasteAndClearActOnTheSelection() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                sheet.setValueAt("a\nb", 0, 0);
                sheet.setValueAt("c", 0, 1);
                sheet.setValueAt("d", 1, 0);
                CellStyle red = new DefaultCellStyle(sheet.getStyleAt(0, 0));
                red.setBackgroundColor(Color.red);
                sheet.setStyleAt(red, 0, 0);
                // Copies a 2 by 2 block whose cell (1,1) is empty.
                sheet.setSelection(0, 0, 1, 1);
                sheet.copy();
                sheet.setSelection(5, 5, 5, 5);
                // A single-cell selection takes the block's top-left corner, so (6,6) comes out
                // empty like its source.
                sheet.paste();
                assertEquals("a\nb", sheet.getValueAt(5, 5));
                assertEquals("c", sheet.getValueAt(5, 6));
                assertEquals("d", sheet.getValueAt(6, 5));
                assertNull(sheet.getValueAt(6, 6));

                sheet.setSelection(0, 0, 1, 1);
                // Cut empties the values but leaves the styles, so the red background stays.
                sheet.cut();
                assertNull(sheet.getValueAt(0, 0));
                assertNull(sheet.getValueAt(1, 0));
                assertEquals(Color.red, sheet.getStyleAt(0, 0).getBackgroundColor());
                sheet.setSelection(8, 0, 8, 0);
                // The clipboard still holds the cut block, so c lands one column right of (8,0).
                sheet.paste();
                assertEquals("c", sheet.getValueAt(8, 1));

                sheet.setSelection(5, 5, 6, 6);
                sheet.clear();
                assertNull(sheet.getValueAt(5, 5));
                assertNull(sheet.getValueAt(5, 6));
                // Plain clipboard text is split on tabs into columns and on newlines into rows, so
                // x and y fill row 10 and z starts row 11.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("x\ty\nz\n"), null);
                sheet.setSelection(10, 0, 10, 0);
                sheet.paste();
                assertEquals("y", sheet.getValueAt(10, 1));
                assertEquals("z", sheet.getValueAt(11, 0));

                sheet.setSelection(8, 1, 8, 1);
                // Delete empties only the selected cell; (8,0) keeps the value pasted after the
                // cut.
                key(KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
                assertNull(sheet.getValueAt(8, 1));
                assertEquals("a\nb", sheet.getValueAt(8, 0));
            }
        });
    }

    @Test
    public void lastRowAndColumnCountValuesStylesAndSpans() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // An empty sheet reports -1 for both.
                assertEquals(-1, sheet.getLastRow());
                assertEquals(-1, sheet.getLastCol());
                sheet.setValueAt("", 3, 1);
                CellStyle bordered = new DefaultCellStyle(sheet.getStyleAt(1, 5));
                bordered.setBorder(new LinesBorder((short) 1, (short) 1, (short) 1, (short) 1));
                sheet.setStyleAt(bordered, 1, 5);
                // The span covers rows 6 to 7 and columns 0 to 1, so it sets the last row to 7,
                // while the bordered style at column 5 sets the last column.
                sheet.merge(new CellSpan(6, 0, 2, 2));
                assertEquals(7, sheet.getLastRow());
                assertEquals(5, sheet.getLastCol());
                CellStyle plain = new DefaultCellStyle(bordered);
                plain.setBorder(new LinesBorder((short) 0, (short) 0, (short) 0, (short) 0));
                // Zero-thickness borders bring the style back to the default, so column 5 no
                // longer counts and column 1 remains from the cells used there.
                sheet.setStyleAt(plain, 1, 5);
                assertEquals("a style set back to the default leaves the cell unused", 1, sheet.getLastCol());
            }
        });
    }
}
