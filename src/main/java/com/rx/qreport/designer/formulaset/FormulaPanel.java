/*
 * Holds formula pieces as child components in a left-to-right flow and keeps a cursor index, the
 * gap from 0 to the piece count where add inserts next. A mouse press on a piece selects it: the
 * piece is focused, the cursor goes after it, and the selection listeners are told. A press on the
 * empty panel moves the cursor to the end. Removing a bracket, comma or opener also removes its
 * matching group, and getFormula joins the formula texts of the pieces in order.
 */
package com.rx.qreport.designer.formulaset;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Row of formula pieces (MeasureText, NumberText, InputText) with an insertion cursor. A click on
 * a piece focuses it and puts the cursor after it.
 */
public class FormulaPanel extends JPanel {
    /**
     * 0 means before the first piece; getComponentCount() means after the last.
     */
    private int cursorIndex = 0;

    /**
     * The focused piece, or null when there is none and after a removal.
     */
    private Component focused;

    private ArrayList listeners = new ArrayList();

    /**
     * Attached to each piece by add, so only pieces inserted through add respond to clicks.
     */
    private MouseAdapter pieceListener = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
            select((Component) e.getSource());
        }
    };

    public FormulaPanel() {
        super(new FlowLayout(FlowLayout.LEFT, 2, 4));
        setBackground(Color.white);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                setCursorIndex(getComponentCount());
            }
        });
    }

    public void addComponentSelectionListener(FormulaPanelComponentSelectionListener l) {
        listeners.add(l);
    }

    /** Inserts the piece at the cursor and moves the cursor after it. */
    public Component add(Component c) {
        // Clamps a stale cursor: with the cursor at 7 and 4 pieces, the piece is inserted at 4,
        // the end.
        int index = Math.max(0, Math.min(cursorIndex, getComponentCount()));
        super.add(c, index);
        c.addMouseListener(pieceListener);
        cursorIndex = index + 1;
        revalidate();
        repaint();
        return c;
    }

    public void setCursorIndex(int cursorIndex) {
        this.cursorIndex = Math.max(0, Math.min(cursorIndex, getComponentCount()));
        repaint();
    }

    public int getCursorIndex() {
        return cursorIndex;
    }

    /**
     * Unlike select, this changes only the focus and borders: the cursor stays put and no listener
     * is told. With several pieces of the same name the first one wins, and a name with no match
     * keeps the current focus.
     */
    public void setOnFocusComponentName(String name) {
        for (int i = 0; i < getComponentCount(); i++) {
            if (getComponent(i).getName() != null && getComponent(i).getName().equals(name)) {
                setFocused(getComponent(i));
                return;
            }
        }
    }

    public String getOnFocusComponentName() {
        // Gives "" when nothing is focused, otherwise the focused piece's own name, which may be
        // null.
        return focused == null ? "" : focused.getName();
    }

    public Component getOnFocusComponent() {
        return focused;
    }

    /** Focuses a piece, moves the cursor after it and tells the listeners. */
    public void select(Component c) {
        setFocused(c);
        // For a piece that is not in this panel, indexOf gives -1, so the cursor goes to 0.
        cursorIndex = indexOf(c) + 1;
        repaint();
        for (int i = 0; i < listeners.size(); i++)
            ((FormulaPanelComponentSelectionListener) listeners.get(i)).componentSelected(c);
    }

    /** Removes the focused piece; a bracket, comma or function opener takes its whole group along. */
    public void removeOnFocusComponent() {
        if (focused == null || indexOf(focused) < 0)
            return;
        ArrayList group = new ArrayList();
        int index = indexOf(focused);
        String text = focused instanceof InputText ? ((InputText) focused).getText() : "";
        int open = -1;
        // A piece ending in "(" is an opener and starts the group itself.
        if (text.endsWith("(")) {
            open = index;
        } else if (text.equals(",") || text.equals(")")) {
            int depth = 0;
            // Walks left counting each ")" it passes; the opener met at depth 0 is the one that
            // encloses the focused comma or ")". depth-- compares before it decrements, so an
            // opener met at depth 1 closes one inner pair and the scan goes on.
            for (int i = index - 1; i >= 0 && open < 0; i--) {
                String t = pieceText(i);
                if (t.equals(")"))
                    depth++;
                else if (t.endsWith("(") && depth-- == 0)
                    open = i;
            }
        }
        if (open >= 0) {
            group.add(getComponent(open));
            int depth = 0;
            // Starting from the opener, collects the commas at its own level and the matching ")".
            // Inner openers raise the depth, so their commas and brackets are skipped, and the
            // pieces between are kept. With [sum(, a, ",", b, )] and the comma focused, sum(, the
            // comma and ) are removed, leaving [a, b].
            for (int i = open + 1; i < getComponentCount(); i++) {
                String t = pieceText(i);
                if (t.endsWith("(")) {
                    depth++;
                } else if (t.equals(",") && depth == 0) {
                    group.add(getComponent(i));
                } else if (t.equals(")")) {
                    if (depth-- == 0) {
                        group.add(getComponent(i));
                        break;
                    }
                }
            }
        }
        // A plain piece, or a bracket with no match, is removed alone.
        if (!group.contains(focused))
            group.add(focused);
        // The group runs left to right and indexOf is recomputed after each removal, so every
        // removed piece left of the cursor moves it back by one. In the example above with the
        // cursor at 5: sum( at 0 gives 4, the comma now at 1 gives 3, and ) now at 2 gives 2, the
        // gap after b.
        for (int i = 0; i < group.size(); i++) {
            Component c = (Component) group.get(i);
            if (indexOf(c) < cursorIndex)
                cursorIndex--;
            remove(c);
        }
        focused = null;
        revalidate();
        repaint();
    }

    /** The formula text made of all pieces in order. */
    public String getFormula() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < getComponentCount(); i++) {
            Component c = getComponent(i);
            if (c instanceof MeasureText)
                sb.append(((MeasureText) c).getFormula());
            else if (c instanceof NumberText)
                sb.append(((NumberText) c).getFormula());
            else if (c instanceof InputText)
                sb.append(((InputText) c).getFormula());
        }
        return sb.toString();
    }

    public void paint(Graphics g) {
        // The caret is drawn after the children so it lies on top. It sits just right of the piece
        // before the cursor, just left of the first piece when the cursor is 0, or at x = 2 in an
        // empty panel. Its y range from 4 to 24 is fixed and does not follow the piece height.
        super.paint(g);
        int x = 2;
        if (cursorIndex > 0 && cursorIndex <= getComponentCount()) {
            Component c = getComponent(cursorIndex - 1);
            x = c.getX() + c.getWidth() + 1;
        } else if (getComponentCount() > 0) {
            x = getComponent(0).getX() - 1;
        }
        g.setColor(Color.blue);
        g.drawLine(x, 4, x, 24);
    }

    private void setFocused(Component c) {
        // Only measure pieces change their border; other pieces take focus with no visible mark.
        if (focused instanceof MeasureText)
            ((MeasureText) focused).setNormalBorder();
        focused = c;
        if (c instanceof MeasureText)
            ((MeasureText) c).setFocusBorder();
    }

    private String pieceText(int i) {
        Component c = getComponent(i);
        // Only InputText pieces carry bracket text; any other piece reads as "", so it never
        // counts as a bracket or comma.
        return c instanceof InputText ? ((InputText) c).getText() : "";
    }

    /**
     * Matches by identity and returns -1 when c is not a child.
     */
    private int indexOf(Component c) {
        for (int i = 0; i < getComponentCount(); i++) {
            if (getComponent(i) == c)
                return i;
        }
        return -1;
    }
}
