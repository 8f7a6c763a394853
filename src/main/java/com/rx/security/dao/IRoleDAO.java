/*
 * Loads roles by their ids, so callers can check resource permissions.
 */
package com.rx.security.dao;

import com.rx.security.domain.IRole;

public interface IRoleDAO {

    public IRole[] getRoles(String[] roleIDs) throws Exception;
}
