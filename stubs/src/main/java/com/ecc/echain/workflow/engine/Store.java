/*
 * Part of the workflow engine stand-in (the engine is not served by any registry): the started
 * instances, their histories, announcements and comments, kept in memory for the clients of
 * this package.
 */
package com.ecc.echain.workflow.engine;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import com.ecc.echain.workflow.exception.WFException;
import com.ecc.echain.workflow.model.CommentVO;

final class Store {

	/** Current state of each instance, in the order they were started. */
	static final Map<String, EVO> INSTANCES = new LinkedHashMap<String, EVO>();

	/** Per instance: a copy taken at its start and before each move, with the time it was taken. */
	static final Map<String, List<EVO>> HISTORY = new LinkedHashMap<String, List<EVO>>();

	/** Per instance: the users it was announced to. */
	static final Map<String, Set<String>> ANNOUNCED = new LinkedHashMap<String, Set<String>>();

	static final List<CommentVO> COMMENTS = new ArrayList<CommentVO>();

	private static int sequence;

	private Store() {
	}

	static synchronized String nextInstanceID() {
		return "WF" + (++sequence);
	}

	/** The format of treatTime and commentTime. */
	static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	static String now() {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}

	static EVO copy(EVO from) {
		EVO to = new EVO();
		try {
			for (Field field : EVO.class.getDeclaredFields()) {
				field.set(to, field.get(from));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return to;
	}

	/** The instance the EVO names. */
	static EVO instance(EVO evo) throws WFException {
		EVO instance = INSTANCES.get(evo.instanceID);
		if (instance == null) {
			throw new WFException("no instance " + evo.instanceID);
		}
		return instance;
	}

	/** The instance the EVO names, which must be running. */
	static EVO running(EVO evo) throws WFException {
		EVO instance = instance(evo);
		check("run".equals(instance.wfStatus), instance.instanceID + " is " + instance.wfStatus);
		return instance;
	}

	static void check(boolean condition, String message) throws WFException {
		if (!condition) {
			throw new WFException(message);
		}
	}

	/** Records the instance as it is, then moves it to the node and user given. */
	static EVO move(EVO instance, String nodeID, String nodeName, String userID) {
		record(instance);
		instance.nodeID = nodeID;
		instance.nodeName = nodeName;
		instance.currentUserID = userID;
		instance.signIn = "0";
		return copy(instance);
	}

	/** Moves the instance back to the node and user of its latest history entry that matches. */
	static EVO moveBack(EVO instance, Predicate<EVO> matches, String otherwise) throws WFException {
		List<EVO> history = HISTORY.get(instance.instanceID);
		for (int i = history.size() - 1; i >= 0; i--) {
			EVO entry = history.get(i);
			if (matches.test(entry)) {
				return move(instance, entry.nodeID, entry.nodeName, entry.currentUserID);
			}
		}
		throw new WFException(otherwise);
	}

	/** Records the instance as it is, then ends it. */
	static EVO end(EVO instance) {
		record(instance);
		instance.wfStatus = "end";
		return copy(instance);
	}

	static void record(EVO instance) {
		EVO entry = copy(instance);
		entry.treatTime = now();
		HISTORY.get(instance.instanceID).add(entry);
	}

	/** Whether the user holds the instance or has treated it. */
	static boolean takesPart(EVO instance, String userID) {
		if (Objects.equals(instance.currentUserID, userID)) {
			return true;
		}
		for (EVO entry : HISTORY.get(instance.instanceID)) {
			if (Objects.equals(entry.currentUserID, userID)) {
				return true;
			}
		}
		return false;
	}

	/** Node id to node name, for the nodes seen in the instances of the flow. */
	static Map<String, String> nodes(String wfID) {
		Map<String, String> nodes = new LinkedHashMap<String, String>();
		for (EVO instance : INSTANCES.values()) {
			if (Objects.equals(instance.wfID, wfID)) {
				for (EVO entry : HISTORY.get(instance.instanceID)) {
					nodes.put(entry.nodeID, entry.nodeName);
				}
				nodes.put(instance.nodeID, instance.nodeName);
			}
		}
		return nodes;
	}

	/** Users that held the node (any node when null) in the instances of the flow. */
	static List<String> users(String wfID, String nodeID) {
		Set<String> users = new LinkedHashSet<String>();
		for (EVO instance : INSTANCES.values()) {
			if (Objects.equals(instance.wfID, wfID)) {
				List<EVO> held = new ArrayList<EVO>(HISTORY.get(instance.instanceID));
				held.add(instance);
				for (EVO entry : held) {
					if (nodeID == null || Objects.equals(entry.nodeID, nodeID)) {
						users.add(entry.currentUserID);
					}
				}
			}
		}
		return new ArrayList<String>(users);
	}

	static boolean remove(String instanceID) {
		HISTORY.remove(instanceID);
		ANNOUNCED.remove(instanceID);
		return INSTANCES.remove(instanceID) != null;
	}
}
