/*
 * Hosts a spreadsheet-style report designer as an applet. The JSpreadSheet grid holds what the
 * user edits, while the Model holds data sets, body areas, chart areas, merged ranges and the
 * ReportView that is what gets saved. jbInit builds the menus, toolbar and popup, and each item is
 * connected to an adapter that calls back into one of the *_actionPerformed handlers. Those
 * handlers open dialogs (most of them get this frame through setParent), edit the grid, or shift
 * model coordinates after rows and columns are inserted or removed. Saving runs loadReportView to
 * copy the grid into the ReportView and then sends the model to ServeEntry.doService; opening
 * receives a model from the same service, and reviewSheet paints it back onto the grid.
 */
package com.rx.qreport.designer;

import com.rx.qreport.designer.formatset.FormatSet;
import com.rx.qreport.dev.Cell;
import com.rx.qreport.dev.CellFormat;
import com.rx.qreport.dev.Column;
import com.rx.qreport.dev.ReportView;
import com.rx.qreport.dev.Row;
import com.rx.qreport.model.BodyArea;
import com.rx.qreport.model.CellContent;
import com.rx.qreport.model.ChartArea;
import com.rx.qreport.model.ColumnProperty;
import com.rx.qreport.model.Model;
import com.rx.swing.spread.JSpreadSheet;
import com.rx.swing.spread.format.FormatFactory;
import com.rx.swing.spread.format.FormatPattern;
import com.rx.swing.spread.grid.CellSpan;
import com.rx.swing.spread.grid.CellStyle;
import com.rx.swing.spread.grid.DefaultCellStyle;
import com.rx.swing.spread.grid.DefaultSelectionModel;
import com.rx.swing.spread.grid.DefaultSpanModel;
import com.rx.swing.spread.grid.DefaultStyleModel;
import com.rx.swing.spread.grid.LinesBorder;
import com.rx.swing.spread.grid.SelectionModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class MainFrame extends JApplet {
	/**
	 * Read only by getParameter and never set in this class, so parameters come from the applet
	 * tag rather than system properties.
	 */
	private boolean isStandalone = false;

	BorderLayout borderLayout1 = new BorderLayout();

	JMenuBar jMenuBar1 = new JMenuBar();

	JMenu jMenu1 = new JMenu();

	JMenuItem jMenuItem1 = new JMenuItem();

	JMenu jMenu2 = new JMenu();

	JPanel jPanel1 = new JPanel();

	JToolBar jToolBar1 = new JToolBar();

	BorderLayout borderLayout2 = new BorderLayout();

	/**
	 * The editing surface: cell text, per-cell styles and merged spans live here until
	 * loadReportView copies them into the model's ReportView, and reviewSheet copies them back.
	 */
	JSpreadSheet jBook1 = new JSpreadSheet();

	JButton jButton1 = new JButton();

	JButton jButton3 = new JButton();

	JButton jButton4 = new JButton();

	JMenuItem jMenuItem2 = new JMenuItem();

	JMenu jMenu6 = new JMenu();

	JMenuItem jMenuItem6 = new JMenuItem();

	JMenuItem jMenuItem7 = new JMenuItem();

	JMenu jMenu5 = new JMenu();

	JMenuItem jMenuItem14 = new JMenuItem();

	JMenuItem jMenuItem12 = new JMenuItem();

	JMenuItem jMenuItem13 = new JMenuItem();

	JMenuItem jMenuItem15 = new JMenuItem();

	JMenuItem jMenuItem16 = new JMenuItem();

	JMenuItem jMenuItem17 = new JMenuItem();

	/**
	 * Context menu shown on a right click in the grid; its items are created and ordered at the
	 * end of jbInit.
	 */
	JPopupMenu jPopupMenu1 = new JPopupMenu();

	JMenuItem jMenuItem101 = new JMenuItem();

	JMenuItem jMenuItem102 = new JMenuItem();

	JMenuItem jMenuItem103 = new JMenuItem();

	JMenuItem jMenuItem105 = new JMenuItem();

	JMenuItem jMenuItem106 = new JMenuItem();

	JMenuItem jMenuItem107 = new JMenuItem();

	JMenuItem jMenuItem108 = new JMenuItem();

	JMenuItem jMenuItem5 = new JMenuItem();

	JMenu jMenu4 = new JMenu();

	JMenuItem jMenuItem18 = new JMenuItem();

	JMenuItem jMenuItem19 = new JMenuItem();

	JMenuItem jMenuItem23 = new JMenuItem();

	JMenuItem jMenuItem24 = new JMenuItem();

	JButton jButton7 = new JButton();

	JButton jButton8 = new JButton();

	JButton jButton9 = new JButton();

	JButton jButton11 = new JButton();

	JButton jButton12 = new JButton();

	JButton jButton13 = new JButton();

	/**
	 * Full path of the last opened or saved report, built as directory + File.separator + name;
	 * null for a new report, which makes saveFile fall back to Save As and makes publishing
	 * refuse.
	 */
	String currFileName = null;

	/**
	 * The report being designed; the row and column indexes stored in its areas, ranges and keyed
	 * maps are grid indexes, which the insert and remove helpers keep in step with the grid.
	 */
	Model model = new Model();

	JMenuItem jMenuItem3 = new JMenuItem();

	JMenuItem jMenuItem8 = new JMenuItem();

	JMenuItem jMenuItem9 = new JMenuItem();

	JMenuItem jMenuItem10 = new JMenuItem();

	JMenuItem jMenuItem11 = new JMenuItem();

	JMenuItem jMenuItem21 = new JMenuItem();

	JMenuItem jMenuItem22 = new JMenuItem();

	JMenuItem jMenuItem25 = new JMenuItem();

	JMenuItem jMenuItem26 = new JMenuItem();

	JMenuItem jMenuItem27 = new JMenuItem();

	JMenuItem jMenuItem28 = new JMenuItem();

	JMenuItem jMenuItem29 = new JMenuItem();

	JMenuItem jMenuItem30 = new JMenuItem();

	JMenuItem jMenuItem31 = new JMenuItem();

	JMenuItem jMenuItem20 = new JMenuItem();

	JMenuItem jMenuItem33 = new JMenuItem();

	/**
	 * Wrapper in the centre of the content pane that holds the grid.
	 */
	JPanel panel = new JPanel();

	/**
	 * Reads a named setting with a fallback: a system property when standalone, otherwise the
	 * applet parameter, returning def when the applet has none; getParameter(key) is called once
	 * to test and once to return.
	 */
	public String getParameter(String key, String def) {
		return isStandalone ? System.getProperty(key, def) : (getParameter(key) != null ? getParameter(key) : def);
	}

	public void init() {
		// A failure inside jbInit is only printed, so the service URL below is still set even if
		// part of the UI was not built.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ServeEntry.url = new StringBuffer().append("http://").append(getCodeBase().getHost()).append(":").append(getCodeBase().getPort() == -1 ? getCodeBase().getDefaultPort() : getCodeBase().getPort()).append(getCodeBase().getPath()).append(
				"AppletService").toString();
		
		System.out.println(ServeEntry.url);
	}

	JMenuItem jMenuItem4 = new JMenuItem();

	/**
	 * Fixed 25-pixel horizontal spacers, created in jbInit, that separate the toolbar's button
	 * groups.
	 */
	Component component1;

	JButton jButton10 = new JButton();

	JButton jButton6 = new JButton();

	Component component3;

	Component component4;

	Component component5;

	JButton jButton2 = new JButton();

	// Component initialization
	private void jbInit() throws Exception {
		component1 = Box.createHorizontalStrut(25);
		component3 = Box.createHorizontalStrut(25);
		component4 = Box.createHorizontalStrut(25);
		component5 = Box.createHorizontalStrut(25);
		getContentPane().setLayout(borderLayout1);
		setJMenuBar(jMenuBar1);
		getContentPane().add(panel, BorderLayout.CENTER);
		jMenu1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenu1.setText("");
		jMenuItem1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem1.setText("\ufffd\ufffd");
		jMenuItem1.addActionListener(new MainFrame_jMenuItem1_actionAdapter(this));
		jMenu2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenu2.setText("");
		jPanel1.setLayout(borderLayout2);
		jToolBar1.setBorder(null);
		jButton1.setBorder(BorderFactory.createEtchedBorder());
		jButton1.setMaximumSize(new Dimension(25, 25));
		jButton1.setMinimumSize(new Dimension(25, 25));
		jButton1.setPreferredSize(new Dimension(25, 25));
		jButton1.setToolTipText("");
		jButton1.setContentAreaFilled(false);
		// Icons are looked up next to MainFrame's class file; if one is missing, getResource
		// yields null, the ImageIcon constructor throws, and the rest of jbInit is skipped, which
		// init only prints.
		jButton1.setIcon(new ImageIcon(MainFrame.class.getResource("new.gif")));
		jButton1.addActionListener(new MainFrame_jButton1_actionAdapter(this));
		jButton2.setBorder(BorderFactory.createEtchedBorder());
		jButton2.setMaximumSize(new Dimension(25, 25));
		jButton2.setMinimumSize(new Dimension(25, 25));
		jButton2.setPreferredSize(new Dimension(25, 25));
		jButton2.setToolTipText("");
		jButton2.setContentAreaFilled(false);
		jButton2.setIcon(new ImageIcon(MainFrame.class.getResource("open.gif")));
		jButton2.addActionListener(new MainFrame_jButton2_actionAdapter(this));
		jButton3.setBorder(BorderFactory.createEtchedBorder());
		jButton3.setMaximumSize(new Dimension(25, 25));
		jButton3.setMinimumSize(new Dimension(25, 25));
		jButton3.setPreferredSize(new Dimension(25, 25));
		jButton3.setToolTipText("");
		jButton3.setContentAreaFilled(false);
		jButton3.setIcon(new ImageIcon(MainFrame.class.getResource("save.gif")));
		jButton3.addActionListener(new MainFrame_jButton3_actionAdapter(this));
		jButton4.setBorder(BorderFactory.createEtchedBorder());
		jButton4.setMaximumSize(new Dimension(25, 25));
		jButton4.setMinimumSize(new Dimension(25, 25));
		jButton4.setPreferredSize(new Dimension(25, 25));
		jButton4.setContentAreaFilled(false);
		jButton4.setIcon(new ImageIcon(MainFrame.class.getResource("publish.gif")));
		jButton4.addActionListener(new MainFrame_jButton4_actionAdapter(this));
		jButton6.setBorder(BorderFactory.createEtchedBorder());
		jButton6.setMaximumSize(new Dimension(25, 25));
		jButton6.setMinimumSize(new Dimension(25, 25));
		jButton6.setPreferredSize(new Dimension(25, 25));
		jButton6.setContentAreaFilled(false);
		jButton6.setIcon(new ImageIcon(MainFrame.class.getResource("down.gif")));
		jButton7.setBorder(BorderFactory.createEtchedBorder());
		jButton7.setMaximumSize(new Dimension(25, 25));
		jButton7.setMinimumSize(new Dimension(25, 25));
		jButton7.setPreferredSize(new Dimension(25, 25));
		jButton7.setContentAreaFilled(false);
		jButton7.setIcon(new ImageIcon(MainFrame.class.getResource("up.gif")));
		jButton8.setBorder(BorderFactory.createEtchedBorder());
		jButton8.setMaximumSize(new Dimension(25, 25));
		jButton8.setMinimumSize(new Dimension(25, 25));
		jButton8.setPreferredSize(new Dimension(25, 25));
		jButton8.setToolTipText("");
		jButton8.setContentAreaFilled(false);
		jButton8.setIcon(new ImageIcon(MainFrame.class.getResource("help.gif")));
		jButton8.addActionListener(new MainFrame_jButton8_actionAdapter(this));
		jMenuBar1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuBar1.setBorder(BorderFactory.createEtchedBorder());
		jMenuItem6.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem6.setText("");
		jMenuItem6.addActionListener(new MainFrame_jMenuItem6_actionAdapter(this));
		jMenuItem7.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem7.setText("\ufffd\ufffd\ufffd\ufffd");
		jMenuItem7.addActionListener(new MainFrame_jMenuItem7_actionAdapter(this));
		jMenuItem8.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem8.setText("\ufffd\ufffd\ufffd\ufffd");
		jMenuItem8.addActionListener(new MainFrame_jMenuItem8_actionAdapter(this));
		jMenuItem10.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem10.setText("\ufffd\ufffd\ufffd\ufffd");
		jMenuItem10.addActionListener(new MainFrame_jMenuItem10_actionAdapter(this));
		jMenuItem9.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem9.setText("");
		jMenuItem9.addActionListener(new MainFrame_jMenuItem9_actionAdapter(this));
		jMenuItem11.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem11.setText("\ufffd\ufffd\ufffd");
		jMenuItem11.addActionListener(new MainFrame_jMenuItem11_actionAdapter(this));
		jMenu5.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenu5.setText("");
		jMenuItem12.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem12.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		jMenuItem12.addActionListener(new MainFrame_jMenuItem12_actionAdapter(this));
		jMenuItem13.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem13.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		jMenuItem13.addActionListener(new MainFrame_jMenuItem13_actionAdapter(this));
		jMenuItem14.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem14.setText("");
		jMenuItem14.addActionListener(new MainFrame_jMenuItem14_actionAdapter(this));
		jMenuItem15.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem15.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		jMenuItem15.addActionListener(new MainFrame_jMenuItem15_actionAdapter(this));
		jMenuItem16.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem16.setText("");
		jMenuItem16.addActionListener(new MainFrame_jMenuItem16_actionAdapter(this));
		jMenuItem17.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem17.setText("");
		jMenuItem17.addActionListener(new MainFrame_jMenuItem17_actionAdapter(this));
		jMenuItem2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem2.setText("\ufffd\ufffd\ufffd\ufffd");
		jMenuItem2.addActionListener(new MainFrame_jMenuItem2_actionAdapter(this));
		jMenu6.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenu6.setText("\ufffd\ufffd\ufffd\ufffd");
		jMenuItem3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem3.setText("");
		jMenuItem20.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem20.setText("\ufffd\ufffd\ufffd\ufffd");
		jMenuItem21.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem21.setText("");
		jMenuItem21.addActionListener(new MainFrame_jMenuItem21_actionAdapter(this));
		jButton9.setBorder(BorderFactory.createEtchedBorder());
		jButton9.setMaximumSize(new Dimension(25, 25));
		jButton9.setMinimumSize(new Dimension(25, 25));
		jButton9.setPreferredSize(new Dimension(25, 25));
		jButton9.setToolTipText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		jButton9.setContentAreaFilled(false);
		jButton9.setIcon(new ImageIcon(MainFrame.class.getResource("body.gif")));
		jButton9.addActionListener(new MainFrame_jButton9_actionAdapter(this));
		jButton10.setBorder(BorderFactory.createEtchedBorder());
		jButton10.setMaximumSize(new Dimension(25, 25));
		jButton10.setMinimumSize(new Dimension(25, 25));
		jButton10.setPreferredSize(new Dimension(25, 25));
		jButton10.setToolTipText("");
		jButton10.setContentAreaFilled(false);
		jButton10.setIcon(new ImageIcon(MainFrame.class.getResource("chart.gif")));
		jButton10.addActionListener(new MainFrame_jButton10_actionAdapter(this));
		jMenuItem22.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem22.setText("");
		jMenuItem22.addActionListener(new MainFrame_jMenuItem22_actionAdapter(this));
		jMenuItem33.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem33.setText("");
		jMenuItem33.addActionListener(new MainFrame_jMenuItem33_actionAdapter(this));
		jButton11.setIcon(new ImageIcon(MainFrame.class.getResource("row.gif")));
		jButton11.addActionListener(new MainFrame_jButton11_actionAdapter(this));
		jButton11.setPreferredSize(new Dimension(25, 25));
		jButton11.setContentAreaFilled(false);
		jButton11.setMinimumSize(new Dimension(25, 25));
		jButton11.setMaximumSize(new Dimension(25, 25));
		jButton11.setBorder(BorderFactory.createEtchedBorder());
		jButton12.setIcon(new ImageIcon(MainFrame.class.getResource("column.gif")));
		jButton12.addActionListener(new MainFrame_jButton12_actionAdapter(this));
		jButton12.setPreferredSize(new Dimension(25, 25));
		jButton12.setContentAreaFilled(false);
		jButton12.setMinimumSize(new Dimension(25, 25));
		jButton12.setMaximumSize(new Dimension(25, 25));
		jButton12.setBorder(BorderFactory.createEtchedBorder());
		jButton13.setIcon(new ImageIcon(MainFrame.class.getResource("cell.gif")));
		jButton13.addActionListener(new MainFrame_jButton13_actionAdapter(this));
		jButton13.setPreferredSize(new Dimension(25, 25));
		jButton13.setContentAreaFilled(false);
		jButton13.setMinimumSize(new Dimension(25, 25));
		jButton13.setMaximumSize(new Dimension(25, 25));
		jButton13.setBorder(BorderFactory.createEtchedBorder());
		jMenuItem108.addActionListener(new MainFrame_jMenuItem108_actionAdapter(this));
		jPopupMenu1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem5.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem5.setText("");
		jMenuItem5.addActionListener(new MainFrame_jMenuItem5_actionAdapter(this));
		jMenuItem101.addActionListener(new MainFrame_jMenuItem101_actionAdapter(this));
		jMenuItem102.addActionListener(new MainFrame_jMenuItem102_actionAdapter(this));
		jMenuItem103.addActionListener(new MainFrame_jMenuItem103_actionAdapter(this));
		jMenuItem105.addActionListener(new MainFrame_jMenuItem105_actionAdapter(this));
		jMenuItem106.addActionListener(new MainFrame_jMenuItem106_actionAdapter(this));
		jMenuItem107.addActionListener(new MainFrame_jMenuItem107_actionAdapter(this));
		jMenuItem23.setEnabled(false);
		jMenuItem23.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem23.setText("");
		jMenuItem24.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem24.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		jMenuItem24.addActionListener(new MainFrame_jMenuItem24_actionAdapter(this));
		jMenu4.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenu4.setText("\ufffd\ufffd\ufffd\ufffd\ufffd");
		jMenuItem18.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem18.setText("");
		jMenuItem18.addActionListener(new MainFrame_jMenuItem18_actionAdapter(this));
		jMenuItem4.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem4.setText("");
		jMenuItem4.addActionListener(new MainFrame_jMenuItem4_actionAdapter(this));
		jMenuItem19.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem19.setText("");
		jMenuItem19.addActionListener(new MainFrame_jMenuItem19_actionAdapter(this));
		jMenuItem25.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem25.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		jMenuItem26.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem26.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		jMenuItem26.addActionListener(new MainFrame_jMenuItem26_actionAdapter(this));
		jMenuItem27.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem27.setText("");
		jMenuItem27.addActionListener(new MainFrame_jMenuItem27_actionAdapter(this));
		jMenuItem28.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem28.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		jMenuItem28.addActionListener(new MainFrame_jMenuItem28_actionAdapter(this));
		jMenuItem29.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem29.setText("");
		jMenuItem29.addActionListener(new MainFrame_jMenuItem29_actionAdapter(this));
		jMenuItem30.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem30.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		jMenuItem30.addActionListener(new MainFrame_jMenuItem30_actionAdapter(this));
		jMenuItem31.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem31.setText("");
		jMenuItem31.addActionListener(new MainFrame_jMenuItem31_actionAdapter(this));
		// Layout: jPanel1 with the toolbar across the top, the grid wrapper in the centre. Buttons
		// go left to right in the order of their icons: new, open, save, publish; body, chart;
		// row, column, cell; down, up; help, with a spacer between groups.
		getContentPane().add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jToolBar1, BorderLayout.NORTH);
		jToolBar1.add(jButton1, null);
		jToolBar1.add(jButton2, null);
		jToolBar1.add(jButton3, null);
		jToolBar1.add(jButton4, null);
		jToolBar1.add(component1, null);
		jToolBar1.add(jButton9, null);
		jToolBar1.add(jButton10, null);
		jToolBar1.add(component5, null);
		jToolBar1.add(jButton11, null);
		jToolBar1.add(jButton12, null);
		jToolBar1.add(jButton13, null);
		jToolBar1.add(component3, null);
		jToolBar1.add(jButton6, null);
		jToolBar1.add(jButton7, null);
		jToolBar1.add(component4, null);
		jToolBar1.add(jButton8, null);
		// Menus appear in the bar in the order jMenu1, jMenu2, jMenu5, jMenu4, jMenu6.
		jMenuBar1.add(jMenu1);
		jMenuBar1.add(jMenu2);
		jMenuBar1.add(jMenu5);
		jMenuBar1.add(jMenu4);
		jMenuBar1.add(jMenu6);
		// jMenu1 items run, in order: new report, open, save, save as, publish.
		jMenu1.add(jMenuItem6);
		jMenu1.add(jMenuItem1);
		jMenu1.add(jMenuItem7);
		jMenu1.add(jMenuItem5);
		jMenu1.add(jMenuItem8);
		// jMenu2 items: copy, paste, cut, clear; after the separator, insert row, delete rows,
		// insert column, delete columns.
		jMenu2.add(jMenuItem10);
		jMenu2.add(jMenuItem9);
		jMenu2.add(jMenuItem2);
		jMenu2.add(jMenuItem11);
		jMenu2.addSeparator();
		jMenu2.add(jMenuItem28);
		jMenu2.add(jMenuItem29);
		jMenu2.add(jMenuItem30);
		jMenu2.add(jMenuItem31);
		// jMenu5 items: row, column and cell properties; then parameter, variable and data-set
		// setup; then body-area and chart-area setup; then the BalanceSet dialog.
		jMenu5.add(jMenuItem12);
		jMenu5.add(jMenuItem13);
		jMenu5.add(jMenuItem14);
		jMenu5.addSeparator();
		jMenu5.add(jMenuItem15);
		jMenu5.add(jMenuItem16);
		jMenu5.add(jMenuItem17);
		jMenu5.addSeparator();
		jMenu5.add(jMenuItem21);
		jMenu5.add(jMenuItem22);
		jMenu5.addSeparator();
		jMenu5.add(jMenuItem33);
		jMenu6.add(jMenuItem3);
		jMenu6.add(jMenuItem20);
		jMenuItem101.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem101.setText("\ufffd\ufffd\ufffd\ufffd");
		jMenuItem102.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem102.setText("\ufffd\ufffd\ufffd\ufffd");
		jMenuItem103.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem103.setText("");
		jMenuItem105.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem105.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		jMenuItem106.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem106.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		jMenuItem107.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem107.setText("");
		jMenuItem108.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
		jMenuItem108.setText("");
		// Popup items: cut, copy, paste and jMenuItem23; then insert row, delete rows, insert
		// column, delete columns and jMenuItem25; then row, column and cell properties; then the
		// FormatSet dialog.
		jPopupMenu1.add(jMenuItem101);
		jPopupMenu1.add(jMenuItem102);
		jPopupMenu1.add(jMenuItem103);
		jPopupMenu1.add(jMenuItem23);
		jPopupMenu1.addSeparator();
		jPopupMenu1.add(jMenuItem24);
		jPopupMenu1.add(jMenuItem19);
		jPopupMenu1.add(jMenuItem26);
		jPopupMenu1.add(jMenuItem27);
		jPopupMenu1.add(jMenuItem25);
		jPopupMenu1.addSeparator();
		jPopupMenu1.add(jMenuItem105);
		jPopupMenu1.add(jMenuItem106);
		jPopupMenu1.add(jMenuItem107);
		jPopupMenu1.addSeparator();
		jPopupMenu1.add(jMenuItem108);
		// jMenu4 opens ReportListSet and CategorySet.
		jMenu4.add(jMenuItem18);
		jMenu4.add(jMenuItem4);
		panel.setLayout(new BorderLayout());
		panel.add(jBook1, BorderLayout.CENTER);
		// Runs last, after the grid is inside its panel; addNewReport and reviewSheet call the
		// same method to reset the grid.
		initJBook();
	}

	public String getAppletInfo() {
		return "";
	}

	public String[][] getParameterInfo() {
		return null;
	}

	/**
	 * Resets the grid with jBook1.init() and then registers the right-click listener on the grid
	 * that getGrid returns; addNewReport and reviewSheet call it again, and every call adds one
	 * more listener.
	 */
	private void initJBook() {
		jBook1.init();
		jBook1.getGrid().addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				// Only the right button (BUTTON3) opens the popup, placed at the click point in
				// the grid's own coordinates.
				if (e.getButton() == MouseEvent.BUTTON3)
					jPopupMenu1.show(jBook1.getGrid(), e.getX(), e.getY());
			}

			// The remaining MouseListener methods are required by the interface and do nothing.
			public void mousePressed(MouseEvent e) {

			}

			public void mouseReleased(MouseEvent e) {

			}

			public void mouseEntered(MouseEvent e) {

			}

			public void mouseExited(MouseEvent e) {

			}
		});
	}

	/**
	 * Returns the model object held in the field; addNewReport and openFileToSheet reassign that
	 * field, so a reference taken earlier keeps pointing at the replaced model.
	 */
	public Model getReportModel() {
		return model;
	}

	/**
	 * Returns whatever jBook1.getSelection gives; setProperty reads the anchor and the last
	 * selected cells from it.
	 */
	public DefaultSelectionModel getSelectedRange() {
		return jBook1.getSelection();
	}

	/**
	 * The cast assumes each stored value is a String or null; any other value type throws
	 * ClassCastException.
	 */
	public String getTextAt(int rowIndex, int columnIndex) {
		return (String) jBook1.getValueAt(rowIndex, columnIndex);
	}

	public void setText(int rowIndex, int columnIndex, String text) {
		jBook1.setValueAt(text, rowIndex, columnIndex);
	}

	/**
	 * Parameters arrive as both rows and then both columns, while setSelection takes row1,
	 * column1, row2, column2, so they are reordered here.
	 */
	public void selectRange(int row1, int row2, int column1, int column2) {
		jBook1.setSelection(row1, column1, row2, column2);
	}

	public JSpreadSheet getSpreadSheet() {
		return jBook1;
	}

	/**
	 * Marks a body area by giving every cell in the inclusive rectangle a border of thickness 1 on
	 * all four sides. The style is copied from the cell's current one, so font, colours and format
	 * survive and only the border is replaced; rows 2..3 with columns 1..2 restyle four cells.
	 */
	public void setBodyAreaSelected(int firstRow, int firstColumn, int lastRow, int lastColumn) {
		DefaultStyleModel styleModel = (DefaultStyleModel) jBook1.getGrid().getStyleModel();
		for (int i = firstRow; i <= lastRow; i++) {
			for (int j = firstColumn; j <= lastColumn; j++) {
				CellStyle cellStyle = new DefaultCellStyle(styleModel.getCellStyle(i, j));
				LinesBorder border = new LinesBorder((short) 1, (short) 1, (short) 1, (short) 1);
				cellStyle.setBorder(border);
				styleModel.setCellStyle(cellStyle, i, j);
			}
		}
	}

	/**
	 * Undoes the marking by setting all four border thicknesses to 0 in the same rectangle, which
	 * also removes any border the cell had before it was marked.
	 */
	public void setBodyAreaUNSelected(int firstRow, int firstColumn, int lastRow, int lastColumn) {
		DefaultStyleModel styleModel = (DefaultStyleModel) jBook1.getGrid().getStyleModel();
		for (int i = firstRow; i <= lastRow; i++) {
			for (int j = firstColumn; j <= lastColumn; j++) {
				CellStyle cellStyle = new DefaultCellStyle(styleModel.getCellStyle(i, j));
				LinesBorder border = new LinesBorder((short) 0, (short) 0, (short) 0, (short) 0);
				cellStyle.setBorder(border);
				styleModel.setCellStyle(cellStyle, i, j);
			}
		}
	}

	/**
	 * Marks a chart area with a gray background on every cell of the inclusive rectangle, then
	 * merges the rectangle into one span. CellSpan takes counts, not end indexes, so rows 2..4
	 * with columns 1..3 become CellSpan(2, 1, 3, 3).
	 */
	public void setChartAreaSelected(int firstRow, int firstColumn, int lastRow, int lastColumn) {
		DefaultStyleModel styleModel = (DefaultStyleModel) jBook1.getGrid().getStyleModel();
		for (int i = firstRow; i <= lastRow; i++) {
			for (int j = firstColumn; j <= lastColumn; j++) {
				CellStyle cellStyle = new DefaultCellStyle(styleModel.getCellStyle(i, j));
				cellStyle.setBackgroundColor(Color.gray);
				styleModel.setCellStyle(cellStyle, i, j);
			}
		}
		int rowCount = lastRow - firstRow + 1;
		int columnCount = lastColumn - firstColumn + 1;
		jBook1.merge(new CellSpan(firstRow, firstColumn, rowCount, columnCount));
	}

	/**
	 * Only the background returns to white; no span is removed here.
	 */
	public void setChartAreaUNSelected(int firstRow, int firstColumn, int lastRow, int lastColumn) {
		DefaultStyleModel styleModel = (DefaultStyleModel) jBook1.getGrid().getStyleModel();
		for (int i = firstRow; i <= lastRow; i++) {
			for (int j = firstColumn; j <= lastColumn; j++) {
				CellStyle cellStyle = new DefaultCellStyle(styleModel.getCellStyle(i, j));
				cellStyle.setBackgroundColor(Color.white);
				styleModel.setCellStyle(cellStyle, i, j);
			}
		}
	}

	/**
	 * Places the row-property marker in exactly one cell of the given row inside the current body
	 * area and clears it from the row's other cells there. Nothing happens when no body area is
	 * current or when every column of the row is occupied.
	 */
	public void setRowPropertyToolTipText(int rowNumber, String toolTipText) {
		if(model.getCurrentBodyAreaIndex() == -1)
			return;
		BodyArea bodyArea = (BodyArea) model.getBodyAreaArray().get(model.getCurrentBodyAreaIndex());
		int columnStart = bodyArea.getColumnStart();
		int columnEnd = bodyArea.getColumnEnd();
		int columnNumber = columnStart;
		ArrayList array = model.getRanges();
		// find the first column of the row that is neither merged nor holding cell content
		while (true) {
			boolean occupied = false;
			for (int i = 0; i < array.size(); i++) {
				int[] range = (int[]) array.get(i);
				// Ranges are int arrays {firstRow, firstColumn, lastRow, lastColumn} with
				// inclusive ends; a column counts as occupied when any merged range covers this
				// row and column.
				if (range[0] <= rowNumber && range[1] <= columnNumber && range[2] >= rowNumber && range[3] >= columnNumber) {
					occupied = true;
					break;
				}
			}
			// A cell that already has cell content in the body area also counts as occupied, so
			// the marker never shares a cell with it.
			if(!occupied && bodyArea.getCellContent(rowNumber, columnNumber) != null)
				occupied = true;
			if (!occupied)
				break;
			// Example: with columns 3..6, a range {5,3,5,4} and content at 5:5, row 5 skips
			// columns 3, 4 and 5 and the marker lands in column 6; if column 6 were occupied too,
			// the method would return below with no cell changed.
			columnNumber++;
			if(columnNumber > columnEnd)
				return;
		}
		// Every other column of the area gets an empty tip, which strips any older marker, so
		// after a move only one cell carries it.
		for (int i = columnStart; i <= columnEnd; i++) {
			if (i == columnNumber) {
				setRowPropertyToolTipText(rowNumber, i, toolTipText);
			} else {
				setRowPropertyToolTipText(rowNumber, i, "");
			}
		}
	}

	/**
	 * Edits one cell's text as newline-separated lines, where a line beginning with RowProperty is
	 * the row marker. A null cell gets just the marker, or stays null when toolTipText is empty.
	 * Otherwise an existing marker line is replaced (or blanked for an empty tip), and if none
	 * exists one is appended on a new line.
	 */
	private void setRowPropertyToolTipText(int rowNumber, int columnNumber, String toolTipText) {
		try {
			// The catch at the end swallows any exception, for example a ClassCastException from a
			// non-String value.
			String text = (String) jBook1.getValueAt(rowNumber, columnNumber);
			if (text == null) {
				if(!toolTipText.equals(""))
					jBook1.setValueAt(new StringBuffer().append("RowProperty").append(toolTipText).toString(), rowNumber, columnNumber);
				return;
			}
			boolean add = true;
			String[] str = text.split("\n");
			for (int i = 0; i < str.length; i++) {
				if (str[i].startsWith("RowProperty")) {
					if(toolTipText.equals(""))
						str[i] = "";
					else
						str[i] = new StringBuffer().append("RowProperty").append(toolTipText).toString();
					add = false;
				}
			}
			// No marker line existed: append one, or leave the text untouched when there is
			// nothing to add.
			if (add) {
				if(!toolTipText.equals(""))
					jBook1.setValueAt(new StringBuffer().append(text).append("\n").append("RowProperty").append(toolTipText).toString(), rowNumber, columnNumber);
				return;
			} else {
				// Rebuilds from the surviving lines joined by single newlines, dropping blank
				// lines, including any the text already had; a cell with lines abc and
				// RowPropertyX given an empty tip becomes just abc.
				text = "";
				for (int i = 0; i < str.length; i++) {
					if(!str[i].equals("")) {
						if(!text.equals(""))
							text = new StringBuffer().append(text).append("\n").toString();
						text = new StringBuffer().append(text).append(str[i]).toString();
					}
				}
				jBook1.setValueAt(text, rowNumber, columnNumber);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Column counterpart of the row version: scans down the column from the body area's first row
	 * for a free cell, writes the ColumnProperty marker there and clears it from the column's
	 * other rows in the area. Nothing happens when no body area is current or every row in the
	 * column is occupied.
	 */
	public void setColumnPropertyToolTipText(int columnNumber, String toolTipText) {
		if(model.getCurrentBodyAreaIndex() == -1)
			return;
		BodyArea bodyArea = (BodyArea) model.getBodyAreaArray().get(model.getCurrentBodyAreaIndex());
		int rowStart = bodyArea.getRowStart();
		int rowEnd = bodyArea.getRowEnd();
		int rowNumber = rowStart;
		ArrayList array = model.getRanges();
		// find the first row of the column that is neither merged across columns nor holding cell content
		while (true) {
			boolean occupied = false;
			for (int i = 0; i < array.size(); i++) {
				int[] range = (int[]) array.get(i);
				// Single-column ranges are skipped, so a cell merged only vertically can still
				// take the column marker: a range {2,4,5,4} does not block column 4, while
				// {2,4,5,5} blocks rows 2..5 of columns 4 and 5.
				if (range[1] == range[3])
					continue;
				if (range[0] <= rowNumber && range[1] <= columnNumber && range[2] >= rowNumber && range[3] >= columnNumber) {
					occupied = true;
					break;
				}
			}
			if(!occupied && bodyArea.getCellContent(rowNumber, columnNumber) != null)
				occupied = true;
			if (!occupied)
				break;
			// Example: for rows 1..8, a range {1,2,1,3} and content at 2:2 push the marker for
			// column 2 down to row 3.
			rowNumber++;
			if(rowNumber > rowEnd)
				return;
		}
		for (int i = rowStart; i <= rowEnd; i++) {
			if (i == rowNumber) {
				setColumnPropertyToolTipText(i, columnNumber, toolTipText);
			} else {
				setColumnPropertyToolTipText(i, columnNumber, "");
			}
		}
	}

	/**
	 * Same line editing as the row version, with the ColumnProperty prefix; one difference is that
	 * a null cell given an empty tip is set to an empty string instead of staying null.
	 */
	private void setColumnPropertyToolTipText(int rowNumber, int columnNumber, String toolTipText) {
		try {
			String text = (String) jBook1.getValueAt(rowNumber, columnNumber);
			if (text == null) {
				if(toolTipText.equals(""))
					jBook1.setValueAt("", rowNumber, columnNumber);
				else
					jBook1.setValueAt(new StringBuffer().append("ColumnProperty").append(toolTipText).toString(), rowNumber, columnNumber);
				return;
			}
			boolean add = true;
			String[] str = text.split("\n");
			for (int i = 0; i < str.length; i++) {
				if (str[i].startsWith("ColumnProperty")) {
					if(toolTipText.equals(""))
						str[i] = "";
					else
						str[i] = new StringBuffer().append("ColumnProperty").append(toolTipText).toString();
					add = false;
				}
			}
			if (add) {
				if(!toolTipText.equals(""))
					jBook1.setValueAt(new StringBuffer().append(text).append("\n").append("ColumnProperty").append(toolTipText).toString(), rowNumber, columnNumber);
				return;
			} else {
				text = "";
				for (int i = 0; i < str.length; i++) {
					if(!str[i].equals("")) {
						if(!text.equals(""))
							text = new StringBuffer().append(text).append("\n").toString();
						text = new StringBuffer().append(text).append(str[i]).toString();
					}
				}
				jBook1.setValueAt(text, rowNumber, columnNumber);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sets the cell-content marker, which wraps the text as CellContent{...}; a cell holding
	 * RowPropertyA given the tip total ends with RowPropertyA and CellContent{total} on two lines.
	 * Unlike the row and column markers, it takes the exact cell, with no body-area scan.
	 */
	public void setCellContentToolTipText(int rowNumber, int columnNumber, String toolTipText) {
		try {
			String text = (String) jBook1.getValueAt(rowNumber, columnNumber);
			if (text == null) {
				if(toolTipText.equals(""))
					jBook1.setValueAt("", rowNumber, columnNumber);
				else
					jBook1.setValueAt(new StringBuffer().append("CellContent{").append(toolTipText).append("}").toString(), rowNumber, columnNumber);
				return;
			}
			boolean add = true;
			String[] str = text.split("\n");
			for (int i = 0; i < str.length; i++) {
				// Matching checks only the CellContent prefix, so any line starting that way is
				// replaced, braces or not.
				if (str[i].startsWith("CellContent")) {
					if(toolTipText.equals(""))
						str[i] = "";
					else
						str[i] = new StringBuffer().append("CellContent{").append(toolTipText).append("}").toString();
					add = false;
				}
			}
			if (add) {
				if(!toolTipText.equals(""))
					jBook1.setValueAt(new StringBuffer().append(text).append("\n").append(new StringBuffer().append("CellContent{").append(toolTipText).append("}").toString()).toString(), rowNumber, columnNumber);
				return;
			} else {
				text = "";
				for (int i = 0; i < str.length; i++) {
					if(!str[i].equals("")) {
						if(!text.equals(""))
							text = new StringBuffer().append(text).append("\n").toString();
						text = new StringBuffer().append(text).append(str[i]).toString();
					}
				}
				// Remaining lines are rejoined as in the row version, dropping blank ones.
				jBook1.setValueAt(text, rowNumber, columnNumber);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts over with an empty model and a reset grid; clearing currFileName makes the next save
	 * ask for a name and makes publishing refuse.
	 */
	private void addNewReport() {
		model = new Model();
		initJBook();
		currFileName = null;
	}

	/**
	 * Opens BalanceSet centred on the screen and offset by the applet's location: x = (screenWidth
	 * - dialogWidth) / 2 + location.x, so a 400-pixel dialog on a 1280-pixel screen with the
	 * applet at x 10 lands at x 450. Most dialog openers here repeat this formula and the order
	 * setParent, init, show.
	 */
	private void configurateBalance() {
		BalanceSet repSetDlg = new BalanceSet(null, "", true);
		Dimension dlgSize = repSetDlg.getPreferredSize();
		Dimension frmSize = getToolkit().getScreenSize();
		Point loc = getLocation();
		repSetDlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		repSetDlg.setParent(this);
		repSetDlg.init();
		repSetDlg.show();
	}

	/**
	 * Same centring and call order, with ParameterSet.
	 */
	private void configurateParameter() {
		ParameterSet repSetDlg = new ParameterSet(null, "", true);
		Dimension dlgSize = repSetDlg.getPreferredSize();
		Dimension frmSize = getToolkit().getScreenSize();
		Point loc = getLocation();
		repSetDlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		repSetDlg.setParent(this);
		repSetDlg.init();
		repSetDlg.show();
	}

	/**
	 * Same centring and call order, with VariableSet.
	 */
	private void configurateVariable() {
		VariableSet valSetDlg = new VariableSet(null, "", true);
		Dimension dlgSize = valSetDlg.getPreferredSize();
		Dimension frmSize = getToolkit().getScreenSize();
		Point loc = getLocation();
		valSetDlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		valSetDlg.setParent(this);
		valSetDlg.init();
		valSetDlg.show();
	}

	/**
	 * Same centring and call order, with DataSourceSet.
	 */
	private void configurateDataSet() {
		DataSourceSet dataSrSetDlg = new DataSourceSet(null, "", true);
		Dimension dlgSize = dataSrSetDlg.getPreferredSize();
		Dimension frmSize = getToolkit().getScreenSize();
		Point loc = getLocation();
		dataSrSetDlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		dataSrSetDlg.setParent(this);
		dataSrSetDlg.init();
		dataSrSetDlg.show();
	}

	/**
	 * Needs at least one data set in the model, otherwise it shows a message and stops. Both
	 * branches set the current body area index to -1 before BodyAreaSet opens; init receives false
	 * when the model accepts the selection as both a body area and a chart area, and true
	 * otherwise.
	 */
	private void createBodyArea() {
		if (model.getDataSetArray().size() == 0) {
			JOptionPane.showMessageDialog(this, "", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if(model.isValidBodyArea(jBook1.getSelStartRow(), jBook1.getSelEndRow(), jBook1.getSelStartCol(), jBook1.getSelEndCol()) && model.isValidChartArea(jBook1.getSelStartRow(), jBook1.getSelEndRow(), jBook1.getSelStartCol(), jBook1.getSelEndCol()))
		{
			model.setCurrentBodyAreaIndex(-1);
			showBodyAreaSet(false);
		} else {
			model.setCurrentBodyAreaIndex(-1);
			showBodyAreaSet(true);
		}
	}

	/**
	 * A chart area needs a data set and a selection the model accepts as both a valid body area
	 * and a valid chart area; failing either shows a message. The -1 index is set before
	 * ChartAreaSet opens.
	 */
	public void createChartArea() {
		if (model.getDataSetArray().size() == 0) {
			JOptionPane.showMessageDialog(this, "", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if(model.isValidBodyArea(jBook1.getSelStartRow(), jBook1.getSelEndRow(), jBook1.getSelStartCol(), jBook1.getSelEndCol()) && model.isValidChartArea(jBook1.getSelStartRow(), jBook1.getSelEndRow(), jBook1.getSelStartCol(), jBook1.getSelEndCol()))
		{
			model.setCurrentChartAreaIndex(-1);
			showChartAreaSet();
		} else {
			JOptionPane.showMessageDialog(this, "", "", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * With no body area yet, goes straight to createBodyArea; otherwise BodyAreaSelect opens
	 * instead.
	 */
	private void setBodyArea() {
		if (model.getBodyAreaArray().size() < 1) {
			model.setCurrentBodyAreaIndex(-1);
			createBodyArea();
		} else {
			showBodyAreaSelect();
		}
	}

	/**
	 * Chart counterpart: createChartArea when no chart area exists, ChartAreaSelect otherwise.
	 */
	private void setChartArea() {
		if (model.getChartAreaArray().size() < 1) {
			model.setCurrentChartAreaIndex(-1);
			createChartArea();
		} else {
			showChartAreaSelect();
		}
	}

	private void showBodyAreaSet(boolean reference) {
		BodyAreaSet bodySet = new BodyAreaSet(null, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", true);
		Dimension dlgSize = bodySet.getPreferredSize();
		Dimension frmSize = getToolkit().getScreenSize();
		Point loc = getLocation();
		bodySet.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		bodySet.setParent(this);
		bodySet.init(reference);
		bodySet.show();
	}

	private void showChartAreaSet() {
		ChartAreaSet chartSet = new ChartAreaSet(null, "", true);
		Dimension dlgSize = chartSet.getPreferredSize();
		Dimension frmSize = getToolkit().getScreenSize();
		Point loc = getLocation();
		chartSet.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		chartSet.setParent(this);
		chartSet.init();
		chartSet.show();
	}

	private void showBodyAreaSelect() {
		BodyAreaSelect bodySelect = new BodyAreaSelect(null, "", true);
		Dimension dlgSize = bodySelect.getPreferredSize();
		Dimension frmSize = getToolkit().getScreenSize();
		Point loc = getLocation();
		bodySelect.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		bodySelect.setParent(this);
		bodySelect.init();
		bodySelect.show();

	}

	private void showChartAreaSelect() {
		ChartAreaSelect chartSelect = new ChartAreaSelect(null, "", true);
		Dimension dlgSize = chartSelect.getPreferredSize();
		Dimension frmSize = getToolkit().getScreenSize();
		Point loc = getLocation();
		chartSelect.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		chartSelect.setParent(this);
		chartSelect.init();
		chartSelect.show();

	}

	/**
	 * Type codes are 0 for cell, 1 for row and 2 for column. The selection's anchor cell picks the
	 * body area through model.getBodyAreaIndex. Row and column properties require that cell to lie
	 * in a body area, while cell properties are allowed anywhere and store -1 as the current
	 * index. An anchor at 4:2 outside every area with type 1 shows a message and changes nothing.
	 */
	private void setProperty(int type) {
		SelectionModel selection = getSelectedRange();
		int rowStartIndex = selection.getAnchorRow();
		int rowEndIndex = selection.getLastSelectedRow();
		int columnStartIndex = selection.getAnchorColumn();
		int columnEndIndex = selection.getLastSelectedColumn();
		int bodyAreaIndex = model.getBodyAreaIndex(rowStartIndex, columnStartIndex);
		if (bodyAreaIndex == -1 && type > 0) {
			JOptionPane.showMessageDialog(this, "", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		model.setCurrentBodyAreaIndex(bodyAreaIndex);
		if (type == 0)
			setCellProperty(rowStartIndex, columnStartIndex);
		else if (type == 1)
			setRowProperty();
		else if (type == 2)
			setColumnProperty();
	}

	/**
	 * CellContentSet is given the anchor cell; the row and column dialogs get no coordinates from
	 * here.
	 */
	private void setCellProperty(int rowIndex, int columnIndex) {
		CellContentSet propertySet = new CellContentSet(null, "", true);
		Dimension dlgSize = propertySet.getPreferredSize();
		Dimension frmSize = getToolkit().getScreenSize();
		Point loc = getLocation();
		propertySet.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		propertySet.setParent(this);
		propertySet.init(rowIndex, columnIndex);
		propertySet.show();
	}

	private void setRowProperty() {
		RowPropertySet propertySet = new RowPropertySet(null, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", true);
		Dimension dlgSize = propertySet.getPreferredSize();
		Dimension frmSize = getToolkit().getScreenSize();
		Point loc = getLocation();
		propertySet.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		propertySet.setParent(this);
		propertySet.init();
		propertySet.show();
	}

	private void setColumnProperty() {
		ColumnPropertySet propertySet = new ColumnPropertySet(null, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", true);
		Dimension dlgSize = propertySet.getPreferredSize();
		Dimension frmSize = getToolkit().getScreenSize();
		Point loc = getLocation();
		propertySet.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		propertySet.setParent(this);
		propertySet.init();
		propertySet.show();
	}

	/**
	 * Deletes count columns starting at columnNumber from the grid, then adjusts every body and
	 * chart area so it still covers the same surviving columns. The deleted block is
	 * columnNumber..columnNumber+count-1. Areas lying wholly inside it are dropped, and the lists
	 * are walked from the end so remove(i) does not skip the next element.
	 */
	private void removeColumns(int columnNumber, int count) {
		jBook1.removeColumns(columnNumber, count);
		for(int i = model.getBodyAreaArray().size() - 1; i >= 0; i--) {
			BodyArea bodyArea = (BodyArea) model.getBodyAreaArray().get(i);
			// Area entirely right of the block: both ends move left by count, so block 2..4 turns
			// area 6..8 into 3..5.
			if(bodyArea.getColumnStart() > columnNumber + count - 1) {
				bodyArea.setColumnStart(bodyArea.getColumnStart() - count);
				bodyArea.setColumnEnd(bodyArea.getColumnEnd() - count);
			} else 
			if(bodyArea.getColumnStart() > columnNumber && bodyArea.getColumnStart() <= columnNumber + count - 1 && bodyArea.getColumnEnd() > columnNumber + count - 1) {
				// Area starts inside the block and ends beyond it: its start lands on columnNumber
				// and its end moves left by count. Block 2..4 with area 3..6 gives
				// crossColumnCount 2, start 3 - 1 = 2, and end 3.
				int crossColumnCount = columnNumber + count - bodyArea.getColumnStart();
				bodyArea.setColumnStart(bodyArea.getColumnStart() - (count - crossColumnCount));
				bodyArea.setColumnEnd(bodyArea.getColumnEnd() - count);
			} else 
			if(bodyArea.getColumnStart() <= columnNumber && bodyArea.getColumnEnd() >= columnNumber + count - 1) {
				// Area contains the whole block, including when its start equals columnNumber:
				// only the end moves, so block 2..4 turns 1..5 into 1..2. An area exactly equal to
				// the block ends with end below start and is removed further down.
				bodyArea.setColumnEnd(bodyArea.getColumnEnd() - count);
			} else 
			if(bodyArea.getColumnStart() < columnNumber && bodyArea.getColumnEnd() >= columnNumber && bodyArea.getColumnEnd() < columnNumber + count - 1) {
				// Area starts left of the block and ends inside it, before the block's last
				// column: the end is cut back to columnNumber - 1, so block 2..4 turns 0..3 into
				// 0..1.
				int crossColumnCount = bodyArea.getColumnEnd() - columnNumber + 1;
				bodyArea.setColumnEnd(bodyArea.getColumnEnd() - crossColumnCount);
			} else 
			if(bodyArea.getColumnStart() >= columnNumber && bodyArea.getColumnEnd() <= columnNumber + count - 1) {
				// Area wholly inside the block: an end of -1 makes the start <= end test below
				// remove it. Areas wholly left of the block match no branch and keep their bounds.
				bodyArea.setColumnEnd(-1);
			} 
			// Surviving areas get their column-keyed data renumbered: keys right of the block drop
			// by count, keys inside it are discarded, keys to the left stay. Entries are collected
			// into a list and the map is cleared and refilled, which avoids changing the map while
			// iterating and keeps a shifted key from overwriting one not yet moved.
			if(bodyArea.getColumnStart() <= bodyArea.getColumnEnd()) {
				ArrayList array = new ArrayList();
				HashMap map = bodyArea.getColumnProperty();
				Iterator iterator = map.keySet().iterator();
				while(iterator.hasNext()) {
					Integer key = (Integer) iterator.next();
					ColumnProperty value = (ColumnProperty) map.get(key);
					if(key.intValue() >= columnNumber + count) {
						array.add(new Object[] {new Integer(key.intValue() - count),value});
					} else if(key.intValue() < columnNumber) {
						array.add(new Object[] {key,value});
					}
				}
				map.clear();
				for(int j = 0; j < array.size(); j++) {
					Object[] object = (Object[]) array.get(j);
					map.put(object[0], object[1]);
				}
				array = new ArrayList();
				// Cell contents use String keys of the form row:column and only the column part is
				// renumbered, so with block 2..4 the key 4:7 becomes 4:4 and 4:3 is dropped.
				map = bodyArea.getCellContents();
				iterator = map.keySet().iterator();
				while(iterator.hasNext()) {
					String key = (String) iterator.next();
					CellContent value = (CellContent) map.get(key);
					int rowIndex = Integer.parseInt(key.substring(0, key.indexOf(":")));
					int columnIndex = Integer.parseInt(key.substring(key.indexOf(":") + 1));
					if(columnIndex >= columnNumber + count) {
						array.add(new Object[] {String.valueOf(new StringBuffer().append(rowIndex).append(":").append(columnIndex - count)),value});
					} else if(columnIndex < columnNumber) {
						array.add(new Object[] {key,value});
					}
				}
				map.clear();
				for(int j = 0; j < array.size(); j++) {
					Object[] object = (Object[]) array.get(j);
					map.put(object[0], object[1]);
				}
			} else {
				// Removing while walking backwards leaves the indexes still to be visited
				// unaffected.
				model.getBodyAreaArray().remove(i);
			}
		}
		// Chart areas follow the same five cases but carry no per-column data; one left with start
		// greater than end is dropped.
		for(int i = model.getChartAreaArray().size() - 1; i >= 0; i--) {
			ChartArea chartArea = (ChartArea) model.getChartAreaArray().get(i);
			if(chartArea.getColumnStart() > columnNumber + count - 1) {
				chartArea.setColumnStart(chartArea.getColumnStart() - count);
				chartArea.setColumnEnd(chartArea.getColumnEnd() - count);
			} else 
			if(chartArea.getColumnStart() > columnNumber && chartArea.getColumnStart() <= columnNumber + count - 1 && chartArea.getColumnEnd() > columnNumber + count - 1) {
				int crossColumnCount = columnNumber + count - chartArea.getColumnStart();
				chartArea.setColumnStart(chartArea.getColumnStart() - (count - crossColumnCount));
				chartArea.setColumnEnd(chartArea.getColumnEnd() - count);
			} else 
			if(chartArea.getColumnStart() <= columnNumber && chartArea.getColumnEnd() >= columnNumber + count - 1) {
				chartArea.setColumnEnd(chartArea.getColumnEnd() - count);
			} else 
			if(chartArea.getColumnStart() < columnNumber && chartArea.getColumnEnd() >= columnNumber && chartArea.getColumnEnd() < columnNumber + count - 1) {
				int crossColumnCount = chartArea.getColumnEnd() - columnNumber + 1;
				chartArea.setColumnEnd(chartArea.getColumnEnd() - crossColumnCount);
			} else 
			if(chartArea.getColumnStart() >= columnNumber && chartArea.getColumnEnd() <= columnNumber + count - 1) {
				chartArea.setColumnEnd(-1);
			} 
			if(chartArea.getColumnStart() > chartArea.getColumnEnd()) {
				model.getChartAreaArray().remove(i);
			}
		}
	}

	/**
	 * Inserts one empty column at columnNumber and shifts model coordinates right to match. An
	 * area starting at or after the new column moves right, and one whose end is at or after it
	 * grows, so inserting at 3 turns area 2..5 into 2..6, while inserting at 2 turns it into 3..6.
	 */
	private void insertShiftColumn(int columnNumber) {
		jBook1.insertColumns(columnNumber, 1);
		// One list is reused for every map of every area; the clear calls after each refill keep
		// entries from one map out of the next.
		ArrayList array = new ArrayList();
		for(int i = 0; i < model.getBodyAreaArray().size(); i++) {
			BodyArea bodyArea = (BodyArea) model.getBodyAreaArray().get(i);
			if(bodyArea.getColumnStart() >= columnNumber) {
				bodyArea.setColumnStart(bodyArea.getColumnStart() + 1);
			}
			if(bodyArea.getColumnEnd() >= columnNumber) {
				bodyArea.setColumnEnd(bodyArea.getColumnEnd() + 1);
			}
			HashMap map = bodyArea.getColumnProperty();
			Iterator iterator = map.keySet().iterator();
			while(iterator.hasNext()) {
				Integer key = (Integer) iterator.next();
				ColumnProperty value = (ColumnProperty) map.get(key);
				// Keys at or right of the insert point go up by one (key 3 becomes 4 for an insert
				// at 3); all entries are rebuilt together so the new 4 does not replace the old 4
				// before that one moves to 5.
				if(key.intValue() >= columnNumber) {
					array.add(new Object[] {new Integer(key.intValue() + 1),value});
				} else {
					array.add(new Object[] {key,value});
				}
			}
			map.clear();
			for(int j = 0; j < array.size(); j++) {
				Object[] object = (Object[]) array.get(j);
				map.put(object[0],object[1]);
			}
			array.clear();
			map = bodyArea.getCellContents();
			iterator = map.keySet().iterator();
			while(iterator.hasNext()) {
				String key = (String) iterator.next();
				CellContent value = (CellContent) map.get(key);
				int rowIndex = Integer.parseInt(key.substring(0, key.indexOf(":")));
				int columnIndex = Integer.parseInt(key.substring(key.indexOf(":") + 1));
				// Same renumbering on the column part of row:column keys, so 1:5 becomes 1:6 for
				// an insert at 3.
				if(columnIndex >= columnNumber) {
					array.add(new Object[] {String.valueOf(new StringBuffer().append(rowIndex).append(":").append(columnIndex + 1)),value});
				} else {
					array.add(new Object[] {key,value});
				}
			}
			map.clear();
			for(int j = 0; j < array.size(); j++) {
				Object[] object = (Object[]) array.get(j);
				map.put(object[0], object[1]);
			}
			array.clear();
		}
		// Chart areas are shifted by the same start and end rules; they carry no keyed data.
		for(int i = 0; i < model.getChartAreaArray().size(); i++) {
			ChartArea chartArea = (ChartArea) model.getChartAreaArray().get(i);
			if(chartArea.getColumnStart() >= columnNumber) {
				chartArea.setColumnStart(chartArea.getColumnStart() + 1);
			}
			if(chartArea.getColumnEnd() >= columnNumber) {
				chartArea.setColumnEnd(chartArea.getColumnEnd() + 1);
			}
		}
	}
	
	/**
	 * Row counterpart of removeColumns, with the same five cases on rowStart and rowEnd: deleting
	 * rows 2..4 moves area 6..8 to 3..5 and trims area 0..3 to 0..1. Row properties are String
	 * values keyed by Integer row, while columns use ColumnProperty objects.
	 */
	private void removeRows(int rowNumber, int count) {
		jBook1.removeRows(rowNumber, count);
		for(int i = model.getBodyAreaArray().size() - 1; i >= 0; i--) {
			BodyArea bodyArea = (BodyArea) model.getBodyAreaArray().get(i);
			if(bodyArea.getRowStart() > rowNumber + count - 1) {
				bodyArea.setRowStart(bodyArea.getRowStart() - count);
				bodyArea.setRowEnd(bodyArea.getRowEnd() - count);
			} else
			if(bodyArea.getRowStart() > rowNumber && bodyArea.getRowStart() <= rowNumber + count - 1 && bodyArea.getRowEnd() > rowNumber + count - 1) {
				int crossRowCount = rowNumber + count - bodyArea.getRowStart();
				bodyArea.setRowStart(bodyArea.getRowStart() - (count - crossRowCount));
				bodyArea.setRowEnd(bodyArea.getRowEnd() - count);
			} else
			if(bodyArea.getRowStart() <= rowNumber && bodyArea.getRowEnd() >= rowNumber + count - 1) {
				bodyArea.setRowEnd(bodyArea.getRowEnd() - count);
			} else
			if(bodyArea.getRowStart() < rowNumber && bodyArea.getRowEnd() >= rowNumber && bodyArea.getRowEnd() < rowNumber + count - 1) {
				int crossRowCount = bodyArea.getRowEnd() - rowNumber + 1;
				bodyArea.setRowEnd(bodyArea.getRowEnd() - crossRowCount);
			} else
			if(bodyArea.getRowStart() >= rowNumber && bodyArea.getRowEnd() <= rowNumber + count - 1) {
				// Area wholly inside the deleted rows: an end of -1 makes the test below remove
				// it.
				bodyArea.setRowEnd(-1);
			} 
			// Row-keyed data is renumbered as for columns: keys below the block are kept, keys
			// inside it dropped, keys after it moved up by count.
			if(bodyArea.getRowStart() <= bodyArea.getRowEnd()) {
				ArrayList array = new ArrayList();
				HashMap map = bodyArea.getRowProperty();
				Iterator iterator = map.keySet().iterator();
				while(iterator.hasNext()) {
					Integer key = (Integer) iterator.next();
					String value = (String) map.get(key);
					if(key.intValue() < rowNumber) {
						array.add(new Object[] {key,value});
					} else if(key.intValue() >= rowNumber + count) {
						array.add(new Object[] {new Integer(key.intValue() - count),value});
					} 
				}
				map.clear();
				for(int j = 0; j < array.size(); j++) {
					Object[] object = (Object[]) array.get(j);
					map.put(object[0], object[1]);
				}
				array = new ArrayList();
				// Only the row part of row:column keys changes; with rows 2..4 deleted, 7:1
				// becomes 4:1 and 3:1 is dropped.
				map = bodyArea.getCellContents();
				iterator = map.keySet().iterator();
				while(iterator.hasNext()) {
					String key = (String) iterator.next();
					CellContent value = (CellContent) map.get(key);
					int rowIndex = Integer.parseInt(key.substring(0, key.indexOf(":")));
					int columnIndex = Integer.parseInt(key.substring(key.indexOf(":") + 1));
					if(rowIndex >= rowNumber + count) {
						array.add(new Object[] {String.valueOf(new StringBuffer().append(rowIndex - count).append(":").append(columnIndex)),value});
					} else if(rowIndex < rowNumber) {
						array.add(new Object[] {key,value});
					}
				}
				map.clear();
				for(int j = 0; j < array.size(); j++) {
					Object[] object = (Object[]) array.get(j);
					map.put(object[0], object[1]);
				}
			} else {
				model.getBodyAreaArray().remove(i);
			}
		}
		// Chart areas use the same cases and are removed when their start ends up greater than
		// their end.
		for(int i = model.getChartAreaArray().size() - 1; i >= 0; i--) {
			ChartArea chartArea = (ChartArea) model.getChartAreaArray().get(i);
			if(chartArea.getRowStart() > rowNumber + count - 1) {
				chartArea.setRowStart(chartArea.getRowStart() - count);
				chartArea.setRowEnd(chartArea.getRowEnd() - count);
			} else
			if(chartArea.getRowStart() > rowNumber && chartArea.getRowStart() <= rowNumber + count - 1 && chartArea.getRowEnd() > rowNumber + count - 1) {
				int crossRowCount = rowNumber + count - chartArea.getRowStart();
				chartArea.setRowStart(chartArea.getRowStart() - (count - crossRowCount));
				chartArea.setRowEnd(chartArea.getRowEnd() - count);
			} else
			if(chartArea.getRowStart() <= rowNumber && chartArea.getRowEnd() >= rowNumber + count - 1) {
				chartArea.setRowEnd(chartArea.getRowEnd() - count);
			} else 
			if(chartArea.getRowStart() < rowNumber && chartArea.getRowEnd() >= rowNumber && chartArea.getRowEnd() < rowNumber + count - 1) {
				int crossRowCount = chartArea.getRowEnd() - rowNumber + 1;
				chartArea.setRowEnd(chartArea.getRowEnd() - crossRowCount);
			} else
			if(chartArea.getRowStart() >= rowNumber && chartArea.getRowEnd() <= rowNumber + count - 1) {
				chartArea.setRowEnd(-1);
			} 
			if(chartArea.getRowStart() > chartArea.getRowEnd()) {
				model.getChartAreaArray().remove(i);
			}
		}
	}
	
	/**
	 * Row counterpart of insertShiftColumn: one empty row at rowNumber, areas at or below it shift
	 * down, an area spanning it grows by one, and row-keyed data and row:column keys at or after
	 * rowNumber go up by one.
	 */
	private void insertShiftRow(int rowNumber) {
		jBook1.insertRows(rowNumber, 1);
		ArrayList array = new ArrayList();
		for(int i = 0; i < model.getBodyAreaArray().size(); i++) {
			BodyArea bodyArea = (BodyArea) model.getBodyAreaArray().get(i);
			if(bodyArea.getRowStart() >= rowNumber) {
				bodyArea.setRowStart(bodyArea.getRowStart() + 1);
			}
			if(bodyArea.getRowEnd() >= rowNumber) {
				bodyArea.setRowEnd(bodyArea.getRowEnd() + 1);
			}
			HashMap map = bodyArea.getRowProperty();
			Iterator iterator = map.keySet().iterator();
			while(iterator.hasNext()) {
				Integer key = (Integer) iterator.next();
				String value = (String) map.get(key);
				if(key.intValue() >= rowNumber) {
					array.add(new Object[] {new Integer(key.intValue() + 1),value});
				} else {
					array.add(new Object[] {key,value});
				}
			}
			map.clear();
			for(int j = 0; j < array.size(); j++) {
				Object[] object = (Object[]) array.get(j);
				map.put(object[0],object[1]);
			}
			// Clearing the shared list here keeps row-property entries out of the cell-content
			// rebuild.
			array.clear();
			map = bodyArea.getCellContents();
			iterator = map.keySet().iterator();
			while(iterator.hasNext()) {
				String key = (String) iterator.next();
				CellContent value = (CellContent) map.get(key);
				int rowIndex = Integer.parseInt(key.substring(0, key.indexOf(":")));
				int columnIndex = Integer.parseInt(key.substring(key.indexOf(":") + 1));
				if(rowIndex >= rowNumber) {
					array.add(new Object[] {String.valueOf(new StringBuffer().append(rowIndex + 1).append(":").append(columnIndex)),value});
				} else {
					array.add(new Object[] {key,value});
				}
			}
			map.clear();
			for(int j = 0; j < array.size(); j++) {
				Object[] object = (Object[]) array.get(j);
				map.put(object[0], object[1]);
			}
			array.clear();
		}
		for(int i = 0; i < model.getChartAreaArray().size(); i++) {
			ChartArea chartArea = (ChartArea) model.getChartAreaArray().get(i);
			if(chartArea.getRowStart() >= rowNumber) {
				chartArea.setRowStart(chartArea.getRowStart() + 1);
			}
			if(chartArea.getRowEnd() >= rowNumber) {
				chartArea.setRowEnd(chartArea.getRowEnd() + 1);
			}
		}
	}	

	void jButton1_actionPerformed(ActionEvent e) {
		addNewReport();
	}

	void jButton5_actionPerformed(ActionEvent e) {
		configurateParameter();
		configurateVariable();
		configurateDataSet();
	}

	void jButton4_actionPerformed(ActionEvent e) {
		
	}

	void jMenuItem16_actionPerformed(ActionEvent e) {
		configurateVariable();
	}

	void jMenuItem17_actionPerformed(ActionEvent e) {
		configurateDataSet();
	}

	/**
	 * jMenu5's property items map to setProperty type 1 (row), 2 (column) and 0 (cell); toolbar
	 * buttons jButton11 to jButton13 and popup items jMenuItem105 to jMenuItem107 use the same
	 * codes.
	 */
	void jMenuItem12_actionPerformed(ActionEvent e) {
		setProperty(1);
	}

	void jMenuItem13_actionPerformed(ActionEvent e) {
		setProperty(2);
	}

	void jMenuItem14_actionPerformed(ActionEvent e) {
		setProperty(0);
	}

	/**
	 * Goes through setBodyArea, while the toolbar's jButton9 always calls createBodyArea.
	 */
	void jMenuItem21_actionPerformed(ActionEvent e) {
		setBodyArea();
	}

	void jButton9_actionPerformed(ActionEvent e) {
		createBodyArea();
	}

	void jButton8_actionPerformed(ActionEvent e) {
		
	}

	void jButton11_actionPerformed(ActionEvent e) {
		setProperty(1);
	}

	void jButton12_actionPerformed(ActionEvent e) {
		setProperty(2);
	}

	void jButton13_actionPerformed(ActionEvent e) {
		setProperty(0);
	}

	void jButton10_actionPerformed(ActionEvent e) {
		createChartArea();
	}

	/**
	 * Goes through setChartArea, while the toolbar's jButton10 always calls createChartArea.
	 */
	void jMenuItem22_actionPerformed(ActionEvent e) {
		setChartArea();
	}

	void jMenuItem33_actionPerformed(ActionEvent e) {
		configurateBalance();
	}

	void jButton2_actionPerformed(ActionEvent e) {
		openFromFile();
	}

	private void openFromFile() {
		// FileDialog resolves to this package's own class, since java.awt.FileDialog is not
		// imported; dealType is set before init, with open here and save in saveAsFile.
		FileDialog fileOpenDialog = new FileDialog(null, "", true);		
		Dimension dlgSize = fileOpenDialog.getPreferredSize(); 
		Dimension frmSize = getToolkit().getScreenSize(); 
		Point loc = this.getLocation(); 
		fileOpenDialog.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, 
		(frmSize.height - dlgSize.height) / 2 + loc.y);
		fileOpenDialog.dealType = "open";
		fileOpenDialog.setParent(this);
		fileOpenDialog.init();
		fileOpenDialog.show();
	}

	/**
	 * Asks the service for the stored model named openFile under dirPathStr. A failing call is
	 * printed and rethrown as a new Exception with empty text; a response with nothing under the
	 * key checked below fails with the response's message entry as the exception text.
	 */
	public void openFileToSheet(String openFile, String dirPathStr) throws Exception {
		HashMap map = new HashMap();
		HashMap mapOut = null;
		map.put("deal", "open");
		map.put("command", "File");
		map.put("dirName", openFile);
		map.put("dirPath", dirPathStr);
		try {
			mapOut = ServeEntry.doService(map);
		} catch (Exception ex) {
			ex.printStackTrace(); 
			throw new Exception("");        
		}       	
		Object ok = mapOut.get("");        
		if (ok == null) {        	
			String message = (String)mapOut.get("message");            
			throw new Exception(new StringBuffer().append(message).toString());        
		} else 
		{   
			// The model is replaced before the grid is rebuilt, so if reviewSheet fails the new
			// model stays while currFileName keeps its old value.
			model = (Model) mapOut.get("Data");
			try {
				reviewSheet();
				// The path is recorded only after the grid rebuild succeeds; saveFile later splits
				// it at the last separator.
				currFileName = new StringBuffer().append(dirPathStr).append(File.separator).append(openFile).toString();
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception("");
			}
			
		}
	}

	/**
	 * Rebuilds the grid from the model's ReportView in this order: reset, column widths, row
	 * heights, values and styles, header, merged ranges, then chart-area highlighting. Unit
	 * conversions invert loadReportView: a stored column width of 3000 becomes 80 pixels and a
	 * stored row height of 300 becomes 20.
	 */
	public void reviewSheet() throws Exception {
		ReportView report = model.getReportView();
		int rowNum = report.getRowCount();
		int colNum = report.getColumnCount();
		// Ranges are read before initJBook, which resets the grid only, not the model.
		ArrayList ranges = model.getRanges();
        try {
        	initJBook();
        	for (int i = 0; i < colNum; i++) {
				Column column = report.getColumn(i);
				// The int cast truncates, so a stored width of 3020 also gives 80.
				jBook1.setColumnWidth(i, (int) (column.getColumnWidth() / 37.5));
			}
        	DefaultStyleModel styleModel = (DefaultStyleModel) jBook1.getGrid().getStyleModel();
        	for (int i = 0; i < rowNum; i++) {
				Row row = report.getRow(i);
				// Missing rows and cells are skipped and keep the reset grid's defaults.
				if(row == null)
					continue;
				jBook1.setRowHeight(i, row.getRowHeight() / 15);
				int cellNum = row.getCellCount();
        		for(int j = 0; j < cellNum; j++) {
        			Cell cell = row.getCell(j);
        			if(cell == null) 
        				continue;
        			// Values are placed by position j in the row, so a cell's index in its row is
        			// taken as its column index.
        			jBook1.setValueAt(cell.getValue(), i, j);
        			CellFormat cellStyle = cell.getCellStyle();
        			if (cellStyle != null) {
        				// Each stored format starts from a copy of the grid's current style for
        				// the cell, then overwrites border, font, colours, alignment and number
        				// format.
        				CellStyle cellFormat = new DefaultCellStyle(styleModel.getCellStyle(i, j));
        				cellFormat.setBorder(new LinesBorder(cellStyle.getBorderTop(), 
        						cellStyle.getBorderLeft(), cellStyle.getBorderBottom(), cellStyle.getBorderRight()));
        				// Bold and italic flags are added into the style bits, and the font size
        				// gets 2 added back to undo the minus 2 in loadReportView, so a stored
        				// size of 10 shows as 12.
        				cellFormat.setFont(new Font(cellStyle.getFontName(), (cellStyle.isFontBlod() ? Font.BOLD : 0)
        						+ (cellStyle.isFontItalic() ? Font.ITALIC : 0), cellStyle.getFontSize() + 2));
        				cellFormat.setForegroundColor(new Color(cellStyle.getFontColor()));
        				// A background of 0 leaves the copied background as it is; any other value
        				// is applied as an RGB int.
        				if(cellStyle.getBgColor() != 0)
        					cellFormat.setBackgroundColor(new Color(cellStyle.getBgColor()));
        				cellFormat.setHorizontalAlignment(getAlignForSwingConstants(cellStyle.getAlign()));
        				cellFormat.setVerticalAlignment(getVAlignForSwingConstants(cellStyle.getVAlign()));
        				cellFormat.setFormat(FormatFactory.getFormat(cellStyle.getDataFormat()));
        				styleModel.setCellStyle(cellFormat, i, j);
        			}
        		}
        	}
        	jBook1.showHeader();
        	// Stored ranges {firstRow, firstColumn, lastRow, lastColumn} become spans sized by
        	// counts: {1,0,2,2} turns into CellSpan(1, 0, 2, 3).
        	for (int i = 0; i < ranges.size(); i++) {
				int[] range = (int[]) ranges.get(i);
				CellSpan selectedSpan = new CellSpan(range[0], range[1],
						range[2] - range[0] + 1, range[3] - range[1] + 1);
				((DefaultSpanModel) jBook1.getGrid().getSpanModel()).addSpan(selectedSpan);
			}
        	// Chart areas are painted gray and merged again through setChartAreaSelected.
        	for(int i = 0; i < model.getChartAreaArray().size(); i++) {
        		ChartArea chartArea = (ChartArea) model.getChartAreaArray().get(i);
        		setChartAreaSelected(chartArea.getRowStart(), chartArea.getColumnStart(), chartArea.getRowEnd(), chartArea.getColumnEnd());
        	}
        } catch (Exception e) {
        	throw e;
        }
	}

	/**
	 * Sends the model to the service under Data along with the target name and directory. Failures
	 * never propagate: a response with nothing under the key checked below shows its message, and
	 * any exception from the call shows a fixed dialog. On success currFileName becomes directory
	 * + File.separator + name.
	 */
	public void saveSheetToFile(String saveFile, String dirPathStr) {
		HashMap map = new HashMap();
		HashMap mapOut = null;
		map.put("deal", "save");
		map.put("command", "File");
		map.put("Data", model);
		map.put("desName", saveFile);
		map.put("dirPath", dirPathStr);
		try {
			mapOut = ServeEntry.doService(map);
			Object ok = mapOut.get("");
			if (ok == null) {
				JOptionPane.showMessageDialog(null, mapOut.get("message"), "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
			} else {
				if(!saveFile.endsWith(""))
					saveFile = new StringBuffer().append(saveFile).append("").toString();
				currFileName = new StringBuffer().append(dirPathStr).append(File.separator).append(saveFile).toString();
				JOptionPane.showMessageDialog(null, "", "", JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, "", "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * With a known path, name and directory are recovered by splitting at the last File.separator:
	 * /reports/monthly gives monthly and /reports. currFileName is built with that separator each
	 * time it is set in this class, so the split finds it.
	 */
	private void saveFile() {
		if (currFileName == null) {
			saveAsFile();
		} else {
			saveSheetToFile(currFileName.substring(currFileName.lastIndexOf(File.separator) + 1), currFileName.substring(0, currFileName.lastIndexOf(File.separator)));
		}
	}

	/**
	 * Uses the same package FileDialog as openFromFile, with dealType save.
	 */
	private void saveAsFile() {
		FileDialog fileSaveDialog = new FileDialog(null, "", true);
		Dimension dlgSize = fileSaveDialog.getPreferredSize(); 
		Dimension frmSize = getToolkit().getScreenSize(); 
		Point loc = this.getLocation(); 
		fileSaveDialog.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, 
		(frmSize.height - dlgSize.height) / 2 + loc.y);
		fileSaveDialog.dealType = "save";
		fileSaveDialog.setParent(this);
		fileSaveDialog.init();
		fileSaveDialog.show();
	}

	/**
	 * Copies the grid into the model's ReportView, the form that gets saved. It clears the view,
	 * adds one Column per grid column and one Row of Cells per grid row up to the last used row
	 * and column, then rebuilds model.getRanges() from the grid's spans. The save and save-as
	 * handlers call it before saving so the model matches the screen.
	 */
	void loadReportView() {
		ReportView reportView = model.getReportView();
		reportView.removeAllRows();
		reportView.removeAllColumns();
		ArrayList bodyArray = model.getBodyAreaArray();
		try {
			// getLastRow and getLastCol return indexes, hence the + 1 to get counts.
			int rowNum = jBook1.getLastRow() + 1;
			int colNum = jBook1.getLastCol() + 1;
			for (int i = 0; i < colNum; i++) {
				Column column = new Column();
				// Pixels become stored units: width times 37.5 and height times 15, cast to short,
				// so an 80-pixel column is stored as 3000 and a 20-pixel row as 300.
				column.setColumnWidth((short) (jBook1.getColumnWidth(i) * 37.5));
				reportView.addColumn(column);
			}
			for (int i = 0; i < rowNum; i++) {
				Row row = new Row();
				row.setRowHeight((short) (jBook1.getRowHeight(i) * 15));
				for (int j = 0; j < colNum; j++) {
					Cell cell = new Cell();
 					CellFormat cellStyle = new CellFormat();
					String value = (String) jBook1.getValueAt(i, j);
					// Empty grid cells are saved as empty strings, not null.
					if(value == null)
						value = "";
					CellStyle format = jBook1.getGrid().getStyleModel().getCellStyle(i, j);
					// A format is saved only when present and is read as a FormatPattern; borders
					// are likewise read as per-side LinesBorder thicknesses.
					if(format.getFormat() != null) {
						String dataFormat = ((FormatPattern)format.getFormat()).getPattern();
						cellStyle.setDataFormat(dataFormat);
					}
					LinesBorder border = (LinesBorder) format.getBorder();
					cellStyle.setBorderBottom((short) border.getThickness(SwingConstants.BOTTOM));
					cellStyle.setBorderLeft((short) border.getThickness(SwingConstants.LEFT));
					cellStyle.setBorderRight((short) border.getThickness(SwingConstants.RIGHT));
					cellStyle.setBorderTop((short) border.getThickness(SwingConstants.TOP));
					// Colours are stored as RGB ints, the font size as size minus 2 (12 becomes
					// 10), strikeout as false, and alignments through the custom mappers.
					cellStyle.setBgColor(format.getBackgroundColor().getRGB());
					cellStyle.setFontColor(format.getForegroundColor().getRGB());
					cellStyle.setFontName(format.getFont().getName());
					cellStyle.setFontItalic(format.getFont().isItalic());
					cellStyle.setFontBlod(format.getFont().isBold());
					cellStyle.setFontSize((short) (format.getFont().getSize() - 2));
					cellStyle.setFontStrikeout(false);
					cellStyle.setAlign(getAlignForCustom(format.getHorizontalAlignment()));
					cellStyle.setVAlign(getVAlignForCustom(format.getVerticalAlignment()));
					cell.setCellStyle(cellStyle);
					
					// A cell inside any body area gets no value copied from the grid, so marker
					// text written there by the tooltip setters is not saved as cell data.
					boolean isBodyCell = false;
					for(int k = 0; k < bodyArray.size(); k++) {
						BodyArea bodyArea = (BodyArea) bodyArray.get(k);
						int rowStart = bodyArea.getRowStart();
						int rowEnd = bodyArea.getRowEnd();
						int colStart = bodyArea.getColumnStart();
						int colEnd = bodyArea.getColumnEnd();
						if(rowStart <= i && rowEnd >= i && colStart <= j && colEnd >= j) {
							isBodyCell = true;
							break;
						}
					}
					if(!isBodyCell) {
						// Outside body areas a leading = is replaced by ~ before saving, so =A1+B1
						// is stored as ~A1+B1.
						if(value.startsWith("="))
							value = new StringBuffer().append("~").append(value.substring(1)).toString();
						cell.setValue(value);
					}
					
					row.addCell(cell);
				}
				reportView.addRow(row);
			}
		} catch (Exception e) {
			// Any failure is rethrown unchecked, so the save handler's following saveFile call
			// does not run.
			throw new RuntimeException(e);
		}
		// The ranges list is cleared and refilled from the grid's spans; each span is recorded
		// once, when its first row lies within the view's row count.
		Iterator iterator = jBook1.getGrid().getSpanModel().getSpanIterator();
		model.getRanges().clear();
		while(iterator.hasNext()) {
			CellSpan cellSpan = (CellSpan) iterator.next();
			int row1 = cellSpan.getFirstRow();
			int col1 = cellSpan.getFirstColumn();
			int row2 = cellSpan.getLastRow();
			int col2 = cellSpan.getLastColumn();
			for(int rowNum = row1; rowNum <= row2; rowNum++) {
				// Rows past the view's row count are ignored, and so are columns past a row's cell
				// count.
				if(rowNum < reportView.getRowCount()) {
					if(rowNum == row1)
						model.getRanges().add(new int[] {row1, col1, row2, col2});
					Row row = reportView.getRow(rowNum);
					for(int colNum = col1; colNum <= col2; colNum++) {
						if(colNum < row.getCellCount()) {
							Cell cell = row.getCell(colNum);
							// The span's top-left cell is marked used and given the row and column
							// spans; each other covered cell is marked unused. A span over rows
							// 1..2 and columns 0..2 gives cell 1:0 rowSpan 2 and colSpan 3, and
							// the other five cells are marked unused.
							if(rowNum == row1 && colNum == col1) {
								cell.setUsed(true);
								cell.setRowSpan(row2 - row1 + 1);
								cell.setColSpan(col2 - col1 + 1);
							} else {
								cell.setUsed(false);
							}
						}
					}
				}
			}
		}
		model.setReportView(reportView);
	}

	/**
	 * Replaces every occurrence of str1 with str2, restarting the search from the beginning after
	 * each replacement: replacing - with + in a-b-c gives a+b-c and then a+b+c. Because of the
	 * restart, str1 must be non-empty and str2 must not contain str1, or the loop never ends.
	 */
	private String replace(String str, String str1, String str2) {
		int pos = str.indexOf(str1);
		while (pos >= 0) {
			str = String.valueOf(new StringBuffer().append(str.substring(0, pos)).append(str2).append(str.substring(str1.length() + pos)));
			pos = str.indexOf(str1);
		}
		return str;
	}
	
	/**
	 * Maps the stored horizontal alignment to SwingConstants; anything other than right or center
	 * becomes LEFT, and getAlignForCustom maps back with the same default.
	 */
	private short getAlignForSwingConstants(short align) {
		if(align == CellFormat.Align_Right)
			return SwingConstants.RIGHT;
		if(align == CellFormat.Align_Center)
			return SwingConstants.CENTER;
		return SwingConstants.LEFT;
	}
	
	/**
	 * Vertical counterpart: anything other than top or center becomes BOTTOM, and
	 * getVAlignForCustom maps back with bottom as the default.
	 */
	private short getVAlignForSwingConstants(short align) {
		if(align == CellFormat.VAlign_Top)
			return SwingConstants.TOP;
		if(align == CellFormat.VAlign_Center)
			return SwingConstants.CENTER;
		return SwingConstants.BOTTOM;
	}
	
	private short getAlignForCustom(int align) {
		if(align == SwingConstants.RIGHT)
			return CellFormat.Align_Right;
		if(align == SwingConstants.CENTER)
			return CellFormat.Align_Center;
		return CellFormat.Align_Left;
	}
	
	private short getVAlignForCustom(int valign) {
		if(valign == SwingConstants.TOP)
			return CellFormat.VAlign_Top;
		if(valign == SwingConstants.CENTER)
			return CellFormat.VAlign_Center;
		return CellFormat.VAlign_Bottom;
	}

	/**
	 * Save copies the grid into the model first, so the saved model matches what is on screen.
	 */
	void jButton3_actionPerformed(ActionEvent e) {
		loadReportView();
		saveFile();
	}

	void jMenuItem1_actionPerformed(ActionEvent e) {
		openFromFile();
	}

	void jMenuItem7_actionPerformed(ActionEvent e) {
		loadReportView();
		saveFile();
	}

	/**
	 * Opens FormatSet; an init failure is only printed, and the dialog is shown anyway.
	 */
	void jMenuItem108_actionPerformed(ActionEvent e) {
		FormatSet formatSet = new FormatSet(null, "", true);
		Dimension dlgSize = formatSet.getPreferredSize();
		Dimension frmSize = getToolkit().getScreenSize();
		Point loc = getLocation();
		formatSet.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		formatSet.setParent(this);
		try {
			formatSet.init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		formatSet.show();
	}

	void jMenuItem15_actionPerformed(ActionEvent e) {
		configurateParameter();
	}

	/**
	 * Save as does the same grid-to-model copy, then always opens the file dialog instead of
	 * reusing currFileName.
	 */
	void jMenuItem5_actionPerformed(ActionEvent e) {
		loadReportView();
		saveAsFile();
	}

	/**
	 * The popup's cut, copy and paste; jMenuItem2, jMenuItem10 and jMenuItem9 in jMenu2 call the
	 * same grid methods.
	 */
	void jMenuItem101_actionPerformed(ActionEvent e) {
		jBook1.cut();
	}

	void jMenuItem102_actionPerformed(ActionEvent e) {
		jBook1.copy();
	}

	void jMenuItem103_actionPerformed(ActionEvent e) {
		jBook1.paste();
	}

	void jMenuItem104_actionPerformed(ActionEvent e) {
		jBook1.clear();
	}

	void jMenuItem105_actionPerformed(ActionEvent e) {
		setProperty(1);
	}

	void jMenuItem106_actionPerformed(ActionEvent e) {
		setProperty(2);
	}

	void jMenuItem107_actionPerformed(ActionEvent e) {
		setProperty(0);
	}

	void jMenuItem6_actionPerformed(ActionEvent e) {
		addNewReport();
	}

	void jMenuItem2_actionPerformed(ActionEvent e) {
		jBook1.cut();
	}

	void jMenuItem10_actionPerformed(ActionEvent e) {
		jBook1.copy();
	}

	void jMenuItem9_actionPerformed(ActionEvent e) {
		jBook1.paste();
	}

	void jMenuItem11_actionPerformed(ActionEvent e) {
		jBook1.clear();
	}

	/**
	 * Publishing needs a file name from an earlier open or save; without one, a message is shown
	 * and nothing else happens. The dialog is initialised from currFileName, and an init failure
	 * is printed while the dialog still opens.
	 */
	void jMenuItem8_actionPerformed(ActionEvent e) {
		if (currFileName == null) {
			JOptionPane.showMessageDialog(this, "", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		PublishReport publisher = new PublishReport(null, "", true);
		Dimension dlgSize = publisher.getPreferredSize();
		Dimension frmSize = getToolkit().getScreenSize();
		Point loc = getLocation();
		publisher.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		publisher.setParent(this);
		try {
			publisher.initByFilePath(currFileName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		publisher.show();
	}

	/**
	 * Inserts one row at the first selected row, pushing it and everything below down; -1 means
	 * nothing is selected. jMenuItem28 does the same.
	 */
	void jMenuItem24_actionPerformed(ActionEvent e) {
		SelectionModel selectionModel = jBook1.getSelection();
		int row = selectionModel.getFirstSelectedRow();
		if(row == -1)
			return;
		insertShiftRow(row);
	}

	void jMenuItem18_actionPerformed(ActionEvent e) {
		ReportListSet reportListSet = new ReportListSet(null, "", true);
		Dimension dlgSize = reportListSet.getPreferredSize();
		Dimension frmSize = getToolkit().getScreenSize();
		Point loc = getLocation();
		reportListSet.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		// ReportListSet here and CategorySet below are opened without setParent, unlike the other
		// dialogs in this class.
		reportListSet.init();
		reportListSet.show();
	}

	void jMenuItem4_actionPerformed(ActionEvent e) {
		CategorySet categorySet = new CategorySet(null, "", true);
		Dimension dlgSize = categorySet.getPreferredSize();
		Dimension frmSize = getToolkit().getScreenSize();
		Point loc = getLocation();
		categorySet.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		categorySet.init();
		categorySet.show();
	}

	/**
	 * Deletes the selected rows after a yes/no confirmation that shows their count (rows 3..5 show
	 * 3). Nothing happens without a selection or when jBook1.isFirstSpanRow(rowStart) is true.
	 */
	void jMenuItem19_actionPerformed(ActionEvent e) {
		int rowStart = jBook1.getGrid().getSelectionModel()
				.getFirstSelectedRow();
		int rowEnd = jBook1.getGrid().getSelectionModel()
				.getLastSelectedRow();
		if (rowStart == -1 || rowEnd == -1)
			return;
		if (jBook1.isFirstSpanRow(rowStart))
			return;
		if (JOptionPane.showConfirmDialog(this, 
				new StringBuffer().append("").append(rowEnd - rowStart + 1).append("\ufffd\ufffd\ufffd\ufffd").toString(),
				"", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			removeRows(rowStart, rowEnd - rowStart + 1);
	}

	/**
	 * Column counterpart: deletes the selected columns after confirmation, and stops when nothing
	 * is selected or jBook1.isFirstSpanColumn(columnStart) is true.
	 */
	void jMenuItem27_actionPerformed(ActionEvent e) {
		int columnStart = jBook1.getGrid().getSelectionModel()
				.getFirstSelectedColumn();
		int columnEnd = jBook1.getGrid().getSelectionModel()
				.getLastSelectedColumn();
		if (columnStart == -1 || columnEnd == -1)
			return;
		if (jBook1.isFirstSpanColumn(columnStart))
			return;
		if (JOptionPane.showConfirmDialog(this, 
				new StringBuffer().append("").append(columnEnd - columnStart + 1).append("\ufffd\ufffd\ufffd\ufffd").toString(),
				"", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			removeColumns(columnStart, columnEnd - columnStart + 1);
	}

	/**
	 * Inserts one column at the first selected column, pushing it and everything to its right
	 * along; jMenuItem30 does the same.
	 */
	void jMenuItem26_actionPerformed(ActionEvent e) {
		SelectionModel selectionModel = jBook1.getSelection();
		int column = selectionModel.getFirstSelectedColumn();
		if(column == -1)
			return;
		insertShiftColumn(column);
	}

	void jMenuItem28_actionPerformed(ActionEvent e) {
		SelectionModel selectionModel = jBook1.getSelection();
		int row = selectionModel.getFirstSelectedRow();
		if(row == -1)
			return;
		insertShiftRow(row);
	}

	/**
	 * Same row deletion as jMenuItem19, reached from jMenu2.
	 */
	void jMenuItem29_actionPerformed(ActionEvent e) {
		int rowStart = jBook1.getGrid().getSelectionModel().getFirstSelectedRow();
		int rowEnd = jBook1.getGrid().getSelectionModel().getLastSelectedRow();
		if (rowStart == -1 || rowEnd == -1)
			return;
		if (jBook1.isFirstSpanRow(rowStart))
			return;
		if (JOptionPane.showConfirmDialog(this, new StringBuffer().append("").append(rowEnd - rowStart + 1).append("\ufffd\ufffd\ufffd\ufffd").toString(), "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			removeRows(rowStart, rowEnd - rowStart + 1);
	}

	void jMenuItem30_actionPerformed(ActionEvent e) {
		SelectionModel selectionModel = jBook1.getSelection();
		int column = selectionModel.getFirstSelectedColumn();
		if(column == -1)
			return;
		insertShiftColumn(column);
	}

	/**
	 * Same column deletion as jMenuItem27, reached from jMenu2.
	 */
	void jMenuItem31_actionPerformed(ActionEvent e) {
		int columnStart = jBook1.getGrid().getSelectionModel().getFirstSelectedColumn();
		int columnEnd = jBook1.getGrid().getSelectionModel().getLastSelectedColumn();
		if (columnStart == -1 || columnEnd == -1)
			return;
		if (jBook1.isFirstSpanColumn(columnStart))
			return;
		if (JOptionPane.showConfirmDialog(this, new StringBuffer().append("").append(columnEnd - columnStart + 1).append("\ufffd\ufffd\ufffd\ufffd").toString(),
				"", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			removeColumns(columnStart, columnEnd - columnStart + 1);
	}
}
