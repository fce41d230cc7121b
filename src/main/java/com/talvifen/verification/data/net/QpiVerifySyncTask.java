/*
 * Runs a full two-way sync and reports its progress. The constructor builds upload and download
 * tools for task data and for basic data, all sharing one listener, and registers them and the
 * interrupt receiver. `run` sets `IS_SYNC_IN_PROGRESS` without checking it, calls `sync`, then
 * clears the flag and unregisters the receiver. `sync` checks the network and sends status codes
 * to the listener on the UI thread. It then lets `doSync` upload and download in a fixed order
 * while progress rises from 0 to 90. After that it deletes old cached data and reports either 100
 * on success or -1 on failure.
 */
package com.talvifen.verification.data.net;

import android.app.Activity;
import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.BaseSyncTask;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.data.net.BasicDataUploadTool;
import com.talvifen.equipment.R;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.SyncMessageDistribution.OnSyncMessageReceivedListener;
import com.talvifen.verification.data.QpiCacheDataUtil;

public class QpiVerifySyncTask extends BaseSyncTask {

    private Context mContext = null;
    private QpiSyncUploadTool syncUploadTool;
    private QpiSyncDownloadTool syncDownloadTool;
    private BasicDataDownloadTool basicDataDownloadTool;
    private BasicDataUploadTool basicDataUploadTool;

    private Activity activity = null;
    private OnSyncMessageReceivedListener listener;
    /**
     * All four tools get the same listener, so their messages and this task's status codes reach
     * one receiver.
     */
    public QpiVerifySyncTask(Context context, OnSyncMessageReceivedListener listener){
        mContext = context;
        this.listener = listener;
        syncUploadTool = new QpiSyncUploadTool(context, listener);
        syncDownloadTool = new QpiSyncDownloadTool(context, listener);
        basicDataDownloadTool = new BasicDataDownloadTool(context, listener);
        basicDataUploadTool = new BasicDataUploadTool(context, listener);
        if(mContext instanceof Activity){
            activity = (Activity)mContext;
        }else{
            activity = null;
        }
        addSyncListener(syncUploadTool);
        addSyncListener(syncDownloadTool);
        addSyncListener(basicDataUploadTool);
        addSyncListener(basicDataDownloadTool);
        initReceiver(mContext);
    }

    @Override
    public void run(){
      // Setting the flag without checking it means a `QpiSyncUploadTask` that starts meanwhile
      // sees it and returns early.
      QPIApplication.putBoolean("IS_SYNC_IN_PROGRESS", true);
      sync();
      QPIApplication.putBoolean("IS_SYNC_IN_PROGRESS", false);
      try{
          // The catch covers a receiver that is no longer registered.
          mContext.unregisterReceiver(syncInterruptReceiver);
      }catch (IllegalArgumentException e){
          //use to solve receiver exception.
      }      
    }

    private void sync()  {
        // With no network the listener gets 33 and progress gets -1, and old cached data is left
        // untouched because the run returns here.
        if(!PublicFunctions.isNetworkAvailable(mContext)){
            UserActionLog
                    .out("XMHC", "Sync", "同步时检测到未连接网络,同步结束");
            if(activity != null){
                activity.runOnUiThread(new SyncMessageDistribution(
                        33, null,null, listener));
            }
            doFailOperate();
            return;
        }
        // Progress starts at 0; `doSync` raises it in steps from 5 to 90, and success ends it at
        // 100.
        sendSyncProgress(PublicFunctions.getResourceString(
                mContext, R.string.update_data), 0);
        if(activity != null){
            activity.runOnUiThread(new SyncMessageDistribution(
                    54, null, null, listener));
            activity.runOnUiThread(new SyncMessageDistribution(
                    32, null,null, listener));
        }
        boolean syncStatus = doSync();
        // Old data is deleted after every `doSync`, whether it succeeded, failed or was stopped.
        QpiCacheDataUtil qpiCacheDataUtil = new QpiCacheDataUtil(mContext);
        qpiCacheDataUtil.deletOldData();
        // A stopped run reaches here with false. This branch alone sends 31 and -1, so a run
        // ends with them once.
        if(syncStatus){
            if(activity != null){
                activity.runOnUiThread(new SyncMessageDistribution(
                        52, null, null, listener));
            }
            // 100 marks the finished run on the progress channel that `doFailOperate` sets to -1
            // on failure.
            sendSyncProgress(PublicFunctions.getResourceString(
                    mContext, R.string.syc_successfully), 100);
        }else{
            if(activity != null){
                activity.runOnUiThread(new SyncMessageDistribution(
                        31, null, null, listener));
            }
            doFailOperate();
        }

    }

    /**
     * `success` starts as the base-data download result, and any later step that returns false
     * clears it without stopping the steps after it. Only `shouldStop` returns early, always with
     * false. For example, if only `submitQpiTask` fails, every remaining step still runs and the
     * result is false.
     */
    private boolean doSync() {
        boolean success;
        sendSyncProgress(PublicFunctions.getResourceString(mContext,
                R.string.download_data_in_progress), 5);
        if(isStopSync()){
            return false;
        }
        success = basicDataDownloadTool.loadBaseDataFromServer(false);
        if(isStopSync()){
        	return false;
        }
        if(!syncUploadTool.uploadFailedReadTime()){
            success = false;
        }
        if(isStopSync()){
            return false;
        }
        // The results of `upDataOverDueTaskStatus` and of `submitDetailAttachment` below are not
        // read, so they never clear `success`.
        syncUploadTool.upDataOverDueTaskStatus();
        if(isStopSync()){
            return false;
        }
        sendSyncProgress("上传新任务", 10);
        if(!syncUploadTool.submitNewQpiTask(null)){
            success = false;
        }
        if(isStopSync()){
            return false;
        }
        sendSyncProgress("上传更新任务", 20);
        if(!syncUploadTool.submitQpiTask(null)){
            success = false;
        }
        if(isStopSync()){
            return false;
        }
        sendSyncProgress("上传附件", 30);
        syncUploadTool.submitDetailAttachment();
        if(isStopSync()){
            return false;
        }
        sendSyncProgress("上传记录", 40);
        if(!syncUploadTool.submitQpiDetail(null)){
            success = false;
        }
        if(isStopSync()){
            return false;
        }
        sendSyncProgress("上传工作轨迹", 45);
        if(!basicDataUploadTool.submitWorkTrack()){
            success = false;
        }
        if(isStopSync()){
            return false;
        }
        sendSyncProgress("下载标准", 50);
        if(!syncDownloadTool.loadQPIInforByTemplate()){
            success = false;
        }
        if(isStopSync()){
            return false;
        }
        sendSyncProgress("下载核查主题", 55);
        if(!syncDownloadTool.loadCompanyTaskFromServer()){
            success = false;
        }
        if(isStopSync()){
            return false;
        }
        sendSyncProgress("下载任务与问题", 60);
        // Task downloads run as four separate steps, at 60, 65, 70 and 75 percent, for the
        // argument strings "1,2", "3", "4" and "5", each able to clear `success`.
        if(!syncDownloadTool.loadQpiTask("1,2")){
            success = false;
        }
        if(isStopSync()){
            return false;
        }
        sendSyncProgress("下载已办任务与问题", 65);
        if(!syncDownloadTool.loadQpiTask("3")){
            success = false;
        }
        if(isStopSync()){
            return false;
        }
        sendSyncProgress("下载过期任务", 70);
        if(!syncDownloadTool.loadQpiTask("4")){
            success = false;
        }
        if(isStopSync()){
            return false;
        }
        sendSyncProgress("下载问题跟踪", 75);
        if (!syncDownloadTool.loadQpiTask("5")) {
            success = false;
        }
        if(isStopSync()){
            return false;
        }
        sendSyncProgress("下载同事信息", 80);
        if(!basicDataDownloadTool.loadColleagueInfo()){
            success = false;
        }

        if(isStopSync()){
            return false;
        }
        sendSyncProgress("下载职责地点", 85);

        // No stop check follows this last download, so its result goes straight into the return
        // value.
        if(!syncDownloadTool.loadDutyLocation()){
            success = false;
        }

        sendSyncProgress(PublicFunctions.getResourceString(mContext,
                R.string.update_data), 90);
        return success;
    }
    /**
     * Every progress update goes through `PublicFunctions.sendSyncProgress` with 0 as its second
     * argument.
     */
    private void sendSyncProgress(String syncProType,int value){
        PublicFunctions.sendSyncProgress(mContext, 0, syncProType, value);
    }
    /**
     * Sends nothing: a stopped run ends as failed in sync().
     */
    private boolean isStopSync() {

        return shouldStop;

    }
    /**
     * Failure is signalled as an empty label with value -1, which is below the 0 to 100 range of
     * normal progress.
     */
    private void doFailOperate(){
        if(mContext != null){
            sendSyncProgress("", -1);
        }

    }
}
