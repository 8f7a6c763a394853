/*
 * Edits the property of one report column in the current body area of the parent frame's report
 * model. The property is a formula built as a row of tokens in formulaPanel1, with fieldPanel1
 * editing the selected measure, plus a merge flag and optional Monitor settings. A caller must
 * call setParent and then init before the dialog is used, because init and every handler that
 * saves read the report model through parentFrame. init either starts a new formula or parses the
 * stored expression string back into tokens, and the toolbar handlers add more tokens named from
 * count. jButton1 writes the formula and settings back into the body area, jButton7 clears the
 * column's property, and jButton2 closes without saving.
 */
package com.rx.qreport.designer;

import com.borland.jbcl.control.FontChooser;
import com.rx.qreport.designer.formulaset.ColorComboBox;
import com.rx.qreport.designer.formulaset.FieldPanel;
import com.rx.qreport.designer.formulaset.FieldPanelComponentPropertyChangeListener;
import com.rx.qreport.designer.formulaset.FormulaPanel;
import com.rx.qreport.designer.formulaset.FormulaPanelComponentSelectionListener;
import com.rx.qreport.designer.formulaset.InputText;
import com.rx.qreport.designer.formulaset.MeasureText;
import com.rx.qreport.designer.formulaset.NumberText;
import com.rx.qreport.designer.formulaset.PropertySet;
import com.rx.qreport.model.BodyArea;
import com.rx.qreport.model.ColumnProperty;
import com.rx.qreport.model.DataSource;
import com.rx.qreport.model.Field;
import com.rx.qreport.model.Monitor;
import com.rx.swing.spread.grid.DefaultSelectionModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 字段设定类
 */

public class ColumnPropertySet
    extends JDialog implements PropertySet {
  /**
   * Root panel. jbInit puts the toolbar in its north, the formula and Monitor editors in its
   * centre, and the save, clear and close buttons in its south.
   */
  JPanel panel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel4 = new JPanel();
  JPanel jPanel5 = new JPanel();
  JPanel jPanel7 = new JPanel();
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Toolbar buttons. jbInit wires each one through a ColumnPropertySet_jButtonN_actionAdapter to
   * the matching jButtonN_actionPerformed handler.
   */
  JButton jButton10 = new JButton();
  JButton jButton6 = new JButton();
  JButton jButton5 = new JButton();
  Component horizontalStrut1;
  JButton jButton13 = new JButton();
  JButton jButton8 = new JButton();
  JButton jButton4 = new JButton();
  Component horizontalStrut5;
  JButton jButton12 = new JButton();
  JButton jButton11 = new JButton();
  JButton jButton3 = new JButton();
  JButton jButton9 = new JButton();
  BorderLayout borderLayout3 = new BorderLayout();
  GridLayout gridLayout1 = new GridLayout();
  JLabel jLabel4 = new JLabel();
  Component horizontalStrut4;
  JLabel jLabel3 = new JLabel();
  /**
   * Vertical-alignment choices. Positions 0, 1 and 2 map through getMonitorVAlign to VAlign_Top,
   * VAlign_Center and VAlign_Bottom, so the item order must stay in step with that method.
   */
  JComboBox jComboBox3 = new JComboBox(new String[] {
      "\ufffd\ufffd\ufffd\u02f6\ufffd\ufffd\ufffd",
      "\ufffd\u043c\ufffd\ufffd\ufffd\ufffd", "\ufffd\u05f6\u02f6\ufffd\ufffd\ufffd"});
  JLabel jLabel2 = new JLabel();
  /**
   * Horizontal-alignment choices. Positions 0, 1 and 2 map through getMonitorAlign to Align_Left,
   * Align_Center and Align_Right.
   */
  JComboBox jComboBox2 = new JComboBox(new String[] {
      "\ufffd\ufffd\ufffd\ufffd\ufffd",
      "\ufffd\u043c\ufffd\ufffd\ufffd\ufffd", "\ufffd\u04b6\ufffd\ufffd\ufffd"});
  JTextField jTextField2 = new JTextField();
  Component horizontalStrut2;
  JButton jButton15 = new JButton();
  JButton jButton16 = new JButton();
  JButton jButton17 = new JButton();
  /**
   * Monitor background colour. jButton1 turns its selected name into a Color with getMonitorColor.
   */
  ColorComboBox colorComboBox1 = new ColorComboBox();
  /**
   * Monitor font colour, converted the same way as colorComboBox1.
   */
  ColorComboBox colorComboBox2 = new ColorComboBox();
  JLabel jLabel6 = new JLabel();
  Component horizontalStrut3;
  /**
   * Comparison operators. getMonitorOperatorBoxSelectedIndex returns positions 0 to 4 for these
   * same symbols, so reordering them breaks how a saved Monitor is reloaded.
   */
  JComboBox jComboBox1 = new JComboBox(new String[] {
      ">=", "<=", "=", ">", "<"});
  FlowLayout flowLayout4 = new FlowLayout();
  /**
   * Turns Monitor settings on or off. Its state decides which controls monitorModeCheck enables,
   * and whether jButton1 stores a Monitor or null.
   */
  JCheckBox jCheckBox1 = new JCheckBox();
  JLabel jLabel5 = new JLabel();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  GridLayout gridLayout2 = new GridLayout();
  JLabel jLabel9 = new JLabel();
  Component horizontalStrut6;
  /**
   * Scope choices. Positions 0, 1 and 2 map through getMonitorScope to Scope_Cell,
   * Scope_BodyArea_Row and Scope_Report_Row.
   */
  JComboBox jComboBox7 = new JComboBox(new String[] {
      "\ufffd\ufffd\u052a\ufffd\ufffd",
      "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"});
  /**
   * Owner frame that gives access to the report model and the selected range. It stays null until
   * setParent is called, and init dereferences it.
   */
  MainFrame parentFrame = null;
  /**
   * Column property being edited. It is null until init, which loads it from the body area or
   * creates a new one, and jButton1 writes into it.
   */
  ColumnProperty property;
  /**
   * Counter that gives each component added from the toolbar its own name. It only grows; init
   * moves it past the element indexes that a reopened formula's components are named by.
   */
  int count = 0;
  /**
   * Column captured from the selection's anchor in init. jButton1 and jButton7 use this stored
   * value, so a later change of selection does not change which column is written.
   */
  int columnNumber;
  /**
   * Name of the formula token the user last focused. init sets it to the first measure token, and
   * it is readable through the accessors below.
   */
  String selectedComponentName = "";
  JButton jButton7 = new JButton();
  JButton jButton14 = new JButton();
  /**
   * Sets the property's repeated-cell-merged flag when jButton1 saves.
   */
  JCheckBox jCheckBox2 = new JCheckBox();
  /**
   * Holds the formula as a row of named MeasureText, NumberText and InputText components.
   * getFormula turns them back into the expression string.
   */
  FormulaPanel formulaPanel1 = new FormulaPanel();
  /**
   * Edits the measure field and dimension fields of the focused measure token.
   */
  FieldPanel fieldPanel1 = new FieldPanel();
  /**
   * Holds the Monitor font. init loads it, jButton15 shows the chooser, and jButton1 reads it
   * back.
   */
  FontChooser fontChooser = new FontChooser();

  /**
   * Builds the layout and sizes the dialog. If building fails, the exception is printed and the
   * dialog is left in whatever state it had reached.
   */
  public ColumnPropertySet(Frame frame, String title, boolean modal) {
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
   * No owner, an empty title, and not modal.
   */
  public ColumnPropertySet() {
    this(null, "", false);
  }

  /**
   * Must be called before init, because init and the save and clear handlers all reach the report
   * model through this frame.
   */
  public void setParent(MainFrame frame) {
    parentFrame = frame;
  }

  /**
   * Sets up fonts, sizes and listeners for every control, then assembles the panels. Style 1 in
   * the Font calls is Font.BOLD and style 0 is Font.PLAIN, so the one-character operator buttons
   * are bold at 15 points.
   */
  private void jbInit() throws Exception {
    horizontalStrut1 = Box.createHorizontalStrut(25);
    horizontalStrut5 = Box.createHorizontalStrut(25);
    horizontalStrut4 = Box.createHorizontalStrut(30);
    horizontalStrut2 = Box.createHorizontalStrut(60);
    horizontalStrut3 = Box.createHorizontalStrut(30);
    horizontalStrut6 = Box.createHorizontalStrut(30);
    panel1.setLayout(borderLayout1);
    jButton10.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 1, 15));
    jButton10.setBorder(BorderFactory.createEtchedBorder());
    jButton10.setMaximumSize(new Dimension(25, 25));
    jButton10.setMinimumSize(new Dimension(25, 25));
    jButton10.setContentAreaFilled(false);
    jButton10.setPreferredSize(new Dimension(25, 25));
    jButton10.setText("*");
    jButton10.addActionListener(new
                                ColumnPropertySet_jButton10_actionAdapter(this));
    jButton6.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton6.setBorder(BorderFactory.createEtchedBorder());
    jButton6.setMaximumSize(new Dimension(25, 25));
    jButton6.setMinimumSize(new Dimension(25, 25));
    jButton6.setText("MAX");
    jButton6.addActionListener(new ColumnPropertySet_jButton6_actionAdapter(this));
    jButton6.setContentAreaFilled(false);
    jButton6.setPreferredSize(new Dimension(25, 25));
    jButton16.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton16.setBorder(BorderFactory.createEtchedBorder());
    jButton16.setMaximumSize(new Dimension(25, 25));
    jButton16.setMinimumSize(new Dimension(25, 25));
    jButton16.setText("SUM");
    jButton16.addActionListener(new ColumnPropertySet_jButton16_actionAdapter(this));
    jButton16.setContentAreaFilled(false);
    jButton16.setPreferredSize(new Dimension(25, 25));
    jButton17.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton17.setBorder(BorderFactory.createEtchedBorder());
    jButton17.setMaximumSize(new Dimension(25, 25));
    jButton17.setMinimumSize(new Dimension(25, 25));
    jButton17.setText("IF");
    jButton17.addActionListener(new ColumnPropertySet_jButton17_actionAdapter(this));
    jButton17.setContentAreaFilled(false);
    jButton17.setPreferredSize(new Dimension(25, 25));
    jButton5.setIcon(new ImageIcon(MainFrame.class.getResource("new.gif")));
    jButton5.addActionListener(new ColumnPropertySet_jButton5_actionAdapter(this));
    jButton5.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton5.setBorder(BorderFactory.createEtchedBorder());
    jButton5.setMaximumSize(new Dimension(25, 25));
    jButton5.setMinimumSize(new Dimension(25, 25));
    jButton5.setPreferredSize(new Dimension(25, 25));
    jButton5.setContentAreaFilled(false);
    jButton13.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton13.setBorder(BorderFactory.createEtchedBorder());
    jButton13.setMaximumSize(new Dimension(25, 25));
    jButton13.setMinimumSize(new Dimension(25, 25));
    jButton13.setPreferredSize(new Dimension(25, 25));
    jButton13.setContentAreaFilled(false);
    jButton13.setText("ABS");
    jButton13.addActionListener(new ColumnPropertySet_jButton13_actionAdapter(this));
    // Toolbar row: fixed at 25 pixels high and 395 wide by preference, and free to stretch wider.
    jPanel3.setBorder(null);
    jPanel3.setMaximumSize(new Dimension(32767, 25));
    jPanel3.setMinimumSize(new Dimension(395, 25));
    jPanel3.setPreferredSize(new Dimension(395, 25));
    jPanel3.setLayout(flowLayout1);
    jButton8.setText("()");
    jButton8.addActionListener(new ColumnPropertySet_jButton8_actionAdapter(this));
    jButton8.setPreferredSize(new Dimension(25, 25));
    jButton8.setActionCommand("(");
    jButton8.setContentAreaFilled(false);
    jButton8.setMinimumSize(new Dimension(25, 25));
    jButton8.setMaximumSize(new Dimension(25, 25));
    jButton8.setBorder(BorderFactory.createEtchedBorder());
    jButton8.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 1, 15));
    jButton4.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton4.setBorder(BorderFactory.createEtchedBorder());
    jButton4.setMaximumSize(new Dimension(25, 25));
    jButton4.setMinimumSize(new Dimension(25, 25));
    jButton4.setPreferredSize(new Dimension(25, 25));
    jButton4.setContentAreaFilled(false);
    jButton4.setIcon(new ImageIcon(MainFrame.class.getResource("delete.gif")));
    jButton4.addActionListener(new ColumnPropertySet_jButton4_actionAdapter(this));
    jButton12.setText("+");
    jButton12.addActionListener(new ColumnPropertySet_jButton12_actionAdapter(this));
    jButton12.setPreferredSize(new Dimension(25, 25));
    jButton12.setContentAreaFilled(false);
    jButton12.setFocusPainted(true);
    jButton12.setMinimumSize(new Dimension(25, 25));
    jButton12.setMaximumSize(new Dimension(25, 25));
    jButton12.setBorder(BorderFactory.createEtchedBorder());
    jButton12.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 1, 15));
    jButton11.setText("-");
    jButton11.addActionListener(new ColumnPropertySet_jButton11_actionAdapter(this));
    jButton11.setPreferredSize(new Dimension(25, 25));
    jButton11.setContentAreaFilled(false);
    jButton11.setMinimumSize(new Dimension(25, 25));
    jButton11.setMaximumSize(new Dimension(25, 25));
    jButton11.setBorder(BorderFactory.createEtchedBorder());
    jButton11.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 1, 15));
    jButton3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton3.setBorder(BorderFactory.createEtchedBorder());
    jButton3.setMaximumSize(new Dimension(25, 25));
    jButton3.setMinimumSize(new Dimension(25, 25));
    jButton3.setPreferredSize(new Dimension(25, 25));
    jButton3.setContentAreaFilled(false);
    jButton3.setText("MIN");
    jButton3.addActionListener(new ColumnPropertySet_jButton3_actionAdapter(this));
    jButton9.setText("/");
    jButton9.addActionListener(new ColumnPropertySet_jButton9_actionAdapter(this));
    jButton9.setPreferredSize(new Dimension(25, 25));
    jButton9.setContentAreaFilled(false);
    jButton9.setMinimumSize(new Dimension(25, 25));
    jButton9.setMaximumSize(new Dimension(25, 25));
    jButton9.setBorder(BorderFactory.createEtchedBorder());
    jButton9.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 1, 15));
    // One row with two columns: the formula and field editors on the left, the Monitor controls on
    // the right.
    jPanel4.setLayout(gridLayout1);
    gridLayout1.setColumns(2);
    gridLayout1.setHgap(2);
    gridLayout1.setRows(1);
    jPanel5.setLayout(borderLayout3);
    jPanel5.setBorder(null);
    jLabel4.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jLabel4.setRequestFocusEnabled(true);
    jLabel4.setText("\ufffd\ufffd\ufffd\ufffd    ");
    jLabel3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jLabel3.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u026b");
    jComboBox3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jComboBox3.setBorder(BorderFactory.createEtchedBorder());
    jComboBox3.setMaximumSize(new Dimension(80, 23));
    jComboBox3.setMinimumSize(new Dimension(80, 23));
    jComboBox3.setPreferredSize(new Dimension(80, 23));
    jComboBox3.setRequestFocusEnabled(false);
    jPanel7.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jPanel7.setBorder(BorderFactory.createEtchedBorder());
    jPanel7.setLayout(flowLayout4);
    jLabel2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jLabel2.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    jComboBox2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jComboBox2.setBorder(BorderFactory.createEtchedBorder());
    jComboBox2.setMaximumSize(new Dimension(80, 23));
    jComboBox2.setMinimumSize(new Dimension(80, 23));
    jComboBox2.setPreferredSize(new Dimension(80, 23));
    jComboBox2.setRequestFocusEnabled(false);
    jTextField2.setBorder(BorderFactory.createEtchedBorder());
    jTextField2.setMaximumSize(new Dimension(60, 22));
    jTextField2.setMinimumSize(new Dimension(60, 22));
    jTextField2.setPreferredSize(new Dimension(60, 22));
    jButton15.setText("F");
    jButton15.addActionListener(new ColumnPropertySet_jButton15_actionAdapter(this));
    jButton15.setBorderPainted(true);
    jButton15.setContentAreaFilled(false);
    jButton15.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 1, 14));
    jButton15.setBorder(BorderFactory.createEtchedBorder());
    jButton15.setMaximumSize(new Dimension(22, 22));
    jButton15.setMinimumSize(new Dimension(22, 22));
    jButton15.setPreferredSize(new Dimension(22, 22));
    colorComboBox2.setMaximumSize(new Dimension(80, 23));
    colorComboBox2.setMinimumSize(new Dimension(80, 23));
    colorComboBox2.setPreferredSize(new Dimension(80, 23));
    colorComboBox2.setRequestFocusEnabled(false);
    jLabel6.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jLabel6.setBorder(null);
    jLabel6.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    jComboBox1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jComboBox1.setBorder(BorderFactory.createEtchedBorder());
    jComboBox1.setDebugGraphicsOptions(0);
    jComboBox1.setMaximumSize(new Dimension(32767, 23));
    jComboBox1.setMinimumSize(new Dimension(44, 23));
    jComboBox1.setPreferredSize(new Dimension(44, 23));
    jComboBox1.setRequestFocusEnabled(false);
    jComboBox1.setToolTipText("");
    jComboBox1.setLightWeightPopupEnabled(true);
    colorComboBox1.setMaximumSize(new Dimension(80, 23));
    colorComboBox1.setMinimumSize(new Dimension(80, 23));
    colorComboBox1.setPreferredSize(new Dimension(80, 23));
    colorComboBox1.setRequestFocusEnabled(false);
    // The monitor controls run left to right and wrap at the panel edge.
    flowLayout4.setAlignment(FlowLayout.LEFT);
    flowLayout4.setHgap(5);
    jCheckBox1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jCheckBox1.setText("\ufffd\u8da8\ufffd\ufffd\u02be\ufffd\ufffd");
    jCheckBox1.addMouseListener(new ColumnPropertySet_jCheckBox1_mouseAdapter(this));
    jLabel5.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jLabel5.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jButton1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton1.setBorder(BorderFactory.createEtchedBorder());
    jButton1.setMaximumSize(new Dimension(50, 25));
    jButton1.setMinimumSize(new Dimension(50, 25));
    jButton1.setPreferredSize(new Dimension(50, 25));
    jButton1.setContentAreaFilled(false);
    jButton1.setText("\u0237\ufffd\ufffd");
    jButton1.addActionListener(new ColumnPropertySet_jButton1_actionAdapter(this));
    jButton2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton2.setBorder(BorderFactory.createEtchedBorder());
    jButton2.setMaximumSize(new Dimension(50, 25));
    jButton2.setMinimumSize(new Dimension(50, 25));
    jButton2.setPreferredSize(new Dimension(50, 25));
    jButton2.setContentAreaFilled(false);
    jButton2.setText("\u0221\ufffd\ufffd");
    jButton2.addActionListener(new ColumnPropertySet_jButton2_actionAdapter(this));
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setHgap(0);
    flowLayout1.setVgap(0);
    // Two rows with a 2-pixel gap between them: formulaPanel1 above fieldPanel1.
    jPanel2.setLayout(gridLayout2);
    panel1.setMaximumSize(new Dimension(400, 320));
    panel1.setMinimumSize(new Dimension(400, 320));
    panel1.setPreferredSize(new Dimension(400, 320));
    gridLayout2.setColumns(1);
    gridLayout2.setHgap(0);
    gridLayout2.setRows(2);
    gridLayout2.setVgap(2);
    formulaPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setBorder(null);
    jLabel9.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jLabel9.setText("\u04e6\ufffd\u00f7\ufffd\u03a7");
    jComboBox7.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jComboBox7.setBorder(BorderFactory.createEtchedBorder());
    jComboBox7.setMaximumSize(new Dimension(80, 23));
    jComboBox7.setMinimumSize(new Dimension(80, 23));
    jComboBox7.setPreferredSize(new Dimension(80, 23));
    jComboBox7.setRequestFocusEnabled(false);
    fieldPanel1.setBorder(BorderFactory.createEtchedBorder());
    jButton7.addActionListener(new ColumnPropertySet_jButton7_actionAdapter(this));
    jButton7.setText("\u027e\ufffd\ufffd");
    jButton7.addActionListener(new ColumnPropertySet_jButton7_actionAdapter(this));
    jButton7.setContentAreaFilled(false);
    jButton7.setPreferredSize(new Dimension(50, 25));
    jButton7.setMinimumSize(new Dimension(50, 25));
    jButton7.setMaximumSize(new Dimension(50, 25));
    jButton7.setBorder(BorderFactory.createEtchedBorder());
    jButton7.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton14.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton14.setBorder(BorderFactory.createEtchedBorder());
    jButton14.setMaximumSize(new Dimension(25, 25));
    jButton14.setMinimumSize(new Dimension(25, 25));
    jButton14.setPreferredSize(new Dimension(25, 25));
    jButton14.setContentAreaFilled(false);
    jButton14.setText("123");
    jButton14.addActionListener(new ColumnPropertySet_jButton14_actionAdapter(this));
    jCheckBox2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jCheckBox2.setText("\ufffd\u03f2\ufffd\ufffd\ufffd\u036c\ufffd\ufffd\u052a\ufffd\ufffd");
    // Component assembly. The order of the add calls is the left-to-right order within each flow
    // panel.
    getContentPane().add(panel1);
    jPanel3.add(jButton5, null);
    jPanel3.add(jButton4, null);
    jPanel3.add(horizontalStrut1, null);
    jPanel3.add(jButton12, null);
    jPanel3.add(jButton11, null);
    jPanel3.add(jButton10, null);
    jPanel3.add(jButton9, null);
    jPanel3.add(jButton8, null);
    jPanel3.add(jButton14, null);
    jPanel3.add(horizontalStrut5, null);
    jPanel3.add(jButton6, null);
    jPanel3.add(jButton3, null);
    jPanel3.add(jButton13, null);
    jPanel3.add(jButton17, null);
    jPanel3.add(jButton16, null);
    panel1.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(jButton1, null);
    jPanel1.add(jButton7, null);
    jPanel1.add(jButton2, null);
    panel1.add(jPanel4, BorderLayout.CENTER);
    jPanel4.add(jPanel2, null);
    jPanel2.add(formulaPanel1, null);
    jPanel2.add(fieldPanel1, null);
    jPanel4.add(jPanel5, null);
    jPanel5.add(jPanel7, BorderLayout.CENTER);
    jPanel7.add(jCheckBox2, null);
    jPanel7.add(jCheckBox1, null);
    jPanel7.add(horizontalStrut2, null);
    jPanel7.add(jLabel2, null);
    jPanel7.add(jComboBox1, null);
    jPanel7.add(jTextField2, null);
    jPanel7.add(jLabel3, null);
    jPanel7.add(colorComboBox1, null);
    jPanel7.add(horizontalStrut3, null);
    jPanel7.add(jLabel4, null);
    jPanel7.add(colorComboBox2, null);
    jPanel7.add(jButton15, null);
    jPanel7.add(jLabel5, null);
    jPanel7.add(jComboBox2, null);
    jPanel7.add(horizontalStrut4, null);
    jPanel7.add(jLabel6, null);
    jPanel7.add(jComboBox3, null);
    jPanel7.add(horizontalStrut6, null);
    jPanel7.add(jLabel9, null);
    jPanel7.add(jComboBox7, null);
    panel1.add(jPanel3, java.awt.BorderLayout.NORTH);
    // Both listeners are given this dialog so that events from the formula and field panels can
    // reach its state.
    formulaPanel1.addComponentSelectionListener(new
        FormulaPanelComponentSelectionListener(this));
    fieldPanel1.
        addComponentPropertyChangeListener(new
                                           FieldPanelComponentPropertyChangeListener(
        this));
  }

  /**
   * Set by the formula panel selection flow and by init. It is a plain field with no side effects.
   */
  public void setSelectedComponentName(String selectedComponentName) {
    this.selectedComponentName = selectedComponentName;
  }

  public String getSelectedComponentName() {
    return selectedComponentName;
  }

  /**
   * Exposed so the panel listeners can reach the editors.
   */
  public FormulaPanel getFormulaPanel() {
    return formulaPanel1;
  }

  public FieldPanel getFieldPanel() {
    return fieldPanel1;
  }

  /**
   * Prepares the dialog for the anchor column of the parent's selection in the current body area.
   * With no stored property it starts a single new measure token. Otherwise it tokenises the
   * expression, rebuilds the components and loads the Monitor controls. In both cases it then
   * focuses a measure, fills the field panel's measure list and syncs the enabled state of the
   * Monitor controls.
   */
  public void init() {
    // Only the anchor column of the selection is used; any other selected columns are ignored.
    DefaultSelectionModel range = parentFrame.getSelectedRange();
    columnNumber = range.getAnchorColumn();
    int bodyAreaIndex = parentFrame.getReportModel().getCurrentBodyAreaIndex();

    BodyArea bodyArea = (BodyArea) parentFrame.getReportModel().getBodyAreaArray().
        get(bodyAreaIndex);
    property = bodyArea.getColumnProperty(columnNumber);

    // Element index of the first measure token. It stays -1 if the formula has none, and in that
    // case nothing is focused below.
    int selectedMTIndex = -1;
    // No stored property. The only token is a new measure whose name comes from count, and the
    // field panel gets the body area's key fields as its dimensions.
    if (property == null) {
      //没有表达式说明是第一次设置
      insertNewMT(); //向公式栏中插入测量文本框
      selectedMTIndex = 0;
      //向维度文本框中插入关键字段
      ArrayList columnFields = getDFields();
      for(int i=0;i<columnFields.size();i++){
        if(((Field) columnFields.get(i)).getFieldType() == Field.Key_Field){
          fieldPanel1.addDField(((Field) columnFields.get(i)).getFieldName());
        }
      }
      fieldPanel1.setMField("");
      // The new property is not stored until jButton1 saves it.
      property = new ColumnProperty();
    }
    else {
      // Tokenising pass. Each element is a {kind, text} pair: M is a measure, N a number, S an
      // operator or an unmatched ')', D1/D2 a bracket opener and closer, and T1/T2/T3 a MAX, MIN
      // or IF opener, its comma and its closer. operatorArray is a stack of pending openers and
      // commas, used to pair closers.
      String expression = property.getExpression();
      ArrayList elementArray = new ArrayList();
      ArrayList operatorArray = new ArrayList();

      //对表达式进行分解
      char[] chars = expression.toCharArray();
      // isMT means inside braces, and isNT means inside a digit run. The start indexes mark where
      // the current token began.
      boolean isMT = false;
      boolean isNT = false;
      int indexMTStart = -1;
      int indexNTStart = -1;
      for (int i = 0; i < chars.length; i++) {
        // Inside braces every character is skipped until '}', so the braces' content is kept
        // verbatim. A '{' with no '}' drops the rest of the expression.
        if(isMT){
          if( chars[i] == '}'){
            elementArray.add(new String[]{"M",expression.substring(indexMTStart+1,i)});
            isMT = false;
          }
        }
        else{
          // A number continues while the characters are digits or '.'. Any count of dots is
          // accepted, so "1.2.3" becomes one N token.
          if (isNT) {
            try {
              if (chars[i] == '.') { ;
              }
              else{
                Integer.parseInt(String.valueOf(chars[i]));
              }
              // A number that runs to the last character is emitted here, because no later
              // character will end it.
              if (i == chars.length - 1) {
                elementArray.add(new String[] {"N", expression.substring(indexNTStart, i+1)});
              }
            }
            catch (Exception ex) {
              // The first non-digit ends the number. That same character then falls through to the
              // checks below, so in "2+3" the '+' both ends "2" and becomes an S token.
              elementArray.add(new String[] {"N", expression.substring(indexNTStart, i)});
              isNT = false;
            }
          }

          // Opening brace: the measure text begins after this index.
          if(chars[i] == '{'){
            isMT = true;
            indexMTStart = i;
          }
          else if (chars[i] == '+' || chars[i] == '-'
                   || chars[i] == '*' || chars[i] == '/') {
            // Arithmetic operators become S tokens with their own character as text.
            elementArray.add(new String[] {"S", String.valueOf(chars[i])});
          }
          else if(!isNT){
            // Start of a number, at a digit or '.'. continue skips the bracket checks for this
            // character. A one-character number at the very end is emitted at once because the
            // loop ends next. A character that matches no branch, such as a space or '@', adds
            // nothing.
            try{
              if (chars[i] == '.') {
              } else {
                Integer.parseInt(String.valueOf(chars[i]));
              }
              isNT = true;
              indexNTStart = i;
              if (i == chars.length - 1) {
                elementArray.add(new String[] {"N", expression.substring(i)});
              }
              continue;
            }
            catch(Exception ex){;}
          }
          // A plain '(' pushes D1 so the matching ')' can be emitted as D2.
          if (chars[i] == '(') {
            elementArray.add(new String[] {"D1", "("});
            operatorArray.add("D1");
          }
          else if (chars[i] == ')') {
            // A ')' is paired while an opener is pending. With none pending it is emitted as a
            // plain S token.
            if (operatorArray.size() > 0) {
              // The top of the stack decides the closer's kind: D1 gives D2 and is popped, and T2,
              // meaning a pending comma, gives T3.
              String tmp = (String) operatorArray.get(operatorArray.size() - 1);
              if (tmp.equals("D1")) {
                operatorArray.remove(operatorArray.size() - 1);
                elementArray.add(new String[] {"D2", ")"});
              }
              else if (tmp.equals("T2")) {
                elementArray.add(new String[] {"T3", ")"});
                // IF( has two commas: drop them all along with their opener
                operatorArray.subList(operatorArray.lastIndexOf("T1"), operatorArray.size()).clear();
              }
            }
            else {
              // With no opener pending, the ')' is kept as plain text in an S token.
              elementArray.add(new String[] {"S", ")"});
            }
          }
          else if (chars[i] == ',') {
            // Commas of MAX, MIN and IF are pushed so the closing ')' sees T2 on top and emits T3.
            elementArray.add(new String[] {"T2", String.valueOf(chars[i])});
            operatorArray.add("T2");
          }
          else if (chars[i] == 'M' || chars[i] == 'I') { //MAX MIN IF
            // Takes "MAX(" or "MIN(" (4 characters) or "IF(" (3 characters) as one T1 token, and
            // moves i to the opener's '(' so the loop resumes after it.
            int length = chars[i] == 'I' ? 3 : 4;
            elementArray.add(new String[] {"T1", expression.substring(i, i + length)});
            operatorArray.add("T1");
            i += length - 1;
          }
          else if(chars[i] == 'A' || chars[i] == 'S'){//ABS SUM
            // Takes "ABS(" or "SUM(" as a D1 token and pushes D1, so its ')' pairs as D2 just like
            // a plain bracket.
            elementArray.add(new String[] {"D1", expression.substring(i, i + 4)});
            operatorArray.add("D1");
            i += 3;
          }
        }
      }

      // Second pass: the stack is reused to hold group names, so that closers and commas share
      // their opener's name prefix.
      operatorArray.clear();
      // Component names use the element index i. For example, "MAX({[x]},1.5)" yields T1, M, T2,
      // N, T3 and builds D0-1, MT1, D2-2, NT3 and D0-3, with the last one taking D0 from the
      // stack.
      for (int i = 0; i < elementArray.size(); i++) {
        String[] tmp = (String[]) elementArray.get(i);
        // S tokens, which are operators or unmatched ')', become InputText components named S<i>.
        if (tmp[0].equals("S")) {
          insertIT(new StringBuffer("S").append(i).toString(), tmp[1]);
        }
        else {
          if(tmp[0].equals("N")){
            insertNT(new StringBuffer("NT").append(i).toString(),tmp[1]);
          }
          if (tmp[0].equals("M")) {
            ArrayList dFields = new ArrayList();
            String mFieldName;
            // Measure text has the form [field] or [field]?[dim][op][values];[dim][op][values].
            // For example, "[m]?[d][=][v]" gives measure "m" and one dimension entry {"d", "=",
            // "v"}. Because the test is > 0, a '?' at position 0 is read as plain measure text.
            if (tmp[1].indexOf("?") > 0) {
              mFieldName = getParam(tmp[1].substring(0, tmp[1].indexOf("?")),
                                    "[", "]", 0);
              tmp[1] = tmp[1].substring(tmp[1].indexOf("?") + 1);
              // Each ';'-separated part gives its 1st, 2nd and 3rd bracketed values. A missing one
              // comes back from getParam as "", or as null if it starts with "null".
              String[] formula = tmp[1].split(";");
              for (int j = 0; j < formula.length; j++) {
                String fieldName = getParam(formula[j], "[", "]", 0);
                String operator = getParam(formula[j], "[", "]", 1);
                String values = getParam(formula[j], "[", "]", 2);
                dFields.add(new String[] {fieldName, operator, values});
              }
            }
            else {
              mFieldName = getParam(tmp[1], "[", "]", 0);
            }
            // The field panel ends up showing the first measure, because the assignment at
            // selectedMTIndex == -1 below repeats the set for it.
            fieldPanel1.setMField(mFieldName);
            insertMT(new StringBuffer("MT").append(i).toString(), mFieldName,
                     dFields);
            // Only the first measure's dimensions are loaded into the field panel, and its index
            // is the one focused after parsing.
            if (selectedMTIndex == -1) {
              selectedMTIndex = i;
              fieldPanel1.setDFields(dFields);
              fieldPanel1.setMField(mFieldName);
            }
          }
          else if (tmp[0].startsWith("D")) {
            // Bracket groups: an opener is named D<i>-1 and pushed, and its closer takes the same
            // name with -1 from the stack.
            if (tmp[0].substring(1).equals("1")) {
              String name = new StringBuffer("D").append(i).toString();
              insertIT(new StringBuffer(name).append("-1").toString(), tmp[1]);
              operatorArray.add(name);
            }
            else {
              String name = (String) operatorArray.get(operatorArray.size() - 1);
              insertIT(new StringBuffer(name).append("-1").toString(), tmp[1]);
              operatorArray.remove(operatorArray.size() - 1);
            }
          }
          else if (tmp[0].startsWith("T")) {
            // For MAX, MIN and IF, the opener is named D<i>-1 and pushed. Each comma is named from
            // its own element index with -2, and the closer pops the opener's name and adds -3.
            if (tmp[0].substring(1).equals("1")) {
              String name = new StringBuffer("D").append(i).toString();
              insertIT(new StringBuffer(name).append("-1").toString(), tmp[1]);
              operatorArray.add(name);
            }
            else if (tmp[0].substring(1).equals("2")) {
              String name = new StringBuffer("D").append(i).toString();
              insertIT(new StringBuffer(name).append("-2").toString(), tmp[1]);
            }
            else {
              String name = (String) operatorArray.get(operatorArray.size() - 1);
              insertIT(new StringBuffer(name).append("-3").toString(), tmp[1]);
              operatorArray.remove(operatorArray.size() - 1);
            }
          }
        }
      }
      // Toolbar names go on from here, so they differ from the element-index names given above.
      count = Math.max(count, elementArray.size());

      // The merge checkbox is always loaded here. The Monitor controls change only when a Monitor
      // is stored, and otherwise keep their current state.
      Monitor monitor = property.getMonitor();
      jCheckBox2.setSelected(property.isRepeatedCellMerged());
      if (monitor != null) {
        jCheckBox1.setSelected(true);

        // Each stored value is mapped back to a list position. A value not in a list falls to that
        // list's last position, and black is used for colours.
        jComboBox1.setSelectedIndex(getMonitorOperatorBoxSelectedIndex(monitor.
            getOperator()));
        jTextField2.setText(monitor.getValue());
        colorComboBox1.setSelectedColor(getMonitorColorBoxSelectedItem(monitor.
            getBgColor()));
        colorComboBox2.
            setSelectedColor(getMonitorColorBoxSelectedItem(monitor.
                                                            getFontColor()));
        // The chooser holds the font until jButton1 reads it back, even if the user never opens
        // it.
        fontChooser.setValue(monitor.getFont());
        jComboBox2.setSelectedIndex(getMonitorAlignBoxSelectedIndex(monitor.
            getAlign()));
        jComboBox3.setSelectedIndex(getMonitorVAlignBoxSelectedIndex(monitor.
            getVAlign()));
        jComboBox7.setSelectedIndex(getMonitorScopeBoxSelectedIndex(monitor.
            getScope()));
      }
    }

    // selectedMTIndex is used as a position among formulaPanel1's components, which are added in
    // element order. This is 0 for a new formula.
    if (selectedMTIndex > -1) {
      formulaPanel1.setOnFocusComponentName(formulaPanel1.getComponent(
          selectedMTIndex).getName());
      ( (MeasureText) formulaPanel1.getComponent(selectedMTIndex)).
          setFocusBorder();
      setSelectedComponentName(formulaPanel1.getOnFocusComponentName());
    }
    // The measure list is rebuilt from the data sets on each init, so it reflects the current
    // model.
    fieldPanel1.setMFields(getMFields());
    fieldPanel1.updateMTSetup();
    // Syncs the Monitor controls with jCheckBox1, which init may have just changed.
    monitorModeCheck();
  }

  /**
   * Enables or disables every Monitor control together, following jCheckBox1. The colour boxes use
   * setEditable rather than setEnabled.
   */
  private void monitorModeCheck() {
    boolean editable = jCheckBox1.isSelected();
    jComboBox1.setEnabled(editable);
    jTextField2.setEditable(editable);
    colorComboBox1.setEditable(editable);
    colorComboBox2.setEditable(editable);
    jButton15.setEnabled(editable);
    jComboBox2.setEnabled(editable);
    jComboBox3.setEnabled(editable);
    jComboBox7.setEnabled(editable);
  }

  /**
   * Used when reloading. The token is named by the caller and added to the panel before its fields
   * are set, and update is called last.
   */
  private void insertMT(String name, String mField, ArrayList dFields) {
    MeasureText mt = new MeasureText();
    mt.setName(name);
    formulaPanel1.add(mt);
    mt.setMField(mField);
    mt.setDFields(dFields);
    mt.update();
  }

  /**
   * Toolbar measure. It is named S<count> and starts with an empty measure field and with every
   * key field of the body area's column fields as a dimension.
   */
  private void insertNewMT() {
    String name = new StringBuffer("S").append(count++).toString();
    MeasureText mt = new MeasureText();
    mt.setName(name);
    mt.setMField("");
    formulaPanel1.add(mt);
    //向维度文本框中插入关键字段
    ArrayList columnFields = getDFields();
    for(int i=0;i<columnFields.size();i++){
      if(((Field) columnFields.get(i)).getFieldType() == Field.Key_Field){
        mt.addDField(((Field) columnFields.get(i)).getFieldName());
      }
    }
    mt.update();
  }

  /**
   * Used when reloading a number token. The text is set after the component is added and is then
   * shown by update.
   */
  private void insertNT(String name,String number){
    NumberText nt = new NumberText();
    nt.setName(name);
    formulaPanel1.add(nt);
    nt.setNumber(number);
    nt.update();
  }

  /**
   * Toolbar number token, named S<count> and left without a number.
   */
  private void insertNewNT(){
    String name = new StringBuffer("S").append(count++).toString();
    NumberText nt = new NumberText();
    nt.setName(name);
    formulaPanel1.add(nt);
    nt.update();
  }

  /**
   * Every operator, bracket, comma and function opener is a plain InputText, told apart only by
   * its text and by the D<n>-k or S<n> naming.
   */
  private void insertIT(String name, String text) {
    InputText input = new InputText(text);
    input.setName(name);
    formulaPanel1.add(input);
  }

  /**
   * Column fields of the body area that is current at the time of the call.
   */
  private ArrayList getDFields() {
    int bodyAreaIndex = parentFrame.getReportModel().getCurrentBodyAreaIndex();
    BodyArea bodyArea = (BodyArea) parentFrame.getReportModel().getBodyAreaArray().
        get(bodyAreaIndex);

    return bodyArea.getColumnFields();
  }

  /**
   * Builds the names the field panel offers. Each data set adds either the body area's row fields
   * or its own dimension fields, and then its measure fields. With more than one data set,
   * data-set fields get a "name." prefix: data sets A and B with measure m give "A.m" and "B.m".
   */
  private ArrayList getMFields() {
    int bodyAreaIndex = parentFrame.getReportModel().getCurrentBodyAreaIndex();

    ArrayList mFields = new ArrayList();
    ArrayList ds = parentFrame.getReportModel().getDataSetArray();
    for (int i = 0; i < ds.size(); i++) {
      DataSource dataSet = (DataSource) ds.get(i);
      BodyArea bodyArea = (BodyArea) parentFrame.getReportModel().
          getBodyAreaArray().get(bodyAreaIndex);
      // For the two unfixed-column area types, row fields come from the body area, not the data
      // set. They are added once per data set, so two data sets list each row field twice.
      if (bodyArea.getAreaType().equals(BodyArea.FIX_ROW_UNFIX_COLUMN) ||
          bodyArea.getAreaType().equals(BodyArea.UNFIX_ROW_UNFIX_COLUMN)) {
        for (int j = 0; j < bodyArea.getRowFields().size(); j++) {
          mFields.add( ( (Field) bodyArea.getRowFields().get(j)).getFieldName());
        }
      }
      else {
        // The prefix applies only when more than one data set exists, and a single data set gives
        // bare field names.
        for (int j = 0; j < dataSet.getDimensionFields().size(); j++) {
          mFields.add(new StringBuffer( (ds.size() > 1 ?
              new StringBuffer(String.valueOf(dataSet.getDataSetName())).append(".").toString() :
              "")).append(dataSet.getDimensionFields().get(j)).toString());
        }
      }
      for (int j = 0; j < dataSet.getMeasureFields().size(); j++) {
        mFields.add(new StringBuffer( (ds.size() > 1 ?
            new StringBuffer(String.valueOf(dataSet.getDataSetName())).append(".").toString() :
            "")).append(dataSet.getMeasureFields().get(j)).toString());
      }
    }
    return mFields;
  }

  /**
   * Returns the text after parameter and one separator character, up to the first ';' or ']'. For
   * example, ("a=1;b=2", "b") starts at index 6 and returns "2". It returns null when the
   * parameter is absent or the text starts with "null".
   */
  private String getParameterValue(String string, String parameter) {
    int index = string.indexOf(parameter);
    if (index == -1) {
      return null;
    }
    else {
      StringBuffer str = new StringBuffer();
      char[] chars = string.toCharArray();
      // The + 1 skips the single separator character, such as '=', after the name.
      for (int i = index + parameter.length() + 1; i < string.length(); i++) {
        if (chars[i] == ';' || chars[i] == ']') {
          break;
        }
        str.append(chars[i]);
      }
      String result = new String(str);
      if (result.startsWith("null")) {
        return null;
      }
      return result;
    }
  }

  /**
   * Returns the text between the index-th occurrence of left (counting from 0) and the next right
   * after it. For example, ("[d][=][v]", "[", "]", 2) finds '[' at 0, 3 and 6, then ']' at 8, and
   * returns "v". It returns "" if either delimiter is missing.
   */
  private String getParam(String text, String left, String right, int index) {
    int pos = 0;
    int i = text.indexOf(left);
    // Once an occurrence is missing, i stays -1 for the rest of the loop and the method returns
    // "".
    while (pos < index) {
      if (i > -1) {
        i = text.indexOf(left, i + 1);
      }
      pos++;
    }
    if (i == -1) {
      return "";
    }
    // The search for right starts at the opening delimiter, so the first closer after it ends the
    // value.
    int j = text.indexOf(right, i);
    if (j == -1) {
      return "";
    }
    String result = text.substring(i + 1, j);
    // A value starting with "null" is read as null, so callers can get "", null or text.
    if (result.startsWith("null")) {
      return null;
    }
    else {
      return result;
    }
  }

  /**
   * Closes without writing anything back; the body area keeps its previous property.
   */
  void jButton2_actionPerformed(ActionEvent e) {
    dispose();
  }

  /**
   * Opens the font chooser; the font it holds is saved only when jButton1 runs.
   */
  void jButton15_actionPerformed(ActionEvent e) {
    fontChooser.show();
  }

  /**
   * Adds a new measure token with the body area's key fields as dimensions.
   */
  void jButton5_actionPerformed(ActionEvent e) {
    insertNewMT();
  }

  /**
   * Removes the focused formula token and empties the field panel; updateUI repaints the emptied
   * panel.
   */
  void jButton4_actionPerformed(ActionEvent e) {
    formulaPanel1.removeOnFocusComponent();
    fieldPanel1.removeAll();
    fieldPanel1.updateUI();
  }

  /**
   * Operator tokens share the S<count> naming with other toolbar tokens, and count only grows, so
   * each name is new.
   */
  void jButton12_actionPerformed(ActionEvent e) {
    String name = new StringBuffer("S").append(count++).toString();
    insertIT(name, "+");
  }

  void jButton11_actionPerformed(ActionEvent e) {
    String name = new StringBuffer("S").append(count++).toString();
    insertIT(name, "-");
  }

  void jButton10_actionPerformed(ActionEvent e) {
    String name = new StringBuffer("S").append(count++).toString();
    insertIT(name, "*");
  }

  void jButton9_actionPerformed(ActionEvent e) {
    String name = new StringBuffer("S").append(count++).toString();
    insertIT(name, "/");
  }

  /**
   * A bracket pair shares one D<count> prefix, with -1 for '(' and -2 for ')'.
   */
  void jButton8_actionPerformed(ActionEvent e) {
    String name = new StringBuffer("D").append(count++).toString();
    insertIT(new StringBuffer(name).append("-1").toString(), "(");
    insertIT(new StringBuffer(name).append("-2").toString(), ")");
    // Backs the cursor index up by one, the number of tokens inserted after the opener.
    formulaPanel1.setCursorIndex(formulaPanel1.getCursorIndex() - 1);
  }

  /**
   * MAX inserts opener, comma and closer under one D<count> prefix as -1, -2 and -3, then backs
   * the cursor up by two.
   */
  void jButton6_actionPerformed(ActionEvent e) {
    String name = new StringBuffer("D").append(count++).toString();
    insertIT(new StringBuffer(name).append("-1").toString(), "MAX(");
    insertIT(new StringBuffer(name).append("-2").toString(), ",");
    insertIT(new StringBuffer(name).append("-3").toString(), ")");
    formulaPanel1.setCursorIndex(formulaPanel1.getCursorIndex() - 2);
  }

  void jButton16_actionPerformed(ActionEvent e) {
    String name = new StringBuffer("D").append(count++).toString();
    insertIT(new StringBuffer(name).append("-1").toString(), "@SUM(");
    insertIT(new StringBuffer(name).append("-2").toString(), ")");
    formulaPanel1.setCursorIndex(formulaPanel1.getCursorIndex() - 1);
  }

  /**
   * IF inserts four tokens, -1 to -4, with two commas, and backs the cursor up by three.
   */
  void jButton17_actionPerformed(ActionEvent e) {
    String name = new StringBuffer("D").append(count++).toString();
    insertIT(new StringBuffer(name).append("-1").toString(), "IF(");
    insertIT(new StringBuffer(name).append("-2").toString(), ",");
    insertIT(new StringBuffer(name).append("-3").toString(), ",");
    insertIT(new StringBuffer(name).append("-4").toString(), ")");
    formulaPanel1.setCursorIndex(formulaPanel1.getCursorIndex() - 3);
  }

  /**
   * Same token layout and cursor step as MAX.
   */
  void jButton3_actionPerformed(ActionEvent e) {
    String name = new StringBuffer("D").append(count++).toString();
    insertIT(new StringBuffer(name).append("-1").toString(), "MIN(");
    insertIT(new StringBuffer(name).append("-2").toString(), ",");
    insertIT(new StringBuffer(name).append("-3").toString(), ")");
    formulaPanel1.setCursorIndex(formulaPanel1.getCursorIndex() - 2);
  }

  /**
   * Same token layout and cursor step as SUM, with "ABS(" as the opener.
   */
  void jButton13_actionPerformed(ActionEvent e) {
    String name = new StringBuffer("D").append(count++).toString();
    insertIT(new StringBuffer(name).append("-1").toString(), "ABS(");
    insertIT(new StringBuffer(name).append("-2").toString(), ")");
    formulaPanel1.setCursorIndex(formulaPanel1.getCursorIndex() - 1);
  }

  /**
   * Saves the dialog state into property and stores it for the column captured in init. init must
   * have run first, because property and columnNumber come from it.
   */
  void jButton1_actionPerformed(ActionEvent e) {
    BodyArea bodyArea = (BodyArea) parentFrame.getReportModel().
        getBodyAreaArray().get(parentFrame.getReportModel().getCurrentBodyAreaIndex());

    // The expression is whatever string the formula panel builds from its current tokens; init
    // parses that string back when the dialog reopens.
    property.setExpression(formulaPanel1.getFormula());

    //属性设定
    Monitor monitor = property.getMonitor();
    // The merge flag is saved whether or not a Monitor is enabled.
    if (jCheckBox2.isSelected()) {
      property.setRepeatedCellMerged(true);
    }
    else {
      property.setRepeatedCellMerged(false);
    }

    // An enabled Monitor is rebuilt from every control. Leaving it disabled deletes any stored
    // Monitor.
    if (jCheckBox1.isSelected()) {
      // An existing Monitor object is updated in place, so property.getMonitor already sees the
      // changes before setMonitor.
      if (monitor == null) {
        monitor = new Monitor();
      }
      monitor.setOperator(getMonitorOperatorValue( (String) jComboBox1.
          getSelectedItem()));
      monitor.setValue(jTextField2.getText());
      monitor.setBgColor(getMonitorColor(colorComboBox1.getSelectedColor()));
      monitor.setFontColor(getMonitorColor(colorComboBox2.getSelectedColor()));
      monitor.setFont(fontChooser.getValue());
      monitor.setAlign(getMonitorAlign(jComboBox2.getSelectedIndex()));
      monitor.setVAlign(getMonitorVAlign(jComboBox3.getSelectedIndex()));
      monitor.setScope(getMonitorScope(jComboBox7.getSelectedIndex()));

      property.setMonitor(monitor);
    }
    else {
      property.setMonitor(null);
    }

    // Stores the property and sets the column tooltip to the formula text, then closes.
    bodyArea.setColumnProperty(columnNumber, property);
    parentFrame.setColumnPropertyToolTipText(columnNumber,
        formulaPanel1.getFormula());
    dispose();
  }

  /** 属性参数值转换  */
  private String getMonitorOperatorValue(String selectedItem) {
    // Turns a jComboBox1 symbol into a Monitor constant; any unmatched text gives Operator_Less.
    if (selectedItem.equals(">=")) {
      return Monitor.Operator_More_Equal;
    }
    else if (selectedItem.equals("<=")) {
      return Monitor.Operator_Less_Equal;
    }
    else if (selectedItem.equals("=")) {
      return Monitor.Operator_Equal;
    }
    else if (selectedItem.equals(">")) {
      return Monitor.Operator_More;
    }
    else {
      return Monitor.Operator_Less;
    }
  }

  /** 测试属性的转换 */
  private int getMonitorOperatorBoxSelectedIndex(String operatorValue) {
    // Compares against the literal symbols in jComboBox1 rather than the Monitor constants.
    // Anything unmatched gives 4, and a null argument throws because equals is called on it.
    if (operatorValue.equals(">=")) {
      return 0;
    }
    else if (operatorValue.equals("<=")) {
      return 1;
    }
    else if (operatorValue.equals("=")) {
      return 2;
    }
    else if (operatorValue.equals(">")) {
      return 3;
    }
    else {
      return 4;
    }
  }

  /**
   * Indexes above 1, and also negative ones, give Scope_Report_Row.
   */
  private String getMonitorScope(int selectedIndex) {
    if (selectedIndex == 0) {
      return Monitor.Scope_Cell;
    }
    else if (selectedIndex == 1) {
      return Monitor.Scope_BodyArea_Row;
    }
    else {
      return Monitor.Scope_Report_Row;
    }
  }

  /**
   * Unmatched scopes give 2. The argument must be non-null, because equals is called on it.
   */
  private int getMonitorScopeBoxSelectedIndex(String scope) {
    if (scope.equals(Monitor.Scope_Cell)) {
      return 0;
    }
    else if (scope.equals(Monitor.Scope_BodyArea_Row)) {
      return 1;
    }
    else {
      return 2;
    }
  }

  /**
   * Any index other than 0 or 1 gives Align_Right.
   */
  private String getMonitorAlign(int selectedIndex) {
    if (selectedIndex == 0) {
      return Monitor.Align_Left;
    }
    else if (selectedIndex == 1) {
      return Monitor.Align_Center;
    }
    else {
      return Monitor.Align_Right;
    }
  }

  /**
   * Unmatched values give 2. The argument must be non-null.
   */
  private int getMonitorAlignBoxSelectedIndex(String align) {
    if (align.equals(Monitor.Align_Left)) {
      return 0;
    }
    else if (align.equals(Monitor.Align_Center)) {
      return 1;
    }
    else {
      return 2;
    }
  }

  /**
   * Any index other than 0 or 1 gives VAlign_Bottom.
   */
  private String getMonitorVAlign(int selectedIndex) {
    if (selectedIndex == 0) {
      return Monitor.VAlign_Top;
    }
    else if (selectedIndex == 1) {
      return Monitor.VAlign_Center;
    }
    else {
      return Monitor.VAlign_Bottom;
    }
  }

  /**
   * Unmatched values give 2. The argument must be non-null.
   */
  private int getMonitorVAlignBoxSelectedIndex(String valign) {
    if (valign.equals(Monitor.VAlign_Top)) {
      return 0;
    }
    else if (valign.equals(Monitor.VAlign_Center)) {
      return 1;
    }
    else {
      return 2;
    }
  }

  /**
   * Maps a ColorComboBox name to a java.awt.Color. An unknown name gives null, which jButton1
   * stores as the Monitor colour.
   */
  private java.awt.Color getMonitorColor(String colorName) {
    if (colorName.equals(ColorComboBox.Color_BLACK)) {
      return Color.BLACK;
    }
    else if (colorName.equals(ColorComboBox.Color_BLUE)) {
      return Color.BLUE;
    }
    else if (colorName.equals(ColorComboBox.Color_CYAN)) {
      return Color.CYAN;
    }
    else if (colorName.equals(ColorComboBox.Color_DarkGray)) {
      return Color.DARK_GRAY;
    }
    else if (colorName.equals(ColorComboBox.Color_GRAY)) {
      return Color.GRAY;
    }
    else if (colorName.equals(ColorComboBox.Color_GREEN)) {
      return Color.GREEN;
    }
    else if (colorName.equals(ColorComboBox.Color_LightGray)) {
      return Color.LIGHT_GRAY;
    }
    else if (colorName.equals(ColorComboBox.Color_MAGENTA)) {
      return Color.MAGENTA;
    }
    else if (colorName.equals(ColorComboBox.Color_ORANGE)) {
      return Color.ORANGE;
    }
    else if (colorName.equals(ColorComboBox.Color_PINK)) {
      return Color.PINK;
    }
    else if (colorName.equals(ColorComboBox.Color_RED)) {
      return Color.RED;
    }
    else if (colorName.equals(ColorComboBox.Color_White)) {
      return Color.WHITE;
    }
    else if (colorName.equals(ColorComboBox.Color_YELLOW)) {
      return Color.YELLOW;
    }
    else {
      return null;
    }
  }

  /**
   * Compares by value, so a colour read back from a saved template matches too. Any other colour,
   * or null, falls back to black.
   */
  private String getMonitorColorBoxSelectedItem(java.awt.Color color) {
    if (Color.BLACK.equals(color)) {
      return ColorComboBox.Color_BLACK;
    }
    else if (Color.BLUE.equals(color)) {
      return ColorComboBox.Color_BLUE;
    }
    else if (Color.CYAN.equals(color)) {
      return ColorComboBox.Color_CYAN;
    }
    else if (Color.DARK_GRAY.equals(color)) {
      return ColorComboBox.Color_DarkGray;
    }
    else if (Color.GRAY.equals(color)) {
      return ColorComboBox.Color_GRAY;
    }
    else if (Color.GREEN.equals(color)) {
      return ColorComboBox.Color_GREEN;
    }
    else if (Color.LIGHT_GRAY.equals(color)) {
      return ColorComboBox.Color_LightGray;
    }
    else if (Color.MAGENTA.equals(color)) {
      return ColorComboBox.Color_MAGENTA;
    }
    else if (Color.ORANGE.equals(color)) {
      return ColorComboBox.Color_ORANGE;
    }
    else if (Color.PINK.equals(color)) {
      return ColorComboBox.Color_PINK;
    }
    else if (Color.RED.equals(color)) {
      return ColorComboBox.Color_RED;
    }
    else if (Color.WHITE.equals(color)) {
      return ColorComboBox.Color_White;
    }
    else if (Color.YELLOW.equals(color)) {
      return ColorComboBox.Color_YELLOW;
    }
    else {
      return ColorComboBox.Color_BLACK;
    }
  }

  /**
   * Runs on mouse clicks on the checkbox, re-enabling or disabling the Monitor controls to match
   * its new state.
   */
  void jCheckBox1_mouseClicked(MouseEvent e) {
    monitorModeCheck();
  }

  /**
   * Removes the column's property from the current body area and clears its tooltip. Anything
   * edited in the dialog is discarded.
   */
  void jButton7_actionPerformed(ActionEvent e) {
    BodyArea bodyArea = (BodyArea) parentFrame.getReportModel().
        getBodyAreaArray().get(parentFrame.getReportModel().getCurrentBodyAreaIndex());
    bodyArea.setColumnProperty(columnNumber, null);
    parentFrame.setColumnPropertyToolTipText(columnNumber, "");
    dispose();
  }

  /**
   * Adds an empty number token named from count.
   */
  void jButton14_actionPerformed(ActionEvent e) {
    insertNewNT();
  }
}
