/*
 * Forwards every action event it is sent, unchanged, to jButton2_actionPerformed on the
 * CellContentSet instance it was built with.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CellContentSet_jButton2_actionAdapter implements ActionListener {
  CellContentSet adaptee;

  CellContentSet_jButton2_actionAdapter(CellContentSet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}
