/*
 * A tree node identified by its own ID and its parent's ID.
 */
package com.rx.util.tree;

public interface TreeNode {
  public String getNodeID();
  public String getNodeName();
  public String getParentNodeID();
}
