/*
 * Forwards every action event it is sent, unchanged, to jButton2_actionPerformed on the
 * BodyAreaSelect instance it was built with.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BodyAreaSelect_jButton2_actionAdapter implements ActionListener {
  BodyAreaSelect adaptee;

  BodyAreaSelect_jButton2_actionAdapter(BodyAreaSelect adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}
