/*
 * Evaluates one formula cell of a ReportView. Each bracketed cell reference, such as [B3], is
 * replaced by that cell's current value, and Shell evaluates the resulting expression. The result
 * is written back into the cell, which is then marked as a body area. If a referenced cell still
 * holds a formula, getCellValue throws CalculateOrderException; calculate then evaluates that cell
 * one level deeper and retries the same reference.
 */
package com.rx.qreport.dev.engine;

import com.rx.qreport.dev.ReportView;
import com.rx.util.CommonUtil;
import com.rx.util.Shell;

public class FormulaCalculator
{
    /**
     * Maximum recursion depth. A cycle of references, such as A1 using B1 and B1 using A1, ends
     * with an exception at this depth instead of recursing without end.
     */
    public final static int Max_Degree=100;
    
    private ReportView view;
    
    public FormulaCalculator(ReportView view)
    {
        this.view=view;
    }
    
    public void calculate(String position) throws Exception
    {
        Position p=new Position(position);
        // The row in a position expression keeps its written 1-based number ("A3" gives 3), while
        // the column is already 0-based, so only the row is shifted.
        calculate(p.getRowIndex()-1,p.getColumnIndex());
    }
    
    public void calculate(int rowIndex,int columnIndex) throws Exception
    {
        calculate(rowIndex,columnIndex,0);
    }
    
    private void calculate(int rowIndex,int columnIndex,int degree) throws Exception
    {
        if(degree==Max_Degree)
            throw new Exception("\ufffd\ufffd\u02bd\u01f6\ufffd\u05f5\u0132\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd[100]");
        String value=view.getCell(rowIndex,columnIndex).getValue();
        if(value.startsWith("="))
            value=value.substring(1);
        String position=CommonUtil.getParam(value,"[","]");
        while(!position.equals(""))
        {
            try
            {
                String subValue=getCellValue(position);
                // A blank referenced cell counts as 0 in the expression.
                if(subValue.equals(""))
                    subValue="0";
                value=CommonUtil.replace(value,new StringBuffer("[").append(position).append("]").toString(),subValue);
                position=CommonUtil.getParam(value,"[","]");
            }
            catch(CalculateOrderException e)
            {
                Position p=e.getPosition();
                // The exception carries 0-based indexes, so there is no shift here. The position
                // is left unchanged, so the next pass retries the same reference, now evaluated.
                calculate(p.getRowIndex(),p.getColumnIndex(),degree+1);
            }
        }
        try
        {
            value=Shell.getInstance().eval(value);
        }
        catch(Exception e)
        {
            // An expression that Shell cannot evaluate leaves the cell empty rather than failing
            // the whole report.
            value="";
        }
        view.getCell(rowIndex,columnIndex).setValue(value);
        view.addBodyArea(new int[]{rowIndex,columnIndex,rowIndex,columnIndex});
    }
    
    private String getCellValue(int rowIndex,int columnIndex) throws CalculateOrderException,Exception
    {
        
        String value=view.getRow(rowIndex).getCell(columnIndex).getValue();
        
        if(value==null)
            value="";
        
        // A value still starting with "=" is an unevaluated formula, so the caller must compute
        // that cell first.
        if(value.startsWith("="))
           throw new CalculateOrderException(new Position(rowIndex,columnIndex));
            
        return value;
    }
    
    private String getCellValue(String expression) throws CalculateOrderException,Exception
    {
        Position position=new Position(expression);
        int columnNumber=position.getColumnIndex();
        int rowNumber=position.getRowIndex();
        return getCellValue(rowNumber-1,columnNumber);
    }
}
