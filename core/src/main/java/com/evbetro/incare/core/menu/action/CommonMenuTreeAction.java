/*
 * Writes a license-filtered menu tree directly to the response. The constructor takes MenuService
 * from the container, and queryNamed names the query passed to it. execute acts only when
 * LicenseTool reports modules and a non-empty "params" parameter is present: params is parsed as
 * JSON, the rows are fetched, and CreateTreeXMLUtil builds and serializes the tree. It returns
 * null when it writes or skips, and "error" on any exception.
 */
package com.evbetro.incare.core.menu.action;

import com.evbetro.incare.core.action.InCareActionSupport;
import com.evbetro.incare.core.license.LicenseTool;
import com.evbetro.incare.core.menu.service.MenuService;
import com.evbetro.incare.core.util.CreateTreeXMLUtil;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.autumn.framework.web.context.ContainerManager;

public class CommonMenuTreeAction extends InCareActionSupport {
	private static final Log log = LogFactory.getLog(CommonMenuTreeAction.class);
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
	
	
	public CommonMenuTreeAction(){
		menuService = (MenuService) ContainerManager.getComponent("menuService");
	}
	
	
	public String execute(HttpServletRequest request,HttpServletResponse response) {
		String params = request.getParameter("params");
		
		
		if (null != LicenseTool.getModules() && !LicenseTool.getModules().isEmpty()) {//如果模块授权不为空表示树型菜单需要验证模块授权
			/* 
			 * 获取xml转换的json
			 * */
			if(params!=null && !"".equals(params)){
				try {
					JSONObject obj = JSONObject.fromObject(params);
					// Example: modules "A&&B" become "'A','B'", a quoted comma-separated list
					// stored under licenseMenuType.
					String modules = "'" + LicenseTool.getModules().replace("&&", "','") + "'";
					
					Map entityMap = new HashMap();
					entityMap.put("licenseMenuType", modules);
					
					List list = menuService.getLeftTreeMenuByUserId(queryNamed, entityMap);
					
				    String result = CreateTreeXMLUtil.transDocumentToString(CreateTreeXMLUtil.createCommonMenuTree(obj, list));
					
				    // Encoding and content type are set before getWriter, because the servlet
				    // writer's charset is fixed once it is obtained.
				    response.setCharacterEncoding("UTF-8");
					response.setContentType("text/html");
					
				    PrintWriter out = response.getWriter();
					out.println(result);
					out.close();
					
				} catch (Exception e) {
					e.printStackTrace();
					log.error(e);
					return "error";
				}
			}				
		} else{//如果不需要验证模块授权则不加选中模块信息
			
		} 
		return null;

	}

}
