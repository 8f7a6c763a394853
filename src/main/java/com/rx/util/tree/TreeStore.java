/*
 * Keeps tree nodes in insertion order and answers parent-child queries by comparing parent IDs
 * with node IDs. Without an index, each query scans the whole list. After buildIndex(), a map from
 * parent ID to list positions serves the same queries, and addTreeNode keeps that map current.
 * getTree assembles Tree objects recursively from these child lookups.
 */
package com.rx.util.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * <p>Description: 树节点存储类</p>
 */
public class TreeStore {
    //节点列表
    private List nodeList = new ArrayList();
    //节点父索引列表
    private Map indexMap = new HashMap();
    /**
     * Once true, every query uses indexMap, and addTreeNode records each new node in it.
     */
    private boolean index = false;



    /**
     * Records each existing node's position under its parent ID; nodes added later are indexed by
     * addTreeNode instead. Children come back in insertion order.
     */
    public void buildIndex(){
        //计算索引
        for(int i=0;i<nodeList.size();i++){
            TreeNode node = (TreeNode)nodeList.get(i);
            addIndex(node.getParentNodeID(),i);
        }
        index = true;
    }

    /**
     * HashMap accepts a null key, so root nodes whose parent ID is null are grouped under null
     * like any other parent.
     */
    private void addIndex(String nodeID,int index){
        List childIndexs = (List)indexMap.get(nodeID);
        if(childIndexs == null){
            childIndexs = new ArrayList();
            indexMap.put(nodeID,childIndexs);
        }
        childIndexs.add(new Integer(index));
    }

    public void addTreeNode(TreeNode node){
        nodeList.add(node);
        if(index){
            addIndex(node.getParentNodeID(), nodeList.size()-1);
        }
    }

    public Tree getTree(String rootNodeID) throws Exception{
        TreeNode rootNode = getTreeNode(rootNodeID);
        return getTree(rootNode);
    }

    /**
     * Builds the subtree depth first: each child returned by getChildrenNodes is turned into its
     * own Tree before being added, so every descendant ends up in the result.
     */
    public Tree getTree(TreeNode node) throws Exception{
      Tree tree = new Tree(node);
      //得到子节点
      List children = getChildrenNodes(node);
      for(int i=0;i<children.size();i++){
        TreeNode n = (TreeNode)children.get(i);
        Tree t = getTree(n);
        tree.addSubTree(t);
      }
      return tree;
    }

    public Tree getTree(String rootNodeID,String[] limits) throws Exception{
      return getTree(rootNodeID);
    }

    /**
     * A linear scan that returns the first node whose ID equals nodeID; throws a plain Exception
     * carrying the requested ID when no node matches.
     */
    public TreeNode getTreeNode(String nodeID) throws Exception{
        for(int i=0;i<nodeList.size();i++){
            TreeNode n=(TreeNode)nodeList.get(i);
            if(n.getNodeID().equals(nodeID)){
              return n;
            }
        }
        throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u013d\u06b5\ufffd\ufffd\ufffd\ufffd[").append(nodeID).append("]").toString());
    }

    public List getChildrenNodes(TreeNode node) throws Exception{
        List list = new ArrayList();
        if(!index){
        for(int i=0;i<nodeList.size();i++){
            TreeNode child=(TreeNode)nodeList.get(i);
            // A null parent ID matches only a null node ID, as in the indexed path.
            if(Objects.equals(child.getParentNodeID(),node.getNodeID())){
                list.add(child);
            }
        }
        return list;
        }else{
            List indexs = (List)indexMap.get(node.getNodeID());
            if(indexs != null){
                    for(int i=0;i<indexs.size();i++){
                        list.add(nodeList.get(((Integer)indexs.get(i)).intValue()));
                    }
                    return list;
            }
            return list;
        }
    }

    /**
     * Siblings are all nodes that share this node's parent ID, so the result includes the node
     * itself.
     */
    public List getSiblingNodes(TreeNode node) throws Exception{
        List list = new ArrayList();
        if(!index){
        for(int i=0;i<nodeList.size();i++){
            TreeNode n=(TreeNode)nodeList.get(i);
            if(Objects.equals(n.getParentNodeID(),node.getParentNodeID())){
                list.add(n);
            }
        }
        return list;
        }else{
            List indexs = (List)indexMap.get(node.getParentNodeID());
            if(indexs != null){
                    for(int i=0;i<indexs.size();i++){
                        list.add(nodeList.get(((Integer)indexs.get(i)).intValue()));
                    }
                    return list;
            }
            return list;
        }

    }

    /**
     * Returns one full subtree, built by getTree, for each node whose parent ID equals parentID;
     * the list is empty when there are none.
     */
    public List getTreeListByParentID(String parentID) throws Exception{
        List list = new ArrayList();
        if(!index){
        for(int i=0;i<nodeList.size();i++){
            TreeNode node = (TreeNode)nodeList.get(i);
            if(Objects.equals(node.getParentNodeID(),parentID)){
                list.add(getTree(node));
            }
        }
        return list;
        }else{
            List indexs = (List)indexMap.get(parentID);
            if(indexs != null){
                    for(int i=0;i<indexs.size();i++){
                        list.add(getTree((TreeNode)nodeList.get(((Integer)indexs.get(i)).intValue())));
                    }
                    return list;
            }
            return list;
        }
    }

    /**
     * Returns the store's own list, so changes made through it affect the store directly and are
     * not recorded in indexMap.
     */
    public List getTreeNodeList(){
        return nodeList;
    }

}
