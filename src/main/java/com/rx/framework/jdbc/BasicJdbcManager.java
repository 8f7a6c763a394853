/*
 * JDBC access for the default database named in db.xml in the working directory. Each implemented
 * call opens its own DriverManager connection through getConnection, runs plain SQL text, and
 * closes statement and connection in finally. Close errors are swallowed, including the
 * NullPointerException when connecting failed and nothing was opened, so the original exception
 * propagates. Only update(sql, args) binds parameters. SQLExceptions from the queries are wrapped
 * in BaseApplicationException.
 */
package com.rx.framework.jdbc;

import com.rx.framework.exception.BaseApplicationException;
import com.rx.qform.mapper.RowMapper;
import com.rx.util.XML;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.springframework.dao.DataAccessException;

public class BasicJdbcManager implements JdbcManager {
	
	public Connection getConnection() throws Exception {
		// db.xml is read and parsed again on every connection.
		XML xml = new XML(getConfigFile());
		String dbUrl = xml.getNodeText("//datasource//database[@default='true']//dbUrl");
		String dbUser = xml.getNodeText("//datasource//database[@default='true']//dbUser");
		String dbPassword = xml.getNodeText("//datasource//database[@default='true']//dbPwd");
		String className = xml.getNodeText("//datasource//database[@default='true']//className");
		// Loading the driver class lets it register with DriverManager before the connection is
		// requested.
		Class.forName(className).newInstance();
	
		return DriverManager.getConnection(dbUrl,dbUser,dbPassword);
	}

	public void execute(String sql) throws Exception {
		Connection c = null;
		Statement s = null;
		
		try {
			c = getConnection();
			// With auto-commit on, each statement commits as soon as it runs.
			c.setAutoCommit(true);
			s = c.createStatement();
			s.executeUpdate(sql);
		}catch(SQLException e) {
			throw e;			
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				s.close();
			} catch (Exception e) {
			}
			try {
				c.close();
			} catch (Exception e) {
			}	
		}
		
	}

	public Map call(String pname, String[] inps, Object[] inargs,
			String[] outps, Object[] outargs, Map map) throws Exception {
		return null;
	}

	public Map call(String pname, String[] inps, String[] outps, Map map)
			throws DataAccessException {
		return null;
	}

	public Map call(String pname, String[] inps, int[] intypes, String[] outps,
			int[] outtypes, Map map) throws DataAccessException {
		return null;
	}

	/**
	 * Returns the first non-null column of the first row that has one, or 0 if there is none. For
	 * example, SELECT COUNT(*) yielding 42 gives "42" and then 42.
	 */
	public int queryForInt(String sql) throws Exception {
		Connection conn = null;
		Statement st = null;
		ResultSet res = null;
		ResultSetMetaData rm = null;
		try {
			conn = getConnection();
			st = conn.createStatement();
			res = st.executeQuery(sql);
			rm = res.getMetaData();
			// first non-null column value found is the result
			while (res.next()) {
				for (int i = 1; i <= rm.getColumnCount(); i++) { 
					String fieldName = rm.getColumnName(i); 
					if (res.getObject(fieldName) != null) {
						String fieldValue = res.getObject(fieldName).toString();
						// A decimal value such as "12.5" makes parseInt throw
						// NumberFormatException, which the generic catch rethrows unwrapped.
						return Integer.parseInt(fieldValue);
					}
				}
			}
		} catch (SQLException e) {
			throw new BaseApplicationException("查询错误", e);
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				res.close();
			} catch (Exception ex) {
			}
			try {
				st.close();
			} catch (Exception ex) {
			}
			try {
				conn.close();
			} catch (Exception ex) {
			}
		}
		return 0;       
	}

	public int queryForInt(String sql, Object[] args) throws Exception {
		return 0;
	}

	/**
	 * Each row becomes a RowMapper of column name to string value. Null columns are left out
	 * rather than stored as null.
	 */
	public List queryForList(String sql) throws Exception {
		Connection conn = null;
		Statement st = null;
		ResultSet res = null;
		ResultSetMetaData rm = null;
		
		List list = new ArrayList();
		try {
			conn = getConnection();
			st = conn.createStatement();
			res = st.executeQuery(sql);
			rm = res.getMetaData();
			while (res.next()) {
				RowMapper rowMapper = new RowMapper();
				for (int i = 1; i <= rm.getColumnCount(); i++) { 
					String fieldName = rm.getColumnName(i); 
					if (res.getObject(fieldName) != null) {
						String fieldValue = res.getObject(fieldName).toString();				
						rowMapper.put(fieldName, fieldValue);
					}
				}
				list.add(rowMapper);
			}
		} catch (SQLException e) {
			throw new BaseApplicationException("查询错误", e);
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				res.close();
			} catch (Exception ex) {
			}
			try {
				st.close();
			} catch (Exception ex) {
			}
			try {
				conn.close();
			} catch (Exception ex) {
			}
		}
		return list;      
	}

	public List queryForList(String sql, int rowMin, int rowMax)
			throws Exception {
		return null;
	}

	public List queryForList(String sql, Object[] args) throws Exception {
		return null;
	}

	public List queryForList(String sql, Object[] args, int rowMin, int rowMax)
			throws Exception {
		return null;
	}

	/**
	 * Returns every value as a string. With title set, row 0 holds the trimmed column names, so 2
	 * data rows give 3 rows in all.
	 */
	public String[][] queryForArray(String sql, boolean title) throws Exception {
		String[][] list=null;
		Connection conn=null;
		Statement st=null;
		ResultSet res=null;	
		ResultSetMetaData rm=null;	
		try{
			conn=getConnection();
			st=conn.createStatement();
			res=st.executeQuery(sql);
			rm=res.getMetaData();
			String[] line = new String[rm.getColumnCount()];
			Vector v = new Vector();
		    if (title) {
		    	// The fetch size is only a capacity hint, and the Vector still grows as rows are
		    	// added.
		    	v.ensureCapacity(res.getFetchSize()+1);
				//取columnName
		    	for (int j=1;j<=rm.getColumnCount();j++) {
		    		line[j-1] = rm.getColumnName(j).trim();
		    	}
		    	v.addElement(line);
		    } else {
		    	v.ensureCapacity(res.getFetchSize());
		    }
			//取resultSet
			while (res.next()) {
				line = new String[rm.getColumnCount()];			
				for (int j=1;j<=rm.getColumnCount();j++){
					String strData = "";
					try{
			  			strData= res.getString(j); 
						// Nulls become "" and values are trimmed except LONGVARCHAR. A cell that
						// fails to read also stays "".
						if (strData==null) strData="";
			  			if (rm.getColumnType(j)!=Types.LONGVARCHAR){
			  				strData=strData.trim(); 					
			  			}
					}catch(Exception e){}				
					line[j-1] = strData;
				}				
				v.addElement(line);
			}
			list = new String[v.size()][rm.getColumnCount()];
			v.copyInto(list);
			v.clear();
		}catch (SQLException e){
            throw new BaseApplicationException("["+sql+"]查询错误",e.getCause());			
		}catch(Exception e){
			throw e;
		}finally {
			if (res != null)
				try {
					res.close();
				}catch(Exception e) {
				}
			if (st != null)
				try {
					st.close();
				}	catch(Exception e) {
				}
			if (conn != null)
				try {
					conn.close();
			}	catch(Exception e) {
				}
		}
		return list;		
	}	
	
	
	public int update(String sql) throws Exception {
		int affect = 0;
		Connection c = null;
		Statement s = null;
		
		try {
			c = getConnection();
			c.setAutoCommit(true);
			s = c.createStatement();
			// Returns the driver's affected-row count.
			affect=s.executeUpdate(sql);
		}catch(SQLException e) {
			throw e;			
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				s.close();
			} catch (Exception e) {
			}
			try {
				c.close();
			} catch (Exception e) {
			}	
		}
		
		return affect;
	}

	public int update(String sql, Object[] args) throws Exception {
		Connection c = getConnection();
		try (PreparedStatement s = c.prepareStatement(sql)) {
			c.setAutoCommit(true);
			for (int i = 0; i < args.length; i++) {
				// Arguments bind in order to 1-based placeholders.
				s.setObject(i + 1, args[i]);
			}
			return s.executeUpdate();
		} finally {
			c.close();
		}
	}

	public int[] batchUpdate(String[] sql) throws Exception {
		// An empty batch returns at once without opening a connection.
		if (sql.length == 0) {
			return new int[0];
		}
		Connection c = null;
		Statement s = null;
		try {
			c = getConnection();
			s = c.createStatement();
			for (int i = 0; i < sql.length; i++) {
				s.addBatch(sql[i]);
			}
			// Counts come back in the order the statements were added.
			return s.executeBatch();
		}catch(SQLException e) {
			throw e;			
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				s.close();
			} catch (Exception e) {
			}
			try {
				c.close();
			} catch (Exception e) {
			}	
		}
	}
	
	// db.xml in the working directory
	private String getConfigFile() {
		// For example "/opt/app" becomes "/opt/app/db.xml". A separator is appended only when the
		// directory lacks one.
		String dir = System.getProperty("user.dir");
		if (!dir.endsWith(File.separator)) {
			dir = new StringBuffer(String.valueOf(dir)).append(File.separator).toString();
		}
		return new StringBuffer(String.valueOf(dir)).append("db.xml").toString();
	}

}
