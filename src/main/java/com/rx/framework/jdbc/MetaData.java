/*
 * A plain serializable holder for one result column's name, type name, display size, precision and
 * nullability; its accessors read and write the fields without checks.
 */
package com.rx.framework.jdbc;

import java.io.Serializable;

/**
 * The description of one result column.
 */
public class MetaData implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String columnName;
    private String columnTypeName;
    /**
     * Numeric properties start at 0 and nullable starts at false until set.
     */
    private int columnDisplaySize;
    private int precision;
    private boolean nullable;

    public MetaData() {
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnTypeName() {
        return columnTypeName;
    }

    public void setColumnTypeName(String columnTypeName) {
        this.columnTypeName = columnTypeName;
    }

    public int getColumnDisplaySize() {
        return columnDisplaySize;
    }

    public void setColumnDisplaySize(int columnDisplaySize) {
        this.columnDisplaySize = columnDisplaySize;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }
}
