package com.rx.qreport.designer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes clicks on DSRelationSet's field list to the dialog.
 */
class ListMouseListener extends MouseAdapter {
    DSRelationSet adaptee;

    ListMouseListener(DSRelationSet adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
        adaptee.jList1_mouseClicked(e);
    }
}
