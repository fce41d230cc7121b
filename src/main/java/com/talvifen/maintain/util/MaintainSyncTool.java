/*
 * Keeps the current user's repair orders, repair records, attachments and emergency-degree
 * dictionary in step between the local content provider and a remote server. The upload methods
 * query rows flagged as pending, post each one as form parameters, read a result code from the XML
 * reply, and on code 1 clear the local flag; submitOrder, submitUpdateOrder and submitRecord also
 * count failed runs so that a second failing run still marks their step done. The download methods
 * parse server lists and queue insert or update operations into a caller-supplied batch, which
 * loadOrderInfo and loadOrderInfoNotSelf apply with applyBatch. The flag set by syncStop is
 * checked inside the loops to abandon work, and mOrderIDs and mRecordIDs remember ids already
 * queued for insert by this instance.
 */
package com.talvifen.maintain.util;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.data.net.SyncStopInterface;
import com.talvifen.model.EmergencyDegree;
import com.talvifen.model.RepairOrder;
import com.talvifen.model.RepairRecord;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.UploadFileByUUID;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.attachement.AttachmentSyncTool;
import com.talvifen.verification.data.net.QpiSyncDownloadTool;
import com.talvifen.verification.data.net.QpiSyncSingleTask;
import com.selnedor.utility.PublicFunction;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements SyncStopInterface so a running sync can be halted through syncStop. The user id and
 * account are read from shared preferences once, in the constructor, so a later change to those
 * preferences is not seen by an existing instance. Progress messages are posted only when the
 * context passed in is an Activity.
 */
public class MaintainSyncTool implements SyncStopInterface {
    public Context mContext;
    protected List<String> qpiTaskAttachmentIDs;
    /**
     * Order ids for which an insert has already been queued. Because of this list, a second
     * occurrence of the same id becomes an update instead of a duplicate insert. loadOrderNotSelf
     * clears it before each run.
     */
    protected List<String> mOrderIDs;
    /**
     * Record ids for which loadRecord has already queued or made an insert. No method shown clears
     * it, so it lasts as long as this instance.
     */
    protected List<String> mRecordIDs;
    private ContentResolver mContentResolver;
    /**
     * May be null when the single-argument constructor is used. It is handed to every
     * SyncMessageDistribution posted on the UI thread.
     */
    private SyncMessageDistribution.OnSyncMessageReceivedListener mListener;
    /**
     * Set only when the context is an Activity. Every progress message is skipped when it is null,
     * for example when the tool is built from a Service or application context.
     */
    private Activity mActivity;
    private int mRetryTimes = 0;
    private boolean mDoHaveMoreRequest = true;
    private int tryNewSubOrderTimes = 0;
    /**
     * Each counter goes up when its upload step ends with rows still unsent. Once it passes 1, the
     * matching boolSub flag is set anyway, so the second failing run ends retries for that step.
     */
    private int trySubRecordTimes = 0;
    private int trySubOrderTimes = 0;
    private int trySubUpdateOrderTimes = 0;
    /**
     * Set to true when the matching upload step either sent every pending row or failed on two
     * runs. The isBool getters expose them, and no method shown sets them back to false.
     */
    protected boolean boolSubOrder = false;
    protected boolean boolSubUpdateOrder = false;
    protected boolean boolSubRecord = false;
    /**
     * Ids that loadOrderInfo expects from the server. loadOrder removes from this very list the
     * ids that arrive in complete pages, so the ids left over are fetched one group at a time
     * afterwards.
     */
    private List<String> mRepairOrderIds;
    /**
     * Written by loadOrder. It drives the do-while loop in loadOrderInfo, which keeps requesting
     * pages while it is true.
     */
    private boolean hasRepairOrder = false;
    /**
     * Counts loadOrder responses whose row count did not match the size the server reported. After
     * more than one mismatch, hasRepairOrder turns false, and nothing shown resets the counter.
     */
    private int tryTaskTimes = 0;
    private int tryQPITimes = 0;

    /**
     * Falls back to an empty string when the preference is absent. It is placed directly inside
     * quoted SQL selections and URLs throughout this class.
     */
    private String mUserId;
    private String mUserAccount;
    private XMLParseTool mXMLParseTool;
    /**
     * Set only by syncStop and checked inside the upload and download loops. No method shown
     * clears it.
     */
    private boolean mShouldStop = false;

    /**
     * Builds a tool without a listener. QPIApplication.sharedPreferences must already be
     * initialized, because it is dereferenced here to read the user account and id.
     */
    public MaintainSyncTool(Context context) {
        mXMLParseTool = new XMLParseTool();
        mContext = context;
        if (mContext instanceof Activity) {
            mActivity = (Activity) mContext;
        }
        mListener = null;
        SharedPreferences sharedPreferences = QPIApplication.sharedPreferences;
        mUserAccount = sharedPreferences.getString("userAccount", "");
        mUserId = sharedPreferences.getString("userId", "");
        mContentResolver = mContext.getContentResolver();
        mOrderIDs = new ArrayList<>();
        mRecordIDs = new ArrayList<>();
    }

    /**
     * Same as the other constructor, except that the listener given here receives the progress
     * messages posted on the UI thread.
     */
    public MaintainSyncTool(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        mXMLParseTool = new XMLParseTool();
        mContext = context;
        if (mContext instanceof Activity) {
            mActivity = (Activity) mContext;
        }
        mListener = listener;
        SharedPreferences sharedPreferences = QPIApplication.sharedPreferences;
        mUserAccount = sharedPreferences.getString("userAccount", "");
        mUserId = sharedPreferences.getString("userId", "");
        mContentResolver = mContext.getContentResolver();
        mOrderIDs = new ArrayList<>();
        mRecordIDs = new ArrayList<>();
    }

    /**
     * Stores the caller's list itself, not a copy. loadOrder later calls removeAll on it, so the
     * caller sees the ids shrink.
     */
    public void setRepairOrderIds(List<String> ids) {
        mRepairOrderIds = ids;
    }

    /**
     * After loadOrder has run, this holds only the ids that did not come back in a complete page.
     */
    public List<String> getRepairOrderIds() {
        return mRepairOrderIds;
    }

    /**
     * Uploads pending orders, which are rows with status '1' for the current user, or just one
     * order when orderId is given. For each row it first schedules the linked task upload, then
     * posts the order fields; on result 1 it sets status back to 0. Afterwards it reports access
     * dates and returns 1 only when every row succeeded, which includes the case of zero rows.
     * Example: 3 pending rows with 2 accepted gives size 3 > totalCount 2, so it returns 0 and
     * sets trySubOrderTimes to 1; a second such run sets boolSubOrder.
     */
    public int submitOrder(String orderId) throws ClientProtocolException, URISyntaxException, IOException {
        UserActionLog.out("WXGL", "Sync", "开始：上传维修单");
        StringBuffer selectionBuffer = new StringBuffer();
        // The selection is assembled by string concatenation, with the status, mUserId and the
        // optional orderId placed inside single quotes.
        selectionBuffer.append("status").append(" ='").append(1).append("'")
                .append(" and ( ").append("currUserId").append(" ='")
                .append(mUserId).append("' )");
        // A null or empty orderId leaves the filter off, so every pending order of the user is
        // sent.
        if (!PublicFunctions.isStringNullOrEmpty(orderId)) {
            selectionBuffer.append(" AND ").append("repairOrderId").append(" ='").append(orderId).append(
                    "' ");
        }

        Cursor cursor = mContentResolver.query(QPIPhoneProvider.REPAIR_ORDER_URI, null, selectionBuffer.toString(),
                null, null);

        // On an empty cursor, moveToFirst fails and isAfterLast reports true, so the loop body
        // never runs and size stays 0.
        cursor.moveToFirst();
        int resultCode = 0;
        int size = cursor.getCount();
        int totalCount = 0;
        InputStream is = null;
        Map<String, String> params;
        // The starting progress message is posted only when there is at least one order to send.
        if (size > 0) {
            if (null != mActivity) {
                mActivity.runOnUiThread(new SyncMessageDistribution(112,
                        "0%", null, mListener));
            }
        }

        while (!cursor.isAfterLast()) {
            // Stopping returns 0 straight away. Rows not yet sent keep status 1, and the retry
            // counter and the access-date step are skipped.
            if (mShouldStop) {
                cursor.close();
                return 0;
            }
            String orderServerId = cursor.getString(cursor.getColumnIndex("repairOrderId"));
            String prjId = cursor.getString(cursor.getColumnIndex("cateId"));
            String taskType = cursor.getString(cursor.getColumnIndex("categoryId"));
            String curId = cursor.getString(cursor.getColumnIndex("currId"));
            String orderLocation = cursor.getString(cursor.getColumnIndex("location"));
            String orderIstatus = cursor.getString(cursor.getColumnIndex("receiptState"));
            String sortProjectId = cursor.getString(cursor.getColumnIndex("projectId"));
            String spaceId = cursor.getString(cursor.getColumnIndex("buildLocation"));
            String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
            String taskId = cursor.getString(cursor.getColumnIndex("verificationId"));
            String repairSubmitDate = cursor.getString(cursor.getColumnIndex("submitDate"));
            String repairReporter = cursor.getString(cursor.getColumnIndex("finder"));
            String repairReporterPhone = cursor.getString(cursor.getColumnIndex("conPhone"));
            String submitOrgId = cursor.getString(cursor.getColumnIndex("departId"));
            String taskDesc = cursor.getString(cursor.getColumnIndex("taskDesc"));
            String taskNature = cursor.getString(cursor.getColumnIndex("taskNature"));
            String orderSource = cursor.getString(cursor.getColumnIndex("orderSource"));
            String deviceRuleId = cursor.getString(cursor.getColumnIndex("deviceRuleId"));
            String deviceSystemId = cursor.getString(cursor.getColumnIndex("deviceSystemId"));
            String deviceAddrId = cursor.getString(cursor.getColumnIndex("deviceAddrId"));
            String helpUserInfo = cursor.getString(cursor.getColumnIndex("helpUserInfo"));
            String isPayed = cursor.getString(cursor.getColumnIndex("isPaid"));
            String fcodeId = cursor.getString(cursor.getColumnIndex("fcodeId"));
            String fcodeNam = cursor.getString(cursor.getColumnIndex("fcodeName"));
            String machineId = cursor.getString(cursor.getColumnIndex("machine_id"));
            String summary = cursor.getString(cursor.getColumnIndex("summary"));
            String fromType = cursor.getString(cursor.getColumnIndex("orderFromType"));
            String emergencyDegree = cursor.getString(cursor.getColumnIndex("emergencyDegree"));

            // Runs before the order post, but submitTaskAndDetail only schedules its work on the
            // HTTP thread pool, so the order upload does not wait for the task upload.
            submitTaskAndDetail(taskId);

            params = new HashMap<>();
            // Server keys differ from column names in several places: currId goes out as followId,
            // helpUserInfo as mtainUserInfo and isPaid as ifPaid. The current user, not the row's
            // own value, is sent as userId.
            params.put("receiptsId", PublicFunctions.getDefaultIfEmpty(orderServerId));
            params.put("cateId", PublicFunctions.getDefaultIfEmpty(prjId));
            params.put("categoryId", PublicFunctions.getDefaultIfEmpty(taskType));
            params.put("userId", PublicFunctions.getDefaultIfEmpty(mUserId));
            params.put("followId", PublicFunctions.getDefaultIfEmpty(curId));
            params.put("location", PublicFunctions.getDefaultIfEmpty(orderLocation));
            params.put("receiptState", PublicFunctions.getDefaultIfEmpty(orderIstatus));
            params.put("projectId", PublicFunctions.getDefaultIfEmpty(sortProjectId));
            params.put("buildLocation", PublicFunctions.getDefaultIfEmpty(spaceId));
            params.put("deviceId", PublicFunctions.getDefaultIfEmpty(deviceId));
            params.put("verificationId", PublicFunctions.getDefaultIfEmpty(taskId));
            params.put("submitDate", PublicFunctions.getDefaultIfEmpty(repairSubmitDate));
            params.put("finder", PublicFunctions.getDefaultIfEmpty(repairReporter));
            params.put("conPhone", PublicFunctions.getDefaultIfEmpty(repairReporterPhone));
            params.put("departId", PublicFunctions.getDefaultIfEmpty(submitOrgId));
            params.put("taskDesc", PublicFunctions.getDefaultIfEmpty(taskDesc));
            params.put("taskNature", PublicFunctions.getDefaultIfEmpty(taskNature));
            params.put("orderSource", PublicFunctions.getDefaultIfEmpty(orderSource));
            params.put("deviceRuleId", PublicFunctions.getDefaultIfEmpty(deviceRuleId));
            params.put("deviceSystemId", PublicFunctions.getDefaultIfEmpty(deviceSystemId));
            params.put("deviceAddrId", PublicFunctions.getDefaultIfEmpty(deviceAddrId));
            params.put("mtainUserInfo", PublicFunctions.getDefaultIfEmpty(helpUserInfo));
            params.put("ifPaid", PublicFunctions.getDefaultIfEmpty(isPayed));
            params.put("fcodeId", PublicFunctions.getDefaultIfEmpty(fcodeId));
            params.put("fcodeName", PublicFunctions.getDefaultIfEmpty(fcodeNam));
            // machineId is added only when the column holds a value, so the key is absent from the
            // request instead of being defaulted.
            if (!PublicFunction.isStringNullOrEmpty(machineId)){
                params.put("machineId", PublicFunctions.getDefaultIfEmpty(machineId));
            }
            params.put("summary", PublicFunctions.getDefaultIfEmpty(summary));
            params.put("fromType", PublicFunctions.getDefaultIfEmpty(fromType));
            params.put("emergencyDegree", PublicFunctions.getDefaultIfEmpty(emergencyDegree));
            // Looks up the record of this order that has isStart = 1 through the joined
            // record-and-definition URI. The first match's repairRecordId is sent as recordId;
            // when nothing matches, the key is left out.
            if (!PublicFunctions.isStringNullOrEmpty(orderServerId)) {
                String selectionRec = "repairOrderId=? and isStart=?";
                String[] selectionArgsRec = {orderServerId, "1"};
                Cursor recordCursor = mContext.getContentResolver().query(
                        QPIPhoneProvider.REPAIR_RECORD_AND_DEFINITION_URI, null,
                        selectionRec, selectionArgsRec, null);
                if (recordCursor != null) {
                    if (recordCursor.moveToFirst()) {
                        params.put("recordId", recordCursor.getString(recordCursor.getColumnIndex("repairRecordId")));
                    }
                    recordCursor.close();
                }
            }

            // When the network call throws, the cursor is closed and the exception rethrown.
            // Orders already sent keep their cleared status, while the access-date step, the 50%
            // message and the counters are skipped.
            try {
                is = PublicFunctions.submitToServer(
                        "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_uploadMaintainReceiptsTI.do", params);
            } catch (IOException e) {
                cursor.close();
                throw e;
            }

            // Only code 1 counts as success. Any other value leaves the row at status 1, so it is
            // picked up again on the next call.
            resultCode = mXMLParseTool.getTaskResultCode(is);
            if (resultCode == 1) {
                totalCount += 1;
                // 更新本地数据库标识位为上传成功。
                Uri updateUri = ContentUris.withAppendedId(QPIPhoneProvider.REPAIR_ORDER_URI_ID,
                        cursor.getLong(cursor.getColumnIndex("_id")));
                ContentValues cv = new ContentValues();
                cv.put("status", 0);
                mContentResolver.update(updateUri, cv, null, null);
            }

            // If submitToServer returned null, the close raises NullPointerException; it is
            // swallowed so the loop moves on to the next row.
            try {
                is.close();
            } catch (NullPointerException e) {
            }
            cursor.moveToNext();
        }
        cursor.close();

        // Runs after the order loop whether or not the uploads succeeded, and it runs
        // synchronously on the calling thread.
        submitAllRepairOrderAccessDate();

        if (size > 0) {
            if (null != mActivity) {
                mActivity.runOnUiThread(new SyncMessageDistribution(112,
                        "50%", null, mListener));
            }
        }

        // The return value reflects only this run. Example: on the first short run
        // trySubOrderTimes becomes 1 and boolSubOrder stays false; on the second it becomes 2 and
        // boolSubOrder is set, though 0 is still returned.
        if (size > totalCount) {
            trySubOrderTimes++;
            if (trySubOrderTimes > 1) {
                boolSubOrder = true;
            }
            UserActionLog.out("WXGL", "Sync", "结束：上传维修单");
            return 0;
        } else {
            boolSubOrder = true;
            return 1;
        }
    }

    /**
     * Sends helper-user changes for orders whose isUpdated is '0', posting only the order id (as
     * taskId) and helpUserInfo. Result 1 sets isUpdated to 1. Its counter and done flag follow the
     * same two-run rule as submitOrder, and it posts only the 100% message.
     */
    public int submitUpdateOrder(String orderId) throws ClientProtocolException, URISyntaxException, IOException {
        UserActionLog.out("WXGL", "Sync", "开始：更新维修单");
        StringBuffer selectionBuffer = new StringBuffer();
        selectionBuffer.append("isUpdated").append(" ='").append("0")
                .append("'").append(" and ( ").append("currUserId").append(" ='")
                .append(mUserId).append("' )");
        if (!PublicFunctions.isStringNullOrEmpty(orderId)) {
            selectionBuffer.append(" AND ").append("repairOrderId").append(" ='").append(orderId).append(
                    "' ");
        }

        Cursor cursor = mContentResolver.query(QPIPhoneProvider.REPAIR_ORDER_URI, null, selectionBuffer.toString(),
                null, null);

        cursor.moveToFirst();
        int resultCode = 0;
        int size = cursor.getCount();
        int totalCount = 0;

        InputStream is = null;
        Map<String, String> params;
        while (!cursor.isAfterLast()) {
            // Stopping returns 0 and leaves the remaining rows at isUpdated 0 for a later run.
            if (mShouldStop) {
                cursor.close();
                return 0;
            }
            String orderServerId = cursor.getString(cursor.getColumnIndex("repairOrderId"));
            String helpUserInfo = cursor.getString(cursor.getColumnIndex("helpUserInfo"));

            params = new HashMap<>();
            params.put("taskId", PublicFunctions.getDefaultIfEmpty(orderServerId));
            params.put("mtainUserInfo", PublicFunctions.getDefaultIfEmpty(helpUserInfo));

            // A network failure closes the cursor and rethrows, skipping the counter update and
            // the 100% message.
            try {
                is = PublicFunctions.submitToServer(
                        "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_uploadMtainUsersInfoTI.do", params);
            } catch (IOException e) {
                cursor.close();
                throw e;
            }

            resultCode = mXMLParseTool.getTaskResultCode(is);
            // On success isUpdated is set to 1, which removes the row from the selection used on
            // the next call.
            if (resultCode == 1) {
                totalCount += 1;
                // 更新本地数据库标识位为上传成功。
                Uri updateUri = ContentUris.withAppendedId(QPIPhoneProvider.REPAIR_ORDER_URI_ID,
                        cursor.getLong(cursor.getColumnIndex("_id")));
                ContentValues cv = new ContentValues();
                cv.put("isUpdated", 1);
                mContentResolver.update(updateUri, cv, null, null);
            }

            try {
                is.close();
            } catch (NullPointerException e) {
            }
            cursor.moveToNext();
        }
        cursor.close();

        if (size > 0) {
            if (null != mActivity) {
                mActivity.runOnUiThread(new SyncMessageDistribution(112,
                        "100%", null, mListener));
            }
        }

        if (size > totalCount) {
            trySubUpdateOrderTimes++;
            if (trySubUpdateOrderTimes > 1) {
                boolSubUpdateOrder = true;
            }
            UserActionLog.out("WXGL", "Sync", "关闭：更新维修单");
            return 0;
        } else {
            boolSubUpdateOrder = true;
            return 1;
        }
    }

    /**
     * Sends one helper-user update using the values passed in rather than database columns, then
     * applies that single result to every local row matched by the isUpdated and user filter and,
     * if taskId is given, by repairOrderId. Example: two matching rows and result 1 give
     * totalCount 2 = size, so both get isUpdated 1 and it returns 1. If no row matches, the
     * request is still sent and it returns 1.
     */
    public int submitUpdateOrderWithoutDb(String taskId, String orderServerId, String helpUserInfo) {
        UserActionLog.out("WXGL", "Sync", "开始：更新维修单");
        StringBuffer selectionBuffer = new StringBuffer();
        selectionBuffer.append("isUpdated").append(" ='").append("0")
                .append("'").append(" and ( ").append("currUserId").append(" ='")
                .append(mUserId).append("' )");
        if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
            selectionBuffer.append(" AND ").append("repairOrderId").append(" ='").append(taskId).append(
                    "' ");
        }

        Cursor cursor = mContentResolver.query(QPIPhoneProvider.REPAIR_ORDER_URI, null, selectionBuffer.toString(),
                null, null);

        cursor.moveToFirst();
        int resultCode = 0;
        int size = cursor.getCount();
        int totalCount = 0;

        InputStream is = null;
        Map<String, String> params;
        params = new HashMap<>();
        params.put("taskId", orderServerId);
        params.put("mtainUserInfo", helpUserInfo);
        try {
            is = PublicFunctions.submitToServer(
                    "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_uploadMtainUsersInfoTI.do", params);
        } catch (IOException e) {
            // An IOException is only printed; is stays null and is still handed to the parser, and
            // the resulting code decides every row.
            e.printStackTrace();
        }

        resultCode = mXMLParseTool.getTaskResultCode(is);
        // The stream is closed before the loop because the single result code has already been
        // read from it.
        try {
            if (null != is) {
                is.close();
            }
        } catch (IOException e) {
        }
        // Each matching row takes the same outcome. A result other than 1 leaves totalCount at 0,
        // so any non-empty match returns 0 and counts as a failed run.
        while (!cursor.isAfterLast()) {
            if (mShouldStop) {
                cursor.close();
                return 0;
            }
            if (resultCode == 1) {
                totalCount += 1;
                // 更新本地数据库标识位为上传成功。
                Uri updateUri = ContentUris.withAppendedId(QPIPhoneProvider.REPAIR_ORDER_URI_ID,
                        cursor.getLong(cursor.getColumnIndex("_id")));
                ContentValues cv = new ContentValues();
                cv.put("isUpdated", 1);
                mContentResolver.update(updateUri, cv, null, null);
            }

            cursor.moveToNext();
        }
        cursor.close();

        if (size > 0) {
            if (null != mActivity) {
                mActivity.runOnUiThread(new SyncMessageDistribution(112,
                        "100%", null, mListener));
            }
        }

        if (size > totalCount) {
            trySubUpdateOrderTimes++;
            if (trySubUpdateOrderTimes > 1) {
                boolSubUpdateOrder = true;
            }
            UserActionLog.out("WXGL", "Sync", "关闭：更新维修单");
            return 0;
        } else {
            boolSubUpdateOrder = true;
            return 1;
        }
    }

    /**
     * Finds the user's orders that have an accessDate but an empty or null isCheckServer, meaning
     * the date is not yet confirmed by the server, and reports each one on the calling thread.
     * submitRepairOrderAccessDate re-reads each row and skips rows whose receiptState is 0.
     */
    private void submitAllRepairOrderAccessDate() {
        String selection = "( isCheckServer = '' OR isCheckServer IS NULL ) AND currUserId = '"
                + mUserId + "' AND accessDate IS NOT NULL";
        Cursor cursor = mContentResolver.query(QPIPhoneProvider.REPAIR_ORDER_URI, null, selection,
                null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                submitRepairOrderAccessDate(cursor.getString(cursor.getColumnIndex("repairOrderId")), mUserId);
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * Skips null, empty and "-1" ids, and acts only when a local task row has that serverTaskId.
     * The QpiSyncSingleTask is created with a null listener when the Runnable is built on the
     * calling thread, and its run happens later on HTTP_THREAD_POOL, so this method returns before
     * the task is sent.
     */
    private void submitTaskAndDetail(final String taskServerId) throws ClientProtocolException, URISyntaxException, IOException {
        if (!PublicFunctions.isStringNullOrEmpty(taskServerId) && !"-1".equals(taskServerId)) {
            String selection = "serverTaskId=?";

            Cursor c = mContentResolver.query(QPIPhoneProvider.TASK_URI, null, selection,
                    new String[]{taskServerId}, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    Log.i("MaintainSyncTool","task and detail to submit : taskServerId = "
                            + taskServerId + " and _id = "
                            + c.getLong(c.getColumnIndex("_id")));
                    QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {
                        QpiSyncSingleTask task = new QpiSyncSingleTask(mContext, null);

                        @Override
                        public void run() {
                            task.run(taskServerId);
                        }
                    });
                }
                c.close();
            }
        }

    }

    /**
     * Uploads pending records (status 1) for the user, or only those of one order, oldest sortNum
     * first. A success clears the record, clears the order's doHasRecordUpload, may copy fields
     * onto the order, marks the record's attachments and may delete the local order. A rejection
     * sets the order's doHasRecordUpload to 1. It returns 1 only when every record succeeded.
     */
    public int submitRecord(String orderId) throws IllegalStateException, IOException {
        UserActionLog.out("WXGL", "Sync", "开始：上传维修单记录");
        StringBuffer selectionBuffer = new StringBuffer();
        selectionBuffer.append("status").append("= '").append(1)
                .append("' and ").append("currUserId").append("= '").append(mUserId).append("' ");
        // Narrows the upload to records of one order. The user condition is repeated inside this
        // extra clause.
        if (!PublicFunctions.isStringNullOrEmpty(orderId)){
            selectionBuffer.append(" AND ").append("repairOrderId").append("='").append(orderId)
                    .append("' AND ").append("currUserId").append("='").append(mUserId).append("'");
        }
        // Sorting by sortNum ascending sends records in the order they were queued, so a later
        // action on the same order is not posted before an earlier one.
        Cursor cursor = mContentResolver.query(QPIPhoneProvider.REPAIR_RECORD_URI, null,
                selectionBuffer.toString(), null, "qpi_repair_record.sortNum asc ");
        cursor.moveToFirst();
        int resultCode = 0;
        int size = cursor.getCount();
        int totalCount = 0;
        // The 0% progress message is posted only when something is pending.
        if (size > 0) {
            if (null != mActivity) {
                mActivity.runOnUiThread(new SyncMessageDistribution(113,
                        "0%", null, mListener));
            }
        }
        Map<String, String> params;
        InputStream is = null;
        while (!cursor.isAfterLast()) {
            // Stopping returns 0 at once; unsent records stay at status 1 and the order flags of
            // those records are not touched.
            if (mShouldStop) {
                cursor.close();
                return 0;
            }
            params = new HashMap<>();
            // firstCateId is read up front and added only when non-empty, unlike the other fields,
            // which are always sent through getDefaultIfEmpty.
            String firstCateId = cursor.getString(cursor.getColumnIndex("firstCateId"));

            String receiptsId = cursor.getString(cursor.getColumnIndex("repairOrderId"));
            params.put("receiptsId", PublicFunctions.getDefaultIfEmpty(receiptsId));

            String record_id = cursor.getString(cursor
                    .getColumnIndex("repairRecordId"));
            params.put("recordId", PublicFunctions.getDefaultIfEmpty(record_id));

            params.put("userId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("userId"))));

            params.put("followId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("followId"))));

            params.put("receiptState", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("receiptState"))));

            // subActionId, fcodeId, fcodeName and summary are kept in local variables because the
            // success branch uses them again when updating the parent order.
            String subActionId = PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("actionId")));
            params.put("subActionId", subActionId);

            params.put("submitDate", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("submitDate"))));

            params.put("extendInfo", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("extendInfo"))));

            params.put("totalMoney", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("totalMoney"))));

            params.put("recordDesc", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("recordDesc"))));

            params.put("secondCateId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("secondCateId"))));

            params.put("thirdCateId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("thirdCateId"))));

            params.put("cateNumber", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("cateNumber"))));

            params.put("moreCateIds", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("moreCateIds"))));

            params.put("satisfaction", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("satisfaction"))));

            params.put("guidance", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("guidance"))));

            params.put("helpUserIds", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("helpUserIds"))));

            params.put("stockConsume", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("stockConsume"))));

            params.put("remarkId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("remarkId"))));

            params.put("rejectReasonId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("rejectReasonId"))));

            params.put("isTimeoutComplete", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("isTimeoutComplete"))));

            params.put("lacMateralId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("lacMateralId"))));

            String fcodeId = PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("fcodeId")));
            params.put("fcodeId", fcodeId);

            String fcodeName = PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("fcodeName")));
            params.put("fcodeName", fcodeName);

            String summary = PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("summary")));
            params.put("summary", summary);

            params.put("payTypeId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("payTypeId"))));

            if (!PublicFunctions.isStringNullOrEmpty(firstCateId)) {
                params.put("firstCateId", firstCateId);
            }

            params.put("ifPaid", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("isPaid"))));

            // A network failure closes the cursor and rethrows, skipping the 100% message, the
            // retry counter and the order flag updates for later rows.
            try {
                is = PublicFunctions.submitToServer(
                        "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_uploadReceiptsRecordTI.do", params);
            } catch (IOException e) {
                cursor.close();
                throw e;
            }

            resultCode = mXMLParseTool.getTaskResultCode(is);
            // The stream is closed before the database writes; a null stream shows up here as
            // NullPointerException and is ignored.
            try {
                is.close();
            } catch (NullPointerException e) {
            }
            if (resultCode == 1) {
                totalCount += 1;
                // 更新本地数据库标识位为上传成功。
                Uri updateUri = ContentUris.withAppendedId(QPIPhoneProvider.REPAIR_RECORD_URI_ID,
                        cursor.getLong(cursor.getColumnIndex("_id")));
                ContentValues cv = new ContentValues();
                cv.put("status", 0);
                // sortNum -1 is the same value loadRecord writes for records downloaded from the
                // server.
                cv.put("sortNum", -1);
                mContentResolver.update(updateUri, cv, null, null);
                ContentValues orderCV = new ContentValues();
                orderCV.put("doHasRecordUpload", 0);
                String orderSelection;
                // Copies onto the order row the fields this action changed, so the order shows
                // them without a new download. Example: subActionId "2" copies fcodeId and
                // fcodeName, "4" copies summary, and any other value only clears
                // doHasRecordUpload.
                if ("2".equals(subActionId)) {
                    orderCV.put("fcodeId", fcodeId);
                    orderCV.put("fcodeName", fcodeName);
                } else if ("4".equals(subActionId)) {
                    orderCV.put("summary", summary);
                }

                orderSelection = "repairOrderId=? AND currUserId = '" + mUserId + "'";
                mContentResolver.update(QPIPhoneProvider.REPAIR_ORDER_URI, orderCV, orderSelection,
                        new String[]{receiptsId});
                // When the record's attachments column is "1", every attachment row whose
                // serverTaskDetailId equals this record id is set to status "4".
                String attachments = cursor.getString(cursor.getColumnIndex("attachments"));
                if ("1".equals(attachments)) {
                    ContentValues attachmentValues = new ContentValues();
                    attachmentValues.put("status", "4");
                    String selection = "serverTaskDetailId=?";
                    mContentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, attachmentValues, selection,
                            new String[]{record_id});
                }
                // For subActionId 10, 6 or 8, the local order is deleted when the user id is
                // non-empty and differs from the followId that was sent. Example: user "u1" and
                // followId "u2" delete the order row, while followId "u1" keeps it.
                if ("10".equals(subActionId) || "6".equals(subActionId) || "8".equals(subActionId)) {
                    String selection = "repairOrderId=? AND currUserId='" + mUserId + "'";
                    if (!PublicFunctions.isStringNullOrEmpty(mUserId) && !mUserId.equals(params.get("followId"))) {
                        mContentResolver.delete(QPIPhoneProvider.REPAIR_ORDER_URI, selection, new String[]{receiptsId});
                    }
                    // subActionId 10 also deletes the user's store-goods order rows whose taskId
                    // equals this order id.
                    if ("10".equals(subActionId)) {
                        String action = "taskId=? AND userId='" + mUserId + "'";
                        mContentResolver.delete(QPIPhoneProvider.STORE_GOOD_ORDER_URI, action, new String[]{receiptsId});
                    }
                }
            } else {
                // A rejected record sets the parent order's doHasRecordUpload to 1; the record
                // itself keeps status 1 and will be sent again.
                ContentValues orderCV = new ContentValues();
                orderCV.put("doHasRecordUpload", 1);
                String orderSelection = "repairOrderId=? AND currUserId = '" + mUserId + "'";
                mContentResolver.update(QPIPhoneProvider.REPAIR_ORDER_URI, orderCV, orderSelection,
                        new String[]{receiptsId});
            }

            cursor.moveToNext();
        }
        cursor.close();

        if (size > 0) {
            if (null != mActivity) {
                mActivity.runOnUiThread(new SyncMessageDistribution(113,
                        "100%", null, mListener));
            }
        }
        // On the second short run for a specific order, the order is flagged with
        // doHasRecordUpload 1 and a "REFRESH DATA ACTION" broadcast is sent. With no orderId, only
        // the flag and counter change.
        if (size > totalCount) {
            trySubRecordTimes++;
            if (trySubRecordTimes > 1) {
                boolSubRecord = true;
                if (!PublicFunctions.isStringNullOrEmpty(orderId)) {
                    ContentValues orderCV = new ContentValues();
                    orderCV.put("doHasRecordUpload", 1);
                    String orderSelection = "repairOrderId=? AND currUserId = '" + mUserId + "'";
                    mContentResolver.update(QPIPhoneProvider.REPAIR_ORDER_URI, orderCV, orderSelection,
                            new String[]{orderId});
                    Intent intent = new Intent("REFRESH DATA ACTION");
                    mContext.sendBroadcast(intent);
                }
            }
            UserActionLog.out("WXGL", "Sync", "关闭：上传维修单记录");
            return 0;
        } else {
            boolSubRecord = true;
            // A full success for a specific order clears doHasRecordUpload on that order and
            // broadcasts the refresh action. With no orderId, no broadcast is sent.
            if (!PublicFunctions.isStringNullOrEmpty(orderId)) {
                ContentValues orderCV = new ContentValues();
                orderCV.put("doHasRecordUpload", 0);
                String orderSelection = "repairOrderId=? AND currUserId = '" + mUserId + "'";
                mContentResolver.update(QPIPhoneProvider.REPAIR_ORDER_URI, orderCV, orderSelection, new String[]{orderId});
                Intent intent = new Intent("REFRESH DATA ACTION");
                mContext.sendBroadcast(intent);
            }
            return 1;
        }
    }


    /**
     * Uploads one record chosen by repairRecordId, with status 1, for the user, and returns 1 at
     * the first accepted row or 0 when nothing matched or the server refused. Unlike submitRecord
     * it checks no stop flag, posts no progress, keeps no counters, leaves sortNum and the parent
     * order untouched, and lets IOException from the network call propagate.
     */
    public int submitOneRecord(String recordId) throws IllegalStateException, IOException {

        StringBuffer selectionBuffer = new StringBuffer();
        selectionBuffer.append("status").append("= '").append(1)
                .append("' and ").append("repairRecordId").append("= '").append(recordId).append("' ")
                .append(" and ").append("currUserId").append("='").append(mUserId).append("'");
        Cursor cursor = mContentResolver.query(QPIPhoneProvider.REPAIR_RECORD_URI, null,
                selectionBuffer.toString(), null, "qpi_repair_record.sortNum asc ");

        cursor.moveToFirst();
        InputStream is;
        int resultCode;

        while (!cursor.isAfterLast()) {

            Map<String, String> params = new HashMap<String, String>();
            String firstCateId = cursor.getString(cursor.getColumnIndex("firstCateId"));

            String receiptsId = cursor.getString(cursor.getColumnIndex("repairOrderId"));
            params.put("receiptsId", PublicFunctions.getDefaultIfEmpty(receiptsId));

            // recordId comes from the argument rather than the column; the selection makes the two
            // equal.
            params.put("recordId", PublicFunctions.getDefaultIfEmpty(recordId));

            params.put("userId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("userId"))));

            params.put("followId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("followId"))));

            params.put("receiptState", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("receiptState"))));

            params.put("subActionId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("actionId"))));

            params.put("submitDate", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("submitDate"))));

            params.put("extendInfo", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("extendInfo"))));

            params.put("recordDesc", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("recordDesc"))));

            params.put("secondCateId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("secondCateId"))));

            params.put("thirdCateId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("thirdCateId"))));

            params.put("cateNumber", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("cateNumber"))));

            params.put("helpUserIds", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("helpUserIds"))));

            params.put("moreCateIds", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("moreCateIds"))));

            params.put("stockConsume", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("stockConsume"))));

            params.put("remarkId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("remarkId"))));

            params.put("rejectReasonId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("rejectReasonId"))));

            params.put("payTypeId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("payTypeId"))));
            if (!PublicFunctions.isStringNullOrEmpty(firstCateId)) {
                params.put("firstCateId", firstCateId);
            }

            params.put("ifPaid", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
                    .getColumnIndex("isPaid"))));

            is = PublicFunctions.submitToServer(
                    "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_uploadReceiptsRecordTI.do", params);

            // Only code 1 counts. Any other code moves on to the next matching row, and if every
            // row is refused the method returns 0.
            resultCode = mXMLParseTool.getTaskResultCode(is);
            try {
                is.close();
            } catch (NullPointerException e) {
            }
            if (resultCode == 1) {
                // 更新本地数据库标识位为上传成功。
                Uri updateUri = ContentUris.withAppendedId(QPIPhoneProvider.REPAIR_RECORD_URI_ID,
                        cursor.getLong(cursor.getColumnIndex("_id")));
                ContentValues cv = new ContentValues();
                cv.put("status", 0);
                mContentResolver.update(updateUri, cv, null, null);
                // Attachment rows linked to this record move to status "4", the same step
                // submitRecord takes for records whose attachments column is "1".
                String attachments = cursor.getString(cursor.getColumnIndex("attachments"));
                if ("1".equals(attachments)) {
                    ContentValues attachmentValues = new ContentValues();
                    attachmentValues.put("status", "4");
                    String selection = "serverTaskDetailId=?";
                    mContentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, attachmentValues, selection,
                            new String[]{recordId});
                }
                cursor.close();
                return 1;
            }

            cursor.moveToNext();
        }
        cursor.close();
        return 0;
    }

    // 请求服务器，获取维修单（始终取到最新）
    public Set<String> loadOrder(String orderTimeStamp, ArrayList<ContentProviderOperation> operations)
            throws ClientProtocolException, URISyntaxException, IOException, XmlPullParserException, RemoteException,
            OperationApplicationException {
        // Requests the order list changed since the version string passed in. A page is complete
        // when the size reported by its first element equals the row count; only then is
        // lastVersion saved under preference key "4" and operations queued. Example: a reported
        // size of "30" with 30 rows is complete; "50" with 30 rows is not, so tryTaskTimes becomes
        // 1 and hasRepairOrder stays true for another try. An empty page sets hasRepairOrder
        // false.
        String codeUrl = "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_downloadReceiptsListTI.do"
                + "?userId=" + mUserId + "&version=" + orderTimeStamp;
        List<RepairOrder> repairOrderList = null;
        boolean isListComplete = true;
        Set<String> list = new HashSet<>();
        Log.i("load repair order url:", codeUrl);
        InputStream is;

        try {
            is = HttpUtil.getUrlData(codeUrl);
            if (null == is) {
                // A null stream returns null before hasRepairOrder is touched, so the caller's
                // loop sees the value left by the previous page.
                return null;
            }
            repairOrderList = mXMLParseTool.getRepairOrderList(is);
            is.close();
        } catch (Exception e) {
            isListComplete = true;
            throw new IOException(e);
        }
        if (null == repairOrderList || repairOrderList.size() <= 0) {
            hasRepairOrder = false;
        } else {
            isListComplete = false;
            // The reported size is a string and is compared with the decimal string of the list
            // size. A missing size always counts as an incomplete page.
            if (null != repairOrderList.get(0).getSize()) {
                if (repairOrderList.get(0).getSize().equals(String.valueOf(repairOrderList.size()))) {
                    isListComplete = true;
                    String version = (repairOrderList.get(0).getLastVersion());
                    SharedPreferences sp = QPIApplication.sharedPreferences;
                    SharedPreferences.Editor editor = sp.edit();
                    // commit writes the new version synchronously, so it is stored before the
                    // operations of this page are applied.
                    editor.putString("4", version);
                    editor.commit();
                } else {
                    tryTaskTimes++;
                }
                // While tryTaskTimes is 0 or 1, even a complete page leaves hasRepairOrder true,
                // so the loop asks again with the newer version. The loop ends when a page comes
                // back empty or after a second mismatched page.
                if (tryTaskTimes > 1) {
                    hasRepairOrder = false;
                } else {
                    hasRepairOrder = true;
                }
            } else {
                tryTaskTimes++;
                if (tryTaskTimes > 1) {
                    hasRepairOrder = false;
                } else {
                    hasRepairOrder = true;
                }
            }
        }

        // Only complete pages are written. Ids received here are removed from mRepairOrderIds so
        // that loadOrderInfo does not fetch them again one group at a time.
        if (isListComplete && null != repairOrderList) {
            if (mRepairOrderIds != null) {
                List<String> loadedIds = new ArrayList<>();
                for (RepairOrder loadedOrder : repairOrderList) {
                    loadedIds.add(loadedOrder.getRepairOrderId());
                }
                mRepairOrderIds.removeAll(loadedIds);
            }
            for (RepairOrder repairOrder : repairOrderList) {
                if (mShouldStop) {
                    // Empties the shared batch so nothing half-built is applied, and returns null,
                    // which loadRecord treats as no work.
                    operations.removeAll(operations);
                    return null;
                }
                String orderId = repairOrder.getRepairOrderId();
                list.add(orderId);
                Cursor cursor = mContentResolver.query(QPIPhoneProvider.REPAIR_ORDER_URI, null, "repairOrderId"
                        + " = ? AND " + "currUserId" + " = ?", new String[]{orderId, mUserId}, null);
                int count = cursor.getCount();
                // isExist is true when no local row matches, and that case takes the insert branch
                // below.
                boolean isExist = (count > 0) ? false : true;

                repairOrder.setRepairOrderId(orderId);
                // Status is forced to "0" and doHasRecordUpload to 0 before the values are built,
                // so the server copy overwrites local pending flags on both insert and update.
                repairOrder.setStatus("0");
                repairOrder.setDoHasRecordUpload(0);
                ContentValues cv = repairOrder.getOrderDBValues();

                // An id is inserted only once per instance; a repeat of an id already queued
                // becomes an update, which the batch runs after that insert. The delivery report
                // is sent at once through an AsyncTask, before the batch is applied.
                if (isExist && !mOrderIDs.contains(orderId)) {
                    mOrderIDs.add(orderId);
                    cv.put("checkedFlag", "2");
                    cv.put("isUpdated", 1);
                    cv.put("repairOrderId", orderId);
                    operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.REPAIR_ORDER_URI)
                            .withValues
                                    (cv).build());
                    submitRepairOrderDeliveryDate(orderId);
                } else {
                    // doHasAttachUpload is removed from the update values so the local
                    // attachment-upload flag of an existing order is kept.
                    cv.remove("doHasAttachUpload");
                    operations.add(ContentProviderOperation
                            .newUpdate(QPIPhoneProvider.REPAIR_ORDER_URI)
                            .withSelection("repairOrderId" + "=?" + " and "
                                    + "currUserId" + "='" + mUserId + "'", new String[]{orderId})
                            .withValues(cv).build());
                }
                cursor.close();
            }
        }

        return list;
    }

    // 请求服务器，获取维修单（始终取到最新）
    public Set<String> loadOrderForId(String orderId, ArrayList<ContentProviderOperation> operations)
            throws ClientProtocolException, URISyntaxException, IOException, XmlPullParserException, RemoteException,
            OperationApplicationException {
        // Fetches the details of the order id given, or of a comma-joined list as loadOrderInfo
        // passes, and queues inserts or updates in the same way as loadOrder. Parse errors are
        // swallowed and give an empty set, while exceptions from the request itself propagate. The
        // version and hasRepairOrder are left unchanged.
        if (null != mActivity) {
            mActivity.runOnUiThread(new SyncMessageDistribution(40,
                    null, null, mListener));
        }
        List<RepairOrder> repairOrderList = null;

        String url = "http://203.0.113.10:5905/qpi/sync_SyncMaintainTask_downloadReceiptDetailTI.do";
        Map<String, String> params = new HashMap<>();
        params.put("taskId", orderId);
        Log.i("load repair order url:", url);
        InputStream is = HttpUtil.submitToServer(url, params);
        Set<String> list = new HashSet<>();
        try {
            if (null != is) {
                repairOrderList = mXMLParseTool.getRepairOrderList(is);
                is.close();
            }
        } catch (Exception e) {
        }

        // A failed or empty response leaves the loop with nothing to do and returns an empty set,
        // not null.
        if (null == repairOrderList) {
            repairOrderList = new ArrayList<>();
        }

        for (RepairOrder repairOrder : repairOrderList) {
            if (mShouldStop) {
                operations.removeAll(operations);
                return null;
            }
            String orderRepairId = repairOrder.getRepairOrderId();
            list.add(orderRepairId);
            Cursor cursor = mContentResolver.query(QPIPhoneProvider.REPAIR_ORDER_URI, null, "repairOrderId"
                    + " = ? AND " + "currUserId" + " = ?", new String[]{orderRepairId, mUserId},
                    null);
            int count = cursor.getCount();
            boolean isExist = (count > 0) ? false : true;

            repairOrder.setRepairOrderId(orderRepairId);
            repairOrder.setStatus("0");
            repairOrder.setDoHasRecordUpload(0);
            ContentValues cv = repairOrder.getOrderDBValues();

            // Same insert-once rule as loadOrder, but status 0 is also written explicitly into the
            // inserted values.
            if (isExist && !mOrderIDs.contains(orderRepairId)) {
                mOrderIDs.add(orderRepairId);
                cv.put("status", 0);
                cv.put("checkedFlag", "2");
                cv.put("isUpdated", 1);
                cv.put("repairOrderId", orderRepairId);
                operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.REPAIR_ORDER_URI)
                        .withValues
                                (cv).build());
                submitRepairOrderDeliveryDate(orderRepairId);
            } else {
                cv.remove("doHasAttachUpload");
                operations.add(ContentProviderOperation
                        .newUpdate(QPIPhoneProvider.REPAIR_ORDER_URI)
                        .withSelection("repairOrderId" + "=?" + " and "
                                + "currUserId" + "='" + mUserId + "'", new String[]{orderRepairId})
                        .withValues(cv).build());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Queues every record change into operations instead of writing it at once.
     */
    public List<String> loadRecord(Set<String> orderIds, ArrayList<ContentProviderOperation> operations)
            throws ClientProtocolException, URISyntaxException, IOException, XmlPullParserException, RemoteException,
            OperationApplicationException {
        return loadRecord(orderIds, operations, false);
    }

    /**
     * Downloads the records of the given orders and either queues or writes each insert or update,
     * depending on shouldApply. It returns the ids of records whose attachments flag is "1" so the
     * caller can fetch their attachments. It returns null for a null or empty set, or when
     * stopped.
     */
    public List<String> loadRecord(Set<String> orderIds, ArrayList<ContentProviderOperation> operations, boolean shouldApply)
            throws ClientProtocolException, URISyntaxException, IOException, XmlPullParserException, RemoteException,
            OperationApplicationException {
        if (null != mActivity) {
            mActivity.runOnUiThread(new SyncMessageDistribution(41,
                    null, null, mListener));
        }
        if (null == orderIds || orderIds.size() == 0)
            return null;

        List<String> hasAttachRecordIDs = new ArrayList<>();

        // Builds one "?" placeholder per order id, then adds the user id for the final "?".
        // Example: three ids give "in (?,?,?)" with four arguments.
        StringBuilder placeholders = new StringBuilder();
        List<String> selectionArgsList = new ArrayList<>();
        for (String id : orderIds) {
            if (placeholders.length() > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
            selectionArgsList.add(String.valueOf(id));
        }
        selectionArgsList.add(mUserId);
        String[] recordColumns = {"repairRecordId"};
        String selection = "repairOrderId" + " in (" + placeholders + ")" + " AND " + "currUserId" + "=?";
        Cursor cursor = mContentResolver.query(QPIPhoneProvider.REPAIR_RECORD_URI, recordColumns, selection,
                selectionArgsList.toArray(new String[selectionArgsList.size()]), null);
        cursor.moveToFirst();
        List<String> recordIDS = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            // Stopping here empties the shared batch and returns null, just as the download loops
            // do.
            if (mShouldStop) {
                operations.removeAll(operations);
                cursor.close();
                return null;
            }
            recordIDS.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        // All order ids go out in a single request as receiptsIds.
        String orderStrId = PublicFunctions.convertToString(orderIds, "");
        String url = "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_downloadReceiptsRecordTI.do";
        List<RepairRecord> recordList = null;
        Map<String, String> params = new HashMap<>();
        params.put("receiptsIds", orderStrId);
        Log.i("load repair record url:", url);
        InputStream is;
        // Any exception, including a network error, is swallowed and leaves an empty list, so the
        // caller gets an empty attachment list instead of a failure.
        try {
            is = HttpUtil.submitToServer(url, params);
            if (null != is) {
                recordList = mXMLParseTool.getRecordList(is);
                is.close();
            }
        } catch (Exception e) {
        }

        if (null == recordList) {
            recordList = new ArrayList<>();
        }

        for (RepairRecord record : recordList) {
            if (mShouldStop) {
                operations.removeAll(operations);
                return null;
            }
            String detailId = record.getRecordId();
            Cursor recordCursor = mContentResolver.query(QPIPhoneProvider.REPAIR_RECORD_URI, null,
                    "repairRecordId" + "=? AND " + "currUserId" + "='" + mUserId + "'", new String[]{detailId}, null);
            int count = recordCursor.getCount();
            // isExist is true when the user has no local record with this id.
            boolean isExist = count <= 0;
            ContentValues cv = new ContentValues();
            cv.put("repairOrderId", record.getRepairOrderId());
            cv.put("repairRecordId", record.getRecordId());
            cv.put("userId", record.getUserId());
            cv.put("userName", record.getUserName());
            cv.put("followId", record.getFollowId());
            cv.put("followName", record.getFollowName());
            cv.put("receiptState", record.getReceiptState());
            cv.put("actionId", record.getActionId());
            cv.put("actionName", record.getActionName());
            cv.put("submitDate", record.getSubmitDate());
            String attachments = record.getAttachments();
            cv.put("attachments", attachments);
            // Records whose attachments value is "1" are collected for the attachment download,
            // whether they are inserted or updated.
            if ("1".equals(attachments)) {
                hasAttachRecordIDs.add(detailId);
            }

            // Downloaded records are stored as already sent (status 0, sortNum -1) and tagged with
            // the current user, so submitRecord does not upload them again.
            cv.put("status", 0);
            cv.put("sortNum", -1);
            cv.put("currUserId", mUserId);
            cv.put("recordDesc", record.getRecordDesc());
            cv.put("extendInfo", record.getExtendInfo());
            cv.put("totalMoney", record.getTotalMoney());
            cv.put("secondCateId", record.getSecondCateId());
            cv.put("secondCateName", record.getSecondCateName());
            cv.put("thirdCateId", record.getThirdCateId());
            cv.put("thirdCateName", record.getThirdCateName());
            cv.put("cateNumber", record.getCateNumber());
            cv.put("helpUserIds", record.getHelpUserIds());
            cv.put("moreCateIds", record.getMoreCateIds());
            cv.put("satisfaction", record.getSatisfactionId());
            cv.put("guidance", record.getGuidance());
            cv.put("isTimeoutComplete", record.getIsTimeoutComplete());
            cv.put("respondTypeId", record.getRespondTypeId());
            cv.put("respondTypeName", record.getRespondTypeName());
            cv.put("rejectReasonId", record.getRejectReasonId());
            cv.put("rejectReasonName", record.getRejectReasonName());
            cv.put("lacMateralId", record.getLacMaterialTypeId());
            cv.put("lacMateralName", record.getLacMaterialType());
            cv.put("payTypeId", record.getPayTypeId());
            cv.put("isPaid", record.getIsPaid());
            // With shouldApply the resolver writes immediately; otherwise the operation joins the
            // caller's batch. A record id seen before in this instance always takes the update
            // path.
            if (isExist && !mRecordIDs.contains(detailId)) {
                mRecordIDs.add(detailId);
                if (shouldApply) {
                    mContentResolver.insert(QPIPhoneProvider.REPAIR_RECORD_URI, cv);
                } else {
                    operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.REPAIR_RECORD_URI)
                            .withValues(cv).build());
                }
            } else {
                if (shouldApply) {
                    mContentResolver.update(QPIPhoneProvider.REPAIR_RECORD_URI, cv,
                            "repairRecordId" + "=? and " + "currUserId" + "='" + mUserId + "'", new String[]{detailId});
                } else {
                    operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.REPAIR_RECORD_URI)
                            .withSelection("repairRecordId" + "=?" + " and "
                                    + "currUserId" + "='" + mUserId + "'", new String[]{detailId})
                            .withValues(cv).build());
                }
            }
            recordCursor.close();
        }
        return hasAttachRecordIDs;
    }

    /**
     * Reports the first delivery of a newly inserted order with type "1" on an AsyncTask. The
     * result is discarded, because onPostExecute does nothing beyond the base call.
     */
    public void submitRepairOrderDeliveryDate(String taskId) {
        new submitDeliveryInfoThread(taskId, "1").execute();
    }

    /**
     * Runs the access-date report on a new plain thread so the caller does not block on the
     * network call.
     */
    public void submitRepairOrderAccessDateThread(final String taskId, final String userId) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                submitRepairOrderAccessDate(taskId, userId);
            }
        }.start();

    }

    /**
     * Reports the first access time of one order with type 2. Orders missing locally or with
     * receiptState 0 are skipped, and so are orders whose isCheckServer is already set. Only
     * result 1 sets isCheckServer to "1"; any failure leaves it empty, so
     * submitAllRepairOrderAccessDate tries again after the next submitOrder.
     */
    private void submitRepairOrderAccessDate(String taskId, String userId) {
        String[] selectionDeliver = {taskId, mUserId};
        Cursor orderCusorDeliver = mContext.getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_URI, null,
                "repairOrderId=? and currUserId=? and "
                        + "receiptState" + " <>0 ", selectionDeliver, null);
        if (orderCusorDeliver == null || orderCusorDeliver.getCount() == 0) {
            return;
        }

        String accessDate = null;
        String isCheckServer = null;
        if (null != orderCusorDeliver && orderCusorDeliver.getCount() > 0) {
            orderCusorDeliver.moveToFirst();
            isCheckServer = orderCusorDeliver.getString(orderCusorDeliver
                    .getColumnIndex("isCheckServer"));
            accessDate = orderCusorDeliver.getString(orderCusorDeliver
                    .getColumnIndex("accessDate"));
        }
        orderCusorDeliver.close();

        if (!PublicFunctions.isStringNullOrEmpty(isCheckServer)) {
            return;
        }

        // With no stored accessDate, the current time in yyyy-MM-dd HH:mm:ss form is saved first,
        // so a retry sends the same time rather than a new one.
        if (PublicFunction.isStringNullOrEmpty(accessDate)) {
            accessDate = PublicFunctions.getCurrentTime("yyyy-MM-dd HH:mm:ss");
            String[] selectionArgs = {taskId, mUserId};
            ContentValues values = new ContentValues();
            values.put("accessDate", accessDate);
            mContext.getContentResolver().update(QPIPhoneProvider.REPAIR_ORDER_URI, values,
                    "repairOrderId=? and currUserId=?",
                    selectionArgs);
        }

        // The space between date and time is written as %20 because the date goes into the query
        // string unencoded.
        String url = "http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/saveFirstDeliveryAndAccessTime"
                + "?" + "orderId=" + taskId
                + "&type=2&date=" + accessDate.replace(" ", "%20");

        // resultCode stays -1 when any of the caught exceptions occurs; only the
        // XmlPullParserException case is printed.
        int resultCode = -1;
        try {
            XMLParseTool parseTool = new XMLParseTool();
            InputStream is;

            is = XMLParseTool.getUrlData(url, false);

            resultCode = parseTool.getMaintainResult(is);
            if (null != is) {
                is.close();
            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (URISyntaxException e) {
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        if (resultCode == 1) {
            String[] selectId = {taskId, mUserId};
            ContentValues values1 = new ContentValues();
            values1.put("isCheckServer", "1");
            mContext.getContentResolver().update(QPIPhoneProvider.REPAIR_ORDER_URI, values1,
                    "repairOrderId=? and currUserId=?",
                    selectId);
        }
    }

    /**
     * Background request for the delivery report: it sends the order id and delivery type and
     * returns the parsed result, or -1 when the stream is null or any caught exception occurs.
     */
    private class submitDeliveryInfoThread extends AsyncTask<Void, Void, Integer> {
        private String taskID;
        private String deliverType;

        public submitDeliveryInfoThread(String taskId, String deliver) {
            taskID = taskId;
            deliverType = deliver;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            String url = "http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/saveFirstDeliveryAndAccessTime"
                    + "?" + "orderId=" + taskID + "&type=" + deliverType;

            int resultCode = -1;
            try {
                InputStream is = HttpUtil.getUrlData(url);
                if (null != is) {
                    resultCode = mXMLParseTool.getMaintainResult(is);
                    is.close();
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (URISyntaxException e) {
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            super.onPostExecute(resultCode);
        }
    }

    public int getRetryTimes() {
        return mRetryTimes;

    }

    public int getTryNewSubTaskTimes() {
        return tryNewSubOrderTimes;
    }

    /**
     * Returns the counter of submitRecord, despite the task-detail wording in the name.
     */
    public int getTrySubTaskDetailTimes() {
        return trySubRecordTimes;
    }

    /**
     * Returns the counter of submitOrder.
     */
    public int getTrySubTaskTimes() {
        return trySubOrderTimes;
    }

    public int getTrySubUpdateOrderTimes() {
        return trySubUpdateOrderTimes;
    }

    public boolean isBoolSubOrder() {
        return boolSubOrder;
    }

    public boolean isBoolSubUpdateOrder() {
        return boolSubUpdateOrder;
    }

    public boolean isBoolSubRecord() {
        return boolSubRecord;
    }

    /**
     * True means loadOrderInfo should ask loadOrder for another page.
     */
    public boolean doHasRepairOrder() {
        return hasRepairOrder;
    }

    /**
     * Returns the parsed order details for the id given without touching the database. Request and
     * parse exceptions propagate, and a null stream is only ignored when it is closed.
     */
    public List<RepairOrder> loadOrderWithWeb(String orderId) throws ClientProtocolException,
            URISyntaxException, IOException, XmlPullParserException, RemoteException,
            OperationApplicationException {
        Map<String, String> params = new HashMap<>();
        params.put("taskId", orderId);
        String url = "http://203.0.113.10:5905/qpi/sync_SyncMaintainTask_downloadReceiptDetailTI.do";
        Log.i("load repair order from web url:", url);
        InputStream is = HttpUtil.submitToServer(url, params);
        List<RepairOrder> orderList = mXMLParseTool.getRepairOrderList(is);
        try {
            is.close();
        } catch (NullPointerException npe) {
        }
        return orderList;
    }

    /**
     * Returns the parsed records for the given order id string without writing them. The request
     * parameters are logged together with the endpoint.
     */
    public List<RepairRecord> loadRecordWithWeb(String orderIdStr) throws ClientProtocolException,
            URISyntaxException, IOException, XmlPullParserException, RemoteException,
            OperationApplicationException {
        Map<String, String> params = new HashMap<>();
        params.put("receiptsIds", orderIdStr);
        String url = "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_downloadReceiptsRecordTI.do";
        Log.i("load repair record from web url:", url + "?" + params.toString());
        InputStream is = HttpUtil.submitToServer(url, params);
        List<RepairRecord> orderList = mXMLParseTool.getRecordList(is);
        try {
            is.close();
        } catch (NullPointerException npe) {
        }
        return orderList;
    }

    /**
     * Posts one in-memory record and returns the raw result code without changing any local row.
     * It sends fewer fields than submitRecord, for example no fcode, summary or payTypeId.
     */
    public int submitRecordWithWeb(RepairRecord record) throws IllegalStateException, IOException {
        Map<String, String> params = new HashMap<>();
        String firstCateId = record.getFirstCateId();
        params.put("receiptsId", PublicFunctions.getDefaultIfEmpty(record.getRepairOrderId()));
        params.put("recordId", PublicFunctions.getDefaultIfEmpty(record.getRecordId()));
        params.put("userId", PublicFunctions.getDefaultIfEmpty(record.getUserId()));
        params.put("followId", PublicFunctions.getDefaultIfEmpty(record.getFollowId()));
        params.put("receiptState", PublicFunctions.getDefaultIfEmpty(record.getReceiptState()));
        params.put("subActionId", PublicFunctions.getDefaultIfEmpty(record.getActionId()));
        params.put("submitDate", PublicFunctions.getDefaultIfEmpty(record.getSubmitDate()));
        params.put("extendInfo", PublicFunctions.getDefaultIfEmpty(record.getExtendInfo()));
        params.put("totalMoney", PublicFunctions.getDefaultIfEmpty(record.getTotalMoney()));
        params.put("recordDesc", PublicFunctions.getDefaultIfEmpty(record.getRecordDesc()));
        params.put("secondCateId", PublicFunctions.getDefaultIfEmpty(record.getSecondCateId()));
        params.put("thirdCateId", PublicFunctions.getDefaultIfEmpty(record.getThirdCateId()));
        params.put("cateNumber", PublicFunctions.getDefaultIfEmpty(record.getCateNumber()));
        params.put("moreCateIds", PublicFunctions.getDefaultIfEmpty(record.getMoreCateIds()));
        params.put("satisfaction", PublicFunctions.getDefaultIfEmpty(record.getSatisfactionId()));
        params.put("guidance", PublicFunctions.getDefaultIfEmpty(record.getGuidance()));
        params.put("helpUserIds", PublicFunctions.getDefaultIfEmpty(record.getHelpUserIds()));
        params.put("stockConsume", PublicFunctions.getDefaultIfEmpty(record.getStockConsume()));
        params.put("remarkId", PublicFunctions.getDefaultIfEmpty(record.getRemarkId()));
        params.put("rejectReasonId", PublicFunctions.getDefaultIfEmpty(record.getRejectReasonId()));
        if (!PublicFunctions.isStringNullOrEmpty(firstCateId)) {
            params.put("firstCateId", firstCateId);
        }
        params.put("ifPaid", PublicFunctions.getDefaultIfEmpty(record.getIsPaid()));

        InputStream is = PublicFunctions.submitToServer(
                "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_uploadReceiptsRecordTI.do", params);

        int resultCode = mXMLParseTool.getTaskResultCode(is);

        try {
            is.close();
        } catch (NullPointerException npe) {
        }
        return resultCode;
    }

    /**
     * Downloads orders chosen by state rather than by follower and writes them at once in its own
     * batch. DONE_REPAIR_OTHER sends type "2", DISPOSE_ORDER "3", and SEND_OUT or any other value
     * "1". Exceptions are only printed, so the ids gathered before a failure are still returned,
     * and a failed applyBatch still returns every id.
     */
    public Set<String> loadOrderNotSelf(MaintainTaskNotSelfThread.TaskType mType) {
        String url;
        String baseUrl = "http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/sync_SyncMaintainTask_downloadReceiptsListByStateTI.do";
        Set<String> list = new HashSet<>();
        switch (mType) {
            case DONE_REPAIR_OTHER:
                url = baseUrl + "?" + "userId=" + mUserId + "&type=" + "2";
                break;
            case DISPOSE_ORDER:
                url = baseUrl + "?" + "userId=" + mUserId + "&type=" + "3";
                break;
            case SEND_OUT:
                url = baseUrl + "?" + "userId=" + mUserId + "&type=" + "1";
                break;
            default:
                url = baseUrl + "?" + "userId=" + mUserId + "&type=" + "1";
                break;
        }
        try {
            InputStream is = HttpUtil.getUrlData(url);
            List<RepairOrder> orderList = null;
            if (null != is) {
                orderList = mXMLParseTool.getRepairOrderList(is);
                is.close();
            }
            if (null == orderList) {
                orderList = new ArrayList<>();
            }
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // Clearing mOrderIDs means each id in this list is judged only by whether a local row
            // exists, not by earlier runs of the instance.
            mOrderIDs.clear();
            for (RepairOrder repairOrder : orderList) {
                String orderId = repairOrder.getRepairOrderId();
                list.add(orderId);
                Cursor cursor = mContentResolver.query(QPIPhoneProvider.REPAIR_ORDER_URI, null, "repairOrderId"
                        + " = ? AND " + "currUserId" + " = ?", new String[]{orderId, mUserId}, null);
                int count = cursor.getCount();
                boolean isExist = (count > 0) ? false : true;

                repairOrder.setRepairOrderId(orderId);
                repairOrder.setStatus("0");
                repairOrder.setDoHasRecordUpload(0);
                ContentValues cv = repairOrder.getOrderDBValues();

                if (isExist && !mOrderIDs.contains(orderId)) {
                    mOrderIDs.add(orderId);
                    cv.put("checkedFlag", "2");
                    cv.put("isUpdated", 1);
                    cv.put("repairOrderId", orderId);
                    operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.REPAIR_ORDER_URI)
                            .withValues
                                    (cv).build());
                    submitRepairOrderDeliveryDate(orderId);
                } else {
                    cv.remove("doHasAttachUpload");
                    operations.add(ContentProviderOperation
                            .newUpdate(QPIPhoneProvider.REPAIR_ORDER_URI)
                            .withSelection("repairOrderId" + "=?" + " and "
                                    + "currUserId" + "='" + mUserId + "'", new String[]{orderId})
                            .withValues(cv).build());
                }
                cursor.close();
            }
            // Applies through the provider authority given here rather than returning operations,
            // so the orders are stored before loadOrderInfoNotSelf asks for their records.
            if (mContentResolver != null) {
                mContentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Uploads repair attachments: all of them when orderId is empty, which passes a null id array,
     * otherwise only those of the order's records for this user. The completion message is posted
     * whatever the result, and the method returns what AttachmentSyncTool reports.
     */
    public boolean submitDetailAttachment(String orderId) {
        UserActionLog.out("WXGL", "Sync", "开始：上传附件");
        UploadFileByUUID uploadFileByUUID = new UploadFileByUUID(mContext, mListener);
        AttachmentSyncTool attachmentSyncTool = new AttachmentSyncTool(mContext, mListener,
                uploadFileByUUID);
        boolean result;
        if (PublicFunctions.isStringNullOrEmpty(orderId)) {
            result = attachmentSyncTool.submitAttchments(null, "REPAIR_ATTACHMENT");
        } else {
            List<String> idList = new ArrayList<>();
            String selection = "repairOrderId" + "=? AND " + "currUserId" + "=?";
            Cursor cursor = mContentResolver.query(QPIPhoneProvider.REPAIR_RECORD_URI, null, selection,
                    new String[]{orderId, mUserId}, null);
            if (null != cursor) {
                // Rewinding to -1 lets the moveToNext loop visit every row, the first one
                // included.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    idList.add(cursor.getString(cursor.getColumnIndex("repairRecordId")));
                }
                cursor.close();
            }
            result = attachmentSyncTool.submitAttchments(idList.toArray(new String[idList.size()]),
                    "REPAIR_ATTACHMENT");
        }
        if (null != mActivity) {
            mActivity.runOnUiThread(new SyncMessageDistribution(56,
                    null, null, mListener));
        }
        UserActionLog.out("WXGL", "Sync", "结束：上传附件");
        return result;
    }

    /**
     * Shorthand for the queue-then-apply mode, in which all writes are gathered and applied in
     * batches.
     */
    public boolean loadOrderInfo(String orderId) {
        return loadOrderInfo(orderId, false);
    }

    /**
     * Has two paths. With no orderId it pages through changed orders, records and attachments,
     * applying each page, then fetches the leftover candidate ids in groups. With an orderId it
     * refreshes only that order and keeps a local status of 6. It returns false on any caught
     * exception and true when finished or stopped.
     */
    public boolean loadOrderInfo(String orderId, boolean shouldApply) {

        if (null != mActivity) {
            mActivity.runOnUiThread(new SyncMessageDistribution(119,
                    "0%", null, mListener));
        }
        UserActionLog.out("WXGL", "Sync", "开始：下载维修单");
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        QpiSyncDownloadTool syncTool = new QpiSyncDownloadTool(mContext, mListener);
        try {

            if (PublicFunctions.isStringNullOrEmpty(orderId)) {
                // Candidates are the user's orders with a non-empty subAction and a status other
                // than '1' or '6', read through the joined order-and-definition URI.
                String selection = "currUserId" + " = '" + mUserId
                        + "' AND " + "subAction" + " <> '' AND "
                        + "status" + " NOT IN ('1','6')";
                Cursor cursor = mContentResolver.query(QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI,
                        new String[]{"repairOrderId"}, selection, null, null);

                List<String> taskServerIds = new ArrayList<>();
                if (null != cursor) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        taskServerIds.add(cursor.getString(0));
                    }
                    cursor.close();
                }
                // A fresh copy is passed in because loadOrder removes ids from that list while
                // pages arrive.
                List<String> tempIds = new ArrayList<>();
                for (String id : taskServerIds) {
                    tempIds.add(id);
                }
                setRepairOrderIds(tempIds);

                // 加载服务器端新维修单信息更新本地数据库。
                QPIApplication.putString("4",
                        QPIDataUtil.loadVersion("4", mContentResolver));
                // The stored version is loaded into the application store just before this loop.
                // Each pass asks loadOrder for the page after that version, then its records and
                // attachments; returning true when stopped means a halt counts as success.
                do {
                    if (mShouldStop) {
                        return true;
                    }
                    Set<String> orderIds = this.loadOrder(
                            QPIApplication.getString("4",
                                    "20120408000000000"), operations);

                    List<String> hasAttachRecordIDs = this.loadRecord(orderIds, operations);
                    // More than 50 attachment record ids are sent in slices of 50. Example: 120
                    // ids give [0,50), [50,100) and [100,120), and each slice is requested for
                    // both attachment kinds.
                    if (null != hasAttachRecordIDs && hasAttachRecordIDs.size() > 50) {

                        int index = 0;
                        while (true) {
                            int nextIndex = index + 50;
                            if (nextIndex > hasAttachRecordIDs.size()) {
                                nextIndex = hasAttachRecordIDs.size();
                            }

                            syncTool.loadAttachments(hasAttachRecordIDs.subList(index, nextIndex), operations,
                                    "REPAIR_ATTACHMENT");
                            syncTool.loadAttachments(hasAttachRecordIDs.subList(index, nextIndex), operations,
                                    "REPAIR_ATTACHMENT_SIGN");
                            if (nextIndex >= hasAttachRecordIDs.size()) {
                                break;
                            }
                            index = nextIndex;
                        }

                    } else {
                        // Up to 50 ids, or a null list from loadRecord, go to the attachment
                        // loader in one call per kind.
                        syncTool.loadAttachments(hasAttachRecordIDs, operations,
                                "REPAIR_ATTACHMENT");
                        syncTool.loadAttachments(hasAttachRecordIDs, operations,
                                "REPAIR_ATTACHMENT_SIGN");
                    }
                    try {
                        if (!mShouldStop) {
                            // The page is applied, the batch cleared, and the version read back
                            // from key "4" is stored through updateVersion. A failed apply returns
                            // false before the version is saved.
                            mContentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
                            operations.clear();
                            QPIDataUtil.updateVersion("4", QPIApplication.getString(
                                    "4", "20120408000000000"), mContentResolver);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return false;
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                        return false;
                    }
                } while (this.doHasRepairOrder());

                // Clears operations left over from a final pass that was not applied, so they are
                // not applied again below.
                operations.clear();
                List<String> taskIdList = this.getRepairOrderIds();
                if (taskIdList.size() > 0) {
                    StringBuilder sb;
                    int subIndex = 0;
                    while (true) {
                        // Ids not received in complete pages are fetched 50 at a time as a
                        // comma-joined string. Example: 120 ids give calls with 50, 50 and 20 ids,
                        // and ids "a" and "b" join as "a,b".
                        int subNextIndex = subIndex + 50;
                        if (subNextIndex > taskIdList.size()) {
                            subNextIndex = taskIdList.size();
                        }
                        sb = new StringBuilder();
                        for (int index2 = subIndex; index2 < subNextIndex; index2++) {
                            if (index2 != subIndex) {
                                sb.append(",");
                            }
                            sb.append(taskIdList.get(index2));
                        }
                        this.loadOrderForId(sb.toString(), operations);

                        if (subNextIndex >= taskIdList.size()) {
                            break;
                        } else {
                            subIndex = subNextIndex;
                        }
                    }
                }
                try {
                    // All groups go into one batch, which is applied once after the last group
                    // unless stopped.
                    if (!mShouldStop) {
                        mContentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {// 只下载指定维修单信息
                String orderSelection = "repairOrderId" + "=? AND " + "currUserId" + "=?";
                Cursor orderCursor = mContentResolver.query(QPIPhoneProvider.REPAIR_ORDER_URI, null,
                        orderSelection, new String[]{orderId, mUserId}, null);
                // The earlier status is read first because loadOrderForId always writes status 0.
                String oldState = null;
                if (orderCursor != null) {
                    if (orderCursor.moveToFirst()) {
                        oldState = orderCursor.getString(orderCursor.getColumnIndex("status"));
                    }
                    orderCursor.close();
                }
                Set<String> orderIdsSel = this.loadOrderForId(orderId, operations);
                // With shouldApply the order itself is written now, and loadRecord and
                // loadAttachments then write their rows directly instead of queueing them.
                if (shouldApply) {
                    try {
                        if (!mShouldStop) {
                            mContentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return false;
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                        return false;
                    }
                }

                List<String> hasAttachRecordIDs = this.loadRecord(orderIdsSel, operations, shouldApply);
                syncTool.loadAttachments(hasAttachRecordIDs, operations,
                        "REPAIR_ATTACHMENT", shouldApply);
                syncTool.loadAttachments(hasAttachRecordIDs, operations,
                        "REPAIR_ATTACHMENT_SIGN", shouldApply);

                // An order whose local status was 6 gets status 6 back after the refresh. Example:
                // old "6", downloaded "0", written back as 6, either at once or as one more queued
                // update.
                if (String.valueOf(6).equals(oldState)) {
                    ContentValues values = new ContentValues();
                    values.put("status", 6);
                    if (shouldApply) {
                        mContentResolver.update(QPIPhoneProvider.REPAIR_ORDER_URI, values,
                                "repairOrderId=? AND currUserId=?", new String[]{orderId, mUserId});
                    } else {
                        operations
                                .add(ContentProviderOperation
                                        .newUpdate(QPIPhoneProvider.REPAIR_ORDER_URI)
                                        .withSelection(
                                                "repairOrderId=? AND currUserId=?",
                                                new String[]{orderId, mUserId}).withValues(values).build());
                    }
                }

                try {
                    // In queue mode the whole batch is applied here; with shouldApply everything
                    // was already written above.
                    if (!mShouldStop && !shouldApply) {
                        mContentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return false;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }

        if (null != mActivity) {
            mActivity.runOnUiThread(new SyncMessageDistribution(119,
                    "100%", null, mListener));
        }

        UserActionLog.out("WXGL", "Sync", "结束：下载维修单");
        return true;
    }

    /**
     * Replaces the emergency-degree dictionary. The batch opens with a delete of every row,
     * followed by one insert per downloaded entry, and the whole batch is applied together. An
     * empty or missing list returns true without applying anything, so the old rows stay. Stopping
     * in the loop returns false and applies nothing.
     */
    public boolean loadEmergencyDegree() {
        if (null != mActivity) {
            mActivity.runOnUiThread(new SyncMessageDistribution(137,
                    "0%", null, mListener));
        }
        UserActionLog.out("WXGL", "Sync", "开始：下载维修紧急程度");
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.EMERGENCY_DEGREE_URI).build());
        String codeUrl = "http://203.0.113.10:5905/qpi/sync_SyncCommonData_getDictDetailInfoTI.do?dictCode=emergencyDegree";
        Log.i("emergencyDegree url:", codeUrl);
        InputStream is;
        List<EmergencyDegree> emergencyDegreeList = null;
        try {
            is = HttpUtil.getUrlData(codeUrl);
            if (null != is) {
                emergencyDegreeList = mXMLParseTool.getEmergencyDegreeList(is);
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        }
        // The 100% message is still posted on this early return, so the progress display reaches
        // its end.
        if (null == emergencyDegreeList || emergencyDegreeList.size() < 1) {
            if (null != mActivity) {
                mActivity.runOnUiThread(new SyncMessageDistribution(137,
                        "100%", null, mListener));
            }
            return true;
        }
        for (EmergencyDegree emergencyDegree : emergencyDegreeList) {
            if (mShouldStop) {
                return false;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(QPITableCollumns.CN_DICT_DETAIL_ID, emergencyDegree.getDetailId());
            contentValues.put(QPITableCollumns.CN_DICT_DETAIL_CODE, emergencyDegree.getDetailCode());
            contentValues.put(QPITableCollumns.CN_DICT_DETAIL_NAME, emergencyDegree.getDetailName());
            contentValues.put(QPITableCollumns.CN_DICT_DETAIL_DESC, emergencyDegree.getDetailDesc());
            contentValues.put("state", emergencyDegree.getState());
            operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.EMERGENCY_DEGREE_URI).withValues(contentValues).build());
        }

        try {
            if (!mShouldStop) {
                mContentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
            }
            UserActionLog.out("WXGL", "Sync", "结束：下载维修满意度表");
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }

        if (null != mActivity) {
            mActivity.runOnUiThread(new SyncMessageDistribution(137,
                    "100%", null, mListener));
        }
        return true;
    }

    /**
     * Refreshes orders chosen by state. loadOrderNotSelf writes the orders at once; then records
     * and attachments for up to 50 orders at a time are queued and applied in one final batch. Any
     * exception while loading records returns false before that batch is applied.
     */
    public boolean loadOrderInfoNotSelf(MaintainTaskNotSelfThread.TaskType mType) {

        if (null != mActivity) {
            mActivity.runOnUiThread(new SyncMessageDistribution(119,
                    "0%", null, mListener));
        }
        UserActionLog.out("WXGL", "Sync", "开始：下载维修单(跟进人不是自己的)");
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        QpiSyncDownloadTool syncTool = new QpiSyncDownloadTool(mContext, mListener);
        Set<String> orderIds = this.loadOrderNotSelf(mType);

        List<String> orderIdList = new ArrayList<>();
        // The set is copied into a list so it can be sliced with subList. Both have the same size,
        // so the bounds taken from orderIds match the list.
        orderIdList.addAll(orderIds);
        try {
            if (orderIds.size() > 0) {
                int index = 0;
                while (true) {
                    int nextIndex = index + 50;
                    if (nextIndex > orderIds.size()) {
                        nextIndex = orderIds.size();
                    }
                    Set<String> subOrderIds = new HashSet<>();
                    subOrderIds.addAll(orderIdList.subList(index, nextIndex));
                    // When stopped, loadRecord returns null and empties the batch; that null then
                    // goes to the attachment loader.
                    List<String> hasAttachRecordIDs = this.loadRecord(subOrderIds, operations);
                    syncTool.loadAttachments(hasAttachRecordIDs, operations,
                            "REPAIR_ATTACHMENT");
                    syncTool.loadAttachments(hasAttachRecordIDs, operations,
                            "REPAIR_ATTACHMENT_SIGN");
                    if (nextIndex >= orderIds.size()) {
                        break;
                    }
                    index = nextIndex;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            // A stop skips the apply, yet the method still posts 100% and returns true.
            if (!mShouldStop) {
                mContentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }

        if (null != mActivity) {
            mActivity.runOnUiThread(new SyncMessageDistribution(119,
                    "100%", null, mListener));
        }
        UserActionLog.out("WXGL", "Sync", "结束：下载维修单(跟进人不是自己的)");
        return true;
    }

    @Override
    public void syncStopAttach() {

    }

    /**
     * Loops check the flag only between rows or pages, so a request already in progress runs to
     * its end. No method shown clears the flag, so this instance stays stopped.
     */
    @Override
    public void syncStop() {
        mShouldStop = true;
    }
}
