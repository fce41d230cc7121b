/*
 * Downloads repair orders of one TaskType that are not yet assigned to the current user, after
 * base data and, on the first sync, reference data. run sets the shared IS_SYNC_IN_PROGRESS and
 * IS_SYNC_MAINTAIN_IN_PROGRESS flags, calls doSync and posts result codes to the listener when the
 * context is an Activity. doSync stops at the first failed step, or when the inherited shouldStop
 * flag is set. It uploads nothing and sends no progress broadcasts, but a successful run sets
 * ALREADY_SYN_MAINTAIN_TASK, which also makes MaintainSyncThread skip its one-time downloads.
 */
package com.talvifen.maintain.util;

import android.app.Activity;
import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.BaseSyncTask;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.equipment.data.net.EquipmentSyncDownloadTool;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.building.QPIBuildingTool;

/**
 * Description: 下载暂未归属我处理的维修任务
 */
public class MaintainTaskNotSelfThread extends BaseSyncTask {
    // 同步结果
    private SyncMessageDistribution.OnSyncMessageReceivedListener mListener;
    // 上下文
    private Activity mActivity = null;
    private Context mContext;
    /**
     * Selects which set of orders loadOrderInfoNotSelf downloads; it is stored unchanged from the
     * constructor.
     */
    private MaintainTaskNotSelfThread.TaskType mTaskType;
    // 同步维修工单
    private MaintainSyncTool mOrderTool;
    private RelatedSyncTool mRelatedSyncTool;
    private QPIBuildingTool mQPIBuildingTool;
    // 同步基础数据
    private BasicDataDownloadTool basicDataDownloadTool;
    // 维修巡检
    private EquipmentSyncDownloadTool mInspectSyncTool;
    
    /**
     * Stays 0 unless the network check fails and sets 33, so run posts 31 for every other failure.
     */
    private int syncFalseWhat ;

    /**
     * Passed through to MaintainSyncTool.loadOrderInfoNotSelf; this class does not branch on its
     * values.
     */
    public enum TaskType {
        DONE_REPAIR_OTHER, DISPOSE_ORDER, SEND_OUT
    }

    /**
     * Builds the same five tools as MaintainSyncThread with this context and listener, registers
     * them through addSyncListener and calls initReceiver, whose receiver run and doFailOperate
     * later unregister.
     */
    public MaintainTaskNotSelfThread(Context context, TaskType type,
            SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        super();
        this.mContext = context;
        if (this.mContext instanceof Activity) {
            mActivity = (Activity) this.mContext;
        } else {
            mActivity = null;
        }

        this.mTaskType = type;
        this.mListener = listener;
        mOrderTool = new MaintainSyncTool(context, listener);
        mRelatedSyncTool = new RelatedSyncTool(context, listener);
        basicDataDownloadTool = new BasicDataDownloadTool(context, listener);
        mQPIBuildingTool = new QPIBuildingTool(context, listener);
        mInspectSyncTool = new EquipmentSyncDownloadTool(mContext, listener);
        if (this.mContext instanceof Activity) {
            mActivity = (Activity) this.mContext;
        } else {
            mActivity = null;
        }
        this.addSyncListener(mOrderTool);
        this.addSyncListener(mRelatedSyncTool);
        this.addSyncListener(basicDataDownloadTool);
        this.addSyncListener(mQPIBuildingTool);
        this.addSyncListener(mInspectSyncTool);
    
        this.initReceiver(this.mContext);
       
    }

    @Override
    public void run() {

        // Both flags are set without checking whether another sync already holds them.
        QPIApplication.putBoolean("IS_SYNC_IN_PROGRESS", true);
        QPIApplication.putBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", true);
        if (this.doSync()) {
            if(mActivity!=null)mActivity.runOnUiThread(new SyncMessageDistribution(52, null, null, mListener));
            try {
                // An IllegalArgumentException from a receiver that is not registered is ignored.
                mContext.unregisterReceiver(this.syncInterruptReceiver);
            } catch (IllegalArgumentException e) {

            }
            UserActionLog.out("WXGL", "Sync",
                    "同步成功" + " 网络模式:"+PublicFunctions.getNetWorkType(mContext));
            UserActionLog.insertOptImmediate();
        } else {
            // Posts 33 when the network check failed and 31 otherwise, including after a stop
            // request.
            if(mActivity!=null)mActivity.runOnUiThread(new SyncMessageDistribution( syncFalseWhat>0 ? syncFalseWhat : 31, null, null, mListener));
            this.doFailOperate();
            return;
        }
        QPIApplication.putBoolean("IS_SYNC_IN_PROGRESS", false);
        QPIApplication.putBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", false);
        // Set only on success and after the flags are cleared; the early return on failure skips
        // it, so the next run repeats the first-sync downloads.
        QPIApplication.putBoolean(QPIConstants.ALREADY_SYN_MAINTAIN_TASK, true);
    }

    private boolean doSync() {

        // ==1、判断是否有网络
        boolean isOk = PublicFunctions.isNetworkAvailable(mContext);
        if (!isOk) {
            UserActionLog.out("XMHC", "Sync",
                    "同步时检测到未连接网络,同步结束");
            syncFalseWhat = 33;
            return false;
        }
        
        // Read before any download, so the whole run uses the value from before it started.
        boolean isSyncMaintainTask = QPIApplication.getBoolean(QPIConstants.ALREADY_SYN_MAINTAIN_TASK, false);
        if (mActivity != null) {
            mActivity.runOnUiThread(new SyncMessageDistribution(
                    54, null, null, mListener));
            mActivity.runOnUiThread(new SyncMessageDistribution(
                    32, null, null, mListener));
        }

        // 下载暂未归属我处理的维修任务前先下载基础数据
        if (isStopSync()) {
            return false;
        }
        if (!basicDataDownloadTool.loadBaseDataFromServer(false)) {
            return false;
        }
        // 是否是第一次同步
        if (!isSyncMaintainTask) {
            // On the first sync this list also fetches repair users, conditions and categories,
            // unlike MaintainSyncThread, but not departments or machine rooms.
            if (isStopSync()) {
                return false;
            }
            if (!mRelatedSyncTool.loadDefinition()) {
                return false;
            }
            if (isStopSync()) {
                return false;
            }
            if (!mRelatedSyncTool.loadAction()) {
                return false;
            }

            if (isStopSync()) {
                return false;
            }
            if (!mRelatedSyncTool.loadService()) {
                return false;
            }

            if (isStopSync()) {
                return false;
            }
            if (!mRelatedSyncTool.loadSatisfaction()) {
                return false;
            }

            // 下载维修同事
            if (isStopSync()) {
                return false;
            }
            if (!mRelatedSyncTool.loadRepairUsers()) {
                return false;
            }
            // 下载遗留问题选项
            if (isStopSync()) {
                return false;
            }
            if (!mRelatedSyncTool.loadUserCondition()) {
                return false;
            }
            // 下载维修种类
            if (isStopSync()) {
                return false;
            }
            if (!mRelatedSyncTool.loadCateInfo()) {
                return false;
            }
        }
        if (isStopSync()) {
            return false;
        }
        // 下载未归我处理的维修任务
        if (!mOrderTool.loadOrderInfoNotSelf(mTaskType)) {
            return false;
        }
        // Code 30 is posted only after the order download succeeds.
        if (mActivity != null) {
            mActivity.runOnUiThread(new SyncMessageDistribution(
                    30, null, null, mListener));
        }

        // On the first sync with material control enabled, the only effect is a last stop check,
        // which can still turn a finished download into a failure.
        if (!isSyncMaintainTask) {
            // 工程物料管控
            boolean isMaintainMaterialEnabled = QPIConfiguration.getInstance().getIsMaintainMaterialEnabled();
            if (isMaintainMaterialEnabled) {

                if (isStopSync()) {
                    return false;
                }
             
            }
        }

        return true;
    }

    /**
     * Reads the inherited shouldStop flag, checked before each download step.
     */
    private boolean isStopSync() {
        return shouldStop;
    }

    /**
     * Failures clear both sync flags here and send no -1 progress. An
     * IllegalArgumentException from a receiver that is not registered is ignored.
     */
    private void doFailOperate() {
        QPIApplication.putBoolean("IS_SYNC_IN_PROGRESS", false);
        QPIApplication.putBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", false);
        if (mContext != null) {
            try {
                mContext.unregisterReceiver(this.syncInterruptReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
