/*
 * Maps Hibernate entity names and Map-shaped data onto inherited AutumnServiceSupport helpers. The
 * metadata methods fetch the session factory bean on each call and read the mapping Configuration
 * for an entity's id and property names and types. The query methods either call named-query
 * helpers or fetch named SQL text from the dynamic cache manager, render it with Velocity using
 * the value map, and then run it as an update or a count. The class declares no fields.
 */
package com.evbetro.incare.core.common.service.impl;

import com.evbetro.incare.core.common.service.CommonService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.autumn.framework.cache.DynamicHibernateCacheManager;
import org.autumn.framework.dao.AutumnServiceSupport;
import org.autumn.framework.hibernate.ConfigurableSessionFactoryBean;
import org.autumn.framework.hibernate.support.PaginationSupport;
import org.autumn.framework.util.VelocityHibernateUtil;
import org.autumn.framework.web.context.ContainerManager;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;

public class CommonServiceImpl extends AutumnServiceSupport implements CommonService{
	
	/**
	 * 查询实体类 ID属性名称
	 * 
	 * 
	 */
	public String getIdentifierPropertyByEntityName(String entityName)
			throws Exception {
		// The cast shows that the "&"-prefixed name yields the ConfigurableSessionFactoryBean
		// itself, not its product; getResConfiguration then exposes the Hibernate mapping
		// Configuration.
		ConfigurableSessionFactoryBean bean = (ConfigurableSessionFactoryBean) ContainerManager.getComponent("&sessionFactory");
		Configuration configuration = bean.getResConfiguration();
		// 根据实体类找到类表实体
		PersistentClass persistentClass = configuration.getClassMapping(entityName);
		
		// getClassMapping returns null for an unknown entity name, so entityName must be mapped or
		// this line throws NullPointerException.
		Property idp = persistentClass.getIdentifierProperty();
		
		return idp.getName();
	}
	
	/**
	 * 根据实体类查询字段
	 * 
	 */
	public Map getMapPropertyByEntityName(String entityName) throws Exception{
		ConfigurableSessionFactoryBean bean = (ConfigurableSessionFactoryBean) ContainerManager.getComponent("&sessionFactory");
		Configuration configuration = bean.getResConfiguration();
		// 根据实体类找到类表实体
		PersistentClass persistentClass = configuration.getClassMapping(entityName);
		Map<String, String> map = new HashMap<String, String>();
		Property idp = persistentClass.getIdentifierProperty();
		// Values are Hibernate type names such as "string" or "timestamp", the names that
		// CommonUtil.getValueByType tests; HashMap keeps no insertion order.
		map.put(idp.getName(), idp.getType().getName());
		
		Iterator it = persistentClass.getPropertyIterator();
		while (it.hasNext()) {
			Property p = (Property) it.next();
			map.put(p.getName(), p.getType().getName());
		}
		return map;
	}
	
	
	
	/**
	 * 根据实体类查询字段
	 * 
	 */
	public List getMapPropertyNameByEntityName(String entityName){
		ConfigurableSessionFactoryBean bean = (ConfigurableSessionFactoryBean) ContainerManager.getComponent("&sessionFactory");
		Configuration configuration = bean.getResConfiguration();
		// 根据实体类找到类表实体
		PersistentClass persistentClass = configuration.getClassMapping(entityName);
		
		List nameList = new ArrayList();
		Property idp = persistentClass.getIdentifierProperty();
		// A missing identifier property is skipped here, so the list may hold only ordinary names;
		// otherwise the id name comes first, then the properties in iterator order.
		if(idp!=null)
		nameList.add(idp.getName());
		
		Iterator it = persistentClass.getPropertyIterator();
		while (it.hasNext()) {
			Property p = (Property) it.next();
			nameList.add(p.getName());
		}
		return nameList;
	}
	
	
	/**
	 *  根据查询方式，返回列表
	 *  
	 */
	public List getCommonList(Map queryMap,PaginationSupport paginationSupport)  throws Exception{
		// A non-null "queryNamed" entry selects the paged named-query path, and the whole
		// queryMap, including that key, serves as the value map; the value must be a String.
		Object queryNameObj = queryMap.get("queryNamed");
		if(queryNameObj!=null){
			return this.findByNamedQueryAndValueMapAndDynCountHib(
					(String) queryNameObj, queryMap, paginationSupport);
		}else{
			// Without a query name, every row of entityName is paged; both entries must be Strings
			// or absent for the casts.
			String entityName = (String)queryMap.get("entityName");
			String entityAlias = (String)queryMap.get("entityAlias");
			return super.findAllEntity(entityName, entityAlias,paginationSupport);
		}
	}
	
	/**
	 * 根据给定的查询，得到结果list
	 * 
	 * @param queryName  查询命名
	 * @param map  条件
	 * @return
	 * @throws Exception
	 */
	public List getCommonList(String queryName,Map map)  throws Exception{
		return super.findByNamedQueryAndValueMapAndDynHib(queryName, map);
	}
	
	/**
	 * 执行更新或者删除
	 * 
	 * @param queryName 查询命名
	 * @param valueMap  map
	 * @throws Exception
	 */
	public void executByQueryName(String queryName,Map valueMap)  throws Exception{
		// 根据SQL命名得到SQL，并用Velocity解析之
		DynamicHibernateCacheManager dynamicCacheManager = (DynamicHibernateCacheManager) ContainerManager.getComponent("dynamicHibernateCacheManager");
		// The text is rendered before execution and executeUpdate receives only the string, so
		// values from valueMap end up inside the statement text.
		String sql = dynamicCacheManager.getSqlByName(queryName);
		String queryString = VelocityHibernateUtil.convert(sql,valueMap);
		executeUpdate(queryString);
	}
	
	/**
	 * 多表格(多实体类)列表
	 * 
	 * @param valueMap
	 * @return
	 * @throws Exception
	 */
	public List getHeaderTableList(Map valueMap)  throws Exception{
		// The query name is fixed, so callers shape the result only through valueMap.
		return super.findByNamedQueryAndValueMapAndDynHib("basHeaderTable", valueMap);
	}
	
	
	/**
	 * 查询根据实体类名和ID
	 * 
	 * @param entityName
	 * @param id
	 * @return
	 */
	public Map getDataById(String entityName, Serializable id){
		// getById must return a Map for this entity, or the cast throws ClassCastException.
		return (Map)super.getById(entityName, id);
	}
	
	
	/**
	 * 修改或者增加方法
	 * 
	 * @param entityName 实体类名称
	 * @param object  数据
	 */
	public void saveOrUpdateObject(String entityName, Map object){
		saveOrUpdate(entityName,object);
	}
	
	/**
	 * 增加方法
	 * 
	 * @param entityName 实体类名称
	 * @param object  数据
	 * @return
	 */
	public Serializable commonCreate(String entityName, Map object){
		return create(entityName,object);
	}
	
	/**
	 * 删除方法
	 * 
	 * @param entityName 
	 * @param objectIds 
	 */
	public void removeByIds(String entityName,Serializable[] objectIds){
		super.remove(entityName,objectIds);
	}
	
	/**
	 * 删除方法
	 * 
	 * @param entityName 
	 * @param objectId
	 */
	public void removeById(String entityName,Serializable objectId){
		super.remove(entityName,objectId);
	}
	
	/**
	 * 获得总数
	 * 
	 * @param queryName
	 * @param valueMap
	 * @return
	 * @throws Exception
	 */
	public int getCount(String queryName,Map valueMap)  throws Exception{
		// 根据SQL命名得到SQL，并用Velocity解析之
		DynamicHibernateCacheManager dynamicCacheManager = (DynamicHibernateCacheManager) ContainerManager.getComponent("dynamicHibernateCacheManager");
		String sql = dynamicCacheManager.getSqlByName(queryName);
		String queryString = VelocityHibernateUtil.convert(sql,valueMap);
		// Same lookup-then-render order as executByQueryName, but the rendered text goes to count.
		return super.count(queryString);
	}
	
	
}
