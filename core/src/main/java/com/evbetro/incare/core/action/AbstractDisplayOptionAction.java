/*
 * Runs the shared list and CRUD request state for a configured entity: query name, entity name,
 * alias and primary key, bound from the request, are packed into maps for the service layer and
 * the view. getEntityConfig builds the five-key config map that getFieldColumns hands to
 * commonService and that getOptionMap merges in. getDisplayOptionMap adds the list results, sorter
 * and pagination for the model, so subclasses must set queryList and firstSorter before calling
 * it. getEntityMap(String) and getEntityMapWithRealType convert entity-map values through the
 * entity's property map and rethrow any failure as a RuntimeException.
 */
package com.evbetro.incare.core.action;

import com.evbetro.incare.core.common.action.CommonListAction;
import com.evbetro.incare.core.common.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.autumn.framework.hibernate.support.PaginationSupport;
import org.autumn.framework.model.sort.SortCriterion;

public abstract class AbstractDisplayOptionAction extends InCareActionSupport {
	
    private static final Log log = LogFactory.getLog(CommonListAction.class);

    /** 展示数据库表头部字段*/
    protected List<Map<String, String>> fieldColumns;
    
    /**实体别名**/
    protected String entityAlias;

    /** 查询关键字 */
    protected String quickQueryId;
    
    /**实体主键**/
    public String entityPk;
    
    
    /**
     * 获取表头列表
     */
    public List<Map<String, String>> getFieldColumns() {
        // Headers are fetched from the service on every call using the current entity config, not
        // read from the fieldColumns field; if the service throws, the error is logged and null is
        // returned.
        List htl = null;
        try {
            htl = commonService.getHeaderTableList(getEntityConfig());
        } catch (Exception e) {
            log.error("获取表头失败", e);
        }
        return htl;
    }

    public String getQuickQueryId() {
        return quickQueryId;
    }

    public void setQuickQueryId(String quickQueryId) {
        this.quickQueryId = quickQueryId;
    }
    
    public String getEntityAlias() {
        return entityAlias;
    }

    public void setEntityAlias(String entityAlias) {
        this.entityAlias = entityAlias;
    }
    
    
	public String getEntityPk() {
		return entityPk;
	}

	public void setEntityPk(String entityPk) {
		this.entityPk = entityPk;
	}

	 /* 追加公共属性*/
    protected PaginationSupport paginationSupport = new PaginationSupport(true);
    /**
     * Sort criterion chosen by a list request; it stays null until a subclass assigns it.
     */
    protected SortCriterion firstSorter;
    protected List queryList;

    /** 封装选项参数 */
    public Map getDisplayOptionMap() {
        // Built anew on each call, so queryList and firstSorter reflect whatever a subclass set
        // before the call, and fieldColumns triggers a fresh service lookup.
        Map dMap = new HashMap();
        dMap.put("queryNamed",queryNamed);
        dMap.put("fieldColumns",getFieldColumns());
        dMap.put("quickQueryId",quickQueryId);
        dMap.put("entityAlias", entityAlias);
        dMap.put("entityName",entityName);
        dMap.put("entityPk",entityPk);
        dMap.put("queryList", queryList);
        dMap.put("firstSorter", firstSorter);
        dMap.put("paginationSupport", paginationSupport);
        return dMap;
    }

    /** 封装实体配置参数及列表参数 */
    public Map getOptionMap() {
        Map dMap = new HashMap();
        // The config entries go in first, so the list keys put afterwards would win on a clash,
        // though none of them overlap here.
        dMap.putAll(getEntityConfig());
        dMap.put("fieldColumns",getFieldColumns());
        dMap.put("queryList", queryList);
        dMap.put("firstSorter", firstSorter);
        dMap.put("paginationSupport", paginationSupport);
        return dMap;
    }
    
    /** 封装实体配置参数 */
    public Map getEntityConfig() {
        // The map is rebuilt from the fields each time, so any field not yet set is stored under
        // its key as null.
        Map dMap = new HashMap();
        dMap.put("queryNamed",queryNamed);
        dMap.put("quickQueryId",quickQueryId);
        dMap.put("entityAlias", entityAlias);
        dMap.put("entityName",entityName);
        dMap.put("entityPk",entityPk);
        return dMap;
    }
    
    /**
     * 获取实体map集合
     */
    @SuppressWarnings({ "rawtypes" })
	public Map getEntityMap(String entityName){
    	// The current entity map is converted by CommonUtil.CovertMapWithMap against the property
    	// map of the named entity, and the converted map is returned.
    	Map dataMap = getEntityMap();
    	Map newMap = null;
    	try{
    		Map propertyMap = commonService.getMapPropertyByEntityName(entityName);
    		newMap = CommonUtil.CovertMapWithMap(propertyMap, dataMap);
    	}catch(Exception e){
    		// Logged, then rethrown unchecked with the original exception as the cause, so callers
    		// receive a RuntimeException.
    		log.error(e.getMessage(), e.getCause());
    		throw new RuntimeException(e.getMessage(), e);
    	}
    	return newMap;
    }
    
    /**
     * 获取实体map集合
     */
    @SuppressWarnings({ "rawtypes" })
	public Map getEntityMapWithRealType(String entityName, Map entityMap){
    	// Same conversion as getEntityMap(String), but applied to a map the caller passes in, so a
    	// caller that changes one map repeatedly can convert each state before saving it.
    	Map newMap = null;
    	try{
    		Map propertyMap = commonService.getMapPropertyByEntityName(entityName);
    		newMap = CommonUtil.CovertMapWithMap(propertyMap, entityMap);
    	}catch(Exception e){
    		log.error(e.getMessage(), e.getCause());
    		throw new RuntimeException(e.getMessage(), e);
    	}
    	return newMap;
    }
}
