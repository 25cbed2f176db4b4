/*
 * Exposes the workflow engine's document, work-list, comment and statistics operations as map-in,
 * map-out methods. Input maps go through mapChange or mapChangeComment, which create the engine
 * value object by class name and call one public setter for each key that getSetMethod can
 * resolve. Results go back through ConvertObjToMap, which copies the fields that the result's
 * runtime class declares. Calls on WfClient and WorkFlowClient sit inside a WFException handler,
 * except the four boolean delete and clear calls. Those four, the WorkList queries and the
 * WfStatistic calls have no handler, so what the engine throws reaches the caller.
 */
package com.evbetro.incare.produce;

import com.ecc.echain.workflow.engine.EVO;
import com.ecc.echain.workflow.engine.WfClient;
import com.ecc.echain.workflow.engine.WfStatistic;
import com.ecc.echain.workflow.engine.WorkFlowClient;
import com.ecc.echain.workflow.engine.WorkList;
import com.ecc.echain.workflow.exception.WFException;
import com.ecc.echain.workflow.model.CommentVO;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Adapter between map-based callers and the workflow engine. Each call turns the incoming Map into
 * an EVO (or a CommentVO) through its setters, calls the engine, and turns the result back into a
 * Map by reading its fields. An engine WFException is logged and swallowed, so on failure a method
 * returns an empty map, an empty list or false instead of throwing. Reflection exceptions raised
 * while building the input are passed on to the caller.
 */
public class WFEchainCommon implements WFEchainIF{
	/**
	 * The class's only field and shared by every instance, so no state carries over from one call
	 * to the next. Each handler passes the exception as the second argument, which puts its stack
	 * trace in the log and not just the message.
	 */
	private static final Log log = LogFactory.getLog(WFEchainCommon.class);
	@Override
	public Map initializeWFWholeDocUNID(Map m)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		// Built before the try, so a ClassNotFoundException or similar from the input conversion
		// reaches the caller instead of being logged.
		EVO evo=(EVO) mapChange(m);
		Map m1 = new HashMap();
		try {
			// The EVO built from the caller's map is replaced by the one the engine returns, so
			// the result map shows the engine's values and not the caller's input.
			evo = WorkFlowClient.getInstance().initializeWFWholeDocUNID(evo);
			// If the engine returns null, the caller gets null instead of the empty map used for a
			// WFException.
			m1 = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("启动流程失败", e);
		}
		return m1;
	}

	@Override
	public List getUserTodoWorkList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		// The work-list query sits outside any try, so whatever it throws goes straight to the
		// caller.
		Vector workItems=WorkList.getInstance().getUserTodoWorkList(evo);  
	
		// One map per work item, in the order the engine returned them. An empty Vector gives an
		// empty list.
		List list=new ArrayList();  
	    // A null Vector from WorkList would fail at size() with NullPointerException. The variable
	    // evo is reused for each item, so only the engine's items are converted.
	    for(int i=0;i<workItems.size();i++){    
	    	evo=(EVO) workItems.elementAt(i);    
	    	Map m = ConvertObjToMap(evo);
	    	list.add(m);
	    }
	    return list; 
	}

	@Override
	public List getUserDoneWorkList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		// Same shape as getUserTodoWorkList, with the same propagation of anything WorkList
		// throws, but this asks for the user's done items.
		Vector workItems=WorkList.getInstance().getUserDoneWorkList(evo);  
	
		List list=new ArrayList();  
	    for(int i=0;i<workItems.size();i++){    
	    	evo=(EVO) workItems.elementAt(i);    
	    	Map m = ConvertObjToMap(evo);
	    	list.add(m);
	    }
	    return list; 
	}

	@Override
	public List getUserSignInWorkList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		// Same shape again, for the items the user can sign in.
		Vector workItems=WorkList.getInstance().getUserSignInWorkList(evo);  
	
		List list=new ArrayList();  
	    for(int i=0;i<workItems.size();i++){    
	    	evo=(EVO) workItems.elementAt(i);    
	    	Map m = ConvertObjToMap(evo);
	    	list.add(m);
	    }
	    return list; 
	}

	@Override
	public List getWFStatusEndWorkList(String appId, String userid) {
		// Only the application and current user are set, and every other EVO field keeps its
		// default.
		EVO evo=new EVO();
		// Plain strings come in instead of a map, so no reflective conversion runs and the method
		// declares no checked exceptions. Null arguments are set on the EVO unchanged.
		evo.setAppID(appId);
		evo.setCurrentUserID(userid);
		Vector workItems=WorkList.getInstance().getWFStatusEndWorkList(evo);  
		
		List list=new ArrayList();  
	    for(int i=0;i<workItems.size();i++){    
	    	evo=(EVO) workItems.elementAt(i);    
	    	Map m = ConvertObjToMap(evo);
	    	list.add(m);
	    }
	    return list; 
	}

	@Override
	public List getArchivePrepareWorkList(Map wf) {
		
		return null;
	}

	@Override
	public List getArchiveEndWorkList() {

		return null;
	}

	@Override
	public boolean setArchiveEnd(Map wf) {
		
		return false;
	}

	@Override
	public Map getNextNodeList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m1 = new HashMap();
		try {
			// WorkFlowClient is called here, not WfClient. The returned EVO's declared fields,
			// whatever they hold, become the result map.
			evo = WorkFlowClient.getInstance().getNextNodeList(evo);
			m1 = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("获取下一个节点列表失败！", e);
		}
		return m1;
	}

	@Override
	public Map getNodeUserList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m1 = new HashMap();
		try {
			evo = WorkFlowClient.getInstance().getNodeUserList(evo);
			System.out.println("44444444444444444");
			m1 = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("获取下一个节点列表失败！", e);
		}
		return m1;
	}

	@Override
	public Map instanceSignIn(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m1 = new HashMap();
		try {
			// On success the map reflects the EVO that instanceSignIn returns. A WFException
			// leaves the empty map, so callers can't tell a failure from an EVO with no fields.
			evo = WorkFlowClient.getInstance().instanceSignIn(evo);
			m1 = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("实例签收失败！", e);
		}
		return m1;
	}

	@Override
	public List batchInstanceSignIn(List list) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		// Every input map is converted before the engine is called. A conversion that throws
		// aborts the batch before anything reaches the engine.
		List rslist=new ArrayList();
		// Inputs keep the caller's order. Results below are taken in the order the engine returns
		// them and are not matched back to inputs by index.
		List<EVO> listevo=new ArrayList<EVO>();
		// Each element must be a Map. Any other element throws ClassCastException from the cast
		// and ends the method before the engine is called.
		for(int i = 0;i<list.size();i++){
			EVO evo=(EVO) mapChange((Map) list.get(i));
			listevo.add(evo);
		}
		try {
			List worklist=WorkFlowClient.getInstance().batchInstanceSignIn(listevo);
			// Results follow the order of the list the engine returns.
			for(int i=0;i<worklist.size();i++){
				EVO evo=(EVO) worklist.get(i);
				Map m = ConvertObjToMap(evo);
				rslist.add(m);
			}
			return rslist;
		} catch (WFException e) {
			log.error("批量实例签收失败！", e);
		}
		// A WFException can only come from the engine call, before any result is added, so this
		// list is empty.
		return rslist;
	}

	@Override
	public Map wfCompleteJob(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m1 = new HashMap();
		try {
			// Goes through WfClient, unlike the WorkFlowClient calls above. The
			// empty-on-WFException rule is the same.
			evo = WfClient.getInstance().wfCompleteJob(evo);
			m1 = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("提交节点失败！", e);
		}
		return m1;
	}

	@Override
	public List getWorkFlowHistory(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		// Only a starting value. If the engine throws, rslist stays empty and this Vector is never
		// read.
		Vector workItems=new Vector();
		List rslist=new ArrayList();
		try {
			workItems = WfClient.getInstance().getWorkFlowHistory(evo);
			// Conversion can't raise WFException, so the list holds either every history item or
			// nothing. It is never cut off partway by a WFException.
			for(int i=0;i<workItems.size();i++){  
		    	evo=(EVO) workItems.elementAt(i);    
		    	Map m = ConvertObjToMap(evo);
		    	rslist.add(m);
		    }
		} catch (WFException e) {
			log.error("获取文本列表流程跟踪信息失败！", e);
		}
		
		return rslist;
	}

	@Override
	public Map getInstanceInfo(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m = new HashMap();
		try {
			// A null EVO from the engine makes ConvertObjToMap return null, and that null replaces
			// the empty map.
			evo = WfClient.getInstance().getInstanceInfo(evo);
			m = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("取得实例相关属性失败！", e);
		}
		return m;
	}

	@Override
	public List getWFNameList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Vector Instances = new Vector();
		// Each returned instance becomes one map, and a WFException leaves the list empty.
		List list=new ArrayList();
		try {
			Instances = WfClient.getInstance().getWFNameList(evo);
			for(int i=0;i<Instances.size();i++){  
		    	evo=(EVO) Instances.elementAt(i);    
		    	Map m = ConvertObjToMap(evo);
		    	list.add(m);
		    }
		} catch (WFException e) {
			log.error("获取可用流程列表失败！", e);
		}
		return list;
	}

	@Override
	public List getInstanceList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Vector Instances = new Vector();
		List list=new ArrayList();
		try {
			// Same conversion and empty-on-failure rules as getWFNameList.
			Instances = WfClient.getInstance().getInstanceList(evo);
			for(int i=0;i<Instances.size();i++){  
		    	evo=(EVO) Instances.elementAt(i);    
		    	Map m = ConvertObjToMap(evo);
		    	list.add(m);
		    }
		} catch (WFException e) {
			log.error("获取所有流程实例失败！", e);
		}
		return list;
	}

	@Override
	public List wfBatchCompleteJob(List list) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		List rslist=new ArrayList();
		List<EVO> listevo=new ArrayList<EVO>();
		for(int i = 0;i<list.size();i++){
			EVO evo=(EVO) mapChange((Map) list.get(i));
			listevo.add(evo);
		}
		try {
			// Same batching as batchInstanceSignIn, but the EVO list goes to
			// WfClient.wfBatchCompleteJob. A bad input element still aborts the batch before this
			// call.
			List InstanceList=WfClient.getInstance().wfBatchCompleteJob(listevo);
			for(int i=0;i<InstanceList.size();i++){
				EVO evo=(EVO) InstanceList.get(i);
				Map m = ConvertObjToMap(evo);
				rslist.add(m);
			}
			return rslist;
		} catch (WFException e) {
			log.error("批量提交失败！", e);
		}
		return rslist;
	}

	@Override
	public Map wfDelSpecialDoc(String instanceId) {
		// Only the instance ID is set before the delete call.
		EVO evo=new EVO();
		evo.setInstanceID(instanceId);
		Map m = new HashMap();
		try {
			// Wraps the engine's wfDelInstance and converts the EVO it returns. Compare
			// DelInstance further down, which takes a wfid string and gives only the engine's
			// boolean.
			evo = WfClient.getInstance().wfDelInstance(evo);
			m = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("删除实例失败！", e);
		}
		return m;
	}

	@Override
	public Map webRequestWFAgain(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m = new HashMap();
		try {
			// The method name and the engine call differ: this wraps wfTakeBack. The map is built
			// from the EVO that call returns.
			evo = WfClient.getInstance().wfTakeBack(evo);
			m = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("重办失败！", e);
		}
		return m;
	}

	@Override
	public Map webCancelWF(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m = new HashMap();
		try {
			// Wraps wfCancel. The returned map follows the same empty-on-WFException rule.
			evo = WfClient.getInstance().wfCancel(evo);
			m = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("撤办失败！", e);
		}
		return m;
	}

	@Override
	public Map webReturnBack(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m = new HashMap();
		try {
			// Goes through WfClient. The method wfReturnBack further down reaches
			// WorkFlowClient.wfReturnBack, so the two methods use different engine classes.
			evo = WfClient.getInstance().wfReturnBack(evo);
			m = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("退回失败！", e);
		}
		return m;
	}

	@Override
	public Map webUrgeWF(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m = new HashMap();
		try {
			evo = WfClient.getInstance().wfUrge(evo);
			m = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("手工催办失败！", e);
		}
		return m;
	}

	@Override
	public Map webHangWF(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m = new HashMap();
		try {
			// Wraps wfHang. webWakeWF below calls wfWake with the same conversion pattern.
			evo = WfClient.getInstance().wfHang(evo);
			m = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("流程挂起失败！", e);
		}
		return m;
	}

	@Override
	public Map webWakeWF(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m = new HashMap();
		try {
			evo = WfClient.getInstance().wfWake(evo);
			m = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("流程唤醒失败！", e);
		}
		return m;
	}

	@Override
	public Map wfSaveJob(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m = new HashMap();
		try {
			// Result map comes from the EVO wfSaveJob returns, or is empty if it throws
			// WFException.
			evo = WfClient.getInstance().wfSaveJob(evo);
			m = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("保存实例失败！", e);
		}
		return m;
	}

	@Override
	public Map setSPStatus(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m = new HashMap();
		try {
			evo = WfClient.getInstance().setSPStatus(evo);
			m = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("设置流程审批状态失败！", e);
		}
		return m;
	}

	@Override
	public Map setAppSign(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m = new HashMap();
		try {
			evo = WfClient.getInstance().setAppSign(evo);
			m = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("设置应用数据标识失败！", e);
		}
		return m;
	}

	@Override
	public boolean DelInstance(String wfid) {
		// None of these four boolean calls has a try. The engine's flag is returned unchanged and
		// anything it throws reaches the caller.
		return WfClient.getInstance().DelInstance(wfid);
	}

	@Override
	public boolean ClearAllWFInstance() {
		return WfClient.getInstance().ClearAllWFInstance();
	}

	@Override
	public boolean DelWF(String wfid) {
		return WfClient.getInstance().DelWF(wfid);
	}

	@Override
	public boolean ClearAllWF() {
		return WfClient.getInstance().ClearAllWF();
	}

	@Override
	public boolean setComment(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		CommentVO cvo=(CommentVO) mapChangeComment(wf);
		// The EVO carries nothing but the comment object built from the map.
		EVO evo=new EVO();
		evo.setCommentVO(cvo);
		// Stays false if the engine throws, so a false result covers both a refused submission and
		// a failed one.
		boolean flag=false;
		try {
			flag = WorkFlowClient.getInstance().setComment(evo);
		} catch (WFException e) {
			log.error("填写意见提交失败！", e);
		}
		return flag;
	}

	@Override
	public Map getUserComment(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		CommentVO cvo=(CommentVO) mapChangeComment(wf);
		EVO evo=new EVO();
		evo.setCommentVO(cvo);
		// Empty if getUserComment throws. Otherwise it holds the returned CommentVO's declared
		// fields, or is null if that CommentVO is null.
		Map m = new HashMap();
		try {
			cvo = WorkFlowClient.getInstance().getUserComment(evo);
			// The engine returns a CommentVO here, so the map holds CommentVO fields, not EVO
			// fields.
			m = ConvertObjToMap(cvo);
		} catch (WFException e) {
			log.error("获取节点意见失败！", e);
		}
		return m;
	}

	@Override
	public List getAllComments(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		CommentVO cvo=(CommentVO) mapChangeComment(wf);
		EVO evo=new EVO();
		evo.setCommentVO(cvo);
		Vector Instances = new Vector();
		// One map per returned comment. A WFException leaves the list empty.
		List list=new ArrayList();
		try {
			// Elements are CommentVOs, so each map in the list holds comment fields.
			Instances = WfClient.getInstance().getAllComments(evo);
			for(int i=0;i<Instances.size();i++){  
				cvo=(CommentVO) Instances.elementAt(i);    
		    	Map m = ConvertObjToMap(cvo);
		    	list.add(m);
		    }
		} catch (WFException e) {
			log.error("获取当前实例所有意见列表失败！", e);
		}
		return list;
	}

	@Override
	public Map webJumpWF(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m = new HashMap();
		try {
			// Wraps wfJump. The target is whatever the mapped EVO fields tell the engine.
			evo = WfClient.getInstance().wfJump(evo);
			m = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("流程跳转失败！", e);
		}
		return m;
	}

	@Override
	public Map getWFNodeList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m = new HashMap();
		try {
			// The engine already returns a Map, so it is passed through without field conversion.
			// A WFException leaves the empty map.
			m = WfClient.getInstance().getWFNodeList(evo);
		} catch (WFException e) {
			log.error("获取流程节点列表失败！", e);
		}
		return m;
	}

	@Override
	public Map getNodeControlFormAction(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		// Empty if the engine throws. Otherwise it is the engine's own map object, or null if the
		// engine returned null.
		Map m = new HashMap();
		try {
			// Passed through as the engine's own Map, like getWFNodeList.
			m = WfClient.getInstance().getNodeControlFormAction(evo);
		} catch (WFException e) {
			log.error("获取节点表单权限操作信息失败！", e);
		}
		return m;
	}

	@Override
	public Map webChangeWF(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m = new HashMap();
		try {
			// The method name and the engine call differ: this calls WorkFlowClient.getChangeUser.
			// The map holds the fields of the EVO that call returns.
			evo = WorkFlowClient.getInstance().getChangeUser(evo);
			m = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("获取转办人员列表信息失败！", e);
		}
		return m;
	}

	@Override
	public Map webChangeWFSubmit(Map wf) {
		
		return null;
	}

	@Override
	public List getSubFlow(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Vector Instances = new Vector();
		List list=new ArrayList();
		try {
			// Each returned element is cast to EVO and becomes one map. A WFException leaves the
			// list empty.
			Instances = WfClient.getInstance().getSubFlow(evo);
			for(int i=0;i<Instances.size();i++){  
		    	evo=(EVO) Instances.elementAt(i);    
		    	Map m = ConvertObjToMap(evo);
		    	list.add(m);
		    }
		} catch (WFException e) {
			log.error("获取可调用子流列表信息失败！", e);
		}
		return list;
	}

	@Override
	public Map SubFlowSetSubmit(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m = new HashMap();
		try {
			// Result map comes from the EVO SubFlowSetSubmit returns.
			evo = WfClient.getInstance().SubFlowSetSubmit(evo);
			m = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("子流设置完毕失败！", e);
		}
		return m;
	}

	@Override
	public Map resetUrgentTreat(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Map m = new HashMap();
		try {
			evo = WfClient.getInstance().resetUrgentTreat(evo);
			m = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("重置流程过期处理失败！", e);
		}
		return m;
	}

	@Override
	public Map getWFExtProperties(String wfid) {
		Map m = new HashMap();
		try {
			// The engine's map is returned as it is. If the engine returns null, the caller gets
			// null instead of the empty default.
			m = WfClient.getInstance().getWFExtProperties(wfid);
		} catch (WFException e) {
			log.error("获取流程扩展信息失败！", e);
		}
		return m;
	}

	@Override
	public Map getWFNodeExtProperties(String nodeid) {
		Map m = new HashMap();
		try {
			m = WfClient.getInstance().getWFNodeExtProperties(nodeid);
		} catch (WFException e) {
			log.error("获取流程节点扩展信息失败！", e);
		}
		return m;
	}

	@Override
	public List getAnnounceUserList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		List list=new ArrayList();
		try {
			// On success the list always has exactly one element: the returned EVO as a map, or a
			// single null element if the engine returned null. On WFException it is empty.
			evo = WfClient.getInstance().getAnnounceUserList(evo);
			list.add(ConvertObjToMap(evo));
		} catch (WFException e) {
			log.error("获取节点抄送用户列表失败！", e);
		}
		return list;
	}

	@Override
	public boolean sendAnnounce(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		boolean flag = false;
		try {
			// False both when the engine answers false and when it throws WFException.
			flag = WfClient.getInstance().sendAnnounce(evo);
		} catch (WFException e) {
			log.error("发送节点抄送失败！", e);
		}
		return flag;
	}

	@Override
	public List getUserAvailableWorkList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		// No try. Anything WorkList throws reaches the caller, and an empty Vector gives an empty
		// list.
		Vector workItems=WorkList.getInstance().getUserAvailableWorkList(evo);  
		List list=new ArrayList();
	    for(int i=0;i<workItems.size();i++){    
	    	evo=(EVO) workItems.elementAt(i);    
	    	Map m = ConvertObjToMap(evo);
	    	list.add(m);
	    }
		return list;
	}

	@Override
	public List getUserAnnounceWorkList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Vector workItems=WorkList.getInstance().getUserAnnounceWorkList(evo);  
		List list=new ArrayList();
		for(int i=0;i<workItems.size();i++){    
	    	evo=(EVO) workItems.elementAt(i);    
	    	Map m = ConvertObjToMap(evo);
	    	list.add(m);
	    }
		return list;
	}

	@Override
	public List getExceptionWorkList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		// Same pattern for the exception work list. Each item must be an EVO, or the cast throws
		// ClassCastException.
		Vector workItems=WorkList.getInstance().getExceptionWorkList(evo);  
		List list=new ArrayList();
		for(int i=0;i<workItems.size();i++){    
	    	evo=(EVO) workItems.elementAt(i);    
	    	Map m = ConvertObjToMap(evo);
	    	list.add(m);
	    }
		return list;
	}

	@Override
	public List getUserWorkList(Map wf) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		Vector workItems=WorkList.getInstance().getUserWorkList(evo);  		
		List list=new ArrayList();
		for(int i=0;i<workItems.size();i++){    
	    	evo=(EVO) workItems.elementAt(i);    
	    	Map m = ConvertObjToMap(evo);
	    	list.add(m);
	    }
		return list;
	}
	
	@Override
	public Object mapChange(Map m) throws ClassNotFoundException,InstantiationException, IllegalAccessException {
		// Class.newInstance needs an accessible no-argument constructor. If that fails,
		// InstantiationException or IllegalAccessException passes out of this method, and those
		// checked exceptions appear in the callers' throws clauses.
		Class clazz = Class.forName("com.ecc.echain.workflow.engine.EVO");
		// This is the instance that receives the setter calls. Its class is fixed by name here, so
		// the callers' casts to EVO rely on this string.
		Object obj = clazz.newInstance();
		// A null map throws NullPointerException here. An empty map returns a newly built EVO with
		// every field at its default.
		Iterator it = m.entrySet().iterator();

		// Entries are applied in the map's iteration order. A setter that rejects its value is
		// printed and skipped, and the remaining entries are still applied.
		while(it.hasNext()){
            Map.Entry entry = (Map.Entry) it.next();
            // Keys must be Strings. A non-String key throws ClassCastException and aborts the
            // whole conversion.
            String key=(String)entry.getKey();
            // getSetMethod returns null instead of throwing when the key has no matching field or
            // setter, and such a key is skipped.
            Method method = getSetMethod(obj, key);
            if(method == null) continue;
            // Values are passed without conversion. For example, an Integer 5 works for an int or
            // Integer setter, but the String "5" for an int setter fails in invoke.
            Object value = entry.getValue();
		
		  try {
		    // A value of the wrong type, or null for a primitive parameter, raises
		    // IllegalArgumentException here.
		    method.invoke(obj, value);
		    
		    
		
		  } catch (IllegalArgumentException e){
		
		  	// The setter never ran, so the field keeps the value it had from construction or from
		  	// an earlier entry.
		  	e.printStackTrace();
		  } catch (IllegalAccessException e){
		
		  	e.printStackTrace();
		  } catch (InvocationTargetException e){
		  	// Here the setter itself threw, and any change it made before throwing stays on the
		  	// object.
		  	e.printStackTrace();
		
		   }
		
		}
		return obj;
	}	
	/**
	 * Same conversion as mapChange, but into a CommentVO, so keys must match the fields CommentVO
	 * itself declares.
	 */
	public Object mapChangeComment(Map m) throws ClassNotFoundException,InstantiationException, IllegalAccessException {
		Class clazz = Class.forName("com.ecc.echain.workflow.model.CommentVO");
		// The CommentVO is built and filled exactly as mapChange fills an EVO. The only difference
		// is the class name.
		Object obj = clazz.newInstance();
		Iterator it = m.entrySet().iterator();

		while(it.hasNext()){
            Map.Entry entry = (Map.Entry) it.next();
            String key=(String)entry.getKey();
            Method method = getSetMethod(obj, key);
            if(method == null) continue;
            Object value = entry.getValue();
		
		  try {
		    method.invoke(obj, value);
		    
		    
		
		  } catch (IllegalArgumentException e){
		
		  	// As in mapChange, a rejected value is printed, that field keeps its earlier value,
		  	// and the loop goes on to the next key.
		  	e.printStackTrace();
		  } catch (IllegalAccessException e){
		
		  	e.printStackTrace();
		  } catch (InvocationTargetException e){
		  	e.printStackTrace();
		
		   }
		
		}
		return obj;
	}	
	@Override
	public Map ConvertObjToMap(Object obj){  
		// Allocated before the null check, so a null input returns null and not this empty map.
		Map<String, Object> reMap = new HashMap<String, Object>();  
	    if (obj == null)  
	       return null;          
	
	   // Only fields declared on the runtime class itself are read. Inherited fields are left out,
	   // and static fields are included.
	   Field[] fields = obj.getClass().getDeclaredFields();  
	    try {  
	       // A field that can't be read is printed and left out, and the rest are still copied.
	       for(int i=0;i<fields.length;i++){ 
	                try {  
	                // Looks the field up again on the same class by the name getDeclaredFields
	                // just gave, so it finds the same field as fields[i].
	                Field f = obj.getClass().getDeclaredField(fields[i].getName());  
	                // This lets private fields be read. Without it a private field throws
	                // IllegalAccessException and is left out of the map.
	                f.setAccessible(true);  
	                // Static fields are read by this same call, because Field.get ignores the
	                // instance for them. Any static field of the class therefore appears in every
	                // result map.
	                Object o = f.get(obj);  
	                // Keys are exact field names. When fed back into mapChange, a key finds its
	                // field again and is applied if a matching public setter exists, and is
	                // skipped if not.
	                reMap.put(fields[i].getName(), o);  
	            }
	            
	            
	       
	
	    catch (NoSuchFieldException e){
	
	            e.printStackTrace();  
	        }
	
	
	
	
	 catch (IllegalArgumentException e){
	
	             e.printStackTrace();  
	         }
	
	
	
	
	 catch (IllegalAccessException e){
	
	             e.printStackTrace();  
	         }  
	 }
	
	  return reMap;
	 } catch (SecurityException e){
	e.printStackTrace();  
	
	}
	
	 return reMap;  
	
	} 
	/**
	 * Derives the setter from the field name: "appID" becomes "setAppID", with only the first
	 * letter upper-cased. The parameter type is the field's declared type, so a setter overloaded
	 * on another type is never picked.
	 */
	public static Method getSetMethod(Object object, String fieldName) {
		try { 
	        Class[] parameterTypes = new Class[1]; 
	        // Looks only at fields declared on the runtime class, so a field from a superclass
	        // gives NoSuchFieldException and a null result.
	        Field field = object.getClass().getDeclaredField(fieldName);
	        parameterTypes[0] = field.getType();
	        StringBuffer sb = new StringBuffer(); 
	        sb.append("set"); 
	        sb.append(fieldName.substring(0, 1).toUpperCase()); 
	        sb.append(fieldName.substring(1)); 
	        // getMethod sees only public methods, inherited ones included. A setter that isn't
	        // public is not found, and the key is skipped.
	        Method method = object.getClass().getMethod(sb.toString(), parameterTypes); 
	        return  method;
	    } catch (Exception e) { 
	        e.printStackTrace();
	        return null; 
	    } 

	}

	@Override
	public Map StatTodoByWFName(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		// The statistics calls have no try. The engine's map is returned as is, and any exception
		// goes to the caller.
		return WfStatistic.getInstance().StatTodoByWFName(evo);
	}
	
	@Override
	public Map StatDoneByWFName(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		// Same pass-through as StatTodoByWFName. The engine's statistics map is returned with no
		// conversion.
		return WfStatistic.getInstance().StatDoneByWFName(evo);
	}

	@Override
	public Map StatOverdueByWFName(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		return WfStatistic.getInstance().StatOverdueByWFName(evo);
	}

	@Override
	public Map StatAuthorByWFName(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		return WfStatistic.getInstance().StatAuthorByWFName(evo);
	}

	@Override
	public Map StatWFStatusEndByWFName(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		return WfStatistic.getInstance().StatWFStatusEndByWFName(evo);
	}

	@Override
	public Map StatWFCostTimesByWFName(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		return WfStatistic.getInstance().StatWFCostTimesByWFName(evo);
	}

	@Override
	public Map StatTodoByUser(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		return WfStatistic.getInstance().StatTodoByUser(evo);
	}

	@Override
	public Map StatDoneByUser(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		return WfStatistic.getInstance().StatDoneByUser(evo);
	}

	@Override
	public Map StatOverdueByUser(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		return WfStatistic.getInstance().StatOverdueByUser(evo);
	}

	@Override
	public Map StatAuthorByUser(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		return WfStatistic.getInstance().StatAuthorByUser(evo);
	}

	@Override
	public Map StatWFStatusEndByUser(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		return WfStatistic.getInstance().StatWFStatusEndByUser(evo);
	}

	@Override
	public Map StatNodeCostTimesByUser(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		// The input still goes through mapChange, so only keys that match EVO fields with public
		// setters shape the query.
		return WfStatistic.getInstance().StatNodeCostTimesByUser(evo);
	}

	@Override
	public Map StatAuthorByDate(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		return WfStatistic.getInstance().StatAuthorByDate(evo);
	}

	@Override
	public Map StatWFStatusEndByDate(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		return WfStatistic.getInstance().StatWFStatusEndByDate(evo);
	}

	@Override
	public Map StatDoneByDate(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		return WfStatistic.getInstance().StatDoneByDate(evo);
	}

	@Override
	public Map StatRunningByAppSign(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		return WfStatistic.getInstance().StatRunningByAppSign(evo);
	}

	@Override
	public Map StatWFStatusEndByAppSign(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		EVO evo=(EVO) mapChange(wf);
		return WfStatistic.getInstance().StatWFStatusEndByAppSign(evo);
	}

	@Override
	public Map wfEnd(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException{
		EVO evo=(EVO) mapChange(wf);
		Map m1 = new HashMap();
		try {
			// Goes through WorkFlowClient. The result is empty on WFException and null when the
			// engine returns a null EVO.
			evo = WorkFlowClient.getInstance().wfEnd(evo);
			m1 = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("流程结束失败！", e);
		}
		return m1;
	}

	@Override
	public Map wfReturnBack(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException{
		EVO evo=(EVO) mapChange(wf);
		Map m1 = new HashMap();
		try {
			// This reaches WorkFlowClient.wfReturnBack, while webReturnBack above reaches
			// WfClient.wfReturnBack.
			evo = WorkFlowClient.getInstance().wfReturnBack(evo);
			m1 = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("节点退回失败！", e);
		}
		return m1;
	}

	@Override
	public Map wfChange(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException{
		EVO evo=(EVO) mapChange(wf);
		Map m1 = new HashMap();
		try {
			// Calls WorkFlowClient.wfChange, while webChangeWF above calls only getChangeUser.
			evo = WorkFlowClient.getInstance().wfChange(evo);
			m1 = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("转办失败！", e);
		}
		return m1;
	}

	@Override
	public List getWFTreatedNodeList(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException{
		EVO evo=(EVO) mapChange(wf);
		// Returned only if the engine throws. On success the caller gets the engine's own list
		// object, so changes to it act on that object.
		List list = new ArrayList();
		try {
			// The engine's list is returned as is, and its elements are not converted to maps.
			list = WorkFlowClient.getInstance().getWFTreatedNodeList(evo);
		} catch (WFException e) {
			log.error("获取已办理过节点列表失败！", e);
		}
		return list;
	}

	@Override
	public Map wfCallBack(Map wf)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException{
		EVO evo=(EVO) mapChange(wf);
		Map m1 = new HashMap();
		try {
			// Result map comes from the EVO wfCallBack returns, with the same empty-on-WFException
			// rule as the other single-EVO calls.
			evo = WorkFlowClient.getInstance().wfCallBack(evo);
			m1 = ConvertObjToMap(evo);
		} catch (WFException e) {
			log.error("打回到指定节点失败！", e);
		}
		return m1;
	}
}
