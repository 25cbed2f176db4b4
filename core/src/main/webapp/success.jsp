<%@ page contentType="text/html;charset=UTF-8" import="java.util.Enumeration,net.sf.json.JSONObject" %><%
	// The model (the request attributes without a dot in their name) as JSON.
	JSONObject json = new JSONObject();
	for (Enumeration names = request.getAttributeNames(); names.hasMoreElements();) {
		String name = (String) names.nextElement();
		if (name.indexOf('.') < 0) {
			json.put(name, request.getAttribute(name));
		}
	}
	json.put("statusCode", "200");
	out.print(json);
%>
