/*
 * Forwards every action event it is sent, unchanged, to jMenuItem14_actionPerformed on the
 * MainFrame instance it was built with.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jMenuItem14_actionAdapter implements ActionListener {
  MainFrame adaptee;

  MainFrame_jMenuItem14_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuItem14_actionPerformed(e);
  }
}
