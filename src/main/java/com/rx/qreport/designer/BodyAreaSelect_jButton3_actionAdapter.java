/*
 * Forwards every action event it is sent, unchanged, to jButton3_actionPerformed on the
 * BodyAreaSelect instance it was built with.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BodyAreaSelect_jButton3_actionAdapter implements ActionListener {
  BodyAreaSelect adaptee;

  BodyAreaSelect_jButton3_actionAdapter(BodyAreaSelect adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton3_actionPerformed(e);
  }
}
