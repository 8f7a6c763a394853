/*
 * Stores a cell's display properties in plain fields. The defaults are no format, a LinesBorder
 * built with four zeros, black 12-point plain Dialog text on white, left-aligned and vertically
 * centred. The copy constructor reads each property through the CellStyle getters, taking over the
 * same Format, Border and Font objects rather than copies. Two styles are equal when all seven
 * properties are equal.
 */
package com.rx.swing.spread.grid;

import java.awt.Color;
import java.awt.Font;
import java.text.Format;
import java.util.Arrays;

import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class DefaultCellStyle implements CellStyle {
    private Format format;
    private Border border = new LinesBorder(0, 0, 0, 0);
    private Color background = Color.white;
    private Color foreground = Color.black;
    private Font font = new Font(Font.DIALOG, Font.PLAIN, 12);
    private int horizontal = SwingConstants.LEFT;
    private int vertical = SwingConstants.CENTER;

    /**
     * Package-private, so outside code starts from an existing style through the copy constructor.
     */
    DefaultCellStyle() {
    }

    /** A copy of the source's properties. */
    public DefaultCellStyle(CellStyle source) {
        format = source.getFormat();
        border = source.getBorder();
        background = source.getBackgroundColor();
        foreground = source.getForegroundColor();
        font = source.getFont();
        horizontal = source.getHorizontalAlignment();
        vertical = source.getVerticalAlignment();
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public Color getBackgroundColor() {
        return background;
    }

    public void setBackgroundColor(Color color) {
        background = color;
    }

    public Color getForegroundColor() {
        return foreground;
    }

    public void setForegroundColor(Color color) {
        foreground = color;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public int getHorizontalAlignment() {
        return horizontal;
    }

    public void setHorizontalAlignment(int alignment) {
        horizontal = alignment;
    }

    public int getVerticalAlignment() {
        return vertical;
    }

    public void setVerticalAlignment(int alignment) {
        vertical = alignment;
    }

    /**
     * This array decides what equals and hashCode compare; a property left out of it would let
     * styles differing only in that property count as equal. The alignments are boxed to Integer.
     */
    private Object[] values() {
        return new Object[] {format, border, background, foreground, font, horizontal, vertical};
    }

    public boolean equals(Object o) {
        return o instanceof DefaultCellStyle && Arrays.equals(values(), ((DefaultCellStyle) o).values());
    }

    public int hashCode() {
        return Arrays.hashCode(values());
    }
}
