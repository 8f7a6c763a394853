package com.rx.qreport.designer.table;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model for read-only lists; the dialogs edit the rows through their own fields.
 */
public class CustomTableModel extends DefaultTableModel {

    public CustomTableModel(Object[] columnNames, int rowCount) {
        super(columnNames, rowCount);
    }

    public CustomTableModel(Vector data, Vector columnNames) {
        super(data, columnNames);
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
