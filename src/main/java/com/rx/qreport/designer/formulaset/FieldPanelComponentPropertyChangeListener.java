/*
 * On every field panel edit, copies the measure field and the conditions from the dialog's field
 * panel into the piece focused in its formula panel, then refreshes that piece's text. When no
 * piece is focused, or the focused piece is not a measure piece, the edit is ignored.
 */
package com.rx.qreport.designer.formulaset;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Writes the edits made in the field panel into the focused measure piece of the formula.
 */
public class FieldPanelComponentPropertyChangeListener implements PropertyChangeListener {
    private PropertySet propertySet;

    public FieldPanelComponentPropertyChangeListener(PropertySet propertySet) {
        this.propertySet = propertySet;
    }

    public void propertyChange(PropertyChangeEvent e) {
        Component c = propertySet.getFormulaPanel().getOnFocusComponent();
        if (c instanceof MeasureText) {
            MeasureText mt = (MeasureText) c;
            FieldPanel fieldPanel = propertySet.getFieldPanel();
            mt.setMField(fieldPanel.getMField());
            mt.setDFields(fieldPanel.getDFields());
            mt.update();
        }
    }
}
