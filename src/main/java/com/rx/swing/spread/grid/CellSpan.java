/*
 * Describes a rectangular merged block by its top-left cell and its size, deriving the last row
 * and column from these. equals and hashCode use all four numbers, so equal spans match as set or
 * map keys.
 */
package com.rx.swing.spread.grid;

/** A block of cells shown as one; equal when the four numbers are. */
public class CellSpan {
    private final int firstRow, firstColumn, rowCount, columnCount;

    public CellSpan(int firstRow, int firstColumn, int rowCount, int columnCount) {
        this.firstRow = firstRow;
        this.firstColumn = firstColumn;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
    }

    public int getFirstRow() {
        return firstRow;
    }

    public int getFirstColumn() {
        return firstColumn;
    }

    /**
     * For example, first row 2 with rowCount 3 gives last row 2 + 3 - 1 = 4.
     */
    public int getLastRow() {
        return firstRow + rowCount - 1;
    }

    public int getLastColumn() {
        return firstColumn + columnCount - 1;
    }

    public boolean equals(Object o) {
        if (!(o instanceof CellSpan))
            return false;
        CellSpan s = (CellSpan) o;
        return s.firstRow == firstRow && s.firstColumn == firstColumn && s.rowCount == rowCount && s.columnCount == columnCount;
    }

    public int hashCode() {
        return ((firstRow * 31 + firstColumn) * 31 + rowCount) * 31 + columnCount;
    }
}
