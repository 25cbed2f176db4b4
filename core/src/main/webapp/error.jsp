<%@ page contentType="text/html;charset=UTF-8" import="net.sf.json.JSONObject" %><%
	// The message an action gave, or that of the exception it threw.
	Object message = request.getAttribute("message");
	Object exception = request.getAttribute("exception");
	if (message == null && exception instanceof Throwable) {
		message = ((Throwable) exception).getMessage();
	}
	JSONObject json = new JSONObject();
	json.put("statusCode", "300");
	json.put("message", message == null ? "操作失败" : message);
	out.print(json);
%>
