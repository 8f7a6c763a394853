package com.rx.util.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node with its sub-trees.
 */
public class Tree {

    private TreeNode rootNode;

    private List children = new ArrayList();

    public Tree(TreeNode root) {
        this.rootNode = root;
    }

    public TreeNode getRootNode() {
        return rootNode;
    }

    /**
     * The live list of child trees.
     */
    public List getChildren() {
        return children;
    }

    public void addSubTree(Tree t) {
        children.add(t);
    }
}
