/*
 * Forwards every action event it is sent, unchanged, to jButton1_actionPerformed on the
 * DataSourceSet instance it was built with.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataSourceSet_jButton1_actionAdapter implements ActionListener {
  DataSourceSet adaptee;

  DataSourceSet_jButton1_actionAdapter(DataSourceSet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
