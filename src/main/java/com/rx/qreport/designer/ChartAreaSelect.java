/*
 * Lists the report model's chart areas in a two-column table, one row per area with its location
 * and chart type, and lets the user edit or delete the selected one. setParent must be called
 * before init, because init, editing and deletion all reach the report model through parentFrame
 * and would throw NullPointerException otherwise. As long as init runs once, table row i stands
 * for element i of the model's chart-area list: init fills rows in list order and deletion removes
 * the same index from both. Editing records the chosen index on the model, opens a modal
 * ChartAreaSet dialog, then rewrites that row from the area as it is after the dialog closes.
 */
package com.rx.qreport.designer;

import com.rx.qreport.designer.table.CustomTableModel;
import com.rx.qreport.model.ChartArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * <p>Description: 图形显示区域选择类</p>
 */

public class ChartAreaSelect extends JDialog {
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel2 = new JPanel();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Two columns and zero rows at first; rows are added only by addChartArea and removed only by
   * the delete handler.
   */
  CustomTableModel tableModel = new CustomTableModel(new String[] {"", ""}, 0);
  JTable jTable1 = new JTable(tableModel);
  /**
   * Gives access to the report model; null until setParent is called.
   */
  MainFrame parentFrame;
  JButton jButton3 = new JButton();

  /**
   * Builds and packs the components; an exception from jbInit is only printed, which leaves the
   * dialog constructed but possibly incomplete.
   */
  public ChartAreaSelect(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public ChartAreaSelect() {
    this(null, "", false);
  }

  public void setParent(MainFrame mainFrame) {
      parentFrame = mainFrame;
  }

  public void init() {
      addChartArea();
  }

  /**
   * Wires the three buttons through adapter classes: jButton1 edits the selected area, jButton2
   * deletes it after confirmation and jButton3 closes the dialog.
   */
  private void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    jButton1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton1.setBorder(BorderFactory.createEtchedBorder());
    jButton1.setMaximumSize(new Dimension(50, 25));
    jButton1.setMinimumSize(new Dimension(50, 25));
    jButton1.setPreferredSize(new Dimension(50, 25));
    jButton1.setBorderPainted(true);
    jButton1.setContentAreaFilled(false);
    jButton1.setText("");
    jButton1.addActionListener(new ChartAreaSelect_jButton1_actionAdapter(this));
    jButton2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton2.setBorder(BorderFactory.createEtchedBorder());
    jButton2.setMaximumSize(new Dimension(50, 25));
    jButton2.setMinimumSize(new Dimension(50, 25));
    jButton2.setPreferredSize(new Dimension(50, 25));
    jButton2.setContentAreaFilled(false);
    jButton2.setText("");
    jButton2.addActionListener(new ChartAreaSelect_jButton2_actionAdapter(this));
    panel1.setMaximumSize(new Dimension(400, 300));
    panel1.setMinimumSize(new Dimension(400, 300));
    panel1.setPreferredSize(new Dimension(400, 300));
    jTable1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    // Single selection makes getSelectedRow the one row that every handler acts on.
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable1.getTableHeader().setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jTable1.setRequestFocusEnabled(false);
    jTable1.setVerifyInputWhenFocusTarget(false);
    // The JTable constructor has already built the columns from the two-column model; turning this
    // off keeps them from being rebuilt on later model changes.
    jTable1.setAutoCreateColumnsFromModel(false);
    jTable1.setCellSelectionEnabled(false);
    jTable1.setColumnSelectionAllowed(false);
    jTable1.setRowSelectionAllowed(true);
    jTable1.setSelectionBackground(Color.lightGray);
    jTable1.setSelectionForeground(Color.white);
    jButton3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton3.setBorder(BorderFactory.createEtchedBorder());
    jButton3.setMaximumSize(new Dimension(50, 25));
    jButton3.setMinimumSize(new Dimension(50, 25));
    jButton3.setPreferredSize(new Dimension(50, 25));
    jButton3.setContentAreaFilled(false);
    jButton3.setText("");
    jButton3.addActionListener(new ChartAreaSelect_jButton3_actionAdapter(this));
    getContentPane().add(panel1);
    panel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jButton1, null);
    jPanel2.add(jButton2, null);
    jPanel2.add(jButton3, null);
    panel1.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jTable1,null);
  }

  /**
   * Does nothing when no row is selected. Because the dialog is modal, its show call blocks until
   * it closes, so the two setValueAt calls below read the area after any edits made in it.
   */
  private void doSelect() {
    if (jTable1.getSelectedRow() == -1)
        return;

    // The index is stored on the model before the edit dialog is created and initialised, so it is
    // already in place when that dialog runs.
    parentFrame.getReportModel().setCurrentChartAreaIndex(jTable1.getSelectedRow());
    showChartAreaSet();
    ChartArea chArea = (ChartArea)(parentFrame.getReportModel().getChartAreaArray().
                     get(jTable1.getSelectedRow()));
    tableModel.setValueAt(this.getChartAreaLocation(chArea),jTable1.getSelectedRow(),0);
    tableModel.setValueAt(this.getChartAreaTypeName(chArea.getChartType()),jTable1.getSelectedRow(),1);
  }

  /**
   * Appends one row per list element in list order, which is what ties table row indices to list
   * indices; calling it a second time would append duplicate rows.
   */
  private void addChartArea() {
    ArrayList areaList = parentFrame.getReportModel().getChartAreaArray();
    ChartArea chArea;
    for (int i=0;i<areaList.size();i++) {
         chArea = ((ChartArea)(areaList.get(i)));
         tableModel.addRow(new String[]{this.getChartAreaLocation(chArea),this.getChartAreaTypeName(chArea.getChartType())});
    }
  }

  private String getChartAreaTypeName(String chType) {
    String chartType="";
    if (chType.equals(ChartArea.BAR_CHART))
        chartType="";
    if (chType.equals(ChartArea.PIE_CHART))
        chartType="";
    if (chType.equals(ChartArea.XY_CHART))
        chartType="";
    return chartType;
  }

  /**
   * Joins the area's start row, end row, start column and end column, in that order, into the
   * string shown in the first column.
   */
  private String getChartAreaLocation(ChartArea chArea)   {
    return new StringBuffer("").append(chArea.getRowStart()).append("").
                               append(chArea.getRowEnd()).append("").
                               append(chArea.getColumnStart()).append("").
                               append(chArea.getColumnEnd()).toString();
  }

  /**
   * Centres the modal dialog over this one: with this dialog 400x300 at (100, 50) and a 200x100
   * preferred dialog size, it is placed at (200, 150).
   */
  private void showChartAreaSet() {
    ChartAreaSet chAreaDlg = new ChartAreaSet(null, "", true);
    Dimension dlgSize = chAreaDlg.getPreferredSize();
    Dimension frmSize = ChartAreaSelect.this.getSize();
    Point loc = ChartAreaSelect.this.getLocation();
    chAreaDlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    chAreaDlg.setParent(parentFrame);
    chAreaDlg.init();
    chAreaDlg.show();
  }

  void jButton1_actionPerformed(ActionEvent e) {
    doSelect();
  }

  void jButton3_actionPerformed(ActionEvent e) {
    dispose();
  }

  void jButton2_actionPerformed(ActionEvent e) {
    // The selection is read only after the user confirms, and nothing happens if no row is
    // selected.
    if (JOptionPane.showConfirmDialog(this,
        "","",
        JOptionPane.YES_NO_OPTION)
        ==JOptionPane.YES_OPTION){
     int rowIndex = jTable1.getSelectedRow();
     if (rowIndex == -1)
         return;
     tableModel.removeRow(rowIndex);
     // Removing the table row above does not shift the model's list, so rowIndex still points at
     // the matching area here.
     ChartArea chArea = ((ChartArea)(parentFrame.getReportModel().getChartAreaArray().get(rowIndex)));
     // Clears the parent frame's marking of the area's cells, passing start row, start column, end
     // row and end column in that order.
     parentFrame.setChartAreaUNSelected(chArea.getRowStart(),chArea.getColumnStart(),
                                        chArea.getRowEnd(),chArea.getColumnEnd());
     // Removing the same index from the list as from the table keeps row and list indices aligned.
     parentFrame.getReportModel().getChartAreaArray().remove(rowIndex);
    }
  }
}
