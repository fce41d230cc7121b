/*
 * Uploads locally stored task attachments, then reports each file's metadata to a server endpoint
 * chosen by attachment type. submitAttchments reads pending rows from the attachments provider,
 * uploads each file through the shared UploadFileByUUID, writes the row's unloadFlag and
 * fileStatus, and then calls uploadAttachmentInfo; for repair attachments it afterwards resets
 * doHasAttachUpload on repair orders that have nothing left pending. submitAttchmentsInfo and
 * submitAttchmentsInfoWithWeb send metadata only, taken from the database or from the supplied
 * maps. The attachmentType field carries each row's type into uploadAttachmentInfo, and every row
 * overwrites it.
 */
package com.talvifen.util.attachement;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.UploadFileByUUID;
import com.talvifen.util.XMLParseTool;
import com.selnedor.utility.Log;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentSyncTool {
	
	private Context mContext = null;
	private String mUserAccount = null;
	private ContentResolver contentResolver = null;
	private XMLParseTool xmlParseTool = null;
	private UploadFileByUUID uploadFileByUUID = null;
	/**
	 * Set from each row or map entry just before uploadAttachmentInfo runs, which reads it to pick
	 * the endpoint URL and to decide whether useType is sent.
	 */
	private String attachmentType = null;
	private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
	/**
	 * Non-null only when the constructor got an Activity; progress messages reach the listener
	 * only in that case.
	 */
	private Activity activity = null;
	
	public 	AttachmentSyncTool(Context mContext, SyncMessageDistribution.OnSyncMessageReceivedListener listener, UploadFileByUUID uploadFileByUUID){
		this.mContext = mContext;
		this.listener = listener;
		if(mContext instanceof Activity){
			activity = (Activity) mContext;
		}
		// Read once here, so a later change of the stored account is not seen by this instance.
		mUserAccount = QPIApplication.sharedPreferences.getString("userAccount", "");
		xmlParseTool = new XMLParseTool();
		contentResolver = mContext.getContentResolver();
		this.uploadFileByUUID = uploadFileByUUID;
	}
	
	public void submitAttchments(String[] serverTaskDetailIds){
		// The boolean result is dropped, and a null type adds no attachmentType filter.
		submitAttchments(serverTaskDetailIds, null);
	}
	
	/**
	 * Returns true only if every file upload and every info report succeeded; a failure marks the
	 * result false but the loop still goes on to the next row.
	 */
	public boolean submitAttchments(String[] serverTaskDetailIds, String attachmentType){
		int count = 0;
		
		List<String> selectionArgs = new ArrayList<>();
		StringBuffer sql = new StringBuffer();
		// First query: rows not yet uploaded (unloadFlag 0, status not 3) for this account. Its
		// row count becomes the denominator of the "(j/count)" progress.
		sql.append("unloadFlag")
		.append("=\'")
		.append("0")
		.append("\' and ")
		.append("userAccount")
		.append("=?  and ")
		.append("status").append("<>\'")
		.append("3")
		.append("\'");
		selectionArgs.add(mUserAccount);
		
		String selection = "";
		List<String> idArgs = new ArrayList<>();
		
		if(serverTaskDetailIds != null && serverTaskDetailIds.length > 0){
			// idArgs fills in the same order as the "?" marks, so it must be appended to
			// selectionArgs right after the account argument.
			selection = toPlaceholders(Arrays.asList(serverTaskDetailIds), idArgs);
		}
		
		if (!PublicFunctions.isStringNullOrEmpty(selection)) {
			sql.append(" and ").append("serverTaskDetailId").append(" in ").append(selection);
			selectionArgs.addAll(idArgs);
		}
		
		// Any other non-null type is bound as a parameter. REPAIR_ATTACHMENT instead matches both
		// the plain and the _SIGN repair types.
		if(attachmentType != null && attachmentType != "REPAIR_ATTACHMENT"){
			sql.append(" and (").append("attachmentType").append("=?)");
			selectionArgs.add(attachmentType);
		}
		
		if(attachmentType != null && attachmentType == "REPAIR_ATTACHMENT"){
			sql.append(" and (").append("attachmentType").append("=\'").append("REPAIR_ATTACHMENT").append("\'")
			.append("  or ")
			.append("attachmentType").append("=\'").append("REPAIR_ATTACHMENT_SIGN").append("\')");
		}
		Log.i("attachment SQL_WHERE:"+sql.toString());
		Cursor cursorCount = contentResolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, sql.toString(), selectionArgs.toArray(new String[0]), null);
		if(cursorCount != null){
			count = cursorCount.getCount();
			cursorCount.close();
		}

		Log.i("attachment number:"+count);				
		
		// Second query also takes rows with status 4, so these rows are reported again even when
		// their file is already uploaded.
		sql = new StringBuffer();
		sql.append("(").append("qpi_attachments").append(".")
		.append("status").append("=\'").append("4").append("\' or (")
		.append("unloadFlag")
		.append("=\'")
		.append("0")
		.append("\' and ")
		.append("qpi_attachments").append(".").append("status").append("<>\'")
		.append("3")
		.append("\')")
		.append(") and ").append("userAccount")
		.append("=?");
		
		// Captured before the id and type filters are added, so it holds exactly one "?"
		// (userAccount); the repair-order query below depends on that.
		String where = sql.toString();
		selectionArgs = new ArrayList<>();
		selectionArgs.add(mUserAccount);
		
		if (!PublicFunctions.isStringNullOrEmpty(selection)) {
			sql.append(" and ").append("serverTaskDetailId").append(" in ").append(selection);
			selectionArgs.addAll(idArgs);
		}
		
		if(attachmentType != null && attachmentType != "REPAIR_ATTACHMENT"){
			sql.append(" and (").append("attachmentType").append("=?)");
			selectionArgs.add(attachmentType);
		}
		
		if(attachmentType != null && attachmentType == "REPAIR_ATTACHMENT"){
			sql.append(" and (").append("attachmentType").append("=\'").append("REPAIR_ATTACHMENT").append("\'")
			.append("  or ")
			.append("attachmentType").append("=\'").append("REPAIR_ATTACHMENT_SIGN").append("\')");
		}
		Log.i("attachment SQL_WHERE:"+sql.toString());
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, sql.toString(), selectionArgs.toArray(new String[0]), null);
		int rowCount = 0;
		if(cursor != null) {
			cursor.moveToFirst();			
			rowCount = cursor.getCount();
		}

		Log.i("attachment count:"+rowCount);				
		// With no matching rows there is nothing to report, so the call counts as a success.
		if (cursor == null || rowCount <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return true;
		}
		
		Bundle bundle;
		// Counts only rows whose file is uploaded in this pass; e.g. with count 3 the second
		// upload shows "(2/3)".
		int j = 1;
		boolean result = true;
		cursor.moveToFirst();
		// Keeps going only while stopAttach is true; clearing it stops the loop before the next
		// row.
		while (!cursor.isAfterLast() && uploadFileByUUID.stopAttach) {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						57, null, null, listener));
			}
			this.attachmentType = cursor.getString(cursor
					.getColumnIndex("attachmentType"));
			String localPath = cursor
					.getString(cursor
							.getColumnIndex("localPath"));
			// Record attachments store a path relative to FILE_DIR, so it is prefixed before use.
			if ("ATTACHMENT_TYPE_QPI_RECORD".equals(this.attachmentType) && !PublicFunctions.isStringNullOrEmpty(localPath)) {
				localPath = QPIConstants.FILE_DIR + "/" + localPath;
			}
			String fileName = "";
			if (localPath != null) {
				// Keeps the last path part and drops "_lock"; e.g. "dir/photo_lock.jpg" becomes
				// "photo.jpg".
				fileName = localPath.substring(localPath.lastIndexOf("/") + 1).replace("_lock", "");
			}
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String serverTaskDetailId = cursor.getString(cursor
					.getColumnIndex("serverTaskDetailId"));
			String uuidFromCursor = cursor.getString(cursor.getColumnIndex("fileId"));
			String doModified = cursor.getString(cursor.getColumnIndex("doModified"));
			// Any value other than "1", including null, is sent as "0".
			if (!"1".equals(doModified)) {
				doModified = "0";
			}
			File file;
			String doModifiedTime = null;
			// createTime stays null when there is no path or the file is gone.
			if (!PublicFunctions.isStringNullOrEmpty(localPath) && (file = new File(localPath)) != null && file.exists()) {
				doModifiedTime = PublicFunctions.milMillis2String(file.lastModified(), "yyyy-MM-dd HH:mm:ss");
			}
			bundle  = new Bundle();
			String unlockResult = null;
			// Only rows still marked unloadFlag 0 get a file upload; status 4 rows with unloadFlag
			// 1 skip straight to the info report.
			if("0".equals(cursor.getString(cursor.getColumnIndex("unloadFlag")))) {				
				String promt = PublicFunctions.getResourceString(mContext, R.string.upload_attachment) + "(" + j
						+ "/" + count + ")\n " + fileName;
								
				boolean isNotRecord = !"ATTACHMENT_TYPE_QPI_RECORD".equals(this.attachmentType);
				boolean success = uploadFileByUUID.uploadFile(uuidFromCursor, localPath, fileName, bundle, isNotRecord);
				
				// uploadFile fills the bundle; its "UNLOCK RESULT" entry is saved as fileStatus
				// and later mapped by uploadAttachmentInfo.
				unlockResult = bundle.getString("UNLOCK RESULT");	
				
				ContentValues attachmentvalues = new ContentValues();
				attachmentvalues.put("fileStatus", unlockResult);		
				if (success) {
					// On success the stored key for this fileId and user is removed and the row is
					// marked uploaded.
					QPIApplication.removeKeyAndValue(
							"fileId" + ":" + uuidFromCursor +
							"/userId" + QPIApplication.getString("userId", ""));					
					attachmentvalues.put("unloadFlag", "1");
				} else {
					attachmentvalues.put("unloadFlag", "0");
					result = false;
				}
				// The update matches by fileId, so every row sharing that id is changed.
				contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI,attachmentvalues,"fileId" + "=?", new String[] { String.valueOf(uuidFromCursor) });
				if (activity != null) {
					String percent = PublicFunctions.calculatePercentWithEdge(count, j);
					activity.runOnUiThread(new SyncMessageDistribution(
							38,
							null, percent, listener));
				}
				j++;
			}
			
			// For rows not uploaded now, the status saved by an earlier upload is reported.
			if (PublicFunctions.isStringNullOrEmpty(unlockResult)) {
				unlockResult = cursor.getString(cursor
						.getColumnIndex("fileStatus"));
			}
			String useType = cursor.getString(cursor
					.getColumnIndex("useType"));			
			if (PublicFunctions.isStringNullOrEmpty(useType)) {
				useType = "";
			}
			// MAINTAIN_VERIFY_TASK_ATTACHMENT rows are uploaded but their metadata is never
			// reported here.
			if(!"MAINTAIN_VERIFY_TASK_ATTACHMENT".equals(this.attachmentType) && !uploadAttachmentInfo(uuidFromCursor, type, serverTaskDetailId, 
					unlockResult, doModifiedTime, doModified, useType)) {
				result = false;
			}
			cursor.moveToNext();
		}
		cursor.close();		
		
		// Uses the parameter, not the field, so this runs only when the caller asked for a repair
		// type.
		if (attachmentType != null
				&& (attachmentType == "REPAIR_ATTACHMENT" || attachmentType == "REPAIR_ATTACHMENT_SIGN")) {
			final String currUserId = QPIApplication.sharedPreferences
					.getString("userId", "");
			List<String> orderIds = new ArrayList<>();
			
			// collect the repair order ids of the given repair records
			if (serverTaskDetailIds != null && serverTaskDetailIds.length > 0) {
				StringBuilder builder = new StringBuilder();
				List<String> recordArgs = new ArrayList<>();
				recordArgs.add(currUserId);
				builder.append("currUserId").append("=?");
				builder.append(" AND ").append(
						"repairRecordId").append(
						" IN ").append(toPlaceholders(Arrays.asList(serverTaskDetailIds), recordArgs));				
				Cursor orderCur = contentResolver.query(QPIPhoneProvider.REPAIR_RECORD_URI,
						null, builder.toString(), recordArgs.toArray(new String[0]), null);
				if (orderCur != null) {
					orderCur.moveToPosition(-1);
					while (orderCur.moveToNext()) {
						String orderId = orderCur
								.getString(orderCur
										.getColumnIndex("repairOrderId"));
						if (!orderIds.contains(orderId)) {
							orderIds.add(orderId);
						}				
					}
					orderCur.close();
				}
				if (orderIds.size() == 0) {
					return result;
				}
			}
				
			List<String> orderIdsAttachNotIn = new ArrayList<>();
			
			StringBuilder arg = new StringBuilder();
			arg.append("currUserId").append("=?");
			// Reuses the base pending condition, so the query finds orders that still have
			// attachments waiting. The two arguments bind currUserId and then the userAccount "?"
			// inside where.
			arg.append(" AND ").append(where);
			

			arg.append(" AND ");
			arg.append("serverTaskDetailId").append(
					" in (");
			String sqlSub = "";
			if (orderIdsAttachNotIn.size() > 0) {
				sqlSub = "select repairRecordId from qpi_repair_record AND  where repairOrderId IN ("
						+ PublicFunctions.getDBFilterString(orderIds) + ")";
			} else {
				sqlSub = "select repairRecordId from qpi_repair_record";
			}
			
			arg.append(sqlSub);
			arg.append(")");
			Cursor attachCur = contentResolver.query(QPIPhoneProvider.REPAIR_RECORD_AND_ATTACHMENT_URI,
					null, arg.toString(), new String[] { currUserId, mUserAccount }, null);
			if (attachCur != null) {
				attachCur.moveToPosition(-1);
				while (attachCur.moveToNext()) {
					String orderId = attachCur
							.getString(attachCur
									.getColumnIndex("repairOrderId"));
					if (!orderIdsAttachNotIn.contains(orderId)) {
						orderIdsAttachNotIn.add(orderId);
					}				
				}
				attachCur.close();
			}
			
			// Clearing doHasAttachUpload marks the order as having no attachments left to upload.
			ContentValues updateOrderValues = new ContentValues();
			//维修附件传完后都把doHasAttachUpload改0
			updateOrderValues.put("doHasAttachUpload", 0);
			StringBuilder updateOrderWhere = new StringBuilder();
			updateOrderWhere.append("doHasAttachUpload").append("='1'");
			updateOrderWhere.append(" AND ").append("currUserId").append("=?");
			// With ids given, only their orders that have no pending attachment are cleared; if
			// all still have some, nothing is updated.
			if (orderIds.size() > 0) {
				orderIds.removeAll(orderIdsAttachNotIn);
				if (orderIds.size() <= 0) {
					return result;
				} 
				updateOrderWhere.append(" AND ").append("repairOrderId").append(" IN (").append(PublicFunctions.getDBFilterString(orderIds)).append(")");
			} else if (orderIdsAttachNotIn.size() > 0) {
				updateOrderWhere.append(" AND ").append("repairOrderId").append(" NOT IN (").append(PublicFunctions.getDBFilterString(orderIdsAttachNotIn)).append(")");
			}
			contentResolver.update(QPIPhoneProvider.REPAIR_ORDER_URI, updateOrderValues, updateOrderWhere.toString(), new String[] { currUserId });
		}

		return result;
	}
	
	/**
	 * Sends metadata for the same row set as the second query above without uploading any file;
	 * the per-row results are not checked and stopAttach is ignored.
	 */
	public void submitAttchmentsInfo(String[] serverTaskDetailIds, String attachmentType){
		int count = 0;
		StringBuffer sql = new StringBuffer();
		String selection = "";
		List<String> idArgs = new ArrayList<>();
		if(serverTaskDetailIds != null && serverTaskDetailIds.length > 0){
			selection = toPlaceholders(Arrays.asList(serverTaskDetailIds), idArgs);
		}
		
		List<String> selectionArgs = new ArrayList<>();
		sql.append("(").append("status").append("=\'").append("4").append("\' or (")
		.append("unloadFlag")
		.append("=\'")
		.append("0")
		.append("\' and ")
		.append("status").append("<>\'")
		.append("3")
		.append("\')")
		.append(") and ").append("userAccount")
		.append("=?");
		selectionArgs.add(mUserAccount);
		
		if (!PublicFunctions.isStringNullOrEmpty(selection)) {
			sql.append(" and ").append("serverTaskDetailId").append(" in ").append(selection);
			selectionArgs.addAll(idArgs);
		} 

		if(attachmentType != null && attachmentType != "REPAIR_ATTACHMENT"){
			sql.append(" and (").append("attachmentType").append("=?)");
			selectionArgs.add(attachmentType);
		}
		
		if(attachmentType != null && attachmentType == "REPAIR_ATTACHMENT"){
			sql.append(" and (").append("attachmentType").append("=\'").append("REPAIR_ATTACHMENT").append("\'")
			.append("  or ")
			.append("attachmentType").append("=\'").append("REPAIR_ATTACHMENT_SIGN").append("\')");
		}
		Log.i("attachment SQL_WHERE:"+sql.toString());
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, sql.toString(), selectionArgs.toArray(new String[0]), null);
		if(cursor != null) {
			cursor.moveToFirst();
			count = cursor.getCount();
		}
		Log.i("attachment count:"+count);
		// Returns early on no rows or a null cursor, so the loop below always has a cursor.
		if (count <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		while (!cursor.isAfterLast()) {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						57, null, null, listener));
			}
			this.attachmentType = cursor.getString(cursor
					.getColumnIndex("attachmentType"));
			String localPath = cursor
					.getString(cursor
							.getColumnIndex("localPath"));
			if ("ATTACHMENT_TYPE_QPI_RECORD".equals(this.attachmentType) && !PublicFunctions.isStringNullOrEmpty(localPath)) {
				localPath = QPIConstants.FILE_DIR + "/" + localPath;
			}
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String serverTaskDetailId = cursor.getString(cursor
					.getColumnIndex("serverTaskDetailId"));
			String uuidFromCursor = cursor.getString(cursor.getColumnIndex("fileId"));			
			String doModified = cursor.getString(cursor.getColumnIndex("doModified"));
			if (!"1".equals(doModified)) {
				doModified = "0";
			}
			
			String lastModifiedDate = "";
			if (!PublicFunctions.isStringNullOrEmpty(localPath)) {
				File file = new File(localPath);
				// File.lastModified gives 0 for a missing file, so this is still formatted and
				// sent.
				lastModifiedDate = PublicFunctions.milMillis2String(file.lastModified(), "yyyy-MM-dd HH:mm:ss");
			}
			
			// The "uploadInfoOnly" marker makes uploadAttachmentInfo report status 0, and useType
			// defaults to "0".
			uploadAttachmentInfo(uuidFromCursor, type, serverTaskDetailId, 
					"200_uploadInfoOnly", lastModifiedDate, doModified);

			cursor.moveToNext();
		}
		cursor.close();		
	}
	
	/*
	 upload attachment info to server 
	 */
	private boolean uploadAttachmentInfo(String id, String type,
			String serverTaskDetailId, String unlockResult, String attachFileTime, String doModified) {
		// Passes "0" as useType; it is sent only for INSPECTTASK_ATTACHMENT.
		return uploadAttachmentInfo(id, type, serverTaskDetailId, 
				unlockResult, attachFileTime, doModified, "0");
	}
	private boolean uploadAttachmentInfo(String id, String type,
			String serverTaskDetailId, String unlockResult, String attachFileTime, String doModified, String useType) {		
		// Any result holding "uploadInfoOnly" counts as "200", e.g. "200_uploadInfoOnly".
		if (!PublicFunctions.isStringNullOrEmpty(unlockResult) && unlockResult.contains("uploadInfoOnly")) {
			unlockResult = "200";
		}
		// Maps the unlock result to the sent status: "200" gives 0, "500" gives 1, and "404", null
		// or anything else gives 2.
		int fileStatus = 2;
		if ("200".equals(unlockResult)) {
			fileStatus = 0;
		} else if ("500".equals(unlockResult)) {
			fileStatus = 1;
		} else if ("404".equals(unlockResult)) {
			fileStatus = 2;
		}
		
		String sendUrl = "";
		// Chosen from the field, not a parameter; a type not listed here leaves sendUrl empty.
		if("MISSION_ATTACHMENT".equals(attachmentType)){
			sendUrl = "http://203.0.113.10:5905/qpi/sync_SyncDistTask_uploadDistFileInfoTI.do";
		}else if("QPI_ATTACHMENT".equals(attachmentType)){
			sendUrl = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_uploadFileInfoTI.do";
		}else if("ATTACHMENT_TYPE_QPI_RECORD".equals(attachmentType)){
			sendUrl = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_uploadSampFileInfoTI.do";
		}else if("LEAVE_REQUEST_ATTACHMENT".equals(attachmentType)){
			sendUrl = "http://203.0.113.10:5905/qpi/sync_SyncTbpVacation_uploadVacFileInfoTI.do";
		}else if("ROUNDTASK_ATTACHMENT".equals(attachmentType)){
			sendUrl = "http://203.0.113.10:5905/qpi/sync_SyncPatrolTask_uploadPatrolFileInfoTI.do";
		}else if("REPAIR_ATTACHMENT".equals(attachmentType)){
			sendUrl = "http://203.0.113.10:5905/qpi/sync_SyncMaintainTask_uploadMaintainFileInfoTI.do";
		}else if("REPAIR_ATTACHMENT_SIGN".equals(attachmentType)){
			sendUrl = "http://203.0.113.10:5905/qpi/sync_SyncMaintainTask_uploadMtainSignFileInfoTI.do";
		}else if("EQUIPTASK_ATTACHMENT".equals(attachmentType)){
			sendUrl = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrol_uploadDevicePatrolFileInfoTI.do";
		}else if("DEVICE_RECORDING".equals(attachmentType)){
			sendUrl = "http://203.0.113.10:5905/qpi/sync_SyncMaintenance_uploadDeviceControlFileInfoTI.do";
		}else if("EQUIPSOUTE_ATTACHMENT".equals(attachmentType)){
			sendUrl = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrol_uploadRouteAttInfoTI.do";
		}else if("ATTACHMENT_FEEDBACK".equals(attachmentType)){//客户声音
			sendUrl = "http://203.0.113.10:5905/qpi/rest/crmTaskInfo/uploadDealwithFile";
		}else if("INSPECTSOUTE_ATTACHMENT".equals(attachmentType)){//巡检
			sendUrl = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadTaskFileInfoTI.do";
		}else if("INSPECTTASK_ATTACHMENT".equals(attachmentType)){//巡检
			sendUrl = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadRecordFileInfoTI.do";
		}else if("RELAY_ATTACHMENT".equals(attachmentType)){//中继
			sendUrl = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadRecordFileInfoTI.do";
		}else if("FIELD_ATTACHMENT".equals(attachmentType)){//外勤
			sendUrl = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadRecordFileInfoTI.do";
		}else if("BI_ATTACHMENT".equals(attachmentType) ||
				"BI_DELIVERY_ATTACHMENT".equals(attachmentType)){//问卷
			sendUrl = "http://crm-host.example/landcrm/sync_SyncQuesTask_uploadQuesFileInfoTI.do";
		}

		// Turns "yyyy-MM-dd HH:mm:ss" into "yyyy-MM-dd_HH:mm:ss" before sending.
		if (attachFileTime != null) {
			attachFileTime = attachFileTime.replace(" ", "_");
		}
		if (serverTaskDetailId == null) {
			serverTaskDetailId = "";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("fileType", type);
		params.put("recordId", serverTaskDetailId);
		params.put("fileId", id);
		params.put("fileStatu", fileStatus + "");
		params.put("createTime", attachFileTime);
		params.put("doModified", doModified);
		if("INSPECTTASK_ATTACHMENT".equals(attachmentType)){
			params.put("useType", useType);
		}
		
		boolean result = true;

		Log.i("upload attachmentInfo url:", sendUrl);
		try {
			InputStream inputStream = HttpUtil.submitToServer(sendUrl, params);
			//解析返回文件返回信息
			if ("1".equals(xmlParseTool.getAttachmentBackInfor(inputStream).getFlag())) {
				Uri fileUriss = QPIPhoneProvider.TASK_ATTACHMENTS_URI;
				ContentValues values = new ContentValues();
				// Status 5 marks the metadata as reported; it drops the row from the status 4 part
				// of the queries above.
				values.put("status", "5");
				String path = null;
				Cursor cursor = contentResolver.query(fileUriss,
						new String[] { "localPath", "unloadFlag"},
						"fileId" + " = ?", new String[] { String.valueOf(id) }, null);
				boolean isUploaded = false;
				if (cursor != null) {
					cursor.moveToFirst();
					if (!cursor.isAfterLast()) {
						path = cursor.getString(cursor
								.getColumnIndex("localPath"));
						String unloadFlag = cursor.getString(cursor
								.getColumnIndex("unloadFlag"));
						if("1".equals(unloadFlag)) {
							isUploaded = true;
						}
					}
					cursor.close();
				}
				// The path and unloadFlag read above affect nothing else, and the row is updated
				// the same way in every case.
				if(!PublicFunctions.isStringNullOrEmpty(path) && isUploaded){
					if("ATTACHMENT_TYPE_QPI_RECORD".equals(attachmentType)) {
						// sample files are kept
					}
				}				
				contentResolver.update(fileUriss, values, "fileId" + " = ?",
						new String[] { String.valueOf(id) });
				result = true;
			} else {
				result = false;
			}			
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}
	
	/*
	for web
	 */
	public void submitAttchmentsInfoWithWeb(List<Map<String, String>> data, String attachmentType){
		Map<String, String> mapdata;
		// Each map is one attachment row keyed by the same column names the database queries use;
		// the per-item results are ignored.
		for (int i = 0; i < data.size(); i++) {
			mapdata = data.get(i);
			// Taken from each map, so the endpoint follows the map's own type rather than the
			// attachmentType parameter.
			this.attachmentType = mapdata.get("attachmentType");
			String localPath = mapdata.get("localPath");
			if ("ATTACHMENT_TYPE_QPI_RECORD".equals(this.attachmentType) && !PublicFunctions.isStringNullOrEmpty(localPath)) {
				localPath = QPIConstants.FILE_DIR + "/" + localPath;
			}
			String type = mapdata.get("type");
			String serverTaskDetailId = mapdata.get("serverTaskDetailId");
			String uuidFromCursor = mapdata.get("fileId");			
			String doModified = mapdata.get("doModified");
			if (!"1".equals(doModified)) {
				doModified = "0";
			}
			String lastModifiedDate = "";
			if (!PublicFunctions.isStringNullOrEmpty(localPath)) {
				File file = new File(localPath);
				lastModifiedDate = PublicFunctions.milMillis2String(file.lastModified(), "yyyy-MM-dd HH:mm:ss");
			}
			uploadAttachmentInfo(uuidFromCursor, type, serverTaskDetailId, 
					"200_uploadInfoOnly", lastModifiedDate, doModified);
		}
	}
	
	/**
	 * Builds an IN list of "?" marks and appends the values to args in the same order, skipping
	 * null or empty values; e.g. ["a", "", "b"] gives "(?, ?)" and adds a, b. If every value is
	 * skipped it returns "()".
	 */
	private static String toPlaceholders(List<String> values, List<String> args) {
		StringBuilder builder = new StringBuilder("(");
		for (String value : values) {
			if (PublicFunctions.isStringNullOrEmpty(value)) {
				continue;
			}
			if (builder.length() > 1) {
				builder.append(", ");
			}
			builder.append("?");
			args.add(value);
		}
		return builder.append(")").toString();
	}
	
}
