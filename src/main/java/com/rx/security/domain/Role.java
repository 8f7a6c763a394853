package com.rx.security.domain;

import java.util.Set;

/**
 * A role and the uuids of the resources it may use (sec_role_resource).
 */
public class Role implements IRole {

    private Set resourceUuids;

    public Role(Set resourceUuids) {
        this.resourceUuids = resourceUuids;
    }

    public boolean authorize(String resourceUuid) {
        return resourceUuids.contains(resourceUuid);
    }
}
