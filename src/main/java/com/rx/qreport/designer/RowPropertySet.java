/*
 * Edits the row expression stored in a body area for one row, using a field list on the left and a
 * free text area on the right. The caller must call setParent and then init: init reads the anchor
 * row and the current body area from the frame, loads the stored expression and fills the list
 * with data set dimension fields and the area's row fields. Double clicking a field inserts a
 * condition at the caret; OK stores the text in the body area and updates the frame's tooltip,
 * while Delete removes both. Row and body area are kept in fields between init and the button
 * handlers.
 */
package com.rx.qreport.designer;

import com.rx.qreport.model.BodyArea;
import com.rx.qreport.model.DataSource;
import com.rx.qreport.model.Field;
import com.rx.qreport.model.Model;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * Sets the row property of the selected row of the current body area: condition groups such as
 * {[field][=][value];[field][=][value]}, optionally combined with + - * / ( ) MAX( MIN( IF(.
 * A double click on a field inserts a condition for it.
 */
public class RowPropertySet extends JDialog {
    JTextArea jTextArea1 = new JTextArea(4, 30);
    DefaultListModel fieldListModel = new DefaultListModel();
    JList jList1 = new JList(fieldListModel);
    JButton jButton1 = new JButton("OK");
    JButton jButton2 = new JButton("Cancel");
    JButton jButton3 = new JButton("Delete");
    MainFrame parentFrame;
    BodyArea bodyArea;
    /**
     * Row index fixed by init; OK and Delete both write to this row of bodyArea.
     */
    int row;

    public RowPropertySet(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public RowPropertySet() {
        this(null, "", false);
    }

    public void setParent(MainFrame frame) {
        this.parentFrame = frame;
    }

    private void jbInit() throws Exception {
        jTextArea1.setLineWrap(true);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(jList1), new JScrollPane(jTextArea1));
        // Gives the field list a 120 pixel column and leaves the rest of the 420 pixel width to
        // the text area.
        split.setDividerLocation(120);
        split.setPreferredSize(new Dimension(420, 200));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(jButton1);
        buttons.add(jButton3);
        buttons.add(jButton2);
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        jList1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && jList1.getSelectedValue() != null)
                    insertField((String) jList1.getSelectedValue());
            }
        });
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
    }

    /** Loads the row under the selection anchor of the current body area. */
    public void init() {
        // Without a parent there is no model to read, so the dialog stays empty and bodyArea stays
        // null.
        if (parentFrame == null)
            return;
        Model model = parentFrame.getReportModel();
        row = parentFrame.getSelectedRange().getAnchorRow();
        bodyArea = (BodyArea) model.getBodyAreaArray().get(model.getCurrentBodyAreaIndex());
        String expression = bodyArea.getRowProperty(row);
        jTextArea1.setText(expression == null ? "" : expression);
        fieldListModel.clear();
        ArrayList ds = model.getDataSetArray();
        for (int i = 0; i < ds.size(); i++) {
            DataSource dataSet = (DataSource) ds.get(i);
            for (int j = 0; j < dataSet.getDimensionFields().size(); j++) {
                // Field names are qualified only when several data sets exist, e.g. two sets give
                // "sales.region", one set gives just "region".
                String prefix = ds.size() > 1 ? dataSet.getDataSetName() + "." : "";
                addField(prefix + dataSet.getDimensionFields().get(j));
            }
        }
        for (int i = 0; i < bodyArea.getRowFields().size(); i++) {
            addField(((Field) bodyArea.getRowFields().get(i)).getFieldName());
        }
    }

    /**
     * Skips names already listed, so a field present both as a dimension and as a row field
     * appears once.
     */
    private void addField(String name) {
        if (!fieldListModel.contains(name))
            fieldListModel.addElement(name);
    }

    void insertField(String field) {
        String text = jTextArea1.getText();
        int caret = jTextArea1.getCaretPosition();
        // The caret is inside a group when the last '{' before it comes after the last '}'; at
        // caret 0 both searches return -1, so a new group is started. Example: in "{[a][=][1]}"
        // with the caret just before '}', '{' is at 0 and no '}' precedes, so ";[f][=][]" is
        // inserted into that group; with the caret after '}', "{[f][=][]}" is appended.
        boolean inGroup = text.lastIndexOf('{', caret - 1) > text.lastIndexOf('}', caret - 1);
        String condition = "[" + field + "][=][]";
        if (inGroup)
            jTextArea1.insert((text.charAt(caret - 1) == '{' ? "" : ";") + condition, caret);
        else
            jTextArea1.insert("{" + condition + "}", caret);
    }

    void jButton1_actionPerformed(ActionEvent e) {
        // Line breaks typed in the text area become spaces so the stored expression and the
        // tooltip stay on one line; a blank text is treated like Delete.
        String expression = jTextArea1.getText().replace('\n', ' ').replace('\r', ' ').trim();
        if (expression.length() == 0) {
            jButton3_actionPerformed(e);
            return;
        }
        bodyArea.setRowProperty(row, expression);
        parentFrame.setRowPropertyToolTipText(row, expression);
        dispose();
    }

    void jButton3_actionPerformed(ActionEvent e) {
        // The row is boxed so the call removes the entry for this row by value or key rather than
        // by position.
        bodyArea.getRowProperty().remove(new Integer(row));
        parentFrame.setRowPropertyToolTipText(row, "");
        dispose();
    }
}
