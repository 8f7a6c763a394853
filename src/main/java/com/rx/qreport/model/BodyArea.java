/*
 * Describes one template body area: its rectangle and type strings, the fields that drive its rows
 * and columns, and three maps keyed by position for row properties, column properties and cell
 * contents. The setters for those maps remove the entry when given null, so a null from a getter
 * means nothing is set. The map getters return the live maps, so edits made through them change
 * the area.
 */
package com.rx.qreport.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A body area of the template: a rectangle (model coordinates, both ends included) filled from
 * the data sets by its row/column fields, row/column properties and cell contents.
 */
public class BodyArea implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * areaType starts as "", which is none of these types.
     */
    public static final String FIX_ROW_FIX_COLUMN = "FIX_ROW_FIX_COLUMN";
    public static final String FIX_ROW_UNFIX_COLUMN = "FIX_ROW_UNFIX_COLUMN";
    public static final String UNFIX_ROW_FIX_COLUMN = "UNFIX_ROW_FIX_COLUMN";
    public static final String UNFIX_ROW_UNFIX_COLUMN = "UNFIX_ROW_UNFIX_COLUMN";
    /** The reference types end with "REFERENCE"; the engine and the designer test that suffix. */
    public static final String COLUMN_REFERENCE = "COLUMN_REFERENCE";
    public static final String ROW_REFERENCE = "ROW_REFERENCE";

    /**
     * Both ends are included, so an area over rows 2..4 covers 3 rows.
     */
    private int rowStart;
    private int rowEnd;
    private int columnStart;
    private int columnEnd;
    private String areaType = "";
    /**
     * expression and mergedString start empty rather than null.
     */
    private String expression = "";
    private String mergedString = "";
    /**
     * Fields are kept in the order they were added; getRowField(i) reads by that order and throws
     * for an index out of range.
     */
    private ArrayList rowFields = new ArrayList();
    private ArrayList columnFields = new ArrayList();
    /** Integer row -> String */
    private HashMap rowProperty = new HashMap();
    /** Integer column -> ColumnProperty */
    private HashMap columnProperty = new HashMap();
    /** "row:col" -> CellContent */
    private HashMap cellContents = new HashMap();

    /**
     * The constructor takes rows first, then columns (rowStart, rowEnd, columnStart, columnEnd),
     * unlike ReportView.fillBodyArea's order of rowStart, columnStart.
     */
    public BodyArea(int rowStart, int rowEnd, int columnStart, int columnEnd) {
        this.rowStart = rowStart;
        this.rowEnd = rowEnd;
        this.columnStart = columnStart;
        this.columnEnd = columnEnd;
    }

    public int getRowStart() {
        return rowStart;
    }

    public void setRowStart(int rowStart) {
        this.rowStart = rowStart;
    }

    public int getRowEnd() {
        return rowEnd;
    }

    public void setRowEnd(int rowEnd) {
        this.rowEnd = rowEnd;
    }

    public int getColumnStart() {
        return columnStart;
    }

    public void setColumnStart(int columnStart) {
        this.columnStart = columnStart;
    }

    public int getColumnEnd() {
        return columnEnd;
    }

    public void setColumnEnd(int columnEnd) {
        this.columnEnd = columnEnd;
    }

    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getMergedString() {
        return mergedString;
    }

    public void setMergedString(String mergedString) {
        this.mergedString = mergedString;
    }

    /**
     * The same field can be added more than once, and the list keeps the duplicates.
     */
    public void addRowField(Field field) {
        rowFields.add(field);
    }

    public void addColumnField(Field field) {
        columnFields.add(field);
    }

    public ArrayList getRowFields() {
        return rowFields;
    }

    public ArrayList getColumnFields() {
        return columnFields;
    }

    public Field getRowField(int index) {
        return (Field) rowFields.get(index);
    }

    public Field getColumnField(int index) {
        return (Field) columnFields.get(index);
    }

    public int getRowFieldsCount() {
        return rowFields.size();
    }

    public int getColumnFieldsCount() {
        return columnFields.size();
    }

    public String getRowProperty(int row) {
        // A new Integer equals a stored one with the same value, so a lookup by int finds the
        // entry set with that number.
        return (String) rowProperty.get(new Integer(row));
    }

    public void setRowProperty(int row, String property) {
        if (property == null) {
            rowProperty.remove(new Integer(row));
        } else {
            rowProperty.put(new Integer(row), property);
        }
    }

    public HashMap getRowProperty() {
        return rowProperty;
    }

    public ColumnProperty getColumnProperty(int column) {
        return (ColumnProperty) columnProperty.get(new Integer(column));
    }

    public void setColumnProperty(int column, ColumnProperty property) {
        if (property == null) {
            columnProperty.remove(new Integer(column));
        } else {
            columnProperty.put(new Integer(column), property);
        }
    }

    public HashMap getColumnProperty() {
        return columnProperty;
    }

    public CellContent getCellContent(int row, int column) {
        // Keys join row and column with a colon, so row 3, column 12 is "3:12" and cannot clash
        // with row 31, column 2, which is "31:2".
        return (CellContent) cellContents.get(row + ":" + column);
    }

    public void setCellContent(int row, int column, CellContent content) {
        if (content == null) {
            cellContents.remove(row + ":" + column);
        } else {
            cellContents.put(row + ":" + column, content);
        }
    }

    public HashMap getCellContents() {
        return cellContents;
    }
}
