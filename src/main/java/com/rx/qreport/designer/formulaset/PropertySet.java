package com.rx.qreport.designer.formulaset;

/**
 * A dialog that edits a formula with a FormulaPanel and a FieldPanel.
 */
public interface PropertySet {
    void setSelectedComponentName(String selectedComponentName);

    String getSelectedComponentName();

    FormulaPanel getFormulaPanel();

    FieldPanel getFieldPanel();
}
