/*
 * Overrides only mouseClicked, passing each click event to dsList_mouseClicked on the given
 * DataSourceSet; other mouse events do nothing.
 */
package com.rx.qreport.designer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DataSourceSet_dsList_mouseAdapter extends MouseAdapter {
  DataSourceSet adaptee;

  DataSourceSet_dsList_mouseAdapter(DataSourceSet adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    adaptee.dsList_mouseClicked(e);
  }
}
