/*
 * Forwards every action event it receives to PublishReport.jButton2_actionPerformed on the dialog
 * passed to its constructor.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PublishReport_jButton2_actionAdapter implements ActionListener {
  PublishReport adaptee;

  PublishReport_jButton2_actionAdapter(PublishReport adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}
