/*
 * Exercises, through MockMvc with a logged-in session, the generic delete actions (a named delete
 * query, a named delete over given ids, and a delete by entity ids). It also covers batch add of
 * one row per id and the JSON code lookups. Each test seeds rows with jdbc, performs the request,
 * and then reads back the ids that remain, via remaining, or the model and response body.
 */
package com.evbetro.incare.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;

public class DeleteBatchCodeWebTest extends WebTestSupport {

	/**
	 * Renders a one-column query as List.toString, for example "[c3]", so the remaining rows
	 * compare as a single string.
	 */
	private String remaining(String sql) {
		return jdbc.queryForList(sql, String.class).toString();
	}

	/**
	 * Adds a user-to-menu link row with the given id.
	 */
	private void link(String id, String userId, String menuId) {
		jdbc.update("insert into BAS_USER_MENU (ID, USER_ID, MENU_ID) values (?, ?, ?)", id, userId, menuId);
	}

	@Test
	public void executeDeleteRunsTheNamedDeleteAndAFailingQueryGivesTheErrorView() throws Exception {
		jdbc.update("insert into BAS_MENU (MENU_ID, MENU_NAME) values ('m1', 'menu')");
		link("l1", "admin", "gone");
		link("l2", "admin", "m1");
		// Link l1 points at menu gone, which has no BAS_MENU row, while l2 points at the existing
		// m1. The named delete is expected to remove only l1.
		assertEquals("success", perform(get("/common/executeDelete.action?queryNamed=deleteOrphanUserMenus")).getModelAndView().getViewName());
		assertEquals("[l2]", remaining("select ID from BAS_USER_MENU"));
		// A query name that does not exist gives the error view rather than an exception escaping
		// the request.
		assertEquals("error", perform(get("/common/executeDelete.action?queryNamed=noSuchQuery")).getModelAndView().getViewName());
	}

	@Test
	public void deleteByQueryNameQuotesOneOrSeveralIdsAndRemovesExactlyThose() throws Exception {
		code("c1", "a", "P", 1);
		code("c2", "b", "P", 1);
		code("c3", "c", "P", 1);
		// An id containing a single quote checks that the ids are quoted correctly when placed
		// into the query.
		code("it's", "d", "P", 1);
		perform(get("/commonDelete/deleteByQueryName.action?queryNamed=deleteCodeByIds&objectIds=c1&objectIds=c2"));
		// Removing c1 and c2 leaves c3 and the quoted id untouched.
		assertEquals("[c3, it's]", remaining("select CODE_ID from BAS_CODE order by CODE_ID"));
		MvcResult result = perform(get("/commonDelete/deleteByQueryNameEntityMapBack.action?queryNamed=deleteCodeByIds&objectIds=it's"));
		assertEquals("[c3]", remaining("select CODE_ID from BAS_CODE"));
		assertEquals("deleteCodeByIds", model(result).get("queryNamed"));
		// The entityMapBack variant returns queryNamed in the model but not objectIds.
		assertNull(model(result).get("objectIds"));
	}

	@Test
	public void deleteByIdsRemovesOneOrSeveralRows() throws Exception {
		code("c1", "a", "P", 1);
		code("c2", "b", "P", 1);
		code("c3", "c", "P", 1);
		perform(get("/commonDelete/deleteByIds.action?entityName=BasCode&objectIds=c1"));
		assertEquals("[c2, c3]", remaining("select CODE_ID from BAS_CODE order by CODE_ID"));
		// One id and then two ids in one request both delete exactly those rows, emptying the
		// table.
		MvcResult result = perform(get("/commonDelete/deleteByIdsEntityMapBack.action?entityName=BasCode&objectIds=c2&objectIds=c3"));
		assertEquals("[]", remaining("select CODE_ID from BAS_CODE"));
		assertEquals("BasCode", model(result).get("entityName"));
	}

	@Test
	public void batchAddSavesOneRowPerIdIntoTheOneEmptyProperty() throws Exception {
		String add = "/commonBatchAdd/batchAdd.action?entityName=BasUserMenu&userId=U";
		// id is sent empty and menuId is absent, so each objectIds value fills menuId. Two
		// requests give U/M1, U/M2 and U/M3.
		perform(get(add + "&id=&objectIds=M1&objectIds=M2"));
		perform(get(add + "&id=&objectIds=M3"));
		assertEquals("[U/M1, U/M2, U/M3]", remaining("select USER_ID || '/' || MENU_ID from BAS_USER_MENU order by MENU_ID"));

		// With id and menuId both supplied no property is left to fill. With only userId supplied
		// more than one is left. Both put an exception in the model and add no rows, so the count
		// stays 3.
		MvcResult none = perform(get(add + "&id=x&menuId=M&objectIds=M4"));
		MvcResult several = perform(get(add + "&objectIds=M4"));
		assertTrue(((Exception) model(none).get("exception")).getMessage().contains("无属性值为空"));
		assertTrue(((Exception) model(several).get("exception")).getMessage().contains("多个属性值为空"));
		assertEquals(3, jdbc.queryForObject("select count(*) from BAS_USER_MENU", Integer.class).intValue());

		// addEntityName names the property to fill outright, and userId V comes back in the model.
		MvcResult back = perform(get("/commonBatchAdd/batchAddEntityMapBack.action?entityName=BasUserMenu&userId=V&addEntityName=menuId&objectIds=M1&objectIds=M2"));
		assertEquals("[V/M1, V/M2]", remaining("select USER_ID || '/' || MENU_ID from BAS_USER_MENU where USER_ID = 'V' order by MENU_ID"));
		assertEquals("V", model(back).get("userId"));
	}

	@Test
	public void codesAsJson() throws Exception {
		code("c1", "male", "SEX", 2);
		code("c2", "female", "SEX", 1);
		code("c3", "other", "X", 1);
		String one = perform(get("/code/getCodeByIdJSON.action?entityName=BasCode&codeId=c1")).getResponse().getContentAsString();
		assertEquals("male", JSONObject.fromObject(one).get("codeName"));
		// Only the children of SEX come back, c3 under X is left out, and female, with sortNo 1,
		// is first.
		String children = perform(get("/code/getCodeListByParentIdJSON.action?queryNamed=codeListByParentId&parentCodeId=SEX"))
				.getResponse().getContentAsString();
		JSONArray codes = JSONArray.fromObject(children);
		assertEquals(2, codes.size());
		assertEquals("female", ((Map) codes.get(0)).get("codeName"));
	}
}
