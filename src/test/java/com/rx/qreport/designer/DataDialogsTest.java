/*
 * Swing tests of the designer's data dialogs: data sets built from a query's columns, relations
 * between data sets, variables, report parameters and balance rows. Each test builds a MainFrame,
 * runs on the event thread through edt, sets dialog fields and calls the handlers with CLICK. It
 * then checks the report model, and uses DesignerTestSupport.takeMessages to count the messages a
 * refused action shows.
 */
package com.rx.qreport.designer;

import static com.rx.qreport.designer.DesignerTestSupport.edt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rx.qreport.model.DataSource;
import com.rx.qreport.model.Model;
import com.rx.qreport.model.Variable;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DataDialogsTest {
    private static final ActionEvent CLICK = new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, "");

    @Test
    public void dataSetsTakeTheQueryColumnsAndAreRelated() throws Exception {
        final MainFrame frame = DesignerTestSupport.newMainFrame();
        edt(new DesignerTestSupport.Task() {
            public void run() {
                Model model = frame.getReportModel();
                DataSourceSet set = new DataSourceSet(null, "", true);
                set.setParent(frame);
                set.init();
                set.dsExps.setText("select 'n' as region, 1 as amt");
                // The column names come back in select order, region then amt.
                set.jButton1_actionPerformed(CLICK); // columns of the query, asked from the server
                DefaultListModel columns = (DefaultListModel) set.sltFields.getModel();
                assertEquals("[region, amt]", columns.toString());
                ((DefaultListModel) set.dmnFields.getModel()).addElement("region");
                ((DefaultListModel) set.msrFields.getModel()).addElement("amt");
                // jButton3 saves the data set being edited, and jButton5 starts a new one.
                set.jButton3_actionPerformed(CLICK);
                set.jButton5_actionPerformed(CLICK); // new
                set.dsExps.setText("select 'n' as area");
                ((DefaultListModel) set.dmnFields.getModel()).addElement("area");
                set.jButton3_actionPerformed(CLICK);
                assertEquals(2, model.getDataSetArray().size());
                DataSource first = model.getDataSet(0);
                // Only the fields moved into the dimension and measure lists are stored, each in
                // its own list.
                assertEquals("[region]", first.getDimensionFields().toString());
                assertEquals("[amt]", first.getMeasureFields().toString());

                // The relation dialog works from the data set selected in the owner dialog, which
                // is why set is passed as its owner.
                set.dsList.setSelectedIndex(0);
                DSRelationSet relations = new DSRelationSet(set, "", true);
                assertTrue(SwingUtilities.isDescendingFrom(relations.relationList, relations));
                relations.jList1.setSelectedIndex(0);
                // Entry 0 of jList1 is region, related here to the other data set's area field.
                relations.jButton1_actionPerformed(CLICK);
                String[] relation = (String[]) model.getDataSetRelation().get(0);
                // data set name '.' field, as the engine splits them
                assertArrayEquals(new String[] {"DS0.region", Model.DSR_EQUAL, "DS1.area"}, relation);
                DesignerTestSupport.takeMessages();
                // A second click with the same choices would duplicate the relation, so it is
                // refused with one message.
                relations.jButton1_actionPerformed(CLICK); // the same relation again is refused
                assertEquals(1, DesignerTestSupport.takeMessages().size());
                assertEquals(1, model.getDataSetRelation().size());
                relations.relationList.setRowSelectionInterval(0, 0);
                // The handler is called with null, and it reads the table's selected row, not the
                // event.
                relations.relationList_mouseClicked(null);
                relations.jButton4_actionPerformed(CLICK); // delete row 0 (answered yes)
                assertEquals(0, model.getDataSetRelation().size());
            }
        });
    }

    @Test
    public void fieldsAreFoundForUpperCaseOuterWhereAndSpacedFunctionArguments() throws Exception {
        final MainFrame frame = DesignerTestSupport.newMainFrame();
        edt(new DesignerTestSupport.Task() {
            public void run() {
                DataSourceSet set = new DataSourceSet(null, "", true);
                set.setParent(frame);
                set.init();
                DefaultListModel columns = (DefaultListModel) set.sltFields.getModel();
                DesignerTestSupport.takeMessages();
                // Upper-case keywords with FROM and WHERE must still yield the column.
                set.dsExps.setText("SELECT 'n' AS region FROM dual WHERE 1 = 1");
                set.jButton1_actionPerformed(CLICK);
                assertEquals("[region]", columns.toString());
                // A subquery with a table alias and an IN list in the outer WHERE gives the column
                // without its alias prefix, "area".
                set.dsExps.setText("select t.area from (select 'n' as area) t where t.area in ('n', 'm')");
                set.jButton1_actionPerformed(CLICK);
                assertEquals("[area]", columns.toString());
                // A function call with spaces after the commas in its arguments must not upset the
                // column search or raise a message.
                set.dsExps.setText("select 'n' as code from dual where 3 = @Add(1, 2)");
                set.jButton1_actionPerformed(CLICK);
                assertEquals("[code]", columns.toString());
                assertEquals(0, DesignerTestSupport.takeMessages().size());
            }
        });
    }

    @Test
    public void aVariableDraggedOntoTheExpressionIsInsertedThere() throws Exception {
        final MainFrame frame = DesignerTestSupport.newMainFrame();
        edt(new DesignerTestSupport.Task() {
            public void run() {
                Variable month = new Variable();
                month.setId("month");
                month.setType(Variable.CUSTOM_VARIABLE);
                frame.getReportModel().addVariable(month);
                DataSourceSet set = new DataSourceSet(null, "", true);
                set.setParent(frame);
                set.init();
                set.jList1.setSelectedIndex(0);
                // A point near the bottom of the list lies inside the list itself.
                java.awt.Point inList = new java.awt.Point(5, set.jList1.getHeight() - 5);
                release(set.jList1, inList); // a click in the list inserts nothing
                assertEquals("", set.dsExps.getText());
                // convertPoint maps (5, 5) in the expression area into list coordinates, so this
                // release counts as a drop there and inserts the variable as "{$month}".
                release(set.jList1, SwingUtilities.convertPoint(set.dsExps, 5, 5, set.jList1));
                assertEquals("{$month}", set.dsExps.getText());
            }
        });
    }

    /**
     * Unlike drop in AreaDialogsTest, this calls the list's mouse listeners directly, so the
     * dialog need not be shown on screen. The point is in list coordinates.
     */
    private static void release(javax.swing.JList list, java.awt.Point p) {
        java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_RELEASED,
                0, 0, p.x, p.y, 1, false);
        for (java.awt.event.MouseListener l : list.getMouseListeners())
            l.mouseReleased(e);
    }

    @Test
    public void relationsAreDeletedAndUpdatedByTheRowChosen() throws Exception {
        final MainFrame frame = DesignerTestSupport.newMainFrame();
        edt(new DesignerTestSupport.Task() {
            public void run() {
                Model model = frame.getReportModel();
                DataSource first = new DataSource();
                first.setDataSetName("DS0");
                first.addDimensionField("region");
                first.addDimensionField("code");
                DataSource second = new DataSource();
                second.setDataSetName("DS1");
                second.addDimensionField("area");
                model.addDataSet(first);
                model.addDataSet(second);
                DataSourceSet set = new DataSourceSet(null, "", true);
                set.setParent(frame);
                set.init();
                set.dsList.setSelectedIndex(0);
                DSRelationSet relations = new DSRelationSet(set, "", true);
                DesignerTestSupport.takeMessages();
                // With no relation row chosen, delete shows one message and removes nothing.
                relations.jButton4_actionPerformed(CLICK); // delete with no row chosen
                assertEquals(1, DesignerTestSupport.takeMessages().size());
                relations.jList1.setSelectedIndex(0);
                relations.jButton1_actionPerformed(CLICK); // DS0.region = DS1.area
                relations.jList1.setSelectedIndex(1);
                relations.jButton1_actionPerformed(CLICK); // DS0.code = DS1.area
                relations.jList1.setSelectedIndex(0);
                // Region is chosen in the list, yet the delete below removes the code row chosen
                // in the table, so deletion follows the table row.
                relations.jList1_mouseClicked(null); // region is chosen in the list
                relations.relationList.setRowSelectionInterval(1, 1);
                relations.relationList_mouseClicked(null);
                relations.jButton4_actionPerformed(CLICK); // the code row (answered yes)
                assertEquals(1, model.getDataSetRelation().size());
                assertEquals("DS0.region", ((String[]) model.getDataSetRelation().get(0))[0]);
                relations.jButton4_actionPerformed(CLICK); // its row is gone: nothing chosen
                // The second delete finds no chosen row, so the remaining relation stays.
                assertEquals(1, relations.relationList.getRowCount());

                relations.relationList.setRowSelectionInterval(0, 0);
                relations.relationList_mouseClicked(null);
                relations.jList1.clearSelection();
                // With no dimension chosen in jList1 the update is refused.
                relations.jButton3_actionPerformed(CLICK); // update with no dimension is refused
                relations.jList1.setSelectedIndex(0);
                // With region chosen, the update would reproduce the existing relation, so it is
                // refused and both counts stay at 1.
                relations.jButton3_actionPerformed(CLICK); // update to the same relation is refused
                assertEquals(1, model.getDataSetRelation().size());
                assertEquals(1, relations.relationList.getRowCount());
            }
        });
    }

    @Test
    public void variablesAreAddedEditedAndDeleted() throws Exception {
        final MainFrame frame = DesignerTestSupport.newMainFrame();
        edt(new DesignerTestSupport.Task() {
            public void run() {
                Model model = frame.getReportModel();
                VariableSet set = new VariableSet(null, "", true);
                set.setParent(frame);
                set.init();
                // An id containing "{" is refused with one message and no variable is added.
                set.idField.setText("a{b");
                DesignerTestSupport.takeMessages();
                set.save();
                assertEquals(1, DesignerTestSupport.takeMessages().size());
                assertEquals(0, model.getVariableArray().size());

                set.idField.setText("area");
                set.promptField.setText("Area");
                set.sourceTypeBox.setSelectedIndex(1);
                // Source type 1 takes a listed source, stored as a select variable whose transfer
                // and display fields are column1 and column2.
                set.sourceArea.setText("1;North~2;South");
                set.save();
                Variable v = model.getVariable("area");
                assertEquals(Variable.SELECT_VARIABLE, v.getType());
                assertArrayEquals(new String[] {"column1"}, v.getTransferField());
                assertEquals("column2", v.getDisplayField());

                // Selecting the saved variable makes the next save edit it in place: the count
                // stays 1 and v, read earlier, shows the new values.
                set.jList1.setSelectedIndex(0);
                set.sourceTypeBox.setSelectedIndex(0);
                set.sourceArea.setText("select id, name from area");
                set.transferField.setText("id, name");
                set.displayField.setText("name");
                set.dataTypeBox.setSelectedItem(Variable.NUMBER);
                set.save();
                assertEquals(1, model.getVariableArray().size());
                assertEquals(Variable.QUERY_DB_VARIABLE, v.getSourceType());
                // "id, name" is split at the comma and the space is trimmed.
                assertArrayEquals(new String[] {"id", "name"}, v.getTransferField());

                DataSourceSet dataSets = new DataSourceSet(null, "", true);
                dataSets.setParent(frame);
                dataSets.init();
                // The data set dialog lists the variable once for each transfer field, as
                // id(field).
                assertEquals("[area(id), area(name)]", dataSets.varListModel.toString());

                set.jList1.setSelectedIndex(0);
                set.delete();
                assertNull(model.getVariable("area"));
            }
        });
    }

    @Test
    public void parametersAndBalancesAreWrittenToTheReport() throws Exception {
        final MainFrame frame = DesignerTestSupport.newMainFrame();
        edt(new DesignerTestSupport.Task() {
            public void run() {
                Model model = frame.getReportModel();
                ParameterSet parameters = new ParameterSet(null, "", true);
                parameters.setParent(frame);
                parameters.init();
                // The export flag is flipped so that a successful save must change the model.
                parameters.jCheckBox1.setSelected(!model.isToBeExport());
                boolean export = parameters.jCheckBox1.isSelected();
                parameters.jButton1_actionPerformed(CLICK);
                assertEquals(export, model.isToBeExport());
                // After the save the column fit type is the defined one.
                assertEquals(Model.COLUMN_FIT_DEFINED, model.getColumnFitType());

                BalanceSet balances = new BalanceSet(null, "", true);
                balances.setParent(frame);
                balances.init();
                balances.jTextField1.setText("[3]=[4]+[5]");
                balances.jTextField2.setText("[B]");
                balances.jTextField3.setText("total");
                balances.jButton5_actionPerformed(CLICK);
                List balance = model.getReportView().getBalance();
                // The three fields are stored as one entry, joined by ";" inside braces.
                assertEquals("{[3]=[4]+[5];[B];total}", balance.get(0));
                balances.jTextField2.setText("[B]=[C]");
                DesignerTestSupport.takeMessages();
                balances.jButton5_actionPerformed(CLICK); // both sides with '=' is refused
                assertEquals(1, DesignerTestSupport.takeMessages().size());
                balances.jList1.setSelectedIndex(0);
                balances.jButton3_actionPerformed(CLICK); // edit
                balances.jTextField2.setText("[C]");
                balances.jButton5_actionPerformed(CLICK);
                // Edit replaces the entry in place rather than adding a second one.
                assertEquals("{[3]=[4]+[5];[C];total}", balance.get(0));
                balances.jList1.setSelectedIndex(0);
                balances.jButton2_actionPerformed(CLICK); // delete (answered yes)
                // The delete empties the list that model.getReportView().getBalance() returned.
                assertFalse(balance.iterator().hasNext());
                balances.jTextField1.setText("[3]=[4]");
                // The saved entry is left with an empty second field.
                balances.jButton5_actionPerformed(CLICK); // the column left empty
                balances = new BalanceSet(null, "", true);
                balances.setParent(frame);
                balances.init();
                balances.jList1.setSelectedIndex(0);
                balances.jButton3_actionPerformed(CLICK); // edit
                assertEquals("[3]=[4]", balances.jTextField1.getText());
                // When the entry is read back, the empty field returns as "".
                assertEquals("", balances.jTextField2.getText());
            }
        });
    }
}
