/*
 * Holds a loaded user's fields exactly as given to the constructor, with no setters. getRoles
 * returns the stored array itself, so changing its elements changes the user. It is Serializable
 * through IUser, so it can be kept in a session.
 */
package com.rx.security.domain;

/**
 * A user read from sec_user, with the ids of its roles from sec_user_role.
 */
public class User implements IUser {

    private String userID;

    private String userName;

    private String password;

    private String bankOrgID;

    private String[] roles;

    public User(String userID, String userName, String password, String bankOrgID, String[] roles) {
        this.userID = userID;
        this.userName = userName;
        this.password = password;
        this.bankOrgID = bankOrgID;
        this.roles = roles;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getBankOrgID() {
        return bankOrgID;
    }

    public String[] getRoles() {
        return roles;
    }
}
