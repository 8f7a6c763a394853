/*
 * The dialog edits one chart area of a report model. init either loads the chart area the model
 * marks as current or builds a new one from the parent frame's selected cell range, then fills the
 * range fields, option combos and X/Y/Z field lists from it and loads the first data set's fields
 * into the source list. Fields move between the source list and the three axis lists by mouse
 * drag: the motion listener sets the shared dragged flag, and the release handler finds the drop
 * target from screen coordinates. The first button validates the inputs, writes everything back
 * into the chart area and updates the frame's marked region, while the second only disposes.
 * setParent must be called before init, and init before either button is used, since both read
 * parentFrame and chartBody.
 */
package com.rx.qreport.designer;

import com.rx.qreport.model.ChartArea;
import com.rx.qreport.model.DataSource;
import com.rx.qreport.model.Model;
import com.rx.swing.spread.grid.DefaultSelectionModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Widgets are created as fields and laid out once by jbInit; per-session state lives in model,
 * chartBody and listModelArray, which init fills.
 */
public class ChartAreaSet extends JDialog {

	/**
	 * 界面布局
	 */
	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	FlowLayout flowLayout1 = new FlowLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JTextField jTextField1 = new JTextField();
	JTextField jTextField2 = new JTextField();
	JLabel jLabel2 = new JLabel();
	GridLayout gridLayout1 = new GridLayout();
	JLabel jLabel3 = new JLabel();
	JTextField jTextField3 = new JTextField();
	JLabel jLabel4 = new JLabel();
	JTextField jTextField4 = new JTextField();
	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();
	GridLayout gridLayout2 = new GridLayout();
	JPanel jPanel4 = new JPanel();
	JPanel jPanel6 = new JPanel();
	GridLayout gridLayout3 = new GridLayout();
	JPanel jPanel7 = new JPanel();
	JPanel jPanel8 = new JPanel();
	JPanel jPanel9 = new JPanel();
	JLabel jLabel5 = new JLabel();
	/**
	 * The X, Y and Z lists are given DefaultListModel up front because every handler casts their
	 * models to DefaultListModel to add, remove or replace items.
	 */
	JList jList1 = new JList(new DefaultListModel());
	JLabel jLabel6 = new JLabel();
	JList jList2 = new JList(new DefaultListModel());
	JLabel jLabel7 = new JLabel();
	JList jList3 = new JList(new DefaultListModel());
	JPanel jPanel10 = new JPanel();
	JLabel jLabel8 = new JLabel();
	/**
	 * Its model is swapped by changeListFields for the cached model of the chosen data set; the
	 * list itself is never rebuilt.
	 */
	JList allFieldsList = new JList();
	BorderLayout borderLayout2 = new BorderLayout();
	JLabel jLabel9 = new JLabel();
	JTextField jTextField5 = new JTextField();
	JLabel jLabel10 = new JLabel();
	JTextField jTextField6 = new JTextField();
	JLabel jLabel11 = new JLabel();
	/**
	 * Four entries; index 0 to 3 map to the Day, Month, Quarter and Year time periods in both init
	 * and getTimePeriod.
	 */
	String[] timeType = {"","","",""};
	JComboBox jComboBox1 = new JComboBox(timeType );
	JLabel jLabel12 = new JLabel();
	JTextField jTextField7 = new JTextField();
	JLabel jLabel13 = new JLabel();
	JTextField jTextField8 = new JTextField();
	/**
	 * Five entries; getLegend maps index 0 to 3 to codes 3, 0, 1 and 2, and any other index to -1,
	 * and init applies the reverse mapping for codes 0, 1, 2 and -1.
	 */
	String[] legend = {"","","","",""};
	JComboBox jComboBox5 = new JComboBox(legend);
	JLabel jLabel14 = new JLabel();
	JLabel jLabel15 = new JLabel();
	JLabel jLabel16 = new JLabel();
	/**
	 * Four entries whose indexes 0 to 3 stand for the bottom/left, top/left, bottom/right and
	 * top/right axis locations, in the order used by init and getAxisLocation.
	 */
	String[] axisDirec = {"\ufffd\ufffd\ufffd\ufffd","\ufffd\ufffd\ufffd\ufffd","\ufffd\ufffd\ufffd\ufffd","\ufffd\ufffd\ufffd\ufffd"};
	JComboBox jComboBox2 = new JComboBox(axisDirec);
	/**
	 * Index 0 is the bar chart, 1 the pie chart and 2 the XY chart; only index 2 makes the time
	 * period controls visible.
	 */
	String[] chType = {"","",""};
	JComboBox jComboBox4 = new JComboBox(chType);
	JPanel jPanel12 = new JPanel();
	JScrollPane jsp1 = new JScrollPane();
	/**
	 * Filled by init with one data set name per data set, and placed on screen only when there is
	 * more than one data set.
	 */
	JComboBox jComboBox3 = new JComboBox();
	GridLayout gridLayout5 = new GridLayout();
	JRadioButton jRadioButton1 = new JRadioButton();
	JRadioButton jRadioButton2 = new JRadioButton();
	JRadioButton jRadioButton3 = new JRadioButton();
	BorderLayout borderLayout3 = new BorderLayout();
	BorderLayout borderLayout4 = new BorderLayout();
	BorderLayout borderLayout5 = new BorderLayout();
	ButtonGroup chartGroup = new ButtonGroup();

	MainFrame parentFrame;

	/**
	 * Shared by every list's listeners: set on each drag motion event and cleared by the next
	 * mouse release.
	 */
	boolean dragged; //是否拖动

	/**
	 * The chart area being edited; for an existing area it is the model's own object, so saving
	 * changes it in place.
	 */
	ChartArea chartBody; //报表图表单元

	/**
	 * One slot per data set, in the same order as the model's data set array and jComboBox3; a
	 * slot stays null until changeListFields builds that data set's field list model, which is
	 * then reused.
	 */
	ArrayList listModelArray = new ArrayList();//记录各个数据集中的字段列表

	Model model = null; //报表模型
	/**
	 * Holds the solid flag of the chart area.
	 */
	JCheckBox jCheckBox2 = new JCheckBox();


	/**
	 * Only builds and packs the widgets; no model data is loaded until setParent and init are
	 * called. An exception during layout is printed and the dialog is still constructed.
	 */
	public ChartAreaSet(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
			pack();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Creates the dialog with no owner, an empty title, and not modal.
	 */
	public ChartAreaSet() {
		this(null, "", false);
	}
	/**
	 * Must come before init, because parentFrame supplies the report model, the selected range and
	 * the region marking used when saving.
	 */
	public void setParent(MainFrame frame){
		parentFrame = frame;
	}

	//初始化：事先得到模型中的图表单元(如果没有则新建)和选中的区域
	public void init(){
		// The model is fetched again in saveChartAreaSet, so both reads see whatever the frame
		// currently holds.
		model = parentFrame.getReportModel();

		// A current index of -1 means no chart area is chosen, so a new one is built from the
		// selection, passing anchor row, last selected row, anchor column and last selected column
		// in that order.
		if(model.getCurrentChartAreaIndex()==-1){ //新创建图表单元
			//取得当前选中区域
			DefaultSelectionModel range = parentFrame.getSelectedRange();
			chartBody = new ChartArea(range.getAnchorRow(),range.getLastSelectedRow(),range.getAnchorColumn(),range.getLastSelectedColumn());
		}else{ //直接取事先选中的图表单元
			// An existing chart area is edited directly; the cast assumes the model's chart area
			// list only holds ChartArea objects.
			chartBody = (ChartArea)model.getChartAreaArray().get(model.getCurrentChartAreaIndex());
		}

		//以下代码用于初始化各种组件
		for(int i=0; i< model.getDataSetArray().size();i++){
			// A null placeholder is added for each data set name so that listModelArray indexes
			// match the combo indexes passed to changeListFields.
			DataSource ds =(DataSource)( model.getDataSetArray().get(i));
			jComboBox3.addItem(ds.getDataSetName());
			listModelArray.add(null);
		}

		// With a single data set the combo stays off screen and the source list always shows data
		// set 0.
		if(model.getDataSetArray().size()>1){ //当多于一个数据集时，才增加
			jPanel12.add(jComboBox3, null);
			jComboBox3.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent e) {
					// Item listeners fire for both the deselected and the selected item; only
					// SELECTED is handled, so each change reloads the field list once.
					if (e.getStateChange() == e.SELECTED) {
						int index = jComboBox3.getSelectedIndex();
						changeListFields(index);
					}
				}
			});
		}

		// With no chart type the type combo keeps the -1 selection set in jbInit, which
		// saveChartAreaSet rejects until a type is picked. When a type is set, setSelectedIndex
		// fires the jComboBox4 listener from jbInit, which shows the time period controls for the
		// XY index and hides them otherwise.
		if(chartBody.getChartType()==null){
			jLabel11.setVisible(false);
			jComboBox1.setVisible(false);
		}else{
		//设置图表类型
		if(chartBody.getChartType().equalsIgnoreCase(ChartArea.BAR_CHART))
			jComboBox4.setSelectedIndex(0);
		// Chart type and axis location are compared ignoring case; a value matching no constant
		// leaves the combo selection unchanged.
		if(chartBody.getChartType().equalsIgnoreCase(ChartArea.PIE_CHART))
			jComboBox4.setSelectedIndex(1);
		if(chartBody.getChartType().equalsIgnoreCase(ChartArea.XY_CHART))
			jComboBox4.setSelectedIndex(2);
		}

		if(chartBody.getAxisLocation()!=null){
		//设置轴位置关系
		if(chartBody.getAxisLocation().equalsIgnoreCase(ChartArea.AxisLocation_BOTTOM_OR_LEFT))
			jComboBox2.setSelectedIndex(0);
		if(chartBody.getAxisLocation().equalsIgnoreCase(ChartArea.AxisLocation_TOP_OR_LEFT))
			jComboBox2.setSelectedIndex(1);
		if(chartBody.getAxisLocation().equalsIgnoreCase(ChartArea.AxisLocation_BOTTOM_OR_RIGHT))
			jComboBox2.setSelectedIndex(2);
		if(chartBody.getAxisLocation().equalsIgnoreCase(ChartArea.AxisLocation_TOP_OR_RIGHT))
			jComboBox2.setSelectedIndex(3);
		}
		// Time periods are compared with equals, so unlike chart type and axis location they must
		// match case exactly.
		if(chartBody.getTimePeriod()!=null){
		 //设置时间周期
		if(chartBody.getTimePeriod().equals(ChartArea.Time_Period_Year))
			jComboBox1.setSelectedIndex(3);
		if(chartBody.getTimePeriod().equals(ChartArea.Time_Period_Quarter))
			jComboBox1.setSelectedIndex(2);
		if(chartBody.getTimePeriod().equals(ChartArea.Time_Period_Month))
			jComboBox1.setSelectedIndex(1);
		if(chartBody.getTimePeriod().equals(ChartArea.Time_Period_Day))
			jComboBox1.setSelectedIndex(0);
		}

		// The stored X field comes back as a single list item.
		if(chartBody.getAxisXFieldName()!=null){
		//初始化字段列表
		DefaultListModel xModel = (DefaultListModel)jList1.getModel();
		xModel.addElement(chartBody.getAxisXFieldName());
		}

		if(chartBody.getAxisYFieldName()!=null){
		DefaultListModel yModel = (DefaultListModel)jList2.getModel();
		// Y fields are stored joined by "~", so "amount:Sum~cost" becomes two items, "amount:Sum"
		// and "cost", matching the join in saveChartAreaSet.
		String [] yField = (chartBody.getAxisYFieldName()).split("~");
		for(int i=0;i<yField.length;i++){
		yModel.addElement(yField[i]);
		}
		}
		if(chartBody.getAxisZFieldName()!=null){
		DefaultListModel zModel = (DefaultListModel)jList3.getModel();
		zModel.addElement(chartBody.getAxisZFieldName());
		}
		// Loads data set 0, which matches the combo's initial selection; with no data sets the
		// source list keeps the model it was created with.
		if(model.getDataSetArray().size()>0)
			changeListFields(0);

		// The four range fields hold row start, row end, column start and column end, the same
		// order getAreaNumber reads them back with types 1 to 4.
		jTextField1.setText(String.valueOf(chartBody.getRowStart()));
		jTextField2.setText(String.valueOf(chartBody.getRowEnd()));
		jTextField3.setText(String.valueOf(chartBody.getColumnStart()));
		jTextField4.setText(String.valueOf(chartBody.getColumnEnd()));
		jTextField5.setText(String.valueOf(chartBody.getAxisXLabel()));
		jTextField6.setText(String.valueOf(chartBody.getAxisYLabel()));
		jTextField7.setText(String.valueOf(chartBody.getTitle()));
		jTextField8.setText(String.valueOf(chartBody.getFooter()));
		// For example, a stored legend of 1 selects index 2, which getLegend turns back into 1; a
		// code outside 0, 1, 2 and -1 leaves index 0 selected, which saves as 3.
		if(chartBody.getLegend()==0)
			jComboBox5.setSelectedIndex(1);
		else if(chartBody.getLegend()==1)
			jComboBox5.setSelectedIndex(2);
		else if(chartBody.getLegend()==2)
			jComboBox5.setSelectedIndex(3);
		else if(chartBody.getLegend()==-1)
			jComboBox5.setSelectedIndex(4);
		jCheckBox2.setSelected(chartBody.isSolid());

	}

	//界面初始化
	private void jbInit() throws Exception {
		// Sets fonts, borders and fixed sizes, then builds the layout: panel1 holds the range grid
		// at the top, a three-column middle row of options, source fields and axis lists, and the
		// two buttons at the bottom. Listeners are attached last.
		panel1.setLayout(borderLayout1);
		jLabel1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText("");
		jTextField1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jTextField1.setBorder(BorderFactory.createEtchedBorder());
		jTextField1.setMaximumSize(new Dimension(45, 20));
		jTextField1.setMinimumSize(new Dimension(45, 20));
		jTextField1.setPreferredSize(new Dimension(45, 20));
		jTextField1.setHorizontalAlignment(SwingConstants.LEFT);
		jTextField2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jTextField2.setBorder(BorderFactory.createEtchedBorder());
		jTextField2.setMaximumSize(new Dimension(45, 20));
		jTextField2.setMinimumSize(new Dimension(45, 20));
		jTextField2.setPreferredSize(new Dimension(45, 20));
		jLabel2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel2.setToolTipText("");
		jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel2.setText("");
		jPanel1.setLayout(gridLayout1);
		// Two rows of four cells hold the four label/field pairs for the range, in the order they
		// are added further down.
		gridLayout1.setColumns(4);
		gridLayout1.setRows(2);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setMaximumSize(new Dimension(400, 50));
		jPanel1.setMinimumSize(new Dimension(400, 50));
		jPanel1.setPreferredSize(new Dimension(400, 50));
		jLabel3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel3.setText("");
		jTextField3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jTextField3.setBorder(BorderFactory.createEtchedBorder());
		jTextField3.setMaximumSize(new Dimension(45, 20));
		jTextField3.setMinimumSize(new Dimension(45, 20));
		jTextField3.setPreferredSize(new Dimension(45, 20));
		jLabel4.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel4.setText("");
		jTextField4.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jTextField4.setBorder(BorderFactory.createEtchedBorder());
		jTextField4.setMaximumSize(new Dimension(45, 20));
		jTextField4.setMinimumSize(new Dimension(45, 20));
		jTextField4.setPreferredSize(new Dimension(45, 20));
		jPanel3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jPanel3.setBorder(BorderFactory.createEtchedBorder());
		jPanel3.setMaximumSize(new Dimension(400, 40));
		jPanel3.setMinimumSize(new Dimension(400, 40));
		jPanel3.setPreferredSize(new Dimension(400, 40));
		jButton1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jButton1.setBorder(BorderFactory.createEtchedBorder());
		jButton1.setMaximumSize(new Dimension(50, 25));
		jButton1.setMinimumSize(new Dimension(50, 25));
		jButton1.setPreferredSize(new Dimension(50, 25));
		jButton1.setContentAreaFilled(false);
		jButton1.setText("");
		// The first button saves through its adapter class.
		jButton1.addActionListener(new ChartAreaSet_jButton1_actionAdapter(this));
		jButton2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jButton2.setBorder(BorderFactory.createEtchedBorder());
		jButton2.setMaximumSize(new Dimension(50, 25));
		jButton2.setMinimumSize(new Dimension(50, 25));
		jButton2.setPreferredSize(new Dimension(50, 25));
		jButton2.setToolTipText("");
		jButton2.setContentAreaFilled(false);
		jButton2.setText("");
		// The second button closes the dialog through its adapter class.
		jButton2.addActionListener(new ChartAreaSet_jButton2_actionAdapter(this));
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setMaximumSize(new Dimension(400, 210));
		jPanel2.setMinimumSize(new Dimension(400, 210));
		jPanel2.setPreferredSize(new Dimension(400, 210));
		// One row of three cells: jPanel6 with the options, jPanel10 with the source field list
		// and jPanel4 with the axis lists, in the order they are added.
		jPanel2.setLayout(gridLayout2);
		gridLayout2.setColumns(3);
		gridLayout2.setRows(1);
		// Three stacked rows for the X, Y and Z lists, each in its own panel with a header label
		// on top.
		jPanel4.setLayout(gridLayout3);
		gridLayout3.setColumns(1);
		gridLayout3.setRows(3);
		jLabel5.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel5.setBorder(null);
		jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel5.setText("");
		jLabel5.setVerticalAlignment(SwingConstants.CENTER);
		jLabel6.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel6.setBorder(null);
		jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel6.setText("");
		jLabel7.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel7.setBorder(null);
		jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel7.setText("");
		jLabel8.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel8.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel8.setText("");
		jPanel10.setLayout(borderLayout2);
		// jPanel6 keeps JPanel's default FlowLayout, so its fixed 133-pixel width makes the
		// label/control pairs wrap onto separate lines.
		jPanel6.setMaximumSize(new Dimension(133, 200));
		jPanel6.setMinimumSize(new Dimension(133, 200));
		jPanel6.setPreferredSize(new Dimension(133, 200));
		jPanel6.setRequestFocusEnabled(true);
		jLabel9.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel9.setMaximumSize(new Dimension(48, 15));
		jLabel9.setMinimumSize(new Dimension(48, 15));
		jLabel9.setPreferredSize(new Dimension(48, 15));
		jLabel9.setText("");
		jLabel10.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel10.setMaximumSize(new Dimension(48, 15));
		jLabel10.setMinimumSize(new Dimension(48, 15));
		jLabel10.setPreferredSize(new Dimension(48, 15));
		jLabel10.setRequestFocusEnabled(true);
		jLabel10.setText("");
		jLabel15.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel15.setMaximumSize(new Dimension(48, 15));
		jLabel15.setMinimumSize(new Dimension(48, 15));
		jLabel15.setPreferredSize(new Dimension(48, 15));
		jLabel15.setRequestFocusEnabled(true);
		jLabel15.setText("");
		jTextField6.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jTextField6.setBorder(BorderFactory.createEtchedBorder());
		jTextField6.setMaximumSize(new Dimension(70, 20));
		jTextField6.setMinimumSize(new Dimension(70, 20));
		jTextField6.setPreferredSize(new Dimension(70, 20));
		jLabel11.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel11.setText("");
		jComboBox1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jComboBox1.setBorder(BorderFactory.createEtchedBorder());
		jComboBox1.setMaximumSize(new Dimension(70, 22));
		jComboBox1.setMinimumSize(new Dimension(70, 22));
		jComboBox1.setPreferredSize(new Dimension(70, 22));
		jLabel12.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel12.setText("");
		jTextField7.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jTextField7.setBorder(BorderFactory.createEtchedBorder());
		jTextField7.setMaximumSize(new Dimension(70, 20));
		jTextField7.setMinimumSize(new Dimension(70, 20));
		jTextField7.setPreferredSize(new Dimension(70, 20));
		jLabel13.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel13.setText("");
		jTextField8.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jTextField8.setBorder(BorderFactory.createEtchedBorder());
		jTextField8.setMaximumSize(new Dimension(70, 20));
		jTextField8.setMinimumSize(new Dimension(70, 20));
		jTextField8.setPreferredSize(new Dimension(70, 20));
		jLabel14.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel14.setText("");
		jLabel14.setVerticalAlignment(SwingConstants.CENTER);
		jComboBox2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jComboBox2.setBorder(BorderFactory.createEtchedBorder());
		jComboBox2.setMaximumSize(new Dimension(70, 22));
		jComboBox2.setMinimumSize(new Dimension(70, 22));
		jComboBox2.setPreferredSize(new Dimension(70, 22));
		jComboBox3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jComboBox3.setBorder(BorderFactory.createEtchedBorder());
		jComboBox3.setMaximumSize(new Dimension(50, 20));
		jComboBox3.setMinimumSize(new Dimension(50, 20));
		jComboBox3.setPreferredSize(new Dimension(50, 20));
		jComboBox4.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jComboBox4.setBorder(BorderFactory.createEtchedBorder());
		jComboBox4.setMaximumSize(new Dimension(70, 22));
		jComboBox4.setMinimumSize(new Dimension(70, 22));
		jComboBox4.setPreferredSize(new Dimension(70, 22));
		// Starting with no chart type selected forces the user, or init, to choose one before
		// saving succeeds.
		jComboBox4.setSelectedIndex(-1);
		jLabel16.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jLabel16.setMaximumSize(new Dimension(48, 15));
		jLabel16.setMinimumSize(new Dimension(48, 15));
		jLabel16.setPreferredSize(new Dimension(48, 15));
		jLabel16.setRequestFocusEnabled(true);
		jLabel16.setText("");
		jComboBox5.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jComboBox5.setBorder(BorderFactory.createEtchedBorder());
		jComboBox5.setMaximumSize(new Dimension(70, 22));
		jComboBox5.setMinimumSize(new Dimension(70, 22));
		jComboBox5.setPreferredSize(new Dimension(70, 22));
		allFieldsList.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jPanel7.setBorder(null);
		jPanel7.setLayout(borderLayout3);
		jPanel9.setLayout(borderLayout4);
		jPanel8.setLayout(borderLayout5);
		jPanel4.setMaximumSize(new Dimension(133, 200));
		jPanel4.setMinimumSize(new Dimension(133, 200));
		jPanel4.setPreferredSize(new Dimension(133, 200));
		jTextField5.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jTextField5.setBorder(BorderFactory.createEtchedBorder());
		jTextField5.setMaximumSize(new Dimension(70, 20));
		jTextField5.setMinimumSize(new Dimension(70, 20));
		jTextField5.setPreferredSize(new Dimension(70, 20));
		jList3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jList3.setBorder(BorderFactory.createEtchedBorder());
		jList2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jList2.setBorder(BorderFactory.createEtchedBorder());
		jList1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jList1.setBorder(BorderFactory.createEtchedBorder());
		this.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));

		jsp1.setAutoscrolls(false);
		jsp1.setBorder(BorderFactory.createEtchedBorder());

		jCheckBox2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
		jCheckBox2.setText("");
		// Option controls are added in label/control pairs; the component order here is the
		// on-screen order within the flow layout.
		jPanel2.add(jPanel6, null);
		jPanel6.add(jLabel9, null);
		jPanel6.add(jTextField5, null);
		jPanel6.add(jLabel10, null);
		jPanel6.add(jTextField6, null);
		jPanel6.add(jLabel12, null);
		jPanel6.add(jTextField7, null);
		jPanel6.add(jLabel13, null);
		jPanel6.add(jTextField8, null);
		jPanel6.add(jLabel14, null);
		jPanel6.add(jComboBox2, null);
		jPanel6.add(jLabel15, null);
		jPanel6.add(jComboBox4, null);
		jPanel6.add(jLabel11, null);
		jPanel6.add(jComboBox1, null);
		jPanel6.add(jLabel16, null);
		jPanel6.add(jComboBox5, null);
		jPanel6.add(jCheckBox2, null);
		this.getContentPane().add(panel1);
		panel1.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jLabel1, null);
		jPanel1.add(jTextField1, null);
		jPanel1.add(jLabel2, null);
		jPanel1.add(jTextField2, null);
		jPanel1.add(jLabel3, null);
		jPanel1.add(jTextField3, null);
		jPanel1.add(jLabel4, null);
		jPanel1.add(jTextField4, null);
		panel1.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(jPanel10, null);
		jPanel2.add(jPanel4, null);
		panel1.add(jPanel3, BorderLayout.SOUTH);
		jPanel3.add(jButton1, null);
		jPanel3.add(jButton2, null);
		jPanel4.add(jPanel7, null);
		jPanel7.add(jLabel5, BorderLayout.NORTH);
		jPanel7.add(jList1, BorderLayout.CENTER);
		jPanel4.add(jPanel9, null);
		jPanel9.add(jLabel6, BorderLayout.NORTH);
		jPanel9.add(jList2, BorderLayout.CENTER);
		jPanel4.add(jPanel8, null);
		jPanel8.add(jLabel7, BorderLayout.NORTH);
		jPanel8.add(jList3, BorderLayout.CENTER);
		// jPanel12 is the header above the source list; init appends the data set combo to it when
		// there are several data sets.
		jPanel12.setLayout(flowLayout1);
		jPanel10.add(jPanel12, BorderLayout.NORTH);
		jPanel12.add(jLabel8, null);
		jPanel10.add(jsp1, BorderLayout.CENTER);
		// Only the source list sits in a scroll pane; the axis lists are placed directly in their
		// panels.
		jsp1.getViewport().add(allFieldsList);

		// Every list gets both listeners, so any of the four can act as a drag source. Each list
		// has its own ListMouseListener, but they all share the outer dragged flag.
		allFieldsList.addMouseMotionListener(new ListMouseMotionListener());
		allFieldsList.addMouseListener(new ListMouseListener(this));
		jList1.addMouseListener(new ListMouseListener(this));
		jList1.addMouseMotionListener(new ListMouseMotionListener());
		jList2.addMouseListener(new ListMouseListener(this));
		jList2.addMouseMotionListener(new ListMouseMotionListener());
		jList3.addMouseListener(new ListMouseListener(this));
		jList3.addMouseMotionListener(new ListMouseMotionListener());

		// Shows the time period label and combo only for index 2, the XY chart, and hides them for
		// every other selection.
		jComboBox4.addItemListener(new ItemListener() { //下拉选择
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == e.SELECTED) {
					int index = jComboBox4.getSelectedIndex();
					if(index==2){
						jLabel11.setVisible(true);
						jComboBox1.setVisible(true);
					}else{
							jLabel11.setVisible(false);
				jComboBox1.setVisible(false);
					}
				}
			}
		});
	}


	/**
	 * Closes without writing anything back; chartBody is only changed inside saveChartAreaSet, so
	 * an edited existing chart area keeps its old values.
	 */
	void jButton2_actionPerformed(ActionEvent e) {
		this.dispose();
	}

	void jButton1_actionPerformed(ActionEvent e) {
		saveChartAreaSet();
	}

	/**
	 * Validates and then saves in this order: chart type chosen, at least one X and one Y field,
	 * and four numeric range values. A failed check shows a message and leaves the dialog open.
	 */
	private void saveChartAreaSet(){
		//检查合法性
		if(jComboBox4.getSelectedIndex()==-1){
		JOptionPane.showMessageDialog(this,
				                      "",
				                      "",JOptionPane.INFORMATION_MESSAGE);
				                      return;
		}
		DefaultListModel xmodel = (DefaultListModel)jList1.getModel();
		DefaultListModel ymodel = (DefaultListModel)jList2.getModel();
		DefaultListModel zmodel = (DefaultListModel)jList3.getModel();
		// Both an X field and at least one Y field are required; the Z field is optional.
		boolean isSelect = (xmodel.getSize() > 0) && (ymodel.getSize() > 0);

		if (isSelect) { //合法情况下
		int rowStart;
		int rowEnd;
		int columnStart;
		int columnEnd;

		// All four range values are parsed before chartBody is touched, so a non-numeric entry
		// (Integer.parseInt throws NumberFormatException) aborts the save with chartBody
		// unchanged.
		try{
		rowStart = getAreaNumber(1);
		rowEnd = getAreaNumber(2);
		columnStart = getAreaNumber(3);
		columnEnd = getAreaNumber(4);
		}catch (Exception ex){
								JOptionPane.showMessageDialog(this,
						                      "",
						                      "",JOptionPane.INFORMATION_MESSAGE);
		return;
		}

			chartBody.setAxisXFieldName((String)xmodel.getElementAt(0)); //得到X字段
			//连结得到Y字段
			String yName = (String)ymodel.getElementAt(0);
			for(int i=1;i<ymodel.size();i++)
				yName+="~"+(String)ymodel.getElementAt(i);
			chartBody.setAxisYFieldName(yName);
			// An empty Z list clears any Z field saved earlier.
			if(zmodel.getSize()>0)
				chartBody.setAxisZFieldName((String)zmodel.getElementAt(0)); //如果有Z字段，则设置
			else
				chartBody.setAxisZFieldName(null);

		chartBody.setAxisXLabel(jTextField5.getText());
		chartBody.setAxisYLabel(jTextField6.getText());
		chartBody.setTitle(jTextField7.getText());
		chartBody.setFooter(jTextField8.getText());
		chartBody.setLegend(this.getLegend());
		chartBody.setSolid(jCheckBox2.isSelected());
		// The time period is saved for every chart type, even when its combo is hidden.
		chartBody.setTimePeriod(this.getTimePeriod());
		chartBody.setAxisLocation(this.getAxisLocation());
		String chartType = this.getChartType();
		chartBody.setChartType(chartType);

		// A current index that is still -1 means chartBody was built by init from the selection
		// and is not yet in the model.
		model = parentFrame.getReportModel();
		//表示图表单元是新创建的
		if(model.getCurrentChartAreaIndex()==-1){

			model.addChartArea(chartBody);
		}
		//表示图表单元是一个已经存在的
		else{

			// The old rectangle must be unmarked while chartBody still holds its old bounds; the
			// new bounds are only set after this call.
			parentFrame.setChartAreaUNSelected(chartBody.getRowStart(),chartBody.getColumnStart(),chartBody.getRowEnd(),chartBody.getColumnEnd());
			}
			chartBody.setRowStart(rowStart);
			chartBody.setRowEnd(rowEnd);
			chartBody.setColumnStart(columnStart);
			chartBody.setColumnEnd(columnEnd);
			// Marks the new bounds for both new and existing chart areas, then closes the dialog.
			parentFrame.setChartAreaSelected(chartBody.getRowStart(),chartBody.getColumnStart(),chartBody.getRowEnd(),chartBody.getColumnEnd());
			this.dispose();
			}else{
				// Reached when the X or the Y list is empty.
				JOptionPane.showMessageDialog(this,
				                      "", //因为必须有一个X和一个Y字段
				                      "",JOptionPane.INFORMATION_MESSAGE);
		}
	}


	/**根据combobox中的内容，得到相应的代码*/
	private int getLegend(){
		// Maps combo indexes to legend codes: 0 gives 3, 1 gives 0, 2 gives 1, 3 gives 2, and
		// index 4 or no selection gives -1.
		if(jComboBox5.getSelectedIndex()==0)
			return 3;
		if(jComboBox5.getSelectedIndex()==1)
			return 0;
		if(jComboBox5.getSelectedIndex()==2)
			return 1;
		if(jComboBox5.getSelectedIndex()==3)
			return 2;
		return -1;
	}

	/** 根据combobox中的内容，得到相应的代码*/
	private String getAxisLocation(){
		// Index 0 to 2 map to the first three locations; any other index, including -1, falls
		// through to top/right.
		if(jComboBox2.getSelectedIndex()==0)
			return ChartArea.AxisLocation_BOTTOM_OR_LEFT;
		if(jComboBox2.getSelectedIndex()==1)
			return ChartArea.AxisLocation_TOP_OR_LEFT;
		if(jComboBox2.getSelectedIndex()==2)
			return ChartArea.AxisLocation_BOTTOM_OR_RIGHT;
		return ChartArea.AxisLocation_TOP_OR_RIGHT;
	}

	/** 取得图表类型的代码*/
	private String getChartType(){
		// Defaults to the bar chart, so an unexpected index still yields a valid type;
		// saveChartAreaSet has already rejected -1.
		String chartType = ChartArea.BAR_CHART;
		if(jComboBox4.getSelectedIndex()==0)
			chartType = ChartArea.BAR_CHART;
		if(jComboBox4.getSelectedIndex()==1)
			chartType = ChartArea.PIE_CHART;
		if(jComboBox4.getSelectedIndex()==2)
			chartType = ChartArea.XY_CHART;
		return chartType;
	}

	/**取得时间周期的代码*/
	private String getTimePeriod(){
		// Indexes 3, 2 and 1 give year, quarter and month; index 0 and any other index give day.
		if(jComboBox1.getSelectedIndex()==3)
			return ChartArea.Time_Period_Year;
		if(jComboBox1.getSelectedIndex()==2)
			return ChartArea.Time_Period_Quarter;
		if(jComboBox1.getSelectedIndex()==1)
			return ChartArea.Time_Period_Month;
		return ChartArea.Time_Period_Day;
	}

	/** 取得范围选择框中的值*/
	private int getAreaNumber(int type) throws Exception{
		// Type 1 to 4 selects the row start, row end, column start or column end field; parse
		// errors are thrown to saveChartAreaSet, which reports them.
		String text="";
		if(type==1)
			text=jTextField1.getText();
		else	if(type==2)
			text=jTextField2.getText();
		else	if(type==3)
			text=jTextField3.getText();
		else	if(type==4)
			text=jTextField4.getText();
		return Integer.parseInt(text);
	}

	/**
	 * Shows the fields of the given data set in the source list, building that list's model on the
	 * first visit and reusing it afterwards.
	 */
	private void changeListFields(int dataSetIndex){
		//改变字段列表
			DefaultListModel listModel;

			// A null slot means this data set's model has not been built yet.
			if (listModelArray.get(dataSetIndex)==null) { //判断listModelArray中是否有记录
				DataSource ds = (DataSource) (parentFrame.getReportModel().
				                              getDataSetArray().
				                              get(dataSetIndex));

				// Dimension fields are listed first, then measure fields.
				ArrayList dimensionFields = ds.getDimensionFields();
				ArrayList measureFields = ds.getMeasureFields();
				ArrayList fields = new ArrayList();

				if (dimensionFields.size() > 0) {
					for (int i = 0; i < dimensionFields.size(); i++) {
						fields.add(dimensionFields.get(i));
					}
				}
				if (measureFields.size() > 0) {
					for (int i = 0; i < measureFields.size(); i++) {
						fields.add(measureFields.get(i));
					}
				}

				listModel =
				        new DefaultListModel();

				for (int i = 0; i < fields.size(); i++) {
					String itemName;
					// listModelArray holds one slot per data set, so its size tells whether names
					// need a prefix; with data sets "sales" and "stock", a field "amount" shows as
					// "sales.amount".
					if (listModelArray.size() > 1) { //如果多于一个数据集，则字段名前加上数据集名称
						itemName = ds.getDataSetName() + "." + fields.
						        get(i);
					}
					else{ //如果只有一个数据集，则该数据集名称不要
						itemName =(String) fields.get(i);
					}
					listModel.addElement(itemName);
				}
				// Cached, so items stay the same on later visits; dragging from the source list
				// copies items and never removes them from this model.
				listModelArray.set(dataSetIndex, listModel); //存入listModelArray中
			}
			else { //listModelArray中有记录该数据集的DefaultListModel，则直接取出、用于显示
				listModel = (DefaultListModel) (listModelArray.get(dataSetIndex));
			
		}

		// Setting the model replaces the whole content of the source list at once.
		allFieldsList.setModel(listModel);
	}

	/**在用鼠标拖动一个字段名结束时，确定它到底要拖到哪个列表*/
	private JList getDraggedOverObject(int x,int y){
		int listX = (int) allFieldsList.getLocationOnScreen().getX();
		int listY = (int) allFieldsList.getLocationOnScreen().getY();
		int listWidth = (int) allFieldsList.getSize().getWidth();
		int listHeight = (int) allFieldsList.getSize().getHeight();

		if(listX<=x && listX+listWidth>=x && listY<=y && listY+listHeight>=y)
			return allFieldsList;


		// The parent panel is used for the axis lists, so a drop on a list's header label counts
		// as a drop on that list.
		listX = (int) jList1.getParent().getLocationOnScreen().getX();
		listY = (int) jList1.getParent().getLocationOnScreen().getY();
		listWidth = (int) jList1.getParent().getSize().getWidth();
		listHeight = (int) jList1.getParent().getSize().getHeight();

		if(listX<=x && listX+listWidth>=x && listY<=y && listY+listHeight>=y)
			return jList1;

		listX = (int) jList2.getParent().getLocationOnScreen().getX();
		listY = (int) jList2.getParent().getLocationOnScreen().getY();
		listWidth = (int) jList2.getParent().getSize().getWidth();
		listHeight = (int) jList2.getParent().getSize().getHeight();

		if(listX<=x && listX+listWidth>=x && listY<=y && listY+listHeight>=y)
			return jList2;

		listX = (int) jList3.getParent().getLocationOnScreen().getX();
		listY = (int) jList3.getParent().getLocationOnScreen().getY();
		listWidth = (int) jList3.getParent().getSize().getWidth();
		listHeight = (int) jList3.getParent().getSize().getHeight();

		if(listX<=x && listX+listWidth>=x && listY<=y && listY+listHeight>=y)
			return jList3;

		return null;
	}


	private class ListMouseListener implements MouseListener {
		ChartAreaSet adaptee;

		public ListMouseListener(ChartAreaSet adaptee) {
			this.adaptee = adaptee;
		}

		//如果是双击了Y字段列，则可以修改其显示名称
		public void mouseClicked(MouseEvent e) {
			// Only a double click on a selected Y item is handled; it lets the user attach or
			// change a text after a colon.
			if (e.getClickCount() != 2) //必须是双击事件
				return;

			JList source = (JList) e.getSource();

			if (source!=jList2) //双击，只对Y轴字列表起作用
				return;
			if (source.getSelectedIndex() == -1) //没有选中任何项
				return;

			String selectedItem = (String)source.getSelectedValue();
			// Splits at the first colon; for "amount:Sum" the field name is "amount". Entering
			// "Avg" gives "amount:Avg", while an empty input or cancel gives plain "amount" and so
			// removes the suffix.
			int splitIndex = selectedItem.indexOf(":");
			String fieldName;
			if(splitIndex==-1){ //没有统计方式
				fieldName = selectedItem;
			}else{
				fieldName = selectedItem.substring(0,splitIndex);
			}

			String message = JOptionPane.showInputDialog(adaptee,
					fieldName,
					"",
					JOptionPane.PLAIN_MESSAGE);
			if (message != null && !message.equals("")) //输入不为空时附加到字段名后
				fieldName = fieldName+":"+message;

			// An unchanged value skips the model update.
			if(fieldName.equals(selectedItem))
				return;

			DefaultListModel model = (DefaultListModel) source.getModel();
			model.setElementAt(fieldName,source.getSelectedIndex());
		}
		public void mousePressed(MouseEvent e) {}

		/**
		 * Runs on every release, not only after a drag; a plain click resolves to the clicked list
		 * itself and returns at the same-list check below.
		 */
		public void mouseReleased(MouseEvent e) {
			// Re-enables the list that mouseDragged disabled.
			if (dragged) { //拖动结束，恢复列表可用
				((JList) e.getSource()).setEnabled(true);
				dragged = false;
			}
						JList source = (JList) e.getSource();
			//找到拖放的目标
			JList target = getDraggedOverObject(e.getX()+(int) source.getLocationOnScreen().getX(),e.getY()+(int) source.getLocationOnScreen().getY());

			if(target==null) //不在任务有效范围内
				return;

			if(target==source) { //同一形象，不处理
				return;
			}


			int index =source.getSelectedIndex();

			DefaultListModel sourceListModel =	(DefaultListModel) source.getModel();
			DefaultListModel targetListModel =	(DefaultListModel) target.getModel();


			// The X and Z lists hold at most one item, so a drop onto a filled one is refused with
			// a message; this check comes before the selection check.
			if((target==jList1 || target==jList3) && targetListModel.size()==1){ //X字段或Z字段表只允许出现一个,出现时提醒用户
			JOptionPane.showMessageDialog(null,
				                      "",
				                      "",JOptionPane.INFORMATION_MESSAGE);
				return;
				}

			if(index==-1) //没有选中任何项
				return;

			// Items from the source list are copied, and only if no axis list already holds
			// exactly the same string.
			if(source==allFieldsList){ //被移动的是字段名列表

			//如果拖到的项不存在，则添加它
			DefaultListModel model1 =	(DefaultListModel) jList1.getModel();
			DefaultListModel model2 =	(DefaultListModel) jList2.getModel();
			DefaultListModel model3 =	(DefaultListModel) jList3.getModel();
			boolean isNotExist = !model1.contains((sourceListModel.getElementAt(index))) && !model2.contains((sourceListModel.getElementAt(index))) && !model3.contains((sourceListModel.getElementAt(index)));

			if(isNotExist){ //可以添加
			targetListModel.addElement(sourceListModel.getElementAt(index));
			}else{
			JOptionPane.showMessageDialog(null, "", "", JOptionPane.INFORMATION_MESSAGE);
			return;
			}

			}else{ //不是从allFieldsList中过来

			// Dropping an axis item on the source list only removes it; dropping it on another
			// axis list moves it, adding it only if the target lacks it. A Y item loses its colon
			// suffix, so "amount:Sum" arrives in X as "amount".
			if(!(target==allFieldsList)){ //如果目标列表是allFieldsList，则不向其中添加字段名
				if(!(targetListModel.contains(sourceListModel.getElementAt(index)))){ //如果列表中不存在该项，则添加它
					String selectedItem = (String)sourceListModel.getElementAt(index);
					if(source==jList2){
					selectedItem = selectedItem.split(":")[0];
					}
					targetListModel.addElement(selectedItem);
				}
			}
			// The item leaves its axis list even when the target already held it.
			sourceListModel.removeElementAt(index);
			}
		} //当拖动完一个字段后，判断拖到哪里：如果拖到了字段表，则删除作用中字段；如果是拖到了三个字段列表之一，如果该项不存在，则添加它
		public void mouseEntered(MouseEvent e) {}

		public void mouseExited(MouseEvent e) {}
	}

	/**
	 * Each drag event sets the shared flag and disables the list being dragged from; mouseReleased
	 * undoes both.
	 */
	private class ListMouseMotionListener implements MouseMotionListener {
		public void mouseDragged(MouseEvent e) {
			dragged = true;
			((JList) e.getSource()).setEnabled(false);
		} //在用鼠标拖动时，表示已经拖动

		public void mouseMoved(MouseEvent e) {}
	}



}


/**
 * Forwards the second button's action to jButton2_actionPerformed, which closes the dialog.
 */
class ChartAreaSet_jButton2_actionAdapter implements java.awt.event.ActionListener {
	ChartAreaSet adaptee;

	ChartAreaSet_jButton2_actionAdapter(ChartAreaSet adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton2_actionPerformed(e);
	}
}


/**
 * Forwards the first button's action to jButton1_actionPerformed, which runs the save.
 */
class ChartAreaSet_jButton1_actionAdapter implements java.awt.event.ActionListener {
	ChartAreaSet adaptee;

	ChartAreaSet_jButton1_actionAdapter(ChartAreaSet adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton1_actionPerformed(e);
	}
}
