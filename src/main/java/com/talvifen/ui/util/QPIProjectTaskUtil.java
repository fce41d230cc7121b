/*
 * Keeps the local task, task-detail and attachment tables in step whenever an inspection or
 * corrective task is saved, submitted, reassigned or closed, and does the same for the app's
 * recent-contact lists. The save methods share one pattern. Each reads the task row's current sync
 * and status, creates a task row through QPICreatNewTask when no id exists, then inserts or
 * updates one detail row built by QPIPackageDetailRecord or QPIPackageUpdateDetail. It then
 * attaches files with QPISaveAttachment and finally rewrites task-level columns and the sync flag.
 * The same class also builds repair orders and submits them on a background thread, posts receipt
 * and visit results to a server and parses the JSON reply, and queues repair attachments for
 * upload.
 */
package com.talvifen.ui.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.maintain.util.MaintainSyncTool;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.Project;
import com.talvifen.model.QPICheckPointScanRecord;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QpiColleague;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.model.RepairOrder;
import com.talvifen.model.User;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.UploadFileByUUID;
import com.talvifen.util.attachement.AttachmentSyncTool;
import com.talvifen.util.checkpoint.CheckPointUtil;
import com.talvifen.worklocus.WorkLocusUtil;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User identity is copied into fields once, in the constructor, and is then written onto the task,
 * detail and attachment rows this class creates and used in its selections. An instance therefore
 * keeps acting for the user who was logged in when it was built.
 */
public class QPIProjectTaskUtil {

	private static final boolean isLogOut = false;
	/**
	 * Taken from the context in the constructor; every provider read and write in this class goes
	 * through it.
	 */
	private ContentResolver contentResolver = null;
	private Context mContext;
	/**
	 * Creates repair orders locally in QPICreateNewMaintananceOrder, before they are submitted on
	 * a worker thread.
	 */
	private MaintainOperateUtil mMaintainOperateUtil;
    /**
     * Callers of QPISaveTaskTempRecording must pass this exact value (or STEP_SUBMIT) as step; any
     * other value creates no task.
     */
    private static final int STEP_SAVE = 0x134;
    private static final int STEP_SUBMIT = 0x135;
    /**
     * Defaults to empty and is overwritten in the constructor; several selections below compare
     * columns against these fields.
     */
    private String mUserId = "";
    private String mUserAccount = "";
    private String mUserName = "";
    private String mUserPassword = "";

    /**
     * Reads the stored account values immediately, so a QPIProjectTaskUtil built before login
     * carries whatever the store held at that moment.
     */
    public QPIProjectTaskUtil(Context context) {
        this.mContext = context;
        contentResolver = mContext.getContentResolver();
        mUserId = QPIApplication.getString("userId", "");
        mUserAccount = QPIApplication.getString("userAccount", "");
        mUserName = QPIApplication.getString("userName", "");
        mUserPassword = QPIApplication.getString("password", "");
        mMaintainOperateUtil = new MaintainOperateUtil(mContext);
    }

	/**
	 * @param taskRecord 保存或者提交的各种任务信息(临时记录)
	 * @param taskDetailRowId 子表的rowId,为0时新建子表记录
	 * @param SubTaskRoldId 未使用
	 * @param shouldAssign 需要分配
	 * @param step  STEP_SAVE 保存到本地  /STEP_SUBMIT 提交
	 * @return 记录中原有的任务id
	 */
	public String QPISaveTaskTempRecording(QPITaskRecord taskRecord, long taskDetailRowId, long SubTaskRoldId, boolean shouldAssign, int step) {
		// This original id is what the method returns, even when a new task is created below and
		// its id lands only in saveTaskId.
		String serverTaskId = taskRecord.getTaskId();
		String saveTaskId = "";
		String serverTaskDetailId = "";
		String rowTaskId = "";
		String qpiId = taskRecord.getQpiId();
		String reCheckerAccountName = taskRecord.getQpiTaskDetailInfo().getReCheckerAccountName();
		QPICheckPointScanRecord qpiCheckPointScanRecord = taskRecord.getLocationRecord();
        String moudle = taskRecord.getMoudle();

		// A non-zero row id means an existing detail row is being edited; its task id and detail
		// id are read so the old task can be replaced and the same detail id reused for
		// attachments.
		if (taskDetailRowId != 0) {
			String selection = "_id = " + taskDetailRowId + " ";
			Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI, new String[] { "serverTaskId", "serverTaskDetailId" },
					selection, null, null);
			if (cursor != null) {
				// Expects the row with this _id to exist, because the first column is read right
				// after moveToFirst.
				cursor.moveToFirst();
				rowTaskId = cursor.getString(0);
				serverTaskDetailId = cursor.getString(1);
				cursor.close();
			}
		}

		// A QPI-based record with no server task yet gets a fresh task. When an older detail row
		// existed, the task row it pointed to is deleted first, so re-saving a draft does not
		// leave an orphaned task behind.
		if (!PublicFunctions.isStringNullOrEmpty(qpiId) && PublicFunctions.isStringNullOrEmpty(serverTaskId)) {
			if (taskDetailRowId != 0) {
				contentResolver.delete(QPIPhoneProvider.TASK_URI, "serverTaskId = '" + rowTaskId + "' ", null);
			}
			if(step == STEP_SUBMIT){
				// Submit creates the task with status 2 and save creates it with status 1. Both
				// pass step "4", so QPICreatNewTask writes sync "4" and isProblem "1". For
				// example, STEP_SAVE gives status "1", sync "4". If step matches neither constant,
				// saveTaskId stays empty.
				saveTaskId = QPICreatNewTask(qpiId, 2, null, null, qpiCheckPointScanRecord, taskRecord,"4", moudle);
			}else if(step == STEP_SAVE){
				saveTaskId = QPICreatNewTask(qpiId, 1, null, null, qpiCheckPointScanRecord, taskRecord,"4", moudle);
			}
		} else {
			saveTaskId = serverTaskId;
		}

		// Despite the variable name, the pattern includes seconds.
		String curTimeWithoutSecond = PublicFunctions.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		// New detail row: a random UUID becomes its detail id. Sync is "0" for submit and "2" for
		// save, and this value is what the existence checks in the other save methods filter on.
		if (taskDetailRowId == 0) {
            ContentValues taskDetail;
			serverTaskDetailId = PublicFunctions.getRandomUUID();
			taskRecord.getQpiTaskDetailInfo().setSubmitTime(curTimeWithoutSecond);
			if(step == STEP_SUBMIT){
				taskRecord.getQpiTaskDetailInfo().setSync("0");
			}else if(step == STEP_SAVE){
				taskRecord.getQpiTaskDetailInfo().setSync("2");
			}
            ArrayList<String> attachments = taskRecord.getAttachments();
            // The attachments flag is written explicitly here as "1" or "0", because
            // QPIPackageDetailRecord copies it straight into the insert.
            if (attachments != null && attachments.size() > 0) {
                taskRecord.getQpiTaskDetailInfo().setAttachments("1");
            } else {
                taskRecord.getQpiTaskDetailInfo().setAttachments("0");
            }

            if (qpiCheckPointScanRecord != null && !PublicFunctions.isStringNullOrEmpty(qpiCheckPointScanRecord.getCheckPointId())) {
                // Check-point ids are stored with an "@06" suffix, e.g. "CP9" becomes "CP9@06",
                // matching the format QPISaveLocation and QPICreatNewTask use.
                taskRecord.getQpiTaskDetailInfo().setDevicePatrAddrIds(qpiCheckPointScanRecord.getCheckPointId() + "@06");
            }

            taskRecord.getQpiTaskDetailInfo().setIsFirst("1");
			taskDetail = QPIPackageDetailRecord(saveTaskId, serverTaskDetailId, taskRecord.getQpiTaskDetailInfo());
			contentResolver.insert(QPIPhoneProvider.TASK_DETAIL_URI, taskDetail);
		} else {
			// An edited detail row always goes back to sync "2" here, whatever the step; the
			// assignment block below may raise it to "0".
			taskRecord.getQpiTaskDetailInfo().setSync("2");
			if (!PublicFunctions.isStringNullOrEmpty(qpiId)) {
				taskRecord.getQpiTaskDetailInfo().setSubmitTime(curTimeWithoutSecond);
			}
            ArrayList<String> attachments = taskRecord.getAttachments();
            // Only the "1" case is set, because QPIPackageUpdateDetail writes the attachments
            // column only when it equals "1"; an existing "1" is never cleared by an edit.
            if (attachments != null && attachments.size() > 0) {
                taskRecord.getQpiTaskDetailInfo().setAttachments("1");
            }
            if (qpiCheckPointScanRecord != null && !PublicFunctions.isStringNullOrEmpty(qpiCheckPointScanRecord.getCheckPointId())) {
                taskRecord.getQpiTaskDetailInfo().setDevicePatrAddrIds(qpiCheckPointScanRecord.getCheckPointId() + "@06");
            }
			ContentValues taskDetail = QPIPackageUpdateDetail(saveTaskId, taskRecord.getQpiTaskDetailInfo());
			String where = "_id = " + taskDetailRowId + " ";
			contentResolver.update(QPIPhoneProvider.TASK_DETAIL_URI, taskDetail, where, null);
		}

		// For an edited row the detail id read from the cursor is used, so new files join the
		// existing ones; for a new row it is the UUID created above.
		QPISaveAttachment(taskRecord.getAttachments(), serverTaskDetailId, mUserAccount);
		
		// Assignment runs only when there is a task id, a recheck person's name and the caller
		// asked for it. The task is handed over with status 2 and sync "3", and the detail's
		// summary fields are copied onto the task row.
		if (!PublicFunctions.isStringNullOrEmpty(saveTaskId) && !PublicFunctions.isStringNullOrEmpty(reCheckerAccountName) && shouldAssign) {
			ContentValues task = new ContentValues();
			task.put("inspector", reCheckerAccountName);
			task.put("status", String.valueOf(2));
			task.put("sync", "3");
			task.put("taskDetailRecord", taskRecord.getQpiTaskDetailInfo().getRecord());
			task.put("taskDetailConclusional", taskRecord.getQpiTaskDetailInfo().getConclusion());
			task.put("taskDetailPunishAccount", taskRecord.getQpiTaskDetailInfo().getPunishPerson());
			task.put("taskDetialPunishScore", taskRecord.getQpiTaskDetailInfo().getToPunishScore());
			task.put("taskDetailreCheckerAccount", taskRecord.getQpiTaskDetailInfo().getReCheckerAccount());
			task.put("taskDetailDeadLine", taskRecord.getQpiTaskDetailInfo().getDeadline());
			task.put("taskDetailStatus", taskRecord.getQpiTaskDetailInfo().getStatus());
            // The userAccount filter means the update only touches the task if it still belongs to
            // the current account.
            contentResolver.update(QPIPhoneProvider.TASK_URI, task, "userAccount=? AND serverTaskId=?", new String[] {
					mUserAccount, saveTaskId });
			// Overrides the sync written earlier: an assigned detail becomes sync "0" and is
			// marked as the first detail, whether it was saved or submitted.
			if (!PublicFunctions.isStringNullOrEmpty(serverTaskDetailId)) {
				ContentValues taskDetail = new ContentValues();
				taskDetail.put("sync", "0");
                taskDetail.put("taskDetailIsFirst", "1");
                String where = "serverTaskDetailId = '" + serverTaskDetailId + "' ";
				contentResolver.update(QPIPhoneProvider.TASK_DETAIL_URI, taskDetail, where, null);
			}
		}
		// Dumps the task row as it now stands to the user action log; it changes no data.
		vDebugLogOutTask(serverTaskId);

		return serverTaskId;
	}

	/**
	 * 快速传阅的任务保存.
	 * @param taskRecord 任务信息
     * @return 新建任务的serverTaskId
     */
	public String QPISaveTaskQuickTurn(QPITaskRecord taskRecord) {
        // A quick turn always creates a new problem task with no QPI id (status 2, step "4"). Its
        // sync is later moved from "4" to "3" by the task update at the end.
        String reCheckerAccountName = taskRecord.getQpiTaskDetailInfo().getReCheckerAccountName();
        QPICheckPointScanRecord qpiCheckPointScanRecord = taskRecord.getLocationRecord();
        String serverTaskId = QPICreatNewTask(null, 2, null, null, qpiCheckPointScanRecord, taskRecord,"4");

        String curTimeWithoutSecond = PublicFunctions.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        // These values feed the new-detail branch; the update branch below blanks the submit time
        // again.
        taskRecord.getQpiTaskDetailInfo().setSubmitTime(curTimeWithoutSecond);
        taskRecord.getQpiTaskDetailInfo().setSync("0");
        taskRecord.getQpiTaskDetailInfo().setIsFirst("1");
        String serverDetailTaskId = taskRecord.getLastTempTaskDetailId();
        // A previous temporary detail is reused and moved under the new task id instead of
        // inserting a second row. Blanking the submit time makes QPIPackageUpdateDetail leave the
        // stored time unchanged.
        if (!PublicFunctions.isStringNullOrEmpty(serverDetailTaskId)) {
            ArrayList<String> attachments = taskRecord.getAttachments();
            if (attachments != null && attachments.size() > 0) {
                taskRecord.getQpiTaskDetailInfo().setAttachments("1");
            }
            taskRecord.getQpiTaskDetailInfo().setSubmitTime("");
            ContentValues taskNew = QPIPackageUpdateDetail(serverTaskId, taskRecord.getQpiTaskDetailInfo());
            String where = "serverTaskDetailId = '" + serverDetailTaskId + "' ";
            contentResolver.update(QPIPhoneProvider.TASK_DETAIL_URI, taskNew, where, null);
        } else {
            // Without a draft, a new detail row is inserted under the new task with the
            // attachments flag and check-point id set as in the other save methods.
            serverDetailTaskId = PublicFunctions.getRandomUUID();
            ArrayList<String> attachments = taskRecord.getAttachments();
            if (attachments != null && attachments.size() > 0) {
                taskRecord.getQpiTaskDetailInfo().setAttachments("1");
            } else {
                taskRecord.getQpiTaskDetailInfo().setAttachments("0");
            }
            if (qpiCheckPointScanRecord != null && !PublicFunctions.isStringNullOrEmpty(qpiCheckPointScanRecord.getCheckPointId())) {
                taskRecord.getQpiTaskDetailInfo().setDevicePatrAddrIds(qpiCheckPointScanRecord.getCheckPointId() + "@06");
            }
            ContentValues taskNew = QPIPackageDetailRecord(serverTaskId, serverDetailTaskId, taskRecord.getQpiTaskDetailInfo());
            contentResolver.insert(QPIPhoneProvider.TASK_DETAIL_URI, taskNew);
        }

        // 插入任务附件地址
        QPISaveAttachment(taskRecord.getAttachments(), serverDetailTaskId, mUserAccount);

        // Finishes the hand-over on the task row: the recheck person becomes the inspector, status
        // 2 and sync "3" are set, and domain, category and detail summary fields are copied from
        // the record.
        ContentValues task = new ContentValues();
        task.put("inspector", reCheckerAccountName);
        task.put("status", String.valueOf(2));
        task.put("sync", "3");
        task.put("domain", taskRecord.getDomain());
        task.put("category", taskRecord.getCategory());
        task.put("taskDetailRecord", taskRecord.getQpiTaskDetailInfo().getRecord());
        task.put("taskDetailConclusional", taskRecord.getQpiTaskDetailInfo().getConclusion());
        task.put("taskDetailPunishAccount", taskRecord.getQpiTaskDetailInfo().getPunishPerson());
        task.put("taskDetialPunishScore", taskRecord.getQpiTaskDetailInfo().getToPunishScore());
        task.put("taskDetailreCheckerAccount", taskRecord.getQpiTaskDetailInfo().getReCheckerAccount());
        task.put("taskDetailDeadLine", taskRecord.getQpiTaskDetailInfo().getDeadline());
        task.put("taskDetailStatus", taskRecord.getQpiTaskDetailInfo().getStatus());
        contentResolver.update(QPIPhoneProvider.TASK_URI, task,
                "userAccount=? AND serverTaskId=?",
                new String[] {mUserAccount, serverTaskId});
        vDebugLogOutTask(serverTaskId);

        return serverTaskId;
    }

	/**
	 * Saves a sample record locally without submitting it. Both new detail rows and updated ones
	 * get sync "2", and a newly created task ends at sync "4".
	 */
	public String QPISaveTaskSampleRecord(QPITaskRecord taskRecord) {
		String serverTaskId = taskRecord.getTaskId();
		String qpiId = taskRecord.getQpiId();
		QPICheckPointScanRecord qpiCheckPointScanRecord = taskRecord.getLocationRecord();

		boolean isNewTask = false;
		boolean isFirstDetailStatus = false;

		String taskSyncStatus = "";

		// Reads the task's current sync before any new task is created. With an empty id the
		// selection compares against an empty string.
		Cursor taskCursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null, "serverTaskId = '" + serverTaskId + "'", null, null);
		// The cursor is used without a null check, so the provider must return one here.
		taskCursor.moveToFirst();
		if (!taskCursor.isAfterLast()) {
			taskSyncStatus = taskCursor.getString(taskCursor.getColumnIndex("sync"));
		}
		taskCursor.close();
		// No task id yet: a task with status 1 and step "4" is created, and its id is written back
		// into the detail info so later calls on the same record reuse it.
		if (PublicFunctions.isStringNullOrEmpty(serverTaskId)) {
			isNewTask = true;
			isFirstDetailStatus = true;
			serverTaskId = QPICreatNewTask(qpiId, 1, null, null, qpiCheckPointScanRecord, taskRecord,"4");
			taskRecord.getQpiTaskDetailInfo().setServerTaskId(serverTaskId);
		}

		String taskDetailSubmitTime = PublicFunctions.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		taskRecord.getQpiTaskDetailInfo().setSubmitTime(taskDetailSubmitTime);
		taskRecord.getQpiTaskDetailInfo().setSync("2");
		if (qpiCheckPointScanRecord != null && !PublicFunctions.isStringNullOrEmpty(qpiCheckPointScanRecord.getCheckPointId())) {
			taskRecord.getQpiTaskDetailInfo().setDevicePatrAddrIds(qpiCheckPointScanRecord.getCheckPointId() + "@06");
		}

		String taskDetailId = "";
		// 使用最后一次保存后的detailid来更新，而不是插入一个新的detail
		if (!PublicFunctions.isStringNullOrEmpty(taskRecord.getLastTempTaskDetailId())) {
			taskDetailId = taskRecord.getLastTempTaskDetailId();
			ArrayList<String> attachments = taskRecord.getAttachments();
			if (attachments != null && attachments.size() > 0) {
				taskRecord.getQpiTaskDetailInfo().setAttachments("1");
			}
			ContentValues taskNew = QPIPackageUpdateDetail(serverTaskId, taskRecord.getQpiTaskDetailInfo());
			String where = "serverTaskDetailId = '" + taskDetailId + "' ";
			contentResolver.update(QPIPhoneProvider.TASK_DETAIL_URI, taskNew, where, null);
		} else {
			taskDetailId = PublicFunctions.getRandomUUID();
			ArrayList<String> attachments = taskRecord.getAttachments();
			if (attachments != null && attachments.size() > 0) {
				taskRecord.getQpiTaskDetailInfo().setAttachments("1");
			} else {
				taskRecord.getQpiTaskDetailInfo().setAttachments("0");
			}
			// For an existing task the detail only counts as first when no detail row exists for
			// the task at all. Unlike the corrective paths, rows with sync "2" are counted here.
			if (!isFirstDetailStatus) {
				Cursor existCursor = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI, new String[] { "_id" }, "serverTaskId=?", new String[] { serverTaskId }, null);
				if (existCursor != null) {
					int count = existCursor.getCount();
					if (count <= 0) {
						isFirstDetailStatus = true;
					}
					existCursor.close();
				}
			}
			taskRecord.getQpiTaskDetailInfo().setIsFirst(isFirstDetailStatus ? "1" : "0");
			ContentValues taskNew = QPIPackageDetailRecord(serverTaskId, taskDetailId, taskRecord.getQpiTaskDetailInfo());
			contentResolver.insert(QPIPhoneProvider.TASK_DETAIL_URI, taskNew);
		}


		// 插入任务附件地址
		QPISaveAttachment(taskRecord.getAttachments(), taskDetailId, mUserAccount);

		// Only a freshly created task with no earlier sync value gets sync "4" and its location
		// list merged. Every other case just refreshes the task's submitTime.
		if (isNewTask && PublicFunctions.isStringNullOrEmpty(taskSyncStatus)) {
			String selection = "serverTaskId = '" + serverTaskId + "'";
			Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, new String[] { "serverTaskId", "taskDevicePatrAddrIds"},
					selection, null, null);
			String locationIds = "";
			if (cursor != null) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					locationIds = cursor.getString(cursor.getColumnIndex("taskDevicePatrAddrIds"));
				}
				cursor.close();
			}
			ContentValues task = new ContentValues();
			task.put("sync", "4");
			if (qpiCheckPointScanRecord != null) {
				// The merge only adds the check point when it is one of the task's duty points;
				// see QPISaveLocation.
				locationIds = QPISaveLocation(serverTaskId, locationIds, qpiCheckPointScanRecord.getCheckPointId());
				task.put("taskDevicePatrAddrIds", locationIds);
			}
            contentResolver.update(QPIPhoneProvider.TASK_URI, task, selection, null);
		} else {
			// update the task's submittime
			String selection = "serverTaskId = '" + serverTaskId + "'";
			ContentValues task = new ContentValues();
			task.put("submitTime", taskDetailSubmitTime);
            contentResolver.update(QPIPhoneProvider.TASK_URI, task, selection, null);
		}
		vDebugLogOutTask(serverTaskId);

		return serverTaskId;
	}
	/**
	 * 包括了反馈任务、整改任务
	 * 
	 * @param taskRecord 保存或者提交的各种任务信息(非临时记录)
	 * @param operateStep  276 提交 /277 忽略并关闭
	 * @return 任务的serverTaskId
	 */
	public String QPISaveTaskRequestQualified(QPITaskRecord taskRecord, int operateStep) {
		// Handles feedback and rectification results. The detail is written with status "3" and
		// sync "0", and the task ends as closed, finished or handed over depending on operateStep
		// (276 submit, 277 ignore and close), shouldFinish and the recheck person.
		String serverTaskId = taskRecord.getTaskId();
		String qpiId = taskRecord.getQpiId();
		QPICheckPointScanRecord qpiCheckPointScanRecord = taskRecord.getLocationRecord();
		boolean shouldFinish = taskRecord.isShouldFinish();
		String reCheckerAccount = taskRecord.getQpiTaskDetailInfo().getReCheckerAccount();
		// A non-empty maintain id later sets the task's taskMaintainTaskStatus to "5".
		String mMaintainId = taskRecord.getMaintainId();

		boolean isNewTask = false;
		boolean isFirstDetailStatus = false;
		String taskScanAddress = "";
		String taskStatus = "";
		String taskProjectId = "";
		String taskIsProblem = "";
		String taskSyncStatus = "";

		// Index 0 is the sync column; the others are looked up by name because the projection also
		// holds columns not read here.
		Cursor taskCursor = contentResolver.query(QPIPhoneProvider.TASK_URI, new String[] { "sync", "originaluserAccount",
						"taskFollowUpAccountList", "scanTimeAddress",
						"status", "isProblem", "projectId" }, 
						"serverTaskId = '" + serverTaskId + "'", null, null);
		if (taskCursor != null) {
			taskCursor.moveToFirst();
			if (!taskCursor.isAfterLast()) {
				taskSyncStatus = taskCursor.getString(0);
				taskScanAddress = taskCursor.getString(taskCursor.getColumnIndex("scanTimeAddress"));
				taskStatus = taskCursor.getString(taskCursor.getColumnIndex("status"));
				taskIsProblem = taskCursor.getString(taskCursor.getColumnIndex("isProblem"));
				taskProjectId = taskCursor.getString(taskCursor.getColumnIndex("projectId"));
			}
			taskCursor.close();
		}
		// 没有完成巡更区域
		if (!taskRecord.isReachCoverageRate() && taskStatus.equals(String.valueOf(1))) {
			shouldFinish = false;
		}
		String taskDetailId = "";
		// A new task here uses step "3", so it starts with sync "3" and status 1; it is flagged as
		// new and as having its first detail.
		if (PublicFunctions.isStringNullOrEmpty(serverTaskId)) {
			serverTaskId = QPICreatNewTask(qpiId, 1, null, null, qpiCheckPointScanRecord, taskRecord,"3");
			isNewTask = true;
			isFirstDetailStatus = true;
		}
		try {
			String taskDetailSubmitTime = PublicFunctions.getCurrentTime("yyyy-MM-dd HH:mm:ss");
			taskRecord.getQpiTaskDetailInfo().setSubmitTime(taskDetailSubmitTime);
			taskRecord.getQpiTaskDetailInfo().setSync("0");
			taskRecord.getQpiTaskDetailInfo().setStatus(String.valueOf(3));
			if (qpiCheckPointScanRecord != null && !PublicFunctions.isStringNullOrEmpty(qpiCheckPointScanRecord.getCheckPointId())) {
				// Adds "@06" only when no suffix is present: "CP9" becomes "CP9@06", while
				// "CP9@06" is kept as is.
				if (!qpiCheckPointScanRecord.getCheckPointId().contains("@")) {
					taskRecord.getQpiTaskDetailInfo().setDevicePatrAddrIds(qpiCheckPointScanRecord.getCheckPointId() + "@06");
				} else {
					taskRecord.getQpiTaskDetailInfo().setDevicePatrAddrIds(qpiCheckPointScanRecord.getCheckPointId());
				}
			}
			// On submit, clearing the recheck fields when there is no assignment, or when the
			// recheck person is the user, stops the detail from naming a hand-over that will not
			// happen.
			if (operateStep == 276) {
				taskRecord.getQpiTaskDetailInfo().setDetailCloseStatus("0");
				// 如果本次的接收人是自己，或者无需分配
				if (!taskRecord.isShouldAssign() || mUserAccount.equals(reCheckerAccount)) {
					taskRecord.getQpiTaskDetailInfo().setReCheckerAccount("");
					taskRecord.getQpiTaskDetailInfo().setReCheckerAccountName("");

				}
			} else if (277 == operateStep) {
				taskRecord.getQpiTaskDetailInfo().setDetailCloseStatus("1");
			}
			// Rows with sync "2" (locally saved drafts) are excluded. A task whose only details
			// are drafts therefore still gets isFirst "1", and its record and conclusion are
			// copied to the task row below.
			if (!isFirstDetailStatus) {
				// 判断是否存在至少1条子任务记录
				String where = "serverTaskId=? and sync !='2'";
				Cursor existCursor = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI, new String[] { "_id" }, where, new String[] { serverTaskId }, null);
				if (existCursor != null) {
					int count = existCursor.getCount();
					if (count <= 0) { // 没有子任务记录时
						isFirstDetailStatus = true;
					}
				}
				existCursor.close();
			}
			taskRecord.getQpiTaskDetailInfo().setIsFirst(isFirstDetailStatus ? "1" : "0");
			// This branch and the next both update the last temporary detail, one for a non-zero
			// record type and one for zero, so any non-empty draft id leads to an update rather
			// than an insert.
			if (!PublicFunctions.isStringNullOrEmpty(taskRecord.getLastTempTaskDetailId()) && taskRecord.getRecordType() != 0) {
				//上报整改完成
				taskDetailId = taskRecord.getLastTempTaskDetailId();
				// An empty submit time keeps the draft's stored submitTime, because
				// QPIPackageUpdateDetail skips empty values.
				taskRecord.getQpiTaskDetailInfo().setSubmitTime("");
				ArrayList<String> attachments = taskRecord.getAttachments();
				if (attachments != null && attachments.size() > 0) {
					taskRecord.getQpiTaskDetailInfo().setAttachments("1");
				}
				ContentValues taskNew = QPIPackageUpdateDetail(serverTaskId, taskRecord.getQpiTaskDetailInfo());
				String where = "serverTaskDetailId = '" + taskDetailId + "' ";
				contentResolver.update(QPIPhoneProvider.TASK_DETAIL_URI, taskNew, where, null);
			} else if(taskRecord.getRecordType() == 0 
					&& !PublicFunctions.isStringNullOrEmpty(taskRecord.getLastTempTaskDetailId())){
				//重新打开整改任务
				taskDetailId = taskRecord.getLastTempTaskDetailId();
				taskRecord.getQpiTaskDetailInfo().setSubmitTime("");
				ArrayList<String> attachments = taskRecord.getAttachments();
				if (attachments != null && attachments.size() > 0) {
					taskRecord.getQpiTaskDetailInfo().setAttachments("1");
				}
				ContentValues taskNew = QPIPackageUpdateDetail(serverTaskId, taskRecord.getQpiTaskDetailInfo());
				String where = "serverTaskDetailId = '" + taskDetailId + "' ";
				contentResolver.update(QPIPhoneProvider.TASK_DETAIL_URI, taskNew, where, null);
			} else {
				// No draft: a new detail row is inserted with an explicit "1" or "0" attachments
				// flag.
				taskDetailId = PublicFunctions.getRandomUUID();
				ArrayList<String> attachments = taskRecord.getAttachments();
				if (attachments != null && attachments.size() > 0) {
					taskRecord.getQpiTaskDetailInfo().setAttachments("1");
				} else {
					taskRecord.getQpiTaskDetailInfo().setAttachments("0");
				}
				ContentValues taskNew = QPIPackageDetailRecord(serverTaskId, taskDetailId, taskRecord.getQpiTaskDetailInfo());
				contentResolver.insert(QPIPhoneProvider.TASK_DETAIL_URI, taskNew);
			}
			QPISaveAttachment(taskRecord.getAttachments(), taskDetailId, mUserAccount);
			ContentValues task = new ContentValues();
			// Only the first detail copies its record and conclusion to the task row and clears
			// isProblem, so later results do not overwrite the task's summary.
			if(isFirstDetailStatus){
				task.put("taskDetailRecord", taskRecord.getQpiTaskDetailInfo().getRecord());
				task.put("taskDetailConclusional", taskRecord.getQpiTaskDetailInfo().getConclusion());
				task.put("isProblem", "");// 是否有问题清空
			}
			task.put("taskDetailStatus", taskRecord.getQpiTaskDetailInfo().getStatus());
			// When a draft was reused the task keeps its earlier submitTime; otherwise it takes
			// this submission's time.
			if(PublicFunctions.isStringNullOrEmpty(taskRecord.getLastTempTaskDetailId())){
				task.put("submitTime", taskDetailSubmitTime);
			}
			// On submit with shouldFinish, handing over to another person sets status 2, that
			// person's name as inspector, isProblem "1" and an empty readTime; otherwise the task
			// closes with status 3. Without shouldFinish the status is left untouched.
			if (operateStep == 276) {
				if (shouldFinish) {
					if(taskRecord.isShouldAssign() && !mUserAccount.equals(reCheckerAccount)){
						task.put("status", String.valueOf(2));
						task.put("inspector", taskRecord.getQpiTaskDetailInfo().getReCheckerAccountName());
						task.put("isProblem", "1");
						task.put("readTime", "");
					} else {
						task.put("status", String.valueOf(3));
					}
				}
				task.put("taskCloseStatus", "0");
				task.put("mergeTaskId", "");
			} else if (277 == operateStep) {
				// 忽略并关闭任务
				task.put("taskCloseStatus", "1");
				task.put("mergeTaskId", "");
			}
			// An existing task gets sync "0" and its location list re-read from storage, so the
			// merge builds on the stored value rather than on the value read at the start.
			if (!isNewTask) {
				task.put("sync", "0");
				// 把原来的任务点列表查出来
				Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, new String[] { "serverTaskId", "taskDevicePatrAddrIds",
								"scanTimeAddress" }, "serverTaskId = '" + serverTaskId + "'", null, null);
				String locationIds = "";
				if (cursor != null) {
					cursor.moveToFirst();
					if (!cursor.isAfterLast()) {
						locationIds = cursor.getString(cursor.getColumnIndex("taskDevicePatrAddrIds"));
						taskScanAddress = cursor.getString(cursor
								.getColumnIndex("scanTimeAddress"));
					}
					cursor.close();
				}
				if (qpiCheckPointScanRecord != null) {
					locationIds = QPISaveLocation(serverTaskId, locationIds, qpiCheckPointScanRecord.getCheckPointId());
					task.put("taskDevicePatrAddrIds", locationIds);
				}
			} else {
				task.put("sync", "3");
			}
			// 当任务未同步时，task维持原来的新增状态
			if (!PublicFunctions.isStringNullOrEmpty(taskSyncStatus)) {
				boolean isEquals = taskSyncStatus.equals(String.valueOf("4"));
				boolean isEquals2 = taskSyncStatus.equals(String
						.valueOf("3"));
				if (isEquals || isEquals2) {
					task.put("sync", "3");
				}
			}
			if (!PublicFunctions.isStringNullOrEmpty(mMaintainId)) {
				task.put("taskMaintainTaskStatus", "5");
			}
            // All task-level changes are written in one update, followed by a work-locus entry
            // built from the updated task info.
            contentResolver.update(QPIPhoneProvider.TASK_URI, task, "serverTaskId = '" + serverTaskId + "'", null);
			saveWorkLocus(serverTaskId);

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		vDebugLogOutTask(serverTaskId);
		return serverTaskId;
	}

	/**
	 * 保存提交维修任务
	 * 
	 * @param taskRecord 任务信息
	 * @return 任务的serverTaskId
	 */
	public String QPISaveTaskMaintenance(QPITaskRecord taskRecord) {
		// Delegates with no preset id, so QPISaveTaskCorrective generates a random task id if one
		// has to be created.
		return QPISaveTaskCorrective(taskRecord, null);
	}

	/**
	 * 保存提交维修任务
	 * 
	 * @param taskRecord 任务信息
	 * @param maintaninId 新建任务预设的id
	 * @return 任务的serverTaskId
	 */
	public String QPISaveTaskMaintenance(QPITaskRecord taskRecord, String maintaninId) {
		// The given id is passed on as presetId and is used only if a task or sub-task is created.
		return QPISaveTaskCorrective(taskRecord, maintaninId);

	}

	/**
	 * 创建整改或创建并提交任务
	 * @param taskRecord taskRecord
	 * @return 任务的serverTaskId
	 */
	public String QPISaveTaskCorrective(QPITaskRecord taskRecord) {
		// Same as the two-argument form with no preset id.
		return QPISaveTaskCorrective(taskRecord, null);
	}

	/**
	 * 
	 * @param taskRecord 任务信息
	 * @param presetId 新建任务预设的id,为空时由系统生成
	 * @return 任务的serverTaskId
	 */
	public String QPISaveTaskCorrective(QPITaskRecord taskRecord, String presetId) {

		// Records a problem on a task. An existing task that is still in status "1" (and is not a
		// draft) spawns a child task that carries the detail forward; a missing task is created
		// with status 2; any other task is updated in place and turned into a problem.
		String serverTaskId = taskRecord.getTaskId();
		String qpiId = taskRecord.getQpiId();
		String reCheckerAccount = taskRecord.getQpiTaskDetailInfo().getReCheckerAccount();
		String reCheckerAccountName = taskRecord.getQpiTaskDetailInfo().getReCheckerAccountName();
		QPICheckPointScanRecord qpiCheckPointScanRecord = taskRecord.getLocationRecord();
		double taskCoverageRate = taskRecord.getTaskCoverageRate();
		String maintainId = taskRecord.getMaintainId();
        String moudle = taskRecord.getMoudle();

		boolean isNewTask = false;
		boolean isFirstDetailStatus = false;
		// 是否需要发起新的子任务
		boolean isTaskNeedToInitial = false;
		String taskStatus = "";
		String taskScanAddress = "";
		String taskSyncStatus = "";
		// Stays null when the task row is missing; the checks below treat null and empty alike.
		String taskMaintainStatus = null;
		String isReading = "";

		String subTaskId = null;
		Cursor taskCursor = contentResolver.query(QPIPhoneProvider.TASK_URI, new String[] { "sync", "originaluserAccount",
                        "taskFollowUpAccountList", "scanTimeAddress",
                        "status", "taskMaintainTaskStatus", "readTime" }, "serverTaskId = '" + serverTaskId + "'", null, null);
		if (taskCursor != null) {
			taskCursor.moveToFirst();
			if (!taskCursor.isAfterLast()) {
				taskSyncStatus = taskCursor.getString(0);
				taskScanAddress = taskCursor.getString(taskCursor.getColumnIndex("scanTimeAddress"));
				taskStatus = taskCursor.getString(taskCursor.getColumnIndex("status"));
				taskMaintainStatus = taskCursor.getString(taskCursor.getColumnIndex("taskMaintainTaskStatus"));
				isReading = taskCursor.getString(taskCursor.getColumnIndex("readTime"));
			}
			taskCursor.close();
		}
		// 没有完成巡更区域或者有时间间隔
		if ((Double.compare(0, taskCoverageRate) != 0 && !taskRecord.isReachCoverageRate()) || taskRecord.getTaskRecord().getInterval() > 0) {
			if (taskStatus.equals(String.valueOf(1))) {
				isTaskNeedToInitial = true;
			}
		}

		if (taskStatus.equals(String.valueOf(1))) {
			isTaskNeedToInitial = true;
		}
		// 草稿任务不发起新的子任务
		if (taskSyncStatus.equals("4")) {
			isTaskNeedToInitial = false;
		}

		String taskDetailId = "";
		// The new sub-task copies its QPI, project and position from the parent, while
		// serverTaskId keeps pointing at the parent for the detail and task writes below.
		if (!PublicFunctions.isStringNullOrEmpty(serverTaskId) && isTaskNeedToInitial) {
			// 发起新的子任务
			subTaskId = QPICreatNewTask(qpiId, 2, serverTaskId, taskRecord.getQpiTaskDetailInfo().getDeadline(), qpiCheckPointScanRecord, taskRecord,"3", maintainId, presetId, moudle);
		} else if (PublicFunctions.isStringNullOrEmpty(serverTaskId)) {
			// A new task gets status 2 and sync "3" because step is "3", and its id is written
			// back into the detail info.
			serverTaskId = QPICreatNewTask(qpiId, 2, null, null, qpiCheckPointScanRecord, taskRecord,"3", maintainId, presetId, moudle);
			isNewTask = true;
			isFirstDetailStatus = true;
			taskRecord.getQpiTaskDetailInfo().setServerTaskId(serverTaskId);
		} else {
			// A draft still in status "1" that comes with a maintain id is linked to that repair
			// order, and its maintain status is set to "0".
			if (taskStatus.equals(String.valueOf(1))
					&& taskSyncStatus.equals("4")
					&& !PublicFunctions.isStringNullOrEmpty(serverTaskId)) {
				System.out.println("说明是从qpi列表发起的草稿，草稿的状态是代办，有任务id");
				// 修改维修任务状态
				if (!PublicFunctions.isStringNullOrEmpty(maintainId)) {
					ContentValues maintainValue = new ContentValues();
					maintainValue.put("taskMaintainTaskId", maintainId);
					maintainValue.put("taskMaintainTaskStatus", "0");
                    String whereTask = "serverTaskId = '" + serverTaskId + "'";
                    contentResolver.update(QPIPhoneProvider.TASK_URI, maintainValue, whereTask, null);
				}
			}
		}

		// Built from the current millis with the same date-time pattern used by the other save
		// methods.
		String taskDetailSubmitTime = PublicFunctions.milMillis2String(new Date().getTime(),
				"yyyy-MM-dd HH:mm:ss");
		taskRecord.getQpiTaskDetailInfo().setSubmitTime(taskDetailSubmitTime);
		// Corrective details are always written with sync "0" and status "2".
		taskRecord.getQpiTaskDetailInfo().setSync("0");
		taskRecord.getQpiTaskDetailInfo().setStatus(String.valueOf(2));
		if (qpiCheckPointScanRecord != null && !PublicFunctions.isStringNullOrEmpty(qpiCheckPointScanRecord.getCheckPointId())) {
			taskRecord.getQpiTaskDetailInfo().setDevicePatrAddrIds(qpiCheckPointScanRecord.getCheckPointId() + "@06");
		}

		// As in QPISaveTaskRequestQualified, locally saved details (sync "2") do not count when
		// deciding whether this detail is the first one.
		if (!isFirstDetailStatus) {
			// 判断是否存在至少1条子任务记录
			String where = "serverTaskId=? and sync !='2'";
			Cursor existCursor = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI, new String[] { "_id" }, where, new String[] { serverTaskId }, null);
			if (existCursor != null) {
				int count = existCursor.getCount();
				if (count <= 0) { // 没有子任务记录时
					isFirstDetailStatus = true;
				}
			}
			existCursor.close();
		}
		taskRecord.getQpiTaskDetailInfo().setIsFirst(isFirstDetailStatus ? "1" : "0");
		//保存detail的信息
		ContentValues taskDetail = new ContentValues();

			// 当前任务存在草稿记录
			if (!PublicFunctions.isStringNullOrEmpty(taskRecord.getLastTempTaskDetailId()) && taskRecord.getRecordType() != 0) {
				taskDetailId = taskRecord.getLastTempTaskDetailId();

				// 清除submittime
				taskRecord.getQpiTaskDetailInfo().setSubmitTime("");
				if (!PublicFunctions.isStringNullOrEmpty(subTaskId)) {// 新生成的子任务id
					taskRecord.getQpiTaskDetailInfo().setSubTaskId(subTaskId);
				} else {
					ArrayList<String> attachments = taskRecord.getAttachments();
					if (attachments != null && attachments.size() > 0) {
                        taskRecord.getQpiTaskDetailInfo().setAttachments("1");
					}
				}
				taskDetail = QPIPackageUpdateDetail(serverTaskId, taskRecord.getQpiTaskDetailInfo());
				if (!PublicFunctions.isStringNullOrEmpty(subTaskId)) {
					taskDetail.put("taskDetailSubTaskId", taskRecord.getQpiTaskDetailInfo().getSubTaskId());
				}
				String where = "serverTaskDetailId = '" + taskDetailId + "' ";
				contentResolver.update(QPIPhoneProvider.TASK_DETAIL_URI, taskDetail, where, null);

			} else if(taskRecord.getRecordType() == 0
						&& !PublicFunctions.isStringNullOrEmpty(taskRecord.getLastTempTaskDetailId())){
				// 重新打开整改任务
				taskDetailId = taskRecord.getLastTempTaskDetailId();
				// 清除submittime
				taskRecord.getQpiTaskDetailInfo().setSubmitTime("");
				ArrayList<String> attachments = taskRecord.getAttachments();
				if (attachments != null && attachments.size() > 0) {
                    taskRecord.getQpiTaskDetailInfo().setAttachments("1");
				}
				taskDetail = QPIPackageUpdateDetail(serverTaskId, taskRecord.getQpiTaskDetailInfo());
				String where = "serverTaskDetailId = '" + taskDetailId + "' ";
				contentResolver.update(QPIPhoneProvider.TASK_DETAIL_URI, taskDetail, where, null);
			} else {
				// 不存在草稿记录,生成一个新的记录
				taskDetailId = PublicFunctions.getRandomUUID();
				if (!PublicFunctions.isStringNullOrEmpty(subTaskId)) {// 新生成的子任务id
					taskRecord.getQpiTaskDetailInfo().setSubTaskId(subTaskId);
				}
				ArrayList<String> attachments = taskRecord.getAttachments();
				if (attachments != null && attachments.size() > 0) {
                    taskRecord.getQpiTaskDetailInfo().setAttachments("1");
				} else {
                    taskRecord.getQpiTaskDetailInfo().setAttachments("0");
				}
				taskDetail = QPIPackageDetailRecord(serverTaskId, taskDetailId, taskRecord.getQpiTaskDetailInfo());
				contentResolver.insert(QPIPhoneProvider.TASK_DETAIL_URI, taskDetail);
			}

			// The parent detail's stored attachments flag is read so that files already saved on
			// the draft can follow the sub-task.
			if (!PublicFunctions.isStringNullOrEmpty(subTaskId)) {
				Cursor locationRecordCursor = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI, null,
                        "serverTaskDetailId = '" + taskDetailId + "'", null,
                        null);
				String attachements = "0";
				if (locationRecordCursor != null) {
					locationRecordCursor.moveToFirst();
					if (!locationRecordCursor.isAfterLast()) {
						attachements = locationRecordCursor.getString(locationRecordCursor
								.getColumnIndex("attachments"));
					}
					locationRecordCursor.close();
				}
				// 为子任务保存一条新的记录
				String newDetailId = PublicFunctions.getRandomUUID();
				// The same values used for the parent detail are reused, with task id, detail id,
				// first flag, platform and submit time replaced. This gives the sub-task its own
				// first detail with the same record and conclusion.
				taskDetail.put("taskDetailIsFirst", "1");
				taskDetail.put("taskDetailSubTaskId", "");
				taskDetail.put("serverTaskId", subTaskId);
                taskDetail.put("serverTaskDetailId", newDetailId);
                taskDetail.put("submitTime", taskDetailSubmitTime);
                taskDetail.put("taskDetailPlatform", "1");
                ArrayList<String> attachments = taskRecord.getAttachments();
                // The && binds first, so the copy is flagged when new files were passed in or when
                // the parent detail already had files.
                if (attachments != null && attachments.size() > 0 || "1".equals(attachements)) {
                    taskDetail.put("attachments", "1");
                } else {
                    taskDetail.put("attachments", "0");
                }
				contentResolver.insert(QPIPhoneProvider.TASK_DETAIL_URI, taskDetail);
                // 将图片插入到子任务最新的记录
                QPISaveAttachment(taskRecord.getAttachments(), newDetailId, mUserAccount);
                // 将父任务草稿里面的图片转移到子任务的记录上
                if (attachements.equals("1")) {
                    ContentValues localattachmentContentValue = new ContentValues();
                    localattachmentContentValue.put("serverTaskDetailId", newDetailId);
                    contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, localattachmentContentValue, "serverTaskDetailId='" + taskDetailId + "'", null);
                    ContentValues taskDetailNew = new ContentValues();
                    taskDetailNew.put("attachments", "0");
                    contentResolver.update(QPIPhoneProvider.TASK_DETAIL_URI, taskDetailNew, "serverTaskDetailId ='" + taskDetailId + "' ", null);
                }
			} else {
			    // Without a sub-task the files belong to the detail written above.
			    QPISaveAttachment(taskRecord.getAttachments(), taskDetailId, mUserAccount);
			}

			if (!PublicFunctions.isStringNullOrEmpty(subTaskId)) {
                ContentValues subTask = new ContentValues();
                // The inspector is left as created (the current user) when there is no recheck
                // person or it is the user; otherwise the sub-task goes to the named person.
                if (PublicFunctions.isStringNullOrEmpty(reCheckerAccount) || reCheckerAccount.equals(mUserAccount)) {
                    // 子任务指派给自己
                } else {
                    subTask.put("inspector", reCheckerAccountName);
                }
                subTask.put("taskDetailRecord", taskRecord.getQpiTaskDetailInfo().getRecord());
                subTask.put("taskDetailConclusional", taskRecord.getQpiTaskDetailInfo().getConclusion());
                subTask.put("taskDetailPunishAccount", taskRecord.getQpiTaskDetailInfo().getPunishPerson());
                subTask.put("taskDetialPunishScore", taskRecord.getQpiTaskDetailInfo().getToPunishScore());
                subTask.put("taskDetailreCheckerAccount", taskRecord.getQpiTaskDetailInfo().getReCheckerAccount());
                subTask.put("taskDetailDeadLine", taskRecord.getQpiTaskDetailInfo().getDeadline());
                subTask.put("taskDetailStatus", taskRecord.getQpiTaskDetailInfo().getStatus());
                contentResolver.update(QPIPhoneProvider.TASK_URI, subTask, "userAccount=? AND serverTaskId=?", new String[]{mUserAccount, subTaskId});
            }


		ContentValues task = new ContentValues();
		// As in the other paths, only the first detail copies its summary fields to the task row.
		if (isFirstDetailStatus) {
			task.put("taskDetailRecord", taskRecord.getQpiTaskDetailInfo().getRecord());
			task.put("taskDetailConclusional", taskRecord.getQpiTaskDetailInfo().getConclusion());
			task.put("taskDetailPunishAccount", taskRecord.getQpiTaskDetailInfo().getPunishPerson());
			task.put("taskDetialPunishScore", taskRecord.getQpiTaskDetailInfo().getToPunishScore());
			task.put("taskDetailDeadLine", taskRecord.getQpiTaskDetailInfo().getDeadline());
		}
		task.put("taskDetailreCheckerAccount", taskRecord.getQpiTaskDetailInfo().getReCheckerAccount());
		task.put("taskDetailStatus", taskRecord.getQpiTaskDetailInfo().getStatus());
		if(PublicFunctions.isStringNullOrEmpty(taskRecord.getLastTempTaskDetailId())){
			task.put("submitTime", taskDetailSubmitTime);
		}

		// This unconditional put overrides the conditional one above, so the task's submitTime is
		// always set to this submission.
		task.put("submitTime", taskDetailSubmitTime);
		// When no sub-task was spawned, the task itself becomes the problem (status 2, isProblem
		// "1") and is assigned to the recheck person when that is someone else.
		if ((!isTaskNeedToInitial)) {
			task.put("status", String.valueOf(2));
			task.put("isProblem", "1");

			if(!PublicFunctions.isStringNullOrEmpty(reCheckerAccount) && !reCheckerAccount.equals(mUserAccount)){
				// 如果接收人是其他人那么派发该任务
				task.put("inspector", reCheckerAccountName);
			}
		}
		// An existing task is marked sync "0" and its stored location list is re-read and merged
		// with the scanned check point.
		if (!isNewTask) {
			task.put("sync", "0");
			// 把原来的任务点列表查出来
			Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, new String[] {"serverTaskId",
					"taskDevicePatrAddrIds", "scanTimeAddress" }, "serverTaskId = '" + serverTaskId + "'", null, null);
			String locationIds = "";
			if (cursor != null) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					locationIds = cursor.getString(cursor.getColumnIndex("taskDevicePatrAddrIds"));
					taskScanAddress = cursor.getString(cursor.getColumnIndex("scanTimeAddress"));
				}
				cursor.close();
			}
			if (qpiCheckPointScanRecord != null) {
				locationIds = QPISaveLocation(serverTaskId, locationIds, qpiCheckPointScanRecord.getCheckPointId());
				task.put("taskDevicePatrAddrIds", locationIds);
			}
		} else {
			task.put("sync", "3");
		}
		// 当任务未同步时，task维持原来的新增状态
		if (!PublicFunctions.isStringNullOrEmpty(taskSyncStatus)) {
			boolean isEquals = taskSyncStatus.equals(String.valueOf("4"));
			if (isEquals || taskSyncStatus.equals(String.valueOf("3"))) {
				task.put("sync", "3");
			}
		}
		// A maintain status of "4" is reset to "0".
		if (!PublicFunctions.isStringNullOrEmpty(taskMaintainStatus) && "4".equals(taskMaintainStatus)) {
			task.put("taskMaintainTaskStatus", "0");
		}
		// A task already in status 2 that has no maintain status yet but was given a maintain id
		// is taken over by the current user and linked to that repair order.
		if (taskStatus.equals(String.valueOf(2))
				&& PublicFunctions.isStringNullOrEmpty(taskMaintainStatus) && !PublicFunctions.isStringNullOrEmpty(maintainId)) {
			task.put("inspector", mUserName);
			task.put("taskMaintainTaskId", maintainId);
			task.put("taskMaintainTaskStatus", "0");
		}
		// A task that had been read gets its readTime emptied, so the change shows as unread.
		if (!PublicFunctions.isStringNullOrEmpty(isReading)) {
			task.put("readTime", "");
		}
        // 更新task的内容
		contentResolver.update(QPIPhoneProvider.TASK_URI, task, "userAccount=? AND serverTaskId=?", new String[] {mUserAccount, serverTaskId });
		vDebugLogOutTask(serverTaskId);
		return serverTaskId;

	}

	/**
	 * 创建新的巡更任务--一个任务可能会产生多个整改子任务
	 * 
	 * @param qpiId
	 * @param taskStatus 2 时创建有问题的任务
	 * @param parentTaskId
	 *            ：本参数不为null时，将产生一个子任务，qpi、项目和位置信息从父任务中取出
	 * @param deadLine
	 * @param qpiCheckPointScanRecord
	 * @param taskRecord
	 * @param step
	 * @return 新任务的serverTaskId
	 */
	public String QPICreatNewTask(String qpiId, int taskStatus, String parentTaskId, String deadLine,
								QPICheckPointScanRecord qpiCheckPointScanRecord, QPITaskRecord taskRecord, String step) {
		// Creates a task with no maintain link, a generated id and the default module "0".
		return QPICreatNewTask(qpiId, taskStatus, parentTaskId, deadLine, qpiCheckPointScanRecord, taskRecord,
				step, null, null, null);
	}

	/**
	 * 创建新的巡更任务--一个任务可能会产生多个整改子任务
	 * @param qpiId
	 * @param taskStatus 2 时创建有问题的任务
	 * @param parentTaskId 本参数不为null时，将产生一个子任务，qpi、项目和位置信息从父任务中取出
	 * @param deadLine
	 * @param qpiCheckPointScanRecord
	 * @param taskRecord
	 * @param step
	 * @param moudle 问题模块
	 * @return 新任务的serverTaskId
	 */
	public String QPICreatNewTask(String qpiId, int taskStatus, String parentTaskId, String deadLine,
								QPICheckPointScanRecord qpiCheckPointScanRecord, QPITaskRecord taskRecord,
								String step, String moudle) {
		// Same as above but keeps the given problem module.
		return QPICreatNewTask(qpiId, taskStatus, parentTaskId, deadLine, qpiCheckPointScanRecord, taskRecord,
				step, null, null, moudle);
	}

	/**
	 * 创建新的巡更任务--一个任务可能会产生多个整改子任务
	 *
	 * @param qpiId
	 * @param taskStatus 2 时创建有问题的任务
	 * @param parentTaskId 本参数不为null时，将产生一个子任务，qpi、项目和位置信息从父任务中取出
	 * @param deadLine
	 * @param qpiCheckPointScanRecord
	 * @param taskRecord
	 * @param step
	 * @param maintainId 维修任务的ID
	 * @param presetId                 任务的presetId，如果为null，由系统生成.
	 * @param moudle 问题模块
	 * @return 新任务的serverTaskId
	 */
	public String QPICreatNewTask(String qpiId, int taskStatus, String parentTaskId, String deadLine,
								QPICheckPointScanRecord qpiCheckPointScanRecord, QPITaskRecord taskRecord,
								String step, String maintainId, String presetId, String moudle) {
		// Inserts one task row and returns its id. The id is presetId when non-empty, otherwise a
		// random UUID, so callers passing a preset must make sure it is not already in use.
		Project project = taskRecord.getProject();
		QPIPosition positon = taskRecord.getPositon();
		String serverTaskId;
		if(PublicFunctions.isStringNullOrEmpty(presetId)) {
            serverTaskId = PublicFunctions.getRandomUUID();
        } else {
		    serverTaskId = presetId;
        }

		// startTime uses the date-only pattern and submitTime the date-time pattern, both taken
		// from the same instant.
		SimpleDateFormat spdate = new SimpleDateFormat("yyyy-MM-dd");
		Date mills = new Date(System.currentTimeMillis());
		String startTime = spdate.format(mills);
		SimpleDateFormat spdatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String endTime = spdatetime.format(mills);// 当前时间
		// The deadline is round-tripped through the date-time pattern; a value that fails to parse
		// is left as given.
		if (!PublicFunctions.isStringNullOrEmpty(deadLine)) {
			try {
				Date d = spdatetime.parse(deadLine);
				deadLine = spdatetime.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		ContentValues task = new ContentValues();
		task.put("serverTaskId", serverTaskId);
		task.put("userAccount", mUserAccount);
		task.put("inspector", mUserName);
		task.put("originaluserAccount", mUserAccount);
		task.put("startTime", startTime);
		task.put("submitTime", endTime); // submit time
		task.put("taskCoverageRate", String.valueOf(0));
		if (qpiCheckPointScanRecord != null && !PublicFunctions.isStringNullOrEmpty(qpiCheckPointScanRecord.getCheckPointId())) {
			// Location lists are stored wrapped in commas, e.g. "CP9" becomes ",CP9@06,", so
			// QPISaveLocation can test membership with ",id,".
			String locationIds = "," + qpiCheckPointScanRecord.getCheckPointId() + "@06,";
			if (!PublicFunctions.isStringNullOrEmpty(locationIds)) {
				task.put("taskDevicePatrAddrIds", locationIds);
			}
		}
		// A child task takes QPI, domain, category, score, project and position from the parent
		// row and is marked problemSource "1". The parent row must exist, because the cursor is
		// read straight after moveToFirst.
		if (!PublicFunctions.isStringNullOrEmpty(parentTaskId)) {

			// 创建子任务
			Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, new String[] { "qpiId", "domain",
							"category", "score", "projectId",	"project",
							"taskPositionId", "taskPositionName", "endTime" }, "serverTaskId = '"
									+ parentTaskId + "' ", null, null);
			cursor.moveToFirst();
			task.put("qpiId", cursor.getString(0));
			task.put("domain", cursor.getString(1));
			task.put("category", cursor.getString(2));
			task.put("score", cursor.getString(3));
			task.put("projectId", cursor.getString(4));
			task.put("project", cursor.getString(5));
			task.put("taskPositionId", cursor.getString(6));
			task.put("taskPositionName", cursor.getString(7));
			if (PublicFunctions.isStringNullOrEmpty(deadLine)) {
				String oldendTime = cursor.getString(8);
			}
			cursor.close();

			task.put("endTime", startTime);
			task.put("problemSource", "1");
		} else {
			// A QPI-based task reads its QPI fields from the current user's QPI list, which must
			// contain the id; project and position come from the record.
			if (!PublicFunctions.isStringNullOrEmpty(qpiId)) {// 正常情况下，有qpiid&parentTaskId=null
				task.put("endTime", startTime);
				Cursor cursor = contentResolver.query(QPIPhoneProvider.QPI_LIST_URI, new String[] {
								"qpiId", "domain", "category", "score" },
                                "qpiId = '" + qpiId + "' AND userId = '" + mUserId + "'",
                                null, null);
				cursor.moveToFirst();
				task.put("qpiId", cursor.getString(0));
				task.put("domain", cursor.getString(1));
				task.put("category", cursor.getString(2));
				task.put("score", cursor.getString(3));
				cursor.close();
				if (project != null) {
					task.put("project", project.getProjectName());
					task.put("projectId", project.getProjectId());
				}
				if (positon != null) {
					task.put("taskPositionId", positon.getPositionId());
					task.put("taskPositionName", positon.getPositionTitle());
				}
				task.put("problemSource", "0");
			} else {// 随手记任务
				task.put("endTime", startTime);
				if (project != null) {
					task.put("project", project.getProjectName());
					task.put("projectId", project.getProjectId());
				}
				if (positon != null) {
					task.put("taskPositionId", positon.getPositionId());
					task.put("taskPositionName", positon.getPositionTitle());
				}
				task.put("problemSource", "0");
			}

		}
		// taskStatus 2 makes a problem task; any other value gives status 1 and leaves isProblem
		// unset unless step is "4".
		if (taskStatus == 2) {
			task.put("status", String.valueOf(2));
			task.put("isProblem", "1");
		} else {
			task.put("status", String.valueOf(1));
		}
		// Step "4" gives sync "4" and also sets isProblem "1"; every other step gives sync "3".
		// Step must not be null because equals is called on it.
		if (step.equals("4")) {
			task.put("sync", "4");
			task.put("isProblem", "1");
		} else {
			task.put("sync", "3");
		}
		if (!PublicFunctions.isStringNullOrEmpty(maintainId)) {
			task.put("taskMaintainTaskId", maintainId);
			task.put("taskMaintainTaskStatus", "0");
		}
		// Source defaults to "1", and a record source of "3" or "6" is stored as "3".
		task.put("taskFrom", "1");
		if ("3".equals(taskRecord.getTaskFrom())) {
			task.put("taskFrom", "3");
		}
		if ("6".equals(taskRecord.getTaskFrom())) {
			task.put("taskFrom", "3");
		}
        // Platform is "1|" followed by the app version; problemMoudle falls back to "0" when none
        // is given.
        task.put("taskPlatform", "1|" + PublicFunction.getCurrentVersion(mContext));
        task.put("createDate", PublicFunctions.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        task.put("problemMoudle", PublicFunctions.isStringNullOrEmpty(moudle)?"0":moudle);
		vDebugLogOut(task);
		contentResolver.insert(QPIPhoneProvider.TASK_URI, task);
		return serverTaskId;
	}

	/**
	 * Builds the full column set for inserting a detail row, owned and checked by the current
	 * user. All other values are copied from the detail info, including its sync and isFirst.
	 */
	public ContentValues QPIPackageDetailRecord(String serverTaskId, String serverTaskDetailId,
			QpiTaskDetail qpiTaskDetail) {
		ContentValues taskDetail = new ContentValues();
		taskDetail.put("serverTaskId", serverTaskId);
        taskDetail.put("serverTaskDetailId", serverTaskDetailId);
        taskDetail.put("userAccount", mUserAccount);
        taskDetail.put("submitTime", qpiTaskDetail.getSubmitTime());
        taskDetail.put("checkerAccount", mUserAccount);
        taskDetail.put("checkerName", mUserName);
        taskDetail.put("record", qpiTaskDetail.getRecord());
        taskDetail.put("attachments", qpiTaskDetail.getAttachments());
        taskDetail.put("conclusion", qpiTaskDetail.getConclusion());
        taskDetail.put("opinion", qpiTaskDetail.getOpinion());
        taskDetail.put("reCheckerAccountName", qpiTaskDetail.getReCheckerAccountName());
        taskDetail.put("reCheckerAccount", qpiTaskDetail.getReCheckerAccount());
        taskDetail.put("problemTypeId", qpiTaskDetail.getProblemTypeId());
        taskDetail.put("problemTypeName", qpiTaskDetail.getProblemTypeName());
        taskDetail.put("toPunishScore", qpiTaskDetail.getToPunishScore());
        taskDetail.put("punishAccountName", qpiTaskDetail.getPunishPerson());
        taskDetail.put("checkType", qpiTaskDetail.getCheckType());
        taskDetail.put("devicePatrAddrIds", qpiTaskDetail.getDevicePatrAddrIds());
        taskDetail.put("extemdsColumn", qpiTaskDetail.getExtendsColumn());
        taskDetail.put("taskDeadline", qpiTaskDetail.getDeadline());
        taskDetail.put("taskDetailSubTaskId", qpiTaskDetail.getSubTaskId());
        taskDetail.put("reviewedUserIds", qpiTaskDetail.getReviewedUserId());
        taskDetail.put("reviewedUserNames", qpiTaskDetail.getReviewedUserName());
        taskDetail.put("taskDetailIsFirst", qpiTaskDetail.getIsFirst());
        taskDetail.put("detailCloseStatus", qpiTaskDetail.getDetailCloseStatus());
        taskDetail.put("taskCloseType", qpiTaskDetail.getDetailCloseType());
		String lati = "";
		String longti = "";
		// The application's longitude goes into lati and its latitude into longti, and the two
		// puts below swap them back, so each column receives the matching coordinate. Both stay
		// empty when the application instance is null.
		QPIApplication ac = QPIApplication.getQPIApplication();
		if (ac != null) {
			lati = ac.getLongitude();
			longti = ac.getLatitude();
		}
		taskDetail.put("latitude", longti);
        taskDetail.put("longitude", lati);
        taskDetail.put("status", qpiTaskDetail.getStatus());
        taskDetail.put("sync", qpiTaskDetail.getSync());
        taskDetail.put("taskDetailPlatform", "1|" + PublicFunction.getCurrentVersion(mContext));
        taskDetail.put("taskMaintainTaskNum", qpiTaskDetail.getMaintainNum());
		vDebugLogOut(taskDetail);
		return taskDetail;
	}

	/**
	 * Builds a partial update for an existing detail row and also moves it under serverTaskId.
	 * There is no detail id, so the caller's where clause selects the row.
	 */
	public ContentValues QPIPackageUpdateDetail(String serverTaskId, QpiTaskDetail qpiTaskDetail) {
		ContentValues taskDetail = new ContentValues();
		taskDetail.put("serverTaskId", serverTaskId);
		taskDetail.put("userAccount", mUserAccount);
		taskDetail.put("checkerAccount", mUserAccount);
		taskDetail.put("checkerName", mUserName);
		// An empty submit time is skipped, which is why callers blank it when they want to keep
		// the stored time.
		if (!PublicFunctions.isStringNullOrEmpty(qpiTaskDetail.getSubmitTime())) {
			taskDetail.put("submitTime", qpiTaskDetail.getSubmitTime());
		}
		taskDetail.put("conclusion", qpiTaskDetail.getConclusion());
		// Only "1" is written, so this update can set the attachments flag but never clear it.
		if ("1".equals(qpiTaskDetail.getAttachments())) {
			taskDetail.put("attachments", qpiTaskDetail.getAttachments());
		}
		taskDetail.put("record", qpiTaskDetail.getRecord());
		taskDetail.put("taskDeadline", qpiTaskDetail.getDeadline());
		taskDetail.put("reCheckerAccountName", qpiTaskDetail.getReCheckerAccountName());
		taskDetail.put("reCheckerAccount", qpiTaskDetail.getReCheckerAccount());
		taskDetail.put("problemTypeId", qpiTaskDetail.getProblemTypeId());
		taskDetail.put("problemTypeName", qpiTaskDetail.getProblemTypeName());
		taskDetail.put("reviewedUserIds", qpiTaskDetail.getReviewedUserId());
		taskDetail.put("reviewedUserNames", qpiTaskDetail.getReviewedUserName());
		taskDetail.put("toPunishScore", qpiTaskDetail.getToPunishScore());
		taskDetail.put("punishAccountName", qpiTaskDetail.getPunishPerson());
		taskDetail.put("extemdsColumn", qpiTaskDetail.getExtendsColumn());
		taskDetail.put("detailCloseStatus", qpiTaskDetail.getDetailCloseStatus());
		taskDetail.put("status", qpiTaskDetail.getStatus());
		taskDetail.put("sync", qpiTaskDetail.getSync());
		taskDetail.put("taskDetailIsFirst", qpiTaskDetail.getIsFirst());
		taskDetail.put("taskMaintainTaskNum", qpiTaskDetail.getMaintainNum());
		// The sub-task link is written only when present, so an update without one keeps an
		// existing link.
		if (!PublicFunctions.isStringNullOrEmpty(qpiTaskDetail.getSubTaskId())) {
			taskDetail.put("taskDetailSubTaskId", qpiTaskDetail.getSubTaskId());
		}
		vDebugLogOut(taskDetail);
		return taskDetail;
	}

	/**
	 * 
	 * @param filePathList 附件路径
	 * @param serverTaskDetailId 附件所属的detail记录id
	 * @param account 用户账号
	 * @return 有附件时返回1,否则0
	 */
	public int QPISaveAttachment(ArrayList<String> filePathList, String serverTaskDetailId, String account) {
		// Inserts one attachment row per path whose file type PublicFunctions recognises; paths
		// with no type are skipped silently.
		int ret = 0;
		if (filePathList != null && filePathList.size() > 0) {
			for (int i = 0; i < filePathList.size(); i++) {
				String path = filePathList.get(i);
				String type = PublicFunctions.parseTypeByPath(path);
				if (!PublicFunctions.isStringNullOrEmpty(type)) {
					ContentValues cv = new ContentValues();
                    cv.put("serverTaskDetailId", serverTaskDetailId);
                    cv.put("attachmentType", "QPI_ATTACHMENT");
                    cv.put("userAccount", account);
                    cv.put("localPath", path);
                    // New QPI attachments start in status "3" with a fresh fileId and size "0".
                    cv.put("status", "3");
                    cv.put("type", String.valueOf(type));
                    cv.put("fileId", PublicFunctions.getRandomUUID());
                    cv.put("size", "0");
                    cv.put("unloadFlag", "0");
					String isModified = "0";
                    // 图片修改否
                    if (path.contains("self_modified_")) {
                        isModified = "1";
                    }
					cv.put("doModified", isModified);
					contentResolver.insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, cv);
					vDebugLogOut(cv);
				}
			}
			// Returns 1 whenever the list is non-empty, even if no path had a recognised type.
			ret = 1;
		}
		return ret;
	}

	/**
	 * Returns the comma-wrapped location list with the check point added when it is one of the
	 * task's duty points.
	 */
	private String QPISaveLocation(String serverTaskId, String locationIds,
			String id) {
		// Normalises an existing list to the ",a,b," form, e.g. "A@06" becomes ",A@06,".
		if (!PublicFunctions.isStringNullOrEmpty(locationIds)) {
			if (!locationIds.startsWith(",")) {
				locationIds = "," + locationIds;
			}
			if (!locationIds.endsWith(",")) {
				locationIds += ",";
			}
		}
			ArrayList<String> dutyList = new CheckPointUtil(mContext).getTaskDutyLocationList(serverTaskId, false);

		// When the duty list is null the normalised input is returned unchanged, and an empty
		// input stays empty.
		if (dutyList != null) {
			if (PublicFunctions.isStringNullOrEmpty(locationIds)) {
				locationIds = ",";
			}
            //如果地点不在岗位点里面,那么不插入数据.
                if (dutyList.contains(id)) {
                    if (!id.contains("@")) {
                        id += "@06";
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(id) && !locationIds.contains("," + id + ",")) {
                        locationIds += id + ",";
                    }
                }


		}
		return locationIds;
	}

	/**
	 * 根据提交的工单内容信息生成工单并提交服务器
	 * 
	 * @param mMaintainIntent
	 *            intent
	 */
	public void QPICreateNewMaintananceOrder(Intent mMaintainIntent, String recordappId, boolean fromInspection) {
		// Every order field comes from the intent extras; only the follow type may be filled in
		// from storage.
		String mCateId = mMaintainIntent.getStringExtra("mCateId");
		String mCateName = mMaintainIntent.getStringExtra("mCateName");
		String mServiceId = mMaintainIntent.getStringExtra("mServiceId");
		String mServiceName = mMaintainIntent.getStringExtra("mServiceName");
		String mPhone = mMaintainIntent.getStringExtra("mPhone");
		String mDepartId = mMaintainIntent.getStringExtra("mDepartId");
		String mDepartName = mMaintainIntent.getStringExtra("mDepartName");
		String mFollowId = mMaintainIntent.getStringExtra("mFollowId");
		String mFollowName = mMaintainIntent.getStringExtra("mFollowName");
		String mFollowType = mMaintainIntent.getStringExtra("mFollowType");
		String recordContent = mMaintainIntent.getStringExtra("equipname");
		String location = mMaintainIntent.getStringExtra("location");
		String buildLocation = mMaintainIntent.getStringExtra("buildLocation");
		String projectId = mMaintainIntent.getStringExtra("projectId");
		String projectName = mMaintainIntent.getStringExtra("projectName");
		//若工单承接人的角色为空,则从用户表取出角色
		if(PublicFunctions.isStringNullOrEmpty(mFollowType)) {
			String where = "projectId = '" + projectId + "'"
					+ "  AND userId = '" + mFollowId + "' ";
			Cursor c = contentResolver.query(QPIPhoneProvider.USER_URI, null, where, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					mFollowType = c.getString(c.getColumnIndex("userType"));
				}
				c.close();
			}
		}

		RepairOrder repairOrder = new RepairOrder();
		repairOrder.setCateId(mCateId);
		repairOrder.setCateName(mCateName);
		repairOrder.setCategoryId(mServiceId);
		repairOrder.setCategoryName(mServiceName);
		repairOrder.setIsPaid(0);
		repairOrder.setLocation(location);
		repairOrder.setBuildLocation(buildLocation);
		repairOrder.setBuildAddress("");
		repairOrder.setProjectId(projectId);
		repairOrder.setProjectName(projectName);
		repairOrder.setCurrId(mFollowId);
		repairOrder.setCurrName(mFollowName);
		repairOrder.setFollowType(mFollowType);
		repairOrder.setTaskDesc(recordContent);
		repairOrder.setFinder(mUserName);
		repairOrder.setConPhone(mPhone);
		repairOrder.setDepartId(mDepartId);
		repairOrder.setDepartName(mDepartName);
		repairOrder.setDeviceId("");
		// The order source is the first entry of the order_source_type resource array.
		repairOrder.setOrderSource(mContext.getResources().getStringArray(
				R.array.order_source_type)[0]);
		repairOrder.setDeviceRuleId("");
		repairOrder.setDeviceSystemId("");
		repairOrder.setDeviceAddrId("");
		repairOrder.setMachineId("");
		repairOrder.setVerificationId(recordappId);
		repairOrder.setOrderFromType("0");
		// The order is created locally first, and its id is linked to the task before any network
		// call.
		final String mRepairOrderId = mMaintainOperateUtil.createOrder(repairOrder, fromInspection);

		ContentValues repairData = new ContentValues();
		repairData.put("taskMaintainTaskId", mRepairOrderId);
		contentResolver.update(QPIPhoneProvider.TASK_URI, repairData,
				"serverTaskId=?",
				new String[] { recordappId });

		// Submission runs on a new thread, so this method returns before the order reaches the
		// server. The record is only submitted when submitOrder returns 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MaintainSyncTool mMaintainSyncTool = new MaintainSyncTool(mContext);
				try {
					int submitresult = mMaintainSyncTool.submitOrder(mRepairOrderId);
					if (submitresult == 1) {
						mMaintainSyncTool.submitRecord(mRepairOrderId);
					}
				}catch (Exception e){
					e.printStackTrace();
					// On any exception the order is flagged for a later record upload and a
					// "REFRESH DATA ACTION" broadcast asks listeners to reload.
					ContentValues updateOrder = new ContentValues();
					updateOrder.put("doHasRecordUpload", 1);

					contentResolver.update(
							QPIPhoneProvider.REPAIR_ORDER_URI,
							updateOrder,
							"repairOrderId=? AND currUserId='"
									+ mUserId + "'",
							new String[] {mRepairOrderId});
					Intent tempi = new Intent("REFRESH DATA ACTION");
					mContext.sendBroadcast(tempi);
				}
			}
		}).start();
	}

	/**
	 * Stamps the given account's history time for a project, after first trimming the history
	 * list.
	 */
	public void QPISaveReCheckUserAccount(String userAccount, String projectId, String time) {
        // 判断数据是否大于20条
        ArrayList<QpiColleague> list = getHistoryUserAccount();
		// The list is newest first, so its last entry is the oldest. Only one entry is cleared per
		// call: with 21 entries the oldest is reset to "0" before this account is stamped.
		if (list.size() > 20) {
			QpiColleague oldUser = list.get(list.size() - 1);
            QPIDeleteUserTime(oldUser.getUserAccount());
		}
        ContentValues values = new ContentValues();
        values.put("historyTime", time);
		String where = "userIdMine=? AND userId = ? AND projectId = ? ";
		contentResolver.update(QPIPhoneProvider.PATROL_PERSON_URI, values, where, new String[] { mUserId, userAccount, projectId });
	}

	/**
	 * Stamps each account in turn with the same time, each call trimming the list once.
	 */
	public void QPISaveReCheckerUserAccounts(List<String> userAccounts, String projectId, String time) {
		for (int i = 0; i < userAccounts.size(); i++) {
			QPISaveReCheckUserAccount(userAccounts.get(i), projectId, time);
		}
	}

	
	public ArrayList<QpiColleague> getHistoryUserAccount() {
		ArrayList<QpiColleague> colleagues = new ArrayList<QpiColleague>();
        // With no user id the column is compared to an empty string; otherwise the id is inserted
        // unquoted.
        String selection = TextUtils.isEmpty(mUserId) ? " userId =  ''  AND historyTime IS NOT NULL"
                : " userId = " + mUserId + " AND historyTime IS NOT NULL";
        Cursor cursor = contentResolver.query(QPIPhoneProvider.USER_URI, new String[] { "userAccount", "historyTime" }, selection, null, " historyTime DESC");
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Entries cleared to "0" by QPIDeleteUserTime are skipped, which is how trimming
				// hides them.
				if(!cursor.getString(1).equals("0")){
					QpiColleague colleague = new QpiColleague();
					colleague.setUserAccount(cursor.getString(0));
					colleague.setHistoryTime(cursor.getString(1));
					colleagues.add(colleague);
				}
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return colleagues;
	}

	/**
	 * Same trimming and stamping as QPISaveReCheckUserAccount, but on the colleague table keyed by
	 * userAccount.
	 */
	public void QPISaveReCheckerAccount(String userAccount, String time) {
		// 判断数据是否大于20条
		ArrayList<QpiColleague> colleagues = getHistoryAccount();
		if (colleagues.size() > 20) {
			QpiColleague colleague1 = colleagues.get(colleagues.size() - 1);
			QPIDeleteTime(colleague1.getUserAccount());
		}
        ContentValues values = new ContentValues();
        values.put("historyTime", time);
		String where = "userId=? AND userAccount = ? ";
		contentResolver.update(QPIPhoneProvider.COLLEAGUE_URI, values, where, new String[] { mUserId, userAccount });
	}

	/**
	 * Like QPISaveReCheckerAccount, but the colleague row is matched on colleagueUserId, while
	 * trimming still clears by userAccount.
	 */
	public void SaveReCheckerUser(String userId, String time) {
		// 判断数据是否大于20条
		ArrayList<QpiColleague> colleagues = getHistoryAccount();
		if (colleagues.size() > 20) {
			QpiColleague colleague1 = colleagues.get(colleagues.size() - 1);
			QPIDeleteTime(colleague1.getUserAccount());
		}
        ContentValues values = new ContentValues();
        values.put("historyTime", time);
		String where = "userId=? AND colleagueUserId = ? ";
		contentResolver.update(QPIPhoneProvider.COLLEAGUE_URI, values, where, new String[] { mUserId, userId });

	}

	//更新在实勘时选择的历史联系人
	public void saveMaintainReCheckerUser(User user, String time) {
		// Keeps at most about 20 recent contacts per project. The oldest row is deleted outright
		// once 20 or more exist, and then this user is inserted or updated.
		String userId = user.getUserId();
		String projectId = user.getProjectId();
		final ArrayList<User> userList = getMaintainHistoryAccount(projectId);
		if (userList.size()>=20) {
			User user1 = userList.get(userList.size() - 1);
			maintainDeleteTime(user1.getUserId(), projectId);
        }
        ContentValues values = new ContentValues();
        values.put("userType", user.getUserType());
        values.put("historyTime", time);
		String where = "qpi_user_recent.projectId=? AND qpi_user_recent.userId=? AND currUserId=?";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.USER_RECENT_URI, null, where, new String[]{projectId, userId, mUserId}, null);
		boolean isExits = false;
		if (cursor != null) {
        	int count = cursor.getCount();
        	if (count > 0) {
        		isExits = true;
        	}
			cursor.close();
        }
        // Upsert: an existing row only gets its type and time refreshed, while a new row also
        // needs its three key columns.
        if (isExits) {
        	contentResolver.update(QPIPhoneProvider.USER_RECENT_URI, values, where, new String[] {projectId, userId, mUserId});
        } else {
            values.put("projectId", projectId);
            values.put("userId", userId);
            values.put("currUserId", mUserId);
        	contentResolver.insert(QPIPhoneProvider.USER_RECENT_URI, values);
        }
	}

	/**
	 * Each list entry is passed to SaveReCheckerUser and matched on colleagueUserId.
	 */
	public void QPISaveReCheckerAccounts(List<String> userAccounts, String time) {
		for (int i = 0; i < userAccounts.size(); i++) {
			SaveReCheckerUser(userAccounts.get(i), time);
		}
	}

	
	/**
	 * Same shape as getHistoryUserAccount but reads the colleague table; rows whose time is "0"
	 * are dropped.
	 */
	public ArrayList<QpiColleague> getHistoryAccount() {
		ArrayList<QpiColleague> colleagues = new ArrayList<QpiColleague>();
        String selection = TextUtils.isEmpty(mUserId) ? " userId =  ''  AND historyTime IS NOT NULL"
                : " userId = " + mUserId + " AND historyTime IS NOT NULL";
        String[] column = new String[]{"userAccount", "historyTime"};
        Cursor cursor = contentResolver.query(QPIPhoneProvider.COLLEAGUE_URI, column, selection, null, " historyTime DESC");
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if(!cursor.getString(1).equals("0")){
					QpiColleague colleague = new QpiColleague();
					colleague.setUserAccount(cursor.getString(0));
					colleague.setHistoryTime(cursor.getString(1));
					colleagues.add(colleague);
				}
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return colleagues;
	}
	
	public ArrayList<User> getMaintainHistoryAccount(String projectId) {
		ArrayList<User> users = new ArrayList<>();
		String selection = "currUserId='"+mUserId+"'";
		// The project filter is optional; without a project id all recent contacts of the current
		// user are returned, newest first.
		if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
			selection += " AND qpi_user_recent.projectId='"+projectId+"'";
		}
		String order = "historyTime DESC";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.USER_RECENT_URI, null, selection, null, order);
		if (cursor != null) {
			// Positioning before the first row lets the moveToNext loop visit every row, including
			// the first.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				User user = new User();
				user.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				user.setUserType(cursor.getString(cursor.getColumnIndex("userType")));
				user.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
				user.setHistoryTime(cursor.getString(cursor.getColumnIndex("historyTime")));
				users.add(user);
			}
			cursor.close();
		}
		return users;
	}

	// 将历史联系人的更新时间清空
	public void QPIDeleteUserTime(String userAccount) {
        ContentValues values = new ContentValues();
        // "0" acts as a cleared marker that the history readers filter out, rather than deleting
        // the row.
        values.put("historyTime", "0");
        String where = "userIdMine=? AND userId = ? ";
		contentResolver.update(QPIPhoneProvider.PATROL_PERSON_URI, values, where, new String[] { mUserId, userAccount });
	}

	// 将历史联系人的更新时间清空
	public void QPIDeleteTime(String userAccount) {
        ContentValues values = new ContentValues();
        values.put("historyTime", "0");
		String where = "userId=? AND userAccount = ? ";
		contentResolver.update(QPIPhoneProvider.COLLEAGUE_URI, values, where, new String[] { mUserId, userAccount });
	}


	/**
	 * Unlike the two methods above, recent maintain contacts are deleted rather than marked.
	 */
	public void maintainDeleteTime(String userId,String projectId) {
		String where = "projectId=? AND userId=? AND currUserId=?";
		contentResolver.delete(QPIPhoneProvider.USER_RECENT_URI, where, new String[]{projectId,userId,mUserId});
	}
	
	/**
	 * 从本地任务表根据qpiId获取正在处理的待办事项任务的serverTaskId
	 * @param qpiId
	 * @return 任务的serverTaskId,没有时返回null
	 */
	public String loadPendingTaskByQpiId(String qpiId){
		// Matches tasks the user owns or originally owned that are in status "1", not closed, have
		// taskInterval "0" and the given QPI. Only the first match is returned.
		String ret = null;
		String selection = "(userAccount='" + mUserAccount + "' OR originaluserAccount = '" + mUserAccount
                + "' )  and status = '" + String.valueOf(1)
                + "' AND (taskCloseStatus NOT IN ( '1' ) OR taskCloseStatus IS NULL )";
		selection += " AND taskInterval = '0'";
		selection += " AND qpiId='" + qpiId + "'";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, 
						new String[] {"serverTaskId" }, selection, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				ret = cursor.getString(cursor.getColumnIndex("serverTaskId"));
			}
			cursor.close();
		}
		return ret;
	}
	
	/**
	 * Deletes one attachment row by fileId and resets its detail's attachments flag to "0" once no
	 * attachment remains. Returns false for an empty id, a null cursor or an unknown file.
	 */
	public boolean deleteAttachment(String fileId){
		if(PublicFunctions.isStringNullOrEmpty(fileId)){
			return false;
		}
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, "fileId='" + fileId + "'", null, null);
		if (cursor == null) {
			return false;
		}
		if (cursor.getCount() <= 0) {
			cursor.close();
			return false;
		}
		cursor.moveToFirst();
		String serverTaskDetailId = null;
		if (!cursor.isAfterLast()) {
			serverTaskDetailId = cursor.getString(cursor.getColumnIndex("serverTaskDetailId"));
		}
		cursor.close();
		String where = "fileId='" + fileId + "'";
		contentResolver.delete(QPIPhoneProvider.TASK_ATTACHMENTS_URI, where, null);
		// Re-queries after the delete to see whether the detail still has any file.
		cursor = contentResolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, "serverTaskDetailId='" + serverTaskDetailId + "'", null, null);
		if(cursor != null){
			if(cursor.getCount() <= 0){
                ContentValues values = new ContentValues();
                values.put("attachments", "0");
				contentResolver.update(QPIPhoneProvider.TASK_DETAIL_URI, values, "serverTaskDetailId='" + serverTaskDetailId + "'", null);
			}
			cursor.close();
		}
		return true;
	}

    public void QPISaveProject(String projectId) {
        // The history time is the current epoch milliseconds as text.
        String timeStamp = "" + System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("historyTime", timeStamp);
        String where = "userId='" + mUserId + "' and " + "projectId='" + projectId + "'";
        contentResolver.update(QPIPhoneProvider.PROJECT_TABLE_URI, values, where, null);
    }
	
	/**
	 * Called after each row is built; its body is empty, so it has no effect.
	 */
	public void vDebugLogOut(ContentValues mValues){
	}
	
	public void vDebugLogOutTask(String serverId) {
		Log.i("vDebugLogOut", "taskinfo-------start-----------------");
		// An empty id returns before the closing log line is written.
		if(PublicFunctions.isStringNullOrEmpty(serverId)){
			return;
		}
		String taskInfo = "";
		String selection = "serverTaskId='" + serverId + "'";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null, selection, null, null);
		if(cursor != null){
			cursor.moveToFirst();
			if(!cursor.isAfterLast()){
				int columnCount = cursor.getColumnCount();
				String[] columnNames = cursor.getColumnNames();
				for(int i=0;i<columnCount;i++){
					// Each column is appended as " name=value", and replacing spaces with newlines
					// puts one column per line. Values that contain spaces are split across lines
					// too.
					taskInfo += (" " + columnNames[i] + "=" + cursor.getString(cursor.getColumnIndex(columnNames[i])));
				}
			}
			cursor.close();
			UserActionLog.out("XMHC", "Storage", "任务操作后的状态为:\n" + taskInfo.replace(" ", "\n"));
		}
		Log.i("vDebugLogOut", "taskinfo-------end-----------------");
	}
	
	public ErrorMsg submitReceiptOrder(Intent mMaintainIntent, String serverTaskId, String verifyId) 
			throws IllegalStateException, IOException, JSONException{
		String phone = "";
		// The contact phone is read from the current user's row and stays empty when none is
		// found.
		Cursor cursor = contentResolver.query(QPIPhoneProvider.USERS_URI, new String[]{"conPhone"}, "userId = '" + mUserId + "'", null, null);
		if(cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			phone = cursor.getString(cursor.getColumnIndex("conPhone"));
		}
		if(cursor != null){
			cursor.close();
		}
		String type = mMaintainIntent.getStringExtra("orderFromType");
		Map<String, String> valuePair = new HashMap<>();
		valuePair.put("userName", mUserAccount);
		valuePair.put("userPass", mUserPassword);
		valuePair.put("receiptId", serverTaskId);
		valuePair.put("maintainCate", mMaintainIntent.getStringExtra("mCateId"));
		valuePair.put("maintainProject", mMaintainIntent.getStringExtra("projectId"));
		String maintainType = mMaintainIntent.getStringExtra("maintainType");
		// maintainType defaults to "1" and ifPaid to "0" when the intent leaves them empty.
		valuePair.put("maintainType", PublicFunctions.isStringNullOrEmpty(maintainType) ? "1":maintainType);
		String paid = mMaintainIntent.getStringExtra("ifPaid");
		valuePair.put("ifPaid", PublicFunctions.isStringNullOrEmpty(paid) ? "0":paid);
		valuePair.put("addDetail", mMaintainIntent.getStringExtra("location"));
		String xmUserName = mUserName;
		// For order type "3" the client name and phone come from the intent and the call-centre
		// and third-party flags are sent; otherwise the current user's name and stored phone are
		// used.
		valuePair.put("clientName", "3".equals(type) ? mMaintainIntent.getStringExtra("clientName") : xmUserName);
		valuePair.put("clientTel", "3".equals(type) ? mMaintainIntent.getStringExtra("clientTel") : phone);
		valuePair.put("maintainDetail", mMaintainIntent.getStringExtra("record"));
		valuePair.put("isUrgent", "0");
		valuePair.put("scheduledTime", PublicFunctions.getDefaultIfEmpty(mMaintainIntent.getStringExtra("scheduledTime")));
		valuePair.put("revokeUrl", "");
		valuePair.put("oddNum", "");
		valuePair.put("affixInfo", "");
		valuePair.put("verificationId", verifyId);
		valuePair.put("fromType", type);
		if("3".equals(type)){
			valuePair.put("isCallCentreFlag", "1");
			valuePair.put("isThird", "1");
		}

		// Posts the form through HttpUtil and hands the response stream to parseResult.
		InputStream inputStream = HttpUtil.submitToServer("http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/submitReceipt", valuePair);
		return parseResult(inputStream);
	}

	/**
	 * Returns null when there is no stream. Otherwise it maps result, content, oddNum and recordId
	 * from the JSON reply, leaving any missing key at its default.
	 */
	private ErrorMsg parseResult(InputStream inputStream) throws IOException, JSONException {
		ErrorMsg info = null;
		String orderObj = null;
		if(inputStream != null){
			orderObj = PublicFunctions.streamToString(inputStream);
			JSONObject json = new JSONObject(orderObj);
			info = new ErrorMsg();
			if(json.has("result")){
				String jsresult = json.getString("result");
				if(!PublicFunctions.isStringNullOrEmpty(jsresult)){
					// A non-numeric result string makes Integer.valueOf throw
					// NumberFormatException.
					info.result = Integer.valueOf(jsresult);
				}
			}
			if(json.has("content")){
				info.errMsg = json.getString("content");
			}
			if(json.has("oddNum")){
				info.oddNum = json.getString("oddNum");
			}
			if(json.has("recordId")){
				info.recordId = json.getString("recordId");
			}
		}
		if (info != null) {
			System.out.println("result == " + info.result + 
					"\ncontent == " + info.errMsg +
					"\noddNum == " + info.oddNum + 
					"\nrecordId == " + info.recordId);
		}
		return info;
	}
	
	public ErrorMsg submitVisitResult(String receiptId, String flag, String content, String recordId) 
			throws IllegalStateException, IOException, JSONException{
		
		Map valuePair = new HashMap<>();
		
		valuePair.put("userName", mUserAccount);
		valuePair.put("userPass", mUserPassword);
		valuePair.put("receiptId", receiptId);
		valuePair.put("result", flag);
		valuePair.put("content", content);
		valuePair.put("recordId", recordId);

		// Flag "1" sends isUpdateQpi "0" and flag "2" sends it empty; any other flag omits the
		// key.
		if(!PublicFunctions.isStringNullOrEmpty(flag)){
			if("1".equals(flag)){
				valuePair.put("isUpdateQpi", "0");
			}else if("2".equals(flag)){
				valuePair.put("isUpdateQpi", "");
			}
		}
		// 打印时不输出密码
		Map logPair = new HashMap<>(valuePair);
		logPair.remove("userPass");
		System.out.println("重派或销单：valuePair ==== " + logPair);
		InputStream inputStream = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/visitResult", valuePair);
		return parseResult(inputStream);
	}
	
	/**
	 * 保存并提交附件
	 * 
	 * @param olddenDetailId
	 * @param imagePath
	 * @param modifyImagePath
	 */
	public void uploadAttachment(String olddenDetailId, ArrayList<String> imagePath,
			ArrayList<String> modifyImagePath,
			SyncMessageDistribution.OnSyncMessageReceivedListener onSyncMessageReceivedListener) {

		// Files from both lists are saved under the detail id and uploaded together.
		ArrayList<String> paths = new ArrayList<>();
		if (imagePath != null && imagePath.size() > 0) {
			paths.addAll(imagePath);
		}
		// Draft rows for modified images are removed before saving. deleteDraftAttachments deletes
		// by localPath, so running it after saveAttachments would also delete the rows just
		// inserted.
		if (modifyImagePath != null && modifyImagePath.size() > 0) {
			paths.addAll(modifyImagePath);
			// 从草稿中清除
			deleteDraftAttachments(modifyImagePath);
		}
		saveAttachments(paths, olddenDetailId);
		uploadAttachments(olddenDetailId, onSyncMessageReceivedListener);
	}
	/**
	 * 删除草稿记录的附件
	 * 
	 * @param modifiedPath
	 */
	private void deleteDraftAttachments(ArrayList<String> modifiedPath) {
		// For each path, the owning detail's attachments flag is blanked and then every attachment
		// row with that local path is deleted.
		for (String path : modifiedPath) {

			StringBuffer sb = new StringBuffer();
			sb.append("localPath");
			sb.append(" = ?");
			String[] pathArgs = new String[] { path };
			Cursor cursor = contentResolver.query(
					QPIPhoneProvider.TASK_ATTACHMENTS_URI,
					new String[] { "serverTaskDetailId" },
					sb.toString(), pathArgs, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					String id = cursor.getString(0);
					ContentValues values = new ContentValues();
					values.put("attachments", "");
					StringBuffer builder = new StringBuffer();
					builder.append("serverTaskDetailId");
					builder.append(" = '");
					builder.append(id);
					builder.append("'");
					int update = contentResolver.update(QPIPhoneProvider.TASK_DETAIL_URI,
							values, builder.toString(), null);
					System.out.println("更新了草稿记录的附件信息" + update);
				}
				cursor.close();
			}
			int delete = contentResolver.delete(QPIPhoneProvider.TASK_ATTACHMENTS_URI,
					sb.toString(), pathArgs);
			System.out.println("删除了了草稿记录的附件信息" + delete);
		}
	}

	/**
	 * 
	 * @param olddenDetailId
	 *            草稿记录的detail ID
	 * @param onSyncMessageReceivedListener
	 *            同步监听器
	 */
	private void uploadAttachments(
			String olddenDetailId,
			SyncMessageDistribution.OnSyncMessageReceivedListener onSyncMessageReceivedListener) {

		// Attachment rows for this detail are moved from status "3" to "4" before
		// AttachmentSyncTool is asked to submit REPAIR_ATTACHMENT files for the same detail id.
		updateAttachments(olddenDetailId);
		UploadFileByUUID uploadFileByUUID = new UploadFileByUUID(mContext,onSyncMessageReceivedListener);
		AttachmentSyncTool attachmentSyncTool = new AttachmentSyncTool(
				mContext, onSyncMessageReceivedListener, uploadFileByUUID);
		String[] detailIds = new String[] { olddenDetailId };
		attachmentSyncTool.submitAttchments(detailIds,
				"REPAIR_ATTACHMENT");
	}

	/**
	 * 将待上传状态的附件改为正在上传中
	 * @param taskDetailNewId
     */
	private void updateAttachments(String taskDetailNewId) {
		// Only rows still in status "3" are changed; an empty id changes nothing.
		if (!PublicFunctions.isStringNullOrEmpty(taskDetailNewId)) {
			StringBuffer sb = new StringBuffer();
			sb.append("serverTaskDetailId");
			sb.append(" IN (");
			sb.append("'");
			sb.append(taskDetailNewId);
			sb.append("'");
			sb.append(")");
			sb.append(" and ");
			sb.append("status");
			sb.append("= ");
			sb.append("'");
			sb.append("3");
			sb.append("'");

			ContentValues values = new ContentValues();
            values.put("status", "4");
            contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values, sb.toString(), null);
		}
	}

	/**
	 * 保存附件的到附件表
	 * 
	 * @param paths
	 *            图片的路径
	 * @param detailId
	 *            草稿记录的id
	 */
	private void saveAttachments(ArrayList<String> paths,
			String detailId) {
		// Mirrors QPISaveAttachment but tags rows as REPAIR_ATTACHMENT and returns nothing; an
		// empty or null list returns at once.
		if (paths == null || paths.size() == 0) {
			return;
		}
		for (String path : paths) {
			String type = PublicFunctions.parseTypeByPath(path);
			if (!PublicFunctions.isStringNullOrEmpty(type)) {
				ContentValues localTaskNewAttachment = new ContentValues();
                localTaskNewAttachment.put("serverTaskDetailId", detailId);
                localTaskNewAttachment.put("attachmentType", "REPAIR_ATTACHMENT");
                localTaskNewAttachment.put("userAccount", mUserAccount);
                localTaskNewAttachment.put("localPath", path);
                localTaskNewAttachment.put("status", "3");
                localTaskNewAttachment.put("type", String.valueOf(type));
                localTaskNewAttachment.put("fileId", PublicFunctions.getRandomUUID());
                localTaskNewAttachment.put("size", "0");
                localTaskNewAttachment.put("unloadFlag", "0");
				String isModified = "0";
                // 图片是否修改处理
                if (path.contains("self_modified_")) {
                    isModified = "1";
                }
				localTaskNewAttachment.put("doModified", isModified);
                // 插入一条附件记录
				contentResolver.insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI,
						localTaskNewAttachment);
				System.out.println("保存文件到附件表了......");
			}
		}
	}

	/**
	 * Adds a work-locus entry for the task. Problem tasks log their detail record, while other
	 * tasks log the QPI code and category subdivision joined by a space.
	 */
	private void saveWorkLocus(String serverTaskId) {
		String problem = "0";
		String projectId = "";
		String action = "";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_INFO_URI, null, "serverTaskId = '" + serverTaskId + "'", null, null);
		if(cursor != null){
			cursor.moveToFirst();
			if(!cursor.isAfterLast()){
				problem = cursor.getString(cursor.getColumnIndex("isProblem"));
				projectId = cursor.getString(cursor.getColumnIndex("projectId"));
				if("1".equals(problem)){	//问题
					action = cursor.getString(cursor.getColumnIndex("taskDetailRecord"));
				}else{						//非问题
					action = cursor.getString(cursor.getColumnIndex("qpiCode"))
							+ " " + cursor.getString(cursor.getColumnIndex("categorySubdivesion"));
				}
			}
			cursor.close();
		}
		// With no task info row the defaults apply, so a record-type entry is saved with an empty
		// project and action.
		if("1".equals(problem)){
			WorkLocusUtil.getInstance().saveLocus(projectId, WorkLocusUtil.LOCUS_TYPE_PROBLEM_TRACE, serverTaskId, action);
		}else{
			WorkLocusUtil.getInstance().saveLocus(projectId, WorkLocusUtil.LOCUS_TYPE_HECHA_RECORD, serverTaskId, action);
		}
	}
}
