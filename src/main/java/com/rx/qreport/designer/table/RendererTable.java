package com.rx.qreport.designer.table;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table that picks renderer and editor by the class of each cell value, so that cells holding
 * components are drawn and edited by the ones registered for JComponent.
 */
public class RendererTable extends JTable {

    public RendererTable(TableModel model) {
        super(model);
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        Object value = getValueAt(row, column);
        if (value != null) {
            return getDefaultRenderer(value.getClass());
        }
        return super.getCellRenderer(row, column);
    }

    public TableCellEditor getCellEditor(int row, int column) {
        Object value = getValueAt(row, column);
        if (value != null) {
            return getDefaultEditor(value.getClass());
        }
        return super.getCellEditor(row, column);
    }
}
