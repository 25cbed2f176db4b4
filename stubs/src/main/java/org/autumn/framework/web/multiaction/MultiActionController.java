/*
 * Stand-in for the web framework's MultiActionController (not served by any registry), built on
 * Spring's. An action is a prototype bean, one per request: the request's parameters are bound
 * onto its query properties, the handler method named by the path runs, and the map the action
 * passed to setModelMap joins the view's model.
 */
package org.autumn.framework.web.multiaction;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;

public abstract class MultiActionController extends
		org.springframework.web.servlet.mvc.multiaction.MultiActionController {

	/** The properties a request may set on an action. */
	private static final String[] QUERY_PROPERTIES = { "entityName", "entityAlias", "queryNamed",
			"quickQueryId", "entityPk" };

	private HttpServletRequest request;

	private Map modelMap;

	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		this.request = request;
		ServletRequestDataBinder binder = new ServletRequestDataBinder(this);
		binder.setAllowedFields(QUERY_PROPERTIES);
		binder.bind(request);
		ModelAndView modelAndView = super.handleRequestInternal(request, response);
		if (modelAndView != null && modelMap != null) {
			modelAndView.addAllObjects(modelMap);
		}
		return modelAndView;
	}

	/** The request's parameters: one value as a String, several as a String[]. */
	public Map getEntityMap() {
		Map entityMap = new HashMap();
		for (Map.Entry<String, String[]> parameter : request.getParameterMap().entrySet()) {
			String[] values = parameter.getValue();
			entityMap.put(parameter.getKey(), values.length == 1 ? values[0] : values);
		}
		return entityMap;
	}

	public void setModelMap(Map modelMap) {
		this.modelMap = modelMap;
	}

	public Object getSessionAttribute(String name) {
		return request.getSession().getAttribute(name);
	}

	public void setSessionAttribute(String name, Object value) {
		request.getSession().setAttribute(name, value);
	}

	public String getSessionParameter(String name) {
		return (String) getSessionAttribute(name);
	}
}
