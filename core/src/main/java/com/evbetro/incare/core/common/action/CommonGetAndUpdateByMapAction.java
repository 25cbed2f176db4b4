/*
 * Handles single-record work for one entity, driven by the request's entity map. getObject loads a
 * record into the model. addObject and updateObject convert the map to typed values and stamp
 * audit fields from the session user before calling saveOrUpdateObject. executeDelete runs the
 * named query queryNamed with the unconverted map. Add differs from update only in that it also
 * sets the creator and the creation time.
 */
package com.evbetro.incare.core.common.action;

import com.evbetro.incare.core.action.AbstractDisplayOptionAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.autumn.framework.util.DateUtils;

/**
 * 对象的获取、新增、更新与删除
 */
public class CommonGetAndUpdateByMapAction extends AbstractDisplayOptionAction {
    private static final Log log = LogFactory.getLog(CommonListAction.class);

	/**
     * 获取对象：有relateId时按relateId获取，否则按实体主键获取
	 */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public String getObject(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	Map entityMap = getEntityMap();
    	// relateId takes precedence; otherwise the entity's identifier property name is looked up
    	// and the request's value for it is used, and a missing value throws a
    	// NullPointerException.
    	if(entityMap.get("relateId") != null){
    		super.setModelMap(commonService.getDataById(super.entityName,entityMap.get("relateId").toString()));
    	}else{
    		String identifier = commonService.getIdentifierPropertyByEntityName(super.entityName);
    		super.setModelMap(commonService.getDataById(super.entityName,entityMap.get(identifier).toString()));
    	}
    	return "success";
    }
    
    /**
     * 新增对象
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public String addObject(HttpServletRequest request, HttpServletResponse response) throws Exception{
        Map dataMap = super.getEntityMap(entityName);
        // The audit user comes from the session's CURRENT_USER_ID; the create and modify
        // timestamps come from separate DateUtils.getNow calls.
        String empId = super.getSessionParameter("CURRENT_USER_ID");
        dataMap.put("creatorId", empId);
        dataMap.put("createTime", DateUtils.getNow());
        dataMap.put("lastModifierId", empId);
        dataMap.put("lastModifyTime", DateUtils.getNow());
        commonService.saveOrUpdateObject(entityName, dataMap); 
        return "success";
    }
    
    /**
     * 更新对象
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public String updateObject(HttpServletRequest request, HttpServletResponse response) throws Exception{
        // Update leaves creatorId and createTime as they are in the converted request map.
        Map dataMap = super.getEntityMap(entityName);
        String empId = super.getSessionParameter("CURRENT_USER_ID");
        dataMap.put("lastModifierId", empId);
        dataMap.put("lastModifyTime", DateUtils.getNow());
        commonService.saveOrUpdateObject(entityName, dataMap);
        return "success";
    }
    
    /**
     * Passes the unconverted entity map to the named query; a failure is logged and returned as
     * "error".
     */
    @SuppressWarnings({ "rawtypes" })
	public String executeDelete(HttpServletRequest request, HttpServletResponse response){
    	try{
    		commonService.executByQueryName(super.queryNamed, super.getEntityMap());
    	}catch(Exception e){
    		log.error(e.getMessage(), e.getCause());
    		return "error";
    	}
    	return "success";
    }
}
