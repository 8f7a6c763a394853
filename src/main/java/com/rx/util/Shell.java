/*
 * Evaluates arithmetic and boolean expressions with a BeanShell Interpreter that has CommonUtil
 * imported. eval rewrites spreadsheet-style function names and sign pairs into Java before
 * evaluating. Both methods read the script variable result, which stays in the interpreter between
 * calls on the same instance.
 */
package com.rx.util;

import bsh.Interpreter;

import java.util.regex.Pattern;

public class Shell{
	private Interpreter interpreter=new Interpreter();
	public Shell(){
		importClass("com.rx.util.CommonUtil");
	}
	public static Shell getInstance(){
		Shell shell=new Shell();
		shell.importClass("com.rx.util.CommonUtil");
		return shell;
	}
	public void importClass(String c){
		interpreter.getNameSpace().importClass(c);
	}
    public boolean isTrue(String expression) throws Exception{
        interpreter.eval(new StringBuffer("result=(").append(expression).append(");").toString());
        return interpreter.get("result").toString().equals("true");
    }
    public String eval(String expression) throws Exception{
        String result="";
        // Replacement is plain text, so the names are also rewritten inside longer words. Example:
        // 5%--2 becomes 5%+2 and then 5*0.01+2.
        expression=CommonUtil.replace(expression,"MAX","CommonUtil.Max");
        expression=CommonUtil.replace(expression,"MIN","CommonUtil.Min");
        expression=CommonUtil.replace(expression,"ABS","CommonUtil.Abs");
        expression=CommonUtil.replace(expression,"INT","CommonUtil.Int");
        expression=CommonUtil.replace(expression,"IIF","CommonUtil.If");
        expression=CommonUtil.replace(expression,"+-","-");
        expression=CommonUtil.replace(expression,"-+","+");
        expression=CommonUtil.replace(expression,"--","+");
        expression=CommonUtil.replace(expression,"%","*0.01");
        // Integer division by zero raises ArithmeticException inside the script, which sets the
        // result to 0. Floating results containing Infinity or NaN, and certain fixed strings, are
        // turned into "0" below.
        interpreter.eval(new StringBuffer("try { result=".concat(expression)).append(";}catch(ArithmeticException e){result=0;}").toString());
        result=interpreter.get("result").toString();
        if(result.indexOf("Infinity")>-1||result.indexOf("NaN")>-1||result.equals("-\ufffd\ufffd")||result.equals("\ufffd\ufffd")){
            result="0";
        }
        return result;
    }
    private boolean isNumber(String result){
        return Pattern.matches("^(-?\\d+)\\.?(\\d+)*$",result);
    }
}
