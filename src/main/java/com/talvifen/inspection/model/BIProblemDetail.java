/*
 * Holds one reply or status record for a problem and maps it to and from the row shape used at
 * QPIPhoneProvider.BI_DETAIL_URI. Writes use ContentValues built by getUpdateDBValues, with
 * getInsertDBValues adding the key, and initWithCursor reads the same column names back.
 * saveProblemDetail(list) picks update or insert by whether problemDetailId is set, then rewrites
 * the record's attachments, which are keyed by that id, so the id must be settled before
 * attachments are saved. Rows are scoped by the userId and userAccount read from QPIApplication at
 * call time.
 */
package com.talvifen.inspection.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;
import java.util.List;

public class BIProblemDetail implements Serializable {

	private static final long serialVersionUID = -3081254195308305792L;
	
	private String problemDetailId = null;
	private String problemDetailUserId = null;
	private String problemDetailUserName = null;
	private String submitTime = null;
	private String status=null;
	private String record=null;
	private String problemId=null;
	/**
	 * Stored in the attachments column; the save methods copy it as given and do not derive it
	 * from the attachment list.
	 */
	private String attachmentFlag=null;
	private String problemCategory;
	/**
	 * Stored as biDetailSync, and also the default status that saveProblemDetailAttachment(list)
	 * gives each attachment.
	 */
	private String isSync;
	private String pauseStatus;//是否转挂起
	private String closeStatus;//完成后是否关闭问题
	private String waitStatus;//是否是待处理
	private String replyReviewStatus; // 回复是否审核
	private String recordType; // 1-执行人回复 2-挂起或者关闭后回复
	private String reasonId; // 挂起或关闭原因ID
	private String pauseDeadline; // 挂起截止天数
	/**
	 * saveProblemDetail(list) replaces this with PublicFunctions.getModuleType() before writing,
	 * so a value set earlier is not what gets stored there.
	 */
	private String moduleType;
	
	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public String getProblemDetailId() {
		return problemDetailId;
	}

	public void setProblemDetailId(String problemDetailId) {
		this.problemDetailId = problemDetailId;
	}

	public String getProblemDetailUserId() {
		return problemDetailUserId;
	}

	public void setProblemDetailUserId(String problemDetailUserId) {
		this.problemDetailUserId = problemDetailUserId;
	}

	public String getProblemDetailUserName() {
		return problemDetailUserName;
	}

	public void setProblemDetailUserName(String problemDetailUserName) {
		this.problemDetailUserName = problemDetailUserName;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public String getProblemId() {
		return problemId;
	}

	public void setProblemId(String problemId) {
		this.problemId = problemId;
	}
	
	public String getAttachmentFlag() {
		return attachmentFlag;
	}

	public void setAttachmentFlag(String attachmentFlag) {
		this.attachmentFlag = attachmentFlag;
	}

	public String getProblemCategory() {
		return problemCategory;
	}

	public void setProblemCategory(String problemCategory) {
		this.problemCategory = problemCategory;
	}

	public String getIsSync() {
		return isSync;
	}

	public void setIsSync(String isSync) {
		this.isSync = isSync;
	}

	public String getPauseStatus() {
		return pauseStatus;
	}

	public void setPauseStatus(String pauseStatus) {
		this.pauseStatus = pauseStatus;
	}

	public String getCloseStatus() {
		return closeStatus;
	}

	public void setCloseStatus(String closeStatus) {
		this.closeStatus = closeStatus;
	}

	public String getWaitStatus() {
		return waitStatus;
	}

	public void setWaitStatus(String waitStatus) {
		this.waitStatus = waitStatus;
	}

	public String getReplyReviewStatus() {
		return replyReviewStatus;
	}

	public void setReplyReviewStatus(String replyReviewStatus) {
		this.replyReviewStatus = replyReviewStatus;
	}

	public String getReasonId() {
		return reasonId;
	}

	public void setReasonId(String reasonId) {
		this.reasonId = reasonId;
	}

	public String getPauseDeadline() {
		return pauseDeadline;
	}

	public void setPauseDeadline(String pauseDeadline) {
		this.pauseDeadline = pauseDeadline;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	/**
	 * Same values as an update plus biDetailId; the key is left out of the update values so an
	 * update never rewrites the row id.
	 */
	public ContentValues getInsertDBValues(){
		ContentValues cValues = getUpdateDBValues();
		cValues.put("biDetailId", problemDetailId);
		return cValues;
	}

	/**
	 * userId comes from QPIApplication when this runs, not from a field, so the row is stamped
	 * with whoever is signed in at save time; null fields are put as null columns.
	 */
	public ContentValues getUpdateDBValues(){
		String userId = QPIApplication.getString("userId", "");
		ContentValues cValues = new ContentValues();
		cValues.put("userId", userId);
		cValues.put("biProblemId", problemId);
		cValues.put("biDetailRecord", record);
		cValues.put("biDetailSubmitUserId", problemDetailUserId);
		cValues.put("biDetailSubmitUserName", problemDetailUserName);
		cValues.put("biDetailSubmitTime", submitTime);
		cValues.put("biDetailStatus", status);
		cValues.put("biDetailSync", isSync);
		cValues.put("biProblemCategory", problemCategory);
		cValues.put("attachments", attachmentFlag);
		cValues.put("biPauseStatus", pauseStatus);
		cValues.put("biCloseStatus", closeStatus);
		cValues.put("biWaitStatus", waitStatus);
		cValues.put("replyReviewStatus", replyReviewStatus);
		cValues.put("biReasonId", reasonId);
		cValues.put("biPauseDeadline", pauseDeadline);
		cValues.put("recordType", recordType);
		cValues.put("moduleType", moduleType);
		return cValues;
	}

	public void saveProblemDetail(List<QPIAttachmentBean> attachList){

		String userId = QPIApplication.getString("userId", "");
		ContentResolver contentResolver = QPIApplication.context.getContentResolver();
		// Set before the values are built so the current module type is part of this write.
		moduleType= PublicFunctions.getModuleType();
		// A set id means the row already exists, so it is updated where both the id and the
		// current user match; a row with the same id under another userId is not touched.
		if(!PublicFunctions.isStringNullOrEmpty(problemDetailId)){
			ContentValues cValues = getUpdateDBValues();
			String whereClause = "biDetailId" + "='" + problemDetailId + "'" 
					+ " AND " + "userId" + "='" + userId + "'";
			contentResolver.update(QPIPhoneProvider.BI_DETAIL_URI, cValues, whereClause, null);
		}else{
			// For a new record the generated UUID is kept in the field, so the attachment save
			// below and any later save use it as the key.
			problemDetailId = PublicFunctions.getRandomUUID();
			ContentValues cValues = getInsertDBValues();
			contentResolver.insert(QPIPhoneProvider.BI_DETAIL_URI, cValues);
		}
		// Runs after either branch, when problemDetailId is already non-empty.
		saveProblemDetailAttachment(attachList);
	}
	
	/**
	 * Uses the record's own isSync as the status for every saved attachment.
	 */
	public void saveProblemDetailAttachment(List<QPIAttachmentBean> attachList){
		saveProblemDetailAttachment(attachList, isSync);
	}
	
	/**
	 * Replaces the attachment rows tied to this record: old rows are deleted first, then each
	 * attachment with a local path is saved with its serverTaskDetailId pointing at
	 * problemDetailId.
	 */
	public void saveProblemDetailAttachment(List<QPIAttachmentBean> attachList, String syncStatus){

		ContentResolver contentResolver = QPIApplication.context.getContentResolver();
		QPIApplication.getString("userId", "");
		String userAccount = QPIApplication.getString("userAccount", "");
		//先删除
		if(!PublicFunctions.isStringNullOrEmpty(problemId)){
			// The delete only runs when problemId is non-empty, and it matches rows by
			// problemDetailId and the current userAccount.
			String whereClause = "serverTaskDetailId" + "='" + problemDetailId + "'"
					+" AND " + "userAccount" + "='" + userAccount + "'";
			contentResolver.delete(QPIPhoneProvider.TASK_ATTACHMENTS_URI, whereClause, null);
		}
		// Status "4" is written on attachments as "3"; any other value, null included, passes
		// through unchanged. Example: isSync "4" gives every saved attachment status "3".
		if("4".equals(syncStatus)){
			syncStatus = "3";
		}
		// A null or empty list saves nothing, so once the delete above has run the record is left
		// with no attachment rows.
		if(attachList != null && attachList.size() > 0){
			for(QPIAttachmentBean attachment : attachList){
				String localPath = attachment.getLocalPath();
				// Attachments without a local path are skipped and not saved.
				if(PublicFunctions.isStringNullOrEmpty(localPath)){
					continue;
				}
				attachment.setServerTaskDetailId(problemDetailId);
				attachment.setLocalPath(localPath);
				attachment.setStatus(syncStatus);
				attachment.setProblemCategory(problemCategory);
				attachment.saveAttachment();
			}
		}
	}
	
	/**
	 * Insert only: no UUID is generated, moduleType is not refreshed and no attachments are
	 * written, so the caller must set problemDetailId first or biDetailId is stored as null.
	 */
	public void saveProblemDetail(){
		QPIApplication.getString("userId", "");
		QPIApplication.getString("userAccount", "");
		
		ContentResolver contentResolver = QPIApplication.context.getContentResolver();
		ContentValues cValues = getInsertDBValues();
		contentResolver.insert(QPIPhoneProvider.BI_DETAIL_URI, cValues);
		
	}
	
	/**
	 * Reads the cursor's current row, so the caller must have moved it onto a row; the columns
	 * match those written by getInsertDBValues, except userId, which is not read back.
	 */
	public void initWithCursor(Cursor cursor){
		this.setAttachmentFlag(cursor.getString(cursor.getColumnIndex("attachments")));
		this.setProblemDetailId(cursor.getString(cursor.getColumnIndex("biDetailId")));
		this.setProblemId(cursor.getString(cursor.getColumnIndex("biProblemId")));
		this.setProblemDetailUserId(cursor.getString(cursor.getColumnIndex("biDetailSubmitUserId")));
		this.setProblemDetailUserName(cursor.getString(cursor.getColumnIndex("biDetailSubmitUserName")));
		this.setSubmitTime(cursor.getString(cursor.getColumnIndex("biDetailSubmitTime")));
		this.setStatus(cursor.getString(cursor.getColumnIndex("biDetailStatus")));
		this.setRecord(cursor.getString(cursor.getColumnIndex("biDetailRecord")));
		this.setPauseStatus(cursor.getString(cursor.getColumnIndex("biPauseStatus")));
		this.setCloseStatus(cursor.getString(cursor.getColumnIndex("biCloseStatus")));
		this.setWaitStatus(cursor.getString(cursor.getColumnIndex("biWaitStatus")));
		this.setReplyReviewStatus(cursor.getString(cursor.getColumnIndex("replyReviewStatus")));
		this.setRecordType(cursor.getString(cursor.getColumnIndex("recordType")));
		this.setProblemCategory(cursor.getString(cursor.getColumnIndex("biProblemCategory")));
		this.setIsSync(cursor.getString(cursor.getColumnIndex("biDetailSync")));
		this.setReasonId(cursor.getString(cursor.getColumnIndex("biReasonId")));
		this.setPauseDeadline(cursor.getString(cursor.getColumnIndex("biPauseDeadline")));
		this.setModuleType(cursor.getString(cursor.getColumnIndex("moduleType")));
	}

}
