/*
 * Records work-trail points and labels them. saveLocus writes a row to the check point scan table
 * with the user, time, project, type, target, location and coordinates, marks it unsynced, and
 * uploads it by its UUID when the network is available. getAction turns a type code into a display
 * label. The instance is created lazily and captures the user fields once, so clearData discards
 * it and the next getInstance reads them again.
 */
package com.talvifen.worklocus;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.BasicDataUploadTool;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.PublicFunctions;

public class WorkLocusUtil {
    /**
     * Int type codes are stored in the checkPonitLocusType column and read back by getAction.
     */
    public static final int LOCUS_TYPE_SIGN = 1;
    public static final int LOCUS_TYPE_MAINTAIN = 2;
    public static final int LOCUS_TYPE_HECHA_POIT = 3;
    public static final int LOCUS_TYPE_XUNJIAN_TASK = 4;
    public static final int LOCUS_TYPE_SIGN_OUT = 5;
    public static final int LOCUS_TYPE_XUNLUO_RECORD = 6;
    public static final int LOCUS_TYPE_SHEBEI_POIT = 7;
    public static final int LOCUS_TYPE_PROBLEM_TRACE = 8;
    public static final int LOCUS_TYPE_WEIBAO_TASK = 9;
    public static final int LOCUS_TYPE_HECHA_RECORD = 10;

    public static final String LOCUS_TYPE_EQUIPMENT_INSPECT = "1";
    public static final String LOCUS_TYPE_EQUIPMENT_SAFE = "2";

    /**
     * These initializers run once per instance, so a user change is only seen after clearData.
     */
    private Context mContext = QPIApplication.getContext();
    private String userId = QPIApplication.getString("userId", "");
    private String userName = QPIApplication.getString("userName", "");
    private String userAccount = QPIApplication.getString("userAccount", "");
    private ContentResolver contentResolver = mContext.getContentResolver();

    private static WorkLocusUtil instance;

    /**
     * Creates the instance on first use and returns it until clearData resets it.
     */
    public static WorkLocusUtil getInstance() {
        if (instance == null) {
            instance = new WorkLocusUtil();
        }
        return instance;
    }

    public static void clearData() {
        instance = null;
    }

    /**
     * @param projectId     工程ID
     * @param type          类型
     * @param targetId      任务ID、参检点ID
     */
    public String saveLocus(String projectId, int type, String targetId, String locationDetail) {
        ContentValues values = new ContentValues();
        // The UUID is both the row's record id and the key the upload uses, and it is returned to
        // the caller.
        final String UUID = PublicFunctions.getUUID();
        values.put("userId", userId);
        values.put("checkPointRecordId", UUID);
        values.put("checkPointScanTime", PublicFunctions.getCurrentTime());
        values.put("checkPonitProjectId", projectId);
        values.put("checkPonitLocusType", type);
        values.put("checkPointId", targetId);
        values.put("locationDetail", locationDetail);
        QPIApplication app = QPIApplication.getQPIApplication();
        // A null longitude or latitude is stored as an empty string.
        values.put("checkPontScanLongitude", app.getLongitude() == null ? "" : app.getLongitude());
        values.put("checkPontScanLatitude", app.getLatitude() == null ? "" : app.getLatitude());
        // A sync value of "0" marks the row as not yet uploaded.
        values.put("sync", "0");
        contentResolver.insert(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI, values);

        // The row is already inserted, so it stays stored when offline; the upload runs on the
        // HTTP pool.
        if (PublicFunctions.isNetworkAvailable(mContext)) {
            QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {
                @Override
                public void run() {
                    new BasicDataUploadTool(mContext, null).submitWorkTrack(null, UUID);
                }
            });
        }
        return UUID;

    }


    /**
     * Codes not listed, such as 0, leave the empty string. MAINTAIN and the five completion-type
     * codes share one label.
     */
    public String getAction(int checkPointType) {
        String action = "";
        switch (checkPointType) {
            case WorkLocusUtil.LOCUS_TYPE_SIGN:
                action = "签到";
                break;
            case WorkLocusUtil.LOCUS_TYPE_MAINTAIN:
                action = "完成";
                break;
            case WorkLocusUtil.LOCUS_TYPE_SIGN_OUT:
                action = "签退";
                break;
            // Both scan-type codes map to the same label, so 3 and 7 return identical text.
            case LOCUS_TYPE_HECHA_POIT:
            case LOCUS_TYPE_SHEBEI_POIT:
                action = "扫描";
                break;
            case LOCUS_TYPE_XUNJIAN_TASK:
            case LOCUS_TYPE_XUNLUO_RECORD:
            case LOCUS_TYPE_PROBLEM_TRACE:
            case LOCUS_TYPE_WEIBAO_TASK:
            case LOCUS_TYPE_HECHA_RECORD:
                action = "完成";
                break;
        }
        return action;
    }

}
