/*
 * Exercises the designer's file dialog, saving and reopening of a report, category and report
 * publishing, and the report engine against the embedded server. The dialogs' action handlers are
 * called directly on the event thread. Each test opens a fresh MainFrame, and files go under
 * report/ExcelFile in the copied web root, which all tests in the JVM share. Confirmation boxes
 * raised by delete actions are answered by DesignerTestSupport's polling thread with its current
 * answer, which is yes by default. Categories and reports created with fixed ids are deleted
 * again, so row counts read from freshly built dialogs return to their earlier values.
 */
package com.rx.qreport.designer;

import static com.rx.qreport.designer.DesignerTestSupport.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rx.qreport.designer.file.FilePanel;
import com.rx.qreport.dev.Category;
import com.rx.qreport.dev.Manager;
import com.rx.qreport.dev.Prompt;
import com.rx.qreport.dev.ReportView;
import com.rx.qreport.dev.engine.ReportMaker;
import com.rx.qreport.model.BodyArea;
import com.rx.qreport.model.DataSource;
import com.rx.qreport.model.Variable;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.Test;

public class FilesTest {
    /**
     * One shared event passed to every handler; its source is a plain object, not a component.
     */
    private static final ActionEvent CLICK = new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, "");

    /**
     * Looks up the entry with this file name among jPanel2's children, each of which must be a
     * FilePanel. An unknown name fails with an AssertionError naming it, so a lookup also checks
     * that the entry is listed.
     */
    private static FilePanel panel(FileDialog dialog, String name) {
        for (int i = 0; i < dialog.jPanel2.getComponentCount(); i++) {
            FilePanel p = (FilePanel) dialog.jPanel2.getComponent(i);
            if (p.getFileName().equals(name))
                return p;
        }
        throw new AssertionError(name);
    }

    /**
     * Sends a synthetic left-button click at (5, 5) straight to the panel; these tests use a count
     * of 2 to open a folder and a count of 1 to choose an entry.
     */
    private static void click(FilePanel p, int count) {
        p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, count, false, MouseEvent.BUTTON1));
    }

    @Test
    public void fileDialogWalksFoldersAndMakesRenamesAndDeletesOne() throws Exception {
        final MainFrame frame = DesignerTestSupport.newMainFrame();
        final File top = new File(DesignerTestSupport.webRoot, "report/ExcelFile");
        // mkdirs returns false when the folder already exists, so this needs a web root in which
        // a/b was not made before.
        assertTrue(new File(top, "a/b").mkdirs());
        edt(new DesignerTestSupport.Task() {
            public void run() throws Exception {
                FileDialog dialog = new FileDialog(null, "", true);
                dialog.setParent(frame);
                dialog.init();
                // Paths go through getCanonicalPath so that differences in separators or relative
                // parts do not break the comparison; the dialog starts at report/ExcelFile.
                assertEquals(top.getCanonicalPath(), new File(dialog.getDirPath()).getCanonicalPath());
                click(panel(dialog, "a"), 2);
                assertEquals(new File(top, "a").getCanonicalPath(), new File(dialog.getDirPath()).getCanonicalPath());
                click(panel(dialog, "b"), 2);
                // b is empty, so no entry panels are listed.
                assertEquals(0, dialog.jPanel2.getComponentCount());
                assertEquals(new File(top, "a/b").getCanonicalPath(), new File(dialog.getDirPath()).getCanonicalPath());
                dialog.jButton6_actionPerformed(CLICK); // up
                assertEquals(new File(top, "a").getCanonicalPath(), new File(dialog.getDirPath()).getCanonicalPath());
                // After going up, b must be listed again; panel throws if it is not.
                panel(dialog, "b");

                // The new folder is created on disk as NewFolder inside the current folder a.
                dialog.jButton5_actionPerformed(CLICK); // new folder
                assertTrue(new File(top, "a/NewFolder").isDirectory());
                panel(dialog, "NewFolder").rename(dialog, "c");
                assertTrue(new File(top, "a/c").isDirectory());
                // A single click chooses c, which the delete button then removes.
                click(panel(dialog, "c"), 1);
                dialog.jButton4_actionPerformed(CLICK); // delete (answered yes)
                assertFalse(new File(top, "a/c").exists());
                // Only b is left in a.
                assertEquals(1, dialog.jPanel2.getComponentCount());
                dialog.jButton6_actionPerformed(CLICK);
                dialog.jButton6_actionPerformed(CLICK); // the top folder is the highest
                assertEquals(top.getCanonicalPath(), new File(dialog.getDirPath()).getCanonicalPath());
            }
        });
    }

    @Test
    public void savedReportOpensAgainAndIsPublishedUnderACategory() throws Exception {
        final MainFrame frame = DesignerTestSupport.newMainFrame();
        final String top = new File(DesignerTestSupport.webRoot, "report/ExcelFile").getPath();
        edt(new DesignerTestSupport.Task() {
            public void run() throws Exception {
                // Text goes into row 0, column 0 so that it can be read back after the file is
                // reopened.
                frame.setText(0, 0, "Sales");
                DataSource ds = new DataSource();
                // The data set is named "0" and, as the only one, is read back at index 0.
                ds.setDataSetName("0");
                ds.setExpression("select 'n' as region");
                ds.addDimensionField("region");
                frame.getReportModel().addDataSet(ds);
                frame.loadReportView();
                frame.saveSheetToFile("sales.xls", top);
                assertTrue(new File(top, "sales.xls").isFile());
                frame.jButton1_actionPerformed(CLICK); // new report
                // A new report leaves cell (0, 0) empty, so the values read after reopening can
                // only come from the saved file.
                assertEquals(null, frame.getTextAt(0, 0));
                frame.openFileToSheet("sales.xls", top);
                assertEquals("Sales", frame.getTextAt(0, 0));
                assertEquals("select 'n' as region", frame.getReportModel().getDataSet(0).getExpression());

                // jButton4 starts a new row, the two text fields take the id and the name, and
                // jButton5 saves; the new category is expected as the table's last row.
                CategorySet categories = new CategorySet(null, "", true);
                categories.init();
                categories.jButton4_actionPerformed(CLICK); // new
                categories.jTextField1.setText("C9");
                categories.jTextField2.setText("Monthly");
                categories.jButton5_actionPerformed(CLICK);
                assertEquals("C9", categories.tableModel.getValueAt(categories.tableModel.getRowCount() - 1, 0));

                PublishReport publisher = new PublishReport(null, "", true);
                publisher.setParent(frame);
                publisher.initByFilePath(frame.currFileName);
                PublishReportTableModel rows = (PublishReportTableModel) publisher.table1.getModel();
                // C9, added last, is expected in the last row; column 0 holds the row's JCheckBox
                // and column 1 the category id.
                int row = rows.getRowCount() - 1;
                assertEquals("C9", rows.getValueAt(row, 1));
                ((JCheckBox) rows.getValueAt(row, 0)).setSelected(true);
                publisher.jTextField1.setText("R9");
                publisher.jTextField2.setText("Sales report");
                publisher.pack();
                publisher.jButton1_actionPerformed(CLICK);
                assertFalse(publisher.isDisplayable()); // closed on success

                ReportListSet reports = new ReportListSet(null, "", true);
                reports.init();
                // A freshly built dialog reads the report list again; R9 is expected last, with
                // its categories shown in column 3 as [C9].
                int last = reports.tableModel.getRowCount() - 1;
                assertEquals("R9", reports.tableModel.getValueAt(last, 0));
                assertEquals("[C9]", reports.tableModel.getValueAt(last, 3));
                reports.jTable1.setRowSelectionInterval(last, last);
                reports.jButton2_actionPerformed(CLICK); // delete (answered yes)
                // A new dialog re-reads the list: with five rows before the delete, last is 4 and
                // four rows must remain, which shows that R9 was deleted.
                reports = new ReportListSet(null, "", true);
                reports.init();
                assertEquals(last, reports.tableModel.getRowCount());

                // The same check for the category list, with C9 as the last row.
                categories = new CategorySet(null, "", true);
                categories.init();
                int c = categories.tableModel.getRowCount() - 1;
                categories.jTable1.setRowSelectionInterval(c, c);
                categories.jButton2_actionPerformed(CLICK); // delete (answered yes)
                categories = new CategorySet(null, "", true);
                categories.init();
                assertEquals(c, categories.tableModel.getRowCount());
            }
        });
    }

    @Test
    public void publishedTemplateOpensInTheReportViewWithItsData() throws Exception {
        final MainFrame frame = DesignerTestSupport.newMainFrame();
        final String top = new File(DesignerTestSupport.webRoot, "report/ExcelFile").getPath();
        // C8 is stored directly through Manager, off the event thread, and the publisher below
        // files the report under it.
        Category category = new Category();
        category.setCategoryID("C8");
        category.setCategoryName("Regions");
        Manager.saveCategory(category);
        edt(new DesignerTestSupport.Task() {
            public void run() throws Exception {
                frame.setText(0, 0, "Region");
                frame.setText(0, 1, "Amount");
                // Defines an input variable minamt, which the query below refers to.
                VariableSet variables = new VariableSet(null, "", true);
                variables.setParent(frame);
                variables.init();
                variables.idField.setText("minamt");
                variables.typeBox.setSelectedItem(Variable.INPUT_VARIABLE);
                variables.save(); // the other fields as the dialog sets them
                DataSourceSet data = new DataSourceSet(null, "", true);
                data.setParent(frame);
                data.init();
                // '{$minamt}' refers to the variable defined above; with minamt at 80, North (100)
                // passes the filter and South (50) does not.
                data.dsExps.setText("select * from (select 'North' as region, 100 as amt union all select 'South', 50) t"
                        + " where amt >= '{$minamt}'");
                data.jButton1_actionPerformed(CLICK); // columns of the query, asked from the server
                ((DefaultListModel) data.dmnFields.getModel()).addElement("region");
                ((DefaultListModel) data.msrFields.getModel()).addElement("amt");
                data.jButton3_actionPerformed(CLICK);

                // Row 1, columns 0 to 1, below the header row, is selected before the body area
                // dialog opens with no current area.
                frame.getSpreadSheet().setSelection(1, 0, 1, 1);
                frame.getReportModel().setCurrentBodyAreaIndex(-1);
                BodyAreaSet area = new BodyAreaSet(null, "", true);
                area.setParent(frame);
                area.init(false);
                area.jRadioButton2.doClick(); // rows expand, columns fixed
                area.jButton1_actionPerformed(CLICK);
                // Index 0 makes the area just added current for the column dialogs.
                frame.getReportModel().setCurrentBodyAreaIndex(0);
                String[] fields = {"region", "amt"};
                // For each column c, selects cell (1, c) and picks fields[c] in the first combo
                // box of the column dialog's field panel: region for column 0 and amt for column
                // 1.
                for (int c = 0; c < 2; c++) {
                    frame.getSpreadSheet().setSelection(1, c, 1, c);
                    ColumnPropertySet column = new ColumnPropertySet(null, "", true);
                    column.setParent(frame);
                    column.init();
                    ((JComboBox) ((java.awt.Container) column.getFieldPanel().getComponent(0)).getComponent(0)).setSelectedItem(fields[c]);
                    column.jButton1_actionPerformed(CLICK);
                }
                frame.loadReportView();
                frame.saveSheetToFile("regions.xls", top);

                PublishReport publisher = new PublishReport(null, "", true);
                publisher.setParent(frame);
                publisher.initByFilePath(frame.currFileName);
                PublishReportTableModel rows = (PublishReportTableModel) publisher.table1.getModel();
                // Checks the row of category C8 and clears every other row, so the report is filed
                // under C8 only.
                for (int r = 0; r < rows.getRowCount(); r++)
                    ((JCheckBox) rows.getValueAt(r, 0)).setSelected("C8".equals(rows.getValueAt(r, 1)));
                publisher.jTextField1.setText("R8");
                publisher.jTextField2.setText("Regions");
                publisher.pack();
                publisher.jButton1_actionPerformed(CLICK);
            }
        });
        // the report view's steps (view.jsp): its prompts, then the report for a typed value; no charts, so no request is read
        Prompt[] prompts = Manager.getReportByID("R8").getPromptList();
        // The input variable gives the report an Input prompt as its first prompt.
        assertEquals(Prompt.Input, prompts[0].getPromptType());
        ReportMaker maker = Manager.getReportMaker(Manager.getReportByID("R8").getEntry());
        maker.init(null, null);
        HashMap parameter = new HashMap();
        parameter.put("minamt", "80");
        // The typed value reaches the query through initParameter under the variable's id, here
        // minamt set to 80.
        maker.initParameter(parameter);
        maker.doWork();
        String html = maker.getHTMLView();
        // The report and the category are removed before the assertions, so a failed check leaves
        // neither of them in the registry.
        Manager.deleteReport(Manager.getReportByID("R8"));
        Manager.deleteCategory(category);
        // The header text and the North row with its amount must appear as cell contents; South,
        // below the threshold of 80, must not.
        for (String value : new String[] {">Region<", ">North<", ">100<"})
            assertTrue(html, html.contains(value));
        assertFalse(html, html.contains(">South<"));
    }

    @Test
    public void categoryEditIsSavedToItsOwnRecordAfterAFailedDelete() throws Exception {
        DesignerTestSupport.newMainFrame();
        edt(new DesignerTestSupport.Task() {
            public void run() throws Exception {
                CategorySet categories = new CategorySet(null, "", true);
                categories.init();
                // Creates categories C6 and C7, which end up as the table's last two rows.
                for (String id : new String[] {"C6", "C7"}) {
                    categories.jButton4_actionPerformed(CLICK); // new
                    categories.jTextField1.setText(id);
                    categories.jTextField2.setText("Name" + id);
                    categories.jButton5_actionPerformed(CLICK);
                }
                int last = categories.tableModel.getRowCount() - 1;
                categories.jTable1.setRowSelectionInterval(last - 1, last - 1);
                // Starts editing C6, then moves the selection to C7 before trying to delete it.
                categories.jButton3_actionPerformed(CLICK); // edit C6
                categories.jTable1.setRowSelectionInterval(last, last);
                // ServeEntry.url is a shared static. It is pointed at port 1, where nothing
                // answers, so the delete fails, and it is restored in finally so that later tests
                // still reach the server.
                String url = ServeEntry.url;
                ServeEntry.url = "http://127.0.0.1:1/qreport/AppletService"; // the server does not answer
                try {
                    categories.jButton2_actionPerformed(CLICK); // delete C7 fails
                } finally {
                    ServeEntry.url = url;
                }
                // Saving after the failed delete must update C6, the row being edited, not C7, the
                // row selected last.
                categories.jTextField2.setText("Renamed");
                categories.jButton5_actionPerformed(CLICK);
                assertEquals("Renamed", categories.tableModel.getValueAt(last - 1, 1));
                HashMap names = new HashMap();
                // Reads the stored categories directly, records each name, and deletes C6 and C7
                // so the registry is left as it was.
                for (Object c : Manager.getCategoryList()) {
                    Category category = (Category) c;
                    names.put(category.getCategoryID(), category.getCategoryName());
                    if (category.getCategoryID().matches("C[67]"))
                        Manager.deleteCategory(category);
                }
                // C6 holds the new name and C7 keeps its original one.
                assertEquals("Renamed", names.get("C6"));
                assertEquals("NameC7", names.get("C7"));
            }
        });
    }

    @Test
    public void fileDialogDeletesNothingWhenNoEntryIsChosen() throws Exception {
        final MainFrame frame = DesignerTestSupport.newMainFrame();
        final File top = new File(DesignerTestSupport.webRoot, "report/ExcelFile");
        assertTrue(new File(top, "d").mkdirs());
        edt(new DesignerTestSupport.Task() {
            public void run() throws Exception {
                FileDialog dialog = new FileDialog(null, "", true);
                dialog.setParent(frame);
                dialog.init();
                // Opens d and then goes up, so the dialog lists report/ExcelFile again with no
                // entry chosen.
                click(panel(dialog, "d"), 2);
                dialog.jButton6_actionPerformed(CLICK); // up
                // Listing taken before the delete, to compare with the listing afterwards.
                String[] listed = top.list();
                dialog.jButton4_actionPerformed(CLICK); // delete (answered yes), nothing chosen
                assertEquals(Arrays.asList(listed), Arrays.asList(top.list()));
            }
        });
        // Drains the recorded messages so that boxes raised here are not seen by later tests that
        // read them.
        DesignerTestSupport.takeMessages();
    }

    @Test
    public void savedBodyAreaKeepsNoDesignTextOnItsEdges() throws Exception {
        final MainFrame frame = DesignerTestSupport.newMainFrame();
        edt(new DesignerTestSupport.Task() {
            public void run() {
                frame.setText(0, 0, "Region");
                frame.setText(1, 0, "CellContent{region}");
                frame.setText(2, 1, "CellContent{amt}");
                // BodyArea arguments are row start, row end, column start and column end, so this
                // area covers rows 1-2 and columns 0-1. Cells (1, 0) and (2, 1) lie inside it, and
                // (0, 0) lies outside.
                frame.getReportModel().addBodyArea(new BodyArea(1, 2, 0, 1));
                frame.loadReportView();
                ReportView view = frame.getReportModel().getReportView();
                // Text outside the area is kept, while text inside it comes out as an empty
                // string.
                assertEquals("Region", view.getCell(0, 0).getValue());
                assertEquals("", view.getCell(1, 0).getValue());
                assertEquals("", view.getCell(2, 1).getValue());
            }
        });
    }

    @Test
    public void designerOnAPageWithoutPortCallsTheDefaultPort() throws Exception {
        DesignerTestSupport.startServer();
        String url = ServeEntry.url;
        try {
            edt(new DesignerTestSupport.Task() {
                public void run() throws Exception {
                    // A page URL with no port; opening the designer sets ServeEntry.url, which the
                    // finally block restores.
                    applethost.AppletHost.open(new URL("http://127.0.0.1/qreport/"));
                }
            });
            // The service URL carries port 80, the http default, written out explicitly.
            assertEquals("http://127.0.0.1:80/qreport/AppletService", ServeEntry.url);
        } finally {
            ServeEntry.url = url;
        }
    }
}
