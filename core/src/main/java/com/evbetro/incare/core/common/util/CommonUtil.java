/*
 * Turns a map of raw request values into typed values, using a map from property name to Hibernate
 * type name such as the one getMapPropertyByEntityName builds. Each data key's type is looked up
 * and parsed by getValueByType.
 */
package com.evbetro.incare.core.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CommonUtil {
	/**
	 * 根据属性类型得到实体类型条件
	 * 
	 * @param pMap
	 * @param dataMap
	 * @return
	 * @throws Exception
	 */
	public static Map CovertMapWithMap(Map pMap,Map dataMap) throws Exception{
		Map newMap = null;
		// An empty type map is rejected before dataMap is checked; an empty or null dataMap
		// returns null, not an empty map.
		if(pMap==null || pMap.size()==0) throw new Exception("根据当前菜单配置的entityName找不到对应的hibernate配置文件 ");
		if(dataMap==null || dataMap.size()==0){
			return newMap;
		}else{
			newMap = new HashMap();
		}
		Iterator it = dataMap.keySet().iterator();
		while(it.hasNext()){
			String key = (String) it.next();
			// String[] values become null; any other non-String value throws ClassCastException. A
			// key missing from pMap gets a null type and passes through unparsed.
			String value = dataMap.get(key) instanceof String[] ? null : (String) dataMap.get(key);
			String type = (String) pMap.get(key);
			newMap.put(key, getValueByType(value,type));
		}
		return newMap;
	}
	
	/**
	 *  根据实体类型返回对应的值
	 * @param value
	 * @param type
	 * @return
	 */
	private static Object getValueByType(String value,String type){
		Object obj = null;
		if(value==null || "".equals(value.trim())){
			
		}else{
			// A ':' after the first character selects the date-time pattern; otherwise the
			// date-only pattern applies.
			SimpleDateFormat sf = new SimpleDateFormat(value.indexOf(":")>0?"yyyy-MM-dd HH:mm:ss":"yyyy-MM-dd");
			try {
				if("string".equals(type)){
					obj = value.trim();
				}else if("integer".equals(type)){
					obj = Integer.parseInt(value);
				}else if("float".equals(type)){
					obj = Float.parseFloat(value);
				}else if("double".equals(type)){
					obj = Double.parseDouble(value);
				}else if("long".equals(type)){
					obj = Long.parseLong(value);
				}else if("timestamp".equals(type)){
					// parseObject yields a java.util.Date, not a Timestamp.
					obj = sf.parseObject(value);
				}else if("date".equals(type)){
					Date date = sf.parse(value);
					obj = new java.sql.Date(date.getTime());
				}else if("byte".equals(type)){
					obj = Byte.parseByte(value);
				}else{
					obj = value;
				}
			} catch (Exception e) {
				// Parse failures are rethrown unchecked with the cause kept.
				throw new IllegalArgumentException(e.getMessage(), e);
			}
			
		}
		return obj;
	}
	
}
