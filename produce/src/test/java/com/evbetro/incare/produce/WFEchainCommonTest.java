/*
 * JUnit tests that drive the workflow facade through `WFEchainIF` with plain maps, and check the
 * maps and lists it gives back. Each test starts work with the engine's start call, moves it
 * between nodes and users, and then checks the engine's answers: instance ids, statuses, work
 * lists, comments and counts. A call the engine refuses is expected to come back as an empty map
 * or list, or as false, and never as an exception. The engine keeps its instances in static maps,
 * so every test begins by clearing it.
 */
package com.evbetro.incare.produce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.ecc.echain.workflow.engine.EVO;
import com.ecc.echain.workflow.model.CommentVO;

public class WFEchainCommonTest {

	/**
	 * The engine's state is static, so every instance of this field reads and writes the same
	 * instances.
	 */
	private final WFEchainIF wf = new WFEchainCommon();

	/**
	 * Builds a map from alternating keys and values, such as m("a", 1, "b", 2). An odd count of
	 * arguments would read past the end of the array. A null value is still put under its key,
	 * which is how complete passes "no next node".
	 */
	private static Map m(Object... keysAndValues) {
		Map map = new LinkedHashMap();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** Starts a Leave flow of application oa at node n1, held by the user; gives the instance id. */
	private String start(String user) throws Exception {
		// Each call gives a new id, and ids keep rising after the engine is cleared, so the tests
		// compare ids they got back and never fixed strings.
		return (String) wf.initializeWFWholeDocUNID(m("wfID", "leave", "wfName", "Leave", "appID", "oa", "nodeID", "n1",
				"nodeName", "Apply", "currentUserID", user)).get("instanceID");
	}

	private Map complete(String id, String user, String nextNode, String nextUser) throws Exception {
		return wf.wfCompleteJob(m("instanceID", id, "currentUserID", user, "nextNodeID", nextNode, "nextNodeUser", nextUser));
	}

	/**
	 * Joins the items' instance ids in list order, with single spaces, so that "a b" checks both
	 * membership and order; an empty list gives "".
	 */
	private static String ids(List<Map> items) {
		StringBuilder ids = new StringBuilder();
		for (Map item : items) {
			ids.append(item.get("instanceID")).append(' ');
		}
		return ids.toString().trim();
	}

	/**
	 * This runs before each test so that no instance, comment or announcement from an earlier test
	 * is counted.
	 */
	@Before
	public void clearEngine() {
		wf.ClearAllWF();
	}

	@Test
	public void startAFlowAndAskTheEngineAboutIt() throws Exception {
		Map started = wf.initializeWFWholeDocUNID(m("wfID", "leave", "wfName", "Leave", "nodeID", "n1", "nodeName", "Apply", "currentUserID", "ann"));
		String id = (String) started.get("instanceID");
		assertNotNull(id);
		assertEquals("Leave", started.get("wfName"));
		assertEquals("run", started.get("wfStatus"));
		// A start map without wfID is refused, so the answer is empty.
		assertTrue(wf.initializeWFWholeDocUNID(m("nodeID", "n1")).isEmpty());

		assertEquals("n1", wf.getInstanceInfo(m("instanceID", id)).get("nodeID"));
		assertEquals(id, ids(wf.getInstanceList(m("wfID", "leave"))));
		assertEquals("Leave", ((Map) wf.getWFNameList(m()).get(0)).get("wfName"));
		assertEquals(m("n1", "Apply"), wf.getWFNodeList(m("instanceID", id)));
		assertEquals(true, wf.getNodeControlFormAction(m("instanceID", id, "currentUserID", "ann")).get("editable"));
		assertEquals(1, wf.getWFExtProperties("leave").get("instanceCount"));
		assertEquals("Apply", wf.getWFNodeExtProperties("n1").get("nodeName"));
		assertTrue(wf.getWFExtProperties("nothing").isEmpty());

		// Naming mainInstanceID starts a sub-flow. Submitting it answers the main instance and
		// ends the sub-flow.
		String sub = (String) wf.initializeWFWholeDocUNID(m("wfID", "sub", "mainInstanceID", id, "currentUserID", "bob")).get("instanceID");
		assertEquals(sub, ids(wf.getSubFlow(m("instanceID", id))));
		assertEquals(id, wf.SubFlowSetSubmit(m("instanceID", sub)).get("instanceID"));
		assertEquals("end", wf.getInstanceInfo(m("instanceID", sub)).get("wfStatus"));
		// A key the engine does not know, such as "remark", is skipped and the start still
		// succeeds.
		assertNotNull(wf.initializeWFWholeDocUNID(m("remark", "x", "wfID", "leave", "currentUserID", "ann")).get("instanceID"));
	}

	@Test
	public void workListsGiveTheUsersItemsInTheEnginesOrder() throws Exception {
		String a = start("ann");
		String b = start("ann");
		assertEquals(a + " " + b, ids(wf.getUserTodoWorkList(m("currentUserID", "ann"))));
		complete(a, "ann", "n2", "bob");
		complete(b, "ann", "n2", "bob");
		// After the hand-over both items wait for bob's sign-in. Neither is on his to-do list
		// until he signs it in, and then only b appears.
		assertEquals(a + " " + b, ids(wf.getUserSignInWorkList(m("currentUserID", "bob"))));
		assertEquals("", ids(wf.getUserTodoWorkList(m("currentUserID", "bob"))));
		wf.instanceSignIn(m("instanceID", b, "currentUserID", "bob"));
		assertEquals(b, ids(wf.getUserTodoWorkList(m("currentUserID", "bob"))));
		assertEquals(a + " " + b, ids(wf.getUserAvailableWorkList(m("currentUserID", "bob"))));
		assertEquals(a + " " + b, ids(wf.getUserDoneWorkList(m("currentUserID", "ann"))));
		// Naming an application that no instance has filters out every item.
		assertEquals("", ids(wf.getUserDoneWorkList(m("currentUserID", "ann", "appID", "other"))));

		wf.sendAnnounce(m("instanceID", b, "announceUser", "cat"));
		assertEquals(b, ids(wf.getUserAnnounceWorkList(m("currentUserID", "cat"))));
		wf.webHangWF(m("instanceID", a));
		// Hanging a puts it on the exception list of its holder, bob.
		assertEquals(a, ids(wf.getExceptionWorkList(m("currentUserID", "bob"))));
		// Completing with no next node ends b, so it shows on the ended list for application oa
		// and its author ann.
		complete(b, "bob", null, null);
		assertEquals(b, ids(wf.getWFStatusEndWorkList("oa", "ann")));
		assertEquals(a + " " + b, ids(wf.getUserWorkList(m("currentUserID", "ann"))));
	}

	@Test
	public void movingAFlow() throws Exception {
		String id = start("ann");
		assertEquals("A-1", wf.wfSaveJob(m("instanceID", id, "currentUserID", "ann", "appSign", "A-1")).get("appSign"));
		// When a user who does not hold the instance completes it, the engine refuses and the
		// answer is an empty map.
		assertTrue("only the holder completes", complete(id, "bob", "n2", "bob").isEmpty());
		Map moved = complete(id, "ann", "n2", "bob");
		// A hand-over always resets signIn to "0" for the new holder.
		assertEquals(Arrays.asList("n2", "bob", "0"), Arrays.asList(moved.get("nodeID"), moved.get("currentUserID"), moved.get("signIn")));
		assertEquals("ann", wf.webRequestWFAgain(m("instanceID", id, "currentUserID", "ann")).get("currentUserID"));
		complete(id, "ann", "n2", "bob");
		assertEquals("1", wf.instanceSignIn(m("instanceID", id, "currentUserID", "bob")).get("signIn"));
		// Once bob has signed in (signIn "1"), ann can no longer take the instance back.
		assertTrue("signed in: no take back", wf.webRequestWFAgain(m("instanceID", id, "currentUserID", "ann")).isEmpty());
		assertEquals("n1", wf.webReturnBack(m("instanceID", id)).get("nodeID"));

		assertEquals(Arrays.asList("n2"), wf.getNextNodeList(m("instanceID", id)).get("nodeList"));
		assertEquals(Arrays.asList("bob"), wf.getNodeUserList(m("instanceID", id, "nextNodeID", "n2")).get("userList"));
		assertEquals("cat", wf.webJumpWF(m("instanceID", id, "nextNodeID", "n3", "nextNodeUser", "cat")).get("currentUserID"));
		assertEquals(Arrays.asList("ann", "bob"), wf.webChangeWF(m("instanceID", id)).get("userList"));
		assertEquals("dan", wf.wfChange(m("instanceID", id, "nextNodeUser", "dan")).get("currentUserID"));
		assertEquals("bob", wf.wfCallBack(m("instanceID", id, "nextNodeID", "n2")).get("currentUserID"));
		assertEquals("n3", wf.wfReturnBack(m("instanceID", id)).get("nodeID"));
		assertTrue(wf.wfCallBack(m("instanceID", id, "nextNodeID", "n9")).isEmpty());
		assertEquals(Arrays.asList("n1", "n2", "n3"), wf.getWFTreatedNodeList(m("instanceID", id)));
		// The 9 entries are one taken at the start, plus one for each of the eight calls above
		// that changed the node or the holder: complete, take back, complete, return, jump,
		// change, call back and return. The refused calls add none.
		assertEquals(9, wf.getWorkFlowHistory(m("instanceID", id)).size());

		assertEquals("1", wf.webUrgeWF(m("instanceID", id)).get("isUrgent"));
		assertEquals("0", wf.resetUrgentTreat(m("instanceID", id)).get("isUrgent"));
		assertEquals("ok", wf.setSPStatus(m("instanceID", id, "spStatus", "ok")).get("spStatus"));
		assertEquals("A-2", wf.setAppSign(m("instanceID", id, "appSign", "A-2")).get("appSign"));
		assertEquals("hang", wf.webHangWF(m("instanceID", id)).get("wfStatus"));
		assertEquals("run", wf.webWakeWF(m("instanceID", id)).get("wfStatus"));
		assertEquals("cancel", wf.webCancelWF(m("instanceID", id)).get("wfStatus"));
		// Ending a cancelled instance is refused, while a running one ends at once.
		assertTrue(wf.wfEnd(m("instanceID", id)).isEmpty());
		assertEquals("end", wf.wfEnd(m("instanceID", start("ann"))).get("wfStatus"));
		assertTrue(wf.getWorkFlowHistory(m("instanceID", "none")).isEmpty());
	}

	@Test
	public void batchSignInAndComplete() throws Exception {
		String k = start("ann");
		String l = start("ann");
		List signed = wf.batchInstanceSignIn(Arrays.asList(m("instanceID", k, "currentUserID", "ann"), m("instanceID", l, "currentUserID", "ann")));
		assertEquals(k + " " + l, ids(signed));
		// The second map names no next node, so the engine ends l instead of moving it. The
		// answers keep the order of the requests.
		List done = wf.wfBatchCompleteJob(Arrays.asList(m("instanceID", k, "currentUserID", "ann", "nextNodeID", "n2", "nextNodeUser", "bob"),
				m("instanceID", l, "currentUserID", "ann")));
		assertEquals("bob", ((Map) done.get(0)).get("currentUserID"));
		assertEquals("end", ((Map) done.get(1)).get("wfStatus"));
		// A batch whose only item names an unknown instance gives an empty list.
		assertTrue(wf.batchInstanceSignIn(Arrays.asList(m("instanceID", "none"))).isEmpty());
	}

	@Test
	public void commentsAndAnnouncements() throws Exception {
		String id = start("ann");
		assertTrue(wf.setComment(m("instanceID", id, "nodeID", "n1", "userID", "ann", "commentContent", "first")));
		assertTrue(wf.setComment(m("instanceID", id, "nodeID", "n1", "userID", "ann", "commentContent", "agreed")));
		assertFalse(wf.setComment(m("instanceID", "none", "userID", "ann")));
		// The user's comment is the latest one made, so "agreed" replaces "first" here, while
		// getAllComments still counts both.
		Map comment = wf.getUserComment(m("instanceID", id, "userID", "ann"));
		assertEquals("agreed", comment.get("commentContent"));
		assertNotNull(comment.get("commentTime"));
		assertTrue(wf.getUserComment(m("instanceID", id, "userID", "bob")).isEmpty());
		assertEquals(2, wf.getAllComments(m("instanceID", id)).size());
		// An unknown key does not stop the comment from being kept.
		assertTrue(wf.setComment(m("remark", "x", "instanceID", id, "userID", "bob")));

		// The comma-separated users come back as a list in the order they were given.
		assertTrue(wf.sendAnnounce(m("instanceID", id, "announceUser", "cat,dan")));
		assertFalse(wf.sendAnnounce(m("instanceID", "none", "announceUser", "cat")));
		List announce = wf.getAnnounceUserList(m("instanceID", id));
		assertEquals(Arrays.asList("cat", "dan"), ((Map) announce.get(0)).get("userList"));
		assertTrue(wf.getAnnounceUserList(m("instanceID", "none")).isEmpty());
	}

	@Test
	public void statisticsGiveTheEnginesCounts() throws Exception {
		String a = start("ann");
		start("bob");
		wf.setAppSign(m("instanceID", a, "appSign", "S"));
		wf.webUrgeWF(m("instanceID", a));
		// a ends with no next node, while bob's instance is still running. That gives 1 running, 1
		// ended and 2 started for Leave.
		complete(a, "ann", null, null);
		assertEquals(m("Leave", 1L), wf.StatTodoByWFName(m()));
		assertEquals(m("Leave", 1L), wf.StatWFStatusEndByWFName(m()));
		assertEquals(m("Leave", 2L), wf.StatAuthorByWFName(m()));
		// Only a's ending counts as a done step, after the start entry. It was taken while ann
		// held node n1, hence ann 1 and the key "ann/n1".
		assertEquals(m("ann", 1L), wf.StatDoneByUser(m()));
		// Urging a leaves its isUrgent at "1" after it ends, so it still counts as overdue for
		// ann.
		assertEquals(m("ann", 1L), wf.StatOverdueByUser(m()));
		assertEquals(m("ann", 1L, "bob", 1L), wf.StatAuthorByUser(m()));
		assertEquals(m("ann", 1L), wf.StatWFStatusEndByUser(m()));
		assertEquals(m("S", 1L), wf.StatWFStatusEndByAppSign(m()));
		// The running instance never got a sign, so the engine's statistic turns its null sign
		// into the key "null".
		assertEquals(m("null", 1L), wf.StatRunningByAppSign(m()));
		assertTrue(wf.StatNodeCostTimesByUser(m()).containsKey("ann/n1"));
		assertEquals(1, wf.StatDoneByDate(m()).size());
		assertTrue(wf.StatTodoByUser(m("appID", "other")).isEmpty());
	}

	@Test
	public void deleteAndClearRemoveWhatTheyName() throws Exception {
		String a = start("ann");
		String b = start("ann");
		String c = start("ann");
		// Deleting twice returns false the second time, because nothing is left to remove.
		assertTrue(wf.DelInstance(a));
		assertFalse(wf.DelInstance(a));
		// This returns the removed instance, then an empty map once it is gone.
		assertEquals(b, wf.wfDelSpecialDoc(b).get("instanceID"));
		assertTrue(wf.wfDelSpecialDoc(b).isEmpty());
		assertEquals(c, ids(wf.getInstanceList(m())));
		assertTrue(wf.DelWF("leave"));
		assertTrue(wf.getInstanceList(m()).isEmpty());

		String d = start("ann");
		wf.setComment(m("instanceID", d, "userID", "ann"));
		// Clearing the instances alone leaves comments in place, but clearing everything also
		// drops them.
		wf.ClearAllWFInstance();
		assertTrue(wf.getInstanceList(m()).isEmpty());
		d = start("ann");
		wf.setComment(m("instanceID", d, "userID", "ann"));
		wf.ClearAllWF();
		assertTrue(wf.getAllComments(m("instanceID", d)).isEmpty());
	}

	@Test
	public void conversionSkipsAValueOfTheWrongTypeAndAppliesTheRest() throws Exception {
		// wfID is given an Integer where a String is needed, so only that value is skipped and the
		// others are applied. The converted map still lists commentVO as a key, even though it is
		// null.
		Map converted = wf.ConvertObjToMap(wf.mapChange(m("wfID", 5, "wfName", "Leave", "nodeList", Arrays.asList("n1"))));
		assertNull(converted.get("wfID"));
		assertEquals("Leave", converted.get("wfName"));
		assertEquals(Arrays.asList("n1"), converted.get("nodeList"));
		assertTrue(converted.containsKey("commentVO"));

		Map comment = wf.ConvertObjToMap(((WFEchainCommon) wf).mapChangeComment(m("userID", "ann", "nodeID", 1)));
		assertEquals("ann", comment.get("userID"));
		assertNull(comment.get("nodeID"));
		assertNull(wf.ConvertObjToMap(null));

		// A setter is looked up by the property name; CommentVO has no setAppID, so null comes
		// back.
		assertEquals("setAppID", WFEchainCommon.getSetMethod(new EVO(), "appID").getName());
		assertNull(WFEchainCommon.getSetMethod(new CommentVO(), "appID"));
		// An empty map still gives a new EVO, never null.
		assertTrue(wf.mapChange(new HashMap()) instanceof EVO);
	}
}
