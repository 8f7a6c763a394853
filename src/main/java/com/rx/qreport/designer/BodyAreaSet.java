/*
 * Runs the dialog that defines one body area of a report: its row and column bounds, a layout type
 * picked from six radio buttons, and either the fields placed on the row and column axes or a
 * reference expression. Call setParent first, then init. init loads the area being edited, or
 * makes a new one from the spreadsheet selection, and builds the layout through changeUI. The user
 * moves fields by pressing on one list, table or text area and releasing over another; the release
 * listeners find the target with getDraggedOverObject. The OK handler checks the inputs, rebuilds
 * the area's field lists from the two tables and adds a new area to the model.
 */
package com.rx.qreport.designer;

import com.rx.qreport.designer.table.JComponentCellEditor;
import com.rx.qreport.designer.table.PropertyComboBox;
import com.rx.qreport.designer.table.PropertyLabelText;
import com.rx.qreport.designer.table.RendererTable;
import com.rx.qreport.model.BodyArea;
import com.rx.qreport.model.DataSource;
import com.rx.qreport.model.Field;
import com.rx.qreport.model.Model;
import com.rx.swing.spread.grid.DefaultSelectionModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * <p>Title: 制作报表中自定义报表表体格式时的配置界面</p>
 * <p>Description: 点选定拖动确定表体格式</p>
 */
public class BodyAreaSet extends JDialog {
  JPanel jPanel3 = new JPanel();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  JPanel jPanel1 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JTextField jTextField1 = new JTextField();
  Component component1;
  Component component2;
  Component component3;
  Component component4;
  Component component5;
  Component component6;
  JLabel jLabel2 = new JLabel();
  JTextField jTextField2 = new JTextField();
  JLabel jLabel3 = new JLabel();
  JTextField jTextField3 = new JTextField();
  JLabel jLabel4 = new JLabel();
  JTextField jTextField4 = new JTextField();
  JSplitPane jSplitPane1 = new JSplitPane();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel4 = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  JPanel jPanel5 = new JPanel();
  JPanel jPanel6 = new JPanel();
  JPanel jPanel8 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel jLabel8 = new JLabel();
  /**
   * Shows the fields of the data set chosen in jComboBox1. changeListFields replaces its model
   * with one cached per data set, so the list's model changes over the dialog's life.
   */
  JList allFieldsList = new JList(new DefaultListModel());
  /**
   * Used only by the reference types. initColumnsList and initRowsList clear and refill this same
   * model with column labels or row numbers.
   */
  JList allColumnsList = new JList(new DefaultListModel());
  BorderLayout borderLayout4 = new BorderLayout();
  JPanel jPanel9 = new JPanel();
  BorderLayout borderLayout5 = new BorderLayout();
  BorderLayout borderLayout6 = new BorderLayout();
  JPanel jPanel10 = new JPanel();
  JLabel jLabel9 = new JLabel();
  JComboBox jComboBox1 = new JComboBox();
  JPanel jPanel7 = new JPanel();
  GridLayout gridLayout2 = new GridLayout();
  ButtonGroup buttonGroup1 = new ButtonGroup();
  JRadioButton jRadioButton1 = new JRadioButton();
  JRadioButton jRadioButton2 = new JRadioButton();
  JRadioButton jRadioButton3 = new JRadioButton();
  JRadioButton jRadioButton4 = new JRadioButton();
  JRadioButton jRadioButton5 = new JRadioButton();
  JTextArea jTextArea1 = new JTextArea();
  /**
   * Row fields of the area, one per table row. Each row holds the field name, a PropertyLabelText
   * for the total flag and text, and a PropertyComboBox whose selected index is the field type.
   */
  RendererTable table1 = new RendererTable(new EditableTableModel(new String[] {"\ufffd\ufffd8\ufffd\u05b6\ufffd", "\ufffd\ufffd\ufffd\ufffd", "\ufffd\u05b6\ufffd\ufffd\ufffd\ufffd\ufffd"}, 0));
  /**
   * Column fields of the area, in the same three-column form as table1.
   */
  RendererTable table2 = new RendererTable(new EditableTableModel(new String[] {"\ufffd\ufffd8\ufffd\u05b6\ufffd", "\ufffd\ufffd\ufffd\ufffd", "\ufffd\u05b6\ufffd\ufffd\ufffd\ufffd\ufffd"}, 0));
  /**
   * jsp1 holds whichever list changeUI puts on the left, jsp2 holds table1, jsp3 holds table2, and
   * jsp4 holds the expression text area. getDraggedOverObject reads their sizes to get drop
   * bounds.
   */
  JScrollPane jsp1 = new JScrollPane();
  JScrollPane jsp2 = new JScrollPane();
  JScrollPane jsp3 = new JScrollPane();
  JScrollPane jsp4 = new JScrollPane();
  /**
   * Set by the motion listeners while a drag is in progress. The release handlers clear it and
   * re-enable the component that was disabled when the drag began.
   */
  boolean dragged;
  /**
   * Either the model's own object, which the OK handler then edits in place, or a new area that is
   * added to the model only on OK.
   */
  BodyArea bodyArea;
  /**
   * The type of the button last chosen. It reaches bodyArea only when OK is pressed.
   */
  String areaType;
  /**
   * Holds one slot per data set, in the same order as the data set array and jComboBox1. A slot
   * stays null until changeListFields builds its list model. The cached model then keeps fields
   * moved in and out as the user switches data sets.
   */
  ArrayList  listModelArray = new ArrayList();
  /**
   * Must be set through setParent before init runs. Every model, selection and spreadsheet lookup
   * goes through it.
   */
  MainFrame parentFrame;
  JRadioButton jRadioButton6 = new JRadioButton();

  /**
   * Builds and packs the components. If jbInit throws, the stack trace is printed and the dialog
   * may be only partly built. No report data is loaded until setParent and init are called.
   */
  public BodyAreaSet(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Parentless, non-modal and with an empty title.
   */
  public BodyAreaSet() {
    this(null, "", false);
  }

  public void setParent(MainFrame frame){
    parentFrame=frame;
  }

  /**
   * Each call appends every data set to jComboBox1 and listModelArray again, so a second call on
   * the same dialog would list every data set twice. With reference true, only the two reference
   * buttons are offered and the field tables stay empty.
   */
  public void init(boolean reference){
    Model reportModel=parentFrame.getReportModel();
    if (reportModel.getCurrentBodyAreaIndex() == -1) { //无法获取当前选中的表体区域
      DefaultSelectionModel selection = parentFrame.getSelectedRange();
      // A new area takes its bounds from the selection's anchor cell and its last selected cell.
      // It becomes part of the model only when OK is pressed.
      bodyArea = new BodyArea(selection.getAnchorRow(), selection.getLastSelectedRow(),
                               selection.getAnchorColumn(),selection.getLastSelectedColumn());
      if(reference)
        bodyArea.setAreaType(BodyArea.COLUMN_REFERENCE);
    } else {
      // The existing area object is edited directly. Because it is written only in the OK handler,
      // Cancel leaves it as it was.
      bodyArea = (BodyArea) reportModel.getBodyAreaArray().get(reportModel.getCurrentBodyAreaIndex());
    }

      for(int i=0;i<reportModel.getDataSetArray().size();i++){
          DataSource ds=(DataSource)reportModel.getDataSetArray().get(i);
          jComboBox1.addItem(ds.getDataSetName());
         //为每个数据集预留一个列表模型位置
          listModelArray.add(null);
      }
      // The combo box is added only when there is more than one data set. With a single data set,
      // changeListFields also leaves field names without a data set prefix.
      if(reportModel.getDataSetArray().size()>1){
          jPanel2.add(jPanel10, BorderLayout.NORTH);
          jPanel10.add(jLabel9, null);
          jPanel10.add(jComboBox1, null);
        //数据集切换时更换相应的字段列表
          jComboBox1.addItemListener(new ItemListener() {
                  public void itemStateChanged(ItemEvent e){
                      if(e.getStateChange()==ItemEvent.SELECTED){
                          int index=jComboBox1.getSelectedIndex();
                          changeListFields(index);
                      }
                  }
          });

      }

    // The OK handler reads these four fields back through getAreaNumber, in the order 1 to 4.
    jTextField1.setText(String.valueOf(bodyArea.getRowStart()));
    jTextField2.setText(String.valueOf(bodyArea.getRowEnd()));
    jTextField3.setText(String.valueOf(bodyArea.getColumnStart()));
    jTextField4.setText(String.valueOf(bodyArea.getColumnEnd()));
    // Passing "" as the old type makes changeUI treat this as a first layout. A field type then
    // gets the two tables, and a reference type gets the text area.
    changeUI("",bodyArea.getAreaType());
    initButtonGroup();
    initColumnsList();
    // In reference mode, the side panel is rebuilt with only the two reference buttons, in a
    // two-row grid.
    if(reference){
      jPanel7.removeAll();
      gridLayout2.setRows(2);
      jPanel7.add(jRadioButton5);
      jPanel7.add(jRadioButton6);
      jPanel7.updateUI();
    }else{
      // Only the first data set's list is built here. The others are built when first picked in
      // the combo box.
      initTableFields();  
      // A report whose data sets were all removed has no list to show.
      if(listModelArray.size()>0)
        changeListFields(0);
    }
  }
  /**
   * Component initialization
   *
   * @throws Exception
   */

  private void jbInit() throws Exception {
    jPanel9.setLayout(borderLayout5);
    jPanel1.setMaximumSize(new Dimension(400, 64));
    jPanel1.setMinimumSize(new Dimension(400, 64));
    jPanel1.setPreferredSize(new Dimension(400, 64));
    jPanel9.setMaximumSize(new Dimension(500, 350));
    jPanel9.setMinimumSize(new Dimension(500, 350));
    jPanel9.setPreferredSize(new Dimension(500, 350));
    jLabel9.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jLabel9.setText("\ufffd\ufffd\u077c\ufffd");
    jComboBox1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton1.setBorder(BorderFactory.createEtchedBorder());
    jButton1.setMaximumSize(new Dimension(50, 25));
    jButton1.setMinimumSize(new Dimension(50, 25));
    jButton1.setPreferredSize(new Dimension(50, 25));
    jButton1.setBorderPainted(true);
    jButton1.setContentAreaFilled(false);
    // jButton1 confirms through jButton1_actionPerformed, and jButton2 closes the dialog without
    // saving.
    jButton1.addActionListener(new BodyAreaSet_jButton1_actionAdapter(this));
    jButton2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jButton2.setBorder(BorderFactory.createEtchedBorder());
    jButton2.setMaximumSize(new Dimension(50, 25));
    jButton2.setMinimumSize(new Dimension(50, 25));
    jButton2.setPreferredSize(new Dimension(50, 25));
    jButton2.setContentAreaFilled(false);
    jButton2.addActionListener(new BodyAreaSet_jButton2_actionAdapter(this));
    jPanel7.setBorder(BorderFactory.createEtchedBorder());
    jPanel7.setMaximumSize(new Dimension(110, 1));
    jPanel7.setMinimumSize(new Dimension(110, 1));
    jPanel7.setPreferredSize(new Dimension(110, 1));
    jPanel7.setLayout(gridLayout2);
    gridLayout2.setColumns(1);
    gridLayout2.setHgap(0);
    // There is one grid row per type button. init cuts this to two rows in reference mode.
    gridLayout2.setRows(6);
    jRadioButton1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jRadioButton1.setText("\ufffd\ufffd\ufffd\u0436\ufffd\ufffd\ufffd");
    jRadioButton1.
        addActionListener(new BodyAreaSet_jRadioButton1_actionAdapter(this));
    jRadioButton2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jRadioButton2.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\u0436\ufffd\ufffd\ufffd");
    jRadioButton2.
        addActionListener(new BodyAreaSet_jRadioButton2_actionAdapter(this));
    jRadioButton3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jRadioButton3.setText("\ufffd\ufffd\ufffd\u0432\ufffd\ufffd\ufffd\ufffd\ufffd");
    jRadioButton3.
        addActionListener(new BodyAreaSet_jRadioButton3_actionAdapter(this));
    jRadioButton4.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jRadioButton4.setVerifyInputWhenFocusTarget(true);
    jRadioButton4.setRolloverEnabled(false);
    jRadioButton4.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\u0432\ufffd\ufffd\ufffd\ufffd\ufffd");
    jRadioButton4.setVerticalAlignment(SwingConstants.CENTER);
    jRadioButton4.setVerticalTextPosition(SwingConstants.CENTER);
    jRadioButton4.addActionListener(new BodyAreaSet_jRadioButton4_actionAdapter(this));
    table1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    table1.getTableHeader().setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    table1.getTableHeader().setPreferredSize(new Dimension(200,25));
    // Cells of class JComponent are drawn and edited as live components, so the total settings and
    // type choice in columns 1 and 2 can be changed in place.
    table1.setDefaultRenderer(JComponent.class, new JComponentCellRenderer());
    table1.setDefaultEditor(JComponent.class, new JComponentCellEditor());
    table1.setRowHeight(22);
    table2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    table2.getTableHeader().setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    table2.getTableHeader().setPreferredSize(new Dimension(200,25));
    table2.setRowHeight(22);
    table2.setDefaultRenderer(JComponent.class, new JComponentCellRenderer());
    table2.setDefaultEditor(JComponent.class, new JComponentCellEditor());

    setResizable(false);
    jRadioButton5.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jRadioButton5.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    jRadioButton5.
        addActionListener(new BodyAreaSet_jRadioButton5_actionAdapter(this));
    jsp1.setBorder(BorderFactory.createEtchedBorder());
    jsp2.setBorder(BorderFactory.createEtchedBorder());
    jsp3.setBorder(BorderFactory.createEtchedBorder());
    jTextArea1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jsp4.setBorder(BorderFactory.createEtchedBorder());
    jRadioButton6.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jRadioButton6.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    jRadioButton6.
        addActionListener(new BodyAreaSet_jRadioButton6_actionAdapter(this));
    // All six type buttons end up in buttonGroup1, the last three at the end of jbInit. At most
    // one is selected, which is what getBodyAreaType relies on.
    buttonGroup1.add(jRadioButton1);
    buttonGroup1.add(jRadioButton2);
    buttonGroup1.add(jRadioButton3);
    getContentPane().add(jPanel9, BorderLayout.CENTER);
    getContentPane().setSize(500,350);
    // These invisible struts space out the four label and field pairs in the bounds row.
    component1 = Box.createHorizontalStrut(70);
    component2 = Box.createHorizontalStrut(70);
    component3 = Box.createHorizontalStrut(40);
    component4 = Box.createHorizontalStrut(40);
    component5 = Box.createHorizontalStrut(40);
    component6 = Box.createHorizontalStrut(40);
    jButton1.setText("\u0237\ufffd\ufffd");
    jButton2.setText("\u0221\ufffd\ufffd");
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jLabel1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jLabel1.setText("\ufffd\ufffd\u02bc\ufffd\u043a\ufffd");
    jLabel2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jLabel2.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\u043a\ufffd");
    jLabel3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jLabel3.setText("\ufffd\ufffd\u02bc\ufffd\u043a\ufffd");
    jTextField3.setMaximumSize(new Dimension(100, 23));
    jTextField3.setMinimumSize(new Dimension(100, 23));
    jTextField3.setPreferredSize(new Dimension(100, 23));
    jTextField1.setMaximumSize(new Dimension(100,23));
    jTextField1.setMinimumSize(new Dimension(100,23));
    jTextField1.setPreferredSize(new Dimension(100,23));
    jTextField2.setMaximumSize(new Dimension(100, 23));
    jTextField2.setMinimumSize(new Dimension(100, 23));
    jTextField2.setPreferredSize(new Dimension(100, 23));
    jLabel4.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jLabel4.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\u043a\ufffd");
    jTextField4.setMaximumSize(new Dimension(100, 23));
    jTextField4.setMinimumSize(new Dimension(100, 23));
    jTextField4.setPreferredSize(new Dimension(100, 23));
    jPanel4.setLayout(gridLayout1);
    jPanel2.setLayout(borderLayout6);
    gridLayout1.setColumns(1);
    gridLayout1.setRows(2);
    jPanel5.setLayout(borderLayout1);
    jPanel6.setLayout(borderLayout2);
    setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    jLabel8.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jLabel8.setBorder(BorderFactory.createEtchedBorder());
    jLabel8.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel8.setText("\u03ac\ufffd\ufffd\ufffd\u05b6\ufffd");
    allFieldsList.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    allColumnsList.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
    jPanel8.setLayout(borderLayout4);
    jPanel3.add(jButton1, null);
    jPanel3.add(jButton2, null);
    jPanel9.add(jPanel7, BorderLayout.WEST);
    jPanel7.add(jRadioButton1, null);
    jPanel7.add(jRadioButton2, null);
    jPanel7.add(jRadioButton3, null);
    jPanel7.add(jRadioButton4,null);
    jPanel7.add(jRadioButton5, null);
    jPanel7.add(jRadioButton6, null);
    jPanel9.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(component3, null);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jTextField1, null);
    jPanel1.add(component1, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jTextField2, null);
    jPanel1.add(component4, null);
    jPanel1.add(component5, null);
    jPanel1.add(jLabel3, null);
    jPanel1.add(jTextField3, null);
    jPanel1.add(component2, null);
    jPanel1.add(jLabel4, null);
    jPanel1.add(jTextField4, null);
    jPanel1.add(component6, null);
    jPanel9.add(jSplitPane1, BorderLayout.CENTER);
    // The left side shows the source list. The right side, jPanel4, is filled by changeUI with
    // either the two tables or the expression area.
    jSplitPane1.add(jPanel2, "left");
    jSplitPane1.add(jPanel4, "right");
    // jsp1's view is not set here; changeUI puts allFieldsList or allColumnsList into it.
    jsp2.getViewport().add(table1);
    jPanel9.add(jPanel3, BorderLayout.SOUTH);
    jsp3.getViewport().add(table2);
    jPanel2.add(jPanel8, BorderLayout.CENTER);
    jPanel8.add(jLabel8, BorderLayout.NORTH);
    jPanel8.add(jsp1, BorderLayout.CENTER);
    jsp4.getViewport().add(jTextArea1, null);
    // Gives the source list 140 pixels of width.
    jSplitPane1.setDividerLocation(140);
    // Each list and table gets a motion listener that marks a drag and a release listener that
    // carries out the drop. Together they make up the whole drag-and-drop mechanism.
    allFieldsList.addMouseMotionListener(new DefaultMouseMotionListener());
    allFieldsList.addMouseListener(new ListMouseListener());
    allColumnsList.addMouseMotionListener(new DefaultMouseMotionListener());
    allColumnsList.addMouseListener(new ListMouseListener());
    table1.addMouseListener(new TableMouseListener());
    table1.addMouseMotionListener(new DefaultMouseMotionListener());
    table2.addMouseListener(new TableMouseListener());
    table2.addMouseMotionListener(new DefaultMouseMotionListener());
    buttonGroup1.add(jRadioButton4);
    buttonGroup1.add(jRadioButton5);
    buttonGroup1.add(jRadioButton6);
  }

  /**
   * Builds spreadsheet-style column labels from 0 to getLastCol inclusive. Each pass puts the
   * letter for j%26 in front of the label and then sets j to j/26-1. For i=27: 27%26=1 gives B,
   * then j=0 gives A in front, so the label is [AB]. For i=25 the label is [Z], and for i=26 it is
   * [AA].
   */
  private void initColumnsList(){
    DefaultListModel dlm=(DefaultListModel)allColumnsList.getModel();
    dlm.removeAllElements();
    for(int i=0;i<=parentFrame.getSpreadSheet().getLastCol();i++){
      String word="";
      for(int j=i;j>=0;j=j/26-1){
         word=new StringBuffer(String.valueOf((char)( (char)(j%26)+65))).append(word).toString();
       }
       dlm.addElement(new StringBuffer("[").append(word).append("]").toString());
    }
    // Each refill also puts the stored expression back in the text area, replacing anything typed
    // since.
    jTextArea1.setText(bodyArea.getExpression());
  }

  /**
   * Row labels are 1-based: index 0 shows as [1]. The range runs up to getLastRow inclusive.
   */
  private void initRowsList(){
        DefaultListModel dlm=(DefaultListModel)allColumnsList.getModel();
        dlm.removeAllElements();
        for(int i=0;i<=parentFrame.getSpreadSheet().getLastRow();i++){
           dlm.addElement(new StringBuffer("[").append(i+1).append("]").toString());
        }
        jTextArea1.setText(bodyArea.getExpression());
  }
  /**
   * Appends one table row per stored field without clearing the tables first. The stored field
   * type selects the matching combo index, the reverse of what the OK handler reads back.
   */
  private void initTableFields(){
    EditableTableModel etm1=(EditableTableModel)table1.getModel();
    EditableTableModel etm2=(EditableTableModel)table2.getModel();
    int fieldCount=bodyArea.getRowFieldsCount();
    for(int i=0;i<fieldCount;i++){
      Field field=bodyArea.getRowField(i);
      PropertyComboBox pcb=new PropertyComboBox(new String[]{")\u0579\ufffd\u05b6\ufffd","\ufffd\ufffd\ufffd\ufffd\u05b6\ufffd"});
      pcb.setSelectedIndex(field.getFieldType());
      etm1.addRow(new Object[]{field.getFieldName(),new PropertyLabelText(field.isTotal(),field.getTotalText()),pcb});
    }
    fieldCount=bodyArea.getColumnFieldsCount();
    for(int i=0;i<fieldCount;i++){
      Field field=bodyArea.getColumnField(i);
      PropertyComboBox pcb=new PropertyComboBox(new String[]{")\u0579\ufffd\u05b6\ufffd","\ufffd\ufffd\ufffd\ufffd\u05b6\ufffd"});
      pcb.setSelectedIndex(field.getFieldType());
      etm2.addRow(new Object[]{field.getFieldName(),new PropertyLabelText(field.isTotal(),field.getTotalText()),pcb});
    }
  }
  /**
   * With no stored type, no button is selected, so getBodyAreaType returns null until the user
   * picks one.
   */
  private void initButtonGroup(){
    if(bodyArea.getAreaType()==null)
      return;
    if(bodyArea.getAreaType().equals(BodyArea.FIX_ROW_FIX_COLUMN))
      jRadioButton1.setSelected(true);
    else if(bodyArea.getAreaType().equals(BodyArea.UNFIX_ROW_FIX_COLUMN))
      jRadioButton2.setSelected(true);
    else if(bodyArea.getAreaType().equals(BodyArea.FIX_ROW_UNFIX_COLUMN))
      jRadioButton3.setSelected(true);
    else if(bodyArea.getAreaType().equals(BodyArea.UNFIX_ROW_UNFIX_COLUMN))
      jRadioButton4.setSelected(true);
    else if(bodyArea.getAreaType().equals(BodyArea.COLUMN_REFERENCE))
      jRadioButton5.setSelected(true);
    else if(bodyArea.getAreaType().equals(BodyArea.ROW_REFERENCE))
      jRadioButton6.setSelected(true);
  }

  /**
   * Returns the type of the selected button, or null when none is selected. The OK handler treats
   * null as a missing choice.
   */
  private String getBodyAreaType(){
    if(jRadioButton1.isSelected())
      return BodyArea.FIX_ROW_FIX_COLUMN;
    else if(jRadioButton2.isSelected())
      return BodyArea.UNFIX_ROW_FIX_COLUMN;
    else if(jRadioButton3.isSelected())
      return BodyArea.FIX_ROW_UNFIX_COLUMN;
    else if(jRadioButton4.isSelected())
      return BodyArea.UNFIX_ROW_UNFIX_COLUMN;
    else if(jRadioButton5.isSelected())
      return BodyArea.COLUMN_REFERENCE;
    else if(jRadioButton6.isSelected())
      return BodyArea.ROW_REFERENCE;
    else
      return null;
  }
  /**
   * Builds a data set's list only the first time it is shown. After that it reuses the cached
   * model, so fields dragged to or from the tables stay where they were put.
   */
  private void changeListFields(int i){
    DefaultListModel dlm;
    if(listModelArray.get(i)==null){
       DataSource ds=(DataSource)parentFrame.getReportModel().getDataSetArray().get(i);
       ArrayList fieldList = ds.getDimensionFields();
       dlm = new DefaultListModel();
        for (int j = 0; j < fieldList.size(); j++) {
            String field;
           // When there is more than one data set, names take the form "dataSetName.field".
           // TableMouseListener splits on the first dot to return a field to the right list.
           if(listModelArray.size()>1)
              field=new StringBuffer(String.valueOf(ds.getDataSetName())).append(".").append(fieldList.get(j)).toString();
           else
            field=(String)fieldList.get(j);
            //滤掉已经添加进表体模型的字段
            if (bodyArea.getRowFields().contains(field) || bodyArea.getColumnFields().contains(field))
                continue;
            dlm.addElement(field);
        }
       // Caches the model so later switches and table drops work on the same object.
       listModelArray.set(i,dlm);
    }else{
     dlm=(DefaultListModel)listModelArray.get(i);
    }
    allFieldsList.setModel(dlm);
  }
  /**
   * Takes screen coordinates and returns the drop target under them, or null if there is none.
   * Reference types test only the text area. Field types test the list, then table1, then table2.
   * Each box starts at a component's screen origin and uses its scroll pane's width. Its height is
   * the pane's height plus the viewport's vertical scroll offset. For the list, scrolled 40
   * pixels, its origin sits 40 pixels above the pane, so adding 40 reaches the pane's bottom edge.
   * Edges count as inside.
   */
  private Component getDraggedOverObject(int x, int y) {
      if(areaType.equals(BodyArea.COLUMN_REFERENCE) || areaType.equals(BodyArea.ROW_REFERENCE)){
          int xPosition = (int) jTextArea1.getLocationOnScreen().getX();
          int yPosition = (int) jTextArea1.getLocationOnScreen().getY();
          int width = (int) jsp4.getSize().getWidth();
          int height = (int) (jsp4.getSize().getHeight() + jsp4.getViewport().getViewPosition().getY());
          if (xPosition <= x && ((xPosition + width) >= x) && yPosition <= y &&
                  (yPosition + height) >= y) {
              return jTextArea1;
          }
     }else{
        int xPosition = (int) allFieldsList.getLocationOnScreen().getX();
        int yPosition = (int) allFieldsList.getLocationOnScreen().getY();
        int width = (int) jsp1.getSize().getWidth();
        int height = (int) (jsp1.getSize().getHeight() + jsp1.getViewport().getViewPosition().getY());
        if (xPosition <= x && ((xPosition + width) >= x) && yPosition <= y &&
            (yPosition + height) >= y) {
            return allFieldsList;
        }
        xPosition = (int) table1.getParent().getLocationOnScreen().getX();
        yPosition = (int) table1.getParent().getLocationOnScreen().getY();
        width = (int) jsp2.getSize().getWidth();
        height = (int) (jsp2.getSize().getHeight() + jsp2.getViewport().getViewPosition().getY());
        if (xPosition <= x && ((xPosition + width) >= x) && yPosition <= y &&
            (yPosition + height) >= y) {
            return table1;
        }
        xPosition = (int) table2.getParent().getLocationOnScreen().getX();
        yPosition = (int) table2.getParent().getLocationOnScreen().getY();
        width = (int) jsp3.getSize().getWidth();
        height = (int) (jsp3.getSize().getHeight() + jsp3.getViewport().getViewPosition().getY());
        if (xPosition <= x && ((xPosition + width) >= x) && yPosition <= y &&
            (yPosition + height) >= y) {
            return table2;
        }
     }
     return null;
  }
  /**
   * i from 1 to 4 selects row start, row end, column start or column end. Any other i parses an
   * empty string. Both that and non-numeric text make Integer.parseInt throw, and the OK handler
   * turns that into a message.
   */
  private int getAreaNumber(int i) throws Exception{
          String area="";
          if(i==1){area=jTextField1.getText();}
          else if(i==2){area=jTextField2.getText();}
          else if(i==3){area=jTextField3.getText();}
          else if(i==4){area=jTextField4.getText();}
          return Integer.parseInt(area);
  }
  /**
   * Turns a type constant into the label used in the OK handler's messages. Anything unmatched
   * gets the fallback text from the last branch.
   */
  private String getBodyAreaTypeName(String type){
        if(type.equals(BodyArea.FIX_ROW_FIX_COLUMN))
            return "\ufffd\ufffd\ufffd\u0436\ufffd\ufffd\ufffd";
        else if(type.equals(BodyArea.UNFIX_ROW_FIX_COLUMN))
            return "\ufffd\ufffd\ufffd\ufffd\ufffd\u0436\ufffd\ufffd\ufffd";
        else if(type.equals(BodyArea.FIX_ROW_UNFIX_COLUMN))
            return "\ufffd\ufffd\ufffd\u0432\ufffd\ufffd\ufffd\ufffd\ufffd";
        else if(type.equals(BodyArea.UNFIX_ROW_UNFIX_COLUMN))
            return "\ufffd\ufffd\ufffd\ufffd\ufffd\u0432\ufffd\ufffd\ufffd\ufffd\ufffd";
        else if(type.equals(BodyArea.COLUMN_REFERENCE))
            return "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
        else if(type.equals(BodyArea.ROW_REFERENCE))
             return "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
        else
            return "\u03b4\u05aa\ufffd\ufffd\ufffd\ufffd";
  }
  /**
   * Same as DefaultMouseMotionListener, but it casts the event source to JList.
   */
  private class ListMouseMotionListener implements MouseMotionListener {
    public void mouseDragged(MouseEvent e) {
      dragged = true;
      ((JList) e.getSource()).setEnabled(false);
    }

    public void mouseMoved(MouseEvent e) {
    }
  }

  /**
   * Disables the dragged component for the length of the drag. The matching release listener
   * enables it again.
   */
  private class DefaultMouseMotionListener implements MouseMotionListener {
    public void mouseDragged(MouseEvent e) {
      dragged = true;
      e.getComponent().setEnabled(false);
    }

    public void mouseMoved(MouseEvent e) {

    }
  }


  private class ListMouseListener implements MouseListener {
    public void mouseClicked(MouseEvent e) {

    }

    public void mousePressed(MouseEvent e) {
    }

    /**
     * Event coordinates are relative to the list. Adding the list's screen origin turns them into
     * the screen coordinates that getDraggedOverObject expects.
     */
    public void mouseReleased(MouseEvent e) {

      if (dragged) {
        ((JList) e.getSource()).setEnabled(true);
        dragged = false;
      }
      JList list = ((JList) e.getSource());
      Component component = getDraggedOverObject(e.getX() +
                                                 (int) (list.getLocationOnScreen()).getX(),
                                                 e.getY() +
                                                 (int) (list.getLocationOnScreen()).getY());
      if (component == null)
        return;
      // A release back over the source list, or outside every target, changes nothing.
      if (component == list)
        return;

      // The selected entry is what gets dropped. Dropped on the text area, it is inserted at the
      // caret and stays in the list, so it can be used again. Dropped on a table, it becomes a new
      // row with an unselected total and a fresh type combo, and leaves the list.
      int sIndex = list.getSelectedIndex();
      DefaultListModel dlm1 = (DefaultListModel) list.getModel();
      // The check compares the exact class name. Any target that is not a plain JTextArea is cast
      // to RendererTable.
      if(component.getClass().getName().equals("javax.swing.JTextArea")){
          JTextArea  jTextArea=(JTextArea)component;
          jTextArea.insert((String)dlm1.getElementAt(sIndex),jTextArea.getCaretPosition());
      }else{
          EditableTableModel etm2 = (EditableTableModel) ((RendererTable) component).getModel();
          etm2.addRow(new Object[]{dlm1.getElementAt(sIndex), new PropertyLabelText(false,"\ufffd\u03fc\ufffd"), new PropertyComboBox(new String[]{")\u0579\ufffd\u05b6\ufffd","\ufffd\ufffd\ufffd\ufffd\u05b6\ufffd"})});
          dlm1.removeElementAt(sIndex);
      }
    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }
  }

  private class TableMouseListener implements MouseListener {
    public void mouseClicked(MouseEvent e) {

    }

    public void mousePressed(MouseEvent e) {
    }

    /**
     * A row dropped on the field list goes back to its data set's list. A row dropped on the other
     * table moves there with its total and type settings.
     */
    public void mouseReleased(MouseEvent e) {

      if (dragged){
        ((RendererTable) e.getSource()).setEnabled(true);
        dragged = false;
      }
      // As in ListMouseListener, the release point is shifted by the table's screen origin to get
      // screen coordinates.
      RendererTable t1 = ((RendererTable) e.getSource());
      Component component = getDraggedOverObject(e.getX() +
                                                 (int) (t1.getLocationOnScreen()).getX(),
                                                 e.getY() +
                                                 (int) (t1.getLocationOnScreen()).getY());
      if (component == null)
        return;
      if (component == t1)
        return;
      if(component.getClass().getName().equals("javax.swing.JList")){
        ArrayList  dataSetArray=parentFrame.getReportModel().getDataSetArray();
        int listModelIndex=0;
        String selectedFieldName=(String)t1.getValueAt(t1.getSelectedRow(),0);
        // With several data sets a name reads "dataSetName.field"; one without that prefix belongs
        // to the first data set.
        if(dataSetArray.size()>1&&selectedFieldName.indexOf(".")>-1){
             // For example, with two data sets, "ds2.price" looks up the data set named "ds2" and
             // takes its position in the array. If the lookup gives an object not in the array,
             // indexOf returns -1 and no list gets the field.
             listModelIndex=dataSetArray.indexOf(parentFrame.getReportModel().getDataSet(selectedFieldName.substring(0,selectedFieldName.indexOf("."))));
        }
        DefaultListModel dlm1 = listModelIndex==-1 ? null : (DefaultListModel)listModelArray.get(listModelIndex);
        // A list not built yet is filled from its data set when it is first shown.
        if(dlm1!=null)
          dlm1.addElement(selectedFieldName);
        // The row is removed whether or not a list received the name.
        EditableTableModel etm1 = (EditableTableModel) t1.getModel();
        etm1.removeRow(t1.getSelectedRow());
        // The visible list is reset only if the field went back to the data set now shown in the
        // combo box, so the change appears at once.
        if(jComboBox1.getSelectedIndex()==listModelIndex)
          allFieldsList.setModel(dlm1);
     }else if(component instanceof RendererTable){
            // The three cell values read from the source row are added unchanged to the end of the
            // target table, and then the source row is removed.
            int  rowId=t1.getSelectedRow();
            EditableTableModel etm1 = (EditableTableModel) t1.getModel();
            RendererTable t2=(RendererTable)component;
            EditableTableModel etm2 =  (EditableTableModel)t2.getModel();
            etm2.addRow(new Object[]{etm1.getValueAt(rowId,0), etm1.getValueAt(rowId,1), etm1.getValueAt(rowId,2)});
            etm1.removeRow(t1.getSelectedRow());
     }else
          return;

    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }
  }

  /**
   * Checks run in order: type chosen, the four numbers, required fields. The type and bounds are
   * written into bodyArea only after every check has passed.
   */
  void jButton1_actionPerformed(ActionEvent e) {
    // This local variable hides the areaType field. It is read straight from the radio buttons,
    // not from the last changeUI call.
    String areaType = getBodyAreaType();
    if (areaType == null) {
      JOptionPane.showMessageDialog(this, "\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0363\ufffd", "\ufffd\ufffd\u02be", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // All four bounds must parse before anything is written. One bad field stops the whole save.
    int rowStart,rowEnd,columnStart,columnEnd;
    try{
      rowStart=getAreaNumber(1);
      rowEnd=getAreaNumber(2);
      columnStart=getAreaNumber(3);
      columnEnd=getAreaNumber(4);
    }catch(Exception ex){
      JOptionPane.showMessageDialog(this,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u07fd\ufffd\ufffd\ufffd\ufffd","\ufffd\ufffd\u02be",JOptionPane.INFORMATION_MESSAGE);
      return;
    }

    EditableTableModel etm1 = (EditableTableModel) table1.getModel();
    // Rows and columns that both expand need at least one row field in table1. Unfixed rows under
    // fixed columns can be filled row by row from the data without one.
    if(etm1.getRowCount()==0&&areaType.equals(BodyArea.UNFIX_ROW_UNFIX_COLUMN)){
       String errorMessage=new StringBuffer("[").append(getBodyAreaTypeName(areaType)).append("]\ufffd\ufffd\u04aa\u05b8\ufffd\ufffd\ufffd\ufffd8\ufffd\u05b6\u03a3\ufffd").toString();
       JOptionPane.showMessageDialog(this,errorMessage, "\ufffd\ufffd\u02be", JOptionPane.INFORMATION_MESSAGE);
       return;
    }
    EditableTableModel etm2 = (EditableTableModel) table2.getModel();
    // Column-expanding types, whether or not the rows also expand, need at least one column field
    // in table2.
    if(etm2.getRowCount()==0&&(areaType.equals(BodyArea.UNFIX_ROW_UNFIX_COLUMN)||areaType.equals(BodyArea.FIX_ROW_UNFIX_COLUMN))){
        String errorMessage=new StringBuffer("[").append(getBodyAreaTypeName(areaType)).append("]\ufffd\ufffd\u04aa\u05b8\ufffd\ufffd\ufffd\ufffd8\ufffd\u05b6\u03a3\ufffd").toString();
       JOptionPane.showMessageDialog(this,errorMessage, "\ufffd\ufffd\u02be", JOptionPane.INFORMATION_MESSAGE);
       return;
    }
    // From here on, the edited object is changed in place. For an existing area, this directly
    // updates the model's entry.
    bodyArea.setAreaType(areaType);
    bodyArea.setRowStart(rowStart);
    bodyArea.setRowEnd(rowEnd);
    bodyArea.setColumnStart(columnStart);
    bodyArea.setColumnEnd(columnEnd);
    // Both field lists are cleared and rebuilt in table order, so the order of the table rows
    // becomes the stored field order.
    bodyArea.getRowFields().clear();
    for(int i=0;i<etm1.getRowCount();i++){
      String fieldName=(String)etm1.getValueAt(i,0);
      PropertyLabelText plt=(PropertyLabelText)etm1.getValueAt(i,1);
      PropertyComboBox pcb=(PropertyComboBox)etm1.getValueAt(i,2);
      Field field=new Field();
      field.setFieldName(fieldName);
      field.setTotal(plt.getSelected());
      field.setTotalText(plt.getText());
      field.setFieldType(pcb.getSelectedIndex());
      bodyArea.addRowField(field);
    }
    bodyArea.getColumnFields().clear();
    for(int i=0;i<etm2.getRowCount();i++){
      String fieldName=(String)etm2.getValueAt(i,0);
      PropertyLabelText plt=(PropertyLabelText)etm2.getValueAt(i,1);
      PropertyComboBox pcb=(PropertyComboBox)etm2.getValueAt(i,2);
      Field field=new Field();
      field.setFieldName(fieldName);
      field.setTotal(plt.getSelected());
      field.setTotalText(plt.getText());
      field.setFieldType(pcb.getSelectedIndex());
      bodyArea.addColumnField(field);
    }
    // The expression is saved for every type, including the non-reference ones.
    bodyArea.setExpression(jTextArea1.getText());
    Model reportModel=parentFrame.getReportModel();
    // Only a new area needs adding. The parent's selection is then set to the area's bounds, with
    // start row, start column, end row and end column, in that order.
    if(reportModel.getCurrentBodyAreaIndex()==-1){
       reportModel.addBodyArea(bodyArea);
       parentFrame.setBodyAreaSelected(bodyArea.getRowStart(),bodyArea.getColumnStart(),bodyArea.getRowEnd(),bodyArea.getColumnEnd());
    }

    this.dispose();
  }

  /**
   * Closes without writing anything to bodyArea or the model.
   */
  void jButton2_actionPerformed(ActionEvent e) {
    this.dispose();
  }

  /**
   * Each type button passes the current areaType as the old type, so changeUI can tell whether the
   * layout must be switched.
   */
  void jRadioButton1_actionPerformed(ActionEvent e) {
    changeUI(areaType,BodyArea.FIX_ROW_FIX_COLUMN);
  }

  /**
   * A type counts as a reference type when its string ends with "REFERENCE". Moving between the
   * four field types only updates areaType and keeps the tables as they are. Entering the field
   * layout, or moving to a different reference type, rebuilds the left list and the right panel. A
   * reference switch also reloads the expression text.
   */
  private void changeUI(String oType,String nType){
     areaType = nType;
    if(!nType.endsWith("REFERENCE")&&(oType.endsWith("REFERENCE")||oType.equals(""))){
        jsp1.getViewport().removeAll();
        jsp1.getViewport().add(allFieldsList);
        jLabel8.setText("\u03ac\ufffd\ufffd\ufffd\u05b6\ufffd");
        // There are two grid rows: table1 on top for row fields and table2 below for column
        // fields.
        gridLayout1.setRows(2);
        jPanel4.removeAll();
        jPanel4.add(jsp2, null);
        jPanel4.add(jsp3, null);
        // updateUI refreshes the panel after its children are swapped, so the new content shows
        // without resizing.
        jPanel4.updateUI();
    }else if(nType.endsWith("REFERENCE")&&!nType.equals(oType)){
        jsp1.getViewport().removeAll();
        jsp1.getViewport().add(allColumnsList);
        if(nType.equals(BodyArea.COLUMN_REFERENCE)){
          jLabel8.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
          initColumnsList();
        }else{
          jLabel8.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
          initRowsList();
        }
        // There is a single grid row, so the expression area fills the right side.
        gridLayout1.setRows(1);
        jPanel4.removeAll();
        jPanel4.add(jsp4, null);
        jPanel4.updateUI();
    }
  }
  void jRadioButton2_actionPerformed(ActionEvent e) {
      changeUI(areaType,BodyArea.UNFIX_ROW_FIX_COLUMN);
  }

  void jRadioButton3_actionPerformed(ActionEvent e) {
      changeUI(areaType,BodyArea.FIX_ROW_UNFIX_COLUMN);
  }

  void jRadioButton4_actionPerformed(ActionEvent e) {
      changeUI(areaType,BodyArea.UNFIX_ROW_UNFIX_COLUMN);
  }

  void jRadioButton5_actionPerformed(ActionEvent e) {
      changeUI(areaType,BodyArea.COLUMN_REFERENCE);
  }

  void jRadioButton6_actionPerformed(ActionEvent e) {
      changeUI(areaType,BodyArea.ROW_REFERENCE);
  }
}

/**
 * Routes the OK button's action event to jButton1_actionPerformed on the dialog passed in.
 */
class BodyAreaSet_jButton1_actionAdapter implements java.awt.event.ActionListener {
  BodyAreaSet adaptee;

  BodyAreaSet_jButton1_actionAdapter(BodyAreaSet adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}

/**
 * Routes the Cancel button's action event to jButton2_actionPerformed.
 */
class BodyAreaSet_jButton2_actionAdapter implements java.awt.event.ActionListener {
  BodyAreaSet adaptee;

  BodyAreaSet_jButton2_actionAdapter(BodyAreaSet adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}

/**
 * Routes the first type button's clicks to jRadioButton1_actionPerformed.
 */
class BodyAreaSet_jRadioButton1_actionAdapter implements java.awt.event.ActionListener {
  BodyAreaSet adaptee;

  BodyAreaSet_jRadioButton1_actionAdapter(BodyAreaSet adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jRadioButton1_actionPerformed(e);
  }
}

/**
 * Routes the second type button's clicks to jRadioButton2_actionPerformed.
 */
class BodyAreaSet_jRadioButton2_actionAdapter implements java.awt.event.ActionListener {
  BodyAreaSet adaptee;

  BodyAreaSet_jRadioButton2_actionAdapter(BodyAreaSet adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jRadioButton2_actionPerformed(e);
  }
}

/**
 * Routes the third type button's clicks to jRadioButton3_actionPerformed.
 */
class BodyAreaSet_jRadioButton3_actionAdapter implements java.awt.event.ActionListener {
  BodyAreaSet adaptee;

  BodyAreaSet_jRadioButton3_actionAdapter(BodyAreaSet adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jRadioButton3_actionPerformed(e);
  }
}

/**
 * Routes the fifth type button's clicks to jRadioButton5_actionPerformed.
 */
class BodyAreaSet_jRadioButton5_actionAdapter implements java.awt.event.ActionListener {
  BodyAreaSet adaptee;

  BodyAreaSet_jRadioButton5_actionAdapter(BodyAreaSet adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jRadioButton5_actionPerformed(e);
  }
}

/**
 * Routes the fourth type button's clicks to jRadioButton4_actionPerformed.
 */
class BodyAreaSet_jRadioButton4_actionAdapter
    implements java.awt.event.ActionListener {
  BodyAreaSet adaptee;

  BodyAreaSet_jRadioButton4_actionAdapter(BodyAreaSet adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jRadioButton4_actionPerformed(e);
  }
}

/**
 * Routes the sixth type button's clicks to jRadioButton6_actionPerformed.
 */
class BodyAreaSet_jRadioButton6_actionAdapter implements java.awt.event.ActionListener {
  BodyAreaSet adaptee;

  BodyAreaSet_jRadioButton6_actionAdapter(BodyAreaSet adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jRadioButton6_actionPerformed(e);
  }
}
