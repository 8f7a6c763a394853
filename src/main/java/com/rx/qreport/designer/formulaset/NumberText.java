/*
 * Number field for a formula piece whose document refuses any inserted text containing a character
 * other than a digit or '.'.
 */
package com.rx.qreport.designer.formulaset;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Number piece of a formula; takes digits and '.' only.
 */
public class NumberText extends JTextField {

    public NumberText() {
        super(new PlainDocument() {
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                // Accepts or rejects each insert whole: "1a" adds nothing while "1.5" goes in, and
                // the count of dots is not limited. setText inserts through here too, so
                // setNumber("abc") leaves the box empty.
                if (str != null && str.matches("[0-9.]*"))
                    super.insertString(offs, str, a);
            }
        }, "", 3);
    }

    public void setNumber(String number) {
        setText(number);
    }

    public String getNumber() {
        return getText();
    }

    /** Resizes the box to its text. */
    public void update() {
        // At least 3 columns: "12345" widens the box to 5.
        setColumns(Math.max(3, getText().length()));
        revalidate();
    }

    public String getFormula() {
        return getText();
    }
}
