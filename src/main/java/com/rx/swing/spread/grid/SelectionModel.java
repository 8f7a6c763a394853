package com.rx.swing.spread.grid;

import javax.swing.ListSelectionModel;

/**
 * The grid's selection: one rectangle of cells. As a ListSelectionModel it holds the rows; the
 * columns come from the grid's column model. The anchor is the rectangle's top-left cell. Every
 * getter returns -1 when nothing is selected.
 */
public interface SelectionModel extends ListSelectionModel {
    int getAnchorRow();

    int getAnchorColumn();

    int getFirstSelectedRow();

    int getFirstSelectedColumn();

    int getLastSelectedRow();

    int getLastSelectedColumn();
}
