/*
 * Serializes a Model into a new one-sheet HSSF workbook and saves it at the given path. write
 * calls the section writers in a fixed order. Each header row gets one cell per item, and each
 * item is built from bracketed fields. The report view is laid out from row 10 with its cells,
 * styles and merged regions. Body-area properties are not given rows of their own; instead,
 * getPropertyLines chooses cells inside each area and their lines are appended to those cells'
 * text. Styles, fonts and palette colours are cached in maps keyed by format hash or RGB value, so
 * each distinct format creates one workbook object.
 */
package com.rx.qreport.model;

import com.rx.qreport.dev.Cell;
import com.rx.qreport.dev.CellFormat;
import com.rx.qreport.dev.ReportView;
import com.rx.qreport.dev.Row;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;

/**
 * Writes a Model as the .xls template that ModelReader reads: parameters in row 0, variables in
 * row 1, data sets and relations in row 2, body areas in row 3, chart areas in row 4, balance in
 * row 6, and from row 10 on the report view, whose body cells also carry the row properties,
 * column properties and cell contents as lines "RowProperty...", "ColumnProperty..." and
 * "CellContent{content}{type}".
 */
public class ModelWriter {
    /**
     * Offset from model rows to sheet rows. Model row 0 lands on sheet row 10, and every view row
     * and merged region adds this offset.
     */
    private static final int ROW_START = 10;

    private Model model;
    private String fileName;
    private HSSFWorkbook workBook;
    private HSSFSheet sheet;
    /**
     * The caches map a style hash to a cell style, a font hash to a font, and an RGB value to a
     * palette index. usedColors holds the palette indexes that must not be repainted.
     */
    private HashMap styles = new HashMap();
    private HashMap fonts = new HashMap();
    private HashMap colors = new HashMap();
    private HashSet usedColors = new HashSet();

    public ModelWriter(Model model, String fileName) {
        this.model = model;
        this.fileName = fileName;
    }

    /**
     * Creates a fresh workbook and reserves black and white so getColorIndex never repaints them.
     * It then fills the rows in the order of the calls below and writes the file, closing the
     * stream even when writing fails.
     */
    public void write() throws Exception {
        workBook = new HSSFWorkbook();
        sheet = workBook.createSheet();
        usedColors.add(new Integer(HSSFColor.BLACK.index));
        usedColors.add(new Integer(HSSFColor.WHITE.index));
        writeParameter();
        writeVariables();
        writeDataModel();
        writeBodyAreas();
        writeChartAreas();
        writeBalance();
        writeReportView();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            workBook.write(out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Only non-null settings are written. With both set, cell 0 gets "ColumnFitType=..." and cell
     * 1 gets "Remark=..."; with neither set, row 0 is not created.
     */
    private void writeParameter() {
        ArrayList items = new ArrayList();
        if (model.getColumnFitType() != null) {
            items.add("ColumnFitType=" + model.getColumnFitType());
        }
        if (model.getRemark() != null) {
            items.add("Remark=" + model.getRemark());
        }
        writeItems(0, items);
    }

    /**
     * Each variable becomes one cell of nine bracketed fields in a fixed order, the last always
     * empty. The transfer fields are joined with commas.
     */
    private void writeVariables() {
        ArrayList items = new ArrayList();
        ArrayList variables = model.getVariableArray();
        for (int i = 0; i < variables.size(); i++) {
            Variable v = (Variable) variables.get(i);
            items.add(param(v.getId()) + param(v.getPrompt()) + param(v.getType()) + param(v.getSourceType())
                    + param(v.getSourceExpression()) + param(join(v.getTransferField())) + param(v.getDisplayField())
                    + param(v.getDataType()) + param(""));
        }
        writeItems(1, items);
    }

    /**
     * Data sets come first, then the relations, one per cell in row 2. Example: set DS0 with
     * dimensions a, b and measure amt gives DataSource{[sql][a,b][amt][DS0]}.
     */
    private void writeDataModel() {
        ArrayList items = new ArrayList();
        ArrayList dataSets = model.getDataSetArray();
        for (int i = 0; i < dataSets.size(); i++) {
            DataSource d = (DataSource) dataSets.get(i);
            items.add("DataSource{" + param(d.getExpression()) + param(join(d.getDimensionFields().toArray()))
                    + param(join(d.getMeasureFields().toArray())) + param(d.getDataSetName()) + "}");
        }
        ArrayList relations = model.getDataSetRelation();
        for (int i = 0; i < relations.size(); i++) {
            String[] r = (String[]) relations.get(i);
            items.add("DSRelation{" + param(r[0]) + param(r[1]) + param(r[2]) + "}");
        }
        writeItems(2, items);
    }

    private void writeBodyAreas() {
        ArrayList items = new ArrayList();
        ArrayList areas = model.getBodyAreaArray();
        for (int i = 0; i < areas.size(); i++) {
            BodyArea a = (BodyArea) areas.get(i);
            // Square brackets in the expression become angle brackets, so they cannot be confused
            // with the [ ] that param puts around each field: [DS0.amt] is written as <DS0.amt>.
            String expression = a.getExpression() == null ? "" : a.getExpression();
            expression = expression.replace('[', '<').replace(']', '>');
            StringBuffer merged = new StringBuffer();
            // The TreeMap copy lists the columns in ascending order. Each column that merges
            // repeated cells adds "C<index>;", so columns 2 and 5 give "C2;C5;".
            Iterator columns = new TreeMap(a.getColumnProperty()).keySet().iterator();
            while (columns.hasNext()) {
                Integer column = (Integer) columns.next();
                ColumnProperty property = a.getColumnProperty(column.intValue());
                if (property != null && property.isRepeatedCellMerged()) {
                    merged.append("C").append(column).append(";");
                }
            }
            items.add(param(a.getAreaType()) + param(region(a.getRowStart(), a.getColumnStart(), a.getRowEnd(),
                    a.getColumnEnd())) + param(fields(a.getRowFields())) + param(fields(a.getColumnFields()))
                    + param(expression) + param(merged.toString()));
        }
        writeItems(3, items);
    }

    private void writeChartAreas() {
        ArrayList items = new ArrayList();
        ArrayList areas = model.getChartAreaArray();
        for (int i = 0; i < areas.size(); i++) {
            ChartArea c = (ChartArea) areas.get(i);
            // Thirteen fields per chart. Legend and solid are written as decimal and true/false
            // text.
            items.add(param(c.getChartType()) + param(region(c.getRowStart(), c.getColumnStart(), c.getRowEnd(),
                    c.getColumnEnd())) + param(c.getTitle()) + param(c.getFooter()) + param(String.valueOf(c.getLegend()))
                    + param(String.valueOf(c.isSolid())) + param(c.getAxisLocation()) + param(c.getAxisXLabel())
                    + param(c.getAxisYLabel()) + param(c.getTimePeriod()) + param(c.getAxisXFieldName())
                    + param(c.getAxisYFieldName()) + param(c.getAxisZFieldName()));
        }
        writeItems(4, items);
    }

    /**
     * Row 6 is skipped when there is no balance entry; otherwise all entries go into one cell,
     * joined by newlines.
     */
    private void writeBalance() {
        ArrayList balance = model.getReportView().getBalance();
        if (balance.size() == 0) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < balance.size(); i++) {
            if (i > 0) {
                sb.append("\n");
            }
            sb.append(balance.get(i));
        }
        ArrayList items = new ArrayList();
        items.add(sb.toString());
        writeItems(6, items);
    }

    private void writeReportView() {
        ReportView view = model.getReportView();
        int columnCount = view.getColumnCount();
        for (int j = 0; j < columnCount; j++) {
            sheet.setColumnWidth((short) j, view.getColumn(j).getColumnWidth());
        }
        // The property lines are gathered before the rows so each can be merged into its cell as
        // that cell is written. Used entries are removed, and whatever remains is written after
        // the loop.
        HashMap notes = getPropertyLines();
        // The first non-null row is written out to at least the view's column count, empty cells
        // included. Later rows skip cells that are both empty and unstyled.
        boolean firstRow = true;
        for (int i = 0; i < view.getRowCount(); i++) {
            Row row = view.getRow(i);
            // A missing view row produces an empty sheet row only when some merged range spans
            // that row.
            if (row == null) {
                if (isInRange(i)) {
                    sheet.createRow(i + ROW_START);
                }
                continue;
            }
            HSSFRow hssfRow = sheet.createRow(i + ROW_START);
            hssfRow.setHeight(row.getRowHeight());
            int count = row.getCellCount();
            if (firstRow) {
                count = Math.max(count, columnCount);
            }
            for (int j = 0; j < count; j++) {
                Cell cell = row.getCell(j);
                String text = cell == null || cell.getValue() == null ? "" : cell.getValue();
                // Inside a body area, property lines already present in the cell text are dropped,
                // so the lines built from the model replace them instead of doubling them.
                if (isInBodyArea(i, j)) {
                    text = removePropertyLines(text);
                }
                // Keys are "row:col" in model coordinates, the same form addLine builds.
                String note = (String) notes.remove(i + ":" + j);
                if (note != null) {
                    text = text.equals("") ? note : text + "\n" + note;
                }
                // A leading "=" is replaced by "~", so "=A+B" is written as "~A+B".
                if (text.startsWith("=")) {
                    text = "~" + text.substring(1);
                }
                CellFormat format = cell == null ? null : cell.getCellStyle();
                // The emptiness test comes after the note merge, so a cell that holds nothing but
                // property lines is still created.
                if (format == null && text.equals("") && !firstRow) {
                    continue;
                }
                HSSFCell hssfCell = hssfRow.createCell((short) j);
                hssfCell.setCellValue(new HSSFRichTextString(text));
                if (format != null) {
                    hssfCell.setCellStyle(getStyle(format));
                }
            }
            firstRow = false;
        }
        // property lines in cells the view does not hold
        Iterator keys = notes.keySet().iterator();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // The key is split at its colon back into model row and column. These leftover cells
            // get no style and no "=" replacement.
            int i = Integer.parseInt(key.substring(0, key.indexOf(":")));
            int j = Integer.parseInt(key.substring(key.indexOf(":") + 1));
            HSSFRow hssfRow = sheet.getRow(i + ROW_START);
            if (hssfRow == null) {
                hssfRow = sheet.createRow(i + ROW_START);
            }
            hssfRow.createCell((short) j).setCellValue(new HSSFRichTextString((String) notes.get(key)));
        }

        // Each distinct quadruple is added once. Rows are shifted by ROW_START and columns are
        // kept, so {0,1,2,3} covers sheet rows 10-12 and columns 1-3.
        HashSet written = new HashSet();
        ArrayList ranges = model.getRanges();
        for (int i = 0; i < ranges.size(); i++) {
            int[] r = (int[]) ranges.get(i);
            String key = r[0] + "," + r[1] + "," + r[2] + "," + r[3];
            if (written.add(key)) {
                sheet.addMergedRegion(new Region(r[0] + ROW_START, (short) r[1], r[2] + ROW_START, (short) r[3]));
            }
        }
    }

    /**
     * The property lines of every body area, by cell "row:col".
     */
    private HashMap getPropertyLines() {
        HashMap notes = new HashMap();
        ArrayList areas = model.getBodyAreaArray();
        for (int k = 0; k < areas.size(); k++) {
            BodyArea a = (BodyArea) areas.get(k);
            Iterator rows = new TreeMap(a.getRowProperty()).keySet().iterator();
            while (rows.hasNext()) {
                int row = ((Integer) rows.next()).intValue();
                String property = a.getRowProperty(row);
                // Row properties on rows outside the area are ignored.
                if (property == null || row < a.getRowStart() || row > a.getRowEnd()) {
                    continue;
                }
                // The line goes into the first cell of the row, scanning left to right, that is in
                // no merged range and has no cell content. If no such cell exists, the area's
                // first column is used. Example: in columns 0-3, with column 0 merged and column 1
                // holding content, column 2 is chosen.
                int column = a.getColumnStart();
                for (int c = a.getColumnStart(); c <= a.getColumnEnd(); c++) {
                    if (getRange(row, c) == null && a.getCellContent(row, c) == null) {
                        column = c;
                        break;
                    }
                }
                addLine(notes, row, column, "RowProperty" + oneLine(property));
            }
            Iterator columns = new TreeMap(a.getColumnProperty()).keySet().iterator();
            while (columns.hasNext()) {
                int column = ((Integer) columns.next()).intValue();
                ColumnProperty property = a.getColumnProperty(column);
                if (property == null || column < a.getColumnStart() || column > a.getColumnEnd()) {
                    continue;
                }
                // The search runs down the column for the first cell without content that is
                // either unmerged or inside a range one column wide. If none is found, the area's
                // first row is used.
                int row = a.getRowStart();
                for (int r = a.getRowStart(); r <= a.getRowEnd(); r++) {
                    int[] range = getRange(r, column);
                    if ((range == null || range[1] == range[3]) && a.getCellContent(r, column) == null) {
                        row = r;
                        break;
                    }
                }
                // A property without an expression still writes a bare "ColumnProperty" line.
                String expression = property.getExpression() == null ? "" : property.getExpression();
                addLine(notes, row, column, "ColumnProperty" + oneLine(expression));
            }
            Iterator contents = new TreeMap(a.getCellContents()).keySet().iterator();
            while (contents.hasNext()) {
                String key = (String) contents.next();
                CellContent content = (CellContent) a.getCellContents().get(key);
                // Content keys are "row:col"; contents outside the area are skipped.
                int row = Integer.parseInt(key.substring(0, key.indexOf(":")));
                int column = Integer.parseInt(key.substring(key.indexOf(":") + 1));
                if (content == null || row < a.getRowStart() || row > a.getRowEnd() || column < a.getColumnStart()
                        || column > a.getColumnEnd()) {
                    continue;
                }
                addLine(notes, row, column, "CellContent{" + oneLine(content.getContent()) + "}{"
                        + oneLine(content.getCellType()) + "}");
            }
        }
        return notes;
    }

    /**
     * Several lines for one cell are joined with newlines in the order they are added: row
     * properties, then column properties, then cell contents, area by area.
     */
    private static void addLine(HashMap notes, int row, int column, String line) {
        String key = row + ":" + column;
        String text = (String) notes.get(key);
        notes.put(key, text == null ? line : text + "\n" + line);
    }

    /**
     * Newlines become spaces so that each property stays on one line, which is how
     * removePropertyLines separates them.
     */
    private static String oneLine(String s) {
        return s == null ? "" : s.replace('\n', ' ');
    }

    /**
     * Keeps the lines without the three prefixes, joined again with newlines, so
     * "Total\nRowProperty{x}" becomes "Total". Leading empty lines are dropped.
     */
    private static String removePropertyLines(String text) {
        String[] lines = text.split("\n");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("RowProperty") || lines[i].startsWith("ColumnProperty")
                    || lines[i].startsWith("CellContent")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(lines[i]);
        }
        return sb.toString();
    }

    private boolean isInBodyArea(int row, int column) {
        return model.getBodyAreaIndex(row, column) > -1;
    }

    /**
     * Returns the first merged range containing the cell, both ends inclusive, or null.
     */
    private int[] getRange(int row, int column) {
        ArrayList ranges = model.getRanges();
        for (int i = 0; i < ranges.size(); i++) {
            int[] r = (int[]) ranges.get(i);
            if (r[0] <= row && row <= r[2] && r[1] <= column && column <= r[3]) {
                return r;
            }
        }
        return null;
    }

    /**
     * Tests rows only: any range that spans the row counts, whatever its columns.
     */
    private boolean isInRange(int row) {
        ArrayList ranges = model.getRanges();
        for (int i = 0; i < ranges.size(); i++) {
            int[] r = (int[]) ranges.get(i);
            if (r[0] <= row && row <= r[2]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats with the same style hash share one workbook style. A blank data format becomes
     * "General".
     */
    private HSSFCellStyle getStyle(CellFormat format) {
        String key = format.getStyleHashCode();
        HSSFCellStyle style = (HSSFCellStyle) styles.get(key);
        if (style != null) {
            return style;
        }
        style = workBook.createCellStyle();
        style.setBorderTop(format.getBorderTop());
        style.setBorderBottom(format.getBorderBottom());
        style.setBorderLeft(format.getBorderLeft());
        style.setBorderRight(format.getBorderRight());
        style.setAlignment(format.getAlign());
        style.setVerticalAlignment(format.getVAlign());
        String dataFormat = format.getDataFormat();
        if (dataFormat == null || dataFormat.equals("")) {
            dataFormat = "General";
        }
        style.setDataFormat(workBook.createDataFormat().getFormat(dataFormat));
        // Background values 0 and -1 both mean no fill; any other value is taken as RGB and mapped
        // to a palette index.
        if (format.getBgColor() == 0 || format.getBgColor() == -1) {
            // an explicit white fill: the default fill colour reads back as black
            style.setFillForegroundColor(HSSFColor.WHITE.index);
            style.setFillPattern(HSSFCellStyle.NO_FILL);
        } else {
            style.setFillForegroundColor(getColorIndex(format.getBgColor()));
            style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        }
        style.setFont(getFont(format));
        styles.put(key, style);
        return style;
    }

    private HSSFFont getFont(CellFormat format) {
        String key = format.getFontHashCode();
        HSSFFont font = (HSSFFont) fonts.get(key);
        if (font != null) {
            return font;
        }
        font = workBook.createFont();
        font.setFontName(format.getFontName());
        font.setFontHeightInPoints(format.getFontSize());
        font.setItalic(format.isFontItalic());
        font.setStrikeout(format.isFontStrikeout());
        font.setBoldweight(format.isFontBlod() ? HSSFFont.BOLDWEIGHT_BOLD : HSSFFont.BOLDWEIGHT_NORMAL);
        // A font colour of 0 leaves the font's default colour.
        if (format.getFontColor() != 0) {
            font.setColor(getColorIndex(format.getFontColor()));
        }
        fonts.put(key, font);
        return font;
    }

    /**
     * The palette index of an RGB colour: an entry that already holds it, else a free entry set
     * to it, else the nearest entry.
     */
    private short getColorIndex(int rgb) {
        // Each distinct RGB value is resolved once per writer.
        Integer cached = (Integer) colors.get(new Integer(rgb));
        if (cached != null) {
            return cached.shortValue();
        }
        // Splits 0xRRGGBB into its parts: 0x3366CC gives r 51, g 102, b 204.
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        HSSFPalette palette = workBook.getCustomPalette();
        short index = -1;
        // Looks first for a palette index from 8 to 63 that already holds exactly this colour.
        for (short i = 8; i <= 63; i++) {
            HSSFColor color = palette.getColor(i);
            if (color != null && color.getTriplet()[0] == r && color.getTriplet()[1] == g
                    && color.getTriplet()[2] == b) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            // Failing that, the highest index not yet used is repainted with the colour. This
            // leaves black and white, reserved in write, untouched.
            for (short i = 63; i >= 8; i--) {
                if (!usedColors.contains(new Integer(i))) {
                    palette.setColorAtIndex(i, (byte) r, (byte) g, (byte) b);
                    index = i;
                    break;
                }
            }
        }
        // Only when every index in the range is used does the most similar existing colour stand
        // in.
        if (index == -1) {
            index = palette.findSimilarColor((byte) r, (byte) g, (byte) b).getIndex();
        }
        // Marking the index as used stops a later colour from repainting it.
        usedColors.add(new Integer(index));
        colors.put(new Integer(rgb), new Integer(index));
        return index;
    }

    /**
     * The row is created only when there is at least one item; item i goes into cell i.
     */
    private void writeItems(int rowNumber, ArrayList items) {
        if (items.size() == 0) {
            return;
        }
        HSSFRow row = sheet.createRow(rowNumber);
        for (int i = 0; i < items.size(); i++) {
            row.createCell((short) i).setCellValue(new HSSFRichTextString((String) items.get(i)));
        }
    }

    /**
     * null becomes "[]", so every field keeps its position.
     */
    private static String param(String s) {
        return "[" + (s == null ? "" : s) + "]";
    }

    private static String region(int rowStart, int columnStart, int rowEnd, int columnEnd) {
        return rowStart + "," + columnStart + "," + rowEnd + "," + columnEnd;
    }

    /**
     * A null array gives "". Elements are appended in their string form, so a null element appears
     * as "null".
     */
    private static String join(Object[] values) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /**
     * Each field becomes (name,total,totalText,type), with no separator between fields. Example:
     * field amt with total on, text Sum and type 1 gives (amt,true,Sum,1).
     */
    private static String fields(ArrayList fields) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fields.size(); i++) {
            Field f = (Field) fields.get(i);
            sb.append("(").append(f.getFieldName()).append(",").append(f.isTotal()).append(",")
                    .append(f.getTotalText() == null ? "" : f.getTotalText()).append(",").append(f.getFieldType())
                    .append(")");
        }
        return sb.toString();
    }
}
