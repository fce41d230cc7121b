/*
 * Runs the login screen: it starts two background services when absent, checks for an app update
 * after launcher starts, and logs the user in. login() looks for a stored users row matching
 * account, password and loginStatus '1'; a hit goes straight to doLogin, a miss runs submitForm on
 * a worker thread, which writes the server's user data in two provider batches and posts
 * LOGIN_SUCCESS to mHandler, whose handler calls doLogin on the main thread. doLogin saves the m*
 * fields to shared preferences and navigates only once permission is granted, else
 * onPermissionResult finishes later. Update broadcasts end in showLoginFrame, which auto-logs in
 * or shows the form.
 */
package com.talvifen.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.EbeiBaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.data.cache.DeleteCacheTask;
import com.talvifen.data.net.QPISyncFactory;
import com.talvifen.equipment.R;
import com.talvifen.equipment.bean.SystemSettingBean;
import com.talvifen.model.Permission;
import com.talvifen.model.Project;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QpiUser;
import com.talvifen.mqtt.MessageHelper;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.service.QPIAutoSyncService;
import com.talvifen.service.QPITimeChangeListenService;
import com.talvifen.sign.FileUtils;
import com.talvifen.ui.customviews.LoginSpinnerPopup;
import com.talvifen.ui.transfer.NumberProgressBar;
import com.talvifen.util.LoadLoginUsersTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sundry.QpiSyncSundryTool;
import com.talvifen.worklocus.WorkLocusUtil;
import com.google.gson.Gson;
import com.selnedor.model.MessageListItem;
import com.selnedor.ui.MainActivity;
import com.selnedor.ui.homepage.HomePageActivity2;
import com.selnedor.utility.Log;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.PublicFunction;
import com.selnedor.utility.SQLiteManage;
import com.selnedor.utility.TimeRender;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the whole login state in instance fields. submitForm fills the m* user fields on a worker
 * thread, and doLogin reads them on the main thread only after mHandler receives LOGIN_SUCCESS, so
 * that message is what orders the two. The class receives the stored-account list through the
 * OnLoadLoginUsers callback and handles the more-users button through its own onClick.
 */
@SuppressWarnings("deprecation")
public class QPILoginActivity extends EbeiBaseActivity implements
        LoadLoginUsersTask.OnLoadLoginUsers, View.OnClickListener {

    /**
     * Label that showAppVersion fills with the package versionName; its parent row stays hidden
     * until then.
     */
    private TextView tv_app_version;

    /**
     * Receives the outcome of the base activity's permission request and keeps it in isGranted,
     * which doLogin checks before navigating. If doLogin has already run and set isGoToHome, the
     * login is finished here instead. loginSuccess guards itself with isGoToHomeAlready, so
     * reaching it from both places still opens the home screen once.
     */
    @Override
    public void onPermissionResult(boolean isGranted) {
        super.onPermissionResult(isGranted);
        this.isGranted = isGranted;
        if (isGranted && isGoToHome) {
            /*
            若临时文件夹存在，先拷贝其中文件再进入手机端；
            若临时文件不存在，则直接进入手机端；
             */
            if (FileUtils.fileExist(Environment.getExternalStorageDirectory().getPath() + "/tempfile")) {
                showCopyFileDialog(new OnInitializeListener() {

                    @Override
                    public void onFinished() {
                        loginSuccess();
                    }
                });
            } else {
                loginSuccess();
            }
        }
    }

    /**
     * Runs submitForm off the main thread because it makes blocking network and provider calls;
     * its outcome reaches the UI only as messages sent to mHandler.
     */
    class SubmitFormThread extends Thread {

        @Override
        public void run() {
            submitForm();
        }

    }

    /**
     * Posted through mHandler, so it runs on the main thread and may touch views. It reveals the
     * version-check row, then starts checkSystemVersion(false) on a fresh thread. The result comes
     * back as a broadcast handled by NotifyUIVersionUpdateInfoReciver. onCreate posts it after
     * 2000 ms, and checkWifiConnectRunnable posts it with no delay once Wi-Fi is connected.
     */
    private class DelayRunnable implements Runnable {

        @Override
        public void run() {
            llVersionCheckUpdate.setVisibility(View.VISIBLE);
            tvProgress.setText(R.string.check_new_version);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    qpiSyncSundryTool.checkSystemVersion(false);
                }
            }).start();

        }
    }

    /**
     * 复制临时文件的异步任务
     */
    class CopyFileTask extends AsyncTask<Void, Void, Integer> {
        /**
         * The progress bar and dialog come from showCopyFileDialog, and the dialog is dismissed in
         * copyComplete. The listener may be null; it is told only after the background work
         * returns.
         */
        private NumberProgressBar progressBar;
        private Dialog dialog;
        private OnInitializeListener initializeListener;

        public CopyFileTask(NumberProgressBar progressBar, Dialog dialog, OnInitializeListener initializeListener) {
            this.progressBar = progressBar;
            this.dialog = dialog;
            this.initializeListener = initializeListener;
        }

        /**
         * Copies the tempfile folder into QPIConstants.FILE_DIR. Both callbacks re-post their work
         * to mHandler, so the views are touched only on the main thread, whichever thread copyDir
         * reports from. The Integer result is always null, and onPostExecute does not use it.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            FileUtils.copyDir(Environment.getExternalStorageDirectory().getPath() + "/tempfile", QPIConstants.FILE_DIR, new FileUtils.OnGetCopyProgress() {

                @Override
                public void getCopyProgress(final int progress) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                        }
                    });
                }

                @Override
                public void copyComplete() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The source folder is removed only after copying has ended. The
                            // stored attachment paths are then rewritten to point at the new
                            // location. Example: a localPath of <external>/tempfile/a.jpg becomes
                            // FILE_DIR followed by /a.jpg. replace leaves unchanged any path that
                            // lacks the tempfile prefix.
                            FileUtils.deleteDirectory(Environment.getExternalStorageDirectory().getPath() + "/tempfile");

                            //将附件路径中的临时目录替换为文件目录
                            String setLocalPath = "localPath=replace (localPath,'" + Environment.getExternalStorageDirectory().getPath() + "/tempfile','" + QPIConstants.FILE_DIR + "')";
                            // The SET expression travels as the only selection argument, with null
                            // values, so its effect depends on how the provider behind
                            // TASK_ATTACHMENTS_UPDATE_URL reads that argument. savePath is
                            // rewritten the same way in the next update.
                            getContentResolver().update(QPIPhoneProvider.TASK_ATTACHMENTS_UPDATE_URL, null, "localPath IS NOT NULL OR localPath<>''", new String[]{setLocalPath});
                            String setSavePath = "savePath=replace (savePath,'" + Environment.getExternalStorageDirectory().getPath() + "/tempfile','" + QPIConstants.FILE_DIR + "')";
                            getContentResolver().update(QPIPhoneProvider.TASK_ATTACHMENTS_UPDATE_URL, null, "savePath IS NOT NULL OR savePath<>''", new String[]{setSavePath});
                            dialog.dismiss();
                        }
                    });
                }
            });
            return null;
        }

        /**
         * Runs on the main thread after doInBackground returns, and a null listener is skipped. In
         * the flow from onPermissionResult, the listener calls loginSuccess.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (initializeListener != null) {
                initializeListener.onFinished();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shared preferences and their editor are set up before anything reads them. setupViews
        // must run before the launch branch below, because that branch uses llVersionCheckUpdate,
        // which setupViews assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_2);
        permissionList = new ArrayList<Permission>();
        sharedPreferences = QPIApplication.sharedPreferences;

        editor = sharedPreferences.edit();

        // Scans the running services once and sets a flag for each of the two service classes it
        // finds; the loop stops early when both have been seen. Each service is started only if
        // its flag stayed false, so reopening the screen does not start it a second time.
        boolean tSyncServiceIsRunning = false;
        boolean tAutoSyncServiceIsRunning = false;
        ActivityManager tActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> tRunningServiceInfos = tActivityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo lRunningServiceInfo : tRunningServiceInfos) {
            String tService1 = QPITimeChangeListenService.class.getName();
            String tService2 = lRunningServiceInfo.service.getClassName();

            String tService3 = QPIAutoSyncService.class.getName();
            if (tService1.equals(tService2)) {
                tSyncServiceIsRunning = true;
            } else if (tService3.equals(tService2)) {
                tAutoSyncServiceIsRunning = true;
            }
            if (tSyncServiceIsRunning && tAutoSyncServiceIsRunning) {
                break;
            }
        }
        if (!tSyncServiceIsRunning) {
            Intent lTimeChangeListenIntent = new Intent(this, QPITimeChangeListenService.class);
            PublicFunctions.startService(this, lTimeChangeListenIntent);
        }
        if (!tAutoSyncServiceIsRunning) {
            Intent lTimeChangeListenIntent = new Intent(this, QPIAutoSyncService.class);
            PublicFunctions.startService(this, lTimeChangeListenIntent);
        }
        // Stores the current time in milliseconds under the key Intent.ACTION_TIME_TICK, but only
        // when that key is absent, so later launches keep the first recorded value.
        boolean tContainsSyncTime = sharedPreferences
                .contains(Intent.ACTION_TIME_TICK);

        if (!tContainsSyncTime) {
            Date currentDate = new Date();
            // This local editor shadows the field editor that doLogin uses for its own writes.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(Intent.ACTION_TIME_TICK, currentDate.getTime());
            editor.commit();
        }

        // Created before setupViews and before any DelayRunnable is posted, since the version
        // check and the update dialog both call into it. The second argument is passed as null.
        qpiSyncSundryTool = new QpiSyncSundryTool(QPILoginActivity.this, null);
        Intent intent = getIntent();

        setupViews();

        // A pending conflict notice is shown once and its flag is cleared. autoLoginStatus is also
        // set to false, so the next showLoginFrame does not log in without the user.
        if (QPIApplication.getBoolean("is_conflict", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tips));
            builder.setMessage(getString(R.string.login_conflictly));
            builder.setNegativeButton(getString(R.string.certain), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
            QPIApplication.putBoolean("is_conflict", false);
            QPIApplication.putBoolean("autoLoginStatus", false);
        }
        // 如果action不为null，则说明该activity是由桌面图标过来的，需要播放logo动画效果
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {
            // Launcher start: the first animation starts and ends at the same offset, so the logo
            // is held dis pixels below its place for 200 ms. The logo then slides up over 1000 ms.
            // The version check starts 2000 ms after creation, and the form appears only later,
            // through showLoginFrame called from the broadcast receiver.
            ImageView iv_logo = (ImageView) findViewById(R.id.login_image);
            final float dis = PublicFunctions.dp2px(this, 160);

            Animation anim = new TranslateAnimation(0, 0, dis, dis);
            anim.setFillAfter(true);
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation anim2 = new TranslateAnimation(0, 0, dis, 0);
                    anim2.setFillAfter(true);
                    anim2.setDuration(1000);
                    // anim2 starts from the same dis offset at which the first animation stopped,
                    // so the logo does not jump between the two.
                    iv_logo.setAnimation(anim2);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            iv_logo.setAnimation(anim);
            mHandler.postDelayed(new DelayRunnable(), 2000);
        } else {
            // Any other start skips the update check. The version row stays invisible, and the
            // form fades in from alpha 0 to 1 over 1000 ms, with the version label sharing the
            // same animation. mLoginFrame is assigned only here or in showLoginFrame.
            llVersionCheckUpdate.setVisibility(View.INVISIBLE);
            mLoginFrame = (LinearLayout) findViewById(R.id.loginFrame);
            // 透明动画
            Animation mAnimation = new AlphaAnimation(0, 1);
            mAnimation.setDuration(1000);
            mLoginFrame.setAnimation(mAnimation);
            mLoginFrame.setVisibility(View.VISIBLE);
            showAppVersion(mAnimation);
        }

        sendBroadcast(new Intent("com.talvifen.equipment.SYNC_DATA_BASE_FAILURE_ACTION"));

        //停止地理围栏
        QPIApplication.getQpiGeofence().stopMonitored();
        QPIApplication.putBoolean("isMessageConnect", true);
    }

    /**
     * Shows a dialog with a progress bar and starts CopyFileTask on it at once. Neither touch nor
     * back can close the dialog; only copyComplete dismisses it. After the content view is set,
     * the window is sized to the display's pixel width and height, for example 1080 by 2340 on
     * such a screen.
     */
    private void showCopyFileDialog(OnInitializeListener onInitializeListener) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_copy_file, null);
        final Dialog saveDialog = new Dialog(this, R.style.dialog_style);
        saveDialog.setCanceledOnTouchOutside(false);
        saveDialog.setCancelable(false);
        saveDialog.show();
        saveDialog.getWindow().setContentView(dialogView);
        NumberProgressBar progressBar = (NumberProgressBar) dialogView.findViewById(R.id.pb_progress);

        //执行拷贝异步
        new CopyFileTask(progressBar, saveDialog, onInitializeListener).execute();

        WindowManager.LayoutParams params = saveDialog.getWindow().getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        params.width = screenWidth;
        params.height = screenHeight;
        saveDialog.getWindow().setAttributes(params);
    }

    @SuppressLint("NewApi")
    private void setupViews() {
        // mTotalWidth is the screen width minus 100 dp, which is the full length of the download
        // bar. Example: on a 1080 px screen where 100 dp is 300 px it is 780, so 50% fills 390 px.
        int width = PublicFunctions.getScreenSize(this).width - PublicFunctions.dp2px(this, 100);
        mTotalWidth = width;
        llVersionCheckUpdate = (LinearLayout) findViewById(R.id.llVersionCheckUpdate);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        ivProgress = (ImageView) findViewById(R.id.ivProgress);
        QPIApplication.isFirstLogin = true;
        userAccountEdit = (EditText) findViewById(R.id.etUserName);
        userPasswordEdit = (EditText) findViewById(R.id.etPassword);
        // Forces a masked single-line text field whatever the layout declares.
        userPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        findViewById(R.id.ll_autologin).setVisibility(View.GONE);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        cbAutoLoginStatus = (CheckBox) findViewById(R.id.cb_autologin);
        ll_app_version = (LinearLayout) findViewById(R.id.ll_app_version);
        tv_app_version = (TextView) findViewById(R.id.tv_app_version);
        ll_app_version.setVisibility(View.GONE);
        findViewById(R.id.tvVpnSetting).setVisibility(View.GONE);

        // 判断之前是否在该手机上进行过使用
        String tLastUserAccount = QPIApplication.getString("userAccount", "");
        // A previous account comes from the saved userAccount preference; focus then moves to the
        // password, so the user only has to type that.
        if (!PublicFunctions.isStringNullOrEmpty(tLastUserAccount)) {
            userAccountEdit.setText(tLastUserAccount);
            userPasswordEdit.requestFocus();
        }

        ibtnMoreUser = (ImageButton) findViewById(R.id.ibtnMoreUser);
        ibtnMoreUser.setOnClickListener(this);
        // Stays hidden until loadLoginUsers reports a non-null list of stored accounts.
        ibtnMoreUser.setVisibility(View.GONE);
        loginSpinnerAdapter = new SpinnerAdapter(this);
        // measure(0, 0) uses unspecified measure specs, so the field reports its wanted width
        // before the first layout pass; the popup is built with that width.
        userAccountEdit.measure(0, 0);
        loginSpinnerPopup = new LoginSpinnerPopup(this, loginSpinnerAdapter, SpinnerListener, userAccountEdit.getMeasuredWidth());

        LoadLoginUsersTask loadLoginUsersTask = new LoadLoginUsersTask(this, this);
        // Runs on the thread pool executor rather than the default serial one, so it does not wait
        // behind other AsyncTasks. Its result arrives in loadLoginUsers.
        loadLoginUsersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        QPIConfiguration.initConfiguration(this);
    }

    /**
     * Entry point for both the button and auto-login. The account is trimmed and must not be
     * empty. With auto-login, the saved password preference replaces the text field. An empty
     * password shows a toast, turns auto-login off and reveals the form, leaving the user to type
     * the password.
     */
    private void login() {
        mUserAccount = userAccountEdit.getText().toString();
        mUserAccount = mUserAccount.trim();
        if (PublicFunctions.isStringNullOrEmpty(mUserAccount)) {
            Toast.makeText(QPILoginActivity.this, R.string.username_required,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (mAutoLoginStatus) {
            // Both password fields take the same text in either branch, so the password_pn value
            // stored in doLogin equals the login password.
            mOpenfirePassword = mPassword = QPIApplication.getString("password", "");
        } else {
            mPassword = userPasswordEdit.getText().toString();
            mOpenfirePassword = userPasswordEdit.getText().toString();
        }
        if (PublicFunctions.isStringNullOrEmpty(mPassword)) {
            Toast.makeText(QPILoginActivity.this, R.string.passord_required,
                    Toast.LENGTH_SHORT).show();
            mAutoLoginStatus = false;
            mLoginFrame.setVisibility(View.VISIBLE);
            return;
        }

        // The previous session's chat database, message connection and work-locus data are torn
        // down before either login path runs, so they are reset even if this login then fails.
        SQLiteManage.closeSQLiteManage();
        MessageHelper.stopMessage();
        // clear the work locus data
        WorkLocusUtil.clearData();
        // 判断用户是否在该手机上进行过使用
        isExist = checkUser();

        mUserSig = QPIApplication.getString("userSig", "");

        // On a local miss, the row of the last saved user id gets loginStatus 0 and
        // autoLoginStatus is cleared. showLoginFrame will then not auto-login that user again
        // unless a successful server login writes 1 back.
        if (!isExist) {
            QPIApplication.putBoolean("autoLoginStatus", false);
            ContentValues tValues = new ContentValues();
            tValues.put("loginStatus", String.valueOf(0));
            String tWhere = "userId='" + QPIApplication.getString("userId", "") + "'";
            getContentResolver().update(QPIPhoneProvider.USERS_URI, tValues, tWhere, null);
        }
        // A local hit calls doLogin at once, with no network. A miss shows the progress dialog,
        // which mHandler closes when the worker thread reports.
        if (isExist) {
            doLogin();
        } else {
            mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.login_in_progress, true,
                    false, mProgressDialog);
            new SubmitFormThread().start();
        }
    }

    /**
     * Queries the users table for a row with this account, this password and loginStatus '1',
     * binding the trimmed values as arguments. On a hit, the first row's user, project, permission
     * and role columns are loaded into the m* fields that doLogin saves. A row left at loginStatus
     * 0 does not match, so that user goes to the server. A null cursor or any other exception is
     * swallowed and counts as a miss.
     */
    private boolean checkUser() {
        boolean isExist = false;
        try {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("userAccount");
            stringBuffer.append("=?");
            stringBuffer.append(" AND ");
            stringBuffer.append("password");
            stringBuffer.append("=?");
            stringBuffer.append(" AND ");
            stringBuffer.append("loginStatus");
            stringBuffer.append("=");
            stringBuffer.append("'");
            stringBuffer.append("1'");

            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(QPIPhoneProvider.USERS_URI, null, stringBuffer.toString(),
                    new String[]{mUserAccount.trim(), mPassword.trim()}, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                mUserName = cursor.getString(cursor.getColumnIndex("userName"));
                mUserId = cursor.getString(cursor.getColumnIndex("userId"));
                mProjectId = cursor.getString(cursor.getColumnIndex("projectId"));
                mProjectIds = cursor.getString(cursor.getColumnIndex("projectIds"));
                mProjectIdsForMaintain = cursor.getString(cursor.getColumnIndex("projectIdsForMaintain"));
                mPermission = cursor.getString(cursor.getColumnIndex("userPermission"));
                mArea = cursor.getString(cursor.getColumnIndex("userArea"));
                mUserRole = cursor.getString(cursor.getColumnIndex("userRoleCode"));
                mReceiveTypes = cursor.getString(cursor.getColumnIndex("receiveTypes"));
                mIsMaintainMan = cursor.getString(cursor.getColumnIndex("isMaintainMan"));
                mIsManager = cursor.getString(cursor.getColumnIndex("isManager"));
                mCompanyId = cursor.getString(cursor.getColumnIndex("companyId"));
                isExist = true;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return isExist;
    }

    /**
     * Shared end of both login paths. It writes the m* fields to preferences and commits, then
     * adds the remaining keys and commits again. The first time a user id logs in, syncPermission
     * is built from module names, and mPermission is overwritten with that string; the earlier
     * value is already saved under permission. Navigation happens here only if permission was
     * already granted.
     */
    private void doLogin() {
        // Auto-login is saved as whatever the checkbox shows at this moment; showLoginFrame ticks
        // the box when it auto-logs in.
        mAutoLoginStatus = cbAutoLoginStatus.isChecked();
        // 获取上次同步时间
        String tSyncDate = sharedPreferences.getString("syncDate",
                null);
        editor.putString("userAccount", mUserAccount);
        editor.putString("userSig", mUserSig);
        editor.putString("userName", mUserName);
        editor.putString("password", mPassword);
        editor.putString("userId", mUserId);
        editor.putString("companyId", mCompanyId);

        editor.putString("userRole", mUserRole);
        editor.putString("taskReceiveTypes", mReceiveTypes);
        editor.putString("isMaintainMan", mIsMaintainMan);
        editor.putString("isManager", mIsManager);

        editor.putString("projectId", mProjectId);
        editor.putString("projectIds", mProjectIds);
        editor.putString("projectIdsForMaintain", mProjectIdsForMaintain);

        editor.putString("permission", mPermission);
        editor.putString("conPhone", conPhone);
        // Only the server path has just filled permissionList. A local login leaves the earlier
        // permission_new as it was.
        if (!isExist) {
            Gson tGson = new Gson();
            String tPermission = tGson.toJson(permissionList);
            editor.putString("permission_new", tPermission);
        }

        editor.commit();
        //判断是否采购订单出库使用仓库模块
        QPIApplication.putBoolean("IS_ORDER_FINISH_MATERIAL_USED", PublicFunctions.isContainsPermission("cangku", true));


        // The flag key carries the user id, so each user on the device gets this first-time setup
        // once. For user id 42 the key is is_first_sync_by_userid_42, and it is set to false
        // below.
        boolean userFirstSync = sharedPreferences.getBoolean("is_first_sync_by_userid_" + mUserId, true);
        if (userFirstSync) {
            // 第一次登录，默认根据人员权限进行同步
            ArrayList<com.talvifen.model.Module> tModuleList = new ArrayList<>();
            QPISyncFactory.getModuleManager(QPILoginActivity.this, tModuleList);
            List<String> list = new ArrayList<>();
            for (com.talvifen.model.Module lModule : tModuleList) {
                list.add(lModule.getName());
            }
            // List.toString gives, for example, "[a, b]"; removing the brackets and spaces leaves
            // "a,b". Spaces inside a module name are removed too.
            mPermission = list.toString();
            mPermission = mPermission.replace("[", "");
            mPermission = mPermission.replace("]", "");
            mPermission = mPermission.replace(" ", "");
            editor.putString("syncPermission", mPermission);
            editor.putBoolean("is_first_sync_by_userid_" + mUserId, false);
        }
        editor.putString("area", mArea);
        editor.putBoolean("autoLoginStatus", mAutoLoginStatus);
        if (PublicFunctions.isStringNullOrEmpty(tSyncDate)) {
            editor.putString("syncDate", String.valueOf(System.currentTimeMillis()));
        }
        if (!QPIApplication.getString("userAccount", "").equals(mUserAccount)) {
            editor.putLong("LAST_SYNC_REMIND_TIME",0);
        }
        editor.commit();

        // The account and mOpenfirePassword are also written through PublicFunction under
        // account_pn and password_pn, separately from the editor above.
        PublicFunction.setPrefString(QPILoginActivity.this, "account_pn",
                mUserAccount);
        PublicFunction.setPrefString(QPILoginActivity.this,
                "password_pn", mOpenfirePassword);

        QPIApplication.putBoolean("isDidLogout", false);
        QPIApplication.putBoolean("isLoginOffline", false);
        // isGoToHome lets onPermissionResult finish the navigation if permission is granted later;
        // until then the user stays on this screen.
        isGoToHome = true;
        if (!isGranted) {
            return;
        }
        loginSuccess();
    }

    /**
     * May be reached from doLogin, from onPermissionResult, or from the copy task's callback. The
     * flag makes only the first call show the toast, start HomePageActivity2 and finish this
     * activity.
     */
    private void loginSuccess() {
        if (isGoToHomeAlready) return;
        isGoToHomeAlready = true;
        Toast.makeText(QPILoginActivity.this, R.string.login_successfully,
                Toast.LENGTH_LONG).show();
        Intent intent = new Intent(QPILoginActivity.this, HomePageActivity2.class);
        startActivity(intent);
        finish();
    }

    /**
     * True when a non-empty banCode preference exists; a missing key reads as null and gives
     * false.
     */
    private boolean checkBanCode() {
        String tBanCode = sharedPreferences.getString("banCode", null);
        return !PublicFunctions.isStringNullOrEmpty(tBanCode);
    }

    /**
     * URL-encodes a query value as UTF-8 form data; for example, "a b&c" becomes "a+b%26c". Every
     * Java platform must support UTF-8, so the fallback that returns the raw value is not reached
     * in practice.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Runs on SubmitFormThread. It builds the login GET request with the encoded account and
     * password, the Wi-Fi MAC address, the app version and platform 1, and parses the reply into
     * QpiUser objects. When users come back it stores them and reports LOGIN_SUCCESS; otherwise it
     * reports a result code to mHandler.
     */
    private void submitForm() {
        XMLParseTool tParseTool = new XMLParseTool();
        String tSyncDataURL = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_terminalUserLoginTI.do";
        WifiManager wifi = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo tWifiInfo = wifi.getConnectionInfo();
        tSyncDataURL += "?userAccount=" + encodeParam(mUserAccount) + "&password=" + encodeParam(mPassword)
                + "&mac=" + tWifiInfo.getMacAddress();
        tSyncDataURL += ("&version=" + PublicFunction.getCurrentVersion(QPILoginActivity.this) + "&platform=" + "1");
        // The logged URL hides the password by replacing its encoded form. Example: password "p w"
        // is encoded as "p+w", so "&password=p+w" is logged as "&password=***".
        Log.i("url:" + tSyncDataURL.replace("&password=" + encodeParam(mPassword), "&password=***"));
        // Starts at "0" so that a null stream, where nothing is parsed, still ends as
        // LOGIN_FAILED.
        String tResultCode = "0";

        try {
            InputStream in = HttpUtil.getUrlData(tSyncDataURL);
            List<QpiUser> tQpiUserList = new ArrayList<>();
            if (in != null) {
                try {
                    tResultCode = tParseTool.getQpiUserList(in, tQpiUserList);
                } finally {
                    in.close();
                }
            }
            // An empty user list means the login was refused, and the parser's code picks the
            // message. "3" gives 404, "4" gives 69, "5" gives 68, "75" gives 75 and "7" gives 129.
            // "0", "1", "2" and any other code give LOGIN_FAILED. Example: code "5" with no users
            // ends in the login_password_error toast.
            if (tQpiUserList == null || tQpiUserList.size() == 0) {
                if ("0".equals(tResultCode)) {
                    mHandler.sendEmptyMessage(LOGIN_FAILED);
                } else if ("1".equals(tResultCode)) {
                    mHandler.sendEmptyMessage(LOGIN_FAILED);
                } else if ("2".equals(tResultCode)) {
                    mHandler.sendEmptyMessage(LOGIN_FAILED);
                } else if ("3".equals(tResultCode)) {
                    mHandler.sendEmptyMessage(404);
                } else if ("4".equals(tResultCode)) {
                    mHandler.sendEmptyMessage(69);
                } else if ("5".equals(tResultCode)) {
                    mHandler.sendEmptyMessage(68);
                } else if (String.valueOf(75).equals(tResultCode)) {
                    mHandler.sendEmptyMessage(75);
                } else if ("7".equals(tResultCode)) {
                    mHandler.sendEmptyMessage(129);
                } else {
                    mHandler.sendEmptyMessage(LOGIN_FAILED);
                }
            } else {
                // get whether the user is a manager
                try {
                    // The manager flag is fetched separately, for the first returned user. A
                    // failed request or a missing isManager key leaves mIsManager empty rather
                    // than failing the login.
                    String userPositionURL = "http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/findMtainUserProjectResult?userId=" + tQpiUserList.get(0).getUserid();
                    ParseTool jsonParseTool = new ParseTool();
                    String jsonResult = jsonParseTool.getUrlDataOfGet(userPositionURL, false);
                    JSONObject jaLeaveRegist = new JSONObject(jsonResult);
                    mIsManager = jaLeaveRegist.getString("isManager");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mIsManager = "";
                }
                ArrayList<ContentProviderOperation> tCPOList = new ArrayList<ContentProviderOperation>();
                // Only the entry whose account exactly equals the typed, trimmed account is
                // stored. The comparison is case-sensitive, and all other entries are skipped.
                for (QpiUser tQpiUser : tQpiUserList) {
                    String lUserAccount = tQpiUser.getUserAccount();
                    if (mUserAccount.equals(lUserAccount)) {
                        mUserRole = tQpiUser.getUserRole();
                        mReceiveTypes = tQpiUser.getReceiveTypes();
                        mIsMaintainMan = tQpiUser.getIsMaintainMan();
                        ContentValues tValues = new ContentValues();
                        tValues.put("userAccount", lUserAccount);
                        mUserName = tQpiUser.getUserName();
                        tValues.put("userName", tQpiUser.getUserName());
                        tValues.put("password", tQpiUser.getPassword());
                        // A null companyId from the server keeps the value mCompanyId already
                        // held.
                        if (null != tQpiUser.getCompanyId()) {
                            mCompanyId = tQpiUser.getCompanyId();
                        }
                        tValues.put("companyId", mCompanyId);
                        tValues.put("active", 1);
                        mUserId = tQpiUser.getUserid();
                        mUserSig = tQpiUser.getUserSig();
                        tValues.put("userId", tQpiUser.getUserid());
                        tValues.put("status", tQpiUser.getStatus());
                        // 单个项目ID
                        mProjectId = tQpiUser.getProjectId();
                        tValues.put("projectId", mProjectId);
                        // 多个项目ID
                        ArrayList<Project> tProjectList = tQpiUser.getProjects();
                        // Project ids are joined with a trailing comma; projects 7 and 9 give
                        // "7,9,". An empty or null list leaves mProjectIds unchanged and the
                        // column unset.
                        if (tProjectList != null && tProjectList.size() > 0) {
                            mProjectIds = "";
                            for (Project lProject : tProjectList) {
                                mProjectIds = mProjectIds + lProject.getProjectId() + ",";
                            }
                            tValues.put("projectIds", mProjectIds);
                        }
                        tValues.put("projectName", tQpiUser.getProjectName());
                        mProjectIdsForMaintain = tQpiUser
                                .getProjectsForMaitain();
                        tValues.put("projectIdsForMaintain", tQpiUser
                                .getProjectsForMaitain());
                        tValues.put("conPhone", tQpiUser
                                .getConPhone());
                        conPhone = tQpiUser.getConPhone();
                        tValues.put("departId", tQpiUser.getDepartId());
                        tValues.put("departName", tQpiUser.getDepartName());

                        mPermission = tQpiUser.getPermission();
                        tValues.put("userPermission", mPermission);
                        mArea = tQpiUser.getArea();
                        tValues.put("userArea", mArea);
                        tValues.put("address", tQpiUser.getAddress());
                        tValues.put("userRoleCode", mUserRole);
                        tValues.put("receiveTypes", mReceiveTypes);
                        tValues.put("isMaintainMan", mIsMaintainMan);
                        tValues.put("isManager", mIsManager);

                        tValues.put("loginStatus", "1");
                        tValues.put("lastLoginTime", tQpiUser.getLastLoginTime());
                        tValues.put("faceId", tQpiUser.getFaceId());
                        tValues.put("faceRegTime", tQpiUser.getFaceRegTime());

                        // 更新users表
                        tCPOList.add(ContentProviderOperation.newDelete(QPIPhoneProvider.USERS_URI).withSelection("userId" + "='" + mUserId + "'", null).build());
                        // Delete, insert, then update run in this order inside the batch. This
                        // user's row is replaced by a fresh one with loginStatus 1, and rows with
                        // a different userId are set to 0; these are the values checkUser and
                        // showLoginFrame look for next time.
                        tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.USERS_URI).withValues(tValues).build());
                        tCPOList.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.USERS_URI).withSelection("userId" + "!='" + mUserId + "'", null).withValue("loginStatus", String.valueOf(0)).build());

                        // 保存职位信息
                        tCPOList.add(ContentProviderOperation
                                .newDelete(QPIPhoneProvider.POSITION_URI)
                                .withSelection(
                                        "positionUserId" + "='"
                                                + mUserId + "'", null).build());

                        // Positions for this user are deleted just before this, so the inserts
                        // below form the complete new set; a null or empty list leaves the user
                        // with no position rows.
                        ArrayList<QPIPosition> tQPIPositionList = tQpiUser
                                .getPositions();
                        if (tQPIPositionList != null
                                && tQPIPositionList.size() > 0) {
                            // Each position takes the areaId of the first area entry with the same
                            // positionId. Example: position P1 with areas [(P2, A), (P1, B)] gets
                            // areaId B. A position with no matching area keeps the areaId it came
                            // with.
                            for (int i = 0; i < tQPIPositionList.size(); i++) {
                                String lPositionId = tQPIPositionList.get(i).getPositionId();
                                if (tQpiUser.getAreas() != null) {
                                    for (int j = 0; j < tQpiUser.getAreas()
                                            .size(); j++) {
                                        if (lPositionId.equals(tQpiUser.getAreas().get(j).getPositionId())) {
                                            tQPIPositionList
                                                    .get(i)
                                                    .setAreaId(tQpiUser.getAreas().get(j).getAreaId());
                                            break;
                                        }
                                    }
                                }
                            }
                            for (QPIPosition lQPIPosition : tQPIPositionList) {
                                ContentValues lPositionValues = new ContentValues();
                                lPositionValues.put("positionId", lQPIPosition.getPositionId());
                                lPositionValues.put("positionTitle", lQPIPosition.getPositionTitle());
                                lPositionValues.put("positionUserId", mUserId);
                                lPositionValues.put("projectId", lQPIPosition.getProjectId());
                                lPositionValues.put("areaId", lQPIPosition.getAreaId());
                                tCPOList.add(ContentProviderOperation
                                        .newInsert(
                                                QPIPhoneProvider.POSITION_URI)
                                        .withValues(lPositionValues).build());
                            }
                        }

                        // 保存系统设置状态信息
                        tCPOList.add(ContentProviderOperation
                                .newDelete(QPIPhoneProvider.SYS_SETTING_TABLE_URI).build());
                        // The settings table was just cleared without a selection, which removes
                        // every row, and only this user's settings are inserted. A null list
                        // leaves the table empty.
                        List<SystemSettingBean> tSystemSettingBeanList = tQpiUser.getSystemSetting();
                        if (tSystemSettingBeanList != null) {
                            for (SystemSettingBean lSystemSettingBean : tSystemSettingBeanList) {
                                ContentValues lSystemSettingValues = new ContentValues();
                                lSystemSettingValues.put("settingId", lSystemSettingBean.getSettingId());
                                lSystemSettingValues.put("settingName", lSystemSettingBean.getSettingLabel());
                                lSystemSettingValues.put("settingState", lSystemSettingBean.getState());
                                lSystemSettingValues.put("operator", lSystemSettingBean.getOperator());
                                lSystemSettingValues.put("operatorDate", lSystemSettingBean.getOperateDate());
                                tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.SYS_SETTING_TABLE_URI).withValues(lSystemSettingValues).build());
                            }
                        }
                    }
                }
                // First batch: the user, position and settings operations go to the provider under
                // this authority. If it throws, the outer catch reports LOGIN_FAILED and the
                // second batch never runs.
                getContentResolver().applyBatch("com.talvifen.equipment.provider.qpiprovider.phone",
                        tCPOList);
                // 添加配置
                QPIConfiguration.initConfiguration(QPILoginActivity.this);
                // Configuration is reloaded just above, after the new user rows exist. A fresh
                // list then collects the version-row and permission operations for a second batch.
                tCPOList = new ArrayList<>();
                StringBuffer tBuffer = new StringBuffer();
                tBuffer.append("userAccount");
                tBuffer.append("=?");
                ContentResolver tContentResolver = getContentResolver();
                Cursor tCursor = tContentResolver.query(QPIPhoneProvider.QPI_VERSION_URI, null, tBuffer.toString(), new String[]{mUserAccount}, null);
                // When the account has no version rows at all, one row is seeded for each of 20
                // types (1 to 12, 15 to 19, and 21 to 23), all with the same fixed start version.
                // Types 13 and 14 are checked on their own below, so an account that already has
                // rows but lacks either still gets it. A brand-new account therefore ends with 22
                // rows, because all three queries run before this batch is applied.
                if (tCursor.getCount() == 0) {
                    ContentValues tMaintainValues = new ContentValues();
                    tMaintainValues.put("userAccount", mUserAccount);
                    tMaintainValues.put("type", "1");
                    tMaintainValues.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tMaintainValues).build());

                    ContentValues tApplyValues = new ContentValues();
                    tApplyValues.put("userAccount", mUserAccount);
                    tApplyValues.put("type", "2");
                    tApplyValues.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tApplyValues).build());

                    ContentValues tRepairValues = new ContentValues();
                    tRepairValues.put("userAccount", mUserAccount);
                    tRepairValues.put("type", "3");
                    tRepairValues.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tRepairValues).build());

                    ContentValues tTaskValues = new ContentValues();
                    tTaskValues.put("userAccount", mUserAccount);
                    tTaskValues.put("type", "5");
                    tTaskValues.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tTaskValues).build());

                    ContentValues tFloderValues = new ContentValues();
                    tFloderValues.put("userAccount", mUserAccount);
                    tFloderValues.put("type", "4");
                    tFloderValues.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tFloderValues).build());

                    ContentValues tSuggestValues = new ContentValues();
                    tSuggestValues.put("userAccount", mUserAccount);
                    tSuggestValues.put("type", "6");
                    tSuggestValues.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tSuggestValues).build());

                    ContentValues tMsgValues = new ContentValues();
                    tMsgValues.put("userAccount", mUserAccount);
                    tMsgValues.put("type", "7");
                    tMsgValues.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tMsgValues).build());

                    ContentValues tMachRoomValues = new ContentValues();
                    tMachRoomValues.put("userAccount", mUserAccount);
                    tMachRoomValues.put("type", "8");
                    tMachRoomValues.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tMachRoomValues).build());


                    ContentValues tEquipmentValues = new ContentValues();
                    tEquipmentValues.put("userAccount", mUserAccount);
                    tEquipmentValues.put("type", "9");
                    tEquipmentValues.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tEquipmentValues).build());

                    ContentValues tSpotInspectColumns = new ContentValues();
                    tSpotInspectColumns.put("userAccount", mUserAccount);
                    tSpotInspectColumns.put("type", "10");
                    tSpotInspectColumns.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tSpotInspectColumns).build());

                    ContentValues tPlanInspectColumns = new ContentValues();
                    tPlanInspectColumns.put("userAccount", mUserAccount);
                    tPlanInspectColumns.put("type", "11");
                    tPlanInspectColumns.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tPlanInspectColumns).build());

                    ContentValues tPurchaseColumns = new ContentValues();
                    tPurchaseColumns.put("userAccount", mUserAccount);
                    tPurchaseColumns.put("type", "12");
                    tPurchaseColumns.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tPurchaseColumns).build());

                    ContentValues tPurchaseMonthColumns = new ContentValues();
                    tPurchaseMonthColumns.put("userAccount", mUserAccount);
                    tPurchaseMonthColumns.put("type", "15");
                    tPurchaseMonthColumns.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tPurchaseMonthColumns).build());

                    ContentValues tAcceptanceColumns = new ContentValues();
                    tAcceptanceColumns.put("userAccount", mUserAccount);
                    tAcceptanceColumns.put("type", "16");
                    tAcceptanceColumns.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tAcceptanceColumns).build());

                    ContentValues tWorkLocusColumns = new ContentValues();
                    tWorkLocusColumns.put("userAccount", mUserAccount);
                    tWorkLocusColumns.put("type", "17");
                    tWorkLocusColumns.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tWorkLocusColumns).build());

                    ContentValues tQPDoorGuardColumns = new ContentValues();
                    tQPDoorGuardColumns.put("userAccount", mUserAccount);
                    tQPDoorGuardColumns.put("type", "18");
                    tQPDoorGuardColumns.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tQPDoorGuardColumns).build());

                    ContentValues tIndoorMapColumns = new ContentValues();
                    tIndoorMapColumns.put("userAccount", mUserAccount);
                    tIndoorMapColumns.put("type", "19");
                    tIndoorMapColumns.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tIndoorMapColumns).build());

                    ContentValues tType21Values = new ContentValues();
                    tType21Values.put("userAccount", mUserAccount);
                    tType21Values.put("type", "21");
                    tType21Values.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tType21Values).build());

                    ContentValues tType22Values = new ContentValues();
                    tType22Values.put("userAccount", mUserAccount);
                    tType22Values.put("type", "22");
                    tType22Values.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tType22Values).build());

                    ContentValues tType23Values = new ContentValues();
                    tType23Values.put("userAccount", mUserAccount);
                    tType23Values.put("type", "23");
                    tType23Values.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tType23Values).build());

                }
                tCursor.close();
                // Type 13 is matched by literal text in the selection and type 14 by a bound
                // argument; both filter in the same way.
                tCursor = tContentResolver.query(QPIPhoneProvider.QPI_VERSION_URI, null, tBuffer.toString() + " AND " + "type" + "='13'", new String[]{mUserAccount}, null);
                if (tCursor.getCount() <= 0) {
                    ContentValues tValues = new ContentValues();
                    tValues.put("userAccount", mUserAccount);
                    tValues.put("type", "13");
                    tValues.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tValues).build());
                }
                tCursor.close();

                tCursor = tContentResolver.query(QPIPhoneProvider.QPI_VERSION_URI, null, tBuffer.toString() + " AND " + "type" + "=?", new String[]{mUserAccount, "14"}, null);
                if (tCursor.getCount() <= 0) {
                    ContentValues tValues = new ContentValues();
                    tValues.put("userAccount", mUserAccount);
                    tValues.put("type", "14");
                    tValues.put("version", "20120408000000000");
                    tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.QPI_VERSION_URI).withValues(tValues).build());
                }
                tCursor.close();

                //获取权限
                ArrayList<Permission> tList = PublicFunctions.getPermission(mUserAccount);
                // The fetched permissions are added to permissionList, which doLogin serializes
                // into permission_new. The user's old permission rows are deleted in the batch
                // before the new ones are inserted.
                permissionList.addAll(tList);
                //删除原来的权限数据
                tCPOList.add(ContentProviderOperation
                        .newDelete(QPIPhoneProvider.LEAVE_PERMISSION_URI).withSelection(
                                "userId"
                                        + "='" + mUserId + "'", null).build());
                //插入新的数据
                if (permissionList != null && permissionList.size() > 0) {
                    // A single ContentValues is refilled for each permission. Every key is put on
                    // each pass, so no value from the previous permission is left behind.
                    ContentValues tPermissionValues = new ContentValues();
                    for (Permission tPermission : permissionList) {
                        tPermissionValues.put("id", tPermission.getId());
                        tPermissionValues.put("parentId", tPermission.getParentId());
                        tPermissionValues.put("code", tPermission.getCode());
                        tPermissionValues.put("orders", tPermission.getOrder());
                        tPermissionValues.put("name", tPermission.getName());
                        tPermissionValues.put("userId", mUserId);
                        tCPOList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.LEAVE_PERMISSION_URI).withValues(tPermissionValues).build());

                    }
                }

                // Second batch: version rows and permission rows. LOGIN_SUCCESS then makes
                // mHandler call doLogin on the main thread, with isExist still false.
                getContentResolver().applyBatch("com.talvifen.equipment.provider.qpiprovider.phone",
                        tCPOList);
                mHandler.sendEmptyMessage(LOGIN_SUCCESS);
            }
        } catch (Exception e) {
            // Any failure in the login request, the parse or either batch ends as LOGIN_FAILED.
            // Rows from a first batch that had already succeeded stay written.
            e.printStackTrace();
            mHandler.sendEmptyMessage(LOGIN_FAILED);
        }
    }

    /**
     * Adds a welcome chat record from a fixed contact to the user, only when mPermission is
     * non-empty, the maintenance permission check passes, and that contact has no records yet.
     * This keeps repeated logins from adding duplicates.
     */
    private void insertMsg() {
        if (PublicFunction.isStringNullOrEmpty(mPermission)) {
            return;
        }

        if (!PublicFunctions.isContainsPermission("weixiu", true)) {
            return;
        }
        SQLiteManage sqLiteManage = new SQLiteManage(QPILoginActivity.this,
                mUserAccount);
        String tContactName = "ebeiweixiu";
        int commentCount = sqLiteManage.getCount(tContactName, mUserAccount);
        if (commentCount < 1) {
            MessageListItem tMLI = new MessageListItem();
            tMLI.setContact_name(tContactName);
            tMLI.setDate(TimeRender.getCompleteDate());
            tMLI.setUser_from(tContactName);
            tMLI.setUser_to(mUserAccount);
            tMLI.setMsg(getString(R.string.welcome_to_maintain_system));
            tMLI.setFlag("flag_read");
            tMLI.setMsgType("normal_message");
            sqLiteManage.insertChatRecord(tMLI);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled here, and only the first result is checked; a denial
        // shows a toast and closes the screen. Every other code goes to the base class.
        if (requestCode == REQUEST_PHONE_PERMISSIONS) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Button handler; it runs login() on the main thread, where checkUser queries the provider
     * directly.
     */
    public void onBtnLoginClicked(View view) {
        login();
    }

    public void onVpnSettingClicked(View view) {
    }

    /**
     * Toggles the auto-login checkbox, whose state doLogin saves as autoLoginStatus.
     */
    public void onAutoLoginClick(View view) {
        cbAutoLoginStatus.toggle();
    }

    /**
     * Opens MainActivity and closes this screen. Unlike loginSuccess, it has no guard flag and
     * shows no toast.
     */
    private void goToMainPage() {
        Intent tIntent = new Intent(QPILoginActivity.this, MainActivity.class);
        startActivity(tIntent);
        finish();
    }

    @Override
    protected void onResume() {
        // Registers updateVersionReciver on the first resume only. The flag keeps later resumes
        // from registering it again, so it stays registered while paused until onDestroy
        // unregisters it.
        super.onResume();
        if (!isReceiverRegistered) {
            setRegisterReceiver();
            isReceiverRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any pending Wi-Fi polling so checkWifiConnectRunnable does not run after the
        // activity is gone, then unregisters the version receiver.
        super.onDestroy();
        mHandler.removeCallbacks(checkWifiConnectRunnable);
        unregisterReceiver(updateVersionReciver);
    }

    /**
     * mHandler message codes. LOGIN_FAILED 0 and LOGIN_SUCCESS 1 come from submitForm, which also
     * sends 68, 69, 75, 129 and 404 as literals. AUTHORIZED_ERROR and 125 have their own branches
     * too.
     */
    private static final int AUTHORIZED_ERROR = 278;

    private static final int LOGIN_FAILED = 0;

    private static final int LOGIN_SUCCESS = 1;

    /**
     * Has the same value as LOGIN_FAILED, but is used only as a permission request code in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_PHONE_PERMISSIONS = 0;

    private static final String TAG = "QPILogin";

    /**
     * isGoToHome is set by doLogin, isGoToHomeAlready guards loginSuccess against a second
     * navigation, isGranted mirrors the last permission result, and isReceiverRegistered keeps
     * onResume from registering twice.
     */
    private boolean isGoToHome;
    private boolean isGoToHomeAlready;
    private boolean isGranted;
    private boolean isReceiverRegistered;

    /**
     * These user fields are filled either by checkUser or by submitForm, and are consumed by
     * doLogin.
     */
    private String mUserAccount = null;
    private String mUserName = null;
    private String mPassword = null;
    /**
     * Holds the same text as mPassword in both login branches and is stored separately as
     * password_pn.
     */
    private String mOpenfirePassword = null;

    private String conPhone;
    private String mUserId = null;

    private String mCompanyId = null;

    private String mUserRole = null;

    private String mReceiveTypes = null;

    private String mIsMaintainMan = null;

    private String mIsManager = null;

    private String mProjectId = null;
    private String mProjectIds = null;

    private String mProjectIdsForMaintain = null;

    private String mPermission = null;

    private String mArea = null;

    private String mUserSig = null;

    /**
     * Set by showLoginFrame and doLogin, and cleared when the password is empty. While true,
     * mHandler turns any non-success result back into showLoginFrame instead of a toast.
     */
    private boolean mAutoLoginStatus = false;

    private ProgressDialog mProgressDialog = null;

    private EditText userAccountEdit = null;
    private EditText userPasswordEdit = null;

    /**
     * The application-wide preferences; the editor field collects doLogin's writes between its two
     * commits.
     */
    SharedPreferences sharedPreferences = null;
    SharedPreferences.Editor editor = null;

    /**
     * Created in onCreate, filled by submitForm, and serialized by doLogin into permission_new.
     */
    private ArrayList<Permission> permissionList = null;

    private CheckBox cbAutoLoginStatus = null;
    private Button btnLogin = null;
    private LinearLayout mLoginFrame;
    Map<String, String> authorizeStatusMap = null;
    /**
     * Result of the last checkUser; doLogin writes permission_new only when it is false.
     */
    private boolean isExist = false;

    private QpiSyncSundryTool qpiSyncSundryTool;

    private LinearLayout llVersionCheckUpdate;

    private TextView tvProgress;

    private ImageView ivProgress;

    /**
     * Pixel length of a full download bar, computed once in setupViews.
     */
    private int mTotalWidth;

    /**
     * Created with the activity, registered in onResume and unregistered in onDestroy.
     */
    private NotifyUIVersionUpdateInfoReciver updateVersionReciver = new NotifyUIVersionUpdateInfoReciver();

    /**
     * Turns version-check broadcasts into UI changes. The message's what field selects the case,
     * and arg1 carries the download percentage or the network state.
     */
    public class NotifyUIVersionUpdateInfoReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Message message = intent
                    .getParcelableExtra("VERSION_UPATAE_STATUS_KEY");
            // Only the version action is acted on; the other two registered actions reach this
            // method and do nothing. The Message extra is dereferenced only inside this branch.
            if ("com.selnedor.ui.has.new.version".equals(action)) {
                switch (message.what) {
                    case 0://当前版本是最新版本
                        tvProgress.setText(R.string.current_version_is_latest);
                        // Passing false lets showLoginFrame auto-login if the stored state allows
                        // it.
                        showLoginFrame(false);
                        break;
                    case 1://正在下载新版本文件
                        int progress = message.arg1;
                        if (progress < 0) {
                            progress = 0;
                        } else if (progress > 100) {
                            progress = 100;
                        }
                        // Clamped to 0..100, then scaled to mTotalWidth. With 780 px and 37%, the
                        // bar is 37 * 780 / 100 = 288 px, because integer division drops the .6. A
                        // reported 120 shows as 100% at full width.
                        int mProgress = (progress * (mTotalWidth)) / 100;
                        tvProgress.setText(getResources()
                                .getString(R.string.updating_progress)
                                + " " + String.valueOf(progress) + "%");

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivProgress
                                .getLayoutParams();
                        params.width = mProgress;
                        ivProgress.setLayoutParams(params);
                        break;
                    // Cases 2 and 4 clear the new-version flag and autoLoginStatus.
                    // showLoginFrame(true) then forces the manual form.
                    case 2:
                    case 4://下载新版本文件结束
                        QPIApplication.putBoolean("has_new_version", false);
                        QPIApplication.putBoolean("autoLoginStatus", false);
                        showLoginFrame(true);
                        break;
                    case 3://有新版本，网络未就绪
                        tvProgress.setText(R.string.have_new_version);
                        // arg1 picks the reaction. 1 only updates the text and starts Wi-Fi
                        // polling. 2 also shows a non-cancelable dialog whose OK runs
                        // checkSystemVersion(true) on a new thread. Any other value leaves just
                        // the first text.
                        int type = message.arg1;
                        if (type == 1) {
                            tvProgress.setText(getResources().getString(R.string.have_new_version) + "\n" + getResources().getString(R.string.has_not_connect_to_network));
                            mHandler.postDelayed(checkWifiConnectRunnable, 2000);
                        } else if (type == 2) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(QPILoginActivity.this);
                            builder.setMessage(R.string.net_connect_update_version);
                            builder.setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            new Thread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    qpiSyncSundryTool
                                                            .checkSystemVersion(true);
                                                }
                                            }).start();
                                        }
                                    });
                            builder.setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.setCancelable(false);
                            dialog.show();
                            // Polling starts whatever the dialog answer is.
                            // checkWifiConnectRunnable restarts the check through DelayRunnable
                            // once Wi-Fi connects.
                            mHandler.postDelayed(checkWifiConnectRunnable, 2000);
                            tvProgress.setText(getResources()
                                    .getString(R.string.have_new_version)
                                    + "\n"
                                    + getResources()
                                    .getString(
                                            R.string.wifi_unconnect_cant_update_version));
                        }
                        break;
                    case 5://检查新版本失败
                        // Both failure cases still reveal the form, or auto-login, so a failed
                        // check never blocks login; only the hint text differs.
                        showLoginFrame(false);
                        tvProgress
                                .setText(getResources().getString(
                                        R.string.chect_version_fail)
                                        + "\n"
                                        + getResources().getString(
                                        R.string.check_wifi_connect));
                        break;
                    case -1:
                        showLoginFrame(false);
                        tvProgress
                                .setText(getResources().getString(
                                        R.string.chect_version_fail)
                                        + "\n"
                                        + getResources().getString(
                                        R.string.wifi_unconnect_cant_update_version));
                        break;
                }
            }
        }
    }

    /**
     * Listens for the version action and two other actions; only the version action has handling
     * in the receiver.
     */
    public void setRegisterReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selnedor.ui.has.new.version");
        filter.addAction("EXIT APP ACTION");
        filter.addAction("FINISH ACTIVITY BROADCAST ACTION");
        registerReceiver(updateVersionReciver, filter);
    }

    /**
     * Checks Wi-Fi every 2000 ms. Once connected, it posts DelayRunnable to run the version check
     * again and removes any other pending copies of itself. This matters because case 3 can post
     * it more than once.
     */
    Runnable checkWifiConnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (PublicFunctions.isWiFiConnected(QPILoginActivity.this)) {
                mHandler.postDelayed(new DelayRunnable(), 0);
                mHandler.removeCallbacks(checkWifiConnectRunnable);
            } else {
                mHandler.postDelayed(checkWifiConnectRunnable, 2000);
            }
        }
    };

    /**
     * Created on the main thread with the default constructor, so handleMessage and every runnable
     * posted to it run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()) {
                // Every message first closes the login progress dialog, unless the activity is
                // finishing.
                PublicFunctions.dismissDialog(mProgressDialog);
            }
            int tWhat = msg.what;

            // During auto-login, any result other than success goes back through
            // showLoginFrame(false) instead of a toast. The stored state is then evaluated again.
            if (tWhat != LOGIN_SUCCESS && mAutoLoginStatus) {
                showLoginFrame(false);
                return;
            }

            if (tWhat == LOGIN_SUCCESS) {
                // Continues the server path on the main thread with the fields submitForm just
                // filled.
                doLogin();
            } else if (tWhat == LOGIN_FAILED) {
                Toast.makeText(QPILoginActivity.this, R.string.login_failed,
                        Toast.LENGTH_SHORT).show();
            } else if (tWhat == 68) {
                Toast.makeText(QPILoginActivity.this,
                        R.string.login_password_error, Toast.LENGTH_SHORT)
                        .show();
            } else if (tWhat == 69) {
                Toast.makeText(QPILoginActivity.this,
                        R.string.login_user_department_not_found,
                        Toast.LENGTH_SHORT).show();
            } else if (tWhat == 404) {
                Toast.makeText(QPILoginActivity.this,
                        R.string.login_user_not_found, Toast.LENGTH_SHORT)
                        .show();
            } else if (tWhat == 75) {
                // The time configuration panel opens only while the activity is not finishing.
                if (!isFinishing()) {
                    PublicFunctions.showTimeConfigurationPannel(QPILoginActivity.this);
                }
            } else if (tWhat == AUTHORIZED_ERROR) {
                Toast.makeText(QPILoginActivity.this,
                        R.string.authorized_error, Toast.LENGTH_SHORT).show();
            } else if (tWhat == 125) {//app有新版本
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        QPILoginActivity.this);
                builder.setMessage(R.string.have_new_version);
                builder.setPositiveButton(R.string.download_right_now,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                llVersionCheckUpdate.setVisibility(View.VISIBLE);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SharedPreferences tSharedPreferences = QPIApplication.sharedPreferences;
                                        SharedPreferences.Editor tEditor = tSharedPreferences.edit();
                                        boolean tRunning = tSharedPreferences.getBoolean("IS_SYNC_IN_PROGRESS", false);
                                        if (tRunning) {
                                            return;
                                        }
                                        // The flag is set before the check and cleared after it,
                                        // with a commit each time, so other readers of the
                                        // preference see the check as running.
                                        tEditor.putBoolean("IS_SYNC_IN_PROGRESS", true);
                                        tEditor.commit();
                                        qpiSyncSundryTool.checkSystemVersion(true);
                                        tEditor.putBoolean("IS_SYNC_IN_PROGRESS", false);
                                        tEditor.commit();
                                    }
                                }).start();
                            }
                        });
                builder.setNegativeButton(R.string.download_later,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                if (!isFinishing()) {
                    dialog.show();
                }
            } else if (tWhat == 129) {
                Toast.makeText(QPILoginActivity.this, R.string.sync_user_locked,
                        Toast.LENGTH_SHORT).show();
            } else {
                // Any unlisted code ends here; the generic failure text is replaced by the
                // no-network text when no network is available.
                String tLoginFailed = getString(R.string.login_failed);
                if (!PublicFunctions.isNetworkAvailable(QPILoginActivity.this)) {
                    tLoginFailed = getString(R.string.no_network);
                }
                Toast.makeText(QPILoginActivity.this, tLoginFailed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Decides between auto-login and showing the form. Auto-login is on if the autoLoginStatus
     * preference is true, or if the users row for the account now in the field has loginStatus
     * "1". Passing true forces it off. Example: cases 2 and 4 pass true, so the form always
     * appears after an update download.
     */
    public void showLoginFrame(boolean isCheckAutologin) {
        mAutoLoginStatus = sharedPreferences.getBoolean("autoLoginStatus", false);
        mUserAccount = userAccountEdit.getText().toString();
        StringBuffer sb = new StringBuffer();
        sb.append("userAccount").append(" =?");

        Cursor cursor = getContentResolver().query(QPIPhoneProvider.USERS_URI,
                null, sb.toString(), new String[]{mUserAccount}, null);
        String loginStatus = "0";
        if (cursor != null) {
            // Only the first row for the account is read; with no row, loginStatus stays "0".
            if (cursor.moveToFirst()) {
                loginStatus = cursor.getString(cursor
                        .getColumnIndex("loginStatus"));
            }
            cursor.close();
        }
        if ("1".equals(loginStatus)) {
            mAutoLoginStatus = true;
        }

        if (isCheckAutologin) {
            mAutoLoginStatus = false;
        }
        if (mAutoLoginStatus) {
            cbAutoLoginStatus.setChecked(true);
        }
        if (mAutoLoginStatus) {
            login();
        } else {
            mLoginFrame = (LinearLayout) findViewById(R.id.loginFrame);
            // 透明动画
            Animation mAnimation = new AlphaAnimation(0, 1);
            mAnimation.setDuration(1000);
            mLoginFrame.setAnimation(mAnimation);
            mLoginFrame.setVisibility(View.VISIBLE);
            showAppVersion(mAnimation);
        }
        // The version row is hidden in both branches, after login() has already started in the
        // auto case.
        llVersionCheckUpdate.setVisibility(View.INVISIBLE);
    }

    /**
     * Puts the package versionName into the label and fades it in with the animation that the form
     * uses. A lookup failure is only printed, and the label stays hidden.
     */
    private void showAppVersion(Animation mAnimation) {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            tv_app_version.setText(version);
            ll_app_version.setAnimation(mAnimation);
            ll_app_version.setVisibility(View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static final int REQUEST_GPS_PANEL = 2456;

    /**
     * On return from the GPS settings panel, it reopens the panel with the same request code until
     * GPS is on. After that it calls getQPIApplication and ignores the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_GPS_PANEL == requestCode) {// GPS界面返回结果
            boolean tIsGPSEnabled = PublicFunctions.isGPSAvailable(QPILoginActivity.this);
            if (!tIsGPSEnabled) {
                PublicFunctions.openGPSSettingPanel(QPILoginActivity.this, requestCode);
            } else {
                QPIApplication.getQPIApplication();
            }
        }
    }

    private ImageButton ibtnMoreUser;
    private ArrayList<QpiUser> loginUsersList = null;
    private LoginSpinnerPopup loginSpinnerPopup = null;
    private LinearLayout ll_app_version;
    private SpinnerAdapter loginSpinnerAdapter = null;

    /**
     * Callback of LoadLoginUsersTask; each call replaces loginUsersList with a new list. A
     * non-null list, even an empty one, shows the more-users button, while null hides it and
     * dismisses the popup. The adapter reads loginUsersList directly, so notifying it refreshes
     * the rows.
     */
    @Override
    public void loadLoginUsers(ArrayList<QpiUser> list) {
        loginUsersList = new ArrayList<QpiUser>();
        if (list != null) {
            loginUsersList.addAll(list);
            ibtnMoreUser.setVisibility(View.VISIBLE);
        } else {
            loginSpinnerPopup.dismiss();
            ibtnMoreUser.setVisibility(View.GONE);
        }
        loginSpinnerAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the outer loginUsersList directly, so its count and rows always follow the last
     * loadLoginUsers call.
     */
    private class SpinnerAdapter extends BaseAdapter {
        private Context context;

        public SpinnerAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            // A null or empty list counts as zero rows, so getView is not asked for a position in
            // that state.
            return loginUsersList == null || loginUsersList.size() == 0 ? 0 : loginUsersList.size();
        }

        public Object getItem(int position) {
            return loginUsersList == null || loginUsersList.size() == 0 ? null : loginUsersList.get(position);
        }

        public long getItemId(int position) {
            return loginUsersList == null || loginUsersList.size() == 0 ? 0 : position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewHoder hoder = null;
            // A new row view is inflated only when none is recycled, and the holder is stored in
            // its tag; recycled rows reuse the stored holder to skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.login_users_list_item, null);
                hoder = new ViewHoder();
                hoder.tvUserAccount = (TextView) convertView.findViewById(R.id.tvName);
                hoder.btnDelete = (ImageButton) convertView.findViewById(R.id.btnDelete);
                convertView.setTag(hoder);
            } else {
                hoder = (ViewHoder) convertView.getTag();
            }
            hoder.tvUserAccount.setText(loginUsersList.get(position).getUserAccount());
            hoder.tvUserAccount.setTag(loginUsersList.get(position).getUserid());
            // The QpiUser set as the delete button's tag tells the shared click logic which user
            // the row belongs to.
            hoder.btnDelete.setTag(loginUsersList.get(position));
            hoder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(View v) {
                    // The user's row is deleted at once and the account list is reloaded. The
                    // dialog that follows only decides whether DeleteCacheTask also clears that
                    // user's cached data; cancelling does not restore the row.
                    final QpiUser tQpiUser = (QpiUser) v.getTag();
                    Log.i(TAG, tQpiUser.getUserid());
                    Log.i(TAG, tQpiUser.getUserAccount());
                    context.getContentResolver().delete(QPIPhoneProvider.USERS_URI, "userId" + "='" + tQpiUser.getUserid() + "'", null);
                    LoadLoginUsersTask loadLoginUsersTask = new LoadLoginUsersTask(QPILoginActivity.this, QPILoginActivity.this);
                    loadLoginUsersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    AlertDialog.Builder build = new AlertDialog.Builder(context);
                    build.setMessage(R.string.delete_login_users_data);
                    build.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @SuppressLint("NewApi")
                        public void onClick(DialogInterface dialog, int which) {
                            DeleteCacheTask deleteCacheTask = new DeleteCacheTask(context, tQpiUser);
                            deleteCacheTask.execute();
                        }
                    });
                    build.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = build.create();
                    dialog.show();
                }
            });
            return convertView;
        }


        private class ViewHoder {
            public TextView tvUserAccount;
            public ImageButton btnDelete;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the more-users button is handled; it drops the account popup below the account
        // field.
        switch (v.getId()) {
            case R.id.ibtnMoreUser:
                loginSpinnerPopup.showAsDropDown(userAccountEdit);
                break;
        }
    }

    /**
     * The clicked position indexes loginUsersList directly, matching the adapter's order. The
     * chosen account goes into the field and the popup closes.
     */
    private AdapterView.OnItemClickListener SpinnerListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            userAccountEdit.setText(loginUsersList.get(position).getUserAccount());
            loginSpinnerPopup.dismiss();
        }
    };
}
