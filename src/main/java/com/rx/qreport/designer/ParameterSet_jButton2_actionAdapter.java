/*
 * Forwards every action event it receives to ParameterSet.jButton2_actionPerformed on the dialog
 * passed to its constructor.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParameterSet_jButton2_actionAdapter implements ActionListener {
  ParameterSet adaptee;

  ParameterSet_jButton2_actionAdapter(ParameterSet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}
