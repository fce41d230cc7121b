/*
 * Runs a background, upload-only sync of local data. The `IS_SYNC_IN_PROGRESS` preference flag
 * makes a run return early while another run holds it. `sync` calls the upload steps in a fixed
 * order and checks the inherited `shouldStop` flag after each step except the last. The receiver
 * registered by `initReceiver` in the constructor is unregistered when `run` ends.
 */
package com.talvifen.verification.data.net;

import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.BaseSyncTask;
import com.talvifen.data.net.BasicDataUploadTool;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;

public class QpiSyncUploadTask extends BaseSyncTask{

    private Context mContext = null;
    private QpiSyncUploadTool syncUploadTool = null;
    private BasicDataUploadTool basicDataUploadTool;
    /**
     * Both tools get a null listener, so this task sends no UI status codes; it only logs.
     */
    public QpiSyncUploadTask(Context context){
        mContext = context;
        syncUploadTool = new QpiSyncUploadTool(context, null);
        basicDataUploadTool = new BasicDataUploadTool(context,null);
        addSyncListener(syncUploadTool);
        addSyncListener(basicDataUploadTool);
        initReceiver(mContext);
    }

    @Override
    public void run() {
        // While the flag is already set, the run returns without touching the flag or the
        // receiver.
        if(QPIApplication.getBoolean("IS_SYNC_IN_PROGRESS", false)){
            return;
        }
        QPIApplication.putBoolean("IS_SYNC_IN_PROGRESS", true);
        sync();
        // The flag is cleared both after a full run and after an early return from `sync`.
        QPIApplication.putBoolean("IS_SYNC_IN_PROGRESS", false);
        try{
            // The catch covers a receiver that is no longer registered, for example after `sync`
            // already unregistered it on the no-network path.
            mContext.unregisterReceiver(syncInterruptReceiver);
        }catch (IllegalArgumentException e) {
            //use to solve receiver exception.
        }
    }

    /**
     * The order is failed read times, overdue statuses, new tasks, task updates, attachments,
     * details, then work track. Attachments here are not gated by `checkIsAutoSync`.
     */
    private void sync() {
        if(!PublicFunctions.isNetworkAvailable(mContext)){
            UserActionLog
                    .out("XMHC", "Sync", "同步时检测到未连接网络,同步结束");
            // 网络未连接,停止同步
            mContext.unregisterReceiver(syncInterruptReceiver);
            return;
        }


        UserActionLog.out("XMHC", "Sync", "检测到后台同步");
        syncUploadTool.uploadFailedReadTime();
        // A stop request skips every later step; nothing is retried in this run.
        if(isStopSync()){
            return ;
        }
        syncUploadTool.upDataOverDueTaskStatus();
        if(isStopSync()){
            return;
        }
        syncUploadTool.submitNewQpiTask();
        if(isStopSync()){
            return;
        }
        syncUploadTool.submitQpiTask();
        if(isStopSync()){
            return ;
        }
        syncUploadTool.submitDetailAttachment();
        if(isStopSync()){
            return;
        }
        syncUploadTool.submitQpiDetail();
        if(isStopSync()){
            return;
        }
        basicDataUploadTool.submitWorkTrack();
    }

    private boolean isStopSync() {
        return shouldStop;
    }

}
