/*
 * Tests SecurityManager login, current-user lookup and resource grants against rows loaded once
 * into the sec_ tables. Every key starts with t_sec_, so the CLEAN statements can remove them with
 * LIKE both before loading and after the class. The session and request helpers are minimal
 * proxies; any method beyond those listed throws UnsupportedOperationException, so a test fails
 * loudly if SecurityManager touches more of them. unbind clears the thread's ActionContext after
 * each test, so a request bound in one test does not leak into the next.
 */
package com.rx.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.rx.framework.BeanManager;
import com.rx.framework.action.ActionContext;
import com.rx.security.domain.IResource;
import com.rx.security.domain.IUser;
import com.rx.security.exception.IncorrectPwdException;
import com.rx.security.exception.InvalidUserException;
import com.rx.security.exception.LoginException;
import com.rx.util.tree.Tree;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SecurityManagerTest {

    /** Role r1 may use A, A1 and B; role r2 may use A, A1 and A2; the user has both. */
    private static final String[][] ROWS = {
        {"insert into sec_user (user_id, user_name, password, bank_org_id) values (?,?,?,?)", "t_sec_u1", "Ann", "pw1", "B01"},
        {"insert into sec_role (role_id, role_name) values (?,?)", "t_sec_r1", "r1"},
        {"insert into sec_role (role_id, role_name) values (?,?)", "t_sec_r2", "r2"},
        {"insert into sec_user_role (user_id, role_id) values (?,?)", "t_sec_u1", "t_sec_r1"},
        {"insert into sec_user_role (user_id, role_id) values (?,?)", "t_sec_u1", "t_sec_r2"},
        {"insert into sec_resource (uuid, resource_id, resource_name, parent_resource_id) values (?,?,?,?)", "t_sec_uA", "t_sec_A", "A", "root"},
        {"insert into sec_resource (uuid, resource_id, resource_name, parent_resource_id) values (?,?,?,?)", "t_sec_uA1", "t_sec_A1", "A1", "t_sec_A"},
        {"insert into sec_resource (uuid, resource_id, resource_name, parent_resource_id) values (?,?,?,?)", "t_sec_uA2", "t_sec_A2", "A2", "t_sec_A"},
        {"insert into sec_resource (uuid, resource_id, resource_name, parent_resource_id) values (?,?,?,?)", "t_sec_uB", "t_sec_B", "B", "root"},
        {"insert into sec_role_resource (role_id, resource_uuid) values (?,?)", "t_sec_r1", "t_sec_uA"},
        {"insert into sec_role_resource (role_id, resource_uuid) values (?,?)", "t_sec_r1", "t_sec_uA1"},
        {"insert into sec_role_resource (role_id, resource_uuid) values (?,?)", "t_sec_r1", "t_sec_uB"},
        {"insert into sec_role_resource (role_id, resource_uuid) values (?,?)", "t_sec_r2", "t_sec_uA"},
        {"insert into sec_role_resource (role_id, resource_uuid) values (?,?)", "t_sec_r2", "t_sec_uA1"},
        {"insert into sec_role_resource (role_id, resource_uuid) values (?,?)", "t_sec_r2", "t_sec_uA2"},
    };

    /**
     * Run together as one batch; each statement keys on the t_sec_ prefix.
     */
    private static final String[] CLEAN = {
        "delete from sec_user where user_id like 't_sec_%'",
        "delete from sec_role where role_id like 't_sec_%'",
        "delete from sec_user_role where user_id like 't_sec_%'",
        "delete from sec_resource where uuid like 't_sec_%'",
        "delete from sec_role_resource where role_id like 't_sec_%'",
    };

    @BeforeClass
    public static void load() throws Exception {
        // Clears leftovers of an aborted run first, so the inserts start from no t_sec_ rows.
        clean();
        Connection c = BeanManager.getJdbcManager().getConnection();
        // The finally closes the connection even if an insert fails.
        try {
            for (int i = 0; i < ROWS.length; i++) {
                PreparedStatement ps = c.prepareStatement(ROWS[i][0]);
                // j starts at 1 because element 0 is the SQL, which also matches JDBC's one-based
                // parameter index.
                for (int j = 1; j < ROWS[i].length; j++) {
                    ps.setString(j, ROWS[i][j]);
                }
                ps.executeUpdate();
                ps.close();
            }
        } finally {
            c.close();
        }
    }

    @AfterClass
    public static void clean() throws Exception {
        // Also called directly by load, so it must not depend on anything having been loaded.
        BeanManager.getJdbcManager().batchUpdate(CLEAN);
    }

    @After
    public void unbind() {
        // Unbinds the request that registerUserKeepsTheUserInTheSession binds on this thread.
        ActionContext.getActionContext().initialize(null, null);
    }

    /** A session whose attributes live in a map. */
    public static HttpSession session() {
        // One map per session instance, so separate sessions never share a user.
        final Map attributes = new HashMap();
        return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
                new Class[]{HttpSession.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("getAttribute"))
                            return attributes.get(args[0]);
                        if (m.getName().equals("setAttribute"))
                            return attributes.put(args[0], args[1]);
                        if (m.getName().equals("getAttributeNames"))
                            return Collections.enumeration(attributes.keySet());
                        // Any other call throws, exposing use of session features the tests do not
                        // model.
                        throw new UnsupportedOperationException(m.getName());
                    }
                });
    }

    /** A request without parameters in the given session. */
    public static HttpServletRequest request(final HttpSession session) {
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        // Returns the given session for both getSession() and getSession(boolean),
                        // whatever the argument.
                        if (m.getName().equals("getSession"))
                            return session;
                        if (m.getName().equals("getParameterNames"))
                            return Collections.enumeration(Collections.EMPTY_LIST);
                        throw new UnsupportedOperationException(m.getName());
                    }
                });
    }

    @Test
    public void registerUserKeepsTheUserInTheSession() throws Exception {
        HttpSession session = session();
        // Looks the user up by id and password and stores it in the session under User_Key.
        IUser user = new SecurityManager(session).registerUser("t_sec_u1", "pw1");
        assertEquals("Ann", user.getUserName());
        assertEquals("B01", user.getBankOrgID());
        assertSame(user, session.getAttribute(SecurityManager.User_Key));
        // A second manager over the same session sees the same object, so the login lives in the
        // session, not in the manager.
        assertSame(user, new SecurityManager(session).currentUser());
        // without a session of its own, SecurityManager finds the user through the bound request
        ActionContext.getActionContext().initialize(request(session), null);
        assertSame(user, new SecurityManager().currentUser());
    }

    @Test
    public void registerUserRefusesUnknownUsersAndWrongPasswords() throws Exception {
        HttpSession session = session();
        try {
            // An unknown id raises InvalidUserException, while a known id with a wrong password
            // raises IncorrectPwdException.
            new SecurityManager(session).registerUser("t_sec_nobody", "pw1");
            fail();
        } catch (InvalidUserException e) {
        }
        try {
            new SecurityManager(session).registerUser("t_sec_u1", "pw2");
            fail();
        } catch (IncorrectPwdException e) {
        }
        // Neither refusal leaves a user in the session.
        assertEquals(null, session.getAttribute(SecurityManager.User_Key));
    }

    @Test
    public void currentUserNeedsALogin() throws Exception {
        try {
            // A session with no User_Key entry raises LoginException rather than returning null.
            new SecurityManager(session()).currentUser();
            fail();
        } catch (LoginException e) {
        }
        // no request bound, as in a batch run
        try {
            new SecurityManager().currentUser();
            fail();
        } catch (LoginException e) {
        }
    }

    @Test
    public void grantKeepsWhatAnyRoleAuthorizes() throws Exception {
        SecurityManager manager = new SecurityManager(session());
        manager.registerUser("t_sec_u1", "pw1");
        // Grants are the union of both roles: r1 gives A, A1, B and r2 gives A, A1, A2, so A
        // appears once with A1 and A2 beneath it, and B stands alone.
        assertEquals("[t_sec_A[t_sec_A1[]t_sec_A2[]]t_sec_B[]]", ids(manager.grant()));
        // Given a resource id, grant returns the trees beneath it, here A1 and A2 without A
        // itself.
        assertEquals("[t_sec_A1[]t_sec_A2[]]", ids(manager.grant("t_sec_A")));
    }

    /**
     * Renders each tree as its root's resource id followed by its children in brackets,
     * recursively; A with leaf children A1 and A2 gives t_sec_A[t_sec_A1[]t_sec_A2[]]. The string
     * follows list order, so the expected strings depend on the order grant returns.
     */
    private static String ids(List trees) {
        StringBuffer s = new StringBuffer("[");
        for (int i = 0; i < trees.size(); i++) {
            Tree t = (Tree) trees.get(i);
            s.append(((IResource) t.getRootNode()).getResourceID()).append(ids(t.getChildren()));
        }
        return s.append("]").toString();
    }
}
