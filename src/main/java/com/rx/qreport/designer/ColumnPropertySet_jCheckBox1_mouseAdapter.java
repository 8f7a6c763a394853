/*
 * Overrides only mouseClicked, passing each click event to jCheckBox1_mouseClicked on the given
 * ColumnPropertySet; other mouse events do nothing.
 */
package com.rx.qreport.designer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColumnPropertySet_jCheckBox1_mouseAdapter extends MouseAdapter {
  ColumnPropertySet adaptee;

  ColumnPropertySet_jCheckBox1_mouseAdapter(ColumnPropertySet adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    adaptee.jCheckBox1_mouseClicked(e);
  }
}
