/*
 * Redirects every request that reaches it to login.action under the application's context path,
 * and never passes the request on down the filter chain.
 */
package com.evbetro.incare.core.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginFilter extends AbstractFilter {

	@Override
	protected void doFilterInternal(HttpServletRequest request,
			HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {

		response.sendRedirect(request.getContextPath() + "/login.action");
	}

}
