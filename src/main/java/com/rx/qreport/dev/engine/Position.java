/*
 * Parses a cell reference such as "AB12" into a row and a column. The letters before the first
 * digit give a 0-based column. The first run of digits gives the row, kept as written and
 * therefore 1-based, which is why callers subtract one. The int constructor stores both values
 * unchanged.
 */
package com.rx.qreport.dev.engine;

/**
 * Spread的位置对象<br>
 */
class Position
{
    /**
     * Holds whatever the constructor received: 1-based when parsed from an expression, as given
     * when built from two ints.
     */
    private int rowIndex;
    private int columnIndex;
    
    public Position(int rowIndex,int columnIndex)
    {
        this.rowIndex=rowIndex;
        this.columnIndex=columnIndex;
    }
    
    /**
     * 根据位置表达式初始化位置对象<br>
     * 位置表达式以字母开头 <br>
     * Spread中列的命名从"A"开始，具体规则如下：<br>
     * 1..26--> A,B,C...Z,<br> 27... --> AA,AB,...AZ
     * 
     * @param expression
     *            位置表达式
     * @throws Exception
     */
    public Position(String expression) throws Exception
    {
        rowIndex=getRowNumberOfPosition(expression);
        columnIndex=getColumnNumberOfPosition(expression);
    }
    
    /**
     * 求表达式中列号 <br>
     * 
     * Spread中列的命名从"A"开始，具体规则如下：<br>
     * 1..26--> A,B,C...Z,<br> 27... --> AA,AB,...AZ<br>
     * 列号从0开始计数
     * 
     * @param expression
     * @return
     * @throws Exception
     */
    private int getColumnNumberOfPosition(String expression) throws Exception
    {
        StringBuffer sb=new StringBuffer();
        char[] chr=expression.toCharArray();
        // Collects characters up to the first one that parses as a digit. If the expression starts
        // with a digit, the column text is empty and the column becomes 0.
        for(int i=0;i<chr.length;i++)
        {
            try
            {
                Integer.parseInt(String.valueOf(chr[i]));
                break;
            }
            catch(Exception e)
            {
                sb.append(chr[i]);
            }
        }
        return getSpreadColumnNumber(sb.toString());
    }
    
    /**
     * 求表达式中行号 <br>
     * 
     * @param expression
     * @return
     * @throws Exception
     */
    private int getRowNumberOfPosition(String expression) throws Exception
    {
        StringBuffer sb=new StringBuffer();
        boolean start=false;
        char[] chr=expression.toCharArray();
        // Only the first run of digits counts, so "A12B3" yields row 12.
        for(int i=0;i<chr.length;i++)
        {
            try
            {
                Integer.parseInt(String.valueOf(chr[i]));
                if(!start)
                    start=true;
                sb.append(chr[i]);
            }
            catch(Exception e)
            {
                if(start)
                    break;
            }
        }
        try
        {
            // An expression without any digit leaves sb empty; the parse failure is rethrown with
            // the expression appended.
            return Integer.parseInt(sb.toString());
        }
        catch(Exception e)
        {
            throw new Exception("\ufffd\ufffd\ufffd\ufffd\u0135\ufffd\u052a\ufffd\ufffd\ufffd\ufffd\ufffd["+expression+"]");
        }
    }
    
    /**
     * 根据列号的字符串表述得到列号 <br>
     * 
     * Spread中列的命名从"A"开始，具体规则如下：<br>
     * 1..26--> A,B,C...Z,<br> 27... --> AA,AB,...AZ<br>
     * 
     * 名字为"A"的列将返回0;<br>
     * 名字为"AA"的列将返回26;<br>
     * 列号从0开始计数
     * 
     * @param columnString
     * @return
     */
    private int getSpreadColumnNumber(String columnString)
    {
        //存放最终的列号
        int columnNumber=0;
        for(int i=0;i<columnString.length();i++)
        {
            // Reads the letters as a base-26 number with A=1 through Z=26, then subtracts one
            // after the last letter. "AA" gives 26+1-1=26, and "C" gives 3-1=2. Letters are
            // measured from 'A', so they are expected in uppercase.
            columnNumber+=Math.pow(26,columnString.length()-1-i)*(columnString.charAt(i)-'A'+1);
            if(i==columnString.length()-1)
                columnNumber--;
        }
        return columnNumber;
    }
    
    /**
     * 返回列号
     * 
     * @return
     */
    public int getColumnIndex()
    {
        return columnIndex;
    }
    
    /**
     * 返回行号
     * 
     * @return
     */
    public int getRowIndex()
    {
        return rowIndex;
    }
}
