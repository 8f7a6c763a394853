package com.rx.qreport.designer;

import javax.swing.JComponent;
import javax.swing.table.DefaultTableModel;

/**
 * Category table model of PublishReport: only the check box column is editable.
 */
public class PublishReportTableModel extends DefaultTableModel {

    public PublishReportTableModel(Object[] columnNames, int rowCount) {
        super(columnNames, rowCount);
    }

    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    public Class getColumnClass(int column) {
        return column == 0 ? JComponent.class : String.class;
    }
}
