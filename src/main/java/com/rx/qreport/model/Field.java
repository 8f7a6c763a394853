package com.rx.qreport.model;

import java.io.Serializable;

/**
 * A row or column field of a body area ("field" or "DSn.field").
 */
public class Field implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Field types are the index in the designer's type list. */
    public static final int Expand_Field = 0;
    public static final int Key_Field = 1;

    private String fieldName = "";
    private boolean total;
    private String totalText = "";
    private int fieldType = Expand_Field;

    public Field() {
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public boolean isTotal() {
        return total;
    }

    public void setTotal(boolean total) {
        this.total = total;
    }

    public String getTotalText() {
        return totalText;
    }

    public void setTotalText(String totalText) {
        this.totalText = totalText;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }
}
