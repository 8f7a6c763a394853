/*
 * Manages report categories in a dialog where a table lists each category's ID and name. New,
 * edit, delete and close buttons drive a hidden edit form and a remote service. Every data access
 * goes through ServeEntry.doService with a HashMap whose command key names the operation, and each
 * reply is checked before use. uuidArray keeps each row's entry key at the same index as its table
 * row. The category and rowNumber fields hold the item being edited between the new or edit action
 * and the save action, and rows appear only after init is called.
 */
package com.rx.qreport.designer;

import com.rx.qreport.designer.table.CustomTableModel;
import com.rx.qreport.dev.Category;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * 报表分类管理界面。
 */

public class CategorySet extends JDialog {

    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Column 0 holds the category ID and column 1 its name.
     */
    CustomTableModel tableModel = new CustomTableModel(new String[]{"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
            "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"}, 0);
    JTable jTable1 = new JTable(tableModel);
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    JButton jButton3 = new JButton();
    JButton jButton4 = new JButton();
    JButton jButton5 = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JTextField jTextField1 = new JTextField();
    JTextField jTextField2 = new JTextField();
    /**
     * Entry key of each category, indexed like the table rows; each add or remove on the table is
     * mirrored here so the same index finds that row's key.
     */
    List uuidArray = new ArrayList();
    /**
     * Category being created or edited; saveCategory replaces it with the object the service
     * returns.
     */
    Category category = new Category();
    /**
     * Table row that a save updates when the category is not new; set by the edit action and after
     * a new category is added.
     */
    int rowNumber = 0;

    public CategorySet(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public CategorySet() {
        this(null, "", false);
    }

    private void jbInit() throws Exception {
        panel1.setLayout(borderLayout1);
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setLayout(flowLayout1);
        jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jButton1.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jButton1.setBorder(BorderFactory.createEtchedBorder());
        jButton1.setMaximumSize(new Dimension(50, 25));
        jButton1.setMinimumSize(new Dimension(50, 25));
        jButton1.setPreferredSize(new Dimension(50, 25));
        jButton1.setContentAreaFilled(false);
        jButton1.setText("");
        jButton1.addActionListener(new CategorySet_jButton1_actionAdapter(this));
        jButton2.setText("");
        jButton2.addActionListener(new CategorySet_jButton2_actionAdapter(this));
        jButton2.setContentAreaFilled(false);
        jButton2.setPreferredSize(new Dimension(50, 25));
        jButton2.setMinimumSize(new Dimension(50, 25));
        jButton2.setMaximumSize(new Dimension(50, 25));
        jButton2.setBorder(BorderFactory.createEtchedBorder());
        jButton2.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jButton3.setText("");
        jButton3.addActionListener(new CategorySet_jButton3_actionAdapter(this));
        jButton3.setContentAreaFilled(false);
        jButton3.setPreferredSize(new Dimension(50, 25));
        jButton3.setMinimumSize(new Dimension(50, 25));
        jButton3.setMaximumSize(new Dimension(50, 25));
        jButton3.setBorder(BorderFactory.createEtchedBorder());
        jButton3.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jButton4.setText("\ufffd\ufffd\ufffd");
        jButton4.addActionListener(new CategorySet_jButton4_actionAdapter(this));
        jButton4.setContentAreaFilled(false);
        jButton4.setPreferredSize(new Dimension(50, 25));
        jButton4.setMinimumSize(new Dimension(50, 25));
        jButton4.setMaximumSize(new Dimension(50, 25));
        jButton4.setBorder(BorderFactory.createEtchedBorder());
        jButton4.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jButton5.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jButton5.setBorder(BorderFactory.createEtchedBorder());
        jButton5.setMaximumSize(new Dimension(50, 25));
        jButton5.setMinimumSize(new Dimension(50, 25));
        jButton5.setPreferredSize(new Dimension(50, 25));
        jButton5.setContentAreaFilled(false);
        jButton5.setText("\ufffd\ufffd\ufffd\ufffd");
        jButton5.addActionListener(new CategorySet_jButton5_actionAdapter(this));
        flowLayout1.setAlignment(FlowLayout.LEFT);
        jLabel1.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jLabel1.setText("");
        jTextField1.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jTextField1.setBorder(BorderFactory.createEtchedBorder());
        jTextField1.setMaximumSize(new Dimension(100, 20));
        jTextField1.setMinimumSize(new Dimension(100, 20));
        jTextField1.setPreferredSize(new Dimension(100, 20));
        jLabel2.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jLabel2.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        jTextField2.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jTextField2.setBorder(BorderFactory.createEtchedBorder());
        jTextField2.setMaximumSize(new Dimension(150, 20));
        jTextField2.setMinimumSize(new Dimension(150, 20));
        jTextField2.setPreferredSize(new Dimension(150, 20));
        panel1.setMaximumSize(new Dimension(450, 350));
        panel1.setMinimumSize(new Dimension(450, 350));
        panel1.setPreferredSize(new Dimension(450, 350));
        this.getContentPane().add(panel1);
        panel1.add(jScrollPane1, BorderLayout.CENTER);
        panel1.add(jPanel1, BorderLayout.SOUTH);
        // Bottom buttons in display order, by their handlers: new, edit, delete and close.
        jPanel1.add(jButton4, null);
        jPanel1.add(jButton3, null);
        jPanel1.add(jButton2, null);
        jPanel1.add(jButton1, null);
        // Edit form with the ID and name fields and the save button; init hides it until the new
        // or edit action shows it.
        panel1.add(jPanel2, BorderLayout.NORTH);
        jPanel2.add(jLabel1, null);
        jPanel2.add(jTextField1, null);
        jPanel2.add(jLabel2, null);
        jPanel2.add(jTextField2, null);
        jPanel2.add(jButton5, null);
        jScrollPane1.getViewport().add(jTable1, null);
    }

    /**
     * 初始化函数，显示分类列表
     *
     */
    public void init() {
        // Rows and entry keys are appended together so their indexes stay aligned; if loading
        // fails, a message is shown and the table keeps whatever rows were added before the
        // failure.
        try {
            List list = getCategoryList();
            for (int i = 0; i < list.size(); i++) {
                Category temp = (Category) list.get(i);
                tableModel.addRow(new String[]{temp.getCategoryID(), temp.getCategoryName()});
                uuidArray.add(temp.getEntry());
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage(), "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
        }
        // The form stays hidden until the new or edit action opens it.
        jPanel2.setVisible(false);
    }

    /**
     * 通过服务获取分类列表
     *
     * @return Category对象的列表
     */
    private List getCategoryList() throws Exception {
        HashMap mapIn = new HashMap();
        HashMap mapOut = null;
        mapIn.put("command", "GetCategoryList");
        try {
            // Any failure in the service call is replaced by a new exception, so the cause is not
            // carried to the caller.
            mapOut = ServeEntry.doService(mapIn);
        } catch (Exception e) {
            throw new Exception("");
        }
        Object message = mapOut.get("");
        // A reply without the expected marker counts as failure, and the service's message text
        // becomes the exception message.
        if (message == null) {
            throw new Exception((String) mapOut.get("message"));
        }
        // The list is returned without checks; init later casts each element to Category.
        return (List) mapOut.get("CategoryList");
    }

    /**
     * 通过服务保存Category对象，并使用服务返回的对象
     *
     * @param category Category对象
     */
    private void saveCategory(Category category) throws Exception {
        HashMap mapIn = new HashMap();
        HashMap mapOut = null;
        mapIn.put("command", "SaveCategory");
        mapIn.put("category", category);
        try {
            mapOut = ServeEntry.doService(mapIn);
        } catch (Exception e) {
            throw new Exception("");
        }
        // The parameter is overwritten with the service's returned object. A null result is a
        // failure; otherwise that object becomes the edited category, so later reads such as its
        // entry and isNew flag see what the service returned.
        category = (Category) mapOut.get("category");
        if (category == null) {
            throw new Exception((String) mapOut.get("message"));
        }
        this.category = category;
    }

    /**
     * 删除指定的Category
     *
     * @param category Category对象
     */
    private void deleteCategory(Category category) throws Exception {
        HashMap mapIn = new HashMap();
        HashMap mapOut = null;
        mapIn.put("command", "DeleteCategory");
        mapIn.put("category", category);
        try {
            mapOut = ServeEntry.doService(mapIn);
        } catch (Exception e) {
            throw new Exception("");
        }
        // Same reply check as in getCategoryList.
        Object message = mapOut.get("");
        if (message == null) {
            throw new Exception((String) mapOut.get("message"));
        }
    }

    void jButton3_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() == -1) {
            return;
        }
        // Marks the held category as existing, so the next save updates row rowNumber instead of
        // adding a row.
        category.isNew(false);
        jTextField1.setText((String) tableModel.getValueAt(jTable1.getSelectedRow(), 0));
        jTextField2.setText((String) tableModel.getValueAt(jTable1.getSelectedRow(), 1));
        // The entry key comes from the list aligned with the table, since the table shows only ID
        // and name.
        category.setEntry((String) uuidArray.get(jTable1.getSelectedRow()));
        rowNumber = jTable1.getSelectedRow();
        jPanel2.setVisible(true);
    }

    void jButton2_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() == -1) {
            return;
        }
        if (JOptionPane.showConfirmDialog(this, "", "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            try {
                // A category of its own, so the one being edited keeps its entry.
                Category deleted = new Category();
                deleted.setEntry((String) uuidArray.get(jTable1.getSelectedRow()));
                deleteCategory(deleted);
                // This local index shadows the rowNumber field; the row and its entry key are
                // removed at the same index only after the service reports success.
                int rowNumber = jTable1.getSelectedRow();
                tableModel.removeRow(rowNumber);
                uuidArray.remove(rowNumber);
                // Any open edit form is closed after the delete.
                if (jPanel2.isVisible()) {
                    jPanel2.setVisible(false);
                }
                JOptionPane.showMessageDialog(null, "", "", JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(null, "\u027e\ufffd\ufffd\u02a7\ufffd\ufffd:" + ex.getMessage(),
                        "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    void jButton4_actionPerformed(ActionEvent e) {
        // Flags the held object as new so the save action appends a row; the same object is reused
        // rather than a fresh Category.
        category.isNew(true);
        jTextField1.setText("");
        jTextField2.setText("");
        jPanel2.setVisible(true);
    }

    void jButton5_actionPerformed(ActionEvent e) {
        // Values are trimmed before being sent, so surrounding spaces are not saved.
        category.setCategoryID(jTextField1.getText().trim());
        category.setCategoryName(jTextField2.getText().trim());
        try {
            saveCategory(category);
            // category now refers to the object returned by saveCategory, so this is the flag on
            // the returned object.
            if (category.isNew()) {
                // Cleared so a second save from the same form updates this row instead of adding
                // another; with 3 rows, the new row gets index 3 and rowNumber becomes 3.
                category.isNew(false);
                tableModel.addRow(new String[]{category.getCategoryID(), category.getCategoryName()});
                uuidArray.add(category.getEntry());
                rowNumber = tableModel.getRowCount() - 1;
            } else {
                tableModel.setValueAt(category.getCategoryID(), rowNumber, 0);
                tableModel.setValueAt(category.getCategoryName(), rowNumber, 1);
            }
            // The form closes only on success; on failure it stays open with the typed values.
            jPanel2.setVisible(false);
            JOptionPane.showMessageDialog(null, "", "", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd:" + ex.getMessage(),
                    "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    void jButton1_actionPerformed(ActionEvent e) {
        dispose();
    }
}
