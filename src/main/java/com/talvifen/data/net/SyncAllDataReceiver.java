/*
 * Clears the sync flags through QPISyncFactory.stopSync once every expected module has reported.
 * The expected ids are loaded from getSyncModule on the first progress broadcast. A progress value
 * of 100 (done) or -1 (failed) adds one to a static count. A start broadcast zeroes the count, and
 * a base-data failure clears the flags at once.
 */
package com.talvifen.data.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvifen.useraction.UserActionLog;

import java.util.ArrayList;
import java.util.Date;

public class SyncAllDataReceiver extends BroadcastReceiver {
    /**
     * The count is static, so it outlives a receiver instance, while the module list belongs to
     * each instance.
     */
    private static int finishCount = 0;
    private ArrayList<Integer> syncModuleList = new ArrayList<Integer>();

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent == null ? "" : intent.getAction();

        if ("com.talvifen.equipment.ACTION_SYNC_DATA_PROGRESS".equals(action)) {

            if (syncModuleList.size() <= 0) {
                QPISyncFactory.getSyncModule(context, null, syncModuleList);
            }

            int progress = intent.getIntExtra("progress", 100);

            // 100 表示同步完成，-1 表示同步失败
            if (progress == 100 || progress == -1) {
                finishCount++;
            }

            if (finishCount >= syncModuleList.size()) {
                UserActionLog.out("XMHC","Sync", "自动同步同步结束:"+ new Date().getTime());
                finishCount = 0;
                syncModuleList.clear();
                QPISyncFactory.stopSync();
            }
        } else if (QPISyncFactory.SYNC_DATA_START_ACTION.equals(action)) {
            finishCount = 0;
        } else if (QPISyncFactory.SYNC_DATA_BASE_FAILURE_ACTION.equals(action)) {
            QPISyncFactory.stopSync();
        }
    }
}
