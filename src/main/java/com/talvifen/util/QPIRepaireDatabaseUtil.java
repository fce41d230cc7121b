/*
 * Holds repair routines that rewrite local task and task-detail rows through the content provider
 * for the user cached at construction. One routine finds the current user's detail rows that have
 * no server task, and gives each a new task row built by CompanyTempRecordSaveTask. Two routines
 * return tasks that were originally this user's to this user's account, then call
 * vRepairDetailIsFirst on each of them to reset its details. Another fills a fixed qpiId into
 * status-'2' tasks that have none. The routines share no state other than the cached user fields
 * and the resolver.
 */
package com.talvifen.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class QPIRepaireDatabaseUtil {
	private Context mContext;
	/**
	 * Read once in the constructor, so an existing instance does not see a later change of user.
	 */
	private String mUserId = "";
	private String mUserAccount = "";
	private String mUserName = "";
	private ContentResolver contentResolver = null;

	public QPIRepaireDatabaseUtil(Context context) {
		mContext = context;
		contentResolver = mContext.getContentResolver();
		mUserId = QPIApplication.getString("userId", "");
		mUserAccount = QPIApplication.getString("userAccount", "");
		mUserName = QPIApplication.getString("userName", "");
	}

	/**
	 * 初始化历史巡点检临时任务
	 */
	public void vTransformProjectDraftToCompanyDraft() {
		Project selectedProject = new Project();

		// Selects project rows whose projectId is the empty string; the name of the first such
		// row, if any, becomes the project name.
		String selection = "projectId" + "= '" + "" + "'";
		Cursor cProjectCursor = contentResolver.query(QPIPhoneProvider.PROJECT_TABLE_URI, null, selection, null, null);
		// 是项目草稿不记录项目
		selectedProject.setProjectId("");
		if (null != cProjectCursor) {
			if (cProjectCursor.moveToFirst()) {
				selectedProject.setProjectName(cProjectCursor.getString(cProjectCursor.getColumnIndex("projectName")));
			}
			cProjectCursor.close();
		}

		// Both placeholders are bound to mUserAccount: the rows this user owns and also checks,
		// with sync '2' and an empty or NULL serverTaskId.
		selection = "userAccount" + "=?" + " AND (" + "serverTaskId" + " IS NULL " + "OR " + "serverTaskId" + "='') AND "
				+ "sync" + "=" + "'2' AND " + "checkerAccount" + " =?";
		Cursor mCursor = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI, null, selection,
				new String[] { mUserAccount, mUserAccount }, null);
		if (null != mCursor) {
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				String serverTaskDetailId = mCursor.getString(mCursor
						.getColumnIndex("serverTaskDetailId"));
				// One new task row per detail row. For example, three matching details produce
				// three task rows with separate ids. Passing "" makes the company-task lookup
				// match companyTaskId=''.
				String serverTaskId = CompanyTempRecordSaveTask(selectedProject, "");
				// The detail is linked only when a non-empty id comes back.
				if (!PublicFunctions.isStringNullOrEmpty(serverTaskId)) {
					ContentValues values = new ContentValues();
					values.put("serverTaskId", serverTaskId);
					contentResolver.update(QPIPhoneProvider.TASK_DETAIL_URI, values,
							"serverTaskDetailId" + "=" + "'"
									+ serverTaskDetailId + "'", null);
				}
				
				mCursor.moveToNext();
			}
			mCursor.close();
		}
	}

	/**
	 * 巡点检临时任务
	 */
	private String CompanyTempRecordSaveTask(Project project, String taskId) {
		String serverTaskId = null;

		// A fresh random id on every call, so repeated calls never reuse a task id.
		serverTaskId = PublicFunctions.getRandomUUID();

		ContentValues mTaskValues = new ContentValues();
		
		mTaskValues.put("serverTaskId", serverTaskId);
		mTaskValues.put("userAccount", mUserAccount);
		mTaskValues.put("inspector", mUserName);
		mTaskValues.put("originaluserAccount", mUserAccount);
		// The start and end dates default to today as yyyy-MM-dd, and are replaced when a company
		// task row is found.
		SimpleDateFormat sdfStartTime = new SimpleDateFormat("yyyy-MM-dd");
		Date dateNow = new Date(System.currentTimeMillis());// 获取当前时间
		String startDate = sdfStartTime.format(dateNow); // 当期日期
		String endTime = startDate;

		Cursor cursorCompanyTask = contentResolver.query(QPIPhoneProvider.COMPANY_TASK_URI, new String[] {
				"companyTaskStartDate",
				"companyTaskEndDate" },
				"companyTaskId" + "='" + taskId + "'", null, null);
		if (null != cursorCompanyTask) {
			cursorCompanyTask.moveToFirst();
			// Only the first matching row is used; its stored dates replace both defaults as they
			// are.
			if (!cursorCompanyTask.isAfterLast()) {
				startDate = cursorCompanyTask.getString(cursorCompanyTask
						.getColumnIndex("companyTaskStartDate"));
				endTime = cursorCompanyTask.getString(cursorCompanyTask
						.getColumnIndex("companyTaskEndDate"));
			}
			cursorCompanyTask.close();
		}

		mTaskValues.put("startTime", startDate);
		mTaskValues.put("endTime", endTime);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// submitTime uses the same instant as dateNow, but includes the time of day.
		mTaskValues.put("submitTime", format.format(dateNow));
		mTaskValues.put("project", project.getProjectName());// 项目名称
		mTaskValues.put("projectId", project.getProjectId());// 服务器项目Id
		// Here status is stored as the string "5", while the repair methods below put the integer
		// 3.
		mTaskValues.put("status", String.valueOf(5));
		mTaskValues.put("sync", "4");
		mTaskValues.put("taskFrom", "2");
		mTaskValues.put("taskCompanyTaskId", taskId);

		contentResolver.insert(QPIPhoneProvider.TASK_URI, mTaskValues);
		
		return serverTaskId;
	}
	/**
	 * 修正用户账号
	 */
	public void vRepairPatrolTaskUserAccount(){
		
		// The ids are gathered and the cursor closed before any update, so the updates run after
		// the scan of the task table ends.
		ArrayList<String> taskIds = new ArrayList<String>();
		
		// Tasks originally assigned to this user, now under another account, with status '1' and a
		// taskInterval above 0.
		String taskSelection = "originaluserAccount" + " = ?" + " AND " + 
				"userAccount" + " != ?" + " AND " + 
				"status" + " = '1'" + " AND " +
				"taskInterval" + " > 0" ;
		
		Cursor taskCursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null, taskSelection,
				new String[] { mUserAccount, mUserAccount }, null);

		if (null != taskCursor) {
			taskCursor.moveToFirst();

			while (!taskCursor.isAfterLast()) {
				// 服务器任务Id
				String serverTaskId = taskCursor.getString(taskCursor.getColumnIndex("serverTaskId"));
				taskIds.add(serverTaskId);
				taskCursor.moveToNext();
			}
			
			taskCursor.close();
			
			ContentValues values = new ContentValues();
			values.put("userAccount", mUserAccount);
			values.put("inspector", mUserName);
			// The integer 3 replaces status '1', so the repaired rows no longer match this
			// selection if it runs again.
			values.put("status", 3);
			values.put("sync", "0");
			for(String serverTaskId : taskIds){
				contentResolver.update(QPIPhoneProvider.TASK_URI, values, "serverTaskId" + " = '" + serverTaskId + "'", null);
				vRepairDetailIsFirst(serverTaskId);
			}
			
		}
	}
	/**
	 * 修正用户账号
	 */
	public void vRepairTaskUserAccount(){
		
		ArrayList<String> taskIds = new ArrayList<String>();
		
		// This is the same repair as vRepairPatrolTaskUserAccount, but for rows with taskInterval
		// '0' and taskFrom '0'.
		String taskSelection = "originaluserAccount" + " = ?" + " AND " + 
				"userAccount" + " != ?" + " AND " + 
				"status" + " = '1'" + " AND " +
				"taskInterval" + " = '0' AND " +
				"taskFrom" + "= '" + "0" + "'";
		
		Cursor taskCursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null, taskSelection,
				new String[] { mUserAccount, mUserAccount }, null);

		if (null != taskCursor) {
			taskCursor.moveToFirst();

			while (!taskCursor.isAfterLast()) {
				// 服务器任务Id
				String serverTaskId = taskCursor.getString(taskCursor.getColumnIndex("serverTaskId"));
				taskIds.add(serverTaskId);
				taskCursor.moveToNext();
			}
			
			taskCursor.close();
			
			ContentValues values = new ContentValues();
			values.put("userAccount", mUserAccount);
			values.put("inspector", mUserName);
			values.put("sync", "0");
			values.put("status", 3);
			for(String serverTaskId : taskIds){
				contentResolver.update(QPIPhoneProvider.TASK_URI, values, "serverTaskId" + " = '" + serverTaskId + "'", null);
				vRepairDetailIsFirst(serverTaskId);
			}
			
		}
	}
	/**
	 * Resets every detail of the given task: taskDetailIsFirst and sync both become "0", one
	 * update per detail id.
	 */
	public void vRepairDetailIsFirst(String serverTaskId){
		ArrayList<String> taskDetailIds = new ArrayList<String>();
		String taskDetailSelection = "serverTaskId" + " ='" + serverTaskId + "'";
		Cursor mCursor = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI, null, taskDetailSelection, null, null);
		if(null != mCursor){
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				String taskDetailId = mCursor.getString(mCursor.getColumnIndex("serverTaskDetailId"));
				taskDetailIds.add(taskDetailId);
				mCursor.moveToNext();
			}
			mCursor.close();
			ContentValues values = new ContentValues();
			values.put("taskDetailIsFirst", "0");
			values.put("sync", "0");
			for(String serverTaskDetailId : taskDetailIds){
				contentResolver.update(QPIPhoneProvider.TASK_DETAIL_URI, values, "serverTaskDetailId" + " = '" + serverTaskDetailId + "'", null);
			}
		}
	}
	
	public void vRepairTaskNotLinkQpi(){
		ContentValues values = new ContentValues();
		// A single update with no prior query. Every status-'2' task whose qpiId is empty or NULL
		// gets the value "37".
		values.put("qpiId", "37");
		contentResolver.update(QPIPhoneProvider.TASK_URI, values, "status" + "='2'" + " AND (" + "qpiId" + "=''" + " OR " + "qpiId" + " IS NULL)", null);
	}
}
