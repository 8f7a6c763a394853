package com.rx.security.domain;

public interface IRole {

    /**
     * Whether the role may use the resource with this uuid.
     */
    public boolean authorize(String resourceUuid);
}
