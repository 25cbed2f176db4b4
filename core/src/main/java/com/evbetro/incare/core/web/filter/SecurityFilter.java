/*
 * Lets a request continue down the filter chain when the session holds a CURRENT_USER_ID, when its
 * path ends in a static-file suffix, or when its last segment is a login, logout, check or error
 * page or is empty, or when its servlet path starts with /test/. Any other request is answered
 * with a JSON session-timeout message instead. All path checks use the request URI with ";" path
 * parameters removed.
 */
package com.evbetro.incare.core.web.filter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

public class SecurityFilter extends AbstractFilter {

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		
		HttpSession session = request.getSession();
		
		//当前登录中的用户id
		String userid = (String)session.getAttribute("CURRENT_USER_ID");
		if(userid !=null){
			session.setAttribute("CURRENT_USER_ID", userid);
			chain.doFilter(request, response);	
			return ;
		}
		// Stripping ";" parameters makes /app/login.action;jsessionid=X end in login.action rather
		// than in the parameter text.
		String uri = requestPath(request);
		// 判断请求url后缀
		String suffixal = uri.substring(uri.lastIndexOf(".") + 1);

		// The suffix is the text after the last dot; with no dot it is the whole URI, so
		// "/app/home" matches nothing. "jws" is a substring test, not an exact match.
		if ("css".equals(suffixal) || "gif".equals(suffixal) || "jpg".equals(suffixal) || "png".equals(suffixal)
				|| "html".equals(suffixal) || "htm".equals(suffixal) || "js".equals(suffixal)|| "tbl".equals(suffixal) || suffixal.contains("jws") ||"xml".equals(suffixal)) {
			chain.doFilter(request, response);
			return;
		}

		// Last path segment; for "/app/" it is empty and passes below.
		suffixal = uri.substring(uri.lastIndexOf("/") + 1);

		if ("login.action".equals(suffixal)) {// 登录页
			chain.doFilter(request, response);
			return;
		} else if ("speciaLogin.action".equals(suffixal)) {// 登录页
			chain.doFilter(request, response);
			return;
		} else if ("basicLogin.action".equals(suffixal)) {// 登录页
			chain.doFilter(request, response);
			return;
		} else if ("produceLogin.action".equals(suffixal)) {// 登录页
			chain.doFilter(request, response);
			return;
		} else if ("logout.action".equals(suffixal)) {// 登出
			chain.doFilter(request, response);
			return;
		} else if ("checkUser.action".equals(suffixal)) {// 验证页
			chain.doFilter(request, response);
			return;
		} else if ("error.jsp".equals(suffixal)) {// 错误页
			chain.doFilter(request, response);
			return;
		}else if (suffixal == null || "".equals(suffixal)) {
			chain.doFilter(request, response);
			return;
		}
		else if (request.getServletPath().startsWith("/test/")) {// 测试页
				chain.doFilter(request, response);
				return;
		}
		
		//session超时,返回超时提示
		PrintWriter out = response.getWriter();
		JSONObject json = new JSONObject();
		json.put("statusCode", "301");
		json.put("message", "会话超时");
		out.println(json);
		out.close();
	}

	/**
	 * 请求路径(去除各段中的";"路径参数)
	 */
	private static String requestPath(HttpServletRequest request) {
		String uri = request.getRequestURI();
		StringBuilder path = new StringBuilder(uri.length());
		int i = 0;
		// Example: "/a;x=1/b.action;y" becomes "/a/b.action", because each ";" skips ahead to the
		// next "/" or the end.
		while (i < uri.length()) {
			char c = uri.charAt(i);
			if (c == ';') {
				while (i < uri.length() && uri.charAt(i) != '/') {
					i++;
				}
			} else {
				path.append(c);
				i++;
			}
		}
		return path.toString();
	}

}
