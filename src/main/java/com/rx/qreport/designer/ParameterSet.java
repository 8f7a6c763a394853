/*
 * Dialog that edits two report-format settings on the report model: the column fit type, chosen
 * from a three-item combo box, and an export flag shown as a check box. setParent must come first,
 * since init and the confirm handler dereference the model it stores. init copies the model's
 * current values into the controls. jButton1 writes the controls back into the model without
 * closing the dialog, while jButton2 only disposes of it. The combo index maps to fit types in a
 * fixed order: 0 is defined, 1 is no-wrap and 2 is system-adapt.
 */
package com.rx.qreport.designer;

import com.rx.qreport.model.Model;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * <p>Description: 与报表格式有关的参数设置</p>
 */

public class ParameterSet extends JDialog {
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  Border border1;
  TitledBorder titledBorder1;
  ButtonGroup rptParamGroup = new ButtonGroup();
  Border border2;
  /**
   * The report model being edited; it stays null until setParent runs, so calling init or pressing
   * jButton1 earlier throws NullPointerException.
   */
  Model model;
  JPanel jPanel2 = new JPanel();
  TitledBorder titledBorder3;
  JPanel jPanel3 = new JPanel();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  /**
   * Three entries, one per fit type, in the order that init and jButton1_actionPerformed use for
   * indices 0, 1 and 2.
   */
  String paraStr[] = {"","",""};
  JComboBox jComboBox1 = new JComboBox(paraStr);
  JCheckBox jCheckBox1 = new JCheckBox();
  JLabel jLabel1 = new JLabel();
  GridLayout gridLayout3 = new GridLayout();
  JLabel jLabel2 = new JLabel();
  FlowLayout flowLayout1 = new FlowLayout();
  Border border3;
  Border border4;
  BorderLayout borderLayout2 = new BorderLayout();
  JTextArea jTextArea1 = new JTextArea();

  public ParameterSet(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public ParameterSet() {
    this(null, "", false);
  }

  public void setParent(MainFrame parent) {
   model = parent.getReportModel();
  }

  /**
   * Lays out a left panel holding a label, the combo box, a second label and the check box in a
   * left-aligned flow with 10-pixel gaps, a text area in the centre and the two buttons along the
   * bottom; both upper panels use a titled etched border padded by 6 pixels.
   */
  private void jbInit() throws Exception {
    border1 = BorderFactory.createEmptyBorder();
    border2 = BorderFactory.createEmptyBorder();
    border3 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"",0,0,new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12)),BorderFactory.createEmptyBorder(6,6,6,6));
    border4 = BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(134, 134, 134)),"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",0,0,new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12)),BorderFactory.createEmptyBorder(6,6,6,6));
    panel1.setLayout(borderLayout1);
    jPanel1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jPanel1.setBorder(border3);
    jPanel1.setMaximumSize(new Dimension(180, 200));
    jPanel1.setMinimumSize(new Dimension(180, 200));
    jPanel1.setOpaque(true);
    jPanel1.setPreferredSize(new Dimension(180, 200));
    jPanel1.setLayout(borderLayout2);
    panel1.setBorder(null);
    panel1.setMaximumSize(new Dimension(360, 236));
    panel1.setMinimumSize(new Dimension(360, 236));
    panel1.setPreferredSize(new Dimension(360, 236));
    jPanel2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jPanel2.setBorder(border4);
    jPanel2.setMaximumSize(new Dimension(180, 100));
    jPanel2.setMinimumSize(new Dimension(180, 100));
    jPanel2.setOpaque(true);
    jPanel2.setPreferredSize(new Dimension(180, 100));
    jPanel2.setRequestFocusEnabled(true);
    jPanel2.setLayout(flowLayout1);
    jButton1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton1.setBorder(BorderFactory.createEtchedBorder());
    jButton1.setMaximumSize(new Dimension(50, 25));
    jButton1.setMinimumSize(new Dimension(50, 25));
    jButton1.setPreferredSize(new Dimension(50, 25));
    jButton1.setContentAreaFilled(false);
    jButton1.setText("");
    jButton1.addActionListener(new ParameterSet_jButton1_actionAdapter(this));
    jButton2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton2.setBorder(BorderFactory.createEtchedBorder());
    jButton2.setMaximumSize(new Dimension(50, 25));
    jButton2.setMinimumSize(new Dimension(50, 25));
    jButton2.setPreferredSize(new Dimension(50, 25));
    jButton2.setContentAreaFilled(false);
    jButton2.setText("");
    jButton2.addActionListener(new ParameterSet_jButton2_actionAdapter(this));
    jPanel3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    jComboBox1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jComboBox1.setDebugGraphicsOptions(0);
    jComboBox1.setDoubleBuffered(false);
    jComboBox1.setMaximumSize(new Dimension(150, 25));
    jComboBox1.setMinimumSize(new Dimension(150, 25));
    jComboBox1.setPreferredSize(new Dimension(150, 25));
    jComboBox1.setRequestFocusEnabled(true);
    jComboBox1.setMaximumRowCount(5);
    jCheckBox1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jCheckBox1.setText("");
    jLabel1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jLabel1.setText("");
    // With a single child, the default one-row GridLayout stretches panel1 over the whole content
    // pane.
    getContentPane().setLayout(gridLayout3);
    jLabel2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jLabel2.setToolTipText("");
    jLabel2.setText("");
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setHgap(10);
    flowLayout1.setVgap(10);
    jTextArea1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jTextArea1.setBorder(BorderFactory.createEtchedBorder());
    jTextArea1.setText("");
    getContentPane().add(panel1, null);
    panel1.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jTextArea1, BorderLayout.CENTER);
    panel1.add(jPanel2,  BorderLayout.WEST);
    jPanel2.add(jLabel1);
    jPanel2.add(jComboBox1);
    jPanel2.add(jLabel2);
    jPanel2.add(jCheckBox1);
    panel1.add(jPanel3,  BorderLayout.SOUTH);
    jPanel3.add(jButton1);
    jPanel3.add(jButton2);
  }

  /**
   * Closes without touching the model, so choices not first applied with jButton1 are lost.
   */
  void jButton2_actionPerformed(ActionEvent e) {
    dispose();
  }

  /**
   * A null fit type on the model is shown as the defined type. A value matching none of the three
   * constants leaves the current selection unchanged, which for a fresh dialog is index 0, because
   * JComboBox selects the first item of a non-empty array.
   */
  public void init() {
     String paramValue = model.COLUMN_FIT_DEFINED;
     if (model.getColumnFitType() != null)
         paramValue = model.getColumnFitType();
     if (paramValue.equals(model.COLUMN_FIT_DEFINED))
         jComboBox1.setSelectedIndex(0);
     if (paramValue.equals(model.COLUMN_FIT_NOWRAP))
         jComboBox1.setSelectedIndex(1);
     if (paramValue.equals(model.COLUMN_FIT_SYSTEM_ADAPT))
         jComboBox1.setSelectedIndex(2);

     // The check box mirrors the model's export flag.
     jCheckBox1.setSelected(model.isToBeExport());
     jTextArea1.setText("");
  }

  /**
   * Any index other than 0 or 1, including -1 when nothing is selected, saves the system-adapt
   * type. The model changes immediately and the dialog stays open.
   */
  void jButton1_actionPerformed(ActionEvent e) {
    if (jComboBox1.getSelectedIndex()==0)
        model.setColumnFitType(model.COLUMN_FIT_DEFINED);
    else if (jComboBox1.getSelectedIndex()==1)
         model.setColumnFitType(model.COLUMN_FIT_NOWRAP);
    else  model.setColumnFitType(model.COLUMN_FIT_SYSTEM_ADAPT);
    // Same effect as setToBeExport(jCheckBox1.isSelected()).
    if (jCheckBox1.isSelected())
        model.setToBeExport(true);
    else model.setToBeExport(false);
  }
}
