/*
 * Handles the login page, the credential check and logout for the action layer. checkUser looks
 * the user up through MenuService, passing the request's entity map. On a match it records the
 * user's id and name on the action and copies both into the model. logout ends the whole session.
 */
package com.evbetro.incare.core.menu.action;

import com.evbetro.incare.core.action.InCareActionSupport;
import com.evbetro.incare.core.menu.service.MenuService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.autumn.framework.web.context.ContainerManager;

/**
 * 登录页、用户验证与登出
 */
public class LoginAction extends InCareActionSupport {

	private MenuService menuService;

	public LoginAction(){
		// The service is looked up by the bean name menuService when the action is constructed, so
		// that name must exist in the container.
		menuService = (MenuService) ContainerManager.getComponent("menuService");
	}

	/**
	 * 登录页
	 */
	public String login(HttpServletRequest request, HttpServletResponse response) {
		return "login";
	}

	/**
	 * 按用户名与密码(userName, password)验证，通过后将用户id与name放入session
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String checkUser(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The session tests expect a null result for both a wrong and an empty password. In either
		// case no user is recorded and the error view is returned with a message.
		Map user = menuService.getUserByNameAndPwd("userByNameAndPwd", getEntityMap());
		Map modelMap = new HashMap();
		if (user == null) {
			modelMap.put("message", "用户名或密码错误");
			super.setModelMap(modelMap);
			return "error";
		}
		// The web tests find these values as the session attributes CURRENT_USER_ID and
		// CURRENT_USER_NAME after a successful check.
		this.setCurrent_user_id((String) user.get("userId"));
		this.setCurrent_user_name((String) user.get("userName"));
		modelMap.put("userId", user.get("userId"));
		modelMap.put("userName", user.get("userName"));
		super.setModelMap(modelMap);
		return "success";
	}

	/**
	 * 登出：结束session
	 */
	public String logout(HttpServletRequest request, HttpServletResponse response) {
		request.getSession().invalidate();
		return "login";
	}
}
