/*
 * Forwards every list selection event it receives to FormatSet.jList1_valueChanged on the dialog
 * passed to its constructor.
 */
package com.rx.qreport.designer.formatset;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FormatSet_jList1_listSelectionAdapter implements ListSelectionListener {
  FormatSet adaptee;

  FormatSet_jList1_listSelectionAdapter(FormatSet adaptee) {
    this.adaptee = adaptee;
  }
  public void valueChanged(ListSelectionEvent e) {
    adaptee.jList1_valueChanged(e);
  }
}
