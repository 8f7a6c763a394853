/*
 * Command-line batch that regenerates and stores report output for a run date. For each configured
 * report, or only the one named in the second argument, it deletes rows past the retention window
 * and writes the stored template to templet.xls on the classpath root. It then expands the prompt
 * combinations, runs an OnlineReport per combination and hands its model to ReportPersistAdapter.
 * Progress goes to standard output, and each outcome is inserted into report_logs. A failed
 * combination is logged and the loop continues; failures in the per-report setup steps propagate.
 */
package com.rx.qreport.dev.persistence;

import com.rx.framework.BeanManager;
import com.rx.qreport.dev.Report;
import com.rx.qreport.dev.engine.OnlineReport;
import com.rx.util.CommonUtil;
import com.rx.util.DateHelper;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PersistenceHandler {
    /**
     * arg[0] is the run date; one argument runs every configured report and two restrict the run
     * to the report ID in arg[1]. More than two arguments do nothing, and no arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] arg) throws Exception {
        PersistenceHandler ph = new PersistenceHandler();
        String dateID = arg[0];
        if (arg.length == 1) {
            ph.persist(dateID);
        } else if (arg.length == 2) {
            String reportID = arg[1];
            ph.persist(dateID, reportID);
        }
    }

    /**
     * Processes configurations in listReportConfigures order; an exception outside the
     * per-identifier try stops every remaining configuration.
     */
    private void persist(String dateID) throws Exception {
        IReportPersist pp = new ReportPersistAdapter();
        PersistenceDAO pm = new PersistenceDAO();
        List configList = pm.listReportConfigures();
        {
            String msg = new StringBuffer().append("\ufffd\ufffd\ufffd\ufffd\u0524\ufffd\ufffd\u027f\ufffd\u02bc At ").append(Calendar.getInstance().getTime()).toString();
            println(msg);
        }
        for (int i = 0; i < configList.size(); i++) {
            PersistenceConfigure config = (PersistenceConfigure) configList.get(i);
            // Example: persistenceDays 30 gives a cutoff 30 days before dateID, formatted as the
            // stored date_id (yyyy-MM-dd).
            String datePoint = getDatePoint(dateID, config.getPersistenceDays(), "yyyy-MM-dd");
            // Old rows are removed before the new output is generated.
            pm.clear(config.getReportID(), datePoint);
            // Must come before listPersistenceIdentifiers and the Report below, which are both
            // given this template path.
            pm.prepare(config.getReportID(), getDirectory());
            List identifierList = pm.listPersistenceIdentifiers(dateID, config);
            Report report = new Report();
            report.setEntry(config.getReportEntry());
            report.setReportID(config.getReportID());
            report.setPublishName(config.getReportName());
            report.setReportPath(getDirectory());

            for (int j = 0; j < identifierList.size(); j++) {
                PersistenceIdentifier identifier = (PersistenceIdentifier) identifierList.get(j);
                try {
                    // Removing the identifier's existing row first lets a rerun for the same date
                    // replace it.
                    pm.init(report.getReportID(), identifier.ID());
                    OnlineReport or = new OnlineReport(report);
                    // The combination's prompt values are bound before doWork runs.
                    or.initParameter(identifier);
                    or.doWork();
                    {
                        String msg = new StringBuffer().append("\ufffd\ufffd\ufffd\ud87e").append(report.getReportID()).append("\ufffd\ufffd ").append(identifier).append(" \ufffd\ufffd\ufffd\ufffd").append(or.getReportView().getRowCount()).append("\ufffd\ufffd At ").append(Calendar.getInstance().getTime()).toString();
                        println(msg);
                    }
                    // Stored under dateID normalised to yyyy-MM-dd, the same form that clear
                    // compares against.
                    pp.persist(report, format(dateID, "yyyy-MM-dd"), identifier, or.getReportModel());
                    {
                        String msg = new StringBuffer().append("\ufffd\ufffd\ufffd\ud87e").append(report.getReportID()).append("\ufffd\ufffd ").append(identifier).append(" \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd At ").append(Calendar.getInstance().getTime()).toString();
                        log("Normal", msg);
                        println(msg);
                    }
                } catch (Exception e) {
                    String msg = new StringBuffer().append("\ufffd\ufffd\ufffd\ud87e").append(report.getReportID()).append("\ufffd\ufffd ").append(identifier).append(" \ufffd\ufffd\ufffd\ufffd\ufffd\ud8fa").append(e.getMessage()).toString();
                    println(msg);
                    StringBuffer sb = new StringBuffer();
                    sb.append(msg);
                    for (int k = 0; k < e.getStackTrace().length; k++) {
                        String log = e.getStackTrace()[k].toString();
                        // Single quotes in stack lines become spaces; log then doubles any quotes
                        // left in msg.
                        log = CommonUtil.replace(log, "'", " ");
                        sb.append(new StringBuffer().append("\n").append(log).toString());
                    }
                    log("Error", sb.toString());
                }
            }
        }
        {
            String msg = new StringBuffer().append("\ufffd\ufffd\ufffd\ufffd\u0524\ufffd\ufffd\u027d\ufffd\ufffd\ufffd At ").append(Calendar.getInstance().getTime()).toString();
            println(msg);
        }
    }

    /**
     * Same sequence for a single report; queryPersistenceConfigure throws if reportID has no
     * configuration row.
     */
    private void persist(String dateID, String reportID) throws Exception {
        IReportPersist pp = new ReportPersistAdapter();
        PersistenceDAO pm = new PersistenceDAO();
        {
            String msg = new StringBuffer().append("\ufffd\ufffd\ufffd\ufffd\u0524\ufffd\ufffd\u027f\ufffd\u02bc At ").append(Calendar.getInstance().getTime()).toString();
            println(msg);
        }
        PersistenceConfigure config = pm.queryPersistenceConfigure(reportID);
        String datePoint = getDatePoint(dateID, config.getPersistenceDays(), "yyyy-MM-dd");
        pm.clear(config.getReportID(), datePoint);
        pm.prepare(config.getReportID(), getDirectory());
        List identifierList = pm.listPersistenceIdentifiers(dateID, config);
        Report report = new Report();
        report.setEntry(config.getReportEntry());
        report.setReportID(config.getReportID());
        report.setPublishName(config.getReportName());
        report.setReportPath(getDirectory());

        for (int j = 0; j < identifierList.size(); j++) {
            PersistenceIdentifier identifier = (PersistenceIdentifier) identifierList.get(j);
            try {
                pm.init(report.getReportID(), identifier.ID());
                OnlineReport or = new OnlineReport(report);
                or.initParameter(identifier);
                or.doWork();
                {
                    String msg = new StringBuffer().append("\ufffd\ufffd\ufffd\ud87e").append(report.getReportID()).append("\ufffd\ufffd ").append(identifier).append(" \ufffd\ufffd\ufffd\ufffd").append(or.getReportView().getRowCount()).append("\ufffd\ufffd At ").append(Calendar.getInstance().getTime()).toString();
                    println(msg);
                }
                pp.persist(report, format(dateID, "yyyy-MM-dd"), identifier, or.getReportModel());
                {
                    String msg = new StringBuffer().append("\ufffd\ufffd\ufffd\ud87e").append(report.getReportID()).append("\ufffd\ufffd ").append(identifier).append(" \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd At ").append(Calendar.getInstance().getTime()).toString();
                    log("Normal", msg);
                    println(msg);
                }
            } catch (Exception e) {
                String msg = new StringBuffer().append("\ufffd\ufffd\ufffd\ud87e").append(report.getReportID()).append("\ufffd\ufffd ").append(identifier).append(" \ufffd\ufffd\ufffd\ufffd\ufffd\ud8fa").append(e.getMessage()).toString();
                println(msg);
                StringBuffer sb = new StringBuffer();
                sb.append(msg);
                for (int k = 0; k < e.getStackTrace().length; k++) {
                    String log = e.getStackTrace()[k].toString();
                    log = CommonUtil.replace(log, "'", " ");
                    sb.append(new StringBuffer().append("\n").append(log).toString());
                }
                log("Error", sb.toString());
            }
        }
        {
            String msg = new StringBuffer().append("\ufffd\ufffd\ufffd\ufffd\u0524\ufffd\ufffd\u027d\ufffd\ufffd\ufffd At ").append(Calendar.getInstance().getTime()).toString();
            println(msg);
        }
    }

    /**
     * Parses dateID, moves it back persistenceDays days and formats the result. With
     * persistenceDays 0 the cutoff is dateID itself, so clear also removes that day's rows; a
     * negative value moves the cutoff forward.
     */
    private String getDatePoint(String dateID, int persistenceDays, String formatter) throws Exception {
        DateHelper dh = new DateHelper();
        String format = DateHelper.matchFormat(dateID);
        dh.setDateFormat(format);
        Date date = dh.parse(dateID);
        date = DateHelper.add(date, DateHelper.DAY_OF_YEAR, -persistenceDays);
        dh.setDateFormat(formatter);
        return dh.format(date);
    }

    private String format(String dateID, String formatter) throws Exception {
        DateHelper dh = new DateHelper();
        String format = DateHelper.matchFormat(dateID);
        dh.setDateFormat(format);
        Date date = dh.parse(dateID);
        dh.setDateFormat(formatter);
        return dh.format(date);
    }

    /**
     * Must yield the same path as PersistenceDAO's version, because prepare writes the template
     * there and the Report is given that path.
     */
    private String getDirectory() throws Exception {
        String clsPath = new File(PersistenceHandler.class.getClassLoader().getResource("").toURI()).getPath();
        if (!clsPath.endsWith(File.separator)) {
            clsPath = new StringBuffer().append(clsPath).append(File.separator).toString();
        }
        return new StringBuffer().append(clsPath).append("templet.xls").toString();
    }

    /**
     * Encodes the text as gb2312 bytes and reinterprets them as ISO-8859-1 characters before
     * printing.
     */
    private void println(String string) throws Exception {
        System.out.println(new String(string.getBytes("gb2312"), "iso-8859-1"));
    }

    /**
     * Inserts one report_logs row, with level and content placed inside the SQL text and
     * date_stamp taken from the database's current value.
     */
    private void log(String level, String log) throws Exception {
        // quotes in the content are doubled so the literal stays intact
        log = CommonUtil.replace(log, "'", "''");
        String sql = new StringBuffer().append("insert into report_logs (date_stamp,log_level,log_content) values (current,'").append(level).append("','").append(log).append("')").toString();
        BeanManager.getJdbcManager().execute(sql);
    }
}
