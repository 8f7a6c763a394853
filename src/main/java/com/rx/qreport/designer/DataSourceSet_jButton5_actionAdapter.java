/*
 * Forwards every action event it is sent, unchanged, to jButton5_actionPerformed on the
 * DataSourceSet instance it was built with.
 */
package com.rx.qreport.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataSourceSet_jButton5_actionAdapter implements ActionListener {
  DataSourceSet adaptee;

  DataSourceSet_jButton5_actionAdapter(DataSourceSet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton5_actionPerformed(e);
  }
}
