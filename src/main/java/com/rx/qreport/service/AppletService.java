/*
 * Servlet that takes one serialized HashMap per request, runs the action named by its "command"
 * entry and answers with another serialized HashMap. While the request is read, each class name
 * goes through isRequestClass, so only names under the listed prefixes, or primitive arrays, are
 * resolved. Database and report commands hand their arguments to DBUtil and Manager. The "File"
 * command works inside the folder that init stores in topPath and checks requested paths with
 * inTop before acting. Results go into the reply under per-command keys, success is marked by
 * "Yes" under the empty-string key, and errors go under "message".
 */
package com.rx.qreport.service;

import com.rx.qreport.dev.Category;
import com.rx.qreport.dev.Manager;
import com.rx.qreport.dev.Report;
import com.rx.qreport.model.Model;
import com.rx.qreport.model.ModelReader;
import com.rx.qreport.model.ModelWriter;
import com.rx.util.DBUtil;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AppletService extends HttpServlet {

	/**
	 * Set by init to the real path of report/ExcelFile; File requests with an empty dirPath start
	 * here, and inTop treats it as the outermost allowed folder.
	 */
	String topPath = "";

	private static final String[] REQUEST_CLASS_PREFIXES = {
		"java.lang.", "java.util.", "java.awt.", "java.math.",
		"java.text.", "java.sql.", "com.rx."
	};

	/**
	 * Array descriptors are unwrapped first: leading "[" characters are dropped, a one-character
	 * remainder such as the "I" of "[I" is accepted at once, and "L...;" is cut to the element
	 * name, so "[[Ljava.lang.String;" is checked as "java.lang.String".
	 */
	private static boolean isRequestClass(String name) {
		String type = name;
		boolean array = false;
		while (type.startsWith("[")) {
			type = type.substring(1);
			array = true;
		}
		if (array) {
			if (type.length() == 1) {
				return true;
			}
			if (type.startsWith("L") && type.endsWith(";")) {
				type = type.substring(1, type.length() - 1);
			}
		}
		for (int i = 0; i < REQUEST_CLASS_PREFIXES.length; i++) {
			if (type.startsWith(REQUEST_CLASS_PREFIXES[i])) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Runs before any request is served; besides deriving topPath, it passes the web root's real
	 * path to CommonUtil.
	 */
	public void init() throws ServletException {
		topPath = getServletContext().getRealPath(File.separator + "report"
				+ File.separator + "ExcelFile");
		com.rx.util.CommonUtil.setWebRootPath(getServletContext().getRealPath("/"));
	}

	public AppletService() {
		super();
	}


	public void destroy() {
	}

	public void service(HttpServletRequest request, HttpServletResponse response)
				throws ServletException, IOException {

		// resolveClass is called for each class descriptor before the class is loaded, so a
		// rejected name stops readObject with InvalidClassException, and the catch below turns
		// that into a "message" entry.
		ObjectInputStream in = new ObjectInputStream(request.getInputStream()) {
			protected Class resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				if (!isRequestClass(desc.getName())) {
					throw new InvalidClassException(desc.getName(),
							"class not accepted in request");
				}
				return super.resolveClass(desc);
			}
		};
		OutputStream output = response.getOutputStream();

		// Always serialized back at the end, so the client gets a map even when reading the
		// request or running the command failed.
		HashMap mapOut = new HashMap();
		HashMap map = null;
		try {
			map = (HashMap) in.readObject();

		} catch (Exception e) {
			mapOut.put("message", ""+e.getMessage());
		}

		if (map != null) {

			String command = (String) map.get("command");
			if (command.equalsIgnoreCase("GetMetaData")) {

				String sql = (String) map.get("sql");
				List metaList = null;
				try {

					// 存储过程与普通SQL分别取元数据
					if (sql.startsWith("call")) {
						metaList = DBUtil.getMetaDataByProcedure(sql);
					}
					else {
						metaList = DBUtil.getMetaDataBySQL(sql);
					}
					mapOut.put("MetaData", metaList);
					// Success marker: the empty string is the key and "Yes" the value, set only
					// after the result has been stored.
					mapOut.put("", "Yes");
				}catch (Exception e) {
					mapOut.put("message", ""+e.getMessage());
				}
			}
			else if (command.equalsIgnoreCase("ExecuteQuery")) {

				String sql = (String) map.get("sql");
				String data[][] = null;
				try {
					data = DBUtil.execQuery(sql, false);
					mapOut.put("Data", data);
					mapOut.put("", "Yes");
				}catch (Exception e) {
					mapOut.put("message", ""+e.getMessage());
				}
			}
			else if (command.equalsIgnoreCase("ExecuteQueryWithTitle")) {

				String sql = (String) map.get("sql");
				String data[][] = null;
				try {
					data = DBUtil.execQuery(sql, true);
					mapOut.put("Data", data);
					mapOut.put("", "Yes");
				}catch (Exception e) {
					mapOut.put("message", ""+e.getMessage());
				}
			}
			else if (command.equalsIgnoreCase("GetCategoryList")) {

				try {
					List categoryList = Manager.getCategoryList();

					mapOut.put("CategoryList", categoryList);
					mapOut.put("", "Yes");
				}catch (Exception e) {
					mapOut.put("message", "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd\ufffd\ufffd\ufffd\n" + e.getMessage());
				}
			}
			else if (command.equalsIgnoreCase("GetReportList")) {

				try {
					List reportList = Manager.getReportList();
					mapOut.put("ReportList", reportList);
					mapOut.put("", "Yes");
				} catch (Exception e) {
					mapOut.put("message", "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd\ufffd\ufffd\ufffd\n" + e.getMessage());
				}
			}
			else if (command.equalsIgnoreCase("GetReportList")) {

				try {
					List reportList = Manager.getReportList();
					mapOut.put("ReportList", reportList);
					mapOut.put("", "Yes");
				}catch (Exception e) {
					mapOut.put("message", "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd\ufffd\ufffd\ufffd\n" + e.getMessage());
				}
			}
			else if (command.equalsIgnoreCase("GetReportListByCategoryID")) {

				String categoryID = (String) map.get("categoryID");

				try {

					List reportList = Manager.getReportListByCategoryID(categoryID);

					mapOut.put("ReportList", reportList);
					mapOut.put("", "Yes");
				} catch (Exception e) {

					mapOut.put("message", ""+e.getMessage());
				}
			}
			// 根据报表路径检索Report,返回Report的Object
			else if (command.equalsIgnoreCase("QueryReportByPath")) {

				String path = (String) map.get("path");

				try {
					Report report = Manager.getReportByPath(path);
					mapOut.put("report", report);
					List categoryList = Manager.getCategoryList();

					mapOut.put("categoryList", categoryList);
					mapOut.put("", "Yes");
				} catch (Exception e) {
					mapOut.put("message", ""+e.getMessage());
				}
			}
			// 根据Report入口地址检索Report,返回Report的Object
			else if (command.equalsIgnoreCase("QueryReportByEntry")) {

				String entry = (String) map.get("entry");

				// The report and category lookups sit in separate try blocks, so a failed report
				// lookup still returns the category list, and the reply then holds both "message"
				// and the success marker.
				try {
					Report report = Manager.getReportByEntry(entry);
					mapOut.put("report", report);
				}catch (Exception e) {
					mapOut.put("message", ""+e.getMessage());
				}
				try {
					List categoryList = Manager.getCategoryList();
					mapOut.put("categoryList", categoryList);
					mapOut.put("", "Yes");
				}catch (Exception e) {
					mapOut.put("message", ""+e.getMessage());
				}
			}
			// 存储Report
			else if (command.equalsIgnoreCase("SaveReport")) {

				Report report = (Report)map.get("report");

				try {
					Manager.saveReport(report);
					mapOut.put("", "Yes");
				}catch (Exception e) {
					mapOut.put("message", ""+e.getMessage());
				}
			}
			else if (command.equalsIgnoreCase("DeleteReport")) {

				String entry = (String)map.get("entry");

				try {
					// Only the entry is set on this Report before it is handed to deleteReport.
					Report report = new Report();
					report.setEntry(entry);
					Manager.deleteReport(report);
					mapOut.put("", "Yes");
				}catch (Exception e) {
					mapOut.put("message", "" + e.getMessage());
				}
			}
			else if (command.equalsIgnoreCase("SaveCategory")) {

				Category category = (Category)map.get("category");

				try {
					Manager.saveCategory(category);
					// This branch returns the category object after saveCategory and never sets
					// the empty-key success marker.
					mapOut.put("category", category);
				}catch (Exception e) {
					e.printStackTrace();
					mapOut.put("message", ""+e.getMessage());
				}
			}
			else if (command.equalsIgnoreCase("DeleteCategory")) {

				Category category = (Category)map.get("category");

				try {
					Manager.deleteCategory(category);
					mapOut.put("", "Yes");
				}catch (Exception e) {
					mapOut.put("message", ""+e.getMessage());
				}
			}
			else if (command.equalsIgnoreCase("File")) {

				String fileDeal = (String)map.get("deal");

				String dirName = (String)map.get("dirName");
				String dirPath = (String)map.get("dirPath");

				// An empty dirPath means the template root, and that root is what comes back under
				// "path" unless a move up changes it.
				if(dirPath.equals("")){
					dirPath = topPath;
				}

				try{
					// every path named by the request lies in the template folder
					inTop(dirPath);
					// dirName is checked only when present; rename and save check their own target
					// names further down.
					if(dirName != null) inTop(dirPath + File.separator + dirName);

					if(fileDeal.equalsIgnoreCase("list")){
						ArrayList dirArray = getDirFiles(dirPath);
						mapOut.put("Data", dirArray);
					}
					// An empty deal moves up one level: the parent folder is listed, and when
					// dirPath lies below the root the returned path becomes that parent too.
					if(fileDeal.equalsIgnoreCase("")){
						ArrayList dirArray = getUPDirFiles(dirName, dirPath);
						mapOut.put("Data", dirArray);
						if(dirPath.length() > topPath.length()) dirPath = new File(dirPath).getParent();
					}
					if(fileDeal.equalsIgnoreCase("down")){
						ArrayList dirArray = getDownDirFiles(dirName, dirPath);
						mapOut.put("Data", dirArray);
					}
					if(fileDeal.equalsIgnoreCase("del")){
						DeleteFile(dirPath + File.separator+ dirName);
					}
					if(fileDeal.equalsIgnoreCase("new")){
						String fileType = (String)map.get("fileType");
						CreateFile(dirName, fileType, dirPath);
					}
					if(fileDeal.equalsIgnoreCase("rename")){
						String srcName = (String)map.get("srcName");
						String desName = (String)map.get("desName");
						inTop(dirPath + File.separator + srcName);
						inTop(dirPath + File.separator + desName);
						ReNameFile(srcName, desName, dirPath);
					}
					if(fileDeal.equalsIgnoreCase("open")){

						Model openModel = OpenFile(dirPath + File.separator+ dirName);
						mapOut.put("Data", openModel);
					}
					if(fileDeal.equalsIgnoreCase("save")){

						Model openModel = (Model) map.get("Data");
						String desName = (String)map.get("desName");
						inTop(dirPath + File.separator + desName);
						SaveFile(openModel, desName, dirPath);
					}

					// "path" tells the client which folder it now stands in: the parent after a
					// move up, otherwise the dirPath it sent, or the root.
					mapOut.put("", "Yes");
					mapOut.put("path", dirPath);
				}
				catch(Exception e){
					e.printStackTrace();
					mapOut.put("message", e.getMessage());
				}
			}
		}

		response.setContentType("applcation/octet-stream");

		ObjectOutputStream objOut = new ObjectOutputStream(output);
		objOut.writeObject(mapOut);
	}

	/** Throws when the path lies outside the template folder. */
	private void inTop(String path) throws IOException {
		// Canonical paths resolve "..", "." and symbolic links, and the separator is appended
		// before the prefix test so a sibling such as ExcelFile2 fails. With root
		// /w/report/ExcelFile, the path /w/report/ExcelFile/a/../b passes, while
		// /w/report/ExcelFile/../x becomes /w/report/x and throws.
		String top = new File(topPath).getCanonicalPath();
		String canonical = new File(path).getCanonicalPath();
		if (!canonical.equals(top) && !canonical.startsWith(top + File.separator)) {
			throw new IOException(path);
		}
	}

	/**
	 * Each entry is a String[3] of name, "File" or "Dir", and the folder listed. Folders are
	 * inserted at folderCount, so they keep their order ahead of all files: [a.txt, d1, b.txt, d2]
	 * comes back as [d1, d2, a.txt, b.txt].
	 */
	private ArrayList getDirFiles(String filePath){

		ArrayList listFiles = new ArrayList();
		File theFile = new File(filePath);
		File[] fileList = theFile.listFiles();
		int folderCount = 0;

		for(int i=0; i<fileList.length; i++){
			String[] fileProps = new String[3];
			fileProps[0] = fileList[i].getName();
			fileProps[2] = filePath;
			if(fileList[i].isFile()){
				fileProps[1] = "File";
				listFiles.add(fileProps);
			}
			else{
				fileProps[1] = "Dir";
				listFiles.add(folderCount, fileProps);
				folderCount++;
			}
		}

		return listFiles;
	}

	private ArrayList getUPDirFiles(String dirName, String filePath){

		ArrayList upFiles = new ArrayList();
		File fileList[];
		File theFile = new File(filePath);

		File parentFile;
		// When the path is no longer than the root, the root itself is listed again, so a move up
		// from the root stays there. Otherwise the parent is listed, and filePath is cut at its
		// last separator so the third field names that parent.
		if(filePath.length() <= topPath.length()){
			parentFile = theFile;
		}
		else{
			parentFile = theFile.getParentFile();
			filePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
		}

		fileList = parentFile.listFiles();
		int folderCount = 0;

		for(int i=0; i<fileList.length; i++){
			String[] fileProps = new String[3];
			fileProps[0] = fileList[i].getName();
			fileProps[2] = filePath;
			if(fileList[i].isFile()){
				fileProps[1] = "File";
				upFiles.add(fileProps);
			}
			else{
				fileProps[1] = "Dir";
				upFiles.add(folderCount, fileProps);
				folderCount++;
			}
		}

		return upFiles;
	}

	private ArrayList getDownDirFiles(String dirName, String filePath){

		ArrayList downFiles = new ArrayList();
		File theFile = new File(filePath + File.separator + dirName);
		File[] fileList = theFile.listFiles();
		filePath = filePath + File.separator + dirName;

		int folderCount = 0;

		for(int i=0; i<fileList.length; i++){
			String[] fileProps = new String[3];
			fileProps[0] = fileList[i].getName();
			fileProps[2] = filePath;
			if(fileList[i].isFile()){
				fileProps[1] = "File";
				downFiles.add(fileProps);
			}
			else{
				fileProps[1] = "Dir";
				downFiles.add(folderCount, fileProps);
				folderCount++;
			}
		}

		return downFiles;
	}

	private void DeleteFile(String filePath) throws Exception{

		File file = new File(filePath);
		File list[];

		//如果file是个目录
		if (file.isDirectory()) {
			// The folder is listed again after each deletion and its first entry removed, until it
			// is empty; a child that cannot be deleted throws, which ends the loop.
			while (file.listFiles().length > 0) {
				list = file.listFiles();
				DeleteFile(list[0].getAbsolutePath());
			}
		}

		// The file or folder itself goes last; a false result from delete becomes an Exception
		// carrying only the path.
		if(!file.delete()){
			throw new Exception(""+filePath+"");
		}
	}

	private void ReNameFile(String srcName, String desName, String filePath)
	 									throws Exception{

		File srcFile = new File(filePath + File.separator+ srcName);
		File desFile = new File(filePath + File.separator+ desName);

		// Both names are resolved in the same folder, so this renames in place; a false result
		// from renameTo is reported with the source name.
		if(!srcFile.renameTo(desFile)){
			throw new Exception(""+srcName+"");
		}
	}

	private Model OpenFile(String fileName) throws Exception{
		ModelReader sheet = new ModelReader();
		Model activeModel = null;

		// Any read failure is printed and rethrown with only the file name as its message, so the
		// client learns which file failed but not why.
		try {
			sheet.read(fileName);
			activeModel = sheet.getModel();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new Exception(""+fileName+"");
		}

		return activeModel;
	}

	/**
	 * 将模型保存为指定路径下的文件
	 * @param iModel 要保存的模型
	 * @param fileName 文件名称
	 * @param filePath 文件所在路径
	 */
	public void SaveFile(Model iModel, String fileName, String filePath) throws Exception{

		File theFile = new File(filePath + File.separator+ fileName);
		// what the file held comes back when the model cannot be written
		byte[] old = theFile.isFile() ? Files.readAllBytes(theFile.toPath()) : null;

		if (theFile.exists()) {
			theFile.delete();
		}

		try {
			ModelWriter writer = new ModelWriter(iModel, filePath +
							File.separator + fileName);
			writer.write();
		}
		catch (Exception e) {
			e.printStackTrace();
			// Restoring happens only when a regular file stood there before; for a new name
			// nothing is written back.
			if (old != null) {
				Files.write(theFile.toPath(), old);
			}
			throw new Exception(""+fileName+"");
		}
	}

	private void CreateFile(String dirName, String fileType, String filePath) throws Exception{

		File theFile = new File(filePath + File.separator+ dirName);

		// A fileType of "File", in any letter case, makes an empty file, and any other value makes
		// a folder. The boolean results are ignored, so an existing name raises no error.
		if(fileType.equalsIgnoreCase("File")){
			theFile.createNewFile();
		}
		else{
			theFile.mkdir();
		}
	}

}
