/*
 * Holds a report grid and rewrites it as data arrives: loadFromXML builds rows, cells and column
 * widths from the report XML, and each fillBodyArea call splices a computed range into one
 * template area's block. Each fill records its model rectangle and filled size in filledAreas.
 * getAbsoluteRowNumber and getAbsoluteColumnNumber replay those records to map template
 * coordinates to current ones. fillChartArea sizes a chart from the grid as it stands, so it sees
 * only the fills made before it is called.
 */
package com.rx.qreport.dev;

import com.rx.component.chart.ChartForm;
import com.rx.util.XML;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The grid of a report: rows of cells, columns, balance rules, and after a fill the filled body
 * areas and the chart forms. Before any fill, absolute and model coordinates are the same; each
 * fill of a body area shifts the rows below it and the columns right of it in its rows.
 */
public class ReportView implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList rows = new ArrayList();
    private ArrayList columns = new ArrayList();
    /** entries "{rowExpr;colExpr;desc}" */
    private ArrayList balance = new ArrayList();
    /** absolute rectangles int[4] {rowFrom, colFrom, rowTo, colTo} of filled cells */
    private ArrayList bodyAreas = new ArrayList();
    /** int[6] {rowStart, colStart, rowEnd, colEnd, newRows, newColumns}: model rectangle and filled size */
    private ArrayList filledAreas = new ArrayList();
    /** chart forms are not serializable */
    private transient ArrayList chartForms = new ArrayList();

    public ReportView() {
    }

    public int getRowCount() {
        return rows.size();
    }

    public Row getRow(int index) {
        if (index < 0 || index >= rows.size()) {
            return null;
        }
        return (Row) rows.get(index);
    }

    public void addRow(Row row) {
        rows.add(row);
    }

    public void removeRow(int index) {
        rows.remove(index);
    }

    /** Removes the rows only; columns, balance and charts stay. */
    public void removeAllRows() {
        rows.clear();
    }

    public int getColumnCount() {
        return columns.size();
    }

    public Column getColumn(int index) {
        if (index < 0 || index >= columns.size()) {
            return null;
        }
        return (Column) columns.get(index);
    }

    public void addColumn(Column column) {
        columns.add(column);
    }

    public void addColumn(Column column, int index) {
        if (index >= columns.size()) {
            columns.add(column);
        } else {
            columns.add(index, column);
        }
    }

    public void removeAllColumns() {
        columns.clear();
    }

    public Cell getCell(int row, int column) {
        Row r = getRow(row);
        if (r == null) {
            return null;
        }
        return r.getCell(column);
    }

    public ArrayList getBalance() {
        return balance;
    }

    public void addBodyArea(int[] area) {
        bodyAreas.add(area);
    }

    public ArrayList getBodyAreas() {
        return bodyAreas;
    }

    /**
     * The row of the view that a model row has moved to after the fills so far.
     */
    public int getAbsoluteRowNumber(int modelRow) {
        // Only areas that end above modelRow shift it, by filled rows minus template rows.
        // Example: rows 2..3 filled with 5 rows move model row 6 to 6 + 5 - 2 = 9, while model row
        // 3, inside the area, stays 3. An area that shrank gives a negative shift.
        int row = modelRow;
        for (int i = 0; i < filledAreas.size(); i++) {
            int[] f = (int[]) filledAreas.get(i);
            if (f[2] < modelRow) {
                row += f[4] - (f[2] - f[0] + 1);
            }
        }
        return row;
    }

    /**
     * The column of the view that a model column has moved to, in the given model row, after the
     * fills so far. Columns move only in the rows of the area that added them.
     */
    public int getAbsoluteColumnNumber(int modelRow, int modelColumn) {
        int column = modelColumn;
        for (int i = 0; i < filledAreas.size(); i++) {
            int[] f = (int[]) filledAreas.get(i);
            // The area must span modelRow and end left of modelColumn. Example: columns 1..2 of
            // rows 2..3 filled with 4 columns move model column 5 to 5 + 4 - 2 = 7 in row 2, but
            // leave it at 5 in row 4.
            if (f[0] <= modelRow && modelRow <= f[2] && f[3] < modelColumn) {
                column += f[5] - (f[3] - f[1] + 1);
            }
        }
        return column;
    }

    /**
     * Replaces the block of a body area (model rectangle rowStart..rowEnd, columnStart..columnEnd)
     * with the computed range: its rows replace, add or remove rows of the view, its columns
     * replace the block's columns.
     */
    public void fillBodyArea(ReportView range, int rowStart, int columnStart, int rowEnd, int columnEnd) {
        // Both values are mapped before this area is recorded, so the area's own start is shifted
        // only by earlier fills; the column is mapped in the block's first row.
        int ar = getAbsoluteRowNumber(rowStart);
        int ac = getAbsoluteColumnNumber(rowStart, columnStart);
        int oldR = rowEnd - rowStart + 1;
        int oldC = columnEnd - columnStart + 1;
        int newR = range.getRowCount();
        int newC = range.getColumnCount();

        // Pads with null rows so that every row of the block, and the templet row, can be read and
        // replaced by index.
        while (rows.size() < ar + oldR) {
            rows.add(null);
        }
        // The block's last row is cloned before the loop below edits rows in place. Added rows
        // take its height and blank copies of its cells outside the block, so they line up with
        // the original row.
        Row templet = getRow(ar + oldR - 1);
        templet = templet == null ? new Row() : (Row) templet.clone();

        // Rows that are both in the block and in the range are edited in place: cells are padded
        // out to ac, up to oldC block cells are removed at ac, and the range row's cells are
        // inserted from ac. A row shorter than ac + oldC loses only the cells it has.
        for (int k = 0; k < Math.min(oldR, newR); k++) {
            Row row = getRow(ar + k);
            if (row == null) {
                row = new Row();
                rows.set(ar + k, row);
            }
            while (row.getCellCount() < ac) {
                row.addCell(new Cell());
            }
            for (int j = 0; j < oldC && ac < row.getCellCount(); j++) {
                row.remove(ac);
            }
            Row source = range.getRow(k);
            if (source != null) {
                for (int j = 0; j < source.getCellCount(); j++) {
                    row.addCell(copy(source.getCell(j)), ac + j);
                }
            }
        }

        // Range rows beyond the block are built whole and inserted below the block rows already
        // filled, so each insert at ar + k lands right after the previous one.
        for (int k = oldR; k < newR; k++) {
            Row row = new Row();
            row.setRowHeight(templet.getRowHeight());
            for (int j = 0; j < ac; j++) {
                row.addCell(blankCopy(templet.getCell(j)));
            }
            Row source = range.getRow(k);
            if (source != null) {
                for (int j = 0; j < source.getCellCount(); j++) {
                    row.addCell(copy(source.getCell(j)));
                }
            }
            // Skips the templet's block cells so the right-hand part keeps the original columns;
            // with ac = 3, oldC = 2 and a 7-cell templet, cells 5 and 6 are copied.
            for (int j = ac + oldC; j < templet.getCellCount(); j++) {
                row.addCell(blankCopy(templet.getCell(j)));
            }
            rows.add(ar + k, row);
        }

        // Block rows the range does not need are removed from the bottom up so the lower indexes
        // stay valid; a range with 0 rows removes the whole block.
        for (int k = oldR - 1; k >= newR; k--) {
            rows.remove(ar + k);
        }

        // A range with no columns leaves the column list unchanged. Otherwise the block's columns
        // are replaced by the range's own Column objects, which are shared with the range, not
        // cloned.
        if (newC > 0) {
            for (int j = 0; j < oldC && ac < columns.size(); j++) {
                columns.remove(ac);
            }
            for (int j = 0; j < newC; j++) {
                addColumn(range.getColumn(j), ac + j);
            }
        }

        // Recorded last, so this fill does not shift its own start when later fills map
        // coordinates.
        filledAreas.add(new int[] {rowStart, columnStart, rowEnd, columnEnd, newR, newC});
        addBodyArea(new int[] {ar, ac, ar + newR - 1, ac + newC - 1});
    }

    /** Range rows may share one template cell; each view cell gets its own copy. */
    private static Cell copy(Cell cell) {
        return cell == null ? null : (Cell) cell.clone();
    }

    private static Cell blankCopy(Cell cell) {
        // Template cells for added rows lose their value and spans but are marked used, so text or
        // a merge in the templet row is not repeated in each added row.
        Cell copy = cell == null ? new Cell() : (Cell) cell.clone();
        copy.setValue("");
        copy.setUsed(true);
        copy.setRowSpan(1);
        copy.setColSpan(1);
        return copy;
    }

    private ArrayList chartForms() {
        // The list is transient, so it is null after deserialisation; it is recreated empty here,
        // and the charts added before serialisation are gone.
        if (chartForms == null) {
            chartForms = new ArrayList();
        }
        return chartForms;
    }

    /**
     * Adds a chart form and sizes it (in pixels) to its area after the fills.
     */
    public void fillChartArea(ChartForm chartForm) {
        chartForms().add(chartForm);
        int r1 = getAbsoluteRowNumber(chartForm.getRowStart());
        int r2 = getAbsoluteRowNumber(chartForm.getRowEnd());
        int c1 = getAbsoluteColumnNumber(chartForm.getRowStart(), chartForm.getColumnStart());
        // The end column is mapped in the chart's start row, so the width follows only that row's
        // column shifts.
        int c2 = getAbsoluteColumnNumber(chartForm.getRowStart(), chartForm.getColumnEnd());
        double width = 0;
        for (int j = c1; j <= c2; j++) {
            Column column = getColumn(j);
            if (column != null) {
                width += column.getColumnWidth();
            }
        }
        double height = 0;
        for (int i = r1; i <= r2; i++) {
            Row row = getRow(i);
            if (row != null) {
                height += row.getRowHeight();
            }
        }
        // Widths in 1/256 of a character and heights are turned into pixels with the inverse of
        // loadFromXML's factors: 2400 + 2400 gives 128 wide, and 255 + 255 gives 32 high. A result
        // of 0 keeps the form's previous size.
        if ((int) (width / 37.5) > 0) {
            chartForm.setWidth((int) (width / 37.5));
        }
        if ((int) (height / 15.5) > 0) {
            chartForm.setHeight((int) (height / 15.5));
        }
    }

    public int getChartFormCount() {
        return chartForms().size();
    }

    public ChartForm getChartForm(int index) {
        return (ChartForm) chartForms().get(index);
    }

    /**
     * The index of the chart whose top-left cell is at the absolute position, -1 if none.
     */
    public int getChartAreaIndex(int row, int column) {
        for (int i = 0; i < chartForms().size(); i++) {
            ChartForm chartForm = (ChartForm) chartForms().get(i);
            // Compares the chart's current absolute top-left cell with the position given; the
            // first matching chart wins.
            if (getAbsoluteRowNumber(chartForm.getRowStart()) == row
                    && getAbsoluteColumnNumber(chartForm.getRowStart(), chartForm.getColumnStart()) == column) {
                return i;
            }
        }
        return -1;
    }

    public void addChartPicture(int index, String fileName) {
        if (index >= 0 && index < chartForms().size()) {
            getChartForm(index).setFilePath(fileName);
        }
    }

    /**
     * Builds a view from the report XML (table/tr/td with rowID, colID, rowspan, colspan, width,
     * height, align, valign, class and fontSize attributes), as the XML view writes it.
     */
    public static ReportView loadFromXML(XML xml) throws Exception {
        ReportView view = new ReportView();
        ArrayList widths = new ArrayList();
        NodeList trs = xml.getNodeList("//tr");
        for (int i = 0; i < trs.getLength(); i++) {
            Row row = new Row();
            boolean heightSet = false;
            NodeList children = trs.item(i).getChildNodes();
            for (int n = 0; n < children.getLength(); n++) {
                Node node = children.item(n);
                if (node.getNodeType() != Node.ELEMENT_NODE || !node.getNodeName().equalsIgnoreCase("td")) {
                    continue;
                }
                Element td = (Element) node;
                int index = row.getCellCount();
                // colID sets the cell's column, and without it the cell takes the next position.
                // Gaps before colID are filled with unused cells. A colID below the current count
                // adds no padding and the cell is still appended; index then picks only the width
                // slot.
                if (!td.getAttribute("colID").equals("")) {
                    index = Integer.parseInt(td.getAttribute("colID"));
                }
                while (row.getCellCount() < index) {
                    Cell hidden = new Cell();
                    hidden.setUsed(false);
                    row.addCell(hidden);
                }
                Cell cell = new Cell();
                String text = td.getTextContent();
                // Each pair of no-break spaces becomes one space, then any left over become
                // spaces: "a" followed by two no-break spaces and "b" becomes "a b".
                text = text.replace("\u00a0\u00a0", " ").replace('\u00a0', ' ');
                cell.setValue(text);
                int rowSpan = intAttribute(td, "rowspan", 1);
                int colSpan = intAttribute(td, "colspan", 1);
                cell.setRowSpan(rowSpan);
                cell.setColSpan(colSpan);

                String align = td.getAttribute("align");
                String valign = td.getAttribute("valign");
                String border = td.getAttribute("class");
                String fontSize = td.getAttribute("fontSize");
                // A format is made only when one of the four attributes is present. A cell with
                // none of them gets no CellFormat; a cell with any gets left and bottom as
                // defaults for missing alignments.
                if (!align.equals("") || !valign.equals("") || !border.equals("") || !fontSize.equals("")) {
                    CellFormat format = new CellFormat();
                    if (align.equalsIgnoreCase("center")) {
                        format.setAlign(CellFormat.Align_Center);
                    } else if (align.equalsIgnoreCase("right")) {
                        format.setAlign(CellFormat.Align_Right);
                    } else {
                        format.setAlign(CellFormat.Align_Left);
                    }
                    if (valign.equalsIgnoreCase("top")) {
                        format.setVAlign(CellFormat.VAlign_Top);
                    } else if (valign.equalsIgnoreCase("middle")) {
                        format.setVAlign(CellFormat.VAlign_Center);
                    } else {
                        format.setVAlign(CellFormat.VAlign_Bottom);
                    }
                    // Only a four-character class is read as border styles, in the order top,
                    // right, bottom, left; a non-digit character gives -1 from Character.digit.
                    if (border.length() == 4) {
                        format.setBorderTop((short) Character.digit(border.charAt(0), 10));
                        format.setBorderRight((short) Character.digit(border.charAt(1), 10));
                        format.setBorderBottom((short) Character.digit(border.charAt(2), 10));
                        format.setBorderLeft((short) Character.digit(border.charAt(3), 10));
                    }
                    if (!fontSize.equals("")) {
                        format.setFontSize((short) (Integer.parseInt(fontSize) * 4));
                    }
                    cell.setCellStyle(format);
                }

                // The first td in the row with rowspan 1 and a height sets the row height: 20
                // becomes 20 * 15.5 = 310.
                if (rowSpan == 1 && !heightSet && !td.getAttribute("height").equals("")) {
                    row.setRowHeight((short) (Integer.parseInt(td.getAttribute("height")) * 15.5));
                    heightSet = true;
                }
                // The first td with colspan 1 and a width, in any row, sets that column's width:
                // 64 becomes 64 * 37.5 = 2400, and later rows do not change it.
                if (colSpan == 1 && !td.getAttribute("width").equals("")) {
                    while (widths.size() <= index) {
                        widths.add(null);
                    }
                    if (widths.get(index) == null) {
                        widths.set(index, new Short((short) (Integer.parseInt(td.getAttribute("width")) * 37.5)));
                    }
                }
                row.addCell(cell);
            }
            view.addRow(row);
        }
        // There are as many columns as the longer of the widest row and the width list; a column
        // with no width keeps Column's default of 2400.
        int columnCount = widths.size();
        for (int i = 0; i < view.getRowCount(); i++) {
            columnCount = Math.max(columnCount, view.getRow(i).getCellCount());
        }
        for (int j = 0; j < columnCount; j++) {
            Column column = new Column();
            if (j < widths.size() && widths.get(j) != null) {
                column.setColumnWidth(((Short) widths.get(j)).shortValue());
            }
            view.addColumn(column);
        }
        return view;
    }

    private static int intAttribute(Element element, String name, int defaultValue) {
        String value = element.getAttribute(name);
        // An absent attribute and an empty one both read as "" and give the default; any other
        // non-numeric value throws NumberFormatException.
        if (value.equals("")) {
            return defaultValue;
        }
        return Integer.parseInt(value);
    }
}
