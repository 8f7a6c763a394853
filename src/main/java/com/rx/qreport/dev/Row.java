/*
 * A row is a list of cells with a height. clone clones each cell, so a cloned row can be edited
 * without changing the original's cell list.
 */
package com.rx.qreport.dev;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A report row: its cells (null entries allowed) and its height in twips.
 */
public class Row implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private ArrayList cells = new ArrayList();
    private short rowHeight = 255;

    public Row() {
    }

    public void addCell(Cell cell) {
        cells.add(cell);
    }

    public void add(Cell cell) {
        addCell(cell);
    }

    public void addCell(Cell cell, int index) {
        // An index at or past the end appends instead of throwing; ReportView.fillBodyArea relies
        // on this when it inserts range cells past the end of a short row.
        if (index >= cells.size()) {
            cells.add(cell);
        } else {
            cells.add(index, cell);
        }
    }

    public Cell getCell(int index) {
        // Out-of-range indexes give null, so a caller cannot tell a missing cell from a null
        // entry.
        if (index < 0 || index >= cells.size()) {
            return null;
        }
        return (Cell) cells.get(index);
    }

    public int getCellCount() {
        return cells.size();
    }

    public void remove(int index) {
        cells.remove(index);
    }

    public short getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(short rowHeight) {
        this.rowHeight = rowHeight;
    }

    /**
     * A new row with the same height and clones of the cells.
     */
    public Object clone() {
        Row row = new Row();
        row.rowHeight = rowHeight;
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = (Cell) cells.get(i);
            // Null entries stay null in the clone, so cell positions are kept.
            row.cells.add(cell == null ? null : cell.clone());
        }
        return row;
    }
}
