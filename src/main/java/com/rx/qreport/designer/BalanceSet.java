/*
 * A dialog for editing the parent report view's balance list, whose entries are strings of the
 * form {row;col;desc}. The JList model shows only {row;col}, so the list model and the report
 * view's list must stay index-aligned: each add, set and remove is applied to both at the same
 * index. setParent must be called before init or any handler, because they all go through parent.
 * The handlers load the selected entry into the three text fields for editing, delete it after a
 * confirmation, clear the fields for a new entry, save the fields, or close the dialog. The flags
 * addNew and rowNumber carry the edit state between them.
 */
package com.rx.qreport.designer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class BalanceSet extends JDialog {

    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    DefaultListModel model = new DefaultListModel();
    JList jList1 = new JList(model);
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    JButton jButton3 = new JButton();
    JButton jButton4 = new JButton();
    JButton jButton5 = new JButton();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JTextField jTextField1 = new JTextField();
    JTextField jTextField2 = new JTextField();
    JTextField jTextField3 = new JTextField();
    /**
     * Index of the entry being edited; it is used only while addNew is false, and addNew() sets it
     * to -1.
     */
    int rowNumber = 0;
    /**
     * True when a save should append a new entry, false when it should overwrite the entry at
     * rowNumber.
     */
    boolean addNew = true;

    MainFrame parent = null;

    public BalanceSet(Frame frame, String title, boolean modal) {

        super(frame, title, modal);
        try {
            // An exception from building the UI is only printed, so the dialog is still created,
            // possibly incomplete.
            jbInit();
            pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public BalanceSet() {
        this(null, "", false);
    }

    private void jbInit() throws Exception {
        panel1.setLayout(borderLayout1);
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setLayout(new BorderLayout());
        jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jButton1.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jButton1.setBorder(BorderFactory.createEtchedBorder());
        jButton1.setMaximumSize(new Dimension(50, 25));
        jButton1.setMinimumSize(new Dimension(50, 25));
        jButton1.setPreferredSize(new Dimension(50, 25));
        jButton1.setContentAreaFilled(false);
        jButton1.setText("");
        jButton1.addActionListener(new BalanceSet_jButton1_actionAdapter(this));
        jButton2.setText("");
        jButton2.addActionListener(new
                                   BalanceSet_jButton2_actionAdapter(this));
        jButton2.setContentAreaFilled(false);
        jButton2.setPreferredSize(new Dimension(50, 25));
        jButton2.setMinimumSize(new Dimension(50, 25));
        jButton2.setMaximumSize(new Dimension(50, 25));
        jButton2.setBorder(BorderFactory.createEtchedBorder());
        jButton2.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jButton3.setText("");
        jButton3.addActionListener(new
                                   BalanceSet_jButton3_actionAdapter(this));
        jButton3.setContentAreaFilled(false);
        jButton3.setPreferredSize(new Dimension(50, 25));
        jButton3.setMinimumSize(new Dimension(50, 25));
        jButton3.setMaximumSize(new Dimension(50, 25));
        jButton3.setBorder(BorderFactory.createEtchedBorder());
        jButton3.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jButton4.setText("\ufffd\ufffd\ufffd");
        jButton4.addActionListener(new
                                   BalanceSet_jButton4_actionAdapter(this));
        jButton4.setContentAreaFilled(false);
        jButton4.setPreferredSize(new Dimension(50, 25));
        jButton4.setMinimumSize(new Dimension(50, 25));
        jButton4.setMaximumSize(new Dimension(50, 25));
        jButton4.setBorder(BorderFactory.createEtchedBorder());
        jButton4.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        panel1.setMaximumSize(new Dimension(450, 350));
        panel1.setMinimumSize(new Dimension(450, 350));
        panel1.setPreferredSize(new Dimension(450, 350));
        this.getContentPane().add(panel1);

        // The list fills the centre, the buttons sit at the bottom in the order jButton4,
        // jButton3, jButton2, jButton1, and the entry fields with the save button sit on top.
        panel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);
        panel1.add(jPanel1, java.awt.BorderLayout.SOUTH);
        jPanel1.add(jButton4, null);
        jPanel1.add(jButton3, null);
        jPanel1.add(jButton2, null);
        jPanel1.add(jButton1, null);
        panel1.add(jPanel2, java.awt.BorderLayout.NORTH);
        // jPanel2 uses a BorderLayout, so adding without a constraint places the field panel in
        // CENTER.
        jPanel2.add(this.getPanel());
        jPanel2.add(this.getPanel_3(), java.awt.BorderLayout.EAST);
        jScrollPane1.getViewport().add(jList1, null);
    }

    public void setParent(MainFrame frame) {
        parent = frame;
    }

    public void init() {
        // The list model is not cleared first, so calling init twice shows every entry twice.
        List balance = parent.getReportModel().getReportView().getBalance();
        for (int i = 0; i < balance.size(); i++) {
            addModel( (String) balance.get(i));
        }
        jList1.updateUI();
    }

    private void addModel(String item) {
        // The text between the braces is split with limit -1, so empty parts are kept; for example
        // "{A=1;B;note}" gives ["A=1","B","note"] and displays "{A=1;B}". Each entry must contain
        // at least one ';' inside braces, or tmp[1] throws.
        String[] tmp = getParam(item, "{", "}").split(";", -1);
        model.addElement("{" + tmp[0] + ";" + tmp[1] + "}");
    }

    void jButton3_actionPerformed(ActionEvent e) {
        if (jList1.getSelectedIndex() == -1) {
            return;
        }
        addNew = false;
        // The entry is read from the report view's list, not the JList model, because only the
        // stored string still carries the description.
        String expression = (String) parent.getReportModel().getReportView().
            getBalance().get(jList1.getSelectedIndex());
        String[] balance = getParam(expression, "{", "}").split(";", -1);
        jTextField1.setText(balance[0]);
        jTextField2.setText(balance[1]);
        // The description field is filled only when there are exactly three parts; "{a;b}" leaves
        // it empty.
        if (balance.length == 3) {
            jTextField3.setText(balance[2]);
        }
        else {
            jTextField3.setText("");
        }
        // Remembers which row a later save should overwrite.
        rowNumber = jList1.getSelectedIndex();
    }

    void jButton2_actionPerformed(ActionEvent e) {
        if (jList1.getSelectedIndex() == -1) {
            return;
        }
        // The entry is removed only when the user answers YES.
        if (JOptionPane.showConfirmDialog(this,
                                          "",
                                          "",
                                          JOptionPane.YES_NO_OPTION)
            == JOptionPane.YES_OPTION) {
            int index = jList1.getSelectedIndex();
            model.removeElementAt(index);
            parent.getReportModel().getReportView().getBalance().remove(index);
            // Resetting to add mode clears rowNumber, so a later save cannot overwrite a row whose
            // index has shifted after the removal.
            addNew();
        }
    }

    void jButton4_actionPerformed(ActionEvent e) {
        addNew();
    }

    void jButton5_actionPerformed(ActionEvent e) {
        String rowString = jTextField1.getText().trim();
        String colString = jTextField2.getText().trim();
        String desc = jTextField3.getText().trim();
        // Exactly one of the row and column fields must contain '='; "A=1" with "B" passes, but
        // both or neither are rejected. The dialog's answer is ignored and nothing is saved.
        if (rowString.indexOf("=") > -1 && colString.indexOf("=") > -1) {
            JOptionPane.showConfirmDialog(this, "");
            return;
        }
        else if (rowString.indexOf("=") == -1 && colString.indexOf("=") == -1) {
            JOptionPane.showConfirmDialog(this, "");
            return;
        }
        // After an append the fields are kept and addNew stays true, so saving again appends
        // another entry.
        if (addNew) {
            model.addElement("{" + rowString + ";" + colString + "}");
            parent.getReportModel().getReportView().getBalance().add("{" +
                rowString + ";" + colString + ";" + desc + "}");
        }
        else {
            // Without a held row index nothing is written.
            if (rowNumber == -1) {
                return;
            }
            // The visible list gets only row and column, while the stored entry keeps the
            // description as a third part.
            model.setElementAt("{" + rowString + ";" + colString + "}",
                               rowNumber);
            parent.getReportModel().getReportView().getBalance().set(rowNumber,
                "{" + rowString + ";" + colString + ";" + desc + "}");
        }
        jList1.updateUI();
    }

    void jButton1_actionPerformed(ActionEvent e) {
        dispose();
    }

    /**
     * Puts the form in append mode with empty fields and no row selected for overwrite.
     */
    private void addNew() {
        addNew = true;
        jTextField1.setText("");
        jTextField2.setText("");
        jTextField3.setText("");
        rowNumber = -1;
    }

    private JPanel panel;
    /**
     * The panel getters build their panel once on first call and return the same instance after
     * that; this one stacks the row, column and description panels in three grid rows.
     */
    protected JPanel getPanel() {
        if (panel == null) {
            panel = new JPanel();
            panel.setLayout(new GridLayout(3, 0));
            panel.add(getPanel_1());
            panel.add(getPanel_2());
            panel.add(getPanel_4());

        }
        return panel;
    }

    private JPanel panel_1;
    protected JPanel getPanel_1() {
        if (panel_1 == null) {
            panel_1 = new JPanel();
            panel_1.setLayout(new BorderLayout());

            jLabel1.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
            jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
            // The fixed 60-pixel label width keeps the three text fields aligned on the same left
            // edge.
            jLabel1.setPreferredSize(new Dimension(60, 0));
            panel_1.add(jLabel1, BorderLayout.WEST);
            jLabel1.setText("");

            jTextField1.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
            panel_1.add(jTextField1);
            jTextField1.setBorder(BorderFactory.createEtchedBorder());
            jTextField1.setMaximumSize(new Dimension(100, 20));
            jTextField1.setMinimumSize(new Dimension(100, 20));
            jTextField1.setPreferredSize(new Dimension(100, 20));

        }
        return panel_1;
    }

    private JPanel panel_2;
    protected JPanel getPanel_2() {
        if (panel_2 == null) {
            panel_2 = new JPanel();
            panel_2.setLayout(new BorderLayout());

            jLabel2.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
            jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
            jLabel2.setPreferredSize(new Dimension(60, 0));
            panel_2.add(jLabel2, BorderLayout.WEST);
            jLabel2.setText("");

            jTextField2.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
            jTextField2.setBorder(BorderFactory.createEtchedBorder());
            jTextField2.setMaximumSize(new Dimension(150, 20));
            jTextField2.setMinimumSize(new Dimension(150, 20));
            jTextField2.setPreferredSize(new Dimension(150, 20));
            panel_2.add(jTextField2);

        }
        return panel_2;
    }

    private JPanel panel_4;
    protected JPanel getPanel_4() {
        if (panel_4 == null) {
            panel_4 = new JPanel();
            panel_4.setLayout(new BorderLayout());

            jLabel4.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
            jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
            jLabel4.setPreferredSize(new Dimension(60, 0));
            panel_4.add(jLabel4, BorderLayout.WEST);
            jLabel4.setText("\ufffd\ufffd\ufffd\ufffd");

            jTextField3.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
            jTextField3.setBorder(BorderFactory.createEtchedBorder());
            jTextField3.setMaximumSize(new Dimension(150, 20));
            jTextField3.setMinimumSize(new Dimension(150, 20));
            jTextField3.setPreferredSize(new Dimension(150, 20));
            panel_4.add(jTextField3);

        }
        return panel_4;
    }

    private JPanel panel_3;
    protected JPanel getPanel_3() {
        // The save button's listener is registered inside this lazy block, so it is added only on
        // the first call.
        if (panel_3 == null) {
            panel_3 = new JPanel();
            jButton5.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
            panel_3.add(jButton5);
            jButton5.setBorder(BorderFactory.createEtchedBorder());
            jButton5.setMaximumSize(new Dimension(50, 25));
            jButton5.setMinimumSize(new Dimension(50, 25));
            jButton5.setPreferredSize(new Dimension(50, 25));
            jButton5.setContentAreaFilled(false);
            jButton5.setText("\ufffd\ufffd\ufffd\ufffd");
            jButton5.addActionListener(new BalanceSet_jButton5_actionAdapter(this));

        }
        return panel_3;
    }

    /**
     * Returns the text between the first occurrence of left and the next right after it, or "" if
     * either is missing. For example "x{a;b}y" gives i=1, j=5 and returns "a;b".
     */
    private String getParam(String source, String left, String right) {
        int i = source.indexOf(left);
        if (i == -1) {
            return "";
        }
        // The search for right starts at i, so a closing delimiter that appears before the opening
        // one is ignored.
        int j = source.indexOf(right, i);
        if (j == -1) {
            return "";
        }
        return source.substring(i + left.length(), j);
    }

}
