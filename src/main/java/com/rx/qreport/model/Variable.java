/*
 * Holds one report variable's settings as plain bean properties: its id, prompt text, type, value
 * source, transfer and display fields, data type and scope. Every String property starts as the
 * empty string and transferField as an empty array, so a new Variable returns no nulls until a
 * setter is given one. Setters store whatever they receive without checks. Scope starts as
 * LOCAL_VARIABLE.
 */
package com.rx.qreport.model;

import java.io.Serializable;

/**
 * A report variable (prompt): how it is asked for and where its values come from.
 */
public class Variable implements Serializable {
    /**
     * A fixed serial version, so serialized Variables keep loading after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    public static final String SELECT_VARIABLE = "Select";
    public static final String INPUT_VARIABLE = "Input";
    public static final String CUSTOM_VARIABLE = "Custom";

    /** source type: values from a query; any other source type is a list "v1;label1~v2;label2" */
    public static final String QUERY_DB_VARIABLE = "QueryDB";

    /**
     * Names of value kinds; this class stores such names but never checks them.
     */
    public static final String STRING = "String";
    public static final String NUMBER = "Number";
    public static final String DATE = "Date";

    /**
     * Scope names; the scope field starts as LOCAL_VARIABLE.
     */
    public static final String GLOBAL_VARIABLE = "Global";
    public static final String LOCAL_VARIABLE = "Local";

    private String id = "";
    private String prompt = "";
    private String type = "";
    private String sourceType = "";
    private String sourceExpression = "";
    /**
     * Starts empty rather than null, so callers can loop over it without a null check.
     */
    private String[] transferField = new String[0];
    private String displayField = "";
    private String dataType = "";
    private String scope = LOCAL_VARIABLE;

    public Variable() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceExpression() {
        return sourceExpression;
    }

    public void setSourceExpression(String sourceExpression) {
        this.sourceExpression = sourceExpression;
    }

    public String[] getTransferField() {
        return transferField;
    }

    /**
     * Keeps the given array itself, not a copy, so later changes to it show through
     * getTransferField.
     */
    public void setTransferField(String[] transferField) {
        this.transferField = transferField;
    }

    public String getDisplayField() {
        return displayField;
    }

    public void setDisplayField(String displayField) {
        this.displayField = displayField;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
