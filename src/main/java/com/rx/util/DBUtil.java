/*
 * Runs SQL and Oracle stored procedures over connections from BeanManager's JDBC manager and turns
 * the results into column metadata lists or string grids. Each public call opens its own
 * connection through getConnection and closes it in a finally block. The procedure methods hand
 * the call text to Procedure, which rewrites it with placeholders and supplies the input values
 * and the position of the cursor output parameter. Query values are converted to strings, with
 * DATE columns formatted as yyyy-MM-dd and other values trimmed. SQL errors are printed and
 * rethrown.
 */
package com.rx.util;

import com.rx.framework.BeanManager;
import com.rx.framework.jdbc.MetaData;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import oracle.jdbc.OracleTypes;

public class DBUtil {
	public DBUtil() {
	}

    /**
     * Every method below obtains its connection here; the caller owns the returned connection and
     * must close it.
     */
    public static Connection getConnection() throws SQLException,Exception{
        return BeanManager.getJdbcManager().getConnection();
    }
    
    /**
     * The table name is appended unquoted into the query. The condition where 1=2 matches no rows,
     * so the query yields only the result set's column description.
     */
    public static List getMetaData(String tableName) throws Exception{
        return getMetaDataBySQL("select * from "+tableName+" where 1=2");     
    }
    /**
     * Executes the query once and builds one MetaData per column, in column order, from the result
     * set metadata; no rows are read. Nullable is true only for columnNullable, so
     * columnNullableUnknown counts as not nullable.
     */
    public static List getMetaDataBySQL(String sql) throws Exception{
        Connection conn=null;
        Statement stat=null;
        ResultSet res=null;
        ResultSetMetaData rsmd=null;
        List list=new ArrayList();
        try{
            conn=getConnection();
            stat = conn.createStatement();
            res = stat.executeQuery(sql);
            rsmd = res.getMetaData();
            boolean containsRowNumber=false;
            // JDBC metadata columns are 1-based, hence i + 1 against the 0-based loop.
            for(int i=0;i<rsmd.getColumnCount();i++){
                MetaData meta=new MetaData();
                meta.setColumnName(rsmd.getColumnName(i + 1));
                meta.setColumnTypeName(rsmd.getColumnTypeName(i + 1));
                meta.setColumnDisplaySize(rsmd.getColumnDisplaySize(i + 1));
                meta.setPrecision(rsmd.getPrecision(i + 1));
                meta.setNullable(rsmd.isNullable(i + 1) == ResultSetMetaData.columnNullable);
                list.add(meta);
                if(meta.getColumnName().equalsIgnoreCase("rownum")){
                    containsRowNumber=true;
                }
            }
            return list;
        }
        catch(SQLException e){
            e.printStackTrace();
            throw e;
        }
        catch(Exception e){
            e.printStackTrace();
            throw e;
        }finally{
            // Close failures are swallowed so they cannot replace the return value or an exception
            // already being thrown.
            if (stat != null) {
                try {
                    stat.close();
                }
                catch(Exception ignore) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                }
                catch(Exception ignore) {
                }
            }
        }
    }

	
	/**
	 * Binds args in order to the ? placeholders, so the first arg becomes parameter 1. Returns one
	 * String[] per row, preceded by a row of trimmed column names when title is true. Example: a
	 * two-column query returning one row, with title set, gives {{"ID","NAME"},{"7","x"}}.
	 */
	public static String[][] execQuery(String mysql, boolean title, Object... args) throws SQLException,Exception {
		Connection conn=null;
        Statement stat = null;
        ResultSet  res=null;

        Vector     vec = new Vector();
        String[]   strRow = null;

        ResultSetMetaData rsmd = null;
        String[][] strResult = null;
        try {
            conn=getConnection();
            PreparedStatement ps = conn.prepareStatement(mysql);
            for (int i = 0; i < args.length; i++)
                ps.setObject(i + 1, args[i]);
            stat = ps;
            res = ps.executeQuery();
            rsmd = res.getMetaData();
            strRow  = new String[rsmd.getColumnCount()];
            if (title) {
                // The capacity is only a hint taken from the driver's fetch size, plus one slot
                // for the header row.
                vec.ensureCapacity(res.getFetchSize() + 1);
                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                    strRow[i - 1] = rsmd.getColumnName(i).trim();
                }
                // strRow is reused, so each stored row must be a clone; storing the array itself
                // would make every entry alias the last values written.
                vec.addElement(strRow.clone());
            }
            else {
                vec.ensureCapacity(res.getFetchSize());
            }
            // Date columns are matched by the database type name DATE and rendered without a time
            // part; a null date stays the empty string.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            strRow = new String[rsmd.getColumnCount()];
            while (res.next()) {
                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                    String strData = "";
                    if (rsmd.getColumnTypeName(i).equals("DATE")) {
                        java.sql.Date d = res.getDate(i);
                        if (d != null)
                            strData = sdf.format(d);
                    }
                    else {
                        // SQL NULL becomes "", and values are trimmed except LONGVARCHAR. If
                        // reading a column throws, the exception is ignored and the cell keeps the
                        // empty string.
                        try {
                            strData = res.getString(i);
                            if(strData == null)
                              strData = "";
                            if( rsmd.getColumnType(i) != Types.LONGVARCHAR)
                              strData = strData.trim();
                        }
                        catch (Exception ignore) {
                        }
                    }
                    strRow[i - 1] = strData;
                }
                vec.addElement(strRow.clone());
            }
            // copyInto stores the collected row arrays themselves into the outer array, replacing
            // the inner arrays allocated here.
            strResult = new String[vec.size()][rsmd.getColumnCount()];
            vec.copyInto(strResult);
            vec.clear();
            return strResult;
        }catch(SQLException e){
            e.printStackTrace();
            throw e;
        }catch(Exception e){
            e.printStackTrace();
            throw e;
        }finally{
            // Closed in reverse order of opening: result set, statement, connection.
            if (res != null) {
                try {
                	res.close();
                }
                catch(Exception ignore) {
                }
            }
            if (stat != null) {
                try {
                    stat.close();
                }
                catch(Exception ignore) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                }
                catch(Exception ignore) {
                }
            }
        }
	}
    /**
     * Runs the procedure described by sql and returns only the column names of its cursor result,
     * as MetaData entries. A MetaData named rownum is inserted at index 0 unless the cursor
     * already has a column of that name, compared ignoring case.
     */
    public static List getMetaDataByProcedure(String sql) throws Exception{
        Connection conn=null;
        CallableStatement stat=null;
        ResultSet res=null;
        ResultSetMetaData rsmd=null;
        List list=new ArrayList();
        try{
            conn=getConnection();
            Procedure procedure=new Procedure(sql);
            stat = conn.prepareCall(procedure.getBody());
            List parameterList=procedure.getParameterList();
            // Position 0 means the cursor placeholder comes first: the cursor is bound as
            // parameter 1 and the n inputs shift to 2..n+1. For any other position the inputs take
            // 1..n and the cursor is registered as n+1, after all inputs. Example: p('a','b',?)
            // binds inputs at 1 and 2 and the cursor at 3.
            if(procedure.getOutPosition()==0){
                stat.registerOutParameter(1,OracleTypes.CURSOR);
                for(int i=0;i<parameterList.size();i++){
                    stat.setObject(i+2,parameterList.get(i));
                }
                stat.execute();
                // With OracleTypes.CURSOR registered, the Oracle driver returns the output value
                // as a ResultSet.
                res=(ResultSet)stat.getObject(1);
            }else{
                for(int i=0;i<parameterList.size();i++){
                    stat.setObject(i+1,parameterList.get(i));
                }
                stat.registerOutParameter(parameterList.size()+1,OracleTypes.CURSOR);
                stat.execute();
                res=(ResultSet)stat.getObject(parameterList.size()+1);
            }
            rsmd = res.getMetaData();
            boolean containsRowNumber=false;
            for(int i=0;i<rsmd.getColumnCount();i++){
                MetaData meta=new MetaData();
                meta.setColumnName(rsmd.getColumnName(i + 1));
                list.add(meta);
                if(meta.getColumnName().equalsIgnoreCase("rownum")){
                    containsRowNumber=true;
                }
            }
            if(!containsRowNumber){
                MetaData meta=new MetaData();
                meta.setColumnName("rownum");
                list.add(0,meta);
            }
            return list;
        }
        catch(SQLException e){
            e.printStackTrace();
            throw e;
        }
        catch(Exception e){
            e.printStackTrace();
            throw e;
        }finally{
            if (stat != null) {
                try {
                    stat.close();
                }
                catch(Exception ignore) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                }
                catch(Exception ignore) {
                }
            }
        }
    }

	/**
	 * Handles the call the same way as getMetaDataByProcedure, then converts the cursor rows like
	 * execQuery. A 1-based row counter is appended as an extra last value in each row, and the
	 * header row, if requested, ends in rownum. Example: two columns and two rows without title
	 * give {a,b,1} and {c,d,2}.
	 */
	public static String[][] execProcedure(String sql, boolean title) throws SQLException,Exception {
		Connection conn=null;
        CallableStatement stat = null;
        ResultSet  res=null;

        Vector     vec = new Vector();
        String[]   strRow = null;

        ResultSetMetaData rsmd = null;
        String[][] strResult = null;
        try {
            conn=getConnection();
            Procedure procedure=new Procedure(sql);
            stat = conn.prepareCall(procedure.getBody());
            List parameterList=procedure.getParameterList();
            if(procedure.getOutPosition()==0){
                stat.registerOutParameter(1,OracleTypes.CURSOR);
                for(int i=0;i<parameterList.size();i++){
                    stat.setObject(i+2,parameterList.get(i));
                }
                stat.execute();
                res=(ResultSet)stat.getObject(1);
            }else{
                for(int i=0;i<parameterList.size();i++){
                    stat.setObject(i+1,parameterList.get(i));
                }
                stat.registerOutParameter(parameterList.size()+1,OracleTypes.CURSOR);
                stat.execute();
                res=(ResultSet)stat.getObject(parameterList.size()+1);
            }
            rsmd = res.getMetaData();
            // One extra slot past the cursor's columns holds the rownum header or the row counter.
            strRow  = new String[rsmd.getColumnCount()+1];
            if (title) {
                vec.ensureCapacity(res.getFetchSize() + 1);
                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                    strRow[i - 1] = rsmd.getColumnName(i).trim();
                }
                strRow[rsmd.getColumnCount()]="rownum";
                vec.addElement(strRow.clone());
            }
            else {
                vec.ensureCapacity(res.getFetchSize());
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Counts only data rows, so the header row does not shift the numbering.
            int index=1;
            while (res.next()) {
                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                    String strData = "";
                    if (rsmd.getColumnTypeName(i).equals("DATE")) {
                        java.sql.Date d = res.getDate(i);
                        if (d != null)
                            strData = sdf.format(d);
                    }
                    else {
                        try {
                            strData = res.getString(i);
                            if(strData == null)
                              strData = "";
                            if( rsmd.getColumnType(i) != Types.LONGVARCHAR)
                            strData = strData.trim();
                        }
                        catch (Exception ignore) {
                        }
                    }
                    strRow[i - 1] = strData;
                }
                strRow[rsmd.getColumnCount()]=String.valueOf(index);
                vec.addElement(strRow.clone());
                index++;
            }
            // copyInto keeps each row array as built, so every row still carries the counter slot
            // past rsmd.getColumnCount().
            strResult = new String[vec.size()][rsmd.getColumnCount()];
            vec.copyInto(strResult);
            vec.clear();
            return strResult;
        }catch(SQLException e){
            e.printStackTrace();
            throw e;
        }catch(Exception e){
            e.printStackTrace();
            throw e;
        }finally{
            if (res != null) {
                try {
                	res.close();
                }
                catch(Exception ignore) {
                }
            }
            if (stat != null) {
                try {
                    stat.close();
                }
                catch(Exception ignore) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                }
                catch(Exception ignore) {
                }
            }
        }
	}
}
