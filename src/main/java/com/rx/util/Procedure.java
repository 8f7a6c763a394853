/*
 * Parses a procedure call text into a JDBC call string with one ? per argument, a list of input
 * values, and the position of the cursor output. Arguments are split on commas and their quotes
 * removed. A bare ? marks the output, text in yyyy-MM-dd form becomes a java.sql.Date, and any
 * other text stays a String.
 */
package com.rx.util;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class Procedure{
    private String body;
    private List parameterList=new ArrayList();
    private DateFormat format=new SimpleDateFormat("yyyy-MM-dd");
    private int outPosition=-1;
    /**
     * Example: p('x',?,'y') gives parameterList [x, y], outPosition 1 and body p(?,?,?). p('x')
     * has no ?, so it gets an extra placeholder, giving body p(?,?) and outPosition 1. An empty
     * list gives p(?) and outPosition 0. Text before the first ( is kept as the procedure name, so
     * sql without ( makes substring throw.
     */
    public Procedure(String sql){
        String params=CommonUtil.getParam(sql,"(",")");
        String[] ary=params.length()==0?new String[0]:params.split(",");
        for(int i=0;i<ary.length;i++){
            String str=CommonUtil.replace(ary[i].trim(),"'","");
            if(str.equals("?")){
                outPosition=i;
            }else{
                Date d=parseDate(str);
                if(d!=null){
                    parameterList.add(d);
                }else{
                    parameterList.add(str);
                }
            }
        }
        body=new StringBuffer(String.valueOf(sql.substring(0,sql.indexOf("(")))).append("(").toString();
        for(int i=0;i<ary.length;i++){
            if(i>0){
                body=new StringBuffer(String.valueOf(body)).append(",").toString();
            }
            body=new StringBuffer(String.valueOf(body)).append("?").toString();
        }
        if(outPosition==-1){
            body=new StringBuffer(String.valueOf(body)).append(ary.length>0?",":"").append("?").toString();
            outPosition=ary.length;
        }
        body=new StringBuffer(String.valueOf(body)).append(")").toString();
    }
    /**
     * Returns null when the text does not parse, so the caller keeps it as a String.
     */
    private Date parseDate(String str){
        Date d=null;
        try{
            java.util.Date date=format.parse(str);
            d=new Date(date.getTime());
        }catch(Exception ignore){
        }
        return d;
    }
    public String getBody(){
        return body;
    }
    public List getParameterList(){
        return parameterList;
    }
    public void setBody(String body){
        this.body=body;
    }
    public void setParameterList(List parameterList){
        this.parameterList=parameterList;
    }
    public int getOutPosition(){
        return outPosition;
    }
}
