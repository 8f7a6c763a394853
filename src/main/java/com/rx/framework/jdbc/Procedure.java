/*
 * Spring StoredProcedure that declares its named in and then out parameters in array order and
 * then compiles. One constructor types every parameter as VARCHAR, and the other takes
 * java.sql.Types codes from arrays parallel to the names. execute() runs with the map captured at
 * construction, whose keys must match the in-parameter names.
 */
package com.rx.framework.jdbc;

import java.sql.Types;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.StoredProcedure;

class Procedure extends StoredProcedure {
	
	private Map args = null;
	
	Procedure(DataSource dataSource,String pname,String[] inps,String[] outps,Map args) {
		super(dataSource,pname);
				
		if (inps != null) {
			for (int i = 0; i < inps.length; i++) {
				declareParameter(new SqlParameter(inps[i], Types.VARCHAR));
			}
		}
		
		if (outps != null) {
			for (int i = 0; i < outps.length; i++) {
				declareParameter(new SqlOutParameter(outps[i], Types.VARCHAR));
			}
		}
		
		this.args = args;
		
		compile();
	}
	
	Procedure(DataSource dataSource,String pname,String[] inps,int[] intypes,String[] outps,int[] outtypes,Map args) {
		super(dataSource,pname);
		
		if (inps != null) {
			for (int i = 0; i < inps.length; i++) {
				// intypes needs at least as many entries as inps, or this throws
				// ArrayIndexOutOfBoundsException.
				declareParameter(new SqlParameter(inps[i], intypes[i]));
			}
		}
		
		if (outps != null) {
			for (int i = 0; i < outps.length; i++) {
				declareParameter(new SqlOutParameter(outps[i], outtypes[i]));
			}
		}
		
		this.args = args;
		
		// compile finalizes the declarations, so none can be added after construction.
		compile();		
	}
	
	public Map execute() {
		// Spring returns the out parameters in a map keyed by their declared names.
		return super.execute(args);
	}

}
