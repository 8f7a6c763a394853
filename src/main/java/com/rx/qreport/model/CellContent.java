package com.rx.qreport.model;

import java.io.Serializable;

/**
 * What a body cell shows: fixed text, a variable, or the start of a column-field expansion.
 */
public class CellContent implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String Text = "Text";
    public static final String Variable = "Variable";
    public static final String Expand_Field = "Expand_Field";

    private String content;
    private String cellType;

    public CellContent() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCellType() {
        return cellType;
    }

    public void setCellType(String cellType) {
        this.cellType = cellType;
    }
}
