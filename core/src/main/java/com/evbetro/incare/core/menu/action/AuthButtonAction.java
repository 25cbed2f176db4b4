/*
 * Action whose execute ignores the request, response and model and returns null, leaving all
 * handling to InCareActionSupport.
 */
package com.evbetro.incare.core.menu.action;

import com.evbetro.incare.core.action.InCareActionSupport;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 权限按钮专用
 */
public class AuthButtonAction extends InCareActionSupport {
	protected String execute(HttpServletRequest request,
			HttpServletResponse response, ModelAndView modelAndView)
			throws Exception {
		return null;
	}
	
}
