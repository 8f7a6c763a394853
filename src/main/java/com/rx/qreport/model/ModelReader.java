/*
 * Converts the first sheet of an Excel .xls workbook into a Model, reading fixed control rows as
 * settings and the rows from rowStartNum onward as the report layout. read() must run first
 * because it loads the workbook and sheet that every later step reads. getModel then builds a
 * fresh activeModel in a set order: row 1 variables, row 2 data sets and relations, row 3 body
 * areas, row 4 chart areas, per-cell properties inside each body area, the ReportView with styles
 * and merged spans, and finally the row 6 balance lines. Control cells hold bracketed fields that
 * getParam extracts by position, and nested lists use parentheses or commas.
 */
package com.rx.qreport.model;

import com.rx.qreport.dev.Cell;
import com.rx.qreport.dev.CellFormat;
import com.rx.qreport.dev.Column;
import com.rx.qreport.dev.ReportView;
import com.rx.qreport.dev.Row;

import java.awt.Color;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ModelReader {
	/**
	 * Both are set only by read(); sheet is always sheet 0, and workBook is still needed later for
	 * its palette, fonts and data formats.
	 */
	HSSFWorkbook workBook = null;
	HSSFSheet sheet = null;
	/**
	 * Replaced by a new Model on every getVariableList or getModel call, so results from an
	 * earlier call are not mixed into a later one.
	 */
	Model activeModel = null;

	/**
	 * Rows above this index are control rows; body-area and merged-region row numbers are stored
	 * relative to it, so body row 0 is sheet row 10.
	 */
	final int rowStartNum = 10;

	/**
	 * Usage flags: with For_JBook numeric cells are formatted through their Excel format, while
	 * For_Html keeps the raw double text such as 12.0.
	 */
	public static int For_JBook = 0;
	public static int For_Html = 1;
	private int usage = For_JBook;

	public ModelReader() {
	}

	/**
	 * Loads the workbook through POIFS, so only the binary .xls format is accepted.
	 */
	public void read(String fileName) throws Exception {
		FileInputStream fin = null;
		POIFSFileSystem pfs = null;
		try {
			fin = new FileInputStream(fileName);
			pfs = new POIFSFileSystem(fin);
			workBook = new HSSFWorkbook(pfs);
			sheet = workBook.getSheetAt(0);
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown with the file name put before the original message, and the
			// stack trace is printed first.
			throw new Exception( fileName + e.getMessage());
		} finally {
			try {
				  fin.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Resolves only the variable row, so the other parts of the returned model's source sheet are
	 * not parsed.
	 */
	public ArrayList getVariableList() throws Exception {
		activeModel = new Model();
		resolveVariable();
		return activeModel.getVariableArray();
	}

	/**
	 * Order matters: resolveProperty needs the body areas from resolveBodyArea, and resolveBalance
	 * writes into the ReportView that resolveReportView sets.
	 */
	public Model getModel() throws Exception {
		activeModel = new Model();
		resolveVariable();
		resolveDataModel();
		resolveBodyArea();
		resolveChartArea();
		resolveProperty();
		resolveReportView();
		resolveBalance();
		return activeModel;
	}

	public void setUsage(int usage) {
		this.usage = usage;
	}

	public int getUsage() {
		return this.usage;
	}

	/**
	 * 读取第0行的参数：以ColumnFitType或Remark开头的单元格.
	 */
	private void resolveParameter() {
		HSSFRow row = sheet.getRow(0);
		if (row == null) {
			return;
		}
		// Scans to getLastCellNum inclusive; missing, blank and error cells are skipped.
		int cellNum = row.getLastCellNum() + 1;
		for (int i = 0; i < cellNum; i++) {
			HSSFCell cell = row.getCell((short) i);
			if (cell == null || cell.getCellType() == cell.CELL_TYPE_BLANK
					|| cell.getCellType() == cell.CELL_TYPE_ERROR) {
				continue;
			}
			String string = cell.getStringCellValue();
			if (string == null || string.equals("")) {
				continue;
			}
			if (string.startsWith("ColumnFitType")) {
				// ColumnFitType is 13 characters, so substring(14) also drops one separator
				// character after it; likewise substring(7) after the 6-character Remark.
				activeModel.setColumnFitType(string.substring(14));
			} else if (string.startsWith("Remark")) {
				activeModel.setRemark(string.substring(7));
			}
		}
	}

	/**
	 * 变量域：每个参数放在方括号中，依次为
	 * id,prompt,type,sourceType,sourceExpression,transferField(用逗号隔开),
	 * displayField,dataType,reference，后面的参数有可能为空。
	 * reference不为空时添加的变量为null。
	 */
	private void resolveVariable() throws Exception {
		// Variable definitions live in sheet row 1, one per cell.
		HSSFRow row = sheet.getRow(1);
		if (row == null) {
			return;
		}

		int cellNum = row.getLastCellNum() + 1;
		for (int i = 0; i < cellNum; i++) {
			HSSFCell cell = row.getCell((short) i);
			if (cell == null || cell.getCellType() == cell.CELL_TYPE_BLANK
					|| cell.getCellType() == cell.CELL_TYPE_ERROR) {
				continue;
			}
			String varStr = cell.getStringCellValue();
			if (varStr == null || varStr.trim().equals("")) {
				continue;
			}

			String id = getParam(varStr, "[", "]", 0);
			String prompt = getParam(varStr, "[", "]", 1);
			String type = getParam(varStr, "[", "]", 2);
			String sourceType = getParam(varStr, "[", "]", 3);
			String sourceExpression = getParam(varStr, "[", "]", 4);
			// An empty field still splits into a one-element array holding an empty string.
			String[] transferFields = getParam(varStr, "[", "]", 5).split(",");
			String displayField = getParam(varStr, "[", "]", 6);
			String dataType = getParam(varStr, "[", "]", 7);
            String reference = getParam(varStr, "[", "]", 8);

            Variable variable =null;
            if(reference.equals(""))
			{
	            variable = new Variable();
				variable.setId(id);
				variable.setPrompt(prompt);
				variable.setType(type);
				variable.setSourceType(sourceType);
				variable.setSourceExpression(sourceExpression);
				variable.setTransferField(transferFields);
				variable.setDisplayField(displayField);
				variable.setDataType(dataType);
            }
            activeModel.addVariable(variable);

		}

	}

	private void resolveDataModel() throws Exception {
		// Data definitions live in sheet row 2, one per cell.
		HSSFRow row = sheet.getRow(2);
		if (row == null) {
			return;
		}

		int cellNum = row.getLastCellNum() + 1;
		for (int i = 0; i < cellNum; i++) {
			HSSFCell cell = row.getCell((short) i);
			if (cell == null || cell.getCellType() == cell.CELL_TYPE_BLANK
					|| cell.getCellType() == cell.CELL_TYPE_ERROR) {
				continue;
			}
			String dataStr = cell.getStringCellValue();
			if (dataStr == null || dataStr.trim().equals("")) {
				continue;
			}

			//dataStr-->sqlSource[dimensionFields[measureFields[datasetName
			//表维关系类的，将在dataStr中前面增加“DSRelation”描述..
			if(dataStr.indexOf("{")==-1) continue;
			// The text before the first brace decides the kind: DSRelation, compared ignoring
			// case, gives a relation, and anything else gives a data set; cells without a brace
			// are skipped.
			if(dataStr.substring(0,dataStr.indexOf("{")).equalsIgnoreCase("DSRelation"))
			{
				String dmnName =getParam(dataStr, "[", "]", 0);
				String joinTypeStr = getParam(dataStr, "[", "]", 1);
				String joinDmnName = getParam(dataStr, "[", "]", 2);
				// Stored as the triple of data-set name, join type text and joined data-set name,
				// in that order.
				String[] relationArray = {dmnName,joinTypeStr,joinDmnName};
				activeModel.addDataSetRelation(relationArray);
			}
			else
			{

				// Fields in order: expression, comma-separated dimension fields, comma-separated
				// measure fields, data-set name; empty lists add no fields.
				DataSource dataSet = new DataSource();
				String expression = getParam(dataStr, "[", "]", 0);
				String dimensionString = getParam(dataStr, "[", "]", 1);
				if (!dimensionString.equals("")) {
					String[] dimensionFields = dimensionString.split(",");
					for (int j = 0; j < dimensionFields.length; j++) {
						dataSet.addDimensionField(dimensionFields[j]);
					}
				}
				String measureString = getParam(dataStr, "[", "]", 2);
				if (!measureString.equals("")) {
					String[] measureFields = measureString.split(",");
					for (int j = 0; j < measureFields.length; j++) {
						dataSet.addMeasureField(measureFields[j]);
					}
				}
				dataSet.setExpression(expression);
				String dataSetName = getParam(dataStr, "[", "]", 3);
				dataSet.setDataSetName(dataSetName);

				activeModel.addDataSet(dataSet);

			}

		}

	}

	/**
	 * Reads the single cell at row 6, column 0; it must run after resolveReportView because it
	 * appends to that view's balance list.
	 */
	private void resolveBalance() throws Exception
	{
		HSSFRow row = sheet.getRow(6);
		if (row == null)
			return;
		HSSFCell cell = row.getCell((short) 0);
		if (cell == null || cell.getCellType() == cell.CELL_TYPE_BLANK
				|| cell.getCellType() == cell.CELL_TYPE_ERROR)
			return;
		String balanceStr = cell.getStringCellValue();
		if (balanceStr.trim().equals(""))
			return;
		// Each line of the cell text becomes one balance entry, e.g. "a\nb" adds a then b.
		String[] balance = balanceStr.split("\n");
		for(int  i=0;i<balance.length;i++)
		{
			activeModel.getReportView().getBalance().add(balance[i]);
		}
	}

	/**
	 * Body-area definitions live in sheet row 3, one per cell, with fields type, region, row
	 * fields, column fields, expression, merged columns.
	 */
	private void resolveBodyArea() throws Exception {
		HSSFRow row = sheet.getRow(3);
		if (row == null) {
			return;
		}

		int cellNum = row.getLastCellNum() + 1;
		for (int i = 0; i < cellNum; i++) {
			HSSFCell cell = row.getCell((short) i);
			if (cell == null || cell.getCellType() == cell.CELL_TYPE_BLANK
					|| cell.getCellType() == cell.CELL_TYPE_ERROR) {
				continue;
			}
			String bodyStr = cell.getStringCellValue();
			if (bodyStr == null || bodyStr.trim().equals("")) {
				continue;
			}

			String areaType = getParam(bodyStr, "[", "]", 0);

			String[] regions = getParam(bodyStr, "[", "]", 1).split(",");
			int rowStart = 0, rowEnd = 0;
			int colStart = 0, colEnd = 0;
			try {
				// The region field is ordered rowStart,colStart,rowEnd,colEnd, while the
				// constructor takes both rows first; fewer than four numbers or a non-number
				// raises an exception with an empty message.
				rowStart = Integer.parseInt(regions[0]);
				colStart = Integer.parseInt(regions[1]);
				rowEnd = Integer.parseInt(regions[2]);
				colEnd = Integer.parseInt(regions[3]);
			} catch (Exception e) {
				throw new Exception("");
			}

			BodyArea bodyArea = new BodyArea(rowStart, rowEnd, colStart, colEnd);
			bodyArea.setAreaType(areaType);

			String rowFieldStr = getParam(bodyStr, "[", "]", 2);
			String colFieldStr = getParam(bodyStr, "[", "]", 3);

			// Only reference areas carry an expression; angle brackets in it are turned into
			// square brackets because square brackets already delimit the outer fields.
			if (bodyArea.getAreaType().equals(BodyArea.COLUMN_REFERENCE)
					|| bodyArea.getAreaType().equals(BodyArea.ROW_REFERENCE)) {
				String expression = getParam(bodyStr, "[", "]", 4);
				expression = replace(expression, "<", "[");
				expression = replace(expression, ">", "]");

				bodyArea.setExpression(expression);
			}
			//多行合并处理，后面固定格式（5）：
			String mergedString = getParam(bodyStr, "[", "]", 5);
			bodyArea.setMergedString(mergedString) ;
			try {
				//行维域
				int rowFieldNum = getParamNum(rowFieldStr, "(", ")");
				for (int j = 0; j < rowFieldNum; j++) {
					Field field = new Field();
					String rowField =//"domain,true"//[domain](domain,true)[departments](departments,true)[objectives](objectives,true,,1)[goals](goals,true)
					getParam(rowFieldStr, "(", ")", j);

					// Each parenthesised field is name,total,totalText,type; missing trailing
					// parts keep the Field defaults, and a non-numeric type ends in the
					// empty-message exception below.
					String[] paramArray = rowField.split(",");
					String param;
					for (int k = 0; k < paramArray.length; k++) {
						param = paramArray[k];
						if (k == 0) {
							field.setFieldName(param);
						}
						if (k == 1) {
							field.setTotal(Boolean.valueOf(param).booleanValue());
						}
						if (k == 2) {
							field.setTotalText(param);
						}
						//最后一个参数：字段类型，可以无此参数
						if (k == 3){
						 	field.setFieldType(Integer.parseInt(param));
						}
					}
					bodyArea.addRowField(field);
				}
				//列维域
				int colFieldNum = getParamNum(colFieldStr, "(", ")");
				// Column fields follow the same four-part layout as row fields.
				for (int j = 0; j < colFieldNum; j++) {
					Field field = new Field();
					String colField = getParam(colFieldStr, "(", ")", j);
					String[] paramArray = colField.split(",");
					String param;
					for (int k = 0; k < paramArray.length; k++) {
						param = paramArray[k];
						if (k == 0) {
							field.setFieldName(param);
						}
						if (k == 1) {
							field.setTotal(Boolean.valueOf(param).booleanValue());
						}
						if (k == 2) {
							field.setTotalText(param);
						}
						//最后一个参数：字段类型，可以无此参数
						if (k == 3){
							field.setFieldType(Integer.parseInt(param));
						}
					}
					bodyArea.addColumnField(field);
				}

			} catch (Exception e) {
				throw new Exception("");
			}

			activeModel.addBodyArea(bodyArea);

		}

	}

	/**
	 * Chart definitions live in sheet row 4; fields 0 to 12 are type, region, title, footer,
	 * legend, 3D flag, axis location, X and Y labels, time period and X, Y and Z field names.
	 */
	private void resolveChartArea() throws Exception {
		HSSFRow row = sheet.getRow(4);
		if (row == null) {
			return;
		}

		int cellNum = row.getLastCellNum() + 1;
		for (int i = 0; i < cellNum; i++) {
			HSSFCell cell = row.getCell((short) i);
			if (cell == null || cell.getCellType() == cell.CELL_TYPE_BLANK
					|| cell.getCellType() == cell.CELL_TYPE_ERROR) {
				continue;
			}
			String chartStr = cell.getStringCellValue();
			if (chartStr == null || chartStr.trim().equals("")) {
				continue;
			}

			String chartType = getParam(chartStr, "[", "]", 0);

			// Same region order and failure rule as in resolveBodyArea.
			String[] regions = getParam(chartStr, "[", "]", 1).split(",");
			int rowStart = 0, rowEnd = 0;
			int colStart = 0, colEnd = 0;
			try {
				rowStart = Integer.parseInt(regions[0]);
				colStart = Integer.parseInt(regions[1]);
				rowEnd = Integer.parseInt(regions[2]);
				colEnd = Integer.parseInt(regions[3]);
			} catch (Exception e) {
				throw new Exception("");
			}

			ChartArea chartArea = new ChartArea(rowStart, rowEnd, colStart,
					colEnd);
			//区域标题、结尾说明、图例位置、是否有三维效果
			String title = getParam(chartStr, "[", "]", 2);
			String footer = getParam(chartStr, "[", "]", 3);
			String legend = getParam(chartStr, "[", "]", 4);
			String solid = getParam(chartStr, "[", "]", 5);

			//X\Y轴相关属性
			String axisLocation = getParam(chartStr, "[", "]", 6);
			String axisXLabel = getParam(chartStr, "[", "]", 7);
			String axisYLabel = getParam(chartStr, "[", "]", 8);

			String timePeriod = getParam(chartStr,"[","]",9);
			String axisXFieldName = getParam(chartStr,"[","]",10);
			String axisYFieldName = getParam(chartStr,"[","]",11);
			String axisZFieldName = getParam(chartStr,"[","]",12);

			chartArea.setChartType(chartType);
			chartArea.setTitle(title);
			chartArea.setFooter(footer);
			// The legend field must be an integer; an empty or non-numeric value throws out of
			// getModel.
			chartArea.setLegend(Integer.parseInt(legend));
			// Any case of true turns the 3D flag on; every other text, including empty, turns it
			// off.
			chartArea.setSolid(solid.toLowerCase().equals("true") ? true : false);

			chartArea.setAxisLocation(axisLocation);
			chartArea.setAxisXLabel(axisXLabel);
			chartArea.setAxisYLabel(axisYLabel);

			// Empty optional fields are stored as null rather than empty strings.
			chartArea.setTimePeriod(timePeriod.equals("")?null:timePeriod);
			chartArea.setAxisXFieldName(axisXFieldName.equals("")?null:axisXFieldName);
			chartArea.setAxisYFieldName(axisYFieldName.equals("")?null:axisYFieldName);
			chartArea.setAxisZFieldName(axisZFieldName.equals("")?null:axisZFieldName);

			activeModel.addChartArea(chartArea);


		}

	}

	/**
	 * Scans each body area's cells on the sheet, shifted down by rowStartNum, and reads property
	 * lines from them; string cells are used, numeric cells become text like 3.0, other types give
	 * an empty value and are skipped.
	 */
	private void resolveProperty() throws Exception {

		for (int k = 0; k < activeModel.getBodyAreaArray().size(); k++) {
			BodyArea bodyArea = (BodyArea) activeModel.getBodyAreaArray().get(k);
			int rowStart = bodyArea.getRowStart() + rowStartNum;//默认从第rowStartNum行扣除标题和变量等
			int rowEnd = bodyArea.getRowEnd() + rowStartNum;
			int colStart = bodyArea.getColumnStart();
			int colEnd = bodyArea.getColumnEnd();

			for (int i = rowStart; i <= rowEnd; i++) {
				HSSFRow row = sheet.getRow(i);
				if (row == null) {
					continue;
				}
				for (int j = colStart; j <= colEnd; j++) {
					HSSFCell cell = row.getCell((short) j);
					if (cell == null) {
						continue;
					}
					String value = "";
					if (cell.getCellType() == cell.CELL_TYPE_BLANK) {
						continue;
					} else {
						if (cell.getCellType() == cell.CELL_TYPE_STRING) {
							value = cell.getStringCellValue();
						} else if (cell.getCellType() == cell.CELL_TYPE_NUMERIC) {
							value = String.valueOf(cell.getNumericCellValue());
						}
						if (value.equals("")) {
							continue;
						}
					}
					// A cell may hold several properties, one per line.
					String[] propertyArray = value.split("\n");
					String property;
					for (int index = 0; index < propertyArray.length; index++) {
						property = propertyArray[index];
						if (property.indexOf("RowProperty") > -1) {
							// The marker is found anywhere in the line, but the substring offset
							// assumes it starts the line: RowProperty is 11 characters and
							// ColumnProperty 14.
							String rowProperty = property.substring(11);
							// Row properties are keyed by body-relative row, while column
							// properties and cell contents use the sheet column j.
							bodyArea.setRowProperty(i - rowStartNum, rowProperty);
						} else if (property.indexOf("ColumnProperty") > -1) {
							ColumnProperty colProperty = new ColumnProperty();
							colProperty.setExpression(property
									.substring(14));
							bodyArea.setColumnProperty(j, colProperty);
						} else if (property.indexOf("CellContent") > -1)
						{
							CellContent cellContent = new CellContent();

							// CellContent{content}{type}; the content may hold braces ({$id})
							int typeStart = property.lastIndexOf("}{");
							// The last "}{" splits content from type so braces inside content
							// survive, e.g. CellContent{a{$id}}{1} gives content a{$id} and type
							// 1; without it the first two brace groups are used.
							String content = typeStart > -1 ? property.substring(property.indexOf("{") + 1, typeStart) : getParam(property, "{", "}",0);
							String cellType = typeStart > -1 ? getParam(property.substring(typeStart + 1), "{", "}",0) : getParam(property, "{", "}",1);
							cellContent.setContent(content);
							cellContent.setCellType(cellType);
							bodyArea.setCellContent(i - rowStartNum, j, cellContent);

						}

					}
				}
			}

			// Merged entries are separated by semicolons; the first character of each is dropped
			// and the rest parsed as a column, so a3 marks column 3; bad entries and columns
			// without a property are ignored.
			String[] mergedColumns = bodyArea.getMergedString().split(";");
			for(int i=0;i<mergedColumns.length;i++)
			{
				if(mergedColumns[i].equals("")) continue;
				try {
					int columnNumber = Integer.parseInt(mergedColumns[i]
							.substring(1));
					ColumnProperty columnProperty = bodyArea
							.getColumnProperty(columnNumber);
					if (columnProperty != null) {
						columnProperty.setRepeatedCellMerged(true);
					}
				} catch (Exception e) {
				}
			}

		}
	}

	/**
	 * Builds the visible grid from sheet row rowStartNum to the last row, copying values and
	 * styles, then trims surplus cells and applies merged regions as spans.
	 */
	private void resolveReportView() throws Exception {

		HSSFPalette palette = workBook.getCustomPalette();
		ReportView view = new ReportView();
		for (int i = rowStartNum; i <= sheet.getLastRowNum(); i++) {
			HSSFRow hssfRow = sheet.getRow(i);
			Row row = new Row();
			if (hssfRow != null) {
				int lastcellNum = hssfRow.getLastCellNum();
				for (int j = 0; j <= lastcellNum; j++) {
					HSSFCell hssfCell = hssfRow.getCell((short) j);
					Cell cell = new Cell();
					CellFormat cellStyle = new CellFormat();
					// Missing or blank cells become empty Cells so columns stay aligned, except a
					// blank last cell of the row, which is dropped.
					if (hssfCell == null
							|| hssfCell.getCellType() == hssfCell.CELL_TYPE_BLANK) {
						// an empty last cell is skipped
						if (j == lastcellNum) {
							continue;
						}
						row.addCell(cell);
						row.setRowHeight(hssfRow.getHeight());
						continue;
					}
					HSSFCellStyle hssfCellStyle = hssfCell.getCellStyle();
					cellStyle.setBorderBottom(hssfCellStyle.getBorderBottom());
					cellStyle.setBorderLeft(hssfCellStyle.getBorderLeft());
					cellStyle.setBorderRight(hssfCellStyle.getBorderRight());
					cellStyle.setBorderTop(hssfCellStyle.getBorderTop());
					cellStyle.setAlign(hssfCellStyle.getAlignment());
					cellStyle.setVAlign(hssfCellStyle.getVerticalAlignment());

					// Colours are looked up in the workbook palette; getColorRGB returns -1 for no
					// palette entry, and then the CellFormat keeps its own colour.
					int bgColor = getColorRGB(palette.getColor(hssfCellStyle.getFillForegroundColor()));
					if(bgColor != -1) {
						cellStyle.setBgColor(bgColor);
					}

					HSSFFont font = workBook.getFontAt(hssfCellStyle.getFontIndex());
					int fontColor = getColorRGB(palette.getColor(font.getColor()));

					if(fontColor != -1) {
						cellStyle.setFontColor(fontColor);
					}
					cellStyle.setFontItalic(font.getItalic());
					cellStyle.setFontName(font.getFontName());
					cellStyle.setFontBlod(font.getBoldweight() == font.BOLDWEIGHT_BOLD);
					cellStyle.setFontSize(font.getFontHeightInPoints());
					cellStyle.setFontStrikeout(font.getStrikeout());

					//数据格式处理
					String dataFormat = workBook.createDataFormat().getFormat(hssfCellStyle.getDataFormat());
					// A missing format is treated as General.
					if (dataFormat == null || dataFormat.equals("")) {
						dataFormat = "General";
					}

					String value = "";
					if (hssfCell.getCellType() == hssfCell.CELL_TYPE_NUMERIC) {
						value = String.valueOf(hssfCell.getNumericCellValue());
						// With For_JBook, General uses pattern 0 (12.0 becomes 12) and formats
						// containing # go to parseCurrency; For_Html leaves the raw double text.
						if (usage == For_JBook) {
							if (dataFormat.equals("General")) {
								value = parseNumber(value, "0");
							} else if (dataFormat.indexOf("#") >= 0) {
								value = parseCurrency(value, dataFormat);
							} else if (dataFormat.indexOf("") >= 0) {
								value = parseDate(value, dataFormat);
							}
							 else {
								value = parseNumber(value, dataFormat);
							}
						}
					} else if (hssfCell.getCellType() == hssfCell.CELL_TYPE_STRING) {
						value = hssfCell.getStringCellValue();
					}


					cellStyle.setDataFormat(dataFormat);
					// A leading tilde is rewritten to an equals sign, so ~SUM(A1) is stored as
					// =SUM(A1).
					if (value.startsWith("~")) {
						value = new StringBuffer("=").append(value.substring(1)).toString();
					}
					cell.setValue(value);
					cell.setCellStyle(cellStyle);

					// column
					if (j >= view.getColumnCount()) {
						// A column is created only when a non-blank cell first reaches a new
						// index, so the column count follows the widest non-blank cell; a sheet
						// width of exactly 8 is replaced by 2400.
						Column column = new Column();
						int columnWidth = sheet.getColumnWidth((short) j);
						if (columnWidth == 8) {
							columnWidth = 2400;
						}
						column.setColumnWidth((short) columnWidth);
						view.addColumn(column);
					}
					row.addCell(cell);
					row.setRowHeight(hssfRow.getHeight());
				}
			} else {
				// A missing sheet row is kept as a null Row to hold its position, except when it
				// is the last row.
				if(i==sheet.getLastRowNum()) continue; //忽略最后一行
				row=null;
			}
			view.addRow(row);
		}
		//clear useless end cell
		for (int i = 0; i < view.getRowCount(); i++) {
			Row row = view.getRow(i);
			if (row != null) {
				// Removes trailing cells beyond the column count, i.e. blank placeholders past the
				// widest non-blank cell.
				for (int j = row.getCellCount(); j > view.getColumnCount(); j--) {
					row.remove(row.getCellCount() - 1);
				}
			}
		}
		//region merged
		ArrayList ranges = activeModel.getRanges();
		int[] range;
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			Region region = sheet.getMergedRegionAt(i);
			// Regions are shifted to view rows, e.g. sheet rows 12-13, columns 1-2 become
			// {2,1,3,2}; only regions fully inside the view are added to the model's ranges.
			range = new int[] { region.getRowFrom() - rowStartNum,
					region.getColumnFrom(), region.getRowTo() - rowStartNum,
					region.getColumnTo() };
			if(range[0]>=0 && range[2]<view.getRowCount())
				ranges.add(range);
		}
		for (int i = 0; i < ranges.size(); i++) {
			range = (int[]) ranges.get(i);
			for (int j = range[0]; j <= range[2]; j++) {
				if(j>=view.getRowCount()) continue;
				Row row = view.getRow(j);
				if(row==null) continue;
				for (int k = range[1]; k <= range[3]; k++) {
					if(k>=row.getCellCount()) continue;
					Cell cell = row.getCell(k);
					// The top-left cell gets the spans, e.g. {2,1,3,2} gives rowSpan 2 and colSpan
					// 2, and every other covered cell is marked unused.
					if (j == range[0] && k == range[1]) {
						cell.setUsed(true);
						cell.setRowSpan(range[2] - range[0] + 1);
						cell.setColSpan(range[3] - range[1] + 1);
					} else {
						cell.setUsed(false);
					}
				}
			}
		}

		activeModel.setReportView(view);
	}

	/**左括号个数
	 *
	 * @param str String
	 * @param left String
	 * @param right String
	 * @return int
	 */
	private int getParamNum(String str, String left, String right) throws Exception {
		// Counts each occurrence of left and right separately, e.g. (a,true)(b,false) gives 2, and
		// throws when the counts differ; nesting is not checked.
		int leftNum=0;
		int rightNum=0;

		int i = str.indexOf(left);
		while(i>-1) {
			i = str.indexOf(left, i + 1);
			leftNum++;
		}
		int j = str.indexOf(right);
		while(j>-1){
			j = str.indexOf(right, j + 1);
			rightNum++;
		}
		if(leftNum != rightNum)
			throw new Exception("right bracket number no equals left bracket number!");
		return leftNum;
	}


	/**
	 * Returns the text between the index-th left delimiter and the next right delimiter, e.g.
	 * index 1 of [a][b][c] is b; a missing delimiter gives an empty string.
	 */
	private String getParam(String str, String left, String right, int index) {
		if (index == 0) {
			int i = str.indexOf(left);
			if (i == -1) {
				return "";
			}
			int j = str.indexOf(right, i);
			if (j == -1) {
				return "";
			}
			return str.substring(i + left.length(), j);
		} else {
			int i = -1;
			int j = -1;
			// Each pass moves to the next left delimiter after the previous one, so a right
			// delimiter inside a field would cut that field short.
			for (int k = 0; k <= index; k++) {
				i = str.indexOf(left, i + 1);
				if (i == -1) {
					return "";
				}

				j = str.indexOf(right, i);
			}
			if (j == -1) {
				return "";
			}
			return str.substring(i + left.length(), j);
		}
	}



	/**
	 * Drops everything from the first underscore, e.g. 0.00_ becomes 0.00, then formats with
	 * DecimalFormat; any parse or pattern failure yields an empty string.
	 */
	private String parseNumber(String value, String format) {
		try {
			if (format.indexOf("_") >= 0) {
				format = format.substring(0, format.indexOf("_"));
			}
			DecimalFormat df = new DecimalFormat(format);
			return df.format(Double.parseDouble(value));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Keeps only the positive section before the first semicolon and strips padding, parentheses
	 * and quotes, e.g. #,##0.00_);(#,##0.00) becomes #,##0.00, so 1234.5 prints as 1,234.50;
	 * failures give an empty string.
	 */
	private String parseCurrency(String value, String format) {
		try {
			if (format.indexOf(";") >= 0) {
				format = format.substring(0, format.indexOf(";"));
			}
			format = replace(format, "_", "");
			format = replace(format, "-\\", "");
			format = replace(format, "(", "");
			format = replace(format, ")", "");
			format = replace(format, "\"", "");
			DecimalFormat df = new DecimalFormat(format);
			return df.format(Double.parseDouble(value));
		} catch (Exception e) {
			return "";
		}
	}


	/**
	 * Turns the Excel serial number back into a Java date and formats it with the chosen pattern;
	 * any failure prints the stack trace and returns an empty string.
	 */
	private String parseDate(String value, String format) {
		try {
			if (format.equals("")) {
				format = "";
			} else if (format.equals("")) {
				format = "yyyy-MM-dd";
			} else {
				format = "yyyy/MM/dd";
			}
			Date d = HSSFDateUtil.getJavaDate(Double.parseDouble(value));
			return new SimpleDateFormat(format).format(d);
		} catch (Exception e) {
			e.printStackTrace();

			return "";
		}
	}

	/**
	 * Replaces every occurrence, rescanning from the start after each replacement.
	 */
	private String replace(String str, String str1, String str2) {
		int pos = str.indexOf(str1);
		while (pos >= 0) {
			str = new StringBuffer(str.substring(0, pos))
					.append(str2)
					.append(str.substring(str1.length() + pos)).toString();
			pos = str.indexOf(str1);
		}
		return str;
	}

	/**
	 * Packs the palette colour's three components into a java.awt ARGB int with full alpha; a null
	 * colour gives -1.
	 */
	private int getColorRGB(HSSFColor hc)
	{
		if(hc == null) return -1;
		Color color = new Color(hc.getTriplet()[0],hc.getTriplet()[1],hc.getTriplet()[2]);

		return color.getRGB();

	}

}
