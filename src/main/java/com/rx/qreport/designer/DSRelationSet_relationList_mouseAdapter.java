/*
 * Overrides only mouseClicked, passing each click event to relationList_mouseClicked on the given
 * DSRelationSet; other mouse events do nothing.
 */
package com.rx.qreport.designer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DSRelationSet_relationList_mouseAdapter extends MouseAdapter {
  DSRelationSet adaptee;

  DSRelationSet_relationList_mouseAdapter(DSRelationSet adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    adaptee.relationList_mouseClicked(e);
  }
}
