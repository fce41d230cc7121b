/*
 * Reads the current user's task lists and counts from the phone content provider, with one query
 * per task view: pending tasks, tasks not linked to a check point, tasks awaiting correction,
 * problems to track, finished problems and drafts. Most list methods have a count twin that sends
 * the same selection and returns the cursor's row count instead of mapping rows through the bean
 * factories. The user's account and name are read once in the constructor and bound as selection
 * arguments, so an instance keeps serving the user who was signed in when it was made. Every
 * cursor is closed before returning, and a null cursor gives a count of 0.
 */
package com.talvifen.verification.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.verification.data.model.QPIDraftListModel;
import com.talvifen.verification.data.model.QPITaskBean;
import com.talvifen.verification.data.model.QPITaskInfoBean;

import java.util.ArrayList;
import java.util.List;

public class QPILoadProjectTaskListTool {
	private ContentResolver contentResolver;
	private Context mContext;
	private String mUserAccount;
	private String mUserName;
	private String mUserId;

	/**
	 * Takes a snapshot of account, id and name from application storage. A missing key gives an
	 * empty string, which then matches only rows whose account or inspector column is empty.
	 */
	public QPILoadProjectTaskListTool(Context context) {
		contentResolver = context.getContentResolver();
		mUserAccount = QPIApplication.getString("userAccount", "");
		mUserId = QPIApplication.getString("userId", "");
		mUserName = QPIApplication.getString("userName", "");
	}

	public List<QPITaskInfoBean> getPendingTaskList(String condition) {
		String selection = "";
		String selection1 = "(userAccount=?"
				+ " OR originaluserAccount = ? ) "
				+ " AND status = '1' "
				+ " AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL )";
		selection = selection1;
		// The condition is raw SQL joined with AND, and a null or empty condition adds nothing.
		// Any '?' inside it gets no argument, since only the two account values are passed.
		if (!PublicFunctions.isStringNullOrEmpty(condition)) {
			selection += " AND " + condition;
		}
		// The trailing text closes and reopens a parenthesis. It only forms valid SQL when the
		// selection is placed inside parentheses, where it turns into GROUP BY serverTaskId and
		// returns one row per task. A caller's condition must therefore come before it.
		selection += ") group by ( serverTaskId";
		// Both placeholders take the account, so a task matches whether the user holds it now or
		// held it originally.
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_INFO_URI,
				null, selection, new String[] { mUserAccount, mUserAccount },
				null);
		List<QPITaskInfoBean> list = QPITaskInfoBean.getTaskInfoList(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Unlike getPendingTaskList, this count takes no extra condition and leaves out tasks that
	 * have a draft detail. It can therefore be smaller than that list's size.
	 */
	public int getPendingTaskListCount() {
		String selection = "";
		String selection1 = "(userAccount=?"
				+ " OR originaluserAccount = ? ) "
				+ " AND status = '1' "
				+ " AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL )";
		selection = selection1;

		// Tasks that still have a draft detail are excluded from the count
		List<String> list = new ArrayList<String>();
		String selectionTemp = "userAccount=? and qpi_detail.sync = '2'";
		// Collects the distinct, non-empty serverTaskIds of the user's detail rows with sync '2'.
		// On an empty cursor, moveToFirst already leaves it after the last row, so the loop does
		// not run.
		Cursor curs = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI,
				new String[] { "serverTaskId" }, selectionTemp, new String[] { mUserAccount }, null);
		if (curs != null) {
			curs.moveToFirst();
			while(!curs.isAfterLast()) {
				String serverTaskId = curs.getString(curs.getColumnIndex("serverTaskId"));
				if (!PublicFunctions.isStringNullOrEmpty(serverTaskId)
						&& !list.contains(serverTaskId)) {
					list.add(serverTaskId);
				}
				curs.moveToNext();
			}
			curs.close();
		}
		List<String> selectionArgs = new ArrayList<String>();
		selectionArgs.add(mUserAccount);
		selectionArgs.add(mUserAccount);
		// Builds one placeholder per id and appends the ids after the two account arguments, so
		// argument order matches placeholder order. For example, ids A and B give ' and
		// serverTaskId NOT IN (?,?)' with arguments account, account, A, B. With no ids the clause
		// is left out.
		if (!list.isEmpty()) {
			StringBuilder placeholders = new StringBuilder();
			for (String serverTaskId : list) {
				if (placeholders.length() > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
				selectionArgs.add(serverTaskId);
			}
			selection += " and serverTaskId NOT IN (" + placeholders + ")";
		}
		int count = 0;
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_INFO_URI,
				null, selection + ") group by (serverTaskId",
				selectionArgs.toArray(new String[selectionArgs.size()]),
				null);
		if (cursor != null) {
			// Because of the grouping, the row count is the number of distinct pending tasks, not
			// detail rows.
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * getUnRelatedCheckPointTaskList:获取未关联检查点的计划任务. <br/>
	 */
	public List<QPITaskInfoBean> getUnRelatedCheckPointTaskList() {
		// Uses the same pending filter, narrowed to tasks whose qpiId has no row in
		// qpi_duty_location.
		String mSelTemp = "(userAccount=?"
				+ " OR originaluserAccount = ? ) "
				+ " AND status = '1' AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL ) " +
						" AND qpi_task.qpiId not in ( select L.qpiId from qpi_duty_location L )";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_INFO_URI,
				null, mSelTemp + ") group by (serverTaskId",
				new String[] { mUserAccount, mUserAccount }, null);
		List<QPITaskInfoBean> list = QPITaskInfoBean.getTaskInfoList(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	public int getUnRelatedCheckPointTaskListCount() {
		
		String mSelTemp = "(userAccount=?"
				+ " OR originaluserAccount = ? ) "
				+ " AND status = '1' AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL ) " +
						" AND qpi_task.qpiId not in ( select L.qpiId from qpi_duty_location L )";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_INFO_URI,
				null, mSelTemp + ") group by (serverTaskId",
				new String[] { mUserAccount, mUserAccount }, null);
		int count = 0; 
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * @description 整改任务信息列表（待整改）
	 */
	public List<QPITaskBean> getPendingCorrectTaskList() {
		String selection = "";
		// Awaiting correction means status '2', inspected by this user name under this account,
		// and not closed. The task must also have either no maintenance task at all (id and status
		// both empty or null) or one whose status is '4'.
		String selection1 = "status = '2'"
				+ "  AND (inspector = ?"
				+ " AND userAccount = ?"
				+ ")"
				+ "  AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL )"
				+ "  AND (((taskMaintainTaskId = '' OR taskMaintainTaskId IS NULL )"
				+ " AND ( taskMaintainTaskStatus = '' OR taskMaintainTaskStatus IS NULL ))"
				+ " OR ( taskMaintainTaskId != '' AND taskMaintainTaskId NOT NULL"
				+ " AND taskMaintainTaskStatus = '4' ))";
		selection = selection1;
		
		// The inspector and account test is added a second time, so the argument array repeats
		// name and account to fill both pairs in order.
		selection += " AND inspector = ? AND userAccount = ?";
		// Tasks from sources '3' and '6' are left out. A NULL taskFrom also fails the != test, so
		// such rows are left out too.
		selection += " AND taskFrom != '3' AND taskFrom != '6'";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null,
				selection, new String[] { mUserName, mUserAccount, mUserName, mUserAccount }, null);
		List<QPITaskBean> list = QPITaskBean.getTaskList(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * @description 整改任务数（待整改）
	 */
	public int getPendingCorrectTaskCount() {
		String selection = "";
		String selection1 = "status = '2'"
				+ "  AND (inspector = ?"
				+ " AND userAccount = ?"
				+ ")"
				+ "  AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL )"
				+ "  AND (((taskMaintainTaskId = '' OR taskMaintainTaskId IS NULL )"
				+ " AND ( taskMaintainTaskStatus = '' OR taskMaintainTaskStatus IS NULL ))"
				+ " OR ( taskMaintainTaskId != '' AND taskMaintainTaskId NOT NULL"
				+ " AND taskMaintainTaskStatus = '4' ))";
		selection = selection1;
		
		selection += " AND inspector = ? AND userAccount = ?";
		selection += " AND taskFrom != '3' AND taskFrom != '6'";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null,
				selection, new String[] { mUserName, mUserAccount, mUserName, mUserAccount }, null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * @description 问题待跟踪
	 */
	public List<QPITaskBean> getProblemTrackTaskList() {
		String selection = "";
		// Problems to track have status '2' and are either inspected by someone else, or inspected
		// by this user with a maintenance task whose status is not '4'. They must not be closed,
		// and the user must be the original account, the current account, or appear in the
		// comma-separated follow-up list.
		String selection1 = "status = '2'"
				+ " AND "
				+ " ((inspector != ?)"
				+ " OR "
				+ "(inspector = ?"
				+ " AND taskMaintainTaskId != ''"
				+ " AND taskMaintainTaskId NOT NULL"
				+ " AND taskMaintainTaskStatus != '4'"
				+ ")) AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL) AND (originaluserAccount = ?" 
				+ " OR userAccount = ?" 
				+ " OR taskFollowUpAccountList like '%,' || ? || ',%'" + ")";
		selection = selection1;
		
		selection += " AND taskFrom != '3' AND taskFrom != '6'";
		// Arguments fill the placeholders in order: name, name, then the account three times. The
		// LIKE pattern needs the account enclosed by commas. With account u2, the list ',u1,u2,'
		// matches '%,u2,%', while 'u1,u2' would not.
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null,
				selection, new String[] { mUserName, mUserName, mUserAccount, mUserAccount, mUserAccount }, null);
		List<QPITaskBean> list = QPITaskBean.getTaskList(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * @description 问题待跟踪
	 */
	public int getProblemTrackTaskCount() {
		String selection = "";
		String selection1 = "status = '2'"
				+ " AND "
				+ " ((inspector != ?)"
				+ " OR "
				+ "(inspector = ?"
				+ " AND taskMaintainTaskId != ''"
				+ " AND taskMaintainTaskId NOT NULL"
				+ " AND taskMaintainTaskStatus != '4'"
				+ ")) AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL) AND (originaluserAccount = ?" 
				+ " OR userAccount = ?" 
				+ " OR taskFollowUpAccountList like '%,' || ? || ',%'"
				+ ")";
		selection = selection1;
		selection += " AND taskFrom != '3' AND taskFrom != '6'";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null,
				selection, new String[] { mUserName, mUserName, mUserAccount, mUserAccount, mUserAccount }, null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * @description 任务信息列表
	 */
	public List<QPITaskBean> getProblemDoneTaskList(String condition) {
		String selection1 = "";
		// Finished problems have status '3', are not closed, and have either no maintenance task
		// or one with status '5'. The account test and isProblem='1' are added below, and unlike
		// the pending queries no grouping is applied.
		String selection = "status = '3'"
				+ " AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL)"
				+ " AND (((taskMaintainTaskId = '' OR taskMaintainTaskId IS NULL )"
				+ " AND ( taskMaintainTaskStatus = '' OR taskMaintainTaskStatus IS NULL ))"
				+ " OR ( taskMaintainTaskId != '' AND taskMaintainTaskId NOT NULL"
				+ " AND taskMaintainTaskStatus = '5' ))";
		selection1 = selection;
		
		selection = selection1 + " AND ( userAccount = ?" + " OR " + " originaluserAccount = ?" + " ) ";
		selection += " AND isProblem='1'";
		// As in getPendingTaskList, the condition is raw SQL joined with AND, and any placeholders
		// in it receive no arguments.
		if (!PublicFunctions.isStringNullOrEmpty(condition)) {
			selection += " AND " + condition;
		}
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null,
				selection, new String[] { mUserAccount, mUserAccount }, null);
		List<QPITaskBean> list = QPITaskBean.getTaskList(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * @description 任务信息列表
	 */
	public int getProblemDoneTaskCount(String condition) {
		String selection1 = "";
		String selection = "status = '3'"
				+ " AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL)"
				+ " AND (((taskMaintainTaskId = '' OR taskMaintainTaskId IS NULL )"
				+ " AND ( taskMaintainTaskStatus = '' OR taskMaintainTaskStatus IS NULL ))"
				+ " OR ( taskMaintainTaskId != '' AND taskMaintainTaskId NOT NULL"
				+ " AND taskMaintainTaskStatus = '5' ))";
		selection1 = selection;
		
		selection = selection1 + " AND ( userAccount = ?" + " OR " + " originaluserAccount = ?" + " ) ";
		selection += " AND isProblem='1'";
		if (!PublicFunctions.isStringNullOrEmpty(condition)) {
			selection += " AND " + condition;
		}
		int count = 0;
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null,
				selection, new String[] { mUserAccount, mUserAccount }, null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * @description 草稿任务信息列表
	 */
	public List<QPIDraftListModel> getDraftTaskList(String condition) {
		// Reads joined detail and task rows. Sync '2' selects the same detail rows that
		// getPendingTaskListCount removes from its count.
		String selection = "qpi_detail.userAccount = ?"
				+ " AND qpi_detail.sync = '2'";
		
		// NOT IN against a NULL taskFrom yields NULL, so the IS NULL test is needed to keep drafts
		// whose task has no source.
		selection += " AND ( qpi_task.taskFrom NOT IN ('2') OR qpi_task.taskFrom IS NULL)";
		if (!PublicFunctions.isStringNullOrEmpty(condition)) {
			selection += " AND " + condition;
		}
		Cursor cursor = contentResolver.query(QPIPhoneProvider.DETAIL_AND_TASK_URI,
				null, selection, new String[] { mUserAccount }, null);
		List<QPIDraftListModel> list = QPIDraftListModel.getDraftList(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * @description 草稿任务信息数
	 */
	public int getDraftTaskCount() {
		// Uses the same selection as getDraftTaskList without its extra condition, so it matches
		// that list only when the list is called with an empty condition.
		String selection = "qpi_detail.userAccount = ?"
				+ " AND qpi_detail.sync = '2'";
		
		selection += " AND ( qpi_task.taskFrom NOT IN ('2') OR qpi_task.taskFrom IS NULL)";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.DETAIL_AND_TASK_URI,
				null, selection, new String[] { mUserAccount }, null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

}
