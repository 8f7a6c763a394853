/*
 * persist serialises a Model with Java serialisation and stores it with one insert. readModel runs
 * the matching select and deserialises the first row found; the HTML, XML and Excel readers render
 * that model, and the write methods copy those bytes to a stream. isPersisted costs a full read
 * and deserialisation.
 */
package com.rx.qreport.dev.persistence;

import com.rx.framework.BeanManager;
import com.rx.framework.action.ActionContext;
import com.rx.qreport.dev.Prompt;
import com.rx.qreport.dev.Report;
import com.rx.qreport.dev.engine.OnlineReport;
import com.rx.qreport.dev.engine.Util;
import com.rx.qreport.model.Model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;

/**
 * Keeps each run's filled report model in report_persistence (column report_model, the model
 * serialised) under report_id, date_id and persistence_id. Reads render the stored model: Excel
 * through Util, HTML and XML through OnlineReport's views. The read methods use the identifier
 * made by the last createPersistenceIdentifier, or one made from the current request.
 */
public class ReportPersistAdapter implements IReportPersist {
    /**
     * Set by createPersistenceIdentifier, or lazily by readModel, and never cleared, so the
     * adapter keeps using the same prompt values until create is called again.
     */
    private PersistenceIdentifier identifier = null;

    public PersistenceIdentifier createPersistenceIdentifier(Report report, HttpServletRequest request) throws Exception {
        PersistenceIdentifier id = new PersistenceIdentifier();
        Prompt[] prompts = report.getPromptList();
        for (int i = 0; i < prompts.length; i++) {
            // A prompt missing from the request is stored with a null value, which ID() writes as
            // "null".
            id.put(prompts[i].getPromptID(), request.getParameter(prompts[i].getPromptID()));
        }
        identifier = id;
        return id;
    }

    public boolean isPersisted(Report report, String dateID) throws Exception {
        // Reads and deserialises the whole model only to test whether it exists.
        return readModel(report, dateID) != null;
    }

    public void persist(Report report, String dateID, PersistenceIdentifier id, Model model) throws Exception {
        // The model is serialised before a connection is taken, so a model that cannot be
        // serialised fails without touching the database.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bytes);
        oos.writeObject(model);
        oos.close();
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            conn = BeanManager.getJdbcManager().getConnection();
            pstmt = conn.prepareStatement("insert into report_persistence (report_id,date_id,persistence_id,report_model) values (?,?,?,?)");
            pstmt.setString(1, report.getReportID());
            pstmt.setString(2, dateID);
            // The key is the sorted promptID=value list, so the same prompt values find this row
            // again.
            pstmt.setString(3, id.ID());
            pstmt.setBytes(4, bytes.toByteArray());
            pstmt.executeUpdate();
        } finally {
            // Close failures are ignored, including when the statement or connection was never
            // opened, so the exception from the try block is the one thrown.
            try {
                pstmt.close();
            } catch (Exception e) {
            }
            try {
                conn.close();
            } catch (Exception e) {
            }
        }
    }

    public byte[] readHTML(Report report, String dateID) throws Exception {
        return view(report, readModel(report, dateID)).getHTMLView().getBytes("UTF-8");
    }

    public byte[] readXML(Report report, String dateID) throws Exception {
        // encoded as the view's own declaration says
        return view(report, readModel(report, dateID)).getXMLView().getBytes("GB2312");
    }

    public byte[] readExcel(Report report, String dateID) throws Exception {
        // The workbook is buffered in memory so this method can return bytes like the other
        // readers.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Util.writeToStream(out, report, readModel(report, dateID));
        return out.toByteArray();
    }

    public void writeHTML(OutputStream out, Report report, String dateID) throws Exception {
        // The whole output is built in memory before any byte reaches the stream, so a failure
        // while rendering writes nothing to out.
        out.write(readHTML(report, dateID));
    }

    public void writeXML(OutputStream out, Report report, String dateID) throws Exception {
        out.write(readXML(report, dateID));
    }

    public void writeExcel(OutputStream out, Report report, String dateID) throws Exception {
        out.write(readExcel(report, dateID));
    }

    /**
     * The stored model of this report, date and identifier, or null when none is stored.
     */
    private Model readModel(Report report, String dateID) throws Exception {
        if (identifier == null) {
            // An identifier is made from the current action's request only when none exists yet;
            // one already kept is used as is.
            createPersistenceIdentifier(report, ActionContext.getActionContext().getRequest());
        }
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rst = null;
        try {
            conn = BeanManager.getJdbcManager().getConnection();
            pstmt = conn.prepareStatement("select report_model from report_persistence where report_id=? and date_id=? and persistence_id=?");
            pstmt.setString(1, report.getReportID());
            pstmt.setString(2, dateID);
            pstmt.setString(3, identifier.ID());
            rst = pstmt.executeQuery();
            // No row means nothing is stored; if several rows match, only the first is read.
            if (!rst.next()) {
                return null;
            }
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(rst.getBytes(1)));
            return (Model) ois.readObject();
        } finally {
            try {
                rst.close();
            } catch (Exception e) {
            }
            try {
                pstmt.close();
            } catch (Exception e) {
            }
            try {
                conn.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * An OnlineReport on the report's template whose model is the stored one, for its HTML and XML
     * views.
     */
    private OnlineReport view(Report report, Model model) throws Exception {
        OnlineReport or = new OnlineReport(report);
        // The stored model is placed in OnlineReport's field tm by reflection, skipping access
        // checks; renaming that field breaks this at run time with NoSuchFieldException.
        Field field = OnlineReport.class.getDeclaredField("tm");
        field.setAccessible(true);
        field.set(or, model);
        return or;
    }
}
