/*
 * Turns each row of a task info cursor into one Serializable bean through getTaskInfoList. Text
 * columns are read with QPITaskBean.getString, so any column missing from the query leaves its
 * field null, and _id stays 0 without an _id column. Status and times are kept as the stored
 * strings, not parsed.
 */
package com.talvifen.verification.data.model;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A plan task (one serverTaskId of qpi_task) as the pending task list shows it.
 */
public class QPITaskInfoBean implements Serializable {

	/**
	 * _id is filled only when the cursor has an _id column; otherwise it keeps the int default 0.
	 */
	private int _id;
	private String serverTaskId;
	private String qpiId;
	private String project;
	private String projectId;
	/**
	 * status, startTime and endTime are plain Strings; no format or range is checked here.
	 */
	private String status;
	private String startTime;
	private String endTime;
	private String taskFrom;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getServerTaskId() {
		return serverTaskId;
	}

	public void setServerTaskId(String serverTaskId) {
		this.serverTaskId = serverTaskId;
	}

	public String getQpiId() {
		return qpiId;
	}

	public void setQpiId(String qpiId) {
		this.qpiId = qpiId;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTaskFrom() {
		return taskFrom;
	}

	public void setTaskFrom(String taskFrom) {
		this.taskFrom = taskFrom;
	}

	/**
	 * Reads every row of a task info cursor, from the first; a null cursor gives an empty list.
	 * The cursor is left open.
	 */
	public static List<QPITaskInfoBean> getTaskInfoList(Cursor cursor) {
		List<QPITaskInfoBean> list = new ArrayList<QPITaskInfoBean>();
		// moveToFirst returns false for an empty cursor, which gives an empty list, the same as a
		// null cursor.
		if (cursor == null || !cursor.moveToFirst()) {
			return list;
		}
		// Each pass reads the current row. moveToFirst has already positioned the cursor, so
		// moveToNext is tested only after the first row is read.
		do {
			QPITaskInfoBean bean = new QPITaskInfoBean();
			// getColumnIndex gives -1 when _id was not selected; the check avoids reading a bad
			// index.
			int idIndex = cursor.getColumnIndex("_id");
			if (idIndex >= 0) {
				bean.set_id(cursor.getInt(idIndex));
			}
			bean.setServerTaskId(QPITaskBean.getString(cursor, "serverTaskId"));
			bean.setQpiId(QPITaskBean.getString(cursor, "qpiId"));
			bean.setProject(QPITaskBean.getString(cursor, "project"));
			bean.setProjectId(QPITaskBean.getString(cursor, "projectId"));
			bean.setStatus(QPITaskBean.getString(cursor, "status"));
			bean.setStartTime(QPITaskBean.getString(cursor, "startTime"));
			bean.setEndTime(QPITaskBean.getString(cursor, "endTime"));
			bean.setTaskFrom(QPITaskBean.getString(cursor, "taskFrom"));
			list.add(bean);
		} while (cursor.moveToNext());
		return list;
	}
}
