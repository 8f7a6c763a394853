/*
 * Checks that a report whose data set SQL holds the <%UserID%> placeholder shows only the rows of
 * the user logged in to the session. The test seeds two users into sec_user and builds a
 * one-column model in memory. It writes that model to a temporary .xls with ModelWriter, then runs
 * OnlineReport on a request that carries the session and searches the resulting HTML. The @After
 * hook resets the action context and deletes the seeded rows.
 */
package com.rx.qreport.dev.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rx.framework.BeanManager;
import com.rx.framework.action.ActionContext;
import com.rx.qreport.dev.Cell;
import com.rx.qreport.dev.CellFormat;
import com.rx.qreport.dev.Column;
import com.rx.qreport.dev.Report;
import com.rx.qreport.dev.ReportView;
import com.rx.qreport.dev.Row;
import com.rx.qreport.model.BodyArea;
import com.rx.qreport.model.ColumnProperty;
import com.rx.qreport.model.DataSource;
import com.rx.qreport.model.Model;
import com.rx.qreport.model.ModelWriter;
import com.rx.security.SecurityManager;
import com.rx.security.SecurityManagerTest;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;

import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OnlineReportUserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Matches both seeded ids, so a single statement removes every row these tests add.
     */
    private static final String CLEAN = "delete from sec_user where user_id like 't_or_%'";

    @After
    public void clean() throws Exception {
        // Runs after each test, even one that fails, so the context and the seeded users do not
        // reach the next test.
        ActionContext.getActionContext().initialize(null, null);
        BeanManager.getJdbcManager().execute(CLEAN);
    }

    @Test
    public void reportSQLWithUserIDShowsTheLoggedInUsersRows() throws Exception {
        // Rows left by a run that never reached the @After hook are removed first, so they cannot
        // add extra names to the HTML.
        BeanManager.getJdbcManager().execute(CLEAN);
        Connection c = BeanManager.getJdbcManager().getConnection();
        try {
            PreparedStatement ps = c.prepareStatement(
                    "insert into sec_user (user_id, user_name, password, bank_org_id) values (?,?,?,?)");
            // Each row gives user_id, user_name, password and bank_org_id in insert order; j + 1
            // is used because JDBC parameters are 1-based.
            String[][] users = {{"t_or_1", "Ann", "a", "B01"}, {"t_or_2", "Bob", "b", "B02"}};
            for (int i = 0; i < users.length; i++) {
                for (int j = 0; j < 4; j++) {
                    ps.setString(j + 1, users[i][j]);
                }
                ps.executeUpdate();
            }
            ps.close();
        } finally {
            c.close();
        }

        // one column listing DS0.user_name downwards under a title row
        Model model = new Model();
        DataSource ds = new DataSource();
        ds.setDataSetName("DS0");
        // With t_or_2 registered in the session, the test expects this query to return only Bob's
        // row.
        ds.setExpression("select user_name from sec_user where user_id like 't_or_%' and user_id='<%UserID%>'");
        model.addDataSet(ds);
        // Covers only view row 1, column 0, which is the empty cell under the title row; the
        // bounds read back as rowStart rowEnd columnStart columnEnd.
        BodyArea area = new BodyArea(1, 1, 0, 0);
        area.setAreaType(BodyArea.UNFIX_ROW_FIX_COLUMN);
        ColumnProperty p = new ColumnProperty();
        p.setExpression("{[DS0.user_name]}");
        area.setColumnProperty(0, p);
        model.addBodyArea(area);
        ReportView view = model.getReportView();
        view.addColumn(new Column());
        // Row 0 holds the title "Name"; row 1 is left empty for the body area to fill.
        for (int i = 0; i < 2; i++) {
            Row row = new Row();
            Cell cell = new Cell();
            cell.setCellStyle(new CellFormat());
            cell.setValue(i == 0 ? "Name" : "");
            row.addCell(cell);
            view.addRow(row);
        }
        String path = new File(folder.getRoot(), "users.xls").getPath();
        new ModelWriter(model, path).write();
        Report report = new Report();
        report.setReportPath(path);

        // Logs in as Bob with the password seeded above, so <%UserID%> should resolve to t_or_2.
        HttpSession session = SecurityManagerTest.session();
        new SecurityManager(session).registerUser("t_or_2", "b");
        OnlineReport maker = new OnlineReport(report);
        maker.init(SecurityManagerTest.request(session), null);
        // An empty map supplies no prompt values; the data set has none to fill.
        maker.initParameter(new HashMap());
        maker.doWork();
        String html = maker.getHTMLView();
        // The HTML is passed as the assertion message, so a failure prints the rendered page.
        assertTrue(html, html.indexOf("Bob") > -1);
        assertFalse(html, html.indexOf("Ann") > -1);
    }
}
