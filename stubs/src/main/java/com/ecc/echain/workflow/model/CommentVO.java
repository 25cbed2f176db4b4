/*
 * Stand-in for the workflow engine's comment (the engine is not served by any registry): a
 * user's comment on a node of a flow instance. Callers fill it through its setters.
 */
package com.ecc.echain.workflow.model;

public class CommentVO {
	private String instanceID;
	private String nodeID;
	private String userID;
	private String commentSign;
	private String commentContent;
	private String commentTime;

	public String getInstanceID() { return instanceID; }
	public String getNodeID() { return nodeID; }
	public String getUserID() { return userID; }

	public void setInstanceID(String instanceID) { this.instanceID = instanceID; }
	public void setNodeID(String nodeID) { this.nodeID = nodeID; }
	public void setUserID(String userID) { this.userID = userID; }
	public void setCommentSign(String commentSign) { this.commentSign = commentSign; }
	public void setCommentContent(String commentContent) { this.commentContent = commentContent; }
	public void setCommentTime(String commentTime) { this.commentTime = commentTime; }
}
