/*
 * Keeps a whole report template in memory as untyped lists of variables, data sets, relation
 * triples, body areas, chart areas and merged ranges. It also holds the report view and a few
 * template-wide settings. Lookups are linear scans: variables match their id exactly, data sets
 * match their name ignoring case, and body areas match the first rectangle that contains a cell.
 * Both validity checks test a candidate rectangle against every existing area through one shared
 * inclusive-interval test. The current area indexes start at -1 and are only stored here, for
 * callers to keep in step with the lists.
 */
package com.rx.qreport.model;

import com.rx.qreport.dev.ReportView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A report template: variables, data sets and their relations, body and chart areas, merged
 * ranges and the report view. Model coordinates are 0-based; row 0 is the first row below the
 * template header.
 */
public class Model implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Values for columnFitType. ModelWriter writes whichever string is set after "ColumnFitType=".
     */
    public static final String COLUMN_FIT_DEFINED = "COLUMN_FIT_DEFINED";
    public static final String COLUMN_FIT_NOWRAP = "COLUMN_FIT_NOWRAP";
    public static final String COLUMN_FIT_SYSTEM_ADAPT = "COLUMN_FIT_SYSTEM_ADAPT";

    /**
     * Join types, held in the middle slot of each relation triple.
     */
    public static final String DSR_EQUAL = "DSR_EQUAL";
    public static final String DSR_LEFT_JOIN = "DSR_LEFT_JOIN";
    public static final String DSR_RIGHT_JOIN = "DSR_RIGHT_JOIN";
    public static final String DSR_OUT_JOIN = "DSR_OUT_JOIN";

    /**
     * Holds Variable objects. addVariable drops null, which keeps nulls out of this list as long
     * as callers add through it.
     */
    private ArrayList variableArray = new ArrayList();
    /**
     * Holds DataSource objects in insertion order, which is the order index lookups follow.
     */
    private ArrayList dataSetArray = new ArrayList();
    /** String[3] {sourceField, joinType, targetField} */
    private ArrayList dataSetRelation = new ArrayList();
    private ArrayList bodyAreaArray = new ArrayList();
    private ArrayList chartAreaArray = new ArrayList();
    /** merged regions, int[4] {rowFrom, colFrom, rowTo, colTo} */
    private ArrayList ranges = new ArrayList();
    private ReportView reportView = new ReportView();
    /**
     * -1 means no current area. The setters accept any value without checking it against the list
     * sizes.
     */
    private int currentBodyAreaIndex = -1;
    private int currentChartAreaIndex = -1;
    private String columnFitType;
    private String remark;
    private boolean toBeExport;

    public Model() {
    }

    public ArrayList getVariableArray() {
        return variableArray;
    }

    public void addVariable(Variable variable) {
        if (variable != null) {
            variableArray.add(variable);
        }
    }

    /**
     * Returns the first variable whose id equals the argument, or null if none does. A null id
     * matches nothing.
     */
    public Variable getVariable(String id) {
        for (int i = 0; i < variableArray.size(); i++) {
            Variable variable = (Variable) variableArray.get(i);
            if (variable.getId().equals(id)) {
                return variable;
            }
        }
        return null;
    }

    public ArrayList getDataSetArray() {
        return dataSetArray;
    }

    public void addDataSet(DataSource dataSet) {
        dataSetArray.add(dataSet);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..size-1, whereas the lookup by name
     * returns null.
     */
    public DataSource getDataSet(int index) {
        return (DataSource) dataSetArray.get(index);
    }

    /**
     * The match ignores case, so "ds0" finds "DS0". If two sets differ only in case, the earlier
     * one wins. A null name matches nothing.
     */
    public DataSource getDataSet(String name) {
        for (int i = 0; i < dataSetArray.size(); i++) {
            DataSource dataSet = (DataSource) dataSetArray.get(i);
            if (dataSet.getDataSetName().equalsIgnoreCase(name)) {
                return dataSet;
            }
        }
        return null;
    }

    public boolean isExistDataSet(String name) {
        return getDataSet(name) != null;
    }

    /**
     * Removes only the first case-insensitive match; the list of relations is not touched.
     */
    public void removeDataSet(String name) {
        DataSource dataSet = getDataSet(name);
        if (dataSet != null) {
            dataSetArray.remove(dataSet);
        }
    }

    public ArrayList getDataSetRelation() {
        return dataSetRelation;
    }

    /**
     * Stores the array reference itself. ModelWriter reads entries 0 to 2 of it.
     */
    public void addDataSetRelation(String[] relation) {
        dataSetRelation.add(relation);
    }

    public ArrayList getBodyAreaArray() {
        return bodyAreaArray;
    }

    public void addBodyArea(BodyArea bodyArea) {
        bodyAreaArray.add(bodyArea);
    }

    public ArrayList getChartAreaArray() {
        return chartAreaArray;
    }

    public void addChartArea(ChartArea chartArea) {
        chartAreaArray.add(chartArea);
    }

    public ArrayList getRanges() {
        return ranges;
    }

    public ReportView getReportView() {
        return reportView;
    }

    public void setReportView(ReportView reportView) {
        this.reportView = reportView;
    }

    /**
     * Index of the first body area that holds the cell, -1 if none does.
     */
    public int getBodyAreaIndex(int row, int col) {
        // Scans in list order and stops at the first hit, so where areas overlap the earliest one
        // added wins. Example: with areas at rows 0-4, cols 0-3 and rows 2-6, cols 2-5, cell (3,2)
        // returns 0.
        for (int i = 0; i < bodyAreaArray.size(); i++) {
            BodyArea area = (BodyArea) bodyAreaArray.get(i);
            if (area.getRowStart() <= row && row <= area.getRowEnd()
                    && area.getColumnStart() <= col && col <= area.getColumnEnd()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when the rectangle overlaps no body area.
     */
    public boolean isValidBodyArea(int rowStart, int rowEnd, int colStart, int colEnd) {
        // The candidate may give its bounds in either order. Areas that only share an edge row or
        // column still count as overlapping, because both ends are inclusive.
        for (int i = 0; i < bodyAreaArray.size(); i++) {
            BodyArea area = (BodyArea) bodyAreaArray.get(i);
            if (intersects(rowStart, rowEnd, colStart, colEnd, area.getRowStart(), area.getRowEnd(),
                    area.getColumnStart(), area.getColumnEnd())) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the rectangle overlaps no chart area.
     */
    public boolean isValidChartArea(int rowStart, int rowEnd, int colStart, int colEnd) {
        for (int i = 0; i < chartAreaArray.size(); i++) {
            ChartArea area = (ChartArea) chartAreaArray.get(i);
            if (intersects(rowStart, rowEnd, colStart, colEnd, area.getRowStart(), area.getRowEnd(),
                    area.getColumnStart(), area.getColumnEnd())) {
                return false;
            }
        }
        return true;
    }

    private static boolean intersects(int rowStart, int rowEnd, int colStart, int colEnd,
            int aRowStart, int aRowEnd, int aColStart, int aColEnd) {
        // Only the candidate is put in order: rowStart 5 and rowEnd 2 become 2..5. Two inclusive
        // ranges miss only when one ends before the other starts, so rows 2..5 overlap an area on
        // rows 5..8 but not one on rows 6..8.
        int r1 = Math.min(rowStart, rowEnd);
        int r2 = Math.max(rowStart, rowEnd);
        int c1 = Math.min(colStart, colEnd);
        int c2 = Math.max(colStart, colEnd);
        return !(r2 < aRowStart || r1 > aRowEnd || c2 < aColStart || c1 > aColEnd);
    }

    public int getCurrentBodyAreaIndex() {
        return currentBodyAreaIndex;
    }

    public void setCurrentBodyAreaIndex(int currentBodyAreaIndex) {
        this.currentBodyAreaIndex = currentBodyAreaIndex;
    }

    public int getCurrentChartAreaIndex() {
        return currentChartAreaIndex;
    }

    public void setCurrentChartAreaIndex(int currentChartAreaIndex) {
        this.currentChartAreaIndex = currentChartAreaIndex;
    }

    public String getColumnFitType() {
        return columnFitType;
    }

    public void setColumnFitType(String columnFitType) {
        this.columnFitType = columnFitType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isToBeExport() {
        return toBeExport;
    }

    public void setToBeExport(boolean toBeExport) {
        this.toBeExport = toBeExport;
    }
}
