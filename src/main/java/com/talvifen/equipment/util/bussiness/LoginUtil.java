/*
 * Logs a user in, either from a cached row in the local users table or through a remote login
 * call, then saves the user's profile to shared preferences and the content provider and notifies
 * a callback. Login first checks for a local row with loginStatus '1'. If one exists, the cached
 * fields are loaded and doLogin runs at once; otherwise submitForm calls the server, and its reply
 * is processed on an RxJava io thread. That io-thread work writes user, position, setting, version
 * and permission rows in batches and then posts a code to mHandler. The handler runs doLogin on
 * success or shows a message for each failure code. The m-fields are the shared state: checkUser
 * or onNext fills them, and doLogin copies them into preferences.
 */
package com.talvifen.equipment.util.bussiness;

import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.QPISyncFactory;
import com.talvifen.equipment.R;
import com.talvifen.equipment.bean.LoginBean;
import com.talvifen.equipment.bean.SystemSettingBean;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.model.Module;
import com.talvifen.model.Permission;
import com.talvifen.model.Project;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QpiLoginArea;
import com.talvifen.model.QpiUser;
import com.talvifen.mqtt.MessageHelper;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;
import com.talvifen.util.XMLParseTool;
import com.talvifen.worklocus.WorkLocusUtil;
import com.google.gson.Gson;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.PublicFunction;
import com.selnedor.utility.SQLiteManage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Login resets permissionList, the preferences editor and the callback on every call. The m-fields
 * keep their values across calls on the same instance and change only where checkUser or onNext
 * assigns them. mHandler is created along with the instance, so the instance must be built on a
 * thread that has a Looper. Every handler branch, including doLogin after a server login, runs on
 * that thread.
 */
public class LoginUtil {
        private String mUserAccount = null;
        private String mUserName = null;
        private String mOpenfirePassword = null;
        private String mProjectId = null;
        private String mProjectName = null;
        //用户标识码
        private String mUserSig=null;
        //项目ID组
        private String mProjectIds=null;
        /**
         * Comes either from the server's projectsForMaitain value or from the cached
         * projectIdsForMaintain column, and is written to preferences unchanged.
         */
        private String mProjectIdsForMaintain = null;
        /**
         * Holds the user's permission string until doLogin stores it as "permission". On a user's
         * first sync, doLogin then replaces it with the comma-joined module names, which go to
         * "syncPermission" instead.
         */
        private String mPermission = null;
        private String mArea = null;
        private String mUserRole = null;
        private String mReceiveTypes = null;
        private String mIsMaintainMan = null;
        /**
         * Set from the cached isManager column or from the separate GET in onNext. It becomes ""
         * when that request or its JSON parsing fails.
         */
        private String mIsManager;
        private String mUserId = null;
        private String mCompanyId = null;
        //联系方式
        private String conPhone = null;
        /**
         * Becomes true in doLogin and is not reset anywhere in this class. Once it is true,
         * mHandler drops every message except LOGIN_SUCCESS, so failure toasts appear only while
         * no login has completed on this instance.
         */
        private boolean mAutoLoginStatus = false;
        private ProgressDialog mProgressDialog = null;
        /**
         * Message codes for mHandler. onNext also sends the literal codes 404, 69, 68, 75 and 129,
         * each of which the handler maps to its own message.
         */
        private static final int LOGIN_FAILED = 0;
        private static final int LOGIN_SUCCESS = 1;
        private static final int REQUEST_GPS_PANEL = 2456;
        private static final int AUTHORIZED_ERROR = 278;
        /**
         * Set by Login from checkUser. True means a cached logged-in row was found and the server
         * was skipped. doLogin writes "permission_new" only when it is false.
         */
        private boolean isExist = false; //默认不存在

        /**
         * Filled in onNext from PublicFunctions.getPermission. It is written both to the
         * leave-permission table and, as JSON, to the "permission_new" preference. It stays empty
         * on the cached path.
         */
        private ArrayList<Permission> permissionList = null;

        /**
         * Both are assigned in Login from QPIApplication.sharedPreferences, so doLogin must not
         * run before Login has set them.
         */
        SharedPreferences sharedPreferences = null;
        SharedPreferences.Editor editor = null;


        /**
         * Stored by Login and used by submitForm, onNext and the handler to reach system services,
         * the content resolver and string resources.
         */
        private Context context;


        /**
         * The account serves as the lookup key for checkUser and is also the value sent to the
         * server. The database is closed, the message service stopped and work-locus data cleared
         * before either path starts. The callback is notified only from doLogin; a failure ends in
         * a toast from mHandler and no callback.
         */
        public void Login(Context context, String account, LoginCallback loginCallback) {
            this.context = context;
            permissionList = new ArrayList<Permission>();
            sharedPreferences = QPIApplication.sharedPreferences;
            editor = sharedPreferences.edit();
            this.loginCallback = loginCallback;

            // 登录之前关闭数据库
            SQLiteManage.closeSQLiteManage();
            // 登录之前停止消息服务
            MessageHelper.stopMessage();
            WorkLocusUtil.clearData();
            mUserAccount = account;
            isExist = checkUser(context, account);
            // No cached logged-in row exists. Auto login is switched off, and the row of the user
            // id currently held in preferences is marked logged out before the server is asked, so
            // that user id has no row with loginStatus '1' while the request runs.
            if (!isExist) {
                QPIApplication.putBoolean("autoLoginStatus", false);

                ContentValues cvUser = new ContentValues();
                cvUser.put("loginStatus", "0");
                // The selection uses the user id kept in preferences, which belongs to whichever
                // user doLogin last stored, not necessarily the account now logging in.
                String where = "userId=" + "'"
                        + QPIApplication.getString("userId", "") + "'";
                context.getContentResolver().update(QPIPhoneProvider.USERS_URI, cvUser, where, null);
                submitForm();
            } else {
                // A logged-in row exists, so the values checkUser loaded are used and no network
                // request is made.
                doLogin();
            }
        }

        /**
         * Marks every row for the account as logged out and turns auto login off. Afterwards
         * checkUser no longer finds the account, so the next Login for it goes to the server. No
         * other preference is written here.
         */
        public void logout(Context context,String account) {
            ContentValues cvUser = new ContentValues();
            cvUser.put("loginStatus", "0");
            String where = "userAccount=?";
            context.getContentResolver().update(QPIPhoneProvider.USERS_URI, cvUser, where,
                    new String[]{String.valueOf(account)});
            QPIApplication.putBoolean("autoLoginStatus", false);

        }


        /**
         * Copies the m-fields into preferences and finishes the login. It is reached directly from
         * Login on the cached path, or from mHandler after LOGIN_SUCCESS on the server path.
         * SharedPreferences.Editor.putString with null removes the key. On a new instance this
         * happens to userSig and conPhone on the cached path, because checkUser does not read
         * them.
         */
        private void doLogin() {
            mAutoLoginStatus = true;

            // Read before anything is written, so the check further down sees whether a sync date
            // existed before this login. The date is set to the current time in milliseconds only
            // when it was missing or empty.
            String syncDate = sharedPreferences.getString("syncDate", null);
            editor.putString("userAccount", mUserAccount);
            editor.putString("userSig", mUserSig);
            editor.putString("userName", mUserName);
            editor.putString("userId", mUserId);
            editor.putString("companyId", mCompanyId);
            editor.putString("userRole", mUserRole);
            editor.putString("taskReceiveTypes", mReceiveTypes);
            editor.putString("isMaintainMan", mIsMaintainMan);
            editor.putString("isManager", mIsManager);
            editor.putString("projectId", mProjectId);
            editor.putString("projectName", mProjectName);
            editor.putString("projectIds", mProjectIds);
            editor.putString("projectIdsForMaintain", mProjectIdsForMaintain);
            editor.putString("permission", mPermission);
            editor.putString("conPhone", conPhone);
            // Only the server path fills permissionList, so on the cached path the earlier
            // "permission_new" value is kept.
            if (!isExist) {
                //将list存sharedPreference
                Gson gson = new Gson();
                String strList = gson.toJson(permissionList);
                editor.putString("permission_new", strList);
            }
            // The profile keys are committed here, before isContainsPermission and
            // getModuleManager are called. The keys written after this point go in the second
            // commit further down.
            editor.commit();
            //是否完成订单后需使用材料
            boolean useMaterial = PublicFunctions.isContainsPermission("cangku", true);
            QPIApplication.putBoolean("IS_ORDER_FINISH_MATERIAL_USED", useMaterial);
            // The flag is kept per user id, so each user gets the module-based permission list
            // once. For example, user id 42 uses key is_first_sync_by_userid_42, which defaults to
            // true and is set to false after this block runs.
            String syncPermissionKey = "is_first_sync_by_userid_" + mUserId;
            boolean isFirstSync = sharedPreferences.getBoolean(syncPermissionKey, true);
            if (isFirstSync) {
                ArrayList<Module> modules = new ArrayList<Module>();
                QPISyncFactory.getModuleManager(context, modules);
                List<String> permission = new ArrayList<String>();
                for (Module module : modules) {
                    permission.add(module.getName());
                }
                // List.toString gives, for example, "[Repair, Stock]"; removing the brackets and
                // spaces leaves "Repair,Stock". Spaces inside a module name are removed as well,
                // and an empty module list yields an empty string.
                mPermission = permission.toString().replace("[", "").replace("]", "").replace(" ", "");
                editor.putString("syncPermission", mPermission);
                editor.putBoolean(syncPermissionKey, false);
            }
            editor.putString("area", mArea);
            editor.putBoolean("autoLoginStatus", mAutoLoginStatus);
            if (PublicFunctions.isStringNullOrEmpty(syncDate)) {
                editor.putString("syncDate", String.valueOf(System.currentTimeMillis()));
            }
            //是否是切换用户
            boolean isAccountChanged = !QPIApplication.getString("userAccount", "").equals(mUserAccount);
            if (isAccountChanged) {// 切换用户
                editor.putLong("LAST_SYNC_REMIND_TIME", 0);
            }
            editor.commit();
            // The account and mOpenfirePassword are saved through PublicFunction under account_pn
            // and password_pn, separately from the editor above.
            PublicFunction.setPrefString(context, "account_pn", mUserAccount);
            PublicFunction.setPrefString(context, "password_pn", mOpenfirePassword);
            // Both flags are cleared on both paths, including the cached one, which makes no
            // server request.
            QPIApplication.putBoolean("isDidLogout", false);
            QPIApplication.putBoolean("isLoginOffline", false);
            loginSuccess();

        }

        /**
         * Only forwards to the callback. When none was given, the login still completes and
         * nothing is notified.
         */
        private void loginSuccess() {
            if (null != this.loginCallback) {
                loginCallback.loginSuccess();
            }
        }


        /**
         * Runs submitForm on its own thread once started.
         */
        class SubmitFormThread extends Thread {
            public void run() {
                submitForm();
            }
        }

        /**
         * Sends the login request and handles the reply. It returns right after subscribing, so
         * all later work happens in the Subscriber on an io thread and reaches the caller only
         * through mHandler. The request carries the account, the Wi-Fi MAC address, the app
         * version code and a fixed 1. The deprecation warning is suppressed for the whole method.
         */
        @SuppressWarnings("deprecation")
        private void submitForm() {
            XMLParseTool parseTool = new XMLParseTool();

            // The MAC address comes from the connection info of the current Wi-Fi connection.
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // 取得WifiInfo对象
            WifiInfo wifiInfo = wm.getConnectionInfo();
            // 获取mac地址
            String mac = wifiInfo.getMacAddress();

            int version = PublicFunction.getCurrentVersion(context);

            // 通过Retrofit对象实例创建出ApiService接口的实例
            RetrofitService retrofitService = RetrofitUtils.addrRetrofitMkf.create(RetrofitService.class);


            // 获取数据
            retrofitService.login(mUserAccount,mac,version,1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
            .subscribe(new Subscriber<LoginBean>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onCompleted() {
                }
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(LOGIN_FAILED);
                }
                @Override
                public void onNext(LoginBean info) {


                    // A null body is treated like any other failed login.
                    if (info==null){
                        //无法登录
                        mHandler.sendEmptyMessage(LOGIN_FAILED);
                        return;
                    }
                    // Concatenating with "" turns a null result into the string "null". That
                    // matches none of the codes below, so with an empty user list it ends as
                    // LOGIN_FAILED.
                    String result = info.getResult() + "";
                    List<QpiUser> users = info.getUsers();

                    // A non-empty user list counts as success whatever result says; only a null or
                    // empty list falls through to the result codes.
                    if(users!=null&&users.size()!=0){

                        // The manager flag comes from a separate blocking GET keyed by the first
                        // returned user's id, and its reply must parse as a JSON object with an
                        // isManager string. Any failure, whether network, parsing or a missing
                        // key, sets mIsManager to "" and the login continues.
                        try {
                            String url = "http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/findMtainUserProjectResult?userId=" + users.get(0).getUserid();
                            String json = new ParseTool().getUrlDataOfGet(url,false);
                            JSONObject obj = new JSONObject(json);
                            //是否是维护经理
                            mIsManager=obj.getString("isManager");

                        } catch (Exception e) {
                            e.printStackTrace();
                            mIsManager="";

                        }
                        // User, position and setting changes are collected in one list and applied
                        // with a single applyBatch call. Any exception in this block, including
                        // from the version and permission step, ends as LOGIN_FAILED.
                        try {
                            // get user id
                            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                            for (QpiUser user : users) {
                                String userAccount = user.getUserAccount();
                                // Only an entry whose account equals the typed account is stored;
                                // others in the list are skipped. If several entries match, each
                                // adds its own operations in list order, and the m-fields end with
                                // the last match's values.
                                if (mUserAccount.equals(userAccount)) {
                                    mUserRole = user.getUserRole();
                                    mReceiveTypes = user.getReceiveTypes();
                                    mIsMaintainMan = user.getIsMaintainMan();

                                    ContentValues cvUser = new ContentValues();
                                    cvUser.put("userAccount", userAccount);
                                    mUserName = user.getUserName();
                                    cvUser.put("userName", user.getUserName());
                                    cvUser.put("password", user.getPassword());
                                    // A null company id keeps mCompanyId's previous value, so the
                                    // row gets that value instead of null.
                                    if (user.getCompanyId() != null) {
                                        mCompanyId = user.getCompanyId();
                                    }
                                    cvUser.put("companyId", mCompanyId);
                                    cvUser.put("active", 1);
                                    mUserId = user.getUserid();
                                    mUserSig=user.getUserSig();
                                    cvUser.put("userId", user.getUserid());
                                    cvUser.put("status", user.getStatus());
                                    mProjectId = user.getProjectId();
                                    cvUser.put("projectId", mProjectId);

                                    ArrayList<Project> projects = user.getProjects();
                                    // Project ids are joined with a trailing comma; for example,
                                    // projects P1 and P2 give "P1,P2,". With null or no projects,
                                    // mProjectIds keeps its previous value and the projectIds
                                    // column is left out of the row.
                                    if (null != projects && projects.size() > 0) {
                                        mProjectIds = "";
                                        for (Project project : projects) {
                                            mProjectIds += project.getProjectId() + ",";
                                        }
                                        cvUser.put("projectIds", mProjectIds);
                                    }

                                    mProjectName = user.getProjectName();
                                    cvUser.put("projectName", mProjectName);

                                    mProjectIdsForMaintain = user.getProjectsForMaitain();
                                    cvUser.put("projectIdsForMaintain", user.getProjectsForMaitain());
                                    cvUser.put("conPhone", user.getConPhone());
                                    conPhone=user.getConPhone();
                                    cvUser.put("departId", user.getDepartId());
                                    cvUser.put("departName", user.getDepartName());
                                    mPermission = user.getPermission();
                                    cvUser.put("userPermission", mPermission);
                                    mArea = user.getArea();
                                    cvUser.put("userArea", mArea);
                                    cvUser.put("address", user.getAddress());
                                    cvUser.put("userRoleCode", mUserRole);
                                    cvUser.put("receiveTypes", mReceiveTypes);
                                    cvUser.put("isMaintainMan", mIsMaintainMan);
                                    cvUser.put("isManager", mIsManager);
                                    cvUser.put("loginStatus", "1");
                                    cvUser.put("lastLoginTime", user.getLastLoginTime());
                                    cvUser.put("faceId", user.getFaceId());
                                    cvUser.put("faceRegTime", user.getFaceRegTime());

                                    //删除用户
                                    String selection = "userId='" + mUserId + "'";
                                    ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.USERS_URI)
                                            .withSelection(selection, null).build());
                                    //插入用户
                                    ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.USERS_URI)
                                            .withValues(cvUser).build());


                                    //用其他的userId，登录状态改成0
                                    ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.USERS_URI)
                                            .withSelection("userId!='" + mUserId + "'", null)
                                            .withValue("loginStatus", "0")
                                            .build());

                                    // This user's positions are removed and rebuilt from the
                                    // reply, so positions missing from the reply disappear
                                    // locally.
                                    String deletePosWhere = "positionUserId='" + mUserId + "'";
                                    ops.add(ContentProviderOperation
                                            .newDelete(QPIPhoneProvider.POSITION_URI)
                                            .withSelection(deletePosWhere, null).build());

                                    ArrayList<QPIPosition> positions = user.getPositions();
                                    if (positions != null && positions.size() > 0) {
                                        // Each position takes the areaId of the first area with
                                        // the same positionId; the break stops at that first
                                        // match. For example, position A with areas (A,10) and
                                        // (A,11) gets 10. Positions with no matching area keep the
                                        // areaId they arrived with.
                                        for (int i = 0; i < positions.size(); i++) {
                                            String positionId = positions.get(i).getPositionId();
                                            if (user.getAreas() != null) {
                                                for (int j = 0; j < user.getAreas().size(); j++) {
                                                    if (positionId.equals(((QpiLoginArea) user.getAreas().get(j)).getPositionId())) {
                                                        positions.get(i).setAreaId(((QpiLoginArea) user.getAreas().get(j)).getAreaId());
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        for (QPIPosition position : positions) {
                                            ContentValues cvPos = new ContentValues();
                                            cvPos.put("positionId", position.getPositionId());
                                            cvPos.put("positionTitle", position.getPositionTitle());
                                            cvPos.put("positionUserId", mUserId);
                                            cvPos.put("projectId", position.getProjectId());
                                            cvPos.put("areaId", position.getAreaId());

                                            ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.POSITION_URI)
                                                    .withValues(cvPos).build());
                                        }
                                    }

                                    //同步条件
                                    ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.SYS_SETTING_TABLE_URI).build());
                                    List<SystemSettingBean> lstSetting=user.getSystemSetting();
                                    if(lstSetting!=null) {
                                        for (SystemSettingBean systemSetting : lstSetting) {
                                            ContentValues cv = new ContentValues();
                                            cv.put("settingId", systemSetting.getSettingId());
                                            cv.put("settingName", systemSetting.getSettingLabel());
                                            cv.put("settingState", systemSetting.getState());
                                            cv.put("operator", systemSetting.getOperator());
                                            cv.put("operatorDate", systemSetting.getOperateDate());
                                            ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.SYS_SETTING_TABLE_URI)
                                                    .withValues(cv).build());
                                        }
                                    }
                                }
                            }
                            // The authority string must match the provider's. The batch runs on
                            // the io thread, and any failure is caught below.
                            context.getContentResolver().applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", ops);
                            // Runs after the user batch has been applied, so it runs against the
                            // rows written above.
                            QPIConfiguration.initConfiguration(context);
                            // init version
                            ArrayList<ContentProviderOperation> initVerionOps = new ArrayList<ContentProviderOperation>();
                            String strWhere = "userAccount=?";
                            ContentResolver contentResolver = null;
                            Cursor cursor = null;
                            Cursor cursor1 = null;
                            Cursor cursor2 = null;

                            contentResolver = context.getContentResolver();
                            cursor = contentResolver.query(QPIPhoneProvider.QPI_VERSION_URI, null, strWhere,
                                    new String[]{mUserAccount}, null);


                            // A count of zero means the account has no version rows yet. Rows are
                            // then queued for types 1 to 12, 15 to 19 and 21 to 23, which is 20
                            // rows, all with the same starting version value. Types 13 and 14 are
                            // checked separately below.
                            if (cursor.getCount() == 0) {
                                ContentValues cvVersion1 = new ContentValues();
                                cvVersion1.put("userAccount", mUserAccount);
                                cvVersion1.put("type", "1");
                                cvVersion1.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion1).build());

                                ContentValues cvVersion2 = new ContentValues();
                                cvVersion2.put("userAccount", mUserAccount);
                                cvVersion2.put("type", "2");
                                cvVersion2.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion2).build());

                                ContentValues cvVersion3 = new ContentValues();
                                cvVersion3.put("userAccount", mUserAccount);
                                cvVersion3.put("type", "3");
                                cvVersion3.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion3).build());

                                // 第5个值是上次退出时间
                                ContentValues cvVersion5 = new ContentValues();
                                cvVersion5.put("userAccount", mUserAccount);
                                cvVersion5.put("type", "5");
                                cvVersion5.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion5).build());

                                // 第4个值是加班登记信息
                                ContentValues cvVersion = new ContentValues();
                                cvVersion.put("userAccount", mUserAccount);
                                cvVersion.put("type", "4");
                                cvVersion.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion).build());

                                // 第6个值是上次离线时间
                                ContentValues cvVersion6 = new ContentValues();
                                cvVersion6.put("userAccount", mUserAccount);
                                cvVersion6.put("type", "6");
                                cvVersion6.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion6).build());

                                // 加上6个同步模块标识的对应值
                                // 7.设备维护状态详情记录（PM/CM状态）
                                ContentValues cvVersion7 = new ContentValues();
                                cvVersion7.put("userAccount", mUserAccount);
                                cvVersion7.put("type", "7");
                                cvVersion7.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion7).build());
                                // 8.维护人员绩效评分（只能查看）
                                ContentValues cvVersion8 = new ContentValues();
                                cvVersion8.put("userAccount", mUserAccount);
                                cvVersion8.put("type", "8");
                                cvVersion8.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion8).build());
                                // 9.备品备件库
                                ContentValues cvVersion9 = new ContentValues();
                                cvVersion9.put("userAccount", mUserAccount);
                                cvVersion9.put("type", "9");
                                cvVersion9.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion9).build());
                                // 10.维护作业工具借用
                                ContentValues cvVersion10 = new ContentValues();
                                cvVersion10.put("userAccount", mUserAccount);
                                cvVersion10.put("type", "10");
                                cvVersion10.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion10).build());
                                // 11.技术人员授权
                                ContentValues cvVersion11 = new ContentValues();
                                cvVersion11.put("userAccount", mUserAccount);
                                cvVersion11.put("type", "11");
                                cvVersion11.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion11).build());
                                // 12.设备状态记录表
                                ContentValues cvVersion12 = new ContentValues();
                                cvVersion12.put("userAccount", mUserAccount);
                                cvVersion12.put("type", "12");
                                cvVersion12.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion12).build());
                                // 15.维护任务日历日程
                                ContentValues cvVersion15 = new ContentValues();
                                cvVersion15.put("userAccount", mUserAccount);
                                cvVersion15.put("type", "15");
                                cvVersion15.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion15).build());
                                // 16.ITem_calendar
                                ContentValues cvVersion16 = new ContentValues();
                                cvVersion16.put("userAccount", mUserAccount);
                                cvVersion16.put("type", "16");
                                cvVersion16.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion16).build());
                                // 17.LP
                                ContentValues cvVersion17 = new ContentValues();
                                cvVersion17.put("userAccount", mUserAccount);
                                cvVersion17.put("type", "17");
                                cvVersion17.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion17).build());
                                // 18.ITem_risk
                                ContentValues cvVersion18 = new ContentValues();
                                cvVersion18.put("userAccount", mUserAccount);
                                cvVersion18.put("type", "18");
                                cvVersion18.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion18).build());
                                // 19.缺料登记
                                ContentValues cvVersion19 = new ContentValues();
                                cvVersion19.put("userAccount", mUserAccount);
                                cvVersion19.put("type", "19");
                                cvVersion19.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion19).build());
                                // 21.合同
                                ContentValues cvVersion21 = new ContentValues();
                                cvVersion21.put("userAccount", mUserAccount);
                                cvVersion21.put("type", "21");
                                cvVersion21.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion21).build());
                                // 22.合同状态
                                ContentValues cvVersion22 = new ContentValues();
                                cvVersion22.put("userAccount", mUserAccount);
                                cvVersion22.put("type", "22");
                                cvVersion22.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion22).build());
                                // 23.条目
                                ContentValues cvVersion23 = new ContentValues();
                                cvVersion23.put("userAccount", mUserAccount);
                                cvVersion23.put("type", "23");
                                cvVersion23.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion23).build());
                            }
                            cursor.close();
                            // Type 13 is checked on its own, so an account that already has other
                            // version rows still gets it. For a new account, the rows queued above
                            // are not applied yet, so this count is also zero and type 13 is
                            // queued, bringing the total to 21.
                            cursor1 = contentResolver.query(QPIPhoneProvider.QPI_VERSION_URI, null,
                                    strWhere + " AND " + "type" + "='13'", new String[]{mUserAccount}, null);
                            if (cursor1.getCount() <= 0) {
                                // 13.ITem任务
                                ContentValues cvVersion13 = new ContentValues();
                                cvVersion13.put("userAccount", mUserAccount);
                                cvVersion13.put("type", "13");
                                cvVersion13.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion13).build());
                            }
                            cursor1.close();
                            // The same check for type 14, with the type passed as a bound
                            // argument. A new account ends with 22 queued version rows.
                            cursor2 = contentResolver.query(QPIPhoneProvider.QPI_VERSION_URI, null,
                                    strWhere + " AND " + "type" + "=?",
                                    new String[]{mUserAccount, "14"}, null);
                            if (cursor2.getCount() <= 0) {
                                // 14.ITem任务
                                ContentValues cvVersion14 = new ContentValues();
                                cvVersion14.put("userAccount", mUserAccount);
                                cvVersion14.put("type", "14");
                                cvVersion14.put("version", "20120408000000000");
                                initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                                        .withValues(cvVersion14).build());
                            }
                           // The account's permissions are appended to permissionList, which Login
                           // emptied, so doLogin later stores this same list as "permission_new".
                           ArrayList<Permission> permissions = PublicFunctions
                                    .getPermission(mUserAccount);
                            permissionList.addAll(permissions);
                            // 删除本地数据
                            String deletePermissionWhere = "userId" + "='" + mUserId + "'";
                            initVerionOps.add(ContentProviderOperation
                                    .newDelete(QPIPhoneProvider.LEAVE_PERMISSION_URI)
                                    .withSelection(deletePermissionWhere, null).build());
                            if (permissionList != null && permissionList.size() > 0) {
                                // One ContentValues object is reused, and each loop pass
                                // overwrites all six keys before building its insert.
                                ContentValues cvPermission = new ContentValues();
                                for (Permission permission : permissionList) {
                                    cvPermission.put("id", permission.getId());
                                    cvPermission.put("parentId",
                                            permission.getParentId());
                                    cvPermission.put("code", permission.getCode());
                                    cvPermission.put("orders", permission.getOrder());
                                    cvPermission.put("name", permission.getName());
                                    cvPermission.put("userId", mUserId);
                                    initVerionOps.add(ContentProviderOperation.newInsert(QPIPhoneProvider.LEAVE_PERMISSION_URI)
                                            .withValues(cvPermission).build());
                                }
                            }

                            // Version and permission rows go in this second batch. LOGIN_SUCCESS
                            // is sent only after both batches and QPIConfiguration have run
                            // without an exception.
                            contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", initVerionOps);
                            cursor2.close();
                            mHandler.sendEmptyMessage(LOGIN_SUCCESS);
                            return ;
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(LOGIN_FAILED);
                            return ;
                        }

                    }else{
                        // handle result
                        if ("0".equals(result)) {
                            mHandler.sendEmptyMessage(LOGIN_FAILED);
                            return ;
                        } else if ("1".equals(result)) {
                            mHandler.sendEmptyMessage(LOGIN_FAILED);
                        } else if ("2".equals(result)) {
                            mHandler.sendEmptyMessage(LOGIN_FAILED);
                        } else if ("3".equals(result)) {
                            mHandler.sendEmptyMessage(404);
                        } else if ("4".equals(result)) {
                            mHandler.sendEmptyMessage(69);
                        } else if ("5".equals(result)) {
                            mHandler.sendEmptyMessage(68);
                        } else if (String.valueOf(75).equals(
                                result)) {
                            mHandler.sendEmptyMessage(75);
                        } else if ("7".equals(result)) {
                            mHandler.sendEmptyMessage(129);
                        } else {
                            mHandler.sendEmptyMessage(LOGIN_FAILED);
                        }
                        return ;
                    }

                }
            });

        }

        /**
         * Returns true only when a users row has this account, trimmed, together with loginStatus
         * '1'; it then loads that cached profile into the m-fields. Any exception is swallowed and
         * reported as false, which sends Login down the server path. mUserSig and conPhone are not
         * read here.
         */
        private boolean checkUser(Context context, String userName) {
            try {
                StringBuffer selection = new StringBuffer();
                selection.append("userAccount").append("=?")
                        .append(" AND ").append("loginStatus").append("=").append("'1'");
                Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.USERS_URI, null,
                        selection.toString(), new String[]{userName.trim()},
                        null);
                if (cursor.getCount() > 0) {
                    // Only the first matching row is read; any further matches are ignored.
                    cursor.moveToFirst();
                    mUserName = cursor.getString(cursor
                            .getColumnIndex("userName"));
                    mUserId = cursor.getString(cursor
                            .getColumnIndex("userId"));
                    mProjectId = cursor.getString(cursor
                            .getColumnIndex("projectId"));
                    mProjectName = cursor.getString(cursor
                            .getColumnIndex("projectName"));
                    mProjectIds = cursor.getString(cursor
                            .getColumnIndex("projectIds"));

                    mProjectIdsForMaintain = cursor.getString(cursor
                            .getColumnIndex("projectIdsForMaintain"));
                    mPermission = cursor.getString(cursor.getColumnIndex("userPermission"));
                    mArea = cursor.getString(cursor.getColumnIndex("userArea"));
                    mUserRole = cursor.getString(cursor.getColumnIndex("userRoleCode"));
                    mReceiveTypes = cursor.getString(cursor.getColumnIndex("receiveTypes"));
                    mIsMaintainMan = cursor.getString(cursor.getColumnIndex("isMaintainMan"));
                    mIsManager = cursor.getString(cursor.getColumnIndex("isManager"));
                    mCompanyId = cursor.getString(cursor.getColumnIndex("companyId"));
                    cursor.close();
                    return true;
                }
                cursor.close();
            } catch (Exception e) {
            }
            return false;
        }
        /**
         * Set by Login and called only from loginSuccess, after doLogin.
         */
        private LoginCallback loginCallback;

        /**
         * Only success is reported. Failures are shown as toasts by mHandler and never reach the
         * callback.
         */
        public interface LoginCallback {
            void loginSuccess();
        }


    /**
     * Created without an explicit Looper, so it binds to the Looper of the thread that built this
     * instance. It turns the codes from onNext and onError into a doLogin call or a user message
     * on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // The first check lets LOGIN_SUCCESS through. Any other code is dropped once
            // mAutoLoginStatus is true, that is, after doLogin has already run on this instance.
            if (what == LOGIN_SUCCESS) {// 登录成功
            } else if (mAutoLoginStatus) {
                return;
            }
            if (what == LOGIN_SUCCESS) {// 登录成功
                // Success runs doLogin here rather than on the io thread, so the preference writes
                // and the callback happen on the handler's thread.
                doLogin();
            } else if (what == LOGIN_FAILED) {
                ToastUtil.show(R.string.login_failed);
            } else if (what == 68) {
                ToastUtil.show(R.string.login_password_error);
            } else if (what == 69) {
                ToastUtil.show(R.string.login_user_department_not_found);
            } else if (what == 404) {
                ToastUtil.show(R.string.login_user_not_found);
            } else if (what == 75) {
                // Code 75 opens the time configuration panel instead of showing a toast, using the
                // context stored by Login.
                PublicFunctions.showTimeConfigurationPannel(context);
            } else if (what == AUTHORIZED_ERROR) {
                // AUTHORIZED_ERROR and code 125 have their own branches; 125 deliberately shows
                // nothing.
                ToastUtil.show(R.string.authorized_error);
            } else if (what == 125) {
                // 不提示
            } else if (what == 129) {
                ToastUtil.show(R.string.sync_user_locked);
            } else {
                // Codes with no branch of their own show the generic failure text, which is
                // replaced by the no-network text when PublicFunctions reports that no network is
                // available.
                String msgStr = context.getString(R.string.login_failed);
                if (!PublicFunctions.isNetworkAvailable(context)) {
                    msgStr = context.getString(R.string.no_network);
                }
                ToastUtil.show(msgStr);
            }

        }

    };
    }
