package com.rx.qreport.designer;

import javax.swing.table.DefaultTableModel;

/**
 * Field table model of BodyAreaSet: the field name is fixed, the component cells are editable.
 */
public class EditableTableModel extends DefaultTableModel {

    public EditableTableModel(Object[] columnNames, int rowCount) {
        super(columnNames, rowCount);
    }

    public boolean isCellEditable(int row, int column) {
        return column != 0;
    }
}
