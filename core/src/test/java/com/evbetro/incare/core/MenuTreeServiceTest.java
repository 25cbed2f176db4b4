/*
 * Checks menu and tree building. The left-tree menu query filters by licensed menu types and by
 * the user's links, and the menu actions give nothing when no licence is checked. Three XML
 * builders are covered: CreateTreeXMLUtil for menus and organizations, and CreateArgTreeXMLUTIL
 * for code trees with links or checkboxes. The builders are called directly with rows made by row,
 * and their Document output is inspected with link and tree.
 */
package com.evbetro.incare.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.evbetro.incare.core.common.service.CommonService;
import com.evbetro.incare.core.menu.service.MenuService;
import com.evbetro.incare.core.util.CreateArgTreeXMLUTIL;
import com.evbetro.incare.core.util.CreateTreeXMLUtil;

public class MenuTreeServiceTest extends WebTestSupport {

	/**
	 * Options for a plain link tree whose links carry functionName open and target navTab, with no
	 * checked ids.
	 */
	private static final String PARAMS = "{className:'tree',addFunction:'',functionName:'open',checkIds:'',target:'navTab'}";

	/**
	 * Checkbox options: className adds treeCheck and checkIds lists c2 and x. No row has id x, so
	 * only c2 can come out checked.
	 */
	private static final String CHECK_PARAMS = "{className:'tree treeCheck',addFunction:'',functionName:'',checkIds:'c2,x',target:''}";

	/**
	 * Inserts a menu whose URL is "/" plus its id, with sort number 1.
	 */
	private void menu(String id, String name, String parentId, String type, int level) {
		jdbc.update("insert into BAS_MENU (MENU_ID, MENU_NAME, MENU_URL, PARENT_MENU_ID, MENU_TYPE, MENU_LEVEL, SORT_NO) values (?, ?, ?, ?, ?, ?, 1)",
				id, name, "/" + id, parentId, type, level);
	}

	private static String tree(Document document) {
		// Serializes and drops whitespace between tags, so "</a>\n  <ul>" becomes "</a><ul>" and
		// substring checks do not depend on indentation.
		return CreateTreeXMLUtil.transDocumentToString(document).replaceAll(">\\s+<", "><");
	}

	/** The a element whose text is the name. */
	private static Element link(Document document, String name) {
		// Scans every a element in document order and returns the first whose whole text equals
		// the name; no match fails the test.
		NodeList links = document.getElementsByTagName("a");
		for (int i = 0; i < links.getLength(); i++) {
			if (name.equals(links.item(i).getTextContent())) {
				return (Element) links.item(i);
			}
		}
		throw new AssertionError("no " + name);
	}

	private static Map row(Object... keysAndValues) {
		Map row = new HashMap();
		// Reads arguments in key, value pairs, so row("a", 1, "b", 2) gives {a=1, b=2}; an odd
		// count throws ArrayIndexOutOfBoundsException at i + 1.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}

	@Test
	public void withoutLicenceTheMenuActionsGiveNoMenu() throws Exception {
		menu("root", "Root", null, "m1", 1);
		jdbc.update("insert into BAS_USER_MENU (ID, USER_ID, MENU_ID) values ('l1', 'admin', 'root')");
		// The root menu is linked to admin, yet with no licence checked the model has no leftTree
		// and the tree action writes an empty body.
		assertFalse(model(perform(get("/menu/leftTree.action?queryNamed=leftTreeMenu"))).containsKey("leftTree"));
		assertEquals("", perform(get("/commonMenuTree/execute.action").param("queryNamed", "leftTreeMenu").param("params", PARAMS)).getResponse().getContentAsString());
	}

	@Test
	public void theUsersMenusOfTheLicensedTypesBecomeANestedTree() throws Exception {
		// The child is inserted before its parent, yet root comes first in the result, so the
		// order does not follow insertion.
		menu("child", "Child", "root", "m1", 2);
		menu("root", "Root", null, "m1", 1);
		menu("other", "Other", null, "m2", 1);
		menu("unlinked", "Unlinked", null, "m1", 1);
		for (String menuId : new String[] { "child", "root", "other" }) {
			jdbc.update("insert into BAS_USER_MENU (ID, USER_ID, MENU_ID) values (?, 'admin', ?)", "l-" + menuId, menuId);
		}
		Map values = new HashMap();
		// The licensed types are passed as an already quoted list, including an empty entry; no
		// menu has type m3.
		values.put("licenseMenuType", "'m1','m3',''");
		values.put("userId", "admin");
		List<Map> menus = context.getBean(MenuService.class).getLeftTreeMenuByUserId("leftTreeMenu", values);
		// Only root and child qualify: other has type m2 and unlinked has no link to admin.
		assertEquals(2, menus.size());
		assertEquals("root", menus.get(0).get("menuId"));

		Document document = CreateTreeXMLUtil.createCommonMenuTree(JSONObject.fromObject(PARAMS), menus);
		assertTrue(tree(document).startsWith("<ul class=\"tree\"><li><a"));
		// The child's link sits in a ul nested right after Root's link.
		assertTrue(tree(document).contains(">Root</a><ul><li><a"));
		assertEquals("/child", link(document, "Child").getAttribute("href"));
		assertEquals("open", link(document, "Child").getAttribute("functionName"));

		values.remove("userId");
		// Without userId the link filter no longer applies, and all three m1 menus come back,
		// unlinked included.
		assertEquals(3, context.getBean(MenuService.class).getLeftTreeMenuByUserId("leftTreeMenu", values).size());
	}

	@Test
	public void argTreeGivesLinksOrCheckboxes() {
		List<Map> codes = new ArrayList<Map>();
		codes.add(row("codeId", "c1", "codeName", "One", "menuUrl", "/one"));
		// c2 hangs under c1 and has no menuUrl, so its link gets no href.
		codes.add(row("codeId", "c2", "codeName", "Two", "parentCodeId", "c1"));
		Document links = CreateArgTreeXMLUTIL.createCommonArgTree(JSONObject.fromObject(PARAMS), codes);
		assertEquals("c1", link(links, "One").getAttribute("rel"));
		assertFalse(link(links, "Two").hasAttribute("href"));
		assertTrue(tree(links).contains(">One</a><ul><li><a"));

		Document boxes = CreateArgTreeXMLUTIL.createCommonArgTree(JSONObject.fromObject(CHECK_PARAMS), codes);
		// c2 is listed in checkIds and is marked true; c1 is not and gets an empty checked
		// attribute, with its code id in tvalue.
		assertEquals("true", link(boxes, "Two").getAttribute("checked"));
		assertEquals("", link(boxes, "One").getAttribute("checked"));
		assertEquals("c1", link(boxes, "One").getAttribute("tvalue"));
		// An empty className gives no document at all.
		assertNull(CreateArgTreeXMLUTIL.createCommonArgTree(JSONObject.fromObject(PARAMS.replace("'tree'", "''")), codes));
	}

	@Test
	public void organizationTreeShowsOnlyTheNameOutsideTheUsersPath() {
		List<Map> organizations = new ArrayList<Map>();
		organizations.add(row("organizationId", "1", "organizationName", "HQ", "organizationPath", "/1/", "levelId", 1, "organizationType", 1));
		organizations.add(row("organizationId", "5", "parentId", "1", "organizationName", "Branch", "organizationPath", "/1/5/", "levelId", 2,
				"organizationType", 2, "creator", row("userName", "Ann")));
		organizations.add(row("organizationId", "9", "parentId", "5", "organizationName", "Team", "organizationPath", "/1/5/9/", "levelId", 3));
		organizations.add(row("organizationId", "6", "parentId", "1", "organizationName", "Other", "organizationPath", "/1/6/", "levelId", 2));
		organizations.add(row("organizationId", "7", "parentId", "5", "organizationName", "Sales \"East\"", "organizationPath", "/1/5/7/",
				"remark", "a\\b\nc"));
		organizations.add(row("organizationId", "8", "parentId", "7", "organizationName", "Desk", "organizationPath", "/1/5/7/8/"));
		// The user's path is /1/5/. HQ and Other lie outside it, while Branch and the nodes below
		// it lie inside it.
		Document document = CreateTreeXMLUtil.createOrganizationTree(JSONObject.fromObject(PARAMS), organizations, "/1/5/");

		// Outside the path, the data keeps only the name, plus haveSon when the node has children;
		// Other has none.
		assertEquals(JSONObject.fromObject("{organizationName:'HQ',haveSon:true}"), JSONObject.fromObject(link(document, "HQ").getAttribute("data")));
		assertEquals(JSONObject.fromObject("{organizationName:'Other'}"), JSONObject.fromObject(link(document, "Other").getAttribute("data")));
		JSONObject branch = JSONObject.fromObject(link(document, "Branch").getAttribute("data"));
		// creatorName comes from the nested creator map's userName.
		assertEquals("Ann", branch.get("creatorName"));
		assertEquals(true, branch.get("haveSon"));
		JSONObject team = JSONObject.fromObject(link(document, "Team").getAttribute("data"));
		assertEquals("5", team.get("parentId"));
		// Team has no children, so haveSon is absent rather than false.
		assertFalse(team.has("haveSon"));
		JSONObject sales = JSONObject.fromObject(link(document, "Sales \"East\"").getAttribute("data"));
		// Quotes, a backslash and a newline survive the trip into the data attribute and back;
		// haveSon comes from Desk beneath Sales.
		assertEquals(Arrays.asList("Sales \"East\"", "a\\b\nc", true), Arrays.asList(sales.get("organizationName"), sales.get("remark"), sales.get("haveSon")));
		assertTrue(tree(document).contains(">Branch</a><ul><li><a"));
	}

	@Test
	public void countAndCreateThroughTheCommonService() throws Exception {
		CommonService commonService = context.getBean(CommonService.class);
		// commonCreate returns the generated id, which is then used to read the row back.
		Serializable id = commonService.commonCreate("BasCode", row("codeName", "new"));
		assertEquals("new", jdbc.queryForObject("select CODE_NAME from BAS_CODE where CODE_ID = ?", String.class, id));
		code("c2", "b", "P", 1);
		// The ids are passed as a quoted list. zz has no row, so the count is 2.
		assertEquals(2, commonService.getCount("countCodeByIds", row("objectIds", "'" + id + "','c2','zz'")));
	}
}
