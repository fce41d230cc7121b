/*
 * Picks the sync modules the current user may sync, based on the stored permission JSON, and then
 * runs a full sync. A full sync broadcasts a start action and records the time. It then sets the
 * shared progress flags, downloads base data on the sync pool and, only if that succeeds, queues
 * one task per selected module id from the main thread. The flags live in QPIApplication
 * preferences: startSync sets them and SyncAllDataReceiver clears them through stopSync.
 * getModuleManager separately builds display entries from plain permission names.
 */
package com.talvifen.data.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.QPIEquipmentSyncTask;
import com.talvifen.equipment.record.util.EquipmentRecordSyncTask;
import com.talvifen.inspection.sync.InspectSyncTask;
import com.talvifen.maintain.util.MaintainSyncThread;
import com.talvifen.model.Permission;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.verification.data.net.QpiVerifySyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The QPI_*_SYNC_TASK ids are plain integers kept in the sync lists that getSyncModule fills and
 * syncModuleData reads. Each id is added at most once per getSyncModule call.
 */
public class QPISyncFactory {
    /** 同步项目巡检数据. */
    public final static int QPI_VERIFY_SYNC_TASK = 0;

    /** 同步维护模块数据. */
    public final static int QPI_MAINTAIN_SYNC_TASK = 1;

    /** 同步设备数据. */
    public final static int QPI_EQUIPMENT_SYNC_TASK = 2;

    /** 同步设备记录数据. */
    public final static int QPI_EQUIPMENT_RECORD_SYNC_TASK = 3;

    /** 同步仓库数据. */
    public final static int QPI_STORE_HOUSE_SYNC_TASK = 4;

    /** 同步请假数据. */
    public final static int QPI_LEAVE_SYNC_TASK = 5;

    /** 同步CRM的维修任务数据. */
    public final static int QPI_INSPECT_SYNC_TASK = 6;


    /**
     * Selected by getSyncModule when the user has the "chaobiao" sync permission and the c_ydcb
     * code.
     */
    public final static int QPI_CHECK_METER_SYNC_TASK = 7;

    /**
     * Interval in seconds: 6 * 60 * 60 = 21600. autoSyncModuleData divides by 60 and compares
     * against 360 minutes.
     */
    public static final int AUTO_SYNC_TIME = 6 * 60 * 60;

    /**
     * Sent before the base download starts; SyncAllDataReceiver resets its finish count when it
     * receives it.
     */
    public static final String SYNC_DATA_START_ACTION = "com.talvifen.equipment.SYNC_DATA_START_ACTION";
    public static final String SYNC_DATA_FINISH_ACTION = "SYNC_DATA_FINISH_ACTION";
    /**
     * Sent after the base data loads, just before the module tasks are posted to the main thread.
     */
    public static final String SYNC_DATA_BASE_SUCCESS_ACTION = "SYNC_DATA_BASE_SUCCESS_ACTION";
    /**
     * Sent when the base download fails; SyncAllDataReceiver then calls stopSync, because no
     * module task will run to report progress.
     */
    public static final String SYNC_DATA_BASE_FAILURE_ACTION = "com.talvifen.equipment.SYNC_DATA_BASE_FAILURE_ACTION";
    public static final String SYNC_DATA_NETWORK_UNAVAILABLE_ACTION = "SYNC_DATA_NETWORK_UNAVAILABLE_ACTION";

    /**
     * 自动同步模块数据.
     */
    public static void autoSyncModuleData(Context context) {
        // A sync counts as running if either "isSyncAllData" or "IS_SYNC_IN_PROGRESS" is true;
        // both are set together by startSync and cleared by stopSync.
        boolean isSyncInProgress = QPIApplication.getBoolean("isSyncAllData", false);
        if (!isSyncInProgress){
            isSyncInProgress = QPIApplication.getBoolean("IS_SYNC_IN_PROGRESS", false);
        }
        // The default of 0 applies when no sync has been recorded yet.
        final long lastSyncRemindTime = QPIApplication.getLong("LAST_SYNC_REMIND_TIME", 0);
        if (!isSyncInProgress) {
            // Compares the minutes since the last recorded start against AUTO_SYNC_TIME / 60 =
            // 360. The timestamp is written when a sync starts, not when it ends.
            if (PublicFunctions.minuteBetweenTimes(new Date().getTime(), lastSyncRemindTime) >= QPISyncFactory.AUTO_SYNC_TIME / 60) {
                // Runs only when a "userId" key has been stored, so nothing syncs before a user is
                // known.
                if (QPIApplication.sharedPreferences.contains("userId")) {
                    syncModuleData(context);
                }
            }
        }
    }

    /**
     * 同步所有模块（已有权限）数据.
     */
    public static void syncModuleData(Context context) {
        ArrayList<Integer> syncModuleList = new ArrayList<Integer>();
        // Passing null for the display list makes getSyncModule use a throwaway list; only the ids
        // are needed here.
        QPISyncFactory.getSyncModule(context, null, syncModuleList);
        QPISyncFactory.syncModuleData(context, syncModuleList);
    }

    /**
     * 同步module中的数据.
     *
     */
    public static void syncModuleData(final Context context, final ArrayList<Integer> module) {

        // A null list returns before any broadcast or flag change. An empty list still runs the
        // base-data download but queues no module task.
        if (module == null) {
            return;
        }
        // The start broadcast goes out first so the receiver zeroes its count before any progress
        // broadcast can arrive.
        Intent intent = new Intent(SYNC_DATA_START_ACTION);
        context.sendBroadcast(intent);
        // Records the start time even if the base download later fails, so autoSyncModuleData will
        // not retry for another 360 minutes.
        QPIApplication.putLong("LAST_SYNC_REMIND_TIME",
                new Date().getTime());
        //同步数据开始时，先停掉之前所有同步线程，才能开启新的同步线程
        QPISyncFactory.startSync();
        // Read on the calling thread and captured for the per-user inspect flag key below.
        final String mUserId = QPIApplication.getString("userId", "");
        QPIThreadPool.stopThreadSyncPooL();
        // The network download runs on the sync pool, off the calling thread.
        QPIThreadPool.SYNC_THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                // 基础数据同步
                BasicDataDownloadTool downloadTool = new BasicDataDownloadTool(
                        context, null);
                // A false result ends the run here, and no module task is queued.
                if (!downloadTool.loadBaseDataFromServer(true)) {
                    Intent intent = new Intent(SYNC_DATA_BASE_FAILURE_ACTION);
                    context.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(SYNC_DATA_BASE_SUCCESS_ACTION);
                    context.sendBroadcast(intent);

                    // Module tasks are created inside handleMessage on the main looper, reached
                    // through an empty message 0. They are then handed back to the sync pool, so
                    // they start only after the base data succeeds.
                    new Handler(Looper.getMainLooper()){
                        @Override
                        public void handleMessage(Message msg) {
                            // Each check is independent, so a list with several ids starts several
                            // tasks. A duplicate id still starts only one task, because contains
                            // is used.
                            if(module.contains(QPI_VERIFY_SYNC_TASK)) {
                                QpiVerifySyncTask task = new QpiVerifySyncTask(context,
                                        null);
                                QPIThreadPool.SYNC_THREAD_POOL.execute(task);
                            }
                            if (module.contains(QPI_MAINTAIN_SYNC_TASK)) {
                                // Clears IS_UPDATED_TASK before the maintain sync thread starts.
                                QPIApplication.putBoolean(QPIConstants.IS_UPDATED_TASK, false);
                                MaintainSyncThread syncTask = new MaintainSyncThread(
                                        context, null);
                                QPIThreadPool.SYNC_THREAD_POOL.execute(syncTask);
                            }
                            if(module.contains( QPI_EQUIPMENT_SYNC_TASK)) {
                                QPIEquipmentSyncTask task = new QPIEquipmentSyncTask(context,
                                        null);
                                QPIThreadPool.SYNC_THREAD_POOL.execute(task);
                            }
                            // getSyncModule never adds this id; it runs only when a caller passes
                            // it in the list directly.
                            if(module.contains(QPI_EQUIPMENT_RECORD_SYNC_TASK)) {
                                EquipmentRecordSyncTask task = new EquipmentRecordSyncTask(
                                        context, null);
                                QPIThreadPool.SYNC_THREAD_POOL.execute(task);
                            }
                            if(module.contains(QPI_LEAVE_SYNC_TASK)) {

                            }
                            if(module.contains(QPI_INSPECT_SYNC_TASK)) {
                                // Resets the per-user flag, keyed as ALREADY_SYN_INSPECT_TASK +
                                // "_" + userId. For user "42" the key ends in "_42".
                                QPIApplication.putBoolean(QPIConstants.ALREADY_SYN_INSPECT_TASK+"_"+mUserId,false);
                                InspectSyncTask task = new InspectSyncTask(context,
                                        null);
                                QPIThreadPool.SYNC_THREAD_POOL.execute(task);
                            }
                            //抄表宝的同步
                            if (module.contains(QPI_CHECK_METER_SYNC_TASK)) {
                            }
                        }
                    }.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Appends entries to the caller's list without clearing it, in a fixed order, one per matching
     * permission name. A null list returns at once. Unlike getSyncModule, it checks
     * isContainsPermission names only and ignores the permission codes.
     */
    public static void getModuleManager(Context context, ArrayList<com.talvifen.model.Module> modules) {
        if (modules == null) {
            return;
        }
        QPIApplication.getString("permission", "");
        if (PublicFunctions.isContainsPermission("xiangmu", true)) {
            com.talvifen.model.Module module = new com.talvifen.model.Module();
            module.setText(R.string.project_inspect);
            module.setDrawable(R.drawable.project_verify_a);
            module.setName("xiangmu");
            modules.add(module);
        }

        if (PublicFunctions.isContainsPermission("gongsi", true)) {
            com.talvifen.model.Module module = new com.talvifen.model.Module();
            module.setText(R.string.company_inspect);
            module.setDrawable(R.drawable.company_inspect_a);
            module.setName("gongsi");
            modules.add(module);
        }

        if (PublicFunctions.isContainsPermission("wentigenzong", true)) {
            com.talvifen.model.Module module = new com.talvifen.model.Module();
            module.setText(R.string.problem_trace);
            module.setDrawable(R.drawable.problem_track_a);
            module.setName("wentigenzong");
            modules.add(module);
        }

        // Either "renwu" or "baoshi" yields a single entry named "renwu".
        if (PublicFunctions.isContainsPermission("renwu", true)
                || PublicFunctions.isContainsPermission("baoshi", true)) {
            com.talvifen.model.Module module = new com.talvifen.model.Module();
            module.setText(R.string.distribution_task);
            module.setDrawable(R.drawable.distribution_task_a);
            module.setName("renwu");
            modules.add(module);
        }

        if (PublicFunctions.isContainsPermission("weixiu", true)) {
            com.talvifen.model.Module module = new com.talvifen.model.Module();
            module.setName(context.getResources().getString(R.string.maintain));
            module.setText(R.string.maintain);
            module.setDrawable(R.drawable.maintain_a);
            module.setName("weixiu");
            modules.add(module);
        }

        // Either "shebeixunjian" or "shebeiweibao" yields a single entry named "shebeixunjian".
        if (PublicFunctions.isContainsPermission("shebeixunjian", true)
                || PublicFunctions.isContainsPermission("shebeiweibao", true)) {
            com.talvifen.model.Module module = new com.talvifen.model.Module();
            module.setText(R.string.equip_inspect_text);
            module.setDrawable(R.drawable.equip_inspect_a);
            module.setName("shebeixunjian");
            modules.add(module);
        }

        if(PublicFunctions.isContainsPermission("anfang",true)) {
            com.talvifen.model.Module module = new com.talvifen.model.Module();
            module.setText(R.string.security_and_patrol);
            module.setDrawable(R.drawable.security_inspection_a);
            module.setName("anfang");
            modules.add(module);
        }
        if (PublicFunctions.isContainsPermission("xiujia", true)) {
            com.talvifen.model.Module module = new com.talvifen.model.Module();
            module.setName("xiujia");
            module.setText(R.string.leave_request);
            module.setDrawable(R.drawable.leave_request_a);
            modules.add(module);
        }

        if (PublicFunctions.isContainsPermission("wodebaoshi", true)) {
            com.talvifen.model.Module module = new com.talvifen.model.Module();
            module.setName("wodebaoshi");
            module.setText(R.string.crm_task);
            // Reuses the distribution-task drawable, as does the meter-reading entry below.
            module.setDrawable(R.drawable.distribution_task_a);
            modules.add(module);
        }

        //抄表宝的element
        if (PublicFunctions.isContainsPermission("chaobiao", true)) {
            com.talvifen.model.Module module = new com.talvifen.model.Module();
            module.setName("chaobiao");
            module.setText(R.string.check_meter_task);
            module.setDrawable(R.drawable.distribution_task_a);
            modules.add(module);
        }
    }

    /**
     * 获取所有需同步的模块.
     *
     * @param context       上下文
     * @param modules       模块列表
     * @param syncModuleIds 模块列表序号参考 QPI_XXX_SYNC_TASK 常量
     */
    public static void getSyncModule(Context context, ArrayList<com.talvifen.model.Module> modules,
                                     ArrayList<Integer> syncModuleIds) {
        // Returns only when both lists are null. If just one is null, a local list takes its
        // place, so results reach the caller only through the non-null one.
        if (modules == null && syncModuleIds == null) {
            return;
        }

        if (modules == null) {
            modules = new ArrayList<com.talvifen.model.Module>();
        }

        if (syncModuleIds == null){
            syncModuleIds = new ArrayList<Integer>();
        }
        QPIApplication.getString("permission", "");
        // Expected to hold a JSON array of Permission objects; its codes drive every check below.
        String newPermission = QPIApplication.getString("permission_new", "");
        List<Permission> permissions = new ArrayList<Permission>();
        HashMap<String,String> permissionMap = new HashMap<String,String>();
        permissions.clear();

        if (newPermission != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Permission>>() {
            }.getType();
            permissions = new ArrayList<Permission>();
            // An empty stored string yields no list, which leaves permissions empty, so no module
            // is selected.
            List<Permission> userInfoPermission = gson.fromJson(newPermission, type);
            if (userInfoPermission != null && userInfoPermission.size() > 0) {
                permissions.addAll(userInfoPermission);
            }
        }
        // Maps each code to its name. A repeated code keeps the last name, which is harmless
        // because only the keys are tested.
        for (int i = 0; i < permissions.size(); i++) {
            permissionMap.put(permissions.get(i).getCode(), permissions.get(i).getName());
        }

        // Outer gate: any one of ten codes. Each inner block also needs a matching sync permission
        // name, so passing the gate alone adds nothing.
        if (permissionMap.containsKey("c_hcrw") || permissionMap.containsKey("c_xmhc") ||
                permissionMap.containsKey("c_dbdd") || permissionMap.containsKey("c_zxhc") ||
                permissionMap.containsKey("c_zxhc2") || permissionMap.containsKey("c_cgx") ||
                permissionMap.containsKey("c_wtgz") || permissionMap.containsKey("c_wtgz2") ||
                permissionMap.containsKey("c_bscl") || permissionMap.containsKey("c_bscl2")) {
            com.talvifen.model.Module module = new com.talvifen.model.Module();
            String moduleName = "";
            // Each matching block appends to moduleName but overwrites text and drawable, so the
            // last match sets the icon. Example: "xiangmu" with c_hcrw plus "wentigenzong" with
            // c_wtgz gives the name "<project inspect> <problem trace>" with the problem-trace
            // text and drawable. If the first block misses, the name starts with a space.
            if (PublicFunctions.isContainsSyncPermission("xiangmu") && (permissionMap.containsKey("c_hcrw") || permissionMap.containsKey("c_xmhc") ||
                    permissionMap.containsKey("c_dbdd"))) {
                moduleName += context.getResources().getString(R.string.project_inspect);
                module.setText(R.string.project_inspect);
                module.setDrawable(R.drawable.project_verify_a);
            }

            if (PublicFunctions.isContainsSyncPermission("gongsi") && (permissionMap.containsKey("c_zxhc") ||
                    permissionMap.containsKey("c_zxhc2") || permissionMap.containsKey("c_cgx"))) {
                moduleName += " " + context.getResources().getString(R.string.company_inspect);
                module.setText(R.string.company_inspect);
                module.setDrawable(R.drawable.company_inspect_a);
            }

            if (PublicFunctions.isContainsSyncPermission("wentigenzong") && (permissionMap.containsKey("c_wtgz") || permissionMap.containsKey("c_wtgz2"))) {
                moduleName += " " + context.getResources().getString(R.string.problem_trace);
                module.setText(R.string.problem_trace);
                module.setDrawable(R.drawable.problem_track_a);
            }

            if ((PublicFunctions.isContainsSyncPermission("baoshi") || PublicFunctions.isContainsSyncPermission("renwu")) &&
                    (permissionMap.containsKey("c_bscl") || permissionMap.containsKey("c_bscl2"))) {
                moduleName += " " + context.getResources().getString(R.string.distribution_task);
                module.setText(R.string.distribution_task);
                module.setDrawable(R.drawable.distribution_task_a);
            }

            module.setName(moduleName);
            // Only an entry whose name got at least one part is kept. Its four possible sources
            // share the single id QPI_VERIFY_SYNC_TASK.
            if (!PublicFunctions.isStringNullOrEmpty(moduleName)) {
                modules.add(module);
                syncModuleIds.add(QPI_VERIFY_SYNC_TASK);
            }
        }

        //维修
        if (PublicFunctions.isContainsSyncPermission("weixiu") && (permissionMap.containsKey("c_wxgd") || permissionMap.containsKey("c_wxgdc") ||
                permissionMap.containsKey("c_wxgd2") || permissionMap.containsKey("c_wxql") || permissionMap.containsKey("c_ckch") ||
                permissionMap.containsKey("c_tdgd") || permissionMap.containsKey("c_gdhc") || permissionMap.containsKey("c_wtgzqd") ||
                permissionMap.containsKey("c_zxhcqd") || permissionMap.containsKey("c_wxgdqd") || permissionMap.containsKey("c_bsgj") ||
                permissionMap.containsKey("c_zgd") || permissionMap.containsKey("c_zgd1") || permissionMap.containsKey("c_pzqd"))) {
            // Requires the "weixiu" sync permission plus any one of the fourteen maintenance
            // codes. It adds one entry and QPI_MAINTAIN_SYNC_TASK.
            com.talvifen.model.Module module = new com.talvifen.model.Module();
            module.setName(context.getResources().getString(R.string.maintain));
            module.setText(R.string.maintain);
            module.setDrawable(R.drawable.maintain_a);
            modules.add(module);
            syncModuleIds.add(QPI_MAINTAIN_SYNC_TASK);
        }

        // Thirteen codes open this gate, but only c_xjrw, c_wbrw and c_xjwb (with "shebeixunjian")
        // or c_xlrw (with "anfang") add to the name. A user holding only, say, c_sbck gets no
        // entry.
        if(permissionMap.containsKey("c_xjrw")|| permissionMap.containsKey("c_wbrw")
                || permissionMap.containsKey("c_xlrw")
                || permissionMap.containsKey("c_xjgdc")|| permissionMap.containsKey("c_wbgdc") || permissionMap.containsKey("c_xlgdc")
                || permissionMap.containsKey("c_xjwb")
                || permissionMap.containsKey("c_sbck") || permissionMap.containsKey("c_xldck") || permissionMap.containsKey("c_zhxk")
                || permissionMap.containsKey("c_tdxj") || permissionMap.containsKey("c_tdwb") || permissionMap.containsKey("c_tdxl")) {
            com.talvifen.model.Module module = new com.talvifen.model.Module();
            String moduleName = "";
            if (PublicFunctions.isContainsSyncPermission("shebeixunjian") && (permissionMap.containsKey("c_xjrw")
             || permissionMap.containsKey("c_wbrw") || permissionMap.containsKey("c_xjwb"))) {
                moduleName += context.getResources().getString(R.string.equip_inspect_text);
                module.setText(R.string.equip_inspect_text);
                module.setDrawable(R.drawable.equip_inspect_a);
            }
            if (PublicFunctions.isContainsSyncPermission("anfang") && permissionMap.containsKey("c_xlrw")
                    ) {
                moduleName += " " + context.getResources().getString(R.string.security_and_patrol);
                module.setText(R.string.security_and_patrol);
                module.setDrawable(R.drawable.security_inspection_a);
            }
            module.setName(moduleName);
            // Equipment inspection and security patrol collapse into one entry and the single id
            // QPI_EQUIPMENT_SYNC_TASK. Text and drawable come from the last block that matched.
            if (!PublicFunctions.isStringNullOrEmpty(moduleName)) {
                modules.add(module);
                syncModuleIds.add(QPI_EQUIPMENT_SYNC_TASK);
            }
        }
        // Needs the "xiujia" sync permission and the c_xjba code.
        if(PublicFunctions.isContainsSyncPermission("xiujia") && (permissionMap.containsKey("c_xjba"))){
            com.talvifen.model.Module module = new com.talvifen.model.Module();
            module.setName(context.getResources().getString(R.string.leave_request));
            module.setText(R.string.leave_request);
            module.setDrawable(R.drawable.leave_request_a);
            modules.add(module);
            syncModuleIds.add(QPI_LEAVE_SYNC_TASK);
        }

        // Needs the "wodebaoshi" sync permission and the c_wdbs code; this maps to the inspect
        // sync id.
        if(PublicFunctions.isContainsSyncPermission("wodebaoshi") && (permissionMap.containsKey("c_wdbs"))){
            com.talvifen.model.Module module = new com.talvifen.model.Module();
            module.setName(context.getResources().getString(R.string.crm_task));
            module.setText(R.string.crm_task);
            module.setDrawable(R.drawable.distribution_task_a);
            modules.add(module);
            syncModuleIds.add(QPI_INSPECT_SYNC_TASK);
        }

        if(PublicFunctions.isContainsSyncPermission("chaobiao") && (permissionMap.containsKey("c_ydcb"))){
            com.talvifen.model.Module module = new com.talvifen.model.Module();
            module.setName(context.getResources().getString(R.string.check_meter_task));
            module.setText(R.string.check_meter_task);
            module.setDrawable(R.drawable.distribution_task_a);
            modules.add(module);
            syncModuleIds.add(QPI_CHECK_METER_SYNC_TASK);
        }

    }



    /**
     * 标识同步所有数据开始.
     */
    public static void startSync() {
        // Sets six flags. autoSyncModuleData reads the first two to skip a new automatic run while
        // this one is marked active.
        QPIApplication.putBoolean("isSyncAllData", true);
        QPIApplication.putBoolean("IS_SYNC_IN_PROGRESS", true);
        QPIApplication.putBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", true);
        QPIApplication.putBoolean("IS_SYNC_EQUIPMENT_IN_PROGRESS", true);
        QPIApplication.putBoolean("IS_SYNC_INSPECT_IN_PROGRESS", true);
        QPIApplication.putBoolean("IS_SYNC_CHECK_METER_IN_PROGRESS", true);
    }

    /**
     * 标识同步数据结束.
     */
    public static void stopSync() {
        // Clears the same six flags that startSync sets. SyncAllDataReceiver calls it when every
        // expected module has finished or when the base download fails.
        QPIApplication.putBoolean("isSyncAllData", false);
        QPIApplication.putBoolean("IS_SYNC_IN_PROGRESS", false);
        QPIApplication.putBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", false);
        QPIApplication.putBoolean("IS_SYNC_EQUIPMENT_IN_PROGRESS", false);
        QPIApplication.putBoolean("IS_SYNC_INSPECT_IN_PROGRESS", false);
        QPIApplication.putBoolean("IS_SYNC_CHECK_METER_IN_PROGRESS", false);
    }
}
