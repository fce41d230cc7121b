/*
 * Closes a task by turning it into a repair order, as an AsyncTask with three phases. onPreExecute
 * shows a progress dialog. doInBackground builds a QPITaskRecord and a QpiTaskDetail that carries
 * the fixed record and conclusion texts and the repair order id, then saves them through
 * QPIProjectTaskUtil. onPostExecute dismisses the dialog, notifies the caller and, when the
 * network is up, syncs the task on the HTTP pool. serverID is shared across the phases: the
 * constructor sets it from the task, the save replaces it, and the sync reads it.
 */
package com.talvifen.verification.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.Project;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.ui.util.QPITaskRecord;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.verification.data.model.QPITaskBean;
import com.talvifen.verification.data.net.QpiSyncSingleTask;

public class QPITaskCloseToOrderUtil extends AsyncTask<Void, Void, Boolean> {

    private Context mContext;
    private int STATUS_CLOSED = 277;
    /**
     * Status passed to QPISaveTaskRequestQualified when the record is saved.
     */
    private int STATUS_NORMAL = 276;
    private QPIProjectTaskUtil qpiProjectTaskUtil;
    private String record = null;
    private String conclusion = null;
    private long id = -1;
    private ErrorMsg msg = null;
    private ProgressDialog mProgressDialog = null;


    private OperateTaskInterface mOperateTaskInterface;
    private QPITaskBean task;
    private String serverID;
    private String repairOrderId;
    private Project project;

    /**
     * The record and conclusion texts are fixed here and later copied into the task detail.
     * serverID starts as the task's current server id and is replaced once the save returns.
     */
    public QPITaskCloseToOrderUtil(Context context, QPITaskBean task, Project project, String repairOrderId, OperateTaskInterface mOperateTaskInterface) {
        this.mContext = context;
        record = "转成工单";
        conclusion = "转工单关闭";
        this.task = task;
        this.project = project;
        this.serverID = task.getServerTaskId();
        this.repairOrderId = repairOrderId;
        this.mOperateTaskInterface = mOperateTaskInterface;
        qpiProjectTaskUtil = new QPIProjectTaskUtil(mContext);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = PublicFunctions.showProgressDialog(mContext,
                R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, true,
                false, mProgressDialog);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        // This local record shadows the record field, so the detail below reads the field's text
        // through this.record.
        QPITaskRecord record = new QPITaskRecord();
        record.setId(task.get_id());
        record.setTaskId(task.getServerTaskId());
        record.setProject(project);
        record.setTaskFrom(task.getTaskFrom());
        // 验证提交时所需参数
        String userName = QPIApplication.sharedPreferences.getString("userName", "");
        String userAccount = QPIApplication.getString("userAccount", "");

        String originaluserAccount = task.getOriginaluserAccount();
        String reCheckerAccount = null;
        String taskFollowUpAccountList = task.getTaskFollowUpAccountList();

        // Runs only when the current user is not the original account. If the user is absent from
        // the comma list, the last entry is taken. Otherwise the index steps back to the entry
        // before the user: for "a,b,c" with user "c" it picks "b"; with user "b" it stops at index
        // 0, giving null, so the first entry is never picked. contains is a substring test on the
        // raw list.
        if (!userAccount.equals(originaluserAccount)) {
            if (!PublicFunctions.isStringNullOrEmpty(taskFollowUpAccountList)) {
                String followUp[] = taskFollowUpAccountList.split(",");
                int reCheckerPosition = followUp.length - 1;
                if (!taskFollowUpAccountList.contains(userAccount)) {
                    reCheckerAccount = followUp[reCheckerPosition];
                } else {
                    // step back to the account before the current user in the follow-up list
                    while (reCheckerPosition > 0) {
                        if (userAccount.equals(followUp[reCheckerPosition])) {
                            reCheckerPosition--;
                            break;
                        }
                        reCheckerPosition--;
                    }
                    if (reCheckerPosition > 0) {
                        reCheckerAccount = followUp[reCheckerPosition];
                    } else {
                        reCheckerAccount = null;
                    }
                }
            }
            PublicFunctions.isStringNullOrEmpty(reCheckerAccount);
        }

        // With no server id the task exists only locally, so qpiId comes from the QPI list by
        // local _id; otherwise it comes from the task table by serverTaskId. Either way the first
        // row's qpiId is read.
        if (PublicFunctions.isStringNullOrEmpty(task.getServerTaskId())) {
            Cursor loCursor = mContext.getContentResolver().query(QPIPhoneProvider.QPI_LIST_URI,
                    new String[]{"qpiId"}, "_id = '"
                            + task.get_id() + "' ", null, null);
            loCursor.moveToFirst();
            record.setQpiId(loCursor.getString(0));
            loCursor.close();
            id = task.get_id();
        } else {
            Cursor loCursor = mContext.getContentResolver().query(QPIPhoneProvider.TASK_URI,
                    new String[]{"qpiId"}, "serverTaskId = ?",
                    new String[]{task.getServerTaskId()}, null);
            loCursor.moveToFirst();
            record.setQpiId(loCursor.getString(0));
            loCursor.close();
        }

        // Most detail fields are blank strings; the repair order id fills both the repair order
        // code and the maintain number.
        QpiTaskDetail qpiTaskDetail = new QpiTaskDetail();
        qpiTaskDetail.setServerTaskId(task.getServerTaskId());
        qpiTaskDetail.setUserAccount(userAccount);
        qpiTaskDetail.setCheckerAccount(userAccount);
        qpiTaskDetail.setCheckerName(userName);
        qpiTaskDetail.setReviewedUserId("");
        qpiTaskDetail.setReviewedUserName("");
        qpiTaskDetail.setRecord(this.record);
        qpiTaskDetail.setCheckType("");
        qpiTaskDetail.setDeadline("");
        qpiTaskDetail.setConclusion(conclusion);
        qpiTaskDetail.setToPunishScore("");
        qpiTaskDetail.setPunishPerson("");
        qpiTaskDetail.setProblemTypeId("");
        qpiTaskDetail.setProblemTypeName("");
        qpiTaskDetail.setAttachments("");
        qpiTaskDetail.setRepairOrderCode(repairOrderId);
        qpiTaskDetail.setMaintainNum(repairOrderId);
        qpiTaskDetail.setDetailCloseType("");
        record.setQpiTaskDetailInfo(qpiTaskDetail);
        // The record is marked to finish without reassignment, and the re-checker fields are
        // blank.
        record.setShouldAssign(false);
        qpiTaskDetail.setReCheckerAccount("");
        qpiTaskDetail.setReCheckerAccountName("");
        record.setShouldFinish(true);
        // The save returns the server id, which is written back to both the field and the task so
        // that onPostExecute syncs the right task.
        serverID = qpiProjectTaskUtil.QPISaveTaskRequestQualified(record, STATUS_NORMAL);

        UserActionLog.out("XMHC", "Storage", "任务 " + serverID + " 进行了合格");
        task.setServerTaskId(serverID);

        // This is the only return, so onPostExecute always takes the success branch unless an
        // exception escapes first.
        return true;
    }


    @Override
    protected void onPostExecute(Boolean success) {
        // The dialog is dismissed before the callback, so the caller acts with no dialog showing.
        PublicFunctions.dismissDialog(mProgressDialog);
        if (success) {
            if (mOperateTaskInterface != null) {
                mOperateTaskInterface.operateFinish();
            }
            if (PublicFunctions.isNetworkAvailable(mContext)) {
                final QpiSyncSingleTask syncSingleTask = new QpiSyncSingleTask(
                        mContext, null);
                // The sync runs off the main thread, and serverID is read when the runnable
                // executes.
                QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        syncSingleTask.run(serverID);
                    }
                });
            }
        }
    }


    /**
     * Callback invoked on the main thread, from onPostExecute, after the save completes.
     */
    public interface OperateTaskInterface {
        void operateFinish();
    }

}
