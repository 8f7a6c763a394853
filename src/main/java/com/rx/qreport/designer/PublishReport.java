/*
 * Shows a dialog for editing how a report is published: its ID, its publish name and which
 * categories it belongs to. One of the two init methods first asks ServeEntry for the report and
 * the category list, fills the two text fields and adds one table row per category, with a
 * checkbox ticked when the report already lists that category. jButton1 copies the fields and
 * ticked rows back into the same Report object and sends it with a "SaveReport" command; jButton2
 * just closes. The report field is set only by a successful init call, so an init method must run
 * before jButton1 is pressed.
 */
package com.rx.qreport.designer;

import com.rx.qreport.designer.table.JComponentCellEditor;
import com.rx.qreport.designer.table.RendererTable;
import com.rx.qreport.dev.Category;
import com.rx.qreport.dev.Report;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class PublishReport extends JDialog {
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel2 = new JPanel();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Three-column model that starts with no rows. The init methods add each row as a JCheckBox in
   * column 0, the category ID in column 1 and the category name in column 2; jButton1 reads
   * columns 0 and 1 back by those positions.
   */
  RendererTable table1 = new RendererTable(new PublishReportTableModel(
      new String[] { "\u0461\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" }, 0));
  JPanel jPanel1 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JLabel jLabel2 = new JLabel();
  JTextField jTextField2 = new JTextField();
  MainFrame parentFrame;
  /**
   * Stays null until an init method gets a reply that passes its check; jButton1 both reads and
   * changes this object.
   */
  Report report;
  JLabel jLabel3 = new JLabel();
  JTextField jTextField1 = new JTextField();

  /**
   * Any exception thrown while building the components is only printed, so the dialog is still
   * created, possibly only partly laid out.
   */
  public PublishReport(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public PublishReport() {
    this(null, "", false);
  }

  public void setParent(MainFrame frame) {
    this.parentFrame = frame;
  }

  private void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    // Fixing the panel at 480x360 gives pack() a definite size for the dialog.
    panel1.setMaximumSize(new Dimension(480, 360));
    panel1.setMinimumSize(new Dimension(480, 360));
    panel1.setPreferredSize(new Dimension(480, 360));
    jButton1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton1.setBorder(BorderFactory.createEtchedBorder());
    jButton1.setMaximumSize(new Dimension(50, 25));
    jButton1.setMinimumSize(new Dimension(50, 25));
    jButton1.setPreferredSize(new Dimension(50, 25));
    jButton1.setContentAreaFilled(false);
    jButton1.setText("\u0237\ufffd\ufffd");
    jButton1.addActionListener(new PublishReport_jButton1_actionAdapter(this));
    jButton2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton2.setBorder(BorderFactory.createEtchedBorder());
    jButton2.setMaximumSize(new Dimension(50, 25));
    jButton2.setMinimumSize(new Dimension(50, 25));
    jButton2.setPreferredSize(new Dimension(50, 25));
    jButton2.setContentAreaFilled(false);
    jButton2.setText("\ufffd\u0631\ufffd");
    jButton2.addActionListener(new PublishReport_jButton2_actionAdapter(this));
    jPanel2.setEnabled(true);
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setHgap(5);
    jLabel2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jLabel2.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    jTextField2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jTextField2.setBorder(BorderFactory.createEtchedBorder());
    jTextField2.setMaximumSize(new Dimension(200, 22));
    jTextField2.setMinimumSize(new Dimension(200, 22));
    jTextField2.setPreferredSize(new Dimension(200, 22));
    jTextField2.setRequestFocusEnabled(true);
    jTextField2.setText("");
    table1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    table1.getTableHeader().setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    // Cells whose column class is JComponent are drawn and edited with these, which is what lets
    // the checkbox in column 0 be shown and clicked.
    table1.setDefaultRenderer(JComponent.class, new JComponentCellRenderer());
    table1.setDefaultEditor(JComponent.class, new JComponentCellEditor());
    // 22 pixels matches the height given to the text fields above.
    table1.setRowHeight(22);
    jLabel3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jLabel3.setText("\ufffd\ufffd\ufffd\ufffdID");
    jTextField1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jTextField1.setBorder(BorderFactory.createEtchedBorder());
    jTextField1.setMaximumSize(new Dimension(100, 22));
    jTextField1.setMinimumSize(new Dimension(100, 22));
    jTextField1.setPreferredSize(new Dimension(100, 22));
    jTextField1.setText("");
    // Buttons go along the bottom, the table fills the centre and the ID and name fields sit
    // across the top.
    getContentPane().add(panel1);
    panel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jButton1, null);
    jPanel2.add(jButton2, null);
    panel1.add(jScrollPane1, BorderLayout.CENTER);
    panel1.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(jLabel3, null);
    jPanel1.add(jTextField1, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jTextField2, null);
    jScrollPane1.getViewport().add(table1);
  }

  /**
   * Looks the report up by entry with the "QueryReportByEntry" command. If the service call
   * throws, a message is shown and nothing changes. Rows are appended to whatever the model
   * already holds, so each successful call adds another full set.
   */
  public void initByFileEntry(String entry) {
    HashMap hmIn = new HashMap();
    HashMap hmOut = null;
    hmIn.put("command", "QueryReportByEntry");
    hmIn.put("entry", entry);
    try {
      hmOut = ServeEntry.doService(hmIn);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(null,
          "\u03f5\u0373\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0328\ufffd\ufffd\ufffd\ufffd\u0368\ufffd\u0173\ufffd\ud8e1",
          "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // The service signals failure by leaving the "" entry absent. Only its presence is tested, never
    // its value, and the "message" entry is shown instead.
    Object obj = hmOut.get("");
    if (obj == null) {
      JOptionPane.showMessageDialog(null, hmOut.get("message"), "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // The reply carries the Report under "report" and the list of Category objects under
    // "categoryList".
    report = (Report) hmOut.get("report");
    jTextField1.setText(report.getReportID());
    jTextField2.setText(report.getPublishName());
    List<Category> categoryList = (List<Category>) hmOut.get("categoryList");
    PublishReportTableModel model = (PublishReportTableModel) table1.getModel();
    for (int i = 0; i < categoryList.size(); i++) {
      JCheckBox jcb = new JCheckBox();
      jcb.setText("");
      Category category = categoryList.get(i);
      // The report's category string is a run of bracketed IDs; with "[3][7]", categories 3 and 7
      // are ticked. The brackets keep ID 1 from matching inside "[11]".
      if (report.getCategoryID().indexOf("[" + category.getCategoryID() + "]") > -1) {
        // A new checkbox starts unticked, so one click ticks it.
        jcb.doClick();
      }
      model.addRow(new Object[] { jcb, category.getCategoryID(), category.getCategoryName() });
    }
  }

  /**
   * Same steps as initByFileEntry, but the report is found by its path with the
   * "QueryReportByPath" command.
   */
  public void initByFilePath(String filePath) {
    HashMap hmIn = new HashMap();
    HashMap hmOut = null;
    hmIn.put("command", "QueryReportByPath");
    hmIn.put("path", filePath);
    try {
      hmOut = ServeEntry.doService(hmIn);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(null,
          "\u03f5\u0373\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0328\ufffd\ufffd\ufffd\ufffd\u0368\ufffd\u0173\ufffd\ud8e1",
          "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    Object obj = hmOut.get("");
    if (obj == null) {
      JOptionPane.showMessageDialog(null, hmOut.get("message"), "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    report = (Report) hmOut.get("report");
    jTextField1.setText(report.getReportID());
    jTextField2.setText(report.getPublishName());
    List<Category> categoryList = (List<Category>) hmOut.get("categoryList");
    PublishReportTableModel model = (PublishReportTableModel) table1.getModel();
    for (int i = 0; i < categoryList.size(); i++) {
      JCheckBox jcb = new JCheckBox();
      jcb.setText("");
      Category category = categoryList.get(i);
      if (report.getCategoryID().indexOf("[" + category.getCategoryID() + "]") > -1) {
        jcb.doClick();
      }
      model.addRow(new Object[] { jcb, category.getCategoryID(), category.getCategoryName() });
    }
  }

  /**
   * Closes without saving; edits reach the report only through jButton1.
   */
  void jButton2_actionPerformed(ActionEvent e) {
    this.dispose();
  }

  /**
   * The report is changed in memory before the save is sent, so if the save fails the object
   * already holds the edited ID, name and categories.
   */
  void jButton1_actionPerformed(ActionEvent e) {
    report.setReportID(jTextField1.getText());
    report.setPublishName(jTextField2.getText());
    PublishReportTableModel model = (PublishReportTableModel) table1.getModel();
    // Rebuilt in row order from the ticked rows: ticking the rows with IDs 3 and 7 gives "[3][7]",
    // the same format the init methods test against, and ticking none gives an empty string.
    String categoryID = "";
    for (int i = 0; i < model.getRowCount(); i++) {
      // Column 0 holds the JCheckBox placed there by the init method, so this cast depends on that
      // row layout.
      JCheckBox jcb = (JCheckBox) model.getValueAt(i, 0);
      if (jcb.isSelected()) {
        categoryID = categoryID + "[" + ((String) model.getValueAt(i, 1)) + "]";
      }
    }
    report.setCategoryID(categoryID);
    HashMap hmIn = new HashMap();
    HashMap hmOut = null;
    hmIn.put("command", "SaveReport");
    hmIn.put("report", report);
    try {
      hmOut = ServeEntry.doService(hmIn);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(null,
          "\u03f5\u0373\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0328\ufffd\ufffd\ufffd\ufffd\u0368\ufffd\u0173\ufffd\ud8e1",
          "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // Here the "" value is cast to String, so a non-String value under "" throws
    // ClassCastException before the test.
    String obj = (String) hmOut.get("");
    // On failure the service message is shown and the dialog stays open with its edits, so the
    // user can try again.
    if (obj == null) {
      JOptionPane.showMessageDialog(null, hmOut.get("message"), "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
    }
    else {
      JOptionPane.showMessageDialog(null, "\ufffd\ufffd\ufffd\udde2\ufffd\ufffd\ufffd\ufffd\u03e3\ufffd",
          "\ufffd\ufffd\u02be", JOptionPane.INFORMATION_MESSAGE);
      // The dialog closes only after a save the service reports as successful.
      this.dispose();
    }
  }
}
