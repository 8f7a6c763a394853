/*
 * Builds one IRole for each requested id found in sec_role, running one query per id that
 * left-joins the role to its resource uuids. Ids that are not found add nothing, so the result may
 * be shorter than the input and not index-aligned with it.
 */
package com.rx.security.dao;

import com.rx.security.domain.IRole;
import com.rx.security.domain.Role;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Roles from sec_role, the resources each may use from sec_role_resource.
 */
public class RoleDAO extends JdbcDAO implements IRoleDAO {

    /**
     * Ids with no row in sec_role are left out.
     */
    public IRole[] getRoles(String[] roleIDs) throws Exception {
        List roles = new ArrayList();
        for (int i = 0; i < roleIDs.length; i++) {
            List rows = query("select r.role_id, rr.resource_uuid from sec_role r"
                    + " left join sec_role_resource rr on rr.role_id=r.role_id where r.role_id=?",
                    new String[]{roleIDs[i]});
            if (rows.isEmpty())
                continue;
            Set uuids = new HashSet();
            for (int j = 0; j < rows.size(); j++) {
                String uuid = ((String[]) rows.get(j))[1];
                // The left join yields a null uuid when a role has no resources, giving a Role
                // that authorizes nothing.
                if (uuid != null)
                    uuids.add(uuid);
            }
            roles.add(new Role(uuids));
        }
        return (IRole[]) roles.toArray(new IRole[roles.size()]);
    }
}
