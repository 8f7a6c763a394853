/*
 * Stands in for com.borland.jbcl.control.FontChooser of Borland's JBCL library (not served by any
 * registry): a bean that shows a modal font dialog and keeps the chosen font.
 */
package com.borland.jbcl.control;

import java.awt.Font;

import javax.swing.JOptionPane;

public class FontChooser {
    private Font value = new Font("Dialog", Font.PLAIN, 12);

    public void setValue(Font font) {
        if (font != null)
            value = font;
    }

    public Font getValue() {
        return value;
    }

    /** Opens the modal dialog; OK keeps the chosen font, Cancel the old one. */
    public boolean show() {
        FontChooserPanel panel = new FontChooserPanel();
        panel.setFontValue(value);
        int option = JOptionPane.showConfirmDialog(null, panel, "Font", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (option != JOptionPane.OK_OPTION)
            return false;
        value = panel.getFontValue();
        return true;
    }
}
