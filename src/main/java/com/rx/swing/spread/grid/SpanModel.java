package com.rx.swing.spread.grid;

import java.util.Iterator;

public interface SpanModel {
    /** True when the cell lies inside a span (its top-left cell included). */
    boolean isCellSpan(int row, int col);

    /** The span covering the cell, or null. */
    CellSpan getSpanOver(int row, int col);

    /** Every span once; the elements are CellSpans. */
    Iterator getSpanIterator();
}
