/*
 * Lists the report model's body areas in a two-column table and lets the user open one for editing
 * or delete it. Table row i stands for entry i of the model's body area list. addBodyArea fills
 * the rows in list order, and the edit and delete actions use the selected row index directly as
 * the list index. setParent must be called before init, because filling the table and every button
 * action read the model through parentFrame. The edit path opens a modal BodyAreaSet, then
 * refreshes the edited row from the list once that dialog closes.
 */
package com.rx.qreport.designer;

import com.rx.qreport.designer.table.CustomTableModel;
import com.rx.qreport.model.BodyArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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
 * 表格区域选择窗口。
 */

public class BodyAreaSelect extends JDialog {

    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel2 = new JPanel();
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Column 0 holds the location text from getBodyAreaLocation and column 1 the type label from
     * getBodyAreaTypeName; the model starts with zero rows.
     */
    CustomTableModel tableModel = new CustomTableModel(new String[]{"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
            "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"}, 0);
    JTable jTable1 = new JTable(tableModel);
    /**
     * Owning frame whose report model supplies the body area list; it stays null until setParent
     * is called, and init and the edit and delete actions dereference it.
     */
    MainFrame parentFrame;

    public BodyAreaSelect(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public BodyAreaSelect() {
        this(null, "", false);
    }

    public void setParent(MainFrame frame) {
        parentFrame = frame;
    }

    /**
     * Fills the table from the parent's report model; call it once after setParent, because each
     * call appends all areas again rather than replacing rows.
     */
    public void init() {
        addBodyArea();
    }

    JButton jButton3 = new JButton();

    private void jbInit() throws Exception {
        panel1.setLayout(borderLayout1);
        jButton1.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jButton1.setBorder(BorderFactory.createEtchedBorder());
        jButton1.setMaximumSize(new Dimension(50, 25));
        jButton1.setMinimumSize(new Dimension(50, 25));
        jButton1.setPreferredSize(new Dimension(50, 25));
        jButton1.setBorderPainted(true);
        jButton1.setContentAreaFilled(false);
        jButton1.setText("");
        jButton1.addActionListener(new BodyAreaSelect_jButton1_actionAdapter(this));
        jButton2.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jButton2.setBorder(BorderFactory.createEtchedBorder());
        jButton2.setMaximumSize(new Dimension(50, 25));
        jButton2.setMinimumSize(new Dimension(50, 25));
        jButton2.setPreferredSize(new Dimension(50, 25));
        jButton2.setContentAreaFilled(false);
        jButton2.setText("");
        jButton2.addActionListener(new BodyAreaSelect_jButton2_actionAdapter(this));
        panel1.setMaximumSize(new Dimension(400, 300));
        panel1.setMinimumSize(new Dimension(400, 300));
        panel1.setPreferredSize(new Dimension(400, 300));
        jTable1.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        // Only one whole row can be selected, which matches the actions below that treat the
        // selected row as a single list index.
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.getTableHeader().setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jTable1.setRequestFocusEnabled(false);
        jTable1.setVerifyInputWhenFocusTarget(false);
        // The JTable constructor already built the two columns from the model, so turning
        // auto-creation off keeps those columns fixed if the model's structure later changes.
        jTable1.setAutoCreateColumnsFromModel(false);
        jTable1.setCellSelectionEnabled(false);
        jTable1.setColumnSelectionAllowed(false);
        jTable1.setRowSelectionAllowed(true);
        jTable1.setSelectionBackground(Color.lightGray);
        jTable1.setSelectionForeground(Color.white);
        jButton3.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jButton3.setBorder(BorderFactory.createEtchedBorder());
        jButton3.setMaximumSize(new Dimension(50, 25));
        jButton3.setMinimumSize(new Dimension(50, 25));
        jButton3.setPreferredSize(new Dimension(50, 25));
        jButton3.setContentAreaFilled(false);
        jButton3.setText("");
        jButton3.addActionListener(new BodyAreaSelect_jButton3_actionAdapter(this));
        this.getContentPane().add(panel1);
        panel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jButton1, null);
        jPanel2.add(jButton2, null);
        jPanel2.add(jButton3, null);
        panel1.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTable1, null);
    }

    private void doSelect() {
        // -1 means no row is selected, and the action is then ignored.
        if (jTable1.getSelectedRow() == -1) {
            return;
        }
        // Marks this area as current in the model before the editing dialog opens.
        parentFrame.getReportModel().setCurrentBodyAreaIndex(jTable1.getSelectedRow());
        BodyArea temp = (BodyArea) parentFrame.getReportModel().getBodyAreaArray().get(jTable1.getSelectedRow());
        // Area types ending in REFERENCE pass true to BodyAreaSet.init, and all other types pass
        // false.
        boolean isReference = temp.getAreaType().endsWith("REFERENCE");
        showBodyAreaSet(isReference);
        // Fetched again after the modal dialog has closed, so the row shows whatever object is at
        // this index in the list at that point rather than the one read before editing.
        temp = (BodyArea) parentFrame.getReportModel().getBodyAreaArray().get(jTable1.getSelectedRow());
        tableModel.setValueAt(getBodyAreaLocation(temp), jTable1.getSelectedRow(), 0);
        tableModel.setValueAt(getBodyAreaTypeName(temp.getAreaType()), jTable1.getSelectedRow(), 1);
    }

    private void addBodyArea() {
        // Raw list of BodyArea objects; each element is cast, so any other element type fails with
        // a ClassCastException.
        ArrayList array = parentFrame.getReportModel().getBodyAreaArray();
        for (int i = 0; i < array.size(); i++) {
            BodyArea body = (BodyArea) array.get(i);
            tableModel.addRow(new String[]{getBodyAreaLocation(body), getBodyAreaTypeName(body.getAreaType())});
        }
    }

    /**
     * Maps an area type to its display label by comparing it with the BodyArea constants; a type
     * matching none gets the final default. The type must not be null, since equals is called on
     * it.
     */
    private String getBodyAreaTypeName(String type) {
        if (type.equals(BodyArea.FIX_ROW_FIX_COLUMN)) {
            return "";
        }
        if (type.equals(BodyArea.UNFIX_ROW_FIX_COLUMN)) {
            return "";
        }
        if (type.equals(BodyArea.FIX_ROW_UNFIX_COLUMN)) {
            return "";
        }
        if (type.equals(BodyArea.UNFIX_ROW_UNFIX_COLUMN)) {
            return "";
        }
        if (type.equals(BodyArea.COLUMN_REFERENCE)) {
            return "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
        }
        if (type.equals(BodyArea.ROW_REFERENCE)) {
            return "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
        }
        return "";
    }

    /**
     * Joins the bounds in the order row start, row end, column start, column end, with a separator
     * appended between each pair.
     */
    private String getBodyAreaLocation(BodyArea area) {
        StringBuffer buffer = new StringBuffer("");
        buffer.append(area.getRowStart());
        buffer.append("");
        buffer.append(area.getRowEnd());
        buffer.append("");
        buffer.append(area.getColumnStart());
        buffer.append("");
        buffer.append(area.getColumnEnd());
        return buffer.toString();
    }

    private void showBodyAreaSet(boolean enableSet) {
        BodyAreaSet bodyAreaSet = new BodyAreaSet(null,
                "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", true);
        Dimension dlg = bodyAreaSet.getPreferredSize();
        Dimension frm = this.getSize();
        Point loc = this.getLocation();
        // Centers the dialog over this one: with this dialog 400x300 at (100,100) and a 200x100
        // dialog, x = (400-200)/2+100 = 200 and y = (300-100)/2+100 = 200.
        bodyAreaSet.setLocation((frm.width - dlg.width) / 2 + loc.x, (frm.height - dlg.height) / 2 + loc.y);
        // The parent must be set before init, which receives whether the area is a reference type.
        bodyAreaSet.setParent(parentFrame);
        bodyAreaSet.init(enableSet);
        // The dialog is modal, so this call returns only after it closes, and doSelect can then
        // refresh the row.
        bodyAreaSet.show();
    }

    void jButton1_actionPerformed(ActionEvent e) {
        doSelect();
    }

    void jButton3_actionPerformed(ActionEvent e) {
        dispose();
    }

    void jButton2_actionPerformed(ActionEvent e) {
        int rowIndex = jTable1.getSelectedRow();
        if (rowIndex == -1) {
            return;
        }
        if (JOptionPane.showConfirmDialog(this, "", "", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        // The table row goes first, but the list entry at the same index is still present and is
        // read before it is removed, so the order of the next two steps matters.
        tableModel.removeRow(rowIndex);
        BodyArea temp = (BodyArea) parentFrame.getReportModel().getBodyAreaArray().get(rowIndex);
        // Clears the area's marking in the parent frame; the argument order here is row start,
        // column start, row end, column end.
        parentFrame.setBodyAreaUNSelected(temp.getRowStart(), temp.getColumnStart(), temp.getRowEnd(), temp.getColumnEnd());
        // Removing the list entry last keeps table row i matched with list entry i.
        parentFrame.getReportModel().getBodyAreaArray().remove(rowIndex);
    }
}
