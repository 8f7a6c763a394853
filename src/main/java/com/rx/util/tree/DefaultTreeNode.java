/*
 * A mutable TreeNode that stores a node's ID, display name and parent ID exactly as given. The
 * parent link is only an ID, so TreeStore finds children by matching IDs rather than by following
 * references.
 */
package com.rx.util.tree;

public class DefaultTreeNode implements TreeNode{
    private String nodeID;
    private String nodeName;
    private String parentNodeID;

    public DefaultTreeNode(String nodeID ,String nodeName,String parentNodeID) {
        this.nodeID = nodeID;
        this.nodeName = nodeName;
        this.parentNodeID = parentNodeID;
    }


    public String getNodeID(){
        return nodeID;
    }

    public String getNodeName(){
        return nodeName;
    }

    public String getParentNodeID(){
        return parentNodeID;
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setParentNodeID(String parentNodeID) {
        this.parentNodeID = parentNodeID;
    }

}
