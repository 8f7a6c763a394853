/*
 * Stores per-cell styles in a map keyed by Point(row, column), so an unstyled cell takes no entry
 * and reads back as the shared default. Setting null or a style equal to the default removes the
 * entry. Every set tells an attached grid to grow to that cell and repaint.
 */
package com.rx.swing.spread.grid;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

/** Styles kept per cell; a cell set back to the default style is dropped. */
public class DefaultStyleModel implements StyleModel {
    static final CellStyle DEFAULT = new DefaultCellStyle();
    Map<Point, CellStyle> styles = new HashMap<Point, CellStyle>();
    JGrid grid;

    public CellStyle getCellStyle(int row, int col) {
        CellStyle style = styles.get(new Point(row, col));
        return style == null ? DEFAULT : style;
    }

    public void setCellStyle(CellStyle style, int row, int col) {
        if (style == null || DEFAULT.equals(style))
            styles.remove(new Point(row, col));
        else
            styles.put(new Point(row, col), style);
        if (grid != null)
            grid.changed(row, col);
    }
}
