/*
 * Declares the workflow-engine operations callers use, with requests and results passed as raw
 * Maps and Lists rather than typed objects. The keys each call expects are therefore fixed by the
 * implementation, not the compiler. Most methods declare ClassNotFoundException,
 * InstantiationException and IllegalAccessException, the reflection exceptions of java.lang, which
 * callers must catch or rethrow. A smaller set, mostly taking plain id strings or returning
 * booleans, declares none.
 */
package com.evbetro.incare.produce;

import java.util.List;
import java.util.Map;

/**
 * Map-based access to the workflow engine; WFEchainCommon implements it.
 */
public interface WFEchainIF {

	/**
	 * Takes and returns a raw Map. With no generic types, callers cast values themselves, and a
	 * wrong type only fails at runtime.
	 */
	Map initializeWFWholeDocUNID(Map m) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	/**
	 * The work-list queries here take the request Map and return a raw List, so each element's
	 * type is set by the implementation.
	 */
	List getUserTodoWorkList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	List getUserDoneWorkList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	List getUserSignInWorkList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	/**
	 * Takes two plain strings instead of a Map and declares no checked exceptions, so it can be
	 * called outside a try block.
	 */
	List getWFStatusEndWorkList(String appId, String userid);

	List getArchivePrepareWorkList(Map wf);

	/**
	 * Takes no arguments, so nothing the caller passes can narrow the list it returns.
	 */
	List getArchiveEndWorkList();

	/**
	 * Reports its outcome only as a boolean, while the Map-returning methods can carry more detail
	 * back.
	 */
	boolean setArchiveEnd(Map wf);

	Map getNextNodeList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map getNodeUserList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map instanceSignIn(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	/**
	 * Takes a List where instanceSignIn takes a Map, and returns a raw List like its input.
	 */
	List batchInstanceSignIn(List list) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map wfCompleteJob(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	List getWorkFlowHistory(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map getInstanceInfo(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	List getWFNameList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	List getInstanceList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	/**
	 * Takes a List where wfCompleteJob takes a Map, and returns a raw List.
	 */
	List wfBatchCompleteJob(List list) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	/**
	 * Takes a single id string and declares no checked exceptions.
	 */
	Map wfDelSpecialDoc(String instanceId);

	Map webRequestWFAgain(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map webCancelWF(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map webReturnBack(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map webUrgeWF(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map webHangWF(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map webWakeWF(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map wfSaveJob(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map setSPStatus(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map setAppSign(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	/**
	 * DelInstance, ClearAllWFInstance, DelWF and ClearAllWF return boolean and declare no checked
	 * exceptions; two take one id string and two take nothing. Their names start with a capital
	 * letter and must be called exactly so.
	 */
	boolean DelInstance(String wfid);

	boolean ClearAllWFInstance();

	boolean DelWF(String wfid);

	boolean ClearAllWF();

	boolean setComment(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map getUserComment(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	List getAllComments(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map webJumpWF(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map getWFNodeList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map getNodeControlFormAction(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map webChangeWF(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	/**
	 * Declares no checked exceptions, unlike webChangeWF above, so a caller pairing the two
	 * handles them only around the first.
	 */
	Map webChangeWFSubmit(Map wf);

	List getSubFlow(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map SubFlowSetSubmit(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map resetUrgentTreat(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	/**
	 * Both property lookups take a single id string and return a raw Map without checked
	 * exceptions.
	 */
	Map getWFExtProperties(String wfid);

	Map getWFNodeExtProperties(String nodeid);

	List getAnnounceUserList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	boolean sendAnnounce(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	List getUserAvailableWorkList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	List getUserAnnounceWorkList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	List getExceptionWorkList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	List getUserWorkList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	/**
	 * mapChange and ConvertObjToMap convert in opposite directions by signature, Map to Object and
	 * Object to Map; only the first declares the checked exceptions.
	 */
	Object mapChange(Map m) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map ConvertObjToMap(Object obj);

	/**
	 * The statistics methods from here through StatWFStatusEndByAppSign each take a Map, return a
	 * Map and declare the same three checked exceptions.
	 */
	Map StatTodoByWFName(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map StatDoneByWFName(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map StatOverdueByWFName(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map StatAuthorByWFName(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map StatWFStatusEndByWFName(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map StatWFCostTimesByWFName(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map StatTodoByUser(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map StatDoneByUser(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map StatOverdueByUser(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map StatAuthorByUser(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map StatWFStatusEndByUser(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map StatNodeCostTimesByUser(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map StatAuthorByDate(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map StatWFStatusEndByDate(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map StatDoneByDate(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map StatRunningByAppSign(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map StatWFStatusEndByAppSign(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	/**
	 * wfEnd, wfReturnBack, wfChange and wfCallBack return Maps, while getWFTreatedNodeList returns
	 * a List. All five declare the three checked exceptions.
	 */
	Map wfEnd(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map wfReturnBack(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map wfChange(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	List getWFTreatedNodeList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

	Map wfCallBack(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException;
}
