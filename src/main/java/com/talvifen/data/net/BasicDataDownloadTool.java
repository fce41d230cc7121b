/*
 * Downloads a user's base data and app updates from the server and mirrors the results into the
 * app's content provider and shared preferences. loadBaseDataFromServer runs updateUsers,
 * loadRegionFromServer and loadProjects in that order and stops at the first failure. loadProjects
 * then runs loadAuthorizedProject, which switches the authorization flag on project and area rows
 * that the earlier steps inserted as not authorized. The account and user id read at construction
 * key most queries, and updateUsers replaces the id with the one the server returns. Progress and
 * result codes reach the listener on the UI thread only when the context is an Activity.
 */
package com.talvifen.data.net;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.equipment.bean.LoginBean;
import com.talvifen.equipment.bean.SystemSettingBean;
import com.talvifen.model.DownloadStream;
import com.talvifen.model.EquipRouteAddrInfor;
import com.talvifen.model.EquipmentInfor;
import com.talvifen.model.Permission;
import com.talvifen.model.Project;
import com.talvifen.model.QPIArea;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QpiColleague;
import com.talvifen.model.QpiUser;
import com.talvifen.model.SignInArea;
import com.talvifen.model.SignTrace;
import com.talvifen.model.SignType;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.google.gson.Gson;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.PublicFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Every public loader does its network work synchronously and blocks its caller until the work
 * ends. The Activity, when there is one, is used only to post SyncMessageDistribution runnables to
 * the UI thread.
 */
public class BasicDataDownloadTool implements SyncStopInterface {

    /**
     * Read from preferences once at construction. updateUsers compares it with each returned user,
     * and it is sent as a parameter by the login, the colleague download and the sign record
     * lookup.
     */
    private String mUserAccount = null;
    /**
     * Starts as the stored id and is overwritten by updateUsers with the id of the matching server
     * user. The area, project, position, colleague and sign tables all filter on it, so
     * updateUsers must run first after a new login.
     */
    private String mUserId = null;
    private Context mContext = null;
    /**
     * Local writes go through this resolver. Most methods collect their changes and send them in
     * one applyBatch call against the provider authority repeated below.
     */
    private ContentResolver contentResolver = null;
    private XMLParseTool xmlParseTool = null;
    /**
     * Passed into every SyncMessageDistribution. checkSystemVersion also treats a null listener as
     * a sign that no page is waiting for the download.
     */
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    /**
     * Null when the context is not an Activity. Every UI message below is guarded by this check,
     * so a non-Activity caller receives no progress or result messages at all.
     */
    private Activity activity = null;
    /**
     * Nothing in this class sets it back to false. After syncStop, later calls to
     * loadColleagueInfo or loadRegionFromServer on the same instance return false at their first
     * check.
     */
    private volatile boolean shouldStop = false; // 由 syncStop() 置为 true，用于中止同步
    /**
     * Written into the doAuthorize column of project and area rows. Downloads always insert
     * DO_NOT_AUTHORIZED, and loadAuthorizedProject then switches matching rows to DO_AUTHORIZED.
     */
    public static final String DO_AUTHORIZED = "1";// 用户是否有该项目的权限--有
    public static final String DO_NOT_AUTHORIZED = "0";// 用户是否有该项目的权限--没有

    /**
     * Account and id are read here once, so later changes to those preferences are not seen, apart
     * from mUserId being replaced by updateUsers. The context is kept for preferences, files and
     * broadcasts, and its content resolver is used for every local write.
     */
    public BasicDataDownloadTool(Context context,
                                 SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        super();
        mContext = context;
        mUserAccount = QPIApplication.getString("userAccount", "");
        mUserId = QPIApplication.getString("userId", "");
        xmlParseTool = new XMLParseTool();
        contentResolver = mContext.getContentResolver();
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
        this.listener = listener;
    }

    /**
     * 更新用户
     *
     * @return 若更新成功则返回true
     */
    public boolean updateUsers() {

        // Logs in with the stored account, an empty password and the app's version code. It then
        // rewrites the user, position, system setting and leave permission rows of the matching
        // user in one batch. The subscription runs on an io thread while this thread waits on the
        // latch, so the method returns only after the stream has ended.
        if (activity != null) {
            SyncMessageDistribution distribution = new SyncMessageDistribution(
                    48, "0%", null, listener);
            activity.runOnUiThread(distribution);
        }
        UserActionLog.out("XMHC", "Sync", "开始：登陆校验");

        // The installed version code is sent with the login, so the server answer can depend on
        // the client version.
        int versionCode = PublicFunction.getCurrentVersion(mContext);

        // A one-element array lets the anonymous subscriber report back. It starts true, and every
        // failure branch below sets it to false.
        final boolean[] result = {true};
        // Count of one, released only by onError or onCompleted. onNext never releases it, so an
        // early return inside onNext still depends on onCompleted arriving afterwards.
        final CountDownLatch latch = new CountDownLatch(1);
        String userAccount = mUserAccount;
        String userPwd = "";
        int version = versionCode;
        int resultArea = 1;
        RetrofitUtils.addrRetrofitMkf.create(RetrofitService.class)
                .login(userAccount,userPwd,version,resultArea)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<LoginBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or conversion failure makes the method return false. The latch
                        // must be released here, because onCompleted does not follow an error.
                        e.printStackTrace();
                        result[0] = false;
                        latch.countDown();
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        // Concatenating with "" turns the result into text, so a numeric result of
                        // 4 becomes "4" for the comparisons below.
                        String resultCode = "" + loginBean.getResult();
                        int loginresult = -1;

                        // An empty user list means the login was refused. The result code is
                        // mapped to a message code: "0", "1" or "2" give 53, "3" gives 404 and "4"
                        // gives 69. Any unlisted code posts nothing. The result is false in every
                        // case, and nothing is written.
                        if (loginBean.getUsers() == null || loginBean.getUsers().size() == 0) {
                            // 将服务器返回的结果码映射为同步消息类型
                            if ("0".equals(resultCode) || "1".equals(resultCode) || "2".equals(resultCode)) {
                                loginresult = 53;
                            } else if ("3".equals(resultCode)) {
                                loginresult = 404;
                            } else if ("4".equals(resultCode)) {
                                loginresult = 69;
                            } else if ("5".equals(resultCode)) {
                                loginresult = 68;
                            } else if (String.valueOf(75).equals(resultCode)) {
                                loginresult = 75;
                            } else if ("7".equals(resultCode)) {
                                loginresult = 129;
                            }
                            // -1 marks an unmapped code, so the listener is only told about codes
                            // listed above.
                            if (activity != null && loginresult != -1) {
                                SyncMessageDistribution distribution = new SyncMessageDistribution(
                                        loginresult, null, null, listener);
                                activity.runOnUiThread(distribution);
                            }
                            result[0] = false;
                            return;
                        }

                        List<QpiUser> users = loginBean.getUsers();
                        // Past the empty check above, this test always holds. All the writes for
                        // this login are collected in the operations list and applied together
                        // further down.
                        if (null != users && users.size() >= 1) {

                            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

                            String isManager = "0";

                            // The manager flag is fetched synchronously on the io thread before
                            // the loop. It uses the id of the first returned user, which need not
                            // be the user whose account matches.
                            String strUrl = "http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/findMtainUserProjectResult?userId="+users.get(0).getUserid();
                            // Any failure of this request or of the JSON leaves isManager at "0",
                            // and the login still goes on.
                            try {
                                //{"result":"1","errorDetail":{},"isManager":"0"}
                                String jsonStr = new ParseTool().getUrlDataOfGet(strUrl,false);
                                JSONObject object = new JSONObject(jsonStr);
                                isManager = object.getString("isManager");
                            } catch (ClientProtocolException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Only a user whose account equals the stored account is written, and
                            // other entries are ignored. If several entries match, each adds its
                            // own operations and mUserId ends as the id of the last one.
                            for (QpiUser user : users) {
                                String userAccount = user.getUserAccount();
                                if (mUserAccount.equals(userAccount)) {
                                    ContentValues values = new ContentValues();
                                    values.put("userAccount",
                                            userAccount);
                                    values.put("userName",
                                            user.getUserName());
                                    values.put("password",
                                            user.getPassword());
                                    values.put("active",
                                            1);
                                    values.put("status",
                                            user.getStatus());
                                    // Set before any selection below is built, so the deletes, the
                                    // logged-out update and positionUserId all use the server's id
                                    // instead of the stored one.
                                    mUserId = user.getUserid();
                                    values.put("userId",
                                            mUserId);
                                    values.put(
                                            "projectName",
                                            user.getProjectName());
                                    values.put(
                                            "projectId",
                                            user.getProjectId());
                                    // Project ids are joined with a trailing comma, so ids P1 and
                                    // P2 give "P1,P2,". The column is only set when the list is
                                    // non-empty, while the preference below receives "" in that
                                    // case.
                                    String projects = "";
                                    ArrayList<Project> listProject = user.getProjects();
                                    if (listProject != null && listProject.size() > 0) {
                                        for (Project project : listProject) {
                                            projects = projects + project.getProjectId() + ",";
                                        }
                                        values.put("projectIds", projects);
                                    }
                                    values.put("projectName",
                                            user.getProjectName());
                                    values.put("conPhone", user.getConPhone());
                                    values.put("address", user.getAddress());
                                    // 添加用户部门
                                    values.put("departId",
                                            user.getDepartId());
                                    values.put("departName",
                                            user.getDepartName());
                                    // Defaults to "" so that neither the column nor the companyId
                                    // preference ever receives null.
                                    String companyId = "";
                                    if (user.getCompanyId() != null) {
                                        companyId = user.getCompanyId() ;
                                    }
                                    values.put("companyId", companyId);
                                    String permission = user.getPermission();
                                    values.put("userPermission",
                                            permission);
                                    // These preferences are committed at once, before the batch is
                                    // applied, so they already hold the new user's values even if
                                    // applyBatch fails later.
                                    SharedPreferences.Editor editor = QPIApplication.sharedPreferences
                                            .edit();
                                    // An empty or null permission removes the key instead of
                                    // storing it, so readers see the permission as missing, not
                                    // empty.
                                    if (!PublicFunctions.isStringNullOrEmpty(permission)) {
                                        editor.putString("permission",
                                                permission);
                                    } else {
                                        editor.remove("permission");
                                    }
                                    editor.putString("userRole",
                                            user.getUserRole());
                                    editor.putString("taskReceiveTypes",
                                            user.getReceiveTypes());

                                    editor.putString("isMaintainMan",
                                            user.getIsMaintainMan());
                                    editor.putString("isManager",
                                            isManager);

                                    editor.putString("projectId", user.getProjectId());
                                    editor.putString("projectIds",
                                            projects);
                                    editor.putString("projectIdsForMaintain",
                                            user.getProjectsForMaitain());
                                    editor.putString("companyId",
                                            companyId);
                                    editor.putString("userSig", user.getUserSig());
                                    editor.putString("conPhone", user.getConPhone());
                                    editor.commit();

                                    values.put("userArea",
                                            user.getArea());
                                    values.put("userRoleCode", user.getUserRole());
                                    values.put("receiveTypes", user.getReceiveTypes());
                                    values.put("isMaintainMan", user.getIsMaintainMan());
                                    values.put("isManager",
                                            isManager);
                                    values.put("projectIdsForMaintain",
                                            user.getProjectsForMaitain());
                                    values.put("loginStatus",
                                            "1");
                                    values.put("lastLoginTime",
                                            user.getLastLoginTime());
                                    values.put("faceId",
                                            user.getFaceId());
                                    values.put("faceRegTime",
                                            user.getFaceRegTime());

                                    // The delete followed by the insert replaces this user's row.
                                    // The update after them sets loginStatus "0" on every other
                                    // row, so only this id keeps loginStatus "1".
                                    operations
                                            .add(ContentProviderOperation
                                                    .newDelete(QPIPhoneProvider.USERS_URI)
                                                    .withSelection(
                                                            "userId"
                                                                    + "='"
                                                                    + mUserId + "'",
                                                            null).build());

                                    operations
                                            .add(ContentProviderOperation
                                                    .newInsert(QPIPhoneProvider.USERS_URI)
                                                    .withValues(values).build());

                                    operations
                                            .add(ContentProviderOperation
                                                    .newUpdate(QPIPhoneProvider.USERS_URI)
                                                    .withSelection(
                                                            "userId"
                                                                    + "!='"
                                                                    + mUserId + "'",
                                                            null)
                                                    .withValue(
                                                            "loginStatus",
                                                            "0")
                                                    .build());

                                    // This user's positions are deleted even when the response
                                    // carries none, so positions removed on the server do not stay
                                    // behind locally.
                                    operations
                                            .add(ContentProviderOperation
                                                    .newDelete(QPIPhoneProvider.POSITION_URI)
                                                    .withSelection(
                                                            "positionUserId" + "='"
                                                                    + mUserId
                                                                    + "'", null).build());
                                    ArrayList<QPIPosition> positions = user.getPositions();
                                    if (positions != null && positions.size() > 0) {
                                        // Each position takes the areaId of the first area with
                                        // the same positionId. For example, areas (pos7, A) and
                                        // (pos7, B) give position pos7 the area A. A position with
                                        // no matching area keeps the areaId it arrived with.
                                        for (int i = 0; i < positions.size(); i++) {
                                            String positionId = positions.get(i).getPositionId();

                                            if (user.getAreas() != null) {
                                                for (int j = 0; j < user.getAreas().size(); j++) {
                                                    if (positionId.equals(user.getAreas().get(j)
                                                            .getPositionId())) {
                                                        positions.get(i).setAreaId(user.getAreas().get(j).getAreaId());
                                                        break;
                                                    }
                                                }
                                            }

                                        }
                                        for (QPIPosition position : positions) {

                                            ContentValues value = new ContentValues();
                                            value.put("positionId",
                                                    position.getPositionId());
                                            value.put("positionTitle",
                                                    position.getPositionTitle());
                                            value.put("positionUserId",
                                                    mUserId);
                                            value.put("projectId",
                                                    position.getProjectId());
                                            value.put("areaId",
                                                    position.getAreaId());
                                            operations.add(ContentProviderOperation
                                                    .newInsert(QPIPhoneProvider.POSITION_URI)
                                                    .withValues(value).build());
                                        }

                                    }

                                    // This delete has no selection, so it clears the whole system
                                    // settings table, not just this user's rows, before the
                                    // returned settings are inserted.
                                    operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.SYS_SETTING_TABLE_URI).build());
                                    List<SystemSettingBean> systemSettingBeanList = user.getSystemSetting();
                                    if (systemSettingBeanList != null) {
                                        for (SystemSettingBean settingBean : systemSettingBeanList) {
                                            ContentValues value = new ContentValues();
                                            value.put("settingId",
                                                    settingBean.getSettingId());
                                            value.put("settingName",
                                                    settingBean.getSettingLabel());
                                            value.put("settingState",
                                                    settingBean.getState());
                                            value.put("operator",
                                                    settingBean.getOperator());
                                            value.put("operatorDate",
                                                    settingBean.getOperateDate());

                                            operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.SYS_SETTING_TABLE_URI).withValues(value).build());
                                        }
                                    }

                                    // 获取权限
                                    List<Permission> permissionList = new ArrayList<Permission>();
                                    // The list comes from PublicFunctions.getPermission for the
                                    // account. It is stored as JSON under permission_new with a
                                    // second commit, and then the same entries are written to the
                                    // leave permission table.
                                    permissionList.addAll(PublicFunctions.getPermission(mUserAccount));
                                    editor.putString("permission_new",
                                            new Gson().toJson(permissionList));
                                    editor.commit();

                                    // Old leave permission rows for this id are removed first, so
                                    // the inserts below leave exactly the current list.
                                    operations
                                            .add(ContentProviderOperation
                                                    .newDelete(QPIPhoneProvider.LEAVE_PERMISSION_URI)
                                                    .withSelection(
                                                            "userId"
                                                                    + "='"
                                                                    + mUserId
                                                                    + "'",
                                                            null).build());

                                    if (permissionList != null
                                            && permissionList.size() > 0) {
                                        ContentValues value = new ContentValues();
                                        for (Permission permission1 : permissionList) {
                                            value.put(
                                                    "id",
                                                    permission1.getId());
                                            value.put(
                                                    "parentId",
                                                    permission1.getParentId());
                                            value.put(
                                                    "code",
                                                    permission1.getCode());
                                            value.put(
                                                    "orders",
                                                    permission1.getOrder());
                                            value.put(
                                                    "name",
                                                    permission1.getName());
                                            value.put(
                                                    "userId",
                                                    mUserId);
                                            operations.add(ContentProviderOperation
                                                    .newInsert(
                                                            QPIPhoneProvider.LEAVE_PERMISSION_URI)
                                                    .withValues(value)
                                                    .build());
                                        }
                                    }
                                }

                            }
                            // The batch is applied only when mUserId is non-empty. mUserId may
                            // still hold the id read in the constructor, so this passes even when
                            // no user matched the account. In that case the batch is empty and the
                            // call still reports success.
                            if (!PublicFunctions.isStringNullOrEmpty(mUserId)) {
                                try {
                                    contentResolver.applyBatch(
                                            "com.talvifen.equipment.provider.qpiprovider.phone",
                                            operations);
                                    // The configuration reload and the cached cangku permission
                                    // run only after applyBatch succeeds, because an exception
                                    // skips to the catch blocks.
                                    QPIConfiguration.initConfiguration(mContext);
                                    QPIApplication.putBoolean("IS_ORDER_FINISH_MATERIAL_USED",
                                            PublicFunctions.isContainsPermission("cangku", true));
                                    if (activity != null) {
                                        SyncMessageDistribution distribution = new SyncMessageDistribution(
                                                48, "100%",
                                                null, listener);
                                        activity.runOnUiThread(distribution);
                                    }
                                    UserActionLog.out("XMHC", "Sync", "结束：登陆校验");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    result[0] = false;
                                } catch (OperationApplicationException e) {
                                    e.printStackTrace();
                                    result[0] = false;
                                }
                                // A failed batch posts message 53, the same code used for a
                                // refused login with result "0" to "2".
                                if (activity != null && !result[0]) {
                                    SyncMessageDistribution distribution = new SyncMessageDistribution(
                                            53, null,
                                            null, listener);
                                    activity.runOnUiThread(distribution);
                                }

                            } else {
                                // With no id there is nothing to key the rows on. The login is
                                // reported with 53 and counts as failed.
                                if (activity != null) {
                                    SyncMessageDistribution distribution = new SyncMessageDistribution(
                                            53, null,
                                            null, listener);
                                    activity.runOnUiThread(distribution);
                                }
                                result[0] = false;
                            }
                        }

                    }

                    @Override
                    public void onCompleted() {
                        // Reached after onNext has returned, so result[0] already holds its final
                        // value when the waiting thread resumes.
                        latch.countDown();
                    }
                });
        // An interrupt counts as failure. Nothing here unsubscribes, so the io thread may still
        // apply its writes after this method has returned false.
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            result[0] = false;
        }
        return result[0];
	}

    /**
     * 同事关系
     */
    public boolean loadColleagueInfo() {

        // Replaces this user's colleague rows with the server list and keeps each colleague's
        // local historyTime. It returns false on a network or parse error, a stop request or a
        // failed batch, and true when the server sends nothing usable.
        UserActionLog.out("XMHC", "Sync", "开始：获取同事关系表");

        // Maps each colleague's account to the historyTime saved locally. Rows whose historyTime
        // is "0" are left out, so those colleagues come back without a historyTime.
        Map<String, String> colleagueTimes = new HashMap<String, String>();

        String active = " "
                + "userId"
                + " = "
                + mUserId
                + " AND "
                + "historyTime"
                + " IS NOT NULL";
        Cursor cursor = contentResolver.query(QPIPhoneProvider.COLLEAGUE_URI,
                new String[]{"userAccount",
                        "historyTime"}, active, null,
                null);
        // The query reads only userAccount and historyTime, so index 0 is the account and index 1
        // is the time.
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                if (!cursor.getString(1).equals("0")) {
                    colleagueTimes.put(cursor.getString(0), cursor.getString(1));

                }
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        String url = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getRelationUsersTI.do" + "?userAccount"
                + "=" + mUserAccount;

        InputStream inputStream = null;
        List<QpiColleague> colleagues = null;
        try {
            // A null stream leaves colleagues null, and the early return below then treats the
            // call as a success.
            inputStream = HttpUtil.getUrlData(url);
            if (inputStream != null) {
                colleagues = xmlParseTool
                        .getQpiColleagueList(inputStream);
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

        // With no list, the colleague table is left untouched and the call counts as successful.
        if (colleagues == null) {
            return true;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // The user's rows are deleted first and the inserts are added after. A colleague missing
        // from the new list therefore loses its row and its saved historyTime.
        String where = "userId" + "=?";
        operations.add(ContentProviderOperation.newDelete(
                QPIPhoneProvider.COLLEAGUE_URI).withSelection(where,
                new String[]{mUserId}).build());

        String relationship;
        for (QpiColleague qpiColleague : colleagues) {
            // Checked once per colleague and before the batch is applied, so a stop leaves the old
            // rows intact. clear only drops the pending operations.
            if (shouldStop) {
                operations.clear();
                return false;
            }

            ContentValues values = new ContentValues();
            values.put("userAccount",
                    qpiColleague.getUserAccount());

            // Only accounts found in the map get a historyTime, so new colleagues and those saved
            // with "0" are inserted without one.
            if (colleagueTimes.containsKey(qpiColleague.getUserAccount())) {
                values.put("historyTime",
                        colleagueTimes.get(qpiColleague.getUserAccount()));
            }

            values.put("userName",
                    qpiColleague.getUserName());
            values.put("userId", mUserId);
            values.put("colleagueUserId",
                    qpiColleague.getUserid());
            relationship = qpiColleague.getRelationship();
            values.put("relationship", relationship);
            values.put("projectName",
                    qpiColleague.getProjectName());
            values.put("projectId",
                    qpiColleague.getProjectId());

            // Only colleagues in state "1" are inserted. Others are removed by the delete above
            // and not added back, so a list of five with two in another state leaves three rows.
            if ("1".equals(qpiColleague.getState())) {
                operations.add(ContentProviderOperation.newInsert(
                        QPIPhoneProvider.COLLEAGUE_URI).withValues(values).build());
            }

        }

        // The delete and all the inserts go to the provider in one applyBatch call. The end log
        // entry is written only when the call succeeds.
        try {
            contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone",
                    operations);
            UserActionLog.out("XMHC", "Sync", "结束：获取同事关系表");
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 下载区域
     */
    public boolean loadRegionFromServer() {
        // Downloads the user's areas page by page, starting from the stored area version. All
        // inserts are collected and applied in one batch at the end, and then the newest version
        // is saved. A network or parse error, a null stream or a stop request returns false before
        // anything is written.
        UserActionLog.out("XMHC", "Sync", "开始：下载区域");
        String url = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getAreaListTI.do";
        String version = QPIDataUtil.loadVersion(
                "areaVersion" + mUserId, contentResolver);
        // startIndex begins at 1 and later comes from the first area's endIndex. version and
        // hasNext are also taken from the first area of each page.
        boolean hasNext = true;
        int startIndex = 1;
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        InputStream is = null;
        ArrayList<QPIArea> areas = null;
        do {
            // Checked at the start of each page. The pending operations are dropped, so a stop
            // writes nothing and the stored version stays as it was.
            if (shouldStop) {
                operations.removeAll(operations);
                return false;
            }

            // Each page is posted with the version and startIndex returned by the previous page,
            // starting from the stored version and 1.
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", mUserId);
            params.put("version", version);
            params.put("startIndex", String.valueOf(startIndex));

            try {
                is = HttpUtil.submitToServer(url, params);
                if (is != null) {
                    areas = xmlParseTool.getAreaFromInputStream(is);
                    is.close();
                } else {
                    return false;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return false;
            }
            if (areas != null && areas.size() > 0) {
                // The delete is added only when the first page has areas. An empty first response
                // keeps the old rows, and the same version is saved again.
                if (1 == startIndex) {
                    // 第一页数据到达时，先删除该用户已有的区域数据
                    operations
                            .add(ContentProviderOperation
                                    .newDelete(QPIPhoneProvider.AREA_URI)
                                    .withSelection(
                                            "userId" + "=?",
                                            new String[]{mUserId}).build());
                }
                // Paging fields come from the first element only. A page whose first area has
                // endIndex 51 and hasNext true makes the next request start at 51.
                QPIArea area = areas.get(0);
                startIndex = area.getEndIndex();
                version = area.getVersion();
                hasNext = area.isHasNext();

                for (QPIArea qpiArea : areas) {

                    ContentValues values = new ContentValues();
                    values.put("areaId", qpiArea.getAreaId());
                    values.put("areaName",
                            qpiArea.getAreaName());
                    values.put("areaCode",
                            qpiArea.getAreaCode());
                    // Every area is inserted as not authorized. loadAuthorizedProject later sets
                    // doAuthorize on the areas whose ids its projects carry.
                    values.put("doAuthorize",
                            DO_NOT_AUTHORIZED);
                    values.put("userId", mUserId);
                    operations.add(ContentProviderOperation.newInsert(
                            QPIPhoneProvider.AREA_URI).withValues(values).build());

                }
            } else {
                // An empty or unparsed page ends the paging, and the areas collected so far are
                // still applied.
                hasNext = false;
            }
        } while (hasNext);

        try {

            contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone",
                    operations);
            // The version is saved only after the batch succeeds. A failed batch keeps the old
            // version, so the next run asks from the same point.
            QPIDataUtil.updateVersion("areaVersion" + mUserId, version, contentResolver);
            UserActionLog.out("XMHC", "Sync", "结束：下载区域");
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 下载项目，并更新有权限的项目条目
     */

    public boolean loadProjects() {
        // Follows the same paging pattern as loadRegionFromServer, but sends version, startIndex
        // and userId in a GET query string. A null stream only ends the loop instead of failing,
        // so the pages read so far are still applied. Success also requires loadAuthorizedProject
        // to succeed.
        UserActionLog.out("XMHC", "Sync", "开始：下载项目");
        String url;
        String version = QPIDataUtil.loadVersion(
                "projectVersion" + mUserId, contentResolver);
        boolean hasNext = true;
        int startIndex = 1;

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        do {
            // The URL is rebuilt on every page because version and startIndex change after each
            // response.
            url = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getProjectListTI.do" + "?version=" + version
                    + "&startIndex=" + startIndex + "&userId=" + mUserId;
            InputStream inputStream = null;
            List<Project> projects = null;
            try {
                inputStream = HttpUtil.getUrlData(url);
                if (inputStream != null) {
                    projects = xmlParseTool.getProjectList(inputStream);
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

            if (projects != null && projects.size() > 0) {
                // As with areas, the user's old projects are deleted only once the first page
                // actually has entries.
                if (1 == startIndex) {
                    // 第一页数据到达时，先删除该用户已有的项目数据
                    operations
                            .add(ContentProviderOperation
                                    .newDelete(
                                            QPIPhoneProvider.PROJECT_TABLE_URI)
                                    .withSelection(
                                            "userId" + "=?",
                                            new String[]{mUserId}).build());
                }
                // Paging state comes from the first project of the page, including its haveNext
                // flag.
                Project project = projects.get(0);
                startIndex = project.getEndIndex();
                hasNext = project.isHaveNext();
                version = project.getVersion();

                // An endIndex of 1 ends the loop whatever haveNext says, so a response that points
                // back at the first page is not requested again.
                if (startIndex == 1) {
                    hasNext = false;
                }

                for (Project project1 : projects) {

                    ContentValues values = new ContentValues();
                    values.put("projectName",
                            project1.getProjectName());
                    values.put("projectId",
                            project1.getProjectId());
                    values.put(
                            "projectBeaconAddress",
                            project1.getBeaconAddress());
                    values.put(
                            "projectProperty",
                            project1.getProjectProperty());
                    values.put("projectArea", project1.getProjectArea());
                    values.put("projectCode", project1.getProjectCode());
                    values.put("projectAreaId",
                            project1.getAreaId());
                    values.put(
                            "userId",
                            mUserId);
                    // Every project is inserted as not authorized. The authorization step below
                    // switches the ones the server reports.
                    values.put(
                            "doAuthorize",
                            DO_NOT_AUTHORIZED);
                    values.put("projectCenterPoint", project1.getProjectCenterPoint());
                    values.put("projectRailPoints", project1.getProjectRailPoints());
                    // The boolean is stored as "1" or "0" text.
                    values.put("isFaceVerify", project1.isSignInFaceVerify() ? "1" : "0");

                    operations.add(ContentProviderOperation.newInsert(
                            QPIPhoneProvider.PROJECT_TABLE_URI).withValues(values).build());

                }
            } else {
                hasNext = false;
            }
        } while (hasNext);

        // An empty version is replaced with a fixed default before saving, so the next run sends
        // that value instead of an empty parameter.
        if (PublicFunctions.isStringNullOrEmpty(version)) {
            version = "20120408000000000";
        }
        try {

            contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone",
                    operations);
            QPIDataUtil.updateVersion("projectVersion" + mUserId, version, contentResolver);
            UserActionLog.out("XMHC", "Sync", "结束：下载项目");
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }

        // Runs only after the project rows exist, because it updates them by projectId. Its
        // failure makes this method return false, even though the projects and their version are
        // already stored.
        if (!loadAuthorizedProject()) {

            return false;
        }

        return true;

    }

    /**
     * Fetches authorization changes since the version stored under key "13" and turns them into
     * doAuthorize updates on this user's project and area rows. It keeps requesting until the
     * server returns an empty list or a null stream. All updates go in one batch, after which the
     * new version is stored and "100%" is posted.
     */
    private boolean loadAuthorizedProject() {
        UserActionLog.out("XMHC", "Sync", "开始：更新认证项目");
        String version = QPIDataUtil.loadVersion("13", contentResolver);
        String url;
        List<Project> projects;

        boolean hasNext = true;

        InputStream is = null;
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        if (activity != null) {
            SyncMessageDistribution distribution = new SyncMessageDistribution(
                    97, "0%", null,
                    listener);
            activity.runOnUiThread(distribution);
        }

        do {
            // There is no page index. Each request differs from the previous one only by the
            // version taken from the last page.
            url = "http://203.0.113.10:5905/qpi/sync_SyncBasicData_getAuthProjectTI.do" + "?userId="
                    + mUserId + "&version=" + version;
            try {
                is = HttpUtil.getUrlData(url);
                if (is != null) {
                    projects = xmlParseTool.getAuthorizedProjects(is);
                    is.close();
                } else {
                    projects = null;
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
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            if (projects != null && projects.size() > 0) {
                Project firstProject = projects.get(0);
                // The next request's version comes from the first project of this page.
                version = firstProject.getVersion();

                for (Project project : projects) {
                    String projectId = project.getProjectId();
                    ContentValues value = null;
                    String operate = project.getOperateBehavior();
                    String areaId = project.getAreaId();
                    // Behaviors "a" and "u" set authorized, "d" sets not authorized, and anything
                    // else is skipped. For example, ("a", P1) and ("x", P2) produce updates for P1
                    // and its area only.
                    if ("a".equals(operate) || "u".equals(operate)) {
                        // 更新为有权限

                        value = new ContentValues();
                        value.put("doAuthorize",
                                DO_AUTHORIZED);

                    } else if ("d".equals(operate)) {
                        // 更新为没有权限
                        value = new ContentValues();
                        value.put("doAuthorize",
                                DO_NOT_AUTHORIZED);
                    }
                    if (value == null) {
                        continue;
                    }

                    // Both selections filter by this user's id, so rows stored under other ids in
                    // the same tables are not changed.
                    operations
                            .add(ContentProviderOperation
                                    .newUpdate(QPIPhoneProvider.PROJECT_TABLE_URI)
                                    .withValues(value)
                                    .withSelection(
                                            "userId"
                                                    + "= '"
                                                    + mUserId
                                                    + "' AND "
                                                    + "projectId"
                                                    + "= '"
                                                    + projectId
                                                    + "' ",
                                            null).build());

                    // The same value goes to the area row named by the project's areaId. When
                    // several projects share an area, the last one in order wins, so "a" followed
                    // by "d" for the same area leaves it not authorized.
                    operations
                            .add(ContentProviderOperation
                                    .newUpdate(QPIPhoneProvider.AREA_URI)
                                    .withValues(value)
                                    .withSelection(
                                            "userId" + "='"
                                                    + mUserId + "'" + " AND "
                                                    + "areaId" + "= '"
                                                    + areaId + "'", null).build());
                }

                // Any non-empty page triggers another request with the new version. Only an empty
                // list or a null stream ends the loop.
                hasNext = true;
            } else {
                hasNext = false;
            }

        } while (hasNext);
        try {

            contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone",
                    operations);
            // Stored only after the batch succeeds, so a failed batch makes the next run fetch the
            // same changes again.
            QPIDataUtil.updateVersion("13", version, contentResolver);
            UserActionLog.out("XMHC", "Sync", "结束：下载区域");
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        if (activity != null) {
            SyncMessageDistribution distribution = new SyncMessageDistribution(
                    97, "100%", null,
                    listener);
            activity.runOnUiThread(distribution);
        }
        return true;
    }


    /**
     * @return 检测系统版本
     */
    public String checkSystemVersion(boolean needDownload) {
        /*
         * 先检测服务器上的版本信息,如果服务器上版本大于客户端版本，提示自动更新。
         * */
        if (activity != null) {
            // Compares the server's version code with the installed one. When the server is newer,
            // it downloads the apk to a fixed file name, opens it and reports each outcome through
            // sendCheckVersionBroadcast. It returns the saved path only after a finished download
            // and returns null in every other case. When the server cannot be reached, the last
            // stored server version decides whether an earlier download is opened.
            SyncMessageDistribution distribution = new SyncMessageDistribution(
                    50, null, null,
                    listener);
            activity.runOnUiThread(distribution);
        }
        UserActionLog.out("XMHC", "Sync", "开始：检测版本");

        int localVersion = PublicFunction.getCurrentVersion(mContext);
        // The last server version seen. It defaults to the installed version, so a device that has
        // never reached the server falls into the "equal" case of the offline branch.
        int localSystemVersionOnService = PublicFunction.getPrefInt(mContext, "system_version_on_service", localVersion);
        String url = "http://203.0.113.10:5905" +
                "/filemanager/ProductVersionServlet?method=selectVersionInfo";
        ParseTool parseTool = new ParseTool();
        String result = null;
        try {
            // Any failure leaves result null, which sends control to the offline branch at the
            // end.
            result = parseTool.getUrlDataOfGet(url, false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (result != null) {
            Bundle resultBundle = parseTool.getAndroidVersionAndApkUrl(result);
            int serviceVersion = resultBundle.getInt("version");
            String apkUrl = resultBundle.getString("androidUrl");
            Log.i("", "服务器版本：" + serviceVersion);
            Log.i("", "本地版本：" + localVersion);
            // Saved before comparing, so that a later offline check can tell that a newer version
            // was seen.
            PublicFunction.setPrefInt(mContext, "system_version_on_service", serviceVersion);
            if (serviceVersion > localVersion) {
                // 服务器版本较高，下载新版本
                PublicFunction.setPrefBoolean(mContext, "has_new_version", true);
                // A newer version without a download URL is reported as a failed check with (-1,
                // 0).
                if (PublicFunctions.isStringNullOrEmpty(apkUrl)) {
                    // 无法获取下载地址，提示检查更新失败
                    PublicFunctions.sendCheckVersionBroadcast(mContext, -1, 0);
                    return null;
                }
                if (!PublicFunctions.isNetworkAvailable(mContext)) {
                    if (activity != null) {
                        SyncMessageDistribution distribution = new SyncMessageDistribution(
                                33, null,
                                null, listener);
                        activity.runOnUiThread(distribution);
                    }
                    PublicFunctions.sendCheckVersionBroadcast(mContext, 3, 1);
                    return null;
                }
                // The download continues when Wi-Fi is connected, when a listener is present, or
                // when needDownload is true. Only when all three fail does it stop with (3, 2).
                if (!PublicFunctions.isWiFiConnected(mContext) && listener == null && !needDownload) {
                    // 当前无wifi连接，无法在后台下载
                    PublicFunctions.sendCheckVersionBroadcast(mContext, 3, 2);
                    return null;
                }
                PublicFunctions.sendCheckVersionBroadcast(mContext, 3, 0);
                // 又有wifi连接，或者用户已进入页面进行更新，可开始下载更新
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(apkUrl);
                try {
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        FileOutputStream outputStream = null;
                        HttpEntity httpEntity = httpResponse.getEntity();
                        // The content length is -1 when the server does not send one. The progress
                        // is then negative, and the UI message clamps it to 0.
                        float allReadCounts = httpEntity.getContentLength();
                        float currentReadCounts = 0;
                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];
                        int readCount = 0;
                        InputStream inputStream = httpEntity.getContent();
                        String path = null;
                        if (inputStream != null) {
                            File file = new File(QPIConstants.FILE_DIR);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            File downloadFile = new File(QPIConstants.FILE_DOWNLOAD_DIR);
                            if (!downloadFile.exists()) {
                                downloadFile.mkdirs();
                            }
                            // Any earlier file with this fixed name is deleted first. The offline
                            // branch below looks for the same name.
                            File saveFile = new File(QPIConstants.FILE_DOWNLOAD_DIR, "qpi_new_version.apk");
                            if (saveFile.exists()) {
                                saveFile.delete();
                            }
                            path = saveFile.getAbsolutePath();
                            Log.i("", "路径：" + saveFile.getAbsolutePath());
                            outputStream = new FileOutputStream(saveFile);
                            int progress;
                            try {
                                while ((readCount = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, readCount);
                                    currentReadCounts += readCount;
                                    if (activity != null) {
                                        // 256000 of 1024000 bytes gives 25. Only the UI value is
                                        // clamped to 0..100; the broadcast below sends the raw
                                        // value.
                                        progress = (int) (currentReadCounts*100f / allReadCounts);
                                        if (progress < 0) {
                                            progress = 0;
                                        } else if (progress > 100) {
                                            progress = 100;
                                        }
                                        SyncMessageDistribution distribution = new SyncMessageDistribution(
                                                121, progress + "%", path,
                                                listener);
                                        activity.runOnUiThread(distribution);
                                    }
                                    progress = (int) (currentReadCounts*100f / allReadCounts);
                                    PublicFunctions.sendCheckVersionBroadcast(mContext, 1, progress);
                                }
                            } finally {
                                outputStream.close();
                                inputStream.close();
                            }
                        }
                        // 没有内容时这里抛出异常，由下方按更新失败处理
                        outputStream.flush();
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        // path is set only when the entity had a content stream, so only then is
                        // the installer opened and the path returned.
                        if (!PublicFunctions.isStringNullOrEmpty(path)) {
                            // 安装
                            PublicFunctions.doOpenFile(path, mContext);
                            PublicFunctions.sendCheckVersionBroadcast(mContext, 2, 0);
                            return path;
                        }
                    } else {
                        PublicFunctions.sendCheckVersionBroadcast(mContext, -1, 0);
                        return null;
                    }
                } catch (Exception e) {
                    PublicFunctions.sendCheckVersionBroadcast(mContext, -1, 0);
                    return null;
                } finally {
                    // Runs on every exit from the try, including the returns inside it, so the
                    // client's connections are always shut down.
                    httpClient.getConnectionManager().shutdown();
                }
            } else {
                // 无需更新
                PublicFunctions.sendCheckVersionBroadcast(mContext, 0, 0);
            }
            return null;
        } else {
            // 无法连接的服务器
            // 上次检测更新连接失败或者之前检测出有更新，并且未完成升级，则提示安装
            Log.i("", "本地记录版本：" + localSystemVersionOnService);
            Log.i("", "本地版本：" + localVersion);
            // Offline case, traced: with installed 30, stored 32 and the file present, it opens
            // the installer and broadcasts (4, 0). With stored 30 equal to installed 30, it
            // broadcasts (0, 0). Stored 32 without the file, or a stored value below the installed
            // one, gives (5, 0).
            if (localSystemVersionOnService > localVersion && PublicFunctions.fileIsExists(QPIConstants.FILE_DOWNLOAD_DIR, "qpi_new_version.apk")) {
                PublicFunctions.doOpenFile(QPIConstants.FILE_DOWNLOAD_DIR + "qpi_new_version.apk", mContext);
                PublicFunctions.sendCheckVersionBroadcast(mContext, 4, 0);
                return null;
            } else if (localSystemVersionOnService == localVersion) {
                PublicFunctions.sendCheckVersionBroadcast(mContext, 0, 0);
                return null;
            }
            PublicFunctions.sendCheckVersionBroadcast(mContext, 5, 0);
            return null;
        }
    }

    /**
     * @return 更新系统版本
     */
    public String updateSystemVersion() {
        if (activity != null) {
            // Asks the server for a version newer than the installed code, then downloads the apk
            // it names into the download directory. It resumes by byte offset and makes up to
            // three attempts. It returns the local path and posts 51 on success, or null when
            // there is no new version, no network, no URL, a failed download or an IO error.
            SyncMessageDistribution distribution = new SyncMessageDistribution(
                    50, null, null,
                    listener);
            activity.runOnUiThread(distribution);
        }
        UserActionLog.out("XMHC", "Sync", "开始：检测版本");
        int version = PublicFunction.getCurrentVersion(mContext);
        String checkUrl = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getLatestVersionTI.do" + "?version=" + version;

        String result = "";
        String url = "";
        InputStream inputStream = null;
        try {
            inputStream = HttpUtil.getUrlData(checkUrl);
            if (inputStream != null) {
                // The pull parser takes the text of any result or downloadURL element wherever it
                // appears, and a later element overwrites an earlier one. Parse errors leave both
                // strings as "".
                XmlPullParser parser = XmlPullParserFactory.newInstance()
                        .newPullParser();
                parser.setInput(inputStream, "utf-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {

                        case XmlPullParser.START_TAG:

                            if (parser.getName().equals("result")) {

                                result = parser.nextText();

                            } else if (parser.getName().equals("downloadURL")) {
                                url = parser.nextText();
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
                inputStream.close();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
        }

        // Only "hasNotVersion" stops here. Any other value, including "" after a failed request,
        // goes on to the network check and then to the URL check.
        if (result.equals("hasNotVersion")) {
            return null;
        } else {
            if (!PublicFunctions.isNetworkAvailable(mContext)) {
                if (activity != null) {
                    SyncMessageDistribution distribution = new SyncMessageDistribution(
                            33, null,
                            null, listener);
                    activity.runOnUiThread(distribution);
                }
                return null;
            }
        }
        if (TextUtils.isEmpty(url)) {
            return null;

        } else {
            try {

                String locatePath;

                String aFileName = "";
                if (!TextUtils.isEmpty(url)) {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyyMMdd_HHmmss");
                    // The file name is a yyyyMMdd_HHmmss timestamp plus the URL's suffix from its
                    // last dot, so a URL ending in app.apk gives a name ending in ".apk".
                    String suffix = url.substring(url.lastIndexOf("."));
                    aFileName = sdf.format(new Date()) + suffix;
                }
                // PublicFunctions.deleteFile is called on the download directory, which is then
                // recreated if it is no longer a directory.
                File f1 = new File(QPIConstants.FILE_DOWNLOAD_DIR);
                if (f1.isDirectory()) {
                    PublicFunctions.deleteFile(f1);
                }
                File f = new File(QPIConstants.FILE_DOWNLOAD_DIR);
                if (!f.isDirectory()) {
                    f.mkdirs();
                }
                locatePath = QPIConstants.FILE_DOWNLOAD_DIR + File.separator + aFileName;
                File apkfile = new File(locatePath);

                boolean isDown = true;

                if (!apkfile.exists()) {
                    int count = 0;

                    while (isDown) {
                        DownloadStream downloadStream = null;

                        // The start point sent is the current file length: 0 on the first attempt
                        // and the partial length on later ones, so a retry asks for the remaining
                        // bytes.
                        downloadStream = HttpUtil.getUrlDataWithPoitn(url, apkfile.length() + "");

                        // 未取到数据时重试，多次失败后放弃
                        if (downloadStream == null
                                || (TextUtils.isEmpty(downloadStream.getFilesize())
                                && TextUtils.isEmpty(downloadStream.getStartPoint()))) {
                            // Attempts share one counter. An empty response at count 0 or 1 just
                            // increments it and retries. At count 2 the file is deleted and the
                            // download is given up, so the third failed attempt ends it.
                            if (count > 1) {
                                apkfile.delete();
                                locatePath = null;
                                isDown = false;
                            }
                            count++;
                            continue;
                        }
                        InputStream is = downloadStream.getIs();

                        RandomAccessFile randomAccessFile = new RandomAccessFile(apkfile, "rw");

                        byte[] buffer = new byte[1024];
                        int len;
                        float downloadedSize = 0;
                        float allfilesize = 0;

                        try {
                            // Writing resumes at the start point the server reports, not at the
                            // local length, so the server decides where the bytes go.
                            randomAccessFile.seek(Long.valueOf(downloadStream.getStartPoint()));

                            try {
                                // An unparsable size leaves the total at 0. The float division
                                // then gives Infinity, which the int cast turns into the largest
                                // int, and the clamp shows 100.
                                allfilesize = Float.valueOf(downloadStream.getFilesize());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // downloadedSize counts only this attempt's bytes, so after a resume
                            // the shown progress leaves out the bytes already on disk.
                            while ((len = is.read(buffer)) != -1) {

                                randomAccessFile.write(buffer, 0, len);

                                downloadedSize += len;

                                if (activity != null) {
                                    int progress = (int) (downloadedSize * 100f / allfilesize);
                                    if (progress < 0) {
                                        progress = 0;
                                    } else if (progress > 100) {
                                        progress = 100;
                                    }
                                    SyncMessageDistribution distribution = new SyncMessageDistribution(
                                            121, progress + "%", locatePath,
                                            listener);
                                    activity.runOnUiThread(distribution);
                                }
                            }
                        } finally {
                            randomAccessFile.close();
                            is.close();
                        }
                        // The download is finished when the server size is not "0" and equals the
                        // file length. For a size of 2048000, a 2048000-byte file ends the loop,
                        // while a shorter one retries from its length under the same three-attempt
                        // limit.
                        long filesize = apkfile.length();
                        if (!downloadStream.getFilesize().equals("0")
                                && (Long.valueOf(downloadStream.getFilesize())) == filesize) {
                            isDown = false;
                        } else {
                            if (count > 1) {
                                apkfile.delete();
                                isDown = false;
                                locatePath = null;
                            }
                            count++;

                        }
                    }
                }
                // A file left with no bytes is removed, and no path is returned for it.
                if (apkfile.exists() && apkfile.length() == 0) {
                    apkfile.delete();
                    locatePath = null;
                }
                if (!PublicFunctions.isStringNullOrEmpty(locatePath)) {
                    if (activity != null) {
                        SyncMessageDistribution distribution = new SyncMessageDistribution(
                                51,
                                null, locatePath, listener);
                        activity.runOnUiThread(distribution);
                    }
                    return locatePath;
                } else {
                    return null;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * @param devicePatrolId
     * @return 获取维保路线的数据
     */
    public EquipRouteAddrInfor loadRouteAddrInfoById(String devicePatrolId) {

        // Posts the patrol id with a 5000 ms timeout and takes the first route in the response. It
        // stores the route locally only when this user has no row for it, and returns the parsed
        // route either way. It returns null when nothing is parsed or an IOException occurs.
        Map<String, String> params = new HashMap<String, String>();

        params.put("devicePatrolId", devicePatrolId);
        String url = "http://203.0.113.10:5905/qpi/sync_SyncBasicData_downloadPartrolAddressInfoByIdTI.do";
        InputStream inputStream = null;

        try {
            inputStream = HttpUtil.submitToServer(url, params, 5000);
            Log.i("url", url + "?devicePatrolId=" + devicePatrolId);
            ArrayList<EquipRouteAddrInfor> routeAddrInfors = xmlParseTool.getEquipRouteAddrFormServer(inputStream);
            if (inputStream != null) {
                inputStream.close();
            }
            if (routeAddrInfors != null && routeAddrInfors.size() > 0) {
                EquipRouteAddrInfor equipRouteAddrInfor = routeAddrInfors.get(0);
                ContentValues values = new ContentValues();

                String equipRouteId = equipRouteAddrInfor.getDevicePartrolId();
                Cursor eCursor = contentResolver.query(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI,
                        null, "devicePartrolId" + "=? AND " + "userId" + "=?",
                        new String[]{equipRouteId, mUserId}, null);
                if (eCursor != null) {
                    // An existing row is returned as-is without being refreshed, so server-side
                    // changes to a stored route are not copied in here.
                    if (eCursor.moveToFirst()) {
                        eCursor.close();
                        return equipRouteAddrInfor;
                    }
                    eCursor.close();
                }
                values.put("userId", mUserId);
                values.put("devicePartrolId", equipRouteId);
                values.put("userName",
                        equipRouteAddrInfor.getUserName());
                values.put("submitTime",
                        equipRouteAddrInfor.getSubmitTime());
                values.put("devicePartrolName",
                        equipRouteAddrInfor.getDevicePartrolName());
                values.put("devicePatrolLocation",
                        equipRouteAddrInfor.getDevicePatrolLocation());
                values.put("buildingDetailId", equipRouteAddrInfor.getBuildingDetailId());
                values.put("projectId", equipRouteAddrInfor.getProjectId());
                contentResolver.insert(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI,
                        values);
                return equipRouteAddrInfor;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @param deviceNumber
     * @return 根据设备编号获取设备信息
     */
    public EquipmentInfor loadDeviceInfoByNumber(String deviceNumber) {

        // Looks up a device by number with a 5000 ms post and returns the parsed result without
        // storing anything. It returns null on an IOException or when nothing is parsed.
        Map<String, String> params = new HashMap<String, String>();

        params.put("deviceNumber", deviceNumber);
        String url = "http://203.0.113.10:5905/qpi/sync_SyncDevice_getMaintainDeviceTI.do";
        InputStream inputStream = null;

        EquipmentInfor equipmentInfor = null;

        try {
            Log.i("url", url + "?deviceNumber=" + deviceNumber);

            inputStream = HttpUtil.submitToServer(url, params, 5000);

            equipmentInfor = xmlParseTool.getDeviceInfoByNumber(inputStream);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if (equipmentInfor != null) {
            return equipmentInfor;
        }
        return null;
    }


    public void loadUserMaintainInfo() {

        // Reads the manager, repairer and dispatch flags into application preferences; the JSON
        // key flag is stored as isDispatchCenter. A missing key throws after the earlier puts, so
        // a response without isRepairer updates isManager but keeps the old isRepairer and
        // isDispatchCenter.
        String url = "http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/findMtainUserProjectResult?userId="
                + mUserId;

        try {
            String jsonStr = new ParseTool().getUrlDataOfGet(url,false);
            if (!PublicFunctions.isStringNullOrEmpty(jsonStr)) {

                JSONObject object = new JSONObject(jsonStr);
                QPIApplication.putString("isManager", object.getString("isManager"));
                QPIApplication.putString("isRepairer", object.getString("isRepairer"));
                QPIApplication.putString("isDispatchCenter", object.getString("flag"));
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadSignType() {

        // Reloads the sign-in type list. Each failure is only logged, and the local table is
        // replaced only when the list has entries.
        String url = "http://203.0.113.10:5905/qpi/sync_SyncCommonData_getDictDetailInfoTI.do" + "?dictCode=" + "signInType";

        InputStream is = null;

        List<SignType> list = null;
        try {
            is = HttpUtil.getUrlData(url);
            if (is != null) {
                list = xmlParseTool.getSignTypeList(is);
                is.close();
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

        // The delete has no selection, so the whole sign type table is cleared. Rows are then
        // inserted one call at a time, not as a batch.
        if (list != null && list.size() > 0) {
            contentResolver.delete(QPIPhoneProvider.SIGN_TYPE_URI,
                    null, null);
            for (SignType b : list) {
                ContentValues values = new ContentValues();
                values.put("signTypeId",
                        b.getSignTypeId());
                values.put("signTypeName",
                        b.getSignTypeName());
                contentResolver.insert(QPIPhoneProvider.SIGN_TYPE_URI, values);
            }
        }

    }

    /**
     * @return 获取签到信息（签到位置，签到项目，签到时间...）
     */
    public SignTrace loadSignInfo() {
        // Returns the server's sign status for this user and, when the status is "1", mirrors it
        // into the sign table for the account. It returns null when the request or parsing fails.
        // Any other status returns the parsed trace without touching the table.
        String url = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getLandingSignStatuTI.do" + "?userId=" + mUserId;
        InputStream is = null;
        SignTrace signTrace = null;

        try {
            is = HttpUtil.getUrlData(url);
            if (is != null) {
                signTrace = xmlParseTool.getSignStatus(is);
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return signTrace;
        }

        if (signTrace == null) {
            return signTrace;
        }

        try {
            ContentValues values = new ContentValues();
            if ("1".equals(signTrace.getStatu())) {
                values.put("signTime",
                        signTrace.getSignTime());
                values.put("signAddress",
                        signTrace.getSignAddress());
                values.put("signProjectId",
                        signTrace.getProjectId());
                values.put("signProjectName",
                        signTrace.getProjectName());
                values.put("coordinateX", signTrace.getCoordinateX());
                values.put("coordinateY", signTrace.getCoordinateY());
                // A non-numeric signIn leaves that column out of the values, and the insert or
                // update still goes ahead.
                try {
                    values.put("signIn", Integer.parseInt(signTrace.getSignIn()));
                } catch (NumberFormatException e) {
                }
            } else {
                return signTrace;
            }
            String where = "userAccount" + " = ?";
            String[] whereArgs = new String[]{mUserAccount};
            Cursor cursor = contentResolver.query(QPIPhoneProvider.SIGN_URI, null, where, whereArgs, null);
            // With no row for the account, one is inserted with isSuccess "1" and the trace is
            // marked successful. Otherwise the trace copies isSuccess from the last row, and all
            // rows for the account get the new values with isSuccess left unchanged.
            if (cursor == null || cursor.getCount() == 0) {
                values.put("userAccount", mUserAccount);
                values.put("isSuccess", "1");
                signTrace.setIsSuccess(1);
                contentResolver.insert(QPIPhoneProvider.SIGN_URI, values);
            } else {
                cursor.moveToLast();
                int isSuccess = cursor.getInt(cursor.getColumnIndex("isSuccess"));
                signTrace.setIsSuccess(isSuccess);
                contentResolver.update(QPIPhoneProvider.SIGN_URI, values, where, whereArgs);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // Database errors are only logged, and the trace is still returned, possibly without
            // setIsSuccess having been called.
            e.printStackTrace();
        }

        return signTrace;
    }

    /**
     * 获取签到有效区域
     */
    public void loadSignArea() {

        // Replaces this user's sign-in areas with the server list. Unlike loadSignType, a non-null
        // but empty list still deletes the user's rows and leaves none. A failed request or a null
        // list leaves the rows as they were.
        String url = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getAttendanceAreasByUserIdTI.do" + "?userId=" + mUserId;

        InputStream is = null;

        List<SignInArea> list;
        try {
            is = HttpUtil.getUrlData(url);
            if (is != null) {
                list = xmlParseTool.getSignAreaList(is);
                is.close();
            } else {
                return;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return;
        }

        if (list == null) {
            return;
        }

        String where = "userId" + "='" + mUserId + "'";
        contentResolver.delete(QPIPhoneProvider.SIGN_AREA_URI, where, null);
        for (SignInArea b : list) {
            ContentValues values = new ContentValues();
            values.put("userId", mUserId);
            values.put("signAreaId", b.getSignAreaId());
            values.put("signAreaName", b.getSignAreaName());
            values.put("signAreaPoints", b.getSignAreaPoints());
            values.put("projectId", b.getProjectId());

            contentResolver.insert(QPIPhoneProvider.SIGN_AREA_URI, values);
        }
    }

    /**
     * 从服务器上下载基本数据，存储到数据库中
     *
     * @param syncProject 为 false 时，若已同步过基本数据则直接返回
     * @return 全部下载成功则返回true
     */
    public boolean loadBaseDataFromServer(boolean syncProject) {
        // One load at a time: a second one at once would list the projects anew (none authorized) after the
        // first had moved the authorization version on, so that no project stays authorized
        synchronized (BasicDataDownloadTool.class) {
            // The lock is the class object, so calls made through different instances also wait
            // for each other.
            return loadBaseData(syncProject);
        }
    }

    private boolean loadBaseData(boolean syncProject) {
        // The skip flag is keyed by the id read at construction, since updateUsers has not yet
        // replaced it at this point.
        if (!syncProject) {
            boolean alreadySynBasicData = QPIApplication.getBoolean(
                    QPIConstants.ALREADY_SYN_BASE_DATA + "_" + mUserId, false);
            if (alreadySynBasicData) {
                return true;
            }
        }
        // The order matters. updateUsers sets the id that every later step filters on, and areas
        // are loaded before projects because the authorization step updates area rows that
        // loadRegionFromServer inserted as not authorized.
        if (!updateUsers()) {
            return false;
        }

        if (!loadRegionFromServer()) {
            return false;
        }

        if (!loadProjects()) {
            return false;
        }

        // Set only after all three steps succeed. A failure in a later step leaves the earlier
        // writes in place and the flag unset, so the next call repeats every step.
        QPIApplication.putBoolean(QPIConstants.ALREADY_SYN_BASE_DATA + "_" + mUserId, true);

        return true;
    }

    @Override
    public void syncStop() {
        // Only loadColleagueInfo and loadRegionFromServer check the flag. During loadBaseData a
        // stop takes effect at the next page check in loadRegionFromServer, whose false result
        // ends the sequence, while a step already past that check runs to its end.
        shouldStop = true;
    }

    @Override
    public void syncStopAttach() {

    }
}
