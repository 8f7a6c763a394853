/*
 * Lets a table cell whose value is itself a Component draw as that component; any other value is
 * drawn by one shared DefaultTableCellRenderer.
 */
package com.rx.qreport.designer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a cell whose value is a component with that component itself.
 */
public class JComponentCellRenderer implements TableCellRenderer {
    private DefaultTableCellRenderer label = new DefaultTableCellRenderer();

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof Component) {
            Component c = (Component) value;
            // Sets the value's own background in place, so the component keeps whichever color the
            // latest render chose.
            c.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            return c;
        }
        return label.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
