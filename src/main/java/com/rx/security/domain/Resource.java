package com.rx.security.domain;

import com.rx.util.tree.TreeNode;

/**
 * A resource read from sec_resource; a tree node keyed by its resource id, under its parent's
 * resource id (IResource.Root at the top).
 */
public class Resource implements IResource, TreeNode {

    private String uuid;

    private String resourceID;

    private String resourceName;

    private String parentResourceID;

    public Resource(String uuid, String resourceID, String resourceName, String parentResourceID) {
        this.uuid = uuid;
        this.resourceID = resourceID;
        this.resourceName = resourceName;
        this.parentResourceID = parentResourceID;
    }

    public String getUuid() {
        return uuid;
    }

    public String getResourceID() {
        return resourceID;
    }

    public String getParentResourceID() {
        return parentResourceID;
    }

    /**
     * Whether the given resource sits directly under this one.
     */
    public boolean contains(IResource resource) {
        return resourceID.equals(resource.getParentResourceID());
    }

    public String getNodeID() {
        return resourceID;
    }

    public String getNodeName() {
        return resourceName;
    }

    public String getParentNodeID() {
        return parentResourceID;
    }
}
