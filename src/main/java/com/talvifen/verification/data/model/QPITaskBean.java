/*
 * Turns each row of a qpi_task cursor into one Serializable bean through getTaskList. It also
 * provides getString, the column reader that tolerates missing columns and that QPIDraftListModel
 * and QPITaskInfoBean use too. Columns the query did not select leave their fields at null, or _id
 * at 0.
 */
package com.talvifen.verification.data.model;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of qpi_task as the QPI task lists show it.
 */
public class QPITaskBean implements Serializable {

	private String originaluserAccount;
	private String serverTaskId;
	private String taskFollowUpAccountList;
	private String taskFrom;
	/**
	 * _id is the only int field; it stays 0 when the cursor has no _id column.
	 */
	private int _id;
	private String project;
	private String projectId;

	public String getOriginaluserAccount() {
		return originaluserAccount;
	}

	public void setOriginaluserAccount(String originaluserAccount) {
		this.originaluserAccount = originaluserAccount;
	}

	public String getServerTaskId() {
		return serverTaskId;
	}

	public void setServerTaskId(String serverTaskId) {
		this.serverTaskId = serverTaskId;
	}

	public String getTaskFollowUpAccountList() {
		return taskFollowUpAccountList;
	}

	public void setTaskFollowUpAccountList(String taskFollowUpAccountList) {
		this.taskFollowUpAccountList = taskFollowUpAccountList;
	}

	public String getTaskFrom() {
		return taskFrom;
	}

	public void setTaskFrom(String taskFrom) {
		this.taskFrom = taskFrom;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	/**
	 * Reads every row of a qpi_task cursor, from the first; a null cursor gives an empty list.
	 * The cursor is left open.
	 */
	public static List<QPITaskBean> getTaskList(Cursor cursor) {
		List<QPITaskBean> list = new ArrayList<QPITaskBean>();
		// moveToFirst is false for zero rows, which gives the same empty list as a null cursor.
		if (cursor == null || !cursor.moveToFirst()) {
			return list;
		}
		// A do-while is used because moveToFirst has already positioned the cursor. Each pass
		// reads the current row, and moveToNext stops the loop after the last row.
		do {
			QPITaskBean bean = new QPITaskBean();
			int idIndex = cursor.getColumnIndex("_id");
			if (idIndex >= 0) {
				bean.set_id(cursor.getInt(idIndex));
			}
			bean.setServerTaskId(getString(cursor, "serverTaskId"));
			bean.setProject(getString(cursor, "project"));
			bean.setProjectId(getString(cursor, "projectId"));
			bean.setOriginaluserAccount(getString(cursor, "originaluserAccount"));
			bean.setTaskFollowUpAccountList(getString(cursor, "taskFollowUpAccountList"));
			bean.setTaskFrom(getString(cursor, "taskFrom"));
			list.add(bean);
		} while (cursor.moveToNext());
		return list;
	}

	/**
	 * Package-private so the other models in this package can share it. getColumnIndex returns -1
	 * for a column the query did not select, and null is returned in that case instead of calling
	 * cursor.getString with a bad index.
	 */
	static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index >= 0 ? cursor.getString(index) : null;
	}
}
