/*
 * A row selection model that reads the column side from the table's column model, so one object
 * answers for both axes of a rectangular selection. Anchor and first both return the minimum
 * index, and each getter returns -1 when nothing is selected on its axis.
 */
package com.rx.swing.spread.grid;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class DefaultSelectionModel extends DefaultListSelectionModel implements SelectionModel {
    private final JTable table;

    public DefaultSelectionModel(JTable table) {
        this.table = table;
        // Only one contiguous row range is allowed, so the minimum and maximum bound the whole row
        // selection.
        setSelectionMode(SINGLE_INTERVAL_SELECTION);
    }

    private ListSelectionModel columns() {
        return table.getColumnModel().getSelectionModel();
    }

    public int getAnchorRow() {
        return getMinSelectionIndex();
    }

    public int getAnchorColumn() {
        return columns().getMinSelectionIndex();
    }

    public int getFirstSelectedRow() {
        return getMinSelectionIndex();
    }

    public int getFirstSelectedColumn() {
        return columns().getMinSelectionIndex();
    }

    public int getLastSelectedRow() {
        return getMaxSelectionIndex();
    }

    public int getLastSelectedColumn() {
        return columns().getMaxSelectionIndex();
    }
}
