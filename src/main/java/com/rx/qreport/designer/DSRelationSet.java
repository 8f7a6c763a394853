/*
 * Dialog that edits join relations between the dimension fields of one data set and the dimension
 * fields of the other data sets in the same model. The constructor that takes a DataSourceSet
 * reads the parent's model and its selected data set, then initDialog fills the field list, the
 * target combo and relList. Each relation in relList is a three-element String array: source
 * "dataSet.field", a join-type constant from Model, and a target "dataSet.field" taken from the
 * combo. A double click on a field rebuilds the table with that field's relations, and the buttons
 * add, load, update and remove relations. rltIdx holds the clicked table row and goes back to -1
 * whenever the table is rebuilt or a row is removed.
 */
package com.rx.qreport.designer;

import com.rx.qreport.designer.table.CustomTableModel;
import com.rx.qreport.model.DataSource;
import com.rx.qreport.model.Model;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class DSRelationSet
    extends JDialog {
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel4 = new JPanel();
  JPanel jPanel5 = new JPanel();
  JPanel jPanel6 = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  /**
   * Target-field choices, each entry built in initDialog as "dataSetName.field" from a data set
   * other than the one being edited.
   */
  JComboBox dmnJoinStr = new JComboBox();
  JLabel jLabel1 = new JLabel();
  /**
   * Join-type choice; addtoList turns its selected index, 0 to 3, into a Model constant, so the
   * entry order set in initDialog matters.
   */
  JComboBox joinType = new JComboBox();
  JLabel jLabel2 = new JLabel();
  TitledBorder titledBorder1;
  /**
   * Shows relations with three columns: source, join-type label (not the Model constant) and
   * target.
   */
  JTable relationList = new JTable();
  /**
   * Dimension fields of the edited data set; initDialog replaces this model with dsList.
   */
  JList jList1 = new JList(new DefaultListModel());
  TitledBorder titledBorder2;
  Border border3;
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  JButton jButton3 = new JButton();
  JButton jButton4 = new JButton();
  Border border4;
  Border border6;
  Border border8;
  Border border10;
  Border border1;
  Border border2;
  Border border5;
  Border border7;

  /**
   * Replaced by the parent dialog's model in the DataSourceSet constructor; the Frame constructor
   * keeps this empty one.
   */
  Model model = new Model();
  DefaultListModel dsList = new DefaultListModel();

  DefaultComboBoxModel joinValueModel = new DefaultComboBoxModel();
  /**
   * Column names of the relation table, filled with three entries in initDialog after tableModel
   * has been built on this vector.
   */
  Vector valLable = new Vector();
  /**
   * Row data handed to tableModel together with the column names.
   */
  Vector valArray = new Vector();
  CustomTableModel tableModel = new CustomTableModel(valArray, valLable);

  DataSourceSet Sdialog;
  /**
   * Index of the edited data set in the model, also used in initDialog to leave that data set out
   * of the target choices.
   */
  int stlIdx;
  DataSource DS;
  ArrayList dmnList = new ArrayList();
  /**
   * Time in milliseconds of the previous click on the field list, read and overwritten by
   * checkClickTime; it starts at 0, so the first click is not a double click.
   */
  long clickTime;
  /**
   * Name of the field last chosen in jList1, set by both the click handler and addtoList.
   */
  String dmnName;
  /**
   * Relations being edited, taken from model.getDataSetRelation() in initDialog; add, update and
   * remove all change this list.
   */
  ArrayList relList = new ArrayList();
  // the relation row last clicked, -1 while none is chosen
  int rltIdx = -1;

  /**
   * Builds only the components; initDialog is not called, so the list, combo and table stay empty.
   * An exception from jbInit is printed and the dialog stays as far as it got.
   */
  public DSRelationSet(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * jbInit and pack run first, then the data comes from the parent's model and the row selected in
   * its dsList.
   */
  public DSRelationSet(DataSourceSet sDialog, String title, boolean modal) {
    super(sDialog, title, modal);
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    Sdialog = sDialog;
    model = Sdialog.model;

    // The parent's current selection decides which data set is edited, so the parent list should
    // have a selection before this dialog is created.
    stlIdx = Sdialog.dsList.getSelectedIndex();
    DS = model.getDataSet(stlIdx);
    dmnList = DS.getDimensionFields();
    initDialog();
  }

  /**
   * Lays out a fixed 400 by 320 dialog: field list on the left, join-type and target combos above
   * the relation table, and four buttons along the bottom.
   */
  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder(BorderFactory.createEmptyBorder(), "");
    border3 = BorderFactory.createEmptyBorder(6, 6, 6, 6);
    border4 = BorderFactory.createCompoundBorder(BorderFactory.
                                                 createEtchedBorder(Color.
        white, new Color(134, 134, 134)),
                                                 BorderFactory.
                                                 createEmptyBorder(6, 6, 6, 6));
    border6 = BorderFactory.createCompoundBorder(new TitledBorder(new
        EtchedBorder(EtchedBorder.
                     LOWERED, Color.white, new Color(134, 134, 134)),
        "", TitledBorder.DEFAULT_JUSTIFICATION,
        TitledBorder.DEFAULT_POSITION, new Font("\ufffd\ufffd\ufffd\ufffd",
        Font.PLAIN, 12)),
                                                 BorderFactory.
                                                 createEmptyBorder(6, 6, 6, 6));
    border8 = BorderFactory.createCompoundBorder(new TitledBorder(new
        EtchedBorder(EtchedBorder.
                     LOWERED, Color.white, new Color(134, 134, 134)),
        "", TitledBorder.DEFAULT_JUSTIFICATION,
        TitledBorder.DEFAULT_POSITION, new Font("\ufffd\ufffd\ufffd\ufffd",
        Font.PLAIN, 12)),
                                                 BorderFactory.
                                                 createEmptyBorder(6, 6, 6, 6));
    border10 = BorderFactory.createCompoundBorder(new TitledBorder(new
        EtchedBorder(EtchedBorder.
                     LOWERED, Color.white, new Color(134, 134, 134)),
        "", TitledBorder.DEFAULT_JUSTIFICATION,
        TitledBorder.DEFAULT_POSITION, new Font("\ufffd\ufffd\ufffd\ufffd",
        Font.PLAIN, 12)),
                                                  BorderFactory.
                                                  createEmptyBorder(6, 6, 6, 6));
    border1 = BorderFactory.createCompoundBorder(BorderFactory.
                                                 createEtchedBorder(Color.
        white, new Color(134, 134, 134)),
                                                 BorderFactory.
                                                 createEmptyBorder(6, 10, 6,
        10));
    border2 = BorderFactory.createCompoundBorder(BorderFactory.
                                                 createEtchedBorder(Color.
        white, new Color(134, 134, 134)),
                                                 BorderFactory.
                                                 createEmptyBorder(6, 10, 6,
        10));
    border5 = BorderFactory.createCompoundBorder(BorderFactory.
                                                 createEtchedBorder(Color.
        white, new Color(134, 134, 134)),
                                                 BorderFactory.
                                                 createEmptyBorder(6, 10, 6,
        10));
    border7 = BorderFactory.createCompoundBorder(BorderFactory.
                                                 createEtchedBorder(Color.
        white, new Color(134, 134, 134)),
                                                 BorderFactory.
                                                 createEmptyBorder(6, 10, 6,
        10));
    panel1.setLayout(borderLayout1);
    jPanel2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jPanel2.setBorder(border4);
    jPanel2.setMaximumSize(new Dimension(400, 50));
    jPanel2.setMinimumSize(new Dimension(400, 50));
    jPanel2.setOpaque(true);
    jPanel2.setPreferredSize(new Dimension(400, 50));
    jPanel1.setMaximumSize(new Dimension(400, 270));
    jPanel1.setMinimumSize(new Dimension(400, 270));
    jPanel1.setPreferredSize(new Dimension(400, 270));
    jPanel1.setLayout(borderLayout2);
    jPanel3.setBorder(border6);
    jPanel3.setMaximumSize(new Dimension(100, 260));
    jPanel3.setMinimumSize(new Dimension(100, 260));
    jPanel3.setPreferredSize(new Dimension(100, 260));
    // gridLayout1 and gridLayout2 are declared below this method, but field initializers run
    // before the constructor body, so they already exist here.
    jPanel3.setLayout(gridLayout1);
    jPanel4.setLayout(borderLayout3);
    jPanel4.setMaximumSize(new Dimension(300, 260));
    jPanel4.setMinimumSize(new Dimension(300, 260));
    jPanel4.setPreferredSize(new Dimension(300, 260));
    jPanel6.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jPanel6.setBorder(border8);
    jPanel6.setMaximumSize(new Dimension(290, 60));
    jPanel6.setMinimumSize(new Dimension(290, 60));
    jPanel6.setPreferredSize(new Dimension(290, 60));
    jPanel5.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jPanel5.setBorder(border10);
    jPanel5.setMaximumSize(new Dimension(290, 190));
    jPanel5.setMinimumSize(new Dimension(290, 190));
    jPanel5.setPreferredSize(new Dimension(290, 190));
    jPanel5.setLayout(gridLayout2);
    jLabel1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jLabel1.setMaximumSize(new Dimension(25, 15));
    jLabel1.setMinimumSize(new Dimension(25, 15));
    jLabel1.setPreferredSize(new Dimension(25, 15));
    jLabel1.setText("");
    jLabel2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jLabel2.setMaximumSize(new Dimension(25, 15));
    jLabel2.setMinimumSize(new Dimension(25, 15));
    jLabel2.setPreferredSize(new Dimension(25, 15));
    jLabel2.setText("");
    joinType.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    joinType.setBorder(BorderFactory.createEtchedBorder());
    joinType.setMaximumSize(new Dimension(60, 22));
    joinType.setMinimumSize(new Dimension(60, 22));
    joinType.setPreferredSize(new Dimension(60, 22));
    dmnJoinStr.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    dmnJoinStr.setBorder(BorderFactory.createEtchedBorder());
    dmnJoinStr.setDebugGraphicsOptions(0);
    dmnJoinStr.setMaximumSize(new Dimension(110, 22));
    dmnJoinStr.setMinimumSize(new Dimension(110, 22));
    dmnJoinStr.setPreferredSize(new Dimension(110, 22));
    relationList.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    // The adapter objects get this dialog so that clicks and button presses can reach the handler
    // methods below.
    relationList.addMouseListener(new DSRelationSet_relationList_mouseAdapter(this));
    relationList.setBackground(Color.white);
    relationList.getTableHeader().setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd",
        Font.PLAIN, 12));
    relationList.setAutoscrolls(false);
    jList1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jList1.setBorder(BorderFactory.createEtchedBorder());
    jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jList1.addMouseListener(new ListMouseListener(this));
    jButton1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jButton1.setBorder(BorderFactory.createEtchedBorder());
    jButton1.setMaximumSize(new Dimension(50, 25));
    jButton1.setMinimumSize(new Dimension(50, 25));
    jButton1.setPreferredSize(new Dimension(50, 25));
    jButton1.setText("");
    jButton1.addActionListener(new DSRelationSet_jButton1_actionAdapter(this));
    jButton2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jButton2.setBorder(BorderFactory.createEtchedBorder());
    jButton2.setMaximumSize(new Dimension(50, 25));
    jButton2.setMinimumSize(new Dimension(50, 25));
    jButton2.setPreferredSize(new Dimension(50, 25));
    jButton2.setText("");
    jButton2.addActionListener(new DSRelationSet_jButton2_actionAdapter(this));
    jButton3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jButton3.setBorder(BorderFactory.createEtchedBorder());
    jButton3.setMaximumSize(new Dimension(50, 25));
    jButton3.setMinimumSize(new Dimension(50, 25));
    jButton3.setPreferredSize(new Dimension(50, 25));
    jButton3.setText("\ufffd\ufffd\ufffd\ufffd");
    jButton3.addActionListener(new DSRelationSet_jButton3_actionAdapter(this));
    jButton4.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jButton4.setBorder(BorderFactory.createEtchedBorder());
    jButton4.setMaximumSize(new Dimension(50, 25));
    jButton4.setMinimumSize(new Dimension(50, 25));
    jButton4.setOpaque(true);
    jButton4.setPreferredSize(new Dimension(50, 25));
    jButton4.setText("");
    jButton4.addActionListener(new DSRelationSet_jButton4_actionAdapter(this));
    panel1.setMaximumSize(new Dimension(400, 320));
    panel1.setMinimumSize(new Dimension(400, 320));
    panel1.setPreferredSize(new Dimension(400, 320));
    // A single-column grid lets the list's scroll pane fill jPanel3.
    gridLayout1.setColumns(1);
    getContentPane().add(panel1);
    panel1.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jPanel3, BorderLayout.WEST);
    jPanel3.add(new JScrollPane(jList1), "");
    jPanel1.add(jPanel4, BorderLayout.CENTER);
    jPanel4.add(jPanel6, BorderLayout.NORTH);
    jPanel6.add(jLabel2, null);
    jPanel6.add(joinType, null);
    jPanel6.add(jLabel1, null);
    jPanel6.add(dmnJoinStr, null);
    jPanel4.add(jPanel5, BorderLayout.CENTER);
    jPanel5.add(new JScrollPane(relationList), "");
    panel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jButton1, null);
    jPanel2.add(jButton2, null);
    jPanel2.add(jButton3, null);
    jPanel2.add(jButton4, null);
  }

  /**
   * These are initialized together with the other fields, before jbInit is called from a
   * constructor.
   */
  GridLayout gridLayout1 = new GridLayout();
  GridLayout gridLayout2 = new GridLayout();

  /**
   * Runs only from the DataSourceSet constructor, after DS, dmnList and model are set.
   */
  private void initDialog() {
    // The position of each entry is what addtoList maps to a constant: 0 equal, 1 outer, 2 left, 3
    // right.
    DefaultComboBoxModel joinTypeModel = new DefaultComboBoxModel();
    joinTypeModel.addElement("\ufffd\ufffd\ufffd\ufffd\ufffd");
    joinTypeModel.addElement("");
    joinTypeModel.addElement("");
    joinTypeModel.addElement("");
    joinType.setModel(joinTypeModel);
    if (dmnList.size() > 0) {
      for (int varIndex = 0; varIndex < dmnList.size(); varIndex++) {
        dsList.addElement(dmnList.get(varIndex));
      }
    }

    jList1.setModel(dsList);
    // Every data set except the edited one adds its fields as targets; for example, editing data
    // set 0 with data set 1 named "cust" holding "id" and "name" adds "cust.id" and "cust.name",
    // so a data set cannot be joined to itself.
    ArrayList dsSourceList = model.getDataSetArray();
    if (dsSourceList.size() > 0) {
      for (int dsIdx = 0; dsIdx < dsSourceList.size(); dsIdx++) {
        if (dsIdx != stlIdx) {
          ArrayList singleDS = ( (DataSource) dsSourceList.get(dsIdx)).
              getDimensionFields();
          String dsName = ( (DataSource) dsSourceList.get(dsIdx)).
              getDataSetName();
          if (singleDS.size() > 0) {
            for (int i = 0; i < singleDS.size(); i++) {
              joinValueModel.addElement(dsName+"." + singleDS.get(i));
            }
          }
        }
      }
    }
    dmnJoinStr.setModel(joinValueModel);
    // One header for each of the three values in every relation row.
    valLable.add("");
    valLable.add("");
    valLable.add("");
    relationList.setModel(tableModel);
    relList = model.getDataSetRelation();

  }

  /**
   * Each click records the chosen field, but the table is rebuilt only when checkClickTime reports
   * a second click within 300 ms.
   */
  void jList1_mouseClicked(MouseEvent e) {
    int dmnSltIdx = jList1.getSelectedIndex();

    if (dmnSltIdx >= 0) {
      dmnName = (String) jList1.getSelectedValue();
      if (checkClickTime()) {
        // All old rows are removed and rltIdx is cleared, because a row index chosen before the
        // rebuild would point at a different relation afterwards.
        while (tableModel.getRowCount() > 0) {
          tableModel.removeRow(0);
        }
        rltIdx = -1;
        for (int i = 0; i < relList.size(); i++) {
          String[] rltStr = (String[]) relList.get(i);
          if (rltStr.length > 0) {
            String sourceName = rltStr[0];
            // Drops everything up to the first dot, so "orders.custId" becomes "custId"; with no
            // dot indexOf gives -1 and the whole string is kept.
            sourceName = sourceName.substring(sourceName.indexOf(".") + 1);
            if (sourceName.equalsIgnoreCase(dmnName)) {
              Vector rltVec = new Vector();
              rltVec.add(rltStr[0]);
              String joinTypeStr = "";
              // The stored constant is turned back into the label shown in the table; the checks
              // run in sequence, so a later match overrides an earlier one.
              if (rltStr[1].equalsIgnoreCase(Model.DSR_OUT_JOIN)) {
                joinTypeStr = "";

              }
              if (rltStr[1].equalsIgnoreCase(Model.DSR_LEFT_JOIN)) {
                joinTypeStr = "";
              }
              if (rltStr[1].equalsIgnoreCase(Model.DSR_RIGHT_JOIN)) {
                joinTypeStr = "";
              }if (rltStr[1].equalsIgnoreCase(Model.DSR_EQUAL)) {
                joinTypeStr = "\ufffd\ufffd\ufffd\ufffd\ufffd";
              }
              rltVec.add(joinTypeStr);
              rltVec.add(rltStr[2]);
              tableModel.addRow(rltVec);
            }
          }
        }
      }
    }
  }

  // Two clicks less than 300 ms apart count as a double click.
  public boolean checkClickTime() {
    // clickTime is overwritten in both branches, so clicks at 1000, 1200 and 1450 ms report false,
    // true and true.
    long nowTime = new java.util.Date().getTime();
    if (nowTime - clickTime < 300L) {
      clickTime = nowTime;
      return true;
    }
    else {
      clickTime = nowTime;
      return false;
    }
  }

  void jButton1_actionPerformed(ActionEvent e) {
    addtoList();
  }

  /**
   * Needs both a selected field and a selected target; otherwise a message is shown and nothing
   * changes.
   */
  private void addtoList() {
    int dmnSltIdx = jList1.getSelectedIndex();
    if (dmnSltIdx >= 0 && dmnJoinStr.getSelectedItem() != null) {
      dmnName = (String) jList1.getSelectedValue();
      int typeIdx = joinType.getSelectedIndex();
      String joinTypeStr = "";
      String joinTypeName = (String) joinType.getSelectedItem();
      String joinDmnName = (String) dmnJoinStr.getSelectedItem();
      if (typeIdx >= 0) {
        // Index 0 maps to DSR_EQUAL, 1 to DSR_OUT_JOIN, 2 to DSR_LEFT_JOIN and 3 to
        // DSR_RIGHT_JOIN; if no type is selected, the switch is skipped and joinTypeStr keeps its
        // initial value.
        switch (typeIdx) {
          case 0:
            joinTypeStr = Model.DSR_EQUAL;
            break;
          case 1:
            joinTypeStr = Model.DSR_OUT_JOIN;
            break;
          case 2:
            joinTypeStr = Model.DSR_LEFT_JOIN;
            break;
          case 3:
            joinTypeStr = Model.DSR_RIGHT_JOIN;
            break;
          default:
            joinTypeStr = Model.DSR_EQUAL;
        }
      }

      // For example, data set "orders", field "custId", type index 0 and target "cust.id" give
      // {"orders.custId", DSR_EQUAL, "cust.id"}.
      String[] relationStrArray = new String[3];
      relationStrArray[0] = ""+DS.getDataSetName() + "." + dmnName;
      relationStrArray[1] = joinTypeStr;
      relationStrArray[2] = joinDmnName;
      // A relation equal to an existing one in all three parts, ignoring case, is refused, and
      // relList keeps its size; updateRelation relies on that unchanged size.
      if (isExist(relationStrArray[0], relationStrArray[1], relationStrArray[2])) {
        JOptionPane.showMessageDialog(this, "",
                                      "", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      else {
        relList.add(relationStrArray);
        Vector valueVec = new Vector();
        valueVec.add(relationStrArray[0]);
        // The table shows the join-type label chosen in the combo, while relList stores the Model
        // constant.
        valueVec.add(joinTypeName);
        valueVec.add(relationStrArray[2]);
        tableModel.addRow(valueVec);
        relationList.setModel(tableModel);

      }
    }
    else {
      JOptionPane.showMessageDialog(this, "",
                                    "", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Records the clicked row, or -1 if the table has no selection, for the load, update and remove
   * buttons.
   */
  void relationList_mouseClicked(MouseEvent e) {
    rltIdx = relationList.getSelectedRow();
  }

  /**
   * Asks for confirmation before removing; with no row chosen only a message is shown.
   */
  void jButton4_actionPerformed(ActionEvent e) {
    if (rltIdx >= 0) {
      int select = JOptionPane.showConfirmDialog(this, "",
                                                 "",JOptionPane.YES_NO_OPTION);
      if (select == JOptionPane.YES_OPTION) {
        removeRelation(rltIdx);
      }
    }
    else {
      JOptionPane.showMessageDialog(this, "",
                                    "", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Linear scan comparing all three parts ignoring case, and it stops at the first match.
   */
  private boolean isExist(String sourceName, String joinTypeStr,
                          String joinDmnName) {
    boolean isExist = false;
    for (int i = 0; i < relList.size(); i++) {
      String[] relation = (String[]) relList.get(i);
      if (sourceName.equalsIgnoreCase(relation[0]) &&
          joinTypeStr.equalsIgnoreCase(relation[1]) &&
          joinDmnName.equalsIgnoreCase(relation[2])) {
        isExist = true;
        break;
      }
    }
    return isExist;
  }

  /**
   * Reads the row's values back from the table, turns the label in column 1 into a Model constant,
   * then removes the first matching relation from relList.
   */
  private void removeRelation(int rltIdx) {
    String sourceName = (String) relationList.getValueAt(rltIdx, 0);
    String joinTypeStr = (String) relationList.getValueAt(rltIdx, 1);
    // The same literal as the first join-type entry in initDialog, so that label maps back to
    // DSR_EQUAL.
    if(joinTypeStr.equalsIgnoreCase("\ufffd\ufffd\ufffd\ufffd\ufffd"))
    {
      joinTypeStr = Model.DSR_EQUAL;
    }
    if(joinTypeStr.equalsIgnoreCase(""))
    {
      joinTypeStr = Model.DSR_OUT_JOIN;
    }
    if(joinTypeStr.equalsIgnoreCase(""))
    {
      joinTypeStr = Model.DSR_LEFT_JOIN;
    }
    if(joinTypeStr.equalsIgnoreCase(""))
    {
      joinTypeStr = Model.DSR_RIGHT_JOIN;
    }
    String joinDmn = (String) relationList.getValueAt(rltIdx, 2);
    for (int i = 0; i < relList.size(); i++) {
      String[] relation = (String[]) relList.get(i);
      if (joinTypeStr.equalsIgnoreCase(relation[1]) &&
          joinDmn.equalsIgnoreCase(relation[2]) &&
          sourceName.equalsIgnoreCase(relation[0])) {
        relList.remove(i);
        break;
      }
    }
    // The table row is removed whether or not a matching relList entry was found, and the cleared
    // rltIdx makes the user pick a row again.
    tableModel.removeRow(rltIdx);
    this.rltIdx = -1;
  }

  /**
   * Loads the chosen relation into the editors, so the user can change it and then apply the
   * change through jButton3.
   */
  void jButton2_actionPerformed(ActionEvent e) {
    if (rltIdx >= 0) {
      showSltRelation(rltIdx);
    }
  }

  /**
   * The data-set prefix is stripped because jList1 holds bare field names; setSelectedValue with
   * true also scrolls to the field.
   */
  private void showSltRelation(int relationIdx) {
    String sourceName = (String) relationList.getValueAt(relationIdx, 0);
    sourceName = sourceName.substring(sourceName.indexOf(".") + 1);
    String joinTypeStr = (String) relationList.getValueAt(relationIdx, 1);
    String joinDmnStr = (String) relationList.getValueAt(relationIdx, 2);
    jList1.setSelectedValue(sourceName,true);
    // The table stores the label, so the join-type combo is selected by label rather than by Model
    // constant.
    joinType.setSelectedItem(joinTypeStr);
    dmnJoinStr.setSelectedItem(joinDmnStr);
  }

  void jButton3_actionPerformed(ActionEvent e) {
    if (rltIdx >= 0) {
      updateRelation(rltIdx);
    }
  }

  /**
   * The old relation comes from the table row, while the new one comes from the current editor
   * selections through addtoList, so the new source field can differ from the old one.
   */
  private void updateRelation(int relationIdx) {
    String sourceStr = (String) relationList.getValueAt(relationIdx, 0);
    String joinTypeStr = (String) relationList.getValueAt(relationIdx, 1);
    String joinDmnStr = (String) relationList.getValueAt(relationIdx, 2);
    // Same label-to-constant mapping as removeRelation, needed so the old entry can be found in
    // relList.
    if(joinTypeStr.equalsIgnoreCase("\ufffd\ufffd\ufffd\ufffd\ufffd"))
    {
      joinTypeStr = Model.DSR_EQUAL;
    }
    if(joinTypeStr.equalsIgnoreCase(""))
    {
      joinTypeStr = Model.DSR_OUT_JOIN;
    }
    if(joinTypeStr.equalsIgnoreCase(""))
    {
      joinTypeStr = Model.DSR_LEFT_JOIN;
    }
    if(joinTypeStr.equalsIgnoreCase(""))
    {
      joinTypeStr = Model.DSR_RIGHT_JOIN;
    }
    // the new settings go in first; when they are refused the old relation stays
    int size = relList.size();
    addtoList();
    // If addtoList refused the new relation, because of a missing selection or a duplicate,
    // relList keeps its size and the old relation stays. Applying without changing anything is
    // refused because it duplicates the old entry.
    if (relList.size() == size) {
      return;
    }
    // Removes the first relList entry equal to the old row's values, ignoring case.
    for (int i = 0; i < relList.size(); i++) {
      String[] relation = (String[]) relList.get(i);
      if (sourceStr.equalsIgnoreCase(relation[0]) &&
          joinTypeStr.equalsIgnoreCase(relation[1]) &&
          joinDmnStr.equalsIgnoreCase(relation[2])) {
        relList.remove(i);
        break;
      }
    }
    // The old row is removed by the index read before the new row was added, and rltIdx is cleared
    // so no stale row is used.
    tableModel.removeRow(relationIdx);
    rltIdx = -1;
  }
}
