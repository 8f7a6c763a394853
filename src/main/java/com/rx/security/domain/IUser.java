package com.rx.security.domain;

import java.io.Serializable;

/**
 * A user; kept in the HTTP session.
 */
public interface IUser extends Serializable {

    public String getUserID();

    public String getUserName();

    public String getPassword();

    public String getBankOrgID();

    /**
     * The ids of the user's roles.
     */
    public String[] getRoles();
}
