/*
 * Stand-in for the workflow engine's WorkList (the engine is not served by any registry): the
 * work items of the EVO's current user among the in-memory instances of Store, in the order the
 * instances were started, limited to the EVO's application when it names one.
 */
package com.ecc.echain.workflow.engine;

import java.util.Objects;
import java.util.Set;
import java.util.Vector;

public class WorkList {

	private static final WorkList INSTANCE = new WorkList();

	public static WorkList getInstance() {
		return INSTANCE;
	}

	private interface Filter {
		boolean accept(EVO instance, String userID);
	}

	private static Vector list(EVO evo, Filter filter) {
		Vector items = new Vector();
		for (EVO instance : Store.INSTANCES.values()) {
			if ((evo.appID == null || Objects.equals(evo.appID, instance.appID)) && filter.accept(instance, evo.currentUserID)) {
				items.add(Store.copy(instance));
			}
		}
		return items;
	}

	private static boolean holds(EVO instance, String userID) {
		return "run".equals(instance.wfStatus) && Objects.equals(instance.currentUserID, userID);
	}

	/** Running instances the user holds and has signed in. */
	public Vector getUserTodoWorkList(EVO evo) {
		return list(evo, (instance, user) -> holds(instance, user) && "1".equals(instance.signIn));
	}

	/** Running instances the user holds and has yet to sign in. */
	public Vector getUserSignInWorkList(EVO evo) {
		return list(evo, (instance, user) -> holds(instance, user) && !"1".equals(instance.signIn));
	}

	/** Running instances the user holds. */
	public Vector getUserAvailableWorkList(EVO evo) {
		return list(evo, WorkList::holds);
	}

	/** Instances the user has treated and no longer holds. */
	public Vector getUserDoneWorkList(EVO evo) {
		return list(evo, (instance, user) -> Store.takesPart(instance, user) && !holds(instance, user));
	}

	/** Ended instances the user took part in. */
	public Vector getWFStatusEndWorkList(EVO evo) {
		return list(evo, (instance, user) -> "end".equals(instance.wfStatus) && Store.takesPart(instance, user));
	}

	/** Instances announced to the user. */
	public Vector getUserAnnounceWorkList(EVO evo) {
		return list(evo, (instance, user) -> {
			Set<String> users = Store.ANNOUNCED.get(instance.instanceID);
			return users != null && users.contains(user);
		});
	}

	/** Hung or cancelled instances the user holds. */
	public Vector getExceptionWorkList(EVO evo) {
		return list(evo, (instance, user) -> ("hang".equals(instance.wfStatus) || "cancel".equals(instance.wfStatus))
				&& Objects.equals(instance.currentUserID, user));
	}

	/** Every instance the user takes part in. */
	public Vector getUserWorkList(EVO evo) {
		return list(evo, Store::takesPart);
	}
}
