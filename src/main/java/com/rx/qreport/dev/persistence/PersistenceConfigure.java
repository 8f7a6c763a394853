/*
 * Mutable bean holding one report_persist_cfg row, filled by PersistenceDAO through a
 * column-to-property mapping and read by PersistenceHandler to drive a report's persistence run.
 */
package com.rx.qreport.dev.persistence;

public class PersistenceConfigure {
    private String reportID;
    private String reportName;
    /**
     * Prompt that takes the run date; every other prompt is expanded over its own values.
     */
    private String datePromptID;
    /**
     * Date pattern that the run date is reformatted to for the date prompt.
     */
    private String dateType;
    /**
     * Retention window: rows dated on or before the run date minus this many days are deleted.
     */
    private int persistenceDays;
    private String reportEntry;
    /**
     * Local template file; addPersistenceConfigure and updatePersistenceConfigure upload its
     * contents into report_file.
     */
    private String reportPath;

    public String getDateType() {
        return dateType;
    }

    public int getPersistenceDays() {
        return persistenceDays;
    }

    public String getReportID() {
        return reportID;
    }

    public void setDateType(String string) {
        dateType = string;
    }

    public void setPersistenceDays(int i) {
        persistenceDays = i;
    }

    public void setReportID(String string) {
        reportID = string;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String string) {
        reportName = string;
    }

    public String getDatePromptID() {
        return datePromptID;
    }

    public void setDatePromptID(String datePromptID) {
        this.datePromptID = datePromptID;
    }

    public String getReportPath() {
        return reportPath;
    }

    public void setReportPath(String reportPath) {
        this.reportPath = reportPath;
    }

    public String getReportEntry() {
        return reportEntry;
    }

    public void setReportEntry(String reportEntry) {
        this.reportEntry = reportEntry;
    }
}
