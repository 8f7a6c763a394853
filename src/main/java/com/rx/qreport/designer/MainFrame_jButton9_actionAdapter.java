/*
 * Forwards every action event it is sent, unchanged, to jButton9_actionPerformed on the MainFrame
 * it was built with.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jButton9_actionAdapter implements ActionListener {
  MainFrame adaptee;

  MainFrame_jButton9_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton9_actionPerformed(e);
  }
}
