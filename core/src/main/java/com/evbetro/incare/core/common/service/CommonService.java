package com.evbetro.incare.core.common.service;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.autumn.framework.hibernate.support.PaginationSupport;

public interface CommonService {
	static final String BEAN_ID = "commonService";
	
	
	/**
	 * 获得实体类ID (不支持联合主键)
	 * 
	 * @param entityName
	 * @return ID属性名
	 * @throws Exception
	 */
	public String getIdentifierPropertyByEntityName(String entityName) throws Exception;
	
	
	/**
	 * 获得实体类属性定义map
	 * 
	 * @param entityName
	 * @return map object valued key
	 * @throws Exception
	 */
	public Map getMapPropertyByEntityName(String entityName) throws Exception;
	
	/**
	 * 获得实体类属性名列表
	 * 
	 * @param entityName
	 * @return 属性名列表
	 */
	public List getMapPropertyNameByEntityName(String entityName);
	
	
	
	/**
	 * 根据给定的查询，得到结果list (支持命名查询)
	 * 
	 * @param valueMap
	 * @param pag
	 * @return
	 * @throws Exception
	 */
	public List getCommonList(Map valueMap,PaginationSupport pag)  throws Exception;
	
	/**
	 * 根据给定的查询，得到结果list
	 * 
	 * @param queryName  查询命名
	 * @param valueMap  条件
	 * @return
	 * @throws Exception
	 */
	public List getCommonList(String queryName,Map valueMap)  throws Exception;
	
	/**
	 * 执行更新或者删除
	 * 
	 * @param queryName 查询命名
	 * @param valueMap  map
	 * @throws Exception
	 */
	public void executByQueryName(String queryName,Map valueMap)  throws Exception;
	
	/**
	 * 多表格(多实体类)列表
	 * 
	 * @param valueMap
	 * @return
	 * @throws Exception
	 */
	public List getHeaderTableList(Map valueMap)  throws Exception;
	
	/**
	 * 查询根据实体类名和ID
	 * 
	 * @param entityName
	 * @param id
	 * @return
	 */
	public Map getDataById(String entityName, Serializable id);
	
	/**
	 * 修改或者增加方法
	 * 
	 * @param entityName 实体类名称
	 * @param valueMap  数据
	 */
	public void saveOrUpdateObject(String entityName, Map valueMap);
	
	/**
	 * 增加方法
	 * 
	 * @param entityName 实体类名称
	 * @param valueMap  数据
	 * @return
	 */
	public Serializable commonCreate(String entityName, Map valueMap);
	
	/**
	 * 删除方法
	 * 
	 * @param entityName 实体类名称
	 * @param objectIds
	 */
	public void removeByIds(String entityName,Serializable[] objectIds);
	
	/**
	 * 删除方法
	 * 
	 * @param entityName
	 * @param id
	 */
	public void removeById(String entityName,Serializable id);
	
	/**
	 * 获得总数
	 * 
	 * @param queryName
	 * @param valueMap
	 * @return
	 * @throws Exception
	 */
	public int getCount(String queryName,Map valueMap)  throws Exception;
	
	
}
