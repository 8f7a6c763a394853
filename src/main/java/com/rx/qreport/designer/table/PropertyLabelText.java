/*
 * Pairs a check box and a text field in one panel, set once from the constructor values and read
 * back through getSelected and getText.
 */
package com.rx.qreport.designer.table;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Subtotal switch with its label text, shown in the body area field tables.
 */
public class PropertyLabelText extends JPanel {
    JCheckBox checkBox = new JCheckBox();
    JTextField textField = new JTextField();

    public PropertyLabelText(boolean selected, String text) {
        super(new BorderLayout());
        checkBox.setSelected(selected);
        // Not opaque, so the panel's background shows around the box.
        checkBox.setOpaque(false);
        textField.setText(text);
        add(checkBox, BorderLayout.WEST);
        add(textField, BorderLayout.CENTER);
    }

    public boolean getSelected() {
        return checkBox.isSelected();
    }

    public String getText() {
        return textField.getText();
    }
}
