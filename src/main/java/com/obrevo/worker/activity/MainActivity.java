/*
 * Runs the main screen for a repair worker, with three bottom tabs (grab orders, my orders, all
 * workers) that share one container, and a header showing the worker's name and work status. Setup
 * waits for the first window focus, and the views it builds must exist before tabs, clicks, the
 * status display or the intent's tab events are handled. showFragment and hideFragment share one
 * FragmentTransaction field: showFragment begins it, hideFragment adds hide operations to it, and
 * showFragment commits it. Status changes arrive from the popup callback, the server reply in
 * onSuccess and EventBus events; each updates the icon and text and most also store the status in
 * preferences.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.liuchao.updatelibrary.entity.ResultEntity;
import com.obrevo.worker.R;
import com.obrevo.worker.application.MyAppManager;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.ClickNormalRefreshOrderEntity;
import com.obrevo.worker.entity.ClickSeriousRefreshOrderEntity;
import com.obrevo.worker.entity.CloseOrderEntity;
import com.obrevo.worker.entity.GrabOrderRefreshEntity;
import com.obrevo.worker.entity.JumpOrderEntity;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.entity.LoginStatusEntity;
import com.obrevo.worker.entity.NetworkConnectEntity;
import com.obrevo.worker.entity.NetworkErrorEntity;
import com.obrevo.worker.entity.PushOrderEntity;
import com.obrevo.worker.entity.SwitchStatusEntity;
import com.obrevo.worker.fragment.MainFragment;
import com.obrevo.worker.fragment.MyOrderFragment;
import com.obrevo.worker.fragment.SwitchStatusFragment;
import com.obrevo.worker.fragment.WorkersFragment;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.PushUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * Besides the layout, the activity takes bottom tab and header clicks, status choices from
 * SwitchStatusFragment, and HTTP replies through the HttpCenter.XCallBack methods.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener, SwitchStatusFragment.SwitchStatusListener, HttpCenter.XCallBack {

    private LinearLayout mLLGrab;

    private RelativeLayout mRLState;

    /**
     * Network error banner, made visible by NetworkErrorEntity and hidden by NetworkConnectEntity.
     */
    private RelativeLayout mLLNetworkError;

    private ImageView mIVBack;

    private TextView mTVTitle;

    private TextView mTVExit;

    private TextView mTVWorkerName;

    private ImageView mIVGrab;

    private TextView mTVGrab;

    private LinearLayout mLLMyOrder;

    private ImageView mIVMyOrder;

    private TextView mTVMyOrder;

    private LinearLayout mLLAllWorker;

    private ImageView mIVAllWorker;

    private TextView mTVAllWorker;

    /**
     * Opens the status popup, as the status text does.
     */
    private ImageView mImageViewDownArrow;

    private LinearLayout mLinearLayoutLoginState;

    private ImageView mImageViewLoginState;

    private TextView mTextViewLoginState;

    //碎片
    public static final int GRAB_ORDER = 0; //抢单碎片
    /**
     * The tab indexes are also the values stored in mLastSelectedFragment and in the saved
     * "position" key.
     */
    public static final int MY_ORDER = 1; //我的碎片
    public static final int ALL_WORKERS = 2; //所有师傅碎片

    /**
     * Static, so the value outlives any one activity instance; -1 means no tab has been shown yet.
     * showFragment sets it only after a tab is shown without an exception.
     */
    public static int mLastSelectedFragment = -1;
    private MainFragment mGrabFragment;
    private MyOrderFragment mMyOrderFragment;
    /**
     * Holds the WorkersFragment shown under the ALL_WORKERS tab.
     */
    private WorkersFragment mMaintenanceMasterFragment;
    private SwitchStatusFragment mSwitchStatusFragment;
    /**
     * Shared between showFragment, hideFragment, showSwitchStatusFragment and
     * hideSwitchStatusFragment; hideFragment writes into whichever transaction was begun last, so
     * it must run after beginTransaction.
     */
    private FragmentTransaction mFragmentTransaction;
    private EventBus mEventBus;
    /**
     * Fragment shown last; showFragment compares it with mGrabFragment to decide whether the grab
     * list needs a refresh event.
     */
    private Fragment tempFragment = null;

    //角色
    private static final int ROLE_WORKER = 0; //师傅
    /**
     * Only titleControl reads these, and showFragment passes a fixed role per tab rather than the
     * user's real role.
     */
    private static final int ROLE_MASTER = 1; //班长
    private static final int ROLE_MANAGER = 2; //经理

    /**
     * Status codes checked against the popup's choice, LoginStatusEntity and the value stored in
     * preferences.
     */
    private static final int REST_WORKER = 0; //休息的师傅
    private static final int BUSY_WORKER = 1; //忙碌的师傅
    private static final int IDLE_WOKDER = 2; //闲置的师傅

    /**
     * Values read from the "tab" key of the intent's "tabParams" bundle.
     */
    private static final int TAB_SERIOUS = 0; //紧急订单
    private static final int TAB_NORMAL = 1; //普通订单

    private MaterialDialog mMaterialDialog;

    //界面是否已初始化
    private boolean hasInit;
    /**
     * Tab that init shows first; onRestoreInstanceState replaces it with the saved tab when that
     * tab is not -1.
     */
    private int mRestoredFragment = GRAB_ORDER;
    private long mLastClickMills;
    private ResultEntity resultEntity;
    private int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout and the entry animation are set here; finding views and adding fragments
        // wait for the first window focus.
        setContentView(R.layout.activity_main);
        //设置动画
        overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The hasInit guard makes setup run only once, on the first focus, not on each later focus
        // change. executePendingTransactions runs the tab commit from initFragment at once, so the
        // fragment is attached before initIntentParams posts its refresh events.
        if (!hasInit) {
            init();
            hasInit = true;
            mFragmentManager.executePendingTransactions();
            initIntentParams();
        }
    }

    /**
     * The saved tab is kept until init shows it, because init has not run yet at this point and
     * the views do not exist.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mLastSelectedFragment = savedInstanceState.getInt("position");
        // A saved -1 means no tab was ever shown, so the GRAB_ORDER default is kept.
        if (mLastSelectedFragment != -1) {
            mRestoredFragment = mLastSelectedFragment;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current tab index for onRestoreInstanceState to read back.
        outState.putInt("position", mLastSelectedFragment);
        //保存当前碎片的位置
    }

    private void init() {
        // Order matters: views must be found before showFragment highlights buttons and sets the
        // header, and before listeners are set and the status is shown. The last step asks the
        // server to set this worker to idle; the reply reaches onSuccess, because this activity is
        // passed as the callback.
        x.view().inject(this);
        MyAppManager.getAppManager().addActivity(this);
        AnimationUtil.initActivity(this);
        initComponent();
        initFragment();
        registerListener();
        initLoginStatus();
        needSecondLogin();
        switchLoginStatus(MyApplication.workerId, IDLE_WOKDER);
    }

    private void initLoginStatus() {
        // loginStatus also writes the value back to preferences and posts SwitchStatusEntity, so
        // listeners get the stored status at startup.
        loginStatus(SharedPerferenceUtil.getLoginStatus(this));
    }

    private void initIntentParams() {
        try {
            getIntent().getIntExtra("tab", -1);
            // Bundle.getInt returns 0 when "tab" is missing, and 0 equals TAB_SERIOUS. For
            // example, a bundle with no "tab" key still posts ClickSeriousRefreshOrderEntity. The
            // method also runs from every onResume, so the same intent posts its event again on
            // each resume until onNewIntent replaces it.
            Bundle bundle = getIntent().getBundleExtra("tabParams");
            if (bundle != null) {
                switch (bundle.getInt("tab")) {
                    case TAB_SERIOUS:
                        //跳转到紧急订单
                        EventBus.getDefault().post(new ClickSeriousRefreshOrderEntity());
                        break;
                    case TAB_NORMAL:
                        //跳转到普通订单
                        EventBus.getDefault().post(new ClickNormalRefreshOrderEntity());
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initComponent() {
        try {

            // All lookups share one try block, so an exception leaves the views after it null;
            // later methods guard with their own try blocks.
            mLLGrab = (LinearLayout) findViewById(R.id.act_main_ll_grab);
            mIVGrab = (ImageView) findViewById(R.id.act_main_iv_grab);
            mTVGrab = (TextView) findViewById(R.id.act_main_tv_grab);

            mLLMyOrder = (LinearLayout) findViewById(R.id.act_main_ll_my_order);
            mIVMyOrder = (ImageView) findViewById(R.id.act_main_iv_my_order);
            mTVMyOrder = (TextView) findViewById(R.id.act_main_tv_my_order);

            mLLAllWorker = (LinearLayout) findViewById(R.id.act_main_ll_all_worker);
            mIVAllWorker = (ImageView) findViewById(R.id.act_main_iv_all_worker);
            mTVAllWorker = (TextView) findViewById(R.id.act_main_tv_all_worker);

            mTVWorkerName = (TextView) findViewById(R.id.act_main_tv_repair_worker_name);
            mLLNetworkError = (RelativeLayout) findViewById(R.id.act_main_ll_network);
            mImageViewDownArrow = (ImageView) findViewById(R.id.act_main_imageview_down_arrow);
            mTVExit = (TextView) findViewById(R.id.act_main_tv_exit);
            mLinearLayoutLoginState = (LinearLayout) findViewById(R.id.act_main_layout_login_state);
            mImageViewLoginState = (ImageView) findViewById(R.id.act_main_imageview_login_state);
            mTextViewLoginState = (TextView) findViewById(R.id.act_main_textview_login_state);
            mTVTitle = (TextView) findViewById(R.id.act_main_tv_repair_title);
            mRLState = (RelativeLayout) findViewById(R.id.act_main_imageview_rl_login_state);
            mIVBack = (ImageView) findViewById(R.id.act_main_iv_back);

            // Both lists follow the tab index order: grab, my order, all workers.
            mImageViewList = new ArrayList<>();
            mTextViewList = new ArrayList<>();

            mImageViewList.add(mIVGrab); //抢单
            mImageViewList.add(mIVMyOrder); //我的
            mImageViewList.add(mIVAllWorker); //所有师傅

            mTextViewList.add(mTVGrab);
            mTextViewList.add(mTVMyOrder);
            mTextViewList.add(mTVAllWorker);

            LoginEntity loginEntity = SharedPerferenceUtil.getLoginInfo(this);
            // Name and role name are joined with no separator; missing stored login info throws
            // and is caught below.
            mTVWorkerName.setText(loginEntity.getMaster().getName() + loginEntity.getMaster().getRoleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerListener() {
        try {
            // Each registered view sends its clicks to onClick; a click whose id matches no case
            // there does nothing.
            mIVBack.setOnClickListener(this);
            mLLGrab.setOnClickListener(this);
            mLLMyOrder.setOnClickListener(this);
            mLLAllWorker.setOnClickListener(this);
            mTextViewLoginState.setOnClickListener(this);
            mLinearLayoutLoginState.setOnClickListener(this);
            mImageViewDownArrow.setOnClickListener(this);
            mTVExit.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 不同角色获得的智能工单页面不同，根据角色来控制标题的不同显示
     */
    private void titleControl(int index) {
        // An index that is not a known role leaves the header unchanged.
        switch (index) {
            case ROLE_WORKER:
            case ROLE_MASTER:
                normalTitle();
                break;
            case ROLE_MANAGER:
                specialTitle();
                break;
        }
    }

    /**
     * 需要静默登录
     */
    private void needSecondLogin() {
        try {
            // A silent login runs only when the stored flag asks for it. The current JPush
            // registration id is saved first, so the id read back just after it is the fresh one.
            // When communityId is still -1, the stored login info is reloaded before the login
            // call reads MyApplication.communityId. The login then uses the phone and password
            // stored with the earlier login.
            if (SharedPerferenceUtil.isNeedSecondLogin(this)) {
                String regisId = JPushInterface.getRegistrationID(this);
                //保存推送注册id
                SharedPerferenceUtil.saveRegisterId(this, regisId);
                String newChannelId = SharedPerferenceUtil.getChannelId(this);
                String newRegisterId = SharedPerferenceUtil.getRegisterId(this);
                LoginEntity loginEntity = SharedPerferenceUtil.getLoginInfo(this);

                if (MyApplication.communityId == -1) {
                    //重新赋值
                    SharedPerferenceUtil.refreshLoginInfo(this);

                }
                DataInterface.login(this, loginEntity.getMaster().getPhone(), loginEntity.getMaster().getPassword(), newChannelId, newRegisterId, MyApplication.communityId);
                //记录推送id
                SharedPerferenceUtil.setNeedSecondLogin(this, newChannelId, newRegisterId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_main_iv_back:
                //返回
                SharedPerferenceUtil.onMainActivityDestory(this);
                finish();
                overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
                break;
            case R.id.act_main_ll_grab:
                //工单
                switchMainTab(GRAB_ORDER);
                break;
            case R.id.act_main_ll_my_order:
                //我的
                switchMainTab(MY_ORDER);
                break;
            case R.id.act_main_ll_all_worker:
                //所有师傅
                switchMainTab(ALL_WORKERS);
                break;
            case R.id.act_main_textview_login_state:
            // Both the status text and the arrow open the popup for choosing a new work status.
            case R.id.act_main_imageview_down_arrow:
                //切换（登录）状态
                showSwitchStatusFragment();
                break;
        }
    }

    private void switchMainTab(int index) {
        showFragment(index);
    }

    private void switchLoginStatus(int workerId, int lastStatus) {
        // The server call reports back through onSuccess with the type
        // request_change_login_status_mark.
        DataInterface.switchLoginStatus(this, workerId, lastStatus);
    }

    /**
     * Filled in initComponent; null until init runs.
     */
    private List<ImageView> mImageViewList;
    private List<TextView> mTextViewList;

    /**
     * 选中相应的button
     */
    private void selectedButton(int index) {
        // Every button is reset first, so exactly one tab is highlighted; an unknown index leaves
        // all three in the unselected style.
        resetButton();
        switch (index) {
            case GRAB_ORDER:
                mIVGrab.setImageResource(R.mipmap.bottom_grab_selected);
                mTVGrab.setTextColor(getResources().getColor(R.color.appTheme));
                break;
            case MY_ORDER:
                mIVMyOrder.setImageResource(R.mipmap.bottom_my_order_selected);
                mTVMyOrder.setTextColor(getResources().getColor(R.color.appTheme));
                break;
            case ALL_WORKERS:
                mIVAllWorker.setImageResource(R.mipmap.bottom_all_worker_selected);
                mTVAllWorker.setTextColor(getResources().getColor(R.color.appTheme));
                break;
        }
    }

    /**
     * 重置所有button
     */
    private void resetButton() {
        try {

            // Text colors go through the list, but each icon has its own unselected drawable and
            // is set one by one.
            for (TextView mTextView : mTextViewList) {
                mTextView.setTextColor(getResources().getColor(R.color.bottom_unselected));
            }
            mIVGrab.setImageResource(R.mipmap.bottom_grab_unselected);
            mIVMyOrder.setImageResource(R.mipmap.bottom_my_order_unselected);
            mIVAllWorker.setImageResource(R.mipmap.bottom_all_worker_unselected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择弹出框的状态
     *
     * @param index 状态位
     */
    private void changePopupSelected(int index) {
        // Handles a status the user picked: it sets the icon and text and shows a toast. Busy and
        // idle also restart push, but rest does not. Each case has its own try, so a failing view
        // still lets the status be saved. The index is saved and SwitchStatusEntity posted even
        // for an unknown value.
        switch (index) {
            case REST_WORKER:
                try {
                    mImageViewLoginState.setImageResource(R.mipmap.status_rest);
                    mTextViewLoginState.setText(R.string.leave);
                    ToastUtil.show(R.string.switch_status_rest);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case BUSY_WORKER:
                try {
                    mImageViewLoginState.setImageResource(R.mipmap.status_busy);
                    mTextViewLoginState.setText(R.string.busy);
                    PushUtil.restartPush(getApplicationContext());
                    ToastUtil.show(R.string.switch_status_busy);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case IDLE_WOKDER:
                try {
                    mImageViewLoginState.setImageResource(R.mipmap.status_idle);
                    mTextViewLoginState.setText(R.string.idle);
                    PushUtil.restartPush(getApplicationContext());
                    ToastUtil.show(R.string.switch_status_idel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        //保存状态并通知状态已切换
        try {
            SharedPerferenceUtil.saveLoginStatus(this, index);
            EventBus.getDefault().post(new SwitchStatusEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文字是表示登录状态
     *
     * @param status 状态
     */
    private void loginStatus(int status) {
        // Shows a stored status without a toast. Busy and idle restart push, while any status
        // other than 0 to 2 starts push with initPush instead. Unlike changePopupSelected, the
        // save and post here are outside any try, so their exceptions reach the caller.
        switch (status) {
            case REST_WORKER:
                try {
                    mImageViewLoginState.setImageResource(R.mipmap.status_rest);
                    mTextViewLoginState.setText(R.string.leave);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case BUSY_WORKER:
                try {
                    mImageViewLoginState.setImageResource(R.mipmap.status_busy);
                    mTextViewLoginState.setText(R.string.busy);
                    PushUtil.restartPush(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case IDLE_WOKDER:
                try {
                    mImageViewLoginState.setImageResource(R.mipmap.status_idle);
                    mTextViewLoginState.setText(R.string.idle);
                    PushUtil.restartPush(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    PushUtil.initPush(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
        SharedPerferenceUtil.saveLoginStatus(this, status);
        EventBus.getDefault().post(new SwitchStatusEntity());
    }

    private void initFragment() {
        // showFragment also creates the manager lazily, because EventBus events can call it before
        // init has run.
        mFragmentManager = getSupportFragmentManager();
        switchMainTab(mRestoredFragment);
    }

    /**
     * 普通版的标题（班长）
     */
    private void normalTitle() {
        // Header for the grab and my-order tabs: back button, worker name and status visible; exit
        // and title hidden.
        mIVBack.setVisibility(View.VISIBLE);
        mTVWorkerName.setVisibility(View.VISIBLE);
        mRLState.setVisibility(View.VISIBLE);
        mTVExit.setVisibility(View.GONE);
        mTVTitle.setVisibility(View.GONE);
    }

    /**
     * 特殊版本的标题（经理）
     */
    private void specialTitle() {
        mTVTitle.setVisibility(View.VISIBLE);
        mTVTitle.setText("所有师傅");
        // INVISIBLE keeps the name's space in the header, while the other hidden views use GONE
        // and give up their space.
        mTVWorkerName.setVisibility(View.INVISIBLE);
        mRLState.setVisibility(View.GONE);
        mTVExit.setVisibility(View.GONE);
        mIVBack.setVisibility(View.GONE);
    }

    private FragmentManager mFragmentManager;

    /**
     * 点击底部的时候显示相应的碎片
     *
     * @param arg 碎片位置
     */
    private Fragment showFragment(int arg) {
        // EventBus is registered in onStart, before init runs on first focus, so this can be the
        // first use of the manager.
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        // One new transaction per call; hideFragment adds hides to it and each branch commits it
        // once. commitAllowingStateLoss commits even after state was saved, and that change may be
        // lost if the activity is restored.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        switch (arg) {
            case GRAB_ORDER:
                try {
                    titleControl(ROLE_WORKER);
                    selectedButton(GRAB_ORDER);
                    // Each tab follows three cases: first use creates and adds the fragment; an
                    // attached fragment is simply shown; a fragment that exists but is not added
                    // is removed and added again in the same transaction.
                    if (mGrabFragment == null) {
                        mGrabFragment = new MainFragment();
                        //隐藏全部
                        hideFragment(arg);
                        mFragmentTransaction.add(R.id.act_main2_container, mGrabFragment).commitAllowingStateLoss();
                    } else {
                        if (mGrabFragment.isAdded()) {
                            //隐藏全部
                            hideFragment(arg);
                            mFragmentTransaction.show(mGrabFragment).commitAllowingStateLoss();
                        } else {
                            mFragmentTransaction.remove(mGrabFragment);
                            hideFragment(arg);
                            mFragmentTransaction.add(R.id.act_main2_container, mGrabFragment).commitAllowingStateLoss();
                        }
                    }
                    //上次的碎片不是抢单碎片的时候，走刷新
                    if (tempFragment != mGrabFragment) {
                        EventBus.getDefault().post(new GrabOrderRefreshEntity());
                    }
                    tempFragment = mGrabFragment;
                    mLastSelectedFragment = GRAB_ORDER;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case MY_ORDER:
                try {
                    titleControl(ROLE_MASTER);
                    selectedButton(MY_ORDER);
                    if (mMyOrderFragment == null) {
                        mMyOrderFragment = new MyOrderFragment();
                        //隐藏全部
                        hideFragment(arg);
                        mFragmentTransaction.add(R.id.act_main2_container, mMyOrderFragment).commitAllowingStateLoss();
                    } else {
                        if (mMyOrderFragment.isAdded()) {
                            //隐藏全部
                            hideFragment(arg);
                            mFragmentTransaction.show(mMyOrderFragment).commitAllowingStateLoss();
                        } else { //如果碎片已经被销毁了（碎片有时销毁有时不销毁）
                            //隐藏全部
                            hideFragment(arg);
                            mFragmentTransaction.remove(mMyOrderFragment);
                            mFragmentTransaction.add(R.id.act_main2_container, mMyOrderFragment).commitAllowingStateLoss();
                        }
                    }
                    tempFragment = mMyOrderFragment;
                    mLastSelectedFragment = MY_ORDER;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ALL_WORKERS:
                try {
                    titleControl(ROLE_MANAGER);
                    selectedButton(ALL_WORKERS);
                    if (mMaintenanceMasterFragment == null) {
                        mMaintenanceMasterFragment = new WorkersFragment();
                        //隐藏全部
                        hideFragment(arg);
                        mFragmentTransaction.add(R.id.act_main2_container, mMaintenanceMasterFragment).commitAllowingStateLoss();
                    } else {
                        if (mMaintenanceMasterFragment.isAdded()) {
                            //隐藏全部
                            hideFragment(arg);
                            mFragmentTransaction.show(mMaintenanceMasterFragment).commitAllowingStateLoss();
                        } else {
                            //隐藏全部
                            hideFragment(arg);
                            mFragmentTransaction.remove(mMaintenanceMasterFragment);
                            mFragmentTransaction.add(R.id.act_main2_container, mMaintenanceMasterFragment).commitAllowingStateLoss();
                        }
                    }
                    tempFragment = mMaintenanceMasterFragment;
                    mLastSelectedFragment = ALL_WORKERS;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
        // For an index outside 0 to 2, no branch runs, the begun transaction is never committed,
        // and the previous fragment is returned.
        return tempFragment;
    }

    /**
     * 根据参数，隐藏其他的碎片
     */
    private void hideFragment(int arg) {
        // Hides the two tabs other than arg when they exist; the tab about to be shown is left for
        // the caller to add or show.
        switch (arg) {
            case GRAB_ORDER:
                try {
                    if (mMyOrderFragment != null) {
                        mFragmentTransaction.hide(mMyOrderFragment);
                    }
                    if (mMaintenanceMasterFragment != null) {
                        mFragmentTransaction.hide(mMaintenanceMasterFragment);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case MY_ORDER:
                try {
                    if (mGrabFragment != null) {
                        mFragmentTransaction.hide(mGrabFragment);
                    }
                    if (mMaintenanceMasterFragment != null) {
                        mFragmentTransaction.hide(mMaintenanceMasterFragment);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case ALL_WORKERS:
                try {
                    if (mGrabFragment != null) {
                        mFragmentTransaction.hide(mGrabFragment);
                    }
                    if (mMyOrderFragment != null) {
                        mFragmentTransaction.hide(mMyOrderFragment);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * 显示更改登录状态的弹出框
     */
    private void showSwitchStatusFragment() {
        try {
            // A new popup fragment is made on every open. replace removes any fragment already in
            // act_main2_root, such as an earlier popup, before adding this one. mFragmentManager
            // is null before init, and that case ends up in the catch.
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mSwitchStatusFragment = new SwitchStatusFragment();
            mSwitchStatusFragment.setSwitchStatusListener(this);
            mFragmentTransaction.replace(R.id.act_main2_root, mSwitchStatusFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void loginStatusChanged(int index) {
        switch (index) {
            case REST_WORKER:
                changePopupSelected(REST_WORKER);
                break;
            case BUSY_WORKER:
                changePopupSelected(BUSY_WORKER);
                break;
            case IDLE_WOKDER:
                changePopupSelected(IDLE_WOKDER);
                break;

        }
        hideSwitchStatusFragment();
    }

    @Override
    public void shouldHidePopWindow() {
        hideSwitchStatusFragment();
    }

    /**
     * The popup is hidden, not removed; the next open replaces it with a new instance.
     */
    private void hideSwitchStatusFragment() {
        if (mSwitchStatusFragment != null) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.hide(mSwitchStatusFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onSuccess(String result, int type) {
        //8：切换登录状态的请求
        if (type == DataInterface.request_change_login_status_mark) {
            parseData(result);
        }
    }

    @Override
    public void onCancelled(int type) {

    }

    @Override
    public void onError(Throwable ex, int type) {

    }

    private void parseData(String result) {
        try {
            // A code of 0 shows idle and restarts push, but the status is not saved to preferences
            // here. Other codes change nothing.
            SwitchStatusEntity mode = JsonParserUtil.getSingleBean(result, SwitchStatusEntity.class);
            int status =     mode.getCode();
            if (status == 0) {
                mImageViewLoginState.setImageResource(R.mipmap.status_idle);
                mTextViewLoginState.setText(R.string.idle);
                PushUtil.restartPush(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseError() {
        try {
            SharedPerferenceUtil.clearLoginInfo(this);
            SharedPerferenceUtil.onMainActivityDestory(this);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
        }
    }

    @Override
    protected void onResume() {
        // Each resume reloads login info, may run the silent login again, re-posts the intent's
        // tab event and restarts push. On first launch this runs before init, which waits for
        // window focus.
        try {
            LogUtil.e("MainActivity 中 onResume");
            SharedPerferenceUtil.refreshLoginInfo(this);
            needSecondLogin();
            initIntentParams();
            PushUtil.restartPush(this);
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // closeType 1 sends the user to NewLoginActivity and closes this screen. Otherwise the new
        // intent is kept, so the next initIntentParams in onResume reads its tab.
        if (intent.getIntExtra("closeType", 0) == 1) {
            //自己把自己干掉,减少不必要的工作量
            Intent intent1 = new Intent(this, NewLoginActivity.class);
            startActivity(intent1);
            finish();
        } else {
            setIntent(intent);
        }

    }

    @Override
    public void onStart() {
        try {
            // onStart runs on every return to the foreground; the null check registers only once
            // per instance. EventBus rejects a second registration of the same subscriber, and
            // onDestroy does the matching unregister.
            if (mEventBus == null) {
                mEventBus = EventBus.getDefault();
                mEventBus.register(this);
            }
            SharedPerferenceUtil.onMainActivityStart(this);
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JumpOrderEntity entity) {
        // Jump and close-order events both switch to the my-order tab.
        selectedButton(MY_ORDER);
        showFragment(MY_ORDER);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseOrderEntity entity) {
        selectedButton(MY_ORDER);
        showFragment(MY_ORDER);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkErrorEntity entity) {
        mLLNetworkError.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEntity entity) {
        mLLNetworkError.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushOrderEntity entity) {
        //根据不同的角色来获取对应的工单
        switchMainTab(GRAB_ORDER);
        mTVWorkerName.setVisibility(View.VISIBLE);
        mRLState.setVisibility(View.VISIBLE);
        mTVExit.setVisibility(View.VISIBLE);
        mTVTitle.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStatusEntity entity) {
        // A status from an event updates the icon, text and preferences without a toast or push
        // restart. An unknown status leaves the display and preferences alone, yet workerStatus is
        // still set to it.
        switch (entity.getStatus()) {
            case REST_WORKER:
                mImageViewLoginState.setImageResource(R.mipmap.status_rest);
                mTextViewLoginState.setText(R.string.leave);
                SharedPerferenceUtil.saveLoginStatus(this, REST_WORKER);
                break;
            case BUSY_WORKER:
                mImageViewLoginState.setImageResource(R.mipmap.status_busy);
                mTextViewLoginState.setText(R.string.busy);
                SharedPerferenceUtil.saveLoginStatus(this, BUSY_WORKER);
                break;
            case IDLE_WOKDER:
                mImageViewLoginState.setImageResource(R.mipmap.status_idle);
                mTextViewLoginState.setText(R.string.idle);
                SharedPerferenceUtil.saveLoginStatus(this, IDLE_WOKDER);
                break;
        }
        MyApplication.workerStatus = entity.getStatus();
    }


}
