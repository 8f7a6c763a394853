<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.net.URLEncoder,com.rx.qreport.dev.Category,com.rx.qreport.dev.Manager,com.rx.qreport.dev.Report" %>
<html>
<head><title>QReport</title></head>
<body>
<%
List categories = Manager.getCategoryList();
for (int i = 0; i < categories.size(); i++) {
    Category category = (Category) categories.get(i);
    List reports = Manager.getReportListByCategoryID(category.getCategoryID());
%>
<h3><%= category.getCategoryName() %>
 <small><a href="CategoryExportService?categoryID=<%= URLEncoder.encode(category.getCategoryID(), "UTF-8") %>">xls</a></small></h3>
<ul>
<%
    for (int j = 0; j < reports.size(); j++) {
        Report report = (Report) reports.get(j);
%>
  <li><a href="view.jsp?entry=<%= URLEncoder.encode(report.getEntry(), "UTF-8") %>"><%= report.getPublishName() %></a></li>
<%
    }
%>
</ul>
<%
}
%>
</body>
</html>
