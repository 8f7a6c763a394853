/*
 * Shows a dialog that lists published reports in a four-column table and lets the user filter them
 * by category, republish or delete the selected report, or close the dialog. Construction only
 * builds the widgets, so a caller must then call init, which fills the category combo box and the
 * table from two service requests. Every server call goes through ServeEntry.doService with a map
 * whose "command" entry names the operation. Each helper turns a failed call, or a response
 * without its success entry, into an exception, which the handlers show in a message dialog.
 * Column 2 of each row holds the report entry that the delete and publish actions send back.
 */
package com.rx.qreport.designer;

import com.rx.qreport.designer.table.CustomTableModel;
import com.rx.qreport.dev.Category;
import com.rx.qreport.dev.Report;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * The dialog's state is the table model and the combo box; the handlers below read and rewrite
 * both.
 */
public class ReportListSet extends JDialog {
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JButton jButton2 = new JButton();
  JButton jButton1 = new JButton();
  JPanel jPanel2 = new JPanel();
  JButton jButton3 = new JButton();
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Four columns and no rows at first. Rows are filled in the order report ID, publish name,
   * entry, category ID, so column 2 is always the entry.
   */
  CustomTableModel tableModel = new CustomTableModel(new String[] {"", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" ,"", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"}, 0);
  JTable jTable1 = new JTable(tableModel);
  JPanel jPanel1 = new JPanel();
  /**
   * The single starting item sits at index 0, and jButton4_actionPerformed treats that index as
   * "all reports". Categories added by init follow it.
   */
  JComboBox jComboBox1 = new JComboBox(new String[] {"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"});
  JButton jButton4 = new JButton();

  /**
   * If layout fails, the stack trace is printed and the dialog is still created, only unpacked.
   */
  public ReportListSet(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      // pack sizes the dialog from panel1's 500x400 preferred size set in jbInit.
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public ReportListSet() {
    this(null, "", false);
  }

  private void jbInit() throws Exception {
    border1 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
    titledBorder1 = new TitledBorder(border1, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 0, 0,
        new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    panel1.setLayout(borderLayout1);
    jButton2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton2.setBorder(BorderFactory.createEtchedBorder());
    jButton2.setMaximumSize(new Dimension(50, 25));
    jButton2.setMinimumSize(new Dimension(50, 25));
    jButton2.setPreferredSize(new Dimension(50, 25));
    jButton2.setContentAreaFilled(false);
    jButton2.setText("");
    jButton2.addActionListener(new ReportListSet_jButton2_actionAdapter(this));
    jButton1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton1.setBorder(BorderFactory.createEtchedBorder());
    jButton1.setMaximumSize(new Dimension(50, 25));
    jButton1.setMinimumSize(new Dimension(50, 25));
    jButton1.setPreferredSize(new Dimension(50, 25));
    jButton1.setBorderPainted(true);
    jButton1.setContentAreaFilled(false);
    jButton1.setText("");
    jButton1.addActionListener(new ReportListSet_jButton1_actionAdapter(this));
    jButton3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton3.setBorder(BorderFactory.createEtchedBorder());
    jButton3.setMaximumSize(new Dimension(50, 25));
    jButton3.setMinimumSize(new Dimension(50, 25));
    jButton3.setPreferredSize(new Dimension(50, 25));
    jButton3.setContentAreaFilled(false);
    jButton3.setText("");
    jButton3.addActionListener(new ReportListSet_jButton3_actionAdapter(this));
    jTable1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jTable1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jTable1.setRequestFocusEnabled(false);
    jTable1.setVerifyInputWhenFocusTarget(false);
    // JTable(tableModel) has already built the columns by this point. Turning automatic creation
    // off stops the JTable from rebuilding them if the model's structure changes later.
    jTable1.setAutoCreateColumnsFromModel(false);
    jTable1.setCellSelectionEnabled(false);
    jTable1.setColumnSelectionAllowed(false);
    jTable1.setRowSelectionAllowed(true);
    jTable1.setSelectionBackground(Color.lightGray);
    jTable1.setSelectionForeground(Color.white);
    jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
    jScrollPane1.setMaximumSize(new Dimension(0, 0));
    jScrollPane1.setMinimumSize(new Dimension(0, 0));
    // A zero preferred size leaves the scroll pane's size to the CENTER slot of panel1's
    // BorderLayout.
    jScrollPane1.setPreferredSize(new Dimension(0, 0));
    jPanel1.setBorder(titledBorder1);
    jButton4.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton4.setBorder(BorderFactory.createEtchedBorder());
    jButton4.setMaximumSize(new Dimension(50, 25));
    jButton4.setMinimumSize(new Dimension(50, 25));
    jButton4.setPreferredSize(new Dimension(50, 25));
    jButton4.setContentAreaFilled(false);
    jButton4.setText("");
    jButton4.addActionListener(new ReportListSet_jButton4_actionAdapter(this));
    jComboBox1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    panel1.setMaximumSize(new Dimension(500, 400));
    panel1.setMinimumSize(new Dimension(500, 400));
    panel1.setPreferredSize(new Dimension(500, 400));
    // The buttons sit along the bottom, the table in the centre, and the combo box with the filter
    // button on top.
    getContentPane().add(panel1);
    panel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jButton1, null);
    jPanel2.add(jButton2, null);
    jPanel2.add(jButton3, null);
    panel1.add(jScrollPane1, BorderLayout.CENTER);
    panel1.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(jComboBox1, null);
    jPanel1.add(jButton4, null);
    jScrollPane1.getViewport().add(jTable1, null);
    // Single selection means each handler acts on exactly one row, from getSelectedRow.
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  /**
   * Must be called after construction. It appends to whatever the combo box and table already hold
   * and clears neither. Any service error stops the filling and is shown in a dialog, which may
   * leave some rows already added.
   */
  public void init() {
    try {
      ArrayList categoryList = getCategoryList();
      for(int i = 0; i < categoryList.size(); i++) {
        Category category = (Category) categoryList.get(i);
        // Items are built as "[ID]Name", so getParam can later pull the ID back out between the
        // brackets.
        jComboBox1.addItem("[" + category.getCategoryID() + "]" + category.getCategoryName());
      }
      ArrayList reportList = getReportList();
      for(int i = 0; i < reportList.size(); i++) {
        Report report = (Report) reportList.get(i);
        tableModel.addRow(new String[] {
            report.getReportID(),
            report.getPublishName(),
            report.getEntry(),
            report.getCategoryID()});
      }
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(null, e.getMessage(), "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Builds the request, calls the service, and checks the response. A call that throws is rethrown
   * as a fresh Exception, so the cause is not passed on. A response without the success entry
   * throws with its "message" value as the text.
   */
  private ArrayList getCategoryList() throws Exception {
    HashMap map = new HashMap();
    HashMap mapOut = null;
    map.put("command", "GetCategoryList");
    try {
      mapOut = ServeEntry.doService(map);
    }
    catch (Exception ex) {
      throw new Exception("");
    }
    Object ok = mapOut.get("");
    if (ok == null) {
      throw new Exception( (String) mapOut.get("message"));
    }
    // The cast assumes the service put an ArrayList of Category objects under "CategoryList".
    return (ArrayList) mapOut.get("CategoryList");
  }

  /**
   * Same request and check pattern as getCategoryList, but for every report, returned under
   * "ReportList".
   */
  private ArrayList getReportList() throws Exception {
    HashMap map = new HashMap();
    HashMap mapOut = null;
    map.put("command", "GetReportList");
    try {
      mapOut = ServeEntry.doService(map);
    }
    catch (Exception ex) {
      throw new Exception("");
    }
    Object ok = mapOut.get("");
    if (ok == null) {
      throw new Exception( (String) mapOut.get("message"));
    }
    return (ArrayList) mapOut.get("ReportList");
  }

  /**
   * Same pattern, with the category ID sent as "categoryID" so the service returns only that
   * category's reports.
   */
  private ArrayList getReportListByCategoryID(String categoryID) throws Exception {
    HashMap map = new HashMap();
    HashMap mapOut = null;
    map.put("command", "GetReportListByCategoryID");
    map.put("categoryID", categoryID);
    try {
      mapOut = ServeEntry.doService(map);
    }
    catch (Exception ex) {
      throw new Exception("");
    }
    Object ok = mapOut.get("");
    if (ok == null) {
      throw new Exception( (String) mapOut.get("message"));
    }
    return (ArrayList) mapOut.get("ReportList");
  }

  /**
   * Same pattern for deletion. Nothing is returned, so success simply means no exception.
   */
  private void deleteReport(String entry) throws Exception {
    HashMap map = new HashMap();
    HashMap mapOut = null;
    map.put("command", "DeleteReport");
    map.put("entry", entry);
    try {
      mapOut = ServeEntry.doService(map);
    }
    catch (Exception ex) {
      throw new Exception("");
    }
    Object ok = mapOut.get("");
    if (ok == null) {
      throw new Exception( (String) mapOut.get("message"));
    }
  }

  Border border1;
  TitledBorder titledBorder1;

  /**
   * Index 0 reloads every report; any other item is filtered by the ID parsed from its "[ID]Name"
   * text. The table is emptied only after the service call succeeds, so a failed request leaves
   * the old rows on screen.
   */
  void jButton4_actionPerformed(ActionEvent e) {
    ArrayList reportList = null;
    try {
      if (jComboBox1.getSelectedIndex() == 0)
        reportList = getReportList();
      else {
        String category = (String) jComboBox1.getSelectedItem();
        String categoryID = getParam(category, "[", "]");
        reportList = getReportListByCategoryID(categoryID);
      }
      // Removing row 0 until none remain works whatever the row count, including zero.
      while (tableModel.getRowCount() > 0) {
        tableModel.removeRow(0);
      }

      for (int i = 0; i < reportList.size(); i++) {
        Report report = (Report) reportList.get(i);
        tableModel.addRow(new String[] {
                          report.getReportID(),
                          report.getPublishName(),
                          report.getEntry(),
                          report.getCategoryID()});
      }
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(null, ex.getMessage(), "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Returns the text between the first `left` and the next `right` after it, or "" if either is
   * missing. For "[C01]Sales" with "[" and "]": i=0, j=4, substring(1, 4) gives "C01".
   */
  private String getParam(String str, String left, String right) {
    int i = str.indexOf(left);
    if(i == -1) return "";
    int j = str.indexOf(right, i);
    if(j == -1) return "";
    return str.substring(i + left.length(), j);
  }

  /**
   * Does nothing without a selected row. Otherwise it asks for confirmation and deletes on the
   * server before removing the row locally. If the server call fails, the row stays.
   */
  void jButton2_actionPerformed(ActionEvent e) {
    if (jTable1.getSelectedRow() == -1) return;
    // A Yes answer passes this test because YES_OPTION and OK_OPTION both have the value 0.
    if (JOptionPane.showConfirmDialog(this,
                                      "",
                                      "",
                                      JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
      String entry = (String) tableModel.getValueAt(jTable1.getSelectedRow(), 2);
      try {
        deleteReport(entry);
        // The selection is read again here; it still points at the deleted report's row, because
        // nothing has changed the table since the entry was read.
        tableModel.removeRow(jTable1.getSelectedRow());
        JOptionPane.showMessageDialog(null, "", "", JOptionPane.INFORMATION_MESSAGE);
      }
      catch (Exception ex) {
        JOptionPane.showMessageDialog(null, ex.getMessage(), "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }

  /**
   * Opens a modal PublishReport dialog for the selected row's entry, centred on the screen using
   * the dialog's preferred size. If initByFileEntry throws, the error is shown and the publisher
   * is never displayed.
   */
  void jButton1_actionPerformed(ActionEvent e) {
    if (jTable1.getSelectedRow() == -1) return;
    PublishReport publisher = new PublishReport(null, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", true);
    Dimension dlgSize = publisher.getPreferredSize();
    Dimension frmSize = getToolkit().getScreenSize();
    // For example, a 1024x768 screen and a 400x300 dialog give the position (312, 234).
    publisher.setLocation( (frmSize.width - dlgSize.width) / 2,
                          (frmSize.height - dlgSize.height) / 2);
    try {
      publisher.initByFileEntry((String) tableModel.getValueAt(jTable1.getSelectedRow(), 2));
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(null, ex.getMessage(), "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // Because the dialog was created modal, show blocks until the user closes it.
    publisher.show();
  }

  /**
   * Closes this dialog and releases its window resources.
   */
  void jButton3_actionPerformed(ActionEvent e) {
    this.dispose();
  }
}


/**
 * Forwards jButton2's clicks to the delete handler. The adapters for buttons 1, 3 and 4 below
 * follow the same pattern for publish, close and filter.
 */
class ReportListSet_jButton2_actionAdapter implements java.awt.event.ActionListener {
  ReportListSet adaptee;

  ReportListSet_jButton2_actionAdapter(ReportListSet adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}


class ReportListSet_jButton1_actionAdapter implements java.awt.event.ActionListener {
  ReportListSet adaptee;

  ReportListSet_jButton1_actionAdapter(ReportListSet adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}


class ReportListSet_jButton3_actionAdapter implements java.awt.event.ActionListener {
  ReportListSet adaptee;

  ReportListSet_jButton3_actionAdapter(ReportListSet adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButton3_actionPerformed(e);
  }
}


class ReportListSet_jButton4_actionAdapter implements java.awt.event.ActionListener {
  ReportListSet adaptee;

  ReportListSet_jButton4_actionAdapter(ReportListSet adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButton4_actionPerformed(e);
  }
}
