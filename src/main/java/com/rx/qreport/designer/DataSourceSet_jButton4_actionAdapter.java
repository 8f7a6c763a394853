/*
 * Forwards every action event it is sent, unchanged, to jButton4_actionPerformed on the
 * DataSourceSet instance it was built with.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataSourceSet_jButton4_actionAdapter implements ActionListener {
  DataSourceSet adaptee;

  DataSourceSet_jButton4_actionAdapter(DataSourceSet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton4_actionPerformed(e);
  }
}
