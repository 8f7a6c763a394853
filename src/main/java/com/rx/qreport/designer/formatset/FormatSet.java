/*
 * Edits the cell style of the current spreadsheet selection in a MainFrame, using three tabs:
 * number format, font and foreground colour, and alignment, merging, background and borders.
 * Callers build the dialog, call setParent to take the style of the anchor cell and note whether
 * the selection spans several rows or columns, then call init to load that style and the current
 * borders into the controls. init reads frame1 and cellFormat, so it fails unless setParent ran
 * first. jButton1 writes the edited style, span and per-cell borders back to the sheet and closes
 * the dialog; jButton2 closes it without writing.
 */
package com.rx.qreport.designer.formatset;

import com.borland.jbcl.control.FontChooserPanel;
import com.rx.qreport.designer.MainFrame;
import com.rx.qreport.designer.formulaset.ColorComboBox;
import com.rx.swing.spread.format.FormatFactory;
import com.rx.swing.spread.format.FormatPattern;
import com.rx.swing.spread.grid.CellSpan;
import com.rx.swing.spread.grid.CellStyle;
import com.rx.swing.spread.grid.DefaultCellStyle;
import com.rx.swing.spread.grid.DefaultSpanModel;
import com.rx.swing.spread.grid.LinesBorder;
import com.rx.swing.spread.grid.SelectionModel;
import com.rx.swing.spread.grid.StyleModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

public class FormatSet extends JDialog {
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel4 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel6 = new JPanel();
  JPanel jPanel7 = new JPanel();
  JLabel jLabel1 = new JLabel();
  /**
   * Category names shown in jList1. Its five entries, added at the end of jbInit, line up index
   * for index with the five groups of format.
   */
  DefaultListModel nfListModel = new DefaultListModel();  
  JList jList1 = new JList(nfListModel);
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel jPanel8 = new JPanel();
  JLabel jLabel2 = new JLabel();
  BorderLayout borderLayout4 = new BorderLayout();
  Border border1;
  TitledBorder titledBorder1;
  JPanel jPanel9 = new JPanel();
  BorderLayout borderLayout5 = new BorderLayout();
  JLabel jLabel3 = new JLabel();
  JTextField jTextField1 = new JTextField();
  /**
   * Holds the patterns of the group selected in jList1. jList1_valueChanged clears and refills it
   * on each selection change.
   */
  DefaultListModel ftextListModel = new DefaultListModel();
  JList jList2 = new JList(ftextListModel);
  BorderLayout borderLayout6 = new BorderLayout();
  BorderLayout borderLayout7 = new BorderLayout();
  FontChooserPanel fontChooserPanel1 = new FontChooserPanel();
  JPanel jPanel10 = new JPanel();
  ColorComboBox colorComboBox1 = new ColorComboBox();
  JLabel jLabel4 = new JLabel();
  FlowLayout flowLayout1 = new FlowLayout();
  Border border2;
  TitledBorder titledBorder2;
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout8 = new BorderLayout();
  JLabel jLabel5 = new JLabel();
  JComboBox jComboBox1 = new JComboBox(new String[] {
                                       "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd"});
  JLabel jLabel6 = new JLabel();
  FlowLayout flowLayout2 = new FlowLayout();
  JComboBox jComboBox2 = new JComboBox(new String[] {
                                       "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd"});
  JCheckBox jCheckBox1 = new JCheckBox();
  Border border3;
  TitledBorder titledBorder3;
  JPanel jPanel5 = new JPanel();
  JPanel jPanel11 = new JPanel();
  BorderLayout borderLayout9 = new BorderLayout();
  Border border4;
  TitledBorder titledBorder4;
  ColorComboBox colorComboBox2 = new ColorComboBox();
  JPanel jPanel12 = new JPanel();
  Border border5;
  TitledBorder titledBorder5;
  JPanel jPanel13 = new JPanel();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  /**
   * Stays null until init creates it. jButton1 reads the border string from it, so init must run
   * before that button is pressed.
   */
  BorderPanel borderPanel1 = null;
  JButton jButton3 = new JButton();
  Component component1;
  /**
   * Working style built from the anchor cell in setParent. The controls edit it, and jButton1
   * stamps a new DefaultCellStyle copy of it onto every selected cell.
   */
  private CellStyle cellFormat;
  /**
   * A flag, not a count: 2 when the selection reaches past the anchor row, otherwise 1. columns
   * works the same way. Both size the BorderPanel and decide whether an inside border is read and
   * written.
   */
  int rows = 0;
  int columns = 0;
  /**
   * Pattern groups indexed by jList1's selection, with patterns indexed by jList2's. init searches
   * them for the cell's current pattern, so a pattern missing from this table still shows in the
   * text field but selects no list entry.
   */
  String[][] format = {{"General"},
                           {"0", "0.00", "0.0000", "#,##0", "#,##0.00", "#,##0.0000"},
                           {"($#,##0_);($#,##0)", "($#,##0.00);($#,##0.00)"},
                           {"m/d/yyyy", "d-mmm-yyyy",},
                           {"0%", "0.00%"}
  };
  /**
   * Source of the selection, the spreadsheet and its span and style models. setParent sets it, and
   * init and jButton1 need it.
   */
  MainFrame frame1;
  BorderLayout borderLayout10 = new BorderLayout();

  /**
   * Builds and lays out the controls. An exception from jbInit is printed, and the dialog is still
   * constructed without a finished layout.
   */
  public FormatSet(Frame frame, String title, boolean modal) {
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
   * Creates a non-modal dialog with no owner and an empty title.
   */
  public FormatSet() {
    this(null, "", false);
  }

  /**
   * Must run before init. It records the frame and copies the style at the anchor cell of the
   * selection into cellFormat.
   */
  public void setParent(MainFrame frame) {
    frame1 = frame;
    SelectionModel sm = frame.getSelectedRange();
    cellFormat = new DefaultCellStyle(frame.getSpreadSheet().getStyleAt(sm.getAnchorRow(), sm.getAnchorColumn()));
    try {
      // For example, an anchor at row 3 with a last selected row of 5 gives 5 - 3 = 2 > 0, so rows
      // is 2. A single-row selection gives 0 and rows is 1.
      rows = (sm.getLastSelectedRow() - sm.getAnchorRow() > 0) ? 2 : 1;
      columns = (sm.getLastSelectedColumn() - sm.getAnchorColumn() > 0) ? 2 : 1;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads cellFormat and the sheet's current state into every tab and creates the border panel. It
   * reads frame1, so it must follow setParent, and it must run before jButton1 is used.
   */
  public void init() throws Exception {
    String pattern = FormatFactory.getPattern( (FormatPattern)cellFormat.getFormat());
    jTextField1.setText(pattern);
    // Every group is scanned with no early exit, so if a pattern occurred twice the last match
    // would win.
    for (int i = 0; i < format.length; i++) {
      String[] f = format[i];
      for (int j = 0; j < f.length; j++) {
        // Selecting in jList1 fires jList1_valueChanged, which refills jList2. Selecting in jList2
        // then fires jList2_valueChanged, which copies the same pattern into the text field.
        if (f[j].equals(pattern)) {
          jList1.setSelectedIndex(i);
          jList2.setSelectedIndex(j);
        }
      }
    }
    // The size is shown 2 points smaller and jButton1 adds the 2 back, so cell size 12 appears as
    // 10 and is stored as 12 again.
    Font font = new Font(cellFormat.getFont().
                         getFontName(),
                         (cellFormat.getFont().isBold() ? Font.BOLD : 0)
                         + (cellFormat.getFont().isItalic() ? Font.ITALIC : 0),
                         cellFormat.getFont().getSize() - 2);
    // Only bold and italic carry into the style built above, so any other style bits of the cell
    // font are not shown.
    fontChooserPanel1.setFontValue(font);
    // A cell without a foreground colour is shown as white.
    colorComboBox1.setSelectedColor(getReadColorRGB(cellFormat.getForegroundColor()));
    // LEFT, CENTER and RIGHT map to combo indices 0, 1 and 2. Any other value leaves the combo as
    // it was.
    if (cellFormat.getHorizontalAlignment() == SwingConstants.LEFT) {
      this.jComboBox1.setSelectedIndex(0);
    }
    else if (cellFormat.getHorizontalAlignment() == SwingConstants.CENTER) {
      this.jComboBox1.setSelectedIndex(1);
    }
    else if (cellFormat.getHorizontalAlignment() == SwingConstants.RIGHT) {
      this.jComboBox1.setSelectedIndex(2);
    }
    // TOP, CENTER and BOTTOM map to indices 0, 1 and 2. jButton1 applies the reverse mapping.
    if (cellFormat.getVerticalAlignment() == SwingConstants.TOP) {
      this.jComboBox2.setSelectedIndex(0);
    }
    else if (cellFormat.getVerticalAlignment() == SwingConstants.CENTER) {
      this.jComboBox2.setSelectedIndex(1);
    }
    else if (cellFormat.getVerticalAlignment() == SwingConstants.BOTTOM) {
      this.jComboBox2.setSelectedIndex(2);
    }
    // The merge checkbox starts ticked only when the first selected cell lies inside a span. It is
    // never cleared here, so it otherwise keeps its default from jbInit.
    SelectionModel selectionModel = frame1.getSelectedRange();
    if (frame1.getSpreadSheet().
        getGrid().getSpanModel().isCellSpan(selectionModel.getFirstSelectedRow(),
                                            selectionModel.getFirstSelectedColumn())) {
      jCheckBox1.setSelected(true);
    }
    // A missing background colour is also shown as white.
    colorComboBox2.setSelectedColor(getReadColorRGB(cellFormat.getBackgroundColor()));
    StyleModel styleModel = frame1.getSpreadSheet().getGrid().getStyleModel();
    // Each cell's border must be a LinesBorder, or the cast throws. Left and top come from the
    // first cell, right and bottom from the last cell.
    String borderLeft = String.valueOf( ( (LinesBorder)styleModel.
                                         getCellStyle(selectionModel.
        getFirstSelectedRow(),
        selectionModel.
        getFirstSelectedColumn()).
                                         getBorder()).getThickness(SwingConstants.LEFT));
    String borderTop = String.valueOf( ( (LinesBorder)styleModel.
                                        getCellStyle(selectionModel.
        getFirstSelectedRow(),
        selectionModel.
        getFirstSelectedColumn()).
                                        getBorder()).getThickness(SwingConstants.TOP));
    String borderRight = String.valueOf( ( (LinesBorder)styleModel.
                                          getCellStyle(selectionModel.
        getLastSelectedRow(),
        selectionModel.
        getLastSelectedColumn()).
                                          getBorder()).getThickness(SwingConstants.RIGHT));
    String borderBottom = String.valueOf( ( (LinesBorder)styleModel.
                                           getCellStyle(selectionModel.
        getLastSelectedRow(),
        selectionModel.
        getLastSelectedColumn()).
                                           getBorder()).getThickness(SwingConstants.BOTTOM));
    // A single space stands for "no inside border" when the selection is one row or one column. It
    // keeps the string at six characters so the positions read in jButton1 stay fixed.
    String borderHInside = " ";
    String borderVInside = " ";
    // The inside horizontal thickness is taken from the bottom edge of the first selected cell.
    // The inside vertical thickness below is taken from its right edge.
    if (rows > 1) {
      borderHInside = String.valueOf(( (LinesBorder)styleModel.getCellStyle(
          selectionModel.getFirstSelectedRow(),
          selectionModel.
          getFirstSelectedColumn()).getBorder()).
                                     getThickness(SwingConstants.BOTTOM));
    }
    if (columns > 1) {
      borderVInside = String.valueOf(( (LinesBorder)styleModel.getCellStyle(
          selectionModel.getFirstSelectedRow(),
          selectionModel.
          getFirstSelectedColumn()).getBorder()).
                                     getThickness(SwingConstants.RIGHT));
    }
    // rows and columns are 1 or 2, so the panel only learns whether inside lines exist, not how
    // many cells there are.
    borderPanel1 = new BorderPanel(rows, columns);
    // Layout: left, top, right, bottom, inside horizontal, inside vertical, one character each.
    // For example, thicknesses 1, 1, 2, 2 in a two-row, one-column selection with an inside
    // thickness of 1 give "11221 ".
    borderPanel1.setCellBorder(new StringBuffer(borderLeft).append(borderTop).append(borderRight).append(borderBottom).append(borderHInside).append(borderVInside).toString());
    jPanel12.add(borderPanel1, BorderLayout.CENTER);
  }

  /**
   * Builds the three tabs: category list, pattern field and pattern list; font chooser and
   * foreground colour; alignment combos, merge checkbox, background colour and the border area
   * that init fills. The OK and cancel buttons sit in a strip below the tabs.
   */
  private void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    panel1.setMaximumSize(new Dimension(360, 285));
    panel1.setMinimumSize(new Dimension(360, 285));
    panel1.setPreferredSize(new Dimension(360, 285));
    border1 = BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140));
    titledBorder1 = new TitledBorder(border1, "\u02be\ufffd\ufffd", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("\ufffd\ufffd\ufffd\ufffd",Font.PLAIN,12));
    border2 = BorderFactory.createEtchedBorder(Color.white,
                                             new Color(148, 145, 140));
    titledBorder2 = new TitledBorder(border2, "\u02be\ufffd\ufffd");
    border3 = BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140));
    titledBorder3 = new TitledBorder(border3, "\ufffd\ufffd\ufffd\ufffd", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("\ufffd\ufffd\ufffd\ufffd",Font.PLAIN,12));
    border4 = BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140));
    titledBorder4 = new TitledBorder(border4, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u026b", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("\ufffd\ufffd\ufffd\ufffd",Font.PLAIN,12));
    border5 = BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140));
    titledBorder5 = new TitledBorder(border5, "\ufffd\u07ff\ufffd", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("\ufffd\ufffd\ufffd\ufffd",Font.PLAIN,12));
    component1 = Box.createHorizontalStrut(20);
    jTabbedPane1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jTabbedPane1.setBorder(null);
    jTabbedPane1.setVerifyInputWhenFocusTarget(true);
    jPanel1.setLayout(borderLayout2);
    jLabel1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jLabel1.setMaximumSize(new Dimension(36, 23));
    jLabel1.setMinimumSize(new Dimension(36, 23));
    jLabel1.setPreferredSize(new Dimension(36, 23));
    jLabel1.setText("\ufffd\ufffd\ufffd\u08fa");
    jPanel6.setLayout(borderLayout3);
    jList1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jList1.setAlignmentX( (float) 0.5);
    jList1.setBorder(BorderFactory.createEtchedBorder());
    jList1.setMaximumSize(new Dimension(100, 0));
    jList1.setMinimumSize(new Dimension(100, 0));
    jList1.setPreferredSize(new Dimension(100, 0));
    // Changing the category refills the pattern list. Changing the pattern fills the read-only
    // text field, which is what jButton1 applies.
    jList1.addListSelectionListener(new FormatSet_jList1_listSelectionAdapter(this));
    jPanel8.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jPanel8.setBorder(titledBorder1);
    jPanel8.setMaximumSize(new Dimension(0, 80));
    jPanel8.setMinimumSize(new Dimension(0, 80));
    jPanel8.setPreferredSize(new Dimension(0, 80));
    jPanel8.setLayout(borderLayout4);
    jLabel2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jLabel2.setRequestFocusEnabled(true);
    jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2.setText("");
    borderLayout2.setHgap(5);
    borderLayout2.setVgap(0);
    jPanel7.setLayout(borderLayout5);
    jPanel9.setLayout(borderLayout6);
    jLabel3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jLabel3.setText("\ufffd\ufffd\ufffd\u05b8\ufffd\u02bd\ufffd\ufffd");
    jTextField1.setEnabled(true);
    jTextField1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jTextField1.setBorder(BorderFactory.createEtchedBorder());
    jTextField1.setMaximumSize(new Dimension(4, 23));
    jTextField1.setMinimumSize(new Dimension(4, 23));
    jTextField1.setPreferredSize(new Dimension(4, 23));
    // The pattern can only change by picking from jList2, so any text here is either the cell's
    // own pattern from init or an entry of format.
    jTextField1.setEditable(false);
    jTextField1.setText("");
    borderLayout5.setHgap(5);
    borderLayout5.setVgap(0);
    jList2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jList2.setBorder(BorderFactory.createEtchedBorder());
    jList2.addListSelectionListener(new FormatSet_jList2_listSelectionAdapter(this));
    jPanel3.setLayout(borderLayout7);
    jLabel4.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jLabel4.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u026b");
    jPanel10.setLayout(flowLayout1);
    jPanel10.setMaximumSize(new Dimension(0, 30));
    jPanel10.setMinimumSize(new Dimension(0, 30));
    jPanel10.setPreferredSize(new Dimension(0, 30));
    flowLayout1.setAlignment(FlowLayout.LEFT);
    jPanel1.setBorder(null);
    fontChooserPanel1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    colorComboBox1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jPanel4.setLayout(borderLayout8);
    jPanel2.setBorder(titledBorder3);
    jPanel2.setMaximumSize(new Dimension(100, 0));
    jPanel2.setMinimumSize(new Dimension(100, 0));
    jPanel2.setPreferredSize(new Dimension(100, 0));
    jPanel2.setLayout(flowLayout2);
    jLabel5.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jLabel5.setMaximumSize(new Dimension(80, 15));
    jLabel5.setMinimumSize(new Dimension(80, 15));
    jLabel5.setPreferredSize(new Dimension(80, 15));
    jLabel5.setText("\u02ee\u01bd\ufffd\ufffd\ufffd\ufffd");
    jLabel6.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jLabel6.setText("\ufffd\ufffd\u05b1\ufffd\ufffd\ufffd\ufffd");
    jComboBox1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jComboBox1.setMaximumSize(new Dimension(80, 23));
    jComboBox1.setMinimumSize(new Dimension(80, 23));
    jComboBox1.setPreferredSize(new Dimension(80, 23));
    jComboBox1.setMaximumRowCount(8);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    jComboBox2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jComboBox2.setMaximumSize(new Dimension(80, 23));
    jComboBox2.setMinimumSize(new Dimension(80, 23));
    jComboBox2.setPreferredSize(new Dimension(80, 23));
    // Vertical alignment defaults to index 1, the middle choice. init overrides it only when the
    // cell's alignment is TOP, CENTER or BOTTOM.
    jComboBox2.setSelectedIndex(1);
    jCheckBox1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jCheckBox1.setText("\ufffd\u03f2\ufffd\ufffd\ufffd\u052a\ufffd\ufffd");
    jPanel5.setLayout(borderLayout9);
    jPanel11.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jPanel11.setBorder(titledBorder4);
    jPanel12.setBorder(titledBorder5);
    jPanel12.setLayout(borderLayout10);
    jPanel13.setBorder(BorderFactory.createEtchedBorder());
    borderLayout9.setVgap(5);
    jButton1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jButton1.setBorder(BorderFactory.createEtchedBorder());
    jButton1.setMaximumSize(new Dimension(50, 25));
    jButton1.setMinimumSize(new Dimension(50, 25));
    jButton1.setPreferredSize(new Dimension(50, 25));
    jButton1.setContentAreaFilled(false);
    jButton1.setText("\u0237\ufffd\ufffd");
    jButton1.addActionListener(new FormatSet_jButton1_actionAdapter(this));
    jButton2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jButton2.setBorder(BorderFactory.createEtchedBorder());
    jButton2.setMaximumSize(new Dimension(50, 25));
    jButton2.setMinimumSize(new Dimension(50, 25));
    jButton2.setPreferredSize(new Dimension(50, 25));
    jButton2.setContentAreaFilled(false);
    jButton2.setText("\u0221\ufffd\ufffd");
    jButton2.addActionListener(new FormatSet_jButton2_actionAdapter(this));
    jButton3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
    jButton3.setBorder(BorderFactory.createEtchedBorder());
    jButton3.setMaximumSize(new Dimension(25, 25));
    jButton3.setMinimumSize(new Dimension(25, 25));
    jButton3.setOpaque(false);
    jButton3.setPreferredSize(new Dimension(25, 25));
    jButton3.setContentAreaFilled(false);
    jButton3.setIcon(new ImageIcon(MainFrame.class.getResource("cell.gif")));
    jButton3.addActionListener(new FormatSet_jButton3_actionAdapter(this));
    getContentPane().add(panel1);
    panel1.add(jTabbedPane1, BorderLayout.CENTER);
    jTabbedPane1.add(jPanel1, "\ufffd\ufffd\ufffd\ufffd");
    jPanel1.add(jPanel6, BorderLayout.WEST);
    jPanel6.add(jLabel1, BorderLayout.NORTH);
    jPanel6.add(jList1, BorderLayout.CENTER);
    jPanel1.add(jPanel7, BorderLayout.CENTER);
    jPanel7.add(jPanel9, BorderLayout.NORTH);
    jPanel9.add(jLabel3, BorderLayout.WEST);
    jPanel9.add(jTextField1, BorderLayout.CENTER);
    jPanel7.add(jList2, BorderLayout.CENTER);
    jPanel1.add(jPanel8, BorderLayout.SOUTH);
    jPanel8.add(jLabel2, BorderLayout.CENTER);
    jTabbedPane1.add(jPanel3, "\ufffd\ufffd\ufffd\ufffd");
    jPanel3.add(fontChooserPanel1, BorderLayout.CENTER);
    jPanel3.add(jPanel10, BorderLayout.SOUTH);
    jPanel10.add(jLabel4, null);
    jPanel10.add(colorComboBox1, null);
    jTabbedPane1.add(jPanel4, "\ufffd\ufffd\ufffd\ufffd");
    jPanel4.add(jPanel2, BorderLayout.WEST);
    jPanel2.add(jLabel5, null);
    jPanel2.add(jComboBox1, null);
    jPanel2.add(jLabel6, null);
    jPanel2.add(jComboBox2, null);
    jPanel2.add(jCheckBox1, null);
    jPanel4.add(jPanel5, BorderLayout.CENTER);
    jPanel5.add(jPanel11, BorderLayout.NORTH);
    jPanel11.add(colorComboBox2, null);
    jPanel5.add(jPanel12, BorderLayout.CENTER);
    panel1.add(jPanel13, BorderLayout.SOUTH);
    jPanel13.add(jButton1, null);
    jPanel13.add(jButton2, null);
    // These five entries must stay in the same order as the groups of format, because
    // jList1_valueChanged indexes format by the list position.
    nfListModel.addElement("\ufffd\ufffd\ufffd\ufffd");
    nfListModel.addElement("\ufffd\ufffd\u05b5");
    nfListModel.addElement("\ufffd\ufffd\ufffd");
    nfListModel.addElement("\ufffd\ufffd\ufffd\ufffd");
    nfListModel.addElement("\ufffd\u0677\u05b1\ufffd");
    // Selecting the first category here fires jList1_valueChanged, so the pattern list already
    // holds the first group before init runs.
    jList1.setSelectedIndex(0);
  }

  void jButton3_actionPerformed(ActionEvent e) {

  }

  /**
   * Applies every tab to the selection and then closes. Format, font, colours and alignments are
   * written to cellFormat first. The span model is changed directly. Each selected cell then
   * receives its own copy of cellFormat with a border worked out from its position.
   */
  void jButton1_actionPerformed(ActionEvent e) {
    SelectionModel selectionModel = frame1.getSelectedRange();
    // An empty field leaves the cell's existing format in cellFormat unchanged.
    if (!jTextField1.getText().equals("")) {
      cellFormat.setFormat(FormatFactory.getFormat(jTextField1.getText()));
    }
    // Adds back the 2 points that init subtracted for display.
    cellFormat.setFont(new Font(fontChooserPanel1.getFontValue().
                                getFontName(),
                                fontChooserPanel1.getFontValue().getStyle(),
                                fontChooserPanel1.getFontValue().getSize() + 2));
    cellFormat.setForegroundColor(colorComboBox1.getColorValue());
    // Any index other than 0 or 1 falls through to RIGHT, and the vertical combo below falls
    // through to BOTTOM in the same way.
    if (jComboBox1.getSelectedIndex() == 0) {
      cellFormat.setHorizontalAlignment(SwingConstants.LEFT);
    }
    else if (jComboBox1.getSelectedIndex() == 1) {
      cellFormat.setHorizontalAlignment(SwingConstants.CENTER);
    }
    else {
      cellFormat.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    if (jComboBox2.getSelectedIndex() == 0) {
      cellFormat.setVerticalAlignment(SwingConstants.TOP);
    }
    else if (jComboBox2.getSelectedIndex() == 1) {
      cellFormat.setVerticalAlignment(SwingConstants.CENTER);
    }
    else {
      cellFormat.setVerticalAlignment(SwingConstants.BOTTOM);
    }
    // Compares the span state of the first selected cell with the checkbox. Nothing changes when
    // they agree.
    boolean isCellSpan = frame1.getSpreadSheet().getGrid().getSpanModel().
        isCellSpan(selectionModel.getFirstSelectedRow(),
                   selectionModel.getFirstSelectedColumn());
    // Unticking removes the whole span that covers the first selected cell, even if that span
    // reaches beyond the selection.
    if (isCellSpan && !jCheckBox1.isSelected()) {
      CellSpan cellSpan = frame1.getSpreadSheet().getSpanOver(
          selectionModel.getFirstSelectedRow(),
          selectionModel.getFirstSelectedColumn());
      DefaultSpanModel spanModel = (DefaultSpanModel) frame1.getSpreadSheet().getGrid().getSpanModel();
      spanModel.removeSpan(cellSpan);
    }
    else if (!isCellSpan && jCheckBox1.isSelected()) {
      // The span covers the whole selection. For example, rows 2 to 4 and columns 1 to 2 give
      // CellSpan(2, 1, 3, 2), the counts being last minus first plus one.
      CellSpan cellSpan = new CellSpan(selectionModel.getFirstSelectedRow(),
                                          selectionModel.
                                          getFirstSelectedColumn(),
          selectionModel.getLastSelectedRow() -
                                          selectionModel.
                                          getFirstSelectedRow() + 1,
                                          selectionModel.
          getLastSelectedColumn() -
          selectionModel.getFirstSelectedColumn() + 1);
      DefaultSpanModel spanModel = (DefaultSpanModel) frame1.getSpreadSheet().getGrid().getSpanModel();
      spanModel.addSpan(cellSpan);
    }
    cellFormat.setBackgroundColor(colorComboBox2.getColorValue());
    // Reads the six-character string described in init. Each side is one character, so a thickness
    // must be a single digit; a space in the first four places would make parseInt throw.
    String border = borderPanel1.getCellBorder();
    short left = (short) (Integer.parseInt(border.substring(0, 1)));
    short top = (short) (Integer.parseInt(border.substring(1, 2)));
    short right = (short) (Integer.parseInt(border.substring(2, 3)));
    short bottom = (short) (Integer.parseInt(border.substring(3, 4)));
    // -1 marks "no inside line". It is replaced only when the selection spans several rows or
    // columns, because the last two places then hold digits instead of spaces.
    short hinside = -1;
    short vinside = -1;
    if (rows > 1) {
      hinside = (short) (Integer.parseInt(border.substring(4, 5)));
    }
    if (columns > 1) {
      // substring(5) reads to the end of the string, so only the sixth character remains once the
      // first five are removed.
      vinside = (short) (Integer.parseInt(border.substring(5)));
    }
    // Outer cells take the outer thicknesses and inner edges take the inside ones. For example,
    // with three rows, top 1, inside 2 and bottom 3, the rows get top/bottom 1/2, 2/2 and 2/3.
    for (int i = selectionModel.getFirstSelectedRow(); i <= selectionModel.getLastSelectedRow(); i++) {
      for (int j = selectionModel.getFirstSelectedColumn(); j <= selectionModel.getLastSelectedColumn(); j++) {
        short topThickness = 0;
        short bottomThickness = 0;
        // In a single-row selection the first row is also the last. hinside is then -1, so the
        // bottom edge falls back to the outer bottom.
        if (i == selectionModel.getFirstSelectedRow()) {
          topThickness = top;
          bottomThickness = (hinside >= 0) ? hinside : bottom;
        }
        else {
          topThickness = hinside;
          if (i == selectionModel.getLastSelectedRow()) {
            bottomThickness = bottom;
          }
          else {
            bottomThickness = hinside;
          }
        }
        short leftThickness = 0;
        short rightThickness = 0;
        // Columns follow the same rule: first column left = left and right = vinside, or right
        // when vinside is -1. Middle columns use vinside on both sides, and the last column gets
        // right.
        if (j == selectionModel.getFirstSelectedColumn()) {
          leftThickness = left;
          rightThickness = (vinside >= 0) ? vinside : right;
        }
        else {
          leftThickness = vinside;
          if (j == selectionModel.getLastSelectedColumn()) {
            rightThickness = right;
          }
          else {
            rightThickness = vinside;
          }
        }
        // The LinesBorder arguments are in the order top, left, bottom, right, unlike the
        // left-top-right-bottom order of the border string.
        LinesBorder cellBorder = new LinesBorder(topThickness,
            leftThickness, bottomThickness, rightThickness);
        // A fresh copy per cell keeps each cell's border separate, because only the border differs
        // between the cells.
        DefaultCellStyle cellStyle=new DefaultCellStyle(cellFormat);
        cellStyle.setBorder(cellBorder);
        frame1.getSpreadSheet().setStyleAt(cellStyle, i, j);
      }
    }
    // Dialog closes only after all cells are written. An exception above leaves it open, with some
    // of the changes possibly already applied.
    dispose();
  }

  /**
   * Returns on -1 so that a cleared selection does not index format with -1.
   */
  void jList1_valueChanged(ListSelectionEvent e) {
    int index = jList1.getSelectedIndex();
    if (index == -1) {
      return;
    }
    // Clearing the model drops jList2's selection and fires jList2_valueChanged with index -1,
    // which that method ignores. The text field therefore keeps its old pattern until a new one is
    // picked.
    ftextListModel.clear();
    String[] f = format[index];
    for (int i = 0; i < f.length; i++) {
      ftextListModel.addElement(f[i]);
    }
  }

  void jList2_valueChanged(ListSelectionEvent e) {
    int index = jList2.getSelectedIndex();
    // -1 arrives while the pattern list is being cleared or has no selection. Skipping it keeps
    // the last chosen pattern in the text field.
    if (index == -1) {
      return;
    }
    jTextField1.setText( (String) ftextListModel.get(index));
  }

  /**
   * Turns a possibly null cell colour into the packed ARGB int the colour combos take, using white
   * for null. White packs to 0xFFFFFFFF, which is -1 as an int.
   */
  private int getReadColorRGB(Color color) {
    if (color == null) {
      color = Color.white;
    }
    return color.getRGB();
  }

  /**
   * Closes without writing. The spreadsheet is only changed through setStyleAt and the span model
   * in jButton1_actionPerformed.
   */
  void jButton2_actionPerformed(ActionEvent e) {
    dispose();
  }
}
