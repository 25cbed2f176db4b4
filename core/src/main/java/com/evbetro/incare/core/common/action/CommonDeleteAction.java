/*
 * Deletes records of entityName that are selected by the request's "objectIds" entry, either
 * through a named query or by primary key through commonService. The query variants turn the ids
 * into a quoted, comma-separated string that replaces "objectIds" in the parameter map; the id
 * variants pass the String or String[] directly. The EntityMapBack variants also clear "objectIds"
 * and put the entity map into the model. When "objectIds" is absent, nothing is deleted and
 * "success" is still returned.
 */
package com.evbetro.incare.core.common.action;

import com.evbetro.incare.core.action.AbstractDisplayOptionAction;

import java.io.Serializable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 公共删除类
 */
public class CommonDeleteAction extends AbstractDisplayOptionAction {
    private static final Log log = LogFactory.getLog(CommonListAction.class);
    
    /**
     * 根据queryName sql删除
     */
    @SuppressWarnings("unchecked")
	public String deleteByQueryName(HttpServletRequest request, HttpServletResponse response){
    	Map entityMap = super.getEntityMap();
    	if(entityMap.get("objectIds")!=null){
    		// Each id is wrapped in single quotes with any embedded quote doubled, and the ids are
    		// joined by commas; for example, ["a", "b'c"] becomes 'a','b''c'.
    		String objectIdsString = "";
			if(!(entityMap.get("objectIds") instanceof String)){//数组类型
				String[] objectIds = (String[])entityMap.get("objectIds");
    			for (int i = 0; i<objectIds.length;i++) {
    				if(i != 0){
    					objectIdsString += ",";
    				}
    				// 单引号转义后拼接
    				objectIdsString += "'"+String.valueOf(objectIds[i]).replace("'", "''")+"'";
    			}
    			entityMap.put("objectIds", objectIdsString);
			}else{
				// A single id is wrapped the same way, so "x" becomes 'x'.
				entityMap.put("objectIds", "'"+String.valueOf(entityMap.get("objectIds")).replace("'", "''")+"'");
			}
    		try {
    			// The named query reads the prepared string under "objectIds"; a failure is logged
    			// and turned into the "error" view name instead of being thrown.
    			commonService.executByQueryName(super.queryNamed, entityMap);//数组类型或者string类型 通过传递字符串方式删除
			} catch (Exception e) {
				log.error(e.getMessage(), e.getCause());
				return "error";
			}
    	}
    	return "success";
    }
    
    /**
     * 根据id删除
     */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String deleteByIds(HttpServletRequest request, HttpServletResponse response) throws Exception{
		Map entityMap = super.getEntityMap();
    	Object objectIds = entityMap.get("objectIds"); //String类型或者数组类型都要删除
		if(objectIds !=null){
    		if(objectIds instanceof String){//String类型要删除
    			// A single id is removed with removeById and an array with removeByIds; service
    			// exceptions leave the method, since it declares throws Exception.
    			commonService.removeById(super.entityName,(Serializable)objectIds);
			}else{//数组类型
				commonService.removeByIds(super.entityName,(Serializable[])objectIds);
			}
    		return "success";
    	}	
    	return "success";
	}
	
	/**
     * 根据queryName sql删除 回写实体map
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public String deleteByQueryNameEntityMapBack(HttpServletRequest request, HttpServletResponse response){
    	Map entityMap = super.getEntityMap();
    	if(entityMap.get("objectIds")!=null){
    		String objectIdsString = "";
			if(!(entityMap.get("objectIds") instanceof String)){//数组类型
				String[] objectIds = (String[])entityMap.get("objectIds");
    			for (int i = 0; i<objectIds.length;i++) {
    				if(i != 0){
    					objectIdsString += ",";
    				}
    				// 单引号转义后拼接
    				objectIdsString += "'"+String.valueOf(objectIds[i]).replace("'", "''")+"'";
    			}
    			entityMap.put("objectIds", objectIdsString);
			}else{
				entityMap.put("objectIds", "'"+String.valueOf(entityMap.get("objectIds")).replace("'", "''")+"'");
			}
    		try {
				commonService.executByQueryName(super.queryNamed, entityMap);
			} catch (Exception e) {
				log.error(e.getMessage(), e.getCause());
				return "error";
			}
			// Cleared after the delete so the model does not carry the quoted id list back to the
			// view.
			entityMap.put("objectIds", null);
			super.setModelMap(entityMap);
			return "success";
    	}
    	super.setModelMap(entityMap);
    	return "success";
    }
    
    /**
     * 根据id删除 回写实体map
     */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String deleteByIdsEntityMapBack(HttpServletRequest request, HttpServletResponse response) throws Exception{
		Map entityMap = super.getEntityMap();
    	Object objectIds = entityMap.get("objectIds"); //String类型或者数组类型都要删除
		if(objectIds !=null){
    		if(objectIds instanceof String){//String类型要删除
    			commonService.removeById(super.entityName,(Serializable)objectIds);
			}else{//数组类型
				commonService.removeByIds(super.entityName,(Serializable[])objectIds);
			}
    		// Cleared after the delete, then the remaining request entries become the model.
    		entityMap.put("objectIds", null);
			super.setModelMap(entityMap);
			return "success";
    	}	
		super.setModelMap(entityMap);
    	return "success";
	}
}
