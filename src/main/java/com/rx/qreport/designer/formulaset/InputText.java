package com.rx.qreport.designer.formulaset;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Fixed piece of a formula: an operator, a bracket, a comma or a function opener.
 */
public class InputText extends JLabel {

    public InputText(String text) {
        super(text);
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    public String getFormula() {
        return getText();
    }
}
