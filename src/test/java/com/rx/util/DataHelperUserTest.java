package com.rx.util;

import static org.junit.Assert.assertEquals;

import com.rx.framework.BeanManager;
import com.rx.framework.action.ActionContext;
import com.rx.security.SecurityManager;
import com.rx.security.SecurityManagerTest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Test;

public class DataHelperUserTest {

    private static final String CLEAN = "delete from sec_user where user_id like 't_dh_%'";

    @After
    public void clean() throws Exception {
        ActionContext.getActionContext().initialize(null, null);
        BeanManager.getJdbcManager().execute(CLEAN);
    }

    @Test
    public void userIDInReportSQLSelectsTheLoggedInUsersRows() throws Exception {
        BeanManager.getJdbcManager().execute(CLEAN);
        Connection c = BeanManager.getJdbcManager().getConnection();
        try {
            PreparedStatement ps = c.prepareStatement(
                    "insert into sec_user (user_id, user_name, password, bank_org_id) values (?,?,?,?)");
            String[][] users = {{"t_dh_1", "Ann", "a", "B01"}, {"t_dh_2", "Bob", "b", "B02"}};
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

        HttpSession session = SecurityManagerTest.session();
        new SecurityManager(session).registerUser("t_dh_2", "b");
        ActionContext.getActionContext().initialize(SecurityManagerTest.request(session), null);

        String sql = "select user_name, bank_org_id from sec_user where user_id='<%UserID%>' and bank_org_id='<%BankID%>'";
        sql = CommonUtil.replace(sql, "<%UserID%>", (String) DataHelper.getProjectData("UserID"));
        sql = CommonUtil.replace(sql, "<%BankID%>", (String) DataHelper.getProjectData("BankID"));
        List rows = DataHelper.getSQLDataList(sql);
        assertEquals(1, rows.size());
        assertEquals("Bob", ((Map) rows.get(0)).get("user_name"));
        assertEquals("Bob", DataHelper.getProjectData("UserName"));
    }
}
