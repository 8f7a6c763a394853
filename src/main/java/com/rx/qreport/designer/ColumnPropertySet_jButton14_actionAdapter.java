/*
 * Forwards every action event it is sent, unchanged, to jButton14_actionPerformed on the single
 * ColumnPropertySet instance it was built with.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnPropertySet_jButton14_actionAdapter implements ActionListener {
  ColumnPropertySet adaptee;

  ColumnPropertySet_jButton14_actionAdapter(ColumnPropertySet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton14_actionPerformed(e);
  }
}
