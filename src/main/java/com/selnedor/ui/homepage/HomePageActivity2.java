/*
 * Drives the app's home screen. It builds four grids of modules from the presenter, then shows or
 * hides the lower sections according to the stored role and permission strings. After that it
 * keeps badge counts current: refreshPage and refreshByIndex hand each quick-entry module, with
 * its position, to findModuleAndRefresh, which starts one guarded background loader per module
 * kind and writes the result back into that same list slot. Broadcasts, activity results, NFC tags
 * and scan results all feed into the same refresh and dispatch paths. Sync progress broadcasts
 * drive the sync button state through bgSyncHandler, and onDestroy cancels every stored task and
 * subscription.
 */
package com.selnedor.ui.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.camera.QPICameraActivity;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.data.net.QPISyncFactory;
import com.talvifen.equipment.R;
import com.talvifen.equipment.ui.DeviceWebViewActivity;
import com.talvifen.equipment.ui.InspectMainActivity;
import com.talvifen.equipment.ui.InspectProjectsActivity;
import com.talvifen.equipment.ui.InspectUtil;
import com.talvifen.http.Util;
import com.talvifen.inspection.ui.task.BIChooseBulidingByStageActivity;
import com.talvifen.inspection.util.ProblemTaskUtil;
import com.talvifen.maintain.ui.MaintainOnlineTaskActivity;
import com.talvifen.maintain.ui.MaintainStateTypeNewActivity;
import com.talvifen.maintain.ui.NewOrderActivity;
import com.talvifen.maintain.ui.QPIMaintainActivity;
import com.talvifen.model.DutyLocationBean;
import com.talvifen.model.EquipRouteAddrInfor;
import com.talvifen.model.ExpressDelivery;
import com.talvifen.model.Module;
import com.talvifen.model.Module.ModuleIndex;
import com.talvifen.model.PendingCorrectiveRecord;
import com.talvifen.model.Project;
import com.talvifen.model.QPICheckPointScanRecord;
import com.talvifen.model.RepairRecord;
import com.talvifen.model.SignTrace;
import com.talvifen.model.device.InspectTask;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.LoadNewQpiProject;
import com.talvifen.ui.QPIMainActivity;
import com.talvifen.ui.QPIProjectSelectionActivity;
import com.talvifen.ui.checkpoint.QPICheckPointTaskListActivity;
import com.talvifen.ui.customviews.dialog.CommonAlertDialog;
import com.talvifen.ui.util.LoadUnAuthLocationInfoTask;
import com.talvifen.ui.util.LoadVerificationDoneLocation;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;
import com.talvifen.util.StringUtils;
import com.talvifen.util.XMLParseTool;
import com.talvifen.verification.data.QPILoadProjectTaskListTool;
import com.talvifen.verification.data.model.PFTaskListModel;
import com.talvifen.verification.data.net.QpiSyncUploadTool;
import com.talvifen.view.ioc.AbIocView;
import com.talvifen.worklocus.WorkLocusUtil;
import com.selnedor.model.MessageListItem;
import com.selnedor.ui.MessageService;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;
import com.selnedor.utility.SQLiteManage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 首页界面逻辑类
 */
@SuppressLint("NewApi")
public class HomePageActivity2 extends PNBaseActivity implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener {
    /**
     * Set to this activity in onCreate before any view or adapter is built; inner tasks and
     * adapters use it as their context.
     */
    private Context mContext;

    /**
     * Null on devices without NFC hardware; initNfc, onResume and onPause all check for null
     * before using it.
     */
    private NfcAdapter nfcAdapter;
    /**
     * Built in initNfc and passed with mTechLists to enableForegroundDispatch in onResume; stays
     * null when there is no NFC adapter.
     */
    private IntentFilter mFilters[];// 过滤类型
    /**
     * Targets this same activity with SINGLE_TOP, so a discovered tag arrives in onNewIntent
     * instead of starting a new instance.
     */
    private PendingIntent pendingIntent;// 延迟意向
    /**
     * Each inner array is one set of technologies that must all be present; a tag matching any one
     * inner array is dispatched.
     */
    private String mTechLists[][];// 过滤技术类型

    /**
     * Provides the module lists, the permission checks (isContainsPermission) and every count the
     * badge loaders read in the background.
     */
    private HomePagePresenter mPresenter;
    /**
     * 首页右上角按钮
     */
    @AbIocView(id = R.id.btnRight)
    private ImageButton mBtnRight;

    /**
     * Request codes compared in onActivityResult to pick which module badge to reload when a child
     * screen returns RESULT_OK.
     */
    private static final int REQUEST_TASK_DETAIL = 16;
    private static final int REQUEST_MAINTAIN_TASK_DETAIL = 32;
    private static final int REQUEST_INSPECT_TASK_DETAIL = 48;
    /**
     * The sync button launches SyncAllDataActivity with this code, and an OK result re-runs
     * refreshPage.
     */
    private static final int REQUEST_SYNC_ALL_DATA = 80;
    private static final int REQUEST_SAFE_PROBLEM_TRACE_TASK_DETAIL = 64;
    private static final int REQUEST_DISTRIBUTION_DETAIL = 96;

    @AbIocView(id = R.id.mod_grid, itemClick = "onItemClick")
    private GridView mModuleGridView;
    /**
     * 首页顶部漫游图标扫描
     */
    @AbIocView(id = R.id.ll_more_scan, click = "onClick")
    private LinearLayout mScanLayout;

    /**
     * 首页顶部漫游图标签到
     */
    @AbIocView(id = R.id.ll_more_sign_in, click = "onClick")
    private LinearLayout mSignInLayout;

    /**
     * 首页顶部漫游图标拍照
     */
    @AbIocView(id = R.id.ll_more_photograph, click = "onClick", longClick = "onLongClick")
    private LinearLayout mPhotographLayout;

    /**
     * 首页顶部漫游图标全部同步
     */
    @AbIocView(id = R.id.ll_more_sync, click = "onClick")
    private LinearLayout mSyncLayout;

    /**
     * 首页顶部名称控件
     */
    @AbIocView(id = R.id.tvTitle)
    private TextView mTvTitle;

    @AbIocView(id = R.id.title_progress_bar)
    private ProgressBar mTitleProgressBar;

    /**
     * Spun by the rotation animation in bgSyncHandler while a sync runs, and cleared when the
     * handler receives 52.
     */
    @AbIocView(id = 2131493382)
    private ImageView ivSyncView;

    /**
     * Switched between the syncing and idle labels by bgSyncHandler.
     */
    @AbIocView(id = 2131494396)
    private TextView txtSyncText;

    /**
     * Badge holding the total from loadUnSyncTask; it is hidden when the total is zero.
     */
    @AbIocView(id = 2131493874)
    private TextView tvUnSyncView;

    /**
     * Each task field holds only the latest instance started, so that cancelAllTask can flag it
     * canceled in onDestroy.
     */
    private QPIAsyncTask<Void, Boolean> mUnSyncTask;
    private QPIAsyncTask<Void, Boolean> mPendingTask;
    private QPIAsyncTask<Void, Boolean> mSpecialTask;
    private QPIAsyncTask<Void, Boolean> mPendingCorrctiveTask;
    private QPIAsyncTask<Void, Boolean> mDistributionTask;
    private QPIAsyncTask<Void, Boolean> mMaintainProblemTraceTask;
    private QPIAsyncTask<Void, Boolean> mInspectTask;
    private QPIAsyncTask<Void, Boolean> mWeibaoTask;
    private QPIAsyncTask<Void, Boolean> mSafeProblemTraceTask;
    private QPIAsyncTask<Void, Boolean> mVerificationDraftTask;
    private QPIAsyncTask<Void, Boolean> mSignInfoTask;
    private QPIAsyncTask<Void, Void> mMessageTask;
    private QPIAsyncTask<Void, Void> mPorblemReadFlgTask;
    private QPIAsyncTask<Void, Boolean> mMaintainPoolTask;
    private QPIAsyncTask<Void, Boolean> mInspectPoolTask;

    /**
     * Quick-entry modules. The position of a module in this list is the index every loader
     * receives, and it is the slot the loader writes its counts into.
     */
    private List<Module> listQpickEntry;
    /**
     * Subset of listMyAllJob shown in the my-job grid; initMyJob fills both lists.
     */
    private List<Module> listMyJob;
    private List<Module> listMyAllJob;

    private List<Module> listMyTeam;
    private List<Module> listCheckMeter;
    private BaseAdapter adapterQuickEntry;

    private BaseAdapter adapterMyJob;
    private BaseAdapter adapterMyTeam;
    private BaseAdapter adapterCheckMeter;

    @AbIocView(id = R.id.gv_home_page_my_job, itemClick = "onItemClick")
    private GridView gvMyJob;

    @AbIocView(id = R.id.gv_home_page_quick_entry, itemClick = "onItemClick")
    private GridView gvQuickEntry;

    @AbIocView(id = R.id.gv_home_page_my_team, itemClick = "onItemClick")
    private GridView gvMyTeam;

    @AbIocView(id = R.id.gv_home_page_check_meter, itemClick = "onItemClick")
    private GridView gvHomePageCheckMeter;

    /**
     * True while loadUnSyncTask runs, so refreshPage does not start a second count. It is cleared
     * only when the task completes without being canceled.
     */
    private boolean isLoadingUnSyncTaskCount = false;
    @AbIocView(id = 2131494547, click = "onClick")
    private LinearLayout warningRecordLayout;
    @AbIocView(id = 2131494123)
    private TextView warningRecordNum;

    @AbIocView(id = R.id.rl_draft, click = "onClick")
    private RelativeLayout rlDraftLayout;

    @AbIocView(id = 2131494442)
    private LinearLayout llDraftLayout;

    @AbIocView(id = 2131493954)
    private TextView tvDraftNum;

    @AbIocView(id = R.id.rl_todo_map, click = "onClick")
    private RelativeLayout rlTodoLayout;

    @AbIocView(id = R.id.ll_todo_map)
    private LinearLayout llTodoLayout;

    @AbIocView(id = 2131494116)
    private TextView tvTodoLocationNum;

    @AbIocView(id = R.id.rl_doneLocation, click = "onClick")
    private RelativeLayout rlDoneLocationLayout;

    @AbIocView(id = 2131493480)
    private LinearLayout llDoneLocationLayout;

    @AbIocView(id = R.id.rl_message, click = "onClick")
    private RelativeLayout rlMessageLayout;

    @AbIocView(id = R.id.tv_message_solid_line)
    private ImageView ivMsgSolidLine;

    @AbIocView(id = R.id.ll_message)
    private LinearLayout messageLayout;

    @AbIocView(id = R.id.ll_pendingCorrective)
    private LinearLayout llPendingCorrectiveLayout;

    @AbIocView(id = R.id.rl_pendingCorrective, click = "onClick")
    private RelativeLayout rlPendingCorrectiveLayout;

    @AbIocView(id = 2131493313)
    private ImageView ivPendingCorrectiveDividerLine;

    @AbIocView(id = 2131494012)
    private TextView tvPendingCorrectiveNum;

    @AbIocView(id = R.id.rl_distribution, click = "onClick")
    private RelativeLayout rlDistributionLayout;

    @AbIocView(id = R.id.ll_distribution)
    private LinearLayout llDistributionLayout;

    @AbIocView(id = 2131493300)
    private ImageView ivDistributionDividerLine;

    @AbIocView(id = 2131493948)
    private TextView tvDistributionNum;

    @AbIocView(id = R.id.rl_maintainProblemTrack, click = "onClick")
    private RelativeLayout rlMaintainProblemTrackLayout;

    @AbIocView(id = R.id.ll_maintainProblemTrack)
    private LinearLayout llMaintainProblemTrackLayout;

    @AbIocView(id = 2131493988)
    private TextView tvMaintainProblemTrackNum;

    @AbIocView(id = R.id.rl_inspectTask, click = "onClick")
    private RelativeLayout rlinspectTaskLayout;

    @AbIocView(id = R.id.ll_inspectTask)
    private LinearLayout llinspectTaskLayout;

    @AbIocView(id = 2131493978)
    private TextView tvInspectTaskNum;

    @AbIocView(id = R.id.rl_weibaoTask, click = "onClick")
    private RelativeLayout rlWeibaoTaskLayout;

    @AbIocView(id = R.id.ll_weibaoTask)
    private LinearLayout llWeibaoTaskLayout;

    @AbIocView(id = 2131494125)
    private TextView tvWeibaoTaskNum;

    @AbIocView(id = R.id.tv_inspectTask_line)
    private ImageView ivInspectTaskline;

    @AbIocView(id = R.id.tv_weibaoTask_line)
    private ImageView ivWeibaoTaskline;

    @AbIocView(id = R.id.rl_SafeProblemTrack, click = "onClick")
    private RelativeLayout rlSafeTaskTrackLayout;

    @AbIocView(id = R.id.ll_SafeProblemTrack)
    private LinearLayout llSafeTaskTrackLayout;

    @AbIocView(id = 2131494081)
    private TextView tvSafeProblemTrackNum;

    @AbIocView(id = R.id.tv_SafeProblemTrack_line)
    private ImageView ivSafeProblemTrackdividerline;

    @AbIocView(id = R.id.tv_maintainProblemTrack_line)
    private ImageView ivMaintainProblemTrackDividerLine;

    /**
     * The same list instance is handed to MessageAdapter, so loadMessage clears and refills it in
     * place rather than assigning a new list.
     */
    private ArrayList<MessageListItem> msgitemlist = null;
    private MessageAdapter msgAdapter = null;
    private boolean isLoadingMessage = false;

    @AbIocView(id = R.id.listview_pendingCorrective, itemClick = "onItemClick")
    private ListView listview_pendingCorrective;
    @AbIocView(id = R.id.listview_pendingCorrective2, itemClick = "onItemClick")
    private ListView listview_inspectTask;

    @AbIocView(id = R.id.listview_task)
    private ListView listview_path;

    @AbIocView(id = R.id.listview_distribution, itemClick = "onItemClick")
    private ListView listview_distribution;

    @AbIocView(id = R.id.listview_doneLocation, itemClick = "onItemClick")
    private ListView listview_DoneLocation;

    @AbIocView(id = R.id.listview_SafeProblemTrack, itemClick = "onItemClick")
    private ListView listview_SafeProblemTrack;

    @AbIocView(id = R.id.listview_WeibaoTask, itemClick = "onItemClick")
    private ListView listview_WeibaoTask;

    @AbIocView(id = R.id.listview_maintainProblemTrack, itemClick = "onItemClick")
    private ListView listview_maintainProblemTrack;

    private PendingCorrectiveAdapter pendingCorrectiveAdapter = null;
    private ArrayList<PendingCorrectiveRecord> pcTaskRecordList = null;
    /**
     * The isLoading flags below each guard one loader. A loader sets its flag on start, and most
     * clear it at the end of onPostExecute after the canceled check, so a canceled task leaves its
     * flag set.
     */
    private boolean isLoadingPCTask = false;
    private boolean isLoadingPendingTask = false;
    private boolean isLoadingSpecialTask = false;

    private DistributionAdapter distributionAdapter = null;
    private ArrayList<PFTaskListModel> distributionList = null;
    private boolean isLoadingDistributionTask = false;

    private MaintainProblemTrackAdapter maintainProblemTrackAdapter = null;
    private ArrayList<RepairRecord> maintainProblemTrackList = null;
    private boolean isLoadingMaintain = false;

    private InspectTaskAdapter mInspectTaskAdapter = null;
    private ArrayList<InspectTask> InspectTaskList = null;
    private boolean isLoadingEquipment = false;

    private WeibaoTaskAdapter mWeibaoTaskAdapter = null;
    private ArrayList<InspectTask> WeibaoTaskList = null;
    private boolean isLoadingEquipmentWebao = false;

    private SafeTaskTraceAdapter mSafeTaskTraceAdapter = null;
    private ArrayList<InspectTask> SafeProblemTrackList = null;
    private boolean isLoadingSafeTask = false;

    private boolean isLoadingDraft = false;
    private boolean isLoadingTodoLocation = false;

    @AbIocView(id = 2131493301)
    private ImageView ivDoneLocationDividerLine;
    @AbIocView(id = 2131493950)
    private TextView tvDoneLocationNum;
    /**
     * The latest done-location loader; cancelAllTask flags it through setCancel.
     */
    private LoadVerificationDoneLocation mLoadVerificationDoneLocation;
    private ArrayList<QPICheckPointScanRecord> doneLocationList = null;
    /**
     * Replaced by the loader's own map in loadDoneLocationTask. DoneLocationAdapter looks up
     * non-device records here by check point name.
     */
    private Map<String, DutyLocationBean> doneLocationMap;
    private DoneLocationAdapter doneLocationAdapter = null;
    private boolean isLoadingDoneLocation = false;
    /**
     * Read from preferences in onCreate and appended as a query parameter to the team and
     * maintain-count request URLs.
     */
    private String userId = "";
    /**
     * Set and cleared only by loadMaintainPoolTask. findModuleAndRefresh also checks it before the
     * three inspect pool loads, which never set it themselves.
     */
    private boolean isLoadingMaintainPool = false;
    private boolean isLoadingCRMNumber = false;


    /**
     * Handles taps on the message list by message type. Only the inspect task type acts: it opens
     * InspectMainActivity and marks the chat row for that message id as read. The other types
     * listed are matched and ignored.
     */
    private AdapterView.OnItemClickListener msgOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            MessageListItem message = msgitemlist.get(i);
            if ("normal_message".equals(message.getMsgType()) || "maintain_message".equals(message.getMsgType())
                    || "order_rush_message".equals(message.getMsgType())
                    || "inspect_task_rush_message".equals(message.getMsgType())) {
            } else if ("inspect_task_message".equals(message.getMsgType())) {
                Intent page = new Intent();
                page.setClass(mContext, InspectMainActivity.class);
                startActivity(page);
                SQLiteManage.getInstance(mContext).updateChatTable(message.getMsg_id() + "");
            } else if ("leave_message".equals(message.getMsgType())) {

            } else if ("closetask_message".equals(message.getMsgType())) {
            } else if ("paifa_task_message".equals(message.getMsgType())) {
            }
        }
    };

    /**
     * Created in onCreate and registered once through registerHomepageReceiver; onDestroy
     * unregisters it.
     */
    private HomePageBroadcastReceiver homePageReciver;
    /**
     * Set on the first registration and not reset anywhere in this class, so the registration call
     * from onResume returns early.
     */
    private boolean isHomepageReceiverRegistered = false;
    /**
     * Last barcode read from a CaptureActivity result before it is passed to AfterScanFunction.
     */
    String mBanCode = null;
    private SyncStatusProgressReceiver syncStatusProgressReceiver;

    private Handler mConnectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. mContext and mPresenter must exist before initView, because
        // initModules calls the presenter and every adapter takes mContext. Both receivers must be
        // constructed before registerHomepageReceiver registers them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        mContext = this;
        userId = QPIApplication.getString("userId", "");
        mPresenter = new HomePagePresenter(mContext);
        homePageReciver = new HomePageBroadcastReceiver();
        syncStatusProgressReceiver = new SyncStatusProgressReceiver();
        initView();
        initNfc();
        registerHomepageReceiver();
        startService(new Intent(this, MessageService.class));
        // Runs last, so that the weak-password dialog or the sync start happens after the views,
        // NFC setup and receivers are ready.
        initAppData();
    }

    /**
     * 需要弱密码提醒
     * 初始化APP数据
     */
    private void initAppData() {
        // When the strong-password policy is on and the saved password fails
        // StringUtils.isStrongPwd, only a modal notice is shown; the log cleanup, the data
        // download, the sync and the autostart prompt are all skipped. A result with request code
        // 14 calls this method again.
        String loginPassword = PublicFunction.getPrefString(mContext, "password_pn", "");
        boolean isNeedPasswordStrong = QPIConfiguration.getInstance().getIsNeedPasswordStrong();
        if (isNeedPasswordStrong && !StringUtils.isStrongPwd(loginPassword)) {
            CommonAlertDialog commonAlertDialog = PublicFunctions.getCommonAlertDialog(this, getString(R.string.tips),
                    "您的密码为弱密码，请点击“确认”修改密码", new CommonAlertDialog.OnBtnClickListener() {
                        @Override
                        public void onClick(View view, CommonAlertDialog commonAlertDialog) {
                            PublicFunctions.dismissDialog(commonAlertDialog);
                        }
                    }, null, getString(R.string.ok), null);
            // With no cancel button and no back or outside dismissal, the user can only close the
            // notice through OK, and that only dismisses it.
            commonAlertDialog.setCancelButtonVisible(false);
            commonAlertDialog.setCancelable(false);
            PublicFunctions.showAlertDialog(commonAlertDialog);
        } else {
            // Log cleanup and the user maintain info download run on the HTTP pool, so neither
            // blocks the main thread during startup.
            QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {
                @Override
                public void run() {
                    // 清除三天之前的行为日志
                    UserActionLog.deleteThreeDaysBefore();
                    BasicDataDownloadTool basicDataDownloadTool = new BasicDataDownloadTool(mContext, null);
                    basicDataDownloadTool.loadUserMaintainInfo();
                }
            });
            // Started after queuing the background work, but not ordered against it; the two run
            // independently.
            syncAllData();
            initAutostart();
        }
    }


    /**
     * 由于Android系统限制，这里需要华为手机用户手动开启APP的自启动服务权限
     */
    private void initAutostart() {
        // The prompt appears only when the device manufacturer matches one fixed name, compared
        // ignoring case, and the isFirstIn preference is still true (its default when unset).
        boolean show = QPIApplication.getBoolean("isFirstIn", true);
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) && show) {
            AlertDialog dialog;
            dialog = new AlertDialog.Builder(mContext).setTitle(R.string.tips)
                    .setMessage("由于Android系统限制，请您手动开启本软件自启动权限(手机管家-->启动管理)，并将此软件设置为受保护应用以及允许后台运行，从而保障推送和软件运行的最佳环境")
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //只显示一次
                            QPIApplication.putBoolean("isFirstIn", false);
                            boolean startFlg = false;
                            // Candidate settings screens, tried in list order. The first
                            // startActivity that does not throw sets startFlg and breaks out; an
                            // exception, such as the screen not existing on this build, moves on
                            // to the next entry.
                            List<ComponentName> list = new ArrayList<>();
                            list.add(ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity"));
                            list.add(new ComponentName("com.huawei.systemmanager",
                                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
                            list.add(ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.systemmanager.mainscreen.MainScreenActivity"));
                            for (int j = 0; j < list.size(); j++) {
                                ComponentName componentName = list.get(j);
                                try {
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setComponent(componentName);
                                    startActivity(intent);
                                    startFlg = true;
                                } catch (Exception e) {
                                    continue;
                                }
                                break;
                            }
                            // If no candidate could start, the app's own details settings page is
                            // opened, and if even that throws, the general system settings are
                            // opened instead.
                            if (!startFlg) {
                                Intent intent = new Intent();
                                try {
                                    PublicFunctions.launchAppDetailsSettings(mContext);
                                } catch (Exception e) {
                                    intent = new Intent(Settings.ACTION_SETTINGS);
                                    startActivity(intent);
                                }
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    /**
     * 初始化首页界面
     */
    private void initView() {
        // The left title button is hidden because the home page is the root screen; onBackPressed
        // sends the user to the launcher instead of finishing.
        mTvTitle.setText(getString(R.string.login_app_name));
        findViewById(R.id.btnLeft).setVisibility(View.GONE);

        //初始化右上角设置图标
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setImageResource(R.drawable.homepage_user_normal);
        mBtnRight.setOnClickListener(this);

        //初始化整体模块
        initModules();

        /**
         * 初始化首页下半部分的所有list数据
         */
        pcTaskRecordList = new ArrayList<PendingCorrectiveRecord>();
        pendingCorrectiveAdapter = new PendingCorrectiveAdapter(mContext);
        listview_pendingCorrective.setAdapter(pendingCorrectiveAdapter);

        distributionList = new ArrayList<>();
        distributionAdapter = new DistributionAdapter(mContext);
        listview_distribution.setAdapter(distributionAdapter);

        doneLocationList = new ArrayList<>();
        doneLocationMap = new HashMap<>();
        doneLocationAdapter = new DoneLocationAdapter(mContext);
        listview_DoneLocation.setAdapter(doneLocationAdapter);

        SafeProblemTrackList = new ArrayList<InspectTask>();
        mSafeTaskTraceAdapter = new SafeTaskTraceAdapter(mContext);
        listview_SafeProblemTrack.setAdapter(mSafeTaskTraceAdapter);

        InspectTaskList = new ArrayList<InspectTask>();
        mInspectTaskAdapter = new InspectTaskAdapter(mContext);
        listview_inspectTask.setAdapter(mInspectTaskAdapter);

        WeibaoTaskList = new ArrayList<InspectTask>();
        mWeibaoTaskAdapter = new WeibaoTaskAdapter(mContext);
        listview_WeibaoTask.setAdapter(mWeibaoTaskAdapter);

        maintainProblemTrackList = new ArrayList<RepairRecord>();
        maintainProblemTrackAdapter = new MaintainProblemTrackAdapter(mContext);
        listview_maintainProblemTrack.setAdapter(maintainProblemTrackAdapter);

        msgitemlist = new ArrayList<MessageListItem>();
        // Receives the same msgitemlist instance; the list is never reassigned afterward, so this
        // reference stays valid.
        msgAdapter = new MessageAdapter(msgitemlist, this);
        listview_path.setOnItemClickListener(msgOnItemClickListener);
        listview_path.setAdapter(msgAdapter);
        messageLayout = (LinearLayout) findViewById(R.id.ll_message);
    }

    /**
     * 初始化首页模块
     */
    private void initModules() {
        // Called again by the refresh_permission broadcast. Every list and adapter is then a new
        // instance, and the quick-entry grid is rebound to it.
        listQpickEntry = new ArrayList<Module>();
        listMyAllJob = new ArrayList<Module>();
        listMyJob = new ArrayList<Module>();
        listMyTeam = new ArrayList<Module>();
        listCheckMeter = new ArrayList<Module>();
        //初始化快速接入，工作办理，我的团队以及抄表模块
        mPresenter.initAgency(listQpickEntry);
        mPresenter.initMyJob(listMyAllJob, listMyJob);
        mPresenter.initMyTeam(listMyTeam);
        mPresenter.initCheckMeter(listCheckMeter);

        //设置模块权限
        setModuleFunction();
        adapterQuickEntry = new ServiceAdapter(listQpickEntry, this);
        // Only the quick-entry grid gets its item height equalized; the other three grids use each
        // item's own height.
        initModuleView(listQpickEntry, (ServiceAdapter) adapterQuickEntry, gvQuickEntry);
        gvQuickEntry.setAdapter(adapterQuickEntry);

        adapterMyJob = new ServiceAdapter(listMyJob, this);
        gvMyJob.setAdapter(adapterMyJob);

        adapterMyTeam = new ServiceAdapter(listMyTeam, this);
        gvMyTeam.setAdapter(adapterMyTeam);

        adapterCheckMeter = new ServiceAdapter(listCheckMeter, this);
        gvHomePageCheckMeter.setAdapter(adapterCheckMeter);
    }

    /**
     * 初始化模块视图
     *
     * @param list    模块列表
     * @param adapter 模块适配器
     * @param view    模块视图
     */
    private void initModuleView(List<Module> list, ServiceAdapter adapter, GridView view) {
        // Picks the first module whose name is longer than 4 characters and measures its item view
        // at a quarter of the screen width minus 3 px. That height is then applied to every item.
        // Example: on a 1080 px wide screen the width is 1077 / 4 = 269 px. If no name is long
        // enough, or the measured height is 0, the adapter is left unchanged.
        int height = 0;
        int measuredHeight;
        for (int i = 0; i < list.size(); i++) {
            Module module = list.get(i);
            String name = module.getName();
            if (name.length() > 4) {
                View convertView = adapter.getView(i, null, null);
                int width = PublicFunctions.getScreenSize(this).width - 3;
                int itemWidth = width / 4;
                View tv = convertView.findViewById(R.id.item_text);
                // The text view's layout params object is given the new width and then also set on
                // the item view, so the item is measured at that width.
                ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
                layoutParams.width = itemWidth;
                convertView.setLayoutParams(layoutParams);
                // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so the view reports the
                // height it wants, with no parent constraint.
                convertView.measure(0, 0);
                measuredHeight = convertView.getMeasuredHeight();
                if (measuredHeight > 0) {
                    height = measuredHeight;
                    break;
                }
            }
        }
        if (height > 0) {
            adapter.setHeight(height);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置功能模块权限
     */
    private void setModuleFunction() {
        // With no stored permission string, the method returns before any visibility change, and
        // updateCameraView is skipped too; the layout defaults stay in place.
        String allPermission = QPIApplication.getString("permission", "");
        if (PublicFunctions.isStringNullOrEmpty(allPermission)) {
            return;
        }
        // Role checks use contains, so one role string can match several blocks. Later blocks
        // overwrite earlier ones: a role string containing both gongsilingdao and xiangmujingli
        // ends with the done-location section visible, because the xiangmujingli block runs last.
        String userRole = QPIApplication.getString("userRole", "");
        //安防巡逻
        if (userRole.contains("anfangxunluo")) {
            llTodoLayout.setVisibility(View.GONE);
            llDraftLayout.setVisibility(View.VISIBLE);
            llDoneLocationLayout.setVisibility(View.VISIBLE);
            llPendingCorrectiveLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
        }
        //工程主管
        if (userRole.contains("gongchengzhuguan")) {
            llDoneLocationLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view_todo_map).setVisibility(View.VISIBLE);
            llPendingCorrectiveLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view_draft).setVisibility(View.VISIBLE);
        }
        //公司领导
        if (userRole.contains("gongsilingdao")) {
            llDoneLocationLayout.setVisibility(View.GONE);
            findViewById(R.id.view_todo_map).setVisibility(View.GONE);
            llPendingCorrectiveLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view_draft).setVisibility(View.GONE);
        }
        if (userRole.contains("kefuguanjia")) {
            llDoneLocationLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view_todo_map).setVisibility(View.GONE);
            llPendingCorrectiveLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view_draft).setVisibility(View.VISIBLE);
        }
        if (userRole.contains("pinzhiguanli")) {
            llDoneLocationLayout.setVisibility(View.GONE);
            findViewById(R.id.view_todo_map).setVisibility(View.GONE);
            llPendingCorrectiveLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view_draft).setVisibility(View.VISIBLE);
        }
        if (userRole.contains("qitazhuguan")) {
            llDoneLocationLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view_todo_map).setVisibility(View.VISIBLE);
            llPendingCorrectiveLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view_draft).setVisibility(View.VISIBLE);
        }
        if (userRole.contains("commonUser")) {
            llDoneLocationLayout.setVisibility(View.GONE);
            findViewById(R.id.view_todo_map).setVisibility(View.GONE);
            llPendingCorrectiveLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view_draft).setVisibility(View.GONE);
        }
        if (userRole.contains("weixiugong")) {
            llDoneLocationLayout.setVisibility(View.GONE);
            findViewById(R.id.view_todo_map).setVisibility(View.GONE);
            llPendingCorrectiveLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view_draft).setVisibility(View.GONE);
        }
        //项目经理
        if (userRole.contains("xiangmujingli")) {
            llDoneLocationLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view_todo_map).setVisibility(View.VISIBLE);
            llPendingCorrectiveLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view_draft).setVisibility(View.VISIBLE);
        }
        if (mPresenter.isContainsPermission("xiangmu", true)) {
            llDraftLayout.setVisibility(View.VISIBLE);
            llDoneLocationLayout.setVisibility(View.VISIBLE);
            llTodoLayout.setVisibility(View.VISIBLE);
        } else {
            llDraftLayout.setVisibility(View.GONE);
            llDoneLocationLayout.setVisibility(View.GONE);
            llTodoLayout.setVisibility(View.GONE);
            if (mPresenter.isContainsPermission("gongsi", true) || mPresenter.isContainsPermission("wentigenzong", true)) {
                llDraftLayout.setVisibility(View.VISIBLE);
            }
        }
        if (mPresenter.isContainsPermission("wentigenzong", true)) {
            llPendingCorrectiveLayout.setVisibility(View.VISIBLE);
        } else {
            llPendingCorrectiveLayout.setVisibility(View.GONE);
        }
        if (mPresenter.isContainsPermission("renwu", true) || mPresenter.isContainsPermission("baoshi", true)) {
            llDistributionLayout.setVisibility(View.VISIBLE);
        } else {
            llDistributionLayout.setVisibility(View.GONE);
        }
        if (mPresenter.isContainsPermission("weixiu", true)) {
            llMaintainProblemTrackLayout.setVisibility(View.VISIBLE);
        } else {
            llMaintainProblemTrackLayout.setVisibility(View.GONE);
        }
        // One condition drives both the inspection and the maintenance sections, so either
        // permission shows both.
        if (mPresenter.isContainsPermission("shebeixunjian", true) || mPresenter.isContainsPermission("shebeiweibao", true)) {
            llinspectTaskLayout.setVisibility(View.VISIBLE);
            llWeibaoTaskLayout.setVisibility(View.VISIBLE);
        } else {
            llinspectTaskLayout.setVisibility(View.GONE);
            llWeibaoTaskLayout.setVisibility(View.GONE);
        }
        if (mPresenter.isContainsPermission("anfang", true)) {
            llSafeTaskTrackLayout.setVisibility(View.VISIBLE);
        } else {
            llSafeTaskTrackLayout.setVisibility(View.GONE);
        }
        updateCameraView();
    }

    /**
     * 更新摄影角标
     */
    private void updateCameraView() {
        //拍照功能默认开启，无需判断权限
        mPhotographLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Views injected as fields are matched by identity first, and the rest by id. The
        // right-hand button and the sign-in view are matched and left without an action here.
        if (v == mBtnRight || v == mSignInLayout) {
        } else if (v == mScanLayout) {/*扫描二维码*/
            Intent page = new Intent(mContext, CaptureActivity.class);
            // Request code 12 makes onActivityResult read the barcoderesult extra and pass it to
            // AfterScanFunction.
            startActivityForResult(page, 12);
        } else if (v == mPhotographLayout) {
            Intent mIntent = new Intent(mContext, QPICameraActivity.class);
            mIntent.putExtra("IS_VIDEO", false);
            // onActivityResult skips request code 280, so returning from the camera triggers no
            // refresh.
            startActivityForResult(mIntent, 280);
        } else if (v == mSyncLayout) { //同步事件
            Intent page = new Intent();
            page.setClass(mContext, SyncAllDataActivity.class);
            startActivityForResult(page, REQUEST_SYNC_ALL_DATA);
        } else if (v.getId() == R.id.rl_message || v.getId() == R.id.rl_work_trace) {
        } else if (v.getId() == R.id.rl_draft) { // 工程草稿
            String allPermission = QPIApplication.getString("permission", "");
            // Same rule as the DraftTask quick entry: gongsi without xiangmu does nothing, and
            // only xiangmu opens QPIMainActivity on page index 1.
            if (mPresenter.isContainsPermission("gongsi", true) && !mPresenter.isContainsPermission("xiangmu", true)) {
                return;
            }
            if (mPresenter.isContainsPermission("xiangmu", true)) {
                Intent page = new Intent(mContext, QPIMainActivity.class);
                page.putExtra("activity_index", 1);
                startActivity(page);
            }
        } else if (v.getId() == R.id.rl_todo_map) { // 工程 待办
        } else if (v.getId() == R.id.rl_pendingCorrective) { //整改
        } else if (v.getId() == R.id.rl_distribution) { //  派发
        } else if (v.getId() == R.id.rl_maintainProblemTrack) { /*故障维修*/
            startActivity(new Intent(mContext, QPIMaintainActivity.class));
        } else if (v.getId() == R.id.rl_inspectTask) { /*设备点巡检*/
            Intent page = new Intent();
            // Value 1 opens the inspection view and 2 the maintenance view, matching the "1" and
            // "2" types the badge loaders pass to LoadInspectTask.
            page.putExtra("extra_data_name", 1);
            page.setClass(mContext, InspectMainActivity.class);
            startActivity(page);
        } else if (v.getId() == R.id.rl_weibaoTask) { /*设备维保*/
            Intent weibaoIntent = new Intent();
            weibaoIntent.putExtra("extra_data_name", 2);
            weibaoIntent.setClass(mContext, InspectMainActivity.class);
            startActivity(weibaoIntent);
        } else if (v.getId() == R.id.rl_SafeProblemTrack) { /*安防巡逻*/
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so releasing it still delivers the
        // normal click and opens the camera.
        if (v == mPhotographLayout) {
        }
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on which grid was tapped. Each branch checks that position is within its own
        // list, because the positions come from that list's adapter.
        if (parent == gvMyJob) {
            if (position < 0 || position > listMyJob.size() - 1) {
                return;
            }
            Module currentModule = listMyJob.get(position);
            int title = currentModule.getText();
            Intent intent = new Intent();
            if (title == R.string.more) {
                ArrayList<Module> list = new ArrayList<Module>();
                list.addAll(listMyAllJob);
                list.removeAll(listMyJob);
            } else {
                // Every my-job module except the more entry is routed through the shared module
                // navigation helper.
                PublicFunctions.doModuleSkip(this, currentModule);
            }
        } else if (parent == gvQuickEntry) {
      /*快速接入*/
            if (position < 0 || position > listQpickEntry.size() - 1) {
                return;
            }
            Module currentModule = listQpickEntry.get(position);
            // Modules without an index cannot be dispatched by the switch below and are ignored.
            if (currentModule == null || currentModule.getIndex() == null) {
                return;
            }
            Intent intent = null;
            switch (currentModule.getIndex()) {
                case VerifyTask:
                    intent = new Intent(mContext, QPIMainActivity.class);
                    startActivity(intent);
                    break;
                case DraftTask:
                    String allPermission = QPIApplication.getString("permission", "");
                    if (mPresenter.isContainsPermission("gongsi", true) && !mPresenter.isContainsPermission("xiangmu", true)) {
                        return;
                    }
                    if (mPresenter.isContainsPermission("xiangmu", true)) {
                        intent = new Intent(mContext, QPIMainActivity.class);
                        intent.putExtra("activity_index", 1);
                        startActivity(intent);
                    }
                    break;
                case MyOrder:
                    startActivity(new Intent(mContext, QPIMaintainActivity.class));
                    break;
                case XunjianTask:
                    intent = new Intent();
                    intent.putExtra("extra_data_name", 1);
                    intent.setClass(mContext, InspectMainActivity.class);
                    startActivity(intent);
                    break;
                case WeibaoTask:
                    intent = new Intent();
                    intent.putExtra("extra_data_name", 2);
                    intent.setClass(mContext, InspectMainActivity.class);
                    startActivity(intent);
                    break;
                case MobileCharge:
                    // The loader's two phases are called directly in sequence, so the project
                    // query runs synchronously on the main thread and the listener fires before
                    // the break. With one authorized project the building picker opens for it,
                    // with several the project picker opens, and with none a toast is shown.
                    LoadNewQpiProject loadProject = new LoadNewQpiProject(this, new LoadNewQpiProject.ProjectLoaderListener() {
                        @Override
                        public void onProjectLoaded(ArrayList<Project> taskList, ArrayList<Project> projectList) {
                            ArrayList<Project> authorizeTaskList = taskList;
                            if (authorizeTaskList != null && authorizeTaskList.size() > 0) {
                                Intent page;
                                if (authorizeTaskList.size() == 1) {
                                    page = new Intent(
                                            HomePageActivity2.this,
                                            BIChooseBulidingByStageActivity.class);
                                    page.putExtra("projectId",
                                            authorizeTaskList.get(0)
                                                    .getProjectId());
                                    page.putExtra("isMobileCharge", true);
                                    startActivity(page);
                                } else {
                                    page = new Intent(
                                            HomePageActivity2.this,
                                            QPIProjectSelectionActivity.class);
                                    page.putExtra("isAuthorize", true);
                                    page.putExtra("isMobileCharge", true);
                                    startActivity(page);
                                }
                            } else {
                                Util.toastMsg(HomePageActivity2.this, "无项目，请先同步项目");
                            }
                        }
                    }, null, null);
                    loadProject.onPostExecute(loadProject.doInBackground());
                    break;
                case MaintainOrderPool:
                    // Marks maintain messages read in the background and clears this module's
                    // unread badge, then opens the task pool. The three role flags default to "0",
                    // "" and "0" when unset.
                    changeMaintainPoolReadTask(position);
                    intent = new Intent(mContext, MaintainOnlineTaskActivity.class);
                    intent.setAction("ACTION_TASK_POOL");
                    intent.putExtra("isDispatchCenter", QPIApplication.getString("isDispatchCenter", "0"));
                    intent.putExtra("isRepairer", QPIApplication.getString("isRepairer", ""));
                    intent.putExtra("isManager", QPIApplication.getString("isManager", "0"));
                    startActivity(intent);
                    break;
                case XunjianOrderPool:
                    intent = new Intent(this, InspectProjectsActivity.class);
                    // Manager mode is on only when the stored isManager value is exactly "1". The
                    // category values 1, 2 and 4 distinguish the three pools.
                    intent.putExtra("mIsManager", "1".equals(QPIApplication.getString("isManager", "0")));
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                case WeibaoOrderPool:
                    intent = new Intent(this, InspectProjectsActivity.class);
                    intent.putExtra("mIsManager", "1".equals(QPIApplication.getString("isManager", "0")));
                    intent.putExtra("category", 2);
                    startActivity(intent);
                    break;
                case XunluoOrderPoll:
                    intent = new Intent(this, InspectProjectsActivity.class);
                    intent.putExtra("mIsManager", "1".equals(QPIApplication.getString("isManager", "0")));
                    intent.putExtra("category", 4);
                    startActivity(intent);
                    break;
                case Land_Review:
                    intent = new Intent();
                    intent.putExtra("isFromLand", true);
                    intent.putExtra("isApprove", true);
                    // The two booleans travel to the project selection helper, which decides the
                    // next screen.
                    ProblemTaskUtil.selectProject(this, intent);
                    break;
            }
        } else if (parent == gvMyTeam) {
            if (position < 0 || position > listMyTeam.size() - 1) {
                return;
            }
            Module my_team = listMyTeam.get(position);
            if (my_team == null || my_team.getIndex() == null) {
                return;
            }
            String url = null;
            // Each web-backed team module builds a page URL carrying userId. Team_TeamOrder
            // instead opens a native screen and leaves url null, so the WebView launch below is
            // skipped for it.
            switch (my_team.getIndex()) {
                case Team_OrderReview:
                    url = "http://203.0.113.10:5905/qpi/page/app/mobile/repaire/page/areaList.html?userId=" + userId;
                    break;
                case Team_TeamOrder:
                    Intent intent = new Intent(mContext, MaintainStateTypeNewActivity.class);
                    intent.setAction("ACTION_TEAM_TASK_MANAGE");
                    startActivity(intent);
                    break;
                case Team_PersonalManagement:
                    url = "http://203.0.113.10:5905/qpi/page/app/mobile/personal/deptAttendanceSumary.html?operator=" + userId;
                    break;
                case Team_ProjectManagement:
                    url = "http://203.0.113.10:5905/qpi//page/app/mobile/repaire/page/projectManage.html?userId=" + userId;
                    final String projectFormUrl = "http://203.0.113.10:5905/qpi/page/app/mobile/repaire/page/projectReportForm.html?userId=" + userId;
                    break;
                case Team_CompanyManagement:
                    url = "http://203.0.113.10:5905/qpi/page/app/mobile/repaire/page/companyManage.html?userId=" + userId;
                    final String companyFormUrl = "http://203.0.113.10:5905/qpi/page/app/mobile/repaire/page/companyReportForm.html?userId=" + userId;
                    break;
            }
            if (url != null) {
                Intent page = new Intent(mContext, DeviceWebViewActivity.class);
                page.putExtra(DeviceWebViewActivity.WEB_VIEW_URL, url);
                // The module's display name becomes the WebView title.
                page.putExtra(DeviceWebViewActivity.WEB_VIEW_TITLE, my_team.getName());
                startActivity(page);
            }
        } else if (parent == gvHomePageCheckMeter) {
            if (position < 0 || position > listCheckMeter.size() - 1) {
                return;
            }
            Module check_meter = listCheckMeter.get(position);
            if (check_meter == null || check_meter.getIndex() == null) {
                return;
            }
            // The intent is created before the switch, so an unmatched meter index still opens
            // project selection, just without a checkMeterType extra.
            Intent intent = new Intent(this, QPIProjectSelectionActivity.class);
            switch (check_meter.getIndex()) {
                case Check_Meter_Water:
                    intent.putExtra("checkMeterType", "water");
                    break;
                case Check_Meter_Air:
                    intent.putExtra("checkMeterType", "air");
                    break;
                case Check_Meter_Electric:
                    intent.putExtra("checkMeterType", "electric");
                    break;
            }
            startActivity(intent);
        }
    }

    private class HomePageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-off is checked with a separate if, so after marking the app as not in the
            // foreground it still falls through the action chain below, where nothing else matches
            // it.
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.i("监听到 锁屏！");
                QPIApplication.putBoolean("isRunningForeground", false);
            }
            if ("EXIT APP ACTION".equals(action)) {
                finish();
            } else if ("ttttt".equals(action)) {
                logout(true);
            } else if ("LOGOUT_APP_ACTION".equals(action)) {
                logout(false);
            } else if ("refresh_permission".equals(action)) {
                // Rebuilds every module list and adapter from the current permissions, then
                // notifies the new adapters.
                initModules();
                adapterQuickEntry.notifyDataSetChanged();
                adapterMyJob.notifyDataSetChanged();
                adapterMyTeam.notifyDataSetChanged();
            } else if ("com.selnedor.ui.chatmessage".equals(action) || "message_delete_action".equals(action)) {
                // Skipped while a message load is in flight, so a burst of chat broadcasts starts
                // at most one load at a time.
                if (!isLoadingMessage) {
                    refreshByIndex(ModuleIndex.MaintainOrderPool);
                    refreshByIndex(ModuleIndex.Message);
                }
            } else if ("new_maintain_task_action".equals(action)) {
                if (!isLoadingMaintain) {
                    refreshByIndex(ModuleIndex.MyOrder);
                }
            } else if ("new_problem_task_action".equals(action)) {
                if (!isLoadingPCTask) {
                    refreshByIndex(ModuleIndex.ProblemTask);
                }
            } else if ("new_inspect_task_action".equals(action)) {
                // Inspection and maintenance share one broadcast, and each has its own guard, so
                // one can reload while the other is still loading.
                if (!isLoadingEquipment) {
                    refreshByIndex(ModuleIndex.XunjianTask);
                }
                if (!isLoadingEquipmentWebao) {
                    refreshByIndex(ModuleIndex.WeibaoTask);
                }
            }
            // Alerts only for new content: message deletions refresh the list but never ring. Each
            // preference must be exactly 1 to be on, and the defaults of 0 keep all three off.
            if ("com.selnedor.ui.chatmessage".equals(action) || "new_maintain_task_action".equals(action)
                    || "new_problem_task_action".equals(action) || "new_inspect_task_action".equals(action)) {
                boolean isNewMsgTip = PublicFunction.getPrefInt(context, "isNewMsgTips", 0) == 1;
                boolean isVoiceTip = PublicFunction.getPrefInt(context, "isVoiceTips", 0) == 1;
                boolean isVibratorTip = PublicFunction.getPrefInt(context, "isVibratorTips", 0) == 1;
                if (isNewMsgTip) {
                    String currentTime = PublicFunctions.getCurrentTime();
                    String msgRingTime = QPIApplication.getString("msgRingTime", "");
                    if (!PublicFunctions.isStringNullOrEmpty(msgRingTime)) {
                        // Throttles alerts to one per 3 seconds from the last one played. Example:
                        // last alert at 10:00:01 and a new broadcast at 10:00:03 gives 2, so
                        // nothing plays and msgRingTime is not updated.
                        long diffTime = PublicFunctions.calculateDiffTime(msgRingTime, currentTime, "second");
                        //避免新消息时，短时间内播放多次提示音
                        if (diffTime < 3) {
                            return;
                        }
                    }
                    // The timestamp is stored before vibrating or playing a sound, so the throttle
                    // window starts even when both of those are off.
                    QPIApplication.putString("msgRingTime", PublicFunctions.getCurrentTime());
                    if (isVibratorTip) {
                        PublicFunctions.playVibrator(mContext);
                    }
                    if (isVoiceTip) {
                        PublicFunctions.playNotification(mContext);
                    }
                }
            }
        }
    }



    /**
     * 注册相关广播
     */
    private void registerHomepageReceiver() {
        // onCreate and onResume both call this; the flag turns every call after the first into a
        // no-op.
        if (isHomepageReceiverRegistered) {
            return;
        }
        isHomepageReceiverRegistered = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);//屏幕唤醒
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);//屏幕锁屏
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);//屏幕解锁
        intentFilter.addAction("to_login_without_receipt");
        intentFilter.addAction("to_login_error_close");
        intentFilter.addAction("ttttt");
        intentFilter.addAction("FINISH ACTIVITY BROADCAST ACTION");
        intentFilter.addAction("EXIT APP ACTION");
        intentFilter.addAction("LOGOUT_APP_ACTION");
        intentFilter.addAction("message_delete_action");
        intentFilter.addAction("com.selnedor.ui.chatmessage");
        intentFilter.addAction("new_maintain_task_action");
        intentFilter.addAction("new_problem_task_action");
        intentFilter.addAction("new_inspect_task_action");
        intentFilter.addAction("refresh_permission");

        registerAppReceiver(homePageReciver, intentFilter);

        // Sync progress goes to its own receiver, which keeps per-sync counters separate from the
        // home page receiver.
        IntentFilter equipmentFilter = new IntentFilter();// 同步部分广播
        equipmentFilter.addAction("com.talvifen.equipment.ACTION_SYNC_DATA_PROGRESS");
        equipmentFilter.addAction("com.talvifen.equipment.SYNC_DATA_START_ACTION");
        equipmentFilter.addAction("com.talvifen.equipment.SYNC_DATA_BASE_FAILURE_ACTION");
        registerAppReceiver(syncStatusProgressReceiver, equipmentFilter);
    }

    /**
     * On API 33 and later, the not-exported flag limits delivery to this app's own broadcasts and
     * system broadcasts. Earlier versions get the same effect through a permission whose name is
     * built from the package name. The null handler means onReceive runs on the main thread.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // 旧版系统无此标志，改为只收持有本应用签名权限的广播（系统广播照收）
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Uploads the read time for one problem task on the HTTP pool. The task is stored so that
     * cancelAllTask can flag it; a flagged task skips the upload if it has not started yet.
     */
    private void updateReadState(final String taskId) {
        mPorblemReadFlgTask = new QPIAsyncTask<Void, Void>() {
            @Override
            protected void onPreExecute() {
            }

            ;

            @Override
            protected Void doInBackground(Void... params) {
                if (isCanceled()) {
                    return null;
                }
                new QpiSyncUploadTool(mContext, null).uploadReadTime(taskId);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }

            ;
        };
        mPorblemReadFlgTask.execute(QPIThreadPool.HTTP_THREAD_POOL);
    }

    /**
     * 刷新业务办理模块数据
     */
    private void refreshPage() {
        //业务办理模块数据刷新
        int size = listQpickEntry.size();
        int i;
        Module module;
        for (i = 0; i < size; i++) {
            module = listQpickEntry.get(i);
            findModuleAndRefresh(module, i);
        }
        //未同步数量
        if (!isLoadingUnSyncTaskCount) {
            loadUnSyncTask();
        }
    }

    /**
     * Compares by enum identity and refreshes every module carrying that index, so a duplicated
     * index reloads each of its slots.
     */
    private void refreshByIndex(ModuleIndex index) {
        for (int i = 0; i < listQpickEntry.size(); i++) {
            if (index == listQpickEntry.get(i).getIndex()) {
                Module module = listQpickEntry.get(i);
                findModuleAndRefresh(module, i);
            }
        }
    }

    /**
     * 确定当前billModule类型并加载相应数据
     *
     * @param module 模块类型
     * @param i      模块位置索引
     */
    private void findModuleAndRefresh(Module module, int i) {
        // Each case checks its own loading flag before starting, so a module already loading is
        // not queued twice. The position i goes along so the task writes its counts back into the
        // same list slot.
        if (module == null || module.getIndex() == null) {
            return;
        }
        switch (module.getIndex()) {
            case VerifyTask:
                if (!isLoadingPendingTask) {
                    loadPendingTask(i);
                }
                break;
            case SpecialTask:
                if (!isLoadingSpecialTask) {
                    loadSpecialTask(i);
                }
                break;
            case TodoLocation:
                if (!isLoadingTodoLocation) {
                    loadTodoLocationTask(i);
                }
                break;
            case DraftTask:
                if (!isLoadingDraft) {
                    loadVerificationDraftTask(i);
                }
                break;
            case ProblemTask:
                if (!isLoadingPCTask) {
                    loadPendingCorrctiveTask(i);
                }
                break;
            case CRMTask:
                if (!isLoadingDistributionTask) {
                    loadDistributionTask(i);
                }
                break;
            case MyOrder:
                if (!isLoadingMaintain) {
                    loadMaintainProblemTraceTask(i);
                }
                break;
            case XunjianTask:
                if (!isLoadingEquipment) {
                    loadInspectTask(i);
                }
                break;
            case WeibaoTask:
                if (!isLoadingEquipmentWebao) {
                    loadWeibaoTask(i);
                }
                break;
            case XunluoTask:
                if (!isLoadingSafeTask) {
                    loadSafeProblemTraceTask(i);
                }
                break;
            case Message:
                if (!isLoadingMessage) {
                    loadMessage(i);
                }
                break;
            case MaintainOrderPool:
                if (!isLoadingMaintainPool) {
                }
                break;
            case XunjianOrderPool:
            case WeibaoOrderPool:
            case XunluoOrderPoll:
                // Pool loads check isLoadingMaintainPool, but loadInspectPoolTask never sets it,
                // so this check reflects only loadMaintainPoolTask.
                if (!isLoadingMaintainPool) {
                    loadInspectPoolTask(i, module.getIndex());
                }
                break;
            case MyCRM:
                if (!isLoadingCRMNumber) {
                    loadCRMnumber(i);
                }
                break;
            default:
                if (llDraftLayout.getVisibility() == View.VISIBLE) {
                    if (!isLoadingDraft) {
                    }
                }
                // Indices not listed reach the default branch. It reloads the warning count only
                // while its layout is visible, and loadWarningRecordMsg itself decides whether
                // that layout stays visible.
                if (warningRecordLayout.getVisibility() == View.VISIBLE) {
                    loadWarningRecordMsg();
                }
                break;
        }
    }

    /**
     * Sums six unsynced counts from the presenter on a background thread, then sets the badge.
     * Example: 2 verify tasks plus 1 attachment and zeros elsewhere show "3"; a total of 0 hides
     * the badge.
     */
    private void loadUnSyncTask() {
        isLoadingUnSyncTaskCount = true;
        mUnSyncTask = new QPIAsyncTask<Void, Boolean>() {

            // Kept as a field of the anonymous task so that doInBackground can hand the total to
            // onPostExecute, which runs on the main thread.
            int count = 0;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (isCanceled()) {
                    return null;
                }
                count += mPresenter.getUnSyncVerifyTask();
                count += mPresenter.getUnSyncMaintainTask();
                count += mPresenter.getUnSyncEquipmentTask();
                count += mPresenter.getUnSyncAttachment();
                count += mPresenter.getUnSyncInspectTask();
                count += mPresenter.getUnSyncCheckMeter();
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (isCanceled()) {
                    return;
                }
                if (count == 0) {
                    tvUnSyncView.setVisibility(View.GONE);
                } else {
                    tvUnSyncView.setText(count + "");
                    tvUnSyncView.setVisibility(View.VISIBLE);
                }
                isLoadingUnSyncTaskCount = false;
            }

            ;
        };
        mUnSyncTask.execute();
    }

    /**
     * CRM数量加载任务
     */
    private QPIAsyncTask<Void, Boolean> mCRMnumberTask;

    /**
     * Unlike the other loaders, this one clears its flag before the canceled check, so a canceled
     * CRM load can be started again.
     */
    private void loadCRMnumber(final int i) {
        isLoadingCRMNumber = true;
        mCRMnumberTask = new QPIAsyncTask<Void, Boolean>() {
            private int crmNum = 0;

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (isCanceled()) {
                    return null;
                }
                crmNum = mPresenter.LoadCRMNum();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                isLoadingCRMNumber = false;
                if (isCanceled()) {
                    return;
                }
                // listQpickEntry is read again here, on the main thread. If refresh_permission
                // rebuilt a shorter list in the meantime, the size check prevents an out-of-range
                // write.
                if (listQpickEntry.size() > i) {
                    listQpickEntry.get(i).setNumber(crmNum);
                    adapterQuickEntry.notifyDataSetChanged();
                }
            }
        };
        mCRMnumberTask.execute();
    }

    /**
     * The count comes from a project task list tool created inside the background step, not from
     * the presenter.
     */
    private void loadPendingTask(final int i) {
        isLoadingPendingTask = true;
        mPendingTask = new QPIAsyncTask<Void, Boolean>() {
            int count = 0;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (isCanceled()) {
                    return null;
                }
                QPILoadProjectTaskListTool projectTaskListTool = new QPILoadProjectTaskListTool(mContext);
                count = projectTaskListTool.getPendingTaskListCount();
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (isCanceled()) {
                    return;
                }
                if (listQpickEntry.size() > i) {
                    listQpickEntry.get(i).setNumber(count);
                    adapterQuickEntry.notifyDataSetChanged();
                }
                isLoadingPendingTask = false;
            }
        };
        mPendingTask.execute();
    }

    private void loadSpecialTask(final int i) {
        isLoadingSpecialTask = true;
        mSpecialTask = new QPIAsyncTask<Void, Boolean>() {
            int count = 0;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (isCanceled()) {
                    return null;
                }
                count = mPresenter.LoadSpecialTask();
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (isCanceled()) {
                    return;
                }
                if (listQpickEntry.size() > i) {
                    listQpickEntry.get(i).setNumber(count);
                    adapterQuickEntry.notifyDataSetChanged();
                }
                isLoadingSpecialTask = false;
            }
        };
        mSpecialTask.execute();
    }


    /**
     * Stores the pending total as the module number and the unread problem-track count as its
     * message number. The records collected into the temporary list stay inside this task.
     */
    private void loadPendingCorrctiveTask(final int i) {
        isLoadingPCTask = true;
        mPendingCorrctiveTask = new QPIAsyncTask<Void, Boolean>() {
            private ArrayList<PendingCorrectiveRecord> taskRecordList = null;
            private int pendigCorrectiveNum = 0;
            private int unreadCount = 0;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (isCanceled()) {
                    return null;
                }
                taskRecordList = new ArrayList<PendingCorrectiveRecord>();
                pendigCorrectiveNum = mPresenter.LoadPendingCorrectiveTask(taskRecordList);
                unreadCount = mPresenter.LoadTaskProblemTrackTaskUnread();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (isCanceled()) {
                    return;
                }
                if (listQpickEntry.size() > i) {
                    Module m = listQpickEntry.get(i);
                    m.setNumber(pendigCorrectiveNum);
                    m.setMsgNumber(unreadCount);
                    adapterQuickEntry.notifyDataSetChanged();
                }
                isLoadingPCTask = false;
            }
        };
        mPendingCorrctiveTask.execute();
    }


    /**
     * Same two-count pattern as the corrective loader: the distribution total goes to setNumber
     * and the unread total to setMsgNumber.
     */
    private void loadDistributionTask(final int i) {
        isLoadingDistributionTask = true;
        mDistributionTask = new QPIAsyncTask<Void, Boolean>() {
            private ArrayList<PFTaskListModel> distributionTempList = null;
            private int distributionNum = 0;
            private int unreadCount = 0;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (isCanceled()) {
                    return null;
                }
                distributionTempList = new ArrayList<>();
                distributionNum = mPresenter.LoadDistributionTask(distributionTempList);
                unreadCount = mPresenter.LoadDistributionTaskUnread();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (isCanceled()) {
                    return;
                }
                if (listQpickEntry.size() > i) {
                    Module m = listQpickEntry.get(i);
                    m.setNumber(distributionNum);
                    m.setMsgNumber(unreadCount);
                    adapterQuickEntry.notifyDataSetChanged();
                }
                isLoadingDistributionTask = false;
            }
        };
        mDistributionTask.execute();
    }

    /**
     * Total maintain problem-track records go to setNumber, and unread maintain messages go to
     * setMsgNumber.
     */
    private void loadMaintainProblemTraceTask(final int i) {
        isLoadingMaintain = true;
        mMaintainProblemTraceTask = new QPIAsyncTask<Void, Boolean>() {
            private ArrayList<RepairRecord> maintainRecordList = null;
            private int MaintainProblemTrackNum = 0;
            private int unreadCount = 0;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (isCanceled()) {
                    return null;
                }
                maintainRecordList = new ArrayList<RepairRecord>();
                MaintainProblemTrackNum = mPresenter.LoadMaintainProblemTrackTask(maintainRecordList);
                unreadCount = mPresenter.LoadMaintainProblemTrackTaskUnread();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (isCanceled()) {
                    return;
                }
                if (listQpickEntry.size() > i) {
                    Module m = listQpickEntry.get(i);
                    m.setNumber(MaintainProblemTrackNum);
                    m.setMsgNumber(unreadCount);
                    adapterQuickEntry.notifyDataSetChanged();
                }
                isLoadingMaintain = false;
            }
        };
        mMaintainProblemTraceTask.execute();
    }

    /**
     * Type "1" selects inspection tasks, and the unread count is taken for the XunjianTask index.
     */
    private void loadInspectTask(final int i) {
        isLoadingEquipment = true;
        mInspectTask = new QPIAsyncTask<Void, Boolean>() {
            private ArrayList<InspectTask> inspectTaskList = null;
            private int InspectTaskNum = 0;
            private int unreadCount = 0;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (isCanceled()) {
                    return null;
                }
                inspectTaskList = new ArrayList<InspectTask>();
                InspectTaskNum = mPresenter.LoadInspectTask(inspectTaskList, "1");
                unreadCount = mPresenter.LoadInspectUnreadMessageNum(ModuleIndex.XunjianTask);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (isCanceled()) {
                    return;
                }
                if (listQpickEntry.size() > i) {
                    Module m = listQpickEntry.get(i);
                    m.setNumber(InspectTaskNum);
                    m.setMsgNumber(unreadCount);
                    adapterQuickEntry.notifyDataSetChanged();
                }
                isLoadingEquipment = false;
            }
        };
        mInspectTask.execute();
    }

    /**
     * Same as loadInspectTask, but type "2" selects maintenance tasks and the unread count is
     * taken for WeibaoTask.
     */
    private void loadWeibaoTask(final int i) {
        isLoadingEquipmentWebao = true;
        mWeibaoTask = new QPIAsyncTask<Void, Boolean>() {
            private ArrayList<InspectTask> weibaoTaskList = null;
            private int WeibaoTaskNum = 0;
            private int unreadCount = 0;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (isCanceled()) {
                    return null;
                }
                weibaoTaskList = new ArrayList<InspectTask>();
                WeibaoTaskNum = mPresenter.LoadInspectTask(weibaoTaskList, "2");
                unreadCount = mPresenter.LoadInspectUnreadMessageNum(ModuleIndex.WeibaoTask);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (isCanceled()) {
                    return;
                }
                if (listQpickEntry.size() > i) {
                    Module m = listQpickEntry.get(i);
                    m.setNumber(WeibaoTaskNum);
                    m.setMsgNumber(unreadCount);
                    adapterQuickEntry.notifyDataSetChanged();
                }
                isLoadingEquipmentWebao = false;
            }
        };
        mWeibaoTask.execute();
    }

    /**
     * The safe-patrol count uses its own presenter query, with the unread count read under the
     * XunluoTask index.
     */
    private void loadSafeProblemTraceTask(final int i) {
        isLoadingSafeTask = true;
        mSafeProblemTraceTask = new QPIAsyncTask<Void, Boolean>() {
            private ArrayList<InspectTask> safeTaskList = null;
            private int SafeTaskNum = 0;
            private int unreadCount = 0;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (isCanceled()) {
                    return null;
                }
                safeTaskList = new ArrayList<InspectTask>();
                SafeTaskNum = mPresenter.LoadSafeTask(safeTaskList);
                unreadCount = mPresenter.LoadInspectUnreadMessageNum(ModuleIndex.XunluoTask);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (isCanceled()) {
                    return;
                }
                if (listQpickEntry.size() > i) {
                    Module m = listQpickEntry.get(i);
                    m.setNumber(SafeTaskNum);
                    m.setMsgNumber(unreadCount);
                    adapterQuickEntry.notifyDataSetChanged();
                }
                isLoadingSafeTask = false;
            }
        };
        mSafeProblemTraceTask.execute();
    }

    /**
     * Only the unread message number is set for a pool module; its main number is left unchanged.
     * The index tells the presenter which of the three pools to count.
     */
    private void loadInspectPoolTask(final int i, final ModuleIndex moduleIndex) {
        mInspectPoolTask = new QPIAsyncTask<Void, Boolean>() {
            private int count = 0;

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (isCanceled()) {
                    return null;
                }
                count = mPresenter.LoadInspectUnreadMessageNum(moduleIndex);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (isCanceled()) {
                    return;
                }
                if (listQpickEntry.size() > i) {
                    listQpickEntry.get(i).setMsgNumber(count);
                    adapterQuickEntry.notifyDataSetChanged();
                }
            }
        };
        mInspectPoolTask.execute();
    }

    /**
     * The number of verification drafts becomes this module's main badge number.
     */
    private void loadVerificationDraftTask(final int i) {
        isLoadingDraft = true;
        mVerificationDraftTask = new QPIAsyncTask<Void, Boolean>() {
            private int draftNum = 0;

            @Override
            protected void onPreExecute() {
            }

            ;

            @Override
            protected Boolean doInBackground(Void... params) {
                if (isCanceled()) {
                    return null;
                }
                draftNum = mPresenter.LoadVerificationTaskDraft();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (isCanceled()) {
                    return;
                }
                if (listQpickEntry.size() > i) {
                    listQpickEntry.get(i).setNumber(draftNum);
                    adapterQuickEntry.notifyDataSetChanged();
                }
                isLoadingDraft = false;
            }
        };
        mVerificationDraftTask.execute();
    }

    private void loadTodoLocationTask(final int i) {

    }

    @SuppressLint("NewApi")
    private void loadDoneLocationTask() {
        // The loader returns scanned records, a set of unauthorized point names and a per-name
        // info map. It sorts with "desc" and runs on the shared AsyncTask thread pool.
        isLoadingDoneLocation = true;
        mLoadVerificationDoneLocation = new LoadVerificationDoneLocation(this, new LoadVerificationDoneLocation.LoadVerificationDoneLocationListener() {
            @Override
            public void loadVerificationDoneLocationCallBack(List<QPICheckPointScanRecord> qpiCheckPointList, Set<String> unAuthList, Map<String, DutyLocationBean> locationTaskInfo) {
                // Both collections are cleared first. If unAuthList comes back null, the list
                // stays empty, the divider is hidden and the map stays cleared.
                doneLocationList.clear();
                doneLocationMap.clear();
                if (unAuthList != null) {
                    if (qpiCheckPointList != null) {
                        for (QPICheckPointScanRecord qpiCheckPoint : qpiCheckPointList) {
                            // Only scanned records with a device id are kept; records with an
                            // empty device id are dropped.
                            if (!PublicFunctions.isStringNullOrEmpty(qpiCheckPoint.getLocusDeviceId())) {
                                doneLocationList.add(qpiCheckPoint);
                            }
                        }
                    }
                    // Each unauthorized point name becomes a new record carrying only that name
                    // and device type "3", so the adapter lists it next to the scanned points.
                    for (String pointName : unAuthList) {
                        QPICheckPointScanRecord qpiCheckPoint = new QPICheckPointScanRecord();
                        qpiCheckPoint.setLocusDeviceType("3");
                        qpiCheckPoint.setChecPointName(pointName);
                        doneLocationList.add(qpiCheckPoint);
                    }
                    // The map reference is replaced rather than copied; DoneLocationAdapter reads
                    // whatever map this field holds at draw time.
                    doneLocationMap = locationTaskInfo;
                }
                doneLocationAdapter.notifyDataSetChanged();
                if (doneLocationList.size() > 0) {
                    ivDoneLocationDividerLine.setVisibility(View.VISIBLE);
                } else {
                    ivDoneLocationDividerLine.setVisibility(View.GONE);
                }
                isLoadingDoneLocation = false;
            }
        }, "desc");
        mLoadVerificationDoneLocation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Holds every Rx subscription from loadMaintainNumbers. Unsubscribing in onDestroy stops
     * results from reaching the activity after it is gone.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Called from each onResume, so every resume adds another subscription. The request and XML
     * parse run on the io scheduler, and results are delivered on the main thread.
     */
    private void loadMaintainNumbers() {
        subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = "http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/mtainWorkingPoolCount?userId=" + userId;
                XMLParseTool tool = new XMLParseTool();
                String number = "";
                try {
                    number = tool.getMaintainNumbers(XMLParseTool.getUrlData(url, false));
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } finally {
                    // On any of the caught exceptions, number stays empty, so nothing is emitted.
                    // onCompleted is sent in every case, so the stream always terminates.
                    if (number != null && !"".equals(number)) {
                        subscriber.onNext(number);
                    }
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(String number) {
                for (int i = 0; i < listQpickEntry.size(); i++) {
                    Module module = listQpickEntry.get(i);
                    if (module.getIndex() == ModuleIndex.MaintainOrderPool) {
                        // Every module with the MaintainOrderPool index gets the parsed count as
                        // its unread message number.
                        module.setMsgNumber(Integer.valueOf(number));
                    }
                }
                adapterQuickEntry.notifyDataSetChanged();
            }
        }));
    }

    /**
     * 加载签到数据
     */
    private void loadSignInfo() {
        // Reads the latest sign trace and sets the sign button label. Example: signIn "1" with
        // isSuccess 1 shows sign-off and starts the geofence for projectId. Any value left at -1
        // shows sign-in. For signIn 2, only isSuccess 1 shows sign-in. Other signIn values with an
        // isSuccess other than 0 or 1 leave the label unchanged.
        mSignInfoTask = new QPIAsyncTask<Void, Boolean>() {

            // Both start at -1 so that a missing trace, or a value that cannot be parsed, falls
            // into the default sign-in label.
            int isSignIn = -1;
            int isSuccess = -1;
            String projectId = "";

            @Override
            protected void onPreExecute() {
            }

            ;

            @Override
            protected Boolean doInBackground(Void... params) {
                if (isCanceled()) {
                    return null;
                }
                SignTrace signTrace = mPresenter.LoadSignInfo();
                if (signTrace != null) {
                    try {
                        // Each parse has its own try block, so a bad signIn string does not stop
                        // isSuccess from being read.
                        isSignIn = Integer.valueOf(signTrace.getSignIn());
                    } catch (Exception e) {
                    }
                    try {
                        isSuccess = signTrace.getIsSuccess();
                    } catch (Exception e) {
                    }
                    projectId = signTrace.getProjectId();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (isCanceled()) {
                    return;
                }
                // Runs on resume and after a request code 13 result. There is no loading flag, so
                // several calls can overlap, and only the last one stored in mSignInfoTask is
                // canceled on destroy.
                TextView tv = (TextView) findViewById(R.id.txt_sign_in_text);
                if (isSignIn == -1 || isSuccess == -1) {
                    tv.setText(R.string.sign_in);
                } else if (isSignIn == 2) {
                    if (isSuccess == 1) {
                        tv.setText(R.string.sign_in);
                    } else {
                        tv.setText(R.string.sign_off);
                        mPresenter.StartQpiGeofence(projectId);
                    }
                } else {
                    if (isSuccess == 1) {
                        tv.setText(R.string.sign_off);
                        mPresenter.StartQpiGeofence(projectId);
                    } else if (isSuccess == 0) {
                        tv.setText(R.string.sign_in);
                    }
                }
            }
        };
        mSignInfoTask.execute();
    }

    /**
     * Runs on the calling thread and queries SQLite directly. The section is shown only when the
     * permission string contains yujingxiaoxi, with the count written in brackets, for example
     * "(5)".
     */
    private void loadWarningRecordMsg() {
        String allPermission = QPIApplication.getString("permission", "");
        if (allPermission.contains("yujingxiaoxi")) {
            warningRecordLayout.setVisibility(View.VISIBLE);
            SQLiteManage manage = SQLiteManage.getInstance(mContext);
            int num = manage.getCountByType("warning_record_message");
            warningRecordNum.setText("(" + num + ")");
            warningRecordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            warningRecordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the message thread pool instead of the default executor. The unread count goes to this
     * module's message number, and the shared list is refilled from the temporary list built in
     * the background.
     */
    private void loadMessage(final int i) {
        isLoadingMessage = true;
        mMessageTask = new QPIAsyncTask<Void, Void>() {
            private ArrayList<MessageListItem> msgitemlist_tmp = null;
            private int count = 0;

            @Override
            protected void onPreExecute() {
            }

            ;

            @Override
            protected Void doInBackground(Void... params) {
                if (isCanceled()) {
                    return null;
                }
                msgitemlist_tmp = new ArrayList<MessageListItem>();
                String useraccount = QPIApplication.getString("userAccount", "");
                count = SQLiteManage.getInstance(mContext).getMyUnreadMessageNum();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (isCanceled()) {
                    return;
                }
                // The shared instance is cleared and refilled rather than replaced, because
                // MessageAdapter holds this exact list.
                if (msgitemlist != null) {
                    msgitemlist.clear();
                }
                if (msgitemlist_tmp != null) {
                    msgitemlist.addAll(msgitemlist_tmp);
                }
                msgAdapter.notifyDataSetChanged();
                // The divider under the message list is shown only when the list has rows.
                if (msgitemlist.size() == 0) {
                    ivMsgSolidLine.setVisibility(View.GONE);
                } else {
                    ivMsgSolidLine.setVisibility(View.VISIBLE);
                }

                if (listQpickEntry.size() > i) {
                    listQpickEntry.get(i).setMsgNumber(count);
                    adapterQuickEntry.notifyDataSetChanged();
                }
                isLoadingMessage = false;
            }
        };
        mMessageTask.execute(QPIThreadPool.MESSAGE_THREAD_POOL);
    }

    /**
     * Reads the list handed in at construction; getCount returns 0 when that reference is null.
     */
    private class MessageAdapter extends BaseAdapter {
        Context mContext;

        public MessageAdapter(ArrayList<MessageListItem> list, Context context) {
            mDataList = list;
            mContext = context;
        }

        private ArrayList<MessageListItem> mDataList = null;

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the message; callers such as
            // msgOnItemClickListener index msgitemlist directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Positions 0 to 3 keep their own id, and every position from 4 on reports id 0.
            if (position < 4) {
                return position;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rtView = null;
            ViewHolder holder = new ViewHolder();
            // A fresh view is inflated only when there is no view to recycle; a recycled view
            // brings its holder back from its tag.
            if (convertView == null) {
                rtView = LayoutInflater.from(mContext).inflate(R.layout.home_page_message_list_item, null);
                holder.ivMessageTips = (ImageView) rtView.findViewById(R.id.ivMessageTips);
                holder.tvMessageContent = (TextView) rtView.findViewById(R.id.tvMessageContent);
                holder.tvDate = (TextView) rtView.findViewById(R.id.tvMessageDate);
                rtView.setTag(holder);
            } else {
                rtView = convertView;
                holder = (ViewHolder) rtView.getTag();
            }
            MessageListItem message = mDataList.get(position);
            // Only the exact flag "flag_read" hides the unread dot. INVISIBLE keeps its space, so
            // the text does not shift between read and unread rows.
            if ("flag_read".equals(message.getFlag())) {
                holder.ivMessageTips.setVisibility(View.INVISIBLE);
            } else {
                holder.ivMessageTips.setVisibility(View.VISIBLE);
            }
            String msg = message.getMsg();
            msg = msg.trim(); // 删除开头和结尾的回车和空白等字符。
            // The taskId from the JSON body is used to look up the repair order's location for the
            // current user. The row text is the type prefix, the location, two spaces and the
            // description. If taskId is present but taskDesc is missing, the lookup still runs and
            // the description stays empty.
            if ("maintain_message".equals(message.getMsgType()) || "order_rush_message".equals(message.getMsgType())) {
                String dealType ="";
                String taskDesc = "";
                try {
                    JSONObject jObject = new JSONObject(msg);
                    dealType = jObject.getString("taskId");
                    taskDesc = jObject.getString("taskDesc");
                    if (PublicFunctions.isStringNullOrEmpty(taskDesc)) {
                        taskDesc = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String location = "";
                if (!PublicFunctions.isStringNullOrEmpty(dealType)) {
                    Cursor c = getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_URI, null,
                            "repairOrderId=? AND currUserId=?",
                            new String[]{dealType, QPIApplication.getString("userId", "")}, null);
                    if (c != null) {
                        // Only the first matching row is used, and the cursor is closed whether or
                        // not a row was found.
                        if (c.moveToFirst()) {
                            location = c.getString(c.getColumnIndex("location"));
                        }
                        c.close();
                    }
                }
                String prefix = "maintain_message".equals(message.getMsgType()) ? "维修：" : "抢单：";
                String show = prefix + location + "  " + taskDesc;
                holder.tvMessageContent.setText(show);
            } else if ("task_message".equals(message.getMsgType())) {
                try {
                    JSONObject jObject = new JSONObject(msg);
                    String msgType = jObject.getString("messageType");
                    // Only the xmhecha message type has its body shown. Any other type, or a body
                    // that fails to parse, keeps the raw trimmed text. The verification prefix is
                    // added in every case.
                    if ("xmhecha".equals(msgType)) {
                        String body = jObject.getString("body");
                        msg = body.trim(); // 删除开头和结尾的回车和空白等字符。
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg = "核查：" + msg;
                holder.tvMessageContent.setText(msg);
            } else if ("feedback_deal_message".equals(message.getMsgType())) {
                try {
                    JSONObject jObject = new JSONObject(msg);
                    String msgType = jObject.getString("messageType");
                    String feedbackOrderId = jObject.getString("feedbackOrderId");
                    String urgeOrderContent = jObject.getString("urgeOrderContent");
                    String carbonCopyPerson = jObject.getString("carbonCopyPerson");
                    //crmFeedBackTask 报事
                    String content = "";
                    String feedbackClassifyName = "";
                    String taskDesc = "";
                    // The row text is replaced only when the feedback order exists locally.
                    // crmFeedBackTask shows the category and the description, crmFeedBackPress
                    // shows the urge text and the copied person, and any other type shows just the
                    // prefix. A missing JSON key leaves the raw text.
                    if (!PublicFunctions.isStringNullOrEmpty(feedbackOrderId)) {
                        Cursor c = getContentResolver().query(QPIPhoneProvider.FEEDBACK_ORDER_URI, null,
                                "feedbackOrderId=?",
                                new String[]{feedbackOrderId}, null);
                        if (c != null) {
                            if (c.moveToFirst()) {
                                if ("crmFeedBackTask".equals(msgType)) {
                                    feedbackClassifyName = c.getString(c.getColumnIndex("feedbackClassifyName"));
                                    taskDesc = c.getString(c.getColumnIndex("taskDesc"));
                                    content = feedbackClassifyName + "  " + taskDesc;
                                } else if ("crmFeedBackPress".equals(msgType)) {
                                    content = urgeOrderContent + "  抄送:" + carbonCopyPerson;
                                }
                                msg = "报事：" + content;
                            }
                            c.close();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                holder.tvMessageContent.setText(msg);
            } else if ("inspect_task_rush_message".equals(message.getMsgType()) || "inspect_task_message".equals(message.getMsgType())) {
                // Both inspect message types show only the trimmed body field; a parse failure
                // leaves the raw text.
                try {
                    JSONObject jObject = new JSONObject(msg);
                    String body = jObject.getString("body");
                    msg = body.trim(); // 删除开头和结尾的回车和空白等字符。
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                holder.tvMessageContent.setText(msg);
            } else {
                holder.tvMessageContent.setText(msg);
            }
            String dateTime = mDataList.get(position).getDate();
            // Every message date is passed through the shared display formatter before it is
            // shown.
            dateTime = PublicFunctions.getStandardDisplayTime(dateTime);
            holder.tvDate.setText(dateTime);
            rtView.setBackgroundResource(R.drawable.homepage_module_bg_selector);
            return rtView;
        }

        private class ViewHolder {
            private ImageView ivMessageTips;
            private TextView tvMessageContent;
            private TextView tvDate;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored entirely, and so is the camera request code
        // 280. Every other code is matched below to decide which reload or follow-up runs.
        if (resultCode != Activity.RESULT_OK) {

        } else if (280 != requestCode) {
            if (13 == requestCode) {
                loadSignInfo();
            } else if (12 == requestCode) {
                // For request code 12, the scanner's extras must be present; the decoded text is
                // read from the barcoderesult key.
                Bundle bundle = data.getExtras();
                mBanCode = bundle.getString("barcoderesult");
                AfterScanFunction(mBanCode);
            } else if (REQUEST_TASK_DETAIL == requestCode) {
                // Each reload is skipped while the same loader is already running, so returning
                // from a child screen never starts a duplicate.
                if (!isLoadingPCTask) {
                    refreshByIndex(ModuleIndex.ProblemTask);
                }
            } else if (REQUEST_DISTRIBUTION_DETAIL == requestCode) {
                if (!isLoadingDistributionTask) {
                    refreshByIndex(ModuleIndex.CRMTask);
                }
            } else if (REQUEST_INSPECT_TASK_DETAIL == requestCode) {
                if (!isLoadingEquipment) {
                    refreshByIndex(ModuleIndex.XunjianTask);
                }
                if (!isLoadingEquipmentWebao) {
                    refreshByIndex(ModuleIndex.WeibaoTask);
                }
            } else if (REQUEST_SAFE_PROBLEM_TRACE_TASK_DETAIL == requestCode) {
                if (!isLoadingSafeTask) {
                    refreshByIndex(ModuleIndex.XunluoTask);
                }
            } else if (REQUEST_SYNC_ALL_DATA == requestCode) {
                // A sync run can change every count, so the whole quick-entry grid and the
                // unsynced badge are reloaded.
                refreshPage();
            } else if (requestCode == 14) {
                initAppData();
            }
        }
    }

    /**
     * 扫描之后的功能
     *
     * @param barcoderesult
     */
    private void AfterScanFunction(String barcoderesult) {
        String allPermission = QPIApplication.sharedPreferences.getString("permission", "");
        if (allPermission == null) {
            return;
        }
        // Every accepted code must contain an @ suffix marker. Empty or unmarked text, including
        // an NFC read that yields nothing, only shows the parse-failure toast.
        if (PublicFunctions.isStringNullOrEmpty(barcoderesult) || !barcoderesult.contains("@")) {
            Toast.makeText(this, R.string.qr_code_parse_failure, Toast.LENGTH_SHORT).show();
            return;
        }
        // 业主扫一扫_新增访客
        if (barcoderesult.contains("@22")) {
        }
        // 业主扫一扫_历史访客
        else if (barcoderesult.contains("@10")) {
            String url = "http://203.0.113.20:5905/community/page/app/ownerWeixin/housekeeper/fangke_H5/historicalVisitors.html"
                    + "?userId=" + userId + "";
            // The visitor id is the text before the last @. Example: "V77@10" gives vistorId=V77.
            int index = barcoderesult.lastIndexOf("@");
            url += "&vistorId=" + (index != -1 ? barcoderesult.substring(0, index) : barcoderesult);
        } else if (barcoderesult.contains("@09")) {
            //核酸检测
            LoadUnAuthLocationInfoTask loadUnAuthLocationTask = new LoadUnAuthLocationInfoTask(this, true, new LoadUnAuthLocationInfoTask.LoadUnAuthLocationListener() {
                @Override
                public void loadUnAuthLocationCallBack(EquipRouteAddrInfor locationTask) {
                    if (locationTask != null) {
                        Toast.makeText(mContext, locationTask.getDevicePartrolName()
                                + " 打点成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "打点失败", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The full code, suffix included, goes to the loader, and the callback toasts either
            // the point name or a failure message.
            loadUnAuthLocationTask.execute(barcoderesult);
        }
        // 工程_地点打点，批量巡点
        else if (mPresenter.isContainsPermission("xiangmu", true)) {
            // The check uses the code without its suffix. An authenticated point opens its task
            // list with the full code. Otherwise the full code goes to the loader, which on
            // success opens the camera with the location name under request code 280.
            int index = barcoderesult.lastIndexOf("@");
            String barCodeString = barcoderesult;
            if (index != -1) {
                barCodeString = barcoderesult.substring(0, index);
            }
            boolean isAuth = mPresenter.AuthenticationCheckPoint(barCodeString);
            if (isAuth) {
                Intent page = new Intent();
                page.setClass(mContext, QPICheckPointTaskListActivity.class);
                page.putExtra("CHECK_POINT_ID", barcoderesult);
                startActivity(page);
            } else {
                LoadUnAuthLocationInfoTask loadUnAuthLocationTask = new LoadUnAuthLocationInfoTask(this, true, new LoadUnAuthLocationInfoTask.LoadUnAuthLocationListener() {
                    @Override
                    public void loadUnAuthLocationCallBack(EquipRouteAddrInfor locationTask) {
                        if (locationTask != null) {
                            Intent mIntent = new Intent(mContext,
                                    QPICameraActivity.class);
                            mIntent.putExtra("IS_VIDEO", false);
                            mIntent.putExtra("locationName", locationTask.getDevicePartrolName());
                            startActivityForResult(mIntent, 280);
                            Toast.makeText(mContext, "您刚刚扫描的地点：" + locationTask.getDevicePartrolName(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                loadUnAuthLocationTask.execute(barcoderesult);
            }
        } else if (mPresenter.isContainsPermission("wentigenzong", true)) {
            // Same flow as the xiangmu branch, except that the loader gets the stripped code and
            // the camera intent gets no location name.
            int index = barcoderesult.lastIndexOf("@");
            String barCodeString = barcoderesult;
            if (index != -1) {
                barCodeString = barcoderesult.substring(0, index);
            }
            boolean isAuth = mPresenter.AuthenticationCheckPoint(barCodeString);
            if (isAuth) {
                Intent page = new Intent();
                page.setClass(mContext, QPICheckPointTaskListActivity.class);
                page.putExtra("CHECK_POINT_ID", barcoderesult);
                startActivity(page);
            } else {
                LoadUnAuthLocationInfoTask loadUnAuthLocationTask = new LoadUnAuthLocationInfoTask(this, true, new LoadUnAuthLocationInfoTask.LoadUnAuthLocationListener() {
                    @Override
                    public void loadUnAuthLocationCallBack(EquipRouteAddrInfor locationTask) {
                        if (locationTask != null) {
                            Intent mIntent = new Intent(mContext, QPICameraActivity.class);
                            mIntent.putExtra("IS_VIDEO", false);
                            startActivityForResult(mIntent, 280);
                            Toast.makeText(mContext, "您刚刚扫描的地点：" + locationTask.getDevicePartrolName(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                loadUnAuthLocationTask.execute(barCodeString);
            }
        } else if (mPresenter.isContainsPermission("gongsi", true)) {
            return;
        } else if (mPresenter.isContainsPermission("weixiu", true)) {
            Intent page = new Intent();
            page.setClass(mContext, NewOrderActivity.class);
            // The full scanned text, suffix included, is passed on as the order's banCode.
            page.putExtra("banCode", barcoderesult);
            startActivity(page);
        } else if (mPresenter.isContainsPermission("shebeixunjian", true) || mPresenter.isContainsPermission("shebeiweibao", true)) {
            if (PublicFunctions.isStringNullOrEmpty(barcoderesult)) {
                Toast.makeText(this, R.string.device_decode_iserror, Toast.LENGTH_SHORT).show();
                return;
            }
            // After the suffix is stripped, a code such as "@01" becomes empty and gets the
            // decode-error toast. A number with no matching local device gets the not-found toast.
            int index = barcoderesult.lastIndexOf("@");
            if (index != -1) {
                barcoderesult = barcoderesult.substring(0, index);
            }
            if (PublicFunctions.isStringNullOrEmpty(barcoderesult)) {
                Toast.makeText(this, R.string.device_decode_iserror, Toast.LENGTH_SHORT).show();
                return;
            }
            String deviceId = InspectUtil.getIdByNumber(barcoderesult, this);
            if (TextUtils.isEmpty(deviceId)) {
                Toast.makeText(this, "设备不存在!", Toast.LENGTH_SHORT).show();
                return;
            }
            InspectUtil.handleGrobalScan(deviceId, this);
        } else if (mPresenter.isContainsPermission("kuaidi", true)) {
        }
    }

    /**
     * Stored so that cancelAllTask can flag an express lookup that is still running.
     */
    private QPIAsyncTask<String, ExpressDelivery> mExpressDetailTask;

    @SuppressLint("NewApi")
    private void loadExpressTaskDetail(String expressCode) {
        // Shows a non-cancelable progress dialog, fetches the express order by code on a
        // background thread, and parses it from XML. Statuses 0, 2 and 3 each show their own
        // toast. A null result only dismisses the dialog.
        mExpressDetailTask = new QPIAsyncTask<String, ExpressDelivery>() {
            private ProgressDialog progress;

            @Override
            protected void onPreExecute() {
                if (isCanceled()) {
                    return;
                }
                progress = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec,
                        R.string.please_wait_for_a_sec, true, false, progress);
            }

            @Override
            protected ExpressDelivery doInBackground(String... params) {
                if (isCanceled()) {
                    return null;
                }
                String expressCode = params[0];
                ExpressDelivery task = null;
                try {
                    String url = "http://203.0.113.10:5905/qpi/rest/expressManageInfo/getUntakeExpressOrderDetailByExpressCode?code=" + expressCode;
                    XMLParseTool tool = new XMLParseTool();
                    InputStream input = HttpUtil.getUrlData(url);
                    // The stream is closed only after a successful parse; a null stream skips
                    // parsing, and task stays null.
                    if (input != null) {
                        task = tool.getExpressDetail(input);
                        input.close();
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
                return task;
            }

            @Override
            protected void onPostExecute(ExpressDelivery result) {
                if (isCanceled()) {
                    return;
                }
                // The dialog is dismissed before the status is checked, so it closes on every
                // non-canceled path.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (result != null) {
                    if (result.getDeliveryStatus() == 0) {
                        Toast.makeText(mContext, "此快件不存在",
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else if (result.getDeliveryStatus() == 2) {
                        Toast.makeText(mContext, "此快件已取件",
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else if (result.getDeliveryStatus() == 3) {
                        Toast.makeText(mContext, "此快件已取消",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (result.getDeliveryStatus() == 1) {
                    }
                }
            }
        };

        mExpressDetailTask.execute(expressCode);
    }


    /**
     * Waits for an empty background step and then finishes this activity in onPostExecute, on the
     * main thread. The isConflict argument does not change what happens.
     */
    public void logout(boolean isConflict) {
        new QPIAsyncTask<Void, Void>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                finish();
            }
        }.execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is a no-op after the first call. Badge refresh is delayed 2 seconds through
        // bgSyncHandler, while the maintain count and the sign state load at once.
        registerHomepageReceiver();
        loadMaintainNumbers();
        loadSignInfo();
        bgSyncHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPage();
            }
        }, 2000);

        // Foreground dispatch gives this activity priority for NFC tags while it is visible;
        // onPause turns it off again.
        if (nfcAdapter != null && pendingIntent != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, mFilters,
                    mTechLists);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing first stops Rx results from landing after destroy. cancelAllTask then
        // flags the background tasks, so their post steps return early.
        subscriptions.unsubscribe();
        cancelAllTask();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, and
            // that case is swallowed here.
            unregisterReceiver(homePageReciver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(syncStatusProgressReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    protected void onPause() {
        // 关闭前台发布系统
        super.onPause();
        // Foreground dispatch is turned off only when the adapter exists and NFC is enabled.
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.disableForegroundDispatch(this);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tags arrive here because pendingIntent targets this activity with SINGLE_TOP. Only the
        // first record of the first NDEF message is read, and its payload is decoded as UTF-8.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            String result = "";
            Parcelable[] raw = intent
                    .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (raw != null) {
                NdefMessage msg = (NdefMessage) raw[0];

                NdefRecord record = msg.getRecords()[0];
                if (record != null) {
                    try {
                        result = new String(record.getPayload(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }
            com.selnedor.utility.Log.i("onNewIntent", "nfc code:" + result);
            // A technology-only tag with no NDEF data leaves result empty, and AfterScanFunction
            // then shows its parse-failure toast.
            AfterScanFunction(result);
        }
    }

    @Override
    public void onBackPressed() {
        // 监听到返回按钮点击事件
        Log.i("", "onBackPressed");// 自定义的打印方法
        // Back sends the user to the launcher instead of finishing, so the home page and its
        // receivers stay alive.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        this.startActivity(home);
    }

    private void initNfc() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Shows the enable-NFC toast when the adapter exists but is off; the boolean it returns is
        // not used here.
        ifNFCUse();
        if (nfcAdapter != null) {
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                            getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            IntentFilter filter = new IntentFilter(
                    NfcAdapter.ACTION_NDEF_DISCOVERED);
            filter.addCategory("*/*");
            try {
                // The NDEF filter accepts only text/plain records; MifareClassic and NfcA tags
                // still arrive through mTechLists.
                filter.addDataType("text/plain");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                e.printStackTrace();
            }// 添加过滤
            mFilters = new IntentFilter[]{filter};
            // 设置过滤类型
            mTechLists = new String[][]{new String[]{MifareClassic.class.getName()},
                    new String[]{NfcA.class.getName()}};
            // 过滤技术类型
        }
    }

    /**
     * 判断NFCADAPTER是否启用
     */
    private Boolean ifNFCUse() {
        // Returns false when there is no adapter, or, after a toast, when NFC is switched off;
        // returns true only when NFC is enabled.
        if (nfcAdapter == null) {
            return false;
        }
        if (!nfcAdapter.isEnabled() && nfcAdapter != null) {
            Toast.makeText(this, "如需使用NFC请在系统设置中启用NFC！",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 同步所有数据
     */
    private void syncAllData() {
        // Without a network connection, only a toast is shown. Otherwise automatic module sync
        // starts after 1 second, and its progress comes back through SyncStatusProgressReceiver.
        if (!PublicFunctions.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        } else {
            UserActionLog.out("XMHC", "Sync", "首页同步开始:" + new Date().getTime());
            bgSyncHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    QPISyncFactory.autoSyncModuleData(mContext);
                }
            }, 1000);
        }
    }

    /**
     * 同步状态提示处理：32 开始同步，52 同步结束
     */
    private Handler bgSyncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 32:
                    Animation animation = AnimationUtils.loadAnimation(HomePageActivity2.this, R.anim.sync_loading_anim);
                    animation.setInterpolator(new LinearInterpolator());
                    if (animation != null) {
                        ivSyncView.startAnimation(animation);
                        txtSyncText.setText(R.string.sync_doing);
                        mSyncLayout.setClickable(false);
                    }
                    break;
                case 52:
                    txtSyncText.setText(R.string.synchronization);
                    ivSyncView.clearAnimation();
                    mSyncLayout.setClickable(true);
                    refreshPage();
                    break;
                default:
                    break;
            }
        }
    };

    public class SyncStatusProgressReceiver extends BroadcastReceiver {
        /**
         * Filled on the first progress event with the module ids of this sync, and cleared again
         * when the sync ends.
         */
        ArrayList<Integer> syncModuleList = new ArrayList<Integer>();
        int finishCount = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.talvifen.equipment.ACTION_SYNC_DATA_PROGRESS")) {

                if (syncModuleList.size() <= 0) {
                    QPISyncFactory.getSyncModule(mContext, null, syncModuleList);
                }
                // A missing progress extra defaults to 100 and counts as finished, and -1 also
                // counts as finished. Example: with 3 modules, progress values 40, 100, -1, 100
                // end the sync on the last event.
                int progress = intent.getIntExtra("progress", 100);
                if (progress == 100 || progress == -1) {
                    finishCount++;
                }
                // If getSyncModule leaves the list empty, the first progress event already
                // satisfies 0 >= 0 and ends the sync at once.
                if (finishCount >= syncModuleList.size()) {
                    finishCount = 0;
                    UserActionLog.out("XMHC", "Sync", "首页同步结束:"
                            + new Date().getTime());
                    QPISyncFactory.stopSync();
                    bgSyncHandler.sendEmptyMessage(52);
                    syncModuleList.clear();
                }
            } else if (intent.getAction().equals("com.talvifen.equipment.SYNC_DATA_START_ACTION")) {
                bgSyncHandler.sendEmptyMessage(32);
                // A 90-second watchdog forces the sync to stop. It is not removed when the sync
                // finishes earlier, so it still sends another 52 at that time, and refreshPage
                // runs again.
                bgSyncHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QPISyncFactory.stopSync();
                        bgSyncHandler.sendEmptyMessage(52);
                    }
                }, 90 * 1000);
            } else if ("com.talvifen.equipment.SYNC_DATA_BASE_FAILURE_ACTION".equals(intent.getAction())) {
                UserActionLog.out("XMHC", "Sync", "首页同步结束:"
                        + new Date().getTime());
                QPISyncFactory.stopSync();
                bgSyncHandler.sendEmptyMessage(52);
                syncModuleList.clear();
            }
        }
    }

    /**
     * 首页下层列表点击部分
     */
    private class PendingCorrectiveAdapter extends BaseAdapter {
        private Context context;
        private String userAccount;

        public PendingCorrectiveAdapter(Context context) {
            this.context = context;
            userAccount = QPIApplication.getString("userAccount", "");
        }

        @Override
        public int getCount() {
            return pcTaskRecordList.size();
        }

        @Override
        public Object getItem(int position) {
            return pcTaskRecordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rtView = null;
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                rtView = LayoutInflater.from(context).inflate(R.layout.home_page_message_list_item, null);
                holder.ivTips = (ImageView) rtView.findViewById(R.id.ivMessageTips);
                holder.tvContent = (TextView) rtView.findViewById(R.id.tvMessageContent);
                holder.tvDate = (TextView) rtView.findViewById(R.id.tvMessageDate);
                rtView.setTag(holder);
            } else {
                rtView = convertView;
                holder = (ViewHolder) rtView.getTag();
            }
            if ("2".equals(pcTaskRecordList.get(position).getReadFlag())) {
                holder.ivTips.setVisibility(View.VISIBLE);
            } else {
                holder.ivTips.setVisibility(View.INVISIBLE);
            }
            String recordDesc = pcTaskRecordList.get(position).getDetailRecord();
            if (PublicFunctions.isStringNullOrEmpty(recordDesc)) {
                recordDesc = pcTaskRecordList.get(position).getTaskCategory();
            }
            String prefix;
            if (userAccount.equals(pcTaskRecordList.get(position).getOriginalUserAccount())
                    && !userAccount.equals(pcTaskRecordList.get(position).getDetialCheckerAccount())) {
                prefix = PublicFunctions.getResourceString(context, R.string.pending_confirm_task);
            } else {
                prefix = PublicFunctions.getResourceString(context, R.string.pending_corrective_task);
            }
            recordDesc = prefix + " : " + recordDesc;
            holder.tvContent.setText(recordDesc);
            String dateTime = pcTaskRecordList.get(position).getDetailSubmitTime();
            dateTime = PublicFunctions.getStandardDisplayTime(dateTime);
            holder.tvDate.setText(dateTime);
            rtView.setBackgroundResource(R.drawable.homepage_module_bg_selector);
            return rtView;
        }

        private class ViewHolder {
            public ImageView ivTips;
            public TextView tvContent;
            public TextView tvDate;
        }
    }

    /**
     * Reads distributionList directly. A read status of "2" shows the dot, and every row uses the
     * pending-corrective prefix before its content.
     */
    private class DistributionAdapter extends BaseAdapter {
        private Context context;
        private String userAccount;

        public DistributionAdapter(Context context) {
            this.context = context;
            userAccount = QPIApplication.getString("userAccount", "");
        }

        @Override
        public int getCount() {
            return distributionList.size();
        }

        @Override
        public Object getItem(int position) {
            return distributionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rtView = null;
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                rtView = LayoutInflater.from(context).inflate(R.layout.home_page_message_list_item, null);
                holder.ivTips = (ImageView) rtView.findViewById(R.id.ivMessageTips);
                holder.tvContent = (TextView) rtView.findViewById(R.id.tvMessageContent);
                holder.tvDate = (TextView) rtView.findViewById(R.id.tvMessageDate);
                rtView.setTag(holder);
            } else {
                rtView = convertView;
                holder = (ViewHolder) rtView.getTag();
            }
            boolean isRead = "2".equals(distributionList.get(position).getReadStatus());
            if (isRead) {
                holder.ivTips.setVisibility(View.VISIBLE);
            } else {
                holder.ivTips.setVisibility(View.INVISIBLE);
            }
            String taskDesc = distributionList.get(position).getContent();
            String recordDesc = PublicFunctions.getResourceString(context, R.string.pending_corrective_task) + " : " + taskDesc;
            holder.tvContent.setText(recordDesc);
            String dateTime = distributionList.get(position).getSubmitTime();
            dateTime = PublicFunctions.getStandardDisplayTime(dateTime);
            holder.tvDate.setText(dateTime);
            rtView.setBackgroundResource(R.drawable.homepage_module_bg_selector);
            return rtView;
        }

        private class ViewHolder {
            public ImageView ivTips;
            public TextView tvContent;
            public TextView tvDate;
        }
    }

    /**
     * Reads maintainProblemTrackList directly. The row is the definition name, a colon and the
     * description, with a null description shown as empty text.
     */
    private class MaintainProblemTrackAdapter extends BaseAdapter {
        private Context context;

        public MaintainProblemTrackAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return maintainProblemTrackList.size();
        }

        @Override
        public Object getItem(int position) {
            return maintainProblemTrackList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rtView = null;
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                rtView = LayoutInflater.from(context).inflate(R.layout.home_page_message_list_item, null);
                holder.ivTips = (ImageView) rtView.findViewById(R.id.ivMessageTips);
                holder.tvContent = (TextView) rtView.findViewById(R.id.tvMessageContent);
                holder.tvDate = (TextView) rtView.findViewById(R.id.tvMessageDate);
                rtView.setTag(holder);
            } else {
                rtView = convertView;
                holder = (ViewHolder) rtView.getTag();
            }
            RepairRecord task = maintainProblemTrackList.get(position);
            if ("2".equals(task.getReadFlag())) {
                holder.ivTips.setVisibility(View.VISIBLE);
            } else {
                holder.ivTips.setVisibility(View.INVISIBLE);
            }
            String recordDesc = task.getRecordDesc();
            if (PublicFunctions.isStringNullOrEmpty(recordDesc)) {
                recordDesc = "";
            }
            String prefix = task.getDefinitionName() + " : ";
            recordDesc = prefix + recordDesc;
            holder.tvContent.setText(recordDesc);
            String dateTime = task.getSubmitDate();
            dateTime = PublicFunctions.getStandardDisplayTime(dateTime);
            holder.tvDate.setText(dateTime);
            rtView.setBackgroundResource(R.drawable.homepage_module_bg_selector);
            return rtView;
        }

        private class ViewHolder {
            public ImageView ivTips;
            public TextView tvContent;
            public TextView tvDate;
        }
    }

    /**
     * The dot is always hidden, and the end time is shown as stored, without the display
     * formatting the other adapters apply.
     */
    private class InspectTaskAdapter extends BaseAdapter {
        private Context context;

        public InspectTaskAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return InspectTaskList.size();
        }

        @Override
        public Object getItem(int position) {
            return InspectTaskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rtView = null;
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                rtView = LayoutInflater.from(context).inflate(R.layout.home_page_message_list_item, null);
                holder.ivTips = (ImageView) rtView.findViewById(R.id.ivMessageTips);
                holder.tvContent = (TextView) rtView.findViewById(R.id.tvMessageContent);
                holder.tvDate = (TextView) rtView.findViewById(R.id.tvMessageDate);
                rtView.setTag(holder);
            } else {
                rtView = convertView;
                holder = (ViewHolder) rtView.getTag();
            }
            holder.ivTips.setVisibility(View.GONE);
            InspectTask inspectTask = InspectTaskList.get(position);
            holder.tvContent.setText(inspectTask.getRuleName());
            holder.tvDate.setText(inspectTask.getEndTime());
            rtView.setBackgroundResource(R.drawable.homepage_module_bg_selector);
            return rtView;
        }

        private class ViewHolder {
            public ImageView ivTips;
            public TextView tvContent;
            public TextView tvDate;
        }
    }

    /**
     * Same layout and rules as InspectTaskAdapter, but backed by WeibaoTaskList.
     */
    private class WeibaoTaskAdapter extends BaseAdapter {
        private Context context;

        public WeibaoTaskAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return WeibaoTaskList.size();
        }

        @Override
        public Object getItem(int position) {
            return WeibaoTaskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rtView = null;
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                rtView = LayoutInflater.from(context).inflate(R.layout.home_page_message_list_item, null);
                holder.ivTips = (ImageView) rtView.findViewById(R.id.ivMessageTips);
                holder.tvContent = (TextView) rtView.findViewById(R.id.tvMessageContent);
                holder.tvDate = (TextView) rtView.findViewById(R.id.tvMessageDate);
                rtView.setTag(holder);
            } else {
                rtView = convertView;
                holder = (ViewHolder) rtView.getTag();
            }
            holder.ivTips.setVisibility(View.GONE);
            InspectTask inspectTask = WeibaoTaskList.get(position);
            holder.tvContent.setText(inspectTask.getRuleName());
            holder.tvDate.setText(inspectTask.getEndTime());
            rtView.setBackgroundResource(R.drawable.homepage_module_bg_selector);
            return rtView;
        }

        private class ViewHolder {
            public ImageView ivTips;
            public TextView tvContent;
            public TextView tvDate;
        }
    }

    @SuppressLint("NewApi")
    private class SafeTaskTraceAdapter extends BaseAdapter {
        private Context context;

        public SafeTaskTraceAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return SafeProblemTrackList.size();
        }

        @Override
        public Object getItem(int position) {
            return SafeProblemTrackList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rtView = null;
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                rtView = LayoutInflater.from(context).inflate(R.layout.home_page_message_list_item, null);
                holder.ivTips = (ImageView) rtView.findViewById(R.id.ivMessageTips);
                holder.ivTips.setVisibility(View.GONE);
                holder.tvContent = (TextView) rtView.findViewById(R.id.tvMessageContent);
                holder.tvDate = (TextView) rtView.findViewById(R.id.tvMessageDate);
                rtView.setTag(holder);
            } else {
                rtView = convertView;
                holder = (ViewHolder) rtView.getTag();
            }
            InspectTask task = SafeProblemTrackList.get(position);
            holder.tvContent.setText(task.getRuleName());
            holder.tvDate.setText(task.getEndTime());
            rtView.setBackgroundResource(R.drawable.homepage_module_bg_selector);
            return rtView;
        }

        private class ViewHolder {
            public ImageView ivTips;
            public TextView tvContent;
            public TextView tvDate;
        }
    }

    /**
     * Shows at most the first 4 done locations. Example: 7 records give 4 rows, and 3 records give
     * 3.
     */
    private class DoneLocationAdapter extends BaseAdapter {
        private Context context;

        public DoneLocationAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            if (doneLocationList.size() <= 4) {
                return doneLocationList.size();
            } else {
                return 4;
            }
        }

        @Override
        public Object getItem(int position) {
            return doneLocationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rtView = null;
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                rtView = LayoutInflater.from(context).inflate(R.layout.home_page_message_list_item, null);
                holder.ivTips = (ImageView) rtView.findViewById(R.id.ivMessageTips);
                holder.tvContent = (TextView) rtView.findViewById(R.id.tvMessageContent);
                holder.tvDate = (TextView) rtView.findViewById(R.id.tvMessageDate);
                rtView.setTag(holder);
            } else {
                rtView = convertView;
                holder = (ViewHolder) rtView.getTag();
            }
            holder.ivTips.setVisibility(View.INVISIBLE);
            QPICheckPointScanRecord taskRecord = doneLocationList.get(position);
            String checkPointName = taskRecord.getChecPointName();
            String scanTime = "";
            // Device-point records show a count from the presenter and are tagged with their
            // device id. All other records are looked up by name in doneLocationMap and tagged
            // with that name. If a device record has no name, its text is not set and the time is
            // left empty.
            if (String.valueOf(WorkLocusUtil.LOCUS_TYPE_SHEBEI_POIT).equals(taskRecord.getLocusType())) {
                if (!PublicFunctions.isStringNullOrEmpty(checkPointName)) {
                    int num = mPresenter.getDeviceCount(userId, taskRecord.getLocusDeviceId());
                    rtView.setTag(R.id.list_item_position, taskRecord.getLocusDeviceId());
                    holder.tvContent.setText(checkPointName + " (" + num + ")");
                    scanTime = taskRecord.getScanTime();
                }
            } else {
                DutyLocationBean locationTask = doneLocationMap.get(checkPointName);
                rtView.setTag(R.id.list_item_position, checkPointName);
                holder.tvContent.setText(checkPointName + " (" + locationTask.getTaskQuantity() + ")");
                scanTime = locationTask.getScanTime();
            }
            scanTime = PublicFunctions.getStandardDisplayTime(scanTime);
            holder.tvDate.setText(scanTime);
            rtView.setBackgroundResource(R.drawable.homepage_module_bg_selector);
            return rtView;
        }

        private class ViewHolder {
            public ImageView ivTips;
            public TextView tvContent;
            public TextView tvDate;
        }
    }

    /**
     * Sets each stored task's cancel flag and drops its reference. A background step already
     * running still finishes, but the isCanceled checks make it skip the UI update. Only the
     * instance each field holds at that moment is flagged.
     */
    private void cancelAllTask() {
        Log.w("home page cancel all the task!!");
        if (mPorblemReadFlgTask != null) {
            mPorblemReadFlgTask.setCanceled(true);
            mPorblemReadFlgTask = null;
        }
        if (mUnSyncTask != null) {
            mUnSyncTask.setCanceled(true);
            mUnSyncTask = null;
        }
        if (mPendingTask != null) {
            mPendingTask.setCanceled(true);
            mPendingTask = null;
        }
        if (mSpecialTask != null) {
            mSpecialTask.setCanceled(true);
            mSpecialTask = null;
        }
        if (mPendingCorrctiveTask != null) {
            mPendingCorrctiveTask.setCanceled(true);
            mPendingCorrctiveTask = null;
        }
        if (mDistributionTask != null) {
            mDistributionTask.setCanceled(true);
            mDistributionTask = null;
        }
        if (mMaintainProblemTraceTask != null) {
            mMaintainProblemTraceTask.setCanceled(true);
            mMaintainProblemTraceTask = null;
        }
        if (mInspectTask != null) {
            mInspectTask.setCanceled(true);
            mInspectTask = null;
        }
        if (mWeibaoTask != null) {
            mWeibaoTask.setCanceled(true);
            mWeibaoTask = null;
        }
        if (mSafeProblemTraceTask != null) {
            mSafeProblemTraceTask.setCanceled(true);
            mSafeProblemTraceTask = null;
        }
        if (mVerificationDraftTask != null) {
            mVerificationDraftTask.setCanceled(true);
            mVerificationDraftTask = null;
        }
        if (mSignInfoTask != null) {
            mSignInfoTask.setCanceled(true);
            mSignInfoTask = null;
        }
        if (mMessageTask != null) {
            mMessageTask.setCanceled(true);
            mMessageTask = null;
        }
        if (mExpressDetailTask != null) {
            mExpressDetailTask.setCanceled(true);
            mExpressDetailTask = null;
        }
        if (mLoadVerificationDoneLocation != null) {
            // The done-location loader has its own cancel method, setCancel, instead of
            // setCanceled.
            mLoadVerificationDoneLocation.setCancel(true);
            mLoadVerificationDoneLocation = null;
        }
        if (mCRMnumberTask != null) {
            mCRMnumberTask.setCanceled(true);
            mCRMnumberTask = null;
        }
        if (mMaintainPoolTask != null) {
            mMaintainPoolTask.setCanceled(true);
            mMaintainPoolTask = null;
        }

        if (mInspectPoolTask != null) {
            mInspectPoolTask.setCanceled(true);
            mInspectPoolTask = null;
        }

    }

    /**
     * 加载维修池未读消息
     *
     * @param i
     */
    private void loadMaintainPoolTask(final int i) {
        isLoadingMaintainPool = true;
        mMaintainPoolTask = new QPIAsyncTask<Void, Boolean>() {
            private int count = 0;

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (isCanceled()) {
                    return null;
                }
                count = SQLiteManage.getInstance(mContext).getMaintainUnreadMessageNum();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (isCanceled()) {
                    return;
                }
                if (listQpickEntry.size() > i) {
                    listQpickEntry.get(i).setMsgNumber(count);
                    adapterQuickEntry.notifyDataSetChanged();
                }
                isLoadingMaintainPool = false;
            }
        };
        mMaintainPoolTask.execute();
    }

    /**
     * 改变维修池未读消息状态
     *
     * @param i
     */
    private void changeMaintainPoolReadTask(final int i) {
        // Marks every maintain message read in the background, then writes its count, which stays
        // 0, so the pool badge clears. It shares mMaintainPoolTask with loadMaintainPoolTask, so a
        // later call replaces the one that cancelAllTask would flag.
        mMaintainPoolTask = new QPIAsyncTask<Void, Boolean>() {
            private int count = 0;

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (isCanceled()) {
                    return null;
                }
                SQLiteManage.getInstance(mContext).updateMaintainRead();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (isCanceled()) {
                    return;
                }
                if (listQpickEntry.size() > i) {
                    listQpickEntry.get(i).setMsgNumber(count);
                    adapterQuickEntry.notifyDataSetChanged();
                }
            }
        };
        mMaintainPoolTask.execute();
    }

}
