/*
 * Loads a user in two queries: first the sec_user row by id, then that user's role ids sorted by
 * role id. An unknown id returns null before the role query runs. A user without roles gets an
 * empty array.
 */
package com.rx.security.dao;

import com.rx.security.domain.IUser;
import com.rx.security.domain.User;

import java.util.List;

/**
 * Users from sec_user, their role ids from sec_user_role.
 */
public class UserDAO extends JdbcDAO implements IUserDAO {

    public IUser findUser(String userID) throws Exception {
        List users = query("select user_id, user_name, password, bank_org_id from sec_user where user_id=?",
                new String[]{userID});
        if (users.isEmpty())
            return null;
        String[] row = (String[]) users.get(0);
        List roleRows = query("select role_id from sec_user_role where user_id=? order by role_id",
                new String[]{userID});
        String[] roles = new String[roleRows.size()];
        for (int i = 0; i < roles.length; i++) {
            roles[i] = ((String[]) roleRows.get(i))[0];
        }
        return new User(row[0], row[1], row[2], row[3], roles);
    }
}
