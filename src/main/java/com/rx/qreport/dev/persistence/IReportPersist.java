/*
 * Declares how output generated for a report and date is checked, stored and fetched. isPersisted
 * tests for it, persist stores a Model under a report, dateID and PersistenceIdentifier, each read
 * method returns bytes, and each write method streams to an OutputStream, in HTML, XML or Excel
 * form.
 */
package com.rx.qreport.dev.persistence;

import com.rx.qreport.dev.Report;
import com.rx.qreport.model.Model;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;

public interface IReportPersist {
    public PersistenceIdentifier createPersistenceIdentifier(Report report, HttpServletRequest request) throws Exception;

    public boolean isPersisted(Report report, String dateID) throws Exception;

    public void persist(Report report, String dateID, PersistenceIdentifier id, Model model) throws Exception;

    public byte[] readHTML(Report report, String dateID) throws Exception;
    public byte[] readXML(Report report, String dateID) throws Exception;
    public byte[] readExcel(Report report, String dateID) throws Exception;

    public void writeHTML(OutputStream out, Report report, String dateID) throws Exception;
    public void writeXML(OutputStream out, Report report, String dateID) throws Exception;
    public void writeExcel(OutputStream out, Report report, String dateID) throws Exception;
}
