/*
 * Holds the style settings of one report cell as plain fields with getters and setters, covering
 * borders, alignment, colours, font and data format. Two string keys built from these fields let
 * fonts and whole styles be compared, since equal settings give equal keys.
 */
package com.rx.qreport.dev;

import java.io.Serializable;

/**
 * The style of a report cell. Alignment codes and border styles are the .xls (HSSF) codes;
 * colours are RGB ints, 0 meaning "none" (no background, automatic font colour).
 */
public class CellFormat implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Horizontal codes start at 1 and vertical codes at 0, so Align_Left and VAlign_Center share
     * the value 1 and must not be passed to the wrong setter.
     */
    public static final short Align_Left = 1;
    public static final short Align_Center = 2;
    public static final short Align_Right = 3;
    public static final short VAlign_Top = 0;
    public static final short VAlign_Center = 1;
    public static final short VAlign_Bottom = 2;

    /**
     * Borders start at 0, the .xls code for no border.
     */
    private short borderTop;
    private short borderBottom;
    private short borderLeft;
    private short borderRight;
    /**
     * A new format is left aligned and vertically centred, with font size 10 and the "General"
     * data format.
     */
    private short align = Align_Left;
    private short vAlign = VAlign_Center;
    private int bgColor;
    private int fontColor;
    private String fontName = "\u5b8b\u4f53";
    private short fontSize = 10;
    /**
     * Spelt fontBlod in the field, getter and setter alike, so callers must use that spelling.
     */
    private boolean fontBlod;
    private boolean fontItalic;
    private boolean fontStrikeout;
    /**
     * "General", like null or "", makes Cell.getFormattedValue return the value unformatted.
     */
    private String dataFormat = "General";

    public CellFormat() {
    }

    public short getBorderTop() {
        return borderTop;
    }

    public void setBorderTop(short borderTop) {
        this.borderTop = borderTop;
    }

    public short getBorderBottom() {
        return borderBottom;
    }

    public void setBorderBottom(short borderBottom) {
        this.borderBottom = borderBottom;
    }

    public short getBorderLeft() {
        return borderLeft;
    }

    public void setBorderLeft(short borderLeft) {
        this.borderLeft = borderLeft;
    }

    public short getBorderRight() {
        return borderRight;
    }

    public void setBorderRight(short borderRight) {
        this.borderRight = borderRight;
    }

    public short getAlign() {
        return align;
    }

    public void setAlign(short align) {
        this.align = align;
    }

    public short getVAlign() {
        return vAlign;
    }

    public void setVAlign(short vAlign) {
        this.vAlign = vAlign;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public short getFontSize() {
        return fontSize;
    }

    public void setFontSize(short fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isFontBlod() {
        return fontBlod;
    }

    public void setFontBlod(boolean fontBlod) {
        this.fontBlod = fontBlod;
    }

    public boolean isFontItalic() {
        return fontItalic;
    }

    public void setFontItalic(boolean fontItalic) {
        this.fontItalic = fontItalic;
    }

    public boolean isFontStrikeout() {
        return fontStrikeout;
    }

    public void setFontStrikeout(boolean fontStrikeout) {
        this.fontStrikeout = fontStrikeout;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    /**
     * Equal for equal font settings.
     */
    public String getFontHashCode() {
        // Joins the font fields with '|', with the colour in decimal: Arial, size 12, bold only
        // and colour 0xFF0000 give "Arial|12|true|false|false|16711680".
        return new StringBuffer().append(fontName).append('|').append(fontSize).append('|').append(fontBlod)
                .append('|').append(fontItalic).append('|').append(fontStrikeout).append('|').append(fontColor)
                .toString();
    }

    /**
     * Equal for equal styles (borders, alignment, background, data format and font).
     */
    public String getStyleHashCode() {
        // Borders, alignment, background and data format come first and the font key comes last,
        // so default settings give "0|0|0|0|1|1|0|General|" followed by the font key.
        return new StringBuffer().append(borderTop).append('|').append(borderBottom).append('|').append(borderLeft)
                .append('|').append(borderRight).append('|').append(align).append('|').append(vAlign).append('|')
                .append(bgColor).append('|').append(dataFormat).append('|').append(getFontHashCode()).toString();
    }
}
