/*
 * Stand-in for the workflow engine's EVO (the engine is not served by any registry): what a call
 * names (flow, instance, node, user) and what the engine answers. Callers fill it through its
 * setters; the engine in this package reads and writes its fields.
 */
package com.ecc.echain.workflow.engine;

import java.util.List;

import com.ecc.echain.workflow.model.CommentVO;

public class EVO {
	String wfID;
	String wfName;
	String appID;
	String appSign;
	String instanceID;
	String mainInstanceID;
	String nodeID;
	String nodeName;
	String nextNodeID;
	String nextNodeName;
	String nextNodeUser;
	String currentUserID;
	/** run, hang, cancel or end */
	String wfStatus;
	String spStatus;
	/** "1" when urged */
	String isUrgent;
	/** "1" once the current user has signed the work in */
	String signIn;
	/** users to announce to, comma-separated */
	String announceUser;
	String treatTime;
	List nodeList;
	List userList;
	CommentVO commentVO;

	public void setWfID(String wfID) { this.wfID = wfID; }
	public void setWfName(String wfName) { this.wfName = wfName; }
	public void setAppID(String appID) { this.appID = appID; }
	public void setAppSign(String appSign) { this.appSign = appSign; }
	public void setInstanceID(String instanceID) { this.instanceID = instanceID; }
	public void setMainInstanceID(String mainInstanceID) { this.mainInstanceID = mainInstanceID; }
	public void setNodeID(String nodeID) { this.nodeID = nodeID; }
	public void setNodeName(String nodeName) { this.nodeName = nodeName; }
	public void setNextNodeID(String nextNodeID) { this.nextNodeID = nextNodeID; }
	public void setNextNodeName(String nextNodeName) { this.nextNodeName = nextNodeName; }
	public void setNextNodeUser(String nextNodeUser) { this.nextNodeUser = nextNodeUser; }
	public void setCurrentUserID(String currentUserID) { this.currentUserID = currentUserID; }
	public void setWfStatus(String wfStatus) { this.wfStatus = wfStatus; }
	public void setSpStatus(String spStatus) { this.spStatus = spStatus; }
	public void setIsUrgent(String isUrgent) { this.isUrgent = isUrgent; }
	public void setSignIn(String signIn) { this.signIn = signIn; }
	public void setAnnounceUser(String announceUser) { this.announceUser = announceUser; }
	public void setTreatTime(String treatTime) { this.treatTime = treatTime; }
	public void setNodeList(List nodeList) { this.nodeList = nodeList; }
	public void setUserList(List userList) { this.userList = userList; }
	public void setCommentVO(CommentVO commentVO) { this.commentVO = commentVO; }
}
