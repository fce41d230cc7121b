/*
 * Uploads the pending local changes of one server task and of its sub-tasks. `run` queries
 * `TASK_DETAIL_URI` for rows whose `serverTaskId` matches and whose `sync` is `'0'`, and collects
 * their sub-task ids. It then pushes each sub-task, and after them the parent task, through the
 * one `QpiSyncUploadTool` that the constructor built and registered. Attachments go only when
 * `checkIsAutoSync` holds. When the context is an `Activity`, the listener gets a network status
 * code on the UI thread, and an `UPDATE_FINISHED` broadcast follows the uploads.
 */
package com.talvifen.verification.data.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.talvifen.data.net.BaseSyncTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.SyncMessageDistribution.OnSyncMessageReceivedListener;

import java.util.ArrayList;

public class QpiSyncSingleTask extends BaseSyncTask{

    private Context mContext = null;
    private QpiSyncUploadTool syncUploadTool = null;
    private String mTaskId;
    private Activity activity = null;
    private OnSyncMessageReceivedListener listener = null;
    /**
     * The upload tool shares this listener and is registered through `addSyncListener`, so the
     * base class can reach it.
     */
    public QpiSyncSingleTask(Context context, OnSyncMessageReceivedListener listener){
        mContext = context;
        this.listener = listener;
        // UI messages need an `Activity` for `runOnUiThread`; with any other context they are
        // skipped and only the uploads and broadcast happen.
        if(mContext instanceof Activity){
            activity = (Activity)mContext;
        }else{
            activity = null;
        }
        syncUploadTool = new QpiSyncUploadTool(context, listener);
        addSyncListener(syncUploadTool);
    }

    public void run(String taskId){
        mTaskId = taskId;
        // A null or empty id returns before any message, query or broadcast.
        if(PublicFunctions.isStringNullOrEmpty(mTaskId)){
            return;
        }
        // Without a network the listener gets code 33 and the run ends with no uploads and no
        // `UPDATE_FINISHED` broadcast; otherwise it gets 32 and continues.
        if(!PublicFunctions.isNetworkAvailable(mContext)){
            if(activity != null){
                activity.runOnUiThread(new SyncMessageDistribution(
                        33, null, null, listener));
            }
            return;
        }else{
            if(activity != null){
                activity.runOnUiThread(new SyncMessageDistribution(
                        32, null, null, listener));
            }
        }
        UserActionLog.out("XMHC", "Sync", "检测到单条任务同步:" + mTaskId);
        String selection = "serverTaskId = ? AND sync = '0'";
        Cursor cursor = mContext.getContentResolver().query(
                QPIPhoneProvider.TASK_DETAIL_URI, null, selection, new String[]{mTaskId}, null);
        // Ids are gathered first, so the cursor is closed before any network upload starts.
        ArrayList<String> subTaskDetailidList = new ArrayList<String>();
        if(cursor!=null){
            // On an empty cursor `moveToFirst` leaves `isAfterLast` true, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String id = cursor.getString(cursor
                        .getColumnIndex("taskDetailSubTaskId"));
                // Rows holding ids "A", null and "B" give the list [A, B]; duplicate ids are kept
                // and uploaded twice.
                if(!PublicFunctions.isStringNullOrEmpty(id)){
                    subTaskDetailidList.add(id);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        // Each sub-task gets its attachment (if auto-sync), new task and detail uploads in that
        // order; only the parent id below also gets `submitQpiTask`.
        for(String id:subTaskDetailidList){
            if (PublicFunctions.checkIsAutoSync(mContext)){
                syncUploadTool.submitDetailAttachment(id);
            }
            syncUploadTool.submitNewQpiTask(id);
            syncUploadTool.submitQpiDetail(id);
        }
        if (PublicFunctions.checkIsAutoSync(mContext)){
            syncUploadTool.submitDetailAttachment(mTaskId);
        }
        syncUploadTool.submitNewQpiTask(mTaskId);
        syncUploadTool.submitQpiTask(mTaskId);
        syncUploadTool.submitQpiDetail(mTaskId);
        // The broadcast is sent whatever the upload calls returned, since their results are not
        // read.
        Intent intent = new Intent("UPDATE_FINISHED");
        mContext.sendBroadcast(intent);
    }
    private boolean isStopSync() {
        return shouldStop;
    }
}
