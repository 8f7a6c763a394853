/*
 * Serializable value holder for one warning condition: a comparison operator with its threshold,
 * plus the font, font and background colors, horizontal and vertical alignment, and scope to apply
 * when it matches. The public static strings list the operator, alignment and scope values, but no
 * setter checks against them, so any string is stored as given. Every field except the font stays
 * null until its setter runs.
 */
package com.rx.qreport.model;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 * 预警条件的封装类
 */
public class Monitor implements Serializable{

	// 预警条件中的操作符
	public static String Operator_Equal = "=";
	public static String Operator_More_Equal = ">=";
	public static String Operator_Less_Equal = "<=";
	public static String Operator_More = ">";
	public static String Operator_Less = "<";
	// 水平方向上的对齐方式
	public static String Align_Left = "Align_Left";
	public static String Align_Center = "Align_Center";
	public static String Align_Right = "Align_Right";
	// 垂直方向上的对齐方式
	public static String VAlign_Top = "VAlign_Top";
	public static String VAlign_Center = "VAlign_Center";
	public static String VAlign_Bottom = "VAlign_Bottom";
	// 预警框的类型
	public static String Scope_Cell = "Scope_Cell";
	public static String Scope_BodyArea_Row = "Scope_BodyArea_Row";
	public static String Scope_Report_Row = "Scope_Report_Row";
	// 封装的字体
	private Font font = new Font("\ufffd\ufffd\ufffd\ufffd", Font.PLAIN, 12);
	// 字体颜色
	private Color fontColor;
	// 背景颜色
	private Color bgColor;
	// 预警条件的操作符
	private String operator;
	// 预警阀值
	private String value;
	// 文本对齐方式
	private String Align;
	// 垂直方向的对齐方式
	private String vAlign;
	// 预警框的类型
	private String scope;

	// 取得水平方向上的对齐方式
	public String getAlign() {
		return Align;
	}

	// 取得预警框的类型
	public String getScope() {
		return scope;
	}

	// 取得字体颜色
	public Color getFontColor() {
		return fontColor;
	}

	// 取得垂直方向上的对齐方式
	public String getVAlign() {
		return vAlign;
	}

	// 取得字体
	public Font getFont() {
		return font;
	}

	// 取得背景颜色
	public Color getBgColor() {
		return bgColor;
	}

	// 取得操作符
	public String getOperator() {
		return operator;
	}

	// 设置预警阀值
	public void setValue(String value) {
		// Kept as text, so a threshold such as "100" or "abc" is stored the same way; nothing in
		// this class parses or compares it.
		this.value = value;
	}

	// 设置水平方向上的对齐方式
	public void setAlign(String Align) {
		this.Align = Align;
	}

	// 设置预警框的类型
	public void setScope(String scope) {
		this.scope = scope;
	}

	// 设置字体颜色
	public void setFontColor(Color fontColor) {
		this.fontColor = fontColor;
	}

	// 设置垂直方向上的对齐方式
	public void setVAlign(String vAlign) {
		this.vAlign = vAlign;
	}

	// 设置字体
	public void setFont(Font font) {
		// Replaces the plain 12-point font set by the field initializer; getFont returns that
		// initial font if this is never called.
		this.font = font;
	}

	// 设置背景颜色
	public void setBgColor(Color bgColor) {
		this.bgColor = bgColor;
	}

	// 设置操作符
	public void setOperator(String operator) {
		this.operator = operator;
	}

	// 取得预警阀值
	public String getValue() {
		return value;
	}
}
