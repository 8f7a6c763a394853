/*
 * Declares the get and set pairs for a cell's look: format, border, background and foreground
 * colours, font, and horizontal and vertical alignment. DefaultCellStyle implements it with plain
 * fields.
 */
package com.rx.swing.spread.grid;

import java.awt.Color;
import java.awt.Font;
import java.text.Format;

import javax.swing.border.Border;

/** How a cell is shown. Alignments are SwingConstants values. */
public interface CellStyle {
    Format getFormat();

    void setFormat(Format format);

    Border getBorder();

    void setBorder(Border border);

    Color getBackgroundColor();

    void setBackgroundColor(Color color);

    Color getForegroundColor();

    void setForegroundColor(Color color);

    Font getFont();

    void setFont(Font font);

    int getHorizontalAlignment();

    void setHorizontalAlignment(int alignment);

    int getVerticalAlignment();

    void setVerticalAlignment(int alignment);
}
