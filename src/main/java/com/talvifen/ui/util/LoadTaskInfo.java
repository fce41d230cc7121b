/*
 * Loads one inspection task from the local content provider on a background thread and hands it to
 * a callback on the UI thread. A progress dialog is shown in onPreExecute and dismissed in
 * onPostExecute. doInBackground reads the task row, looked up by its local _id or by its server
 * task id. It then resolves the project id from the project name and finally adds the code, check
 * content and check method from the matching QPI row. The result is filled in place in
 * mTaskDetail, the one object shared between the background step and the UI step.
 */
package com.talvifen.ui.util;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.talvifen.equipment.R;
import com.talvifen.model.QpiTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

public class LoadTaskInfo extends AsyncTask<Void, Void, Boolean> {
	/**
	 * -1 is the marker for having no local id: it makes doInBackground look the task up by mTaskId
	 * instead, and it is then overwritten with the found row's _id.
	 */
	private long mId = -1;
	private String mTaskId;
	private String mUserAccount = null;
	private Context mContext;
	private ContentResolver contentResolver;
	private ProgressDialog mProgressDialog = null;
	private QpiTask mTaskDetail;
	private LoadTaskDetailCallBack mCallBack = null;

	/**
	 * Looks the task up by its local row id, leaving mTaskId unset until the row is read.
	 */
	public LoadTaskInfo(long id, Context context,
			LoadTaskDetailCallBack callBack) {
		this.mId = id;
		this.mContext = context;
		this.contentResolver = mContext.getContentResolver();
		this.mCallBack = callBack;
	}

	/**
	 * Looks the task up by server task id; mId stays -1, so doInBackground takes the serverTaskId
	 * branch.
	 */
	public LoadTaskInfo(String taskId, Context context,
			LoadTaskDetailCallBack callBack) {
		this.mTaskId = taskId;
		this.mContext = context;
		this.contentResolver = mContext.getContentResolver();
		this.mCallBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The returned dialog is kept in the field so onPostExecute can dismiss it.
		mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
				R.string.please_wait_for_a_sec, true, false, mProgressDialog);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// A fresh QpiTask is made on each run, so even when no row matches, the callback still
		// gets a non-null but empty task.
		mTaskDetail = new QpiTask();
		String selection = null;
		if (mId != -1) {
			selection = " _id = " + mId;
		} else {
			// Single quotes are doubled so the id stays inside the SQL string literal, e.g. ab'c
			// becomes 'ab''c'.
			selection = "serverTaskId='"
					+ String.valueOf(mTaskId).replace("'", "''") + "'";
		}
		Cursor cursorTask = contentResolver.query(
				QPIPhoneProvider.TASK_URI, null,
				selection,
				null, null);
		// Only a null or already closed cursor makes the load fail; an empty result skips the loop
		// and still returns true.
		if (cursorTask != null && !cursorTask.isClosed()) {
			cursorTask.moveToFirst();
			// The loop ends with break, so only the first matching row is read even if several
			// match.
			while (cursorTask.isAfterLast() == false) {
				// mId and mTaskId are both rewritten from the row, so both identifiers are filled
				// whichever constructor was used.
				mId = Long.parseLong(cursorTask.getString(cursorTask
						.getColumnIndex("_id")));
				mTaskDetail.setId(cursorTask.getString(cursorTask
						.getColumnIndex("_id")));
				mTaskId = cursorTask.getString(cursorTask
						.getColumnIndex("serverTaskId"));
				mTaskDetail.setTaskId(mTaskId);
				mTaskDetail.setInspector(cursorTask.getString(cursorTask
						.getColumnIndex("inspector")));
				mTaskDetail
						.setUserAccount(cursorTask
								.getString(cursorTask
										.getColumnIndex("userAccount")));
				mTaskDetail.setQpiId(cursorTask.getString(cursorTask
						.getColumnIndex("qpiId")));
				mTaskDetail
						.setDomain(cursorTask.getString(cursorTask
								.getColumnIndex("domain")));
				mTaskDetail.setCategory(cursorTask.getString(cursorTask
						.getColumnIndex("category")));
				mTaskDetail.setStartTime(cursorTask
						.getString(cursorTask
								.getColumnIndex("startTime")));
				mTaskDetail.setEndTime(cursorTask.getString(cursorTask
						.getColumnIndex("endTime")));
				mTaskDetail.setSubmitTime(cursorTask.getString(cursorTask
						.getColumnIndex("submitTime")));
				mTaskDetail.setProject(cursorTask.getString(cursorTask
						.getColumnIndex("project")));
				String projectName = mTaskDetail.getProject();

				// The project id is looked up by name and only the first match is taken; with no
				// name or no match, the project id is left unset.
				if (!PublicFunctions.isStringNullOrEmpty(projectName)) {
					String projectNameSelec = "projectName=?";
					String[] projectNameSelecArgs = new String[] { projectName };
					Cursor cursorproject = contentResolver.query(
							QPIPhoneProvider.PROJECT_TABLE_URI, null,
							projectNameSelec, projectNameSelecArgs, null);
					if (cursorproject != null) {
						cursorproject.moveToFirst();
						while (cursorproject.isAfterLast() == false) {
							String projectId = cursorproject
									.getString(cursorproject
											.getColumnIndex("projectId"));
							mTaskDetail.setProjectId(projectId);
							break;
						}
						cursorproject.close();
					}
				}

				mTaskDetail.setType(cursorTask.getString(cursorTask
						.getColumnIndex("status")));
				// The raw status code is mapped to a readable label: 1 undone, 2 in progress, 3
				// finished, 4 expired. Any other value except -1 sets the label to null, while -1
				// leaves it untouched.
				int type = Integer.valueOf(mTaskDetail.getType());
				if (type != -1) {
					String str = null;
					int typeID = -1;
					if (type == 1) {
						typeID = R.string.undone;

					} else if (type == 3) {
						typeID = R.string.finished;
					} else if (type == 2) {
						typeID = R.string.in_progress;
					} else if (type == 4) {
						typeID = R.string.expired;
					}
					if (typeID != -1) {
						str = PublicFunctions.getResourceString(mContext,
								typeID);
					}
					mTaskDetail.setStatus(str);
				}
				mTaskDetail
						.setFollowUpAccounts(cursorTask
								.getString(cursorTask
										.getColumnIndex("taskFollowUpAccountList")));
				mTaskDetail.setScore(cursorTask.getString(cursorTask
						.getColumnIndex("score")));
				mTaskDetail
						.setFrequece(cursorTask.getString(cursorTask
								.getColumnIndex("frequece")));
				mTaskDetail
						.setOriginaluserAccount(cursorTask
								.getString(cursorTask
										.getColumnIndex("originaluserAccount")));
				mTaskDetail
						.setCheckerAccount(cursorTask
								.getString(cursorTask
										.getColumnIndex("checkerAccount")));
				mTaskDetail
						.setCheckerName(cursorTask.getString(cursorTask
								.getColumnIndex("checkerName")));
				String taskFrom = cursorTask.getString(cursorTask
						.getColumnIndex("taskFrom"));
				// A missing task origin and a missing close status both default to "0".
				if (PublicFunctions.isStringNullOrEmpty(taskFrom)) {
					taskFrom = "0";
				}
				mTaskDetail.setTaskFrom(taskFrom);
				mTaskDetail
						.setMaintainId(cursorTask.getString(cursorTask
								.getColumnIndex("taskMaintainTaskId")));
				String closeStatus = cursorTask.getString(cursorTask
						.getColumnIndex("taskCloseStatus"));
				if (PublicFunctions.isStringNullOrEmpty(closeStatus)) {
					closeStatus = "0";
				}
				mTaskDetail.setCloseStatus(closeStatus);
				String taskDevicePartAddress = cursorTask.getString(cursorTask
						.getColumnIndex("taskDevicePatrAddrIds"));
				mTaskDetail.setTaskDevicePartAddress(taskDevicePartAddress);

				String scanTimeAddress = cursorTask.getString(cursorTask
						.getColumnIndex("scanTimeAddress"));
				mTaskDetail.setScanTimeAddress(scanTimeAddress);

				String timeoutStatus = cursorTask.getString(cursorTask
						.getColumnIndex("taskTimeOutStatus"));
				mTaskDetail.setTimeoutStatus(timeoutStatus);

				String initFlag = cursorTask.getString(cursorTask
						.getColumnIndex("checkedFlag"));
				mTaskDetail.setInitFlag(initFlag);

				String coverRate = cursorTask.getString(cursorTask
						.getColumnIndex("taskCoverageRate"));
				mTaskDetail.setSpaceCoverRate(Double.valueOf(coverRate));

				String isCheckPointMustRecord = cursorTask.getString(cursorTask
						.getColumnIndex("isCheckPointMustRecord"));
				mTaskDetail.setIsCheckPointMustRecord(isCheckPointMustRecord);
				String taskInterval = cursorTask.getString(cursorTask
						.getColumnIndex("taskInterval"));
				mTaskDetail.setInterval(taskInterval);
				String taskPatrolDeadline = cursorTask.getString(cursorTask
						.getColumnIndex("taskPatrolDeadline"));
				mTaskDetail.setTaskPatrolDeadline(taskPatrolDeadline);
				String sync = cursorTask.getString(cursorTask
						.getColumnIndex("sync"));
				mTaskDetail.setSync(sync);

				String evalScore = cursorTask.getString(cursorTask
						.getColumnIndex("taskCompanyScore"));
				mTaskDetail.setEvalScore(evalScore);

				break;
			}

		} else {
			return false;
		}
		// The same variable is reused for the QPI query, so the task cursor has to be closed
		// first.
		cursorTask.close();
		String selectionQPI = " qpiId = '"
				+ String.valueOf(mTaskDetail.getQpiId()).replace("'", "''") + "' ";
		String[] projectionQPI = new String[] {
				"qpiCode",
				"_id",
				"companyScoreStandard",
				"companyScore",
				"contentDesc",
				"checkMethod",
				"score", "categorySubdivesion" };
		cursorTask = contentResolver.query(
				QPIPhoneProvider.QPI_LIST_URI, projectionQPI,
				selectionQPI, null, null);
		// With no QPI row the task is still returned, just without code, evaluation standard,
		// check content and method.
		if (cursorTask != null && !cursorTask.isClosed()
				&& cursorTask.getCount() > 0) {
			cursorTask.moveToFirst();
			// Index 0 is qpiCode because it comes first in the projection; it is read once before
			// the loop, which again reads only the first row.
			String qpiCode = cursorTask.getString(0);
			while (cursorTask.isAfterLast() == false) {
				mTaskDetail.setQpiCode(qpiCode);
				String evalStandard = cursorTask
						.getString(cursorTask
								.getColumnIndex("companyScoreStandard"));
				mTaskDetail.setEvalStandard(evalStandard);
				mTaskDetail
						.setQpiCheckContent(cursorTask.getString(cursorTask
								.getColumnIndex("contentDesc")));

				mTaskDetail
						.setQpiCheckMethod(cursorTask.getString(cursorTask
								.getColumnIndex("checkMethod")));
				mTaskDetail
						.setCategorySubdivesion(cursorTask
								.getString(cursorTask
										.getColumnIndex("categorySubdivesion")));
				break;
			}
		}
		if (cursorTask != null) {
			cursorTask.close();
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// The callback is skipped when the task query failed or when no callback was given.
		if (result && mCallBack != null) {
			mCallBack.onTaskDetailLoader(mTaskDetail);
		}
	}

	public interface LoadTaskDetailCallBack {
		void onTaskDetailLoader(QpiTask task);
	}
}
