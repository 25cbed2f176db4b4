/*
 * Runs a paged list query for a configured entity. execute binds sorting and paging from the
 * request, resolves the entity's primary key, chooses a sort order, runs
 * commonService.getCommonList with the request map merged with the entity config, and puts the
 * display options into the model. entityMapBack does the same, but its model is the request map
 * merged with the display options, so request entries are returned to the view.
 */
package com.evbetro.incare.core.common.action;

import com.evbetro.incare.core.action.AbstractDisplayOptionAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.autumn.framework.model.sort.SortCriterion;

/**
 * 公共查询列表方法
 */
public class CommonListAction extends AbstractDisplayOptionAction {
    private static final Log log = LogFactory.getLog(CommonListAction.class);

    public String execute(HttpServletRequest request, HttpServletResponse response) {
        try {
            // A fresh SortCriterion is created for each request, and the request's sort parameters
            // are bound into it and into the shared paginationSupport.
            firstSorter = (SortCriterion) super.newCommandObject(SortCriterion.class);
            super.bind(request, firstSorter);   // 绑定请求参数
            super.bind(request, paginationSupport);         // 绑定请求参数

            // 获取实体主键
            this.entityPk = commonService.getIdentifierPropertyByEntityName(entityName);

            // 处理排序参数(如果做过手动排序，增量排序将被覆盖)
            if ("".equals(firstSorter.getField()) && paginationSupport.getSorter() == null) {
                // Default sort, used when neither the request nor the pagination gives one: the
                // alias, a dot and the key, descending. For example, alias "u" and key "userId"
                // give "u.userId desc"; a null alias gives "null.userId", because String.valueOf
                // is used.
                String sortKey = new StringBuilder(String.valueOf(entityAlias)).append(".").append(entityPk).toString();
                firstSorter.setField(sortKey);
                firstSorter.setOrder("desc");   // 排序默认值 增量 降序
            } else if("".equals(firstSorter.getField()) && paginationSupport.getSorter() != null) {  // 沿用分页中已有的排序
                // With no field in the request, a sorter already held by the pagination is kept.
                firstSorter = paginationSupport.getSorter();
            }
            // Whichever sorter was chosen, including an explicit field from the request, is
            // written into the pagination that the query uses.
            paginationSupport.setSorter(firstSorter);

            Map dataMap = getEntityMap();
            // The config entries overwrite request entries of the same name, so the action's own
            // queryNamed, entityName and related values take effect.
            dataMap.putAll(getEntityConfig());
            queryList = commonService.getCommonList(dataMap,paginationSupport);
            // Called only after queryList and firstSorter are set, so the model carries this
            // query's results.
            super.setModelMap(getDisplayOptionMap());
        } catch(Exception e) {
            log.error("执行查询列表失败！", e);
            // Any failure in binding, key lookup or the query yields "error", and no model is set.
            return "error";
        }
        return "success";
    }

    /**
     * 回写实体map
     */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public String entityMapBack(HttpServletRequest request,
			HttpServletResponse response) {
		 try {
	            firstSorter = (SortCriterion) super.newCommandObject(SortCriterion.class);
	            super.bind(request, firstSorter);   // 绑定请求参数
	            super.bind(request, paginationSupport);         // 绑定请求参数

	            // 获取实体主键
	            this.entityPk = commonService.getIdentifierPropertyByEntityName(entityName);

	            // 处理排序参数(如果做过手动排序，增量排序将被覆盖)
	            if ("".equals(firstSorter.getField()) && paginationSupport.getSorter() == null) {
	                String sortKey = new StringBuilder(String.valueOf(entityAlias)).append(".").append(entityPk).toString();
	                firstSorter.setField(sortKey);
	                firstSorter.setOrder("desc");   // 排序默认值 增量 降序
	            } else if("".equals(firstSorter.getField()) && paginationSupport.getSorter() != null) {  // 沿用分页中已有的排序
	                firstSorter = paginationSupport.getSorter();
	            }
	            paginationSupport.setSorter(firstSorter);

	            Map dataMap = getEntityMap();
	            dataMap.putAll(getEntityConfig());
	            queryList = commonService.getCommonList(dataMap,paginationSupport);
	            
	            // The display options overwrite request entries of the same name before the merged
	            // map becomes the model.
	            dataMap.putAll(this.getDisplayOptionMap());
	            super.setModelMap(dataMap);
	        } catch(Exception e) {
	            log.error("执行查询列表失败！", e);
	            return "error";
	        }
	        return "success";
	}
}
