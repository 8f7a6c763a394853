/*
 * Fills a report model read from a report file with database data and renders it as HTML or XML
 * table markup. The constructor reads the model. doWork then edits the model's ReportView in
 * place: it substitutes {$variable} and @Function(...) text in every cell, expands each body area
 * from its data set into a temporary ReportView that is written back, turns reference areas into
 * formulas, builds chart data and images, evaluates "=" cells and maps merge ranges to absolute
 * positions. Data sets are loaded through getData and cached by name for one doWork call, and
 * arithmetic expressions are evaluated by parseValue through one shared BeanShell interpreter. The
 * parameter map set by initParameter feeds every variable lookup, and the request and response set
 * by init are read by the BankOrgID function and by chart output in the two view methods.
 */
package com.rx.qreport.dev.engine;

import bsh.Interpreter;

import com.rx.component.calculate.DataCube;
import com.rx.component.calculate.NotMatchException;
import com.rx.component.chart.CFactory;
import com.rx.component.chart.Chart;
import com.rx.component.chart.ChartForm;
import com.rx.framework.action.ActionContext;
import com.rx.qreport.dev.Cell;
import com.rx.qreport.dev.CellFormat;
import com.rx.qreport.dev.Column;
import com.rx.qreport.dev.Manager;
import com.rx.qreport.dev.Report;
import com.rx.qreport.dev.ReportView;
import com.rx.qreport.dev.Row;
import com.rx.qreport.model.BodyArea;
import com.rx.qreport.model.CellContent;
import com.rx.qreport.model.ChartArea;
import com.rx.qreport.model.ColumnProperty;
import com.rx.qreport.model.DataSource;
import com.rx.qreport.model.Field;
import com.rx.qreport.model.Model;
import com.rx.qreport.model.ModelReader;
import com.rx.qreport.model.Variable;
import com.rx.security.domain.IUser;
import com.rx.util.CommonUtil;
import com.rx.util.DBUtil;
import com.rx.util.DataHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OnlineReport implements ReportMaker {
	private Log logger = LogFactory.getLog(OnlineReport.class);
	private Report report; // 报表文件对象
	/**
	 * Model read in the constructor; its ReportView is the object doWork fills and both view
	 * methods render, so all work happens on this shared instance.
	 */
	private Model tm = null; // 报表模型对象
	/**
	 * Variable values keyed by variable ID, read by dealVariable; for a variable with transfer
	 * fields the value is a ';'-separated string whose positions follow those fields.
	 * initParameter replaces the whole map.
	 */
	private Map parameter = new HashMap(); // 参数列表
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;
	/**
	 * One BeanShell interpreter per report; parseValue assigns each evaluated expression to its
	 * "result" variable, so every evaluation overwrites the same name.
	 */
	private Interpreter interpreter = new Interpreter();

	public OnlineReport(Report report) throws Exception {
		this.report = report;
		ModelReader reader = new ModelReader();
		reader.read(report.getReportPath());
		reader.setUsage(ModelReader.For_Html);
		tm = reader.getModel();
		// Makes the Function class reachable by its short name, which parseValue needs after it
		// rewrites MAX, MIN, ABS and IF into Function.Max, Function.Min, Function.Abs and
		// Function.If.
		interpreter.getNameSpace().importClass("com.rx.qreport.dev.engine.Function");
	}

	/**
	 * Takes the request and response from a JSP page context; unlike the other init overload it
	 * does not initialize the ActionContext.
	 */
	public void init(PageContext pageContext) {
		request = (HttpServletRequest) pageContext.getRequest();
		response = (HttpServletResponse) pageContext.getResponse();
	}
	
	public void init(HttpServletRequest request, HttpServletResponse response){
		this.request = request;
        this.response = response;
        ActionContext.getActionContext().initialize(request,response);
	}

	/**
	 * 初始化参数表
	 * 
	 * @param map Map
	 */
	public void initParameter(Map map) {
		// The caller's map is kept rather than copied, so later changes to it are seen by variable
		// substitution during doWork and rendering.
		parameter = map;
	}

	/**
	 * 返回报表模型对象
	 * 
	 * @return Model 报表模型对象
	 */
	public Model getReportModel() {
		return tm;
	}

	/**
	 * 返回报表文件对象
	 * 
	 * @return Report 报表文件对象
	 */
	public Report getReport() {
		return report;
	}

	/**
	 * 执行报表数据填充
	 * 
	 * @throws Exception
	 */
	
	public void doWork() throws Exception {
		// The view belongs to the model and is edited in place; every step below writes into it,
		// and the view methods later read this same object.
		ReportView reportView = tm.getReportView(); // 报表视图
		// Holds one DataCube per data set name for this call, so a data set used by several areas
		// or charts is queried only once.
		HashMap dataMap = new HashMap(); // 数据缓冲映射表

		// 替换报表中的变量和函数
		for (int i = 0; i < reportView.getRowCount(); i++) {
			Row row = reportView.getRow(i);
			if (row != null) {
				for (int j = 0; j < row.getCellCount(); j++) {
					Cell cell = row.getCell(j);
					// Only cells containing '$' or '@' are rewritten. Variables go first so a
					// function argument can come from a variable: with parameter code="ABCD",
					// "@Left({$code},2)" becomes "@Left(ABCD,2)" and then "AB".
					if (cell != null && (cell.getValue().indexOf("$") > -1 || cell.getValue().indexOf("@") > -1)) {
						String value = cell.getValue();
						if (value.indexOf("$") > -1) {
							value = dealVariable(value);
						}
						if (value.indexOf("@") > -1) {
							value = dealFunction(value);
						}
						cell.setValue(value);
					}
				}
			}
		}

		// Each data area is built as a separate ReportView named range and then passed, with the
		// area's design bounds, to fillBodyArea.
		for (int i = 0; i < tm.getBodyAreaArray().size(); i++) {
			BodyArea bodyArea = (BodyArea) tm.getBodyAreaArray().get(i);
			String areaType = bodyArea.getAreaType();

			// Reference areas are skipped here and turned into formulas only after every data area
			// has been filled.
			if (areaType.endsWith("REFERENCE"))
				continue;
			ReportView range = new ReportView(); // 填充范围

			// 获取体区域使用的数据集名称数组
			ArrayList dataSetArray = getDataSetArray(i);
			// getDataSetArray lists the data sets named by the area's column properties; an area
			// with no column property has none and is left exactly as designed.
			if (dataSetArray.size() == 0)
				continue;

			// 清除体区域已有单元格的值
			int rowStart = reportView.getAbsoluteRowNumber(bodyArea.getRowStart());
			int rowEnd = reportView.getAbsoluteRowNumber(bodyArea.getRowEnd());
			int columnStart = reportView.getAbsoluteColumnNumber(bodyArea.getRowStart(), bodyArea.getColumnStart());
			int columnEnd = reportView.getAbsoluteColumnNumber(bodyArea.getRowStart(), bodyArea.getColumnEnd());
			for (int j = rowStart; j <= rowEnd; j++) {
				if (j >= reportView.getRowCount())
					break;
				Row row = reportView.getRow(j);
				for (int k = columnStart; k <= columnEnd; k++) {
					if (k >= row.getCellCount())
						break;
					if (row.getCell(k).getValue().startsWith("="))
						continue;
					row.getCell(k).setValue("");
				}
			}

			// 初始化范围列对象
			for (int columnNumber = bodyArea.getColumnStart(); columnNumber <= bodyArea.getColumnEnd(); columnNumber++) {
				range.addColumn(reportView.getColumn(columnNumber));
			}

			// 开始填充数据到范围对象
			// 固定行固定列
			if (areaType.equals(BodyArea.FIX_ROW_FIX_COLUMN)) {
				String dataSetName = (String) dataSetArray.get(0);

				// 根据列属性定义中的字段名称判断是否有跨数据集字段
				for (int tmp = 0; tmp < bodyArea.getColumnFieldsCount(); tmp++) {
					Field field = bodyArea.getColumnField(tmp);
					if (field.getFieldName().startsWith("DS")) {
						dataSetName = field.getFieldName().substring(0, field.getFieldName().indexOf("."));
						break;
					}
				}

				for (int rowNumber = bodyArea.getRowStart(); rowNumber <= bodyArea.getRowEnd(); rowNumber++) {
					Row row = new Row();
					int absRowNumber = reportView.getAbsoluteRowNumber(rowNumber);
					String rowProperty = bodyArea.getRowProperty(rowNumber);

					for (int columnNumber = bodyArea.getColumnStart(); columnNumber <= bodyArea
							.getColumnEnd(); columnNumber++) {
						int absColumnNumber = reportView.getAbsoluteColumnNumber(bodyArea.getRowStart(),
								columnNumber);
						// The clone keeps the design cell's format while its value is replaced,
						// leaving the design cell untouched.
						Cell cell = (Cell) reportView.getCell(absRowNumber, absColumnNumber).clone();
						CellContent content = bodyArea.getCellContent(rowNumber, columnNumber);
						String value = null;

						// 单元格无单元格定义，按行列属性取数
						if (content == null) {
							// With no cell definition the value comes from the row property
							// combined with the column property's expression; a missing column
							// property is replaced by a new ColumnProperty whose expression is
							// passed on, and a null row property or expression yields "".
							ColumnProperty columnProperty = bodyArea.getColumnProperty(columnNumber);
							if (columnProperty == null) {
								columnProperty = new ColumnProperty();
							}
							value = fetchDataByRowColumnProperty(dataMap, dataSetName, rowProperty,
									columnProperty.getExpression());
						} else {
							// Text cells take their content as is and Variable cells get their
							// variables substituted; any other content type leaves the value null.
							if (content.getCellType().equals(CellContent.Text)) { // 文本单元格
								value = content.getContent();
							} else if (content.getCellType().equals(CellContent.Variable)) { // 变量单元格
								value = dealVariable(content.getContent());
							}
						}
						cell.setValue(value);
						row.addCell(cell);
					}
					range.addRow(row);
				}
			}

			// 固定行不固定列
			if (areaType.equals(BodyArea.FIX_ROW_UNFIX_COLUMN)) {
				// Expansion anchor: the first cell, scanning rows then columns, whose content is
				// neither Text nor Variable. Its design row, column and column span mark where
				// column keys are written and how wide each repeated block is.
				int columnExpandStartCN = -1; // 展开区域起始列号
				int columnExpandStartRN = -1; // 展开区域起始行号
				int columnExpandSpan = 1; // 展开区域占用列数

				// 复制定义行
				for (int rowNumber = bodyArea.getRowStart(); rowNumber <= bodyArea.getRowEnd(); rowNumber++) {
					Row row = new Row();
					for (int columnNumber = bodyArea.getColumnStart(); columnNumber <= bodyArea
							.getColumnEnd(); columnNumber++) {
						// The view's own cell is fetched here, so Text and Variable contents are
						// written into the view cell before a clone of it is added to the range.
						Cell cell = reportView.getCell(reportView.getAbsoluteRowNumber(rowNumber), reportView.getAbsoluteColumnNumber(rowNumber, columnNumber));
						CellContent cellContent = bodyArea.getCellContent(rowNumber, columnNumber);

						if (cellContent != null) {
							if (cellContent.getCellType().equals(CellContent.Text)) {
								cell.setValue(cellContent.getContent());
							} else if (cellContent.getCellType().equals(CellContent.Variable)) {
								cell.setValue(dealVariable(cellContent.getContent()));
							} else {
								if (columnExpandStartRN == -1) {
									columnExpandStartRN = rowNumber;
									columnExpandStartCN = columnNumber;
									columnExpandSpan = cell.getColSpan();
								}
							}
						}
						row.addCell((Cell) cell.clone());
					}
					range.addRow(row);
				}

				String dataSetName = (String) dataSetArray.get(0);
				// Only the area's first data set is used for this area type.
				DataCube data = getData(dataMap, dataSetName);

				ArrayList columnFields = bodyArea.getColumnFields(); // 获取列属性字段名称数组
				ArrayList columnKeyMember; // 列信息成员列表

				// 判断列属性字段个数，决定取值方式
				if (columnFields.size() == 1) { // 一个字段
					columnKeyMember = data.getFieldArray(getFieldName(((Field) columnFields.get(0)).getFieldName()));
				} else if (columnFields.size() == 2) { // 两个字段
					columnKeyMember = data.getFieldArray(getFieldName(((Field) columnFields.get(0)).getFieldName()),
							getFieldName(((Field) columnFields.get(1)).getFieldName()));
				} else { // 三个字段
					columnKeyMember = data.getFieldArray(getFieldName(((Field) columnFields.get(0)).getFieldName()),
							getFieldName(((Field) columnFields.get(1)).getFieldName()),
							getFieldName(((Field) columnFields.get(2)).getFieldName()));
				}

				// 合并列的行数，并生成新的表头
				for (int rowNumber = 0; rowNumber < range.getRowCount(); rowNumber++) {
					Row row = range.getRow(rowNumber);
					String[] columnKeyAt0 = ((String) columnKeyMember.get(0)).split("@@");

					if (rowNumber >= columnExpandStartRN - bodyArea.getRowStart()
							&& rowNumber <= columnExpandStartRN - bodyArea.getRowStart()
									+ bodyArea.getColumnFieldsCount() - 1) {
						for (int k = 0; k < columnExpandSpan; k++) {
							int index = rowNumber - (columnExpandStartRN - bodyArea.getRowStart());
							Cell c = row.getCell(columnExpandStartCN + k - bodyArea.getColumnStart());
							c.setValue(columnKeyAt0[index]);
						}
					}

					// Every further key appends columnExpandSpan cells cloned from the view's
					// design row to every range row, so all rows keep the same width; only header
					// rows get a key part as their value.
					for (int columnNumber = 1; columnNumber < columnKeyMember.size(); columnNumber++) {
						String[] columnKey = ((String) columnKeyMember.get(columnNumber)).split("@@");
						for (int k = 0; k < columnExpandSpan; k++) {
							Cell c = (Cell) reportView.getCell(reportView.getAbsoluteRowNumber(rowNumber + bodyArea.getRowStart()), reportView.getAbsoluteColumnNumber(rowNumber + bodyArea.getRowStart(), k + columnExpandStartCN)).clone();
							if (rowNumber >= columnExpandStartRN - bodyArea.getRowStart()
									&& rowNumber <= columnExpandStartRN - bodyArea.getRowStart()
											+ bodyArea.getColumnFieldsCount() - 1) {
								int index = rowNumber - (columnExpandStartRN - bodyArea.getRowStart());
								c.setValue(columnKey[index]);
							}
							row.addCell(c);
						}
					}
				}

				// 扩充展示段列格式
				for (int columnNumber = 1; columnNumber < columnKeyMember.size(); columnNumber++) {
					for (int k = 0; k < columnExpandSpan; k++) {
						Column column = reportView.getColumn(columnExpandStartCN + k);
						range.addColumn((Column) column.clone());
					}
				}

				// 获取数据
				for (int rowNumber = 0; rowNumber < range.getRowCount(); rowNumber++) {
					String rowProperty = bodyArea.getRowProperty(rowNumber + bodyArea.getRowStart());
					if (rowProperty == null)
						continue;

					Row row = range.getRow(rowNumber);
					for (int columnNumber = 0; columnNumber < row.getCellCount(); columnNumber++) {
						Cell cell = row.getCell(columnNumber);
						// Range columns are read as blocks of columnExpandSpan cells from column
						// 0: with span 2, column 5 uses the column property at design offset 1 and
						// column key number 2.
						int oldColumnNumber = columnNumber % columnExpandSpan;
						String columnKeyItem = (String) columnKeyMember.get(columnNumber / columnExpandSpan);
						String[] columnKey = columnKeyItem.split("@@");
						ColumnProperty columnProperty = bodyArea.getColumnProperty(oldColumnNumber + bodyArea.getColumnStart());
						// Builds the column key condition: fields DS0.REGION and DS0.TYPE with key
						// "X@@Y" give "{[DS0.REGION][=][X];[DS0.TYPE][=][Y]}".
						String columnPropertyExp = "{";
						for (int k = 0; k < bodyArea.getColumnFieldsCount(); k++) {
							if (k > 0)
								columnPropertyExp += ";";
							columnPropertyExp += "[" + bodyArea.getColumnField(k).getFieldName() + "][=][" + columnKey[k]
									+ "]";
						}
						columnPropertyExp += "}";
						String value = "";
						// The row property's conditions are merged into the column property's
						// expression first, then the column key's conditions; a NotMatchException
						// leaves the value "".
						String fetchExpression = this.getFetchExpression(rowProperty, columnProperty.getExpression());
						fetchExpression = this.getFetchExpression(columnPropertyExp, fetchExpression);
						try {
							value = data.fetchData(fetchExpression);
						} catch (NotMatchException nme) {
						}
						// When the expression holds arithmetic the fetched text is evaluated by
						// parseValue, and an evaluation failure keeps the fetched text.
						if (containsOperator(fetchExpression)) {
							try {
								value = parseValue(value);
							} catch (Exception e) {
							}
						}
						cell.setValue(value);
					}
				}
			}

			// 不固定行固定列
			if (areaType.equals(BodyArea.UNFIX_ROW_FIX_COLUMN)) {

				// 固定列填充
				if (bodyArea.getColumnFields().size() > 0) {
					// Row keys come from the data set's row fields, and each key produces one
					// output row cloned from the area's first design row.
					Row rowTemplet = reportView.getRow(reportView.getAbsoluteRowNumber(bodyArea.getRowStart()));

					String dataSetName = (String) dataSetArray.get(0);
					DataCube data = getData(dataMap, dataSetName);
					List rowKeyMember = new ArrayList();
					// One to three row fields are handled; with any other count the key list stays
					// empty and no rows are produced.
					if (bodyArea.getRowFieldsCount() == 1)
						rowKeyMember = data.getRowKeyList(getFieldName(bodyArea.getRowField(0).getFieldName()));
					else if (bodyArea.getRowFieldsCount() == 2)
						rowKeyMember = data.getRowKeyList(getFieldName(bodyArea.getRowField(0).getFieldName()),
								getFieldName(bodyArea.getRowField(1).getFieldName()));
					else if (bodyArea.getRowFieldsCount() == 3)
						rowKeyMember = data.getRowKeyList(getFieldName(bodyArea.getRowField(0).getFieldName()),
								getFieldName(bodyArea.getRowField(1).getFieldName()),
								getFieldName(bodyArea.getRowField(2).getFieldName()));
					// rowNumber starts at the area's first design row, so rowNumber minus
					// getRowStart is both the key index and the row's offset from the template.
					for (int rowNumber = bodyArea.getRowStart(); rowNumber < bodyArea.getRowStart()
							+ rowKeyMember.size(); rowNumber++) {
						Row row = new Row();
						String rowProperty = null;
						DataCube.RowKey rowKey = (DataCube.RowKey) rowKeyMember.get(rowNumber - bodyArea.getRowStart());
						// The row condition names each row field with its key value, e.g. field
						// DS0.ORG and key A01 give "{[DS0.ORG][=][A01]}".
						if (bodyArea.getRowFieldsCount() == 1)
							rowProperty = new StringBuffer("{[").append(bodyArea.getRowField(0).getFieldName())
									.append("][=][").append(rowKey.getKeyArray()[0]).append("]}").toString();
						else if (bodyArea.getRowFieldsCount() == 2)
							rowProperty = new StringBuffer("{[").append(bodyArea.getRowField(0).getFieldName())
									.append("][=][").append(rowKey.getKeyArray()[0]).append("];[")
									.append(bodyArea.getRowField(1).getFieldName()).append("][=][")
									.append(rowKey.getKeyArray()[1]).append("]}").toString();
						else if (bodyArea.getRowFieldsCount() == 3)
							rowProperty = new StringBuffer("{[").append(bodyArea.getRowField(0).getFieldName())
									.append("][=][").append(rowKey.getKeyArray()[0]).append("];[")
									.append(bodyArea.getRowField(1).getFieldName()).append("][=][")
									.append(rowKey.getKeyArray()[1]).append("];[")
									.append(bodyArea.getRowField(2).getFieldName()).append("][=][")
									.append(rowKey.getKeyArray()[2]).append("]}").toString();
						for (int columnNumber = bodyArea.getColumnStart(); columnNumber <= bodyArea
								.getColumnEnd(); columnNumber++) {
							int absColumnNumber = reportView.getAbsoluteColumnNumber(bodyArea.getRowStart(),
									columnNumber);
							Cell cell = (Cell) rowTemplet.getCell(absColumnNumber).clone();
							String value = null;

							ColumnProperty columnProperty = bodyArea.getColumnProperty(columnNumber);
							if (columnProperty == null) {
								// Columns without a property copy the template cell, and a formula
								// in it is shifted down by the row's offset, so "=[B3]+[C3]" on
								// the third generated row becomes "=[B5]+[C5]".
								if (cell.getValue().startsWith("=")) {
									cell.setValue(this.getShiftRowCellFormula(cell.getValue(), rowNumber - bodyArea
											.getRowStart()));
								}
								row.addCell(cell);
							} else {
								// The first getRowFieldsCount property columns show the key values
								// themselves; the remaining columns fetch their measure with the
								// cube located at this row key.
								if (columnNumber >= bodyArea.getColumnStart() + bodyArea.getRowFieldsCount()) {
									value = fetchDataByRowColumnProperty(dataMap, dataSetName, rowProperty,
											columnProperty.getExpression(), rowKey);
								} else {
									value = rowKey.getKeyArray()[columnNumber - bodyArea.getColumnStart()];
								}
								cell.setValue(value);
								row.addCell(cell);
							}
						}
						range.addRow(row);
					}
				}

				// 只有一个数据集，向下填充
				else if (dataSetArray.size() == 1) {
					String dataSetName = (String) dataSetArray.get(0);
					DataCube data = getData(dataMap, dataSetName);

					for (int j = 1; j < data.getDataSource().length; j++) {
						int absRowNumber = reportView.getAbsoluteRowNumber(bodyArea.getRowStart());
						Row rowTemplet = reportView.getRow(absRowNumber);
						Row row = new Row();
						String rowProperty = bodyArea.getRowProperty(bodyArea.getRowStart());

						for (int k = bodyArea.getColumnStart(); k <= bodyArea.getColumnEnd(); k++) {
							ColumnProperty columnProperty = bodyArea.getColumnProperty(k);

							if (columnProperty == null) {
								// Columns without a property take the template's cell object
								// itself rather than a clone.
								row.add(rowTemplet.getCell(k));
							} else {
								String fetchExpression;
								// The row property is optional here; when present its conditions
								// are merged into the column expression.
								if (rowProperty == null) {
									fetchExpression = columnProperty.getExpression();
								} else {
									fetchExpression = getFetchExpression(rowProperty, columnProperty.getExpression());
								}
								String value = fetchDataByColumnProperty(dataMap, dataSetName, fetchExpression, j);
								Cell cell = (Cell) rowTemplet.getCell(k).clone();
								cell.setValue(value);
								row.addCell(cell);
							}
						}
						range.addRow(row);
					}
				}

				// 无列属性，所有的数据集向下展开
				else {
					// Several data sets: a key list is built from each data set's relation field
					// and combined by relation type, then each key yields one row.
					ArrayList relationdKeyMember = null;
					int absRowNumber = reportView.getAbsoluteRowNumber(bodyArea.getRowStart());
					Row rowTemplet = reportView.getRow(absRowNumber);

					for (int j = 0; j < dataSetArray.size(); j++) {
						String dataSetName = (String) dataSetArray.get(j);
						DataCube data = getData(dataMap, dataSetName);
						// getRelation gives the relation field and relation type for this data
						// set; the first data set seeds the list with that field's values and each
						// later one is combined with it by getRelatedFieldMember.
						String[] relation = getRelation(dataSetName);
						if (relationdKeyMember == null) {
							relationdKeyMember = data.getFieldArray(relation[0]);
						} else {
							relationdKeyMember = getRelatedFieldMember(relationdKeyMember, data
									.getFieldArray(relation[0]), relation[1]);
						}
					}

					for (int j = 0; j < relationdKeyMember.size(); j++) {
						Row row = new Row();
						for (int k = bodyArea.getColumnStart(); k <= bodyArea.getColumnEnd(); k++) {
							ColumnProperty columnProperty = bodyArea.getColumnProperty(k);

							if (columnProperty == null) {
								row.add(rowTemplet.getCell(k));
							} else {
								String measureFieldName = columnProperty.getMeasureFieldName(); // 找到数据集名称

								// The measure field must carry a data set prefix, e.g. "DS1.QTY"
								// gives "DS1"; the row condition then uses that data set's own
								// relation field with the shared key.
								String dataSetName = measureFieldName.substring(0, measureFieldName.indexOf("."));

								Cell cell = (Cell) rowTemplet.getCell(k).clone();
								String rowProperty = new StringBuffer("{[").append(getRelatedFieldName(dataSetName))
										.append("][=][").append((String) relationdKeyMember.get(j)).append("]}")
										.toString();
								String value = fetchDataByRowColumnProperty(dataMap, dataSetName, rowProperty,
										columnProperty.getExpression());
								cell.setValue(value);
								row.add(cell);
							}
						}
						range.addRow(row);
					}
				}

				// For columns whose property asks for it, equal consecutive values are merged
				// downward: the first cell of a run gets the run length as row span and the rest
				// are marked unused. Values A, A, B give row 0 a span of 2 and hide row 1; a run
				// reaching the last row is closed by the last-row checks.
				for (int j = 0; j < range.getColumnCount(); j++) {
					// Range column j corresponds to design column j plus the area's first column.
					ColumnProperty columnProperty = bodyArea.getColumnProperty(j + bodyArea.getColumnStart());
					if (columnProperty == null || !columnProperty.isRepeatedCellMerged())
						continue;

					int mergeStartNumber = -1;
					String mergeKey = "";

					for (int k = 0; k < range.getRowCount(); k++) {
						Cell cell = range.getRow(k).getCell(j);
						if (mergeStartNumber == -1) {
							if (mergeKey.equals(cell.getValue())) {
								mergeStartNumber = k - 1;
								if (k == range.getRowCount() - 1) {
									range.getRow(mergeStartNumber).getCell(j).setRowSpan(2);
									range.getRow(k).getCell(j).setUsed(false);
								}
							} else {
								mergeKey = cell.getValue();
							}
						} else {
							if (!mergeKey.equals(cell.getValue())) {
								range.getRow(mergeStartNumber).getCell(j).setRowSpan(k - mergeStartNumber);
								for (int h = mergeStartNumber + 1; h < k; h++)
									range.getRow(h).getCell(j).setUsed(false);
								mergeKey = cell.getValue();
								mergeStartNumber = -1;
							} else {
								if (k == range.getRowCount() - 1) {
									range.getRow(mergeStartNumber).getCell(j).setRowSpan(k - mergeStartNumber + 1);
									for (int h = mergeStartNumber + 1; h <= k; h++)
										range.getRow(h).getCell(j).setUsed(false);
								}
							}
						}
					}
				}
			}

			// 不固定行不固定列
			if (areaType.equals(BodyArea.UNFIX_ROW_UNFIX_COLUMN)) {
				int columnExpandStartCN = -1; // 展开区域起始列号
				int columnExpandStartRN = -1; // 展开区域起始行号
				// Unlike the fixed-row case the span starts at 0, so it stays 0 when no expand
				// cell is found.
				int columnExpandSpan = 0; // 展开区域占用列数

				// 复制定义行
				for (int rowNumber = bodyArea.getRowStart(); rowNumber <= bodyArea.getRowEnd(); rowNumber++) {
					Row row = new Row();
					for (int columnNumber = bodyArea.getColumnStart(); columnNumber <= bodyArea
							.getColumnEnd(); columnNumber++) {
						Cell cell = reportView.getCell(reportView.getAbsoluteRowNumber(rowNumber), reportView.getAbsoluteColumnNumber(rowNumber, columnNumber));

						CellContent cellContent = bodyArea.getCellContent(rowNumber, columnNumber);

						if (cellContent != null) {
							if (cellContent.getCellType().equals(CellContent.Text)) {
								cell.setValue(cellContent.getContent());
							} else if (cellContent.getCellType().equals(CellContent.Variable)) {
								cell.setValue(dealVariable(cellContent.getContent()));
							} else {
								if (columnExpandStartRN == -1) {
									columnExpandStartRN = rowNumber;
									columnExpandStartCN = columnNumber;
									columnExpandSpan = cell.getColSpan();
								}
							}
						}
						row.addCell((Cell) cell.clone());
					}
					range.addRow(row);
				}

				// With one data set, row keys expand downward and column keys to the right; both
				// are "@@"-joined strings of up to three fields' values.
				if (dataSetArray.size() == 1) // 只有一个数据集
				{
					ArrayList rowFields = bodyArea.getRowFields(); // 获取行属性字段名称数组
					ArrayList rowKeyMember; // 行信息成员列表
					String dataSetName = (String) dataSetArray.get(0);
					DataCube data = getData(dataMap, dataSetName);

					if (rowFields.size() == 1)
						rowKeyMember = data.getFieldArray(getFieldName(((Field) rowFields.get(0)).getFieldName()));
					else if (rowFields.size() == 2)
						rowKeyMember = data.getFieldArray(getFieldName(((Field) rowFields.get(0)).getFieldName()),
								getFieldName(((Field) rowFields.get(1)).getFieldName()));
					else
						rowKeyMember = data.getFieldArray(getFieldName(((Field) rowFields.get(0)).getFieldName()),
								getFieldName(((Field) rowFields.get(1)).getFieldName()),
								getFieldName(((Field) rowFields.get(2)).getFieldName()));

					ArrayList columnFields = bodyArea.getColumnFields(); // 获取列属性字段名称数组
					ArrayList columnKeyMember; // 列信息成员列表

					// 判断列属性字段个数，决定取值方式
					if (columnFields.size() == 1) // 一个字段
						columnKeyMember = data
								.getFieldArray(getFieldName(((Field) columnFields.get(0)).getFieldName()));
					else if (columnFields.size() == 2) // 两个字段
						columnKeyMember = data.getFieldArray(getFieldName(((Field) columnFields.get(0)).getFieldName()),
								getFieldName(((Field) columnFields.get(1)).getFieldName()));
					else
						// 三个字段
						columnKeyMember = data.getFieldArray(getFieldName(((Field) columnFields.get(0)).getFieldName()),
								getFieldName(((Field) columnFields.get(1)).getFieldName()),
								getFieldName(((Field) columnFields.get(2)).getFieldName()));

					// 合并列的行数，并生成新的表头
					for (int rowNumber = 0; rowNumber < range.getRowCount(); rowNumber++) {
						Row row = range.getRow(rowNumber);
						String[] columnKeyAt0 = ((String) columnKeyMember.get(0)).split("@@");
						if (rowNumber >= columnExpandStartRN - bodyArea.getRowStart()
								&& rowNumber <= columnExpandStartRN - bodyArea.getRowStart()
										+ bodyArea.getColumnFieldsCount() - 1) {
							for (int k = 0; k < columnExpandSpan; k++) {
								int index = rowNumber - (columnExpandStartRN - bodyArea.getRowStart());
								Cell c = row.getCell(columnExpandStartCN + k - bodyArea.getColumnStart());
								c.setValue(columnKeyAt0[index]);
							}
						}

						for (int columnNumber = 1; columnNumber < columnKeyMember.size(); columnNumber++) {
							String[] columnKey = ((String) columnKeyMember.get(columnNumber)).split("@@");
							for (int k = 0; k < columnExpandSpan; k++) {
								Cell c = (Cell) reportView.getCell(reportView.getAbsoluteRowNumber(rowNumber + bodyArea.getRowStart()),
										reportView.getAbsoluteColumnNumber(rowNumber + bodyArea.getRowStart(), k + columnExpandStartCN)).clone();
								if (rowNumber >= columnExpandStartRN - bodyArea.getRowStart()
										&& rowNumber <= columnExpandStartRN - bodyArea.getRowStart()
												+ bodyArea.getColumnFieldsCount() - 1) {
									int index = rowNumber - (columnExpandStartRN - bodyArea.getRowStart());
									c.setValue(columnKey[index]);
								}
								row.addCell(c);
							}
						}
					}
					for (int columnNumber = 1; columnNumber < columnKeyMember.size(); columnNumber++) {
						for (int k = 0; k < columnExpandSpan; k++) {
							Column column = reportView.getColumn(columnExpandStartCN + k);
							range.addColumn((Column) column.clone());
						}
					}

					// The last range row is the data template: a clone is kept, the row is
					// removed, and one row per row key is built from the clone.
					Row rowTemplet = (Row) range.getRow(range.getRowCount() - 1).clone();
					range.removeRow(range.getRowCount() - 1);
					for (int rowNumber = 0; rowNumber < rowKeyMember.size(); rowNumber++) {
						String rowKeyItem = (String) rowKeyMember.get(rowNumber);
						String[] rowKey = rowKeyItem.split("@@");
						Row row = new Row();
						for (int columnNumber = 0; columnNumber < rowTemplet.getCellCount(); columnNumber++) {
							Cell cell = (Cell) rowTemplet.getCell(columnNumber).clone();
							String value = "";
							// Columns from the anchor on are measure cells read as blocks of
							// columnExpandSpan: with columnStart 0, anchor at column 2 and span 1,
							// range column 4 uses the design column 2 property and column key
							// number 2.
							if (columnNumber >= columnExpandStartCN - bodyArea.getColumnStart()) {
								int oldColumnNumber = columnExpandStartCN
										+ (columnNumber - (columnExpandStartCN - bodyArea.getColumnStart()))
										% columnExpandSpan;
								String columnKeyItem = (String) columnKeyMember
										.get((columnNumber - (columnExpandStartCN - bodyArea.getColumnStart()))
												/ columnExpandSpan);
								String[] columnKey = columnKeyItem.split("@@");

								ColumnProperty columnProperty = bodyArea.getColumnProperty(oldColumnNumber);
								// Row and column key conditions are built as
								// "{[F1][=][v1];[F2][=][v2]}" and merged into the column
								// property's expression, row conditions first.
								String rowPropertyExp = "{";
								for (int k = 0; k < bodyArea.getRowFieldsCount(); k++) {
									if (k > 0) {
										rowPropertyExp += ";";
									}
									rowPropertyExp += "[" + bodyArea.getRowField(k).getFieldName() + "][=]["
											+ rowKey[k] + "]";
								}
								rowPropertyExp += "}";

								String columnPropertyExp = "{";
								for (int k = 0; k < bodyArea.getColumnFieldsCount(); k++) {
									if (k > 0) {
										columnPropertyExp += ";";
									}
									columnPropertyExp += "[" + bodyArea.getColumnField(k).getFieldName() + "][=]["
											+ columnKey[k] + "]";
								}
								columnPropertyExp += "}";

								String fetchExpression = this.getFetchExpression(rowPropertyExp, columnProperty
										.getExpression());
								fetchExpression = this.getFetchExpression(columnPropertyExp, fetchExpression);
								try {
									value = data.fetchData(fetchExpression);
								} catch (NotMatchException nme) {
								}
								if (containsOperator(fetchExpression)) {
									try {
										value = parseValue(value);
									} catch (Exception e) {
									}
								}
							} else {
								// Columns left of the anchor show the row key part whose row field
								// equals the column's measure field; with no match the value stays
								// "".
								ColumnProperty columnProperty = bodyArea.getColumnProperty(columnNumber
										+ bodyArea.getColumnStart());
								String fieldName = columnProperty.getMeasureFieldName();
								for (int k = 0; k < bodyArea.getRowFieldsCount(); k++) {
									Field field = bodyArea.getRowField(k);
									if (fieldName.equals(field.getFieldName())) {
										value = rowKey[k];
										break;
									}
								}
							}
							cell.setValue(value);
							row.addCell(cell);
						}
						range.addRow(row);
					}

					// --------------------------------------------------------------------- 向右扩展的列合并
					int rowFieldsCount = columnExpandStartCN - bodyArea.getColumnStart();
					if (rowFieldsCount > 1) {
						for (int k = 0; k < rowFieldsCount - 1; k++) {
							Field field = bodyArea.getRowField(k);
							int columnNumber = -1;
							for (int h = 0; h < rowFieldsCount; h++) {
								ColumnProperty property = bodyArea.getColumnProperty(h + bodyArea.getColumnStart());
								if (property != null && property.getMeasureFieldName().equals(field.getFieldName())) {
									columnNumber = h;
									break;
								}
							}

							if (columnNumber == -1)
								continue;

							String rowKey = "";
							boolean equals = false;
							int equalsStartRowNumber = 0;
							// Scanning starts at relative row rowEnd-rowStart-1, the last header
							// row left after the template row was removed.
							for (int rowNumber = bodyArea.getRowEnd() - bodyArea.getRowStart() - 1; rowNumber < range
									.getRowCount(); rowNumber++) {
								Cell cell = range.getCell(rowNumber, columnNumber);
								if (!equals) {
									if (rowKey.equals(cell.getValue())) {
										equals = true;
										equalsStartRowNumber = rowNumber - 1;
										cell.setUsed(false);
									} else {
										rowKey = cell.getValue();
									}
								} else {
									if (rowKey.equals(cell.getValue())) {
										cell.setUsed(false);
									} else {
										range.getCell(equalsStartRowNumber, columnNumber).setRowSpan(
												rowNumber - equalsStartRowNumber);
										rowKey = cell.getValue();
										equals = false;
									}
								}
								// A run still open at the last row is closed with a span that
								// includes that row.
								if (rowNumber == range.getRowCount() - 1 && equals) {
									range.getCell(equalsStartRowNumber, columnNumber).setRowSpan(
											rowNumber - equalsStartRowNumber + 1);
								}
							}
						}
					}

					// --------------------------------------------------------------------- 向下扩展的行合并
					int columnFieldsCount = bodyArea.getColumnFieldsCount();
					// For every column field but the last, its header row is found by an
					// Expand_Field cell naming it in the anchor column, and equal neighbouring
					// header values are merged across by column span, mirroring the row merge.
					if (columnFieldsCount > 1) {
						for (int k = 0; k < columnFieldsCount - 1; k++) {
							Field field = bodyArea.getColumnField(k);
							int rowNumber = -1;
							for (int h = columnExpandStartRN; h < bodyArea.getRowEnd() - 1; h++) {
								CellContent cellContent = bodyArea.getCellContent(h, columnExpandStartCN);
								if (cellContent != null
										&& cellContent.getCellType().equals(CellContent.Expand_Field)) {
									String fieldName = cellContent.getContent();
									if (fieldName.equals(field.getFieldName())) {
										rowNumber = h - bodyArea.getRowStart();
										break;
									}
								}
							}

							if (rowNumber == -1)
								continue;
							String columnKey = "";
							boolean equals = false;
							int equalsStartColumnNumber = 0;

							// The expanded header covers column keys times span cells, starting at
							// the anchor's range column.
							for (int columnNumber = 0; columnNumber < columnKeyMember.size() * columnExpandSpan; columnNumber++) {
								Cell cell = range.getCell(rowNumber, columnNumber + columnExpandStartCN
										- bodyArea.getColumnStart());
								if (!equals) {
									if (columnKey.equals(cell.getValue())) {
										equals = true;
										equalsStartColumnNumber = columnNumber - 1;
										cell.setUsed(false);
									} else {
										columnKey = cell.getValue();
									}
								} else {
									if (columnKey.equals(cell.getValue())) {
										cell.setUsed(false);
									} else {
										range.getCell(rowNumber, equalsStartColumnNumber + columnExpandStartCN
												- bodyArea.getColumnStart()).setColSpan(
												columnNumber - equalsStartColumnNumber);
										columnKey = cell.getValue();
										equals = false;
									}
								}
								if (columnNumber == columnKeyMember.size() * columnExpandSpan - 1 && equals) {
									range.getCell(rowNumber,
											equalsStartColumnNumber + columnExpandStartCN - bodyArea.getColumnStart())
											.setColSpan(columnNumber - equalsStartColumnNumber + 1);
								}
							}
						}
					}
				} else // 一个以上数据集，向右下复制展开数据
				{
					// More than one data set: only the first row field is used, and its prefix
					// picks the data set supplying both row and column keys. Each column field k
					// expands its own block to the right, and rangeOffSet counts the columns
					// already added by earlier blocks.
					Field rowField = (Field) bodyArea.getRowFields().get(0);
					String dataSetName = rowField.getFieldName().substring(0, rowField.getFieldName().indexOf("."));
					DataCube data = getData(dataMap, dataSetName);
					ArrayList rowKeyMember = data.getFieldArray(getFieldName(rowField.getFieldName()));
					ArrayList columnFields = bodyArea.getColumnFields(); // 获取列属性字段名称数组
					int rangeOffSet = 0; // 范围偏移量
					int bodyAreaOffSet = 0; // 体区域偏移量
					int rowTempletIndex = 0;
					for (int k = 0; k < columnFields.size(); k++) {
						ArrayList columnKeyMember = data.getFieldArray(getFieldName(((Field) columnFields.get(k))
								.getFieldName()));

						for (int rowNumber = 0; rowNumber <= bodyArea.getRowEnd() - bodyArea.getRowStart(); rowNumber++) {
							Row row = range.getRow(rowNumber);
							// Keys here come from a single field each, so they are used whole
							// without splitting on "@@".
							String columnKeyAt0 = (String) columnKeyMember.get(0);
							if (rowNumber == columnExpandStartRN - bodyArea.getRowStart()) {
								for (int h = 0; h < columnExpandSpan; h++) {
									Cell c = row.getCell(h + columnExpandStartCN + rangeOffSet);
									c.setValue(columnKeyAt0);
								}
							}

							for (int columnNumber = 1; columnNumber < columnKeyMember.size(); columnNumber++) {
								String columnKey = (String) columnKeyMember.get(columnNumber);
								for (int h = 0; h < columnExpandSpan; h++) {
									Cell c = (Cell) reportView.getCell(reportView.getAbsoluteRowNumber(rowNumber + bodyArea.getRowStart()),
											reportView.getAbsoluteColumnNumber(rowNumber + bodyArea.getRowStart(), h + columnExpandStartCN)).clone();
									if (rowNumber == columnExpandStartRN - bodyArea.getRowStart()) {
										c.setValue(columnKey);
									}
									// Copies are inserted right after the current block, ahead of
									// cells belonging to later blocks.
									row.addCell(c, columnExpandStartCN + columnExpandSpan + rangeOffSet + h);
								}
							}
						}

						for (int columnNumber = 1; columnNumber < columnKeyMember.size(); columnNumber++) {
							for (int h = 0; h < columnExpandSpan; h++) {
								Column column = reportView.getColumn(columnExpandStartCN + h);
								range.addColumn((Column) column.clone(), columnExpandStartCN + columnExpandSpan + rangeOffSet);
							}
						}

						// On the first block the last range row becomes the data template and is
						// removed; on later blocks the template is cloned from the first data row,
						// whose cells already include the earlier blocks.
						if (k == 0) {
							rowTempletIndex = range.getRowCount() - 1;
						}
						Row rowTemplet = (Row) range.getRow(rowTempletIndex).clone();
						if (k == 0) {
							range.removeRow(rowTempletIndex);
						}

						for (int rowNumber = 0; rowNumber < rowKeyMember.size(); rowNumber++) {
							String rowKey = (String) rowKeyMember.get(rowNumber);
							Row row = null;
							if (k == 0) {
								row = new Row();
							} else {
								// Later blocks refill the rows the first block created; on the
								// first data row the cells from the current block onward are
								// removed before the block is rebuilt.
								row = range.getRow(rowTempletIndex + rowNumber);
								if (rowNumber == 0) {
									for (int cellIndex = row.getCellCount() - 1; cellIndex >= rangeOffSet
											+ columnExpandStartCN; cellIndex--)
										row.remove(cellIndex);
								}
							}

							// The first block rebuilds each row from column 0; later blocks start
							// at the anchor column.
							int columnNumberStart = rangeOffSet == 0 ? 0 : columnExpandStartCN;
							int columnNumberEnd = columnExpandStartCN + columnExpandSpan * columnKeyMember.size();
							for (int columnNumber = columnNumberStart; columnNumber < columnNumberEnd; columnNumber++) {
								Cell cell = (Cell) rowTemplet.getCell(columnNumber).clone();
								ColumnProperty columnProperty = bodyArea.getColumnProperty(columnNumber
										+ columnExpandStartCN);
								String value = "";
								// Columns left of the anchor, on the first block only, show the
								// row key when their measure field is the first row field.
								if (columnNumber < (columnExpandStartCN - bodyArea.getColumnStart())
										&& rangeOffSet <= 0) {
									// 非扩展列
									columnProperty = bodyArea.getColumnProperty(columnNumber
											+ bodyArea.getColumnStart());
									String fieldName = columnProperty.getMeasureFieldName();
									Field field = bodyArea.getRowField(0);
									if (fieldName.equals(field.getFieldName())) {
										value = rowKey;
									}
								} else // 扩展列
								{
									// The column property is looked up by the block index k.
									columnProperty = bodyArea.getColumnProperty(k);

									String rowPropertyExp = new StringBuffer("{[").append(
											bodyArea.getRowField(0).getFieldName()).append("][=][").append(rowKey)
											.append("]}").toString();

									// The relative column minus the anchor's relative position,
									// divided by the span, gives this cell's column key number.
									int columnKeyMemberIndex = (columnNumber - columnExpandStartCN + bodyArea
											.getColumnStart())
											/ columnExpandSpan;
									String columnPropertyExp = new StringBuffer("{[").append(
											bodyArea.getColumnField(k).getFieldName()).append("][=][").append(
											columnKeyMember.get(columnKeyMemberIndex)).append("]}").toString();

									String fetchExpression = getFetchExpression(rowPropertyExp, columnProperty
											.getExpression());
									fetchExpression = getFetchExpression(columnPropertyExp, fetchExpression);
									try {
										value = data.fetchData(fetchExpression);
									} catch (NotMatchException nme) {
									}
									if (containsOperator(fetchExpression)) {
										try {
											value = parseValue(value);
										} catch (Exception e) {
										}
									}
								}
								cell.setValue(value);
								row.addCell(cell);
							}

							// The first data row also receives the template cells that lie after
							// the expanded block.
							if (rowNumber == 0) {
								for (int ss = 0; ss < rowTemplet.getCellCount() - columnExpandStartCN
										- columnExpandSpan * columnKeyMember.size()
										- rangeOffSet; ss++) {
									Cell cell = (Cell) rowTemplet.getCell(ss + columnExpandStartCN
											+ columnExpandSpan * columnKeyMember.size() + rangeOffSet).clone();
									row.addCell(cell);
								}
							}

							if (k == 0) {
								range.addRow(row);
							}
						}
						// Each block adds span times (keys minus 1) columns, which shifts every
						// later block's positions.
						rangeOffSet += columnExpandSpan * (columnKeyMember.size() - 1);
						bodyAreaOffSet += columnExpandSpan;

						// The next anchor is the next defined cell on the anchor's design row
						// after the current block; its column and span are used for block k+1.
						Row spanRow = reportView.getRow(reportView.getAbsoluteRowNumber(columnExpandStartRN));
						for (int columnNumber = columnExpandStartCN + columnExpandSpan; columnNumber < spanRow
								.getCellCount(); columnNumber++) {
							CellContent cellContent = bodyArea.getCellContent(columnExpandStartRN, columnNumber);
							if (cellContent != null) {
								Cell cell = spanRow.getCell(columnNumber);
								columnExpandStartCN = columnNumber;
								columnExpandSpan = cell.getColSpan();
								break;
							}
						}
					}
				}
			}

			// 向报表范围对象加结果
			reportView.fillBodyArea(range, bodyArea.getRowStart(), bodyArea.getColumnStart(), bodyArea.getRowEnd(),
					bodyArea.getColumnEnd());
		}

		// 处理单元格参照
		for (int i = 0; i < tm.getBodyAreaArray().size(); i++) {
			BodyArea bodyArea = (BodyArea) tm.getBodyAreaArray().get(i);
			if (!bodyArea.getAreaType().endsWith("REFERENCE"))
				continue;

			String expression = bodyArea.getExpression();
			// Column reference: for each row the bracketed column letters get the row number, so
			// "[A]*[B]" on row index 4 becomes "=[A5]*[B5]" in the area's first column. Replaced
			// references are held in braces so getParam does not find them again, then turned back
			// into brackets.
			if (bodyArea.getAreaType().equals(BodyArea.COLUMN_REFERENCE)) { // 处理列参照
				for (int row = bodyArea.getRowStart(); row <= bodyArea.getRowEnd(); row++) {
					String formula = new String(expression);
					String column = getParam(formula, "[", "]");
					while (!column.equals("")) {
						formula = replace(formula, new StringBuffer("[").append(column).append("]").toString(),
								new StringBuffer("{").append(column).append(row + 1).append("}").toString());
						column = getParam(formula, "[", "]");
					}
					formula = replace(formula, "{", "[");
					formula = replace(formula, "}", "]");
					formula = "=" + formula;
					// Row and column numbers are used directly as view indices here, not mapped to
					// absolute positions.
					Cell cell = reportView.getRow(row).getCell(bodyArea.getColumnStart());
					cell.setValue(formula);
				}
			} else {
				// Row reference: for each column the bracketed row numbers get that column's
				// letter, so "[1]+[2]" in column 3 becomes "=[D1]+[D2]"; non-numeric bracket
				// content throws.
				for (int column = bodyArea.getColumnStart(); column <= bodyArea.getColumnEnd(); column++) {
					String formula = new String(expression);
					String row = getParam(formula, "[", "]");
					while (!row.equals("")) {
						try {
							Integer.parseInt(row);
						} catch (Exception e) {
							throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u0123\ufffd\ufffd\ufffd\ufffd\ufffd\u00f3\ufffd\ud8fa\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd").append(expression).append(
									"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0163\ufffd").toString());
						}
						formula = replace(formula, new StringBuffer("[").append(row).append("]").toString(),
								new StringBuffer("{").append(getSpreadColumnName(column)).append(row).append("}")
										.toString());
						row = getParam(formula, "[", "]");
					}
					formula = replace(formula, "{", "[");
					formula = replace(formula, "}", "]");
					formula = "=" + formula;
					Cell cell = reportView.getRow(bodyArea.getRowStart()).getCell(column);
					cell.setValue(formula);
				}
			}
		}

		// 填充图形区域
		for (int i = 0; i < tm.getChartAreaArray().size(); i++) {
			ChartArea chartArea = (ChartArea) tm.getChartAreaArray().get(i);
			// Each chart area gets a ChartForm filled with keys and numbers from one data set,
			// then an image file.
			ChartForm chartForm = new ChartForm(chartArea); // 图形表单

			// 判断使用哪个数据集
			String dataSetName;
			String xField = chartArea.getAxisXFieldName();
			String yField = chartArea.getAxisYFieldName();
			String zField = chartArea.getAxisZFieldName();

			// The data set comes from the X field's prefix, or "DS0" when it has none.
			if (xField.indexOf(".") > 0) {
				dataSetName = xField.substring(0, xField.indexOf("."));
			} else {
				dataSetName = "DS0";
			}
			DataCube data = getData(dataMap, dataSetName);
			xField = getFieldName(xField);

			// 判断是否使用多度量(y1:legend1~y2:legend2~y3:legend3)
			if (yField.indexOf("~") > -1) {
				String[] yFieldArray = yField.split("~");

				String[] columnKeys = new String[data.getDataSource().length - 1];
				String[] rowKeys = new String[yFieldArray.length];
				double[][] values = new double[rowKeys.length][data.getDataSource().length - 1];

				for (int j = 0; j < yFieldArray.length; j++) {
					String[] tmp = yFieldArray[j].split(":");
					rowKeys[j] = tmp[tmp.length - 1];
					yFieldArray[j] = getFieldName(tmp[0]);
				}

				for (int j = 0; j < columnKeys.length; j++) {
					columnKeys[j] = fetchDataByColumnProperty(dataMap, dataSetName, new StringBuffer("[").append(
							xField).append("]").toString(), j + 1);
					for (int k = 0; k < rowKeys.length; k++) {
						String value = fetchDataByColumnProperty(dataMap, dataSetName, new StringBuffer("[").append(
								yFieldArray[k]).append("]").toString(), j + 1);

						try {
							values[k][j] = Double.parseDouble(value);
						} catch (Exception e) {
							values[k][j] = 0;
						}
					}
				}

				chartForm.setColumnKeys(columnKeys);
				chartForm.setRowKeys(rowKeys);
				chartForm.setData(values);
			} else if (zField == null) // 单度量
			{
				yField = getFieldName(yField);
				String[] columnKeys = new String[data.getDataSource().length - 1];
				double[] values = new double[data.getDataSource().length - 1];

				for (int k = 0; k < columnKeys.length; k++) {
					columnKeys[k] = fetchDataByColumnProperty(dataMap, dataSetName, new StringBuffer("[").append(
							xField).append("]").toString(), k + 1);
					String value = fetchDataByColumnProperty(dataMap, dataSetName, new StringBuffer("[").append(
							yField).append("]").toString(), k + 1);

					try {
						values[k] = Double.parseDouble(value);
					} catch (Exception e) {
						values[k] = 0;
					}
				}
				chartForm.setColumnKeys(columnKeys);
				chartForm.setData(values);
			} else { // 按Z轴字段分组
				yField = getFieldName(yField);
				zField = getFieldName(zField);
				ArrayList rowKeyArray = data.getFieldArray(zField);
				String[] rowKeys = new String[rowKeyArray.size()];
				rowKeyArray.toArray(rowKeys);
				ArrayList columnKeyArray = data.getFieldArray(xField);
				String[] columnKeys = new String[columnKeyArray.size()];
				columnKeyArray.toArray(columnKeys);
				double[][] values = new double[rowKeys.length][columnKeys.length];
				for (int j = 0; j < rowKeys.length; j++) {
					for (int k = 1; k < data.getDataSource().length; k++) {
						String zValue = fetchDataByColumnProperty(dataMap, dataSetName, new StringBuffer("[").append(
								zField).append("]").toString(), k);
						if (zValue.equals(rowKeys[j])) {
							String xValue = fetchDataByColumnProperty(dataMap, dataSetName, new StringBuffer("[").append(
									xField).append("]").toString(), k);
							String yValue = fetchDataByColumnProperty(dataMap, dataSetName, new StringBuffer("[").append(
									yField).append("]").toString(), k);
							int xIndex = columnKeyArray.indexOf(xValue);

							try {
								values[j][xIndex] += Double.parseDouble(yValue);
							} catch (Exception e) {
								values[j][xIndex] += 0;
							}
						}
					}
				}
				chartForm.setColumnKeys(columnKeys);
				chartForm.setRowKeys(rowKeys);
				chartForm.setData(values);
			}

			reportView.fillChartArea(chartForm);

			// The image goes to report/chart/ under the web root with a random 18-character name,
			// after "%20" in the root path is turned into spaces; the relative file name is
			// recorded for the area even when generation fails.
			Chart chart = CFactory.create(chartForm);
			String path = CommonUtil.getWebRootPath() + File.separator + "report" + File.separator;
			path = CommonUtil.replace(path, "%20", " ");
			String fileName = "chart" + File.separator + CommonUtil.getRandomID(18) + ".jpg";
			try {
				chart.generate(path + fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			reportView.addChartPicture(i, fileName); // 向图片区域添加图片
		}

		// Formula cells are evaluated only after every area and chart has been filled, in
		// row-major order.
		FormulaCalculator formulaCalculator = new FormulaCalculator(reportView);
		for (int i = 0; i < reportView.getRowCount(); i++) {
			Row row = reportView.getRow(i);
			for (int j = 0; j < row.getCellCount(); j++) {
				String value = row.getCell(j).getValue();
				if (value != null && value.startsWith("=")) {
					formulaCalculator.calculate(i, j);
				}
			}
		}

		// 设置合并区域
		ArrayList ranges = tm.getRanges();
		for (int j = 0; j < ranges.size(); j++) {
			int[] range = (int[]) ranges.get(j);
			int row1 = range[0];
			int column1 = range[1];
			int row2 = range[2];
			int column2 = range[3];
			range[0] = reportView.getAbsoluteRowNumber(row1);
			range[2] = reportView.getAbsoluteRowNumber(row2);
			range[1] = reportView.getAbsoluteColumnNumber(row1, column1);
			range[3] = reportView.getAbsoluteColumnNumber(row1, column2);
			ranges.set(j, range);
		}
	}

	/**
	 * 根据单元格定位取值
	 * 
	 * @param reportView ReportView
	 * @param rowIndex int
	 * @param columnIndex int
	 * @return String
	 * @throws Exception
	 */
	private String getCellValue(ReportView reportView, int rowIndex, int columnIndex) throws Exception {
		String value = reportView.getRow(rowIndex).getCell(columnIndex).getValue();
		if (value == null)
			value = "";
		if (value.startsWith("=")) {
			FormulaCalculator formulaCalculator = new FormulaCalculator(reportView);
			formulaCalculator.calculate(rowIndex, columnIndex);
			value = reportView.getRow(rowIndex).getCell(columnIndex).getValue();
		}
		return value;
	}

	/**
	 * 根据行号和列字母取单元格的值
	 * 
	 * @param reportView ReportView
	 * @param rowExp String
	 * @param columnExp String
	 * @throws Exception
	 */
	private String getCellValue(ReportView reportView, String rowExp, String columnExp) throws Exception {
		int rowNumber = 0;
		int columnNumber = 0;
		try {
			rowNumber = Integer.parseInt(rowExp) - 1;
			columnNumber = getSpreadColumnNumber(columnExp);
		} catch (Exception e) {
			throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u043b\ufffd\ufffd\ufffd[").append(rowExp).append("\ufffd\ufffd").append(columnExp)
					.append("]").toString());
		}
		return getCellValue(reportView, rowNumber, columnNumber);
	}

	private String getCellValue(ReportView reportView, String expression) throws Exception {
		int columnNumber = getColumnNumberOfPosition(expression);
		int rowNumber = getRowNumberOfPosition(expression) - 1;
		return getCellValue(reportView, rowNumber, reportView.getAbsoluteColumnNumber(rowNumber, columnNumber));
	}

	/**
	 * 将公式中的纯公式按行移位
	 * 
	 * @param expression String
	 * @param shift int
	 * @return String
	 */
	private String getShiftRowCellFormula(String expression, int shift) {
		// With shift 0 the formula is returned unchanged; otherwise each [ColumnRow] reference
		// gets its row raised by shift, so "=[B3]*2" with shift 2 gives "=[B5]*2".
		if (shift == 0)
			return expression;
		try {
			// Replaced references are held in braces so getParam finds the next unshifted one; on
			// a parse error the text is returned as it stands.
			String position = getParam(expression, "[", "]"); // 行列位置
			while (!position.equals("")) {
				int row = getRowNumberOfPosition(position);
				String column = getSpreadColumnName(getColumnNumberOfPosition(position));
				String newPosition = String.valueOf(column) + String.valueOf(row + shift);
				expression = replace(expression, new StringBuffer("[").append(position).append("]").toString(),
						new StringBuffer("{").append(newPosition).append("}").toString());
				position = getParam(expression, "[", "]");
			}
			expression = replace(expression, "{", "[");
			expression = replace(expression, "}", "]");
			return expression;
		} catch (Exception e) {
			return expression;
		}
	}

	/**
	 * 根据数据集名称获取数据游标
	 * 
	 * @param dataMap HashMap
	 * @param dataSetName String
	 * @return DataCube
	 * @throws Exception
	 */
	private DataCube getData(HashMap dataMap, String dataSetName) throws Exception {
		// Returns the cached cube when this data set was already loaded in the current doWork
		// call; otherwise loads it and caches it on success.
		DataCube data = (DataCube) dataMap.get(dataSetName);
		if (data == null) {
			DataSource dataSet = tm.getDataSet(dataSetName); // 返回数据集对象
			if (dataSet == null) {
				throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0534\ufffd\ufffd").append(dataSetName).toString());
			}
			data = new DataCube(dataSetName); // 生成数据游标对象
			ArrayList values = new ArrayList(); // 绑定到查询参数的变量值
			String expression = dataSet.getExpression();
			// Statements not starting with "call" first have variables turned into ? placeholders
			// with values collected in order; what remains, including variables inside function
			// calls, is substituted as text, then functions and <%...%> project data are resolved.
			if (!expression.startsWith("call")) {
				expression = bindVariable(expression, values);
			}
			expression = dealVariable(expression);
			expression = dealFunction(expression);
			expression = checkProjectData(expression);
			logger.debug(new StringBuffer("[Report SQL:]").append(expression).toString());

			String[][] dataSource = null; // 数据对象
			try {
				// A "call" statement runs as a stored procedure without bound values, anything
				// else as a query with the collected values; a failure or null result is reported
				// with the data set name and final statement.
				if (expression.startsWith("call")) {
					dataSource = DBUtil.execProcedure(expression, true);
				} else {
					dataSource = DBUtil.execQuery(expression, true, values.toArray());
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\u0534").append(dataSetName).append("\ufffd\ufffd\u046f\ufffd\ufffd\ufffd\ufffd:").append(
						e.getMessage()).append('\n').append("[SQL]").append(expression).toString());
			}
			if (dataSource == null) {
				throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\u0534").append(dataSetName).append("\ufffd\ufffd\u046f\ufffd\ufffd\ufffd\ufffd!").append('\n')
						.append("[SQL]").append(expression).toString());
			}
			data.setData(dataSource); // 设置数据
			dataMap.put(dataSetName, data);
		}
		return data;
	}

	/**
	 * 将数据集语句中的变量换为参数占位符：含变量的字符串常量整个换为?，函数外的变量换为?，值依次加入values
	 * 
	 * @param sql String
	 * @param values List
	 * @return String
	 * @throws Exception
	 */
	private String bindVariable(String sql, List values) throws Exception {
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < sql.length()) {
			// A quoted literal is scanned to its closing quote, '' counting as an escaped quote.
			// If closed and containing "{$", the whole literal becomes one ? and its unescaped,
			// resolved text becomes the value: "name like '%{$n}%'" with n=ab gives "name like ?"
			// and value "%ab%". Other literals are copied unchanged.
			if (sql.charAt(i) == '\'') {
				int end = i + 1;
				while (end < sql.length() && (sql.charAt(end) != '\'' || sql.startsWith("''", end))) {
					end += sql.startsWith("''", end) ? 2 : 1;
				}
				String literal = sql.substring(i, Math.min(end + 1, sql.length()));
				if (end < sql.length() && literal.indexOf("{$") > -1) {
					literal = replace(literal.substring(1, literal.length() - 1), "''", "'");
					values.add(checkProjectData(dealFunction(dealVariable(literal))));
					literal = "?";
				}
				sb.append(literal);
				i = end + 1;
			} else if (sql.startsWith("{$", i) && sql.indexOf("}", i) > -1
					&& sql.lastIndexOf("@", i) <= sql.lastIndexOf(")", i)) {
				values.add(dealVariable(sql.substring(i, sql.indexOf("}", i) + 1)));
				sb.append("?");
				i = sql.indexOf("}", i) + 1;
			} else {
				sb.append(sql.charAt(i++));
			}
		}
		return sb.toString();
	}

	/**
	 * 处理函数
	 * 
	 * @param string String
	 * @return String
	 * @throws Exception
	 */
	private String dealFunction(String string) throws Exception {

		if (string.indexOf("@") == -1)
			return string;

		// getParam takes the text from the first '@' to the next ')', and cutting after the last
		// inner '@' picks the innermost call, so "@Int(@Add(1,2))" first turns "@Add(1,2)" into
		// "3", then "@Int(3)" into "3".
		String function = getParam(string, "@", ")");
		while (!function.equals("")) {
			int index = function.indexOf("@");
			while (index > -1) {
				function = function.substring(index + 1);
				index = function.indexOf("@");
			}

			index = function.indexOf("(");
			if (index == -1) {
				throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u013a\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd[@").append(function).append(")]").toString());
			}

			// arguments may stand apart from their commas, as in the designer's "Left( , )"
			String param = function.substring(index + 1).trim();
			String[] paramArray = param.split("\\s*,\\s*");
			int temp;
			String value = "";
			// Names are matched by prefix in this order; an unrecognised name leaves value "", so
			// the call is removed from the text.
			if (function.startsWith("Int")) {
				try {
					temp = Integer.parseInt(param);
				} catch (Exception e) {
					throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u013a\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd[").append(param).append("]").toString());
				}
				value = String.valueOf(temp);
			} else if (function.startsWith("Right")) {
				if (paramArray.length == 1) {
					throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd@Right\ufffd\ufffd\ufffd\ufffd\u0132\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd[").append(param).append("]").toString());
				}
				try {
					temp = Integer.parseInt(paramArray[1]);
				} catch (Exception e) {
					throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u0132\ufffd\ufffd\ufffd[").append(paramArray[1]).append("]").toString());
				}
				// Right and Left give "" when the text is shorter than the count:
				// "@Right(ABCDE,2)" gives "DE" and "@Left(AB,3)" gives "".
				if (paramArray[0].length() < temp) {
					value = "";
				} else {
					value = paramArray[0].substring(paramArray[0].length() - temp);
				}
			} else if (function.startsWith("Left")) {
				if (paramArray.length == 1) {
					throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd@Left\ufffd\ufffd\ufffd\ufffd\u0132\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd[").append(param).append("]").toString());
				}
				try {
					temp = Integer.parseInt(paramArray[1]);
				} catch (Exception e) {
					throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u0132\ufffd\ufffd\ufffd[").append(paramArray[1]).append("]").toString());
				}
				if (paramArray[0].length() < temp) {
					value = "";
				} else {
					value = paramArray[0].substring(0, temp);
				}
			} else if (function.startsWith("Add")) {
				if (paramArray.length == 1) {
					throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd@Add\ufffd\ufffd\ufffd\ufffd\u0132\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd[").append(param).append("]").toString());
				}

				try {
					int tmp1 = Integer.parseInt(paramArray[0]);
					int tmp2 = Integer.parseInt(paramArray[1]);
					value = String.valueOf(tmp1 + tmp2);
				} catch (Exception e) {
					throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u0132\ufffd\ufffd\ufffd[").append(param).append("]").toString());
				}
			} else if (function.startsWith("Month")) {
				// Month splits on '-' or '/' and needs at least three parts; it returns the second
				// part unchanged.
				String date = paramArray[0];
				if (date.indexOf("-") > 0) {
					paramArray = date.split("-");
				} else if (date.indexOf("/") > 0) {
					paramArray = date.split("/");
				} else {
					throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06b8\ufffd\u02bd[").append(date).append("]").toString());
				}

				if (paramArray.length < 3) {
					throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06b8\ufffd\u02bd[").append(date).append("]").toString());
				}
				value = paramArray[1];
			} else if (function.startsWith("DaysOfMonth")) {
				// The argument is a four-digit year followed directly by the month, or year and
				// month separated by '-'; fewer than six characters is rejected.
				if (param.length() < 6) {
					throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u0132\ufffd\ufffd\ufffd[").append(param).append("]").toString());
				}

				String year;
				String month;
				if (param.indexOf("-") == -1) {
					year = param.substring(0, 4);
					month = param.substring(4);
				} else {
					year = param.split("-")[0];
					month = param.split("-")[1];
				}
				// DaysOfMonth gives the month's day count; the DaysOfYear branch counts days from
				// the start of the year through the end of that month.
				value = String.valueOf(getDaysOfMonth(year, month));
			} else if (function.startsWith("DaysOfYear")) {
				if (param.length() < 6) {
					throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u0132\ufffd\ufffd\ufffd[").append(param).append("]").toString());
				}

				String year;
				String month;
				if (param.indexOf("-") == -1) {
					year = param.substring(0, 4);
					month = param.substring(4);
				} else {
					year = param.split("-")[0];
					month = param.split("-")[1];
				}
				value = String.valueOf(getDaysOfYear(year, month));
			} else if (function.startsWith("LastDayOfMonth")) {
				if (param.length() < 6) {
					throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u0132\ufffd\ufffd\ufffd[").append(param).append("]").toString());
				}

				String year;
				String month;
				if (param.indexOf("-") == -1) {
					year = param.substring(0, 4);
					month = param.substring(4);
				} else {
					year = param.split("-")[0];
					month = param.split("-")[1];
				}
				// Joins the year and month as given with the month's last day number.
				value = new StringBuffer(String.valueOf(year)).append("-").append(month).append("-").append(
						getDaysOfMonth(year, month)).toString();
			} else if (function.startsWith("LastPeriod")) {
				if (param.length() < 6) {
					throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u0132\ufffd\ufffd\ufffd[").append(param).append("]").toString());
				}

				String year;
				String month;
				if (param.indexOf("-") == -1) {
					year = param.substring(0, 4);
					month = param.substring(4);
				} else {
					year = param.split("-")[0];
					month = param.split("-")[1];
				}
				// Gives the previous period as year followed by two-digit month: month "01" steps
				// back to month 12 of the previous year, otherwise the result is year times 100
				// plus month minus 1.
				if (month.equals("01")) {
					value = new StringBuffer(String.valueOf(Integer.parseInt(year) - 1)).append("12")
							.toString();
				} else {
					value = String.valueOf(Integer.parseInt(year) * 100 + (Integer.parseInt(month) - 1));
				}
			} else if (function.startsWith("Serial")) {
				if (paramArray.length < 4) {
					throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd[").append(function).append("]\ufffd\ufffd\ufffd\ufffd\u0132\ufffd\ufffd\ufffd[").append(param)
							.append("]").toString());
				}

				// "@Serial(P,1,3,|)" gives "P1|P2|P3"; start and end fall back to 0 when not
				// numeric, and start above end gives "".
				int start = getInt(paramArray[1], 0);
				int end = getInt(paramArray[2], 0);
				for (int tmp = start; tmp <= end; tmp++) {
					if (value.equals("")) {
						value = new StringBuffer(String.valueOf(paramArray[0])).append(tmp).toString();
					} else {
						value = new StringBuffer(String.valueOf(value)).append(paramArray[3]).append(paramArray[0])
								.append(tmp).toString();
					}
				}
			} else if (function.startsWith("BankOrgID")) {
				// The current user is read from the request's session, so init must have supplied
				// a request; with no user the value is "".
				com.rx.security.SecurityManager manager = new com.rx.security.SecurityManager(this.request.getSession());
				IUser user = manager.currentUser();
				if (user != null) {
					value = user.getBankOrgID();
				}
			}
			// Every occurrence of this exact call text is replaced, then the next call is searched
			// from the start of the updated string.
			string = replace(string, new StringBuffer("@").append(function).append(")").toString(), value);
			function = getParam(string, "@", ")");
		}
		return string;
	}

	/**
	 * 处理变量
	 * 
	 * @param string String
	 * @return String
	 */
	private String dealVariable(String string) {
		// 判断是否含有变量，若有，则替换
		String variable = getParam(string, "{$", "}"); // 变量
		// Each pass replaces every occurrence of one {$...} reference, so the loop ends once none
		// is left.
		while (!variable.equals("")) {
			String variableValue = null;
			// 变量取
			String subFieldName = getParam(variable, "(", ")"); // 变量字段
			// "{$name}" takes the parameter as is; "{$name(field)}" picks from the ';'-split
			// parameter the value at field's position in the variable's transfer fields. With
			// org="A01;Head" and transfer fields ID, NAME, "{$org(NAME)}" gives "Head". Unknown
			// names and missing positions give "".
			if (subFieldName.equals("")) { // 当前变量
				variableValue = (String) parameter.get(variable);
			} else {

				String variableID = variable.substring(0, variable.indexOf("("));
				String varString = (String) parameter.get(variableID);
				if (varString != null) {
					String[] fieldValues = varString.split(";");
					Variable var = tm.getVariable(variableID);
					String[] transferFields = var.getTransferField();
					for (int i = 0; i < transferFields.length && i < fieldValues.length; i++) {
						if (subFieldName.equals(transferFields[i])) {
							variableValue = fieldValues[i];
							break;
						}
					}
				}
			}
			if (variableValue == null) {
				variableValue = "";
			}
			string = replace(string, new StringBuffer("{$").append(variable).append("}").toString(), variableValue);
			variable = getParam(string, "{$", "}");
		}
		return string;
	}

	private String checkProjectData(String expression) throws Exception {
		// Each <%key%> is replaced by DataHelper.getProjectData(key), or by "" when that returns
		// null, until none is left.
		String subExpression = CommonUtil.getParam(expression, "<%", "%>");
		while (!subExpression.equals("")) {
			String value = (String) DataHelper.getProjectData(subExpression);
			expression = CommonUtil.replace(expression, new StringBuffer("<%").append(subExpression).append("%>")
					.toString(), value == null ? "" : value);
			subExpression = CommonUtil.getParam(expression, "<%", "%>");
		}
		return expression;
	}

	/**
	 * 处理超链接参照
	 * 
	 * @param string String
	 * @return String
	 */
	private String dealHrefReference(String string, int rowIndex, int columnIndex) {
		// 判断是否含有变量，若有，则替换
		String variable = getParam(string, "{@", "}"); // 变量
		while (!variable.equals("")) {
			String variableValue = "";
			// 变量取
			String indexString = getParam(variable, "(", ")"); // 变量字段
			try {
				if (variable.toLowerCase().startsWith("cell")) {
					String[] tmp = indexString.split(",");
					variableValue = getReportView().getCell(Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]))
							.getValue();
				} else if (variable.toLowerCase().startsWith("column")) {
					variableValue = getReportView().getCell(rowIndex, Integer.parseInt(indexString)).getValue();
				} else if (variable.toLowerCase().startsWith("row")) {
					variableValue = getReportView().getCell(Integer.parseInt(indexString), columnIndex).getValue();
				}
			} catch (Exception e) {
			}
			string = replace(string, new StringBuffer("{@").append(variable).append("}").toString(), variableValue);
			variable = getParam(string, "{@", "}");
		}
		return string;
	}

	/**
	 * 获取体区域使用的数据集名称数组
	 * 
	 * @param bodyAreaIndex int 体区域索引号
	 * @return ArrayList 数据集名称数组
	 * @throws Exception
	 */
	private ArrayList getDataSetArray(int bodyAreaIndex) throws Exception {

		ArrayList dataSetArray = new ArrayList();

		BodyArea bodyArea = (BodyArea) tm.getBodyAreaArray().get(bodyAreaIndex);

		// Names are collected in column order without duplicates; a measure field without a prefix
		// belongs to "DS0", and a column property without a measure field throws.
		for (int i = bodyArea.getColumnStart(); i <= bodyArea.getColumnEnd(); i++) {
			ColumnProperty columnProperty = bodyArea.getColumnProperty(i);
			if (columnProperty == null)
				continue;

			String dataSetName = "DS0";

			String measureFieldName = columnProperty.getMeasureFieldName(); // 找到数据集名称
			if (measureFieldName == null) {
				throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd{").append(columnProperty.getExpression())
						.append("}").toString());
			}
			if (measureFieldName.indexOf(".") > -1) {
				dataSetName = measureFieldName.substring(0, measureFieldName.indexOf("."));
			}
			if (!dataSetArray.contains(dataSetName)) {
				dataSetArray.add(dataSetName);
			}
		}
		return dataSetArray;
	}

	/**
	 * 求数据集关联关系的逆关系
	 * 
	 * @param dsr String
	 * @return String
	 */
	private String getOppositionDSR(String dsr) {
		// Left and right joins swap; every other relation type is its own opposite.
		if (dsr.equals(Model.DSR_LEFT_JOIN))
			return Model.DSR_RIGHT_JOIN;
		if (dsr.equals(Model.DSR_RIGHT_JOIN))
			return Model.DSR_LEFT_JOIN;
		return dsr;
	}

	/**
	 * 该方法用于取得带有数据集名称的字段的原始字段名称
	 * 
	 * @param fieldNameWithDS 带有数据集名称的字段
	 * @return 字段名称
	 */
	private String getFieldName(String fieldNameWithDS) {
		// "DS1.AMOUNT" gives "AMOUNT"; a name without a dot is returned as is.
		int index = fieldNameWithDS.indexOf(".");
		if (index == -1)
			return fieldNameWithDS;
		return fieldNameWithDS.substring(index + 1);
	}

	/**
	 * 取得数据集的关联关系数组<br>
	 * 【解释】 根据数据集名称，在数据集关联关系数组中，找到该数据集主键字段名称、源主键字段名称、关联关系，<br>
	 * 并返回关联字段（该字段在主键字段或源主键字段中）名称、关联关系
	 * 
	 * @param dataSetName 所求关联关系数组的数据集名称
	 * @return { 关联字段名称, 关联关系 }
	 */
	private String[] getRelation(String dataSetName) {
		// Each relation entry is read as {field, type, other field}. If the data set is on the
		// first side the type is reversed, on the second side kept; either way the returned field
		// is the first side's name without prefix, and null means no match.
		for (int i = 0; i < tm.getDataSetRelation().size(); i++) {
			String[] relation = (String[]) tm.getDataSetRelation().get(i);
			if (relation[0].startsWith(dataSetName))
				return new String[] { getFieldName(relation[0]), getOppositionDSR(relation[1]) };

			if (relation[2].startsWith(dataSetName))
				return new String[] { getFieldName(relation[0]), relation[1] };
		}
		return null;
	}

	/**
	 * 该方法用于求关于数据集的关联字段名称
	 * 
	 * @param dataSetName
	 * @return
	 */
	private String getRelatedFieldName(String dataSetName) {
		String[] relation = getRelation(dataSetName);
		if (relation == null)
			return null;
		return relation[0];
	}

	/**
	 * 不支持一次操作多个关系数组
	 * 
	 * @param array1 ArrayList
	 * @param array2 ArrayList
	 * @param dsr String
	 * @return ArrayList
	 * @throws Exception
	 */
	private ArrayList getRelatedFieldMember(ArrayList array1, ArrayList array2, String dsr) throws Exception {
		// Left join keeps the first list, right join the second, equal keeps first-list members
		// also in the second, and outer join appends second-list members missing from the first;
		// equal and outer modify array1 itself, and unknown types return array1.
		if (dsr.equals(Model.DSR_LEFT_JOIN)) {
			return array1;
		}
		if (dsr.equals(Model.DSR_RIGHT_JOIN)) {
			return array2;
		}
		if (dsr.equals(Model.DSR_EQUAL)) {
			for (int i = array1.size() - 1; i >= 0; i--) {
				String member = (String) array1.get(i);
				if (!array2.contains(member)) {
					array1.remove(i);
				}
			}
			return array1;
		}
		if (dsr.equals(Model.DSR_OUT_JOIN)) {
			for (int i = 0; i < array2.size(); i++) {
				String member = (String) array2.get(i);
				if (!array1.contains(member)) {
					array1.add(member);
				}
			}
			return array1;
		}
		return array1;
	}

	/**
	 * 利用数据集名称、列属性定义、位置获取数据
	 * 
	 * @param dataMap Map
	 * @param dataSetName String
	 * @param columnProperty String
	 * @param index int
	 * @return String
	 * @throws Exception
	 */
	private String fetchDataByColumnProperty(HashMap dataMap, String dataSetName, String columnProperty, int index)
			throws Exception {
		if (columnProperty == null)
			return "";
		String value = "";
		// The data set prefix, e.g. "DS0.", is stripped from the expression before use.
		columnProperty = replace(columnProperty, new StringBuffer(String.valueOf(dataSetName)).append(".").toString(),
				"");

		// An expression with operators is split into its {...} groups, each fetched recursively
		// for the same data row with blanks counted as "0"; it is evaluated only if some group was
		// non-blank, so all-blank groups give "". "{[A]}+{[B]}" with A=3 and B blank evaluates
		// "3+0".
		if (containsOperator(columnProperty)) {
			String subProperty = getParam(columnProperty, "{", "}");
			boolean notBlank = false;
			while (!subProperty.equals("")) {
				String subValue = fetchDataByColumnProperty(dataMap, dataSetName, new StringBuffer("{").append(
						subProperty).append("}").toString(), index);

				if (subValue.equals("")) {
					subValue = "0";
				} else {
					if (!notBlank) {
						notBlank = true;
					}
				}

				columnProperty = this.replace(columnProperty, new StringBuffer("{").append(subProperty).append("}")
						.toString(), subValue);

				subProperty = getParam(columnProperty, "{", "}");
			}
			if (notBlank) {
				try {
					value = parseValue(columnProperty);
				} catch (Exception e) {
				}
			}
			return value;
		}

		DataCube data = getData(dataMap, dataSetName);
		// "@SUM(expr)" totals expr over all data rows; "{[rownum]}" in any letter case yields the
		// row index itself.
		if (columnProperty.startsWith("@SUM")) {
			columnProperty = getParam(columnProperty, "(", ")");
			value = fetchSumDataByColumnProperty(dataMap, dataSetName, columnProperty);
		} else if (columnProperty.equalsIgnoreCase("{[rownum]}")) {
			value = String.valueOf(index);// 行号
		} else {
			value = data.fetchData(columnProperty, index);
		}

		return value;
	}

	/**
	 * 利用数据集名称、列属性定义获取合计数据
	 * 
	 * @param dataMap Map
	 * @param dataSetName String
	 * @param columnProperty String
	 * @return String
	 * @throws Exception
	 */
	private String fetchSumDataByColumnProperty(HashMap dataMap, String dataSetName, String columnProperty)
			throws Exception {
		if (columnProperty == null)
			return "";
		String value = "0.0";
		columnProperty = replace(columnProperty, new StringBuffer(String.valueOf(dataSetName)).append(".").toString(),
				"");

		DataCube data = getData(dataMap, dataSetName);

		// Data rows are indices 1 through length minus 1; blank values are skipped and integers
		// get ".0", so values 3 and 4.5 build "0.0+3.0+4.5", evaluated to 7.5. On evaluation
		// failure the unevaluated sum text is returned.
		for (int index = 1; index < data.getDataSource().length; index++) {
			String subValue = data.fetchData(columnProperty, index);
			if (subValue.equals(""))
				continue;
			if (subValue.indexOf(".") == -1) {
				subValue = new StringBuffer(String.valueOf(subValue)).append(".0").toString();
			}
			value = new StringBuffer(String.valueOf(value)).append("+").append(subValue).toString();
		}

		try {
			value = parseValue(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 利用数据集名称、行属性定义、列属性定义，获取数据
	 * 
	 * @param dataMap HashMap
	 * @param dataSetName String
	 * @param rowProperty String
	 * @param columnProperty String
	 * @return String
	 * @throws Exception
	 */
	private String fetchDataByRowColumnProperty(HashMap dataMap, String dataSetName, String rowProperty,
			String columnProperty) throws Exception {
		if (rowProperty == null || columnProperty == null)
			return "";
		String value = "";
		rowProperty = replace(rowProperty, new StringBuffer(String.valueOf(dataSetName)).append(".").toString(), "");
		columnProperty = replace(columnProperty, new StringBuffer(String.valueOf(dataSetName)).append(".").toString(),
				"");

		// Row expressions with operators are handled like fetchDataByColumnProperty: each {...}
		// group is fetched against the full column property, blanks become "0", and all-blank
		// groups give "".
		if (containsOperator(rowProperty)) {
			String subRowProperty = getParam(rowProperty, "{", "}");
			boolean notBlank = false;

			while (!subRowProperty.equals("")) {
				String subValue = fetchDataByRowColumnProperty(dataMap, dataSetName, new StringBuffer("{").append(
						subRowProperty).append("}").toString(), columnProperty);
				if (subValue.equals("")) {
					subValue = "0";

				} else {
					if (!notBlank) {
						notBlank = true;
					}
				}
				rowProperty = replace(rowProperty, new StringBuffer("{").append(subRowProperty).append("}").toString(),
						subValue);

				subRowProperty = getParam(rowProperty, "{", "}");
			}

			if (notBlank) {
				try {
					value = parseValue(rowProperty);
				} catch (Exception e) {
				}
			}
			return value;
		}
		// Column expressions with operators replace each group by its value or "0" and are always
		// evaluated; an evaluation failure gives "".
		if (containsOperator(columnProperty)) {
			String subColumnProperty = getParam(columnProperty, "{", "}");
			while (!subColumnProperty.equals("")) {

				String subValue = fetchDataByRowColumnProperty(dataMap, dataSetName, rowProperty, new StringBuffer("{")
						.append(subColumnProperty).append("}").toString());

				columnProperty = replace(columnProperty, new StringBuffer("{").append(subColumnProperty).append("}")
						.toString(), subValue.equals("") ? "0" : subValue);

				subColumnProperty = getParam(columnProperty, "{", "}");

			}
			try {
				value = parseValue(columnProperty);
			} catch (Exception e) {
			}
			return value;
		}
		// Plain expressions are fetched by merging the row conditions into the column expression;
		// a NotMatchException gives "".
		DataCube data = getData(dataMap, dataSetName);
		try {
			if (columnProperty.startsWith("@SUM")) {
				columnProperty = getParam(columnProperty, "(", ")");
				value = fetchSumDataByColumnProperty(dataMap, dataSetName, columnProperty);
			} else {
				value = data.fetchData(this.getFetchExpression(rowProperty, columnProperty));
			}
		} catch (NotMatchException nme) {
		}
		if (containsOperator(rowProperty + columnProperty)) {
			try {
				value = parseValue(value);
			} catch (Exception e) {
			}
		}
		return value;
	}

	/**
	 * 利用数据集名称、行属性定义、列属性定义，在指定行键位置获取数据
	 * 
	 * @param dataMap HashMap
	 * @param dataSetName String
	 * @param rowProperty String
	 * @param columnProperty String
	 * @param location DataCube.RowKey
	 * @return String
	 * @throws Exception
	 */
	private String fetchDataByRowColumnProperty(HashMap dataMap, String dataSetName, String rowProperty,
			String columnProperty, DataCube.RowKey location) throws Exception {
		if (rowProperty == null || columnProperty == null)
			return "";
		String value = "";
		rowProperty = replace(rowProperty, new StringBuffer(String.valueOf(dataSetName)).append(".").toString(), "");
		columnProperty = replace(columnProperty, new StringBuffer(String.valueOf(dataSetName)).append(".").toString(),
				"");

		// Sub-expressions here are fetched through the four-argument overload, which does not
		// locate the cube on the row key.
		if (containsOperator(rowProperty)) {
			String subRowProperty = getParam(rowProperty, "{", "}");
			boolean notBlank = false;

			while (!subRowProperty.equals("")) {
				String subValue = fetchDataByRowColumnProperty(dataMap, dataSetName, new StringBuffer("{").append(
						subRowProperty).append("}").toString(), columnProperty);
				if (subValue.equals("")) {
					subValue = "0";
				} else {
					if (!notBlank) {
						notBlank = true;
					}
				}
				rowProperty = replace(rowProperty, new StringBuffer("{").append(subRowProperty).append("}").toString(),
						subValue);

				subRowProperty = getParam(rowProperty, "{", "}");
			}

			if (notBlank) {
				try {
					value = parseValue(rowProperty);
				} catch (Exception e) {
				}
			}
			return value;
		}
		if (containsOperator(columnProperty)) {
			String subColumnProperty = getParam(columnProperty, "{", "}");
			while (!subColumnProperty.equals("")) {

				String subValue = fetchDataByRowColumnProperty(dataMap, dataSetName, rowProperty, new StringBuffer("{")
						.append(subColumnProperty).append("}").toString());

				columnProperty = replace(columnProperty, new StringBuffer("{").append(subColumnProperty).append("}")
						.toString(), subValue.equals("") ? "0" : subValue);

				subColumnProperty = getParam(columnProperty, "{", "}");
			}
			try {
				value = parseValue(columnProperty);
			} catch (Exception e) {
			}
			return value;
		}
		DataCube data = getData(dataMap, dataSetName);
		try {
			if (columnProperty.startsWith("@SUM")) {
				columnProperty = getParam(columnProperty, "(", ")");
				value = fetchSumDataByColumnProperty(dataMap, dataSetName, columnProperty);
			} else {
				// locate positions the cube on this row key before the fetch, so the value comes
				// from that key's data.
				data.locate(location);
				value = data.fetchData(this.getFetchExpression(rowProperty, columnProperty));
			}
		} catch (NotMatchException nme) {
		}
		if (containsOperator(rowProperty + columnProperty)) {
			try {
				value = parseValue(value);
			} catch (Exception e) {
			}
		}
		return value;
	}

	private String getFetchExpression(String rowProperty, String columnProperty) {
		char[] chr = rowProperty.toCharArray();
		StringBuffer sb = new StringBuffer();
		ArrayList list = new ArrayList();
		boolean inGroup = false;
		// Collects each distinct {...} group of rowProperty; text outside the groups, such as
		// operators, stays in place.
		for (int i = 0; i < chr.length; i++) {
			if (chr[i] == '{') {
				inGroup = true;
			}
			if (inGroup) {
				sb.append(chr[i]);
				if (chr[i] == '}') {
					inGroup = false;
					String group = sb.toString();
					if (!list.contains(group))
						list.add(group);
					sb.delete(0, sb.length());
				}
			}
		}

		// Each group is replaced by columnProperty with the group's conditions appended:
		// "{[ORG][=][A]}+{[ORG][=][B]}" with "{[AMT]}" gives
		// "{[AMT]?[ORG][=][A]}+{[AMT]?[ORG][=][B]}". A rowProperty without groups is returned
		// unchanged and columnProperty is not used.
		for (int i = 0; i < list.size(); i++) {
			String rowKey = (String) list.get(i);
			String fetchExpression = getAddRowKeyColumnProperty(rowKey, columnProperty);
			rowProperty = replace(rowProperty, rowKey, fetchExpression);
		}
		return rowProperty;
	}

	private String getAddRowKeyColumnProperty(String rowKey, String columnProperty) {
		// The last character of columnProperty, its closing brace, is dropped and the group's
		// inner conditions appended after ";" when a "?" part exists, else after "?":
		// "{[AMT]?[ORG][=][A]}" plus "{[M][=][1]}" gives "{[AMT]?[ORG][=][A];[M][=][1]}".
		if (columnProperty.indexOf("?") > -1)
			columnProperty = new StringBuffer(String.valueOf(columnProperty.substring(0, columnProperty
					.length() - 1))).append(";").append(rowKey.substring(1, rowKey.length() - 1)).append("}")
					.toString();
		else
			columnProperty = new StringBuffer(String.valueOf(columnProperty.substring(0, columnProperty
					.length() - 1))).append("?").append(rowKey.substring(1, rowKey.length() - 1)).append("}")
					.toString();
		return columnProperty;
	}

	/**
	 * 获得HTML报表
	 * 
	 * @return String
	 * @throws Exception
	 */
	public String getHTMLView() throws Exception {
		ReportView view = tm.getReportView();
		int columnCount = view.getColumnCount();
		StringBuffer sb = new StringBuffer();

		// Column widths and row heights are converted with the fixed divisors 37.5 and 15.5, for
		// the table width and for each cell.
		int tableWidth = 0;
		for (int i = 0; i < columnCount; i++) {
			tableWidth += view.getColumn(i).getColumnWidth();
		}

		sb.append(new StringBuffer("<table align=center border=8 cellspacing=0 cellpadding=0 bordercolor=#ffffff width=")
				.append((int) (tableWidth / 37.5)).append(">").toString());

		for (int i = 0; i < view.getRowCount(); i++) {
			Row row = view.getRow(i);
			// A null row is written as a row of empty cells, one per view column.
			if (row == null) {
				sb.append("<tr>");
				for (int j = 0; j < view.getColumnCount(); j++) {
					sb.append("<td>&nbsp;</td>");
				}
				sb.append("</tr>");
				continue;
			}
			sb.append("<tr>");
			for (int j = 0; j < row.getCellCount(); j++) {
				Cell cell = row.getCell(j);
				if (cell == null) {
					sb.append("<td>&nbsp;</td>");
					continue;
				}
				// Cells covered by a merge are marked unused and produce no td; cells beyond the
				// view's column count are dropped.
				if (!cell.isUsed()) {
					continue;
				}
				if (j >= view.getColumnCount())
					continue;
				sb.append("<td");

				if (cell.getRowSpan() > 1) {
					sb.append(new StringBuffer(" rowspan=").append(cell.getRowSpan()).toString());
				}
				if (cell.getColSpan() > 1) {
					sb.append(new StringBuffer(" colspan=").append(cell.getColSpan()).toString());
				}
				
				int height = row.getRowHeight();
				int width = view.getColumn(j).getColumnWidth();
				int chartViewIndex = -1;
				// Only spanning cells can host a chart; their size adds the heights and widths of
				// the rows and columns they cover, within the view.
				if (cell.getRowSpan() > 1 || cell.getColSpan() > 1) {
					chartViewIndex = view.getChartAreaIndex(i, j);
					for (int k = 1; k < cell.getRowSpan(); k++) {
						if (i + k < view.getRowCount()) {
							height += view.getRow(i + k).getRowHeight();
						}
					}
					for (int k = 1; k < cell.getColSpan(); k++) {
						if (j + k < view.getColumnCount()) {
							width += view.getColumn(j + k).getColumnWidth();
						}
					}
				}
				sb.append(new StringBuffer(" width='").append((int) (width / 37.5)).append("'").toString());
				sb.append(new StringBuffer(" height='").append((int) (height / 15.5)).append("'").toString());

				// The chart is drawn with the current request and response, and the result of
				// generate becomes the image source.
				if (chartViewIndex > -1) {
					sb.append(">");
					ChartForm chartForm = view.getChartForm(chartViewIndex);
					Chart chart = CFactory.create(chartForm);
					chart.initialize(this.request, this.response);
					String fileName = "";
					try {
						fileName = chart.generate(response.getWriter());
					} catch (Exception e) {
						e.printStackTrace();
					}
					sb.append(new StringBuffer(
							"<DIV style=\"position:relitive; width:100%; height:100%; z-index:1;\"><img src=\"")
							.append(fileName).append("\"></DIV>").toString());
				} else {
					CellFormat cellStyle = cell.getCellStyle();
					if (cellStyle != null) {
						sb.append(this.getCellAlign(cellStyle.getAlign()));
						sb.append(this.getCellVAlign(cellStyle.getVAlign()));
						sb.append(this.getTDBorderClass(cellStyle));
					}
					sb.append(">");

					// Link targets get variables and {@...} references resolved and are
					// XML-escaped before output.
					if (cell.getHref() != null) {
						String href = cell.getHref();
						href = dealVariable(href);
						href = dealHrefReference(href, i, j);
						sb.append(new StringBuffer("<a href=\"").append(Manager.escapeXml(href)).append("\">").toString());
					}
					String fontString = "";
					if (cellStyle != null) {
						if (cellStyle.isFontItalic()) {
							sb.append("<em>");
						}
						if (cellStyle.isFontBlod()) {
							sb.append("<strong>");
						}

						// Font size 10 is not written; other sizes are divided by 4, so 16 gives
						// size 4. A face is written only when the font name differs from the fixed
						// name it is compared with.
						if (cellStyle.getFontSize() != 10) {
							fontString = new StringBuffer(String.valueOf(fontString)).append(" size='").append(
									cellStyle.getFontSize() / 4).append("'").toString();
						}
						if (!cellStyle.getFontName().equals("\ufffd\ufffd\ufffd\ufffd")) {
							fontString = new StringBuffer(String.valueOf(fontString)).append(" face='").append(
									cellStyle.getFontName()).append("'").toString();
						}

						if (!fontString.equals("")) {
							sb.append(new StringBuffer("<font").append(fontString).append(">").toString());
						}
					}
					sb.append(getHTMLText(cell.getFormattedValue()));

					if (cellStyle != null) {
						if (!fontString.equals("")) {
							sb.append("</font>");
						}
						if (cellStyle.isFontBlod()) {
							sb.append("</strong>");
						}
						if (cellStyle.isFontItalic()) {
							sb.append("</em>");
						}
					}
					if (cell.getHref() != null) {
						sb.append("</a>");
					}
					sb.append("</td>");
				}
			}
			// A row with fewer cells than the view has columns ends with one empty cell spanning
			// the rest.
			if (row.getCellCount() < columnCount) {
				sb.append(new StringBuffer("<td colspan=").append(columnCount - row.getCellCount()).append(">&nbsp;</td>")
						.toString());
			}
			sb.append("</tr>");
		}
		sb.append("</table>");
		return sb.toString();
	}

	
	/**
	 * 获得XML报表
	 * 
	 * @return String
	 * @throws Exception
	 */
	public String getXMLView() throws Exception {
		ReportView view = tm.getReportView();
		int columnCount = view.getColumnCount();
		StringBuffer sb = new StringBuffer();

		int tableWidth = 0;
		for (int i = 0; i < columnCount; i++) {
			tableWidth += view.getColumn(i).getColumnWidth();
		}

		// Same layout rules as getHTMLView, written as XML with a gb2312 declaration and an XSL
		// stylesheet reference; each td also carries rowID and colID, and the font size goes into
		// a fontSize attribute.
		sb
				.append(
						"<?xml version=\"1.0\" encoding=\"gb2312\"?><?xml-stylesheet type=\"text/xsl\" href=\"standard.xsl\"?>");
		sb.append(
				new StringBuffer("<table width=\"").append((int) (tableWidth / 37.5)).append("\">")
						.toString());

		for (int i = 0; i < view.getRowCount(); i++) {
			Row row = view.getRow(i);
			if (row == null) {
				sb.append("<tr>");
				for (int j = 0; j < view.getColumnCount(); j++) {
					sb.append("<td></td>");
				}
				sb.append("</tr>");
				continue;
			}
			sb.append("<tr>");
			for (int j = 0; j < row.getCellCount(); j++) {
				Cell cell = row.getCell(j);
				if (cell == null) {
					sb.append("<td></td>");
					continue;
				}
				if (!cell.isUsed()) {
					continue;
				}
				if (j >= view.getColumnCount())
					continue;
				sb.append(new StringBuffer("<td rowID=\"").append(i).append("\" colID=\"").append(j).append("\"")
						.toString());

				if (cell.getRowSpan() > 1) {
					sb.append(
							new StringBuffer(" rowspan=\"").append(cell.getRowSpan()).append("\"")
									.toString());
				}
				if (cell.getColSpan() > 1) {
					sb.append(
							new StringBuffer(" colspan=\"").append(cell.getColSpan()).append("\"")
									.toString());
				}
				int height = row.getRowHeight();
				int width = view.getColumn(j).getColumnWidth();
				int chartViewIndex = -1;
				if (cell.getRowSpan() > 1 || cell.getColSpan() > 1) {
					chartViewIndex = view.getChartAreaIndex(i, j);
					for (int k = 1; k < cell.getRowSpan(); k++) {
						if (i + k < view.getRowCount()) {
							height += view.getRow(i + k).getRowHeight();
						}
					}
					for (int k = 1; k < cell.getColSpan(); k++) {
						if (j + k < view.getColumnCount()) {
							width += view.getColumn(j + k).getColumnWidth();
						}
					}
				}
				sb.append(
						new StringBuffer(" width=\"").append((int) (width / 37.5)).append("\"")
								.toString());
				sb.append(
						new StringBuffer(" height=\"").append((int) (height / 15.5)).append("\"")
								.toString());

				if (chartViewIndex > -1) {
					sb.append(">");
					ChartForm chartForm = view.getChartForm(chartViewIndex);
					Chart chart = CFactory.create(chartForm);
					chart.setTitle(chartForm.getTitle());
					chart.initialize(this.request, this.response);
					String fileName = "";
					try {
						fileName = chart.generate(response.getWriter());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The closing td is part of this string, since the chart branch does not reach
					// the one below.
					sb
							.append(
									new StringBuffer(
											"<DIV style=\"position:relitive; width:100%; height:100%; z-index:1;\"><img src=\"")
											.append(fileName).append("\"/></DIV></td>").toString());
				} else {
					CellFormat cellStyle = cell.getCellStyle();
					if (cellStyle != null) {
						sb.append(this.getCellAlign(cellStyle.getAlign()));
						sb.append(this.getCellVAlign(cellStyle.getVAlign()));
						sb.append(this.getTDBorderClass(cellStyle));
						if (cellStyle.getFontSize() != 10) {
							sb.append(
									new StringBuffer(" fontSize=\"")
											.append(cellStyle.getFontSize() / 4).append("\"")
											.toString());
						}
					}
					sb.append(">");

					if (cell.getHref() != null) {
						String href = cell.getHref();
						href = dealVariable(href);
						href = dealHrefReference(href, i, j);
						sb.append(new StringBuffer("<a href=\"").append(Manager.escapeXml(href)).append("\">").toString());
					}
					sb.append(getXMLText(cell.getFormattedValue()));
					if (cell.getHref() != null) {
						sb.append("</a>");
					}
					sb.append("</td>");
				}
			}
			if (row.getCellCount() < columnCount) {
				sb.append(
						new StringBuffer("<td colspan=\"").append(
								columnCount - row.getCellCount()).append("\"></td>").toString());
			}
			sb.append("</tr>");
		}
		sb.append("</table>");
		return sb.toString();
	}

	/**
	 * 获得报表视图
	 * 
	 * @return ReportView
	 */
	public ReportView getReportView() {
		return tm.getReportView();
	}

	/**
	 * 判断报表是否需要缓存
	 * 
	 * @return boolean
	 */
	public boolean NeedCache() {
		// Returns the model's export flag as the caching answer.
		return tm.isToBeExport();
	}

	/**
	 * @param string String
	 * @return String
	 * @throws Exception
	 */
	private String parseValue(String string) throws Exception {
		// Spreadsheet-style names are mapped to the methods of the imported Function class.
		string = replace(string, "MAX", "Function.Max"); // 最大值函数
		string = replace(string, "MIN", "Function.Min"); // 最小值函数
		string = replace(string, "ABS", "Function.Abs"); // 绝对值函数
		string = replace(string, "IF", "Function.If"); // If函数
		
		// Doubled signs collapse, and since replace rescans after each change, "1---2" becomes
		// "1+-2" and then "1-2"; "%" becomes a factor, so "50%" reads "50*0.01".
		string = replace(string, "--", "+");
		string = replace(string, "++", "+");
		string = replace(string, "+-", "-");
		string = replace(string, "-+", "+");
		string = replace(string, "%", "*0.01");
		// Only digits, '.', 'E', operators, parentheses, commas, comparison and logic characters,
		// spaces, the four Function calls and double-quoted strings without quotes or backslashes
		// inside may pass; anything else is thrown with the text as message.
		if (!string.matches("(Function\\.(Max|Min|Abs|If)|[0-9.E+\\-*/(),<>=!&| ]|\"[^\"\\\\]*\")*")) {
			throw new Exception(string); // 数据中的文字不作为脚本执行
		}
		
		// The expression is assigned to "result" in the shared interpreter and that value returned
		// as text, e.g. "3+2" gives "5".
		interpreter.eval("result=".concat(string));
		return interpreter.get("result").toString();
	}

	/**
	 * 字符串替换
	 * 
	 * @param str String
	 * @param str1 String
	 * @param str2 String
	 * @return String
	 */
	private String replace(String str, String str1, String str2) {
		// Replaces every occurrence, rescanning from the start after each change, so str1 must be
		// non-empty and must not occur in str2 or the loop does not end.
		int pos = str.indexOf(str1);
		while (pos >= 0) {
			str = String.valueOf(new StringBuffer(str.substring(0, pos)).append(str2).append(
					str.substring(str1.length() + pos)));
			pos = str.indexOf(str1);
		}
		return str;
	}

	/**
	 * 在str中获得ID
	 * 
	 * @param str String
	 * @param left String
	 * @param right String
	 * @return String
	 */
	private String getParam(String str, String left, String right) {
		// Returns the text between the first left marker and the next right marker; "" means a
		// marker is missing or nothing lies between them, which ends every loop built on this
		// method.
		int i = str.indexOf(left);
		if (i == -1) {
			return "";
		}
		int j = str.indexOf(right, i);
		if (j == -1) {
			return "";
		}
		return str.substring(i + left.length(), j);
	}

	/**
	 * 判断字符串中是否包含运算符
	 * 
	 * @param string String
	 * @return boolean
	 */
	private boolean containsOperator(String string) {
		// Bracketed field names and condition values are removed first, so "{[A-B][=][1]}" has no
		// operator while "{[A]}-{[B]}" has one.
		string = string.replaceAll("\\[[^\\]]*\\]", ""); // 方括号内为字段名和条件值
		if (string.indexOf("+") > -1 || string.indexOf("-") > -1
				|| string.indexOf("*") > -1 || string.indexOf("/") > -1
				|| string.indexOf("MAX(") > -1 || string.indexOf("MIN(") > -1 || string.indexOf("IF(") > -1) {
			return true;
		}
		return false;
	}

	/**
	 * 获得单元格的对齐方式
	 * 
	 * @param align short 单元格对齐方式代号
	 * @return String 单元格对齐描述
	 */
	private String getCellAlign(short align) {
		// Left alignment or any other code adds nothing, leaving the default.
		if (align == CellFormat.Align_Center) {
			return " align=\"center\"";
		} else if (align == CellFormat.Align_Right) {
			return " align=\"right\"";
		} else {
			return "";
		}
	}

	/**
	 * 获得单元格的垂直对齐方式
	 * 
	 * @param valign short 单元格垂直对齐方式代号
	 * @return String 单元格垂直对齐描述
	 */
	private String getCellVAlign(short valign) {
		// Bottom or any other code adds nothing, leaving the default.
		if (valign == CellFormat.VAlign_Top) {
			return " valign=\"top\"";
		} else if (valign == CellFormat.VAlign_Center) {
			return " valign=\"middle\"";
		} else {
			return "";
		}
	}

	private String getTDBorderClass(CellFormat cellStyle) {
		// The class name is the four border values joined top, right, bottom, left, so each border
		// combination maps to its own class name.
		return new StringBuffer(" class=\"").append(cellStyle.getBorderTop()).append(cellStyle.getBorderRight())
				.append(cellStyle.getBorderBottom()).append(cellStyle.getBorderLeft()).append("\"").toString();
	}

	/**
	 * 获得HTML文本
	 * 
	 * @param text String
	 * @return String
	 */
	private String getHTMLText(String text) {
		// Null or empty text becomes &nbsp;; other text is escaped and every space becomes &nbsp;,
		// which keeps repeated spaces visible.
		if (text == null || text.equals("")) {
			return "&nbsp;";
		} else {
			return replace(Manager.escapeXml(text), " ", "&nbsp;");
		}
	}

	private String getXMLText(String text) {
		// Only null maps to &nbsp;; each space becomes two &#160; entities.
		if (text == null) {
			return "&nbsp;";
		} else {
			return replace(Manager.escapeXml(text), " ", "&#160;&#160;");
		}
	}

	/**
	 * 从地址字符串中取得列标
	 * 
	 * @param expression 公式表达式
	 * @return 返回列位置
	 * @throws Exception
	 */
	private int getColumnNumberOfPosition(String expression) throws Exception {
		StringBuffer sb = new StringBuffer();
		char[] chr = expression.toCharArray();
		// Characters before the first digit are the column letters, so "AB12" gives "AB" and
		// column 27.
		for (int i = 0; i < chr.length; i++) {
			try {
				Integer.parseInt(String.valueOf(chr[i]));
				break;
			} catch (Exception e) {
			}
			sb.append(chr[i]);
		}
		return getSpreadColumnNumber(sb.toString());
	}

	/**
	 * 从地址字符串中取得行号
	 * 
	 * @param expression 公式表达式
	 * @return 返回行号
	 * @throws Exception
	 */
	private int getRowNumberOfPosition(String expression) throws Exception {
		StringBuffer sb = new StringBuffer();
		boolean start = false;
		char[] chr = expression.toCharArray();
		// Takes the first run of digits, so "B12" gives 12; with no digits it throws.
		for (int i = 0; i < chr.length; i++) {
			try {
				Integer.parseInt(String.valueOf(chr[i]));
				if (!start) {
					start = true;
				}
				sb.append(chr[i]);
			} catch (Exception e) {
				if (start)
					break;
			}
		}
		try {
			return Integer.parseInt(sb.toString());
		} catch (Exception e) {
			throw new Exception(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\u0135\ufffd\u052a\ufffd\ufffd\ufffd\ufffd\ufffd[").append(expression).append("]").toString());
		}
	}

	/**
	 * 该方法用于将列标（字多母）转换为列号 <br>
	 * 【解释】 列标为由'A','B',...,'Z'字母组成，电子表格中只使用大写字母
	 * 
	 * @param columnString 列标
	 * @return 返回表格列号
	 */
	private int getSpreadColumnNumber(String columnString) {
		int columnNumber = 0;
		for (int i = 0; i < columnString.length(); i++) {
			// Letters are read in base 26 with A as 1, and 1 is taken off at the end for
			// zero-based columns: "A" gives 0, "Z" 25, "AB" 26+2-1 = 27.
			columnNumber += Math.pow(26, columnString.length() - 1 - i) * (columnString.charAt(i) - 'A' + 1);
			if (i == columnString.length() - 1)
				columnNumber--;
		}
		return columnNumber;
	}

	/**
	 * 该方法用于将列序号平面化 <br>
	 * 【例子】比如column为20时, getSpreadColumnName(column)将返回U
	 * 当column大于等于26时，返回AA,这样的多字母结构
	 * 
	 * @param column int 需要转换的列位置
	 * @return String 该列所对应的列字母标识
	 */
	private String getSpreadColumnName(int column) {
		String string = "";
		int quotient = 0;
		// Zero-based inverse for one- and two-letter names: 20 gives "U", 26 gives "AA", 27 gives
		// "AB"; the last letter comes from the remainder and the prefix from the quotient minus 1.
		int residual = column % 26;
		while ((quotient = column / 26) > 0) {
			string += getSpreadColumnName(quotient - 1);
			column = column / 26;
		}
		string += String.valueOf((char) (residual + 'A'));
		return string;
	}

	private int getDaysOfYear(String yearID, String monthID) {
		int year = getInt(yearID, 2000);
		int month = getInt(monthID, 1);
		int days = 0;
		// Sums the days of months 1 through month, so month 3 of a non-leap year gives 31+28+31 =
		// 90; non-numeric input falls back to the defaults passed to getInt.
		for (int i = 1; i <= month; i++) {
			days += getDays(year, i);
		}
		return days;
	}

	private int getDaysOfMonth(String yearID, String monthID) {
		int year = getInt(yearID, 2000);
		int month = getInt(monthID, 1);
		return getDays(year, month);
	}

	private int getDays(int year, int month) {
		// Leap year when divisible by 4 but not by 100, or divisible by 400; only February depends
		// on it.
		boolean leapYear = ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
		int days;
		switch (month) {
		case 1:
			days = 31;
			break;
		case 2:
			if (leapYear) {
				days = 29;
			} else {
				days = 28;
			}
			break;
		case 3:
			days = 31;
			break;
		case 4:
			days = 30;
			break;
		case 5:
			days = 31;
			break;
		case 6:
			days = 30;
			break;
		case 7:
			days = 31;
			break;
		case 8:
			days = 31;
			break;
		case 9:
			days = 30;
			break;
		case 10:
			days = 31;
			break;
		case 11:
			days = 30;
			break;
		// The default covers December and any month number outside 1 to 11, all counted as 31
		// days.
		default:
			days = 31;
			break;
		}
		return days;
	}

	private int getInt(String string, int defaultValue) {
		int value = defaultValue;
		// Any parse failure, including null, returns the default.
		try {
			value = Integer.parseInt(string);
		} catch (Exception e) {
		}
		return value;
	}
}
