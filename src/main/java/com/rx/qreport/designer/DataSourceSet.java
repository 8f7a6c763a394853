/*
 * Provides a Swing dialog for editing a report's data sets, each a query expression plus lists of
 * dimension and measure fields held in the shared Model. The caller must call setParent and then
 * init, which take the parent frame's model and data set names and fill the palette of variables
 * or functions. The user builds the expression, partly by dragging palette entries into it.
 * queryMetaData then rewrites the expression into a query that returns no rows and asks ServeEntry
 * for its column names, which fill the selected-fields list. Columns are dragged from there into
 * the dimension and measure lists, and the save button writes them back through addNewDS or
 * updateDS, steered by the shared flags update and isNewSave and by the names held in dsId and
 * currDSId.
 */
package com.rx.qreport.designer;

import com.rx.framework.jdbc.MetaData;
import com.rx.qreport.model.DataSource;
import com.rx.qreport.model.Model;
import com.rx.qreport.model.Variable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Lays out a list of data set names with a relation button on the left, the expression editor
 * above three field lists on the right, and a row of buttons below; each button forwards through
 * an adapter to one of the jButtonN_actionPerformed methods.
 */
public class DataSourceSet extends JDialog {
    JPanel panel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JTextArea dsExps = new JTextArea();
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    JButton jButton3 = new JButton();
    JButton jButton4 = new JButton();
    JButton jButton5 = new JButton();
    JPanel jPanel7 = new JPanel();
    JList dsList = new JList();
    JPanel jPanel8 = new JPanel();
    JPanel jPanel10 = new JPanel();
    Border border1;
    Border border2;
    Border border3;
    Border border4;
    Border border5;
    Border bordera;
    Border borderb;
    Border border6;
    TitledBorder titledBorder2;
    Border border7;
    Border border8;
    Border borderc;
    Border border10;
    Border border11;
    Border border12;
    Border border13;
    Border border14;
    Border border15;
    Border border16;
    Border border17;
    BorderLayout borderLayout3 = new BorderLayout();
    GridLayout gridLayout2 = new GridLayout();
    JPanel jPanel12 = new JPanel();
    Border borderd;
    Border border19;
    TitledBorder titledBorder1;
    Border border20;
    JPanel jPanel1 = new JPanel();
    JLabel jLabel3 = new JLabel();
    /**
     * Holds the column names found by queryMetaData; dragging from it copies rather than moves, so
     * it works as a palette for the two lists below.
     */
    JList sltFields = new JList(new DefaultListModel());
    GridLayout gridLayout1 = new GridLayout();
    JPanel jPanel6 = new JPanel();
    JPanel jPanel9 = new JPanel();
    JLabel lable1 = new JLabel();
    /**
     * Dimension field names for the data set being edited; an entry dragged out of this list is
     * removed from it.
     */
    JList dmnFields = new JList(new DefaultListModel());
    JLabel jLabel5 = new JLabel();
    /**
     * Measure field names, handled by the same drag rules as dmnFields.
     */
    JList msrFields = new JList(new DefaultListModel());
    Border border21;
    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jsp1 = new JScrollPane();
    JScrollPane jsp2 = new JScrollPane();
    JScrollPane jsp3 = new JScrollPane();
    JScrollPane jsp4 = new JScrollPane();
    JScrollPane jsp5 = new JScrollPane();
    /**
     * Replaced in init by the parent frame's model, so every add, remove and lookup below works on
     * that shared object.
     */
    Model model = new Model();
    MainFrame parentFrame;
    /**
     * Model of dsList; init and addNewDS append to it in step with the model, because updateDsProp
     * looks a data set up in the model by its index in this list.
     */
    DefaultListModel dsNameList = new DefaultListModel();
    /**
     * Set once in init to the model's data set array; updateDS searches it by name.
     */
    ArrayList dsArrayList = null;
    /**
     * Name last clicked in dsList; the delete button and the update path of save act on it, and
     * clearing the form does not reset it.
     */
    String dsId = "";
    /**
     * True until the first save as a new data set after a clear; while false, a further save
     * replaces the data set named in currDSId instead of adding another one.
     */
    boolean isNewSave = true;
    /**
     * Name given to the data set by the latest addNewDS call.
     */
    String currDSId = "";
    /**
     * Shared by the listeners of every list: set on the first drag event, then cleared on release,
     * when the list is enabled again.
     */
    boolean dragged; //to save the state of list be dragged
    /**
     * Chooses the save path: the edit button sets it, and clearing the form resets it.
     */
    boolean update = false;
    long clickTime;
    JButton jButton6 = new JButton();
    Border border9;
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout5 = new BorderLayout();
    BorderLayout borderLayout6 = new BorderLayout();
    BorderLayout borderLayout7 = new BorderLayout();
    BorderLayout borderLayout8 = new BorderLayout();
    JPanel jPanel11 = new JPanel();
    GridLayout gridLayout4 = new GridLayout();
    JPanel jPanel5 = new JPanel();
    /**
     * Index 0 makes jList1 show variables, which a drop inserts as {$...}; the other index shows
     * function templates, which a drop inserts with a leading @.
     */
    JComboBox jComboBox1 = new JComboBox(new String[] {"", ""});
    DefaultListModel varListModel = new DefaultListModel();
    JList jList1 = new JList(varListModel);
    JScrollPane jsp6 = new JScrollPane();
    BorderLayout borderLayout4 = new BorderLayout();
    JButton jButton7 = new JButton();
    
    /**
     * Builds the component tree and sizes the window to it; an exception from jbInit is only
     * printed, leaving a dialog that may be partly built.
     */
    public DataSourceSet(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ownerless, untitled and modeless.
     */
    public DataSourceSet() {
        this(null, "", false);
    }

    /**
     * Must run before init and before the combo box selection changes, since both reach
     * parentFrame.
     */
    public void setParent(MainFrame frame) {
        parentFrame = frame;
    }

    public void init() {
        model = parentFrame.model;
        //get names of datasets
        dsArrayList = model.getDataSetArray();
        // Names are appended in the order of the model's data set array, without clearing
        // dsNameList first.
        for(int dsIndex = 0; dsIndex < dsArrayList.size(); dsIndex ++){
            dsNameList.addElement(((DataSource)dsArrayList.get(dsIndex)).getDataSetName());
        }
        // Fills the palette for the combo box's current index.
        initVarList();
    }
    /**
     * Creates borders, sizes and fonts, then nests the panels; the listeners added at the end
     * refer to components placed by this nesting.
     */
    private void jbInit() throws Exception {
        border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,Color.lightGray);
        border2 = new EtchedBorder(EtchedBorder.RAISED,Color.white,Color.lightGray);
        border3 = BorderFactory.createEmptyBorder(6,6,6,6);
        border4 = BorderFactory.createEmptyBorder(6,6,6,6);
        border5 = BorderFactory.createLineBorder(Color.white,1);
        // These three compound borders frame the expression area, the name list and the field
        // area.
        bordera = BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,Color.white,new Color(134, 134, 134)),"",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12)),BorderFactory.createEmptyBorder(6,6,6,6));
        borderc = BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,Color.white,new Color(134, 134, 134)),"",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12)),BorderFactory.createEmptyBorder(6,6,6,6));
        borderd = BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,Color.white,new Color(134, 134, 134)),"",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12)),BorderFactory.createEmptyBorder(6,6,6,6));
        borderb = BorderFactory.createEmptyBorder(6,6,6,6);
        border6 = BorderFactory.createLineBorder(SystemColor.controlLtHighlight,1);
        titledBorder2 = new TitledBorder(BorderFactory.createEmptyBorder(),"");
        border7 = BorderFactory.createLineBorder(SystemColor.controlLtHighlight,2);
        border8 = BorderFactory.createEmptyBorder();
        border10 = BorderFactory.createCompoundBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,Color.lightGray),BorderFactory.createEmptyBorder(2,2,2,2));
        border11 = BorderFactory.createEmptyBorder(2,2,2,2);
        border12 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),BorderFactory.createEmptyBorder(6,10,6,10));
        border13 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),BorderFactory.createEmptyBorder(6,10,6,10));
        border14 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),BorderFactory.createEmptyBorder(6,10,6,10));
        border15 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),BorderFactory.createEmptyBorder(6,10,6,10));
        border16 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),BorderFactory.createEmptyBorder(6,10,6,10));
        border17 = BorderFactory.createLineBorder(Color.white,1);
        border19 = new EtchedBorder(EtchedBorder.RAISED,Color.white,Color.orange);
        border20 = BorderFactory.createCompoundBorder(titledBorder1,BorderFactory.createEmptyBorder(6,6,6,6));
        border21 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),BorderFactory.createEmptyBorder(6,6,6,6));
        border9 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),BorderFactory.createEmptyBorder(6,10,6,10));
        panel1.setLayout(borderLayout1);
        panel1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        panel1.setMaximumSize(new Dimension(450, 470));
        panel1.setMinimumSize(new Dimension(450, 470));
        panel1.setPreferredSize(new Dimension(450, 470));
        jPanel2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jPanel2.setBorder(border21);
        jPanel2.setMaximumSize(new Dimension(450, 30));
        jPanel2.setMinimumSize(new Dimension(450, 30));
        jPanel2.setPreferredSize(new Dimension(450, 30));
        jPanel2.setToolTipText("");
        dsExps.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        dsExps.setBorder(BorderFactory.createEtchedBorder());
        dsExps.setText("");
        dsExps.setLineWrap(true);
        dsExps.setWrapStyleWord(true);
        jButton1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jButton1.setBorder(BorderFactory.createEtchedBorder());
        jButton1.setMaximumSize(new Dimension(100, 25));
        jButton1.setMinimumSize(new Dimension(100, 25));
        jButton1.setPreferredSize(new Dimension(100, 25));
        jButton1.setContentAreaFilled(false);
        jButton1.setFocusPainted(false);
        jButton1.setText("");
        jButton1.addActionListener(new com.rx.qreport.designer.DataSourceSet_jButton1_actionAdapter(this));
        jPanel4.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jPanel4.setBorder(bordera);
        jPanel4.setDebugGraphicsOptions(0);
        jPanel4.setMaximumSize(new Dimension(290, 150));
        jPanel4.setMinimumSize(new Dimension(290, 150));
        jPanel4.setOpaque(true);
        jPanel4.setPreferredSize(new Dimension(290, 150));
        jPanel4.setRequestFocusEnabled(true);
        jPanel4.setLayout(borderLayout8);
        jButton2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jButton2.setBorder(BorderFactory.createEtchedBorder());
        jButton2.setMaximumSize(new Dimension(50, 25));
        jButton2.setMinimumSize(new Dimension(50, 25));
        jButton2.setPreferredSize(new Dimension(50, 25));
        jButton2.setContentAreaFilled(false);
        jButton2.setText("");
        jButton2.addActionListener(new com.rx.qreport.designer.DataSourceSet_jButton2_actionAdapter(this));
        jButton3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jButton3.setBorder(BorderFactory.createEtchedBorder());
        jButton3.setMaximumSize(new Dimension(50, 25));
        jButton3.setMinimumSize(new Dimension(50, 25));
        jButton3.setPreferredSize(new Dimension(50, 25));
        jButton3.setContentAreaFilled(false);
        jButton3.setText("\ufffd\ufffd\ufffd\ufffd");
        jButton3.addActionListener(new com.rx.qreport.designer.DataSourceSet_jButton3_actionAdapter(this));
        jButton4.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jButton4.setBorder(BorderFactory.createEtchedBorder());
        jButton4.setMaximumSize(new Dimension(50, 25));
        jButton4.setMinimumSize(new Dimension(50, 25));
        jButton4.setPreferredSize(new Dimension(50, 25));
        jButton4.setContentAreaFilled(false);
        jButton4.setText("");
        jButton4.addActionListener(new com.rx.qreport.designer.DataSourceSet_jButton4_actionAdapter(this));
        jButton5.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jButton5.setBorder(BorderFactory.createEtchedBorder());
        jButton5.setMaximumSize(new Dimension(50, 25));
        jButton5.setMinimumSize(new Dimension(50, 25));
        jButton5.setPreferredSize(new Dimension(50, 25));
        jButton5.setContentAreaFilled(false);
        jButton5.setText("\ufffd\ufffd\ufffd");
        jButton5.addActionListener(new com.rx.qreport.designer.DataSourceSet_jButton5_actionAdapter(this));
        jPanel3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jPanel3.setBorder(border4);
        jPanel3.setMaximumSize(new Dimension(450, 420));
        jPanel3.setMinimumSize(new Dimension(450, 420));
        jPanel3.setPreferredSize(new Dimension(450, 420));
        jPanel3.setLayout(borderLayout3);
        jPanel7.setLayout(borderLayout2);
        jPanel8.setLayout(gridLayout4);
        dsList.setBackground(Color.white);
        dsList.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        dsList.setBorder(null);
        dsList.setModel(dsNameList);
        dsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dsList.addMouseListener(new DataSourceSet_dsList_mouseAdapter(this));
        jPanel7.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jPanel7.setBorder(borderc);
        jPanel7.setMaximumSize(new Dimension(120, 400));
        jPanel7.setMinimumSize(new Dimension(120, 400));
        jPanel7.setPreferredSize(new Dimension(120, 400));
        jPanel8.setBorder(border11);
        jPanel8.setMaximumSize(new Dimension(300, 400));
        jPanel8.setMinimumSize(new Dimension(300, 400));
        jPanel8.setPreferredSize(new Dimension(300, 400));
        jPanel10.setLayout(gridLayout2);
        jPanel10.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jPanel10.setBorder(borderd);
        jPanel10.setMaximumSize(new Dimension(290, 235));
        jPanel10.setMinimumSize(new Dimension(290, 235));
        jPanel10.setPreferredSize(new Dimension(290, 235));
        // One row of two cells: the selected fields on the left, and the dimension and measure
        // lists stacked on the right.
        gridLayout2.setColumns(2);
        gridLayout2.setHgap(5);
        gridLayout2.setRows(1);
        gridLayout2.setVgap(5);
        jLabel3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jLabel3.setMaximumSize(new Dimension(200, 15));
        jLabel3.setMinimumSize(new Dimension(200, 15));
        jLabel3.setPreferredSize(new Dimension(200, 15));
        jLabel3.setToolTipText("");
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText("");
        sltFields.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        sltFields.setBorder(null);
        sltFields.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // All three field lists share this drag listener and the release handler, so a drag
        // between any two of them goes through ListMouseListener.
        sltFields.addMouseMotionListener(new ListMouseMotionListener());
        sltFields.addMouseListener(new ListMouseListener());
        jPanel1.setMaximumSize(new Dimension(145, 220));
        jPanel1.setMinimumSize(new Dimension(145, 220));
        jPanel1.setPreferredSize(new Dimension(145, 220));
        jPanel1.setLayout(borderLayout5);
        jPanel12.setLayout(gridLayout1);
        // Two rows, with the dimension list above the measure list.
        gridLayout1.setRows(2);
        lable1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        lable1.setHorizontalAlignment(SwingConstants.CENTER);
        lable1.setText("");
        jLabel5.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setText("");
        dmnFields.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        dmnFields.setBorder(null);
        dmnFields.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dmnFields.addMouseMotionListener(new ListMouseMotionListener());
        dmnFields.addMouseListener(new ListMouseListener());
        msrFields.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        msrFields.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        msrFields.addMouseMotionListener(new ListMouseMotionListener());
        msrFields.addMouseListener(new ListMouseListener());
        jPanel9.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jPanel9.setMaximumSize(new Dimension(130, 90));
        jPanel9.setMinimumSize(new Dimension(130, 90));
        jPanel9.setPreferredSize(new Dimension(130, 90));
        jPanel9.setLayout(borderLayout7);
        jPanel6.setMaximumSize(new Dimension(130, 90));
        jPanel6.setMinimumSize(new Dimension(130, 90));
        jPanel6.setPreferredSize(new Dimension(130, 90));
        jPanel6.setLayout(borderLayout6);
        jPanel12.setMaximumSize(new Dimension(130, 220));
        jPanel12.setMinimumSize(new Dimension(130, 220));
        jPanel12.setPreferredSize(new Dimension(130, 220));
        jButton6.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jButton6.setBorder(BorderFactory.createEtchedBorder());
        jButton6.setMaximumSize(new Dimension(150, 25));
        jButton6.setMinimumSize(new Dimension(150, 25));
        jButton6.setPreferredSize(new Dimension(150, 25));
        jButton6.setContentAreaFilled(false);
        jButton6.setText("");
        jButton6.addActionListener(new DataSourceSet_jButton6_actionAdapter(this));
        jPanel11.setMaximumSize(new Dimension(110, 35));
        jPanel11.setPreferredSize(new Dimension(110, 35));
        // One column of two rows, with the expression area above the field area.
        gridLayout4.setColumns(1);
        gridLayout4.setRows(2);
        jsp1.setBorder(BorderFactory.createEtchedBorder());
        jsp2.setBorder(BorderFactory.createEtchedBorder());
        jsp3.setBorder(BorderFactory.createEtchedBorder());
        jsp4.setBorder(BorderFactory.createEtchedBorder());
        jsp5.setBorder(null);
        jsp6.setBorder(null);
        borderLayout2.setVgap(5);
        this.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jComboBox1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jComboBox1.setMaximumSize(new Dimension(80, 25));
        jComboBox1.setMinimumSize(new Dimension(80, 25));
        jComboBox1.setPreferredSize(new Dimension(80, 25));
        jComboBox1.setRequestFocusEnabled(false);
        jPanel5.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        jPanel5.setMaximumSize(new Dimension(120, 25));
        jPanel5.setMinimumSize(new Dimension(120, 25));
        jPanel5.setPreferredSize(new Dimension(120, 25));
        jPanel5.setLayout(borderLayout4);
        borderLayout8.setHgap(5);
        borderLayout8.setVgap(0);
        jList1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jList1.setBorder(BorderFactory.createEtchedBorder());
        jButton7.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12));
        jButton7.setBorder(BorderFactory.createEtchedBorder());
        jButton7.setMaximumSize(new Dimension(50, 25));
        jButton7.setMinimumSize(new Dimension(50, 25));
        jButton7.setPreferredSize(new Dimension(50, 25));
        jButton7.setContentAreaFilled(false);
        jButton7.setFocusPainted(true);
        jButton7.setText("");
        jButton7.addActionListener(new com.rx.qreport.designer.DataSourceSet_jButton7_actionAdapter(this));
        // panel1 holds the names and editor at its north and the button row at its centre.
        getContentPane().add(panel1);
        jPanel4.add(jPanel11,  BorderLayout.SOUTH);
        jPanel11.add(jButton1, null);
        // The combo box sits above the palette, west of the expression pane; the palette's release
        // handler depends on this nesting.
        jPanel4.add(jPanel5,  BorderLayout.WEST);
        jPanel5.add(jComboBox1,  BorderLayout.NORTH);
        jPanel5.add(jsp6,  BorderLayout.CENTER);
        jsp6.getViewport().add(jList1, null);
        jsp5.getViewport().add(dsExps, null);
        jPanel4.add(jsp5,  BorderLayout.CENTER);
        jPanel8.add(jPanel4, null);
        jPanel8.add(jPanel10, null);
        jPanel2.add(jButton5, null);
        jPanel2.add(jButton4, null);
        jPanel2.add(jButton3, null);
        jPanel2.add(jButton2, null);
        jPanel2.add(jButton7, null);
        panel1.add(jPanel3,  BorderLayout.NORTH);
        jPanel3.add(jPanel7,  BorderLayout.WEST);
        // jsp1 is added with a null constraint, which BorderLayout places in the centre, above the
        // relation button.
        jsp1.getViewport().add(dsList, null);
        jPanel7.add(jsp1, null);
        jPanel7.add(jButton6,  BorderLayout.SOUTH);
        jPanel3.add(jPanel8,  BorderLayout.CENTER);
        jsp2.getViewport().add(sltFields, null);
        jPanel1.add(jsp2, BorderLayout.CENTER);
        jPanel10.add(jPanel1, null);
        jPanel1.add(jLabel3, BorderLayout.NORTH);
        jPanel10.add(jPanel12, null);
        jsp3.getViewport().add(dmnFields, null);
        jPanel6.add(jsp3, BorderLayout.CENTER);
        jsp4.getViewport().add(msrFields, null);
        jPanel9.add(jsp4,  BorderLayout.CENTER);
        jPanel12.add(jPanel6, null);
        jPanel6.add(lable1, BorderLayout.NORTH);
        jPanel12.add(jPanel9, null);
        jPanel9.add(jLabel5, BorderLayout.NORTH);
        panel1.add(jPanel2,  BorderLayout.CENTER);
        
        // A selection change also fires DESELECTED for the old item, so reacting only to SELECTED
        // reloads the palette once per change.
        jComboBox1.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    initVarList();
                }
            }
        });
        // The palette shares the drag listener but has its own release handler, which drops into
        // the expression instead of into a list.
        jList1.addMouseMotionListener(new ListMouseMotionListener());
        jList1.addMouseListener(new MouseListener() {
            
            public void mouseClicked(MouseEvent e) {
            }
            
            public void mousePressed(MouseEvent e) {
            }
            
            public void mouseReleased(MouseEvent e) {
                // Re-enables the list that the drag listener disabled.
                if (dragged) {
                    ((JList)e.getSource()).setEnabled(true);
                    dragged = false;
                }
                
                JList source = (JList) e.getSource();
                // With nothing selected there is nothing to insert.
                if (source.getSelectedIndex() == -1) {
                    return;
                }
                // the panel that holds both the list and the expression, and the point in it
                Container area = source.getParent().getParent().getParent().getParent();
                // getComponentAt returns the direct child under the converted point, the container
                // itself when no child is there, or null when the point lies outside it.
                Component c = area.getComponentAt(SwingUtilities.convertPoint(source, e.getPoint(), area));
                //end at the expression's scroll pane
                if (c == null) {
                    return;
                }
                // jsp5 is the only scroll pane placed directly in jPanel4 (jsp6 sits inside
                // jPanel5), so this match means a drop on the expression; the class name must
                // match exactly.
                if (c.getClass().getName().equals("javax.swing.JScrollPane")) {
                    // Variables are wrapped, so the entry V(a) becomes {$V(a)}; functions get a
                    // leading @, so Left( , ) becomes @Left( , ). The text goes in at the caret,
                    // not at the drop point.
                    if (jComboBox1.getSelectedIndex() == 0) {
                        dsExps.insert(new StringBuffer("{$").append(source.getSelectedValue()).append("}").toString(), dsExps.getCaretPosition());
                    }
                    else {
                        dsExps.insert(new StringBuffer("@").append(source.getSelectedValue()).toString(), dsExps.getCaretPosition());
                    }
                }
                
            }
            
            public void mouseEntered(MouseEvent e) {
            }
            
            public void mouseExited(MouseEvent e) {
            }
        });
    }

    /**
     * Clears the form for a new data set.
     */
    void jButton5_actionPerformed(ActionEvent e) {
        initDataSource();
    }

    /**
     * dsId and the name list are left as they are, so a later delete still acts on the last
     * clicked name.
     */
    private void initDataSource(){
        dsExps.setText("");
        ((DefaultListModel)sltFields.getModel()).removeAllElements();
        ((DefaultListModel)dmnFields.getModel()).removeAllElements();
        ((DefaultListModel)msrFields.getModel()).removeAllElements();
        // The next save adds a new data set rather than updating or replacing one.
        update = false;
        isNewSave = true;
    }
    
    void jButton2_actionPerformed(ActionEvent e) {
        // dsId is set only by a click in dsList, so without a prior click this shows a message
        // instead.
        if ( dsId.trim().length() > 0) {
            if ((JOptionPane.showConfirmDialog(this, "", "", JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION) {
                removeDSFromList(dsId);
                initDataSource();
            }
        } else {
            JOptionPane.showMessageDialog(this, "", "", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Removes the data set by name from the model and the first equal entry from the name list;
     * setModel hands dsList the same model again.
     */
    public void removeDSFromList(String dsId){
        model.removeDataSet(dsId);
        dsNameList.removeElement(dsId);
        dsList.setModel(dsNameList);
    }
    void jButton4_actionPerformed(ActionEvent e) {
        // Set before the selection check, so the next save takes the update path even when nothing
        // was selected.
        update = true;
        int dsIdx = dsList.getSelectedIndex();
        if ( dsIdx >= 0 ) {
            updateDsProp(dsIdx);
        }
    }
    
    /**
     * Fills the form from the data set at this index, then runs queryMetaData so the
     * selected-fields list shows the expression's columns again; with a blank expression that call
     * only shows a message and the list stays empty.
     */
    public void updateDsProp(int dsIdx){
        // The index comes from dsList and is used directly on the model, which relies on both
        // keeping the same order.
        DataSource theDS = model.getDataSet(dsIdx);
        dsExps.setText(theDS.getExpression());
        ArrayList dmnList = theDS.getDimensionFields();
        ArrayList msrList = theDS.getMeasureFields();
        
        ((DefaultListModel)sltFields.getModel()).removeAllElements();
        ((DefaultListModel)dmnFields.getModel()).removeAllElements();
        ((DefaultListModel)msrFields.getModel()).removeAllElements();
        DefaultListModel dmnModel = (DefaultListModel)dmnFields.getModel();
        if ( dmnList.size() > 0 ){
            for ( int i = 0; i < dmnList.size(); i++ ) {
                dmnModel.addElement((String)dmnList.get(i));
            }
        }
        DefaultListModel msrModel = (DefaultListModel)msrFields.getModel();
        if ( msrList.size() > 0 ) {
            for ( int i = 0; i < msrList.size(); i++ ) {
                msrModel.addElement((String)msrList.get(i));
            }
        }
        queryMetaData();
    }
    
    void jButton3_actionPerformed(ActionEvent e) {
        DefaultListModel dmnModel = (DefaultListModel)dmnFields.getModel();
        DefaultListModel msrModel = (DefaultListModel)msrFields.getModel();
        // Saving needs at least one dimension or measure field.
        if ( dmnModel.getSize() + msrModel.getSize() == 0){
            JOptionPane.showMessageDialog(this, "", "",JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        
        if (update) {
            // dsId comes from the last click in dsList; if no data set of that name exists nothing
            // is written, though the message below still appears.
            if ( model.isExistDataSet(dsId) ) {
                updateDS(dsId);
            }
        } else {
            // already saved as a new data set: replace the one saved before
            if (!isNewSave) {
                // Removes the data set from the previous save and adds a fresh one; since addNewDS
                // takes the lowest free DS name, the freed name is normally taken again, so DS2 is
                // removed and recreated as DS2.
                dsId = currDSId;
                removeDSFromList(dsId);
                addNewDS();
            } else {
                addNewDS();
                // Later saves before the next clear now replace this data set instead of adding
                // another.
                isNewSave = false;
            }
            
        }
        JOptionPane.showMessageDialog(this, "", "", JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Copies both field lists out of their list models first. It then finds the data set named
     * dsId and clears and refills the lists its getters return, keeping list order.
     */
    private void updateDS(String dsId){
        String dsExp = dsExps.getText();
        ArrayList dmnField = new ArrayList();
        ArrayList msrField = new ArrayList();
        DefaultListModel dmnModel = (DefaultListModel)dmnFields.getModel();
        if ( dmnModel.getSize() > 0 ){
            for ( int dIdx = 0; dIdx < dmnModel.getSize(); dIdx ++ ){
                dmnField.add((String)dmnModel.getElementAt(dIdx));
            }
        }
        DefaultListModel msrModel = (DefaultListModel)msrFields.getModel();
        if ( msrModel.getSize() > 0 ){
            for ( int mIdx = 0; mIdx < msrModel.getSize(); mIdx ++ ){
                msrField.add((String)msrModel.getElementAt(mIdx));
            }
        }
        for ( int vIdx = 0; vIdx < dsArrayList.size(); vIdx ++ ) {
            DataSource theDS = (DataSource)dsArrayList.get(vIdx);
            // Names compare ignoring case, and only the first match is updated.
            if (theDS.getDataSetName().equalsIgnoreCase(dsId)) {
                theDS.setExpression(dsExp);
                ArrayList dmnList = theDS.getDimensionFields();
                dmnList.clear();
                for ( int i = 0; i < dmnField.size(); i++ ) {
                    dmnList.add((String)dmnField.get(i));
                }
                ArrayList msrList = theDS.getMeasureFields();
                msrList.clear();
                for ( int i = 0; i < msrField.size(); i++ ) {
                    msrList.add((String)msrField.get(i));
                }
                break;
            }
        }
    }
    /**
     * Does nothing when the expression is blank.
     */
    private void addNewDS() {
        if ( dsExps.getText().trim().length() > 0 ) {
            String dsExp = dsExps.getText();
            int i = 0;
            // Takes the lowest unused name of the form DS plus a number: with DS0 and DS2 present,
            // i stops at 1 and the name is DS1.
            while (model.isExistDataSet(new StringBuffer("DS").append(i).toString())) {
                i++;
            }
            String dsName = new StringBuffer("DS").append(i).toString();
            // Recorded so a later save before a clear can remove this data set and add it again.
            currDSId = dsName;
            // The name goes to the end of the list and the data set to the model, keeping the two
            // in the same order.
            dsNameList.addElement(dsName);
            dsList.setModel(dsNameList);
            DataSource theDS = new DataSource();
            theDS.setDataSetName(dsName);
            theDS.setExpression(dsExp);
            DefaultListModel dmnModel = (DefaultListModel)dmnFields.getModel();
            if ( dmnModel.getSize() > 0 ){
                for ( int dIdx = 0; dIdx < dmnModel.getSize(); dIdx ++ ){
                    theDS.addDimensionField((String)dmnModel.elementAt(dIdx));
                }
            }
            DefaultListModel msrModel = (DefaultListModel)msrFields.getModel();
            if ( msrModel.getSize() > 0 ){
                for ( int mIdx = 0; mIdx < msrModel.getSize(); mIdx ++ ){
                    theDS.addMeasureField((String)msrModel.elementAt(mIdx));
                }
            }
            model.addDataSet(theDS);
        }
    }

    /**
     * Hit test in screen coordinates that checks the selected, dimension and measure lists in that
     * order, counting edges as inside; it returns null when the point is over none of them.
     */
    private JList getDraggedOverObject(int x, int y){
        //case 1 : at "selected fields" 
        int pointX = (int)sltFields.getLocationOnScreen().getX();
        int pointY = (int)sltFields.getLocationOnScreen().getY();
        // For the selected list, the list's own size is used rather than its scroll pane's.
        int width = (int)sltFields.getSize().getWidth();
        int height = (int)sltFields.getSize().getHeight();
        if (pointX <= x && pointX + width >= x && pointY <=y && pointY + height >= y){
            return sltFields;
        }
        //case 2 : at "dimension fields"
        pointX = (int)dmnFields.getLocationOnScreen().getX();
        // Once the list is scrolled, its screen origin lies above the viewport by the view
        // position, and adding that back gives the viewport's top: scrolled by 40, a list origin
        // at y 160 yields 200. Width and height are the scroll pane's.
        pointY = (int)(dmnFields.getLocationOnScreen().getY() + jsp3.getViewport().getViewPosition().getY());
        width = jsp3.getWidth();
        height = jsp3.getHeight();
        if (pointX <= x && pointX + width >= x && pointY <=y && pointY + height >= y){
            return dmnFields;
        }
        //case 3 : at "measure fields"
        pointX = (int)msrFields.getLocationOnScreen().getX();
        pointY = (int)(msrFields.getLocationOnScreen().getY() + jsp4.getViewport().getViewPosition().getY());
        width = jsp4.getWidth();
        height = jsp4.getHeight();
        if (pointX <= x && pointX + width >= x && pointY <=y && pointY + height >= y){
            return msrFields;
        }
        return null;
    }
    //mouse actions
    private class ListMouseMotionListener implements MouseMotionListener {
        public void mouseDragged(MouseEvent e) {
            // Disabling the list stops Swing's list UI from moving the selection while the pointer
            // moves, so the item pressed on is still the selected one at release.
            dragged = true;
            ((JList)e.getSource()).setEnabled(false);
        }
        public void mouseMoved(MouseEvent e) {
        }
    }
    
    /**
     * Ends a drag between field lists: copies the selected item into the target, and removes it
     * from the source unless the source is sltFields.
     */
    private class ListMouseListener implements MouseListener{

        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
            if (dragged) {
                ((JList)e.getSource()).setEnabled(true);
                dragged = false;
            }
            
            JList source = (JList)e.getSource();
            // Event coordinates are relative to the source list, so its screen origin is added to
            // compare them with the screen bounds used by getDraggedOverObject.
            JList target = getDraggedOverObject(e.getX() + (int)source.getLocationOnScreen().getX(), e.getY() + (int)source.getLocationOnScreen().getY());
            if(target == null) return;
            // A drop on the list the item came from, or outside all three lists, changes nothing.
            if(target == source) return;
            int index = source.getSelectedIndex();
            // With no selection there is nothing to move.
            if (index == -1) return;
            DefaultListModel sourceListModel = (DefaultListModel)source.getModel();
            DefaultListModel targetListModel = (DefaultListModel)target.getModel();
            // to add element
            if(!targetListModel.contains(sourceListModel.getElementAt(index)) && target != sltFields){
                targetListModel.addElement(sourceListModel.getElementAt(index));
            }
            //remove element unless it was dragged from the selected fields
            if (source != sltFields){
                sourceListModel.removeElementAt(index);
            }
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }
    
    /**
     * Asks the service for the expression's columns.
     */
    void jButton1_actionPerformed(ActionEvent e) {
        queryMetaData();
    }
    
    /**
     * Turns the expression into a probe query: variables become literals, function calls are
     * evaluated, and a condition that never holds is added, so the query returns no rows but keeps
     * its columns. The service then reports the column names, which replace the selected list's
     * contents.
     */
    private void queryMetaData(){
        DefaultListModel listModel = (DefaultListModel) sltFields.getModel();
        String sql = dsExps.getText();
        // A blank expression only gets a message, and nothing is sent.
        if (sql == null || sql.trim().equals("")) {
            JOptionPane.showMessageDialog(null, "", "\ufffd\ufffd\ufffd\ufffd",
                    JOptionPane.INFORMATION_MESSAGE);
            return ;
        }
        try {
            //variables
            String variableExp = getParam(sql,"{$", "}");
            // getParam returns the text between the first {$ and the next }. replace removes every
            // copy of that exact token, so each pass removes one distinct token and the loop ends
            // when none remain.
            while (!variableExp.equals("")) {
                String variableID = variableExp;
                String subFieldName = getParam(variableExp, "(", ")");
                if (!subFieldName.equals("")) {
                    // An entry such as V(a) carries a field in brackets; the variable lookup uses
                    // only V.
                    variableID = variableExp.substring(0, variableExp.indexOf("("));
                }
                Variable var = model.getVariable(variableID);
                if (var == null) {
                    sql = replace(sql, new StringBuffer("{$").append(variableExp).append("}").toString(), "");
                } else if (var.getDataType().equals(Variable.NUMBER)) {
                    // Number variables become 0, so numeric comparisons still parse; the other
                    // types and unknown ids take the literal shown in their own branch.
                    sql = replace(sql, new StringBuffer("{$").append(variableExp).append("}").toString(), "0");
                } else if (var.getDataType().equals(Variable.DATE)) {
                    sql = replace(sql, new StringBuffer("{$").append(variableExp).append("}").toString(), "");
                } else {
                    sql = replace(sql, new StringBuffer("{$").append(variableExp).append("}").toString(), "");
                }
                // Rescans from the start, since the replacement has changed the text.
                variableExp = getParam(sql,"{$", "}");
            }
            //function
            sql = dealFunction(sql);
            
            
            //remove the remaining @...) calls
            variableExp = getParam(sql,"@", ")");
            while (!variableExp.equals("")) {
                // Each pass removes every copy of one such call text.
                sql = replace(sql, new StringBuffer("@").append(variableExp).append(")").toString(), "");
                variableExp = getParam(sql,"@", ")");
            }
            
            // keywords are found in either case
            String lower = sql.toLowerCase();
            // More than one occurrence of select marks a nested query, whose inner where, group
            // by, order by or fetch must not be taken for the outer query's.
            boolean subQuery = lower.indexOf("select") != lower.lastIndexOf("select");
            int whereIndex;
            int groupIndex;
            int orderIndex;
            int fetchIndex;
            if (subQuery) {
                // only the outer query's clauses, those outside any bracket, count
                whereIndex = outerIndexOf(lower, "where");
                groupIndex = outerIndexOf(lower, "group by");
                orderIndex = outerIndexOf(lower, "order by");
                fetchIndex = outerIndexOf(lower, "fetch");
            } else {
                // Without nesting, the first occurrence of each keyword is taken.
                whereIndex = lower.indexOf("where");
                groupIndex = lower.indexOf("group by");
                orderIndex = lower.indexOf("order by");
                fetchIndex = lower.indexOf("fetch");
            }
            // The condition goes before the first trailing clause, checked in the order group by,
            // order by, fetch, which is the order they appear in a query. For example, select a
            // from t where b > 0 order by a becomes select a from t where b > 0  and 1 = 2 order
            // by a.
            if (whereIndex > -1) {
                if (groupIndex > -1) {
                    sql = new StringBuffer(sql.substring(0, groupIndex)).append(" and 1 = 2 ").append(sql.substring(groupIndex)).toString();
                } else if (orderIndex > -1) {
                    sql = new StringBuffer(sql.substring(0, orderIndex)).append(" and 1 = 2 ").append(sql.substring(orderIndex)).toString();
                } else if (fetchIndex > -1) {
                    sql = new StringBuffer(sql.substring(0, fetchIndex)).append(" and 1 = 2 ").append(sql.substring(fetchIndex)).toString();
                } else {
                    sql = new StringBuffer(sql).append(" and 1=2 ").toString();
                }

            } else {
                // Without a where clause, one is created instead: select a from t group by a
                // becomes select a from t  where 1 = 2 group by a.
                if (groupIndex > -1) {
                    sql = new StringBuffer(sql.substring(0, groupIndex)).append(" where 1 = 2 ").append(sql.substring(groupIndex)).toString();
                } else if (orderIndex > -1) {
                    sql = new StringBuffer(sql.substring(0, orderIndex)).append(" where 1 = 2 ").append(sql.substring(orderIndex)).toString();
                } else if (fetchIndex > -1) {
                    sql = new StringBuffer(sql.substring(0, fetchIndex)).append(" where 1 = 2 ").append(sql.substring(fetchIndex)).toString();
                } else {
                    sql = new StringBuffer(sql).append(" where 1=2 ").toString();
                }
            }
        } catch (Exception e) {
            // Exceptions from dealFunction, carrying the offending text, end up here; their
            // message is shown and nothing is sent.
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, new StringBuffer("").append(e.getMessage()).toString(), "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
            return ;
        }
        
        HashMap map = new HashMap();
        HashMap mapOut = null;
        // The request carries the rewritten query and the command name the service acts on.
        map.put("sql", sql);
        map.put("command", "getMetaData");
        //get the column names of the query
        try {
            // ServeEntry.doService answers with a map that holds a status entry, a message and the
            // column metadata.
            mapOut = ServeEntry.doService(map);
        } catch (Exception ex) {
            // Any exception from the service call is reduced to a fixed message.
            JOptionPane.showMessageDialog(null, "", "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // A missing status entry means the service failed, and its message entry is shown.
        Object ok = mapOut.get("");
        if (ok == null) {
            String message = (String)mapOut.get("message");
            JOptionPane.showMessageDialog(null, new StringBuffer("\ufffd\ufffd\ufffd\u0534\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:").append(message).toString(), "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
        } else {
            List metaList = (List)mapOut.get("MetaData");
            // A null or empty column list leaves the previous columns in place.
            if (metaList == null || metaList.size() <= 0) {
                return;
            }
            // Otherwise the list is replaced by the column names, in the order the service
            // returned them.
            listModel.clear();
            for (int i = 0; i < metaList.size(); i++) {
                MetaData meta = (MetaData) metaList.get(i);
                listModel.addElement(meta.getColumnName());
            }
        }
    }
    
    
    private String dealFunction(String string) throws Exception {
        if (string.indexOf("@") == -1) return string;
        String function = getParam(string, "@", ")");
        while (!function.equals("")) {
            //keep only the innermost call
            int index = function.indexOf("@");
            // Cutting after each @ leaves the call nearest the closing bracket, which holds no
            // nested call.
            while (index > -1) {
                function = function.substring(index + 1);
                index = function.indexOf("@");
            }
            index = function.indexOf("(");
            // A span with no opening bracket, as in @Foo), cannot be evaluated and raises an
            // exception holding its text.
            if (index == -1) throw new Exception(new StringBuffer("").append(function).append(")").toString());
            // arguments may stand apart from their commas, as in the offered "Left( , )"
            String param = function.substring(index + 1).trim();
            // param is everything after the bracket, trimmed; splitting on commas with any
            // surrounding spaces turns abc , 2 into abc and 2.
            String[] paramArray = param.split("\\s*,\\s*");
            String value = "";
            // Names are matched by prefix; an unknown name leaves value at its starting literal.
            if (function.startsWith("Int")) {
                int temp;
                try {
                    // The whole argument text must be one integer, so the blank template Int( )
                    // throws.
                    temp = Integer.parseInt(param);
                } catch (Exception e) {
                    throw new Exception(new StringBuffer("").append(param).append("]").toString());
                }
                value = String.valueOf(temp);
            } else if (function.startsWith("Right")) {
                // Needs a text and a count: Right(abcdef, 2) gives ef, and a count larger than the
                // text's length takes the literal shown.
                if (paramArray.length == 1) {
                    throw new Exception(new StringBuffer("").append(param).append("]").toString());
                }
                int temp;
                try {
                    temp = Integer.parseInt(paramArray[1]);
                } catch (Exception e) {
                    throw new Exception(new StringBuffer("").append(paramArray[1]).append("]").toString());
                }
                if (paramArray[0].length() < temp){
                    value = "";
                } else {
                    value = paramArray[0].substring(paramArray[0].length() - temp);
                }
            } else if (function.startsWith("Left")) {
                // Left(abcdef, 2) gives ab, under the same rules as Right.
                if (paramArray.length == 1) {
                    throw new Exception(new StringBuffer("").append(param).append("]").toString());
                }
                int temp;
                try {
                    temp = Integer.parseInt(paramArray[1]);
                } catch (Exception e) {
                    throw new Exception(new StringBuffer("").append(paramArray[1]).append("]").toString());
                }
                if (paramArray[0].length() < temp) {
                    value = "";
                 } else {
                    value = paramArray[0].substring(0, temp);
                }

            } else if (function.startsWith("Add")) {
                // Both arguments must be integers: Add(3, 4) gives 7. The sum is plain int
                // arithmetic, so it wraps on overflow.
                if (paramArray.length == 1) {
                    throw new Exception(new StringBuffer("").append(param).append("]").toString());
                }
                try {
                    int tmp1 = Integer.parseInt(paramArray[0]);
                    int tmp2 = Integer.parseInt(paramArray[1]);
                    value = String.valueOf(tmp1 + tmp2);
                } catch (Exception e) {
                    throw new Exception(new StringBuffer("").append(param).append("]").toString());
                }
            } else if (function.startsWith("Date")) {
                // Gives the first argument with single quotes removed, so Date('abc') gives abc; a
                // blank argument takes the literal shown.
                if (paramArray[0].trim().equals("")){
                    value = "";
                } else {
                    value = replace(paramArray[0], "'", "");
                }
            } else if (function.startsWith("Month")) {
                // Month, DaysOfMonth and DaysOfYear give fixed values whatever their arguments.
                value = "01";
            } else if (function.startsWith("LastDayOfMonth")) {
                value = "";
            } else if (function.startsWith("DaysOfMonth") || function.startsWith("DaysOfYear")) {
                value = "31";
            } else if (function.startsWith("LastPeriod")) {
                // A first argument containing a dash, or else one six characters long, takes one
                // of the literals shown; any other keeps value's starting literal.
                if (paramArray[0].indexOf("-") > -1) {
                    value = "";
                } else if (paramArray[0].length() == 6) {
                    value = "";
                }
            } else if (function.startsWith("Serial")) {
                // Gives the prefix followed by the end number when both numbers parse, otherwise
                // the prefix and the start, otherwise the prefix alone. Serial(A, 1, 5) gives A5
                // and Serial(A, 1) gives A1, because the missing third argument throws into the
                // empty catch.
                int start = 0;
                int end = 0;
                value = paramArray[0];
                try {
                    start = Integer.parseInt(paramArray[1]);
                    value = new StringBuffer(paramArray[0]).append(start).toString();
                    end = Integer.parseInt(paramArray[2]);
                    value = new StringBuffer(paramArray[0]).append(end).toString();
                } catch (Exception e) {
                }
            }
            
            // Puts back the @ and ) that getParam cut off, then replaces every copy of that call
            // with its value.
            string = replace(string, new StringBuffer("@").append(function).append(")").toString(), value);
            function = getParam(string,"@", ")");
                
        }
        return string;
    }
    
    /** The last index of the keyword outside any bracket, or -1. */
    private int outerIndexOf(String sql, String keyword) {
        // Walks the keyword's occurrences from last to first, counts brackets before each, and
        // returns the first one where the count is zero. In select a from (select b from t where c
        // = 1) x where d = 2, the last where has a count of zero and is returned. lastIndexOf from
        // -1 gives -1, which ends the loop.
        for (int index = sql.lastIndexOf(keyword); index > -1; index = sql.lastIndexOf(keyword, index - 1)) {
            int depth = 0;
            for (int i = 0; i < index; i++) {
                if (sql.charAt(i) == '(') {
                    depth++;
                } else if (sql.charAt(i) == ')') {
                    depth--;
                }
            }
            if (depth == 0) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Replaces every copy of target, rescanning from the start after each change; target must not
     * be empty and replacement must not contain target, or the loop does not end.
     */
    private String replace(String str, String target, String replacement) {
        int pos = str.indexOf(target);
        while (pos >= 0) {
            str = new StringBuffer(str.substring(0, pos)).append(replacement).
                    append(str.substring(target.length() + pos)).toString();
            pos = str.indexOf(target);
        }
        return str;
    }
    
    /**
     * Returns the text between the first left marker and the first right marker found from that
     * point, or an empty string when either is missing: getParam("x{$A}y{$B}", "{$", "}") gives A.
     */
    private String getParam(String str, String left, String right) {
        int i  = str.indexOf(left);
        if (i == -1) return "";
        int j = str.indexOf(right, i);
        if (j == -1) return "";
        return str.substring(i + left.length(),j);
    }
    
    void dsList_mouseClicked(MouseEvent e) {
    //set the chosen object as current dataSource.
    int idxSlt = dsList.getSelectedIndex();
        // Records the clicked name in dsId for delete and update-save; a click that leaves no
        // selection keeps the previous name.
        if ( idxSlt >= 0 ) {
            dsId = (String)dsNameList.elementAt(idxSlt);
        }
    }
        
    void jButton6_actionPerformed(ActionEvent e) {
        addDataSetRelation();        
    }
    /**
     * Needs a selected name, then opens DSRelationSet owned by this dialog and centred over it: a
     * 450 by 500 dialog at (100, 100) and a 300 by 200 child give (175, 250).
     */
    private void addDataSetRelation(){
        if (dsList.getSelectedIndex()>=0){
            DSRelationSet dsRSelect = new DSRelationSet(this,"", true);
            //set location at the center of this dialog
            Dimension dlgSize = dsRSelect.getPreferredSize();
            Dimension frmSize = this.getSize();
            Point loc = this.getLocation();
            dsRSelect.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                             (frmSize.height - dlgSize.height) / 2 + loc.y);
            dsRSelect.show();
        }
        else{
            JOptionPane.showMessageDialog(this, "", "", JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /**
     * Rebuilds the palette for the combo box's index.
     */
    private void initVarList() {
        int index = jComboBox1.getSelectedIndex();
        varListModel.removeAllElements();
        if (index == 0) {
            // Index 0 lists the report variables from parentFrame.getReportModel().
            ArrayList varArray = parentFrame.getReportModel().getVariableArray();
            for (int i = 0; i < varArray.size(); i++) {
                Variable var = (Variable) varArray.get(i);
                // A custom variable, or one with at most one transfer field, appears as its id.
                // Any other appears once per field, so V with fields a and b gives V(a) and V(b),
                // which queryMetaData splits back into V.
                if (var.getType().equals(Variable.CUSTOM_VARIABLE) || var.getTransferField().length <= 1) {
                    varListModel.addElement(var.getId());
                } else {
                    for (int j = 0; j < var.getTransferField().length; j++) {
                        varListModel.addElement(new StringBuffer(String.valueOf(var.getId())).append("(").append(var.getTransferField()[j]).append(")").toString());
                    }
                }
            }
        } else { //function list
            // Templates offered for dragging; dealFunction also evaluates DaysOfMonth, DaysOfYear,
            // LastPeriod and Serial, which are not offered here.
            varListModel.addElement("Int( )");
            varListModel.addElement("Left( , )");
            varListModel.addElement("Right( , )");
            varListModel.addElement("Add( , )");
            varListModel.addElement("Date()");
            varListModel.addElement("Month()");
            varListModel.addElement("LastDayOfMonth()");
        }
    }
    
    /**
     * Closes the dialog; data sets already saved stay in the shared model.
     */
    void jButton7_actionPerformed(ActionEvent e) {
        this.dispose();
    }
    
}
