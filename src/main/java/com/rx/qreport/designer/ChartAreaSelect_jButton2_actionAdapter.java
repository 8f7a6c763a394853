/*
 * Forwards every action event it is sent, unchanged, to jButton2_actionPerformed on the
 * ChartAreaSelect instance it was built with.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChartAreaSelect_jButton2_actionAdapter implements ActionListener {
  ChartAreaSelect adaptee;

  ChartAreaSelect_jButton2_actionAdapter(ChartAreaSelect adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}
