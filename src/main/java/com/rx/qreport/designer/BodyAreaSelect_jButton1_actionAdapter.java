/*
 * Forwards every ActionEvent it receives to the adaptee BodyAreaSelect's jButton1_actionPerformed
 * method, so that method can serve as an ActionListener.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BodyAreaSelect_jButton1_actionAdapter implements ActionListener {
  BodyAreaSelect adaptee;

  BodyAreaSelect_jButton1_actionAdapter(BodyAreaSelect adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
