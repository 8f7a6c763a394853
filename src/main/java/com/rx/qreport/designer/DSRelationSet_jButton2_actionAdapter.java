/*
 * Forwards every action event it is sent, unchanged, to jButton2_actionPerformed on the
 * DSRelationSet instance it was built with.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DSRelationSet_jButton2_actionAdapter implements ActionListener {
  DSRelationSet adaptee;

  DSRelationSet_jButton2_actionAdapter(DSRelationSet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}
