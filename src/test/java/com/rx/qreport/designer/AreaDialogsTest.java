/*
 * Swing tests of the designer dialogs that create and edit report areas: body areas with their
 * kinds, row and column properties, cell contents and chart areas. Each test builds a MainFrame
 * holding data set "0", with dimension region and measure amt, and runs on the event thread
 * through edt. It sets dialog components directly, calls the button handlers with CLICK, then
 * checks the report model and the spreadsheet. DesignerTestSupport.opened records dialogs opened
 * by other dialogs, and takeMessages returns the messages shown since its last call.
 */
package com.rx.qreport.designer;

import static com.rx.qreport.designer.DesignerTestSupport.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rx.qreport.designer.formulaset.InputText;
import com.rx.qreport.designer.formulaset.MeasureText;
import com.rx.qreport.designer.table.PropertyComboBox;
import com.rx.qreport.designer.table.PropertyLabelText;
import com.rx.qreport.model.BodyArea;
import com.rx.qreport.model.CellContent;
import com.rx.qreport.model.ChartArea;
import com.rx.qreport.model.DataSource;
import com.rx.qreport.model.Field;
import com.rx.qreport.model.Model;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AreaDialogsTest {
    /**
     * The handlers are called directly with this event instead of clicking the buttons.
     */
    private static final ActionEvent CLICK = new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, "");

    /**
     * The single data set supplies region for the field lists and amt for the measure combo used
     * later.
     */
    private static MainFrame frameWithDataSet() throws Exception {
        MainFrame frame = DesignerTestSupport.newMainFrame();
        DataSource ds = new DataSource();
        ds.setDataSetName("0");
        ds.addDimensionField("region");
        ds.addMeasureField("amt");
        frame.getReportModel().addDataSet(ds);
        return frame;
    }

    /** A body area made through BodyAreaSet from the selection rows 2-3, columns 0-2. */
    private static BodyArea createBodyArea(MainFrame frame) {
        frame.getSpreadSheet().setSelection(2, 0, 3, 2);
        // -1 makes the dialog create a new area; the tests set index 0 to reopen the first one.
        frame.getReportModel().setCurrentBodyAreaIndex(-1);
        BodyAreaSet set = new BodyAreaSet(null, "", true);
        set.setParent(frame);
        // setParent must come before init, because the dialog reads the frame's selection and
        // model from it.
        set.init(false);
        set.jRadioButton1.doClick();
        ((EditableTableModel) set.table1.getModel()).addRow(new Object[] {"region",
                new PropertyLabelText(false, ""), new PropertyComboBox(new String[] {"a", "b"})});
        // The OK handler stores the area, which is the first body area, as the return expects.
        set.jButton1_actionPerformed(CLICK);
        return (BodyArea) frame.getReportModel().getBodyAreaArray().get(0);
    }

    @Test
    public void bodyAreaIsCreatedAndReopenedWithItsKind() throws Exception {
        final MainFrame frame = frameWithDataSet();
        edt(new DesignerTestSupport.Task() {
            public void run() {
                BodyArea area = createBodyArea(frame);
                assertEquals(BodyArea.FIX_ROW_FIX_COLUMN, area.getAreaType());
                // The area takes its rows from the selection, so it ends at row 3.
                assertEquals(3, area.getRowEnd());
                assertEquals("region", ((Field) area.getRowFields().get(0)).getFieldName());

                // The second area is added straight to the model, marked as a column reference, at
                // rows 6-7 and columns 0-1.
                BodyArea reference = new BodyArea(6, 7, 0, 1);
                reference.setAreaType(BodyArea.COLUMN_REFERENCE);
                frame.getReportModel().addBodyArea(reference);
                BodyAreaSelect select = new BodyAreaSelect(null, "", true);
                select.setParent(frame);
                select.init();
                // This checks that the table is inside the dialog's component tree and not left
                // unattached.
                assertTrue(SwingUtilities.isDescendingFrom(select.jTable1, select));
                // The table has one row per body area, so 2 here.
                assertEquals(2, select.jTable1.getRowCount());
                // Cleared so that opened holds only the two dialogs from the next clicks, at index
                // 0 and 1.
                DesignerTestSupport.opened.clear();
                select.jTable1.setRowSelectionInterval(0, 0);
                select.jButton1_actionPerformed(CLICK);
                select.jTable1.setRowSelectionInterval(1, 1);
                select.jButton1_actionPerformed(CLICK);
                // only the reference area limits the kinds to the two reference buttons
                assertTrue(((BodyAreaSet) DesignerTestSupport.opened.get(0)).jPanel7.getComponentCount() > 2);
                assertEquals(2, ((BodyAreaSet) DesignerTestSupport.opened.get(1)).jPanel7.getComponentCount());
            }
        });
    }

    @Test
    public void rowColumnAndCellPropertiesAreStoredAndMarkedInTheSheet() throws Exception {
        final MainFrame frame = frameWithDataSet();
        edt(new DesignerTestSupport.Task() {
            public void run() {
                Model model = frame.getReportModel();
                BodyArea area = createBodyArea(frame);
                // Index 0 points the property dialogs at the area just created.
                model.setCurrentBodyAreaIndex(0);

                // A single selected cell at row 2 picks the row whose property is edited.
                frame.getSpreadSheet().setSelection(2, 0, 2, 0);
                RowPropertySet rows = new RowPropertySet(null, "", true);
                rows.setParent(frame);
                rows.init();
                rows.jList1.setSelectedIndex(0);
                rows.insertField((String) rows.jList1.getSelectedValue());
                // insertField inserts the condition with an empty value "[]", and the replace
                // fills it. The result is "{[region][=][north]}".
                rows.jTextArea1.setText(rows.jTextArea1.getText().replace("[]", "[north]"));
                rows.jButton1_actionPerformed(CLICK);
                assertEquals("{[region][=][north]}", area.getRowProperty(2));
                // The sheet cell shows "RowProperty" followed by the stored expression.
                assertEquals("RowProperty{[region][=][north]}", frame.getTextAt(2, 0));
                rows = new RowPropertySet(null, "", true);
                rows.setParent(frame);
                rows.init();
                // A new dialog on the same row loads the stored property back.
                assertEquals("{[region][=][north]}", rows.jTextArea1.getText());
                // jButton3 removes the row property.
                rows.jButton3_actionPerformed(CLICK);
                assertNull(area.getRowProperty(2));

                frame.getSpreadSheet().setSelection(2, 1, 2, 1);
                DesignerTestSupport.opened.clear();
                // The menu items only open the dialogs, and opened records them in click order.
                frame.jMenuItem13.doClick(); // Report menu: column property
                frame.jMenuItem14.doClick(); // Report menu: cell content
                assertTrue(DesignerTestSupport.opened.get(0) instanceof ColumnPropertySet);
                assertTrue(DesignerTestSupport.opened.get(1) instanceof CellContentSet);
                ColumnPropertySet columns = new ColumnPropertySet(null, "", true);
                columns.setParent(frame);
                columns.init();
                // The first formula component is the measure box. Choosing amt in the first field
                // combo gives it the formula "{[amt]}".
                MeasureText measure = (MeasureText) columns.getFormulaPanel().getComponent(0);
                ((JComboBox) ((java.awt.Container) columns.getFieldPanel().getComponent(0)).getComponent(0)).setSelectedItem("amt");
                assertEquals("{[amt]}", measure.getFormula());
                // "+" adds an operator at component 1 and the number box adds component 2; with
                // "2" the formula becomes "{[amt]}+2".
                columns.jButton12_actionPerformed(CLICK); // +
                columns.jButton14_actionPerformed(CLICK); // number box
                ((com.rx.qreport.designer.formulaset.NumberText) columns.getFormulaPanel().getComponent(2)).setNumber("2");
                columns.jButton1_actionPerformed(CLICK);
                assertEquals("{[amt]}+2", area.getColumnProperty(1).getExpression());
                columns = new ColumnPropertySet(null, "", true);
                columns.setParent(frame);
                columns.init();
                assertEquals("{[amt]}+2", columns.getFormulaPanel().getFormula());
                // On reopening, the expression is parsed back into components, and the operator
                // returns as an InputText.
                assertTrue(columns.getFormulaPanel().getComponent(1) instanceof InputText);
                columns.jButton12_actionPerformed(CLICK); // operators added after reopening
                columns.jButton12_actionPerformed(CLICK);
                java.util.Set<String> names = new java.util.HashSet<String>();
                for (java.awt.Component c : columns.getFormulaPanel().getComponents())
                    names.add(c.getName());
                // Every component name is distinct, so the operators added after parsing do not
                // reuse the names of the parsed ones.
                assertEquals(columns.getFormulaPanel().getComponentCount(), names.size());
                area.getColumnProperty(1).setExpression("IF({[amt]}-1,2,3)");
                columns = new ColumnPropertySet(null, "", true);
                columns.setParent(frame);
                columns.init();
                // An IF with a subtraction in its first argument must come back unchanged from the
                // parse.
                assertEquals("IF({[amt]}-1,2,3)", columns.getFormulaPanel().getFormula());
                area.getColumnProperty(1).setExpression("(IF({[amt]},1,2))*2");
                columns = new ColumnPropertySet(null, "", true);
                columns.setParent(frame);
                columns.init();
                // A parenthesised IF followed by an operator must also survive the round trip.
                assertEquals("(IF({[amt]},1,2))*2", columns.getFormulaPanel().getFormula());
                com.rx.qreport.model.Monitor monitor = new com.rx.qreport.model.Monitor();
                monitor.setOperator(com.rx.qreport.model.Monitor.Operator_More);
                // A new Color(255, 0, 0) instead of the constant shows that the combo matches
                // colours by value.
                monitor.setBgColor(new java.awt.Color(255, 0, 0)); // as read back from a template
                monitor.setFontColor(java.awt.Color.BLUE);
                monitor.setAlign(com.rx.qreport.model.Monitor.Align_Left);
                monitor.setVAlign(com.rx.qreport.model.Monitor.VAlign_Top);
                monitor.setScope(com.rx.qreport.model.Monitor.Scope_Cell);
                area.getColumnProperty(1).setMonitor(monitor);
                columns = new ColumnPropertySet(null, "", true);
                columns.setParent(frame);
                columns.init();
                // The monitor's background is shown as the red entry of the colour combo.
                assertEquals(com.rx.qreport.designer.formulaset.ColorComboBox.Color_RED, columns.colorComboBox1.getSelectedColor());

                frame.getSpreadSheet().setSelection(3, 2, 3, 2);
                CellContentSet cell = new CellContentSet(null, "", true);
                cell.setParent(frame);
                // init takes the cell at row 3, column 2 that the content applies to.
                cell.init(3, 2);
                cell.jcb.setSelectedIndex(1);
                cell.jText1.setText("region");
                cell.jButton1_actionPerformed(CLICK);
                assertEquals(CellContent.Expand_Field, area.getCellContent(3, 2).getCellType());
                // The sheet shows "CellContent" and the field name in braces.
                assertEquals("CellContent{region}", frame.getTextAt(3, 2));
            }
        });
    }

    @Test
    public void chartAreaIsCreatedMergedAndRemoved() throws Exception {
        final MainFrame frame = frameWithDataSet();
        edt(new DesignerTestSupport.Task() {
            public void run() {
                Model model = frame.getReportModel();
                // The chart takes rows 6-9 and columns 0-3.
                frame.getSpreadSheet().setSelection(6, 0, 9, 3);
                model.setCurrentChartAreaIndex(-1);
                ChartAreaSet set = new ChartAreaSet(null, "", true);
                set.setParent(frame);
                set.init();
                assertTrue(SwingUtilities.isDescendingFrom(set.jList2, set));
                ((DefaultListModel) set.jList1.getModel()).addElement("region");
                ((DefaultListModel) set.jList2.getModel()).addElement("amt:Amount");
                ((DefaultListModel) set.jList2.getModel()).addElement("cnt");
                set.jComboBox4.setSelectedIndex(0);
                set.jButton1_actionPerformed(CLICK);
                ChartArea chart = (ChartArea) model.getChartAreaArray().get(0);
                assertEquals(9, chart.getRowEnd());
                assertEquals(ChartArea.BAR_CHART, chart.getChartType());
                // The entries of jList2 are joined with "~", and "amt:Amount" is kept as typed.
                assertEquals("amt:Amount~cnt", chart.getAxisYFieldName());
                // The chart range is merged in the sheet, with its bottom-right cell (9, 3) inside
                // the span.
                assertTrue(frame.getSpreadSheet().getGrid().getSpanModel().isCellSpan(9, 3));
                assertEquals(Color.gray, frame.getSpreadSheet().getStyleAt(7, 2).getBackgroundColor());

                ChartAreaSelect select = new ChartAreaSelect(null, "", true);
                select.setParent(frame);
                select.init();
                assertTrue(SwingUtilities.isDescendingFrom(select.jTable1, select));
                select.jTable1.setRowSelectionInterval(0, 0);
                DesignerTestSupport.opened.clear();
                select.jButton1_actionPerformed(CLICK);
                ChartAreaSet reopened = (ChartAreaSet) DesignerTestSupport.opened.get(0);
                // The reopened dialog shows both Y fields, so the stored "~" list is split again.
                assertEquals(2, reopened.jList2.getModel().getSize());
                // jButton2 deletes the selected chart area from the model and clears its marks in
                // the sheet.
                select.jButton2_actionPerformed(CLICK);
                assertEquals(0, model.getChartAreaArray().size());
                assertEquals(Color.white, frame.getSpreadSheet().getStyleAt(7, 2).getBackgroundColor());
            }
        });
    }

    /** Releases the mouse over source at a point inside target, as at the end of a drag. */
    private static void drop(java.awt.Component source, java.awt.Component target) {
        // The point is given in the source's coordinates, so the offset between the two screen
        // origins plus 5 puts it 5 pixels inside the target's top-left corner. getLocationOnScreen
        // needs both components to be showing.
        java.awt.Point from = source.getLocationOnScreen(), to = target.getLocationOnScreen();
        source.dispatchEvent(new java.awt.event.MouseEvent(source, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0,
                to.x - from.x + 5, to.y - from.y + 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
    }

    @Test
    public void bodyAreaFieldDraggedBackGoesToItsOwnDataSet() throws Exception {
        final MainFrame frame = frameWithDataSet();
        // A second data set "1", with dimension city, lets the test see which list a dragged-back
        // field returns to.
        DataSource second = new DataSource();
        second.setDataSetName("1");
        second.addDimensionField("city");
        frame.getReportModel().addDataSet(second);
        edt(new DesignerTestSupport.Task() {
            public void run() {
                frame.getSpreadSheet().setSelection(2, 0, 3, 2);
                frame.getReportModel().setCurrentBodyAreaIndex(-1);
                BodyAreaSet set = new BodyAreaSet(null, "", false);
                set.setParent(frame);
                set.init(false);
                set.setVisible(true); // drops are found by screen position
                // Index 1 switches the field list to data set "1".
                set.jComboBox1.setSelectedIndex(1);
                set.allFieldsList.setSelectedIndex(0);
                // Dropping city on the table's parent adds it to the table.
                drop(set.allFieldsList, set.table1.getParent());
                set.table1.setRowSelectionInterval(0, 0);
                drop(set.table1, set.allFieldsList);
                // Dragged back, city returns to data set 1's list, shown with its data set prefix.
                assertEquals("[1.city]", set.allFieldsList.getModel().toString());
                set.allFieldsList.setSelectedIndex(0);
                drop(set.allFieldsList, set.table1.getParent());
                // jRadioButton2 picks the kind saved for the area with city in it.
                set.jRadioButton2.doClick();
                set.jButton1_actionPerformed(CLICK);
                set.dispose();

                // Index 0 reopens the area just saved.
                frame.getReportModel().setCurrentBodyAreaIndex(0);
                set = new BodyAreaSet(null, "", false);
                set.setParent(frame);
                set.init(false);
                set.setVisible(true);
                set.table1.setRowSelectionInterval(0, 0);
                drop(set.table1, set.allFieldsList); // the list of data set 1 was not shown yet
                assertEquals("[0.region]", set.allFieldsList.getModel().toString());
                set.jComboBox1.setSelectedIndex(1);
                // Only when data set 1 is chosen does city appear, in its own list.
                assertEquals("[1.city]", set.allFieldsList.getModel().toString());
                set.dispose();
            }
        });
    }

    @Test
    public void bodyAreaKindAsksForItsFieldsAndIsKeptOnCancel() throws Exception {
        final MainFrame frame = frameWithDataSet();
        edt(new DesignerTestSupport.Task() {
            public void run() {
                Model model = frame.getReportModel();
                frame.getSpreadSheet().setSelection(2, 0, 3, 2);
                model.setCurrentBodyAreaIndex(-1);
                BodyAreaSet set = new BodyAreaSet(null, "", true);
                set.setParent(frame);
                set.init(false);
                // Clicking OK here must add the area with no further prompt.
                set.jRadioButton1.doClick(); // fixed rows and columns need no row fields
                set.jButton1_actionPerformed(CLICK);
                assertEquals(1, model.getBodyAreaArray().size());

                // A second area at rows 5-6.
                frame.getSpreadSheet().setSelection(5, 0, 6, 2);
                model.setCurrentBodyAreaIndex(-1);
                set = new BodyAreaSet(null, "", true);
                set.setParent(frame);
                set.init(false);
                ((EditableTableModel) set.table2.getModel()).addRow(new Object[] {"region",
                        new PropertyLabelText(false, ""), new PropertyComboBox(new String[] {"a", "b"})});
                // Region is in table2, which this kind does not read as row fields.
                set.jRadioButton4.doClick(); // rows expand by the row fields: none given
                // Drains earlier messages so that the count after OK covers only this click.
                DesignerTestSupport.takeMessages();
                set.jButton1_actionPerformed(CLICK);
                assertEquals(1, DesignerTestSupport.takeMessages().size());
                // The refused area is not added, so only the first remains.
                assertEquals(1, model.getBodyAreaArray().size());

                model.setCurrentBodyAreaIndex(0);
                set = new BodyAreaSet(null, "", true);
                set.setParent(frame);
                set.init(false);
                set.jRadioButton4.doClick();
                // Cancel must leave the first area's kind unchanged.
                set.jButton2_actionPerformed(CLICK); // cancel
                set = new BodyAreaSet(null, "", true);
                set.setParent(frame);
                set.init(false);
                set.jTextField2.setText("4");
                set.jRadioButton4.doClick();
                set.jButton1_actionPerformed(CLICK); // refused: no row or column fields
                set.jButton2_actionPerformed(CLICK);
                BodyArea area = (BodyArea) model.getBodyAreaArray().get(0);
                assertEquals(BodyArea.FIX_ROW_FIX_COLUMN, area.getAreaType());
                // Neither the refused OK nor either cancel wrote to the area, so it keeps its
                // fixed kind and its row end of 3.
                assertEquals(3, area.getRowEnd());
            }
        });
    }

    @Test
    public void newChartTakesTheEditedRange() throws Exception {
        final MainFrame frame = frameWithDataSet();
        edt(new DesignerTestSupport.Task() {
            public void run() {
                frame.getSpreadSheet().setSelection(6, 0, 9, 3);
                frame.getReportModel().setCurrentChartAreaIndex(-1);
                ChartAreaSet set = new ChartAreaSet(null, "", true);
                set.setParent(frame);
                set.init();
                ((DefaultListModel) set.jList1.getModel()).addElement("region");
                ((DefaultListModel) set.jList2.getModel()).addElement("amt");
                // The typed ends, 12 and 4, override the selection, which ends at 9 and 3.
                set.jTextField2.setText("12");
                set.jTextField4.setText("4");
                set.jComboBox4.setSelectedIndex(0);
                set.jButton1_actionPerformed(CLICK);
                ChartArea chart = (ChartArea) frame.getReportModel().getChartAreaArray().get(0);
                assertEquals(12, chart.getRowEnd());
                assertEquals(4, chart.getColumnEnd());
                // The merged span follows the typed range, so (12, 4) lies inside it.
                assertTrue(frame.getSpreadSheet().getGrid().getSpanModel().isCellSpan(12, 4));
            }
        });
    }
}
