/*
 * Loads the current user's left menu rows, filtered by licensed modules, into the model under
 * "leftTree". The module quoting matches CommonMenuTreeAction, with the user id added. It returns
 * "success" even when no modules are licensed and the model is left unset, and "error" on any
 * exception.
 */
package com.evbetro.incare.core.menu.action;

import com.evbetro.incare.core.action.InCareActionSupport;
import com.evbetro.incare.core.license.LicenseTool;
import com.evbetro.incare.core.menu.service.MenuService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.autumn.framework.web.context.ContainerManager;

public class MenuAction extends InCareActionSupport {
	private static final Log log = LogFactory.getLog(MenuAction.class);
	private String queryNamed;
	
	
	/**
	 * @return the queryNamed
	 */
	public String getQueryNamed() {
		return queryNamed;
	}


	/**
	 * @param queryNamed the queryNamed to set
	 */
	public void setQueryNamed(String queryNamed) {
		this.queryNamed = queryNamed;
	}

	
	private MenuService menuService;
	
	
	public MenuAction(){
		menuService = (MenuService) ContainerManager.getComponent("menuService");
	}
	
	
	public String leftTree(HttpServletRequest request,HttpServletResponse response) {
		
		if(null != LicenseTool.getModules() && !LicenseTool.getModules().isEmpty())
		{//如果模块授权不为空表示树型菜单需要验证模块授权			
			try {
				
				String modules = "'" + LicenseTool.getModules().replace("&&", "','") + "'";
				
				Map entityMap = new HashMap();
				entityMap.put("licenseMenuType", modules);
				
				// The service query receives the user id from the base class next to the module
				// list, so rows can be limited per user.
				entityMap.put("userId", this.getCurrent_user_id());
				
				List ltms = menuService.getLeftTreeMenuByUserId(queryNamed, entityMap);
				
				
				
				Map<String,Object> ltmm = new HashMap<String,Object>();
				ltmm.put("leftTree", ltms);
				
				super.setModelMap(ltmm);
				
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e);
				return "error";
			}
		}else{//如果不需要验证模块授权则不加选中模块信息
			
		};

		return "success";
	}

}
