/*
 * Common base for the actions: it takes the shared CommonService from the container when an
 * instance is created and holds the query name and entity name that the list and CRUD actions
 * read. The logged-in user's id and name are stored in, and read from, the session attributes
 * "CURRENT_USER_ID" and "CURRENT_USER_NAME".
 */
package com.evbetro.incare.core.action;

import com.evbetro.incare.core.common.service.CommonService;

import org.autumn.framework.web.context.ContainerManager;
import org.autumn.framework.web.multiaction.MultiActionController;

public abstract class InCareActionSupport extends
		MultiActionController {

	/**
	 * Looked up during field initialisation of every instance, so the container must already hold
	 * "commonService" when an action is constructed.
	 */
	public CommonService commonService = (CommonService) ContainerManager.getComponent("commonService");
	
	public InCareActionSupport() {
	}


	/**
	 * 查询关键字
	 */
	public String queryNamed;

	/**
	 * 实体名称
	 */
	protected String entityName;

	/**
	 * 从session获得登录用户的id
	 */
	public String getCurrent_user_id(){
		return (String)getSessionAttribute("CURRENT_USER_ID");
	}

	/**
	 * 设置登录用户的id,放入session
	 */
	public void setCurrent_user_id(String userId){
			setSessionAttribute("CURRENT_USER_ID", userId);
	}

	/**
	 * 从session获得登录用户的name
	 */
	public String getCurrent_user_name(){
			return (String)getSessionAttribute("CURRENT_USER_NAME");
	}

	/**
	 * 设置登录用户的name,放入session
	 */
	public void setCurrent_user_name(String userName){
			setSessionAttribute("CURRENT_USER_NAME", userName);
	}
	
	public String getQueryNamed() {
		return queryNamed;
	}

	public void setQueryNamed(String queryNamed) {
		this.queryNamed = queryNamed;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

}
