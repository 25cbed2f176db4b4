/*
 * Stand-in for the workflow engine's WorkFlowClient (the engine is not served by any registry):
 * starts and moves the in-memory instances of Store and keeps comments. A call on an unknown
 * instance, or one the instance's state does not allow, throws WFException.
 */
package com.ecc.echain.workflow.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.ecc.echain.workflow.exception.WFException;
import com.ecc.echain.workflow.model.CommentVO;

public class WorkFlowClient {

	private static final WorkFlowClient INSTANCE = new WorkFlowClient();

	public static WorkFlowClient getInstance() {
		return INSTANCE;
	}

	/** Starts an instance of the EVO's flow, held by its current user at its node. */
	public EVO initializeWFWholeDocUNID(EVO evo) throws WFException {
		Store.check(evo.wfID != null, "no flow given");
		EVO instance = Store.copy(evo);
		instance.instanceID = Store.nextInstanceID();
		instance.wfStatus = "run";
		instance.isUrgent = "0";
		instance.signIn = "1";
		Store.INSTANCES.put(instance.instanceID, instance);
		Store.HISTORY.put(instance.instanceID, new ArrayList<EVO>());
		Store.record(instance);
		return Store.copy(instance);
	}

	/** The instance, with the other nodes seen in its flow as nodeList. */
	public EVO getNextNodeList(EVO evo) throws WFException {
		EVO answer = Store.copy(Store.instance(evo));
		List<String> nodes = new ArrayList<String>(Store.nodes(answer.wfID).keySet());
		nodes.remove(answer.nodeID);
		answer.nodeList = nodes;
		return answer;
	}

	/** The instance, with the users that held the EVO's next node (else its node) as userList. */
	public EVO getNodeUserList(EVO evo) throws WFException {
		EVO answer = Store.copy(Store.instance(evo));
		answer.userList = Store.users(answer.wfID, evo.nextNodeID != null ? evo.nextNodeID : answer.nodeID);
		return answer;
	}

	/** The instance, with the other users of its flow, who may take it over, as userList. */
	public EVO getChangeUser(EVO evo) throws WFException {
		EVO answer = Store.copy(Store.instance(evo));
		List<String> users = Store.users(answer.wfID, null);
		users.remove(answer.currentUserID);
		answer.userList = users;
		return answer;
	}

	/** The current user signs the instance in; only its holder may. */
	public EVO instanceSignIn(EVO evo) throws WFException {
		EVO instance = Store.instance(evo);
		Store.check(Objects.equals(instance.currentUserID, evo.currentUserID), evo.currentUserID + " does not hold " + instance.instanceID);
		instance.signIn = "1";
		return Store.copy(instance);
	}

	public List batchInstanceSignIn(List<EVO> evos) throws WFException {
		List answers = new ArrayList();
		for (EVO evo : evos) {
			answers.add(instanceSignIn(evo));
		}
		return answers;
	}

	/** Ends the running instance. */
	public EVO wfEnd(EVO evo) throws WFException {
		return Store.end(Store.running(evo));
	}

	/** Moves the instance back to the last other node it was at, and that node's user. */
	public EVO wfReturnBack(EVO evo) throws WFException {
		EVO instance = Store.instance(evo);
		return Store.moveBack(instance, entry -> !Objects.equals(entry.nodeID, instance.nodeID),
				instance.instanceID + " has no node to return to");
	}

	/** Hands the instance to the EVO's next user at the same node. */
	public EVO wfChange(EVO evo) throws WFException {
		EVO instance = Store.instance(evo);
		Store.check(evo.nextNodeUser != null, "no user to change to");
		return Store.move(instance, instance.nodeID, instance.nodeName, evo.nextNodeUser);
	}

	/** Moves the instance back to the EVO's next node, to the user who last held it. */
	public EVO wfCallBack(EVO evo) throws WFException {
		EVO instance = Store.instance(evo);
		return Store.moveBack(instance, entry -> Objects.equals(entry.nodeID, evo.nextNodeID),
				instance.instanceID + " never was at " + evo.nextNodeID);
	}

	/** The node ids the instance has been at, in order. */
	public List getWFTreatedNodeList(EVO evo) throws WFException {
		List nodes = new ArrayList();
		for (EVO entry : Store.HISTORY.get(Store.instance(evo).instanceID)) {
			if (!nodes.contains(entry.nodeID)) {
				nodes.add(entry.nodeID);
			}
		}
		return nodes;
	}

	/** Keeps the EVO's comment, stamped with the time, for an existing instance. */
	public boolean setComment(EVO evo) throws WFException {
		CommentVO comment = evo.commentVO;
		Store.check(comment != null && Store.INSTANCES.containsKey(comment.getInstanceID()), "no instance to comment on");
		comment.setCommentTime(Store.now());
		Store.COMMENTS.add(comment);
		return true;
	}

	/** The user's last comment on the instance (on the node, when one is given). */
	public CommentVO getUserComment(EVO evo) throws WFException {
		CommentVO asked = evo.commentVO;
		for (int i = Store.COMMENTS.size() - 1; i >= 0; i--) {
			CommentVO comment = Store.COMMENTS.get(i);
			if (Objects.equals(comment.getInstanceID(), asked.getInstanceID()) && Objects.equals(comment.getUserID(), asked.getUserID())
					&& (asked.getNodeID() == null || Objects.equals(comment.getNodeID(), asked.getNodeID()))) {
				return comment;
			}
		}
		throw new WFException("no comment of " + asked.getUserID() + " on " + asked.getInstanceID());
	}
}
