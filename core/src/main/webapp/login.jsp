<%@ page contentType="text/html;charset=UTF-8" %><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>登录</title></head>
<body>
<form action="<%= request.getContextPath() %>/checkUser.action" method="post">
  <p><label>用户名 <input name="userName"></label></p>
  <p><label>密码 <input name="password" type="password"></label></p>
  <p><button type="submit">登录</button></p>
</form>
</body>
</html>
