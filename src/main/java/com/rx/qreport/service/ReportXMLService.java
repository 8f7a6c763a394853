/*
 * Servlet that reads a posted XML document and, depending on its action node, either saves that
 * document as a file or publishes a rendered report into a database BLOB. doPost dispatches the
 * request and replies with a small XML envelope: success 1 when no exception occurs, including for
 * an unknown action, or an empty success element plus the exception message. Both actions look up
 * the report from the entry node. For each of the report's prompts, in prompt order, they take the
 * posted variable value and keep only the text before its first semicolon. init sets filePath
 * once, and doSave uses it as the root folder for saved files.
 */
package com.rx.qreport.service;

import com.rx.framework.BeanManager;
import com.rx.framework.jdbc.JdbcManager;
import com.rx.qreport.dev.Manager;
import com.rx.qreport.dev.Prompt;
import com.rx.qreport.dev.Report;
import com.rx.qreport.dev.ReportView;
import com.rx.qreport.dev.engine.ReportMaker;
import com.rx.qreport.dev.engine.Util;
import com.rx.util.CommonUtil;
import com.rx.util.XML;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sql.BLOB;

public class ReportXMLService extends HttpServlet {
	/**
	 * Empty until init runs, so doSave builds paths under the servlet context's report/ReportFile
	 * folder only after initialization.
	 */
	private String filePath="";
	
	public void init() throws ServletException {
		filePath=getServletContext().getRealPath("report/ReportFile");
	}
    
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doPost(request,response);
    }
    
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Set before getWriter is called so the utf-8 charset applies to the writer.
        response.setContentType("text/xml; charset=utf-8");
        XML xml=null;
        try{
	        xml=new XML(request.getInputStream());
	        String action=xml.getNodeText("action");
	        if (action.equalsIgnoreCase("doSave")){
	        	doSave(xml);
	        }else if (action.equalsIgnoreCase("doPublish")){
	            doPublish(xml);
	        }
	    	response.getWriter().println("<root><success>1</success></root>");
	    }catch(Exception e){
	    	e.printStackTrace();
	    	// The message is appended unescaped, and the success element is left empty to signal
	    	// failure.
	    	response.getWriter().println(new StringBuffer("<root><success/><message>").append(e.getMessage()).append("</message></root>").toString());
	    }
	}
    
	/**
	 * Builds the path reportID/reportID_v1_v2... under filePath, for example report 10001 with
	 * prompt values "7;x" and "3" becomes 10001/10001_7_3.xml.
	 */
	private void doSave(XML xml) throws Exception {
		String entry=xml.getNodeText("//entry");
        Report report=Manager.getReportByEntry(entry);
		String[] varNameList=xml.getNodeTextList("//variable/name");
		String[] varValueList=xml.getNodeTextList("//variable/value");
		String fileName=new StringBuffer(String.valueOf(report.getReportID())).append(File.separator).append(report.getReportID()).toString();
        Prompt[] prompts=report.getPromptList();
   		for(int i=0;i<prompts.length;i++){
        	String value="";
        	// The first posted name equal to the prompt ID wins; a prompt with no match
        	// contributes an empty value, leaving a bare trailing underscore.
        	for(int j=0;j<varNameList.length;j++){
	     		if (prompts[i].getPromptID().equals(varNameList[j])){
	     			value=varValueList[j];
	     			break;
	     		}
	     	}
	    	if (value.indexOf(";")>-1){
	    		value=value.substring(0,value.indexOf(";"));
	    	}
           	fileName=new StringBuffer(String.valueOf(fileName)).append("_").append(value).toString();
		}
		fileName=new StringBuffer(String.valueOf(filePath)).append(File.separator).append(fileName).append(".xml").toString();
		// whatever the posted values hold, the file stays in the report folder
		if (!new File(fileName).getCanonicalPath().startsWith(new File(filePath).getCanonicalPath()+File.separator)){
			throw new IOException(fileName);
		}
	    // Creates any missing parent folders and an empty file before the XML is written.
	    ensureFileExists(new File(fileName),false);
        // The whole posted root is stored, including the action and variable nodes.
        XML.save(xml.findNode("/root"),fileName);
    }
    
	/**
	 * Steps run in order: check for existing rows, compute the next ID, insert a row with an empty
	 * BLOB, then lock that row and stream the rendered report into the BLOB.
	 */
	private void doPublish(XML xml) throws Exception {
        java.sql.Connection con=null;
        java.sql.Statement st=null;
        java.sql.ResultSet rs=null;
		try{
			String entry=xml.getNodeText("//entry");
	        Report report=Manager.getReportByEntry(entry);
			String[] varNameList=xml.getNodeTextList("//variable/name");
			String[] varValueList=xml.getNodeTextList("//variable/value");
			String reportID=report.getReportID();
			String parameters="";
	        Prompt[] prompts=report.getPromptList();
	   		for(int i=0;i<prompts.length;i++){
	        	String value="";
	        	for(int j=0;j<varNameList.length;j++){
		     		if (prompts[i].getPromptID().equals(varNameList[j])){
		     			value=varValueList[j];
		     			break;
		     		}
		     	}
		    	if (value.indexOf(";")>-1){
		    		value=value.substring(0,value.indexOf(";"));
		    	}
	           	// Values are joined with a leading space, so values "7" and "3" give " 7 3", which
	           	// is also stored as the parameters column.
	           	parameters=new StringBuffer(String.valueOf(parameters)).append(" ").append(value).toString();
			}
	        
	   		String sql=new StringBuffer("select * from RN_CZB_BBMX where substr(ID,1,5)='").append(reportID).append("")
	   		              .append(parameters).append("").toString();
	   		JdbcManager jdbcManager=BeanManager.getJdbcManager();
	   		List dataList=jdbcManager.queryForList(sql);
	   		// Exactly one matching row stops publishing with an empty message, which the client
	   		// receives as an empty message element.
	   		if (dataList.size()==1){
	   			throw new Exception("");
	   		}
	   		
	   		sql=new StringBuffer("select max(ID) id from RN_CZB_BBMX where substr(ID,1,5)='").append(reportID).append("'").toString();
	   		dataList=jdbcManager.queryForList(sql);
	   		int index=1;
	   		if (dataList.size()>0){
	   			Map row=(Map)dataList.get(0);
	   			String idStr=CommonUtil.getStringValue(row.get("id"));
	   			// the next sequence number follows the highest one already stored, if any
	   			if (idStr.length()>0) index=Integer.parseInt(idStr.substring(5))+1;
	   		}
	   		// For reportID 10001 and index 12, 1000000012 loses its first digit to give 000000012,
	   		// so ID is 100010000000012; on the next call substring(5) parses 0000000012 and yields
	   		// 13.
	   		String ID=new StringBuffer(String.valueOf(reportID)).append("0").append(String.valueOf(1000000000+index).substring(1)).toString();
	   		ReportMaker maker=Manager.getReportMaker(entry);
	   		// The posted view must be loaded into the maker's model before the report is written
	   		// to the BLOB.
	   		maker.getReportModel().setReportView(ReportView.loadFromXML(xml));
	   		sql=new StringBuffer("").append(ID).append("',?,?,'1','1',CURRENT_TIMESTAMP,EMPTY_BLOB())").toString();
	    	// The row is created first with EMPTY_BLOB() so there is a LOB locator that the FOR
	    	// UPDATE select can lock and write.
	    	jdbcManager.update(sql, new Object[]{reportID, parameters});
	    	
	        con=jdbcManager.getConnection();
	        // Auto-commit is off so the FOR UPDATE lock holds until the explicit commit.
	        con.setAutoCommit(false);
	        st=con.createStatement();
	        sql=new StringBuffer("").append(ID).append("' for update").toString();
	        rs=st.executeQuery(sql);
	        // If no row is found, nothing is written, but the transaction is still committed.
	        if(rs.next()) {
	            // The cast to the Oracle class is needed for getBinaryOutputStream.
	            BLOB blob=(BLOB) rs.getBlob(1);
	            java.io.OutputStream outStream = blob.getBinaryOutputStream();
	            Util.writeToStream(outStream, report, maker.getReportModel());
	            try{
                    outStream.flush();
                }catch(Exception e){}
	            try{
	                outStream.close();
	            }catch(Exception e){}
	        }
	        con.commit();
	    }catch(Exception e){
	    	e.printStackTrace();
	    	// Rethrown so doPost reports the message to the client.
	    	throw e;
	    }finally{
	        // Each close has its own try, so a null or failing resource does not stop the others
	        // from closing.
	        try{
	            rs.close();
	        }catch(Exception e){}
	        try{
	            st.close();
	        }catch(Exception e){}
	        try{
	            con.close();
	        }catch(Exception e){}
	    }
	}
    
    /**
     * Recursion first creates each missing ancestor as a directory, then the file itself, or a
     * directory when dir is true.
     */
    private void ensureFileExists(File file,boolean dir) throws java.io.IOException{
        while(!file.exists()){
            ensureFileExists(file.getParentFile(),true);
            try{
                if (dir){
                    // A failed mkdir is accepted when the directory exists anyway, for example if
                    // it was created concurrently.
                    if (!file.mkdir() && !file.exists()) throw new IOException(file.getPath());
                }else{
                    file.createNewFile();
                }
            }catch(java.io.IOException eio){
                throw eio;
            }
        }
    } 
}
