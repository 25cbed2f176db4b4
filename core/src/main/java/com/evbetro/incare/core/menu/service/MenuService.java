/*
 * Declares menu lookups, each run from a named query name plus a parameter map: a left-tree menu
 * list and a single user row.
 */
package com.evbetro.incare.core.menu.service;

import java.util.List;
import java.util.Map;

public interface MenuService {
	public final static String BEAN_ID =  "menuService";

	public List getLeftTreeMenuByUserId(String queryNamed, Map selectData) throws Exception;
	
	public Map getUserByNameAndPwd(String queryNamed, Map selectData) throws Exception;	
	
	}
