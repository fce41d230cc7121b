/*
 * Downloads maintenance reference tables from a server and replaces the matching rows in the local
 * content provider, one table per load method, and prunes old local repair orders and files. Most
 * load methods follow one path: post a 0% progress message on the UI thread when an Activity was
 * given, queue a delete of the existing rows, fetch and parse the XML, queue one insert per parsed
 * item, apply the queued operations in one batch, then post 100%. The methods share the user id
 * read from shared preferences at construction, the parser, the resolver and a volatile stop flag
 * that syncStop sets and the loops and batch steps check. loadDepartment, deletOldData and
 * deletAttachByTaskDetialID only append to a list the caller supplies, so the caller must apply
 * that list. Tables with a stored version key write the new version only after their batch has
 * been applied.
 */
package com.talvifen.maintain.util;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.RemoteException;
import android.util.Log;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.data.net.SyncStopInterface;
import com.talvifen.model.Action;
import com.talvifen.model.Cate;
import com.talvifen.model.Condition;
import com.talvifen.model.Definition;
import com.talvifen.model.Depart;
import com.talvifen.model.Satisfaction;
import com.talvifen.model.Service;
import com.talvifen.model.User;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParserException;

public class RelatedSyncTool implements SyncStopInterface{
	/**
	 * Created empty in the constructor; the load methods in this class do not read or fill it.
	 */
	protected List<String>mOrderIDs;
	protected List<String>mRecordIDs;
	protected List<String>qpiTaskAttachmentIDs;
	private String mUserId;
	private String mUserAccount;
	private XMLParseTool mXMLParseTool;
	private ContentResolver mContentResolver;
	/**
	 * Volatile, so a stop requested from another thread through syncStop is seen by a loop that is
	 * already running.
	 */
	private volatile boolean shouldStop = false;
	private Context mContext;
	/**
	 * Stays null when the context is not an Activity; every progress message is then skipped,
	 * because each one is posted through runOnUiThread.
	 */
	private Activity mActivity;
	private SyncMessageDistribution.OnSyncMessageReceivedListener mListener;
	/**
	 * Takes the user values from the shared preferences at this point. An empty string is stored
	 * when no account or id is saved, and that empty id then goes into every user-scoped query and
	 * URL.
	 */
	public RelatedSyncTool(Context context,SyncMessageDistribution.OnSyncMessageReceivedListener listener){
		mXMLParseTool = new XMLParseTool();
		mContext = context;
		if (mContext instanceof Activity) {
			mActivity = (Activity) context;
		}
		mListener = listener;
		SharedPreferences sp = QPIApplication.sharedPreferences;
		mUserAccount = sp.getString("userAccount", "");
		mUserId = sp.getString("userId", "");
		mContentResolver = mContext.getContentResolver();
		mOrderIDs = new ArrayList<String>();
	}
	
	/**
	 * 从服务器下载所有维修跟进人
	 */
	public boolean loadRepairUsers(){
		// The first argument of SyncMessageDistribution identifies which table the progress text
		// belongs to; the same number is used again for the matching 100% message.
		if (mActivity != null) {
			mActivity.runOnUiThread(new SyncMessageDistribution(48, "0%", null, mListener));
		}

		UserActionLog.out("WXGL", "Sync", "开始：下载维修跟进人");
		
		// The delete is queued first, so when the batch runs the old rows for this user are
		// removed before the new ones are inserted.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// Scoped by dbUserId, so cached rows saved for other users stay in the table.
		String where = "dbUserId='" + mUserId + "'";
		operations.add(ContentProviderOperation.newDelete(
				QPIPhoneProvider.USER_URI).withSelection(where, null).build());
		String uri = "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_downloadMaintainUserTI.do?userId="
				+ mUserId;
		Log.i("load repair users url:", uri);
		List<User> userList = null;
		try {
			InputStream inputStream = HttpUtil.getUrlData(uri);
			// A null stream leaves userList null, which leads to the no-data branch: nothing is
			// deleted, 100% is posted and true is returned.
			if (inputStream != null) {
				try {
					userList = mXMLParseTool.getUserList(inputStream);
				} finally {
					inputStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return false;
		}
		// An empty or missing list skips the batch entirely, which keeps the old rows instead of
		// leaving the table empty.
		if (null != userList && userList.size() >= 1) {
			// Re-reads the id from preferences with a null default, rather than using the value
			// read in the constructor; it is written as dbUserId on every row.
			String userId = QPIApplication.sharedPreferences.getString("userId", null);
			for (User user : userList) {
				// Stopping during row building returns false before the batch, so the queued
				// delete never runs.
				if(shouldStop){
					return false;
				}
				ContentValues cv = new ContentValues();
				cv.put("userId",user.getUserId());
				cv.put("userAccount",user.getUserAccount());
				cv.put("userName",user.getUserName());
				cv.put("userType",user.getUserType());
				cv.put("projectId",user.getProjectId());
				cv.put("projectName",user.getProjectName());
				cv.put("specialtyOne",user.getSpecialtyOne());
				cv.put("specialtyTwo",user.getSpecialtyTwo());
				cv.put("specialtyThree",user.getSpecialtyThree());
				cv.put("certificate",user.getCertificate());
				cv.put("team",user.getTeam());
				cv.put("lastCheckType",user.getLastCheckType());
				cv.put("workState",user.getWorkState());
				cv.put("professions",user.getProfessions());
				cv.put("supportCategorys",user.getSupportCategorys());
				cv.put("dbUserId",userId);
				operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.USER_URI).withValues(cv).build());
			}

			try {
				// If the stop flag is set after the loop, the batch is skipped, but the end log,
				// the 100% message and the true result still follow.
				if(!shouldStop){
					// The queued delete and inserts go to the provider in one applyBatch call, in
					// the order they were queued.
					mContentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone",
							operations);
				}
				UserActionLog.out("WXGL", "Sync", "结束：下载维修跟进人");
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			} catch (OperationApplicationException e) {
				e.printStackTrace();
				return false;
			}
			
			if (mActivity != null) {
				mActivity.runOnUiThread(new SyncMessageDistribution(48, "100%", null, mListener));
			}
			return true;
		}
		
		if (mActivity != null) {
			mActivity.runOnUiThread(new SyncMessageDistribution(48, "100%", null, mListener));
		}
		
		return true;
	}

	/**
	 * 下载流程表
	 */
	public boolean loadDefinition(){

		if (mActivity != null) {
			mActivity.runOnUiThread(new SyncMessageDistribution(79,
					"0%", null, mListener));
		}
		
		UserActionLog.out("WXGL", "Sync", "开始：下载维修流程表");
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// Unlike the user table, this delete has no selection and clears every definition row.
		operations.add(ContentProviderOperation.newDelete(
				QPIPhoneProvider.DEFINITION_URI).build());
		String uri = "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_downloadMaintainFlowTI.do?version="
				+ QPIDataUtil.loadVersion("6", mContentResolver);
		Log.i("load users definition:", uri);
		List<Definition> definitionList = null;
		try {
			InputStream inputStream = HttpUtil.getUrlData(uri);
			if (inputStream != null) {
				try {
					definitionList = mXMLParseTool.getDefinitionList(inputStream);
				} finally {
					inputStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return false;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return false;
		}
		if (null != definitionList && definitionList.size() >= 1) {
			// Takes the version from the first item only, and assumes that every item in the
			// response carries the same last version.
			String version = definitionList.get(0).getLastVersion();
			for (Definition definition : definitionList) {
				if(shouldStop){
					return false;
				}
				ContentValues cv = new ContentValues();
				String definitionId = definition.getDefinitionId();
				cv.put("definitionName",definition.getDefinitionName());
				cv.put("subAction",definition.getSubAction());
				cv.put("operName", definition.getOperName());
				cv.put("isStart",definition.getIsStart());
				cv.put("isEnd",definition.getIsEnd());
				cv.put("isFollow",definition.getIsFollow());
				cv.put("isReject",definition.getIsReject());
				cv.put("extendColum",definition.getExtendColum());
				cv.put("definitionId",definitionId);
				operations.add(ContentProviderOperation.newInsert(
						QPIPhoneProvider.DEFINITION_URI).withValues(cv).build());
			}

			try {
				if(!shouldStop){
					mContentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone",
							operations);
					// Runs only after applyBatch returns normally; if the batch throws, the old
					// version stays stored.
					QPIDataUtil.updateVersion("6", version, mContentResolver);
				}
				UserActionLog.out("WXGL", "Sync", "结束：下载维修流程表");
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			} catch (OperationApplicationException e) {
				e.printStackTrace();
				return false;
			}
			if (mActivity != null) {
				mActivity.runOnUiThread(new SyncMessageDistribution(79,
						"100%", null, mListener));
			}
			return true;
		}
		if (mActivity != null) {
			mActivity.runOnUiThread(new SyncMessageDistribution(79,
					"100%", null, mListener));
		}
		return true;
	}
	
	/**
	 * 从服务器下载维修类别信息
	 */
	public boolean loadCateInfo(){
		// loadCateProject runs only when loadCate succeeds; a false result from loadCate stops the
		// chain.
		if (loadCate()) {
			return loadCateProject();
		}
		return false;
	}
	
	/**
	 * 从服务器下载维修类别表
	 */
	public boolean loadCate(){
		if (mActivity != null) {
			mActivity.runOnUiThread(new SyncMessageDistribution(80, "0%", null, mListener));
		}
		
		UserActionLog.out("WXGL", "Sync", "开始：下载维修种类表");
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// Rows are fetched in pages of 400. For example, 950 rows come back as pages of 400, 400
		// and 150, and the 150-row page ends the loop at the size check. With exactly 800 rows, a
		// third request returns an empty page and the loop ends at the zero-size check.
		int pageSize = 400;
		int pageNum = 1;
		String version = QPIDataUtil.loadVersion("7", mContentResolver);
		String uri = "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_downloadMaintainCateTI.do?version="
				+ version + "&userId=" + mUserId + "&perSize="
				+ pageSize;
		String newVersion = "";
		List<Cate> cateList = null;
		// a failed page stops paging, and the pages read so far are not saved
		boolean result = true;
		while (true) {
			try {
				// pageNum is appended per request, after the fixed query built above.
				String tempUri = uri + "&pageNum=" + pageNum;
				Log.i("load cate url:", tempUri);
				cateList = null;
				InputStream inputStream = HttpUtil.getUrlData(tempUri);
				if (inputStream != null) {
					try {
						cateList = mXMLParseTool.getCateList(inputStream);
					} finally {
						inputStream.close();
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
				result = false;
				break;
			} catch (URISyntaxException e) {
				e.printStackTrace();
				result = false;
				break;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				result = false;
				break;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				result = false;
				break;
			}
			// On the first page, no data means the server has nothing new. The method returns true
			// right away, with no delete queued and the version unchanged.
			if (pageNum == 1) {
				if (null == cateList || 1 > cateList.size()) {
					if (mActivity != null) {
						mActivity.runOnUiThread(new SyncMessageDistribution(80, "100%", null, mListener));
					}
					return true;
				}
				// The delete is queued once, only when the first page has data, so it runs ahead
				// of every insert in the batch.
				operations.add(ContentProviderOperation
						.newDelete(QPIPhoneProvider.CATE_URI)
						.withSelection("userId='" + mUserId + "'", null)
						.build());
			}
			// A null list on a later page, for example from a null stream, marks the whole
			// download as failed.
			if (null == cateList) {
				result = false;
				break;
			}
			if (0 == cateList.size()) {
				break;
			}
			// Overwritten on each non-empty page, so the value saved at the end comes from the
			// first item of the last non-empty page.
			newVersion = cateList.get(0).getLastVersion();
			for (Cate cate : cateList) {
				ContentValues cv = new ContentValues();
				String cateId = cate.getCateId();
				cv.put("cateName", cate.getCateName());
				cv.put("cateParentId", cate.getCateParentId());
				cv.put("cateId", cateId);
				cv.put("manHour", cate.getManHour());
				cv.put("labourCost", cate.getLabourCost());
				cv.put("materialCost", cate.getMaterialCost());
				cv.put("machineCost", cate.getMachineCost());
				cv.put("supportCategory", cate.getSupportCategory());
				cv.put("specialtyId", cate.getSpecialtyId());
				cv.put("specialtyName", cate.getSpecialtyName());
				cv.put("professional", cate.getProfessional());
				cv.put("userId", mUserId);
				operations.add(ContentProviderOperation.newInsert(
						QPIPhoneProvider.CATE_URI).withValues(cv).build());
			}
			// Incremented before the size check, so the loop's last increment does not matter once
			// it breaks.
			pageNum++;
			if (cateList.size() != pageSize) {
				break;
			}
		}
		try {
			// A stop or a failed page skips both the batch and the version update, so every queued
			// page is discarded together.
			if(!shouldStop && result){
				mContentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone",
						operations);
				QPIDataUtil.updateVersion("7", newVersion, mContentResolver);
			}
			UserActionLog.out("WXGL", "Sync", "结束：下载维修种类表");
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		if (mActivity != null) {
			// Posts 50% rather than 100%, because loadCateProject reports the second half under
			// the same message number when loadCateInfo chains the two.
			mActivity.runOnUiThread(new SyncMessageDistribution(80, "50%", null, mListener));
		}
		return result;
	}

	/**
	 * 从服务器下载维修类别项目表
	 */
	public boolean loadCateProject() {
		// No 0% message is posted here, because loadCate has already reported 50% under the same
		// number.
		UserActionLog.out("WXGL", "Sync", "开始：下载维修种类项目表");
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// Sends the request through submitToServer with a parameter map instead of building a
		// query string; the map is reused and only pageNum changes between pages.
		String url = "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_downloadMaintainProjectCateTI.do";
		String version = QPIDataUtil.loadVersion("cateProjectVersion",
				mContentResolver);

		int pageSize = 400;
		int pageNum = 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", version);
		params.put("userId", mUserId);
		params.put("perSize", pageSize + "");
		String versionTemp = "";
		List<Cate> cateList = null;
		Map<String, String> idMap = new HashMap<String, String>();
		// a failed page stops paging, and the pages read so far are not saved
		boolean result = true;
		while (true) {
			try {
				params.put("pageNum", pageNum + "");
				Log.i("load cate project url:", url + params.toString());
				cateList = null;
				InputStream inputStream = HttpUtil.submitToServer(url, params);
				if (inputStream != null) {
					try {
						cateList = mXMLParseTool.getCateList(inputStream);
					} finally {
						inputStream.close();
					}
				}
			} catch (Exception e) {
				result = false;
				break;
			}
			// Follows the same first-page rule as loadCate: no data on page 1 returns true without
			// touching the table.
			if (pageNum == 1) {
				if (null == cateList || 1 > cateList.size()) {
					if (mActivity != null) {
						mActivity.runOnUiThread(new SyncMessageDistribution(80, "100%", null, mListener));
					}
					return true;
				}
				operations.add(ContentProviderOperation
						.newDelete(QPIPhoneProvider.CATE_WITH_PROJECT_URI)
						.withSelection("userId='" + mUserId + "'", null)
						.build());
			}
			if (null == cateList) {
				result = false;
				break;
			}
			if (0 == cateList.size()) {
				break;
			}
			versionTemp = cateList.get(0).getLastVersion();
			for (Cate cate : cateList) {
				ContentValues cv = new ContentValues();
				String cateId = cate.getCateId();
				cv.put("cateId", cateId);
				cv.put("projectId", cate.getProjectId());
				cv.put("manHour", cate.getManHour());
				cv.put("labourCost", cate.getLabourCost());
				cv.put("materialCost", cate.getMaterialCost());
				cv.put("machineCost", cate.getMachineCost());
				cv.put("userId", mUserId);
				// idMap records every project/cate pair queued in this run. A pair seen again, for
				// example on a later page, becomes an update matched on user, cate and project.
				// Since the update is queued after that pair's insert, the later values replace
				// the earlier ones.
				if (idMap.containsKey(cate.getProjectId() + "/" + cateId)) {
					String where = "userId=? AND cateId=? AND projectId=?";
					operations.add(ContentProviderOperation.newUpdate(
							QPIPhoneProvider.CATE_WITH_PROJECT_URI)
							.withValues(cv).withSelection(where, new String[] {
									mUserId, cateId, cate.getProjectId() }).build());
				} else {
					operations
							.add(ContentProviderOperation.newInsert(
									QPIPhoneProvider.CATE_WITH_PROJECT_URI)
									.withValues(cv).build());
				}
				// Key and value are the same string; the map is only used to test membership.
				idMap.put(cate.getProjectId() + "/" + cateId,
						cate.getProjectId() + "/" + cateId);
			}
			pageNum++;
			if (cateList.size() != pageSize) {
				break;
			}
		}
		try {
			if(!shouldStop && result){
				mContentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone",
						operations);
				// Saved only after the batch is applied, using the last non-empty page's first
				// version as in loadCate.
				QPIDataUtil.updateVersion("cateProjectVersion", versionTemp,
						mContentResolver);
			}
			UserActionLog.out("WXGL", "Sync", "结束：下载维修种类项目表");
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		if (mActivity != null) {
			mActivity.runOnUiThread(new SyncMessageDistribution(80, "100%", null, mListener));
		}
		return result;
	}
	
	
	
	/**
	 * 从服务器下载维修服务类别表
	 */
	public boolean loadService(){
		if (mActivity != null) {
			mActivity.runOnUiThread(new SyncMessageDistribution(95, "0%", null, mListener));
		}

		UserActionLog.out("WXGL", "Sync", "开始：下载维修类别表");
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// Clears the whole service table, with no user scope and no version check; every sync
		// downloads the full list.
		operations.add(ContentProviderOperation.newDelete(
				QPIPhoneProvider.SERVICE_URI).build());
		String uri = "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_downloadMaintainServiceCateInfoTI.do";
		Log.i("load service url:", uri);
		List<Service> serviceList = null;
		try {
			InputStream inputStream = HttpUtil.getUrlData(uri);
			if (inputStream != null) {
				try {
					serviceList = mXMLParseTool.getServiceList(inputStream);
				} finally {
					inputStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return false;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return false;
		}
		// An empty response keeps the existing rows, because the queued delete runs only inside
		// this branch.
		if (null != serviceList && serviceList.size() >= 1) {
			for (Service service : serviceList) {
				if(shouldStop){
					return false;
				}
				
				ContentValues cv = new ContentValues();
				cv.put("serviceId",service.getServiceId());
				cv.put("serviceName",service.getServiceName());
				cv.put("serviceCode",service.getServiceCode());
				operations
						.add(ContentProviderOperation.newInsert(QPIPhoneProvider.SERVICE_URI)
								.withValues(cv).build());				
			}
			
			try {
				if(!shouldStop){
					mContentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone",
							operations);
				}
				UserActionLog.out("WXGL", "Sync", "结束：下载维修类别表");
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			} catch (OperationApplicationException e) {
				e.printStackTrace();
				return false;
			}
			
			if (mActivity != null) {
				mActivity.runOnUiThread(new SyncMessageDistribution(95, "100%", null, mListener));
			}
			return true;
		}
		
		if (mActivity != null) {
			mActivity.runOnUiThread(new SyncMessageDistribution(95, "100%", null, mListener));
		}
		
		return true;
	}
	
	/**
	 * 从服务器下载满意表
	 */
	public boolean loadSatisfaction(){

		if (mActivity != null) {
			mActivity.runOnUiThread(new SyncMessageDistribution(106,
					"0%", null, mListener));
		}
		
		UserActionLog.out("WXGL", "Sync", "开始：下载维修满意度表");
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// The satisfaction levels come from a shared dictionary request, and all existing rows are
		// replaced on each sync.
		operations.add(ContentProviderOperation.newDelete(
				QPIPhoneProvider.SATISFACTION_URI).build());
		String uri = "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncCommonData_getDictDetailInfoTI.do?dictCode=satisfyLevel";
		Log.i("load satisfaction url:", uri);
		List<Satisfaction> satisfactionList = null;
		try {
			InputStream inputStream = HttpUtil.getUrlData(uri);
			if (inputStream != null) {
				try {
					satisfactionList = mXMLParseTool.getSatisfactionList(inputStream);
				} finally {
					inputStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return false;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return false;
		}
		// Behaves like the other full-replace loads: no data keeps the old rows, and a stop during
		// the loop returns false before the batch.
		if (null != satisfactionList
				&& satisfactionList.size() >= 1) {
			for (Satisfaction satisfaction : satisfactionList) {
				if(shouldStop){
					return false;
				}
				
				ContentValues cv = new ContentValues();
				cv.put("satisfactionId",satisfaction.getSatisfactionId());
				cv.put("satisfactionName",satisfaction.getSatisfactionName());
				operations.add(ContentProviderOperation
						.newInsert(QPIPhoneProvider.SATISFACTION_URI).withValues(cv)
						.build());
			}
			
			try {
				if(!shouldStop){
					mContentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone",
							operations);
				}
				UserActionLog.out("WXGL", "Sync", "结束：下载维修满意度表");
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			} catch (OperationApplicationException e) {
				e.printStackTrace();
				return false;
			}

			if (mActivity != null) {
				mActivity.runOnUiThread(new SyncMessageDistribution(106,
						"100%", null, mListener));
			}
			return true;
		}
		if (mActivity != null) {
			mActivity.runOnUiThread(new SyncMessageDistribution(106,
					"100%", null, mListener));
		}
		return true;
	}
	
	/**
	 * 下载部门信息
	 * @param operations
	 * @throws ClientProtocolException
	 * @throws URISyntaxException
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public boolean loadDepartment(ArrayList<ContentProviderOperation> operations)
			throws ClientProtocolException, URISyntaxException, IOException,
			XmlPullParserException {

		if (mActivity != null) {
			mActivity.runOnUiThread(new SyncMessageDistribution(109,
					"0%", null, mListener));
		}
		
		// The delete is appended before the inserts, so applying the caller's list in order
		// replaces the department table.
		operations.add(ContentProviderOperation.newDelete(
				QPIPhoneProvider.DEPART_URI).build());
		String uri = "http://203.0.113.10:5905/qpi/sync_SyncCommonData_getDictDetailInfoTI.do?dictCode=jobDepartment";
		Log.i("load department url:", uri);
		// Fetched through XMLParseTool's static getUrlData instead of HttpUtil. The stream is
		// closed in the finally block even when parsing throws.
		InputStream inputStream = XMLParseTool.getUrlData(uri, true);
		List<Depart> departmentList;
		try {
			departmentList = mXMLParseTool
					.getDepartmentList(inputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		// With no departments, the delete is still left in the caller's list, so applying that
		// list empties the table.
		if (null != departmentList && departmentList.size() >= 1) {
			for (Depart dept : departmentList) {
				ContentValues cv = new ContentValues();
				cv.put("departId", dept.getDepartId());
				cv.put("departName", dept.getDepartName());
				operations
						.add(ContentProviderOperation
								.newInsert(QPIPhoneProvider.DEPART_URI)
								.withValues(cv).build());
			}
			if (mActivity != null) {
				mActivity.runOnUiThread(new SyncMessageDistribution(109,
						"100%", null, mListener));
			}
			return true;
		}
		if (mActivity != null) {
			mActivity.runOnUiThread(new SyncMessageDistribution(109,
					"100%", null, mListener));
		}
		return true;
	}
	
	/**
	 * 下载动作信息
	 */
	public boolean loadAction(){

		if (mActivity != null) {
			mActivity.runOnUiThread(new SyncMessageDistribution(84,
					"0%", null, mListener));
		}
		
		UserActionLog.out("WXGL", "Sync", "开始：下载维修操作表");
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		operations.add(ContentProviderOperation.newDelete(
				QPIPhoneProvider.ACTION_URI).build());
		String uri = "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_downloadMaintainActionTI.do?version="
				+ QPIDataUtil.loadVersion("8", mContentResolver);
		Log.i("load action url:", uri);
		List<Action> actionList = null;
		try {
			InputStream inputStream = HttpUtil.getUrlData(uri);
			if (inputStream != null) {
				try {
					actionList = mXMLParseTool.getActionList(inputStream);
				} finally {
					inputStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return false;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return false;
		}
		if (null != actionList && actionList.size() >= 1) {
			String version = actionList.get(0).getLastVersion();

			for (Action action : actionList) {
				if(shouldStop){
					return false;
				}
				
				ContentValues cv = new ContentValues();
				String actionId = action.getActionId();
				cv.put("actionName", action.getActionName());
				cv.put("resultStatus", action.getResultStatus());
				cv.put("isReject", action.getIsReject());
				cv.put("isRecieve", action.getIsRecieve());
				cv.put("actionId", actionId);
				cv.put("isCancel", action.getIsCancel());
				cv.put("isComplete", action.getIsComplete());
				operations.add(ContentProviderOperation
						.newInsert(QPIPhoneProvider.ACTION_URI).withValues(cv)
						.build());
			}
			try {
				if(!shouldStop){
					mContentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone",
							operations);
					QPIDataUtil.updateVersion("8", version, mContentResolver);
				}
				UserActionLog.out("WXGL", "Sync", "结束：下载维修操作表");
				
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			} catch (OperationApplicationException e) {
				e.printStackTrace();
				return false;
			}
			
			if (mActivity != null) {
				mActivity.runOnUiThread(new SyncMessageDistribution(84,
						"100%", null, mListener));
			}
			return true;
		}
		
		if (mActivity != null) {
			mActivity.runOnUiThread(new SyncMessageDistribution(84,
					"100%", null, mListener));
		}
		
		return true;
	}
	
	/**
	 * 删除本地超过60天的维修单数据及旧文件
	 * @param operations
	 */
	public void deletOldData(ArrayList<ContentProviderOperation> operations){
		if (mActivity != null) {
			mActivity.runOnUiThread(new SyncMessageDistribution(47,
					null, null, mListener));
		}
		// Reads the id from preferences again, while the delete selections below use mUserId from
		// the constructor.
		String userId = QPIApplication.sharedPreferences.getString("userId", "");
		String selection = "currId <> '"+userId+"' ";
		// Selects repair orders owned by another user, plus the current user's orders whose joined
		// definition has an empty subAction.
		selection = selection + " or  ( " + "currId = '"+userId+"' "
								+ " AND " + "qpi_definition.subAction = '') ";
		Cursor cursor = mContentResolver.query(
				QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI,
				new String[]{"repairOrderId","submitDate"}, selection, null, null);
		if (cursor != null && !cursor.isClosed()) {
			// Iterates from moveToFirst until isAfterLast; an empty cursor makes the loop body run
			// zero times.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				String submitDate = cursor.getString(1);
				String repairOrderId = cursor.getString(0);
				if (submitDate != null && repairOrderId != null) {
					try {
						// Day counts are truncated by getOldDay, so an order submitted 61.5 days
						// ago counts as 61 and is removed, while one at 60.9 days counts as 60 and
						// is kept.
						if (getOldDay(submitDate) > 60) {
							// Attachment deletes are queued before the order's own deletes, and
							// they are found through the task details that still exist at query
							// time.
							deletAttachByTaskDetialID(repairOrderId, operations);
							operations.add(ContentProviderOperation
									.newDelete(QPIPhoneProvider.REPAIR_ORDER_URI)
									.withSelection(
											"repairOrderId=?" + " AND currUserId='" + mUserId + "'",
											new String[] { repairOrderId }).build());
							// The record delete is matched on repairRecordId using the repair
							// order id.
							operations.add(ContentProviderOperation
									.newDelete(QPIPhoneProvider.REPAIR_RECORD_URI)
									.withSelection(
											"repairRecordId=?" + " AND currUserId='" + mUserId + "'",
											new String[] { repairOrderId }).build());
						}
					} catch (Exception e) {
						continue;
					}
				}
			}
			cursor.close();
		}
		File currentDir = new File(QPIConstants.FILE_DIR);
		if (currentDir.isDirectory()) {
			File[] files = currentDir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					long lastModified = file.lastModified();
					// Uses the same truncated whole-day arithmetic as getOldDay, based on the
					// file's last-modified time in milliseconds.
					long old = (new Date().getTime() - lastModified) / 1000 / 24 / 3600;
					// Only plain files are removed. Subdirectories and their contents are left in
					// place, since the scan does not descend into them.
					if (old > 60 && file.isFile()) {
						file.delete();
					}
				}

			}
		}
	}

	
	/**
	 * 删除关联维修单对应的附件
	 * @param serverTaskId
	 * @param operations
	 */
	public void deletAttachByTaskDetialID(String serverTaskId,ArrayList<ContentProviderOperation> operations){
		String selection = " serverTaskId = ? ";
		Cursor cursor = mContentResolver.query(
				QPIPhoneProvider.TASK_DETAIL_URI,
				new String[]{"serverTaskDetailId"}, 
				selection, new String[] { serverTaskId }, null);
		if (cursor != null && !cursor.isClosed()) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				String serverTaskDetailId = cursor.getString(0);
				// Null detail ids are skipped, so no delete with a null selection argument is
				// queued.
				if (serverTaskDetailId != null) {
					operations.add(ContentProviderOperation
							.newDelete(QPIPhoneProvider.TASK_ATTACHMENTS_URI)
							.withSelection(
									"serverTaskDetailId=?",
									new String[] { serverTaskDetailId })
							.build());
				}
			}
			cursor.close();
		}
	}
	
	/**
	 * 返回记录的创建天数与当前的相差天数
	 * @param dateStr yyyy-MM-dd HH:mm:ss
	 * @throws ParseException 
	 */
	private Long getOldDay(String dateStr) throws ParseException{
		// A new formatter is made on each call, using the default time zone; a string in any other
		// layout throws ParseException to the caller.
		SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		Date date = sdf.parse(dateStr);
		// Integer division truncates toward zero, so a date less than a day old gives 0, and a
		// future date gives zero or a negative count.
		return (new Date().getTime() - date.getTime())/1000/24/3600;
	}
	
	/**
	 * 从服务器下载维修  遗留问题 选项表
	 */
	public boolean loadUserCondition() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new SyncMessageDistribution(
					134, "0%", null,
					mListener));
		}

		UserActionLog.out("WXGL", "Sync", "开始：下载遗留问题选项");

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// Scoped to the current user, so condition rows cached for other users remain.
		String where = "userId='" + mUserId + "'";
		operations.add(ContentProviderOperation.newDelete(
				QPIPhoneProvider.USER_CONDITION_URI).withSelection(where, null)
				.build());
		String uri = "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_downloadWarningLevelTI.do?userId="
				+ mUserId;
		Log.i("load user condition url:", uri);
		List<Condition> conditionList = null;
		try {
			InputStream inputStream = HttpUtil.getUrlData(uri);
			if (inputStream != null) {
				try {
					conditionList = mXMLParseTool.getUserConditionList(inputStream);
				} finally {
					inputStream.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		} 
		if (null != conditionList && conditionList.size() >= 1) {
			// This loop does not check the stop flag; a stop is honoured only at the batch step.
			for (Condition condition : conditionList) {
				ContentValues cv = new ContentValues();
				cv.put("userId", mUserId);
				cv.put("condition", condition.getCondition());
				cv.put("conditionGroup", condition.getConditionGroup());
				cv.put("conditionSort", condition.getConditionSort());
				cv.put("conditionType", condition.getConditionType());
				operations.add(ContentProviderOperation
						.newInsert(QPIPhoneProvider.USER_CONDITION_URI).withValues(cv)
						.build());
			}

			try {
				if(!shouldStop){
					mContentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone",
							operations);
				}
				UserActionLog.out("WXGL", "Sync", "结束：下载遗留问题选项");
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
			}

			if (mActivity != null) {
				mActivity.runOnUiThread(new SyncMessageDistribution(
						134, "100%", null, mListener));
			}
			return true;
		}

		if (mActivity != null) {
			mActivity.runOnUiThread(new SyncMessageDistribution(
					134, "100%", null, mListener));
		}

		return true;
	}

	
	@Override
	public void syncStop() {
		// The flag is never cleared, so once it is set, every later batch step on this instance is
		// skipped and the stop checks inside the loops return false.
		shouldStop = true;
	}
	@Override
	public void syncStopAttach() {
	}
}
