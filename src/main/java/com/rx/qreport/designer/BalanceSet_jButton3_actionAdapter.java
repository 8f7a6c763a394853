/*
 * Forwards every ActionEvent it receives to the adaptee BalanceSet's jButton3_actionPerformed
 * method, so that method can serve as an ActionListener.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BalanceSet_jButton3_actionAdapter implements ActionListener {
  BalanceSet adaptee;

  BalanceSet_jButton3_actionAdapter(BalanceSet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton3_actionPerformed(e);
  }
}
