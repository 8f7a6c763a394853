/*
 * Spreadsheet-like table component. A Values model holds cell values sparsely in a Point-keyed
 * map, while a style model and a span model, both linked back to this grid, hold formatting and
 * merged areas. Values.rows is the row count, and fit adds columns to the column model on demand;
 * the models call it through changed when a cell beyond the current size is touched. getCellRect,
 * editCellAt and paintComponent all consult the span model, so a merged area acts as one cell.
 * shift rebuilds values, styles, spans and column widths when rows or columns are inserted or
 * removed.
 */
package com.rx.swing.spread.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * The cell area of a sheet: a JTable over sparse values, styles and spans, one rectangular selection
 * and its own painting of styled, merged cells. It grows as cells are set beyond its size.
 */
public class JGrid extends JTable {
    /**
     * Starting row and column counts, and the default column width and row height in pixels.
     */
    public static final int ROWS = 200, COLUMNS = 40, WIDTH = 64, HEIGHT = 20;
    private static final Color LINE = new Color(0xd8, 0xd8, 0xd8), MARK = new Color(0x33, 0x66, 0xcc);
    private final Values values;
    private final DefaultStyleModel styles = new DefaultStyleModel();
    private final DefaultSpanModel spans = new DefaultSpanModel();
    private final TextEditor editor = new TextEditor();

    public JGrid() {
        // Because a column model is supplied, JTable does not create columns from the table model,
        // so the columns added by fit are kept. Because the selection model is null, JTable builds
        // one through the createDefaultSelectionModel override.
        super(new Values(), new DefaultTableColumnModel(), null);
        values = (Values) getModel();
        // The models report edits through changed, which grows the grid to the touched cell and
        // repaints.
        styles.grid = this;
        spans.grid = this;
        setCellSelectionEnabled(true);
        // Columns are limited to one contiguous run. Together with the row selection this keeps
        // the selection a single rectangle.
        getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        setAutoResizeMode(AUTO_RESIZE_OFF);
        setRowHeight(HEIGHT);
        setIntercellSpacing(new Dimension(0, 0));
        setBackground(Color.white);
        getTableHeader().setReorderingAllowed(false);
        // Standard JTable client property: an edit in progress is ended when focus leaves the
        // table.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // Indices are zero-based, so fitting cell (199, 39) gives 200 rows and 40 columns.
        fit(ROWS - 1, COLUMNS - 1);
    }

    protected ListSelectionModel createDefaultSelectionModel() {
        // The returned model must implement SelectionModel, because getSelectionModel casts to it.
        return new DefaultSelectionModel(this);
    }

    public SelectionModel getSelectionModel() {
        return (SelectionModel) super.getSelectionModel();
    }

    public StyleModel getStyleModel() {
        return styles;
    }

    public SpanModel getSpanModel() {
        return spans;
    }

    /** Grows the grid so that it holds the cell. */
    public void fit(int row, int col) {
        // Rows only grow. For example, with 200 rows, fit(250, 0) sets 251 rows and announces rows
        // 200..250 as inserted.
        if (row >= values.rows) {
            int old = values.rows;
            values.rows = row + 1;
            values.fireTableRowsInserted(old, row);
        }
        // Each new column's model index equals its position. values.columns is kept in step so
        // that the table model reports the same column count as the column model.
        while (getColumnCount() <= col) {
            TableColumn column = new TableColumn(getColumnCount(), WIDTH);
            // A minimum width of 0 lets setColumnWidth narrow a column down to nothing.
            column.setMinWidth(0);
            addColumn(column);
            values.columns = getColumnCount();
        }
    }

    void changed(int row, int col) {
        fit(row, col);
        repaint();
    }

    public void setColumnWidth(int col, int width) {
        // fit first, so that the column exists. Row 0 adds no rows once the grid has any.
        fit(0, col);
        TableColumn column = getColumnModel().getColumn(col);
        column.setPreferredWidth(width);
        // The current width is set as well as the preferred width, so cell rectangles use the new
        // width at once.
        column.setWidth(width);
    }

    /** A merged cell's rectangle is the whole span's. */
    public Rectangle getCellRect(int row, int col, boolean includeSpacing) {
        // Field initializers have not run while JTable's own constructor executes, so spans can
        // still be null here.
        CellSpan s = spans == null ? null : spans.getSpanOver(row, col);
        if (s == null)
            return super.getCellRect(row, col, includeSpacing);
        // The rectangle is the union of the span's corner cells. For a span over rows 1..2 and
        // columns 1..3, it runs from the top-left of (1,1) to the bottom-right of (2,3).
        return super.getCellRect(s.getFirstRow(), s.getFirstColumn(), includeSpacing)
                .union(super.getCellRect(s.getLastRow(), s.getLastColumn(), includeSpacing));
    }

    public TableCellEditor getCellEditor(int row, int col) {
        // One shared text editor serves every cell, whatever the value's type.
        return editor;
    }

    /** A merged cell is edited at its top-left cell; typing a character replaces the text. */
    public boolean editCellAt(int row, int col, EventObject e) {
        // Any cell inside a span is redirected to the span's top-left cell, which holds the value
        // and style.
        CellSpan s = spans.getSpanOver(row, col);
        if (s != null) {
            row = s.getFirstRow();
            col = s.getFirstColumn();
        }
        if (!super.editCellAt(row, col, e))
            return false;
        // super.editCellAt has already filled in the old text. A printable key clears it, so the
        // typed character starts new content. Keys without a character, or with a control
        // character, keep the old text.
        if (e instanceof KeyEvent && ((KeyEvent) e).getKeyChar() != KeyEvent.CHAR_UNDEFINED
                && !Character.isISOControl(((KeyEvent) e).getKeyChar()))
            editor.area.setText("");
        return true;
    }

    /** The last row (or column) holding a value, a style or a span; -1 when there is none. */
    public int lastUsed(boolean rows) {
        // All three stores are scanned, because a cell can be styled or merged without having a
        // value. In both maps, Point.x is the row and Point.y the column.
        int last = -1;
        for (Point p : values.cells.keySet())
            last = Math.max(last, rows ? p.x : p.y);
        for (Point p : styles.styles.keySet())
            last = Math.max(last, rows ? p.x : p.y);
        for (CellSpan s : spans.spans)
            last = Math.max(last, rows ? s.getLastRow() : s.getLastColumn());
        return last;
    }

    /**
     * Inserts (delta > 0) or removes (delta < 0) rows or columns at index at. Values, styles and sizes
     * move with them; spans move, grow over an insert inside them and shrink over a removal.
     */
    public void shift(boolean rows, int at, int delta) {
        // A running edit is cancelled first, because its row and column would point at different
        // data after the shift.
        if (isEditing())
            getCellEditor().cancelCellEditing();
        // Both maps are replaced by rebuilt copies rather than changed in place.
        values.cells = shift(values.cells, rows, at, delta);
        styles.styles = shift(styles.styles, rows, at, delta);
        List<CellSpan> moved = new ArrayList<CellSpan>();
        for (CellSpan s : spans.spans) {
            // Example with a span over rows 3..5. Inserting 2 rows at 4 gives rows 3..7, so the
            // span grows. Removing 2 rows at 4 gives rows 3..3.
            int fr = s.getFirstRow(), fc = s.getFirstColumn(), lr = s.getLastRow(), lc = s.getLastColumn();
            if (rows) {
                fr = first(fr, at, delta);
                lr = last(lr, at, delta);
            } else {
                fc = first(fc, at, delta);
                lc = last(lc, at, delta);
            }
            // A span whose rows or columns were all removed ends with first > last and is dropped.
            // For example, rows 4..5 with 2 rows removed at 4 become rows 4..3.
            if (fr <= lr && fc <= lc)
                moved.add(new CellSpan(fr, fc, lr - fr + 1, lc - fc + 1));
        }
        spans.spans = moved;
        // The selection is read before any row events fire, because JTable adjusts its selection
        // model when rows are deleted.
        int first = getSelectionModel().getFirstSelectedRow(), last = getSelectionModel().getLastSelectedRow();
        if (rows) {
            // A removal is clipped to rows that exist. With 200 rows, removing 5 rows at 198 gives
            // count 2.
            int count = Math.min(-delta, values.rows - at);
            if (delta > 0) {
                values.rows += delta;
                values.fireTableRowsInserted(at, at + delta - 1);
            } else if (count > 0) {
                values.rows -= count;
                values.fireTableRowsDeleted(at, at + count - 1);
                // After a removal the grid is padded back to at least ROWS rows, so it never
                // shrinks below the starting size.
                fit(ROWS - 1, 0);
            }
            // Indices are clamped to the new last row, so a selection below the end of the table
            // lands on the final row.
            if (first >= 0) // the selection stays where it was
                setRowSelectionInterval(Math.min(first, getRowCount() - 1), Math.min(last, getRowCount() - 1));
        } else {
            // Columns hold no cell data, because values and styles were already shifted. Only the
            // list of current widths is edited here and then applied again.
            List<Integer> widths = new ArrayList<Integer>();
            for (int i = 0; i < getColumnCount(); i++)
                widths.add(getColumnModel().getColumn(i).getWidth());
            if (delta > 0) {
                // An insert past the last column puts its default widths at the end of the list.
                widths.addAll(Math.min(at, widths.size()), Collections.nCopies(delta, WIDTH));
            } else if (at < widths.size()) {
                // Removed widths are cut and as many default widths are appended, so the column
                // count never drops. For example, with 40 columns, removing 3 at 38 clears indices
                // 38..39 (end clamped to 40) and appends 2.
                int end = Math.min(at - delta, widths.size());
                widths.subList(at, end).clear();
                widths.addAll(Collections.nCopies(end - at, WIDTH));
            }
            // setColumnWidth calls fit, so indices past the current count create new columns.
            for (int i = 0; i < widths.size(); i++)
                setColumnWidth(i, widths.get(i));
        }
        repaint();
    }

    /**
     * Builds a new map. Entries inside a removed band are dropped, and entries at or after at move
     * by delta along x (rows) or y (columns). With delta -2 at 5, keys 5 and 6 are dropped and 7
     * moves to 5. With delta +2 at 5, key 5 moves to 7.
     */
    private static <V> Map<Point, V> shift(Map<Point, V> cells, boolean rows, int at, int delta) {
        Map<Point, V> moved = new HashMap<Point, V>();
        for (Map.Entry<Point, V> e : cells.entrySet()) {
            // The key is copied, so translating it leaves the source map's keys untouched.
            Point p = new Point(e.getKey());
            int k = rows ? p.x : p.y;
            if (delta < 0 && k >= at && k < at - delta)
                continue;
            if (k >= at)
                p.translate(rows ? delta : 0, rows ? 0 : delta);
            moved.put(p, e.getValue());
        }
        return moved;
    }

    /**
     * New start index. It is unchanged before at; otherwise it moves by delta but not below at, so
     * a span starting inside a removed band starts at the first surviving index.
     */
    private static int first(int k, int at, int delta) {
        return k < at ? k : Math.max(at, k + delta);
    }

    /**
     * New end index. It is unchanged before at. On an insert it moves by delta, so a span crossing
     * at grows. On a removal it moves back but not below at - 1, so an end inside the removed band
     * becomes the index just before it.
     */
    private static int last(int k, int at, int delta) {
        return k < at ? k : delta > 0 ? k + delta : Math.max(at - 1, k + delta);
    }

    /** Gridlines, then each cell (a span once, from its top-left cell), then borders and the selection. */
    protected void paintComponent(Graphics g) {
        Rectangle clip = g.getClipBounds();
        g.setColor(getBackground());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        // rowAtPoint and columnAtPoint return -1 outside the table. If the clip starts past the
        // last row or column, only the background is painted.
        int r0 = rowAtPoint(new Point(0, clip.y)), c0 = columnAtPoint(new Point(clip.x, 0));
        int r1 = rowAtPoint(new Point(0, clip.y + clip.height - 1)), c1 = columnAtPoint(new Point(clip.x + clip.width - 1, 0));
        if (r0 < 0 || c0 < 0)
            return;
        // A clip that ends past the table is clamped to the last row or column.
        r1 = r1 < 0 ? getRowCount() - 1 : r1;
        c1 = c1 < 0 ? getColumnCount() - 1 : c1;
        g.setColor(LINE);
        for (int r = r0; r <= r1; r++) {
            // super.getCellRect gives the plain cell, ignoring spans. Lines are drawn through
            // spans too, and a span's fill in pass 0 covers the lines inside it.
            Rectangle rc = super.getCellRect(r, c0, true);
            g.drawLine(clip.x, rc.y + rc.height - 1, clip.x + clip.width, rc.y + rc.height - 1);
        }
        for (int c = c0; c <= c1; c++) {
            Rectangle rc = super.getCellRect(r0, c, true);
            g.drawLine(rc.x + rc.width - 1, clip.y, rc.x + rc.width - 1, clip.y + clip.height);
        }
        // Pass 0 paints every fill and pass 1 every border. Borders reach one pixel left and above
        // their cell, so painting them after all fills keeps a neighbour's fill from covering
        // them.
        for (int pass = 0; pass < 2; pass++) {
            for (int r = r0; r <= r1; r++) {
                for (int c = c0; c <= c1; c++) {
                    CellSpan s = spans.getSpanOver(r, c);
                    // A span is painted once per pass. It is painted from its top-left cell, or,
                    // when that cell lies outside the clip, from its first cell inside the clip.
                    if (s != null && (r != Math.max(s.getFirstRow(), r0) || c != Math.max(s.getFirstColumn(), c0)))
                        continue;
                    int row = s == null ? r : s.getFirstRow(), col = s == null ? c : s.getFirstColumn();
                    Rectangle rc = getCellRect(row, col, true);
                    if (pass == 0) {
                        paintCell(g, rc, styles.getCellStyle(row, col), values.getValueAt(row, col));
                    } else {
                        // A merged cell's border is built from its edge cells' styles: top and
                        // left from the top-left cell, bottom from the bottom-left cell, and right
                        // from the top-right cell.
                        Border border = s == null ? styles.getCellStyle(r, c).getBorder() : new LinesBorder(
                                thickness(row, col, SwingConstants.TOP), thickness(row, col, SwingConstants.LEFT),
                                thickness(s.getLastRow(), col, SwingConstants.BOTTOM), thickness(row, s.getLastColumn(), SwingConstants.RIGHT));
                        if (border != null)
                            border.paintBorder(this, g, rc.x - 1, rc.y - 1, rc.width + 1, rc.height + 1);
                    }
                }
            }
        }
        SelectionModel sel = getSelectionModel();
        if (sel.getFirstSelectedRow() >= 0 && sel.getFirstSelectedColumn() >= 0) {
            // The union of the corner cells' rectangles widens the highlight to cover any span
            // that sits on a selection corner.
            Rectangle a = getCellRect(sel.getFirstSelectedRow(), sel.getFirstSelectedColumn(), true)
                    .union(getCellRect(sel.getLastSelectedRow(), sel.getLastSelectedColumn(), true));
            // Alpha 40 of 255 gives a translucent tint. The two nested rectangles then draw a
            // two-pixel frame.
            g.setColor(new Color(MARK.getRed(), MARK.getGreen(), MARK.getBlue(), 40));
            g.fillRect(a.x, a.y, a.width, a.height);
            g.setColor(MARK);
            g.drawRect(a.x, a.y, a.width - 1, a.height - 1);
            g.drawRect(a.x + 1, a.y + 1, a.width - 3, a.height - 3);
        }
    }

    private int thickness(int row, int col, int side) {
        Border b = styles.getCellStyle(row, col).getBorder();
        // A border that is not a LinesBorder counts as thickness 0 when a span's border is built.
        return b instanceof LinesBorder ? ((LinesBorder) b).getThickness(side) : 0;
    }

    private void paintCell(Graphics g, Rectangle rc, CellStyle style, Object value) {
        g.setColor(style.getBackgroundColor());
        // The fill stops one pixel short on the right and bottom, so the cell's own gridlines stay
        // visible.
        g.fillRect(rc.x, rc.y, rc.width - 1, rc.height - 1);
        if (value == null)
            return;
        Format format = style.getFormat();
        // Limit -1 keeps trailing empty strings, so "a\n" gives two lines and the blank line adds
        // to the block height.
        String[] lines = (format == null ? value.toString() : format.format(value)).split("\n", -1);
        // Text area insets are 2 px left, 3 right, 1 top and 2 bottom. The clipped child Graphics
        // keeps long text from spilling into neighbouring cells.
        int w = rc.width - 5, h = rc.height - 3;
        Graphics cg = g.create(rc.x + 2, rc.y + 1, w, h);
        cg.setFont(style.getFont());
        cg.setColor(style.getForegroundColor());
        FontMetrics fm = cg.getFontMetrics();
        int v = style.getVerticalAlignment(), a = style.getHorizontalAlignment(), height = lines.length * fm.getHeight();
        // Vertical offset of the whole block of lines. With h = 17 and a block height of 30,
        // centring gives (17 - 30) / 2 = -6, so overflow is cropped from top and bottom alike.
        int y = v == SwingConstants.TOP ? 0 : v == SwingConstants.BOTTOM ? h - height : (h - height) / 2;
        for (String line : lines) {
            int x = w - fm.stringWidth(line);
            // x is the free width. Right alignment uses all of it, centre uses half, left uses
            // none. drawString takes a baseline, so the ascent is added.
            cg.drawString(line, a == SwingConstants.RIGHT ? x : a == SwingConstants.CENTER ? x / 2 : 0, y + fm.getAscent());
            y += fm.getHeight();
        }
        cg.dispose();
    }

    static class Values extends AbstractTableModel {
        Map<Point, Object> cells = new HashMap<Point, Object>(); // key: x = row, y = column
        /**
         * Counts set by JGrid's fit and shift; they are not derived from the map.
         */
        int rows, columns;

        public int getRowCount() {
            return rows;
        }

        public int getColumnCount() {
            return columns;
        }

        public Object getValueAt(int row, int col) {
            // A cell missing from the map reads as null.
            return cells.get(new Point(row, col));
        }

        public boolean isCellEditable(int row, int col) {
            return true;
        }

        public void setValueAt(Object value, int row, int col) {
            // Null removes the entry, so cleared cells leave the map and no longer count in
            // lastUsed.
            if (value == null)
                cells.remove(new Point(row, col));
            else
                cells.put(new Point(row, col), value);
            fireTableCellUpdated(row, col);
        }
    }

    /** Edits in a text area, so that lines stay lines; Enter commits, Escape cancels. */
    static class TextEditor extends AbstractCellEditor implements TableCellEditor {
        final JTextArea area = new JTextArea();

        TextEditor() {
            area.setBorder(BorderFactory.createLineBorder(MARK));
            // Binding Enter in the area's own input map overrides the text area's line-break
            // action, so Enter commits the edit.
            area.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "commit");
            area.getActionMap().put("commit", new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    stopCellEditing();
                }
            });
        }

        public boolean isCellEditable(EventObject e) {
            // A mouse click starts an edit only on a double click. Key events and a null event
            // always start one.
            return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= 2;
        }

        public Object getCellEditorValue() {
            // Empty text commits null, and Values.setValueAt then removes the cell.
            return area.getText().length() == 0 ? null : area.getText();
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int col) {
            // The font follows the cell's style. The text starts from the raw value's toString,
            // not from its formatted form.
            area.setFont(((JGrid) table).styles.getCellStyle(row, col).getFont());
            area.setText(value == null ? "" : value.toString());
            return area;
        }
    }
}
