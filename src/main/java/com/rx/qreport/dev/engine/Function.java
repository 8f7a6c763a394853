package com.rx.qreport.dev.engine;

public class Function
{
    /**
     * 求较大数<br>
     * d1等于d2时返回d1
     * @param d1
     * @param d2
     * @return
     */
    public static double Max(double d1,double d2)
    {
        return Double.compare(d1,d2)>=0?d1:d2;
    }
    
    /**
     * 求较小数<br>
     * d1等于d2时返回d2
     * @param d1
     * @param d2
     * @return
     */
    public static double Min(double d1,double d2)
    {
        return Double.compare(d1,d2)>=0?d2:d1;
    }
    
    /**
     * 取整
     * @param d
     * @return
     */
    public static int Int(double d)
    {
        return (int)d;
    }
    
    /**
     * 求绝对值
     * @param d
     * @return
     */
    public static double Abs(double d)
    {
        return Math.abs(d);
    }
    
    /**
     * 3元运算符
     * @return
     */
    public static double If(boolean b,double d1,double d2)
    {
        if(b)
            return d1;
        else
            return d2;
    }
    
    /**
     * 3元运算符
     * @return
     */
    public static String If(boolean b,String d1,String d2)
    {
        if(b)
            return d1;
        else
            return d2;
    }
}
