/*
 * Runs a full module sync and reports the outcome once through SyncCallback. syncData collects the
 * modules to sync, then either reports no network or registers a broadcast receiver and has
 * QPISyncFactory sync those modules. Progress broadcasts count modules that reach 100 or -1. Once
 * the count covers every module, the receiver unregisters and reports success; a
 * network-unavailable or base-data-failure broadcast unregisters and reports failure instead. The
 * fields are per-instance state reset by each syncData call, so a second sync started on the same
 * instance overwrites the first one's state. The syncDevice overloads instead run a
 * QPIEquipmentSyncTask on the HTTP thread pool and report through the given listener.
 */
package com.talvifen.equipment.util.bussiness;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.talvifen.data.net.QPISyncFactory;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.QPIEquipmentSyncTask;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;

import java.util.ArrayList;

public class SyncDataUtil {
    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_FAILED = 0;

    private ArrayList<Integer> syncModuleList = null;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private SyncStatusProgressReceiver syncStatusProgressReceiver = new SyncStatusProgressReceiver();
    private int finishCount = 0;
    private ArrayList<com.talvifen.model.Module> mModules;
    private SyncCallback syncCallback;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 33 is the no-network message from syncData; that path never registers the
                // receiver, so the unregister call catches the IllegalArgumentException it raises.
                case 33:
                    //网络不可用
                    ToastUtil.show(mContext.getResources().getString(R.string.no_network));
                    try {
                        mContext.unregisterReceiver(syncStatusProgressReceiver);
                    } catch (IllegalArgumentException e) {
                        //接收者尚未注册
                    }
                    if (syncCallback != null) {
                        syncCallback.result(false);
                    }
                    break;
                // Sent only after registerSyncReceiver, so the receiver is listening before module
                // syncing begins.
                case LOGIN_SUCCESS:
                    QPISyncFactory.syncModuleData(mContext, syncModuleList);
                    break;
                // Handles LOGIN_FAILED and any other code; unlike case 33, it unregisters without
                // a catch, so it relies on the receiver being registered.
                default:
                    ToastUtil.show(mContext.getResources().getString(R.string.syn_fail));
                    mContext.unregisterReceiver(syncStatusProgressReceiver);
                    if (syncCallback != null) {
                        syncCallback.result(false);
                    }
                    break;
            }
        }
    };

    public void syncData(Context context, SyncCallback syncCallback) {
        if (context == null) {
            return;
        }
        mContext = context;
        this.syncCallback = syncCallback;
        // Both lists are passed empty to getSyncModule; the receiver later compares finishCount
        // with syncModuleList's size to decide when the sync is done.
        mModules = new ArrayList<>();
        syncModuleList = new ArrayList<>();
        // Reset so finish events from an earlier run on this instance do not count toward this
        // one.
        finishCount = 0;
        QPISyncFactory.getSyncModule(mContext, mModules, syncModuleList);
        if (!PublicFunctions.isNetworkAvailable(mContext)) {
            UserActionLog.out("XMHC", "Sync", "同步时检测到未连接网络,同步结束");
            mHandler.sendEmptyMessage(33);
        } else {
            registerSyncReceiver();
            mHandler.sendEmptyMessage(LOGIN_SUCCESS);
        }
    }

    public void syncDevice(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener onSyncMessageReceivedListener) {
        // Only queues the task; run() executes on a pool thread and the caller returns at once.
        QPIThreadPool.HTTP_THREAD_POOL.execute(() -> {
            QPIEquipmentSyncTask qpiEquipmentSyncTask = new QPIEquipmentSyncTask(context, onSyncMessageReceivedListener);
            qpiEquipmentSyncTask.run();
        });
    }

    public void syncDevice(Context context, int taskType, SyncMessageDistribution.OnSyncMessageReceivedListener onSyncMessageReceivedListener) {
        QPIThreadPool.HTTP_THREAD_POOL.execute(() -> {
            QPIEquipmentSyncTask qpiEquipmentSyncTask = new QPIEquipmentSyncTask(context, onSyncMessageReceivedListener);
            qpiEquipmentSyncTask.setTaskType(taskType);
            qpiEquipmentSyncTask.run();
        });
    }

    public interface SyncCallback {
        void result(boolean isSuccess);
    }

    private void registerSyncReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talvifen.equipment.ACTION_SYNC_DATA_PROGRESS");
        intentFilter.addAction("SYNC_DATA_NETWORK_UNAVAILABLE_ACTION");
        intentFilter.addAction("SYNC_DATA_BASE_SUCCESS_ACTION");
        intentFilter.addAction("com.talvifen.equipment.SYNC_DATA_BASE_FAILURE_ACTION");
        mContext.registerReceiver(syncStatusProgressReceiver, intentFilter);
    }

    public class SyncStatusProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.talvifen.equipment.ACTION_SYNC_DATA_PROGRESS".equals(intent.getAction())) {
                // A missing extra defaults to 100, so a progress broadcast without it counts as
                // one finished module.
                int progress = intent.getIntExtra("progress", 100);
                // -1 also counts as finished, so a module ending with -1 still lets the whole sync
                // report true. Example: with 3 modules, progress values 100, 50, -1, 100 give
                // finishCount 3 and success.
                if (progress == 100 || progress == -1) {
                    finishCount++;
                }
                // With an empty syncModuleList, the first progress broadcast of any value already
                // meets 0 >= 0 and ends the sync as a success.
                if (finishCount >= syncModuleList.size()) {
                    mContext.unregisterReceiver(syncStatusProgressReceiver);
                    if (syncCallback != null) {
                        syncCallback.result(true);
                    }
                    ToastUtil.show(R.string.sync_end);
                }
            } else if ("SYNC_DATA_NETWORK_UNAVAILABLE_ACTION".equals(intent.getAction())) {
                ToastUtil.show(context.getResources().getString(R.string.no_network));
                mContext.unregisterReceiver(syncStatusProgressReceiver);
                if (syncCallback != null) {
                    syncCallback.result(false);
                }
            } else if ("com.talvifen.equipment.SYNC_DATA_BASE_FAILURE_ACTION".equals(intent.getAction())) {
                ToastUtil.show(context.getResources().getString(R.string.syc_base_data_failed));
                mContext.unregisterReceiver(syncStatusProgressReceiver);
                if (syncCallback != null) {
                    syncCallback.result(false);
                }
            }
        }
    }
}
