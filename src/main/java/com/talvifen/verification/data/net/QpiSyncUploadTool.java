/*
 * Pushes data edited on the device from the content provider to the server, one HTTP form post per
 * row, and writes the server's reply back into the local rows. There are separate passes for tasks
 * created on the device (sync '3'), downloaded tasks changed locally (sync '0'), inspection
 * records (detail rows with sync '0'), attachments, and read times. Every pass filters by the
 * account read at construction, builds a parameter map, posts it with
 * PublicFunctions.submitToServer, parses the XML reply with the shared XMLParseTool, and on
 * success moves sync to '1'. Running submitNewQpiTask before submitQpiDetail lets record uploads
 * carry the task id the server assigned. The volatile stop flag set by syncStop ends the three row
 * loops between rows.
 */
package com.talvifen.verification.data.net;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.SyncStopInterface;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.UploadFileByUUID;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.attachement.AttachmentSyncTool;
import com.talvifen.util.checkpoint.CheckPointUtil;
import com.selnedor.utility.PublicFunction;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 上传工具类
 * 
 */
public class QpiSyncUploadTool implements SyncStopInterface {

	/**
	 * Used for the content resolver, the attachment upload helpers, the app version lookup and the
	 * network check.
	 */
	private Context mContext;

	/**
	 * Read once from application storage, with "" as the default. Every upload query filters on
	 * it, so a login change needs a new instance to take effect.
	 */
	private String mUserAccount = null;
	/**
	 * Read once like the account. Only the company-task expiry query uses it.
	 */
	private String mUserId = null;

	private ContentResolver contentResolver = null;

	/**
	 * One parser shared by every pass in this instance. uploadReadTime creates its own parser
	 * instead.
	 */
	private XMLParseTool xmlParseTool = null;

	private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;

	/**
	 * Set only when the context is an Activity. Progress messages are posted on its UI thread, so
	 * with any other context no progress is reported.
	 */
	private Activity activity = null;

	/**
	 * Volatile so that syncStop, called from another thread, is seen by a running loop. Nothing
	 * resets it, so once set, every later loop in this instance returns at its first row.
	 */
	private volatile boolean shouldStop = false;

	/**
	 * The listener is passed on to progress messages and to the attachment upload helpers.
	 */
	public QpiSyncUploadTool(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
		mContext = context;
		mUserAccount = QPIApplication.getString("userAccount", "");
		mUserId = QPIApplication.getString("userId", "");
		xmlParseTool = new XMLParseTool();
		contentResolver = mContext.getContentResolver();
		if(context instanceof Activity){
			activity = (Activity) context;
		}
		this.listener = listener;
	}

	/**
	 * A null task id selects every pending attachment of the current account rather than one task.
	 */
	public void submitDetailAttachment(){
		submitDetailAttachment(null);
	}
	
	/**
	 * 提交记录附件
	 */
	public void submitDetailAttachment(String taskId){

		UserActionLog.out("XMHC", "Sync", "开始：上传附件");

		// sb collects one "?" per id while detailIds collects the matching arguments. The two are
		// built together so the placeholder count always equals the argument count.
		StringBuilder sb = new StringBuilder();
		StringBuffer sb_query_select = new StringBuffer();
		List<String> selectionArgs = new ArrayList<String>();
		List<String> detailIds = new ArrayList<String>();
		
		// With a task id, the record query below filters only on serverTaskId, so it matches
		// records of that task in any sync state and for any account.
		if(!PublicFunctions.isStringNullOrEmpty(taskId)){
			sb_query_select.append("serverTaskId");
			sb_query_select.append("=? ");
			selectionArgs.add(taskId);
		}else{
			// Without a task id, the first step finds the records that own attachments with
			// unloadFlag '0' for this account.
			sb_query_select.append("unloadFlag");
			sb_query_select.append("='");
			sb_query_select.append("0");
			sb_query_select.append("' and ");
			sb_query_select.append("userAccount");
			sb_query_select.append("=?");
			selectionArgs.add(mUserAccount);
			
			Cursor cusor_task = contentResolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null,
					sb_query_select.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), null);
			if (cusor_task != null) {
				cusor_task.moveToPosition(-1);
				while (cusor_task.moveToNext()) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append("?");
					// A record with several attachment rows is added once per row. Repeated values
					// inside the IN list do not change which records match.
					detailIds.add(String.valueOf(cusor_task.getString(cusor_task.getColumnIndex("serverTaskDetailId"))));
				}
				cusor_task.close();
			}
			/**
			 * 没有待上传附件的记录则返回
			 */
			if (sb.length() == 0) {
				// Returning here skips the record query, the attachment status change and the
				// closing log line.
				return;
			}
			// The builder is reused for the record query. The first group reduces to sync '0', so
			// the clause matches records with sync '0' or '1' whose id came from the attachment
			// scan.
			sb_query_select.delete(0, sb_query_select.length());
			sb_query_select.append("((");
			sb_query_select.append("sync");
			sb_query_select.append("!='");
			sb_query_select.append("2");
			sb_query_select.append("' and ");
			sb_query_select.append("sync");
			sb_query_select.append("='");
			sb_query_select.append("0");
			sb_query_select.append("') or ");
			sb_query_select.append("sync");
			sb_query_select.append("='");
			sb_query_select.append("1");
			sb_query_select.append("') and ");
			sb_query_select.append("userAccount");
			sb_query_select.append("= ?");
			sb_query_select.append(" and ");
			sb_query_select.append("serverTaskDetailId");
			sb_query_select.append(" IN (");
			sb_query_select.append(sb);
			sb_query_select.append(")");
			// Arguments are rebuilt in placeholder order: the account for "userAccount = ?" first,
			// then one id per "?" in the IN list. For ids A and B the arguments are [account, A,
			// B].
			selectionArgs.clear();
			selectionArgs.add(mUserAccount);
			selectionArgs.addAll(detailIds);
			detailIds.clear();

			// Cleared so the loop below can rebuild placeholders for the records that actually
			// match.
			sb.delete(0, sb.length());
		}

		Cursor cusor_record = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI, null,
				sb_query_select.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), null);
		if (cusor_record != null) {
			// 遍历数据库的task_detail表
			cusor_record.moveToPosition(-1);
			// 汇总符合条件的记录号
			while (cusor_record.moveToNext()) {

				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append("?");
				detailIds.add(String.valueOf(cusor_record.getString(cusor_record.getColumnIndex("serverTaskDetailId"))));
			}
			cusor_record.close();
		}

		// Runs only when at least one record matched. Only attachments still at status '3' of
		// those records move to '4', and then the attachment tool is started with a fresh
		// UploadFileByUUID.
		if (sb.length() > 0) {
			String where = "status= '3' AND serverTaskDetailId IN (" + sb.toString() + ")";
			ContentValues contentValues = new ContentValues();
			contentValues.put("status", "4");
			contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, contentValues, where,
					detailIds.toArray(new String[detailIds.size()]));
			UploadFileByUUID uploadFileByUUID = new UploadFileByUUID(mContext, listener);
			AttachmentSyncTool tool = new AttachmentSyncTool(mContext, listener, uploadFileByUUID);
			tool.submitAttchments(null);
		}
		UserActionLog.out("XMHC", "Sync", "结束：上传附件");
	}

	/**
	 * Returns true when any record of the task, joined with its task, has sync '2' and taskFrom
	 * '2'. All three upload loops skip such tasks. String.valueOf turns a null id into the text
	 * "null".
	 */
	private boolean doHaveDetailInDraft(String taskId) {
		boolean draftFlag = false;
		String where = "qpi_detail.serverTaskId=? and qpi_detail.sync = '2' and taskFrom='2'";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.DETAIL_AND_TASK_URI, new String[] { "serverTaskId" }, where,
				new String[] { String.valueOf(taskId) }, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				UserActionLog.out("XMHC", "Sync", "带草稿的公司核查任务：" + taskId);
				draftFlag = true;
			}
			cursor.close();
		}
		return draftFlag;
	}


	/**
	 * Convenience form that uploads every device-created task and discards the result.
	 */
	public void submitNewQpiTask() {
		submitNewQpiTask(null);
	}

	/**
	 * 提交客户端生成的任务
	 */
	public boolean submitNewQpiTask(String taskId) {

		// Starts true, so a null cursor, no matching rows, or a stop request all return true.
		boolean success = true;

		StringBuffer sb = new StringBuffer();
		List<String> selectionArgs = new ArrayList<String>();
		// Selects tasks with sync '3' (created on the device, or sent back by submitQpiTask after
		// a -2 reply) owned by the account either directly or through originaluserAccount.
		sb.append("sync");
		sb.append(" ='");
		sb.append("3");
		sb.append("' and ( ");
		sb.append("userAccount");
		sb.append(" =?");
		selectionArgs.add(mUserAccount);
		sb.append(" OR ");
		sb.append("originaluserAccount");
		sb.append(" =?");
		selectionArgs.add(mUserAccount);
		sb.append(" )");
		
		if(!PublicFunctions.isStringNullOrEmpty(taskId)){
			sb.append(" AND serverTaskId = ?");
			selectionArgs.add(taskId);
		}

		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null, sb.toString(),
				selectionArgs.toArray(new String[selectionArgs.size()]), null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String serverTaskId;
				StringBuffer failedTaskIds = new StringBuffer("");
				int sum = cursor.getCount();
				// Counts successful uploads and also tasks skipped for drafts. The count appears
				// only in the failure log.
				int uploadCount = 0;
				InputStream inputSteam;
				String retTaskId = "";
				if (sum > 0) {
					if (activity != null)
						activity.runOnUiThread(new SyncMessageDistribution(36, "0%", null, listener));
				}
				UserActionLog.out("XMHC", "Sync", "开始：上传客户端生成的任务");
				while (!cursor.isAfterLast()) {
					
					if(shouldStop){
						cursor.close();
						// A stop request closes the cursor and reports success even though later
						// rows were not sent.
						return true;
					}
					
					serverTaskId = (cursor.getString(cursor.getColumnIndex("serverTaskId")));
					if (doHaveDetailInDraft(serverTaskId)) {
						// 有草稿记录的任务暂不上传
						cursor.moveToNext();
						// A task with a draft record is counted but not sent. It keeps sync '3',
						// so a later pass picks it up again.
						uploadCount++;
						continue;
					}
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("taskId", serverTaskId);
					paramMap.put("qpiId", cursor.getString(cursor.getColumnIndex("qpiId")));
					paramMap.put("startTime", cursor.getString(cursor.getColumnIndex("startTime")));
					paramMap.put("endTime", cursor.getString(cursor.getColumnIndex("endTime")));
					paramMap.put("projectId", cursor.getString(cursor.getColumnIndex("projectId")));
					paramMap.put("projectName", cursor.getString(cursor.getColumnIndex("project")));
					paramMap.put("jobId", cursor.getString(cursor.getColumnIndex("taskPositionId")));
					paramMap.put("maintainTaskId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("taskMaintainTaskId"))));
					paramMap.put("source", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("taskFrom")), "1"));
					paramMap.put("ruleId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("taskCompanyTaskId"))));
					paramMap.put("evalScore", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("taskCompanyScore"))));
					paramMap.put("userAccount", cursor.getString(cursor.getColumnIndex("userAccount")));
					paramMap.put("status", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("status"))));
					String submit_time = cursor.getString(cursor.getColumnIndex("submitTime"));
					if(!TextUtils.isEmpty(submit_time)){
						// Spaces in the submit time become underscores before posting, so "A B" is
						// sent as "A_B". submitQpiTask and the record sync date do the same.
						submit_time = submit_time.replace(" ", "_");
					}
					paramMap.put("submitTime", submit_time);
					String mergeVerificationId = cursor.getString(cursor.getColumnIndex("mergeTaskId"));
					if (mergeVerificationId == null) {
						mergeVerificationId = "";
					}
					paramMap.put("mergeVerificationId", mergeVerificationId);
					paramMap.put("taskdevicePartAddrIds", cursor.getString(cursor.getColumnIndex("taskDevicePatrAddrIds")));
					paramMap.put("isProblem", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("isProblem"))));

					String detailRecord = cursor.getString(cursor.getColumnIndex("taskDetailRecord"));
					// Null detail fields are sent as "" so every key in the map has a string
					// value.
					detailRecord = (detailRecord == null) ? "" : detailRecord;
					paramMap.put("samplingDesc", detailRecord);

					String detailConclusional = cursor.getString(cursor.getColumnIndex("taskDetailConclusional"));
					detailConclusional = (detailConclusional == null) ? "" : detailConclusional;
					paramMap.put("verConclusional", detailConclusional);
					String detailStatus = cursor.getString(cursor.getColumnIndex("taskDetailStatus"));
					detailStatus = (detailStatus == null) ? "" : detailStatus;
					paramMap.put("rectStatu", detailStatus);
					String detailAccount = cursor.getString(cursor.getColumnIndex("taskDetailreCheckerAccount"));
					detailAccount = (detailAccount == null) ? "" : detailAccount;
					paramMap.put("rectAccount", detailAccount);
					String detailDeadline = cursor.getString(cursor.getColumnIndex("taskDetailDeadLine"));
					detailDeadline = (detailDeadline == null) ? "" : detailDeadline;
					paramMap.put("deadline", detailDeadline);
					String detailPunishAccount = cursor.getString(cursor.getColumnIndex("taskDetailPunishAccount"));
					detailPunishAccount = (detailPunishAccount == null) ? "" : detailPunishAccount;
					paramMap.put("punishName", detailPunishAccount);
					String detialPunishScore = cursor.getString(cursor.getColumnIndex("taskDetialPunishScore"));
					detialPunishScore = (detialPunishScore == null) ? "" : detialPunishScore;
					paramMap.put("punishCode", detialPunishScore);
					String createDate = cursor.getString(cursor.getColumnIndex("createDate"));
					createDate = PublicFunctions.isStringNullOrEmpty(createDate) ? "" : createDate;
					paramMap.put("createDate", createDate);
					String taskPlatform = cursor.getString(cursor.getColumnIndex("taskPlatform"));
					// An empty platform falls back to "1". The other empty optional fields fall
					// back to "".
					taskPlatform = PublicFunctions.isStringNullOrEmpty(taskPlatform) ? "1" : taskPlatform;
					paramMap.put("taskPlatform", taskPlatform);
					
					String problemSource = cursor.getString(cursor.getColumnIndex("problemSource"));
					problemSource = PublicFunctions.isStringNullOrEmpty(problemSource) ? "" : problemSource;
					paramMap.put("problemSource", problemSource);
					
					String problemModule = cursor.getString(cursor.getColumnIndex("problemMoudle"));
					problemModule = PublicFunctions.isStringNullOrEmpty(problemModule) ? "" : problemModule;
					paramMap.put("problemMoudle", problemModule);

					try {
						// Any IllegalStateException or IOException from the post or the parse is
						// caught and counted as a failed task, so the loop goes on with the next
						// row.
						inputSteam = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDailyTask_uploadClientTaskNewTI.do", paramMap);
						retTaskId = xmlParseTool.getTaskId(inputSteam);
						if (inputSteam != null) {
							try {
								inputSteam.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
						retTaskId = null;
					} catch (IOException e) {
						e.printStackTrace();
						retTaskId = null;
					}
					// An empty reply or the codes -1 and -2 mean failure. The row keeps sync '3'
					// and is retried on the next run.
					if (PublicFunctions.isStringNullOrEmpty(retTaskId) || "-1".equals(retTaskId) || "-2".equals(retTaskId)) {
						failedTaskIds.append(serverTaskId).append("上传失败").append("  \n ");
						success = false;
					} else {
						// On success the task row takes the id returned by the server and sync
						// '1', so later queries by server id find it.
						Uri updateUri = ContentUris.withAppendedId(QPIPhoneProvider.TASK_URI_ID, cursor.getLong(cursor.getColumnIndex("_id")));
						ContentValues values = new ContentValues();
						values.put("serverTaskId", retTaskId);
						values.put("sync", "1");
						contentResolver.update(updateUri, values, null, null);
						
						/**
						 * 更新record状态
						 */
						values.clear();
						values.put("serverTaskId", retTaskId);
						values.put("sync", "0");
						String where = "serverTaskId = ? and sync <> '2'";
						// Records that still carry the old local task id (and are not drafts, sync
						// '2') are moved to the new id and set to sync '0', which queues them for
						// submitQpiDetail.
						contentResolver.update(QPIPhoneProvider.TASK_DETAIL_URI, values, where, new String[] { String.valueOf(serverTaskId) });
						uploadCount++;
					}
					cursor.moveToNext();
				}
				cursor.close();
				if (sum > 0) {
					if (activity != null)
						activity.runOnUiThread(new SyncMessageDistribution(36, "100%", null, listener));
				}
				// success is recomputed here from the failure list, which overrides whatever value
				// the loop left.
				if (PublicFunctions.isStringNullOrEmpty(failedTaskIds.toString())) {
					success = true;

					UserActionLog.out("XMHC", "Sync", "结束：上传客户端生成的任务");
				} else {
					success = false;
					UserActionLog.out("XMHC", "Sync", "上传失败任务Id:" + failedTaskIds + "\n 上传客户端生成的任务结束\n 上传总数：" + uploadCount);
				}
			} else {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return success;
	}

	/**
	 * Convenience form that uploads every changed downloaded task and discards the result.
	 */
	public void submitQpiTask() {
		submitQpiTask(null);
	}

	/**
	 * 提交任务
	 */
	public boolean submitQpiTask(String taskId) {
		// As in submitNewQpiTask, a null cursor, no rows, or a stop request returns true.
		boolean success = true;
		UserActionLog.out("XMHC", "Sync", "开始：上传服务器下载的任务 ");
		StringBuffer sb = new StringBuffer();
		List<String> selectionArgs = new ArrayList<String>();
		// Selects tasks with sync '0', meaning downloaded tasks changed locally, for the same
		// direct or original account.
		sb.append("sync");
		sb.append(" ='");
		sb.append("0");
		sb.append("' and ( ");
		sb.append("userAccount");
		sb.append(" =?");
		selectionArgs.add(mUserAccount);
		sb.append(" OR ");
		sb.append("originaluserAccount");
		sb.append(" =?");
		selectionArgs.add(mUserAccount);
		sb.append(" )");
		
		if(!PublicFunctions.isStringNullOrEmpty(taskId)){
			sb.append(" AND serverTaskId = ?");
			selectionArgs.add(taskId);
		}

		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null, sb.toString(),
				selectionArgs.toArray(new String[selectionArgs.size()]), null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String serverTaskId;
				StringBuffer failedTaskIds = new StringBuffer("");
				int sum = cursor.getCount();
				InputStream inputSteam;
				// Counts confirmed uploads plus tasks skipped for drafts.
				int upResult = 0;
				if (sum > 0) {
					if (activity != null)
						activity.runOnUiThread(new SyncMessageDistribution(34, "0%", null, listener));
				}
				// Created once per pass and used to count completed locations for tasks that have
				// device locations.
				CheckPointUtil pointUtil = new CheckPointUtil(mContext);
				while (!cursor.isAfterLast()) {
					
					if(shouldStop){
						cursor.close();
						return true;
					}
					
					serverTaskId = cursor.getString(cursor.getColumnIndex("serverTaskId"));
					if (doHaveDetailInDraft(serverTaskId)) {
						// 有草稿记录的任务暂不上传
						cursor.moveToNext();
						++upResult;
						continue;
					}
					String status = cursor.getString(cursor.getColumnIndex("status"));
					String submitTime = cursor.getString(cursor.getColumnIndex("submitTime"));

					if(!TextUtils.isEmpty(submitTime)){
						submitTime = submitTime.replace(" ", "_");
					}
					
					String score = cursor.getString(cursor.getColumnIndex("taskCompanyScore"));
					score = PublicFunctions.isStringNullOrEmpty(score) ? "" : score;
					String mergeVerificationId = cursor.getString(cursor.getColumnIndex("mergeTaskId"));
					mergeVerificationId = (mergeVerificationId == null) ? "" : mergeVerificationId;

					String taskPatrolDeadline = cursor.getString(cursor.getColumnIndex("taskPatrolDeadline"));
					taskPatrolDeadline = PublicFunctions.isStringNullOrEmpty(taskPatrolDeadline) ? "" : taskPatrolDeadline;

					// Stays "" when the task lists no device locations or when the location list
					// is null. Otherwise it is the size of the completed-location list, so three
					// completed locations are sent as "3".
					String factPartAddrNum = "";
					String taskDevicePartAddrIds = cursor.getString(cursor.getColumnIndex("taskDevicePatrAddrIds"));
					if (!PublicFunctions.isStringNullOrEmpty(taskDevicePartAddrIds)) {
						List<?> doneDevicePatrAddrList = pointUtil.getTaskDoneLocationList(serverTaskId, true, false);
						if (doneDevicePatrAddrList != null) {
							factPartAddrNum = String.valueOf(doneDevicePatrAddrList.size());
						}
					}
					
					String isProblem = cursor.getString(cursor.getColumnIndex("isProblem"));
					isProblem = PublicFunctions.isStringNullOrEmpty(isProblem) ? "" : isProblem;
					
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("taskId", serverTaskId);
					paramMap.put("statu", status);
					paramMap.put("submitTime", submitTime);
					paramMap.put("score", score);
					paramMap.put("mergeVerificationId", mergeVerificationId);
					paramMap.put("taskPatrolDeadline", taskPatrolDeadline);
					paramMap.put("factPartAddrNum", factPartAddrNum);
					paramMap.put("taskDevicePatrAddrIds", taskDevicePartAddrIds);
					paramMap.put("isProblem", isProblem);

					String detailRecord = cursor.getString(cursor.getColumnIndex("taskDetailRecord"));
					detailRecord = PublicFunctions.isStringNullOrEmpty(detailRecord) ? "" : detailRecord;
					paramMap.put("samplingDesc", detailRecord);
					String detailConclusional = cursor.getString(cursor.getColumnIndex("taskDetailConclusional"));
					detailConclusional = PublicFunctions.isStringNullOrEmpty(detailConclusional) ? "" : detailConclusional;
					paramMap.put("verConclusional", detailConclusional);
					String detailStatus = cursor.getString(cursor.getColumnIndex("taskDetailStatus"));
					detailStatus = PublicFunctions.isStringNullOrEmpty(detailStatus) ? "" : detailStatus;
					paramMap.put("rectStatu", detailStatus);
					String detailAccount = cursor.getString(cursor.getColumnIndex("taskDetailreCheckerAccount"));
					detailAccount = PublicFunctions.isStringNullOrEmpty(detailAccount) ? "" : detailAccount;
					paramMap.put("rectAccount", detailAccount);
					String detailDeadline = cursor.getString(cursor.getColumnIndex("taskDetailDeadLine"));
					detailDeadline = PublicFunctions.isStringNullOrEmpty(detailDeadline) ? "" : detailDeadline;
					paramMap.put("deadline", detailDeadline);
					String detailPunishAccount = cursor.getString(cursor.getColumnIndex("taskDetailPunishAccount"));
					detailPunishAccount = PublicFunctions.isStringNullOrEmpty(detailPunishAccount) ? "" : detailPunishAccount;
					paramMap.put("punishName", detailPunishAccount);
					String detialPunishScore = cursor.getString(cursor.getColumnIndex("taskDetialPunishScore"));
					detialPunishScore = PublicFunctions.isStringNullOrEmpty(detialPunishScore) ? "" : detialPunishScore;
					paramMap.put("punishCode", detialPunishScore);

					String taskMaintain = cursor.getString(cursor.getColumnIndex("taskMaintainTaskId"));
					taskMaintain = PublicFunctions.isStringNullOrEmpty(taskMaintain) ? "" : taskMaintain;
					paramMap.put("maintainTaskId", taskMaintain);

					String readDate = cursor.getString(cursor.getColumnIndex("readTime"));
					String arrivalData = cursor.getString(cursor.getColumnIndex("arriveTime"));
					paramMap.put("readingDate", readDate);
					paramMap.put("arrivalDate", arrivalData);
					
					// Stays -1 when the post or parse throws, which lands in the generic failure
					// branch below.
					int retCode = -1;

					try {
						inputSteam = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDailyTask_updateTaskStatuTI.do", paramMap);
						retCode = xmlParseTool.getTaskResultCode(inputSteam);
						if (inputSteam != null) {
							inputSteam.close();
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					Log.i("","retCode:" + retCode);
					
					// Codes 1 and 0 both count as accepted. The row moves to sync '1' and its
					// scanTimeAddress is cleared.
					if (retCode == 1 || retCode == 0) {

						Uri updateUri = ContentUris.withAppendedId(QPIPhoneProvider.TASK_URI_ID, cursor.getLong(cursor.getColumnIndex("_id")));
						ContentValues values = new ContentValues();
						values.put("sync", "1");
						values.put("scanTimeAddress", "");
						contentResolver.update(updateUri, values, null, null);
						++upResult;
					} else if(retCode == -2){
					
						Uri updateUri = ContentUris.withAppendedId(QPIPhoneProvider.TASK_URI_ID, cursor.getLong(cursor.getColumnIndex("_id")));
						ContentValues values = new ContentValues();
						values.put("sync", "3");
						contentResolver.update(updateUri, values, null, null);
						
						failedTaskIds.append(serverTaskId + " 该任务为客户端生成 \n ");
						success = false;
					}else {
						failedTaskIds.append(serverTaskId + "上传失败").append("  \n ");
						success = false;
					}
					cursor.moveToNext();
				}
				cursor.close();
				if (sum > 0) {
					if (activity != null)
						activity.runOnUiThread(new SyncMessageDistribution(34, "100%", null, listener));
				}
				if (PublicFunctions.isStringNullOrEmpty(failedTaskIds.toString())) {
					success = true;

					UserActionLog.out("XMHC", "Sync", "结束：上传服务器下载的任务 ");
				} else {
					success = false;
					UserActionLog.out("XMHC", "Sync", "上传失败任务Id:" + failedTaskIds + "\n 上传客户端下载的任务结束\n 上传总数：" + upResult);
				}
			} else {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		return success;
	}

	/**
	 * Convenience form that uploads every pending record and discards the result.
	 */
	public void submitQpiDetail() {
		submitQpiDetail(null);
	}

	/**
	 * 提交记录
	 */
	public boolean submitQpiDetail(String taskId) {

		// Never set to false inside the loop. The value returned comes from the failure list check
		// after the loop.
		boolean success = true;
		UserActionLog.out("XMHC", "Sync", "开始：上传记录 ");
		StringBuffer sb = new StringBuffer();
		List<String> selectionArgs = new ArrayList<String>();
		// Selects records with sync '0' for the account, oldest submit time first, so records
		// reach the server in the order they were submitted.
		sb.append("sync");
		sb.append("= '");
		sb.append("0");
		sb.append("' and ");
		sb.append("userAccount");
		sb.append("= ? ");
		selectionArgs.add(mUserAccount);
		if(!PublicFunctions.isStringNullOrEmpty(taskId)){
			sb.append(" AND serverTaskId=?");
			selectionArgs.add(taskId);
		}

		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI, null, sb.toString(),
				selectionArgs.toArray(new String[selectionArgs.size()]), "submitTime ASC");
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String serverTaskId = null;
				String serverRecordId = null;
				StringBuffer failedRecordsId = new StringBuffer("");
				String attachmentsFlag = "";
				int sum = cursor.getCount();
				int uploadCount = 0;
				if (sum > 0) {
					if (activity != null)
						activity.runOnUiThread(new SyncMessageDistribution(35, "0%", null, listener));
				}
				InputStream inputSteam;
				// Read once per pass and sent with every record as sync_version.
				int versionCode = PublicFunction.getCurrentVersion(mContext);
				while (!cursor.isAfterLast()) {
					
					if(shouldStop){
						cursor.close();
						return true;
					}
					
					Map<String, String> paramMap = new HashMap<String, String>();
					serverTaskId = cursor.getString(cursor.getColumnIndex("serverTaskId"));
					if (doHaveDetailInDraft(serverTaskId)) {
						// 有草稿记录的任务暂不上传
						cursor.moveToNext();
						// A record of a task with a draft is counted but not sent. It keeps sync
						// '0'.
						uploadCount++;
						continue;
					}
					paramMap.put("taskId", serverTaskId);
					paramMap.put("submitTime", cursor.getString(cursor.getColumnIndex("submitTime")));
					paramMap.put("checkType", cursor.getString(cursor.getColumnIndex("checkType")));
					paramMap.put("record", cursor.getString(cursor.getColumnIndex("record")));
					paramMap.put("conclusion", cursor.getString(cursor.getColumnIndex("conclusion")));
					paramMap.put("opinion", cursor.getString(cursor.getColumnIndex("opinion")));
					paramMap.put("toPunishScore", cursor.getString(cursor.getColumnIndex("toPunishScore")));
					paramMap.put("reCheckerAccount", cursor.getString(cursor.getColumnIndex("reCheckerAccount")));
					paramMap.put("publishName", cursor.getString(cursor.getColumnIndex("punishAccountName")));
					String isClose = cursor.getString(cursor.getColumnIndex("detailCloseStatus"));
					// A missing close status is sent as "0", meaning not closed.
					isClose = PublicFunctions.isStringNullOrEmpty(isClose) ? "0" : isClose;
					paramMap.put("isClosed", isClose);
					String closeType = cursor.getString(cursor.getColumnIndex("taskCloseType"));
					closeType = PublicFunctions.isStringNullOrEmpty(closeType) ? "" : closeType;
					paramMap.put("closeType", closeType);

					serverRecordId = cursor.getString(cursor.getColumnIndex("serverTaskDetailId"));
					paramMap.put("recordId", serverRecordId);

					paramMap.put("status", cursor.getString(cursor.getColumnIndex("status")));
					// The sync date is the current time at upload, with spaces turned into
					// underscores.
					paramMap.put("syncDate", PublicFunctions.getCurrentTime().replace(" ", "_"));
					paramMap.put("sync_version", String.valueOf(versionCode));
					String userAccount = cursor.getString(cursor.getColumnIndex("userAccount"));
					userAccount = PublicFunctions.isStringNullOrEmpty(userAccount) ? "" : userAccount;
					paramMap.put("inspectAccount", userAccount);
					
					String score = cursor.getString(cursor.getColumnIndex("taskDetailScore"));
					score = PublicFunctions.isStringNullOrEmpty(score) ? "" : score;
					paramMap.put("publishEvalScore", score);
					
					String deadline = cursor.getString(cursor.getColumnIndex("taskDeadline"));
					// The deadline key is left out of the map when the record has no deadline,
					// unlike the other optional fields, which are sent as "".
					if (!PublicFunctions.isStringNullOrEmpty(deadline)) {
						paramMap.put("deadline", deadline);
					}
					
					String fileIds = cursor.getString(cursor.getColumnIndex("fileId"));
					fileIds = PublicFunctions.isStringNullOrEmpty(fileIds) ? "" : fileIds;
					paramMap.put("fileId", fileIds);
					
					String quesSortId = cursor.getString(cursor.getColumnIndex("problemTypeId"));
					quesSortId = (quesSortId == null) ? "" : quesSortId;
					paramMap.put("quesSortId", quesSortId);
					paramMap.put("longitude", cursor.getString(cursor.getColumnIndex("longitude")));
					paramMap.put("latitude", cursor.getString(cursor.getColumnIndex("latitude")));
					
					String isFirstRect = cursor.getString(cursor.getColumnIndex("taskDetailIsFirst"));
					isFirstRect = PublicFunctions.isStringNullOrEmpty(isFirstRect) ? "" : isFirstRect;
					paramMap.put("isFirstRect", isFirstRect);
					
					String devicePatrAddrIds = cursor.getString(cursor.getColumnIndex("devicePatrAddrIds"));
					devicePatrAddrIds = PublicFunctions.isStringNullOrEmpty(devicePatrAddrIds) ? "" : devicePatrAddrIds;
					paramMap.put("devicePatrAddrIds", devicePatrAddrIds);
					paramMap.put("checkedUserIds", cursor.getString(cursor.getColumnIndex("reviewedUserIds")));
					paramMap.put("scanTimeAddress", cursor.getString(cursor.getColumnIndex("scanTimeAddress")));
					paramMap.put("secuDisTime", cursor.getString(cursor.getColumnIndex("patrolDeadLine")));
					paramMap.put("subTaskId", cursor.getString(cursor.getColumnIndex("taskDetailSubTaskId")));
					paramMap.put("extendsColumn", cursor.getString(cursor.getColumnIndex("extemdsColumn")));
					paramMap.put("rectPlatform", cursor.getString(cursor.getColumnIndex("taskDetailPlatform")));
					String serverDetailId = null;
					try {
						inputSteam = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDailyTask_uploadRecordTI.do", paramMap);
						serverDetailId = xmlParseTool.getQpiDetailId(inputSteam);
						if(inputSteam != null){
							inputSteam.close();
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// The codes -1 and -2, an empty reply, or an exception all leave the record at
					// sync '0'. Its task id and record id are logged together.
					if (PublicFunctions.isStringNullOrEmpty(serverDetailId) || "-1".equals(serverDetailId) || "-2".equals(serverDetailId)) {
						failedRecordsId.append(serverTaskId).append(" / ").append(serverRecordId).append("上传失败").append("  \n");
					} else {
						attachmentsFlag = cursor.getString(cursor.getColumnIndex("attachments"));
						// Read again before the row changes, so this is still the record id the
						// attachments were stored under, not the new server id.
						serverRecordId = cursor.getString(cursor.getColumnIndex("serverTaskDetailId"));
						Uri updateUri = ContentUris.withAppendedId(QPIPhoneProvider.TASK_DETAIL_URI_ID, cursor.getLong(cursor.getColumnIndex("_id")));

						ContentValues values = new ContentValues();
						values.put("serverTaskDetailId", serverDetailId);
						values.put("sync", "1");
						// The record takes the server's id and sync '1', so it is no longer
						// selected by later passes.
						contentResolver.update(updateUri, values, null, null);
						//根据fileId更新附件表中的附件状态
						if(!PublicFunctions.isStringNullOrEmpty(fileIds)){
							values.clear();
							values.put("status", "4");
							// The whole fileId text is compared with each attachment's fileId in a
							// single match, not split into separate ids.
							contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values, "fileId= ? ", new String[] { fileIds });
						}
						// When the record has attachments, its status-'3' attachments are moved
						// from the old record id to the server id and set to '4'. This must run
						// after the record update so the attachments follow the record's new id.
						if (!PublicFunctions.isStringNullOrEmpty(attachmentsFlag) && "1".equals(attachmentsFlag)) {
							//更新之前创建好的serverTaskDetailId
							values.clear();
							values.put("serverTaskDetailId", String.valueOf(serverDetailId));
							values.put("status", "4");
							contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values, "serverTaskDetailId= ? and status= '3'",
									new String[] { String.valueOf(serverRecordId) });
						}
						uploadCount++;
					}

					cursor.moveToNext();
				}
				cursor.close();
				if (sum > 0) {
					if (activity != null)
						activity.runOnUiThread(new SyncMessageDistribution(35, "100%", null, listener));
				}
				if (PublicFunctions.isStringNullOrEmpty(failedRecordsId.toString())) {
					success = true;
					UserActionLog.out("XMHC", "Sync", "结束：上传记录 ");
				} else {
					success = false;
					UserActionLog.out("XMHC", "Sync", "上传失败的记录Id: \n" + failedRecordsId + "\n 上传记录结束\n 上传总数：" + uploadCount);
				}
			} else {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return success;
	}

	/**
	 * 将超时的任务更新状态
	 */
	public void upDataOverDueTaskStatus() {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String time = simpleDateFormat.format(new Date());
		// The cutoff is local midnight today in "yyyy-MM-dd 00:00:00" form. endTime is compared as
		// text, so this works only when stored end times use the same zero-padded layout; for
		// example, "D 23:59:59" for an earlier day D sorts before today's midnight and is expired.
		String now_time = time + " 00:00:00";

		ContentValues values = new ContentValues();
		String[] whereArgs = new String[] { mUserAccount };
		String where = "(userAccount=?)  AND "
						+ "status = '1' AND "
						+ "(taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL)" + " AND "
						+ "sync!='4'";

		String timeLimit = " AND endTime < '" + now_time + "'";

		int sum = 0;
		// The count query only feeds the log and the early return. The update repeats the same
		// clause and arguments.
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null, where + timeLimit, whereArgs, null);
		if (cursor != null) {
			sum = cursor.getCount();
			if (sum > 0) {
				UserActionLog.out("XMHC", "XMHC", "更新待办中已经过期的任务的状态 数量:" + sum);
			}
			cursor.close();
		}

		if (sum == 0) {
			return;
		}

		values.put("status", 4);
		values.put("sync", "0");
		contentResolver.update(QPIPhoneProvider.TASK_URI, values, where + timeLimit, whereArgs);
	}

	/**
	 * Company tasks for the stored user id that are still pending ('1') and ended before today's
	 * midnight are set to '4'. Unlike regular tasks, no sync flag is changed here.
	 */
	public void upDataOverDueCompanyTaskStatus() {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String time = simpleDateFormat.format(new Date());
		String now_time = time + " 00:00:00";

		ContentValues values = new ContentValues();
		String[] whereArgs = new String[] { mUserId };
		String where = "(companyTaskUserId=?)  AND "
						+ "companyTaskStatus = '1'";
		// Uses the same text comparison against today's midnight as the regular task expiry.
		String timeLimit = " AND companyTaskEndDate < '" + now_time + "'";

		int sum = 0;
		Cursor cursor = contentResolver.query(QPIPhoneProvider.COMPANY_TASK_URI, null, where + timeLimit, whereArgs, null);
		if (cursor != null) {
			sum = cursor.getCount();
			if (sum > 0) {
				UserActionLog.out("ZXHC", "ZXHC", "更新公司核查待办中已经过期的任务的状态 数量:" + sum);
			}
			cursor.close();
		}
		if (sum == 0) {
			return;
		}
		values.put("companyTaskStatus", 4);
		
		contentResolver.update(QPIPhoneProvider.COMPANY_TASK_URI, values, where + timeLimit, whereArgs);
	}

	/**
	 * 上传没有上传的阅读时间
	 */
	public boolean uploadFailedReadTime() {

		UserActionLog.out("XMHC", "Sync", "开始：上传没有上传的阅读时间");
		JSONArray jsonArray = new JSONArray();
		// The LIKE pattern matches read times that end with "@failed", the marker uploadReadTime
		// stores when its upload does not succeed.
		String where = "userAccount = ? AND readTime like '%" + "@failed'";

		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, new String[] { "serverTaskId", "readTime" }, where,
				new String[] { mUserAccount }, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// Each task becomes one object with taskId and readingDate. The suffix is
					// still part of the date sent here.
					JSONObject mJsonObject = new JSONObject();
					String serverTaskId = cursor.getString(cursor.getColumnIndex("serverTaskId"));
					String readTime = cursor.getString(cursor.getColumnIndex("readTime"));
					try {
						mJsonObject.put("taskId", serverTaskId);
						mJsonObject.put("readingDate", readTime);
						jsonArray.put(mJsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
			}
		}

		if (jsonArray.length() > 0) {
			HashMap<String, String> mShareMap = new HashMap<String, String>();
			mShareMap.put("jsonStr", jsonArray.toString());
			InputStream mInputStream = null;
			String resultStr = null;
			try {
				mInputStream = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDailyTask_updateTaskReadingDateTI.do", mShareMap);
				resultStr = xmlParseTool.getUploadReadTiemResult(mInputStream);
				if (mInputStream != null) {
					mInputStream.close();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

			// The cursor is left open after building the array so the same rows can be walked
			// again to clear their markers.
			if ("1".equals(resultStr)) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String serverTaskId = cursor.getString(cursor.getColumnIndex("serverTaskId"));
					String readTime = cursor.getString(cursor.getColumnIndex("readTime"));
					// 去掉末尾的"@failed"
					readTime = readTime.substring(0, readTime.length() - 7);
					ContentValues values = new ContentValues();
					values.put("readTime", readTime);
					contentResolver.update(QPIPhoneProvider.TASK_URI, values, "serverTaskId = ?", new String[] { String.valueOf(serverTaskId) });
					cursor.moveToNext();
				}
			} else {
				cursor.close();
				return false;
			}

		}
		if (cursor != null) {
			cursor.close();
		}
		UserActionLog.out("XMHC", "Sync", "结束：上传没有上传的阅读时间");
		return true;
	}

	/**
	 * 设置阅读时间
	 */
	public void uploadReadTime(String serverId) {

		UserActionLog.out("XMHC", "Sync", "开始：上传单条任务的阅读时间");
		ContentValues values = new ContentValues();
		values.put("checkedFlag", "1");
		String where = "serverTaskId = ?";
		String[] whereArgs = new String[] { String.valueOf(serverId) };

		//更新为已阅，服务器阅读时间上传成功或者失败都不影响该值
		contentResolver.update(QPIPhoneProvider.TASK_URI, values, where, whereArgs);
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, new String[] { "serverTaskId", "readTime" }, where, whereArgs, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String read = cursor.getString(cursor.getColumnIndex("readTime"));
				// 已有阅读时间则不再上传
				if (PublicFunctions.isStringNullOrEmpty(read)) {

					String resultStr = null;
					String readTime = PublicFunctions.getCurrentTime();

					// Offline, resultStr stays null, so the time is saved with the failure marker
					// without any post.
					if(PublicFunctions.isNetworkAvailable(mContext)){
						try {
							JSONArray jsonArray = new JSONArray();
							JSONObject mJsonObject = new JSONObject();
							mJsonObject.put("taskId", serverId);
							mJsonObject.put("readingDate", readTime);

							jsonArray.put(mJsonObject);
							HashMap<String, String> mShareMap = new HashMap<String, String>();
							mShareMap.put("jsonStr", jsonArray.toString());
							InputStream mInputStream = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDailyTask_updateTaskReadingDateTI.do", mShareMap);
							XMLParseTool parseTool = new XMLParseTool();
							resultStr = parseTool.getUploadReadTiemResult(mInputStream);
							if (mInputStream != null) {
								mInputStream.close();
							}
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					values.clear();
					// Only a "1" reply stores the plain time. Any other reply, or an exception,
					// appends "@failed".
					if (!PublicFunctions.isStringNullOrEmpty(resultStr) && "1".equals(resultStr)) {
						values.put("readTime", readTime);
					} else {
						values.put("readTime", readTime + "@failed");
					}
					contentResolver.update(QPIPhoneProvider.TASK_URI, values, where, whereArgs);
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		UserActionLog.out("XMHC", "Sync", "结束：上传单条任务的阅读时间");
	}

	/**
	 * Sets the stop flag that the task, new-task and record loops check before each row.
	 * Attachment and read-time passes do not check it.
	 */
	@Override
	public void syncStop() {
		shouldStop = true;
	}

	/**
	 * Does nothing. Attachment uploads started from this class are not stopped through it.
	 */
	@Override
	public void syncStopAttach() {}
}
