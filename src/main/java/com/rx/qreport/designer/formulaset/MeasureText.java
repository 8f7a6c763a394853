/*
 * Stores a measure field and a list of conditions for one formula piece and writes them out as
 * formula text, which update also shows as the label text. Condition lists pass in and out only as
 * copies, so the field panel and this piece never share arrays.
 */
package com.rx.qreport.designer.formulaset;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Measure piece of a formula: a measure field and its conditions {field, operator, values}, written
 * as {[m]} or {[m]?[f][op][v];[f][op][v]}.
 */
public class MeasureText extends JLabel {
    private String mField = "";

    private ArrayList dFields = new ArrayList();

    public MeasureText() {
        setNormalBorder();
    }

    public void setMField(String mField) {
        this.mField = mField;
    }

    public String getMField() {
        return mField;
    }

    public void setDFields(ArrayList dFields) {
        this.dFields = MeasureText.copyFields(dFields);
    }

    public ArrayList getDFields() {
        return MeasureText.copyFields(dFields);
    }

    /** A copy of a list of {field, operator, values} conditions, each array copied too. */
    static ArrayList copyFields(ArrayList fields) {
        // Each String[] is cloned, so a caller editing its arrays in place does not change this
        // copy; the strings themselves are shared, since they are immutable.
        ArrayList copy = new ArrayList();
        for (int i = 0; i < fields.size(); i++)
            copy.add(((String[]) fields.get(i)).clone());
        return copy;
    }

    public void addDField(String field) {
        dFields.add(new String[] {field, "", ""});
    }

    /** Shows the current formula text. */
    public void update() {
        // The label text changes only here, so callers of the setters need this call to show their
        // change.
        setText(getFormula());
        revalidate();
    }

    public void setFocusBorder() {
        setBorder(BorderFactory.createLineBorder(Color.red));
    }

    public void setNormalBorder() {
        setBorder(BorderFactory.createLineBorder(Color.gray));
    }

    public String getFormula() {
        // Null parts are written as empty brackets. The field "amt" with conditions {"area", "=",
        // "N"} and {"year", ">=", "2020"} gives {[amt]?[area][=][N];[year][>=][2020]}: "?" opens
        // the first condition and ";" separates the rest.
        StringBuffer sb = new StringBuffer("{[").append(text(mField)).append("]");
        for (int i = 0; i < dFields.size(); i++) {
            String[] d = (String[]) dFields.get(i);
            sb.append(i == 0 ? "?" : ";");
            sb.append("[").append(text(d[0])).append("][").append(text(d[1])).append("][").append(text(d[2])).append("]");
        }
        return sb.append("}").toString();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
