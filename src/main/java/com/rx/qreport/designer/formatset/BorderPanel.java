/*
 * Lets the user pick border thicknesses 0 to 9 for a cell selection and shows them on a small
 * preview square. Six combo boxes hold left, top, right, bottom, inner horizontal and inner
 * vertical thickness; the inner ones are shown only when the selection has at least two rows or
 * columns. setCellBorder fills the boxes from a border string and getCellBorder writes one back,
 * each box changing the preview by triggering a repaint.
 */
package com.rx.qreport.designer.formatset;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Border thickness chooser of FormatSet. The border travels as a string: left, top, right and
 * bottom thickness (one digit each), then the inner horizontal and inner vertical line (a digit,
 * or a space when the selection has a single row or column).
 */
public class BorderPanel extends JPanel {
    private static final String[] DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    private final int rows;

    private final int columns;

    private final JComboBox[] boxes = new JComboBox[6];

    private final JPanel preview = new JPanel() {
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            paintPreview(g);
        }
    };

    public BorderPanel(int rows, int columns) {
        super(new BorderLayout(5, 5));
        this.rows = rows;
        this.columns = columns;
        String[] names = {"L", "T", "R", "B", "H", "V"};
        JPanel choosers = new JPanel(new GridLayout(0, 2, 2, 2));
        ActionListener repaint = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                preview.repaint();
            }
        };
        for (int i = 0; i < boxes.length; i++) {
            // All six boxes are created even when hidden, so indexes 4 and 5 always exist for
            // setCellBorder, getCellBorder and the preview.
            boxes[i] = new JComboBox(DIGITS);
            boxes[i].addActionListener(repaint);
            // The inner horizontal line needs two rows and the inner vertical line two columns;
            // otherwise the box is left off the form.
            if ((i == 4 && rows < 2) || (i == 5 && columns < 2))
                continue;
            choosers.add(new JLabel(names[i]));
            choosers.add(boxes[i]);
        }
        preview.setBackground(Color.white);
        preview.setPreferredSize(new Dimension(80, 80));
        add(choosers, BorderLayout.WEST);
        add(preview, BorderLayout.CENTER);
    }

    public void setCellBorder(String border) {
        // Characters that are not digits, such as the space used for a missing inner line, leave
        // that box as it is; a shorter string leaves the later boxes unchanged.
        for (int i = 0; i < boxes.length && i < border.length(); i++) {
            char c = border.charAt(i);
            if (c >= '0' && c <= '9')
                boxes[i].setSelectedIndex(c - '0');
        }
    }

    public String getCellBorder() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 4; i++)
            sb.append(boxes[i].getSelectedIndex());
        // A single row or column writes a space instead of the hidden box, e.g. 1 row and 3
        // columns with all boxes at 1 give "1111 1".
        sb.append(rows > 1 ? String.valueOf(boxes[4].getSelectedIndex()) : " ");
        sb.append(columns > 1 ? String.valueOf(boxes[5].getSelectedIndex()) : " ");
        return sb.toString();
    }

    private void paintPreview(Graphics g) {
        // The square is inset 10 pixels on every side of the preview panel.
        int x = 10, y = 10, w = preview.getWidth() - 20, h = preview.getHeight() - 20;
        g.setColor(Color.black);
        line(g, boxes[0].getSelectedIndex(), x, y, x, y + h);
        line(g, boxes[1].getSelectedIndex(), x, y, x + w, y);
        line(g, boxes[2].getSelectedIndex(), x + w, y, x + w, y + h);
        line(g, boxes[3].getSelectedIndex(), x, y + h, x + w, y + h);
        if (rows > 1)
            line(g, boxes[4].getSelectedIndex(), x, y + h / 2, x + w, y + h / 2);
        if (columns > 1)
            line(g, boxes[5].getSelectedIndex(), x + w / 2, y, x + w / 2, y + h);
    }

    private void line(Graphics g, int thickness, int x1, int y1, int x2, int y2) {
        // A thickness of n is drawn as n one pixel lines shifted right for vertical edges or down
        // for horizontal ones; 0 draws nothing.
        for (int i = 0; i < thickness; i++) {
            if (x1 == x2)
                g.drawLine(x1 + i, y1, x2 + i, y2);
            else
                g.drawLine(x1, y1 + i, x2, y2 + i);
        }
    }
}
