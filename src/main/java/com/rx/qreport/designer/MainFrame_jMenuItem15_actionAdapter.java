/*
 * Forwards every action event it is sent, unchanged, to jMenuItem15_actionPerformed on the
 * MainFrame instance it was built with.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jMenuItem15_actionAdapter implements ActionListener {
  MainFrame adaptee;

  MainFrame_jMenuItem15_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuItem15_actionPerformed(e);
  }
}
