/*
 * Stands in for com.borland.jbcl.control.FontChooserPanel of Borland's JBCL library (not served by
 * any registry): an embedded chooser of font family, style and size.
 */
package com.borland.jbcl.control;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FontChooserPanel extends JPanel {
    private static final String[] STYLES = {"Plain", "Bold", "Italic", "Bold Italic"};

    private Font value = new Font("Dialog", Font.PLAIN, 12);
    private final JComboBox family = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    private final JComboBox style = new JComboBox(STYLES);
    private final JSpinner size = new JSpinner(new SpinnerNumberModel(12, 1, 200, 1));
    private boolean loading;

    public FontChooserPanel() {
        super(new GridLayout(3, 1, 0, 4));
        family.setEditable(true);
        add(family);
        add(style);
        add(size);
        ActionListener a = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changed();
            }
        };
        family.addActionListener(a);
        style.addActionListener(a);
        size.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                changed();
            }
        });
        display(value);
    }

    public void setFont(Font font) {
        super.setFont(font);
        if (family != null) {
            family.setFont(font);
            style.setFont(font);
            size.setFont(font);
        }
    }

    /** Shows the given font; it is returned unchanged until the user edits the panel. */
    public void setFontValue(Font font) {
        if (font == null)
            return;
        value = font;
        display(font);
    }

    public Font getFontValue() {
        return value;
    }

    private void display(Font font) {
        loading = true;
        family.setSelectedItem(font.getFontName());
        style.setSelectedIndex(font.getStyle() & (Font.BOLD | Font.ITALIC));
        size.setValue(Integer.valueOf(font.getSize()));
        loading = false;
    }

    private void changed() {
        if (loading)
            return;
        Object name = family.getSelectedItem();
        value = new Font(name == null ? value.getFontName() : name.toString(), style.getSelectedIndex(),
                ((Number) size.getValue()).intValue());
    }
}
