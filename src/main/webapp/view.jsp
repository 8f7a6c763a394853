<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true"
    import="java.io.PrintWriter,java.io.StringWriter,java.util.HashMap,java.net.URLEncoder,javax.servlet.http.HttpServletResponseWrapper,com.rx.qreport.dev.Manager,com.rx.qreport.dev.Prompt,com.rx.qreport.dev.Report,com.rx.qreport.dev.engine.ReportMaker" %>
<%!
    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
%>
<%
request.setCharacterEncoding("UTF-8");
String entry = request.getParameter("entry");
boolean xmlView = "xml".equals(request.getParameter("view"));
Report report = null;
Prompt[] prompts = new Prompt[0];
HashMap parameter = new HashMap();
String result = null;
String error = null;
// the charts write their image maps to the response writer: keep them for the page body
final StringWriter maps = new StringWriter();
HttpServletResponse target = new HttpServletResponseWrapper(response) {
    public PrintWriter getWriter() {
        return new PrintWriter(maps);
    }
};
try {
    report = Manager.getReportByEntry(entry);
    prompts = report.getPromptList();
    for (int i = 0; i < prompts.length; i++) {
        String value = request.getParameter(prompts[i].getPromptID());
        if (value != null)
            parameter.put(prompts[i].getPromptID(), value);
    }
    if (prompts.length == 0 || request.getParameter("query") != null) {
        ReportMaker maker = Manager.getReportMaker(entry);
        maker.init(request, target);
        maker.initParameter(parameter);
        maker.doWork();
        session.setAttribute("ReportMaker", maker);
        result = xmlView ? maker.getXMLView() : maker.getHTMLView();
    }
} catch (Exception e) {
    e.printStackTrace();
    error = String.valueOf(e.getMessage());
}
if (xmlView && result != null) {
    out.clearBuffer();
    response.setContentType("text/xml; charset=GB2312");
    out.print(result);
    return;
}
String query = "entry=" + URLEncoder.encode(String.valueOf(entry), "UTF-8");
%>
<html>
<head><title><%= report == null ? "QReport" : esc(report.getPublishName()) %></title></head>
<body>
<form method="get" action="view.jsp">
<input type="hidden" name="entry" value="<%= esc(entry) %>">
<%
for (int i = 0; i < prompts.length; i++) {
    String id = prompts[i].getPromptID();
    String value = (String) parameter.get(id);
    if (value != null)
        query += "&" + URLEncoder.encode(id, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
%>
<%= esc(prompts[i].getPromptName()) %>
<%
    if (Prompt.Select.equals(prompts[i].getPromptType())) {
        String[] values = prompts[i].getTransferValues();
        String[] labels = prompts[i].getDisplayValues();
%>
<select name="<%= esc(id) %>">
<%
        for (int j = 0; j < values.length; j++) {
%>
  <option value="<%= esc(values[j]) %>"<%= value != null && value.equals(values[j]) ? " selected" : "" %>><%= esc(labels[j]) %></option>
<%
        }
%>
</select>
<%
    } else {
%>
<input name="<%= esc(id) %>" value="<%= esc(value) %>">
<%
    }
}
%>
<input type="submit" name="query" value="OK">
</form>
<%
if (error != null) {
%>
<pre class="error"><%= esc(error) %></pre>
<%
} else if (result != null) {
%>
<p><a href="ExportService?<%= esc(query) %>">xls</a> <a href="view.jsp?<%= esc(query) %>&amp;query=1&amp;view=xml">xml</a></p>
<%= maps %>
<%= result %>
<%
}
%>
</body>
</html>
