/*
 * Stand-in for the web framework's DynamicHibernateCacheManager (not served by any registry):
 * holds the named query templates read from XML files, each as
 * <query name="...">template</query> under any root element.
 */
package org.autumn.framework.cache;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.core.io.Resource;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DynamicHibernateCacheManager {

	private final Map<String, String> templates = new HashMap<String, String>();

	public void setLocations(Resource[] locations) throws Exception {
		for (Resource location : locations) {
			InputStream in = location.getInputStream();
			try {
				NodeList queries = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
						.getElementsByTagName("query");
				for (int i = 0; i < queries.getLength(); i++) {
					Element query = (Element) queries.item(i);
					templates.put(query.getAttribute("name"), query.getTextContent().trim());
				}
			} finally {
				in.close();
			}
		}
	}

	/** The template of that name; an unknown name is an error. */
	public String getSqlByName(String name) {
		String template = templates.get(name);
		if (template == null) {
			throw new IllegalArgumentException("no query named " + name);
		}
		return template;
	}
}
