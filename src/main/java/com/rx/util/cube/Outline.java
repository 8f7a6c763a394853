/*
 * Rolls rows up a dimension tree. calculate() walks the tree depth first and, for each node that
 * has no row in the data list, builds one from its children's rows and appends it. Rows are maps
 * keyed by the dimension name and by measure IDs, and indexMap caches each node ID's list
 * position. All four setters must be called before calculate(), and the list must accept add,
 * because results are appended to it and read back through getDataList().
 */
package com.rx.util.cube;

import com.rx.component.calculate.NotMatchException;
import com.rx.util.CommonUtil;
import com.rx.util.Shell;
import com.rx.util.tree.Tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Outline {
  private Tree dimValues = null; //维成员的层次结构
  private String dimName = null; //维的名称
  private Measure[] measureArray = null; //汇总计算数组
  private List dataList = null; //面表数据
  private Map indexMap = new HashMap(); //面表索引

  private Shell shell = new Shell();


  public void calculate() throws Exception {
    calculate(dimValues);
  }

  /**
   * A node that already has a row is kept as it is and its subtree is not visited, so only missing
   * nodes are derived, bottom up.
   */
  private void calculate(Tree tree) {
    try {
      //如果大纲中已经包含了, 则不需要
      getRow(tree.getRootNode().getNodeID());
    } catch (NotMatchException ex) {
      //如果大纲中没有包含记录, 则需要进行计算
      //计算其下次子节点
      List treeList = tree.getChildren();
      //计算其下次记录行
      List rowList = new ArrayList();
      for (int i = 0; i < treeList.size(); i++) {
        Tree subTree = (Tree)treeList.get(i);
        //计算其下次行
        calculate(subTree);
        //取计算结果
        try {
          Map subRow = getRow(subTree.getRootNode().getNodeID());
          rowList.add(subRow);
        } catch (NotMatchException ex1) {
          //有可能下级层的为虚级数据, 无需累加
        }
      }
      // Leaf nodes without a row add nothing. A parent whose children all lack rows still gets the
      // empty map from the aggregation, and that map is indexed under its ID.
      if (treeList.size() > 0) {
        Map row = calculate(tree.getRootNode().getNodeID(), rowList);
        dataList.add(row);

        //保存索引
        indexMap.put(tree.getRootNode().getNodeID(), new Integer(dataList.size() - 1));
      }
    }
  }

  private Map calculate(String keyID, List list) {
    Map map = new HashMap();
    if (list.size() == 0) {
      return map;
    }

    //设置维名称
    map.put(this.dimName, keyID);
    //累加
    List twoPassList = new ArrayList();
    // The first pass sums SUM measures over the child rows and defers calc measures so their
    // formulas can read these sums. Other aggregation types get no entry.
    for (int i = 0; i < measureArray.length; i++) {
      Measure measure = measureArray[i];
      if (measure.getAggType().equals(Measure.SUM)) {
        double value = 0d;
        for (int j = 0; j < list.size(); j++) {
          Map row = (Map)list.get(j);
          value += CommonUtil.getDoubleValue(row.get(measure.getMeasureID()));
        }
        map.put(measure.getMeasureID(), new Double(value));
      } else if (measure.getAggType().equals(Measure.Calculate)) {
        twoPassList.add(measure);
      }
    }
    //代入公式中的[指标]值后计算
    for (int i = 0; i < twoPassList.size(); i++) {
      Measure measure = (Measure)twoPassList.get(i);
      String formula = new String(measure.getFormula());
      // Each [ID] token is replaced by the value already in this row; for example, "[a]/[b]" with
      // a=6.0 and b=3.0 becomes "6.0/3.0". The loop ends when getParam returns an empty string.
      String mid = CommonUtil.getParam(formula, "[", "]");
      while (!mid.equals("")) {
        double mval = CommonUtil.getDoubleValue(map.get(mid));
        formula = CommonUtil.replace(formula, new StringBuffer("[").append(mid).append("]").toString(),
                                     String.valueOf(mval));
        mid = CommonUtil.getParam(formula, "[", "]");
      }
      String val = "";
      try{
        // If evaluation throws, the measure is stored as an empty string; otherwise the String
        // from eval is stored rather than a Double.
        val = this.shell.eval(formula);
      }catch(Exception ex1){}
      map.put(measure.getMeasureID(),val);
    }
    return map;
  }

  /**
   * Tries the cached position first, then scans for a row whose dimension column equals keyID and
   * caches where it was found. Throws NotMatchException when no row matches.
   */
  private Map getRow(String keyID) throws NotMatchException {
    Integer integer = (Integer)indexMap.get(keyID);
    if (integer != null) {
      return (Map)dataList.get(integer.intValue());
    }
    //如果没有索引,则挨个找
    for (int i = 0; i < dataList.size(); i++) {
      Map map = (Map)dataList.get(i);
      String value = CommonUtil.getStringValue(map.get(this.dimName));
      if (value.equals(keyID)) {
        //保存索引
        indexMap.put(keyID, new Integer(i));
        return map;
      }
    }
    throw new NotMatchException("","");
  }

  //-------------------------------------------------------------------------
  public void setDataList(List dataList) {
    this.dataList = dataList;
  }

  public void setDimName(String dimName) {
    this.dimName = dimName;
  }

  public void setDimValues(Tree dimValues) {
    this.dimValues = dimValues;
  }

  public void setMeasureArray(Measure[] measureArray) {
    this.measureArray = measureArray;
  }

  public List getDataList() {
    return dataList;
  }


}
