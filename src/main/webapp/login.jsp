<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.rx.security.exception.IncorrectPwdException, com.rx.security.exception.InvalidUserException" %>
<%
    // Logs the user into this session (SecurityManager.User_Key), where the report SQL's
    // UserID, UserName and BankID expressions find it.
    String error = null;
    String userID = request.getParameter("userID");
    if (userID != null) {
        try {
            new com.rx.security.SecurityManager(session).registerUser(userID, request.getParameter("password"));
            response.sendRedirect(request.getContextPath() + "/");
            return;
        } catch (InvalidUserException e) {
            error = "Unknown user.";
        } catch (IncorrectPwdException e) {
            error = "Wrong password.";
        }
    }
%>
<html>
<head><title>Login</title></head>
<body>
<% if (error != null) { %><p><%= error %></p><% } %>
<form method="post" action="login.jsp">
    <p>User <input type="text" name="userID"></p>
    <p>Password <input type="password" name="password"></p>
    <p><input type="submit" value="Log in"></p>
</form>
</body>
</html>
