/*
 * Lets the user browse, create, edit and delete the report model's variables, editing the Variable
 * objects in the model directly. setParent must run before init, which rebuilds the id list from
 * the model and clears the form. Picking an id loads that variable into the form and makes it
 * current; New clears both selection and current so Save adds a fresh variable. Save validates the
 * id, writes every form value into the variable, then reloads the list and reselects the id so the
 * form shows what was stored.
 */
package com.rx.qreport.designer;

import com.rx.qreport.model.Model;
import com.rx.qreport.model.Variable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists the report's variables (prompts) and edits them in place in the model.
 */
public class VariableSet extends JDialog {
    /** Source type of a fixed list "value;label~value;label"; any type but the query one reads so. */
    static final String LIST_SOURCE = "List";

    Model model;
    DefaultListModel listModel = new DefaultListModel();
    JList jList1 = new JList(listModel);
    JTextField idField = new JTextField(15);
    JTextField promptField = new JTextField(15);
    JComboBox typeBox = new JComboBox();
    JComboBox sourceTypeBox = new JComboBox();
    JTextArea sourceArea = new JTextArea(4, 20);
    JTextField transferField = new JTextField(15);
    JTextField displayField = new JTextField(15);
    JComboBox dataTypeBox = new JComboBox();
    JButton jButton1 = new JButton("New");
    JButton jButton2 = new JButton("Save");
    JButton jButton3 = new JButton("Delete");
    JButton jButton4 = new JButton("Close");
    /** Variable being edited, null for a new one. */
    Variable current;

    public VariableSet(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public VariableSet() {
        this(null, "", false);
    }

    /**
     * Only the model is kept; without this call model stays null and init shows an empty list.
     */
    public void setParent(MainFrame frame) {
        model = frame.getReportModel();
    }

    private void jbInit() throws Exception {
        typeBox.addItem(Variable.SELECT_VARIABLE);
        typeBox.addItem(Variable.INPUT_VARIABLE);
        typeBox.addItem(Variable.CUSTOM_VARIABLE);
        sourceTypeBox.addItem(Variable.QUERY_DB_VARIABLE);
        sourceTypeBox.addItem(LIST_SOURCE);
        dataTypeBox.addItem(Variable.STRING);
        dataTypeBox.addItem(Variable.NUMBER);
        dataTypeBox.addItem(Variable.DATE);
        JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
        form.add(new JLabel("ID"));
        form.add(idField);
        form.add(new JLabel("Prompt"));
        form.add(promptField);
        form.add(new JLabel("Type"));
        form.add(typeBox);
        form.add(new JLabel("Source"));
        form.add(sourceTypeBox);
        form.add(new JLabel("Transfer fields"));
        form.add(transferField);
        form.add(new JLabel("Display field"));
        form.add(displayField);
        form.add(new JLabel("Data type"));
        form.add(dataTypeBox);
        JPanel editor = new JPanel(new BorderLayout(4, 4));
        editor.add(form, BorderLayout.NORTH);
        editor.add(new JScrollPane(sourceArea), BorderLayout.CENTER);
        JScrollPane listPane = new JScrollPane(jList1);
        listPane.setPreferredSize(new Dimension(120, 260));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(jButton1);
        buttons.add(jButton2);
        buttons.add(jButton3);
        buttons.add(jButton4);
        getContentPane().add(listPane, BorderLayout.WEST);
        getContentPane().add(editor, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        jList1.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Ignores the intermediate events of a drag so the form reloads once per final
                // selection.
                if (!e.getValueIsAdjusting())
                    showVariable();
            }
        });
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clearing the selection fires a change with no selected value, which showVariable
                // ignores; display(null) then resets current so the next Save creates a variable.
                jList1.clearSelection();
                display(null);
            }
        });
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                delete();
            }
        });
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
    }

    public void init() {
        // Cleared before the null check so a dialog without a model still shows an empty list;
        // null entries in the model are skipped.
        listModel.clear();
        if (model == null)
            return;
        ArrayList array = model.getVariableArray();
        for (int i = 0; i < array.size(); i++) {
            Variable variable = (Variable) array.get(i);
            if (variable != null)
                listModel.addElement(variable.getId());
        }
        // Resets current to null, so after any reload nothing is being edited until an id is
        // selected again.
        display(null);
    }

    private void showVariable() {
        String id = (String) jList1.getSelectedValue();
        if (id != null)
            display(model.getVariable(id));
    }

    private void display(Variable variable) {
        current = variable;
        idField.setText(variable == null ? "" : variable.getId());
        promptField.setText(variable == null ? "" : variable.getPrompt());
        typeBox.setSelectedItem(variable == null ? Variable.SELECT_VARIABLE : variable.getType());
        // A new form, or a source type equal to the query type ignoring case, selects index 0
        // (query); any other source type selects index 1, the fixed list.
        boolean query = variable == null || Variable.QUERY_DB_VARIABLE.equalsIgnoreCase(variable.getSourceType());
        sourceTypeBox.setSelectedIndex(query ? 0 : 1);
        sourceArea.setText(variable == null ? "" : variable.getSourceExpression());
        String transfer = "";
        // Joins the transfer fields with commas, e.g. {"id","name"} gives "id,name"; a null array
        // or no variable leaves the field empty.
        for (int i = 0; variable != null && variable.getTransferField() != null && i < variable.getTransferField().length; i++)
            transfer += (i > 0 ? "," : "") + variable.getTransferField()[i];
        transferField.setText(transfer);
        displayField.setText(variable == null ? "" : variable.getDisplayField());
        dataTypeBox.setSelectedItem(variable == null ? Variable.STRING : variable.getDataType());
    }

    /** Adds the edited variable to the model, or updates the one chosen in the list. */
    void save() {
        String id = idField.getText().trim();
        // The id must be non-blank and contain none of { } ( ) [ ] $ ; , ~ or whitespace, so "cust
        // id" or "a;b" is rejected.
        if (id.length() == 0 || !id.matches("[^{}()\\[\\]$;,~\\s]+")) {
            JOptionPane.showMessageDialog(this, "ID?", "", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        Variable other = model.getVariable(id);
        // Another variable already owns this id; keeping the current variable's own id is allowed.
        if (other != null && other != current) {
            JOptionPane.showMessageDialog(this, id, "", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        Variable variable = current == null ? new Variable() : current;
        variable.setId(id);
        variable.setPrompt(promptField.getText().trim());
        variable.setType((String) typeBox.getSelectedItem());
        // a query source with no SQL would run an empty query for the prompt: keep it as an (empty) list
        boolean query = sourceTypeBox.getSelectedIndex() == 0 && sourceArea.getText().trim().length() > 0;
        variable.setSourceType(query ? Variable.QUERY_DB_VARIABLE : LIST_SOURCE);
        variable.setSourceExpression(sourceArea.getText().trim());
        if (query) {
            // Commas with any spaces around them separate the fields, so "id , name" becomes
            // {"id","name"}.
            variable.setTransferField(transferField.getText().trim().split("\\s*,\\s*"));
            variable.setDisplayField(displayField.getText().trim());
        } else {
            // a fixed list is read as the columns column1 (value) and column2 (label)
            variable.setTransferField(new String[] {"column1"});
            variable.setDisplayField("column2");
        }
        variable.setDataType((String) dataTypeBox.getSelectedItem());
        // An existing variable was changed in place, so only a new one needs adding to the model.
        if (current == null)
            model.addVariable(variable);
        // init resets the form, and reselecting the id fires the list listener, which loads the
        // saved variable back and makes it current again.
        init();
        jList1.setSelectedValue(id, true);
    }

    void delete() {
        if (current == null)
            return;
        // Removes the variable from the model's array; init then rebuilds the list and clears the
        // form.
        model.getVariableArray().remove(current);
        init();
    }
}
