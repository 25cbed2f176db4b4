/*
 * Stand-in for the workflow engine's WfStatistic (the engine is not served by any registry):
 * counts over the in-memory instances of Store, or over their treated steps (the history after
 * each start), limited to the EVO's application when it names one. Each answer maps a flow name,
 * user, date (yyyy-MM-dd) or application sign to its count, or, for the cost times, to the
 * seconds its steps took (each from the entry before it).
 */
package com.ecc.echain.workflow.engine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Map;

public class WfStatistic {

	private static final WfStatistic INSTANCE = new WfStatistic();

	public static WfStatistic getInstance() {
		return INSTANCE;
	}

	private interface Rule {
		/** The key the row counts under, or null when it does not count. */
		String key(EVO row);
	}

	private interface Weight {
		long of(EVO row);
	}

	private static Map count(List<EVO> rows, EVO evo, Rule rule) {
		return sum(rows, evo, rule, row -> 1);
	}

	private static Map sum(List<EVO> rows, EVO evo, Rule rule, Weight weight) {
		Map<String, Long> sums = new LinkedHashMap<String, Long>();
		for (EVO row : rows) {
			String key = evo.appID == null || Objects.equals(evo.appID, row.appID) ? rule.key(row) : null;
			if (key != null) {
				sums.put(key, (sums.containsKey(key) ? sums.get(key) : 0) + weight.of(row));
			}
		}
		return sums;
	}

	private static long seconds(EVO step) {
		List<EVO> history = Store.HISTORY.get(step.instanceID);
		try {
			SimpleDateFormat format = new SimpleDateFormat(Store.TIME_FORMAT);
			return (format.parse(step.treatTime).getTime()
					- format.parse(history.get(history.indexOf(step) - 1).treatTime).getTime()) / 1000;
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<EVO> instances() {
		return new ArrayList<EVO>(Store.INSTANCES.values());
	}

	private static List<EVO> starts() {
		List<EVO> starts = new ArrayList<EVO>();
		for (List<EVO> history : Store.HISTORY.values()) {
			starts.add(history.get(0));
		}
		return starts;
	}

	private static List<EVO> steps() {
		List<EVO> steps = new ArrayList<EVO>();
		for (List<EVO> history : Store.HISTORY.values()) {
			steps.addAll(history.subList(1, history.size()));
		}
		return steps;
	}

	private static String when(boolean condition, String key) {
		return condition ? String.valueOf(key) : null;
	}

	private static boolean ended(EVO start) {
		return "end".equals(Store.INSTANCES.get(start.instanceID).wfStatus);
	}

	private static String date(EVO entry) {
		return entry.treatTime.substring(0, 10);
	}

	public Map StatTodoByWFName(EVO evo) {
		return count(instances(), evo, row -> when("run".equals(row.wfStatus), row.wfName));
	}

	public Map StatDoneByWFName(EVO evo) {
		return count(steps(), evo, row -> row.wfName);
	}

	public Map StatOverdueByWFName(EVO evo) {
		return count(instances(), evo, row -> when("1".equals(row.isUrgent), row.wfName));
	}

	public Map StatAuthorByWFName(EVO evo) {
		return count(starts(), evo, row -> row.wfName);
	}

	public Map StatWFStatusEndByWFName(EVO evo) {
		return count(instances(), evo, row -> when("end".equals(row.wfStatus), row.wfName));
	}

	public Map StatWFCostTimesByWFName(EVO evo) {
		return sum(steps(), evo, row -> row.wfName, WfStatistic::seconds);
	}

	public Map StatTodoByUser(EVO evo) {
		return count(instances(), evo, row -> when("run".equals(row.wfStatus), row.currentUserID));
	}

	public Map StatDoneByUser(EVO evo) {
		return count(steps(), evo, row -> row.currentUserID);
	}

	public Map StatOverdueByUser(EVO evo) {
		return count(instances(), evo, row -> when("1".equals(row.isUrgent), row.currentUserID));
	}

	public Map StatAuthorByUser(EVO evo) {
		return count(starts(), evo, row -> row.currentUserID);
	}

	/** Ended instances per user who started them. */
	public Map StatWFStatusEndByUser(EVO evo) {
		return count(starts(), evo, row -> when(ended(row), row.currentUserID));
	}

	/** Keyed "user/node". */
	public Map StatNodeCostTimesByUser(EVO evo) {
		return sum(steps(), evo, row -> row.currentUserID + "/" + row.nodeID, WfStatistic::seconds);
	}

	public Map StatAuthorByDate(EVO evo) {
		return count(starts(), evo, WfStatistic::date);
	}

	/** Ended instances per the date they started. */
	public Map StatWFStatusEndByDate(EVO evo) {
		return count(starts(), evo, row -> when(ended(row), date(row)));
	}

	public Map StatDoneByDate(EVO evo) {
		return count(steps(), evo, WfStatistic::date);
	}

	public Map StatRunningByAppSign(EVO evo) {
		return count(instances(), evo, row -> when("run".equals(row.wfStatus), row.appSign));
	}

	public Map StatWFStatusEndByAppSign(EVO evo) {
		return count(instances(), evo, row -> when("end".equals(row.wfStatus), row.appSign));
	}
}
