/*
 * Runs one full inspection sync on a worker thread. It reports each stage as numeric codes posted
 * to the listener on the UI thread, plus a progress broadcast. doSync chains the tools built in
 * the constructor: basic data, inspection base data on a user's first sync, the upload of local
 * changes, then server problems and locally closed problems. It aborts at the first failure or
 * stop request. Global preference flags mark a sync as running and are cleared on both outcomes. A
 * per-user flag, set only after a complete run, makes later syncs skip the base-data download.
 */
package com.talvifen.inspection.sync;

import android.app.Activity;
import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.BaseSyncTask;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.equipment.R;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.selnedor.utility.Log;

/**
 * <p/>
 * This class does the synchronization between phone and server. It loads base
 * data from the server, submits problems, apartments and attachments, then
 * loads problems from the server.
 * </p>
 *
 */
public class InspectSyncTask extends BaseSyncTask {

    private Context mContext;
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener;
    private String mUserId;
    private String mRepairOrderId;
    private Activity activity;
    private BISync biSync;
    private BasicDataDownloadTool basicDataDownloadTool;
    private BIDownloadBaseTool biDownloadBaseTool;
    private BIUploadTool biUploadTool;

    /**
     * Failure code for run to post; it stays 0 unless the network check sets it, and run
     * substitutes 31 for 0.
     */
    private int syncFalseWhat;

    /**
     * Each tool builds its own BISync from the same context and listener; all four are registered
     * with the base task through addSyncListener, and initReceiver sets up the receiver that run
     * later unregisters.
     */
    public InspectSyncTask(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        mContext = context;
        this.listener = listener;
        mUserId = QPIApplication.getString("userId", "");
        biSync = new BISync(context, listener);
        basicDataDownloadTool = new BasicDataDownloadTool(context, listener);
        biDownloadBaseTool = new BIDownloadBaseTool(context, listener);
        biUploadTool = new BIUploadTool(context, listener);
        if (context instanceof Activity) {
            activity = (Activity) mContext;
        } else {
            activity = null;
        }
        addSyncListener(biSync);
        addSyncListener(basicDataDownloadTool);
        addSyncListener(biDownloadBaseTool);
        addSyncListener(biUploadTool);
        initReceiver(context);
    }

    @Override
    public void run() {
        // An earlier in-progress flag is only logged; the sync still runs and sets the flags
        // again.
        if (QPIApplication.getBoolean("IS_SYNC_INSPECT_IN_PROGRESS", false)){
            Log.i("inspect is sync in background");
        }
        QPIApplication.putBoolean("IS_SYNC_INSPECT_IN_PROGRESS", true);
        QPIApplication.putBoolean("IS_SYNC_IN_PROGRESS", true);
        if (doSync()) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(52,
                        null, null, listener));
            }
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that case is ignored.
            try {
                mContext.unregisterReceiver(syncInterruptReceiver);
            } catch (IllegalArgumentException e) {
            }
            // Progress 100 with the success text is sent before the in-progress flags are cleared.
            sendSyncProgress(PublicFunctions
                            .getResourceString(mContext, R.string.syc_successfully),
                    100);
            UserActionLog.out("INSPECT", "Sync", "同步成功 网络模式:"
                    + PublicFunctions.getNetWorkType(mContext));
            UserActionLog.insertOptImmediate();
            QPIApplication.putBoolean("IS_SYNC_IN_PROGRESS", false);
            QPIApplication.putBoolean("IS_SYNC_INSPECT_IN_PROGRESS", false);
        } else {
            // Example: with no network, doSync set syncFalseWhat to 33 and that code is posted;
            // any other failure leaves it 0, so 31 is posted.
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(
                        syncFalseWhat > 0 ? syncFalseWhat : 31,
                        null, null, listener));
            }
            doFailOperate();
        }
    }

    /**
     * Returns true only when every stage succeeds, sending progress at 0, 20 (first sync only),
     * 25, 50 and 80 percent along the way.
     */
    private boolean doSync() {
        if (!PublicFunctions.isNetworkAvailable(mContext)) {
            UserActionLog.out("INSPECT", "Sync",
                    "同步时检测到未连接网络,同步结束");
            syncFalseWhat = 33;
            return false;
        }
        sendSyncProgress(PublicFunctions.getResourceString(mContext, R.string.update_data), 0);

        // Posts start code 54 and then 32; like every code here, they go out only when the context
        // is an Activity.
        if (activity != null) {
            // sync begin
            activity.runOnUiThread(new SyncMessageDistribution(
                    54, null, null, listener));

            activity.runOnUiThread(new SyncMessageDistribution(32,
                    null, null, listener));
        }

        UserActionLog.out("INSPECT", "Sync", "同步开始 网络模式:"
                + PublicFunctions.getNetWorkType(mContext));
        try {
            if (isStopSync()) {
                return false;
            }
            if (!basicDataDownloadTool.loadBaseDataFromServer(false)) {
                return false;
            }

            // Keyed per user, for example ALREADY_SYN_INSPECT_TASK + "_" + "u1". While it is false
            // the base download runs, and it becomes true only after the whole sync below
            // succeeds, so a failed first sync repeats the download next time.
            boolean syncCache = QPIApplication.getBoolean(QPIConstants.ALREADY_SYN_INSPECT_TASK + "_" + mUserId, false);
            if (!syncCache) {
                sendSyncProgress(PublicFunctions.getResourceString(mContext, R.string.update_data), 20);
                if (isStopSync()) {
                    return false;
                }
                if (!biDownloadBaseTool.doDownloadBase()) {
                    return false;
                }
            }

            sendSyncProgress(PublicFunctions
                            .getResourceString(mContext, R.string.sync_submit_problem_to_server),
                    25);
            if (isStopSync()) {
                return false;
            }
            // A false upload result, including a partial attachment or problem failure, aborts
            // before any server problems are loaded.
            if (!biUploadTool.doUpload()) {
                return false;
            }
            sendSyncProgress(PublicFunctions.getResourceString(mContext, R.string.update_data), 50);
            // Code 3841 carries the percentage in statusDescription; it is posted again with
            // "100%" after loading ends.
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(
                        3841, "0%", null, listener));
            }
            if (isStopSync()) {
                return false;
            }
            if (!biSync.loadServiceProblems()) {
                return false;
            }
            sendSyncProgress(PublicFunctions.getResourceString(mContext, R.string.update_data), 80);
            if (isStopSync()) {
                return false;
            }
            if (!biSync.loadProblemClosedInLocal()) {
                return false;
            }
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(
                        3841, "100%", null, listener));
            }
            QPIApplication.putBoolean(QPIConstants.ALREADY_SYN_INSPECT_TASK + "_" + mUserId, true);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Forwards the stage text and percentage to PublicFunctions.sendSyncProgress, passing the
     * fixed value 6 as the first number.
     */
    private void sendSyncProgress(String procesName, int process) {
        PublicFunctions.sendSyncProgress(mContext, 6, procesName, process);
    }

    /**
     * shouldStop comes from BaseSyncTask, and it is checked only between stages.
     */
    private boolean isStopSync() {
        return shouldStop;
    }

    /**
     * Clears both in-progress flags, unregisters the interrupt receiver, and sends progress -1
     * with empty text.
     */
    private void doFailOperate() {
        QPIApplication.putBoolean("IS_SYNC_IN_PROGRESS", false);
        QPIApplication.putBoolean("IS_SYNC_INSPECT_IN_PROGRESS", false);
        if (null != mContext) {
            try {
                mContext.unregisterReceiver(syncInterruptReceiver);
            } catch (IllegalArgumentException e) {

            }
            sendSyncProgress("", -1);
        }
    }
}
