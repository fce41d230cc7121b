/*
 * Synchronizes per-user data between a remote server and the local content provider: the login
 * user's profile, colleagues, projects, areas, patrol route addresses and project authorization,
 * plus time-change records, app-update downloads and pruning of old local tasks and files. Most
 * sync methods collect ContentProviderOperation lists and commit them with one applyBatch on the
 * provider authority, so the queued deletes and the inserts after them land together. Paged
 * downloads loop on a start index and version taken from the first item of each reply, then record
 * the final version through loadVersion and updateVersion. Progress and errors reach the screen
 * only when the context is an Activity, by posting SyncMessageDistribution runnables to its UI
 * thread. updateUsers replaces mUserId with the server's id, and later calls on the same instance
 * use that value.
 */
package com.talvifen.util.sundry;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.bean.SystemSettingBean;
import com.talvifen.model.DownloadStream;
import com.talvifen.model.EquipRouteAddrInfor;
import com.talvifen.model.Permission;
import com.talvifen.model.Project;
import com.talvifen.model.QPIArea;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QpiColleague;
import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.SyncMessageDistribution.OnSyncMessageReceivedListener;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.building.QPIBuildingTool;
import com.google.gson.Gson;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.PublicFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 同步其他内容工具类，主要是用户信息，所在项目等
 */
public class QpiSyncSundryTool {

	/**
	 * Used for the content resolver, preference helpers and broadcasts; it is held for the life of
	 * this object.
	 */
	private Context mContext = null;
	/**
	 * Set only when the context is an Activity; every progress or error message below is skipped
	 * when it is null.
	 */
	private Activity activity = null;
	/**
	 * Login account and password are read once from shared preferences in the constructor and sent
	 * as query parameters by updateUsers.
	 */
	private String mUserAccount = null;
    private String mPassword = null;
    private XMLParseTool xmlParseTool = null;
	private ContentResolver contentResolver = null;
	/**
	 * Compared with the inspector column in deletOldData to pick tasks that belong to other
	 * inspectors.
	 */
	private String mUserName = null;
	/**
	 * Starts as the stored userId; updateUsers overwrites it with the matching server user's id,
	 * and most local rows are selected or keyed by it.
	 */
	private String mUserId = null;
	
	/**
	 * Starts true; submitTimeChangeRecord sets it false once all pending records were sent, when
	 * there was nothing to read, or on the second pass that still left records unsent.
	 */
	private boolean doSubmitTimeChangeRecordFinished = true;
	/**
	 * Counts passes of submitTimeChangeRecord that left records unsent; it is never reset, so it
	 * spans the life of this instance.
	 */
	private int retryTimes = 0;
	
	
	/**
	 * Passed to every SyncMessageDistribution; its presence also lets checkSystemVersion download
	 * on mobile data.
	 */
	private OnSyncMessageReceivedListener listener = null;

	/**
	 * Values written to the doAuthorize column of project and area rows; synced rows start at
	 * DO_NOT_AUTHORIZED and loadAuthorizedProject switches them.
	 */
	public static String DO_AUTHORIZED = "1";
	public static String DO_NOT_AUTHORIZED = "0";
	
	public QpiSyncSundryTool(Context context, OnSyncMessageReceivedListener listener) {
		mContext = context;
		if(mContext instanceof Activity) {
			activity = (Activity) mContext;
		}
		this.listener = listener;
		
		// Null defaults leave the credentials null when no login was stored; the name and id
		// default to empty strings instead.
		final SharedPreferences sharedPreferences = QPIApplication.sharedPreferences;
		mUserAccount = sharedPreferences.getString("userAccount", null);
		mPassword = sharedPreferences.getString("password", null);
		xmlParseTool = new XMLParseTool();
		contentResolver = mContext.getContentResolver();
		mUserName = QPIApplication.sharedPreferences.getString("userName", "");
		mUserId = QPIApplication.sharedPreferences.getString("userId", "");
	}
	
	/**
	 * 更新当前用户相关信息
	 * @param operations
	 * @throws ClientProtocolException
	 * @throws URISyntaxException
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public boolean updateUsers(ArrayList<ContentProviderOperation> operations)
			throws ClientProtocolException, URISyntaxException, IOException, XmlPullParserException {
		// Returns false when the server sends no users, when the batch fails or when no user id
		// results; otherwise it queues the colleague sync and returns true. Progress is posted as
		// message 48 with a percent string.
		if(activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(48, "0%", null, listener));
		}
		
		// -1 when never stored; a value above 2 switches the progress text to
		// calculatePercentWithEdge with steps 1 and 2, otherwise the fixed 50% and 100% are shown.
		int syncUserDataCount = QPIApplication.sharedPreferences.getInt("syncUserDataCount", -1);
		String url = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_terminalUserLoginTI.do?userAccount=" + mUserAccount + "&password=" + mPassword;
		// The installed version code and platform 1 are appended to the login request.
		int version = PublicFunction.getCurrentVersion(mContext);
		url += "&version=" + version + "&platform=1";
		InputStream inputStream = XMLParseTool.getUrlData(url, true);
		List<QpiUser> users = new ArrayList<QpiUser>();
		// Fills users from the reply and returns the status text that picks an error message when
		// the list comes back empty.
		String status = xmlParseTool.getQpiUserList(inputStream, users);
		if(inputStream != null) {
			inputStream.close();
		}
		if(users == null || users.size() == 0) {
			// Maps the status to a message type; an unknown status keeps -1, so nothing is posted
			// but false is still returned. Example: status "3" gives 404 and "75" gives 75.
			int messageType = -1;
			if("0".equals(status) || "1".equals(status) || "2".equals(status)) {
				//用户名或密码错误
				messageType = 53;
			} else if("3".equals(status)) {
				//账户不存在
				messageType = 404;
			} else if("4".equals(status)) {
				//用户信息不完整
				messageType = 69;
			} else if("5".equals(status)) {
				//无效账号
				messageType = 68;
			} else if("75".equals(status)) {
				//密码过期
				messageType = 75;
			} else if("7".equals(status)) {
				//其他设备登录了
				messageType = 129;
			}
			if (activity != null && messageType != -1) {
				activity.runOnUiThread(new SyncMessageDistribution(messageType, null, null, listener));
			}
			
			return false;
		} else {
			/*判断同步的是当前账号的数据才更新账号信息*/
			String isManager = "0";
			
			// Asks a second endpoint, keyed by the first returned user's id, for the manager flag;
			// any failure, including a reply that is not JSON, leaves isManager at "0".
			String managerUrl = "http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/findMtainUserProjectResult?userId="+users.get(0).getUserid();
			ParseTool parseTool = new ParseTool();
			String managerResponse = parseTool.getUrlDataOfGet(managerUrl, false);
			try {
				JSONObject object = new JSONObject(managerResponse);
				isManager = object.getString("isManager");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
			// Only the entry whose account equals the stored login is written; every other entry
			// in the list is ignored.
			for(QpiUser user : users) {
				String userAccount = user.getUserAccount();
				if(mUserAccount.equals(userAccount)){
					ContentValues values = new ContentValues();
					values.put("userAccount", userAccount);
					values.put("userName", user.getUserName());
					values.put("password", user.getPassword());
					values.put("active", 1);
					values.put("status", user.getStatus());
					// Replaced here so every row built below, and the colleague sync afterwards,
					// uses the server's id.
					mUserId = user.getUserid();
					values.put("userId", mUserId);
					values.put("projectName", user.getProjectName());
					values.put("projectId", user.getProjectId());
					ArrayList<Project> projectList = user.getProjects();
					// Builds a comma-terminated id list, e.g. projects 7 and 9 give "7,9,"; with
					// no projects the column is left unset, while preferences still receive the
					// empty string.
					String projectIdS = "";
					if(projectList != null && projectList.size() > 0){
						for (Project project : projectList) {
							projectIdS += project.getProjectId() + ",";
						}
						values.put("projectIds", projectIdS);
					}
					values.put("projectName", user.getProjectName());
					values.put("conPhone", user.getConPhone());
					values.put("address", user.getAddress());
					values.put("departId", user.getDepartId());
					values.put("departName", user.getDepartName());
					String companyId = "";
					if(user.getCompanyId() != null) {
						companyId = user.getCompanyId();
					}
					values.put("companyId", companyId);

					String permission = user.getPermission();
					values.put("userPermission", permission);
					// Preferences are committed before the batch is applied, so they keep the new
					// values even when applyBatch later fails.
					SharedPreferences.Editor editor = QPIApplication.sharedPreferences.edit();
					// An empty permission removes the key rather than storing an empty value.
					if(PublicFunctions.isStringNullOrEmpty(permission)) {
						editor.remove("permission");
					} else  {
						editor.putString("permission", permission);
					}
					editor.putString("userRole", user.getUserRole());
					editor.putString("userSig", user.getUserSig());
					editor.putString("conPhone", user.getConPhone());
					editor.putString("taskReceiveTypes", user.getReceiveTypes());
					editor.putString("isMaintainMan", user.getIsMaintainMan());
					editor.putString("isManager", isManager);
					editor.putString("projectId", user.getProjectId());
					editor.putString("projectIds", projectIdS);
					editor.putString("projectIdsForMaintain", user.getProjectsForMaitain());
					editor.putString("companyId", companyId);
					editor.commit();
					
					values.put("userArea", user.getArea());
					values.put("userRoleCode", user.getUserRole());
					values.put("receiveTypes", user.getReceiveTypes());
					values.put("isMaintainMan", user.getIsMaintainMan());
					values.put("isManager", isManager);
					values.put("projectIdsForMaintain", user.getProjectsForMaitain());
					values.put("loginStatus", "1");
					values.put("lastLoginTime", user.getLastLoginTime());

					values.put("faceId", user.getFaceId());
					values.put("faceRegTime", user.getFaceRegTime());

					// Delete then insert replaces this user's row; the update that follows marks
					// every other stored user as logged out, and the position rows are then
					// cleared for this user.
					operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.USERS_URI)
							.withSelection("userId='" + mUserId + "'", null).build());
					operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.USERS_URI)
							.withValues(values).build());
					/*登录的账号为当前用户，将数据库里其他账户设置为未登录*/
					operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.USERS_URI)
							.withSelection("userId!='" + mUserId + "'", null)
							.withValue("loginStatus", "0")
							.build());
										
					/** 同步用户的职位 */
					operations.add(ContentProviderOperation
							.newDelete(QPIPhoneProvider.POSITION_URI)
							.withSelection("positionUserId='" + mUserId + "'", null)
							.build());
					// Each position takes the area id of the first area entry with the same
					// position id; a position without a match keeps the area id it came with.
					ArrayList<QPIPosition> positions = user.getPositions();
					if (positions != null && positions.size() > 0) {
						for (int i = 0; i < positions.size(); i++) {
							String positionId = positions.get(i).getPositionId();
							if (user.getAreas() != null) {
								for (int j = 0; j < user.getAreas().size(); j++) {
									if (positionId.equals(user.getAreas().get(j).getPositionId())) {
										positions.get(i).setAreaId(user.getAreas().get(j).getAreaId());
										break;
									}
								}
							}
						}
						for (QPIPosition qpiPosition : positions) {
							ContentValues cv_positionUserRel = new ContentValues();
							cv_positionUserRel.put("positionId",qpiPosition.getPositionId());
							cv_positionUserRel.put("positionTitle",qpiPosition.getPositionTitle());
							cv_positionUserRel.put("positionUserId", mUserId);
							cv_positionUserRel.put("projectId",  qpiPosition.getProjectId());
							cv_positionUserRel.put("areaId", qpiPosition.getAreaId());
							operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.POSITION_URI)
									.withValues(cv_positionUserRel).build());
						}
					}
					/*同步个人设置*/
					operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.SYS_SETTING_TABLE_URI).build());
					// The settings table was cleared above without a selection, so all rows, not
					// only this user's, are replaced by these inserts.
					List<SystemSettingBean> lsBeans = user.getSystemSetting();
					if(lsBeans != null) {
						for(SystemSettingBean bean : lsBeans) {
							ContentValues cv = new ContentValues();
							cv.put("settingId",bean.getSettingId());
							cv.put("settingName",bean.getSettingLabel());
							cv.put("settingState", bean.getState());
							cv.put("operator", bean.getOperator());
							cv.put("operatorDate", bean.getOperateDate());
							operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.SYS_SETTING_TABLE_URI)
									.withValues(cv).build());
						}
					}

					//存一份到本地(以Json形式)
					List<Permission> permissions = new ArrayList<Permission>();
					// Permissions for the stored account come from PublicFunctions, are saved as
					// JSON under permission_new, and then replace this user's rows in the
					// permission table.
					permissions.addAll(PublicFunctions.getPermission(mUserAccount));
					editor.putString("permission_new", new Gson().toJson(permissions));
					editor.commit();

					operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.LEAVE_PERMISSION_URI)
							.withSelection("userId='" + mUserId + "'", null).build());

					if (permissions != null && permissions.size() > 0) {
						// A single ContentValues is reused for every permission; all six keys are
						// put again on each pass.
						ContentValues cValues = new ContentValues();
						for (Permission p : permissions) {
							cValues.put("id", p.getId());
							cValues.put("parentId", p.getParentId());
							cValues.put("code", p.getCode());
							cValues.put("orders", p.getOrder());
							cValues.put("name", p.getName());
							cValues.put("userId", mUserId);
							operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.LEAVE_PERMISSION_URI).withValues(cValues).build());
						}
					}
				}

				// Applies everything queued so far, including operations the caller added before
				// this call; on success the list is cleared so the colleague operations start from
				// an empty list, and any failure returns false.
				try {
					mContext.getContentResolver().applyBatch(
							"com.talvifen.equipment.provider.qpiprovider.phone", operations);
					operations.clear();
				} catch (RemoteException e) {
					e.printStackTrace();
					return false;
				} catch (OperationApplicationException e) {
					e.printStackTrace();
					return false;
				}
				
				// Runs only after a successful batch; the warehouse flag below is stored right
				// after it.
				QPIConfiguration.initConfiguration(mContext);
				//判断是否有仓库权限
				QPIApplication.putBoolean("IS_ORDER_FINISH_MATERIAL_USED", PublicFunctions.isContainsPermission("cangku", true));
			} 
			// Empty only when no server entry matched the stored account and no id was stored
			// before; message 53 is posted and false returned.
			if(PublicFunctions.isStringNullOrEmpty(mUserId)) {
				if(activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(53, null, null, listener));
				}
				return false;
			} else {
				if(activity != null) {
					// Example: a stored count of 4 makes the percent come from
					// calculatePercentWithEdge(4, 1) here and (4, 2) after the colleague sync.
					String percent = (syncUserDataCount > 2) ? PublicFunctions.calculatePercentWithEdge(syncUserDataCount, 1) : "50%";
					activity.runOnUiThread(new SyncMessageDistribution(48, percent, null, listener));
				}
				// Colleague operations are only appended to operations; applying them is left to
				// the caller of updateUsers.
				getColleagueInfo(operations);
				if(activity != null) {
					String percent = (syncUserDataCount > 2) ? PublicFunctions.calculatePercentWithEdge(syncUserDataCount, 2) : "100%";
					activity.runOnUiThread(new SyncMessageDistribution(48, percent, null, listener));
				}
			}
			
		}
		
		return true;
	}

	/**
	 * 同步同事信息 
	 * @param operations
	 * @throws ClientProtocolException
	 * @throws URISyntaxException
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public void getColleagueInfo(ArrayList<ContentProviderOperation> operations) throws ClientProtocolException, URISyntaxException, IOException, XmlPullParserException{
		// Collects the history time of colleagues already stored for this user so it survives the
		// delete-and-insert below.
		ArrayList<QpiColleague> localColleagues = new ArrayList<QpiColleague>();
		ArrayList<String> localColleaguesAccounts = new ArrayList<String>();
		
		// Reads only rows with a history time; a stored value of "0" is then treated the same as
		// none.
		String selection = " userId = " + mUserId
				+ " AND historyTime"
				+ " IS NOT NULL";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.COLLEAGUE_URI, new String[] {
				"userAccount",
				"historyTime" }, selection,
				null, null);
		if (cursor != null && cursor.getCount() != 0) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				if (!cursor.getString(1).equals("0")) {
					QpiColleague temp = new QpiColleague();
					temp.setUserAccount(cursor.getString(0));
					temp.setHistoryTime(cursor.getString(1));
					localColleaguesAccounts.add(cursor.getString(0));
					localColleagues.add(temp);
				}
			}
		}
		cursor.close();
		
		String url = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getRelationUsersTI.do?userAccount="
				+ mUserAccount;
		InputStream inputStream = XMLParseTool.getUrlData(url, true);
		// Parses the colleague list for the stored account from the XML reply.
		List<QpiColleague> colleagues = xmlParseTool.getQpiColleagueList(inputStream);
		if (inputStream != null) {
			inputStream.close();
		}
		// All of this user's colleague rows are queued for deletion ahead of the new inserts, so
		// the list is replaced as a whole once the caller applies it.
		operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.COLLEAGUE_URI)
			.withSelection("userId=?",
					new String[] { mUserId }).build());
		for (QpiColleague colleague : colleagues) {
			ContentValues values = new ContentValues();
			values.put("userAccount",colleague.getUserAccount());
			// Accounts seen locally get their previous history time back; new accounts get no
			// historyTime value.
			if (localColleaguesAccounts.contains(colleague.getUserAccount())) {
				values.put("historyTime",
						getHistoryTime(localColleagues, colleague.getUserAccount()));
			}
			values.put("userName",
					colleague.getUserName());
			values.put("userId", mUserId);
			values.put("colleagueUserId",
					colleague.getUserid());
			values.put("relationship",
					colleague.getRelationship());
			values.put("projectName",
					colleague.getProjectName());
			values.put("projectId",
					colleague.getProjectId());

			operations.add(ContentProviderOperation.newInsert(
					QPIPhoneProvider.COLLEAGUE_URI).withValues(values).build());
		}
	}
	
	/**
	 * Linear search returning the history time of the first entry with the account, or an empty
	 * string when none matches.
	 */
	public String getHistoryTime(ArrayList<QpiColleague> colleagues, String account) {
		for(QpiColleague colleague : colleagues) {
			if(colleague.getUserAccount().equals(account)) {
				return colleague.getHistoryTime();
			}
		}
		return "";
	}

	/**
	 * Pages through the user's project list, replaces the project rows in one batch, saves the new
	 * version and then refreshes project authorization.
	 */
	public void updateProjects() throws Exception {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// Version stored under projectVersion plus the user id; loadVersion inserts a default row
		// when none exists, so updateVersion below has a row to update.
		String projectVersion = loadVersion("projectVersion" + mUserId, contentResolver);
		boolean hasNextProject;
		// Paging starts at 1; the first project of each reply carries the next start index, the
		// version and whether more follows.
		int startIndex = 1;
		do {
			String getProjectVersionStr = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getProjectListTI.do?version=" + projectVersion + "&startIndex=" + startIndex
				+ "&userId=" + mUserId;
			InputStream inputStream = XMLParseTool.getUrlData(getProjectVersionStr, true);
			List<Project> newProjects = xmlParseTool.getProjectList(inputStream);
			inputStream.close();
			// Reset on each pass so an empty reply ends the loop.
			hasNextProject = false;
			if(newProjects != null && newProjects.size() > 0) {
				// The delete is queued only with the first non-empty page, so when the server
				// returns nothing the existing project rows stay.
				if (startIndex == 1) {
					operations.add(ContentProviderOperation
								.newDelete(QPIPhoneProvider.PROJECT_TABLE_URI)
								.withSelection(
										"userId"
												+ "=?",
										new String[] { mUserId }).build());
				}
				Project project = newProjects.get(0);
				
				// The next request uses the end index and version from this page's first project.
				startIndex = project.getEndIndex();
				projectVersion = project.getVersion();
				// 结束位置回到1时不再继续请求
				if (startIndex != 1) {
					hasNextProject = project.isHaveNext();
				}
				
				for (Project temp : newProjects) {
					ContentValues cv = new ContentValues();
					cv.put("projectName", temp.getProjectName());
					cv.put("projectId", temp.getProjectId());
					cv.put("projectBeaconAddress", temp.getBeaconAddress());
					cv.put("projectProperty", temp.getProjectProperty());
					cv.put("projectArea", temp.getProjectArea());
					cv.put("projectCode", temp.getProjectCode());
					cv.put("projectAreaId", temp.getAreaId());
					cv.put("userId", mUserId);
					// Every synced project starts unauthorized; loadAuthorizedProject sets the
					// flag afterwards.
					cv.put("doAuthorize", DO_NOT_AUTHORIZED);
					cv.put("projectCenterPoint", temp.getProjectCenterPoint());
					cv.put("projectRailPoints", temp.getProjectRailPoints());
					cv.put("isFaceVerify", temp.isSignInFaceVerify() ? "1" : "0");


					operations.add(ContentProviderOperation
							.newInsert(QPIPhoneProvider.PROJECT_TABLE_URI)
							.withValues(cv).build());
				}
			}
		} while (hasNextProject);
		
		// An empty version from the server falls back to the same default string loadVersion uses.
		if(PublicFunctions.isStringNullOrEmpty(projectVersion)) {
			projectVersion = "20120408000000000";
		}
		// All deletes and inserts are applied before the version is saved; if applyBatch throws,
		// the stored version is left as it was.
		contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
		updateVersion("projectVersion" + mUserId, projectVersion, contentResolver);
		
		//加载有权限的项目
		loadAuthorizedProject();
		
	}

	/**
	 * 删除超过30天的任务和任务附件、删除超过30天的文件
	 * @param operations
	 */
	public void deletOldData(ArrayList<ContentProviderOperation> operations) {
		// Queues deletes into operations for old tasks and patrol tasks and deletes old files at
		// once; the queued operations take effect only when the caller applies them. Message 47 is
		// posted first.
		if(activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(47, null, null, listener));
		}
		/* 删除三十天之前的已提交或已关闭状态的任务 */
		
		String selection = " submitTime"
				+ " != 'NULL' AND (status"
				+ " IN ('3','4') or inspector"
				+ "<> ?)";
		// Selects tasks whose submitTime is not the text 'NULL' and whose status is 3 or 4 or
		// whose inspector differs from mUserName.
		Cursor localTasks = contentResolver.query(QPIPhoneProvider.TASK_URI,new String[] {
				"serverTaskId",
				"taskCompanyTaskId",
				"submitTime",
				"endTime" }, selection, new String[] { mUserName }, null);
		if(localTasks != null && !localTasks.isClosed()) {
			localTasks.moveToFirst();
			while (!localTasks.isAfterLast()) {
				String taskCompanyTaskId = localTasks.getString(1);
				String submitTime = localTasks.getString(2);
				String serverTaskId = localTasks.getString(0);
				String endTime = localTasks.getString(3);
				try {
					// A task is old when its submit or end date lies more than 30 whole days back;
					// e.g. a date 31 days ago gives 31 and qualifies, 30 days does not. A date
					// that fails to parse skips the task through the catch below.
					if (taskCompanyTaskId != null && serverTaskId != null && submitTime != null) {
						if (getOldDayEnd(submitTime) > 30
								|| (endTime != null && getOldDayEnd(endTime) > 30)) {
							
							// A task whose patrol task still has status '1' is kept; moveToNext is
							// called before continue because the step at the end of the loop is
							// skipped.
							String taskCompanyId = localTasks.getString(localTasks.getColumnIndex("taskCompanyTaskId"));
							if(!PublicFunctions.isStringNullOrEmpty(taskCompanyId)){
								String taskCompanySelection = "companyTaskId=? and companyTaskStatus ='1'";
								Cursor taskCompanyCursor = contentResolver.query(QPIPhoneProvider.COMPANY_TASK_URI, null,taskCompanySelection, new String[] { taskCompanyId }, null);
								if(taskCompanyCursor != null){
									int taskCount = taskCompanyCursor.getCount();
									taskCompanyCursor.close();
									if(taskCount > 0){
										localTasks.moveToNext();
										continue;
									}
								}
							}
							
							// Attachment deletes are queued first, using detail ids read now, then
							// the task row and its detail rows are queued for deletion.
							deletAttachByTaskDetialID(serverTaskId, operations);
							operations.add(ContentProviderOperation
									.newDelete(QPIPhoneProvider.TASK_URI)
									.withSelection(
											"serverTaskId"
													+ "=?",
											new String[] { serverTaskId })
									.build());

							operations.add(ContentProviderOperation
									.newDelete(QPIPhoneProvider.TASK_DETAIL_URI)
									.withSelection("serverTaskId" + "=?",
											new String[] { serverTaskId }).build());
						}
					} 
				} catch (Exception e) {
					// 日期无法解析时跳过该任务
				}
				localTasks.moveToNext();
			}
			localTasks.close();
		}
		
		// 删除结束超过三十天的巡查任务
		Cursor cursorOfTaskCompany = contentResolver.query(QPIPhoneProvider.COMPANY_TASK_URI, new String[]{
				"companyTaskEndDate",
				"companyTaskId"
		}, "companyTaskStatus" + "='0'", null, null);
		// Only patrol tasks with status '0', both fields present and an end date more than 30 days
		// back are queued for deletion; a date that does not parse is logged and skipped.
		if(cursorOfTaskCompany != null && !cursorOfTaskCompany.isClosed()) {
			cursorOfTaskCompany.moveToFirst();
			while (!cursorOfTaskCompany.isAfterLast()) {
				String companyTaskEndDate = cursorOfTaskCompany.getString(cursorOfTaskCompany.getColumnIndex("companyTaskEndDate"));
				String companyTaskId = cursorOfTaskCompany.getString(cursorOfTaskCompany.getColumnIndex("companyTaskId"));
				if(!PublicFunctions.isStringNullOrEmpty(companyTaskEndDate) && !PublicFunctions.isStringNullOrEmpty(companyTaskId)) {
					try {
						if (getOldDayEnd(companyTaskEndDate) > 30) {
							operations.add(ContentProviderOperation
									.newDelete(QPIPhoneProvider.COMPANY_TASK_URI)
									.withSelection(
											"companyTaskId"
													+ "=?",
											new String[] { companyTaskId })
									.build());
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				cursorOfTaskCompany.moveToNext();
			}
			cursorOfTaskCompany.close();
		}
		

		/* 删除大于30天的文件 */
		File file = new File(QPIConstants.FILE_DIR);
		// Plain files directly in the directory that were last modified more than 30 days ago are
		// deleted right away, outside the batch; subdirectories are left alone.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (File fileChild : files) {
					long lastModifiedTime = fileChild.lastModified();
					Date systemDate = new Date();
					// Whole days since the last change, truncated; e.g. 30.9 days gives 30 and the
					// file stays.
					long time = (systemDate.getTime() - lastModifiedTime) / 1000 / 86400;
					if (time > 30 && fileChild.isFile()) {
						UserActionLog.out("ATTH", "Sync","删除" + 30 + "天前的文件：" + fileChild.getName());
						fileChild.delete();
					}
				}
			}
		}
	}

	/**
	 * Queues one attachment delete per detail row of the task, skipping null detail ids; nothing
	 * changes until the caller applies the list.
	 */
	public void deletAttachByTaskDetialID(String serverTaskId, ArrayList<ContentProviderOperation> operation) {

		String selection1 = " serverTaskId = ? ";
		Cursor tasks = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI,new String[] { "serverTaskDetailId" }, selection1, new String[] { String.valueOf(serverTaskId) }, null);
		if(tasks != null && !tasks.isClosed()) {
			tasks.moveToFirst();
			while (!tasks.isAfterLast()) {
				String taskDetialID = tasks.getString(0);
				if (taskDetialID != null) {
					operation.add(ContentProviderOperation.newDelete(QPIPhoneProvider.TASK_ATTACHMENTS_URI).withSelection("serverTaskDetailId" + "=?",new String[] { taskDetialID }).build());
				}
				tasks.moveToNext();
			}
			tasks.close();
		}
	}

	/**
	 * Parses a yyyy-MM-dd date at local midnight and returns whole days up to now, truncated
	 * toward zero; a date in the future gives zero or less, and text that does not start with a
	 * parsable date throws ParseException.
	 */
	private Long getOldDayEnd(String dateStr) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = sdf.parse(dateStr);
		Date now = new Date();
		return (now.getTime() - date.getTime()) / 1000 / 86400;
	}
	
	/**
	 * Return codes of checkBanCodeStatus.
	 */
	public static int RESULT_OK = 0;
	public static int RESULT_FAILED = 1;
	public static int RESULT_SERVER_FAILED = 2;
	public static int RESULT_OTHER_ERROR = 3;

	/**
	 * 检查系统版本
	 * @return 下载完成的安装包路径，未下载时为null
	 */
	public String checkSystemVersion(boolean checkUpdate) {
		// Asks the server whether an update is needed; if so it downloads the package, opens it
		// and returns its path, and otherwise returns null. Each outcome is also reported through
		// sendCheckVersionBroadcast with a state code and a second value.
		if(activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(50, null, null, listener));
		}
		int currentVersion = PublicFunction.getCurrentVersion(mContext);
		// Last server version saved when an update was reported; it defaults to the installed
		// version.
		int versionOnServer = PublicFunction.getPrefInt(mContext, "system_version_on_service", currentVersion);
	
		String jsonStr = null;
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("userId", QPIApplication.getString("userId", ""));
		postData.put("version", "" + currentVersion);
		postData.put("platform", "1");
		String url = "http://203.0.113.10:5905/qpi/sync_SyncBasicData_checkAppVersionTI.do";
		ParseTool parseTool = new ParseTool();
		try {
			jsonStr = parseTool.getUrlDataOfPost(url, postData);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// With no reply the stored server version decides: a newer one whose package is already
		// downloaded opens that file, an equal one reports code 0, and anything else reports code
		// 5.
		if(jsonStr == null) {
			Log.i("", "本地记录版本："+versionOnServer);
			Log.i("", "本地版本："+currentVersion);
			
			if(versionOnServer > currentVersion && PublicFunctions.fileIsExists(QPIConstants.FILE_DOWNLOAD_DIR, "qpi_new_version.apk")){
				String path = QPIConstants.FILE_DOWNLOAD_DIR + "qpi_new_version.apk";
				PublicFunctions.doOpenFile(path, mContext);
				PublicFunctions.sendCheckVersionBroadcast(mContext, 4, 0);
				return null;
			} else if(versionOnServer == currentVersion) {
				PublicFunctions.sendCheckVersionBroadcast(mContext, 0, 0);
				return null;
			}
			
			PublicFunctions.sendCheckVersionBroadcast(mContext, 5, 0);
			return null;
		}
		
		Bundle bundle = parseTool.getAndroidVersionAndApkUrl(jsonStr);
		int version = bundle.getInt("version");
		String androidUrl = bundle.getString("androidUrl");
		// A missing flag counts as no update needed.
		boolean isNeedUpdate = bundle.getBoolean("isNeedUpdate", false);

		Log.i("", "服务器版本："+version);
		Log.i("", "本地版本："+currentVersion);
		
		if(isNeedUpdate){
			// The server version and the new-version flag are saved before any download, which is
			// what the no-reply branch above reads later.
			PublicFunction.setPrefInt(mContext, "system_version_on_service", version);
			PublicFunction.setPrefBoolean(mContext, "has_new_version", true);
			if(PublicFunctions.isStringNullOrEmpty(androidUrl)) {
				PublicFunctions.sendCheckVersionBroadcast(mContext, -1, 0);
				return null;
			}
			
			if(!PublicFunctions.isNetworkAvailable(mContext)) {
				if(activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(33, null, null, listener));
				}
				PublicFunctions.sendCheckVersionBroadcast(mContext, 3, 1);
				return null;
			}
		
			// On mobile data the download is skipped only when there is no listener and
			// checkUpdate is false; either one is enough to allow it.
			if(!PublicFunctions.isWiFiConnected(mContext) && listener == null && !checkUpdate) {
				// 非WiFi且不是手动检查更新时不下载
				PublicFunctions.sendCheckVersionBroadcast(mContext, 3, 2);
				return null;
			}
			
			PublicFunctions.sendCheckVersionBroadcast(mContext, 3, 0);
			
			HttpClient httpClient = new DefaultHttpClient();
			String fileName = null;
			InputStream inputStream = null;
			FileOutputStream os = null;
			try {
				HttpGet request = new HttpGet(androidUrl);
				HttpResponse response = httpClient.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					// A negative or zero content length turns off both the progress messages and
					// the progress broadcasts.
					float lenghtOfFile = entity.getContentLength();
					inputStream = entity.getContent();
					if(inputStream != null) {
						File qpiDir = new File(QPIConstants.FILE_DIR);
						if (!qpiDir.exists()) {
							qpiDir.mkdirs();
						}
						//创建用于存放下载apk的目录
						File downloadDir = new File(QPIConstants.FILE_DOWNLOAD_DIR);
						if (!downloadDir.exists()) {
							downloadDir.mkdirs();
						}
						// Any earlier package with the same name is removed so the file holds only
						// this download.
						File file = new File(QPIConstants.FILE_DOWNLOAD_DIR, "qpi_new_version.apk");
						if (file.exists()) {
							file.delete();
						}
						fileName = file.getAbsolutePath();
						Log.i("", "路径："+file.getAbsolutePath());
						os = new FileOutputStream(file);
						byte[] buf = new byte[1 << 10];
						int count;
						float sizeOfDownload = 0;
						while ((count = inputStream.read(buf)) != -1) {
							os.write(buf, 0, count);
							sizeOfDownload += count;
							
							if (activity != null && lenghtOfFile > 0) {
								// Percent of bytes received, clamped to 0..100; e.g. 512 of 2048
								// bytes gives 25.
								int temp = (int) (sizeOfDownload * 100 / lenghtOfFile);
								if (temp < 0) {
									temp = 0;
								} else if (temp > 100) {
									temp = 100;
								}
								activity.runOnUiThread(new SyncMessageDistribution(
										121,
										temp + "%", fileName, listener));
							}
							if (lenghtOfFile > 0) {
								PublicFunctions.sendCheckVersionBroadcast(mContext, 1, (int) (sizeOfDownload * 100 / lenghtOfFile));
							}
						}
					}
					os.flush();
					if (os != null) {
						os.close();
					}
					
					// Reached after a 200 reply whose body was written; the package is opened and
					// its path returned.
					if(fileName != null && !TextUtils.isEmpty(fileName)){
						PublicFunctions.doOpenFile(fileName, mContext);
						PublicFunctions.sendCheckVersionBroadcast(mContext, 2, 0);
						return fileName;
					}
				} else {
					PublicFunctions.sendCheckVersionBroadcast(mContext, -1, 0);
					return null;
				}
			} catch (Exception e) {
				PublicFunctions.sendCheckVersionBroadcast(mContext, -1, 0);
				return null;
			} finally {
				try {
					if (os != null) {
						os.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
				}
				// The client's connection manager is shut down on every path out of the try.
				httpClient.getConnectionManager().shutdown();
			}
			
			return null;
		} else {
			PublicFunctions.sendCheckVersionBroadcast(mContext, 0, 0);
		}
		return null;
	}
	
	/**
	 * 更新系统版本
	 * @throws URISyntaxException 
	 * @throws ClientProtocolException 
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	public String updateSystemVersion() throws ClientProtocolException, URISyntaxException, IOException, XmlPullParserException {
		// Reads result and downloadURL from an XML reply, then downloads the file with ranged
		// requests that resume from the current file length, and returns the path or null.
		if(activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(50, null, null, listener));
		}
		XMLParseTool xmlParseTool = new XMLParseTool();
		String result = "";
		String downloadURL = "";
		String getfileName = null;
		String getApkVersionStr = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getLatestVersionTI.do?version=1.1.0";
		InputStream inputStream = XMLParseTool.getUrlData(getApkVersionStr,false);
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, "utf-8");
		int eventType = parser.getEventType();
		// Takes the text of result and downloadURL elements wherever they appear; other elements
		// are passed over.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if (nodeName.equals("result")) {
					result = parser.nextText();
				} else if (nodeName.equals("downloadURL")) {
					downloadURL = parser.nextText();
				}
			}
			eventType = parser.next();
		}
		if (inputStream != null) {
			inputStream.close();
		}
		// A result of "hasNotVersion" ends the call before any network check or download.
		if (result.equals("hasNotVersion")) {
			return null;
		} else {
			if (!PublicFunctions.isNetworkAvailable(mContext)) {
				if(activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(33, null, null, listener));
				}
				return null;
			} else if(!TextUtils.isEmpty(downloadURL)){
				String fileName = "";
				if (!TextUtils.isEmpty(downloadURL)) {
					// The saved name is the current time plus the URL's extension, e.g. a URL
					// ending in .apk gives a name of the form yyyyMMdd_HHmmss.apk.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
					String extension = downloadURL.substring(downloadURL.lastIndexOf("."));
					fileName = sdf.format(new Date()) + extension;
				}
				//下载apk
				File downloadDir = new File(QPIConstants.FILE_DOWNLOAD_DIR);
				String filePath = null;
				// The whole download directory is deleted and recreated, so earlier packages are
				// gone before this one is fetched.
				if (downloadDir.isDirectory()) {
					PublicFunctions.deleteFile(downloadDir);
				}
				downloadDir = new File(QPIConstants.FILE_DOWNLOAD_DIR);
				if (!downloadDir.isDirectory()) {
					downloadDir.mkdirs();
				}
				filePath = QPIConstants.FILE_DOWNLOAD_DIR + File.separator + fileName;
				File file = new File(filePath);
				RandomAccessFile fos = null;
				int downloadCount = 0;
				boolean isContinue = true;
				if (!file.exists()) {
					// Each pass asks for data from the current file length; a reply with neither
					// size nor start point counts as a failed attempt.
					while (isContinue) {
						DownloadStream downloadStream = xmlParseTool.getUrlDataWithPoitn(downloadURL, file.length() + "");
						if (TextUtils.isEmpty(downloadStream.getFilesize()) && TextUtils.isEmpty(downloadStream.getStartPoint())) {
							// downloadCount starts at 0, so the third failed attempt stops the
							// loop, deletes the file and clears the path; empty replies and size
							// mismatches share this count.
							if (downloadCount > 1) {
								isContinue = false;
								file.delete();
								filePath = null;
							}
							downloadCount++;
							continue;
						}
						InputStream is = downloadStream.getIs();
						try {
							fos = new RandomAccessFile(file, "rw");
							byte[] buf = new byte[1 << 10];
							int count = 0;
							float sizeOfFile = 0;
							
							try {
								// A size that is not a number leaves sizeOfFile at 0; the percent
								// then becomes infinite or NaN and the clamp below yields 100 or
								// 0.
								sizeOfFile = Float.valueOf(downloadStream.getFilesize());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Writing starts at the server's start point, which continues a
							// partial file.
							fos.seek(Long.valueOf(downloadStream.getStartPoint()));
							float sizeOfDownload = 0;
							while ((count = is.read(buf)) != -1) {
								fos.write(buf, 0, count);
								sizeOfDownload += count;
								if (activity != null) {
									int temp = (int) (100 * sizeOfDownload / sizeOfFile);
									if (temp < 0) {
										temp = 0;
									} else if (temp > 100) {
										temp = 100;
									}
									activity.runOnUiThread(new SyncMessageDistribution(
											121,
											temp + "%", filePath, listener));
								}
							}
						} finally {
							if (is != null) {
								is.close();
							}
							if (fos != null) {
								fos.close();
							}
						}
						long size = file.length();
						// Done when the reported size is not "0" and equals the file length;
						// otherwise the pass counts as failed under the same limit of three.
						if (!downloadStream.getFilesize().equals("0") && (Long.valueOf(downloadStream.getFilesize()) == size)) {
							isContinue = false;
						} else {
							if (downloadCount > 1) {
								isContinue = false;
								file.delete();
								filePath = null;
							}
							downloadCount++;
						}
					}
				}
				if (file.exists() && file.length() == 0) {
					// 删除下载得到的空文件
					file.delete();
					filePath = null;
				}
				getfileName = filePath;
			} else {
				return null;
			}
		}
		// The path is announced as message 51 before it is returned.
		if(getfileName != null && !TextUtils.isEmpty(getfileName)){
			if(activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(51, null, getfileName, listener));
			}
			
			return getfileName;
		}
		return null;
	}

	/**
	 * Returns RESULT_FAILED without a request when no banCode is stored. Otherwise status "2"
	 * gives RESULT_OK, any other status removes the stored banCode and gives RESULT_FAILED, an
	 * IOException gives RESULT_SERVER_FAILED and any other exception RESULT_OTHER_ERROR.
	 */
	public int checkBanCodeStatus() {
		SharedPreferences sharedPreferences = QPIApplication.sharedPreferences; 
		String banCode = sharedPreferences.getString("banCode", null);
		XMLParseTool xmlParseTool = new XMLParseTool();
		if(!PublicFunctions.isStringNullOrEmpty(banCode)) {
			try {
				if(activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(67, null, null, listener));
				}
				String url = "http://203.0.113.10:5905/qpi/sync_SyncDevice_checkBandingCodeTI.do?banCode=" + banCode;
				InputStream inputStream = XMLParseTool.getUrlData(url,false);
				String status = xmlParseTool.getBanCodeStatus(inputStream);
				if("2".equals(status)) {
					return RESULT_OK;
				} else {
					SharedPreferences.Editor editor = sharedPreferences .edit();
					editor.remove("banCode");
					editor.commit();
				}
			} catch (IOException e) {
				return RESULT_SERVER_FAILED;
			} catch (Exception e) {
				return RESULT_OTHER_ERROR;
			}
		} else {
			return RESULT_FAILED;
		}
		return RESULT_FAILED;
	}
	
	/**
	 * 提交时间变更记录
	 */
	public void submitTimeChangeRecord() {
		// Sends each record still flagged '0' in its own request, flags each accepted one '1', and
		// finally deletes every row flagged '1'.
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TIME_CHANGE_RECORD_URI, null, "timeChangeRecordSync" + "='0'", null, null);
		if(cursor != null) {
			cursor.moveToFirst();
			
			// The device MAC address is sent with every record.
			String macAddress = PublicFunctions.getLocalMacAddress(mContext);
			int count = cursor.getCount();
			int submitNum = 0;
			
			while(!cursor.isAfterLast()) {
				String userId = cursor.getString(cursor.getColumnIndex("timeChangeRecordUserId"));
				if(userId == null) {
					userId = "";
				}
				String timeChangeRecordBeforeTime = cursor.getString(cursor.getColumnIndex("timeChangeRecordBeforeTime"));
				String timeChangeRecordAfterTime = cursor.getString(cursor.getColumnIndex("timeChangeRecordAfterTime"));
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", userId);
				params.put("macAddr", macAddress);
				params.put("originalTime", timeChangeRecordBeforeTime);
				params.put("changeTime", timeChangeRecordAfterTime);
				
				String url = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_uploadTimeChangeRecordsTI.do";
				try {
					InputStream is = PublicFunctions.submitToServer(url, params);
					String submitResult = xmlParseTool.getTimeChangeRecordSubmitResult(is);
					if (is != null) {
						is.close();
					}
					// Any result other than "-1" counts as accepted, including a null result.
					if(!"-1".equals(submitResult)) {
						ContentValues values = new ContentValues();
						values.put("timeChangeRecordSync", "1");
						// The row is flagged by its _id so the delete at the end removes it.
						contentResolver.update(QPIPhoneProvider.TIME_CHANGE_RECORD_URI, values, "_id" + "=" + id, null);
						submitNum++;
					}
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				cursor.moveToNext();
			}
			cursor.close();
			
			// Example: with 3 records and 2 sent, the first such pass leaves the finished flag
			// true and the second sets it false; sending all, or having none pending, sets it
			// false at once.
			if(submitNum < count) {
				retryTimes++;
				if(retryTimes > 1) {
					doSubmitTimeChangeRecordFinished = false;
				}
			} else {
				doSubmitTimeChangeRecordFinished = false;
			}
			
		} else {
			doSubmitTimeChangeRecordFinished = false;
		}
		
		// Runs even when the query returned no cursor, removing records flagged in this pass or
		// earlier ones.
		contentResolver.delete(QPIPhoneProvider.TIME_CHANGE_RECORD_URI, "timeChangeRecordSync" + "='1'", null);
	}

	public void loadRegionFromServer() throws IllegalStateException, IOException,
			RemoteException, OperationApplicationException, XmlPullParserException {
		// Same paging scheme as updateProjects, but the version and start index are posted as
		// parameters and the first area of each reply gives hasNext, the next index and the new
		// version.
		String url = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getAreaListTI.do?userId=" + mUserId;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		String version = loadVersion("areaVersion" + mUserId, contentResolver);
		boolean hasNext = false;
		int startIndex = 1;
		do {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("startIndex", String.valueOf(startIndex));
			InputStream is = xmlParseTool.submitToServer(url, params, true);
			ArrayList<QPIArea> areas = xmlParseTool.getAreaFromInputStream(is);
			if (is != null) {
				is.close();
			}
			if(areas != null && areas.size() > 0) {
				// The user's area rows are queued for deletion only with the first non-empty page,
				// so an empty reply leaves them in place.
				if(1 == startIndex) {
					operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.AREA_URI).withSelection("userId" + "=?", new String[] {mUserId}).build());
				}
				hasNext = areas.get(0).isHasNext();
				startIndex = areas.get(0).getEndIndex();
				version = areas.get(0).getVersion();
				
				for(QPIArea area : areas) {
					ContentValues values = new ContentValues();
					values.put("areaId", area.getAreaId());
					values.put("areaName", area.getAreaName());
					values.put("areaCode", area.getAreaCode());
					// Areas start unauthorized; loadAuthorizedProject updates them by area id.
					values.put("doAuthorize", DO_NOT_AUTHORIZED);
					values.put("userId", mUserId);
					operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.AREA_URI).withValues(values).build());
				}
			} else {
				hasNext = false;
			}
		} while(hasNext);
		
		ContentResolver cr = mContext.getContentResolver();
		// The batch is applied before the version is saved, so a failing batch leaves the old
		// version in place.
		cr.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
		if (PublicFunctions.isStringNullOrEmpty(version)) {
			version = "20120408000000000";
		}
		
		updateVersion("areaVersion" + mUserId, version, cr);
	}

	public void submitUserActionLog() {
	}
	
	public boolean doSubmitTimeChangeRecordFinished() {
		// True until all pending records were sent, nothing could be read, or a second incomplete
		// pass occurred.
		return doSubmitTimeChangeRecordFinished;
	}

	/**
	 * 从服务器获取当前用户对项目的访问权限
	 * @throws Exception 
	 */
	private void loadAuthorizedProject() throws Exception {
		// Always starts from the default version rather than a stored one, so every authorization
		// entry is requested on each call.
		String projectVersion = "20120408000000000";
		QPIBuildingTool buildingTool = new QPIBuildingTool(mContext, listener);
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		if(activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(97, "0%", null, listener));
		}
		
		// Loops until a reply comes back empty; each reply's first project supplies the version
		// for the next request.
		boolean hasNext = true;
		do {
			ArrayList<Project> newProjects = buildingTool.loadAuthorizedProject(projectVersion);
			
			if(newProjects != null && newProjects.size() > 0) {
				projectVersion = newProjects.get(0).getVersion();
				
				for(Project project : newProjects) {
					String projectId = project.getProjectId();
					String operateBehavior = project.getOperateBehavior();
					String areaId = project.getAreaId();
					ContentValues values = null;
					// Behaviour a or u sets doAuthorize to 1 and d sets 0, on both the project row
					// and the area row with the entry's area id; any other value changes nothing.
					if ("a".equals(operateBehavior) || "u".equals(operateBehavior)) {
						values = new ContentValues();
						values.put("doAuthorize", DO_AUTHORIZED);
					} else if ("d".equals(operateBehavior)) {
						values = new ContentValues();
						values.put("doAuthorize", DO_NOT_AUTHORIZED);
					}
					if(values != null) {
						operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.PROJECT_TABLE_URI)
								.withValues(values)
								.withSelection("userId" + "= '" + mUserId + "' AND " + "projectId" + "= '" + projectId + "' ", null).build());
						
						operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.AREA_URI)
								.withValues(values)
								.withSelection("userId" + "='" + mUserId + "' AND " + "areaId" + "= '" + areaId + "'", null).build());
					}
				}
			} else {
				hasNext = false;
			}
		} while(hasNext);
		
		// All updates are applied once after the last page, between progress messages 97 at 0% and
		// 100%.
		contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
		
		if(activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(97, "100%", null, listener));
		}
	}

	/**
	 * Looks up the version for the type and the account held in preferences, not mUserAccount;
	 * when no row matches it inserts one holding the default and returns the default, so a later
	 * updateVersion has a row to change.
	 */
	public static String loadVersion(String type, ContentResolver resolver) {
		String version = "20120408000000000";
		String userAccount = QPIApplication.getString("userAccount", "");
		String[] selectionArgs = new String[] {type, userAccount};
		Cursor cursor = resolver.query(QPIPhoneProvider.QPI_VERSION_URI, new String[] { "version" },
				"type" + "=? AND " + "userAccount" + "=?",
				selectionArgs, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			version = cursor.getString(cursor.getColumnIndex("version"));
		} else {
			ContentValues values = new ContentValues();
			values.put("type", selectionArgs[0]);
			values.put("userAccount", selectionArgs[1]);
			values.put("version", "20120408000000000");
			resolver.insert(QPIPhoneProvider.QPI_VERSION_URI, values);
		}
		if (cursor != null) {
			cursor.close();
		}
		return version;
	}
	
	/**
	 * Same lookup with the template id as a third key; a missing row is inserted with the template
	 * id included.
	 */
	public static String loadVersion(String type, String templateId, ContentResolver resolver) {
		String version = "20120408000000000";
		String userAccount = QPIApplication.getString("userAccount", "");

		String selectionFields = "type" + "=? AND " + "userAccount" + "=? AND " + "qpiStandardTemplateId" + "=?";
		String[] selectionArgs = new String[] {type, userAccount, templateId};
		Cursor cursor = resolver.query(QPIPhoneProvider.QPI_VERSION_URI, new String[] { "version" }, selectionFields, selectionArgs, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			version = cursor.getString(cursor.getColumnIndex("version"));
		} else {
			ContentValues values = new ContentValues();
			values.put("type", selectionArgs[0]);
			values.put("userAccount", selectionArgs[1]);
			values.put("version", "20120408000000000");
			values.put("qpiStandardTemplateId", templateId);
			resolver.insert(QPIPhoneProvider.QPI_VERSION_URI, values);
		}
		if (cursor != null) {
			cursor.close();
		}
		return version;
	}
	
	/**
	 * Updates only an existing row for the type and stored account; with no row nothing changes,
	 * which is why the sync methods here call loadVersion first.
	 */
	public static void updateVersion(String type, String newVersion, ContentResolver resolver) {
		String[] selectionArgs = new String[] { type, QPIApplication.getString("userAccount", "")};
		ContentValues values = new ContentValues();
		values.put("version", newVersion);
		resolver.update(QPIPhoneProvider.QPI_VERSION_URI, values, "type" + "=? AND " + "userAccount" + "=?", selectionArgs);
	}
	
	/**
	 * Three-key form matching the template id as well.
	 */
	public static void updateVersion(String type, String templateId, String newVersion, ContentResolver resolver) {
		String[] selectionArgs = new String[] {type, QPIApplication.getString("userAccount", ""), templateId};
		ContentValues values = new ContentValues();
		values.put("version", newVersion);
		resolver.update(QPIPhoneProvider.QPI_VERSION_URI, values, "type" + "=? AND " + "userAccount"
				+ "=? AND " + "qpiStandardTemplateId"
				+ "=?", selectionArgs);
	}
	
	/**
	 * 同步巡查路径
	 * @param projectId
	 * @throws Exception 
	 */
	public void loadRouteAddr(String projectId) throws Exception {
		// Pages through a project's patrol addresses under version type "18" keyed by projectId,
		// queuing a delete, insert or update for each address, then applies them and saves the new
		// version; message 130 reports progress.
		if(activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(130, "0%", null, listener));
		}
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// Stays at the default when no page arrives, and that default is then written back as the
		// version.
		String newVersion = "20120408000000000";
		String version = loadVersion("18", projectId, contentResolver);
		String startIndex = "1";
		
		int totalCount = 0;
		int sum = 0;
		ArrayList<EquipRouteAddrInfor> equipRouteAddrForServer = null;
		// Ids already inserted or updated in this run; later entries with those ids, deletes
		// included, are skipped.
		List<String> temp = new ArrayList<String>();
		
		boolean isGetDataSuccess = true;
		do{
			Map<String, String> params = new HashMap<String, String>();
			params.put("projectId", projectId);
			params.put("version", version);
			params.put("startIndex", startIndex);
			
			String url = "http://203.0.113.10:5905/qpi/sync_SyncBasicData_downloadPartrolAddressInfoListTI.do";
			InputStream is = xmlParseTool.submitToServer(url, params, true);
			equipRouteAddrForServer = xmlParseTool.getEquipRouteAddrFormServer(is);
			if(equipRouteAddrForServer != null && equipRouteAddrForServer.size() > 0){
				EquipRouteAddrInfor addrInfor = equipRouteAddrForServer.get(0);
				totalCount = addrInfor.getSize();
				startIndex = addrInfor.getStartIndex();
				newVersion = addrInfor.getVersion();
				// An empty or "-1" start index ends the loop after this page, whose entries are
				// still processed.
				if(PublicFunctions.isStringNullOrEmpty(startIndex) || "-1".equals(startIndex)) {
					isGetDataSuccess = false;
				}
				for(EquipRouteAddrInfor addr : equipRouteAddrForServer){
					ContentValues values = new ContentValues();
					String devicePatrolId = addr.getDevicePartrolId();
					String behavior = addr.getOperateBehavior();
					if(!temp.contains(devicePatrolId)){
						if("d".equals(behavior)){
							operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI).withSelection("devicePartrolId" + "=? AND " + "userId" + "=?",
									new String[]{devicePatrolId, mUserId}).build());
						}
						else{
							String actionBehavior = "a";
							String selection = "devicePartrolId" + "=? AND " + "userId" + "=?";
							// Checks the table as it is before the batch runs, so an id inserted
							// earlier in this run is not seen here; the list above guards against
							// that.
							Cursor cursor = contentResolver.query(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI, null, selection,new String[]{devicePatrolId, mUserId}, null);
							if(cursor != null){
								if(cursor.moveToFirst()){
									actionBehavior = "u";
								}
								cursor.close();
							}	
							
							values.put("userName", addr.getUserName());
							values.put("submitTime", addr.getSubmitTime());
							values.put("devicePartrolName", addr.getDevicePartrolName());
							values.put("devicePatrolLocation", addr.getDevicePatrolLocation());
							values.put("buildingDetailId", addr.getBuildingDetailId());
							values.put("projectId", addr.getProjectId());
							temp.add(devicePatrolId);
							if("a".equals(actionBehavior)){
								values.put("userId", mUserId);
								values.put("devicePartrolId", devicePatrolId);
								operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI).withValues(values).build());
							}
							else if("u".equals(actionBehavior)){
								operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI).withValues(values).withSelection("devicePartrolId" + "=? AND " +
										"userId" + "=?",
										new String[]{devicePatrolId, mUserId}).build());
							}
					
							sum++;
							if(activity != null) {
								// totalCount is raised to sum when the server's total is smaller,
								// so sum never exceeds the total passed to calculatePercent.
								if(totalCount < sum) {
									totalCount = sum;
								}
								activity.runOnUiThread(new SyncMessageDistribution(130,
										PublicFunctions.calculatePercent(totalCount, sum), null, listener));
							}
						}
					}
				}
			}else{
				isGetDataSuccess = false;
			}
		} while(isGetDataSuccess);	
		
		// Everything queued is applied before the version is saved; if applyBatch throws, the
		// stored version is not changed.
		contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
		updateVersion("18", projectId, newVersion, contentResolver);
		if(activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(130, "100%", null, listener));
		}
	}
	
	/**
	 * Fetches a single patrol address and inserts it for this user unless a row with its id
	 * already exists; either way the fetched record is returned, and null when nothing arrives or
	 * an IOException occurs.
	 */
	public EquipRouteAddrInfor loadRouteAddrInfoById(String devicePatrolId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("devicePatrolId", devicePatrolId);
		try {
			String url = "http://203.0.113.10:5905/qpi/sync_SyncBasicData_downloadPartrolAddressInfoByIdTI.do";
			InputStream is = xmlParseTool.submitToServer(url, params, true, 5000);
			Log.i("url", url + "?devicePatrolId=" + devicePatrolId);
			ArrayList<EquipRouteAddrInfor> equipRouteAddrForServer = xmlParseTool.getEquipRouteAddrFormServer(is);
			if(equipRouteAddrForServer != null && equipRouteAddrForServer.size() > 0){
				EquipRouteAddrInfor addrInfor = equipRouteAddrForServer.get(0);
				ContentValues values = new ContentValues();
				String devicePatrolIdFromService = addrInfor.getDevicePartrolId();
				String selection = "devicePartrolId" + "=? AND " + "userId" + "=?";
				// Selects by the id the server returned, which can differ from the id that was
				// requested.
				Cursor cursor = contentResolver.query(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI, null, selection,new String[]{devicePatrolIdFromService, mUserId}, null);
				if(cursor != null){
					// An existing row is left untouched and the fetched record is returned as is.
					if(cursor.moveToFirst()){
						cursor.close();
						return addrInfor;
					}
					cursor.close();
				}
				values.put("userId", mUserId);
				values.put("devicePartrolId", devicePatrolIdFromService);
				values.put("userName", addrInfor.getUserName());
				values.put("submitTime", addrInfor.getSubmitTime());
				values.put("devicePartrolName", addrInfor.getDevicePartrolName());
				values.put("devicePatrolLocation", addrInfor.getDevicePatrolLocation());
				values.put("buildingDetailId", addrInfor.getBuildingDetailId());
				values.put("projectId", addrInfor.getProjectId());
				contentResolver.insert(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI, values);
				return addrInfor;
			}			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;	
	}
}
