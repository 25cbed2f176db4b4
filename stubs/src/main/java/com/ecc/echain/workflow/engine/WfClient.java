/*
 * Stand-in for the workflow engine's WfClient (the engine is not served by any registry): the
 * jobs on the in-memory instances of Store. A call on an unknown instance, or one the instance's
 * state does not allow, throws WFException.
 */
package com.ecc.echain.workflow.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import com.ecc.echain.workflow.exception.WFException;
import com.ecc.echain.workflow.model.CommentVO;

public class WfClient {

	private static final WfClient INSTANCE = new WfClient();

	public static WfClient getInstance() {
		return INSTANCE;
	}

	private static EVO held(EVO evo) throws WFException {
		EVO instance = Store.running(evo);
		Store.check(Objects.equals(instance.currentUserID, evo.currentUserID), evo.currentUserID + " does not hold " + instance.instanceID);
		return instance;
	}

	/** The holder completes the node: the instance goes to the next node and user, or ends without one. */
	public EVO wfCompleteJob(EVO evo) throws WFException {
		EVO instance = held(evo);
		if (evo.nextNodeID == null) {
			return Store.end(instance);
		}
		return Store.move(instance, evo.nextNodeID, evo.nextNodeName, evo.nextNodeUser);
	}

	/** Completes each work, in order. */
	public List wfBatchCompleteJob(List<EVO> evos) throws WFException {
		List answers = new ArrayList();
		for (EVO evo : evos) {
			answers.add(wfCompleteJob(evo));
		}
		return answers;
	}

	/** The holder keeps the EVO's application sign and approval status on the instance. */
	public EVO wfSaveJob(EVO evo) throws WFException {
		EVO instance = held(evo);
		if (evo.appSign != null) {
			instance.appSign = evo.appSign;
		}
		if (evo.spStatus != null) {
			instance.spStatus = evo.spStatus;
		}
		return Store.copy(instance);
	}

	public Vector getWorkFlowHistory(EVO evo) throws WFException {
		Vector history = new Vector();
		for (EVO entry : Store.HISTORY.get(Store.instance(evo).instanceID)) {
			history.add(Store.copy(entry));
		}
		return history;
	}

	public EVO getInstanceInfo(EVO evo) throws WFException {
		return Store.copy(Store.instance(evo));
	}

	/** One EVO per flow that has instances. */
	public Vector getWFNameList(EVO evo) throws WFException {
		Map<String, EVO> flows = new LinkedHashMap<String, EVO>();
		for (EVO instance : Store.INSTANCES.values()) {
			if (!flows.containsKey(instance.wfID)) {
				EVO flow = new EVO();
				flow.wfID = instance.wfID;
				flow.wfName = instance.wfName;
				flows.put(flow.wfID, flow);
			}
		}
		return new Vector(flows.values());
	}

	/** The instances of the EVO's flow, or all of them when it names none. */
	public Vector getInstanceList(EVO evo) throws WFException {
		Vector instances = new Vector();
		for (EVO instance : Store.INSTANCES.values()) {
			if (evo.wfID == null || Objects.equals(evo.wfID, instance.wfID)) {
				instances.add(Store.copy(instance));
			}
		}
		return instances;
	}

	public EVO wfDelInstance(EVO evo) throws WFException {
		EVO instance = Store.instance(evo);
		Store.remove(instance.instanceID);
		return Store.copy(instance);
	}

	/** The user who last handed the instance on takes it back, while the new holder has not signed it in. */
	public EVO wfTakeBack(EVO evo) throws WFException {
		EVO instance = Store.running(evo);
		List<EVO> history = Store.HISTORY.get(instance.instanceID);
		EVO last = history.get(history.size() - 1);
		Store.check(Objects.equals(last.currentUserID, evo.currentUserID) && !"1".equals(instance.signIn),
				evo.currentUserID + " cannot take back " + instance.instanceID);
		return Store.move(instance, last.nodeID, last.nodeName, last.currentUserID);
	}

	public EVO wfCancel(EVO evo) throws WFException {
		EVO instance = Store.running(evo);
		instance.wfStatus = "cancel";
		return Store.copy(instance);
	}

	public EVO wfReturnBack(EVO evo) throws WFException {
		return WorkFlowClient.getInstance().wfReturnBack(evo);
	}

	public EVO wfUrge(EVO evo) throws WFException {
		EVO instance = Store.running(evo);
		instance.isUrgent = "1";
		return Store.copy(instance);
	}

	public EVO resetUrgentTreat(EVO evo) throws WFException {
		EVO instance = Store.instance(evo);
		instance.isUrgent = "0";
		return Store.copy(instance);
	}

	public EVO wfHang(EVO evo) throws WFException {
		EVO instance = Store.running(evo);
		instance.wfStatus = "hang";
		return Store.copy(instance);
	}

	public EVO wfWake(EVO evo) throws WFException {
		EVO instance = Store.instance(evo);
		Store.check("hang".equals(instance.wfStatus), instance.instanceID + " is not hung");
		instance.wfStatus = "run";
		return Store.copy(instance);
	}

	public EVO setSPStatus(EVO evo) throws WFException {
		EVO instance = Store.instance(evo);
		instance.spStatus = evo.spStatus;
		return Store.copy(instance);
	}

	public EVO setAppSign(EVO evo) throws WFException {
		EVO instance = Store.instance(evo);
		instance.appSign = evo.appSign;
		return Store.copy(instance);
	}

	/** Moves the running instance to the EVO's next node and user, whoever holds it. */
	public EVO wfJump(EVO evo) throws WFException {
		Store.check(evo.nextNodeID != null, "no node to jump to");
		return Store.move(Store.running(evo), evo.nextNodeID, evo.nextNodeName, evo.nextNodeUser);
	}

	/** Node id to node name for the EVO's flow (or its instance's flow). */
	public Map getWFNodeList(EVO evo) throws WFException {
		return Store.nodes(evo.wfID != null ? evo.wfID : Store.instance(evo).wfID);
	}

	/** Where the instance stands, and whether the EVO's user may edit its form there. */
	public Map getNodeControlFormAction(EVO evo) throws WFException {
		EVO instance = Store.instance(evo);
		Map form = new LinkedHashMap();
		form.put("instanceID", instance.instanceID);
		form.put("nodeID", instance.nodeID);
		form.put("nodeName", instance.nodeName);
		form.put("currentUserID", instance.currentUserID);
		form.put("editable", "run".equals(instance.wfStatus) && Objects.equals(instance.currentUserID, evo.currentUserID));
		return form;
	}

	/** The instances started as sub-flows of the EVO's instance. */
	public Vector getSubFlow(EVO evo) throws WFException {
		String mainInstanceID = Store.instance(evo).instanceID;
		Vector subFlows = new Vector();
		for (EVO instance : Store.INSTANCES.values()) {
			if (Objects.equals(instance.mainInstanceID, mainInstanceID)) {
				subFlows.add(Store.copy(instance));
			}
		}
		return subFlows;
	}

	/** Ends the sub-flow and answers its main instance. */
	public EVO SubFlowSetSubmit(EVO evo) throws WFException {
		EVO subFlow = Store.running(evo);
		EVO main = Store.INSTANCES.get(subFlow.mainInstanceID);
		Store.check(main != null, subFlow.instanceID + " is no sub-flow");
		Store.end(subFlow);
		return Store.copy(main);
	}

	public Map getWFExtProperties(String wfid) throws WFException {
		Map properties = new LinkedHashMap();
		int instances = 0;
		for (EVO instance : Store.INSTANCES.values()) {
			if (Objects.equals(instance.wfID, wfid)) {
				properties.put("wfName", instance.wfName);
				instances++;
			}
		}
		Store.check(instances > 0, "no flow " + wfid);
		properties.put("wfID", wfid);
		properties.put("instanceCount", instances);
		return properties;
	}

	public Map getWFNodeExtProperties(String nodeid) throws WFException {
		Map properties = new LinkedHashMap();
		int treated = 0;
		for (List<EVO> history : Store.HISTORY.values()) {
			for (EVO entry : history) {
				if (Objects.equals(entry.nodeID, nodeid)) {
					properties.put("nodeName", entry.nodeName);
					treated++;
				}
			}
		}
		Store.check(treated > 0, "no node " + nodeid);
		properties.put("nodeID", nodeid);
		properties.put("treatCount", treated);
		return properties;
	}

	/** The instance, with the users it was announced to as userList. */
	public EVO getAnnounceUserList(EVO evo) throws WFException {
		EVO answer = Store.copy(Store.instance(evo));
		Set<String> users = Store.ANNOUNCED.get(answer.instanceID);
		answer.userList = users == null ? new ArrayList() : new ArrayList(users);
		return answer;
	}

	/** Announces the instance to the EVO's users (comma-separated announceUser). */
	public boolean sendAnnounce(EVO evo) throws WFException {
		EVO instance = Store.instance(evo);
		Store.check(evo.announceUser != null, "no user to announce to");
		if (!Store.ANNOUNCED.containsKey(instance.instanceID)) {
			Store.ANNOUNCED.put(instance.instanceID, new LinkedHashSet<String>());
		}
		Store.ANNOUNCED.get(instance.instanceID).addAll(Arrays.asList(evo.announceUser.split(",")));
		return true;
	}

	/** The comments on the EVO's comment's instance, in the order they were made. */
	public Vector getAllComments(EVO evo) throws WFException {
		Vector comments = new Vector();
		for (CommentVO comment : Store.COMMENTS) {
			if (Objects.equals(comment.getInstanceID(), evo.commentVO.getInstanceID())) {
				comments.add(comment);
			}
		}
		return comments;
	}

	public boolean DelInstance(String wfid) {
		return Store.remove(wfid);
	}

	public boolean ClearAllWFInstance() {
		Store.INSTANCES.clear();
		Store.HISTORY.clear();
		Store.ANNOUNCED.clear();
		return true;
	}

	/** Removes every instance of the flow. */
	public boolean DelWF(String wfid) {
		boolean removed = false;
		for (EVO instance : new ArrayList<EVO>(Store.INSTANCES.values())) {
			if (Objects.equals(instance.wfID, wfid)) {
				removed |= Store.remove(instance.instanceID);
			}
		}
		return removed;
	}

	/** Removes every instance and comment. */
	public boolean ClearAllWF() {
		Store.COMMENTS.clear();
		return ClearAllWFInstance();
	}
}
