/*
 * Answers code lookups by writing JSON straight to the response instead of returning a view name.
 * getCodeByIdJSON loads one record of entityName by the "codeId" entry of the entity map.
 * getCodeListByParentIdJSON runs the named query queryNamed with the whole entity map as
 * parameters and writes the rows as a JSON array.
 */
package com.evbetro.incare.core.common.action;

import com.evbetro.incare.core.action.InCareActionSupport;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CodeAction extends InCareActionSupport {
	
	private static final Log log = LogFactory.getLog(CommonListAction.class);
	
	public void getCodeByIdJSON(HttpServletRequest request, HttpServletResponse response) throws Exception{
		Map entityMap = getEntityMap();
		// If the map has no "codeId" entry, toString throws a NullPointerException, which leaves
		// the method.
		Map code = commonService.getDataById(super.entityName, entityMap.get("codeId").toString());
		JSONObject cj = JSONObject.fromObject(code);
		// The JSON body is sent with a text/html UTF-8 content type, and the writer is closed
		// after the single line is written.
		response.setContentType("text/html;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		out.println(cj.toString());
		out.close();
	}
	
	/**
	 * 根据父code获取下级code列表JSON数据
	 * 公用
	 */
	public void getCodeListByParentIdJSON(HttpServletRequest request, HttpServletResponse response) throws Exception{
		Map entityMap = getEntityMap();
		List codeList = commonService.getCommonList(super.queryNamed, entityMap);
		JSONArray clj = JSONArray.fromObject(codeList);
		response.setContentType("text/html;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		out.println(clj.toString());
		out.close();
	}
}
