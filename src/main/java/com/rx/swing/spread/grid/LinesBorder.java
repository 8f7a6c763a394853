package com.rx.swing.spread.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;

/**
 * One line per side. A thickness is the Excel border code (0 none, 1 thin, 2 medium ...); it is kept
 * as given and painted as a line of that many pixels, at most 3.
 */
public class LinesBorder extends AbstractBorder {
    private final int[] thickness;

    public LinesBorder(int top, int left, int bottom, int right) {
        thickness = new int[] {0, top, left, bottom, right};
    }

    /** side: SwingConstants.TOP, LEFT, BOTTOM or RIGHT. */
    public int getThickness(int side) {
        return side >= SwingConstants.TOP && side <= SwingConstants.RIGHT ? thickness[side] : 0;
    }

    private int pixels(int side) {
        return Math.max(0, Math.min(3, thickness[side]));
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(pixels(SwingConstants.TOP), pixels(SwingConstants.LEFT), pixels(SwingConstants.BOTTOM), pixels(SwingConstants.RIGHT));
        return insets;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Insets i = getBorderInsets(c);
        g.setColor(Color.black);
        g.fillRect(x, y, width, i.top);
        g.fillRect(x, y, i.left, height);
        g.fillRect(x, y + height - i.bottom, width, i.bottom);
        g.fillRect(x + width - i.right, y, i.right, height);
    }

    public boolean equals(Object o) {
        return o instanceof LinesBorder && Arrays.equals(thickness, ((LinesBorder) o).thickness);
    }

    public int hashCode() {
        return Arrays.hashCode(thickness);
    }
}
