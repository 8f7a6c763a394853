/*
 * Forwards every action event it is sent, unchanged, to jButton8_actionPerformed on the MainFrame
 * it was built with.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jButton8_actionAdapter implements ActionListener {
  MainFrame adaptee;

  MainFrame_jButton8_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton8_actionPerformed(e);
  }
}
