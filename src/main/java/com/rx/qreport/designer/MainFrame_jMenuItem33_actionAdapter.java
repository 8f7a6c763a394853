/*
 * Forwards every action event it receives to MainFrame.jMenuItem33_actionPerformed on the frame
 * passed to its constructor.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jMenuItem33_actionAdapter implements ActionListener {
  MainFrame adaptee;

  MainFrame_jMenuItem33_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuItem33_actionPerformed(e);
  }
}
