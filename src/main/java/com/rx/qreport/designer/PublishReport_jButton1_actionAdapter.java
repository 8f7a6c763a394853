/*
 * Forwards every action event it receives to PublishReport.jButton1_actionPerformed on the dialog
 * passed to its constructor.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PublishReport_jButton1_actionAdapter implements ActionListener {
  PublishReport adaptee;

  PublishReport_jButton1_actionAdapter(PublishReport adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
