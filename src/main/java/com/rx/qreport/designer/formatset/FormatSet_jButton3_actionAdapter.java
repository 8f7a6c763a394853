/*
 * Forwards every action event it receives to FormatSet.jButton3_actionPerformed on the dialog
 * passed to its constructor.
 */
package com.rx.qreport.designer.formatset;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatSet_jButton3_actionAdapter implements ActionListener {
  FormatSet adaptee;

  FormatSet_jButton3_actionAdapter(FormatSet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton3_actionPerformed(e);
  }
}
