/*
 * Base for the web tests. It loads the program's Spring context as a web application and builds a
 * MockMvc with SecurityFilter on every .action path and LoginFilter on the root. Before each test
 * it empties BAS_CODE, BAS_MENU and BAS_USER_MENU, so rows never carry over between tests.
 * Subclasses issue requests through perform, which attaches a freshly logged-in session, and read
 * results with model or the shared JdbcTemplate.
 */
package com.evbetro.incare.core;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.evbetro.incare.core.web.filter.LoginFilter;
import com.evbetro.incare.core.web.filter.SecurityFilter;

/** The program's Spring context and filters as web.xml joins them, less the licence listener. */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class WebTestSupport {

	@Autowired
	protected WebApplicationContext context;

	protected MockMvc mvc;

	protected JdbcTemplate jdbc;

	@Before
	public void setUpWeb() {
		// MockMvc applies the filters in the order they are added, SecurityFilter first.
		mvc = MockMvcBuilders.webAppContextSetup(context).addFilter(new SecurityFilter(), "*.action")
				.addFilter(new LoginFilter(), "/").build();
		jdbc = new JdbcTemplate(context.getBean(DataSource.class));
		jdbc.update("delete from BAS_CODE");
		jdbc.update("delete from BAS_MENU");
		jdbc.update("delete from BAS_USER_MENU");
	}

	/** A session opened by checkUser as the first user. */
	protected MockHttpSession login() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// The response is ignored; if the check failed, the session would simply hold no user.
		mvc.perform(post("/checkUser.action").session(session).param("userName", "admin").param("password", "admin"));
		return session;
	}

	protected MvcResult perform(MockHttpServletRequestBuilder request) throws Exception {
		// Each call makes a checkUser request first, so every request gets a new session and
		// nothing stored in one request's session reaches the next.
		return mvc.perform(request.session(login())).andReturn();
	}

	protected static Map<String, Object> model(MvcResult result) {
		// Only for results rendered through a view; JSON answers are read from the response body
		// instead.
		return result.getModelAndView().getModel();
	}

	protected void code(String id, String name, String parentId, int sortNo) {
		jdbc.update("insert into BAS_CODE (CODE_ID, CODE_NAME, PARENT_CODE_ID, SORT_NO) values (?, ?, ?, ?)", id, name,
				parentId, sortNo);
	}
}
