/*
 * Reacts to a piece being selected in the formula panel by storing the piece's name in the dialog.
 * For a measure piece it loads copies of the measure field and conditions into the field panel and
 * rebuilds that panel. Selecting any other piece leaves the field panel empty.
 */
package com.rx.qreport.designer.formulaset;

import java.awt.Component;

/**
 * Loads the piece chosen in the formula panel into the field panel of the dialog.
 */
public class FormulaPanelComponentSelectionListener {
    private PropertySet propertySet;

    public FormulaPanelComponentSelectionListener(PropertySet propertySet) {
        this.propertySet = propertySet;
    }

    public void componentSelected(Component c) {
        propertySet.setSelectedComponentName(c.getName());
        FieldPanel fieldPanel = propertySet.getFieldPanel();
        if (c instanceof MeasureText) {
            MeasureText mt = (MeasureText) c;
            fieldPanel.setMField(mt.getMField());
            fieldPanel.setDFields(mt.getDFields());
            fieldPanel.updateMTSetup();
        } else {
            fieldPanel.removeAll();
            fieldPanel.updateUI();
        }
    }
}
