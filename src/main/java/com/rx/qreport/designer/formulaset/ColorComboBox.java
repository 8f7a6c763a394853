/*
 * Fills a combo box with thirteen named colour entries and draws each row with a small swatch
 * beside its name. Selection works by name or by ARGB value. An ARGB value that matches no entry
 * is appended as a new entry named by its hex digits and then selected, so the list can grow past
 * thirteen. The getters read the name or the Color of the selected entry, and setEditable turns
 * enabling on and off rather than text entry.
 */
package com.rx.qreport.designer.formulaset;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Colour chooser with the thirteen named colours; a colour outside them is kept as an extra entry.
 */
public class ColorComboBox extends JComboBox {
    public static final String Color_BLACK = "Black";
    public static final String Color_BLUE = "Blue";
    public static final String Color_CYAN = "Cyan";
    public static final String Color_DarkGray = "Dark Gray";
    public static final String Color_GRAY = "Gray";
    public static final String Color_GREEN = "Green";
    public static final String Color_LightGray = "Light Gray";
    public static final String Color_MAGENTA = "Magenta";
    public static final String Color_ORANGE = "Orange";
    public static final String Color_PINK = "Pink";
    public static final String Color_RED = "Red";
    public static final String Color_White = "White";
    public static final String Color_YELLOW = "Yellow";

    /**
     * Parallel to COLORS: index i of each array forms one entry, so both arrays must keep the same
     * length and order.
     */
    private static final String[] NAMES = {Color_BLACK, Color_BLUE, Color_CYAN, Color_DarkGray, Color_GRAY, Color_GREEN,
            Color_LightGray, Color_MAGENTA, Color_ORANGE, Color_PINK, Color_RED, Color_White, Color_YELLOW};

    private static final Color[] COLORS = {Color.BLACK, Color.BLUE, Color.CYAN, Color.DARK_GRAY, Color.GRAY, Color.GREEN,
            Color.LIGHT_GRAY, Color.MAGENTA, Color.ORANGE, Color.PINK, Color.RED, Color.WHITE, Color.YELLOW};

    /** One entry of the list: a name and its colour. */
    static class Entry {
        final String name;
        final Color color;

        Entry(String name, Color color) {
            this.name = name;
            this.color = color;
        }

        /**
         * The default renderer shows this name as the row text, and getSelectedColor returns it.
         */
        public String toString() {
            return name;
        }
    }

    public ColorComboBox() {
        // Adding the first item to an empty model selects it, so the box starts on Black and the
        // getters have an entry to read.
        for (int i = 0; i < NAMES.length; i++)
            addItem(new Entry(NAMES[i], COLORS[i]));
        setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Only Entry values get a swatch; any other value, such as null, is shown as plain
                // text with no icon.
                final Color color = value instanceof Entry ? ((Entry) value).color : null;
                label.setIcon(color == null ? null : new Icon() {
                    public void paintIcon(Component c, java.awt.Graphics g, int x, int y) {
                        g.setColor(color);
                        // The fill covers 12 by 12 pixels and the outline drawn over it spans 13
                        // by 13, so the icon size of 14 by 13 leaves room for the outline plus a
                        // one-pixel gap before the text.
                        g.fillRect(x, y, 12, 12);
                        g.setColor(Color.black);
                        g.drawRect(x, y, 12, 12);
                    }

                    public int getIconWidth() {
                        return 14;
                    }

                    public int getIconHeight() {
                        return 13;
                    }
                });
                return label;
            }
        });
    }

    public void setSelectedColor(String name) {
        // Matches names exactly and case-sensitively and selects the first hit; a name that
        // matches nothing leaves the selection as it was.
        for (int i = 0; i < getItemCount(); i++) {
            if (((Entry) getItemAt(i)).name.equals(name)) {
                setSelectedIndex(i);
                return;
            }
        }
    }

    /** Selects the entry of this ARGB colour, adding it when it is none of the named ones. */
    public void setSelectedColor(int argb) {
        for (int i = 0; i < getItemCount(); i++) {
            // getRGB includes alpha, so a value matches a named entry only when it is fully opaque
            // with the same RGB: 0xFF0000FF matches Blue, while 0x800000FF does not.
            if (((Entry) getItemAt(i)).color.getRGB() == argb) {
                setSelectedIndex(i);
                return;
            }
        }
        Color color = new Color(argb, true);
        // The name keeps only the low 24 bits in hex, but the Color keeps the alpha: 0x80FF8000
        // becomes an entry "#ff8000" whose colour is about half transparent. A later call with the
        // same value finds this entry in the loop above instead of adding another.
        addItem(new Entry("#" + Integer.toHexString(argb & 0xffffff), color));
        setSelectedIndex(getItemCount() - 1);
    }

    public String getSelectedColor() {
        // Every item is an Entry, so the cast holds; the result may be a "#" hex name added by
        // setSelectedColor(int).
        return ((Entry) getSelectedItem()).name;
    }

    public Color getColorValue() {
        return ((Entry) getSelectedItem()).color;
    }

    /** Used as enable/disable; the box itself never takes typed text. */
    public void setEditable(boolean b) {
        setEnabled(b);
    }
}
