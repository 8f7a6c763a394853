package com.rx.qreport.dev;

import java.io.Serializable;

/**
 * A report column; the width is in 1/256 of a character, as in the .xls file.
 */
public class Column implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private short columnWidth = 2400;

    public Column() {
    }

    public short getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(short columnWidth) {
        this.columnWidth = columnWidth;
    }

    public Object clone() {
        Column column = new Column();
        column.columnWidth = columnWidth;
        return column;
    }
}
