/*
 * Keeps merged-cell spans in a list and finds the span covering a cell by a linear scan. Spans are
 * kept disjoint because adding one first removes every stored span it overlaps. When a grid is
 * attached through the grid field, adding a span makes the grid grow to the span's bottom-right
 * cell and repaint, and removing a stored span repaints.
 */
package com.rx.swing.spread.grid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A set of spans that never overlap: adding one drops those it meets. */
public class DefaultSpanModel implements SpanModel {
    List<CellSpan> spans = new ArrayList<CellSpan>();
    JGrid grid;

    public boolean isCellSpan(int row, int col) {
        return getSpanOver(row, col) != null;
    }

    public CellSpan getSpanOver(int row, int col) {
        for (CellSpan span : spans)
            if (span.getFirstRow() <= row && row <= span.getLastRow()
                    && span.getFirstColumn() <= col && col <= span.getLastColumn())
                return span;
        return null;
    }

    public Iterator getSpanIterator() {
        return spans.iterator();
    }

    public void addSpan(CellSpan span) {
        if (spans.contains(span))
            return;
        for (Iterator<CellSpan> i = spans.iterator(); i.hasNext();) {
            CellSpan s = i.next();
            // Two spans overlap when both their row ranges and their column ranges intersect. For
            // example, rows 2..4 and rows 4..6 share row 4, so if their columns also meet, the old
            // span is dropped.
            if (s.getFirstRow() <= span.getLastRow() && span.getFirstRow() <= s.getLastRow()
                    && s.getFirstColumn() <= span.getLastColumn() && span.getFirstColumn() <= s.getLastColumn())
                i.remove();
        }
        spans.add(span);
        // Fitting to the last row and column is enough to make the whole span lie inside the grid.
        if (grid != null)
            grid.changed(span.getLastRow(), span.getLastColumn());
    }

    public void removeSpan(CellSpan span) {
        if (spans.remove(span) && grid != null)
            grid.repaint();
    }
}
