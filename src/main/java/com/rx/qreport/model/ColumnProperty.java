package com.rx.qreport.model;

import java.io.Serializable;

/**
 * The measure expression of a body-area column, e.g. {[DS0.amt]?[area][=][x]}.
 */
public class ColumnProperty implements Serializable {
    private static final long serialVersionUID = 1L;

    /** null means the column has no expression */
    private String expression;
    private boolean repeatedCellMerged;
    private Monitor monitor;

    public ColumnProperty() {
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public boolean isRepeatedCellMerged() {
        return repeatedCellMerged;
    }

    public void setRepeatedCellMerged(boolean repeatedCellMerged) {
        this.repeatedCellMerged = repeatedCellMerged;
    }

    public Monitor getMonitor() {
        return monitor;
    }

    public void setMonitor(Monitor monitor) {
        this.monitor = monitor;
    }

    /**
     * The text between the first "[" of the expression and the next "]", null if there is none.
     */
    public String getMeasureFieldName() {
        if (expression == null) {
            return null;
        }
        int i = expression.indexOf("[");
        if (i == -1) {
            return null;
        }
        int j = expression.indexOf("]", i);
        if (j == -1) {
            return null;
        }
        return expression.substring(i + 1, j);
    }
}
