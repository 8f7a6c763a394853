/*
 * Contract for SQL helpers: opening connections, running statements, calling stored procedures
 * with named in and out parameters collected into maps, reading an int, a list or a string table
 * with optional bind arguments and row windows, and single or batched updates.
 */
package com.rx.framework.jdbc;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface JdbcManager {
	
	public Connection getConnection() throws Exception;
	
	public void execute(String sql) throws Exception;
	
	/**
	 * The overloads differ in how parameter values and SQL types are supplied.
	 */
	public Map call(String pname,String[] inps,Object[] inargs,String[] outps,Object[] outargs,Map map) throws Exception;
	
	public Map call(String pname,String[] inps,String[] outps,Map map) throws DataAccessException ;
	
	public Map call(String pname,String[] inps,int[] intypes,String[] outps,int[] outtypes,Map map) throws DataAccessException ;
	
	public int queryForInt(String sql) throws Exception ;
	
	public int queryForInt(String sql, Object[] args) throws Exception ;
	
	public List queryForList(String sql)throws Exception ;
	
	public List queryForList(String sql,int rowMin,int rowMax)throws Exception ;
	
	public List queryForList(String sql,Object[] args)throws Exception ;
	
	public List queryForList(String sql,Object[] args,int rowMin,int rowMax)throws Exception ;
	
	/**
	 * In BasicJdbcManager, title adds a header row of column names.
	 */
	public String[][] queryForArray(String sql,boolean title) throws Exception ;
	
	public int update(String sql)throws Exception ;

	/**
	 * In BasicJdbcManager, args bind to placeholders by position.
	 */
	public int update(String sql, Object[] args) throws Exception ;
			
	/**
	 * In BasicJdbcManager, the returned array holds one count per statement in input order.
	 */
	public int[] batchUpdate(String[] sql)throws Exception ;		

}
