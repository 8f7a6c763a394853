/*
 * Forwards every action event it is sent, unchanged, to jButton1_actionPerformed on the single
 * ColumnPropertySet instance it was built with.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnPropertySet_jButton1_actionAdapter implements ActionListener {
  ColumnPropertySet adaptee;

  ColumnPropertySet_jButton1_actionAdapter(ColumnPropertySet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
