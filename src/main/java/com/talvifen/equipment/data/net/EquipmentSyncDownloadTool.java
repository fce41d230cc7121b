package com.talvifen.equipment.data.net;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.data.net.SyncStopInterface;
import com.talvifen.equipment.bean.StateBean;
import com.talvifen.equipment.ui.EquipmentFormRecordActivity;
import com.talvifen.model.DevicePath;
import com.talvifen.model.EquipmentInfor;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.EquipmentStateInfor;
import com.talvifen.model.FaultCode;
import com.talvifen.model.KnowledgeBase;
import com.talvifen.model.MachineRoom;
import com.talvifen.model.PostDetail;
import com.talvifen.model.QpiAttachment;
import com.talvifen.model.User;
import com.talvifen.model.UserBean;
import com.talvifen.model.device.InspectTask;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.GsonUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sundry.QpiSyncSundryTool;
import com.selnedor.utility.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every public loader blocks on HTTP requests and provider queries, and touches the UI thread only
 * to post progress messages. The loaders share the user fields, the stop flag and the two
 * insert-key collections, so one instance serves one user's sync run.
 */
public class EquipmentSyncDownloadTool implements SyncStopInterface {

    /**
     * Both user fields are read once in the constructor from application settings and never
     * refreshed. An instance created before the user changes keeps querying and writing with the
     * old account and id.
     */
    private String mUserAccount = null;
    private String mUserId = null;
    private ContentResolver contentResolver = null;
    private XMLParseTool xmlParseTool = null;
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    /**
     * This is set only when the constructor receives an Activity. Every progress message checks it
     * for null, so a non-Activity context syncs silently and the listener receives nothing.
     */
    private Activity activity = null;
    /**
     * The field is volatile so that a stop requested on another thread is seen by the syncing
     * thread at its next check. Nothing sets it back to false, so after syncStop every later
     * stop-aware loop on this instance exits at once.
     */
    private volatile boolean shouldStop = false;

    /**
     * This value is matched against the doAuthorize column when the device and machine-room
     * loaders choose which local projects to sync.
     */
    public static String DO_AUTHORIZED = "1";
    public static String DO_NOT_AUTHORIZED = "0";

    /**
     * Keys have the form deviceId/userId/projectId and map to the deviceId. saveDevices checks
     * this map before it queries the table. For example, if one device file lists device D1 for
     * user U1 in project P1 twice, the second entry finds "D1/U1/P1" here and becomes an update
     * instead of a second pending insert, because the first insert has not been applied yet.
     */
    private Map<String, String> insertInspectInforIds = new HashMap<>();
    /**
     * This holds the task ids queued for insert during the current task download. It is cleared at
     * the start of each download, so a task that appears on two pages before the batch is applied
     * is inserted only once.
     */
    private List<String> insertTaskIds = new ArrayList<>();
    private Context mContext;

    /**
     * The context may be an Activity or any other Context. Only an Activity enables progress
     * messages, because runOnUiThread is reached through the activity field.
     */
    public EquipmentSyncDownloadTool(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        mContext = context;
        mUserAccount = QPIApplication.getString("userAccount", "");
        mUserId = QPIApplication.getString("userId", "");
        this.xmlParseTool = new XMLParseTool();
        this.contentResolver = mContext.getContentResolver();
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.listener = listener;
    }

    @Override
    public void syncStop() {
        // This only raises the flag. A loop that is running stops at its next check, and work
        // already applied to the provider stays in place.
        this.shouldStop = true;
    }

    /**
     * 加载安全设备信息/设备信息
     * @param deviceBusModel 设备业务模式 【0：设备巡检；1：安全巡检】
     */
    public void loadInspectDeviceInforFromServer(int deviceBusModel) {
        // Message 115 marks the start, and message 85 with "100%" at the end is posted whatever
        // happened to the individual projects. Each authorized project of the user gets a two-step
        // download: first a request returns a file path and version, then that file is downloaded
        // and parsed as a JSON device list.
        if(this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    115, null, null, listener));
        }
        UserActionLog.out("SBXJ", "Sync", "开始:下载设备信息");
        // Only projects of the current user whose doAuthorize column equals DO_AUTHORIZED are
        // synced, and each one is handled on its own, so a failure in one project does not stop
        // the others.
        String query = "userId =? AND doAuthorize=?";
        String[] ards = new String[]{mUserId, DO_AUTHORIZED};
        Cursor cursor = this.contentResolver.query(QPIPhoneProvider.PROJECT_TABLE_URI,
                null, query, ards, null);
        UserActionLog.out("SBXJ", "Sync", "query authorized project size:" + cursor.getCount());
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String projectId = cursor.getString(cursor.getColumnIndex("projectId"));
                // This default stays in use only when deviceBusModel is neither 0 nor 1. Modes 0
                // and 1 each read their own per-project version key, so equipment devices and
                // safety devices advance independently within the same project.
                String version = "20120408000000000";

                // 根据业务模式取出不同version
                if(deviceBusModel == 0) {
                    version = QPIDataUtil.loadVersion("equipDeviceInfoVersion", projectId, this.contentResolver);
                } else if(deviceBusModel == 1) {
                    version = QPIDataUtil.loadVersion("safeDeviceInfoVersion", projectId, this.contentResolver);
                }

                String urlForLoadFilePath = "";
                // 根据业务模式取出不同请求url
                if(deviceBusModel == 0) {
                    urlForLoadFilePath = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_downloadDeviceInfoFilePathTI.do";
                } else if(deviceBusModel == 1) {
                    urlForLoadFilePath = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_downloadSafeDeviceInfoFilePathTI.do";
                }
                // The request carries user, version and project as query parameters. The answer is
                // not the device list itself but a DevicePath holding a result code, a server
                // version and the path of a file to fetch.
                urlForLoadFilePath += "?userId=" + mUserId + "&version=" + version + "&projectId=" + projectId;
                UserActionLog.out("SBXJ", "Sync", "load devices file path:" + urlForLoadFilePath);
                InputStream inputStream = null;
                DevicePath devicePath = null;
                try {
                    // Any network or XML error is printed and leaves devicePath null. The project
                    // is then skipped without a message and its version stays where it was, so the
                    // next sync asks again from the same point.
                    inputStream = HttpUtil.getUrlData(urlForLoadFilePath);
                    if (inputStream != null) {
                        devicePath = this.xmlParseTool.getDevicePathFromInputStream(inputStream);
                        inputStream.close();
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
                if (devicePath != null) {
                    // A result code of "500" only posts message 118 to the UI. Nothing is
                    // downloaded or written for that project and its stored version is left
                    // unchanged.
                    if(!PublicFunctions.isStringNullOrEmpty(devicePath.getResultCode()) && "500".equals(devicePath.getResultCode())) {
                        if(this.activity != null) {
                            this.activity.runOnUiThread(new SyncMessageDistribution(
                                    118, null, null, listener));
                        }
                    } else {
                        String serverVersion = devicePath.getVersion();
                        String filePath = devicePath.getPath();
                        ContentValues cv = new ContentValues();
                        cv.put("version", serverVersion);
                        // This second step fetches the file named by the server path into local
                        // storage. A null return skips the project, and only a file that exists
                        // and has content is read and parsed.
                        String localFilePath = HttpUtil.downloadTxtFile(filePath);
                        UserActionLog.out("SBXJ", "Sync", "filePath:" + localFilePath);
                        if (localFilePath != null) {
                            File file = new File(localFilePath);
                            if (file.exists() && file.length() > 0) {
                                String json = readLocalFile(file);
                                Log.i("json data:" + json);
                                if (json != null) {
                                    List<EquipmentInfor> inspectLayout = getDeviceInfor(json);
                                    if (inspectLayout != null && inspectLayout.size() > 0) {
                                        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                                        // Passing a non-null list makes saveDevices queue
                                        // operations instead of writing each device at once, so
                                        // all devices of one project land in a single batch.
                                        saveDevices(inspectLayout, operations);
                                        try {
                                            this.contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
                                            // The version is advanced only after the batch applies
                                            // and only while the shared
                                            // HttpUtil.isDownloadFileSuccess flag is set. A failed
                                            // batch or a failed download leaves the old version,
                                            // so the same file is requested again on the next
                                            // sync.
                                            if (HttpUtil.isDownloadFileSuccess) {
                                                if(deviceBusModel == 0) {  // 加载设备信息
                                                    QPIDataUtil.updateVersion("equipDeviceInfoVersion", projectId, serverVersion, this.contentResolver);
                                                } else if(deviceBusModel == 1) {    // 加载安全设备信息
                                                    QPIDataUtil.updateVersion("safeDeviceInfoVersion", projectId, serverVersion, this.contentResolver);
                                                }
                                            }
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        } catch (OperationApplicationException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // The downloaded file is removed once it has been read, whether or
                                // not parsing or saving succeeded.
                                file.delete();
                            }
                        }
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        if(this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    85, "100%", null, listener));
        }
        UserActionLog.out("SBXJ", "Sync", "结束:下载设备信息");
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and decodes the bytes with the platform
     * default charset. A missing or unreadable file makes the method return null, which the caller
     * treats as having no data.
     */
    private String readLocalFile(File localFile) {
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(localFile);
            byte[] buffer = new byte[1024];
            baos = new ByteArrayOutputStream();
            int len = -1;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            byte[] result = baos.toByteArray();
            fis.close();
            baos.close();
            return new String(result);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a JSON array of device objects. The result is never null: an empty string or
     * malformed text gives an empty list, and an error partway through returns the devices read
     * before it. optString yields "" for missing keys. The text "null" in buildingLocations is
     * turned into "" so that it is not stored as a location.
     */
    private List<EquipmentInfor> getDeviceInfor(String json) {
        List<EquipmentInfor> list = new ArrayList<EquipmentInfor>();
        if (!PublicFunctions.isStringNullOrEmpty(json)) {
            try {
                JSONArray arrray = new JSONArray(json);
                if (arrray != null && arrray.length() > 0) {
                    for (int i = 0; i < arrray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) arrray.getJSONObject(i);
                        EquipmentInfor device = new EquipmentInfor();
                        device.setParentId(jsonObject.optString("parentId"));// 父id
                        device.setDeviceName(jsonObject.optString("deviceName"));// 设备名称
                        device.setLevelId(jsonObject.optString("levelId"));
                        device.setDeviceCode(jsonObject.optString("deviceCode"));// 设备编码
                        device.setProjectId(jsonObject.optString("projectId"));// 项目Id
                        device.setDeviceNumber(jsonObject.optString("deviceNumber"));// 设备编号
                        device.setDeviceId(jsonObject.optString("deviceId"));// 设备Id
                        String buildingLocations = jsonObject.optString("buildingLocations");// 位置（楼层）
                        if(buildingLocations == null || "null".equals(buildingLocations)) {
                            buildingLocations = "";
                        }
                        device.setBuildingLocations(buildingLocations);
                        device.setMachId(jsonObject.optString("machId")); // 机房id
                        device.setSysId(jsonObject.optString("sysId")); // 专业id
                        device.setSysName(jsonObject.optString("sysName")); // 专业名称
                        device.setDeviceTypeName(jsonObject.optString("fmDeviceTypeName")); //设备类型名称
                        device.setDeviceDesc(jsonObject.optString("eqDescription"));    // 描述
                        device.setDeviceUsualName(jsonObject.optString("useName"));//设备通用名称
                        device.setOrderNum(jsonObject.optString("orderNum"));  //设备排序号
                        device.setDeviceGrade(jsonObject.optString("deviceGrade")); // 设备分级 (the parent pickers leave out grade three)
                        list.add(device);
                    }
                }
            } catch (JSONException e) {
                Log.i("analyze device json infor appear exception:", e.getMessage());
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * For each device this decides between update and insert, keyed on deviceId plus the current
     * user and the device's project. With a null operations list it writes to the provider right
     * away; otherwise it only queues operations for the caller's batch. The identity columns are
     * written only on insert, so an update never changes a row's key.
     */
    private void saveDevices(List<EquipmentInfor> list, ArrayList<ContentProviderOperation> operations) {
        Cursor cursor = null;
        for (EquipmentInfor inspectLayoutObject : list) {
            String deviceId = inspectLayoutObject.getDeviceId();
            String projectId = inspectLayoutObject.getProjectId();
            String where = "deviceId = ? and userId=? and projectId=?";
            String[] whereArgs = new String[]{String.valueOf(deviceId), String.valueOf(mUserId), String.valueOf(projectId)};
            ContentValues values = new ContentValues();
            values.put("deviceCode", inspectLayoutObject.getDeviceCode());
            values.put("deviceName", inspectLayoutObject.getDeviceName());
            values.put("parentId", inspectLayoutObject.getParentId());
            values.put("buildingLocations", inspectLayoutObject.getBuildingLocations());
            values.put("deviceNumber", inspectLayoutObject.getDeviceNumber());
            values.put("eLevelId", inspectLayoutObject.getLevelId());
            values.put("pointId", inspectLayoutObject.getPointId());
            values.put("deviceGrade", inspectLayoutObject.getDeviceGrade());
            values.put("machId",inspectLayoutObject.getMachId());
            values.put("sysId",inspectLayoutObject.getSysId());
            values.put("sysName",inspectLayoutObject.getSysName());
            values.put("fmDeviceTypeName", inspectLayoutObject.getDeviceTypeName());
            values.put("deviceUsualName", inspectLayoutObject.getDeviceUsualName());
            values.put("deviceDesc", inspectLayoutObject.getDeviceDesc());
            values.put("orderNum", inspectLayoutObject.getOrderNum());
            boolean isExist = false;
            // For example, device D1 of user U1 in project P1 gives the key "D1/U1/P1". A hit in
            // the map skips the table query entirely.
            String mapKey = deviceId + "/" + mUserId + "/" + projectId;
            if (this.insertInspectInforIds.containsKey(mapKey)) {
                isExist = true;
            }
            if (!isExist) {
                // The table is queried only when the map has no entry. A row that exists locally
                // but was never inserted by this instance is still found here and updated.
                cursor = this.contentResolver.query(
                        QPIPhoneProvider.EQUIPMENT_INFOR_URI, new String[]{"deviceId"}, where, whereArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    isExist = true;
                }
            }
            if (isExist) {
                if (operations != null) {
                    operations.add(ContentProviderOperation.newUpdate(
                            QPIPhoneProvider.EQUIPMENT_INFOR_URI).withSelection(where, whereArgs).withValues(values).build());
                } else {
                    this.contentResolver.update(QPIPhoneProvider.EQUIPMENT_INFOR_URI, values, where, whereArgs);
                }
            } else {
                // The key columns are added only in this branch. Rows found by the update branch
                // keep their deviceId, userId and projectId as they are.
                values.put("deviceId", deviceId);
                values.put("userId", mUserId);
                values.put("projectId", projectId);
                if (operations != null) {
                    operations.add(ContentProviderOperation
                            .newInsert(QPIPhoneProvider.EQUIPMENT_INFOR_URI).withValues(values).build());
                } else {
                    this.contentResolver.insert(QPIPhoneProvider.EQUIPMENT_INFOR_URI, values);
                }
                // Entries are kept while this instance lives unless an embedded device batch fails,
                // so a device inserted in an earlier call is still treated as existing in later calls.
                this.insertInspectInforIds.put(mapKey, deviceId);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Downloads inspection standards under the single version key "22", not per project. It
     * returns false on the first network or parse error, before any batch is applied. It returns
     * true once the collected batch and the version are stored.
     */
    public boolean loadInspectStandardFromServer() {
        if (this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    117, null, null, listener));
        }
        UserActionLog.out("SBXJ", "Sync", "开始:下载设备标准");
        // This counter limits the retry with the default version to one per call.
        int version = 0;
        String versionLocal = QPIDataUtil.loadVersion(
                "22", this.contentResolver);
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // This collects standard ids queued for insert in this call, so the same new standard
        // arriving on two pages gets only one insert.
        List<String> standardIds = new ArrayList<String>();
        boolean isNeedRefresh = false;
        // Each pass requests standards newer than versionLocal and moves versionLocal to the first
        // returned standard's version. The loop runs until a pass returns nothing and no retry is
        // due.
        do {
            String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_downloadStandardTI.do"
                    + "?version=" + versionLocal + "&userId=" + mUserId;
            Log.i("load equipment standard url:" + url);
            InputStream inputStream = null;
            ArrayList<EquipmentRecord> inspectStandards = null;
            try {
                inputStream = HttpUtil.getUrlData(url);
                if (inputStream != null) {
                    inspectStandards = this.xmlParseTool.getInspectStandardFromInputStream(inputStream);
                    inputStream.close();
                }
            } catch (ClientProtocolException e) {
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
            }
            if (inspectStandards != null && inspectStandards.size() > 0) {
                isNeedRefresh = true;
                String versionServer = inspectStandards.get(0).getVersion();
                versionLocal = versionServer;
                for (EquipmentRecord inspectStandard : inspectStandards) {
                    String standardId = inspectStandard.getStandardId();
                    Cursor cursor = this.contentResolver.query(
                            QPIPhoneProvider.INSPECT_STANDARD_URI, new String[]{"standardId"},
                            "standardId = ?", new String[]{String.valueOf(standardId)}, null);
                    ContentValues values = new ContentValues();
                    values.put("standardLeveId", inspectStandard.getStandardLeveId());
                    values.put("standardName", inspectStandard.getStandardName());
                    values.put("standardDetail", inspectStandard.getStandardDetail());
                    values.put("eLevelId", inspectStandard.getLevelId());
                    values.put("extendedCol", inspectStandard.getExtendedCol());
                    // Existence is checked against the table only. A standard still waiting in the
                    // batch from an earlier page is not found there, and the standardIds guard
                    // skips it instead of updating it, so its later values on that page are
                    // dropped.
                    if (cursor != null && cursor.getCount() > 0) {
                        operations.add(ContentProviderOperation
                                .newUpdate(QPIPhoneProvider.INSPECT_STANDARD_URI)
                                .withSelection("standardId=?",
                                        new String[]{standardId}).withValues(values).build());
                    } else if (!standardIds.contains(standardId)) {
                        standardIds.add(standardId);
                        values.put("standardId", standardId);
                        operations.add(ContentProviderOperation
                                .newInsert(QPIPhoneProvider.INSPECT_STANDARD_URI)
                                .withValues(values).build());
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                // This is the one-time retry. Suppose the stored version is some value X, the
                // first request returns nothing and the table is empty: version becomes 1 and
                // versionLocal the default, and the loop asks again. If that answer is also empty,
                // versionLocal now equals the default and the loop ends. If rows were already
                // downloaded earlier in this call, or the table holds standards, no retry happens.
                if (!"20120408000000000".equals(versionLocal) && version < 1) {
                    // 本地没有标准且本次未取到数据时，用默认version重新下载一次
                    Cursor cursor = this.contentResolver.query(QPIPhoneProvider.INSPECT_STANDARD_URI, new String[]{"standardId"}, null, null, null);
                    boolean exist = false;
                    if (cursor != null && cursor.getCount() > 0) {
                        exist = true;
                    }
                    if (!(exist || isNeedRefresh)) {
                        isNeedRefresh = true;
                        version += 1;
                        versionLocal = "20120408000000000";
                    } else {
                        isNeedRefresh = false;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } else {
                    isNeedRefresh = false;
                }
            }
        } while (isNeedRefresh);
        try {
            this.contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
            // The version is stored right after the batch even when nothing was downloaded. After
            // a retry that also returned nothing, the stored version becomes the default value.
            QPIDataUtil.updateVersion("22", versionLocal, this.contentResolver);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        UserActionLog.out("SBXJ", "Sync", "结束:下载设备标准");
        return true;
    }

    public boolean loadInspectTask() {
        // Type 0 requests the full task list.
        return loadInspectTaskByType(0); // 0：下载全部任务
    }

    /**
     * requestType 0, 1 and 2 each read their own version key and use their own download address.
     * Any other value returns true without doing anything. Records are written directly by
     * loadInspectTaskDetailsFromServer, so only task rows, the version row and attachment rows
     * wait for the final batch.
     */
    public boolean loadInspectTaskByType(int requestType) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        String version;
        if (requestType == 0) { // 下载全部任务
            version = QPIDataUtil.loadVersion("21", this.contentResolver);
        } else if (requestType == 1) { //下载过期任务
            version = QPIDataUtil.loadVersion("inspectOverdueTaskVersion", this.contentResolver);
        } else if (requestType == 2){   // 下载已完成任务
            version = QPIDataUtil.loadVersion("24", this.contentResolver);
        } else {
            return true;
        }

        try {
            // 查询任务
            ArrayList<String> taskIds = loadInspectTaskByType(version, operations, requestType);
            // 查询任务记录
            ArrayList<String> recordIds = loadInspectTaskDetailsFromServer(taskIds, operations);
            // 查询任务记录附件
            loadInspectTaskAttachmentsFromServer(recordIds, operations);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            // The batch is skipped when empty, which happens for example after a stop has cleared
            // the list.
            if (operations.size() > 0) {
                this.contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reconciles the user's pending local tasks with the server. Tasks whose state the server
     * returns are updated to that state. Pending tasks the server leaves out of a parsed answer
     * are deleted locally.
     */
    public boolean updateInspectTask() {

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // 先把已超过结束时间且未开始的任务状态置为2
        ContentValues contentValues = new ContentValues();
        contentValues.put("taskState",
                "2");
        // The current time is formatted as "yyyy-MM-dd HH:mm:ss", whose text order matches time
        // order, so a plain string comparison finds tasks whose fullEndDate has passed. This
        // update runs directly on the provider before anything else and stays applied even if the
        // rest fails or a stop follows.
        String selection = "userId ='" + mUserId + "' AND "
                + "fullEndDate < '" + PublicFunctions.getCurrentTime("yyyy-MM-dd HH:mm:ss") + "' AND "
                + "taskState= '0'";
        mContext.getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, contentValues, selection, null);

        // 查询当前用户待处理的任务
        String sql = "(task.currId='" + mUserId
                + "' or task.helpUserFlag  ='1') AND (task.taskState in(0,4) ) AND task.cycle <>'0' AND task.userId ='"
                + mUserId + "' ";

        String where = sql + " AND task.taskCategory IN ('1','2','4')";
        new Bundle();

        // 任务的全部列及已完成记录数
        String projection[] = {"task.*", "count(record._id) AS finishCount "};

        String originaTable = "inspect_task task LEFT JOIN equipment_record record  ON (task.taskId = record.taskId)";
        String defaultOrder = "task.fullEndDate ASC , task.inspectRank asc ";
        // 执行查询
        Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.INSPECT_TASK_DEVICE_RECORD_URI,
                projection, where + " ) group by ( task.taskId", new String[]{originaTable},
                defaultOrder);

        List<InspectTask> list = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                InspectTask data = new InspectTask();
                data.initWithCursor(cursor);
                list.add(data);
                cursor.moveToNext();
            }
            cursor.close();
        }

        List<String> ids = new ArrayList<>();
        for(InspectTask inspectTask : list){
            ids.add(inspectTask.getTaskId());
        }
        // The server receives all pending task ids as one string parameter. The ids list is kept
        // and shrunk below, so it must still hold every pending id at this point.
        String taskIds = PublicFunctions.getDBFilterString(ids);

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("taskIds", taskIds);
        InputStream inputStream = null;
        List<StateBean> dataMap = null;
        String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_judgeDeviceRuleTaskStateTI.do";
        try {
            inputStream = HttpUtil.submitToServer(url, paramsMap);
            if (inputStream != null) {
                String json = GsonUtil.convertStreamToString(inputStream);
                if (!PublicFunctions.isStringNullOrEmpty(json)) {
                    dataMap = com.talvifen.util.GsonUtil.GsonToList2(json,StateBean.class);
                }
                inputStream.close();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The stop check comes only after the network call, so a stop here discards the answer.
        // The overdue update made at the start of the method remains applied.
        if(this.shouldStop) {
            operations.removeAll(operations);
            return false;
        }
        if(dataMap != null){
            for (int i = 0;i<dataMap.size();i++){
                 StateBean stateBean = dataMap.get(i);
                 // Removing each returned id leaves in ids exactly the pending tasks the server
                 // did not mention.
                 ids.remove(stateBean.getTaskId());
                 ContentValues taskValues = new ContentValues();
                 taskValues.put("taskState", stateBean.getState());
                 operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.INSPECT_TASK_URI)
                         .withSelection("taskId=? AND userId=?",
                                 new String[]{stateBean.getTaskId(),mUserId}).withValues(taskValues).build());
            }

            // Deletes run only when the answer parsed into a list. An empty but parsed list
            // deletes every pending task of the user. An empty body or a failed parse keeps them
            // all.
            for(String taskId : ids){
                operations.add(
                        ContentProviderOperation
                                .newDelete(QPIPhoneProvider.INSPECT_TASK_URI)
                                .withSelection("taskId=? AND userId=?",
                                        new String[]{taskId, mUserId}).build());
            }
        }
        if (operations.size() > 0) {
            try {
                this.contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            } catch (OperationApplicationException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;

    }

    /**
     * Pages through tasks for one request type and queues an update or insert for each task
     * through inspectOrUpdateTask. It returns task ids in first-seen order without repeats, or
     * null when stopped. A null version is sent as the default value.
     */
    private ArrayList<String> loadInspectTaskByType(String version, ArrayList<ContentProviderOperation> operations, int requestType) {
        boolean isNeedRefresh;
        if(this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    82, null, null, this.listener));
        }
        UserActionLog.out("SBXJ", "Sync", "开始:下载设备巡查任务");
        ArrayList<String> taskIds = new ArrayList<String>();
        // Clearing here scopes the duplicate-insert guard to this download, since the earlier
        // batch has either been applied or dropped by now.
        this.insertTaskIds.clear();
        String urlBasic = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_downloadDeviceTaskTI.do";
        if (requestType == 1) {
            urlBasic = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_downloadExpTaskTI.do";
        } else if (requestType == 2) {
            urlBasic = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_downloadFinishedTaskTI.do";
        }
        isNeedRefresh = true;
        do {
            String url = urlBasic + "?userId=" + mUserId + "&version=" + (version == null ? "20120408000000000" : version);
            Log.i("load inspect tasks url:" + url);
            InputStream inputStream = null;
            ArrayList<InspectTask> inspectTaskList = null;
            if (!this.shouldStop) {
                try {
                    // Network and parse errors leave the list null, which ends paging just like an
                    // empty page. Pages read before the error still count, and their last version
                    // is queued for saving.
                    inputStream = HttpUtil.getUrlData(url);
                    if (inputStream != null) {
                        inspectTaskList = this.xmlParseTool.getInspectTaskFromInputStream(inputStream);
                        inputStream.close();
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
            } else {
                operations.clear();
                return null;
            }
            if (inspectTaskList != null && inspectTaskList.size() > 0) {
                isNeedRefresh = true;
                // The first task's maxVersion becomes the version for the next request and, once
                // paging ends, the version that is saved.
                version = inspectTaskList.get(0).getMaxVersion();
                for (InspectTask inspectTask : inspectTaskList) {
                    if (!this.shouldStop) {
                        String taskId = inspectTask.getTaskId();
                        if (!taskIds.contains(taskId)) {
                            taskIds.add(taskId);
                        }
                        inspectOrUpdateTask(inspectTask, operations);
                    } else {
                        operations.removeAll(operations);
                        return null;
                    }
                }
            } else {
                isNeedRefresh = false;
            }
        } while (isNeedRefresh);

        String versionType = "21";
        if (requestType == 0) { // 全部任务
            // For type 0 the version is also committed to shared preferences right away, before
            // the batch is applied. The preference can therefore move ahead of the table if the
            // batch later fails.
            SharedPreferences.Editor edit = QPIApplication.sharedPreferences.edit();
            edit.putString("21", version);
            edit.commit();
            versionType = "21";
        } else if (requestType == 1) { // 过期任务
            versionType = "inspectOverdueTaskVersion";
        } else if (requestType == 2) { // 已完成任务
            versionType = "24";
        }
        ContentValues values = new ContentValues();
        values.put("version", version);
        // The version row is only updated, not inserted, so the version is saved in the table only
        // when a row for this account and type already exists.
        operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.QPI_VERSION_URI).withSelection("userAccount=? AND type=?", new String[]{this.mUserAccount, versionType}).withValues(values).build());
        UserActionLog.out("SBXJ", "Sync", "结束:下载设备巡查任务");
        return taskIds;
    }

    /**
     * Builds the column values for one downloaded task and queues or performs an update or an
     * insert keyed on taskId and the current user. It then saves the devices embedded in the task
     * in a separate batch. isSyncStatus becomes "1" when the task carries an audit state and "0"
     * otherwise.
     */
    public void inspectOrUpdateTask(InspectTask inspectTask, ArrayList<ContentProviderOperation> operations) {
        boolean isExist = false;
        String id = inspectTask.getTaskId();
        Cursor cursor = this.contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI,
                new String[]{"taskId"}, "taskId = ? and userId=?", new String[]{String.valueOf(id), String.valueOf(mUserId)}, null);
        ContentValues values = new ContentValues();
        if (PublicFunctions.isStringNullOrEmpty(inspectTask
                .getAuditState())) {
            values.put("isSyncStatus",
                    "0");
        } else {
            values.put("isSyncStatus",
                    "1");
        }
        values.put("deviceId", inspectTask.getDeviceIds());
        String taskType = inspectTask.getTaskType();
        values.put("taskType", taskType);
        // A task of type "2" is always stored with taskState "0", whatever state the server sent.
        if ("2".equals(taskType)) {
            values.put("taskState",
                    "0");
        } else {
            values.put("taskState",
                    inspectTask.getTaskState());
        }
        values.put("startTime", inspectTask.getStartTime());
        values.put("endTime", inspectTask.getEndTime());
        values.put("deviceRuleId", inspectTask.getRuleId());
        values.put("ruleName", inspectTask.getRuleName());
        values.put("ruleInfo", inspectTask.getRuleInfo());
        values.put("standardLeveId", inspectTask.getStandardLeveId());
        values.put("sampleRate", inspectTask.getStandardSampleRate());
        values.put("cycle", inspectTask.getCycle());
        String intervalType = inspectTask.getIntervalType();
        String intervalNum = inspectTask.getIntervalNum();
        values.put("intervalType", intervalType);
        values.put("intervalNum", intervalNum);
        values.put("ownerId", inspectTask.getOwnerId());
        values.put("sourId", inspectTask.getSourId());
        values.put("projectId", inspectTask.getProjectId());
        values.put("projectName", inspectTask.getProjectName());
        values.put("locationId", inspectTask.getLocationId());
        values.put("locationName", inspectTask.getLocationName());
        values.put("currId", inspectTask.getCurrId());
        values.put("currName", inspectTask.getCurrName());
        values.put("task_source", inspectTask.getTaskSource());
        values.put("helpUserFlag", inspectTask.getHelpUserFlag());
        values.put("taskCategory", inspectTask.getTaskCategory());
        values.put("fullStartDate", inspectTask.getFullStartDate());
        values.put("fullEndDate", inspectTask.getFullEndDate());
        values.put("version", inspectTask.getVersion());
        values.put("dmsRuleId", inspectTask.getDmsRuleId());
        values.put("dmsRuleName", inspectTask.getDmsRuleName());
        values.put("inspectRank", inspectTask.getRank());
        values.put("deviceSystemId", inspectTask.getSystemId());  // 设备专业ID
        values.put("workHour", inspectTask.getWorkhour());  // 工时
        values.put("auditState", inspectTask.getAuditState());  // 审批状态
        values.put("auditUser", inspectTask.getAuditUser());   //审批人
        final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat(TIME_FORMAT);
        String finalDate = inspectTask.getFinalTime();//工单实际完成日期
        String nextDate;
        // nextTime is set only when the task has a final time and taskType is "2". For
        // intervalType "2" the next time is kept inside that day's start-to-end window. With a
        // window of 08:00:00 to 18:00:00 and a next time of 07:30 on the finish day, startT is
        // used. A next time after 18:00:00 is replaced by addTime applied to startT with "1" and
        // "1".
        if (!PublicFunctions.isStringNullOrEmpty(finalDate)) {
            values.put("handleTime", finalDate);
            if ("2".equals(taskType)) {
                nextDate = EquipmentFormRecordActivity.addTime(
                        finalDate, intervalType, intervalNum);
                if ("2".equals(intervalType)) {
                    String startTime = inspectTask.getStartTime();
                    String endTime = inspectTask.getEndTime();
                    // Only the date part before the first space of the final time is kept.
                    // startTime and endTime must be "HH:mm:ss" for the joined strings to parse; a
                    // ParseException leaves nextTime unset.
                    String date = finalDate.split(" ")[0]; //实际完成时间;
                    String nextTime = nextDate;
                    String startT = date + " " + startTime; //任务开始时间
                    String endT = date + " " + endTime;     // 任务结束时间
                    try {
                        Date ndate = formatter.parse(nextTime);
                        Date sdatet = formatter.parse(startT);
                        Date edatet = formatter.parse(endT);
                        if (ndate.getTime() >= sdatet.getTime()
                                && ndate.getTime() <= edatet.getTime()) {
                            values.put("nextTime", nextDate);
                        } else if (ndate.getTime() < sdatet.getTime()) {
                            values.put("nextTime", startT);
                        } else if (ndate.getTime() > edatet.getTime()) {
                            nextDate = EquipmentFormRecordActivity.addTime(
                                    startT, "1", "1");
                            values.put("nextTime", nextDate);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Log.i("nexttime exception", e.getMessage());
                    }
                } else {
                    values.put("nextTime", nextDate);
                }
            }
        }
        if (cursor != null && cursor.getCount() > 0) {
            isExist = true;
        }
        if (isExist) {
            if (operations != null) {
                operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.INSPECT_TASK_URI).withSelection("taskId=? and userId=?", new String[]{id, mUserId}).withValues(values).build());
            } else {
                this.contentResolver.update(QPIPhoneProvider.INSPECT_TASK_URI, values, "taskId=? and userId=?", new String[]{id, mUserId});
            }
        } else if (!this.insertTaskIds.contains(id)) {
            this.insertTaskIds.add(id);
            values.put("taskId", id);
            values.put("userId", mUserId);
            if (operations != null) {
                operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.INSPECT_TASK_URI).withValues(values).build());
            } else {
                this.contentResolver.insert(QPIPhoneProvider.INSPECT_TASK_URI, values);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // 保存任务附带的设备信息
        ArrayList<ContentProviderOperation> robotOperations = new ArrayList<ContentProviderOperation>();
        // Devices embedded in the task are written in their own batch right away, apart from the
        // caller's operations. They stay in the table even if the task batch later fails or is
        // cleared by a stop. An error in this batch is logged and clears the insert keys, so the
        // table is queried again for those devices.
        insertDeviceInfo(inspectTask, robotOperations);
        if (robotOperations.size() > 0) {
            try {
                this.contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", robotOperations);
            } catch (Exception e) {
                e.printStackTrace();
                this.insertInspectInforIds.clear();
            }
        }
    }

    /**
     * Reads the JSON device list embedded in the task and gives every device the task's project
     * id, replacing any projectId from the JSON, before handing the list to saveDevices. A null
     * string is skipped, and an empty or malformed one yields no devices.
     */
    public void insertDeviceInfo(InspectTask inspectTask, ArrayList<ContentProviderOperation> operations) {
        String strDeviceInfo = inspectTask.getDeviceInfo();
        if (strDeviceInfo != null) {
            List<EquipmentInfor> devices = getDeviceInfor(strDeviceInfo);
            if (devices != null && devices.size() > 0) {
                for (EquipmentInfor device : devices) {
                    device.setProjectId(inspectTask.getProjectId());
                }
                saveDevices(devices, operations);
            }
        }
    }

    /**
     * Requests records for the given tasks 25 ids at a time and writes each record straight to the
     * provider, not through operations. The list is touched only to clear it on a stop. It returns
     * the distinct record ids seen, or null when stopped, and a null taskIds is treated as empty.
     */
    public ArrayList<String> loadInspectTaskDetailsFromServer(ArrayList<String> taskIds, ArrayList<ContentProviderOperation> operations) {
        if (this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    83, null, null, listener));
        }
        UserActionLog.out("SBXJ", "Sync", "开始:下载巡查记录");
        ArrayList<String> recordIds = new ArrayList<String>();
        List<String> selectedRecordIds = new ArrayList<String>();
        if (taskIds == null) {
            taskIds = new ArrayList<>();
        }
        final int per = 25;// 每次请求的任务ID数
        int n = 0;
        // n is the number of slices, rounded up. For example, 60 ids give n = 3 and the slices
        // [0,25), [25,50) and [50,60), because the last toIndex of 75 is cut down to 60.
        if (taskIds.size() % per == 0) {
            n = taskIds.size() / per;
        } else {
            n = (taskIds.size() / per) + 1;
        }
        for (int i = 1; i <= n; i++) {
            int fromIndex = (i - 1) * per;
            int toIndex = i * per;
            if (fromIndex >= 0 && fromIndex <= toIndex) {
                if (toIndex > taskIds.size() || toIndex == taskIds.size()) {
                    toIndex = taskIds.size();
                }
            } else {
                break;
            }
            List<String> list = taskIds.subList(fromIndex, toIndex);
            if (list != null && list.size() > 0) {
                InputStream inputStream = null;
                String strTaskIds = "";
                ArrayList<EquipmentRecord> inputList = null;
                if (!this.shouldStop) {
                    strTaskIds = PublicFunctions.convertToString(list, "");
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("taskId", strTaskIds);
                    String paramUrl = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_downloadDeviceCheckRecordTI.do";
                    Log.i("load inspect task detail url:"
                            + paramUrl + "?"
                            + paramsMap.toString());
                    try {
                        inputStream = HttpUtil.submitToServer(paramUrl, paramsMap);
                        if (inputStream != null) {
                            inputList = this.xmlParseTool.getInspectTaskDetailFromInputStream(inputStream);
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    operations.clear();
                    return null;
                }
                if (inputList != null && inputList.size() > 0) {
                    ArrayList<String> tempRoadsIds = new ArrayList<String>();
                    for (EquipmentRecord inputInspectRecord : inputList) {
                        if (!this.shouldStop) {
                            String recordId = inputInspectRecord.getRecordId();
                            if (!recordIds.contains(recordId)) {
                                recordIds.add(recordId);
                            }
                            ContentValues values = new ContentValues();
                            ContentResolver resolver;
                            Cursor cursor;
                            resolver = this.contentResolver;
                            // Records are matched on recordId and the userId sent by the server,
                            // not on the current user, so records belonging to other users are
                            // stored under their own ids.
                            cursor = resolver.query(QPIPhoneProvider.EQUIPMENT_RECORD_URI,
                                    new String[]{"recordId"},
                                    "recordId= ? and userId=?",
                                    new String[]{String.valueOf(recordId),
                                            String.valueOf(inputInspectRecord.getUserId())}, null);
                            values.put("taskId",
                                    inputInspectRecord.getTaskId());
                            values.put("deviceId",
                                    inputInspectRecord.getDeviceId());
                            values.put("submitTime",
                                    inputInspectRecord.getFinalTime());
                            values.put("patrolStatus",
                                    inputInspectRecord.getPatrolStatus());
                            values.put(
                                    "extendedResult",
                                    inputInspectRecord.getExtendResult());
                            values.put("receiptsId",
                                    inputInspectRecord.getReceiptsId());
                            values.put("receiptsNum",
                                    inputInspectRecord.getReceiptsNum());
                            values.put("userName",
                                    inputInspectRecord.getUserName());
                            values.put("followId",
                                    inputInspectRecord.getFollowId());
                            values.put("followName",
                                    inputInspectRecord.getFollowName());
                            values.put("recordDetail",
                                    inputInspectRecord.getRecordDetail());
                            values.put("isSyncStatus",
                                    "1");
                            // 审批状态
                            values.put("auditState", inputInspectRecord.getAuditState());
                            String roadId = inputInspectRecord.getRoadId();//路线Id
                            values.put("roadId", roadId);
                            if (!tempRoadsIds.contains(roadId)) {
                                tempRoadsIds.add(roadId);
                            }
                            // Existing records are updated in place. selectedRecordIds keeps a
                            // record id that repeats in the same call from being inserted a second
                            // time.
                            if (cursor != null && cursor.getCount() > 0) {
                                this.contentResolver.update(
                                        QPIPhoneProvider.EQUIPMENT_RECORD_URI,
                                        values,
                                        "recordId=? and userId=?", new String[]{recordId,
                                                inputInspectRecord.getUserId()});
                            } else if (!selectedRecordIds.contains(recordId)) {
                                values.put("recordId", recordId);
                                values.put("userId",
                                        inputInspectRecord.getUserId());
                                this.contentResolver.insert(QPIPhoneProvider.EQUIPMENT_RECORD_URI, values);
                                selectedRecordIds.add(recordId);
                            }
                            // 关闭游标
                            if (cursor != null) {
                                cursor.close();
                            }
                        } else {
                            operations.removeAll(operations);
                            return null;
                        }
                    }
                }
            }
        }
        UserActionLog.out("SBXJ", "Sync", "结束:下载巡查记录");
        return recordIds;
    }

    /**
     * Returns the instant seven days before d, formatted as "yyyy-MM-dd HH:mm:ss". The offset
     * 7*24*60*60*1000 is 604800000 ms, which fits in an int. For example, an input at 12:00:00
     * gives the same clock time one week earlier.
     */
    private String minusTime(Date d) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long time = d.getTime() - 7 * 24 * 60 * 60 * 1000;
        Date curDate = new Date(time);
        return formatter.format(curDate);
    }

    /**
     * For each group of 50 record ids this queues a delete of the local attachment rows of those
     * records, then one insert per new file id from the server. After all groups it starts a file
     * download for every collected id. Nothing happens for a null or empty list.
     */
    public void loadInspectTaskAttachmentsFromServer(ArrayList<String> recordIds, ArrayList<ContentProviderOperation> operations) {
        if (recordIds != null && recordIds.size() > 0) {
            if (this.activity != null) {
                this.activity.runOnUiThread(new SyncMessageDistribution(
                        43, null, null, listener));
            }
            UserActionLog.out("SBXJ", "Sync", "开始:下载记录附件信息");
            List<String> fileIds = new ArrayList<String>();

            final int per = 50;
            int n = 0;
            if (recordIds.size() % per == 0) {
                n = recordIds.size() / per;
            } else {
                n = (recordIds.size() / per) + 1;
            }
            for (int i = 1; i <= n; i++) {
                int fromIndex = (i - 1) * per;
                int toIndex = i * per;
                if (fromIndex >= 0 && fromIndex <= toIndex) {
                    if (toIndex > recordIds.size()
                            || toIndex == recordIds.size()) {
                        toIndex = recordIds.size();
                    }
                } else {
                    break;
                }
                if (!this.shouldStop) {
                    List<String> list = recordIds.subList(fromIndex, toIndex);
                    if (list == null || list.size() <= 0) {
                        continue;
                    }
                    // Builds one placeholder per id. Three records give "serverTaskDetailId in
                    // (?,?,?)" with the three ids as arguments.
                    StringBuilder placeholders = new StringBuilder();
                    String[] recordIdArgs = new String[list.size()];
                    for (int k = 0; k < list.size(); k++) {
                        if (k > 0) {
                            placeholders.append(",");
                        }
                        placeholders.append("?");
                        recordIdArgs[k] = String.valueOf(list.get(k));
                    }
                    String sql = "serverTaskDetailId"
                            + " in (" + placeholders + ")";
                    // The delete is queued ahead of the inserts for the same records, so applying
                    // the batch replaces their attachment rows instead of adding duplicates. The
                    // delete is queued even if the request below fails, and then those records
                    // lose their local attachments.
                    operations.add(ContentProviderOperation
                            .newDelete(QPIPhoneProvider.TASK_ATTACHMENTS_URI)
                            .withSelection(sql, recordIdArgs).build());
                    String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getRecordFileInfoTI.do"
                            + "?recordId="
                            + PublicFunctions.convertToString(list, "");
                    Log.i("load inspect task detail attchment infor url:"
                            + url);
                    List<QpiAttachment> inspectAttInfors = null;
                    try {
                        InputStream inputStream = HttpUtil.getUrlData(url);
                        if (inputStream != null) {
                            inspectAttInfors = this.xmlParseTool.getInspectAttachmentList(inputStream);
                            inputStream.close();
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }
                    if (inspectAttInfors != null) {
                        for (QpiAttachment inspectAttInfor : inspectAttInfors) {
                            if (!this.shouldStop) {
                                String fId = inspectAttInfor.getFileId();
                                // A file id seen in any group of this call is inserted and
                                // downloaded only once.
                                if (!fileIds.contains(fId)) {
                                    fileIds.add(fId);
                                    ContentValues values = new ContentValues();
                                    values.put("serverTaskDetailId", inspectAttInfor.getTaskDetailId());
                                    values.put("userAccount", mUserAccount);
                                    values.put("status", "1");
                                    values.put("type", inspectAttInfor.getType());
                                    values.put("fileId", fId);
                                    values.put("unloadFlag", "1");
                                    values.put("attachmentType", "INSPECTTASK_ATTACHMENT");
                                    operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.TASK_ATTACHMENTS_URI).withValues(values).build());
                                }
                            } else {
                                operations.removeAll(operations);
                                return;
                            }
                        }
                    }
                } else {
                    operations.clear();
                    return;
                }
            }

            // Downloads start here, before the caller applies the batch holding the attachment
            // rows. SERIAL_EXECUTOR runs them one after another in the background.
            for (String fileId : fileIds) {
                new DownloadFileByUUID(mContext, false, true).executeOnExecutor(
                        AsyncTask.SERIAL_EXECUTOR, fileId);
            }
            UserActionLog.out("SBXJ", "Sync", "结束:下载记录附件信息");
        }
    }

    /**
     * Calling this has no effect on the loaders here.
     */
    @Override
    public void syncStopAttach() {

    }

    /**
     * Replaces the device-state table as a whole: when the server returns states, a delete of
     * every row is queued ahead of the inserts in the same batch. An empty or failed answer leaves
     * the table as it is. Network errors return false, and a stop during the row loop returns
     * false with nothing applied.
     */
    public boolean downloadEquipStateInforFormServer() {
        if (this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    107, null, null, listener));
        }
        UserActionLog.out("SBXJ", "Sync", "开始:下载设备状态");
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        InputStream inputStream = null;
        ArrayList<EquipmentStateInfor> infors = null;
        try {
            inputStream = HttpUtil.getUrlData("http://203.0.113.10:5905/qpi/sync_SyncDevicePatrol_downloadDeviceStateInfoTI.do");
            if (inputStream != null) {
                infors = this.xmlParseTool.getEquipStateInforFromInputStream(inputStream);
                inputStream.close();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (infors != null && infors.size() > 0) {
            operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.EQUIP_STATE_INFOR_URI).build());
            for (EquipmentStateInfor infor : infors) {
                if (!this.shouldStop) {
                    ContentValues values = new ContentValues();
                    values.put("deviceStateId", infor.getDeviceStateId());
                    values.put("deviceStateName", infor.getDeviceStateName());
                    values.put("deviceStateCode", infor.getDeviceStateCode());
                    operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.EQUIP_STATE_INFOR_URI).withValues(values).build());
                } else {
                    operations.removeAll(operations);
                    return false;
                }
            }
        }
        try {
            this.contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        UserActionLog.out("SBXJ", "Sync", "结束:下载设备状态");
        return true;
    }

    /**
     * Syncs forwarding people of personType "2". The stored version for this account is read
     * first, or a default row is created when missing; with several rows the last one read wins.
     * Downloaded people are matched against local rows by userId and projectId, queuing an update
     * on a match and an insert otherwise.
     */
    public boolean downloadEquipPersonInforFormServer() {
        if (this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    135, null, null,
                    listener));
        }
        UserActionLog.out("SBXJ", "Sync", "开始:下载巡逻转发人员");
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        //查询version
        List<User> mDowndataList = new ArrayList<User>();
        String myUserAccount = QPIApplication.getString("userAccount", "");
        String timestampVersion = "";
        String selection = "userAccount =? AND type=?";
        String[] selectionArgs = new String[]{myUserAccount,
                "versionPerson"};
        Cursor cur = this.contentResolver.query(QPIPhoneProvider.QPI_VERSION_URI,
                null, selection, selectionArgs, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                timestampVersion = cur.getString(cur.getColumnIndex("version"));
                cur.moveToNext();
            }
        } else {
            ContentValues values = new ContentValues();
            values.put("type", "versionPerson");
            values.put("userAccount", myUserAccount);
            values.put("version", "20120408000000000");
            this.contentResolver.insert(QPIPhoneProvider.QPI_VERSION_URI, values);
            timestampVersion = "20120408000000000";
        }
        if (cur != null) {
            cur.close();
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", QPIApplication.getString("userId", ""));
        paramsMap.put("timeStampVersion", timestampVersion);
        InputStream inputStream = null;
        String url = "http://203.0.113.10:5905/qpi//rest/dprPersonnelManagement/queryComprehensivePatrolForwardPersonnel";
        UserBean bean = null;
        try {
            inputStream = HttpUtil.submitToServer(url, paramsMap);
            if (inputStream != null) {
                String json = HttpUtil.convertStreamToString(inputStream);
                if (json != null) {
                    bean = com.talvifen.util.GsonUtil.GsonToBean(json, UserBean.class);
                    // The list is filled only for a "success" result with non-null items. Any
                    // other answer leaves it empty, and the method returns true without writing.
                    if (bean != null && "success".equals(bean.getResult()) && bean.getData().getItems() != null) {
                        mDowndataList = bean.getData().getItems();
                    }
                }
                inputStream.close();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        List<User> users = getPerson("2");
        if (mDowndataList != null && mDowndataList.size() > 0) {
            for (int i = 0; i < mDowndataList.size(); i++) {
                User info = mDowndataList.get(i);
                if (this.shouldStop) {
                    operations.removeAll(operations);
                    return false;
                }
                // The inner loop queues at most one operation per person. For local users [A@P1,
                // B@P1], B@P1 matches at j = 1 and is updated. C@P1 never matches, reaches the
                // last index and is inserted. With no local users at all, each person goes to the
                // else branch and is inserted.
                if (users.size() != 0) {
                    for (int j = 0; j < users.size(); j++) {
                        User user = users.get(j);
                        if (info.getUserId() != null && info.getUserId().equals(user.getUserId())
                                && info.getProjectId().equals(user.getProjectId())) {
                            ContentValues values = new ContentValues();
                            values.put("personType", "2");
                            values.put("userIdMine", mUserId);
                            values.put("userId", info.getUserId());
                            values.put("projectId", info.getProjectId());
                            values.put("userName", info.getUserName());
                            values.put("userAccount", info.getUserAccount());
                            values.put("myUserId",
                                    QPIApplication.getString("userId", ""));
                            values.put("timestampVersion",info.getTimestampVersion());
                            operations.add(ContentProviderOperation
                                    .newUpdate(QPIPhoneProvider.PATROL_PERSON_URI)
                                    .withSelection(
                                            "userId=? and personType=? and projectId=?",
                                            new String[]{info.getUserId(), "2",info.getProjectId()})
                                    .withValues(values).build());
                            break;
                        }
                        if (j == users.size() - 1) {
                            ContentValues values = new ContentValues();
                            values.put("personType", "2");
                            values.put("userIdMine", mUserId);
                            values.put("userId", info.getUserId());
                            values.put("projectId", info.getProjectId());
                            values.put("userName", info.getUserName());
                            values.put("userAccount", info.getUserAccount());
                            values.put("myUserId",
                                    QPIApplication.getString("userId", ""));
                            values.put("timestampVersion",info.getTimestampVersion());
                            operations.add(ContentProviderOperation
                                    .newInsert(QPIPhoneProvider.PATROL_PERSON_URI)
                                    .withValues(values).build());
                        }
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.put("personType", "2");
                    values.put("userIdMine", mUserId);
                    values.put("userId", info.getUserId());
                    values.put("projectId", info.getProjectId());
                    values.put("userName", info.getUserName());
                    values.put("userAccount", info.getUserAccount());
                    values.put("myUserId",QPIApplication.getString("userId", ""));
                    values.put("timestampVersion",info.getTimestampVersion());
                    operations.add(ContentProviderOperation
                            .newInsert(QPIPhoneProvider.PATROL_PERSON_URI)
                            .withValues(values).build());
                }
            }
            // The version is stored only after the batch is applied. Nothing is stored when the
            // download produced no people. bean is never null here, since only a successful bean
            // fills the list.
            try {
                this.contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
                QPIDataUtil.updateVersion("versionPerson", bean.getData().getMaxTimestampVersion(), this.contentResolver);
            } catch (OperationApplicationException e) {
                e.printStackTrace();
                return false;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        UserActionLog.out("SBXJ", "Sync", "结束:下载巡逻转发人员");
        return true;
    }

    /**
     * Same flow as the patrol list, but for personType "1" with its own version key and address.
     */
    public boolean downloadXunjianPersonInforFormServer() {
        if (this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    135, null, null,
                    listener));
        }
        UserActionLog.out("SBXJ", "Sync", "开始:下载巡检维保转发人员");
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        //查询version
        List<User> mDowndataList = new ArrayList<User>();
        String myUserAccount = QPIApplication.getString("userAccount", "");
        String timestampVersion = "";
        String selection = "userAccount =? AND type=?";
        String[] selectionArgs = new String[]{myUserAccount,
                "versionPersonXunJian"};
        Cursor cur = this.contentResolver.query(QPIPhoneProvider.QPI_VERSION_URI,
                null, selection, selectionArgs, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                timestampVersion = cur.getString(cur.getColumnIndex("version"));
                cur.moveToNext();
            }
        } else {
            ContentValues values = new ContentValues();
            values.put("type", "versionPersonXunJian");
            values.put("userAccount", myUserAccount);
            values.put("version", "20120408000000000");
            this.contentResolver.insert(QPIPhoneProvider.QPI_VERSION_URI, values);
            timestampVersion = "20120408000000000";
        }
        if (cur != null) {
            cur.close();
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", QPIApplication.getString("userId", ""));
        paramsMap.put("timeStampVersion", timestampVersion);
        InputStream inputStream = null;
        String url = "http://203.0.113.10:5905/qpi//rest/dprPersonnelManagement/queryInspectionMaintenanceForwardPersonnel";
        UserBean bean = null;
        try {
            inputStream = HttpUtil.submitToServer(url, paramsMap);
            if (inputStream != null) {
                String json = HttpUtil.convertStreamToString(inputStream);
                if (json != null) {
                    bean = com.talvifen.util.GsonUtil.GsonToBean(json, UserBean.class);
                    if (bean != null && "success".equals(bean.getResult()) && bean.getData().getItems() != null) {
                        mDowndataList = bean.getData().getItems();
                    }
                }
                inputStream.close();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        List<User> users = getPerson("1");
        if (mDowndataList != null && mDowndataList.size() > 0) {
            for (int i = 0; i < mDowndataList.size(); i++) {
                User info = mDowndataList.get(i);
                if (this.shouldStop) {
                    operations.removeAll(operations);
                    return false;
                }
                if (users.size() != 0) {
                    for (int j = 0; j < users.size(); j++) {
                        User user = users.get(j);
                        // Unlike the patrol list, a match needs non-empty userId and projectId. A
                        // person with an empty project id never matches and is therefore queued as
                        // an insert.
                        if (!PublicFunctions.isStringNullOrEmpty(info.getUserId()) && info.getUserId().equals(user.getUserId())
                                && !PublicFunctions.isStringNullOrEmpty(info.getProjectId()) && info.getProjectId().equals(user.getProjectId())) {
                            ContentValues values = new ContentValues();
                            values.put("personType", "1");
                            values.put("userIdMine", mUserId);
                            values.put("userId", info.getUserId());
                            values.put("projectId", info.getProjectId());
                            values.put("userName", info.getUserName());
                            values.put("userAccount", info.getUserAccount());
                            values.put("myUserId",
                                    QPIApplication.getString("userId", ""));
                            values.put("timestampVersion",info.getTimestampVersion());
                            operations.add(ContentProviderOperation
                                    .newUpdate(QPIPhoneProvider.PATROL_PERSON_URI)
                                    .withSelection(
                                            "userId=? and personType=? and projectId=?",
                                            new String[]{info.getUserId(), "1",info.getProjectId()})
                                    .withValues(values).build());
                            break;
                        }
                        if (j == users.size() - 1) {
                            ContentValues values = new ContentValues();
                            values.put("personType", "1");
                            values.put("userIdMine", mUserId);
                            values.put("userId", info.getUserId());
                            values.put("projectId", info.getProjectId());
                            values.put("userName", info.getUserName());
                            values.put("userAccount", info.getUserAccount());
                            values.put("myUserId",
                                    QPIApplication.getString("userId", ""));
                            values.put("timestampVersion",info.getTimestampVersion());
                            operations.add(ContentProviderOperation
                                    .newInsert(QPIPhoneProvider.PATROL_PERSON_URI)
                                    .withValues(values).build());
                        }
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.put("personType", "1");
                    values.put("userIdMine", mUserId);
                    values.put("userId", info.getUserId());
                    values.put("projectId", info.getProjectId());
                    values.put("userName", info.getUserName());
                    values.put("userAccount", info.getUserAccount());
                    values.put("myUserId",QPIApplication.getString("userId", ""));
                    values.put("timestampVersion",info.getTimestampVersion());
                    operations.add(ContentProviderOperation
                            .newInsert(QPIPhoneProvider.PATROL_PERSON_URI)
                            .withValues(values).build());
                }
            }
            // The version is stored after the batch and only when people were downloaded, as for
            // the patrol list.
            try {
                this.contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
                QPIDataUtil.updateVersion("versionPersonXunJian", bean.getData().getMaxTimestampVersion(), this.contentResolver);
            } catch (OperationApplicationException e) {
                e.printStackTrace();
                return false;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        UserActionLog.out("SBXJ", "Sync", "结束:下载巡检转发人员");
        return true;
    }

    /**
     * Loads the local people of one personType whose myUserId is the current user. The list is
     * read once before the operations are built, so a person who appears twice in one response and
     * is not yet stored gets two inserts.
     */
    private List<User> getPerson(String type) {
        List<User> userList = new ArrayList<User>();
        String where = "personType='" + type + "' and "
                + "myUserId='" + mUserId + "'";
        Cursor cursor = mContext.getContentResolver().query(
                QPIPhoneProvider.PATROL_PERSON_URI, null, where, null, null);
        while (cursor.moveToNext()) {
            String userId = cursor.getString(cursor
                    .getColumnIndex("userId"));
            String projectId = cursor.getString(cursor
                    .getColumnIndex("projectId"));
            String userAccount = cursor.getString(cursor
                    .getColumnIndex("userAccount"));
            String timestampVersion = cursor.getString(cursor
                    .getColumnIndex("timestampVersion"));
            String myUserId = cursor.getString(cursor
                    .getColumnIndex("myUserId"));
            String personType = cursor
                    .getString(cursor
                            .getColumnIndex("personType"));
            String historyTime = cursor
                    .getString(cursor
                            .getColumnIndex("historyTime"));
            String userIdMine = cursor
                    .getString(cursor
                            .getColumnIndex("userIdMine"));
            String userName = cursor
                    .getString(cursor.getColumnIndex("userName"));

            User user = new User();
            user.setUserId(userId);
            user.setProjectId(projectId);
            user.setUserAccount(userAccount);
            user.setTimestampVersion(timestampVersion);
            user.setMyUserId(myUserId);
            user.setPersonType(personType);
            user.setHistoryTime(historyTime);
            user.setUserIdMine(userIdMine);
            user.setUserName(userName);
            userList.add(user);
        }
        cursor.close();
        return userList;
    }

    /**
     * 加载机房
     */
    public void loadMachineRoom() {
        // Message 132 is posted with "0%" before and "100%" after all projects. Each authorized
        // project's rooms are loaded with that project's own version from the project-version
        // table.
        if (this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    132, "0%", null, listener));
        }
        // 首先加载已下载（且已授权）的项目
        String selection = "userId =? AND doAuthorize=?";
        String[] selectionArgs = new String[]{mUserId, DO_AUTHORIZED};
        Cursor cursor = this.contentResolver.query(QPIPhoneProvider.PROJECT_TABLE_URI, null, selection, selectionArgs, null);
        Log.i("query authorized project size:" + cursor.getCount());
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String projectId = cursor.getString(cursor.getColumnIndex("projectId"));
                String version = "20120408000000000";
                // 读取本地version，没有则插入默认值
                String select = "userId =? AND projectId=?";
                Cursor cursor1 = this.contentResolver.query(QPIPhoneProvider.INSPECT_PROJECT_VERSION_URI, null, select,
                        new String[]{String.valueOf(mUserId), String.valueOf(projectId)}, null);
                // The first matching version row is used. When none exists, a row with the default
                // version is inserted so that the later update in loadMachineRoom has a row to
                // change.
                if (cursor1 != null && cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    version = cursor1.getString(cursor1.getColumnIndex("version"));
                } else {
                    ContentValues values = new ContentValues();
                    values.put("userId", mUserId);
                    values.put("projectId", projectId);
                    values.put("version", "20120408000000000");
                    this.contentResolver.insert(QPIPhoneProvider.INSPECT_PROJECT_VERSION_URI, values);
                }
                if (cursor1 != null) {
                    cursor1.close();
                }
                // 加载机房数据
                loadMachineRoom(projectId, version);
                cursor.moveToNext();
            }
            cursor.close();
        }
        if (this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    132, "100%", null, listener));
        }
    }

    /**
     * 加载机房具体实现方法
     */
    private void loadMachineRoom(String projectId, String version) {
        // This makes a single request with no paging. The project version is updated only after
        // the room batch is applied. An empty or failed response leaves both the version
        // and the rooms unchanged.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getLocationListTI.do" + "?projectId=" + projectId + "&version=" + version;
        Log.i("load machine room url:" + url);
        List<MachineRoom> mList = null; // 接收机房集合数据
        try {
            InputStream inputStream = HttpUtil.getUrlData(url);
            if (inputStream != null) {
                mList = this.xmlParseTool.getMachineRoomFromInputStream(inputStream);
                inputStream.close();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 下载到数据时更新机房表和version
        String maxVersion = null;
        if (mList != null && mList.size() > 0) {
            // 下载表后获得version
            maxVersion = mList.get(0).getVersion();
            for (MachineRoom room: mList) {
                //判断表中是有这条数据，没有则插入，有则修改
                String roomId = room.getmRoomId();
                // Rooms are matched by roomId alone, and the update writes projectId too, so a
                // room id already stored under another project is moved to this project.
                Cursor cursor2 = this.contentResolver.query(QPIPhoneProvider.MACHINE_ROOM_URI,
                        new String[] { "roomId" }, "roomId = ?",
                        new String[] { String.valueOf(roomId) }, null);
                ContentValues values = new ContentValues();
                values.put("roomName", room.getmRoomName());
                values.put("projectId", projectId);
                values.put("sysId", room.getSysId());    // 专业Id
                if (cursor2 != null && cursor2.getCount() > 0) {
                    operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.MACHINE_ROOM_URI)
                            .withSelection("roomId=?", new String[] { roomId })
                            .withValues(values).build());
                } else {
                    values.put("roomId", roomId);
                    operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.MACHINE_ROOM_URI)
                            .withValues(values).build());
                }
                if (cursor2 != null) {
                    cursor2.close();
                }
            }

        }

        try {
            this.contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
            if (mList != null && mList.size() > 0) {
                //更新项目的version
                ContentValues values = new ContentValues();
                values.put("version", maxVersion);
                String selection = "userId =? AND projectId=?";
                this.contentResolver.update(QPIPhoneProvider.INSPECT_PROJECT_VERSION_URI, values, selection,
                        new String[]{String.valueOf(mUserId), String.valueOf(projectId)});
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载故障代码
     */
    public void loadFaultCode() {
        // Fault codes use one version per account under "faultCodeVersion" and page like the
        // standards, but without a retry. Message 131 "100%" is posted before the batch is
        // applied. The version is then stored after the batch even when nothing new arrived.
        if (this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    131, "0%", null, listener));
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // 读取本地version
        String localVersion = "20120408000000000";
        String query = "userAccount='" + mUserAccount + "' AND type='faultCodeVersion'";
        Cursor cursor = this.contentResolver.query(QPIPhoneProvider.QPI_VERSION_URI, null, query, null, null);
        // Without a stored row the default version is used, which makes the first sync request
        // everything.
        if(cursor != null && cursor.moveToFirst()) {
            localVersion = cursor.getString(cursor.getColumnIndex("version"));
        }
        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        boolean isNeedRefresh = true;
        do {
            String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_downloadReasonTI.do" + "?version=" + localVersion;
            Log.i("load fault code url:" + url);
            List<FaultCode> faultCodeList = null;
            try {
                InputStream inputStream = HttpUtil.getUrlData(url);
                if (inputStream != null) {
                    faultCodeList = this.xmlParseTool.getFaultCodeFromInputStream(inputStream);
                    inputStream.close();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (faultCodeList != null && faultCodeList.size() > 0) {
                isNeedRefresh = true;
                //更新本地当前version
                localVersion = faultCodeList.get(0).getVersion();
                for (FaultCode faultCode : faultCodeList) {
                    //判断表中是有这条数据，没有则插入，有则修改
                    String id = faultCode.getCodeId();
                    String where = "fcodeId = ?";
                    Cursor cursor2 = this.contentResolver.query(QPIPhoneProvider.FAULT_CODE_URI, new String[]{"fcodeId"}, where, new String[]{String.valueOf(id)}, null);
                    ContentValues values = new ContentValues();
                    values.put("fcodeName", faultCode.getCodeName());
                    values.put("parentId", faultCode.getParentId());
                    values.put("fcodeComment", faultCode.getComment());
                    values.put("isLastLevel", faultCode.getIsLastLevel());
                    // Existence is checked only against the table, so a code id repeated on a
                    // later page of the same run gets a second insert queued.
                    if (cursor2 != null && cursor2.getCount() > 0) {
                        operations.add(ContentProviderOperation
                                .newUpdate(QPIPhoneProvider.FAULT_CODE_URI)
                                .withSelection("fcodeId=?",
                                        new String[]{id}).withValues(values).build());
                    } else {
                        values.put("fcodeId", id);
                        operations.add(ContentProviderOperation
                                .newInsert(QPIPhoneProvider.FAULT_CODE_URI).withValues(values)
                                .build());
                    }
                    if (cursor2 != null) {
                        cursor2.close();
                    }
                }
            } else {
                isNeedRefresh = false;
            }
        } while (isNeedRefresh);

        if (this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    131, "100%", null, listener));
        }

        try {
            this.contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
            QpiSyncSundryTool.updateVersion("faultCodeVersion", localVersion, this.contentResolver);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载知识库
     */
    public void loadKnowledgeBase() {
        // Knowledge base entries follow the fault-code pattern with the key "knowledgeBaseVersion"
        // and message 133. Rows are matched by know_id.
        if (this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    133, "0%", null, listener));
        }

        // 读取本地version
        String localVersion = "20120408000000000";
        String query = "userAccount='" + mUserAccount + "' AND type='knowledgeBaseVersion'";
        Cursor cursor = this.contentResolver.query(QPIPhoneProvider.QPI_VERSION_URI, null, query, null, null);
        if(cursor != null && cursor.moveToFirst()) {
            localVersion = cursor.getString(cursor.getColumnIndex("version"));
        }
        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        boolean isNeedRefresh = true;
        do {
            String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_downloadKnowTI.do" + "?version=" + localVersion;
            Log.i("load knowledge base url:" + url);
            List<KnowledgeBase> knowledgeBaseList = null;
            try {
                InputStream inputStream = HttpUtil.getUrlData(url);
                if (inputStream != null) {
                    knowledgeBaseList = this.xmlParseTool.getKnowledgeBaseFromInputStream(inputStream);
                    inputStream.close();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (knowledgeBaseList != null && knowledgeBaseList.size() > 0) {
                isNeedRefresh = true;
                // 将本地version指定为当前更新的version
                localVersion = knowledgeBaseList.get(0).getVersion();
                for (KnowledgeBase knowledgeBase : knowledgeBaseList) {
                    //判断表中是有这条数据，没有则插入，有则修改
                    String id = knowledgeBase.getKnowId();
                    String where = "know_id = ?";
                    Cursor cursor2 = this.contentResolver.query(QPIPhoneProvider.KNOWLEDGE_BASE_URI, new String[]{"know_id"}, where, new String[]{String.valueOf(id)}, null);
                    ContentValues values = new ContentValues();
                    values.put("know_id", knowledgeBase.getKnowId());
                    values.put("fcodeId", knowledgeBase.getCodeId());
                    values.put("fcodeName", knowledgeBase.getCodeName());
                    values.put("comment", knowledgeBase.getComment());
                    values.put("duty_id", knowledgeBase.getDutyId());
                    values.put("duty_name", knowledgeBase.getDutyName());
                    // know_id is already in values for both branches, so the extra put on insert
                    // writes the same value again.
                    if (cursor2 != null && cursor2.getCount() > 0) {
                        operations.add(ContentProviderOperation
                                .newUpdate(QPIPhoneProvider.KNOWLEDGE_BASE_URI)
                                .withSelection("know_id=?",
                                        new String[]{id}).withValues(values).build());
                    } else {
                        values.put("know_id", id);
                        operations.add(ContentProviderOperation
                                .newInsert(QPIPhoneProvider.KNOWLEDGE_BASE_URI).withValues(values)
                                .build());
                    }
                    if (cursor2 != null) {
                        cursor2.close();
                    }
                }
            } else {
                isNeedRefresh = false;
            }
        } while (isNeedRefresh);

        if (this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    133, "100%", null, listener));
        }

        try {
            this.contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
            QpiSyncSundryTool.updateVersion("knowledgeBaseVersion", localVersion, this.contentResolver);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载岗位详情
     */
    public void loadPostDetail() {
        // Post details follow the same pattern with the key "postDetailVersion" and message 134.
        // Rows are matched by the PD_ID column, and projectId is rewritten on every update.
        if (this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    134, "0%", null, listener));
        }

        // 读取本地version
        String localVersion = "20120408000000000";
        String query = "userAccount='" + mUserAccount + "' AND type='postDetailVersion'";
        Cursor cursor = this.contentResolver.query(QPIPhoneProvider.QPI_VERSION_URI, null, query, null, null);
        if(cursor != null && cursor.moveToFirst()) {
            localVersion = cursor.getString(cursor.getColumnIndex("version"));
        }
        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        boolean isNeedRefresh = true;
        do {
            String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_downloadPostDetailTI.do" + "?version=" + localVersion;
            Log.i("load post detail url:" + url);
            List<PostDetail> postDetailList = null;
            try {
                InputStream inputStream = HttpUtil.getUrlData(url);
                if (inputStream != null) {
                    postDetailList = this.xmlParseTool.getPostDetailFromInputStream(inputStream);
                    inputStream.close();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (postDetailList != null && postDetailList.size() > 0) {
                isNeedRefresh = true;
                // 将本地version指定为当前更新的version
                localVersion = postDetailList.get(0).getVersion();
                for (PostDetail postDetail : postDetailList) {
                    //判断表中是有这条数据，没有则插入，有则修改
                    String id = postDetail.getPdId();
                    String where = QPITableCollumns.PD_ID + " = ?";
                    Cursor cursor2 = this.contentResolver.query(QPIPhoneProvider.POST_DETAIL_URI, new String[]{QPITableCollumns.PD_ID, }, where, new String[]{String.valueOf(id)}, null);
                    ContentValues values = new ContentValues();
                    values.put(QPITableCollumns.PD_ID, postDetail.getPdId());
                    values.put(QPITableCollumns.PD_DESC, postDetail.getPdDesc());
                    values.put("projectId", postDetail.getProjectId());
                    if (cursor2 != null && cursor2.getCount() > 0) {
                        operations.add(ContentProviderOperation
                                .newUpdate(QPIPhoneProvider.POST_DETAIL_URI)
                                .withSelection(QPITableCollumns.PD_ID + "=?",
                                        new String[]{id}).withValues(values).build());
                    } else {
                        values.put(QPITableCollumns.PD_ID, id);
                        operations.add(ContentProviderOperation
                                .newInsert(QPIPhoneProvider.POST_DETAIL_URI).withValues(values)
                                .build());
                    }
                    if (cursor2 != null) {
                        cursor2.close();
                    }
                }
            } else {
                isNeedRefresh = false;
            }
        } while (isNeedRefresh);

        if (this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    134, "100%", null, listener));
        }

        // The batch is applied before the version is stored. A failed batch leaves the old
        // version, so the same rows are requested again next time.
        try {
            this.contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
            QpiSyncSundryTool.updateVersion("postDetailVersion", localVersion, this.contentResolver);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }
}
