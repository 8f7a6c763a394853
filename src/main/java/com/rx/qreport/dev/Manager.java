/*
 * Stores report categories, reports and global variables as item elements under the category,
 * report and variable nodes of the XML document from Configure.getXML(), and rebuilds Category,
 * Report and Variable objects from those nodes. Each write edits the node tree and then saves the
 * whole document in GB2312; category and report writes also call Configure.refresh() after saving.
 * Report paths are stored with the web root removed and turned back into absolute paths on every
 * read. Values built into new markup go through escapeXml, and values placed in XPath queries go
 * through xpathLiteral.
 */
package com.rx.qreport.dev;

import com.rx.qreport.Configure;
import com.rx.qreport.dev.engine.OnlineReport;
import com.rx.qreport.dev.engine.ReportMaker;
import com.rx.qreport.model.Variable;
import com.rx.util.CommonUtil;
import com.rx.util.XML;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Manager {
	/**
	 * A new category gets a generated uuid and a new item node; an existing one is found by its
	 * uuid and has its id and name attributes overwritten.
	 */
	public static void saveCategory(Category category) throws Exception {
		XML xml = Configure.getXML();
		
		if(category.isNew()) {
			// The uuid is stored on the category before the node is built, so the caller's object
			// carries the key that later updates and deletes search for.
			String entry = getUUID();
			category.setEntry(entry);
	        
	        Node node = xml.findNode("category");
	        // Values are escaped because they are joined into markup text; a double quote in a
	        // name would otherwise end the attribute early. The uuid holds only digits from
	        // getUUID, so it is joined as is.
	        Node cnode = xml.parse("<item id=\"" +  escapeXml(category.getCategoryID()) + "\" name=\"" + escapeXml(category.getCategoryName()) + "\" uuid=\"" + entry + "\"/>");
	        
	        node.appendChild(cnode);	        
		} else {
			// Existing items are matched by uuid rather than id, so the id attribute can change
			// without losing the node.
			Node node = xml.findNode("category/item[@uuid=" + xpathLiteral(category.getEntry()) + "]");
			XML.setNodeAttribute(node, "id", category.getCategoryID());
			XML.setNodeAttribute(node, "name", category.getCategoryName());
		}
		
		xml.save(XML.Charset_GB2312);
		Configure.refresh();
	}
	
	/**
	 * Removes only the category item; report items whose category attribute names this category
	 * are left unchanged.
	 */
	public static void deleteCategory(Category category) throws Exception {
		XML xml = Configure.getXML();
		
		Node node = xml.findNode("category/item[@uuid=" + xpathLiteral(category.getEntry()) + "]");
		xml.deleteNode(node);
		
		xml.save(XML.Charset_GB2312);
		Configure.refresh();
	}
	
	/**
	 * Mirrors saveCategory for reports; the path is stored without the web root, e.g. web root
	 * /srv/app and path /srv/app/rpt/a.xml is stored as /rpt/a.xml.
	 */
	public static void saveReport(Report report) throws Exception {
		XML xml = Configure.getXML();
		
		if(report.isNew()) {
			String entry = getUUID();
	        
	        Node node = xml.findNode("report");
	        // Readers find reports by testing that the category attribute contains "[id]", so a
	        // value such as "[A][B]" lists the report under both A and B.
	        Node cnode = xml.parse("<item id=\"" + escapeXml(report.getReportID())
	        												+ "\" name=\"" + escapeXml(report.getPublishName())
	        												+ "\" path=\"" + 
	        												escapeXml(CommonUtil.replace(report.getReportPath(), CommonUtil.getWebRootPath(), ""))
	        												+ "\" uuid=\"" + entry
	        												+ "\" category=\"" + escapeXml(report.getCategoryID()) + "\"/>");
	        
	        node.appendChild(cnode);
		} else {
			Node node = xml.findNode("report/item[@uuid=" + xpathLiteral(report.getEntry()) + "]");
			XML.setNodeAttribute(node, "id", report.getReportID());
			XML.setNodeAttribute(node, "name", report.getPublishName());
			XML.setNodeAttribute(node, "path", CommonUtil.replace(report.getReportPath(), CommonUtil.getWebRootPath(), ""));
			XML.setNodeAttribute(node, "category", report.getCategoryID());
		}
		
		xml.save(XML.Charset_GB2312);
		Configure.refresh();
	}
	
	public static void deleteReport(Report report) throws Exception {
		XML xml = Configure.getXML();
		
		Node node = xml.findNode("report/item[@uuid=" + xpathLiteral(report.getEntry()) + "]");
		xml.deleteNode(node);
		
		xml.save(XML.Charset_GB2312);
		Configure.refresh();
	}
	
	/**
	 * Any failure during lookup is rethrown as a plain Exception carrying the original message, so
	 * the original exception type is not passed on.
	 */
	public static Category getCategoryByID(String id) throws Exception {
		Category category = new Category();
		
		try {
			XML xml = Configure.getXML();
	        Node node = xml.findNode("category/item[@id=" + xpathLiteral(id) + "]");
	        String name = XML.getNodeAttribute(node, "name");
	        String entry = XML.getNodeAttribute(node, "uuid");
	        category.setCategoryID(id);
	        category.setCategoryName(name);
	        category.setEntry(entry);	        	           
		} catch(Exception e) {
			throw new Exception("" + e.getMessage() + "\ufffd\ufffd");
		}
		return category;
	}
	
	/**
	 * Categories come back in document order, one per category/item node.
	 */
	public static List getCategoryList() throws Exception {
		List categoryArray = new ArrayList();
		
		try {
			XML xml = Configure.getXML();
	        NodeList nodeList = xml.getNodeList("category/item");
	        for(int i=0; i<nodeList.getLength(); i++) {
	        	Node node = nodeList.item(i);
	        	String id = XML.getNodeAttribute(node, "id");
	        	String name = XML.getNodeAttribute(node, "name");
	        	String entry = XML.getNodeAttribute(node, "uuid");
	        	Category category = new Category();
	        	category.setCategoryID(id);
	        	category.setCategoryName(name);
	        	category.setEntry(entry);
	        	
	        	categoryArray.add(category);
	        }		 
		} catch(Exception e) {
			throw new Exception("" + e.getMessage() + "\ufffd\ufffd");
		}
		
		return categoryArray;
	}
	
	/**
	 * The report must match on id and its category attribute must contain the bracketed category
	 * id; when no node matches, an Exception with an empty message is thrown. The category is not
	 * copied onto the returned report.
	 */
	public static Report getReport(String categoryID, String reportID) throws Exception {		
		Report report = new Report();
		
        XML xml = Configure.getXML();
        Node node = xml.findNode("report/item[@id=" + xpathLiteral(reportID) + " and contains(@category," + xpathLiteral("[" + categoryID + "]") + ")]");
        
        if(node==null) {
        	throw new Exception("");
        }
        		
        String name = XML.getNodeAttribute(node, "name");
        String path = XML.getNodeAttribute(node, "path");
        String entry = XML.getNodeAttribute(node, "uuid");
        report.setEntry(entry);
        report.setReportID(reportID);
        report.setPublishName(name);
        // Doubled separators are reduced before the web root is joined on, so the stored relative
        // path and the root meet with a single separator.
        path = CommonUtil.replace(path, File.separator + File.separator, File.separator);
        
        // Example with "/" as separator: path rpt/a.xml gets root + "/" + path; path /rpt/a.xml
        // with root /srv/app/ drops its leading "/", giving /srv/app/rpt/a.xml; with root /srv/app
        // it is appended as is.
        if(path.startsWith(File.separator)==false) {
        	report.setReportPath(CommonUtil.getWebRootPath() + File.separator + path);
        } else {
        	String wp = CommonUtil.getWebRootPath();
        	if(wp.endsWith(File.separator)) {
        		report.setReportPath(CommonUtil.getWebRootPath() + path.substring(1));
        	} else {
        		report.setReportPath(CommonUtil.getWebRootPath() + path);
        	}
        }
        
		return report;
	}
	
	/**
	 * Same lookup and path rebuilding as getReportByID, but keyed by uuid; it also prints the name
	 * and resolved path to standard output.
	 */
	public static Report getReportByEntry(String entry) throws Exception {		
        Report report = new Report();
        
        try {
        	XML xml = Configure.getXML();
	        Node node = xml.findNode("report/item[@uuid=" + xpathLiteral(entry) + "]");	        
	        String id = XML.getNodeAttribute(node, "id");
	        String name = XML.getNodeAttribute(node, "name");
	        String path = XML.getNodeAttribute(node, "path");	        
	        String category = XML.getNodeAttribute(node, "category");
	        report.setReportID(id);
	        report.setEntry(entry);
	        report.setPublishName(name);
	        report.setCategoryID(category);
	        path = CommonUtil.replace(path, File.separator + File.separator, File.separator);
	        
	        if(path.startsWith(File.separator)==false) {
	        	report.setReportPath(CommonUtil.getWebRootPath() + File.separator + path);
	        } else {
	        	String wp = CommonUtil.getWebRootPath();
	        	if(wp.endsWith(File.separator)) {
	        		report.setReportPath(CommonUtil.getWebRootPath() + path.substring(1));
	        	} else {
	        		report.setReportPath(CommonUtil.getWebRootPath() + path);
	        	}
	        }
	        
	        // Writes to standard output, not to any logger.
	        System.out.println(report.getPublishName() + " Path:" + report.getReportPath());
        } catch(Exception e) {
        	throw new Exception("" + e.getMessage() + "\ufffd\ufffd");
        }
		return report;
	}
	
	/**
	 * findNode returns a single node, so if several items share this id only one of them is read.
	 */
	public static Report getReportByID(String id) throws Exception {		
        Report report = new Report();
        
        try {
        	XML xml = Configure.getXML();
	        Node node = xml.findNode("report/item[@id=" + xpathLiteral(id) + "]");
	        String name = XML.getNodeAttribute(node, "name");
	        String path = XML.getNodeAttribute(node, "path");
	        String entry = XML.getNodeAttribute(node, "uuid");
	        String category = XML.getNodeAttribute(node, "category");
	        report.setReportID(id);
	        report.setEntry(entry);
	        report.setPublishName(name);
	        report.setCategoryID(category);
	        path = CommonUtil.replace(path, File.separator + File.separator, File.separator);
	        
	        if(path.startsWith(File.separator)==false) {
	        	report.setReportPath(CommonUtil.getWebRootPath() + File.separator + path);
	        } else {
	        	String wp = CommonUtil.getWebRootPath();
	        	if(wp.endsWith(File.separator)) {
	        		report.setReportPath(CommonUtil.getWebRootPath() + path.substring(1));
	        	} else {
	        		report.setReportPath(CommonUtil.getWebRootPath() + path);
	        	}
	        }
	        
        } catch(Exception e) {
        	throw new Exception("" + e.getMessage() + "\ufffd\ufffd");
        }
		return report;
	}
	
	/**
	 * Accepts an absolute or relative path and removes the web root first, so it compares against
	 * the relative form that saveReport stores.
	 */
	public static Report getReportByPath(String path) throws Exception {		
        Report report = new Report();
        path = CommonUtil.replace(path, CommonUtil.getWebRootPath(), "");
        
        try {
        	XML xml = Configure.getXML();
	        // A path that matches no item is not an error; the method returns a report built only
	        // from the path.
	        Node node = xml.findNode("report/item[@path=" + xpathLiteral(path) + "]");
	        if(node==null) {
	        	// Unregistered report: derive the path and a name from the file name
	        	path = CommonUtil.replace(path, File.separator + File.separator, File.separator);
		        
		        if(path.startsWith(File.separator)==false) {
		        	report.setReportPath(CommonUtil.getWebRootPath() + File.separator + path);
		        } else {
		        	String wp = CommonUtil.getWebRootPath();
		        	if(wp.endsWith(File.separator)) {
		        		report.setReportPath(CommonUtil.getWebRootPath() + path.substring(1));
		        	} else {
		        		report.setReportPath(CommonUtil.getWebRootPath() + path);
		        	}
		        }
		        
		        // Scans from the right: the first "." met marks where the name ends, and the first
		        // "\" or "/" marks where it starts. Example: rpt/sales.v2.xml gives "sales.v2"; a
		        // file name without a dot keeps its whole last segment.
		        char[] chr = path.toCharArray();		        
		        int start=0, end=path.length();
		        for(int i=chr.length-1; i>=0; i--) {
		        	// The end==path.length() test keeps only the right-most dot, so earlier dots
		        	// stay part of the name.
		        	if(chr[i]=='.' && end==path.length()) {
		        		end = i;
		        	}
		        	
		        	if(chr[i]==File.separatorChar || chr[i]=='/') {
		        		start = i+1;
		        		break;
		        	}
		        }		        
		        report.setPublishName(path.substring(start, end));
	        	
	        	return report;
	        }
	        String id = XML.getNodeAttribute(node, "id");
	        String name = XML.getNodeAttribute(node, "name");
	        String categoryID = XML.getNodeAttribute(node, "category");
	        String uuid = XML.getNodeAttribute(node, "uuid");
	        report.setReportID(id);
	        report.setEntry(uuid);
	        report.setPublishName(name);
	        report.setCategoryID(categoryID);
	        path = CommonUtil.replace(path, File.separator + File.separator, File.separator);
	        
	        if(path.startsWith(File.separator)==false) {
	        	report.setReportPath(CommonUtil.getWebRootPath() + File.separator + path);
	        } else {
	        	String wp = CommonUtil.getWebRootPath();
	        	if(wp.endsWith(File.separator)) {
	        		report.setReportPath(CommonUtil.getWebRootPath() + path.substring(1));
	        	} else {
	        		report.setReportPath(CommonUtil.getWebRootPath() + path);
	        	}
	        }
	        
	        // Only a registered report is marked not new, so passing it to saveReport updates its
	        // item by uuid instead of appending a duplicate.
	        report.setNew(false);
        } catch(Exception e) {
        	throw new Exception("" + e.getMessage() + "\ufffd\ufffd");
        }
		return report;
	}
	
	/**
	 * Builds one Report per report/item in document order, resolving each stored path against the
	 * web root.
	 */
	public static List getReportList() throws Exception {
		List reportArray = new ArrayList();
		
        try {
        	XML xml = Configure.getXML();
	        NodeList nodeList = xml.getNodeList("report/item");
	        for(int i=0; i<nodeList.getLength(); i++) {
	        	Node node = nodeList.item(i);
	        	String id = XML.getNodeAttribute(node, "id");
	        	String entry = XML.getNodeAttribute(node, "uuid");
	        	String name = XML.getNodeAttribute(node, "name");
	        	String path = XML.getNodeAttribute(node, "path");
	        	String categoryID = XML.getNodeAttribute(node, "category");
	        	
	        	Report report = new Report();
	        	report.setEntry(entry);
	        	report.setReportID(id);
	        	report.setPublishName(name);	        	
	        	path = CommonUtil.replace(path, File.separator + File.separator, File.separator);        
	        
		        if(path.startsWith(File.separator)==false) {
		        	report.setReportPath(CommonUtil.getWebRootPath() + File.separator + path);
		        } else {
		        	String wp = CommonUtil.getWebRootPath();
		        	if(wp.endsWith(File.separator)) {
		        		report.setReportPath(CommonUtil.getWebRootPath() + path.substring(1));
		        	} else {
		        		report.setReportPath(CommonUtil.getWebRootPath() + path);
		        	}
		        }
	        	report.setCategoryID(categoryID);	            
	        	
	        	reportArray.add(report);
	        }	    
        } catch(Exception e) {
        	throw new Exception("" + e.getMessage() + "\ufffd\ufffd");
        }
        
		return reportArray;
	}
	
	/**
	 * Collects reports whose category attribute contains "[categoryID]" and returns them ordered
	 * by id.
	 */
	public static List getReportListByCategoryID(String categoryID) throws Exception {
		Map map = new TreeMap();
		
        try {
        	XML xml = Configure.getXML();
            NodeList nodeList = xml.getNodeList("report/item[contains(@category," + xpathLiteral("[" + categoryID + "]") + ")]");
	        for(int i=0; i<nodeList.getLength(); i++) {
	        	Node node = nodeList.item(i);
	        	String id = XML.getNodeAttribute(node, "id");
	        	String name = XML.getNodeAttribute(node, "name");
	        	String path = XML.getNodeAttribute(node, "path");
	        	String entry = XML.getNodeAttribute(node, "uuid");
	        	String category = XML.getNodeAttribute(node, "category"); 
	        	        	
	        	Report report = new Report();        	
	        	report.setReportID(id);
	        	report.setEntry(entry);
	        	report.setPublishName(name);
	        	path = CommonUtil.replace(path, File.separator + File.separator, File.separator);        
		        
		        if(path.startsWith(File.separator)==false) {
		        	report.setReportPath(CommonUtil.getWebRootPath() + File.separator + path);
		        } else {
		        	String wp = CommonUtil.getWebRootPath();
		        	if(wp.endsWith(File.separator)) {
		        		report.setReportPath(CommonUtil.getWebRootPath() + path.substring(1));
		        	} else {
		        		report.setReportPath(CommonUtil.getWebRootPath() + path);
		        	}
		        }
	        	report.setCategoryID(category);	        	
	        	// Keyed by id, so a later item with the same id replaces an earlier one, and ids
	        	// sort as strings: "10" comes before "9".
	        	map.put(id, report);
	        }	     
        } catch(Exception e) {
        	throw new Exception("" + e.getMessage() + "\ufffd\ufffd");
        }
        
        // TreeMap keeps the reports sorted by id
        List reportArray = new ArrayList();
        Iterator iterator = map.keySet().iterator();
        while(iterator.hasNext()) {
        	String key = (String)iterator.next();
        	reportArray.add(map.get(key));
        }
		return reportArray;
	}

	/**
	 * Resolves the report by uuid and wraps it in an OnlineReport; lookup failures propagate from
	 * getReportByEntry.
	 */
	public static ReportMaker getReportMaker(String entry) throws Exception {		
		Report report = getReportByEntry(entry);
		return new OnlineReport(report);
	}
	
	/**
	 * An existing item with the same id is removed and a new one appended, so an edited variable
	 * moves to the end of the variable node.
	 */
	public static void saveGlobalVariable(Variable variable) throws Exception {
		XML xml = Configure.getXML();
		
		Node oNode = xml.findNode("variable/item[@id=" + xpathLiteral(variable.getId()) + "]");
		if(oNode!=null) {			
			oNode.getParentNode().removeChild(oNode);
		}
		String[] transferFields = variable.getTransferField();
		StringBuffer transferField = new StringBuffer();
		// Transfer fields are joined with commas, e.g. {"a","b"} becomes "a,b"; a null array gives
		// an empty string.
		for(int i=0; transferFields!=null && i<transferFields.length; i++) {
			transferField.append(i>0 ? "," : "").append(transferFields[i]);
		}
		Node node = xml.findNode("variable");
		node.appendChild(xml.parse("<item id=\"" + escapeXml(variable.getId()) + "\" prompt=\"" + escapeXml(variable.getPrompt())
				+ "\" transferField=\"" + escapeXml(transferField.toString()) + "\" displayField=\"" + escapeXml(variable.getDisplayField())
				+ "\" sourceType=\"" + escapeXml(variable.getSourceType()) + "\" sourceExpression=\"" + escapeXml(variable.getSourceExpression())
				+ "\" type=\"" + escapeXml(variable.getType()) + "\" dataType=\"" + escapeXml(variable.getDataType()) + "\"/>"));
        		
        xml.save(XML.Charset_GB2312);
	}
	
	/**
	 * An unknown id removes nothing, but the document is still saved.
	 */
	public static void deleteGlobalVariable(String variableID) throws Exception {
		XML xml = Configure.getXML();
		
		Node oNode = xml.findNode("variable/item[@id=" + xpathLiteral(variableID) + "]");
		if(oNode!=null) {			
			oNode.getParentNode().removeChild(oNode);
		}
        		
        xml.save(XML.Charset_GB2312);
	}
	
	/**
	 * Rebuilds a Variable from its item and always marks its scope as global.
	 */
	public static Variable getGlobalVariable(String variableID) throws Exception {
		Variable variable = new Variable();
		
		XML xml = Configure.getXML();		
		Node node = null;
		try {
			node = xml.findNode("variable/item[@id=" + xpathLiteral(variableID) + "]");
		} catch(Exception e) {
			// A lookup failure is replaced by an exception whose message ends with the variable
			// id.
			throw new Exception("" + variableID + "]");
		}
		String id = XML.getNodeAttribute(node, "id");
		String prompt = XML.getNodeAttribute(node, "prompt");
		String transferFields = XML.getNodeAttribute(node, "transferField");
        String displayField = XML.getNodeAttribute(node, "displayField");
        String sourceType = XML.getNodeAttribute(node, "sourceType");
		String sourceExpression = XML.getNodeAttribute(node, "sourceExpression");
		String type = XML.getNodeAttribute(node, "type");
		String dataType = XML.getNodeAttribute(node, "dataType");
		
		variable.setId(id);
		variable.setPrompt(prompt);		
		variable.setScope(Variable.GLOBAL_VARIABLE);
		// Splits the comma list written by saveGlobalVariable; an empty attribute splits into one
		// empty string, not an empty array.
		variable.setTransferField(transferFields.split(","));
		variable.setDisplayField(displayField);
		variable.setSourceType(sourceType);
		variable.setSourceExpression(sourceExpression);
		variable.setType(type);
		variable.setDataType(dataType);
		
		return variable;
	}
	
	public static List getGlobalVariableList() throws Exception {
		return new ArrayList();
	}
	
	// Current time in milliseconds followed by four random digits
	private  static String getUUID() {
		Random random = new Random();
		String randomID = String.valueOf(System.currentTimeMillis());	    
	    
	    for(int i=0; i<4; i++) {
	    	randomID = randomID + String.valueOf(random.nextInt(10));
	    }
	    
	  return randomID;
	}
	
	// Escapes a value for use inside a double-quoted XML attribute
	public static String escapeXml(String value) {
		// String.valueOf turns null into the text "null", which is then written as that literal
		// value. "&" is replaced first so the ampersands added by later replacements are not
		// escaped again.
		String s = String.valueOf(value);
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	// Quotes a value as an XPath string literal so it cannot change the query
	private static String xpathLiteral(String value) {
		// Uses single quotes when the value has none, else double quotes when it has none; a value
		// with both is split at each single quote into concat(), e.g. a'b"c becomes
		// concat('a',"'",'b"c'). null becomes 'null'.
		String s = String.valueOf(value);
		if(s.indexOf('\'') < 0) {
			return "'" + s + "'";
		}
		if(s.indexOf('"') < 0) {
			return "\"" + s + "\"";
		}
		return "concat('" + s.replace("'", "',\"'\",'") + "')";
	}
}
