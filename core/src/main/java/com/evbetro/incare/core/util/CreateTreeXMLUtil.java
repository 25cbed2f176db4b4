/*
 * Turns flat row lists into nested ul/li/a DOM trees and renders them as indented markup.
 * createCommonMenuTree keys rows by menuId, parentMenuId and menuName. createOrganizationTree keys
 * rows by organizationId and parentId, writes a hand-built JSON string into each anchor's data,
 * and marks parents with haveSon. Both attach a row only under a parent seen earlier, so parents
 * must precede children in the list. transDocumentToString renders the root ul, and gives an empty
 * string for the null that the builders return when className is empty.
 */
package com.evbetro.incare.core.util;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.NodeList;

/**
 * 
 * <b>功能描述：</b>自定义树XML生成工具类。<br/>
 */
public class CreateTreeXMLUtil {
	/**
	 * Returns null if no DocumentBuilder can be made or className is empty; otherwise returns a
	 * document with one root ul carrying className.
	 */
	public static org.w3c.dom.Document createCommonMenuTree(JSONObject obj,List<Map> list){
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
			Iterator<Map> it = list.iterator();  
			HashMap<String,org.w3c.dom.Element> map = new HashMap<String,org.w3c.dom.Element>();
			boolean flag = false;
			// A class without "treeCheck" gives link anchors: href from menuUrl, rel=menuId,
			// target, and data holding the whole row as JSON. With "treeCheck" it gives checkbox
			// anchors with tvalue=menuId.
			if(className.indexOf("treeCheck") == -1){
				flag = true;
			}
			while(it.hasNext()){  
				org.w3c.dom.Element temp = tree.createElement("li"); 
				Map menu = it.next();
				org.w3c.dom.Element userdata = tree.createElement("a"); 
				if(flag){
					String url="";
					if(menu.get("menuUrl")!=null){
						url=menu.get("menuUrl").toString();
					}
					String data = JSONObject.fromObject(menu).toString();
					if(url!=null && url.trim().length()>0){						
						userdata.setAttribute("href", url); 
						userdata.setAttribute("rel", menu.get("menuId").toString()); 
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
						// Example: checkIds "2,5" marks the row whose menuId is "5"; parts are not
						// trimmed, so "2, 5" would miss it.
						List<String> checkIdsList = Arrays.asList(checkIds.split(","));
						if(checkIdsList.contains(menu.get("menuId").toString())){
							userdata.setAttribute("checked", "true"); 
						}
					}
					userdata.setAttribute("href", "javascript:;"); 
					userdata.setAttribute("tvalue", menu.get("menuId").toString());
				}						
				userdata.appendChild(tree.createTextNode(menu.get("menuName").toString()));  
				temp.appendChild(userdata);  
				// A row whose parentMenuId is null, not yet seen, or not equal to a stored String
				// key goes directly under the root ul.
				org.w3c.dom.Element parent = map.get(menu.get("parentMenuId"));
				if(parent != null){
					// getElementsByTagName walks descendants in document order, and the parent's
					// own sub-ul follows its a, so item(0) is that direct sublist; the first child
					// creates it instead.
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
				// The li is stored only after being placed, so a row cannot be its own parent; a
				// repeated menuId sends later children under the last li with that id.
				map.put(menu.get("menuId").toString(),temp);
			}
			map = null;
			return tree; 
		}
	}
	
	/**
	 * 生成机构树
	 * @param obj 位于taget等中间属性
	 * @param list 数据信息
	 * @param organizationPath 用户所在机构路径
	 * @return 生成的树文档，className为空时返回null
	 */
	public static org.w3c.dom.Document createOrganizationTree(JSONObject obj,List list,String organizationPath){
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
		org.w3c.dom.Document tree = db.newDocument();
		String className = obj.getString("className");
		String functionName = obj.getString("functionName");
		org.w3c.dom.Element root = tree.createElement("ul");
		if(className == null || "".equals(className)){
			return null;
		}else{
			root.setAttribute("class", className);
			tree.appendChild(root);
			Iterator it = list.iterator();  
			HashMap<String,org.w3c.dom.Element> map = new HashMap<String,org.w3c.dom.Element>();
			while(it.hasNext()){  
				org.w3c.dom.Element temp = tree.createElement("li"); 
				Map organization = (Map) it.next();
				org.w3c.dom.Element userdata = tree.createElement("a"); 
				String data = "";
				// A non-null organizationPath limits full data to rows whose path contains it as a
				// substring. Example: "/1/4" keeps full data for "/1/4/9" but gives only
				// organizationName for "/1/5" or a missing path. A null organizationPath gives
				// full data to every row.
				if(organizationPath!=null && (organization.get("organizationPath") ==null ||
						!organization.get("organizationPath").toString().contains(organizationPath))){
					// escapeJava backslash-escapes quotes, backslashes and control characters, so
					// a name like a"b stays inside its JSON string literal.
					data = new StringBuilder("{\"organizationName\":\"")
					.append(organization.get("organizationName")==null?"":StringEscapeUtils.escapeJava(organization.get("organizationName").toString()))
					.append("\"}").toString();
				}
				else
				{
					// levelId and organizationType are written unquoted (null when missing), so they must be
					// numeric for this string to parse as JSON when a child later reads it back.
					data = new StringBuilder(
				"{\"organizationId\":\"")
				.append(organization.get("organizationId")==null?"":StringEscapeUtils.escapeJava(organization.get("organizationId").toString()))
				.append("\",")
				.append("\"parentId\":\"")
				.append(organization.get("parentId")==null?"":StringEscapeUtils.escapeJava(organization.get("parentId").toString()))
				.append("\",")
				.append("\"organizationName\":\"")
				.append(organization.get("organizationName")==null?"":StringEscapeUtils.escapeJava(organization.get("organizationName").toString()))
				.append("\",")
				.append("\"organizationPath\":\"")
				.append(organization.get("organizationPath")==null?"":StringEscapeUtils.escapeJava(organization.get("organizationPath").toString()))
				.append("\",")
				.append("\"creatorId\":\"")
				.append(organization.get("creatorId")==null?"":StringEscapeUtils.escapeJava(organization.get("creatorId").toString()))
				.append("\",")
				.append("\"lastModifierId\":\"")
				.append(organization.get("lastModifierId")==null?"":StringEscapeUtils.escapeJava(organization.get("lastModifierId").toString()))
				.append("\",")
				.append("\"createTime\":\"")
				.append(organization.get("createTime")==null?"":StringEscapeUtils.escapeJava(organization.get("createTime").toString()))
				.append("\",")
				.append("\"lastModifyTime\":\"")
				.append(organization.get("lastModifyTime")==null?"":StringEscapeUtils.escapeJava(organization.get("lastModifyTime").toString()))
				.append("\",")
				.append("\"creatorName\":\"")
				.append(organization.get("creator")==null?"":StringEscapeUtils.escapeJava(String.valueOf(((Map)organization.get("creator")).get("userName"))))
				.append("\",")
				.append("\"lastModifierName\":\"")
				.append(organization.get("lastModifier")==null?"":StringEscapeUtils.escapeJava(String.valueOf(((Map)organization.get("lastModifier")).get("userName"))))
				.append("\",")
				.append("\"remark\":\"")
				.append(organization.get("remark")==null?"":StringEscapeUtils.escapeJava(organization.get("remark").toString()))
				.append("\",")
				.append("\"levelId\":")
				.append(organization.get("levelId"))
				.append(",")
				.append("\"organizationType\":")
				.append(organization.get("organizationType"))
				.append("}").toString();
				
				}
				// Every organization anchor gets target and data, and never an href, whichever
				// data form was built.
				userdata.setAttribute("target", obj.getString("target"));
				userdata.setAttribute("data", data);
				if(functionName != null && functionName.trim().length() > 0){
					userdata.setAttribute("functionName", functionName);
				}
				userdata.appendChild(tree.createTextNode((String)organization.get("organizationName")));  
				temp.appendChild(userdata);  
				// parentId and organizationId are cast to String, so ids must be Strings or null;
				// a null or unseen parentId places the row under the root.
				org.w3c.dom.Element parent = map.get((String)organization.get("parentId"));
				if(parent != null){
					NodeList ulList =  parent.getElementsByTagName("ul");    
					if(ulList != null && ulList.getLength() > 0){
						org.w3c.dom.Node ul = ulList.item(0);
						ul.appendChild(temp);
					}else{
						org.w3c.dom.Element ul = tree.createElement("ul");  
						ul.appendChild(temp);  
						parent.appendChild(ul);
						// Only a parent's first child reaches this branch, so haveSon is added
						// once. The parent's first child, its a, has its data parsed, gains
						// "haveSon":true, and is written back. This re-parse is why data must be
						// valid JSON.
						JSONObject jsonObject =JSONObject.fromObject(((org.w3c.dom.Element)parent.getFirstChild()).getAttribute("data"));
						jsonObject.accumulate("haveSon", true);
						((org.w3c.dom.Element)parent.getFirstChild()).setAttribute("data", jsonObject.toString());
					}
				}else{
					root.appendChild(temp);
				}	
				map.put((String)organization.get("organizationId"),temp);
			}
			map = null;
			return tree; 
		}
	}
	
	/**
	 * 转换TREEXML中间件
	 * @param doc
	 * @return 转换后的字符串，出错时返回空串
	 */
	public static String transDocumentToString(org.w3c.dom.Document doc) {   
        try {  
            TransformerFactory tff = TransformerFactory.newInstance();  
            StringWriter sw = new StringWriter();  
            Transformer transformer = tff.newTransformer();  
            // Output omits the XML declaration and indents by two spaces through the indent-amount
            // output property.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");  
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");  
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); 
            // Only the root ul is transformed. A null doc throws inside the try and, like any
            // transform failure, ends in the empty string returned below.
            transformer.transform(new DOMSource(doc.getFirstChild()), 
                           new StreamResult(sw));   
            return sw.toString();  
        } catch (TransformerConfigurationException e) {  
            e.printStackTrace();  
        } catch (TransformerException e) {  
            e.printStackTrace();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return "";  
    }   
}
