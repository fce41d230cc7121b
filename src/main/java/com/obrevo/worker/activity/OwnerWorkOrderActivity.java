/*
 * Runs a three-tab screen (grab orders, my orders, all workers) that swaps fragments inside one
 * container and shows the worker's availability status in a header. Setup waits until the window
 * first gains focus. init binds the views, shows the restored tab, logs in again when a stored
 * flag asks for it, and asks the server to set the status to idle; only then are intent parameters
 * turned into refresh events. Each tab change goes through showFragment, which hides the other two
 * fragments in the same transaction and records the tab in the static mLastSelectedFragment that
 * instance state saves and restores. Status changes come from the picker fragment callback, the
 * server reply and EventBus events, and each path updates the header views, the saved status and,
 * for some paths, the push service.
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
import com.obrevo.worker.entity.ResultEntity;
import com.obrevo.worker.entity.SwitchStatusEntity;
import com.obrevo.worker.fragment.OwnerMyOrderFragment;
import com.obrevo.worker.fragment.OwnerRealTimeOrderFragment;
import com.obrevo.worker.fragment.SwitchStatusFragment;
import com.obrevo.worker.fragment.WorkersFragment;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.PushUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;

/**
 * The activity is its own click listener, the HTTP callback for the status request and the
 * listener for the status picker, so taps, replies and picks all arrive in methods of this class.
 */
@ContentView(R.layout.activity_owner_work_order)
public class OwnerWorkOrderActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack, SwitchStatusFragment.SwitchStatusListener {

    /**
     * 抢单
     */
    public static final int GRAB_ORDER = 0;

    /**
     * 我的工单
     */
    public static final int MY_ORDER = 1;

    /**
     * 所有师傅
     */
    public static final int ALL_WORKERS = 2;

    /**
     * 忙碌状态
     */
    private static final int BUSY_WORKER = 1;

    /**
     * 空闲状态
     */
    private static final int IDLE_WOKDER = 2;

    /**
     * 休息状态
     */
    private static final int REST_WORKER = 0;

    /**
     * TAB_SERIOUS and TAB_NORMAL are values of the "tab" int inside the "tabParams" bundle extra;
     * initIntentParams turns 0 into a serious-order refresh event and 1 into a normal-order
     * refresh event.
     */
    private static final int TAB_SERIOUS = 0;

    private static final int TAB_NORMAL = 1;

    private static final int ROLE_WORKER = 0;
    private static final int ROLE_MASTER = 1;
    private static final int ROLE_MANAGER = 2;


    /**
     * Static, so the value outlives one instance and every instance of this activity shares it; -1
     * means no tab has been shown yet, and onRestoreInstanceState takes only a value other than -1
     * as the tab to restore.
     */
    public static int mLastSelectedFragment = -1;


    /**
     * 维修师傅展示模块
     */
    private WorkersFragment mMaintenanceMasterFragment;

    /**
     * 抢单fragment布局
     */
    private OwnerRealTimeOrderFragment mGrabFragment;

    /**
     * All three tab fragments are created on their first visit and then kept in these fields, so
     * later switches hide and show them instead of building new ones.
     */
    private OwnerMyOrderFragment mMyOrderFragment;

    /**
     * The fragment now shown in the container; showFragment compares against it so the grab
     * refresh event is posted only when arriving from another tab or on first show.
     */
    private Fragment tempFragment = null;

    private FragmentManager mFragmentManager;
    /**
     * One transaction shared by a whole switch: showFragment opens it, hideFragment appends hide
     * operations to it, and the caller commits it, so hideFragment is only valid between
     * beginTransaction and commit.
     */
    private FragmentTransaction mFragmentTransaction;

    /**
     * Filled in tab order (grab, my order, all workers), so an index equals the tab constant;
     * resetButton loops over the text list to grey out every label.
     */
    private List<ImageView> mImageViewList;
    private List<TextView> mTextViewList;

    private LinearLayout mLLGrab;
    private LinearLayout mLLMyOrder;
    private LinearLayout mLLAllWorker;
    private ImageView mIVGrab;
    private TextView mTVGrab;
    private ImageView mIVMyOrder;
    private TextView mTVMyOrder;
    private ImageView mIVAllWorker;
    private TextView mTVAllWorker;
    private ImageView mIVBack;
    private TextView mTVTitle;

    private TextView mTVWorkerName; //维工名称
    /**
     * Toggled by the NetworkErrorEntity and NetworkConnectEntity events at the end of the class.
     */
    private RelativeLayout mLLNetworkError; //网络错误
    private ImageView mImageViewDownArrow;
    private TextView mTVExit;
    private RelativeLayout mRLState;

    private LinearLayout mLinearLayoutLoginState; //登录状态
    private ImageView mImageViewLoginState;
    private TextView mTextViewLoginState;
    private MaterialDialog mMaterialDialog; //基础dialog

    private EventBus mEventBus;
    private long mLastClickMills;
    /**
     * Makes init run only on the first focus gain; later focus changes, such as returning from
     * another screen, skip it.
     */
    private boolean hasInit;
    /**
     * The tab that initFragment shows; it stays on grab unless onRestoreInstanceState finds a
     * saved position other than -1.
     */
    private int mRestoredPosition = GRAB_ORDER;
    private int i = 0;
    private ResultEntity resultEntity;

    /**
     * A new picker is created on each open; hideSwitchStatusFragment acts on the most recent one.
     */
    private SwitchStatusFragment mSwitchStatusFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The same fade pair is used when leaving through the back button, so entering and leaving
        // look alike.
        overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On the first focus gain init runs before executePendingTransactions, so the first tab's
        // add, committed with commitAllowingStateLoss, is carried out at once and before
        // initIntentParams posts its refresh events.
        if (!hasInit) {
            init();
            hasInit = true;
            mFragmentManager.executePendingTransactions();
            initIntentParams();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // "position" must match the key written in onSaveInstanceState. The tab is kept here and
        // shown once init has set up the views.
        mLastSelectedFragment = savedInstanceState.getInt("position");
        if (mLastSelectedFragment != -1) {
            mRestoredPosition = mLastSelectedFragment;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the last shown tab under the key read in onRestoreInstanceState; the value is
        // still -1 if no tab was shown before the save.
        savedInstanceState.putInt("position", mLastSelectedFragment);
    }

    private void init() {
        // Registers this activity with the app-wide activity manager before any view work.
        MyAppManager.getAppManager().addActivity(this);
        AnimationUtil.initActivity(this);
        // Views must be bound first: showFragment, registerListener and initLoginStatus all use
        // them, and a lookup that fails leaves fields null, which the later try blocks catch.
        initComponent();

        initFragment();
        registerListener();

        initLoginStatus(); //初始化登录状态
        needSecondLogin(); //检测是否需要二次登录
        // Runs after the saved status has been shown; onSuccess passes the reply to parseData,
        // which switches the header to idle only when the returned code is 0.
        switchLoginStatus(MyApplication.workerId, IDLE_WOKDER); //每次进入会把状态切换为空闲
    }

    private void initLoginStatus() {
        // The saved value decides the header; a value outside rest, busy and idle reaches the
        // default branch in loginStatus, which initialises push instead of restarting it.
        loginStatus(SharedPerferenceUtil.getLoginStatus(this));
        SharedPerferenceUtil.reduceHomePageRedDot(this, 1, 2);
    }

    /**
     * 根据intent携带的参数展示对应界面
     */
    private void initIntentParams() {
        // Called from every onResume and again on the first focus gain, so one intent posts its
        // refresh event each time the screen resumes until onNewIntent replaces it.
        try {
            getIntent().getIntExtra("tab", -1);

            // Only the "tab" entry of the "tabParams" bundle matters; with no bundle nothing is
            // posted, and a value other than TAB_SERIOUS or TAB_NORMAL is ignored.
            Bundle bundle = this.getIntent().getBundleExtra("tabParams");
            if (bundle != null) {
                switch (bundle.getInt("tab")) {
                    case TAB_SERIOUS:
                        EventBus.getDefault().post(new ClickSeriousRefreshOrderEntity());
                        break;
                    case TAB_NORMAL:
                        EventBus.getDefault().post(new ClickNormalRefreshOrderEntity());
                        break;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void initComponent() {
        try {
            //主界面的三个TAB
            mLLGrab = (LinearLayout) findViewById(R.id.act_main_ll_grab);
            mIVGrab = (ImageView) findViewById(R.id.act_main_iv_grab);
            mTVGrab = (TextView) findViewById(R.id.act_main_tv_grab);

            mLLMyOrder = (LinearLayout) findViewById(R.id.act_main_ll_my_order);
            mIVMyOrder = (ImageView) findViewById(R.id.act_main_iv_my_order);
            mTVMyOrder = (TextView) findViewById(R.id.act_main_tv_my_order);

            mLLAllWorker = (LinearLayout) findViewById(R.id.act_main_ll_all_worker);
            mIVAllWorker = (ImageView) findViewById(R.id.act_main_iv_all_worker);
            mTVAllWorker = (TextView) findViewById(R.id.act_main_tv_all_worker);

            mTVWorkerName = (TextView) findViewById(R.id.act_main_tv_repair_worker_name); //修工姓名
            mLLNetworkError = (RelativeLayout) findViewById(R.id.act_main_ll_network); //网络错误

            mImageViewDownArrow = (ImageView) findViewById(R.id.act_main_imageview_down_arrow);
            mTVExit = (TextView) findViewById(R.id.act_main_tv_exit);
            mLinearLayoutLoginState = (LinearLayout) findViewById(R.id.act_main_layout_login_state);
            mImageViewLoginState = (ImageView) findViewById(R.id.act_main_imageview_login_state);
            mTextViewLoginState = (TextView) findViewById(R.id.act_main_textview_login_state);
            mTVTitle = (TextView) findViewById(R.id.act_main_tv_repair_title);
            mRLState = (RelativeLayout) findViewById(R.id.act_main_imageview_rl_login_state);
            mIVBack = (ImageView) findViewById(R.id.act_main_iv_back);

            mImageViewList = new ArrayList<>();
            mTextViewList = new ArrayList<>();

            // Added in the same order as GRAB_ORDER, MY_ORDER and ALL_WORKERS.
            mImageViewList.add(mIVGrab);
            mImageViewList.add(mIVMyOrder);
            mImageViewList.add(mIVAllWorker);

            mTextViewList.add(mTVGrab);
            mTextViewList.add(mTVMyOrder);
            mTextViewList.add(mTVAllWorker);

            //设置工程师名字
            LoginEntity loginEntity = SharedPerferenceUtil.getLoginInfo(this);
            // Name and role name are joined with no separator; an exception from the stored login
            // data is caught and printed, and the views bound above stay assigned.
            mTVWorkerName.setText(loginEntity.getMaster().getName() + loginEntity.getMaster().getRoleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerListener() {
        try {
            mIVBack.setOnClickListener(this);
            mLLGrab.setOnClickListener(this);
            mLLMyOrder.setOnClickListener(this);
            mLLAllWorker.setOnClickListener(this);
            // The status text and the down arrow both open the picker in onClick; the login-state
            // layout and the exit text are registered too, but onClick has no case for their ids.
            mTextViewLoginState.setOnClickListener(this);
            mLinearLayoutLoginState.setOnClickListener(this);
            mImageViewDownArrow.setOnClickListener(this);
            mTVExit.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据不同tab进行标题处理（管家模式）
     *
     * @param selectedTab
     */
    private void titleControl(int selectedTab) {
        // A value outside the three tab constants leaves the header as it is.
        switch (selectedTab) {
            //抢单,我的工单两个界面标题是相同的,都是：维工姓名+用户状态(闲、忙、休)
            case GRAB_ORDER:
            case MY_ORDER:
                normalTitle();
                break;
            case ALL_WORKERS:
                //所有工程师界面
                specialTitle();
                break;
        }
    }

    /**
     * 重新登录标志
     */
    private void needSecondLogin() {
        try {
            // Checked at init and on every resume, so a login request is sent only while the
            // stored flag is set.
            if (SharedPerferenceUtil.isNeedSecondLogin(this)) {
                // The current push registration id is saved first, so the id read back below and
                // sent with the login is the fresh one.
                SharedPerferenceUtil.saveRegisterId(this, JPushInterface.getRegistrationID(this));
                String channelId = SharedPerferenceUtil.getChannelId(this);
                String registerId = SharedPerferenceUtil.getRegisterId(this);
                LoginEntity loginEntity = SharedPerferenceUtil.getLoginInfo(this);
                // When the community id is still -1, stored login info is refreshed before
                // MyApplication.communityId is read for the request.
                if (MyApplication.communityId == -1) {
                    SharedPerferenceUtil.refreshLoginInfo(this);
                }

                DataInterface.login(this, loginEntity.getMaster().getPhone(), loginEntity.getMaster
                                ().getPassword(),
                        channelId, registerId, MyApplication.communityId);
                // The flag is updated with the same channel id and registration id that were just
                // sent.
                SharedPerferenceUtil.setNeedSecondLogin(this, channelId, registerId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_main_iv_back:
                // Records in preferences that the main screen is going away before finishing with
                // the same fade used on entry.
                SharedPerferenceUtil.onMainActivityDestory(this);
                this.finish();
                overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
                break;
            case R.id.act_main_ll_grab: //底部TAB-抢单
                switchMainTab(GRAB_ORDER);
                break;
            case R.id.act_main_ll_my_order:
                switchMainTab(MY_ORDER);
                break;
            case R.id.act_main_ll_all_worker:
                switchMainTab(ALL_WORKERS);
                break;
            case R.id.act_main_textview_login_state:
            case R.id.act_main_imageview_down_arrow:
                showSwitchStatusFragment();
                break;

        }
    }

    /**
     * Every tab change, from taps, restore or events, goes through showFragment.
     */
    private void switchMainTab(int tab) {
        showFragment(tab);
    }

    /**
     * 切换登录状态接口
     *
     * @param workerId
     * @param status
     */
    private void switchLoginStatus(int workerId, int status) {
        // onSuccess handles the reply tagged request_change_login_status_mark by passing it to
        // parseData.
        DataInterface.switchLoginStatus(this, workerId, status);
    }

    /**
     * 底部按钮状态切换
     *
     * @param position
     */
    private void selectedButton(int position) {
        // Everything is reset first so at most one tab shows the theme color; an unknown position
        // leaves all three in the unselected look.
        resetButton();
        switch (position) {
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
     * 底部按钮重置
     */
    private void resetButton() {
        try {
            // Labels are reset through the list, while each icon needs its own unselected image,
            // so icons are reset one by one.
            for (TextView textView : mTextViewList) {
                textView.setTextColor(getResources().getColor(R.color.bottom_unselected));
            }
            mIVGrab.setImageResource(R.mipmap.bottom_grab_unselected);
            mIVMyOrder.setImageResource(R.mipmap.bottom_my_order_unselected);
            mIVAllWorker.setImageResource(R.mipmap.bottom_all_worker_unselected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 下拉选择工作状态

    private void changePopupSelected(int position) {
        // Used for statuses the user picks: unlike loginStatus it shows a toast, and rest does not
        // restart push. A position outside the three values changes no views but is still saved
        // and announced below.
        switch (position) {
            case REST_WORKER: //离开
                try {
                    mImageViewLoginState.setImageResource(R.mipmap.status_rest);
                    mTextViewLoginState.setText(R.string.leave);
                    ToastUtil.show(R.string.switch_status_rest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case BUSY_WORKER: //忙碌
                try {
                    mImageViewLoginState.setImageResource(R.mipmap.status_busy);
                    mTextViewLoginState.setText(R.string.busy);
                    PushUtil.restartPush(getApplicationContext());
                    ToastUtil.show(R.string.switch_status_busy);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case IDLE_WOKDER: //空闲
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

        try {
            // Saving and posting run in their own try block, so a failure in a view update above
            // does not stop the status from being stored.
            SharedPerferenceUtil.saveLoginStatus(this, position); //更新登录状态
            EventBus.getDefault().post(new SwitchStatusEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 恢复登录状态 与changePopupSelected() 是同一个方法 此方法为工程首次登录时对应的登录状态方法
    private void loginStatus(int position) {
        // Used at init for the stored status; it shows no toast, and any unknown value, such as
        // before a status was ever saved, initialises push rather than restarting it.
        switch (position) {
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

        // Saved even for an unknown position, so the default branch's value is written back as it
        // was read.
        SharedPerferenceUtil.saveLoginStatus(this, position); //更新登录状态
        EventBus.getDefault().post(new SwitchStatusEntity());
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        //初始化Fragment管理器
        mFragmentManager = OwnerWorkOrderActivity.this.getSupportFragmentManager();
        //默认显示Fragment
        switchMainTab(mRestoredPosition);
    }

    /**
     * 普通维修师傅标题
     */
    private void normalTitle() {
        // Header for the grab and my-order tabs: back button, worker name and status block shown;
        // exit text and plain title hidden.
        mIVBack.setVisibility(View.VISIBLE);
        mTVWorkerName.setVisibility(View.VISIBLE);
        mRLState.setVisibility(View.VISIBLE);
        mTVExit.setVisibility(View.GONE);
        mTVTitle.setVisibility(View.GONE);
    }

    /**
     * 物业维修师傅标题
     */
    private void specialTitle() {
        // Header for the all-workers tab: the fixed title is shown and the back button, status
        // block and exit text are removed.
        mTVTitle.setVisibility(View.VISIBLE);
        mTVTitle.setText("所有师傅");
        // INVISIBLE keeps the name's layout space while hidden, unlike GONE used for the other
        // header parts.
        mTVWorkerName.setVisibility(View.INVISIBLE);
        mRLState.setVisibility(View.GONE);
        mTVExit.setVisibility(View.GONE);
        mIVBack.setVisibility(View.GONE);
    }

    /***
     * 根据position切换fragment
     *
     * @param position
     */
    private Fragment showFragment(int position) {
        // EventBus is registered in onStart, so an event can call this before initFragment has set
        // the manager.
        if (mFragmentManager == null) {
            mFragmentManager = OwnerWorkOrderActivity.this.getSupportFragmentManager();//初始化Fragment管理器
        }

        // A fresh transaction for each call; hideFragment adds its hide operations to this same
        // instance before the branch commits.
        mFragmentTransaction = mFragmentManager.beginTransaction();

        switch (position) {

            case GRAB_ORDER:    //抢单
                try {
                    //我的工单与抢单的界面标题是一样的
                    titleControl(GRAB_ORDER);
                    selectedButton(GRAB_ORDER);

                    // Three cases for each tab: not created yet, so create it, hide the others and
                    // add it; already added, so hide the others and show it; created but not
                    // added, so remove it, hide the others and add it again. Example: the first
                    // tap on grab adds it, and a later tap after visiting my order only shows it.
                    if (mGrabFragment == null) {
                        mGrabFragment = new OwnerRealTimeOrderFragment();
                        hideFragment(position);
                        mFragmentTransaction.add(R.id.act_main2_container, mGrabFragment).commitAllowingStateLoss();
                    } else if (mGrabFragment.isAdded()) {
                        hideFragment(position);
                        mFragmentTransaction.show(mGrabFragment).commitAllowingStateLoss();
                    } else {
                        // Here remove comes before the hides, while the other tabs hide first;
                        // both orders stay in one transaction that commits once.
                        mFragmentTransaction.remove(mGrabFragment);
                        hideFragment(position);
                        mFragmentTransaction.add(R.id.act_main2_container, mGrabFragment).commitAllowingStateLoss();
                    }

                    //区分抢单界面和维修界面
                    if (tempFragment != mGrabFragment) {
                        EventBus.getDefault().post(new GrabOrderRefreshEntity());
                    }
                    //记录当前展示的Fragment
                    tempFragment = mGrabFragment;
                    // This static value is what onSaveInstanceState writes, so a recreated
                    // activity reopens on this tab.
                    mLastSelectedFragment = GRAB_ORDER;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MY_ORDER: //我的工单
                try {
                    //我的工单与抢单的界面标题是一样的
                    titleControl(MY_ORDER);
                    selectedButton(MY_ORDER);

                    if (mMyOrderFragment == null) {
                        mMyOrderFragment = new OwnerMyOrderFragment();
                        hideFragment(position);
                        mFragmentTransaction.add(R.id.act_main2_container, mMyOrderFragment).commitAllowingStateLoss();
                    } else if (mMyOrderFragment.isAdded()) {
                        hideFragment(position);
                        mFragmentTransaction.show(mMyOrderFragment).commitAllowingStateLoss();
                    } else {
                        hideFragment(position);
                        mFragmentTransaction.remove(mMyOrderFragment);
                        mFragmentTransaction.add(R.id.act_main2_container, mMyOrderFragment).commitAllowingStateLoss();
                    }

                    // This tab posts no refresh event on arrival, unlike grab.
                    tempFragment = mMyOrderFragment;
                    mLastSelectedFragment = MY_ORDER;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ALL_WORKERS:
                try {
                    titleControl(ALL_WORKERS);
                    selectedButton(ALL_WORKERS);

                    if (mMaintenanceMasterFragment == null) {
                        mMaintenanceMasterFragment = new WorkersFragment();
                        hideFragment(position);
                        mFragmentTransaction.add(R.id.act_main2_container, mMaintenanceMasterFragment).commitAllowingStateLoss();
                    } else if (mMaintenanceMasterFragment.isAdded()) {
                        hideFragment(position);
                        mFragmentTransaction.show(mMaintenanceMasterFragment).commitAllowingStateLoss();
                    } else {
                        hideFragment(position);
                        mFragmentTransaction.remove(mMaintenanceMasterFragment);
                        mFragmentTransaction.add(R.id.act_main2_container, mMaintenanceMasterFragment).commitAllowingStateLoss();
                    }
                    tempFragment = mMaintenanceMasterFragment;
                    mLastSelectedFragment = ALL_WORKERS;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        // Returns the fragment now shown; for an unknown position, or when the body throws before
        // the assignment, it is the fragment that was shown before.
        return tempFragment;
    }

    /**
     * 根据position隐藏Fragment
     *
     * @param position
     */
    private void hideFragment(int position) {
        // Hide operations are added only for fragments already created, and the fragment for
        // position itself is left for the caller to show or add.
        switch (position) {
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
     * 切换工程师状态
     */
    private void showSwitchStatusFragment() {
        try {
            // replace removes the fragments already added to the root container and adds a new
            // picker; the pick comes back through loginStatusChanged and a dismiss through
            // shouldHidePopWindow.
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mSwitchStatusFragment = new SwitchStatusFragment();
            mSwitchStatusFragment.setSwitchStatusListener(this);
            mFragmentTransaction.replace(R.id.act_main2_root, mSwitchStatusFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loginStatusChanged(int status) {
        // Only the three known statuses are applied; any other value just closes the picker.
        switch (status) {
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

    private void hideSwitchStatusFragment() {
        // Hides without removing, so the picker stays added until the next open replaces it; if
        // the picker was never opened nothing happens.
        if (mSwitchStatusFragment != null) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.hide(mSwitchStatusFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Only code 0 is acted on: the header shows idle and push restarts. Other codes leave the
     * header as it was, and the saved status is not written here.
     */
    private void parseData(String data) {
        try {
            SwitchStatusEntity entity = JsonParserUtil.getSingleBean(data, SwitchStatusEntity.class);
            if (entity.getCode() == 0) {
                mImageViewLoginState.setImageResource(R.mipmap.status_idle);
                mTextViewLoginState.setText(R.string.idle);
                PushUtil.restartPush(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Order: refresh stored login info, log in again if flagged, re-read the intent, then
        // restart push, all before super.onResume.
        try {
            SharedPerferenceUtil.refreshLoginInfo(this);
            needSecondLogin();
            initIntentParams(); //进行意图处理
            PushUtil.restartPush(this);
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // closeType 1 sends the user to the login screen and ends this one; any other value,
        // including the default 0, keeps the activity and stores the intent so the following
        // onResume reads its tabParams.
        int type = intent.getIntExtra("closeType", 0);
        if (type == 1) {
            Intent loginIntent = new Intent(this, NewLoginActivity.class);
            startActivity(loginIntent);
            finish();
        } else {
            setIntent(intent);
        }
    }

    @Override
    public void onStart() {
        try {
            // Registers once per instance: the field stays set, so later onStart calls skip
            // registration, and onDestroy unregisters.
            if (mEventBus == null) {
                mEventBus = EventBus.getDefault();
                mEventBus.register(this);
            }
            // Tells the preferences helper that the main screen has started, matching the call
            // made when the back button finishes it.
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

    @Override
    public void onSuccess(String result, int apiname) {
        // Only the status-change reply is handled; replies for other request ids are ignored.
        switch (apiname) {
            case DataInterface.request_change_login_status_mark: //切换登录状态接口
                parseData(result);
                break;
        }
    }

    /**
     * Failed and cancelled requests leave the header and tabs unchanged.
     */
    @Override
    public void onError(Throwable ex, int apiname) {
    }

    @Override
    public void onCancelled(int apiname) {
    }

    //////////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JumpOrderEntity jumpOrderEntity) {
        //切换到我的工单
        selectedButton(MY_ORDER);
        // Both the jump event and the close event end on the my-order tab, and showFragment also
        // updates the title and the selected tab.
        showFragment(MY_ORDER);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseOrderEntity closeOrderEntity) {
        //切换到我的工单
        selectedButton(MY_ORDER);
        showFragment(MY_ORDER);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkErrorEntity networkErrorEntity) {
        // Shows the network banner until a NetworkConnectEntity hides it.
        mLLNetworkError.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEntity networkConnectEntity) {
        mLLNetworkError.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushOrderEntity pushOrderEntity) {
        // After the switch to grab the exit text is made visible, which normalTitle had hidden, so
        // the header differs from a plain tab tap until the next tab switch.
        switchMainTab(GRAB_ORDER);
        mTVWorkerName.setVisibility(View.VISIBLE);
        mRLState.setVisibility(View.VISIBLE);
        mTVExit.setVisibility(View.VISIBLE);
        mTVTitle.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStatusEntity entity) {
        // Status sent by another part of the app: the header and saved status are updated with no
        // toast and no push restart, unlike changePopupSelected.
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
        // Stored even for values outside the three cases, which leave the header and saved status
        // untouched.
        MyApplication.workerStatus = entity.getStatus();
    }
}
