/*
 * Forwards every action event it is sent, unchanged, to jButton1_actionPerformed on the
 * DSRelationSet instance it was built with.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DSRelationSet_jButton1_actionAdapter implements ActionListener {
  DSRelationSet adaptee;

  DSRelationSet_jButton1_actionAdapter(DSRelationSet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
