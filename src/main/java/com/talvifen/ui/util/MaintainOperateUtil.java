/*
 * Saves a repair order and its records to the local content provider, on behalf of the user whose
 * id, account and name are read once in the constructor. Every public createOrder overload funnels
 * into one private method. That method inserts a new order under a fresh UUID or updates an
 * existing one. It then writes an order-placed record, and adds or removes a dispatch record
 * depending on the follow type. Finally it stores attachment rows keyed to the record id and
 * passes the assignee to QPIProjectTaskUtil. A separate check reports whether the user holds the
 * order-creation permission.
 */
package com.talvifen.ui.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.RepairOrder;
import com.talvifen.model.User;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.List;

public class MaintainOperateUtil {
    private ContentResolver contentResolver = null;
    private Context mContext;
    /**
     * Snapshot of the logged-in user's values taken in the constructor; an instance keeps them
     * even if the stored user values change afterwards.
     */
    private String mUserId = "";
    private String mUserAccount = "";
    private String mUserName = "";

    public MaintainOperateUtil(Context context) {
        super();
        mContext = context;
        contentResolver = mContext.getContentResolver();
        mUserId = QPIApplication.getString("userId", "");
        mUserAccount = QPIApplication.getString("userAccount", "");
        mUserName = QPIApplication.getString("userName", "");
    }

    /**
     * 创建维修工单
     *
     * @param orderInfo
     * @param attachmentPaths
     */
    public String createOrder(RepairOrder orderInfo, List<String> attachmentPaths) {
        // Calls the three-argument overload with false, so the private method gets fromInspection
        // false and isZltz false.
        return createOrder(orderInfo, attachmentPaths, false);
    }

    public String createOrder(RepairOrder orderInfo, List<String> attachmentPaths, boolean needUploadRecord) {
        // The flag lands in the private method's fourth parameter, isZltz, so true gives order
        // status 4 and record status 2; fromInspection is always false here.
        return createOrder(orderInfo, attachmentPaths, false, needUploadRecord);
    }

    /**
     * 创建维修工单
     *
     * @param orderInfo
     * @param fromInspection true 巡检带入；反之手动创建
     */
    public String createOrder(RepairOrder orderInfo, boolean fromInspection) {
        // isZltz is fixed false, so the order status becomes 1.
        return createOrder(orderInfo, fromInspection, false);
    }

    public String createOrder(RepairOrder orderInfo, boolean fromInspection, boolean isZltz) {
        // No attachment paths are passed, so the attachment and upload flags come only from
        // fromInspection.
        return createOrder(orderInfo, null, fromInspection, isZltz);
    }

    /**
     * 创建维修工单
     *
     * @param orderInfo
     * @param attachmentPaths
     * @param fromInspection true 巡检带入；反之手动创建
     */
    private String createOrder(RepairOrder orderInfo, List<String> attachmentPaths, boolean fromInspection, boolean isZltz) {
        // An empty order id marks a new order that gets a UUID; otherwise the existing row for
        // this user is updated in place.
        String orderId = orderInfo.getRepairOrderId();
        String date = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

        String recordId = null;
        boolean isNew = false;
        if (PublicFunctions.isStringNullOrEmpty(orderId)) {
            isNew = true;
            orderId = PublicFunctions.getRandomUUID();
        } else {
            // Reuses the id of this user's existing order-placed record (receiptState 0) so the
            // later record update and attachment rows stay tied to it; if none is found a new UUID
            // is made just below.
            Cursor c = contentResolver.query(QPIPhoneProvider.REPAIR_RECORD_URI, null, "repairOrderId=? AND currUserId=? AND receiptState=?", new String[]{orderId, mUserId, "0"}, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    recordId = c.getString(c.getColumnIndex("repairRecordId"));
                }
                c.close();
            }
        }
        if (PublicFunctions.isStringNullOrEmpty(recordId)) {
            recordId = PublicFunctions.getRandomUUID();
        }

        // The setters below reset the order to the unsent, unassigned state whatever the caller
        // set; follow type, current assignee and project are still read from orderInfo afterwards.
        orderInfo.setRepairOrderId(orderId);
        orderInfo.setRepairOrderCode(mContext.getString(R.string.unupload));//待上传
        orderInfo.setReceiptState("0"); //接单状态，没有接单都为0
        orderInfo.setDefinitionName(mContext.getString(R.string.unassigned));
        orderInfo.setVersion("");
        orderInfo.setSourId(mUserId);
        orderInfo.setSourName(mUserName);
        // isZltz gives status 4, otherwise 1; the records written below get 2 and 1 to match.
        if (isZltz) {
            orderInfo.setStatus("4");
        } else {
            orderInfo.setStatus("1");
        }
        orderInfo.setSubmitDate(date);
        orderInfo.setModifyTime(date);
        orderInfo.setTaskOperateFlow("<1>");
        orderInfo.setOwnerId(mUserId);
        orderInfo.setOwnerName(mUserName);
        // Follow type "1" gives task nature 0; any other value, null included, gives 1.
        if ("1".equals(orderInfo.getFollowType())) {
            orderInfo.setTaskNature("0");
        } else {
            orderInfo.setTaskNature("1");
        }

        orderInfo.setFcodeId("");
        orderInfo.setFcodeName("");
        orderInfo.setSummary("");
        // The upload flag is 1 when any attachment path is given or when the order comes from
        // inspection, else 0.
        if (attachmentPaths != null && attachmentPaths.size() > 0) {
            orderInfo.setDoHasRecordUpload(1); //有附件
        } else {
            orderInfo.setDoHasRecordUpload(fromInspection ? 1 : 0);//巡检工单需要有维修记录上传;
        }
        ContentValues values = orderInfo.getOrderDBValues();
        values.put("checkedFlag", "1");
        // Updates match on order id and current user, so rows of other users with the same order
        // id are left alone.
        if (isNew) {
            contentResolver.insert(QPIPhoneProvider.REPAIR_ORDER_URI, values);
        } else {
            contentResolver.update(QPIPhoneProvider.REPAIR_ORDER_URI, values, "repairOrderId=? AND currUserId=?",
                    new String[]{orderId, mUserId});
        }

        // 插入维修记录
        values = new ContentValues();
        values.put("repairOrderId", orderId);
        values.put("userId", mUserId);
        values.put("userName", mUserName);
        values.put("followId", orderInfo.getCurrId());
        values.put("followName", orderInfo.getCurrName());
        values.put("receiptState", "0");
        values.put("actionId", "1");
        values.put("actionName", mContext.getString(R.string.order));
        values.put("submitDate", date);
        if (attachmentPaths != null && attachmentPaths.size() > 0) {
            values.put("attachments", "1"); // 是否有附件
        } else {
            values.put("attachments", fromInspection ? "1" : "0"); // 巡检的工单，一定有附件
        }
        if (isZltz) {
            values.put("status", "2");
        } else {
            values.put("status", 1);
        }
        SharedPreferences sp = QPIApplication.sharedPreferences;
        // The record order counter lives in shared preferences with default -1, so the first
        // record ever gets 0; e.g. stored 5 gives this record 6. The counter is saved back only on
        // insert, so an update overwrites the record's sortNum with stored+1 without advancing it.
        int sortNum = sp.getInt("sortNum", -1);
        sortNum = sortNum + 1;
        values.put("sortNum", sortNum);
        values.put("currUserId", mUserId);
        values.put("recordDesc", mContext.getString(R.string.qi_dan));
        values.put("secondCateId", "");
        values.put("secondCateName", "");
        values.put("thirdCateId", "");
        values.put("thirdCateName", "");
        values.put("cateNumber", "");
        values.put("helpUserIds", "");
        values.put("extendInfo", "");
        if (isNew) {
            // For a new order recordId is always the fresh UUID made above.
            values.put("repairRecordId", recordId);
            contentResolver.insert(QPIPhoneProvider.REPAIR_RECORD_URI, values);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("sortNum", sortNum);
            editor.commit();
        } else {
            contentResolver.update(QPIPhoneProvider.REPAIR_RECORD_URI, values, "repairOrderId=? AND currUserId=? AND receiptState=?",
                    new String[]{orderId, mUserId, "0"});
        }

        // A non-empty follow type other than "3" means the order is dispatched: a dispatch record
        // (receiptState 1, action 9) is written and the order is moved to awaiting acceptance. Any
        // other follow type deletes this user's dispatch record and returns the order to
        // unassigned.
        if (!PublicFunctions.isStringNullOrEmpty(orderInfo.getFollowType())
                && !"3".equals(orderInfo.getFollowType())) {
            // 插入派单记录
            values.clear();
            values.put("repairOrderId", orderId);
            values.put("userId", mUserId);
            values.put("userName", mUserName);
            values.put("followId", orderInfo.getCurrId());
            values.put("followName", orderInfo.getCurrName());
            values.put("receiptState", "1");
            values.put("actionId", "9");
            values.put("actionName", mContext.getString(R.string.send_order_text));
            values.put("submitDate", date);
            values.put("attachments", "0");
            if (isZltz) {
                values.put("status", "2");
            } else {
                values.put("status", 1);
            }
            values.put("currUserId", mUserId);
            values.put("recordDesc", mContext.getString(R.string.send_order_default));
            values.put("secondCateId", "");
            values.put("secondCateName", "");
            values.put("thirdCateId", "");
            values.put("thirdCateName", "");
            values.put("cateNumber", "");
            values.put("helpUserIds", "");
            values.put("extendInfo", "");
            boolean hasRecord = false;
            // A new order cannot have a dispatch record yet, so the query is skipped; a null
            // cursor is treated as a match, which leads to an update rather than an insert.
            if (!isNew) {
                Cursor tcursor = contentResolver.query(QPIPhoneProvider.REPAIR_RECORD_URI, null, "repairOrderId=? AND currUserId=? AND receiptState=?",
                        new String[]{orderId, mUserId, "1"}, null);
                if (tcursor != null) {
                    hasRecord = tcursor.getCount() > 0;
                    tcursor.close();
                } else {
                    hasRecord = true;
                }
            }
            if (!hasRecord) {
                String sendRecordId = PublicFunctions.getRandomUUID();
                // The counter is reread because the order-placed insert may just have advanced it;
                // e.g. stored 5 gives the order record 6 and this dispatch record 7.
                sortNum = sp.getInt("sortNum", -1);
                sortNum = sortNum + 1;
                values.put("sortNum", sortNum);
                values.put("repairRecordId", sendRecordId);
                contentResolver.insert(QPIPhoneProvider.REPAIR_RECORD_URI, values);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("sortNum", sortNum);
                editor.commit();
            } else {
                contentResolver.update(QPIPhoneProvider.REPAIR_RECORD_URI, values, "repairOrderId=? AND currUserId=? AND receiptState=?",
                        new String[]{orderId, mUserId, "1"});
            }

            // This update overrides the receiptState, definitionName and taskOperateFlow that were
            // written with the order values above.
            values.clear();
            values.put("receiptState", "1");
            values.put("definitionName", mContext.getString(R.string.wait_to_take_order));
            values.put("taskOperateFlow", "<1><9>");
            contentResolver.update(QPIPhoneProvider.REPAIR_ORDER_URI, values, "repairOrderId=? AND currUserId=?",
                    new String[]{orderId, mUserId});
        } else {
            contentResolver.delete(QPIPhoneProvider.REPAIR_RECORD_URI, "repairOrderId=? AND receiptState=? AND currUserId=?",
                    new String[]{orderId, "1", mUserId});

            values.clear();
            values.put("receiptState", "0");
            values.put("definitionName", mContext.getString(R.string.unassigned));
            values.put("taskOperateFlow", "<1>");
            contentResolver.update(QPIPhoneProvider.REPAIR_ORDER_URI, values, "repairOrderId=? AND currUserId=?",
                    new String[]{orderId, mUserId});
        }

        // 将新增报事报修照片添加到本地附件表中
        if (attachmentPaths != null && attachmentPaths.size() > 0) {
            // Attachments are linked through recordId, the order-placed record, not through the
            // order id.
            for (int i = 0; i < attachmentPaths.size(); i++) {
                String attPath = attachmentPaths.get(i);
                String type = PublicFunctions.parseTypeByPath(attPath);
                // Paths whose type cannot be parsed from the path are skipped without a row.
                if (!PublicFunctions.isStringNullOrEmpty(type)) {
                    values.clear();
                    values.put("serverTaskDetailId", recordId);
                    values.put("attachmentType", "REPAIR_ATTACHMENT");
                    values.put("userAccount", mUserAccount);
                    values.put("localPath", attPath);
                    values.put("status", "3");
                    values.put("type", String.valueOf(type));
                    values.put("size", "0");
                    values.put("unloadFlag", "0");
                    String modified = "0";
                    // A path containing "self_modified_" marks the file as edited, stored as
                    // doModified 1.
                    if (attPath.contains("self_modified_")) {
                        modified = "1";
                    }
                    values.put("doModified", modified);
                    String fileId = null;
                    // Looks up a row with the same record, attachment type and path, so saving the
                    // same order again updates it instead of adding a duplicate.
                    Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null,
                            "serverTaskDetailId=? AND attachmentType=? AND localPath=?", new String[]{recordId,
                                    "REPAIR_ATTACHMENT", attPath}, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                        }
                        cursor.close();
                    }
                    // A new row gets its own UUID as fileId; an existing one keeps its fileId and
                    // has its other columns overwritten.
                    if (PublicFunctions.isStringNullOrEmpty(fileId)) {
                        fileId = PublicFunctions.getRandomUUID();
                        values.put("fileId", fileId);
                        contentResolver.insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values);
                    } else {
                        contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values, "fileId=?", new String[]{fileId});
                    }
                }
            }
        }
        String userId = orderInfo.getCurrId();
        // Runs only when an assignee id is set; their follow type and project go along, with the
        // current time in milliseconds as a string.
        if (!PublicFunctions.isStringNullOrEmpty(userId)) {
            User user = new User();
            user.setUserId(userId);
            user.setUserType(orderInfo.getFollowType());
            user.setProjectId(orderInfo.getProjectId());
            QPIProjectTaskUtil projectTaskUtil = new QPIProjectTaskUtil(mContext);
            projectTaskUtil.saveMaintainReCheckerUser(user, System.currentTimeMillis() + "");
        }
        // The caller gets the order id either way: the new UUID or the id it passed in.
        return orderId;
    }

    /**
     * 是否有创建维修工单权限
     */
    public boolean getIsCanOrder() {
        // Result depends only on whether the user's permissions contain the code "c_wxgdqd"; no
        // database access is made.
        return PublicFunctions.isContainsNewPermission("c_wxgdqd");
    }
}
