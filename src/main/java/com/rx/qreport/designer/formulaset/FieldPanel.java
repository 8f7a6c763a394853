/*
 * Builds a Swing editor for one measure piece. It has an editable combo for the measure field, a
 * "+" button that adds a condition row, and one row per condition made of a field combo, an
 * operator combo and a values text box. Only updateMTSetup builds the widgets, so callers run it
 * after setMField, setDFields and setMFields. The row editors write straight into the String
 * arrays held in dFields and then call changed, which notifies each registered listener. The
 * loading flag keeps the events fired while the widgets are being filled in from reaching those
 * listeners.
 */
package com.rx.qreport.designer.formulaset;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Editor of the focused measure piece: the measure field and its conditions {field, operator,
 * values}. Every edit is reported to the registered listeners.
 */
public class FieldPanel extends JPanel {
    /**
     * The empty first entry stands for a condition with no operator yet, and new rows start on it.
     */
    private static final String[] OPERATORS = {"", "=", ">=", "<=", ">", "<"};

    private String mField = "";

    /**
     * Conditions as String[3] {field, operator, values}; the row editors hold these same arrays
     * and change them in place.
     */
    private ArrayList dFields = new ArrayList();

    /**
     * The choices offered in the measure and field combos, kept by reference as passed to
     * setMFields.
     */
    private ArrayList mFields = new ArrayList();

    private ArrayList listeners = new ArrayList();

    /**
     * True only while updateMTSetup fills the widgets, so the events from their setSelectedItem
     * calls do not count as user edits.
     */
    private boolean loading;

    public FieldPanel() {
        setLayout(new BorderLayout());
    }

    public void addComponentPropertyChangeListener(FieldPanelComponentPropertyChangeListener l) {
        listeners.add(l);
    }

    public void setMField(String mField) {
        this.mField = mField == null ? "" : mField;
    }

    public String getMField() {
        return mField;
    }

    public void setDFields(ArrayList dFields) {
        // Copies the list, so later edits here do not reach the caller's list or arrays;
        // getDFields copies again on the way out.
        this.dFields = MeasureText.copyFields(dFields);
    }

    public ArrayList getDFields() {
        return MeasureText.copyFields(dFields);
    }

    public void addDField(String field) {
        // Changes only the data; the rows on screen stay as they were until updateMTSetup runs.
        dFields.add(new String[] {field, "", ""});
    }

    public void setMFields(ArrayList mFields) {
        this.mFields = mFields;
    }

    /** Rebuilds the editor from the measure field, its conditions and the field choices. */
    public void updateMTSetup() {
        loading = true;
        // Drops the old widgets so each rebuild starts empty; the arrays they edited stay in
        // dFields.
        removeAll();
        final JComboBox measure = new JComboBox(mFields.toArray());
        // Editable so that a field name not among mFields can be typed in or kept.
        measure.setEditable(true);
        measure.setSelectedItem(mField);
        measure.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object item = measure.getSelectedItem();
                mField = item == null ? "" : item.toString();
                changed();
            }
        });
        JPanel top = new JPanel(new BorderLayout());
        top.add(measure, BorderLayout.CENTER);
        JButton add = new JButton("+");
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dFields.add(new String[] {"", "", ""});
                // Rebuilds so the new empty row appears. changed runs after the rebuild, once
                // loading is false again, so the listeners hear about the new row.
                updateMTSetup();
                changed();
            }
        });
        top.add(add, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        // Zero rows with three columns lets GridLayout add one row per condition.
        JPanel rows = new JPanel(new GridLayout(0, 3, 2, 2));
        for (int i = 0; i < dFields.size(); i++) {
            final String[] d = (String[]) dFields.get(i);
            final JComboBox field = new JComboBox(mFields.toArray());
            field.setEditable(true);
            field.setSelectedItem(d[0] == null ? "" : d[0]);
            field.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Object item = field.getSelectedItem();
                    d[0] = item == null ? "" : item.toString();
                    changed();
                }
            });
            final JComboBox operator = new JComboBox(OPERATORS);
            operator.setSelectedItem(d[1] == null ? "" : d[1]);
            operator.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    d[1] = (String) operator.getSelectedItem();
                    changed();
                }
            });
            // The initial text is set before the listener is attached, so filling the box fires no
            // edit.
            final JTextField values = new JTextField(d[2] == null ? "" : d[2]);
            values.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    d[2] = values.getText();
                    changed();
                }

                public void removeUpdate(DocumentEvent e) {
                    insertUpdate(e);
                }

                // Plain text documents fire this only for attribute changes, which do not alter
                // the text.
                public void changedUpdate(DocumentEvent e) {
                }
            });
            rows.add(field);
            rows.add(operator);
            rows.add(values);
        }
        JPanel holder = new JPanel(new BorderLayout());
        // Placing the rows at NORTH keeps them at their preferred height instead of stretching
        // them over the scroll pane.
        holder.add(rows, BorderLayout.NORTH);
        add(new JScrollPane(holder), BorderLayout.CENTER);
        loading = false;
        revalidate();
        repaint();
    }

    private void changed() {
        if (loading)
            return;
        // The event carries no old or new values; listeners read the current state from this
        // panel.
        PropertyChangeEvent e = new PropertyChangeEvent(this, "field", null, null);
        for (int i = 0; i < listeners.size(); i++)
            ((FieldPanelComponentPropertyChangeListener) listeners.get(i)).propertyChange(e);
    }
}
