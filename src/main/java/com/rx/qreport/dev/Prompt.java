/*
 * Builds the choice table for one Variable's prompt and serves its columns to callers. The
 * constructor fills a string table whose first row holds column names and whose later rows hold
 * choices, either parsed from a fixed list in the source expression or returned by a database
 * query. getTransferValues and getDisplayValues pick columns by matching those header names,
 * case-insensitively, against the variable's transfer and display fields; the other getters expose
 * the variable's type, data type, prompt text and id.
 */
package com.rx.qreport.dev;

import com.rx.qreport.model.Variable;
import com.rx.util.DBUtil;

import java.io.Serializable;

public class Prompt implements Serializable {
	/**
	 * Values returned by getPromptType.
	 */
	public static String Select = "Select";
	public static String Input = "Input";
	public static String Custom = "Custom";
	
	public static String STRING = "String";
	public static String NUMBER = "Number";
	public static String DATE = "Date";
	
	private Variable variable = null;
	/**
	 * Row 0 holds column names; row i+1 holds the i-th choice.
	 */
	private String[][] data = null;
	
	public Prompt(Variable variable) throws Exception {
		this.variable = variable;
		
		// Any source type other than QUERY_DB_VARIABLE is read as a fixed list, e.g. "1;One~2;Two"
		// gives rows [1,One] and [2,Two], and an entry "X" without ";" gives [X,X].
		if(variable.getSourceType().equalsIgnoreCase(Variable.QUERY_DB_VARIABLE)==false) {
			// Fixed list: entries separated by "~", value and label by ";"
			String[] values = variable.getSourceExpression().split("~");
			
			data = new String[values.length + 1][2];
			// Fixed lists get the column names column1 and column2, so their transfer and display
			// fields must use those names.
			data[0][0] = "column1";
			data[0][1] = "column2";
			
			for(int i=0; i<values.length; i++) {
				String[] temp = values[i].split(";");
				data[i+1][0] = temp[0];
				data[i+1][1] = temp.length>1?temp[1]:temp[0];
			}
		} else {
			try {
				// The readers treat the result's first row as column names.
				data = DBUtil.execQuery(variable.getSourceExpression(), true);
			} catch (Exception e) {
				throw new Exception("\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b5\ufffd\ufffd\ufffd\u05b4\ufffd\ufffd\ufffd:"+e.getMessage());
			}
		}
		
	}
	
	/**
	 * For each row, joins with ";" the cells of every column whose header equals a transfer field,
	 * in column order; fields {"column1","column2"} on row [1,One] give "1;One". Rows stay null if
	 * no header matches.
	 */
	public String[] getTransferValues() {
		String[] fields = variable.getTransferField();
		String[] values = new String[data.length-1];
		
		for(int i=0; i<data[0].length; i++) {
			boolean b = false;
			for(int j=0; j<fields.length; j++) {
				if(fields[j].equalsIgnoreCase(data[0][i])) {
					b = true;
					break;
				}
			}
			
			if(b) {
				for(int j=1; j<data.length; j++) {
					if(values[j-1]==null) {
						values[j-1] = "";
					} else {
						values[j-1] += ";";
					}
					values[j-1] += data[j][i];
				}
			}
		}		
		
		return values;
	}
	
	/**
	 * Takes the first column whose header equals the display field; if none matches, every entry
	 * stays null.
	 */
	public String[] getDisplayValues() {
		String[] values = new String[data.length-1];
		String displayField = variable.getDisplayField();		
		
		for(int i=0; i<data[0].length; i++) {			
			if(displayField.equalsIgnoreCase(data[0][i])) {
				for(int j=1; j<data.length; j++) {
					values[j-1] = data[j][i];
				}
				break;
			}
		}		
		
		return values;
	}
	
	public String getPromptType() {
		// The type is compared case-sensitively, and any type other than select or input is
		// reported as Custom.
		if(variable.getType().equals(Variable.SELECT_VARIABLE)) {
			return Select;
		} else if(variable.getType().equals(Variable.INPUT_VARIABLE)) {
			return Input;
		} else {
			return Custom;
		}
	}
	
	public String getPromptDataType() {
		return variable.getDataType();
	}
	
	public String getPromptName() {
		return variable.getPrompt();
	}
	
	public String getPromptID() {
		return variable.getId();
	}
}
