/*
 * Shows each added spreadsheet as a tab titled with its name.
 */
package com.rx.swing.spread;

import javax.swing.JTabbedPane;

/** Sheets in tabs. */
public class JWorkbook extends JTabbedPane {

    public void addSheet(String name, JSpreadSheet sheet) {
        addTab(name, sheet);
    }
}
