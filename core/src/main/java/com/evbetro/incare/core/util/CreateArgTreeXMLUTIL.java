/*
 * Builds a nested ul/li/a DOM tree from a flat list of code rows, placing each row's li under the
 * li of its parentCodeId. A JSON options object sets the root class. Whether that class contains
 * "treeCheck" selects link anchors or checkbox anchors. Parents must come before their children in
 * the list.
 */
package com.evbetro.incare.core.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.sf.json.JSONObject;

import org.w3c.dom.NodeList;

/**
 * 
 * <b>功能描述：</b>自定义树XML生成工具类。<br/>
 */
public class CreateArgTreeXMLUTIL {
	public static org.w3c.dom.Document createCommonArgTree(JSONObject obj,List<Map> list){
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
		DocumentBuilder db = null;  
		try{  
			db = dbf.newDocumentBuilder();  
		} catch (ParserConfigurationException e) {  
			e.printStackTrace();  
		}
		if(db == null){
			return null;
		}
		String className = obj.getString("className");
		String addFunction = obj.getString("addFunction");
		String functionName = obj.getString("functionName");
		String checkIds = obj.getString("checkIds");
		org.w3c.dom.Document tree = db.newDocument();  
		org.w3c.dom.Element root = tree.createElement("ul");
		if(className == null || "".equals(className)){
			return null;
		}else{
			root.setAttribute("class", className);
			tree.appendChild(root);
			Iterator it = list.iterator();  
			HashMap<String,org.w3c.dom.Element> map = new HashMap<String,org.w3c.dom.Element>();
			boolean flag = false;
			// Without "treeCheck" in the class, flag is true and anchors become links carrying the
			// row as JSON; with it, anchors get href "javascript:;", tvalue=codeId and an optional
			// checked mark.
			if(className.indexOf("treeCheck") == -1){
				flag = true;
			}
			while(it.hasNext()){  
				org.w3c.dom.Element temp = tree.createElement("li"); 
				Map menu = (Map) it.next();
				org.w3c.dom.Element userdata = tree.createElement("a"); 
				if(flag){
					String url="";
					if(menu.get("menuUrl")!=null){
						url=menu.get("menuUrl").toString();
					}
					String data = JSONObject.fromObject(menu).toString();
					// A row with a URL gets href, rel=codeId, target and data. A row without one
					// gets target and data only when addFunction is exactly "all"; otherwise it
					// keeps just its codeName text.
					if(url!=null && url.trim().length()>0){						
						userdata.setAttribute("href", url); 
						userdata.setAttribute("rel", menu.get("codeId").toString()); 
						userdata.setAttribute("target", obj.getString("target"));
						userdata.setAttribute("data", data);
						if(functionName != null && functionName.trim().length() > 0){
							userdata.setAttribute("functionName", functionName);
						}
					}else if(addFunction != null && "all".equals(addFunction)){
						userdata.setAttribute("target", obj.getString("target"));
						userdata.setAttribute("data", data);
						if(functionName != null && functionName.trim().length() > 0){
							userdata.setAttribute("functionName", functionName);
						}
					}
				}else{
					if(checkIds != null || checkIds.trim().length() != 0){
						// checkIds is split on commas and compared as text, so "3,7" checks the
						// row with codeId 7, while "3, 7" would not, since parts are not trimmed.
						List<String> checkIdsList = Arrays.asList(checkIds.split(","));
						if(checkIdsList.contains(menu.get("codeId").toString())){
							userdata.setAttribute("checked", "true"); 
						}
					}
					userdata.setAttribute("href", "javascript:;"); 
					userdata.setAttribute("tvalue", menu.get("codeId").toString());
				}						
				userdata.appendChild(tree.createTextNode(menu.get("codeName").toString()));  
				temp.appendChild(userdata);  
				// A parent is found only if its li was stored earlier under an equal String key.
				// Otherwise, including a null parentCodeId, the row goes under the root ul.
				org.w3c.dom.Element parent = map.get(menu.get("parentCodeId"));
				if(parent != null){
					// Descendants come back in document order, and the parent's sublist follows
					// its a, so item(0) is that direct sublist; the first child creates it
					// instead.
					NodeList ulList =  parent.getElementsByTagName("ul");    
					if(ulList != null && ulList.getLength() > 0){
						org.w3c.dom.Node ul = ulList.item(0);
						ul.appendChild(temp);
					}else{
						org.w3c.dom.Element ul = tree.createElement("ul");  
						ul.appendChild(temp);  
						parent.appendChild(ul);
					}
				}else{
					root.appendChild(temp);
				}	
				map.put(menu.get("codeId").toString(),temp);
			}
			map = null;
			return tree; 
		}
	}
}
