/*
 * Report holds a published report's identifying strings and an isNew flag, and builds its prompt
 * list by reading the template at reportPath. getPromptList reads the template again on every
 * call, so setReportPath must come first, and the result follows the file's current variables.
 */
package com.rx.qreport.dev;

import com.rx.qreport.model.ModelReader;
import com.rx.qreport.model.Variable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A published report: its id, name, template path, categories ("[c1][c2]") and entry (uuid).
 */
public class Report implements Serializable {
    private static final long serialVersionUID = 1L;

    private String reportID;
    private String publishName;
    private String reportPath;
    /**
     * Starts empty rather than null, so callers can append to or search the bracketed category
     * list without a null check.
     */
    private String categoryID = "";
    private String entry;
    private boolean isNew = true;

    public Report() {
    }

    public String getReportID() {
        return reportID;
    }

    public void setReportID(String reportID) {
        this.reportID = reportID;
    }

    public String getPublishName() {
        return publishName;
    }

    public void setPublishName(String publishName) {
        this.publishName = publishName;
    }

    public String getReportPath() {
        return reportPath;
    }

    public void setReportPath(String reportPath) {
        this.reportPath = reportPath;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * The prompts of the report's variables, in the template's order.
     */
    public Prompt[] getPromptList() throws Exception {
        // A new reader is made on every call and nothing is cached, so each call costs a full
        // template read.
        ModelReader reader = new ModelReader();
        reader.read(getReportPath());
        ArrayList variables = reader.getVariableList();
        ArrayList prompts = new ArrayList();
        for (int i = 0; i < variables.size(); i++) {
            Variable variable = (Variable) variables.get(i);
            // Null list entries are skipped, so the array can be shorter than the variable list:
            // three variables with the middle one null give two prompts.
            if (variable != null) {
                prompts.add(new Prompt(variable));
            }
        }
        return (Prompt[]) prompts.toArray(new Prompt[prompts.size()]);
    }
}
