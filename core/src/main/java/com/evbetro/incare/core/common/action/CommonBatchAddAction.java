/*
 * Saves one row of a link entity for each selected id, which is how many-to-many additions are
 * made. batchAdd finds the single mapped property of entityName that the request left empty and
 * fills it with each id from "objectIds". batchAddEntityMapBack instead takes the target property
 * name from the request's "addEntityName" entry and also writes the entity map back to the model.
 */
package com.evbetro.incare.core.common.action;

import com.evbetro.incare.core.action.AbstractDisplayOptionAction;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 批量新增
 */
public class CommonBatchAddAction extends AbstractDisplayOptionAction {
    private static final Log log = LogFactory.getLog(CommonListAction.class);

    /**
     * 多对多新增
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public String batchAdd(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// Counts the mapped properties that have no value in the request; exactly one must be
    	// missing, and it becomes the property that receives each id. For example, properties
    	// [roleId, userId] with only roleId sent give count 1 and addEntityName "userId".
    	int count = 0;
    	String addEntityName = "";
    	Map entityMap = super.getEntityMap();
    	List propertyNameList = commonService.getMapPropertyNameByEntityName(entityName);
    	for(int i = 0; i < propertyNameList.size(); i ++){
    		if(entityMap.get(propertyNameList.get(i)) == null){
    			addEntityName = propertyNameList.get(i).toString();
    			count ++;
    		}
    	}
    	if(count == 1){
    		if (entityMap.get("objectIds")!=null) {
    			// A multi-valued parameter arrives as a String[] and a single value as a String,
    			// so the two shapes are handled separately.
    			if(!(entityMap.get("objectIds") instanceof String)){//数组类型
    				String[] objectIds = (String[])entityMap.get("objectIds");
        			for (int i = 0; i<objectIds.length;i++) {
        				entityMap.put(addEntityName, objectIds[i]);
        				// The same map is reused for every id, with the target property
        				// overwritten each pass, and it is converted to real types before each
        				// save.
        				commonService.saveOrUpdateObject(super.entityName,getEntityMapWithRealType(super.entityName,entityMap));
        			}
        			return "success";
    			}else{//字符串
    				entityMap.put(addEntityName, entityMap.get("objectIds"));//封装进实体map
    				commonService.saveOrUpdateObject(super.entityName,getEntityMapWithRealType(super.entityName,entityMap));
    				return "success";
    			}
    		}
    	}else if(count == 0){
    		// Fails when every mapped property already has a value, since there would be no
    		// property to place the ids in.
    		throw new Exception("entityMap对比hibernate配置文件无属性值为空");
    	}else{
    		throw new Exception("entityMap对比hibernate配置文件多个属性值为空");
    	}
    	// Reached when exactly one property is missing but no "objectIds" was sent; nothing is
    	// saved.
    	return "success";
    }
    
    /**
     * 多对多新增并返回实体entityMap
     */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String batchAddEntityMapBack(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	int count = 0;
    	Map entityMap = super.getEntityMap();
    	// The target property name comes from the request; if the entry is absent, toString throws
    	// a NullPointerException.
    	String addEntityName = entityMap.get("addEntityName").toString();
    	if (entityMap.get("objectIds")!=null) {
			if(!(entityMap.get("objectIds") instanceof String)){//数组类型
				String[] objectIds = (String[])entityMap.get("objectIds");
    			for (int i = 0; i<objectIds.length;i++) {
    				entityMap.put(addEntityName, objectIds[i]);
    				// Unlike batchAdd, the map is saved without being converted to real types.
    				commonService.saveOrUpdateObject(super.entityName,entityMap);
    			}
			}else{//字符串
				entityMap.put(addEntityName, entityMap.get("objectIds"));//封装进实体map
				commonService.saveOrUpdateObject(super.entityName,entityMap);
			}
			// Cleared before the write-back so the model does not carry the id list.
			entityMap.put("objectIds", null);
			super.setModelMap(entityMap);
			return "success";
		}
    	super.setModelMap(entityMap);
		return "success";
    }
}
