package com.rx.qreport.dev;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A report cell: its value, style, link and merge flags. A cell hidden by a merge is not used;
 * the first cell of a merge carries the spans.
 */
public class Cell implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String value = "";
    private CellFormat cellStyle;
    private String href;
    private boolean used = true;
    private int rowSpan = 1;
    private int colSpan = 1;

    public Cell() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public CellFormat getCellStyle() {
        return cellStyle;
    }

    public void setCellStyle(CellFormat cellStyle) {
        this.cellStyle = cellStyle;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getColSpan() {
        return colSpan;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    /**
     * A copy with the same value, style, link, flags and spans.
     */
    public Object clone() {
        Cell cell = new Cell();
        cell.value = value;
        cell.cellStyle = cellStyle;
        cell.href = href;
        cell.used = used;
        cell.rowSpan = rowSpan;
        cell.colSpan = colSpan;
        return cell;
    }

    /**
     * The value as a number (thousands separators allowed).
     */
    public double getDouble() throws Exception {
        return Double.parseDouble(value.replaceAll(",", "").trim());
    }

    /**
     * The value as a date written yyyy-MM-dd, yyyy/MM/dd or yyyyMMdd.
     */
    public Date getDate() throws Exception {
        String[] patterns = {"yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd"};
        String text = value.trim();
        for (int i = 0; i < patterns.length; i++) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(patterns[i]);
                format.setLenient(false);
                return format.parse(text);
            } catch (Exception e) {
            }
        }
        throw new Exception(value);
    }

    /**
     * The value formatted by the style's number format; the plain value when it is not a number
     * or the format is not a number format.
     */
    public String getFormattedValue() {
        if (value == null) {
            return "";
        }
        if (cellStyle == null) {
            return value;
        }
        String dataFormat = cellStyle.getDataFormat();
        if (dataFormat == null || dataFormat.equals("") || dataFormat.equals("General")) {
            return value;
        }
        if (dataFormat.indexOf("0") < 0 && dataFormat.indexOf("#") < 0) {
            return value;
        }
        try {
            double d = Double.parseDouble(value.trim());
            String pattern = dataFormat;
            if (pattern.indexOf(";") >= 0) {
                pattern = pattern.substring(0, pattern.indexOf(";"));
            }
            pattern = pattern.replace("_", "").replace("-\\", "").replace("(", "").replace(")", "")
                    .replace("\"", "");
            return new DecimalFormat(pattern).format(d);
        } catch (Exception e) {
            return value;
        }
    }
}
