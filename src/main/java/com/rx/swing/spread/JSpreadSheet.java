/*
 * Wraps a JGrid in a scroll pane, with the grid's column header above and a painted row-number
 * column beside it. It offers a cell-addressed API over the grid's table, style, span and
 * selection models. Writes and size lookups first call grid.fit so the grid reaches the addressed
 * cell. Copy, cut, paste and clear replace any grid actions of those names, so keys the grid maps
 * to those names now run these methods. A model listener refreshes the headers after every table
 * change.
 */
package com.rx.swing.spread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import com.rx.swing.spread.grid.CellSpan;
import com.rx.swing.spread.grid.CellStyle;
import com.rx.swing.spread.grid.DefaultSelectionModel;
import com.rx.swing.spread.grid.DefaultSpanModel;
import com.rx.swing.spread.grid.DefaultStyleModel;
import com.rx.swing.spread.grid.JGrid;

/**
 * A spreadsheet: the grid in a scroll pane with column letters and row numbers. Values are kept as
 * given (the designer stores Strings); rows and columns count from 0.
 */
public class JSpreadSheet extends JPanel {
    private final JScrollPane scroll = new JScrollPane();
    private final RowHeader rowHeader = new RowHeader();
    private JGrid grid;
    /**
     * The last block copied here; it lets paste work without a system clipboard and keeps values
     * that contain tabs or line breaks.
     */
    private Object[][] copied;
    /**
     * The text put on the clipboard along with copied; paste compares against it to tell this
     * sheet's own copy from text copied elsewhere.
     */
    private String copiedText;

    public JSpreadSheet() {
        super(new BorderLayout());
        add(scroll, BorderLayout.CENTER);
        init();
    }

    /** Starts over with a blank sheet (a new grid) selected at A1. */
    public void init() {
        // A new grid drops all values, styles, spans and sizes, so the listener and action
        // bindings below must be made again for it.
        grid = new JGrid();
        scroll.setViewportView(grid);
        scroll.setColumnHeaderView(grid.getTableHeader());
        scroll.setRowHeaderView(rowHeader);
        // A change in row count alters the row header's height, so the headers are refreshed after
        // each model change.
        grid.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                showHeader();
            }
        });
        bind("copy", null, new Runnable() { public void run() { copy(); } });
        bind("cut", null, new Runnable() { public void run() { cut(); } });
        bind("paste", null, new Runnable() { public void run() { paste(); } });
        bind("clear", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), new Runnable() { public void run() { clear(); } });
        // Selects A1, so copy, paste and clear have a cell to work on from the start.
        setSelection(0, 0, 0, 0);
        showHeader();
    }

    /** Ties a grid key to an action that gives way to the cell editor while one is open. */
    private void bind(String name, KeyStroke key, final Runnable action) {
        if (key != null)
            grid.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, name);
        grid.getActionMap().put(name, new AbstractAction() {
            public boolean isEnabled() {
                // While a cell is being edited this returns false, so keys such as Delete act on
                // the editor's text instead of emptying cells.
                return !grid.isEditing();
            }

            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        });
    }

    public JGrid getGrid() {
        return grid;
    }

    public DefaultSelectionModel getSelection() {
        return (DefaultSelectionModel) grid.getSelectionModel();
    }

    public void setSelection(int firstRow, int firstCol, int lastRow, int lastCol) {
        // Grows the grid first so the interval calls stay within the row and column counts.
        grid.fit(lastRow, lastCol);
        // Rows and columns are selected separately; together they form the rectangle from the
        // first cell to the last.
        grid.setRowSelectionInterval(firstRow, lastRow);
        grid.setColumnSelectionInterval(firstCol, lastCol);
        grid.repaint();
    }

    public int getSelStartRow() {
        return getSelection().getFirstSelectedRow();
    }

    public int getSelEndRow() {
        return getSelection().getLastSelectedRow();
    }

    public int getSelStartCol() {
        return getSelection().getFirstSelectedColumn();
    }

    public int getSelEndCol() {
        return getSelection().getLastSelectedColumn();
    }

    /** The stored value, or null for a cell never set. */
    public Object getValueAt(int row, int col) {
        return grid.getModel().getValueAt(row, col);
    }

    public void setValueAt(Object value, int row, int col) {
        // Fitting before the write lets a value beyond the current edge extend the grid to reach
        // it.
        grid.fit(row, col);
        grid.getModel().setValueAt(value, row, col);
    }

    public CellStyle getStyleAt(int row, int col) {
        return grid.getStyleModel().getCellStyle(row, col);
    }

    public void setStyleAt(CellStyle style, int row, int col) {
        ((DefaultStyleModel) grid.getStyleModel()).setCellStyle(style, row, col);
    }

    public CellSpan getSpanOver(int row, int col) {
        return grid.getSpanModel().getSpanOver(row, col);
    }

    /** Merges the cells into one, in place of any span it meets. */
    public void merge(CellSpan span) {
        ((DefaultSpanModel) grid.getSpanModel()).addSpan(span);
    }

    public boolean isFirstSpanRow(int row) {
        // True when any span starts on this row; every span is scanned, so the cost grows with the
        // span count.
        for (Iterator i = grid.getSpanModel().getSpanIterator(); i.hasNext();)
            if (((CellSpan) i.next()).getFirstRow() == row)
                return true;
        return false;
    }

    public boolean isFirstSpanColumn(int col) {
        for (Iterator i = grid.getSpanModel().getSpanIterator(); i.hasNext();)
            if (((CellSpan) i.next()).getFirstColumn() == col)
                return true;
        return false;
    }

    /** The last row with a value, a style or a span; -1 for an empty sheet. */
    public int getLastRow() {
        // The argument true asks lastUsed for rows; getLastCol passes false for columns.
        return grid.lastUsed(true);
    }

    public int getLastCol() {
        return grid.lastUsed(false);
    }

    public void setColumnWidth(int col, int width) {
        grid.setColumnWidth(col, width);
    }

    public int getColumnWidth(int col) {
        // fit makes sure the column exists before its TableColumn is fetched.
        grid.fit(0, col);
        return grid.getColumnModel().getColumn(col).getWidth();
    }

    public void setRowHeight(int row, int height) {
        grid.fit(row, 0);
        // Heights below 1 are raised to 1 (for example, 0 becomes 1); the headers are refreshed so
        // the row numbers follow the new height.
        grid.setRowHeight(row, Math.max(1, height));
        showHeader();
    }

    public int getRowHeight(int row) {
        grid.fit(row, 0);
        return grid.getRowHeight(row);
    }

    public void insertRows(int row, int count) {
        // One shift call serves insert and remove: a positive count inserts and a negative one
        // removes, e.g. removeRows(3, 2) shifts by -2 at row 3.
        grid.shift(true, row, count);
    }

    public void insertColumns(int col, int count) {
        grid.shift(false, col, count);
    }

    public void removeRows(int row, int count) {
        grid.shift(true, row, -count);
    }

    public void removeColumns(int col, int count) {
        grid.shift(false, col, -count);
    }

    public void cut() {
        // Copy runs before clear so the values are captured before they are emptied.
        copy();
        clear();
    }

    /** Copies the selected values as tab and line separated text, to the system clipboard where allowed. */
    public void copy() {
        DefaultSelectionModel s = getSelection();
        // An axis with nothing selected reports -1, which leaves nothing to copy.
        if (s.getFirstSelectedRow() < 0 || s.getFirstSelectedColumn() < 0)
            return;
        // The block is sized from the selection bounds, e.g. rows 1..3 and columns 0..1 give a 3
        // by 2 array.
        copied = new Object[s.getLastSelectedRow() - s.getFirstSelectedRow() + 1][s.getLastSelectedColumn() - s.getFirstSelectedColumn() + 1];
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < copied.length; i++) {
            for (int j = 0; j < copied[i].length; j++) {
                copied[i][j] = getValueAt(s.getFirstSelectedRow() + i, s.getFirstSelectedColumn() + j);
                // A tab goes before each value after the first in a line, and a newline before the
                // first value of each later line; nulls become empty text, e.g. a, b, c, null
                // gives a TAB b NEWLINE c TAB.
                text.append(j > 0 ? "\t" : i > 0 ? "\n" : "").append(copied[i][j] == null ? "" : copied[i][j]);
            }
        }
        copiedText = text.toString();
        try {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(copiedText), null);
        } catch (Exception e) {
            // no system clipboard (e.g. a sandboxed applet): the copy kept here serves
        }
    }

    /**
     * Pastes at the selection's top-left cell. Text copied here comes back as it was (lines in a
     * value included); other text is split at tabs and line ends.
     */
    public void paste() {
        DefaultSelectionModel s = getSelection();
        if (s.getFirstSelectedRow() < 0 || s.getFirstSelectedColumn() < 0)
            return;
        // Starts from the local copy; clipboard text replaces it only when it differs from what
        // this sheet last copied.
        Object[][] block = copied;
        String text = null;
        try {
            text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            // no system clipboard or no text on it: paste the copy kept here
        }
        // Equal text means the clipboard still holds this sheet's own copy, so the stored values,
        // with any embedded tabs and line breaks, are used instead of re-splitting.
        if (text != null && !text.equals(copiedText)) {
            // Both LF and CRLF line ends are accepted. split drops trailing empty lines, while the
            // -1 limit on the tab split keeps trailing empty cells so a row keeps its width.
            String[] lines = text.split("\r?\n");
            block = new Object[lines.length][];
            for (int i = 0; i < lines.length; i++)
                block[i] = lines[i].split("\t", -1);
        }
        if (block == null)
            return;
        for (int i = 0; i < block.length; i++)
            for (int j = 0; j < block[i].length; j++)
                setValueAt("".equals(block[i][j]) ? null : block[i][j], s.getFirstSelectedRow() + i, s.getFirstSelectedColumn() + j);
    }

    /** Empties the selected cells; their styles and spans stay. */
    public void clear() {
        DefaultSelectionModel s = getSelection();
        // The >= 0 checks skip the loops when no row or column is selected, since the first index
        // is then -1.
        for (int i = s.getFirstSelectedRow(); i >= 0 && i <= s.getLastSelectedRow(); i++)
            for (int j = s.getFirstSelectedColumn(); j >= 0 && j <= s.getLastSelectedColumn(); j++)
                setValueAt(null, i, j);
    }

    /** Shows the headers again in step with the current sizes. */
    public void showHeader() {
        // Installing the header views again makes the scroll pane pick up new header sizes after
        // row or column changes.
        scroll.setColumnHeaderView(grid.getTableHeader());
        scroll.setRowHeaderView(rowHeader);
        rowHeader.revalidate();
        rowHeader.repaint();
        grid.getTableHeader().revalidate();
        grid.getTableHeader().repaint();
    }

    /** Row numbers from 1, beside the grid's rows. */
    private class RowHeader extends JComponent {
        public Dimension getPreferredSize() {
            // The width is a fixed 40 pixels, and the height follows the grid so the numbers
            // scroll with its rows.
            return new Dimension(40, grid.getPreferredSize().height);
        }

        protected void paintComponent(Graphics g) {
            Rectangle clip = g.getClipBounds();
            g.setColor(new Color(0xee, 0xee, 0xee));
            g.fillRect(clip.x, clip.y, clip.width, clip.height);
            // Only rows inside the clip are painted. rowAtPoint gives -1 past the last row, so a
            // -1 for last falls back to the final row, and a -1 for first paints no numbers.
            int first = grid.rowAtPoint(new Point(0, clip.y)), last = grid.rowAtPoint(new Point(0, clip.y + clip.height - 1));
            FontMetrics fm = g.getFontMetrics();
            for (int r = first; r >= 0 && r <= (last < 0 ? grid.getRowCount() - 1 : last); r++) {
                // Column -1 still yields the row's y and height, which are the only values used
                // here.
                Rectangle rc = grid.getCellRect(r, -1, true);
                String n = String.valueOf(r + 1);
                g.setColor(Color.gray);
                g.drawLine(0, rc.y + rc.height - 1, getWidth(), rc.y + rc.height - 1);
                g.setColor(Color.black);
                // Centres the number; ascent minus descent places the baseline, e.g. a 20-pixel
                // row with ascent 12 and descent 3 puts it at y + 14.
                g.drawString(n, (getWidth() - fm.stringWidth(n)) / 2, rc.y + (rc.height + fm.getAscent() - fm.getDescent()) / 2);
            }
            g.setColor(Color.gray);
            // The right-edge line separates the numbers from the grid.
            g.drawLine(getWidth() - 1, clip.y, getWidth() - 1, clip.y + clip.height);
        }
    }
}
