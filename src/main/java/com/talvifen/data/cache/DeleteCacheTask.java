/*
 * Wipes one user's locally cached data on a background thread and reports the outcome on the main
 * thread. doInBackground first reads task-detail rows with sync '2' to collect the server task ids
 * and detail ids that must survive. It then deletes attachment files and rows outside those
 * details, and task rows outside those task ids. It goes on to clear dozens of provider tables,
 * some filtered by user id or account and some emptied outright, resets sync flags in shared
 * preferences and drops tables through SQLiteManage. A null result means success and any exception
 * yields an error string, which onPostExecute routes to the optional callback.
 */
package com.talvifen.data.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.ClearDataCallback;
import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.selnedor.utility.SQLiteManage;

import java.io.File;

public class DeleteCacheTask extends AsyncTask<Void, Void, String> {

    /**
     * Used only to reach the ContentResolver and to build SQLiteManage, so it must still be usable
     * when the background work runs.
     */
    private Context context;
    private QpiUser qpiUser;
    /**
     * Filter value for tables keyed by user id, read once at construction.
     */
    private String mUserId;
    /**
     * Filter value for tables keyed by account, such as tasks, attachments, versions and
     * colleagues.
     */
    private String mUserAccount;
    /**
     * Stays null when the two-argument constructor is used, in which case the result is computed
     * but reported to no one.
     */
    private ClearDataCallback clearDataCallback;

    /**
     * Reads id and account from qpiUser immediately, so qpiUser must be non-null; the task then
     * works from these copied strings.
     */
    public DeleteCacheTask(Context context, QpiUser qpiUser) {
        this.context = context;
        this.qpiUser = qpiUser;
        this.mUserId = qpiUser.getUserid();
        this.mUserAccount = qpiUser.getUserAccount();
    }

    public DeleteCacheTask(Context context, QpiUser qpiUser, ClearDataCallback clearDataCallback) {
        this.context = context;
        this.qpiUser = qpiUser;
        this.mUserId = qpiUser.getUserid();
        this.mUserAccount = qpiUser.getUserAccount();
        this.clearDataCallback = clearDataCallback;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays null unless the catch block runs, and null is what onPostExecute treats as
        // success.
        String errorMsg = null;
        try {
            ContentResolver cr = context.getContentResolver();

            String serverTaskDetailIds = "";
            String serverTaskIds = "";

            // Rows with sync '2' for this account mark the task details whose tasks and
            // attachments are kept through the wipe.
            Cursor taskDetailCursor = cr.query(QPIPhoneProvider.TASK_DETAIL_URI, null,
                    "userAccount = '" + mUserAccount + "' AND sync = '2'", null, null);
            if (taskDetailCursor != null) {
                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never
                // runs and both id lists stay empty.
                taskDetailCursor.moveToFirst();
                while (!taskDetailCursor.isAfterLast()) {
                    String ServerTaskId = taskDetailCursor.getString(taskDetailCursor
                            .getColumnIndex("serverTaskId"));
                    // Empty server task ids are skipped and the comma goes before each later
                    // entry, so ids A and B build 'A','B' with no stray separator.
                    if (!PublicFunctions.isStringNullOrEmpty(ServerTaskId)) {
                        if (!serverTaskIds.isEmpty()) {
                            serverTaskIds = serverTaskIds + ",";
                        }
                        serverTaskIds = serverTaskIds + "'" + ServerTaskId + "'";
                    }
                    String taskDetailId = taskDetailCursor.getString(taskDetailCursor
                            .getColumnIndex("serverTaskDetailId"));
                    // Every row adds its detail id, and the comma is added only after moving on,
                    // when another row follows; two rows d1, d2 give 'd1','d2'.
                    serverTaskDetailIds = serverTaskDetailIds + "'" + taskDetailId + "'";
                    taskDetailCursor.moveToNext();
                    if (!taskDetailCursor.isAfterLast()) {
                        serverTaskDetailIds = serverTaskDetailIds + ",";
                    }
                }
                taskDetailCursor.close();
            }

            String where;
            where = " userAccount = '" + mUserAccount + "' ";
            // With no preserved details the filter is just the account, so every attachment of
            // this user is removed.
            if (!PublicFunctions.isStringNullOrEmpty(serverTaskDetailIds)) {
                where += " AND serverTaskDetailId not in (" + serverTaskDetailIds + ")";
            }

            // Paths are read before the rows are deleted, because once the rows are gone the files
            // on disk could no longer be located.
            Cursor taskAttachmentCursor = cr.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, where, null, null);
            if (taskAttachmentCursor != null) {
                taskAttachmentCursor.moveToFirst();
                while (!taskAttachmentCursor.isAfterLast()) {
                    String localPath = taskAttachmentCursor.getString(taskAttachmentCursor
                            .getColumnIndex("localPath"));
                    // Each attachment can hold a local path and a save path, and both are removed
                    // independently when present.
                    if (!PublicFunctions.isStringNullOrEmpty(localPath)) {
                        File localFile = new File(localPath);
                        PublicFunctions.deleteFile(localFile);
                    }
                    String savePath = taskAttachmentCursor.getString(taskAttachmentCursor
                            .getColumnIndex("savePath"));
                    if (!PublicFunctions.isStringNullOrEmpty(savePath)) {
                        File saveFile = new File(savePath);
                        PublicFunctions.deleteFile(saveFile);
                    }
                    taskAttachmentCursor.moveToNext();
                }
                taskAttachmentCursor.close();
            }
            // Reuses the same where clause, so exactly the rows whose files were just removed are
            // deleted.
            cr.delete(QPIPhoneProvider.TASK_ATTACHMENTS_URI, where, null);

            // 清理时不要任务数据了，已确定维修的保留
            String SQL_DELETE_TASK = "(userAccount = '" + mUserAccount + "' OR "
                    + "originaluserAccount = '" + mUserAccount + "') "
                    + " AND sync != '4' AND "
                    + "serverTaskId not in (" + serverTaskIds + ")";
            // Matches tasks where the user is either the current or the original account, and
            // keeps those whose server id is in the preserved list.
            cr.delete(QPIPhoneProvider.TASK_URI, SQL_DELETE_TASK, null);
            // Missions, mission details, company tasks, QPI lists, projects and colleagues are
            // removed only for this user.
            cr.delete(QPIPhoneProvider.QPI_MISSION_URI, " missionUserAccount = '" + mUserAccount + "'", null);
            cr.delete(QPIPhoneProvider.QPI_MISSION_DETAIL_URI, " missionDetailUserAccount = '" + mUserAccount
                    + "' ", null);
            cr.delete(QPIPhoneProvider.COMPANY_TASK_URI, "companyTaskUserId='" + mUserId + "'",
                    null);
            cr.delete(QPIPhoneProvider.QPI_LIST_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.PROJECT_TABLE_URI, "userId=?", new String[]{mUserId});
            cr.delete(QPIPhoneProvider.COLLEAGUE_URI, " userAccount = '" + mUserAccount + "' ", null);

            // A null selection deletes every row, so leave-request types are cleared for all
            // users, not just this one.
            cr.delete(QPIPhoneProvider.LEAVE_REQUEST_TYPE_URI, null, null);
            cr.delete(QPIPhoneProvider.LEAVE_REQUEST_URI, "leaveRequestUserId='" + mUserId + "'", null);

            cr.delete(QPIPhoneProvider.INSPECT_PROJECT_VERSION_URI, "userId ='" + mUserId + "'", null);

            // Problem types, closed tasks and time-change records are likewise emptied for every
            // user.
            cr.delete(QPIPhoneProvider.PROBLEM_TYPE_URI, null, null);

            cr.delete(QPIPhoneProvider.CLOSE_TASK_TABLE_URI, null, null);

            cr.delete(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI, "userId=?", new String[]{mUserId});

            cr.delete(QPIPhoneProvider.CHECK_OBJECT_URI, "userId=?", new String[]{mUserId});
            cr.delete(QPIPhoneProvider.TIME_CHANGE_RECORD_URI, null, null);

            // Resets sync markers so the next sync fetches data again: the standard version goes
            // back to a fixed starting value, the building version is blanked, and both flags are
            // cleared. The base-data flag key carries the user id, for example its name plus "_"
            // plus the id, so only this user's flag changes. commit writes synchronously, which is
            // acceptable on this background thread.
            SharedPreferences.Editor editor = QPIApplication.sharedPreferences.edit();
            editor.putString("qpi_standard_version", "20120408000000000");
            editor.putString("BUILDING_VERSION", "");
            editor.putBoolean(QPIConstants.ALREADY_SYN_MAINTAIN_TASK, false);
            editor.putBoolean(QPIConstants.ALREADY_SYN_BASE_DATA + "_" + mUserId, false);
            editor.commit();
            // Version rows for this account are dropped together with the preference reset, so
            // version checks also start over.
            cr.delete(QPIPhoneProvider.QPI_VERSION_URI, "userAccount=?", new String[]{mUserAccount});
            cr.delete(QPIPhoneProvider.PATROL_PERSON_URI, "myUserId=?", new String[]{mUserId});
            cr.delete(QPIPhoneProvider.USER_URI, "dbUserId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.USER_RECENT_URI, "currUserId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.CATE_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.CATE_WITH_PROJECT_URI, "userId='" + mUserId + "'", null);
            // Shared lookup tables such as services, actions, definitions, satisfaction,
            // departments and store inventory are emptied without a user filter.
            cr.delete(QPIPhoneProvider.SERVICE_URI, null, null);
            cr.delete(QPIPhoneProvider.ACTION_URI, null, null);
            cr.delete(QPIPhoneProvider.DEFINITION_URI, null, null);
            cr.delete(QPIPhoneProvider.SATISFACTION_URI, null, null);
            cr.delete(QPIPhoneProvider.DEPART_URI, null, null);
            cr.delete(QPIPhoneProvider.STORE_INVENTORY_CATE_URI, null, null);
            cr.delete(QPIPhoneProvider.STORE_INVENTORY_GOOD_URI, null, null);
            cr.delete(QPIPhoneProvider.REPAIR_ORDER_URI, "currUserId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.REPAIR_RECORD_URI, "currUserId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.AREA_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.BUILDING_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.LOCATION_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.USER_CONDITION_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemUserId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.BI_DETAIL_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.BI_APARTMENT_URI, "biApartmentUserId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI, "userId='" + mUserId + "'", null);
            // Clears the per-user inspect-task sync flag through the application's own preference
            // helper instead of the editor used above.
            QPIApplication.putBoolean(QPIConstants.ALREADY_SYN_INSPECT_TASK + "_" + mUserId, false);
            cr.delete(QPIPhoneProvider.ASSERT_TABLE_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.DEVICE_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.EQUIPMENT_ADDR_RULE_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.EQUIPMENT_INFOR_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.EQUIPMENT_RECORD_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.EQUIPMENT_TASK_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.EQUIP_ROUTE_INFOR_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.EQUIP_STATE_INFOR_URI, null, null);
            cr.delete(QPIPhoneProvider.FEEDBACK_ORDER_URI, "currUserId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.FEEDBACK_RECORD_URI, "currUserId='" + mUserId + "'", null);
            // Every fix-task table is emptied for all users, unlike repair and feedback orders,
            // which are filtered by the current user id.
            cr.delete(QPIPhoneProvider.FIX_SERVICE_TYPE_URI, null, null);
            cr.delete(QPIPhoneProvider.FIX_TASK_URI, null, null);
            cr.delete(QPIPhoneProvider.FIX_TASK_DETAIL_URI, null, null);
            cr.delete(QPIPhoneProvider.FIX_TASK_SOURCE_URI, null, null);
            cr.delete(QPIPhoneProvider.STORE_GOOD_ORDER_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.INSPECT_ROAD_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.INSPECT_STANDARD_URI, null, null);
            cr.delete(QPIPhoneProvider.INSPECT_TASK_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.QPI_PATROL_RECORD_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.QPI_PATROL_TASK_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.STORE_PROJECT_GOOD_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.INSPECT_PROJECT_VERSION_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.BRAND_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.CITY_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.DEVICE_LEVEL_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.DEVICE_MODEL_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.SIGN_URI, "userAccount='" + mUserAccount + "'", null);
            cr.delete(QPIPhoneProvider.SIGN_AREA_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.RELATIVE_DEVICE_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.SIGN_TYPE_URI, null, null);
            cr.delete(QPIPhoneProvider.STORE_HOUSE_TABLE_URI, null, null);
            cr.delete(QPIPhoneProvider.INSPECT_RECORD_URI, "currUserId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.QPI_DUTY_LOCATION_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.QPI_SUB_STANDARD_URI, "userAccount='" + mUserAccount + "'", null);
            cr.delete(QPIPhoneProvider.POST_DETAIL_URI, null, null);
            cr.delete(QPIPhoneProvider.LEAVE_PERMISSION_URI, "userId='" + mUserId + "'", null);
            cr.delete(QPIPhoneProvider.QPI_CHECK_METER_EQUIPMENT_URI, null, null);
            cr.delete(QPIPhoneProvider.QPI_CHECK_METER_RECORD_URI, null, null);
            // Has no account filter, so version records of these listed types are removed for
            // every account, not only for this user.
            cr.delete(QPIPhoneProvider.QPI_VERSION_URI,
                    "type IN ('8','6','15','16','postDetailVersion','23','22')", null);

            // Runs after all provider deletes, on a SQLiteManage instance created for this
            // account.
            new SQLiteManage(context, mUserAccount).deleteAllTables();
            // 数据清理后，要将提醒的变量置为0
            QPIApplication.putLong("LAST_SYNC_REMIND_TIME", 0L);
        } catch (Exception e) {
            // Any exception stops the remaining steps, and deletes already made are not undone, so
            // a failure can leave the data partly cleared.
            e.printStackTrace();
            errorMsg = "清理数据失败";
        }
        // Either null for success or the fixed failure message, never any other value.
        return errorMsg;
    }

    /**
     * Runs on the main thread after doInBackground, so the callback can touch the UI.
     */
    @Override
    protected void onPostExecute(String errorMsg) {
        super.onPostExecute(errorMsg);
        if (clearDataCallback != null) {
            // Both null and an empty string count as success, and only a non-empty message reaches
            // onFailure.
            if (TextUtils.isEmpty(errorMsg)) {
                clearDataCallback.onSuccess();
            } else {
                clearDataCallback.onFailure(errorMsg);
            }
        }
    }

}
