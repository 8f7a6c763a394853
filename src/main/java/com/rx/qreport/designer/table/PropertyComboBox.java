package com.rx.qreport.designer.table;

import javax.swing.JComboBox;

/**
 * Field kind chooser shown in the body area field tables.
 */
public class PropertyComboBox extends JComboBox {

    public PropertyComboBox(String[] items) {
        super(items);
    }
}
