/*
 * Runs one background maintenance sync: checks the network, downloads base data, submits a
 * location, uploads pending repair orders, updates, records and attachments, then downloads
 * reference data and orders. run wraps doSync, which takes each step in a fixed order, checks the
 * inherited shouldStop flag before most steps and returns false at the first failed step or caught
 * exception. Progress goes out through PublicFunctions.sendSyncProgress, and result codes go to
 * the listener on the UI thread. The shared QPIApplication flags IS_SYNC_IN_PROGRESS and
 * IS_SYNC_MAINTAIN_IN_PROGRESS are set for the run and cleared on both paths.
 */
package com.talvifen.maintain.util;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.BaseSyncTask;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.data.net.QPISyncFactory;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.EquipmentSyncDownloadTool;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.building.QPIBuildingTool;
import com.selnedor.utility.Log;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParserException;

public class MaintainSyncThread extends BaseSyncTask {
    /**
     * Set only when the context is an Activity; when it is null, no listener messages are posted
     * at all, though progress broadcasts still go out.
     */
    private Activity activity;

    private Context mContext;
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener;
    /**
     * Null or empty for a full sync; otherwise passed to each order upload and to loadOrderInfo,
     * and it stops the new-task counter from being reset.
     */
    private String mRepairOrderId;
    // 同步维修工单
    private MaintainSyncTool mOrderTool;
    private RelatedSyncTool mRelatedSyncTool;
    private QPIBuildingTool mQPIBuildingTool;
    // 同步基础数据
    private BasicDataDownloadTool basicDataDownloadTool;
    // 维修巡检
    private EquipmentSyncDownloadTool mInspectSyncTool;
    
    /**
     * Failure code posted to the listener; it stays 0 unless a step sets it, in which case run
     * falls back to 31. No network sets 33, and a failed location submit sets 101.
     */
    private int syncFalseWhat ;

    /**
     * All five tools share this context and listener and are registered through addSyncListener;
     * initReceiver gets the same context that run and doFailOperate later unregister
     * syncInterruptReceiver from.
     */
    public MaintainSyncThread(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        super();
        this.mContext = context;
        this.listener = listener;
        mOrderTool = new MaintainSyncTool(mContext, listener);
        mRelatedSyncTool = new RelatedSyncTool(mContext, listener);
        basicDataDownloadTool = new BasicDataDownloadTool(mContext, listener);
        mQPIBuildingTool = new QPIBuildingTool(mContext, listener);
        mInspectSyncTool = new EquipmentSyncDownloadTool(mContext, listener);
        if(this.mContext instanceof Activity){
            activity = (Activity)this.mContext ;
        }else{
            activity = null ;
        }
        this.addSyncListener(mOrderTool);
        this.addSyncListener(mRelatedSyncTool);
        this.addSyncListener(basicDataDownloadTool);
        this.addSyncListener(mQPIBuildingTool);
        this.addSyncListener(mInspectSyncTool);
        this.initReceiver(this.mContext);
    }

    /**
     * Delegates to the two-argument constructor, so all tools are built before the order id is
     * stored.
     */
    public MaintainSyncThread(Context context, String repairOrderId,
            SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        this(context, listener);
        this.mRepairOrderId = repairOrderId;
    }

    @Override
    public void run() {
        // A flag left true only produces a log line; the run continues and sets both flags again.
        if (QPIApplication.getBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", false)) {
            Log.i("maintain is sync in background");
        }

        QPIApplication.putBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", true);
        QPIApplication.putBoolean("IS_SYNC_IN_PROGRESS", true);
        if (doSync()) {
            // Code 52 reports success and is posted only when an Activity is available.
            if(activity!=null)    activity.runOnUiThread(new SyncMessageDistribution(52, null, null, listener));
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, and that exception is ignored here.
                mContext.unregisterReceiver(this.syncInterruptReceiver);
            } catch (IllegalArgumentException e) {

            }
            sendSyncProgress(PublicFunctions.getResourceString(mContext, R.string.syc_successfully), 100);
            UserActionLog.out("WXGL", "Sync",
                    "同步成功" + " 网络模式:"+PublicFunctions.getNetWorkType(mContext));
            UserActionLog.insertOptImmediate();

            QPIApplication.putBoolean(QPIConstants.ALREADY_SYN_MAINTAIN_TASK, true);
            
            // 指定工单同步时不清空新任务计数
            if(PublicFunctions.isStringNullOrEmpty(mRepairOrderId)){
                QPIApplication.putInt(QPIConstants.MAINTAIN_TASK_NUM, 0);
                QPIApplication.putBoolean(QPIConstants.NEW_MAINTAN_TASK, false);
            }
            
        } else {
            // For example, no network leaves syncFalseWhat at 33, so 33 is posted; an exception or
            // a stop request leaves it at 0, so 31 is posted.
            if(activity!=null)    activity.runOnUiThread(new SyncMessageDistribution(  syncFalseWhat>0 ? syncFalseWhat : 31, null, null, listener));
            this.doFailOperate();
            // Returns early, so the flag clearing below is skipped; doFailOperate clears both
            // flags itself.
            return;
        }

        QPIApplication.putBoolean("IS_SYNC_IN_PROGRESS", false);
        QPIApplication.putBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", false);

    }

    /**
     * Returns true only if every checked step succeeds and the attachment upload succeeded; a stop
     * request returns false without setting syncFalseWhat.
     */
    private boolean doSync() {

        // 联网检测--同步开始
        if (!PublicFunctions.isNetworkAvailable(mContext)) {
            UserActionLog.out("XMHC", "Sync",
                    "同步时检测到未连接网络,同步结束");
            syncFalseWhat = 33;
            return false;
        }

        sendSyncProgress(PublicFunctions.getResourceString(mContext, R.string.upload_repaird_order_in_progress), 0);
        if(activity!=null)    activity.runOnUiThread(new SyncMessageDistribution(54,null, null, listener));
        if(activity!=null)    activity.runOnUiThread(new  SyncMessageDistribution(32, null,null, listener));

        UserActionLog.out("WXGL", "Sync", "同步开始 网络模式:"
                + PublicFunctions.getNetWorkType(mContext));

        // This is read before the run. It is false until a successful run has finished, so only
        // the first sync downloads definitions, actions, services, satisfaction and departments.
        boolean isSyncMaintainTask = QPIApplication.getBoolean(QPIConstants.ALREADY_SYN_MAINTAIN_TASK, false);

        QPIApplication.getBoolean("isSyncAllData", false);

        ArrayList<Integer> moduleId = new ArrayList<Integer>();
        QPISyncFactory.getSyncModule(mContext, null, moduleId);

        // Base data and location have their own try block catching IllegalStateException and
        // IOException, so a failure there returns before any order upload.
        try {
            if (isStopSync()) {
                return false;
            }
            // 下载基础数据
            if (!basicDataDownloadTool.loadBaseDataFromServer(false)) {
                return false;
            }
            if (isStopSync()) {
                return false;
            }
            // 提交单次定位
            if (!mQPIBuildingTool.submitLocation()) {
                syncFalseWhat = 101;
                return false ;
            }
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
            return false;
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }

        sendSyncProgress(PublicFunctions.getResourceString(mContext, R.string.upload_repaird_order_in_progress), 5);
        // The three upload calls return an int, and any value other than 1 ends the sync.
        int result;
        try {
            if (isStopSync()) {
                return false;
            }
            // 1>提交维修单数据
            result = mOrderTool.submitOrder(mRepairOrderId);
            if (result != 1) {
                return false;
            }
            sendSyncProgress(
                    PublicFunctions.getResourceString(mContext, R.string.upload_repaird_record_in_progress), 15);
            if (isStopSync()) {
                return false;
            }
            // 2、提交更新数据
            result = mOrderTool.submitUpdateOrder(mRepairOrderId);
            if (result != 1) {
                return false;
            }
            if (isStopSync()) {
                return false;
            }
            // 3、提交完成情况和维修详情
            result = mOrderTool.submitRecord(mRepairOrderId);
            if (result != 1) {
                return false;
            }
            sendSyncProgress(PublicFunctions.getResourceString(mContext, R.string.upload_attachment), 20);
            if (isStopSync()) {
                return false;
            }
            // 4、提交附件
            boolean suSubmitAttachment = mOrderTool.submitDetailAttachment(mRepairOrderId);
            QPIApplication.putInt("sortNum", -1);

            if (!isSyncMaintainTask) {
                // 下载维修流程
                sendSyncProgress("下载维修流程", 25);
                if (isStopSync()) {
                    return false;
                }
                if (!mRelatedSyncTool.loadDefinition()) {
                    return false;
                }
                // 下载维修操作
                sendSyncProgress("下载维修操作", 30);
                if (isStopSync()) {
                    return false;
                }
                if (!mRelatedSyncTool.loadAction()) {
                    return false;
                }
                // 下载维修类别
                sendSyncProgress("下载维修类别", 35);
                if (isStopSync()) {
                    return false;
                }
                if (!mRelatedSyncTool.loadService()) {
                    return false;
                }
                // 下载满意度
                sendSyncProgress("下载维修类别", 40);
                if (isStopSync()) {
                    return false;
                }
                if (!mRelatedSyncTool.loadSatisfaction()) {
                    return false;
                }
                // 下载部门
                if (isStopSync()) {
                    return false;
                }
                // loadDepartment only fills this list; nothing is written until applyBatch below.
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                if (!mRelatedSyncTool.loadDepartment(operations)) {
                    return false;
                }
                // The whole department batch is applied in one call, and a RemoteException or
                // OperationApplicationException from it falls to the catch below and returns
                // false; the machine room download that follows has no result check.
                mContext.getContentResolver().applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
                // 下载机房
                mInspectSyncTool.loadMachineRoom();
            }

            // 未指定工单时才下载以下各项
            if (PublicFunctions.isStringNullOrEmpty(mRepairOrderId)) {
                // 下载维修同事
                sendSyncProgress("下载维修接单人", 45);
                if (isStopSync()) {
                    return false;
                }
                if (!mRelatedSyncTool.loadRepairUsers()) {
                    return false;
                }
                // 下载遗留问题选项
                sendSyncProgress("下载遗留问题选项", 50);
                if (isStopSync()) {
                    return false;
                }
                if (!mRelatedSyncTool.loadUserCondition()) {
                    return false;
                }
                // 下载维修种类
                sendSyncProgress("下载维修种类", 55);
                if (isStopSync()) {
                    return false;
                }
                if (!mRelatedSyncTool.loadCateInfo()) {
                    return false;
                }
            }

            // 同步维修工单
            sendSyncProgress("下载维修单", 70);
            if (isStopSync()) {
                return false;
            }
            // Code 30 is posted only after the order download succeeds.
            if (!mOrderTool.loadOrderInfo(mRepairOrderId)) {
                return false;
            }
            if(activity!=null)   activity.runOnUiThread(new SyncMessageDistribution(30, null,null,listener));

            // 工程物料管控
            boolean isMaintainMaterialEnabled = QPIConfiguration.getInstance().getIsMaintainMaterialEnabled();
            sendSyncProgress("下载维修紧急程度", 75);
            if (isStopSync()) {
                return false;
            }
            if (!mOrderTool.loadEmergencyDegree()) {
                return false;
            }

            if (isMaintainMaterialEnabled) {
                sendSyncProgress("下载仓库信息", 80);
                if (isStopSync()) {
                    return false;
                }
                sendSyncProgress(
                        PublicFunctions.getResourceString(mContext, R.string.download_repaird_record_in_progress), 80);
            }

            return suSubmitAttachment;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException | RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Forwards to PublicFunctions.sendSyncProgress with a fixed 1 as its second argument; progress
     * rises from 0 to 100 on success, and doFailOperate sends -1 with an empty message.
     */
    private void sendSyncProgress(String message, int progress) {
        PublicFunctions.sendSyncProgress(mContext, 1, message, progress);
    }

    /**
     * Reads the inherited shouldStop flag; doSync checks it between network steps, so a stop takes
     * effect at the next step boundary and not during a call.
     */
    private boolean isStopSync() {
        return shouldStop;
    }

    /**
     * Clears both sync flags so a later run does not see them set, unregisters the interrupt
     * receiver and sends progress -1; with a null context only the flags are cleared.
     */
    private void doFailOperate() {
        QPIApplication.putBoolean("IS_SYNC_IN_PROGRESS", false);
        QPIApplication.putBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", false);
        if (mContext != null) {
            try {
                mContext.unregisterReceiver(this.syncInterruptReceiver);
            } catch (IllegalArgumentException e) {
            }
            sendSyncProgress("", -1);
        }
    }

}
