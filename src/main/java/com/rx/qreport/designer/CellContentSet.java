/*
 * A Swing dialog for editing the content of one report grid cell, picked by row and column,
 * against the report model of the owning MainFrame. After setParent and init, a combo box picks
 * the kind of content. changePanel then fills a side list with the column fields of the cell's
 * body area or with report variables, and shows the function toolbar only for variables. Dragging
 * a list entry onto the text area, or pressing a function button, inserts text at the caret
 * through input. Confirm writes the text back as a typed CellContent in the cell's BodyArea, or as
 * plain text through the frame; clear empties the cell, and confirm, clear and cancel each dispose
 * the dialog.
 */
package com.rx.qreport.designer;

import com.rx.qreport.model.BodyArea;
import com.rx.qreport.model.CellContent;
import com.rx.qreport.model.Field;
import com.rx.qreport.model.Variable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Field initializers, including those declared further down such as cboModel, jcb, panel1 and
 * jList1, all run before the constructor body, so every component exists when jbInit wires them
 * together.
 */
public class CellContentSet extends JDialog {

	BorderLayout borderLayout1 = new BorderLayout();

	JPanel jPanel1 = new JPanel();

	BorderLayout borderLayout2 = new BorderLayout();

	JPanel jPanel4 = new JPanel();

	/**
	 * Holds the cell text being edited; confirm saves its whole contents, and drops and function
	 * buttons insert at its caret.
	 */
	JTextArea jText1 = new JTextArea();

	JButton jButton1 = new JButton();

	JButton jButton2 = new JButton();

	JButton jButton3 = new JButton();

	FlowLayout flowLayout1 = new FlowLayout();

	JButton jButton5 = new JButton();

	JButton jButton6 = new JButton();

	JButton jButton7 = new JButton();

	JButton jButton8 = new JButton();

	JButton jButton9 = new JButton();

	/**
	 * Horizontal 8-pixel struts that separate the SubString, MAX/MIN/ABS and date button groups in
	 * the toolbar.
	 */
	Component component1;

	Component component2;

	JButton jButton10 = new JButton();

	JButton jButton11 = new JButton();

	JLabel jLabel1 = new JLabel();

	BorderLayout borderLayout3 = new BorderLayout();

	JScrollPane jsp = new JScrollPane();

	/**
	 * Must be set through setParent before init, because init, changePanel and the button handlers
	 * all reach the report model through it.
	 */
	MainFrame parentFrame = null;

	/**
	 * For a body cell this is the object fetched from the BodyArea, and it may be null; for any
	 * other cell init builds a fresh one that is never stored back.
	 */
	CellContent cellContent = null;

	/**
	 * Set only by init; together with columnNumber it addresses the cell in the report model, in
	 * the body-area lookup and in the frame's text calls.
	 */
	int rowNumber;

	int columnNumber;

	/**
	 * Shared by the two list listeners: set while the pointer drags over the list and cleared on
	 * release, so the release handler knows to re-enable the list.
	 */
	boolean dragged = false;

	/**
	 * True when getBodyAreaIndex finds the cell inside a body area; this also means the combo
	 * holds three entries instead of two, which the index checks in this class rely on.
	 */
	boolean isbody = false;

	/**
	 * If building or packing the components throws, the stack trace is printed and the dialog is
	 * still returned, possibly half built.
	 */
	public CellContentSet(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Creates an ownerless, untitled, non-modal dialog.
	 */
	public CellContentSet() {
		this(null, "", false);
	}

	public void setParent(MainFrame parentFrame) {
		this.parentFrame = parentFrame;
	}

	private void jbInit() throws Exception {
		component1 = Box.createHorizontalStrut(8);
		component2 = Box.createHorizontalStrut(8);
		panel1.setLayout(borderLayout1);

		jPanel1.setBorder(null);
		jPanel1.setMaximumSize(new Dimension(120, 100));
		jPanel1.setMinimumSize(new Dimension(120, 100));
		jPanel1.setPreferredSize(new Dimension(120, 100));
		jPanel1.setLayout(borderLayout3);
		jcb.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jcb.setMaximumSize(new Dimension(80, 20));
		jcb.setMinimumSize(new Dimension(80, 20));
		jcb.setPreferredSize(new Dimension(80, 20));
		jcb.setRequestFocusEnabled(false);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel3.setBorder(BorderFactory.createEtchedBorder());
		jPanel4.setBorder(null);
		jPanel5.setLayout(flowLayout1);
		jText1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jText1.setBorder(null);
		jText1.setText("");
		jText1.setLineWrap(true);

		jButton1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jButton1.setBorder(BorderFactory.createEtchedBorder());
		jButton1.setMaximumSize(new Dimension(50, 25));
		jButton1.setMinimumSize(new Dimension(50, 25));
		jButton1.setPreferredSize(new Dimension(50, 25));
		jButton1.setActionCommand("\ufffd\ufffd\ufffd\ufffd");
		jButton1.setContentAreaFilled(false);
		jButton1.setText("\ufffd\ufffd\ufffd\ufffd");
		jButton1.addActionListener(new CellContentSet_jButton1_actionAdapter(this));
		jButton2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jButton2.setBorder(BorderFactory.createEtchedBorder());
		jButton2.setMaximumSize(new Dimension(50, 25));
		jButton2.setMinimumSize(new Dimension(50, 25));
		jButton2.setPreferredSize(new Dimension(50, 25));
		jButton2.setContentAreaFilled(false);
		jButton2.setText("\ufffd\u0631\ufffd");
		jButton2.addActionListener(new CellContentSet_jButton2_actionAdapter(this));
		jPanel4.setLayout(borderLayout2);
		// The function toolbar packs its buttons from the left with 1-pixel gaps.
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setHgap(1);
		flowLayout1.setVgap(1);
		jButton5.setText("Year");
		jButton5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton5_actionPerformed(e);
			}
		});
		jButton5.setFocusPainted(true);
		jButton5.setContentAreaFilled(false);
		jButton5.setBorder(BorderFactory.createEtchedBorder());
		jButton5.setMaximumSize(new Dimension(35, 25));
		jButton5.setMinimumSize(new Dimension(35, 25));
		jButton5.setPreferredSize(new Dimension(35, 25));
		jButton5.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jButton6.setText("ABS");
		jButton6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton6_actionPerformed(e);
			}
		});
		jButton6.setFocusPainted(true);
		jButton6.setContentAreaFilled(false);
		jButton6.setBorder(BorderFactory.createEtchedBorder());
		jButton6.setMaximumSize(new Dimension(25, 25));
		jButton6.setMinimumSize(new Dimension(25, 25));
		jButton6.setPreferredSize(new Dimension(25, 25));
		jButton6.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jButton7.setText("MIN");
		jButton7.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton7_actionPerformed(e);
			}
		});
		jButton7.setFocusPainted(true);
		jButton7.setContentAreaFilled(false);
		jButton7.setBorder(BorderFactory.createEtchedBorder());
		jButton7.setMaximumSize(new Dimension(25, 25));
		jButton7.setMinimumSize(new Dimension(25, 25));
		jButton7.setPreferredSize(new Dimension(25, 25));
		jButton7.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jButton8.setText("MAX");
		jButton8.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton8_actionPerformed(e);
			}
		});
		jButton8.setFocusPainted(true);
		jButton8.setContentAreaFilled(false);
		jButton8.setBorder(BorderFactory.createEtchedBorder());
		jButton8.setMaximumSize(new Dimension(25, 25));
		jButton8.setMinimumSize(new Dimension(25, 25));
		jButton8.setPreferredSize(new Dimension(25, 25));
		jButton8.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jButton9.setText("SubString");
		jButton9.addActionListener(new CellContentSet_jButton9_actionAdapter(this));
		jButton9.setFocusPainted(true);
		jButton9.setContentAreaFilled(false);
		jButton9.setBorder(BorderFactory.createEtchedBorder());
		jButton9.setMaximumSize(new Dimension(60, 25));
		jButton9.setMinimumSize(new Dimension(60, 25));
		jButton9.setPreferredSize(new Dimension(60, 25));
		jButton9.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jPanel5.setBorder(null);
		jButton10.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jButton10.setBorder(BorderFactory.createEtchedBorder());
		jButton10.setMaximumSize(new Dimension(35, 25));
		jButton10.setMinimumSize(new Dimension(35, 25));
		jButton10.setPreferredSize(new Dimension(35, 25));
		jButton10.setContentAreaFilled(false);
		jButton10.setFocusPainted(true);
		jButton10.setText("Day");
		jButton10.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton10_actionPerformed(e);
			}
		});
		jButton11.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jButton11.setBorder(BorderFactory.createEtchedBorder());
		jButton11.setMaximumSize(new Dimension(35, 25));
		jButton11.setMinimumSize(new Dimension(35, 25));
		jButton11.setPreferredSize(new Dimension(35, 25));
		jButton11.setContentAreaFilled(false);
		jButton11.setFocusPainted(true);
		jButton11.setMnemonic('0');
		jButton11.setText("Month");
		jButton11.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton11_actionPerformed(e);
			}
		});
		jLabel1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel1.setText("\ufffd\ufffd\u052a\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		panel1.setMaximumSize(new Dimension(400, 300));
		panel1.setMinimumSize(new Dimension(400, 300));
		panel1.setPreferredSize(new Dimension(400, 300));
		jLabel2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel2.setBorder(BorderFactory.createEtchedBorder());
		jLabel2.setMaximumSize(new Dimension(38, 27));
		jLabel2.setMinimumSize(new Dimension(38, 27));
		jLabel2.setOpaque(false);
		jLabel2.setPreferredSize(new Dimension(38, 27));
		jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel2.setText("");
		jList1.setBorder(BorderFactory.createEtchedBorder());
		jButton3.addActionListener(new CellContentSet_jButton3_actionAdapter(this));
		jButton3.setText("\u027e\ufffd\ufffd");
		jButton3.addActionListener(new CellContentSet_jButton3_actionAdapter(this));
		jButton3.setContentAreaFilled(false);
		jButton3.setActionCommand("\ufffd\ufffd\ufffd\ufffd");
		jButton3.setPreferredSize(new Dimension(50, 25));
		jButton3.setMinimumSize(new Dimension(50, 25));
		jButton3.setMaximumSize(new Dimension(50, 25));
		jButton3.setBorder(BorderFactory.createEtchedBorder());
		jButton3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jsp.setBorder(BorderFactory.createEtchedBorder());
		getContentPane().add(panel1);
		panel1.add(jPanel1, BorderLayout.WEST);
		jPanel1.add(jList1, BorderLayout.CENTER);
		jPanel1.add(jLabel2, BorderLayout.NORTH);
		panel1.add(jPanel2, BorderLayout.NORTH);
		jPanel2.add(jLabel1, null);
		jPanel2.add(jcb, null);
		panel1.add(jPanel3, BorderLayout.SOUTH);
		panel1.add(jPanel4, BorderLayout.CENTER);
		jPanel4.add(jPanel5, BorderLayout.NORTH);
		jPanel5.add(jButton9, null);
		jPanel5.add(component1, null);
		jPanel5.add(jButton8, null);
		jPanel5.add(jButton7, null);
		jPanel5.add(jButton6, null);
		jPanel5.add(component2, null);
		jPanel5.add(jButton5, null);
		jPanel5.add(jButton11, null);
		jPanel5.add(jButton10, null);
		jPanel4.add(jsp, BorderLayout.CENTER);
		jPanel3.add(jButton1, null);
		jPanel3.add(jButton3, null);
		jPanel3.add(jButton2, null);
		jsp.getViewport().add(jText1);
		// Only the SELECTED half of a selection change reacts, so each switch rebuilds the panels
		// once and not also for the deselected entry.
		jcb.addItemListener(new java.awt.event.ItemListener() {

			public void itemStateChanged(ItemEvent evt) {
				if (evt.getStateChange() == ItemEvent.SELECTED) {
					changePanel();
				}
			}
		});
		// Together these implement drag-to-insert from the list into the text area; no Swing
		// transfer handler is used.
		jList1.addMouseMotionListener(new DefaultMouseMotionListener());
		jList1.addMouseListener(new ListMouseListener());
	}

	/**
	 * Appends to the combo model on each call, so it should run once per dialog; a second call
	 * would duplicate entries and break the item-count test in the release handler.
	 */
	public void init(int rowNumber, int columnNumber) {
		this.rowNumber = rowNumber;
		this.columnNumber = columnNumber;
		cboModel.addElement("\ufffd\ufffd\ufffd\ufffd\ufffd\u0131\ufffd");
		// A negative index means the cell lies outside every body area; then the combo gets only
		// two entries and index 1 becomes the variable list.
		if (parentFrame.getReportModel().getBodyAreaIndex(rowNumber, columnNumber) > -1) {
			isbody = true;
			cboModel.addElement(")\u0579\ufffd\u05b6\ufffd");
		}
		cboModel.addElement("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		if (isbody) {
			int index = parentFrame.getReportModel().getBodyAreaIndex(rowNumber, columnNumber);
			cellContent = ((BodyArea) parentFrame.getReportModel().getBodyAreaArray()
					.get(index)).getCellContent(rowNumber, columnNumber);
		} else {
			// Non-body cells start from the frame's visible text; text containing a dollar sign is
			// treated as a variable expression, anything else as plain text.
			cellContent = new CellContent();
			String text = parentFrame.getTextAt(rowNumber, columnNumber);
			if (text != null) {
				if (text.indexOf("$") > -1)
					cellContent.setCellType(CellContent.Variable);
				else
					cellContent.setCellType(CellContent.Text);
				cellContent.setContent(text);
			}
		}
		if (cellContent != null) {

			// Maps the stored type back to a combo index. Body cell with Expand_Field, or non-body
			// cell with Variable, selects 1; body cell with Variable selects 2; any other type
			// keeps entry 0.
			if (isbody
					&& cellContent.getCellType().equals(CellContent.Expand_Field)
					|| !isbody
					&& cellContent.getCellType().equals(CellContent.Variable)) {
				jcb.setSelectedIndex(1);
			} else if (isbody
					&& cellContent.getCellType().equals(CellContent.Variable)) {
				jcb.setSelectedIndex(2);
			}
			jText1.setText(cellContent.getContent());

		}
		// Called explicitly because when the selection stays at entry 0 no item event fires, and
		// the panels must still match the selection.
		changePanel();
		// Puts the caret after the existing text, so the first insertion appends.
		jText1.setCaretPosition(jText1.getText().length());
	}
	
	
	// Returns the text area if the given screen point lies inside it
	private Component getDraggedOverObject(int x, int y) {
		int textX = (int) jText1.getLocationOnScreen().getX();
		int textY = (int) jText1.getLocationOnScreen().getY();
		int width = (int) jText1.getSize().getWidth();
		int height = (int) jText1.getSize().getHeight();
		// Edges count as inside. With the text area at screen (100, 200) and size 50 by 20, the
		// point (150, 220) is accepted and (151, 220) is not.
		if (textX <= x && textX + width >= x && textY <= y
				&& textY + height >= y) {
			return jText1;
		}
		return null;
	}

	/**
	 * Disabling the list during a drag keeps its selection on the row where the drag started, so
	 * the release inserts that entry and not the one under the pointer.
	 */
	private class DefaultMouseMotionListener implements MouseMotionListener {

		public void mouseDragged(MouseEvent e) {
			dragged = true;
			e.getComponent().setEnabled(false);
		}

		public void mouseMoved(MouseEvent e) {

		}

	}

	/**
	 * Only mouseReleased does work; the other callbacks are empty.
	 */
	private class ListMouseListener implements MouseListener {

		public void mouseClicked(MouseEvent e) {

		}

		public void mousePressed(MouseEvent e) {

		}

		public void mouseReleased(MouseEvent e) {
			// Re-enables the list before any early return below, so a release that inserts nothing
			// still leaves the list usable.
			if (dragged) {
				((JList) e.getSource()).setEnabled(true);
				dragged = false;
			}
			JList list = ((JList) e.getSource());

			Object obj = list.getSelectedValue();
			if (obj == null) {
				return;
			}
			// Turns the release offset, which is relative to the list, into screen coordinates so
			// it can be compared with the text area's screen bounds.
			Component comp = getDraggedOverObject((int) list
					.getLocationOnScreen().getX()
					+ e.getX(), (int) list.getLocationOnScreen().getY()
					+ e.getY());
			if (comp == null)
				return;

			// Index 1 together with three combo entries occurs only for a body cell in field mode,
			// where the raw field name is inserted. Otherwise a variable entry such as total is
			// inserted as {$total}.
			if (jcb.getSelectedIndex() == 1 && jcb.getItemCount() == 3) {
				input((String) list.getSelectedValue());
			} else {
				input("{$" + (String) list.getSelectedValue() + "}");
			}
		}

		public void mouseEntered(MouseEvent e) {

		}

		public void mouseExited(MouseEvent e) {

		}

	}

	/**
	 * Inserts at the caret without moving it back.
	 */
	private void input(String str) {
		input(str, false);
	}

	/**
	 * When caretBefore is true, the caret is moved back by the inserted length. With false this
	 * behaves like input(str).
	 */
	private void input(String str, boolean caretBefore) {
		// The text area's caret normally advances past text inserted at its position, so
		// consecutive calls append in order.
		jText1.insert(str, jText1.getCaretPosition());
		if (caretBefore) {
			// Moves the caret back to the start of the text just inserted; inserting "ABS(" at
			// caret 10 leaves the caret at 14 and then back at 10.
			jText1.setCaretPosition(jText1.getCaretPosition() - str.length());
		}

	}

	/**
	 * Entries are added only in init: two for a non-body cell and three for a body cell.
	 */
	DefaultComboBoxModel cboModel = new DefaultComboBoxModel();

	JComboBox jcb = new JComboBox(cboModel);

	JPanel panel1 = new JPanel();

	/**
	 * Heading above the side list; changePanel sets its text to match the kind of list shown.
	 */
	JLabel jLabel2 = new JLabel();

	JPanel jPanel2 = new JPanel();

	JPanel jPanel3 = new JPanel();

	/**
	 * Toolbar of function buttons, shown only when the side list holds variables.
	 */
	JPanel jPanel5 = new JPanel();

	/**
	 * Rebuilds the side list from the report model for the current combo entry; the list model is
	 * always emptied first so entries never pile up across switches.
	 */
	private void changePanel() {
		// Entry 0 hides both the side list and the toolbar, leaving only free text.
		if (jcb.getSelectedIndex() != 0) {
			if (isbody && jcb.getSelectedIndex() == 1) {
				listModel.removeAllElements();
				// Fields come from the body area that holds this cell.
				ArrayList list = ((BodyArea) parentFrame.getReportModel().getBodyAreaArray().get(
						parentFrame.getReportModel().getBodyAreaIndex(rowNumber, columnNumber)))
						.getColumnFields();
				for (int i = 0; i < list.size(); i++) {
					Field field = (Field) list.get(i);
					listModel.addElement(field.getFieldName());
				}
				jLabel2.setText(")\u0579\ufffd\u05b6\ufffd");
				jPanel1.setVisible(true);
				jPanel5.setVisible(false);
			} else {
				listModel.removeAllElements();
				ArrayList list = parentFrame.getReportModel().getVariableArray();
				for (int i = 0; i < list.size(); i++) {
					Variable v = (Variable) list.get(i);
					// A variable with more than one transfer field gets one entry per field. Id
					// total with fields a and b yields total(a) and total(b); with zero or one
					// field only the id is listed.
					if (v.getTransferField().length > 1) {
						for (int j = 0; j < v.getTransferField().length; j++) {
							listModel.addElement((v.getId() + "(" + v
									.getTransferField()[j] + ")"));
						}
					} else {
						listModel.addElement(v.getId());
					}
				}
				jLabel2.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				jPanel1.setVisible(true);
				jPanel5.setVisible(true);
			}
		} else {
			jPanel1.setVisible(false);
			jPanel5.setVisible(false);
		}

		// Refreshes both panels so the visibility changes above take effect in the layout at once.
		jPanel4.updateUI();
		panel1.updateUI();
	}

	/**
	 * The two inserts leave "SubString( , , )" at the caret, with the caret after the closing
	 * parenthesis.
	 */
	void jButton9_actionPerformed(ActionEvent e) {
		input("SubString( ");
		input(", , )", false);
	}

	/**
	 * Cancel: closes without touching the cell.
	 */
	void jButton2_actionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * Confirm. For a body cell the combo index sets the stored type (0 Text, 1 Expand_Field,
	 * otherwise Variable); the content is written into the BodyArea and mirrored as the cell's
	 * tooltip. A non-body cell only gets the plain text.
	 */
	void jButton1_actionPerformed(ActionEvent e) {
		if (isbody) {
			if (cellContent == null) {
				cellContent = new CellContent();
			}
			if (this.jcb.getSelectedIndex() == 0) {
				cellContent.setCellType(CellContent.Text);
			} else if (this.jcb.getSelectedIndex() == 1) {
				cellContent.setCellType(CellContent.Expand_Field);
			} else {
				cellContent.setCellType(CellContent.Variable);
			}
			cellContent.setContent(jText1.getText());
			((BodyArea) parentFrame.getReportModel().getBodyAreaArray()
					.get(parentFrame.getReportModel().getBodyAreaIndex(rowNumber, columnNumber)))
					.setCellContent(rowNumber, columnNumber, cellContent);
			parentFrame.setCellContentToolTipText(rowNumber, columnNumber,
					jText1.getText());
		} else {
			parentFrame.setText(rowNumber, columnNumber, jText1.getText());
		}

		dispose();
	}

	/**
	 * Leaves "MAX( , )" at the caret; MIN below follows the same pattern.
	 */
	void jButton8_actionPerformed(ActionEvent e) {
		input("MAX(");
		input(" , )", false);
	}

	void jButton7_actionPerformed(ActionEvent e) {
		input("MIN(");
		input(" , )", false);
	}

	/**
	 * The single-argument buttons ABS, Year, Month and Day each leave "NAME( )" at the caret.
	 */
	void jButton6_actionPerformed(ActionEvent e) {
		input("ABS(");
		input(" )", false);
	}

	void jButton5_actionPerformed(ActionEvent e) {
		input("Year(");
		input(" )", false);
	}

	void jButton11_actionPerformed(ActionEvent e) {
		input("Month(");
		input(" )", false);
	}

	/**
	 * Clear: a body cell gets a null content and an empty tooltip, any other cell gets empty text;
	 * both then close the dialog.
	 */
	void jButton3_actionPerformed(ActionEvent e) {
		if (isbody) {
			((BodyArea) parentFrame.getReportModel().getBodyAreaArray()
					.get(parentFrame.getReportModel().getBodyAreaIndex(rowNumber, columnNumber)))
					.setCellContent(rowNumber, columnNumber, null);
			parentFrame.setCellContentToolTipText(rowNumber, columnNumber, "");

		} else {
			parentFrame.setText(rowNumber, columnNumber, "");
		}
		dispose();
	}

	void jButton10_actionPerformed(ActionEvent e) {
		input("Day(");
		input(" )", false);
	}

	/**
	 * Shared by both list modes; changePanel empties and refills it on each switch.
	 */
	DefaultListModel listModel = new DefaultListModel();

	/**
	 * Drag source for insertions; its selected value at mouse release is what gets inserted.
	 */
	JList jList1 = new JList(listModel);
}
