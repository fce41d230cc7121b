/*
 * Turns each row of a draft query cursor into one Serializable object through getDraftList. The id
 * is read as an int and the other columns as text through QPITaskBean.getString. A column missing
 * from the query therefore leaves the id at 0 and a text field at null instead of failing.
 */
package com.talvifen.verification.data.model;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A draft check record (a qpi_detail row with sync '2') joined with its task.
 */
public class QPIDraftListModel implements Serializable {

	/**
	 * _id stays 0 when the cursor has no _id column.
	 */
	private int _id;
	private String serverTaskId;
	private String serverTaskDetailId;
	private String project;
	private String submitTime;
	private String record;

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

	public String getServerTaskDetailId() {
		return serverTaskDetailId;
	}

	public void setServerTaskDetailId(String serverTaskDetailId) {
		this.serverTaskDetailId = serverTaskDetailId;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	/**
	 * Reads every row of a draft cursor, from the first; a null cursor gives an empty list. The
	 * cursor is left open.
	 */
	public static List<QPIDraftListModel> getDraftList(Cursor cursor) {
		List<QPIDraftListModel> list = new ArrayList<QPIDraftListModel>();
		// moveToFirst returns false for a cursor with no rows, which also yields the empty list.
		if (cursor == null || !cursor.moveToFirst()) {
			return list;
		}
		// A do-while is used because moveToFirst has already placed the cursor on the first row.
		// moveToNext returns false after the last row and ends the loop.
		do {
			QPIDraftListModel model = new QPIDraftListModel();
			// The column index is looked up on each row. A negative index means the query did not
			// select _id, and set_id is skipped.
			int idIndex = cursor.getColumnIndex("_id");
			if (idIndex >= 0) {
				model.set_id(cursor.getInt(idIndex));
			}
			model.setServerTaskId(QPITaskBean.getString(cursor, "serverTaskId"));
			model.setServerTaskDetailId(QPITaskBean.getString(cursor, "serverTaskDetailId"));
			model.setProject(QPITaskBean.getString(cursor, "project"));
			model.setSubmitTime(QPITaskBean.getString(cursor, "submitTime"));
			model.setRecord(QPITaskBean.getString(cursor, "record"));
			list.add(model);
		} while (cursor.moveToNext());
		return list;
	}
}
