/*
 * Holds one row of the task-detail attachment table as plain string fields with getters and
 * setters. Rows come in either as a whole list through getAttachmentList, which hands the cursor
 * and this class to DBUtil.getCursorToBean, or field by field from the cursor's current row
 * through initWithCursor. The fields go back out through insertAttachmentFromWeb or
 * saveAttachment. Each builds ContentValues and inserts them through the application's
 * ContentResolver at QPIPhoneProvider.TASK_ATTACHMENTS_URI. The two inserts differ in the fixed
 * flag values they write and in which fields they take from the bean.
 */
package com.talvifen.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.DBUtil;
import com.talvifen.provider.QPIPhoneProvider;

import java.util.List;

/** 任务详情附件表bean */
public class QPIAttachmentBean {
	
	/**
	 * Row id. initWithCursor never sets it, and neither insert writes it, so the provider assigns
	 * it on insert.
	 */
	private int _id;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}


	// 任务详情id
	private String serverTaskDetailId;

	public String getServerTaskDetailId() {
		return serverTaskDetailId;
	}

	public void setServerTaskDetailId(String serverTaskDetailId) {
		this.serverTaskDetailId = serverTaskDetailId;
	}

	// 任务详情附件id
	private String fileId;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	// 附件类型
	private String attachmentType;

	public String getAttachmentType() {
		return attachmentType;
	}

	public void setAttachmentType(String attachmentType) {
		this.attachmentType = attachmentType;
	}

	//用户名
	private String userAccount;

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	// 文件服务器路径
	private String netPath;

	public String getNetPath() {
		return netPath;
	}

	public void setNetPath(String netPath) {
		this.netPath = netPath;
	}

	// 相对路径
	private String localPath;

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	// 绝对路径
	private String savePath;

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	/**
	 * saveAttachment writes this value as is, while insertAttachmentFromWeb ignores it and always
	 * writes "1".
	 */
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Not read by initWithCursor and not written by either insert.
	 */
	private String size;

	public String getSize() {

		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Both inserts ignore this field and write a fixed value instead: "1" from
	 * insertAttachmentFromWeb and "0" from saveAttachment.
	 */
	private String unloadFlag;

	public String getUnloadFlag() {
		return unloadFlag;
	}

	public void setUnloadFlag(String unloadFlag) {
		this.unloadFlag = unloadFlag;
	}

	/**
	 * Only insertAttachmentFromWeb writes this field. initWithCursor fills it only when the cursor
	 * has the column.
	 */
	private String doModified;

	public String getDoModified() {
		return doModified;
	}

	public void setDoModified(String doModified) {
		this.doModified = doModified;
	}

	// 附件用途
	private String useType;

	public String getUseType() {
		return useType;
	}

	public void setUseType(String useType) {
		this.useType = useType;
	}

	private String fileStatus;

	public String getFileStatus() {
		return fileStatus;
	}

	public void setFileStatus(String fileStatus) {
		this.fileStatus = fileStatus;
	}

	/**
	 * Like size and useType, this is neither loaded from the cursor nor written to the table by
	 * this class.
	 */
	private String problemCategory;

	public String getProblemCategory() {
		return problemCategory;
	}

	public void setProblemCategory(String problemCategory) {
		this.problemCategory = problemCategory;
	}

	/**
	 * 根据cursor获取QPIAttachmentBean
	 */
	public static List<QPIAttachmentBean> getAttachmentList(Cursor cursor) {
		List<QPIAttachmentBean> mAttachmentBeans = null;
		mAttachmentBeans = DBUtil.getCursorToBean(cursor,
				QPIAttachmentBean.class);
		return mAttachmentBeans;
	}

	
	/**
	 * Reads the cursor's current row, so the cursor must already be positioned on a row. Every
	 * column except doModified is looked up unconditionally. _id, userAccount, size, useType and
	 * problemCategory keep their previous values.
	 */
	public void initWithCursor(Cursor cursor) {
		serverTaskDetailId = cursor.getString(cursor.getColumnIndex(
				"serverTaskDetailId"));
		type = cursor.getString(cursor.getColumnIndex(
				"type"));
		fileId = cursor
				.getString(cursor.getColumnIndex("fileId"));
		attachmentType = cursor.getString(cursor.getColumnIndex(
				"attachmentType"));
		netPath = cursor
				.getString(cursor.getColumnIndex("netPath"));
		localPath = cursor.getString(cursor.getColumnIndex(
				"localPath"));
		savePath = cursor.getString(cursor.getColumnIndex(
				"savePath"));
		status = cursor.getString(cursor.getColumnIndex(
				"status"));
		fileStatus = cursor.getString(cursor.getColumnIndex(
				"fileStatus"));//附件状态
		unloadFlag=cursor.getString(cursor.getColumnIndex("unloadFlag"));
		
		// getColumnIndex returns -1 for an absent column, so a cursor without doModified leaves
		// the field unchanged instead of being read.
		if (cursor.getColumnIndex("doModified") > -1) {
			doModified = cursor.getString(cursor.getColumnIndex("doModified"));
		}
	}

	
	/**
	 * Inserts a new row for an attachment received from the server. status "1", unloadFlag "1" and
	 * fileStatus "0" are fixed here rather than taken from the bean.
	 */
	public void insertAttachmentFromWeb() {
		QPIApplication.getString("userId", "");
		// The account written comes from the stored "userAccount" setting, which defaults to an
		// empty string, not from this bean's userAccount field.
		String userAccount = QPIApplication.getString("userAccount", "");
		ContentResolver resolver = QPIApplication.context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("serverTaskDetailId", serverTaskDetailId);
		values.put("userAccount", userAccount);
		values.put("status", "1");
		values.put("type", type);
		values.put("fileId", fileId);
		values.put("unloadFlag", "1");
		values.put("attachmentType", attachmentType);
		values.put("fileStatus", "0");
		values.put("netPath", netPath);
		values.put("localPath", localPath);
		values.put("savePath", savePath);
		values.put("doModified", doModified);
		resolver.insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values);
	}
	
	
	/**附件写入数据库**/
	public void saveAttachment(){
		// Like insertAttachmentFromWeb, this takes the account from the stored setting. It differs
		// by writing fileStatus "200", unloadFlag "0" and the bean's own status, and it writes no
		// doModified.
		String userAccount=QPIApplication.getString("userAccount", "");
		
		ContentValues values = new ContentValues();
		values.put("fileId", fileId);
		values.put("fileStatus", "200");
		values.put("userAccount", userAccount);
		values.put("serverTaskDetailId", serverTaskDetailId);
		values.put("attachmentType", attachmentType);
		values.put("netPath", netPath);
		values.put("localPath", localPath);
		values.put("savePath", savePath);
		values.put("status", status);
		values.put("type", type);
		values.put("unloadFlag", "0");
		ContentResolver resolver= QPIApplication.getContext().getContentResolver();
		resolver.insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values);
		
	}

}
