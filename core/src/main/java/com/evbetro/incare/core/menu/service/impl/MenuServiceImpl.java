/*
 * Serves both menu lookups by passing the query name and parameter map straight to the inherited
 * named-query finder; the user lookup then keeps only the first row.
 */
package com.evbetro.incare.core.menu.service.impl;

import com.evbetro.incare.core.menu.service.MenuService;

import java.util.List;
import java.util.Map;

import org.autumn.framework.dao.AutumnServiceSupport;

public class MenuServiceImpl extends AutumnServiceSupport implements
		MenuService {

	public MenuServiceImpl() {
	}

	public List getLeftTreeMenuByUserId(String queryNamed, Map selectData) throws Exception{
		return this.findByNamedQueryAndValueMapAndDynHib(queryNamed, selectData);
	}

	public Map getUserByNameAndPwd(String queryNamed, Map selectData) throws Exception{
		// A null or empty result gives null; otherwise the first row is returned, so rows must be
		// Maps for the cast to hold.
		List ls = this.findByNamedQueryAndValueMapAndDynHib(queryNamed, selectData);
		if(ls!=null && !ls.isEmpty()){
			return (Map) ls.get(0);
		}
		return null;
	}

}
