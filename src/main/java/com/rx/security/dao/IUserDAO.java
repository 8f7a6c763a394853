package com.rx.security.dao;

import com.rx.security.domain.IUser;

public interface IUserDAO {

    /**
     * The user, or null when unknown.
     */
    public IUser findUser(String userID) throws Exception;
}
