/*
 * Forwards every action event it is sent, unchanged, to jButton2_actionPerformed on the
 * CategorySet it was built with.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CategorySet_jButton2_actionAdapter implements ActionListener {
  CategorySet adaptee;

  CategorySet_jButton2_actionAdapter(CategorySet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}
