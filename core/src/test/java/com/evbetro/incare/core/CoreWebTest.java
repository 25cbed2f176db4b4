/*
 * Drives the web layer end to end through MockMvc against the real Spring context. It covers the
 * login guard and session handling, the generic list action's paging, sorting and named queries,
 * lookups by id, and the generic add and update actions. Each case checks both the returned model
 * and the rows left in the database. Requests outside the first test go through perform, which
 * logs in afresh, and every test starts from the tables WebTestSupport empties.
 */
package com.evbetro.incare.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.autumn.framework.hibernate.support.PaginationSupport;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

public class CoreWebTest extends WebTestSupport {

	/**
	 * The list action over BasCode with alias code; the alias is why sort fields are written as
	 * code.codeId or code.sortNo.
	 */
	private static final String LIST = "/commonList/execute.action?entityName=BasCode&entityAlias=code";

	@Test
	public void sessionGuardAndLogin() throws Exception {
		// With no logged-in session, the list request's body carries statusCode 301 instead of the
		// list.
		mvc.perform(get(LIST)).andExpect(content().string(org.hamcrest.CoreMatchers.containsString("\"statusCode\":\"301\"")));
		// The same guard answer is expected when the application runs under a non-root context
		// path.
		mvc.perform(get("/contest" + LIST).contextPath("/contest"))
				.andExpect(content().string(org.hamcrest.CoreMatchers.containsString("\"statusCode\":\"301\"")));
		mvc.perform(get("/")).andExpect(redirectedUrl("/login.action"));
		mvc.perform(get("/login.action")).andExpect(forwardedUrl("/login.jsp"));

		MockHttpSession session = new MockHttpSession();
		// A wrong password and an empty one both forward to the error page and store no user id in
		// the session.
		mvc.perform(post("/checkUser.action").session(session).param("userName", "admin").param("password", "wrong"))
				.andExpect(forwardedUrl("/error.jsp"));
		mvc.perform(post("/checkUser.action").session(session).param("userName", "admin").param("password", ""))
				.andExpect(forwardedUrl("/error.jsp"));
		assertNull(session.getAttribute("CURRENT_USER_ID"));

		mvc.perform(post("/checkUser.action").session(session).param("userName", "admin").param("password", "admin"))
				.andExpect(forwardedUrl("/success.jsp"));
		assertEquals("admin", session.getAttribute("CURRENT_USER_ID"));
		assertEquals("admin", session.getAttribute("CURRENT_USER_NAME"));
		// After the successful check, the same list request in the same session reaches the
		// success view.
		mvc.perform(get(LIST).session(session)).andExpect(forwardedUrl("/success.jsp"));

		mvc.perform(get("/logout.action").session(session)).andExpect(forwardedUrl("/login.jsp"));
		// Logout invalidates the very session object used for login.
		assertTrue(session.isInvalid());
	}

	@Test
	public void listSortsByIdDescendingPagesAndCounts() throws Exception {
		code("c1", "one", "P", 3);
		code("c2", "two", "P", 2);
		code("c3", "three", "Q", 1);
		// Three codes sorted by codeId descending give c3, c2, c1; with pageSize 2 and a
		// zero-based startIndex of 1 the page is c2, c1. The total count still reports all 3 rows.
		Map<String, Object> model = model(perform(get(LIST + "&pageSize=2&startIndex=1")));
		assertEquals("[c2, c1]", ids((List<Map>) model.get("queryList")));
		PaginationSupport pagination = (PaginationSupport) model.get("paginationSupport");
		assertEquals(3, pagination.getTotalCount());
		assertEquals("code.codeId", pagination.getSorter().getField());
		assertEquals("codeId", model.get("entityPk"));
		assertEquals("codeName", ((List<Map>) model.get("fieldColumns")).get(0).get("fieldName"));

		// Sorted by sortNo ascending, c3 (1), c2 (2), c1 (3) come back in that order.
		model = model(perform(get(LIST + "&field=code.sortNo&order=asc")));
		assertEquals("[c3, c2, c1]", ids((List<Map>) model.get("queryList")));

		// The named query filters on parentCodeId P, so c3 under Q is left out and the count drops
		// to 2.
		model = model(perform(get(LIST + "&queryNamed=codeList&parentCodeId=P")));
		assertEquals("[c2, c1]", ids((List<Map>) model.get("queryList")));
		assertEquals(2, ((PaginationSupport) model.get("paginationSupport")).getTotalCount());

		// The entityMapBack variant runs the same query and also returns the request parameters in
		// the model, here parentCodeId Q.
		model = model(perform(get("/commonList/entityMapBack.action?entityName=BasCode&entityAlias=code&queryNamed=codeList&parentCodeId=Q")));
		assertEquals("[c3]", ids((List<Map>) model.get("queryList")));
		assertEquals("Q", model.get("parentCodeId"));
	}

	@Test
	public void listOfAnUnmappedEntityOrSortGivesTheErrorView() throws Exception {
		// An entity name with no mapping yields the error view, and so does a sort field carrying
		// extra text after a semicolon.
		assertEquals("error", perform(get("/commonList/execute.action?entityName=Nothing&entityAlias=n")).getModelAndView().getViewName());
		assertEquals("error", perform(get(LIST + "&field=code.codeId;drop")).getModelAndView().getViewName());
	}

	@Test
	public void getByIdOrRelateId() throws Exception {
		code("c1", "one", "P", 1);
		assertEquals("one", model(perform(get("/common/getObject.action?entityName=BasCode&codeId=c1"))).get("codeName"));
		// relateId finds the same row as the primary-key parameter codeId.
		assertEquals("one", model(perform(get("/common/getObject.action?entityName=BasCode&relateId=c1"))).get("codeName"));
	}

	@Test
	public void addConvertsTypesAndFillsTheAuditColumnsThenUpdateChangesTheRow() throws Exception {
		// codeId is sent empty, so the action assigns an id; the update below reads that id back
		// from the row.
		perform(post("/common/addObject.action").param("entityName", "BasCode").param("codeId", "")
				.param("codeName", "male").param("parentCodeId", "SEX").param("sortNo", "7"));
		Map row = jdbc.queryForMap("select * from BAS_CODE");
		assertEquals("male", row.get("CODE_NAME"));
		// The form value "7" is stored as the integer 7, and the audit columns take the logged-in
		// user admin.
		assertEquals(7, row.get("SORT_NO"));
		assertEquals("admin", row.get("CREATOR_ID"));
		assertEquals("admin", row.get("LAST_MODIFIER_ID"));
		assertNotNull(row.get("CREATE_TIME"));

		// The modifier fields are reset first so the update's own audit values can be told apart
		// from the add's.
		jdbc.update("update BAS_CODE set LAST_MODIFIER_ID = 'someone', LAST_MODIFY_TIME = null");
		perform(post("/common/updateObject.action").param("entityName", "BasCode").param("codeId", (String) row.get("CODE_ID"))
				.param("codeName", "Male").param("createTime", "2024-01-02 03:04:05"));
		row = jdbc.queryForMap("select * from BAS_CODE");
		assertEquals("Male", row.get("CODE_NAME"));
		// The posted createTime string ends up as a Timestamp. PARENT_CODE_ID was not posted yet
		// keeps SEX, so unposted columns are left alone.
		assertEquals(Timestamp.valueOf("2024-01-02 03:04:05"), row.get("CREATE_TIME"));
		assertEquals("SEX", row.get("PARENT_CODE_ID"));
		assertEquals("admin", row.get("LAST_MODIFIER_ID"));
		assertTrue(row.get("LAST_MODIFY_TIME") instanceof Date);
	}

	/**
	 * Joins each row's codeId in List.toString format so it compares directly with literals: rows
	 * c2, c1 give "[c2, c1]", and no rows give "[]".
	 */
	static String ids(List<Map> rows) {
		StringBuilder ids = new StringBuilder();
		for (Map row : rows) {
			ids.append(ids.length() == 0 ? "" : ", ").append(row.get("codeId"));
		}
		return "[" + ids + "]";
	}
}
