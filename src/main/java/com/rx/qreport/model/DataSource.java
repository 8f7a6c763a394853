/*
 * Describes one data set of a template: its name, its query text and two ordered lists of field
 * names. Fields are appended through the add methods, and the getters hand out the lists
 * themselves, so callers that edit them change this object. Model finds data sets by name ignoring
 * case, and ModelWriter joins each list with commas.
 */
package com.rx.qreport.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A data set of the template: its name ("DS0", "DS1" ...), its SQL or procedure call and its
 * dimension and measure field names.
 */
public class DataSource implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dataSetName = "";
    private String expression = "";
    private ArrayList dimensionFields = new ArrayList();
    private ArrayList measureFields = new ArrayList();

    public DataSource() {
    }

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void addDimensionField(String field) {
        dimensionFields.add(field);
    }

    public void addMeasureField(String field) {
        measureFields.add(field);
    }

    public ArrayList getDimensionFields() {
        return dimensionFields;
    }

    public ArrayList getMeasureFields() {
        return measureFields;
    }
}
