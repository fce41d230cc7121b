/*
 * Shows one repair work order with its history of records, its assistants, knowledge hints for its
 * fault code and its parts list, and lets the current handler run the order's next actions. Data
 * comes from the local content provider, or through MaintainSyncTool from the server when the
 * intent action is ACTION_FROM_WEB. Either way an order-loading task starts a record-loading task
 * that ends in initData, and, when operations may be shown, a definition task that turns the
 * state's sub-actions into mActions and then calls initOpers. Pull-to-refresh starts a
 * single-order sync whose result codes come back through handleMessage and, on success, repeat the
 * load. Chosen parts live in mGoodInfos, with counts in mMaterialNumberMap keyed by store id plus
 * part id; both are mirrored into a local goods-order row and posted to the stores service, and a
 * shortage answer adds a short-material action.
 */
package com.talvifen.maintain.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.record.asserts.ui.AssertRecordActivity;
import com.talvifen.maintain.adapter.DetailOperateAdapter;
import com.talvifen.maintain.util.MaintainSyncThread;
import com.talvifen.maintain.util.MaintainSyncTool;
import com.talvifen.model.Action;
import com.talvifen.model.Definition;
import com.talvifen.model.KnowledgeBase;
import com.talvifen.model.OrderRespondType;
import com.talvifen.model.RepairOrder;
import com.talvifen.model.RepairRecord;
import com.talvifen.model.StoreGoodInfor;
import com.talvifen.model.User;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshView;
import com.talvifen.ui.QPIAuthorizeCommonActivity;
import com.talvifen.ui.QPIExitActivity;
import com.talvifen.ui.customviews.MessageDialog;
import com.talvifen.ui.customviews.RepairRecordLayout;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.selnedor.utility.SQLiteManage;
import com.selnedor.view.InnerListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * 描述：维修工单详情界面
 */
@SuppressLint("NewApi")
public class OrderDetailActivity extends BaseFlingActivity implements View.OnClickListener,
        SyncMessageDistribution.OnSyncMessageReceivedListener {

    /**
     * The intent action picks the mode. ACTION_FROM_WEB loads from the server and skips the local
     * writes and the delete receiver. ACTION_FROM_ORDER_RUSH offers grabbing an order in state
     * "0". maintainOrderRecord makes finish always return a plain result. The order id keys every
     * provider query and server call in this class.
     */
    private String mAction, mRepairOrderId;
    private boolean mViewOnly = false;// 是否只读
    private Context mContext;
    /**
     * Copied from the shared ALREADY_SYN_MAINTAIN_TASK preference. While it is false, onResume
     * loads nothing and the screen relies on the automatic pull refresh that init starts.
     */
    private boolean alreaySyn;// 是否已经同步
    private String mModuleType;// 工单模式
    /**
     * Last assistant list returned under request code 2; it is saved into the order's helpUserInfo
     * column by SaveHelpUserInfoTask.
     */
    private String peopleOrderList = "";// 协助人员信息
    private PullToRefreshView mPullToRefreshView;
    /**
     * Role flags arrive as strings from the intent. isDispatchCenter and isManager count only when
     * equal to "1", and isRepairer counts only by being non-empty. isParttimeCanRecieve equal to
     * "1" adds isPartTime to the rush request.
     */
    private String isDispatchCenter;// 是否调度中心
    private String isRepairer, isParttimeCanRecieve, isManager;
    private boolean isServiceStarted, isMaintainParttime, isMaintainTaskDisposeEnabled;
    /**
     * Defaults to 0. Only the value 1 matters: in the task pool it lets dispatch-center or manager
     * users keep actions "5" and "6".
     */
    private int menuIndex;

    /**
     * Set in onDestroy. Tasks that finish later read it so they do not create or dismiss dialogs
     * or panels on a destroyed activity.
     */
    private boolean isDestroyed;
    /**
     * Replaced as a whole by every load and by the order that child screens return. The record and
     * action lists below are shared: loaders clear and refill them, and the same record list is
     * handed to DetailOperateAdapter.
     */
    private RepairOrder mRepairOrder;
    private List<RepairRecord> mRepairRecords;
    private List<Action> mActions;
    // 维修工单的更新记录
    private LinearLayout mLlRecord;
    private TextView mTvTitle;

    private ScrollView mScrollView;
    private TextView mPeopleName;
    private LinearLayout peopelLayout;
    /**
     * Up to four action slots. initOpers fills them from mActions, and onClick recognises them by
     * identity and reads the Action, or the "more" string, from each slot's tag.
     */
    private LinearLayout mLlOper;
    private TextView mTvOper1;
    private TextView mTvOper2;
    private TextView mTvOper3;
    private TextView mTvOper4;

    /**
     * A new adapter is built from the current order and records on every initData run.
     */
    private DetailOperateAdapter detailOperateAdapter;
    private InnerListView ilvOperate;

    /**
     * Row that opens the detail of the record at index 0; it does nothing while no records are
     * loaded.
     */
    private LinearLayout mLlCheckDetail;

    /**
     * Local store opened for the logged-in account. It is used only to check for, and delete, the
     * chat message whose id is msgId.
     */
    private SQLiteManage mSQLiteManage;
    private String myAccount;
    /**
     * Message this order was opened from. It may be empty, and then the delete broadcast is
     * ignored.
     */
    private String msgId;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only message_delete_action matters. When the message that opened this order no
            // longer exists locally, the order_rush_timeout toast is shown and the screen closes
            // through the finish override, which still returns the order to the caller.
            String action = intent.getAction();
            if ("message_delete_action".equals(action)) {
                if (PublicFunctions.isStringNullOrEmpty(msgId)) {
                    return;
                }
                if (!mSQLiteManage.isMessageExist(msgId)) {
                    Toast.makeText(OrderDetailActivity.this, R.string.order_rush_timeout, Toast.LENGTH_LONG).show();
                    // 消息已不存在时，关闭当前工单详情界面
                    finish();
                }
            }
        }
    };

    /**
     * Read from shared preferences in init. Every query that filters on currUserId depends on
     * these values, so init must run before any of them.
     */
    private String mUserId, mUserName;
    /**
     * Shared by several tasks. Each showProgressDialog call passes in the current dialog and
     * stores the one it gets back.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Assistants whose type is not "1", parsed from helpUserInfo by initData, each with its rate
     * converted to a percentage.
     */
    private List<User> mUserSelectedList;

    private View mCodeLayout;
    private View mKnowLayout;
    private TextView mTvCode;
    private TextView mTvKnow;
    private ImageView mIvArrow;
    /**
     * Holds two entries, filled by LoadKnowTask: showKnow with the first three knowledge comments,
     * and allKnow with every comment, each ending in ";".
     */
    private HashMap<String, String> mKnowMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        mContext = this;
        Intent intent = getIntent();
        mAction = intent.getAction();
        mRepairOrderId = intent.getStringExtra("repairOrderId");
        mViewOnly = intent.getBooleanExtra("mViewOnly", false);
        msgId = intent.getStringExtra("messageId");
        // When true, init starts a pull refresh even though a sync has already been recorded.
        isRefresh = intent.getBooleanExtra("isRefresh", false);
        mModuleType = intent.getStringExtra("moduleType");
        isDispatchCenter = intent.getStringExtra("isDispatchCenter");
        isRepairer = intent.getStringExtra("isRepairer");
        isManager = intent.getStringExtra("isManager");
        isParttimeCanRecieve = intent.getStringExtra("isParttimeCanRecieve");
        menuIndex = intent.getIntExtra("menuIndex", 0);
        isMaintainParttime = QPIApplication.getBoolean("isMaintainParttime", false);
        myAccount = QPIApplication.getString("userAccount", "");
        // SQLiteManage needs the account name, so it is created after the preference read above.
        mSQLiteManage = new SQLiteManage(this, myAccount);
        // The material and selection lists must exist before init or any task touches them. They
        // are filled later by loadGoodOrder, loadRepairMaterialData and the parts picker result.
        mRespondTypes = new ArrayList<OrderRespondType>();
        mGoodInfos = new ArrayList<StoreGoodInfor>();
        mMaterialNumberMap = new HashMap<String, Integer>();
        mShortGoodIds = new ArrayList<String>();
        mShortGoodNumbers = new ArrayList<Integer>();
        mShortGoodInfos = new ArrayList<String>();
        mUserSelectedList = new ArrayList<User>();
        isMaintainTaskDisposeEnabled = QPIConfiguration.getInstance().getIsMaintainTaskDisposeEnabled();

        // init reads mUserId and binds every view. The local-mode block below passes mUserId to
        // the server and to the provider, so this call must come first.
        init();

        // Local-mode setup: send the order's access time, listen for message deletion, and flag
        // this user's copy of the order as checked. onDestroy unregisters the receiver under the
        // same condition, so the two checks must change together.
        if (!"ACTION_FROM_WEB".equals(mAction)) {
            MaintainSyncTool syncTool = new MaintainSyncTool(this);
            syncTool.submitRepairOrderAccessDateThread(mRepairOrderId, this.mUserId);
            IntentFilter filter = new IntentFilter();
            filter.addAction("message_delete_action");
            registerReceiver(mReceiver, filter);

            // 标记工单已查看
            ContentResolver cr = getContentResolver();
            ContentValues values = new ContentValues();
            values.put("checkedFlag", "1");
            String where = "repairOrderId = ? AND currUserId = ?";
            // Only the row owned by this user is touched; when the order is not stored locally,
            // nothing changes.
            cr.update(QPIPhoneProvider.REPAIR_ORDER_URI, values, where, new String[]{mRepairOrderId, mUserId});
        }
    }

    private void init() {
        // 设置标题
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.task_detail);
        }

        // An empty user id makes the isCurrUser checks in initData, initOperViewState and
        // initOpers come out false.
        mUserId = QPIApplication.sharedPreferences.getString("userId", "");
        mUserName = QPIApplication.sharedPreferences.getString("userName", "");

        mRepairRecords = new ArrayList<RepairRecord>();
        mActions = new ArrayList<Action>();

        // Shared parser used by the rush and respond-type tasks and by uploadGoodsOrder.
        // submitOutContactData replaces it with a fresh instance.
        xmlParseTool = new XMLParseTool();

        // 设置更新按钮背景
        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setBackgroundResource(R.drawable.btn_sync_bg);
        // The sync button is hidden for view-only or web orders. When it is visible,
        // onBtnRightClicked starts the same refresh as pulling the header.
        if (mViewOnly || "ACTION_FROM_WEB".equals(mAction)) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setVisibility(View.VISIBLE);
        }
        mRepairMaterialText = (TextView) findViewById(R.id.tvRepairMaterial);
        mRepairMaterialLayout = findViewById(R.id.repairMaterialLayout);
        mLlCheckDetail = (LinearLayout) findViewById(R.id.llCheckDetail);
        mLlCheckDetail.setOnClickListener(this);
        mLlRecord = (LinearLayout) findViewById(R.id.record_layout);
        mLlOper = (LinearLayout) findViewById(R.id.llOpers);
        mTvOper1 = (TextView) findViewById(R.id.tvOper1);
        mTvOper2 = (TextView) findViewById(R.id.tvOper2);
        mTvOper3 = (TextView) findViewById(R.id.tvOper3);
        mTvOper4 = (TextView) findViewById(R.id.tvOper4);

        mScrollView = (ScrollView) findViewById(R.id.ScrollView);
        mMaterialListView = (ListView) findViewById(R.id.list_material);

        mRepairMaterialContentView = findViewById(R.id.view_repair_material);
        mRepairMaterialArrowView = findViewById(R.id.ibRepairMaterial);
        mRepairMaterialButtonView = findViewById(R.id.button_repair_material);
        ilvOperate = (InnerListView) findViewById(R.id.ilv_operate);

        // 添加零件及确认零件
        findViewById(R.id.view_repair_material_add).setOnClickListener(this);
        findViewById(R.id.view_repair_material_confirm).setOnClickListener(this);

        mRepairPersonCallView = findViewById(R.id.ivCall);
        mRepairPersonCallView.setOnClickListener(this);

        mPeopleName = (TextView) findViewById(R.id.tvPeopleDetail);
        peopelLayout = (LinearLayout) findViewById(R.id.taskPeopleLayout);
        // The assistant row only displays names here and takes no clicks.
        peopelLayout.setClickable(false);

        final SharedPreferences userInfo = QPIApplication.sharedPreferences;
        // The preference is read once here for the auto-refresh decision and onResume, and read
        // again on every header pull.
        alreaySyn = userInfo.getBoolean(QPIConstants.ALREADY_SYN_MAINTAIN_TASK, false);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
        mPullToRefreshView.setHeadViewBackground(R.drawable.equip_ic_place_holder);

        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Work runs 300 ms after the pull. The sync flag is re-read so the decision uses
                // the current preference rather than the value read in init.
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alreaySyn = userInfo.getBoolean(QPIConstants.ALREADY_SYN_MAINTAIN_TASK, false);
                        // Not synced yet: a single-order sync starts, unless a full maintenance
                        // sync is already running. In that case the refresh ends at once with the
                        // sync_in_background toast.
                        if (!alreaySyn) {
                            if (userInfo.getBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", false)) {
                                Toast.makeText(mContext, R.string.sync_in_background, Toast.LENGTH_SHORT).show();
                                mPullToRefreshView.onHeaderRefreshComplete();
                                return;
                            }
                            doSyncBySingle();
                        } else {
                            // After a sync, web orders reload from the server, and local orders
                            // take the same sync path as the unsynced case.
                            if ("ACTION_FROM_WEB".equals(mAction)) {
                                doLoadFromWeb();
                            } else {
                                if (userInfo.getBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", false)) {
                                    Toast.makeText(mContext, R.string.sync_in_background, Toast.LENGTH_SHORT).show();
                                    mPullToRefreshView.onHeaderRefreshComplete();
                                    return;
                                }
                                doSyncBySingle();
                            }
                        }
                    }
                }, 300);
            }
        });
        // Auto-refresh on open when no sync has been recorded or the caller passed isRefresh.
        // Otherwise the first load comes from onResume alone.
        if (!alreaySyn || isRefresh) {
            mPullToRefreshView.doPullRefreshing(true, 300);
        }
        // The footer pull is disabled, and its listener only closes it if it ever fires.
        mPullToRefreshView.setFootViewEnabled(false);
        mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                mPullToRefreshView.onFooterRefreshComplete();
            }
        });

        mCodeLayout = findViewById(R.id.faultCodeLayout);
        mTvCode = (TextView) findViewById(R.id.tvFaultCode);
        mKnowLayout = findViewById(R.id.knowLayout);
        mTvKnow = (TextView) findViewById(R.id.tvKnow);
        mIvArrow = (ImageView) findViewById(R.id.ivArrow);
        mKnowMap = new HashMap<String, String>();
    }

    /**
     * 扫描设备二维码
     */
    public void onBtnMidClicked(View view) {
        // The result comes back in onActivityResult under request code 409, where the scanned text
        // is checked for the device-code prefix.
        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
        startActivityForResult(openCameraIntent, 409);
    }

    /**
     * Fills the detail view from mRepairOrder and mRepairRecords. It runs again after every record
     * load, so everything it adds (record views, assistant text, operate adapter) is rebuilt, not
     * appended.
     */
    private void initData() {
        ((TextView) findViewById(R.id.tvDetailLocation)).setText(mRepairOrder.getLocation());
        ((TextView) findViewById(R.id.tvCate)).setText(mRepairOrder.getCateName());
        ((TextView) findViewById(R.id.tvTaskDetail)).setText(mRepairOrder.getTaskDesc());
        ((TextView) findViewById(R.id.tvRepairPerson)).setText(mRepairOrder.getFinder());

        findViewById(R.id.detailLocationLayout).setOnClickListener(this);
        findViewById(R.id.cateLayout).setOnClickListener(this);
        findViewById(R.id.taskDetailLayout).setOnClickListener(this);

        // The current handler is the user whose id equals the order's currId; an empty id on
        // either side counts as not current.
        boolean isCurrUser = false;
        if (!PublicFunctions.isStringNullOrEmpty(mUserId)) {
            if (!PublicFunctions.isStringNullOrEmpty(mRepairOrder.getCurrId())) {
                isCurrUser = mUserId.equals(mRepairOrder.getCurrId());
            }
        }
        // 离线查看且为当前处理人时显示零件
        isCurrUser = QPIConfiguration.getInstance().getIsMaintainMaterialEnabled() && !"ACTION_FROM_WEB".equals(mAction) && isCurrUser;
        // The ternary reduces to one rule: the parts section shows only when materials are
        // enabled, the order is local, the user is the current handler and the receipt state is
        // "2". Example: the current handler viewing a state "3" order sees the section hidden and
        // its content collapsed.
        if (isCurrUser ?
                // 当前用户才需判断零件是否添加
                "2".equals(mRepairOrder.getReceiptState()) : isCurrUser) {
            mRepairMaterialLayout.setVisibility(View.VISIBLE);
            loadRepairMaterialData();
        } else {
            mRepairMaterialLayout.setVisibility(View.GONE);
            mRepairMaterialContentView.setVisibility(View.GONE);
        }

        // When the order has a fault code, its name is shown and LoadKnowTask runs on the pool
        // executor to fill the knowledge row. With no code the whole row stays hidden.
        if (!PublicFunctions.isStringNullOrEmpty(mRepairOrder.getFcodeId())) {
            mCodeLayout.setVisibility(View.VISIBLE);
            mTvCode.setText(mRepairOrder.getFcodeName());

            LoadKnowTask loadKnowTask = new LoadKnowTask();
            loadKnowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mCodeLayout.setVisibility(View.GONE);
        }

        // The call icon shows only when the order has a contact phone; onClick dials that number.
        if (PublicFunctions.isStringNullOrEmpty(mRepairOrder.getConPhone())) {
            mRepairPersonCallView.setVisibility(View.GONE);
        } else {
            mRepairPersonCallView.setVisibility(View.VISIBLE);
        }

        peopelLayout.setVisibility(View.GONE);

        // Assistants are parsed only for local orders. helpUserInfo is a JSON array of objects
        // with userName, type, userId and rate; type "1" entries are skipped and the rest are
        // joined as "name;". Example: two helpers A and B of another type give "A;B;". A malformed
        // entry ends parsing there, and the entries read before it are kept.
        if (!"ACTION_FROM_WEB".equals(mAction)) {

            mUserSelectedList.clear();
            String helpUserName = "";
            if (!PublicFunctions.isStringNullOrEmpty(mRepairOrder.getHelpUserInfo())) {
                String helpUser = mRepairOrder.getHelpUserInfo();
                try {
                    JSONArray jsonArray = new JSONArray(helpUser);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String userName = jsonObject.getString("userName");
                        if (!"1".equals(jsonObject.getString("type"))) {
                            helpUserName += userName + ";";
                            User user = new User();
                            user.setUserId(jsonObject.getString("userId"));
                            user.setUserName(userName);
                            user.setPercent(PublicFunctions.getPercentIntegerText(jsonObject.getString("rate")));
                            mUserSelectedList.add(user);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!PublicFunctions.isStringNullOrEmpty(helpUserName)) {
                mPeopleName.setText(helpUserName);
                peopelLayout.setVisibility(View.VISIBLE);
            } else {
                peopelLayout.setVisibility(View.GONE);
            }
        } else {
            peopelLayout.setVisibility(View.GONE);
        }

        // Old record views are removed first because initData runs after every refresh. Each
        // record gets its own RepairRecordLayout, with its list index, the message id as tag and
        // the current order.
        mLlRecord.removeAllViews();
        // 增加维修工单的更新记录
        for (int i = 0; i < mRepairRecords.size(); i++) {
            RepairRecord record = mRepairRecords.get(i);
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RepairRecordLayout recordVi = (RepairRecordLayout) mInflater.inflate(R.layout.order_detail_layout, null);
            recordVi.setPositon(i);
            recordVi.setTag(msgId);
            recordVi.setRepairOrder(mRepairOrder);
            recordVi.setContent(record);
            mLlRecord.addView(recordVi);
        }

        // Rebuilt on every run so the operate list reflects the newest order and records.
        detailOperateAdapter = new DetailOperateAdapter(OrderDetailActivity.this, mRepairOrder, mRepairRecords, msgId, mAction);
        ilvOperate.setAdapter(detailOperateAdapter);

        // Brings the end of the record list into view once the new views are laid out.
        scrollToBottom();
    }

    /**
     * Decides only whether the operation bar is visible. initOpers then decides which slots show
     * inside it, and may hide or show the bar again.
     */
    private void initOperViewState() {

        // Rush mode shows the bar unless the screen is view-only.
        if ("ACTION_FROM_ORDER_RUSH".equals(mAction)) {
            if (mViewOnly) {
                mLlOper.setVisibility(View.GONE);
            } else {
                mLlOper.setVisibility(View.VISIBLE);
            }
        } else if ("ACTION_TEAM_TASK_MANAGE".equals(mModuleType)) {
            // Team task management orders never show operations here.
            mLlOper.setVisibility(View.GONE);
        } else if ("ACTION_FROM_WEB".equals(mAction)) {// 在线的处理，功能有限！
            // Web task pool, state "0": the bar shows when the user is a repairer, a
            // dispatch-center user or a manager, and is hidden only when none of the three
            // applies.
            if ("ACTION_TASK_POOL".equals(mModuleType) &&
                    "0".equals(mRepairOrder.getReceiptState())) {
                // 调度中心的权限&&工程师
                if (PublicFunctions.isStringNullOrEmpty(isRepairer) && !"1".equals(isDispatchCenter) && !"1".equals(isManager)) {
                    mLlOper.setVisibility(View.GONE);
                } else {
                    mLlOper.setVisibility(View.VISIBLE);
                }

            } else if ("ACTION_TASK_POOL_PARTTIME".equals(mModuleType)) {
                // 兼职的权限
                if ("0".equals(mRepairOrder.getReceiptState())) {
                    // Part-time pool orders keep the bar hidden here for any receipt state.
                    mLlOper.setVisibility(View.GONE);
                } else {
                    mLlOper.setVisibility(View.GONE);
                }
            } else {
                mLlOper.setVisibility(View.GONE);
            }
        } else {// 离线处理

            // Offline mode: the bar shows only for the current handler, outside view-only mode,
            // and with at least one loaded action. mActions stays empty until LoadActionTask
            // finishes, so an earlier call keeps the bar hidden.
            boolean isCurrUser = false;
            if (!PublicFunctions.isStringNullOrEmpty(mUserId)) {
                if (!PublicFunctions.isStringNullOrEmpty(mRepairOrder.getCurrId())) {
                    isCurrUser = mUserId.equals(mRepairOrder.getCurrId());
                }
            }
            if (isCurrUser && !mViewOnly && mActions.size() > 0) {
                mLlOper.setVisibility(View.VISIBLE);
            } else {
                mLlOper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化工单操作选项
     */
    private void initOpers() {

        // Starts from a clean state: visibility comes from initOperViewState, then all four slots
        // are hidden, so no slot from an earlier load stays visible unless it is set again below.
        initOperViewState();
        mTvOper1.setVisibility(View.GONE);
        mTvOper2.setVisibility(View.GONE);
        mTvOper3.setVisibility(View.GONE);
        mTvOper4.setVisibility(View.GONE);

        if ("ACTION_FROM_ORDER_RUSH".equals(mAction)) {
            // Rush mode on a state "0" order shows only the rush button in slot 1 and stops. On a
            // claimed order, only its current handler goes on to see actions.
            if ("0".equals(mRepairOrder.getReceiptState())) {
                mTvOper1.setVisibility(View.VISIBLE);
                mTvOper1.setText(R.string.order_rush);
                mTvOper1.setOnClickListener(this);
                return;
            } else {

                boolean isCurrUser = false;
                if (!PublicFunctions.isStringNullOrEmpty(mUserId)) {
                    if (!PublicFunctions.isStringNullOrEmpty(mRepairOrder.getCurrId())) {
                        isCurrUser = mUserId.equals(mRepairOrder.getCurrId());
                    }
                }
                if (!isCurrUser) {
                    mLlOper.setVisibility(View.GONE);
                    return;
                }
            }
        }

        // indexOffset records that slot 2 holds the web rush button, so the second action moves to
        // slot 3.
        int indexOffset = 0;
        if ("ACTION_FROM_WEB".equals(mAction)) {
            if ("ACTION_TASK_POOL".equals(mModuleType) && "0".equals(mRepairOrder.getReceiptState())
                    && !PublicFunctions.isStringNullOrEmpty(isRepairer)) {
                mTvOper2.setVisibility(View.VISIBLE);
                mTvOper2.setText(R.string.order_rush);
                mTvOper2.setOnClickListener(this);
                indexOffset = 1;
            }
            // Web orders in state "6" force the bar visible, although initOperViewState hid it for
            // this case.
            if ("6".equals(mRepairOrder.getReceiptState())) {
                mLlOper.setVisibility(View.VISIBLE);
            }
        }

        // With no actions, only what was set above remains.
        if (mActions.size() == 0) {
            return;
        }
        // Actions map to slots by index: 0 to slot 1, 1 to slot 2 (slot 3 with the offset), 2 to
        // slot 3, 3 to slot 4. With exactly four actions, slot 4 shows action 3. With five or more
        // it shows "more" with a String tag, and the popup lists the rest. Example: six actions
        // fill slots 1 to 3 with actions 0 to 2, and the popup lists actions 3, 4 and 5.
        for (int i = 0; i < mActions.size(); i++) {
            if (i == 0) {
                mTvOper1.setVisibility(View.VISIBLE);
                mTvOper1.setText(mActions.get(i).getActionName());
                mTvOper1.setTag(mActions.get(i));
                mTvOper1.setOnClickListener(this);
            } else if (i == 1) {
                if (indexOffset != 0) {
                    mTvOper3.setVisibility(View.VISIBLE);
                    mTvOper3.setText(mActions.get(i).getActionName());
                    mTvOper3.setTag(mActions.get(i));
                    mTvOper3.setOnClickListener(this);
                } else {
                    mTvOper2.setVisibility(View.VISIBLE);
                    mTvOper2.setText(mActions.get(i).getActionName());
                    mTvOper2.setTag(mActions.get(i));
                    mTvOper2.setOnClickListener(this);
                }

            } else if (i == 2) {
                mTvOper3.setVisibility(View.VISIBLE);
                mTvOper3.setText(mActions.get(i).getActionName());
                mTvOper3.setTag(mActions.get(i));
                mTvOper3.setOnClickListener(this);
            } else if (i == 3) {
                mTvOper4.setVisibility(View.VISIBLE);
                if (mActions.size() == 4) {
                    mTvOper4.setText(mActions.get(i).getActionName());
                    mTvOper4.setTag(mActions.get(i));
                    mTvOper4.setBackgroundDrawable(getResources().getDrawable(R.drawable.content_normal));
                } else {
                    mTvOper4.setText(getString(R.string.more));
                    mTvOper4.setTag(getString(R.string.more));
                    mTvOper4.setBackgroundDrawable(getResources().getDrawable(R.drawable.content_normal));
                }

                mTvOper4.setOnClickListener(this);
            }
        }
    }

    private void scrollToBottom() {

        // Posting the scroll defers it until after the pending layout of the record views that
        // were just added.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void onBtnRightClicked(View view) {
        // Same refresh as pulling the header, including its 300 ms delay.
        mPullToRefreshView.doPullRefreshing(true, 300);
    }

    /**
     * 从Web端获取数据
     */
    private void doLoadFromWeb() {
        // The bar stays hidden while loading; the action tasks that follow decide whether it comes
        // back.
        mLlOper.setVisibility(View.GONE);
        new LoadRepairOrderFromWebTask().execute();
    }

    /**
     * 同步订单数据
     */
    public void doSyncBySingle() {
        // MaintainSyncThread runs on a plain thread and gets this activity both as context and as
        // listener; its outcome arrives through handleMessage.
        MaintainSyncThread singleThread = new MaintainSyncThread(this, mRepairOrderId, this);
        new Thread(singleThread).start();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Local reload. LoadRepairOrderTask reads the order, then starts the record and action
        // tasks.
        mLlOper.setVisibility(View.GONE);
        LoadRepairOrderTask task = new LoadRepairOrderTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until a sync has been recorded, loading is left to the pull refresh from init. This runs
        // on every return from a child screen, so the order is reloaded each time.
        if (!alreaySyn) {
            return;
        }
        if ("ACTION_FROM_WEB".equals(mAction)) {
            doLoadFromWeb();
        } else {
            refreshData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        // Mirrors the condition under which onCreate registered the receiver.
        if (!"ACTION_FROM_WEB".equals(mAction)) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (view == mLlCheckDetail) {// 查看详情
            if (mRepairRecords.size() == 0)// 没有操作记录时不处理
            {
                return;
            }
            // Uses the record at index 0. Both record loaders put a start record there when one
            // exists.
            RepairRecord record = mRepairRecords.get(0);
            String state = record.getReceiptState();
            Intent intent = new Intent(OrderDetailActivity.this, RecordDetailActivity.class);
            intent.putExtra("state", state);
            intent.putExtra("repairOrderId", record.getRepairOrderId());
            intent.putExtra("submitDate", record.getSubmitDate());
            intent.putExtra("repairRecord", record);
            startActivity(intent);
        } else if (id == R.id.detailLocationLayout || id == R.id.cateLayout || id == R.id.taskDetailLayout) {
            // The location, category and description rows open the full order screen read-only. A
            // web order also passes mRepairOrder and the web action along.
            RepairRecord record = new RepairRecord();
            record.setRepairOrderId(mRepairOrderId);
            Intent intent = new Intent(mContext, StartOrderDetailActivity.class);
            if ("ACTION_FROM_WEB".equals(mAction)) {
                intent.setAction("ACTION_FROM_WEB");
                intent.putExtra("repairOrder", mRepairOrder);
            }
            intent.putExtra("repairRecord", record);
            intent.putExtra("viewOnly", true);
            intent.putExtra("messageId", msgId);
            mContext.startActivity(intent);
        } else if (id == R.id.repairMaterialLayout) {
            // The choice dialog is built once and reused. Item 0 opens the store picker, whose
            // result arrives under REQUEST_REPAIR_MATERIAL; items 1 and 2 post material choice "2"
            // or "3" to the server. The row only has this listener while no parts are listed.
            if (mRepairMaterialDialog == null) {
                String[] materials = getResources().getStringArray(R.array.repair_material);

                mRepairMaterialDialog = new AlertDialog.Builder(mContext).setItems(materials, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(mContext, ChooseMaterialStoreActivity.class);
                                intent.setAction("fromWeb");
                                intent.putParcelableArrayListExtra("selectGoods", (ArrayList<? extends Parcelable>) mGoodInfos);
                                intent.putExtra("repairOrderId", mRepairOrderId);
                                intent.putExtra("projectId", mRepairOrder.getProjectId());
                                startActivityForResult(intent, REQUEST_REPAIR_MATERIAL);
                                break;
                            case 1:
                                setRepairMaterialForWeb("2");
                                break;
                            case 2:
                                setRepairMaterialForWeb("3");
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
            }
            mRepairMaterialDialog.show();
        } else if (id == R.id.view_repair_material_add) {
            Intent intent = new Intent(mContext, ChooseMaterialStoreActivity.class);
            intent.setAction("fromWeb");
            intent.putParcelableArrayListExtra("selectGoods", (ArrayList<? extends Parcelable>) mGoodInfos);
            intent.putExtra("repairOrderId", mRepairOrderId);
            intent.putExtra("projectId", mRepairOrder.getProjectId());
            startActivityForResult(intent, REQUEST_REPAIR_MATERIAL);
        } else if (id == R.id.view_repair_material_confirm) {
            // Needs a network. Zero-count parts are dropped first, and if any were dropped the
            // stored goods order is rewritten to match the list about to be uploaded. Example:
            // three parts, one at count 0, leave two and trigger updateRepairMaterial.
            if (!PublicFunctions.checkNetwork(mContext)) {
                return;
            }

            int goodCount = mGoodInfos.size();
            removeMaterialNull(null);
            if (goodCount != mGoodInfos.size()) {
                updateRepairMaterial(mRepairOrderId, null);
            }
            // isUploadGoodsOrder stops a second confirmation from starting another upload until
            // uploadGoodsOrder clears it at the end of its task.
            new com.talvifen.ui.customviews.MessageDialog(this, getString(R.string.confirm_before_commit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isUploadGoodsOrder) {
                        return;
                    }
                    isUploadGoodsOrder = true;
                    uploadGoodsOrder();
                }
            }).show();

        } else if (view == mTvOper1 || view == mTvOper2 || view == mTvOper3) {
            // Slots 1 to 3. Rushing is checked first: for web pool orders in state "0", slot 2 is
            // the rush button; in rush mode with state "0", the tap rushes. isRushing blocks a
            // second request until the rush task's onPostExecute clears it.
            if ("ACTION_FROM_WEB".equals(mAction)) {// 在线
                if (("ACTION_TASK_POOL".equals(mModuleType) || "ACTION_TASK_POOL_PARTTIME".equals(mModuleType)) && "0".equals(mRepairOrder.getReceiptState())) {
                    if (view == mTvOper2) {// 抢单选项
                        if (isRushing) {
                            return;
                        }
                        isRushing = true;
                        doOrderRush();
                        return;
                    }
                }
            } else if ("ACTION_FROM_ORDER_RUSH".equals(mAction) && "0".equals(mRepairOrder.getReceiptState())) {// 工单抢单
                if (isRushing) {
                    return;
                }
                isRushing = true;
                doOrderRush();
                return;
            }
            // Every other case expects an Action in the slot's tag.
            Action action = (Action) view.getTag();
            // Completing actions. When out-of-contract tasks are enabled, a yes/no dialog appears
            // first: its first listener submits an out-of-contract completion, and its second
            // opens the normal finish screen.
            if (action.getIsComplete() == 1) {// 完成单据
                if (QPIConfiguration.getInstance().getIsMaintainTaskOutOfContract()) {
                    com.talvifen.ui.customviews.MessageDialog messageDialog = new com.talvifen.ui.customviews.MessageDialog(mContext, getString(R.string.whether_contact_task),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    SubmitOutOfContactTask submitOutOfContactTask = new SubmitOutOfContactTask();
                                    submitOutOfContactTask.execute();
                                }
                            }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Finishing is refused while the parts list is shown with its confirm
                            // button visible. That button hides only after an accepted upload, or
                            // on load when the stored order is marked synced.
                            if (QPIConfiguration.getInstance().getIsMaintainMaterialEnabled()) {
                                if (mRepairMaterialContentView.getVisibility() == View.VISIBLE
                                        && mRepairMaterialButtonView.getVisibility() == View.VISIBLE) {
                                    Toast.makeText(mContext, getString(R.string.confirm_repair_material_number), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            if (mRepairRecords.size() == 0)// 没有操作记录时不处理
                            {
                                return;
                            }
                            // The finish screen gets the last record's project and sort number. In
                            // srgArray it gets the part ids picked through the picker during this
                            // visit, or an empty array when none were picked.
                            RepairRecord record = mRepairRecords.get(mRepairRecords.size() - 1);
                            Intent intent = new Intent(OrderDetailActivity.this, OrderFinishActivity.class);
                            intent.setAction(mAction);
                            intent.putExtra("action", action);
                            intent.putExtra("srgArray", srgObject != null ? srgObject.toString() : new JSONArray().toString());
                            intent.putExtra("repairOrder", mRepairOrder);
                            intent.putExtra("projectId", record.getProjectId());
                            intent.putExtra("sortNum", record.getSortNum());
                            startActivityForResult(intent, 13);
                        }
                    });
                    messageDialog.setButtonText("是", "否");
                    messageDialog.show();
                    return;
                } else {
                    // Without the out-of-contract option, the same parts check runs and
                    // OrderFinishActivity opens with request code 13, without srgArray.
                    if (QPIConfiguration.getInstance().getIsMaintainMaterialEnabled()
                            && action.getIsComplete() == 1) {
                        if (mRepairMaterialContentView.getVisibility() == View.VISIBLE
                                && mRepairMaterialButtonView.getVisibility() == View.VISIBLE) {
                            Toast.makeText(mContext, getString(R.string.confirm_repair_material_number), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (mRepairRecords.size() == 0)// 没有操作记录时不处理
                    {
                        return;
                    }
                    RepairRecord record = mRepairRecords.get(mRepairRecords.size() - 1);

                    Intent intent = new Intent(this, OrderFinishActivity.class);
                    intent.setAction(mAction);
                    intent.putExtra("action", action);
                    intent.putExtra("repairOrder", mRepairOrder);
                    intent.putExtra("projectId", record.getProjectId());
                    intent.putExtra("sortNum", record.getSortNum());

                    startActivityForResult(intent, 13);
                }
            } else {
                // Actions that do not complete the order open the generic form AutoFormActivity
                // with request code 13, which gets the last record's sort number.
                Action action1 = (Action) view.getTag();
                if (QPIConfiguration.getInstance().getIsMaintainMaterialEnabled()
                        && action1.getIsComplete() == 1) {
                    if ("2".equals(mRepairOrder.getReceiptState())
                            && !"3".equals(action1.getActionId())) {
                        if (mRepairMaterialContentView.getVisibility() == View.VISIBLE
                                && mRepairMaterialButtonView.getVisibility() == View.VISIBLE) {
                            Toast.makeText(mContext, getString(R.string.confirm_repair_material_number), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                if (mRepairRecords.size() == 0)// 没有操作记录时不处理
                {
                    return;
                }
                RepairRecord record = mRepairRecords.get(mRepairRecords.size() - 1);

                Intent intent = new Intent(this, AutoFormActivity.class);
                intent.setAction(mAction);
                intent.putExtra("action", action1);
                intent.putExtra("repairOrder", mRepairOrder);
                intent.putExtra("projectId", mRepairOrder.getProjectId());
                intent.putExtra("sortNum", record.getSortNum());
                startActivityForResult(intent, 13);
            }
        } else if (view == mTvOper4) {
            // Slot 4 holds either the fourth action or the "more" string. An action opens
            // AutoFormActivity with request code 12; a completing action other than "3" on a state
            // "2" order is first blocked while the parts confirm button is showing. The string
            // highlights the slot and opens the popup, and the popup resets the colour when it
            // closes.
            if (mRepairRecords.size() == 0)// 没有操作记录时不处理
            {
                return;
            }

            RepairRecord record = mRepairRecords.get(mRepairRecords.size() - 1);
            Object obj = view.getTag();
            if (obj instanceof Action) {
                Action action = (Action) obj;
                if (action.getIsComplete() == 1 && "2".equals(mRepairOrder.getReceiptState())
                        && !"3".equals(action.getActionId())) {
                    if (mRepairMaterialContentView.getVisibility() == View.VISIBLE
                            && mRepairMaterialButtonView.getVisibility() == View.VISIBLE) {
                        Toast.makeText(mContext, getString(R.string.confirm_repair_material_number), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                Intent intent = new Intent(this, AutoFormActivity.class);
                intent.setAction(mAction);
                intent.putExtra("action", action);
                intent.putExtra("repairOrder", mRepairOrder);
                intent.putExtra("projectId", mRepairOrder.getProjectId());
                startActivityForResult(intent, 12);
            } else {
                mTvOper4.setTextColor(getResources().getColor(R.color.btnset_hover));
                // 显示可用的操作
                showPopupWindow();
            }
        } else if (view == mRepairPersonCallView) {
            String conPhone = mRepairOrder.getConPhone();

            PublicFunctions.doCallInDial(mContext, conPhone);
        }
    }

    /**
     * Records an out-of-contract completion and uploads it. It runs inside
     * SubmitOutOfContactTask's background work. The new record has state "4", action "4", status 1
     * and no attachments, and its submit time is the current time.
     */
    private int insertToDB() {
        // 获取当前时间
        String subDate = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        // 生成 UUID
        String uid = PublicFunctions.getUUID();
        ContentValues values = new ContentValues();
        values.put("repairOrderId", mRepairOrderId);
        values.put("repairRecordId", uid);
        values.put("userId", mUserId);
        values.put("userName", mUserName);
        values.put("followId", mRepairOrder.getOwnerId());
        values.put("followName", mRepairOrder.getOwnerName());
        values.put("currUserId", mUserId);
        values.put("receiptState", "4");
        values.put("actionId", "4");
        values.put("actionName", "完成");
        values.put("status", 1);
        values.put("recordDesc", "合同外完成！");
        values.put("attachments", "0");// 无附件
        values.put("submitDate", subDate);
        ContentResolver cr = getContentResolver();
        cr.insert(QPIPhoneProvider.REPAIR_RECORD_URI, values);

        // In this user's local copy, the order moves to state "4" and currId becomes the owner's
        // id, so this user is no longer its current handler.
        ContentValues orderValues = new ContentValues();
        orderValues.put("receiptState", "4");
        orderValues.put("currId", mRepairOrder.getOwnerId());
        cr.update(QPIPhoneProvider.REPAIR_ORDER_URI, orderValues, "repairOrderId =? AND currUserId=?", new String[]{mRepairOrderId, mUserId});

        // 上传这条数据
        int ifSuccess = submitOutContactData();
        return ifSuccess;
    }

    /**
     * 上传数据
     *
     * @return
     */
    public int submitOutContactData() {
        // Queries this user's records with status 1, narrowed to this order when an id is known,
        // and uploads only the first row, with the isOutContract flag set. Empty column values go
        // through getDefaultIfEmpty. It returns the parsed task result code, or 0 when there is no
        // row or the request fails; the caller treats 1 as success.
        xmlParseTool = new XMLParseTool();
        int ifSuccess = 0;
        StringBuffer sb = new StringBuffer();
        List<String> selectionArgs = new ArrayList<String>();
        // The status is written into the text as the literal '1'; the user id and order id are
        // bound as arguments.
        sb.append("status" + "= '" + 1 + "'" + " and "
                + "currUserId" + "= ? ");
        selectionArgs.add(mUserId);
        if (!PublicFunctions.isStringNullOrEmpty(mRepairOrderId)) {
            sb.append(" AND repairOrderId=?");
            selectionArgs.add(mRepairOrderId);
        }
        Cursor c = getContentResolver().query(QPIPhoneProvider.REPAIR_RECORD_URI, null,
                sb.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), null);
        if (c != null) {
            if (c.moveToFirst()) {
                Map<String, String> params = new HashMap<String, String>();
                c.getString(c.getColumnIndex("firstCateId"));
                String rrid = c.getString(c.getColumnIndex("repairOrderId"));
                params.put("receiptsId", PublicFunctions.getDefaultIfEmpty(rrid));
                String rid = c.getString(c.getColumnIndex("repairRecordId"));
                params.put("recordId", PublicFunctions.getDefaultIfEmpty(rid));
                String uid = c.getString(c.getColumnIndex("userId"));
                params.put("userId", PublicFunctions.getDefaultIfEmpty(uid));
                String fid = c.getString(c.getColumnIndex("followId"));
                params.put("followId", PublicFunctions.getDefaultIfEmpty(fid));
                String rs = c.getString(c.getColumnIndex("receiptState"));
                params.put("receiptState", PublicFunctions.getDefaultIfEmpty(rs));
                String sAid = c.getString(c.getColumnIndex("actionId"));
                params.put("subActionId", PublicFunctions.getDefaultIfEmpty(sAid));
                String sdate = c.getString(c.getColumnIndex("submitDate"));
                params.put("submitDate", PublicFunctions.getDefaultIfEmpty(sdate));
                String extendInfo = c.getString(c.getColumnIndex("extendInfo"));
                params.put("extendInfo", PublicFunctions.getDefaultIfEmpty(extendInfo));
                String recordDesc = c.getString(c.getColumnIndex("recordDesc"));
                params.put("recordDesc", PublicFunctions.getDefaultIfEmpty(recordDesc));
                String secondCateId = c.getString(c.getColumnIndex("secondCateId"));
                params.put("secondCateId", PublicFunctions.getDefaultIfEmpty(secondCateId));
                String thirdCateId = c.getString(c.getColumnIndex("thirdCateId"));
                params.put("thirdCateId", PublicFunctions.getDefaultIfEmpty(thirdCateId));
                String cateNumber = c.getString(c.getColumnIndex("cateNumber"));
                params.put("cateNumber", PublicFunctions.getDefaultIfEmpty(cateNumber));
                String moreCateIds = c.getString(c.getColumnIndex("moreCateIds"));
                params.put("moreCateIds", PublicFunctions.getDefaultIfEmpty(moreCateIds));
                String satisfactionId = c.getString(c.getColumnIndex("satisfaction"));
                params.put("satisfaction", PublicFunctions.getDefaultIfEmpty(satisfactionId));
                String guidance = c.getString(c.getColumnIndex("guidance"));
                params.put("guidance", PublicFunctions.getDefaultIfEmpty(guidance));
                String helpUserIds = c.getString(c.getColumnIndex("helpUserIds"));
                params.put("helpUserIds", PublicFunctions.getDefaultIfEmpty(helpUserIds));
                String stockConsumes = c.getString(c.getColumnIndex("stockConsume"));
                params.put("stockConsume", PublicFunctions.getDefaultIfEmpty(stockConsumes));
                String remarkId = c.getString(c.getColumnIndex("remarkId"));
                params.put("remarkId", PublicFunctions.getDefaultIfEmpty(remarkId));
                String lacMateralId = c.getString(c.getColumnIndex("lacMateralId"));
                params.put("lacMateralId", PublicFunctions.getDefaultIfEmpty(lacMateralId));
                params.put("isOutContract", "1");// 合同外标记

                // IO and state errors are printed and leave ifSuccess at 0; the cursor is closed
                // in either case.
                try {
                    InputStream is = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_uploadReceiptsRecordTI.do", params);

                    ifSuccess = xmlParseTool.getTaskResultCode(is);

                } catch (IllegalStateException e) {
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            c.close();

        }

        return ifSuccess;
    }

    /**
     * Set just before doOrderRush and cleared in its onPostExecute, and by the respond-type paths,
     * so taps during a pending request are ignored.
     */
    private boolean isRushing = false;

    /**
     * 工单抢单
     */
    @SuppressWarnings("deprecation")
    private void doOrderRush() {
        // Posts a grab request for this order by the current user. The answer is read as JSON
        // holding a numeric result and a comment.
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                String result = null;
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", mUserId);
                map.put("receiptsId", mRepairOrderId);
                // Part-time users send isPartTime only when the caller allowed part-time
                // receiving.
                if ("1".equals(isParttimeCanRecieve)) {
                    map.put("isPartTime", "1");
                }
                InputStream is;
                try {
                    is = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncMaintainTask_getTaskTI.do", map);
                    // Any failure leaves result null, which onPostExecute reports with the
                    // order_rush_failure toast.
                    result = xmlParseTool.getJsonResult(is);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                // Slot 1 is disabled for the duration. The progress dialog is created only while
                // the activity is alive.
                mTvOper1.setEnabled(false);
                if (!isDestroyed) {
                    mProgressDialog = new ProgressDialog(OrderDetailActivity.this);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.setTitle("获取数据");
                    mProgressDialog.setMessage("请稍候···");
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();
                }
            }

            @Override
            protected void onPostExecute(String result) {

                if (!isDestroyed && mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                isRushing = false;
                mTvOper1.setEnabled(true);

                if (PublicFunctions.isStringNullOrEmpty(result)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.order_rush_failure), Toast.LENGTH_LONG).show();
                    return;
                }
                // A malformed answer leaves resultCode at 0 and the message empty, so no message
                // is shown and nothing reloads.
                String msg = "";
                int resultCode = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    resultCode = jsonObject.getInt("result");
                    msg = jsonObject.getString("comment");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!PublicFunctions.isStringNullOrEmpty(msg)) {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }

                // Only the web pool case with state "0" reacts. Results 1 and 2 mark the order
                // modified and reload it from the server; result 1 also loads the order into local
                // storage on a background thread. In rush mode the outcome appears only as the
                // server's comment.
                if ("ACTION_FROM_WEB".equals(mAction)) {
                    if (("ACTION_TASK_POOL".equals(mModuleType) || "ACTION_TASK_POOL_PARTTIME".equals(mModuleType))
                            && "0".equals(mRepairOrder.getReceiptState())) {// 在线抢单
                        if (resultCode == 1 || resultCode == 2) {
                            isModified = true;
                            mLlOper.setVisibility(View.GONE);
                            doLoadFromWeb();
                        }
                        if (resultCode == 1) {// 抢单成功
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    MaintainSyncTool syncTool = new MaintainSyncTool(mContext, null);
                                    syncTool.loadOrderInfo(mRepairOrderId, true);
                                }
                            }).start();
                        }
                    }
                }

            }
        };
        task.execute();
    }

    private void deleteMessage(boolean isBasicProcess) {
        // Deletes the chat record for msgId and forwards isBasicProcess unchanged.
        mSQLiteManage.deleteChatRecordById(msgId, isBasicProcess);
    }

    private void doLoadRespondType() {
        // Loads the response-type dictionary and lets the user pick one before rushing. The choice
        // dialog is built once and reused. Picking an entry stores its position and starts
        // doOrderRush; cancelling clears isRushing so the user can try again.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                if (!isFinishing()) {
                    mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
                            R.string.please_wait_for_a_sec, false, false, mProgressDialog);
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("dictCode", "recieveResponeType");
                InputStream is;
                try {
                    is = xmlParseTool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncCommonData_getDictDetailInfoTI.do", map, true);
                    List<OrderRespondType> results = xmlParseTool.getRespondTypeResult(is);
                    // The shared list is replaced only when parsing returns a list, so a failed
                    // load keeps the previous entries.
                    if (results != null) {
                        mRespondTypes.clear();
                        mRespondTypes.addAll(results);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                mProgressDialog.dismiss();
                // An empty list resets the selection to -1 and releases isRushing without showing
                // anything.
                if (mRespondTypes.size() == 0) {
                    mRespondTypeSelectedPosition = -1;
                    isRushing = false;
                    return;
                }
                if (mRespondTypeDialog == null) {
                    String[] respondTypeString = new String[mRespondTypes.size()];
                    for (int i = 0; i < respondTypeString.length; i++) {
                        respondTypeString[i] = mRespondTypes.get(i).getName();
                    }
                    mRespondTypeDialog = new AlertDialog.Builder(mContext).setCancelable(false).setTitle(getString(R.string.options) + getString(R.string.order_repond_type))
                            .setSingleChoiceItems(respondTypeString, -1, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mRespondTypeSelectedPosition = which;
                                    doOrderRush();
                                    mRespondTypeDialog.dismiss();
                                }
                            }).setNegativeButton(com.talvifen.equipment.R.string.cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mRespondTypeDialog.dismiss();
                                    isRushing = false;
                                }
                            }).create();
                }

                mRespondTypeDialog.show();
            }
        };
        task.execute();
    }

    /**
     * 显示可用的操作
     */
    private void showPopupWindow() {
        // Copies the actions from index 3 onward, the ones not placed in slots 1 to 3.
        ArrayList<Action> actions = new ArrayList<Action>();
        for (int i = 3; i < mActions.size(); i++) {
            actions.add(mActions.get(i));
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.btnset, null);

        BtnSetAdapter btnSetAdapter = new BtnSetAdapter(this, actions);
        ListView listView = (ListView) view.findViewById(R.id.lv_dialog);
        listView.setAdapter(btnSetAdapter);

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // dismisses the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup takes slot 4's width.
        mPopupWindow.setWidth(mTvOper4.getWidth());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(view);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 修改PopWindow显示的设置项的颜色
                mTvOper4.setTextColor(getResources().getColor(android.R.color.black));
            }
        });
        int[] location = new int[2];
        mTvOper4.getLocationOnScreen(location);
        // Anchored bottom-right and raised by the slot's height. The x offset is a quarter of the
        // slot's screen x, negated. Example: a slot at screen x 400 gives an offset of -100.
        mPopupWindow.showAtLocation(mTvOper4, Gravity.BOTTOM | Gravity.RIGHT, -location[0] / 4, mTvOper4.getHeight());

        // A tap opens AutoFormActivity with request code 11 for the Action stored in the tapped
        // row view's tag, then dismisses the popup and drops its reference.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 1.获取表单的信息
                RepairRecord record = mRepairRecords.get(mRepairRecords.size() - 1);
                Action action = (Action) view.getTag();
                Intent intent = new Intent(OrderDetailActivity.this, AutoFormActivity.class);
                intent.setAction(mAction);
                intent.putExtra("action", action);
                intent.putExtra("repairOrder", mRepairOrder);
                intent.putExtra("projectId", mRepairOrder.getProjectId());

                startActivityForResult(intent, 11);
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        });
    }

    /**
     * 将缺料操作加入操作列表首位
     */
    private void addShortMaterialView() {
        // The short-material action is looked up by its display name only while none is cached;
        // LoadActionTask may already have cached action "3". It goes in at index 0, so initOpers
        // shows it in slot 1. Callers check that it is not already listed.
        if (mShortMaterialAction == null) {
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.ACTION_URI, null,
                    "actionName=?", new String[]{getString(R.string.short_material)}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    mShortMaterialAction = new Action();
                    mShortMaterialAction.setActionId(cursor.getString(cursor.getColumnIndex("actionId")));
                    mShortMaterialAction.setActionName(cursor.getString(cursor.getColumnIndex("actionName")));
                    mShortMaterialAction.setResultStatus(cursor.getString(cursor.getColumnIndex("resultStatus")));
                    mShortMaterialAction.setIsReject(cursor.getInt(cursor.getColumnIndex("isReject")));
                    mShortMaterialAction.setIsRecieve(cursor.getInt(cursor.getColumnIndex("isRecieve")));
                    mShortMaterialAction.setIsComplete(cursor.getInt(cursor.getColumnIndex("isComplete")));
                    mShortMaterialAction.setIsCancel(cursor.getInt(cursor.getColumnIndex("isCancel")));
                }
                cursor.close();
            }
        }
        if (mShortMaterialAction != null) {
            mActions.add(0, mShortMaterialAction);
        }
    }

    private PopupWindow mPopupWindow;
    private View mRepairMaterialContentView;// 零件布局
    private TextView mRepairMaterialText;// 零件说明
    private View mRepairMaterialArrowView;// 零件布局的箭头
    private View mRepairMaterialButtonView;// 零件确认按钮布局
    /**
     * The whole parts row. It is clickable only while no parts are listed.
     */
    private View mRepairMaterialLayout;

    private View mRepairPersonCallView;
    /**
     * Built on the first tap of the parts row and reused afterwards.
     */
    private AlertDialog mRepairMaterialDialog;

    private ListView mMaterialListView;
    private StoreGoodInfoAdapter mMaterialAdapter;
    /**
     * Parts currently listed. The list is shared with StoreGoodInfoAdapter and serialised by
     * getGoodInfo.
     */
    private List<StoreGoodInfor> mGoodInfos;
    /**
     * Chosen count per part, keyed by storeId + srgId. A missing key or 0 marks the part for
     * removal by removeMaterialNull. Example: store "H1" and part "P9" give the key "H1P9".
     */
    private Map<String, Integer> mMaterialNumberMap;
    /**
     * Raw goodsInfo JSON from this user's goods order row, read by loadGoodOrder and parsed by
     * loadRepairMaterialData.
     */
    private String mGoodInfor;
    /**
     * Three index-aligned lists built from shortIds: the storeId + srgId key, the available
     * number, and the raw JSON entry. Removing one index must remove it from all three, as onMinus
     * does.
     */
    private List<String> mShortGoodIds;
    private List<Integer> mShortGoodNumbers;
    private List<String> mShortGoodInfos;
    private Action mShortMaterialAction;

    /**
     * Request code for the store picker. Code 2 is used separately for the assistant picker.
     */
    private static final int REQUEST_REPAIR_MATERIAL = 1;
    private static final int RESULT_SUBIMIT = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK is ignored, including a cancelled scan.
        if (RESULT_OK != resultCode) {
            return;
        }
        // Action screens return under 11 (popup), 12 (slot 4) and 13 (slots 1 to 3) with the
        // updated order. When the child reports isModified on a web order, its result is passed
        // straight up, and super.finish bypasses the finish override. A result without data
        // broadcasts REFRESH_TASK_NUMBER_ACTION and closes. The data itself reloads in the
        // onResume that follows.
        if (requestCode == 11 || requestCode == 12 || requestCode == 13) {// 任务单据操作后返回刷新
            if (intent != null) {
                mRepairOrder = (RepairOrder) intent.getSerializableExtra("repairOrder");
                boolean isRefresh = intent.getBooleanExtra("isModified", false);
                if (isRefresh) {
                    if ("ACTION_FROM_WEB".equals(mAction)) {
                        setResult(RESULT_OK, intent);
                        super.finish();
                        return;
                    }
                } else {
                    isModified = true;
                }

            } else {
                Intent refreshIntent = new Intent("REFRESH_TASK_NUMBER_ACTION");
                sendBroadcast(refreshIntent);
                finish();
            }
        } else if (requestCode == 409) {// 设备二维码
            // The scan must contain the expected device-code link prefix, and the text left after
            // removing it is the code. Example: a scan that is only the prefix leaves an empty
            // code and shows device_code_is_empty.
            Bundle bundle = intent.getExtras();
            String equipCode = bundle.getString("barcoderesult");
            if (PublicFunctions.isStringNullOrEmpty(equipCode)) {
                return;
            }
            if (!equipCode.contains("http://m.devicecode.example/?sn=")) {
                return;
            }
            equipCode = equipCode.replace("http://m.devicecode.example/?sn=", "");
            if (PublicFunctions.isStringNullOrEmpty(equipCode)) {
                Toast.makeText(this, R.string.device_code_is_empty, Toast.LENGTH_LONG).show();
                return;
            }
            Intent mIntent = new Intent(this, AssertRecordActivity.class);
            mIntent.putExtra("MAINTAIN_ID", mRepairOrderId);
            mIntent.putExtra("SHOULD_EDIT", true);
            mIntent.putExtra("qr_code", equipCode);
            startActivity(mIntent);

        } else if (2 == requestCode) {// 请人协助界面返回指定人员信息
            // The picker returns the assistant list, and it is saved to the local order row in the
            // background.
            peopleOrderList = (String) intent.getExtras().get("peopleOrderList");
            new SaveHelpUserInfoTask(peopleOrderList).execute();

        } else if (REQUEST_REPAIR_MATERIAL == requestCode) {// 点击零件进入
            // Parts picker. loadGoodOrder first refreshes the shortage lists and raw JSON from the
            // database, then the picker's selection replaces the list. Newly picked parts start at
            // count 1, and existing counts are kept.
            loadGoodOrder();
            if (intent != null) {
                mGoodInfos.clear();

                List<StoreGoodInfor> selectGoodInfos = intent.getParcelableArrayListExtra("selectGoods");
                if (selectGoodInfos != null) {
                    mGoodInfos.addAll(selectGoodInfos);
                }
                if (mMaterialAdapter == null) {
                    mMaterialAdapter = new StoreGoodInfoAdapter(OrderDetailActivity.this, mGoodInfos);
                    mMaterialListView.setAdapter(mMaterialAdapter);
                } else {
                    mMaterialAdapter.notifyDataSetChanged();
                }
                for (StoreGoodInfor goodInfo : mGoodInfos) {
                    if (!mMaterialNumberMap.containsKey(goodInfo.getStoreId() + goodInfo.getSrgId())) {
                        mMaterialNumberMap.put(goodInfo.getStoreId() + goodInfo.getSrgId(), 1);
                    }
                }
                // srgObject lists the picked part ids; the finish screen later receives it as
                // srgArray.
                srgObject = new JSONArray();
                for (int i = 0; i < mGoodInfos.size(); i++) {
                    StoreGoodInfor goodInfor = mGoodInfos.get(i);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("srgId", goodInfor.getSrgId());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    srgObject.put(object);
                }

                // An empty selection brings back the clickable choice row and drops the
                // short-material action. Otherwise the row shows how many parts are listed, e.g.
                // three parts give "3" followed by the unit string.
                if (mGoodInfos.size() == 0) {
                    mRepairMaterialLayout.setOnClickListener(this);
                    mRepairMaterialArrowView.setVisibility(View.VISIBLE);
                    mRepairMaterialContentView.setVisibility(View.GONE);
                    mRepairMaterialText.setText(getRepairMaterialName(mRepairOrder.getRepairMaterial()));
                    if (mActions.contains(mShortMaterialAction)) {
                        mActions.remove(mShortMaterialAction);
                        initOpers();
                    }
                } else {
                    mRepairMaterialLayout.setOnClickListener(null);
                    mRepairMaterialArrowView.setVisibility(View.GONE);
                    mRepairMaterialContentView.setVisibility(View.VISIBLE);
                    mRepairMaterialText.setText(mGoodInfos.size() + getString(R.string.piece_unit_name));
                }

                // The first pick for this task and user inserts a goods order row; later picks
                // rewrite that row.
                Cursor c = getContentResolver().query(QPIPhoneProvider.STORE_GOOD_ORDER_URI, null, "taskId=? AND userId=?",
                        new String[]{mRepairOrderId, mUserId}, null);
                boolean existedInDB = false;
                if (c != null) {
                    existedInDB = c.getCount() > 0;
                    c.close();
                }

                if (existedInDB) {
                    updateRepairMaterial(mRepairOrderId, null);
                } else {
                    insertToRepairMaterial(null);
                }
            }
        }
    }

    private void loadGoodOrder() {
        // Reads this user's goods order row for the task, and only the first row counts. It runs
        // in LoadRepairOrderTask's background work and on the main thread after the picker
        // returns.
        Cursor c = getContentResolver().query(QPIPhoneProvider.STORE_GOOD_ORDER_URI, null, "taskId=? AND userId=?",
                new String[]{mRepairOrderId, mUserId}, null);
        String shortIds = null;
        if (c != null) {
            if (c.moveToFirst()) {
                mGoodInfor = c.getString(c.getColumnIndex("goodsInfo"));
                shortIds = c.getString(c.getColumnIndex("shortIds"));
            }
            c.close();
        }
        // The shortage lists are always cleared, so a missing row or empty shortIds leaves no
        // shortages.
        mShortGoodIds.clear();
        mShortGoodNumbers.clear();
        mShortGoodInfos.clear();
        if (!PublicFunctions.isStringNullOrEmpty(shortIds)) {
            try {
                JSONArray shortArray = new JSONArray(shortIds);
                for (int i = 0; i < shortArray.length(); i++) {
                    JSONObject shortObject = shortArray.getJSONObject(i);
                    shortObject.getString("goodId");
                    String availNumber = shortObject.getString("availNumber");
                    String storeId = shortObject.getString("houseId");
                    String srgId = shortObject.getString("srgId");
                    mShortGoodIds.add(storeId + srgId);
                    // An empty availNumber counts as 0.
                    mShortGoodNumbers.add(PublicFunctions.isStringNullOrEmpty(availNumber) ? 0 : Integer.valueOf(availNumber));
                    mShortGoodInfos.add(shortObject.toString());
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    private class SaveHelpUserInfoTask extends AsyncTask<Void, Void, Integer> {

        private String mResult;

        public SaveHelpUserInfoTask(String result) {
            mResult = result;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Stores the new assistant list in this user's local order row and sets isUpdated to
            // 0.
            ContentValues values = new ContentValues();
            values.put("helpUserInfo", mResult);
            values.put("isUpdated", 0);
            return getContentResolver().update(QPIPhoneProvider.REPAIR_ORDER_URI, values,
                    "repairOrderId = ? AND currUserId = ?", new String[]{mRepairOrderId, mUserId});
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }

    }

    /**
     * 加载零件显示值
     */
    private void loadRepairMaterialData() {
        // Rebuilds the parts list from the raw goodsInfo JSON, off the main thread and into local
        // collections that onPostExecute swaps into the shared fields. When mGoodInfor is empty
        // nothing loads, and the shared list ends up empty.
        new AsyncTask<Void, Void, Void>() {

            private final Map<String, Integer> loadedNumbers = new HashMap<String, Integer>();
            private final List<StoreGoodInfor> loadedInfos = new ArrayList<StoreGoodInfor>();

            @Override
            protected Void doInBackground(Void... params) {
                if (!PublicFunctions.isStringNullOrEmpty(mGoodInfor)) {
                    // 零件ID
                    List<String> srgIds = new ArrayList<String>();
                    // 仓库ID
                    List<String> storeIds = new ArrayList<String>();
                    // 零件Id----仓库IDs组合
                    Map<String, List<String>> srgStoreMap = new HashMap<String, List<String>>();
                    // 仓库ID----仓库信息
                    Map<String, StoreGoodInfor> storeNameMap = new HashMap<String, StoreGoodInfor>();
                    try {
                        // Each entry stores a count under storeId + srgId and adds its store to
                        // that part's store list, so one part taken from two stores shows twice.
                        // Example: entries (H1, P9, 2) and (H2, P9, 1) give counts H1P9=2 and
                        // H2P9=1, and stores P9 → [H1, H2]. A malformed entry stops parsing there.
                        JSONArray jsonArray = new JSONArray(mGoodInfor);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            jsonObject.getString("goodId");
                            String srgId = jsonObject.getString("srgId");
                            String number = jsonObject.getString("number");
                            String storeId = jsonObject.getString("houseId");
                            loadedNumbers.put(storeId + srgId, Integer.valueOf(number));

                            List<String> stores = srgStoreMap.get(srgId);
                            if (stores == null) {
                                stores = new ArrayList<String>();
                            }
                            stores.add(storeId);
                            srgStoreMap.put(srgId, stores);
                            if (!srgIds.contains(srgId)) {
                                srgIds.add(srgId);
                            }
                            if (!storeIds.contains(storeId)) {
                                storeIds.add(storeId);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (storeIds.size() > 0) {
                        // Store names by id, limited to the stores referenced in the entries
                        // above.
                        Cursor c = getContentResolver().query(QPIPhoneProvider.STORE_PROJECT_GOOD_URI, null, "storeId IN ("
                                + PublicFunctions.getDBFilterString(storeIds) + ")", null, null);
                        if (c != null) {
                            c.moveToPosition(-1);
                            while (c.moveToNext()) {
                                StoreGoodInfor info = new StoreGoodInfor();
                                String storeId = c.getString(c.getColumnIndex("storeId"));
                                info.setStoreId(storeId);
                                String storeName = c.getString(c.getColumnIndex("storeName"));
                                info.setStoreName(storeName);
                                storeNameMap.put(storeId, info);
                            }
                            c.close();
                        }
                    }
                    // One row per part id, joining the project price and part id with inventory
                    // data and leaving out parts without inventory. The join with its WHERE and
                    // GROUP BY goes in the selection-args slot, and the selection itself is null.
                    String[] columns = new String[]{"inventory_good.*", "project_good.price", "project_good.srgId"};
                    String where = " WHERE project_good.srgId IN (" + PublicFunctions.getDBFilterString(srgIds) + ")";
                    Cursor cursor = getContentResolver().query(QPIPhoneProvider.STORE_INVENTORY_PROJECT_GOOD_URI,
                            columns, null, new String[]{"project_good LEFT JOIN inventory_good ON (project_good.goodId = inventory_good.goodId) " + where
                                    + "and inventory_good.goodId IS NOT NULL "
                                    + " GROUP BY project_good.srgId"}, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            StoreGoodInfor orderInfo = new StoreGoodInfor();
                            String goodId = cursor.getString(cursor.getColumnIndex("goodId"));
                            orderInfo.setGoodId(goodId);
                            String goodNo = cursor.getString(cursor.getColumnIndex("goodNo"));
                            orderInfo.setGoodNo(goodNo);
                            String goodName = cursor.getString(cursor.getColumnIndex("goodName"));
                            orderInfo.setGoodName(goodName);
                            String categoryId = cursor.getString(cursor.getColumnIndex("categoryId"));
                            orderInfo.setCategoryId(categoryId);
                            String categoryName = cursor.getString(cursor.getColumnIndex("categoryName"));
                            orderInfo.setCategoryName(categoryName);
                            String place = cursor.getString(cursor.getColumnIndex("place"));
                            orderInfo.setPlace(place);
                            String standard = cursor.getString(cursor.getColumnIndex("standard"));
                            orderInfo.setStandard(standard);
                            String comments = cursor.getString(cursor.getColumnIndex("comments"));
                            orderInfo.setComments(comments);

                            String unit = cursor.getString(cursor.getColumnIndex("unit"));
                            orderInfo.setUnit(unit);
                            String price = cursor.getString(cursor.getColumnIndex("price"));
                            orderInfo.setPrice(price);
                            String srgId = cursor.getString(cursor.getColumnIndex("srgId"));
                            orderInfo.setSrgId(srgId);

                            // The cursor moves on before the store checks, so the continue below
                            // goes to the next part instead of reading this row again.
                            cursor.moveToNext();
                            List<String> stores = srgStoreMap.get(srgId);
                            // The part's first store fills orderInfo. A part whose first store has
                            // no name entry is skipped. A shortage entry for the same storeId +
                            // srgId sets the available number shown for it.
                            if (stores.size() > 0) {
                                if (storeNameMap.containsKey(stores.get(0))) {
                                    orderInfo.setStoreId(stores.get(0));
                                    orderInfo.setStoreName(storeNameMap.get(stores.get(0)).getStoreName());
                                } else {
                                    continue;
                                }
                                if (mShortGoodIds.size() > 0) {
                                    int index = mShortGoodIds.indexOf(orderInfo.getStoreId() + srgId);
                                    if (index > -1) {
                                        orderInfo.setGoodNumber(mShortGoodNumbers.get(index) + "");
                                    }
                                }
                            }

                            loadedInfos.add(orderInfo);
                            // Each further store of the same part gets a copy carrying that
                            // store's id and name, with its own shortage number when one exists.
                            for (int i = 1; i < stores.size(); i++) {
                                StoreGoodInfor storeInfo = storeNameMap.get(stores.get(i));
                                StoreGoodInfor sectionInfo = new StoreGoodInfor();
                                sectionInfo.setGoodId(goodId);
                                sectionInfo.setGoodNo(goodNo);
                                sectionInfo.setGoodName(goodName);
                                sectionInfo.setCategoryId(categoryId);
                                sectionInfo.setCategoryName(categoryName);
                                sectionInfo.setPlace(place);
                                sectionInfo.setStandard(standard);
                                sectionInfo.setComments(comments);
                                sectionInfo.setUnit(unit);
                                sectionInfo.setPrice(price);

                                sectionInfo.setStoreId(storeInfo.getStoreId());
                                sectionInfo.setStoreName(storeInfo.getStoreName());
                                sectionInfo.setSrgId(srgId);

                                if (mShortGoodIds.size() > 0) {
                                    int index = mShortGoodIds.indexOf(sectionInfo.getStoreId() + srgId);
                                    if (index > -1) {
                                        sectionInfo.setGoodNumber(mShortGoodNumbers.get(index) + "");
                                    }
                                }
                                loadedInfos.add(sectionInfo);
                            }
                        }
                        cursor.close();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The shared counts and list are replaced here, on the main thread.
                mMaterialNumberMap.clear();
                mMaterialNumberMap.putAll(loadedNumbers);
                mGoodInfos.clear();
                mGoodInfos.addAll(loadedInfos);
                if (mGoodInfos.size() > 0) {
                    // The adapter is created once. If the stored goods order is marked synced
                    // (isSyncStatus "1"), counts become read-only and the confirm button is
                    // hidden.
                    if (mMaterialAdapter == null) {
                        mMaterialAdapter = new StoreGoodInfoAdapter(OrderDetailActivity.this, mGoodInfos);
                        Cursor cursor = getContentResolver().query(QPIPhoneProvider.STORE_GOOD_ORDER_URI, null, "taskId=? AND userId=?",
                                new String[]{mRepairOrderId, mUserId}, null);
                        boolean isSyncStatus = false;
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                isSyncStatus = "1".equals(cursor.getString(cursor.getColumnIndex("isSyncStatus")));
                            }
                            cursor.close();
                        }
                        if (isSyncStatus) {
                            mMaterialAdapter.setIsCanModified(false);
                            mRepairMaterialButtonView.setVisibility(View.GONE);
                        }
                        mMaterialListView.setAdapter(mMaterialAdapter);
                    } else {
                        mMaterialAdapter.notifyDataSetChanged();
                    }
                    mRepairMaterialText.setText(mGoodInfos.size() + getString(R.string.piece_unit_name));
                    mRepairMaterialContentView.setVisibility(View.VISIBLE);
                    mRepairMaterialLayout.setOnClickListener(null);
                    mRepairMaterialArrowView.setVisibility(View.GONE);
                } else {
                    // With no parts, the row shows the name of the order's material choice and
                    // becomes clickable again.
                    if (PublicFunctions.isStringNullOrEmpty(mRepairOrder.getRepairMaterial())) {
                        mRepairMaterialText.setText("");
                    } else {
                        mRepairMaterialText.setText(getRepairMaterialName(mRepairOrder.getRepairMaterial()));
                    }

                    mRepairMaterialContentView.setVisibility(View.GONE);
                    mRepairMaterialLayout.setOnClickListener(OrderDetailActivity.this);
                    mRepairMaterialArrowView.setVisibility(View.VISIBLE);
                    if (mMaterialAdapter != null) {
                        mMaterialAdapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute();
    }

    /**
     * True from confirmation until uploadGoodsOrder's task finishes.
     */
    private boolean isUploadGoodsOrder = false;

    /**
     * Posts the material choice "1" and the goods order, then updates the goods order row according to the
     * stores' answer.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void uploadGoodsOrder() {
        // The dialog is shown before the task starts, because this method runs on the main thread
        // right after the confirm dialog.
        mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
        new AsyncTask<Void, Void, Void>() {

            private String shortIds;
            private int result;

            @Override
            protected Void doInBackground(Void... params) {
                // The server must accept material choice "1" first. If it does not, result stays 0
                // and the user sees submit_fail.
                if ("1".equals(setRepairMaterialForWebOperate("1"))) {
                    mRepairOrder.setRepairMaterial("1");
                    setRepairMaterial("1");
                } else {
                    result = 0;
                    return null;
                }
                // The goods order goes to the stores: 1 the goods are taken out of stock, 2 some
                // are short (shortIds names them with the number available).
                Map<String, String> paras = new HashMap<String, String>();
                // The orderId of the existing goods order row is sent back as the order's key.
                // goodsInfo is rebuilt by getGoodInfo, which also drops zero-count parts.
                Cursor c = getContentResolver().query(QPIPhoneProvider.STORE_GOOD_ORDER_URI, null, "taskId=? AND userId=?",
                        new String[]{mRepairOrderId, mUserId}, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        paras.put("orderId", c.getString(c.getColumnIndex("orderId")));
                    }
                    c.close();
                }
                paras.put("goodsInfo", getGoodInfo(null));
                paras.put("userId", mUserId);
                InputStream is = null;
                try {
                    is = PublicFunctions.submitToServer(
                            "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncInventory_changeGoodsOrderTI.do", paras);
                    // Any failure leaves result at 0; the stream is closed in finally.
                    JSONObject answer = new JSONObject(xmlParseTool.getGoodOrderToServerResult(is));
                    result = answer.getInt("result");
                    shortIds = answer.getString("shortIds");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The outcome is written to the goods order row. Result 1 sets isSyncStatus to
                // "1", which makes the list read-only on later loads; result 2 stores the shortage
                // JSON for loadGoodOrder.
                if (result > 0) {
                    ContentValues values = new ContentValues();
                    if (result == 1) {
                        values.put("isSyncStatus", "1");
                    } else if (result == 2) {
                        values.put("shortIds", shortIds);
                    }
                    getContentResolver().update(QPIPhoneProvider.STORE_GOOD_ORDER_URI, values, "taskId=? AND userId=?",
                            new String[]{mRepairOrderId, mUserId});
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Result 1 locks the list, hides confirm and drops the short-material action.
                // Result 2 shows the available number on each short part and adds the
                // short-material action in slot 1.
                if (result == 1) {
                    mMaterialAdapter.setIsCanModified(false);
                    mMaterialAdapter.notifyDataSetChanged();
                    mRepairMaterialButtonView.setVisibility(View.GONE);
                    if (mActions.contains(mShortMaterialAction)) {
                        mActions.remove(mShortMaterialAction);
                        initOpers();

                    }
                } else if (result == 2) {
                    // Example: shortIds [{houseId H1, srgId P9, availNumber 1}] sets row H1/P9 to
                    // 1, and the adapter then warns on that row while more than 1 is chosen.
                    List<String> goodIds = new ArrayList<String>();
                    List<Integer> numbers = new ArrayList<Integer>();
                    try {
                        JSONArray shortArray = new JSONArray(shortIds);
                        for (int i = 0; i < shortArray.length(); i++) {
                            JSONObject shortObject = shortArray.getJSONObject(i);
                            shortObject.getString("goodId");
                            String availNumber = shortObject.getString("availNumber");
                            String storeId = shortObject.getString("houseId");
                            String srgId = shortObject.getString("srgId");
                            goodIds.add(storeId + srgId);
                            numbers.add(PublicFunctions.isStringNullOrEmpty(availNumber) ? 0 : Integer.valueOf(availNumber));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    for (StoreGoodInfor goodInfor : mGoodInfos) {
                        int index = goodIds.indexOf(goodInfor.getStoreId() + goodInfor.getSrgId());
                        if (index > -1) {
                            goodInfor.setGoodNumber("" + numbers.get(index));
                        }
                    }
                    mMaterialAdapter.notifyDataSetChanged();

                    if (!mActions.contains(mShortMaterialAction)) {
                        addShortMaterialView();
                        initOpers();

                    }
                } else {
                    Toast.makeText(OrderDetailActivity.this,
                            R.string.submit_fail,
                            Toast.LENGTH_SHORT).show();
                }
                // Released on every outcome, so the user can confirm again.
                isUploadGoodsOrder = false;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 移除数量为0的零件
     */
    private void removeMaterialNull(String keepSrgId) {
        // Does nothing unless some count is null or 0. It walks backwards so removals do not shift
        // items not yet visited. keepSrgId spares the part being edited, so a count lowered to 0
        // does not delete its row mid-edit. Example: counts A=0 and B=2 with keep null remove A;
        // with keep set to A's part id, both stay.
        if (mMaterialNumberMap.containsValue(null) || mMaterialNumberMap.containsValue(0)) {
            int before = mGoodInfos.size();
            for (int i = mGoodInfos.size() - 1; i > -1; i--) {
                StoreGoodInfor goodInfor = mGoodInfos.get(i);
                Integer count = mMaterialNumberMap.get(goodInfor.getStoreId() + goodInfor.getSrgId());
                if (count == null) {
                    count = 0;
                }
                if (count < 1 && !goodInfor.getSrgId().equals(keepSrgId)) {
                    mMaterialNumberMap.remove(goodInfor.getStoreId() + goodInfor.getSrgId());
                    mGoodInfos.remove(goodInfor);
                }
            }
            if (before != mGoodInfos.size()) {
                // The adapter is notified only when something was removed.
                mMaterialAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Serialises the listed parts, after the same zero-count cleanup, as objects with goodId,
     * number, houseId and srgId. Example: part P9 from store H1 with good G3 and count 2 becomes
     * one object: goodId G3, number 2, houseId H1, srgId P9.
     */
    private String getGoodInfo(String keepSrgId) {
        removeMaterialNull(keepSrgId);

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mGoodInfos.size(); i++) {
            StoreGoodInfor goodInfor = mGoodInfos.get(i);
            Integer count = mMaterialNumberMap.get(goodInfor.getStoreId() + goodInfor.getSrgId());
            JSONObject object = new JSONObject();
            try {
                object.put("goodId", goodInfor.getGoodId());
                object.put("number", count);
                object.put("houseId", goodInfor.getStoreId());
                object.put("srgId", goodInfor.getSrgId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(object);
        }
        return jsonArray.toString();
    }

    /**
     * Rebuilds the shortIds JSON from the raw entries kept by loadGoodOrder, minus any that
     * onMinus removed. An entry that no longer parses is left out.
     */
    private String getShortIds(String keepSrgId) {
        removeMaterialNull(keepSrgId);

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mShortGoodInfos.size(); i++) {
            String shortInfor = mShortGoodInfos.get(i);
            try {
                jsonArray.put(new JSONObject(shortInfor));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * 保存零件单到数据库
     */
    private void insertToRepairMaterial(String keepSrgId) {
        // Creates the goods order row with a new UUID as orderId, isSyncStatus "0", empty store
        // and comments, and the please_material_text state. It is called only when no row exists
        // for this task and user.
        ContentValues values = new ContentValues();
        values.put("goodsInfo", getGoodInfo(keepSrgId));
        values.put("userId", mUserId);
        values.put("userName", mUserName);
        values.put("orderId", PublicFunctions.getUUID());
        values.put("taskId", mRepairOrderId);
        values.put("projectId", mRepairOrder.getProjectId());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        values.put("submitTime", sdf.format(new Date()));
        values.put("comments", "");
        values.put("otherGoods", "");
        values.put("isSyncStatus", "0");
        values.put("storeId", "");
        values.put("orderState", getResources().getString(R.string.please_material_text));
        getContentResolver().insert(QPIPhoneProvider.STORE_GOOD_ORDER_URI, values);
    }

    private void updateRepairMaterial(String taskId, String keepSrgId) {
        // Every change resets isSyncStatus to "0" and stamps a new submit time, so the list has to
        // be confirmed and uploaded again.
        ContentValues updateValues = new ContentValues();
        updateValues.put("goodsInfo", getGoodInfo(keepSrgId));
        updateValues.put("shortIds", getShortIds(keepSrgId));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        updateValues.put("submitTime", sdf.format(new Date()));
        updateValues.put("isSyncStatus", "0");

        getContentResolver().update(QPIPhoneProvider.STORE_GOOD_ORDER_URI, updateValues,
                "taskId=? AND userId=?", new String[]{taskId, mUserId});
    }

    private String getRepairMaterialName(String repairMaterial) {
        // Maps the stored material choice to display text. "2" and "3" get their strings; "1" and
        // any other value show nothing.
        String materialName = "";
        if ("1".equals(repairMaterial)) {
            materialName = "";
        } else if ("2".equals(repairMaterial)) {
            materialName = getString(R.string.self_support_material);
        } else if ("3".equals(repairMaterial)) {
            materialName = getString(R.string.not_need_material);
        }
        return materialName;
    }

    private void setRepairMaterial(String repairMaterial) {
        // Changes only this user's local copy of the order.
        ContentValues values = new ContentValues();
        values.put("repairMaterial", repairMaterial);
        getContentResolver().update(QPIPhoneProvider.REPAIR_ORDER_URI, values, "currUserId=? AND repairOrderId=?",
                new String[]{mUserId, mRepairOrderId});
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setRepairMaterialForWeb(final String content) {
        // Without a network nothing happens. The task keeps its own progress dialog, separate from
        // the activity's field.
        if (!PublicFunctions.checkNetwork(mContext)) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {

            private ProgressDialog mProgressDialog;
            private String resultStr;

            @Override
            protected void onPreExecute() {
                if (!isFinishing()) {
                    mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Only a "1" answer updates the local row, the model and, in onPostExecute, the
                // label.
                resultStr = setRepairMaterialForWebOperate(content);
                if ("1".equals(resultStr)) {
                    setRepairMaterial(content);
                    mRepairOrder.setRepairMaterial(content);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mProgressDialog.dismiss();
                if ("1".equals(resultStr)) {
                    mRepairMaterialText.setText(getRepairMaterialName(content));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 上传是否使用零件
     *
     * @return
     */
    private String setRepairMaterialForWebOperate(String repairMaterial) {
        // Posts taskId and ifUseMaterial and returns the server's result string, or "" on any
        // failure, which callers treat as not accepted.
        Map<String, String> map = new HashMap<String, String>();
        map.put("taskId", mRepairOrderId);
        map.put("ifUseMaterial", repairMaterial);
        InputStream is = null;
        try {
            is = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_uploadifUseMaterialTI.do", map);
            return new XMLParseTool().getResult(is);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 从web上获取最新的工单数据
     */
    private class LoadRepairOrderFromWebTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only while the activity is alive and not finishing.
            if (!isDestroyed && !isFinishing()) {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.syc_in_progress, true, false,
                        mProgressDialog);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            MaintainSyncTool tool = new MaintainSyncTool(OrderDetailActivity.this, OrderDetailActivity.this);
            try {
                // Keeps the first returned order. On failure or an empty answer, mRepairOrder
                // keeps its previous value.
                List<RepairOrder> repairOrders = tool.loadOrderWithWeb(mRepairOrderId);
                if (repairOrders != null && repairOrders.size() > 0) {
                    // 取第一条数据
                    mRepairOrder = repairOrders.get(0);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // With an order, records load next, and actions too unless the screen is view-only or
            // in team management. Without one, the dialog and the refresh end here.
            if (mRepairOrder != null) {
                new LoadRepairRecordFromWebTask().execute();
                if (!mViewOnly && !"ACTION_TEAM_TASK_MANAGE".equals(mModuleType)) {
                    new LoadSubActionTask().execute();
                }
            } else {
                if (!isDestroyed && mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshView.onHeaderRefreshComplete(PublicFunctions.getCurrentTime());
            }
        }

    }

    /**
     * 从web上获取最新的工单记录
     */
    private class LoadRepairRecordFromWebTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Each record's state name and start and end flags are filled from the local
            // definition table, keyed by its receipt state. The receive and reject flags follow
            // action ids "2" and "10".
            MaintainSyncTool tool = new MaintainSyncTool(OrderDetailActivity.this, OrderDetailActivity.this);
            try {
                List<RepairRecord> records = tool.loadRecordWithWeb(mRepairOrderId);
                if (records != null) {
                    for (int i = 0; i < records.size(); i++) {
                        RepairRecord record = records.get(i);
                        String where = "definitionId=?";
                        Cursor cursor = getContentResolver().query(QPIPhoneProvider.DEFINITION_URI,
                                null, where, new String[]{record.getReceiptState()}, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                record.setStateName(cursor.getString(cursor.getColumnIndex("definitionName")));
                                record.setIsStart(cursor.getInt(cursor.getColumnIndex("isStart")));
                                record.setIsRecieve("2".equals(record.getActionId()) ? 1 : 0);
                                record.setIsComplete(cursor.getInt(cursor.getColumnIndex("isEnd")));
                                record.setIsReject("10".equals(record.getActionId()) ? 1 : 0);
                            }
                            cursor.close();
                        }
                    }

                    // Sorted by submitDate compared as strings. Records with a missing date
                    // compare as equal.
                    Collections.sort(records, new Comparator<RepairRecord>() {
                        @Override
                        public int compare(RepairRecord lhs, RepairRecord rhs) {
                            if (lhs == null || rhs == null || lhs.getSubmitDate() == null || rhs.getSubmitDate() == null) {
                                return 0;
                            }
                            return lhs.getSubmitDate().compareTo(rhs.getSubmitDate());
                        }
                    });
                    // The first start record moves to the front; if the earliest record is already
                    // a start record, nothing moves. Example: [r1, r2 start, r3] becomes [r2, r1,
                    // r3].
                    for (int i = 0; i < records.size(); i++) {
                        RepairRecord record = records.get(i);
                        if (i == 0) {
                            if (record.getIsStart() == 1) {
                                break;
                            }
                        } else {
                            if (record.getIsStart() == 1) {
                                records.remove(record);
                                records.add(0, record);
                                break;
                            }
                        }
                    }
                    // The shared list is replaced only when the server returned records.
                    mRepairRecords.clear();
                    mRepairRecords.addAll(records);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismisses the dialog, ends the pull refresh and rebuilds the view from the new
            // records.
            if (!isDestroyed && mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mPullToRefreshView.onHeaderRefreshComplete(PublicFunctions.getCurrentTime());
            initData();
        }
    }

    private class LoadActionTask extends AsyncTask<Void, Void, Cursor> {
        private String mSubAction;
        private final List<Action> loadedActions = new ArrayList<Action>();

        public LoadActionTask(String subAction) {
            mSubAction = subAction;
        }

        @Override
        protected Cursor doInBackground(Void... params) {

            // Filled off the main thread into a separate list. onPostExecute moves it into mActions
            // and calls initOpers.
            if (mSubAction != null) {
                // subAction is a comma-separated list of action ids. Each is looked up in turn, so
                // slot order follows the list.
                String[] actions = mSubAction.split(",");
                for (int i = 0; i < actions.length; i++) {
                    String where = "qpi_action.actionId = ?";
                    Cursor cursor = getContentResolver().query(QPIPhoneProvider.ACTION_URI, null, where,
                            new String[]{actions[i]}, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            Action action = new Action();
                            action.setActionId(cursor.getString(cursor.getColumnIndex("actionId")));
                            action.setActionName(cursor.getString(cursor.getColumnIndex("actionName")));
                            action.setResultStatus(cursor.getString(cursor.getColumnIndex("resultStatus")));
                            action.setIsReject(cursor.getInt(cursor.getColumnIndex("isReject")));
                            action.setIsRecieve(cursor.getInt(cursor.getColumnIndex("isRecieve")));
                            action.setIsComplete(cursor.getInt(cursor.getColumnIndex("isComplete")));
                            action.setIsCancel(cursor.getInt(cursor.getColumnIndex("isCancel")));
                            // 过滤当前不可用的操作
                            if (("ACTION_TASK_POOL".equals(mModuleType)
                                    && ((!"1".equals(isDispatchCenter) && !"1".equals(isManager))
                                    || (!"9".equals(action.getActionId()) && !"8".equals(action.getActionId())
                                    && (menuIndex != 1 || !"6".equals(action.getActionId()))
                                    && (menuIndex != 1 || !"5".equals(action.getActionId())))))
                                    || (!isMaintainTaskDisposeEnabled
                                    && getString(R.string.dispose_order).equals(action.getActionName()))
                                    || ("3".equals(mRepairOrder.getOrderFromType()) && "5".equals(action.getActionId()))) {
                                // The action is dropped when any of these holds: in the task pool,
                                // unless the user is dispatch center or manager and the id is "8",
                                // "9", or, with menuIndex 1, "5" or "6"; it is the dispose action
                                // while disposal is disabled; or it is "5" on an order whose
                                // orderFromType is "3". Example: a manager with menuIndex 0 keeps
                                // "8" but drops "6".
                                cursor.close();
                                continue;
                            }
                            // With materials enabled, action "3" is cached as the short-material
                            // action and still listed.
                            if (QPIConfiguration.getInstance().getIsMaintainMaterialEnabled() &&
                                    "3".equals(action.getActionId())) {
                                mShortMaterialAction = action;
                                loadedActions.add(action);
                                cursor.close();
                                continue;
                            }
                            loadedActions.add(action);
                        }
                        cursor.close();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // The shared list is replaced on the main thread, then the slots are redrawn.
            mActions.clear();
            mActions.addAll(loadedActions);
            initOpers();
        }
    }

    private class LoadSubActionTask extends AsyncTask<Void, Void, Cursor> {

        public LoadSubActionTask() {
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            String selection = "";
            String[] selectionArgs = null;
            // Without a receipt state the query has no filter.
            if (mRepairOrder != null && !PublicFunctions.isStringNullOrEmpty(mRepairOrder.getReceiptState())) {
                selection = " qpi_definition.definitionId = ?";
                selectionArgs = new String[]{mRepairOrder.getReceiptState()};
            }
            return getContentResolver().query(QPIPhoneProvider.DEFINITION_URI, null, selection, selectionArgs, null);
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);

            cursor.moveToFirst();
            String subAction = null;
            // If several rows come back, the last row's subAction is the one used.
            while (!cursor.isAfterLast()) {// 获取操作
                subAction = cursor.getString(cursor.getColumnIndex("subAction"));
                cursor.moveToNext();
            }
            cursor.close();

            mActions.clear();
            // State "9" shows no operations at all.
            if ("9".equals(mRepairOrder.getReceiptState())) {// 该状态下无需操作
                mLlOper.setVisibility(View.GONE);
                return;
            }
            // Without sub-actions the bar is hidden. Rush mode still calls initOpers so the rush
            // button can appear on a state "0" order.
            if (!PublicFunctions.isStringNullOrEmpty(subAction)) {
                LoadActionTask loadActionTask = new LoadActionTask(subAction);
                loadActionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mLlOper.setVisibility(View.GONE);
                if ("ACTION_FROM_ORDER_RUSH".equals(mAction)) {
                    initOpers();
                }
            }
        }
    }

    private class LoadRepairRecordTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {
            String selection = "";
            String[] selectionArgs = null;
            // Joined query for this order's records in which both the order and the records belong
            // to this user, oldest first.
            if (mRepairOrderId != null) {
                // 获取当前订单对应的操作记录
                selection = " qpi_repair_record.repairOrderId = ?"
                        + " and qpi_repair_order.currUserId = ?"
                        + " and qpi_repair_record.currUserId = ?";
                selectionArgs = new String[]{mRepairOrderId, mUserId, mUserId};
            }
            return getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_AND_RECORD_AND_DEFINITION_AND_ACTION_URI,
                    null, selection, selectionArgs, "qpi_repair_record.submitDate asc");
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);

            mRepairRecords.removeAll(mRepairRecords);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {// 遍历所有的更新纪录
                RepairRecord record = new RepairRecord();
                record.setRepairOrderId(cursor.getString(cursor.getColumnIndex("repairOrderId")));
                record.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                record.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                record.setFollowId(cursor.getString(cursor.getColumnIndex("followId")));
                record.setFollowName(cursor.getString(cursor.getColumnIndex("followName")));
                record.setSubmitDate(cursor.getString(cursor.getColumnIndex("submitDate")));
                record.setExtendInfo(cursor.getString(cursor.getColumnIndex("extendInfo")));
                record.setTotalMoney(cursor.getString(cursor.getColumnIndex("totalMoney")));
                record.setReceiptState(cursor.getString(cursor.getColumnIndex("receiptState")));
                record.setStateName(cursor.getString(cursor.getColumnIndex("definitionName")));
                record.setCateId(cursor.getString(cursor.getColumnIndex("cateId")));
                record.setCateName(cursor.getString(cursor.getColumnIndex("cateName")));
                record.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
                record.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));


                record.setSubFlow(cursor.getString(cursor.getColumnIndex("subAction")));
                record.setSortNum(cursor.getInt(cursor.getColumnIndex("sortNum")));
                record.setActionId(cursor.getString(cursor.getColumnIndex("actionId")));
                record.setActionName(cursor.getString(cursor.getColumnIndex("actionName")));

                record.setIsStart(cursor.getInt(cursor.getColumnIndex("isStart")));
                //问题分类id设值到问题记录中

                record.setSecondCateId(cursor.getString(cursor.getColumnIndex("secondCateId")));
                record.setSecondCateName(cursor.getString(cursor.getColumnIndex("secondCateName")));
                record.setThirdCateId(cursor.getString(cursor.getColumnIndex("thirdCateId")));
                record.setThirdCateName(cursor.getString(cursor.getColumnIndex("thirdCateName")));
                record.setCateNumber(cursor.getString(cursor.getColumnIndex("cateNumber")));

                record.setAttachments(cursor.getString(cursor.getColumnIndex("attachments")));
                record.setRecordId(cursor.getString(cursor.getColumnIndex("repairRecordId")));
                record.setRecordDesc(cursor.getString(cursor.getColumnIndex("recordDesc")));
                //是否可以接单
                record.setIsRecieve(cursor.getInt(cursor.getColumnIndex("isRecieve")));
                record.setHelpUserIds(cursor.getString(cursor.getColumnIndex("helpUserIds")));
                // 设置附属分类id
                record.setMoreCateIds(cursor.getString(cursor.getColumnIndex("moreCateIds")));
                //设置满意度
                record.setSatisfactionId(cursor.getString(cursor.getColumnIndex("satisfactionId")));
                record.setSatisfactionName(cursor.getString(cursor.getColumnIndex("satisfactionName")));
                //设置指导
                record.setGuidance(cursor.getString(cursor.getColumnIndex("guidance")));
                // 设置响应类型
                record.setRespondTypeId(cursor.getString(cursor.getColumnIndex("respondTypeId")));
                record.setRespondTypeName(cursor.getString(cursor.getColumnIndex("respondTypeName")));
                // 设置备注
                record.setRemarkId(cursor.getString(cursor.getColumnIndex("remarkId")));
                record.setRemarkName(cursor.getString(cursor.getColumnIndex("remarkName")));
                // 设置驳回原因
                record.setRejectReasonId(cursor.getString(cursor.getColumnIndex("rejectReasonId")));
                record.setRejectReasonName(cursor.getString(cursor.getColumnIndex("rejectReasonName")));
                //设置是否完成
                record.setIsComplete(cursor.getInt(cursor.getColumnIndex("isComplete")));
                //是否驳回
                record.setIsReject(cursor.getInt(cursor.getColumnIndex("isReject")));
                //设置材料类型
                record.setLacMaterialType(cursor.getString(cursor.getColumnIndex("lacMateralName")));
                // 设置工时类型
                record.setPayTypeId(cursor.getString(cursor.getColumnIndex("payTypeId")));

                // A start record moves to the front when the list does not already begin with one;
                // otherwise records keep submitDate order. Example: [edit, start, edit2] becomes
                // [start, edit, edit2].
                if (record.getIsStart() == 1 && mRepairRecords.size() > 0 && mRepairRecords.get(0).getIsStart() != 1) {
                    mRepairRecords.add(0, record);
                } else {
                    mRepairRecords.add(record);
                }
                cursor.moveToNext();

            }
            cursor.close();
            // The view is rebuilt only after all records are read.
            initData();
        }
    }

    private class LoadRepairOrderTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {
            // The goods order JSON is read first, so loadRepairMaterialData, reached through
            // initData, works from current data.
            loadGoodOrder();
            String selection = "qpi_repair_order.currUserId = ?";
            List<String> selectionArgs = new ArrayList<String>();
            selectionArgs.add(mUserId);
            if (mRepairOrderId != null) {
                selection += " AND qpi_repair_order.repairOrderId = ?";
                selectionArgs.add(mRepairOrderId);
            }
            return getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI,
                    null, selection, selectionArgs.toArray(new String[selectionArgs.size()]), null);
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            if (cursor == null) {
                return;
            }
            cursor.moveToFirst();
            // The last row wins. With no rows, mRepairOrder keeps its previous value.
            while (!cursor.isAfterLast()) {
                mRepairOrder = new RepairOrder();
                mRepairOrder.initByCursor(cursor);
                cursor.moveToNext();
            }
            cursor.close();

            // Records and actions load in parallel on the pool executor; actions are skipped when
            // view-only.
            if (mRepairOrder != null) {
                new LoadRepairRecordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                if (!mViewOnly) {
                    LoadSubActionTask task = new LoadSubActionTask();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Returns the order and isModified to the caller. One exception: a modified order in state
        // "4" whose currId now names another user opens QPIMaintainActivity at index 12 instead.
        // An empty currId counts as this user's.
        if ("maintainOrderRecord".equals(mAction) || mRepairOrder == null) {
            Intent intent = getIntent();
            intent.putExtra("repairOrder", mRepairOrder);
            intent.putExtra("isModified", isModified);
            setResult(RESULT_OK, intent);
            super.finish();
        } else {
            boolean isCurrUser;
            if (!PublicFunctions.isStringNullOrEmpty(mRepairOrder.getCurrId())) {
                isCurrUser = mRepairOrder.getCurrId().equals(mUserId);
            } else {
                isCurrUser = true;
            }
            if (!isCurrUser && isModified && "4".equals(mRepairOrder.getReceiptState())) {
                Intent intent = new Intent(mContext, QPIMaintainActivity.class);
                intent.putExtra("activity_index", 12);
                startActivity(intent);
                super.finish();
            } else {
                Intent intent = getIntent();
                intent.putExtra("repairOrder", mRepairOrder);
                intent.putExtra("isModified", isModified);
                setResult(RESULT_OK, intent);
                super.finish();
            }
        }
    }

    private XMLParseTool xmlParseTool;
    private boolean isRefresh;
    /**
     * Filled by doLoadRespondType; its position index feeds mRespondTypeSelectedPosition.
     */
    private List<OrderRespondType> mRespondTypes;
    private Dialog mRespondTypeDialog;
    /**
     * -1 means no response type is chosen.
     */
    private int mRespondTypeSelectedPosition = -1;

    // 判断是否进行了明细的修改
    private boolean isModified = false;

    /**
     * 根据已选零配件列表构造零配件列表Adapter
     */
    class StoreGoodInfoAdapter extends BaseAdapter {

        /**
         * The adapter shares the activity's mGoodInfos list and count map, so changes made
         * elsewhere need only notifyDataSetChanged.
         */
        private Context mContext;
        private List<StoreGoodInfor> goodInfos;
        /**
         * Cleared once the goods order is accepted; from then on, counts show as plain text
         * instead of the stepper.
         */
        private boolean isCanModified = true;

        public StoreGoodInfoAdapter(Context context, List<StoreGoodInfor> totalOrdersInfo) {
            this.mContext = context;
            goodInfos = totalOrdersInfo;
        }

        public void setIsCanModified(boolean isCanModified) {
            this.isCanModified = isCanModified;
        }

        @Override
        public int getCount() {
            return goodInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return goodInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            final ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.view_order_finish_service_item, null);
                viewHolder = new ViewHolder();
                viewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.numberVariateView = (NumberVariateView) view.findViewById(R.id.numberVariateView);
                viewHolder.numberText = (TextView) view.findViewById(R.id.tv_number);
                viewHolder.descriptionText = (TextView) view.findViewById(R.id.tv_description);
                view.setTag(viewHolder);
                // The length limit is applied once, when a row view is first inflated.
                viewHolder.numberVariateView.setMaxLength(4);
            } else {

                viewHolder = (ViewHolder) view.getTag();
            }

            if (isCanModified) {
                viewHolder.numberVariateView.setVisibility(View.VISIBLE);
                viewHolder.numberText.setVisibility(View.GONE);
            } else {
                viewHolder.numberVariateView.setVisibility(View.GONE);
                viewHolder.numberText.setVisibility(View.VISIBLE);
            }
            final StoreGoodInfor storeGoodInfo = goodInfos.get(position);

            boolean showDescription = false;
            // A warning shows when the available number from the stores is below the chosen count.
            // Example: available 2 and chosen 5 show it; chosen 2 hides it.
            if (isCanModified && !PublicFunctions.isStringNullOrEmpty(storeGoodInfo.getGoodNumber())) {
                int availableCount = Integer.valueOf(storeGoodInfo.getGoodNumber());
                Integer chosenCount = mMaterialNumberMap.get(storeGoodInfo.getStoreId() + storeGoodInfo.getSrgId());
                if (chosenCount == null) {
                    chosenCount = 0;
                }
                if (availableCount < chosenCount) {
                    showDescription = true;
                }
            }
            if (showDescription) {
                viewHolder.descriptionText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.descriptionText.setVisibility(View.GONE);
            }

            // The label is the name, then the standard when present, then the price in parentheses
            // after the currency sign.
            viewHolder.nameText.setText(storeGoodInfo.getGoodName()
                    + (PublicFunctions.isStringNullOrEmpty(storeGoodInfo.getStandard()) ? "" : storeGoodInfo.getStandard()) + "(￥"
                    + storeGoodInfo.getPrice() + ")");
            viewHolder.numberText.setText(mMaterialNumberMap.get(storeGoodInfo.getStoreId() + storeGoodInfo.getSrgId()) + "");
            Integer mNumber = mMaterialNumberMap.get(storeGoodInfo.getStoreId() + storeGoodInfo.getSrgId());
            if (mNumber == null) {
                mNumber = 0;
            }
            // 初始化Number的个数数据
            viewHolder.numberVariateView.setNumber(mNumber);
            // The listener is set again on every bind because rows are recycled, and it captures
            // this row's position and item.
            viewHolder.numberVariateView.setOnNumberVariateListener(new NumberVariateView.OnNumberVariateListener() {
                @Override
                public void onMinus(boolean remove) {
                    // remove=true deletes the row: the list item, its count and its shortage entry
                    // in all three parallel lists. The stored goods order is then rewritten.
                    if (remove) {
                        mGoodInfos.remove(position);
                        Integer count = mMaterialNumberMap.get(storeGoodInfo.getStoreId() + storeGoodInfo.getSrgId());
                        if (count == null) {
                            count = 0;
                        }
                        mMaterialNumberMap.remove(storeGoodInfo.getStoreId() + storeGoodInfo.getSrgId());
                        mMaterialAdapter.notifyDataSetChanged();

                        int index = mShortGoodIds.indexOf(storeGoodInfo.getStoreId() + storeGoodInfo.getSrgId());
                        if (index > -1) {
                            mShortGoodIds.remove(index);
                            mShortGoodNumbers.remove(index);
                            mShortGoodInfos.remove(index);
                        }

                        updateRepairMaterial(mRepairOrderId, null);
                        // With no parts left, the clickable choice row returns and the
                        // short-material action is dropped.
                        if (mGoodInfos.size() == 0) {
                            mRepairMaterialLayout.setOnClickListener(OrderDetailActivity.this);
                            mRepairMaterialArrowView.setVisibility(View.VISIBLE);
                            mRepairMaterialContentView.setVisibility(View.GONE);
                            mRepairMaterialText.setText(getRepairMaterialName(mRepairOrder.getRepairMaterial()));
                            if (mActions.contains(mShortMaterialAction)) {
                                mActions.remove(mShortMaterialAction);
                                initOpers();
                            }
                        } else {
                            mRepairMaterialText.setText(mGoodInfos.size() + getString(R.string.piece_unit_name));
                        }
                    }
                }

                @Override
                public void onAdd() {

                }

                @Override
                public void onVariate(int number) {
                    // Stores the new count and rewrites the goods order, sparing this part from
                    // zero-count removal so that a 0 entered mid-edit keeps the row.
                    Integer count = mMaterialNumberMap.get(storeGoodInfo.getStoreId() + storeGoodInfo.getSrgId());
                    if (count == null) {
                        count = 0;
                    }
                    mMaterialNumberMap.put(storeGoodInfo.getStoreId() + storeGoodInfo.getSrgId(), number);
                    updateRepairMaterial(mRepairOrderId, storeGoodInfo.getSrgId());
                    if (mGoodInfos.size() == 0) {
                        mRepairMaterialLayout.setOnClickListener(OrderDetailActivity.this);
                        mRepairMaterialArrowView.setVisibility(View.VISIBLE);
                        mRepairMaterialContentView.setVisibility(View.GONE);
                        mRepairMaterialText.setText(getRepairMaterialName(mRepairOrder.getRepairMaterial()));
                        if (mActions.contains(mShortMaterialAction)) {
                            mActions.remove(mShortMaterialAction);
                            initOpers();
                        }
                    } else {
                        mRepairMaterialText.setText(mGoodInfos.size() + getString(R.string.piece_unit_name));
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            public TextView nameText;
            public NumberVariateView numberVariateView;
            public TextView numberText;
            public TextView descriptionText;
        }
    }

    private JSONArray srgObject;

    class LoadKnowTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {
            Cursor cursor = null;
            // Queries knowledge entries for the order's fault code. Without a code there is no
            // cursor, and the row is hidden.
            if (mRepairOrder != null && !PublicFunctions.isStringNullOrEmpty(mRepairOrder.getFcodeId())) {
                String selection = "knowledge_base.fcodeId = ?";
                cursor = getContentResolver().query(QPIPhoneProvider.KNOWLEDGE_BASE_URI, null, selection,
                        new String[]{mRepairOrder.getFcodeId()}, null);
            }
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            List<KnowledgeBase> knowledgeBases = new ArrayList<KnowledgeBase>();
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    KnowledgeBase knowledgeBase = new KnowledgeBase();
                    knowledgeBase.setComment(cursor.getString(cursor.getColumnIndex("comment")));
                    knowledgeBase.setKnowId(cursor.getString(cursor.getColumnIndex("know_id")));
                    knowledgeBase.setCodeId(cursor.getString(cursor.getColumnIndex("fcodeId")));
                    knowledgeBases.add(knowledgeBase);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            if (knowledgeBases.size() > 0) {
                mKnowLayout.setVisibility(View.VISIBLE);
                String showKnow = "";
                String allKnow = "";
                // showKnow takes the first three comments, one per line; allKnow takes every
                // comment, each followed by ";". Example: five entries show three lines and the
                // arrow, and tapping lists all five.
                for (int i = 0; i < knowledgeBases.size(); i++) {
                    String comment = knowledgeBases.get(i).getComment();
                    allKnow += comment + ";";
                    if (i <= 2) {
                        if (i > 0) showKnow += "\n";
                        showKnow += comment + ";";
                    }
                }
                mKnowMap.put("showKnow", showKnow);
                mKnowMap.put("allKnow", allKnow);
                mTvKnow.setText(mKnowMap.get("showKnow"));
                if (knowledgeBases.size() > 3) {
                    mIvArrow.setVisibility(View.VISIBLE);
                    // The dialog items come from splitting allKnow on ";".
                    final String[] options = allKnow.split(";");
                    mKnowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(R.string.back).setIcon(android.R.drawable.ic_dialog_info).setItems(options, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setNegativeButton(R.string.cancel, null);
                            builder.create().show();
                        }
                    });
                } else {
                    mIvArrow.setVisibility(View.GONE);
                }

            } else {
                mKnowLayout.setVisibility(View.GONE);
                mTvKnow.setText("");
            }
        }

    }

    @Override
    public void handleMessage(int what, String action, Object obj) {
        // Sync outcomes from MaintainSyncThread. 52 ends the refresh with a success toast,
        // broadcasts the task-list and count refreshes, and reloads this order. 53, 404, 68 and 69
        // show their message, log out and close with RESULT_EXIT_ACCOUNT. The other handled codes
        // end the refresh and show a message, the time settings, a sync-failed alert or a Wi-Fi
        // check; 63 opens the authorization screen.
        switch (what) {
            case 52:
                Toast.makeText(this, R.string.syc_successfully, Toast.LENGTH_SHORT).show();
                mPullToRefreshView.onHeaderRefreshComplete(PublicFunctions.getCurrentTime());
                Intent intent = new Intent("new_maintain_task_action");
                sendBroadcast(intent);
                sendBroadcast(new Intent("new_maintain_task_action"));
                Intent refreshIntent = new Intent("REFRESH_TASK_NUMBER_ACTION");
                sendBroadcast(refreshIntent);
                if ("ACTION_FROM_WEB".equals(mAction)) {
                    doLoadFromWeb();
                } else {
                    refreshData();
                }
                break;
            case 53:
                Toast.makeText(this, R.string.please_relogin, Toast.LENGTH_LONG).show();
                mPullToRefreshView.onHeaderRefreshComplete();
                logout();
                setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
                // super.finish bypasses the finish override, so RESULT_EXIT_ACCOUNT is not
                // replaced by the order result.
                super.finish();
                break;
            case 404:
                Toast.makeText(this, R.string.sync_user_not_found, Toast.LENGTH_LONG).show();
                mPullToRefreshView.onHeaderRefreshComplete();
                logout();
                setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
                super.finish();
                break;
            case 68:
                Toast.makeText(this, R.string.sync_user_password_error, Toast.LENGTH_LONG).show();
                mPullToRefreshView.onHeaderRefreshComplete();
                logout();
                setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
                super.finish();
                break;
            case 69:
                Toast.makeText(this, R.string.sync_user_department_not_found, Toast.LENGTH_LONG).show();
                mPullToRefreshView.onHeaderRefreshComplete();
                logout();
                setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
                super.finish();
                break;
            case 75:
                mPullToRefreshView.onHeaderRefreshComplete();
                if (!isDestroyed) {
                    PublicFunctions.showTimeConfigurationPannel(this);
                }
                break;
            case 31:
                mPullToRefreshView.onHeaderRefreshComplete();
                if (!isDestroyed) {
                    // Keeps the handler returned with the sync-failed alert.
                    mChildHandler = PublicFunctions.syncMaintainFailedAlert(this, this);
                }
                break;
            case 70:
                Toast.makeText(this, R.string.server_problem, Toast.LENGTH_LONG).show();
                mPullToRefreshView.onHeaderRefreshComplete();
                break;
            case 33:
                Toast.makeText(this, R.string.cannot_connect_to_the_server, Toast.LENGTH_SHORT).show();
                mPullToRefreshView.onHeaderRefreshComplete();
                if (!isDestroyed) {
                    PublicFunctions.checkWifi(this);
                }
                break;
            case 63:
                mPullToRefreshView.onHeaderRefreshComplete();
                startActivity(new Intent(this, QPIAuthorizeCommonActivity.class));
                setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
                finish();
                break;
            default:
                break;
        }
    }

    private Handler mChildHandler;

    private class SubmitOutOfContactTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
                        R.string.please_wait_for_a_sec, true, false, mProgressDialog);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs the local insert and the upload together off the main thread.
            return insertToDB();// 插入数据并上传
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (!isFinishing()) {
                mProgressDialog.dismiss();
            }
            // In either case the order is returned with RESULT_OK and the screen closes.
            if (result == 1)// 1为上传成功
            {
                Toast.makeText(mContext, "该条数据上传成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "该条数据上传失败", Toast.LENGTH_SHORT).show();
            }
            Intent intent = new Intent();
            intent.putExtra("repairOrder", mRepairOrder);
            setResult(RESULT_OK, intent);
            finish();
        }

    }
}
