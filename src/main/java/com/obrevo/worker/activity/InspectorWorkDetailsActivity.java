/*
 * Shows one work order to a worker and offers the action that fits the order's current stage. The
 * order id comes from a deep-link query or an intent extra, and the details are then requested
 * through DataInterface. Every server reply comes back through onSuccess, which dispatches on the
 * request type. Detail replies are rendered by analysisWorkListDetails, which stores the state in
 * locationPosition and then lets bottomButtomDisplayedState choose the buttons from dealType and
 * that state. A Handler-driven runnable counts down the seconds left in `between`. Events posted
 * on EventBus are also received by this activity, so each post makes it fetch the details again.
 */
package com.obrevo.worker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.DetailsOfStaffWorkOrdersAdapter;
import com.obrevo.worker.adapter.MasterWorkerPhoneAdapter;
import com.obrevo.worker.adapter.ReportWorkOrdersDetailsAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.CurrentOrderAcceptanceEntity;
import com.obrevo.worker.entity.DetailsOfTheWorkListEntity;
import com.obrevo.worker.entity.InvalidJudgementEntity;
import com.obrevo.worker.entity.RemindingCloseTheWorkListEntity;
import com.obrevo.worker.entity.StaffWorkListAcceptOneEntity;
import com.obrevo.worker.entity.StaffWorkListAcceptTwoEntity;
import com.obrevo.worker.entity.StaffWorkListAcceptZeroEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.NumberAnimTextView;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.AccurateHeightGridView;
import com.obrevo.worker.view.RatingBarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 师傅工单详情界面
 */

public class InspectorWorkDetailsActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack, RatingBarView.OnRatingListener {
    /**
     * View fields are filled once by bindViews, and every later method assumes they are non-null.
     */
    private LinearLayout mLl_inspector_work_details_back;
    private View mView_line;
    private ScrollView mNsv_details;
    private TextView mTv_inspector_work_details_work_type;
    private TextView mTv_inspector_work_details_work_nature;
    private TextView mTv_overtime_countdown;
    private TextView mTv_inspector_work_details_report_master;
    private TextView mTv_inspector_work_details_report_master_name;
    private ImageView mIv_inspector_work_details_report_master_phone;
    private TextView mTv_inspector_work_details_point_position;
    private TextView mTv_inspector_work_details_work_time;
    private TextView mTv_inspector_work_details_work_description;
    private AccurateHeightGridView mGv_inspector_work_details_work_img;
    private ListView mLv_inspector_work_details_work_list;
    private LinearLayout mLl_inspector_work_details;
    private TextView mTv_inspector_work_details_immediate_treatment;
    private LinearLayout mLl_back_and_shut_down;
    private TextView mTv_inspecting_work_details_shut_down;
    private TextView mTv_inspector_work_details_backspace;
    private LinearLayout mLl_press_button;
    private TextView mTv_hour;
    private TextView mTv_minute;
    private TextView mTv_second;
    private LinearLayout mLl_all_time;
    private TextView mTvInvalidJudgement;
    private LinearLayout mLl_pilot_plot;
    private TextView mTv_pilot_plot;
    private TextView mTv_pilot_plot_invalid_judgement;
    private TextView mTv_order_standard_integral;
    private TextView mTv_pilot_plot_inspecting_shut_down;
    private FrameLayout mFlIntegralIncrease;
    private NumberAnimTextView mTvIntegralNumber;
    private View mView_bottom_equipment;
    private TextView mTv_details_equipment;
    private LinearLayout mLl_details_equipment;
    private LinearLayout mLlPointPositon;
    private View mViewBottomPointPosition;
    private TextView mTvRealEstate;

    /**
     * Backing list shared with the image grid adapter, so its contents are replaced in place on
     * each reload instead of building a new adapter.
     */
    private List<String> imageUrl = new ArrayList<>();
    /**
     * Phone of the person who created the order; the phone icon dials it.
     */
    private String creatorMasterPhone;
    /**
     * Order id sent with every request; it stays null or empty when neither the launch URI nor the
     * extras carry one.
     */
    private String workOrderId;
    /**
     * Phone of the assigned worker, dialled after sending a reminder in the transfer flow when it
     * is non-empty.
     */
    private String masterPhone;
    /**
     * Handling mode read from the stored login entity: "1" takes the dispatch branch, "2" takes
     * the transfer branch, and other values hide the button bar.
     */
    private String dealType;
    /**
     * String form of the order's dealState; it stays null until the first successful details
     * reply.
     */
    private String locationPosition;
    /**
     * One-shot flags set in onSuccess just before a reply is parsed and cleared in
     * analysisWorkListDetails, so that only the reply to that action posts a list-refresh event.
     */
    private boolean isCloseWorkList = false;
    private boolean isDealWork = false;
    private DetailsOfTheWorkListEntity workEntity;
    private ReportWorkOrdersDetailsAdapter reportWorkOrdersDetailsAdapter;
    private PopupWindow mPopWindow;
    private ListView mListView;
    private TextView mTv_cancel;
    /**
     * Set to an empty list and not assigned anywhere in this class; the reminder popup works on
     * the list it is passed.
     */
    private List<RemindingCloseTheWorkListEntity.DataBean> data = new ArrayList<>();
    private EventBus mEventBus;
    /**
     * True only when the launch came from a push for a community other than the current one; it
     * decides whether follow-up screens get masterId and community extras.
     */
    private boolean ispush;
    /**
     * Start as the app-wide community and worker, and are overridden by push extras only in the
     * cross-community case.
     */
    private int currentCommunityId;
    private int masterId;
    private String cityName;
    private String communityName;
    private String dayNight;
    /**
     * Launch extras that decide whether the points overlay animates or a toast is shown.
     */
    private String actualIntegral;
    private String popMsg;
    private Handler mHandler;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Ticks left before the points overlay is hidden; the timer task decrements it once per
     * second.
     */
    private int mQueryTimes = 3;
    private PopupWindow mEvaluationPopWindow;
    private TextView mTvPilotAcceptanceLab;
    /**
     * Star score from the rating bar, where 0 means nothing has been chosen yet.
     */
    private int ratingScore;
    /**
     * Trimmed text of the reason field, updated as the user types, and read when the evaluation is
     * submitted.
     */
    private String inputAcceptanceContent;
    private TextView mTvInputNumber;
    /**
     * Detached inflated layout used as the anchor when the evaluation popup is shown again.
     */
    private View rootview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The calls below run in a set order: views are bound first because obtainPreviousPageData
        // may already show the points overlay, and the grid adapter exists before initData so that
        // the reply has somewhere to put images. The activity registers with EventBus here and
        // unregisters in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspector_work_details);
        mEventBus=EventBus.getDefault();
        mEventBus.register(this);

        bindViews();
        obtainPreviousPageData();
        initListener();
        initRecycleViewData();
        initData();
    }

    private void initRecycleViewData() {
        SharedPerferenceUtil.getLoginInfo(this);
        // The adapter holds imageUrl itself, so clearing and refilling that list and then calling
        // notifyDataSetChanged redraws the grid.
        reportWorkOrdersDetailsAdapter = new ReportWorkOrdersDetailsAdapter(InspectorWorkDetailsActivity.this, imageUrl);
        mGv_inspector_work_details_work_img.setAdapter(reportWorkOrdersDetailsAdapter);

      SharedPerferenceUtil.reduceHomePageRedDot(this, 2, 2);//扣除掉工单红点通知(派单)数量
    }

    /**
     * 初始化数据
     */

    private void initData() {
        // Without a non-empty id no request is made, and the screen keeps its layout defaults.
        if (workOrderId != null && !workOrderId.equals("")) {
            // The reply is handled when onSuccess receives the details request type; the same call
            // refreshes the screen after every action and event.
            DataInterface.reportDetailsPage(this, workOrderId);
        }
    }

    /**
     * 适配listview显示的长度
     *
     * @param listView
     */

    private void setListViewHeightByItem(ListView listView) {
        // Sizes the list to the full height of all its rows, so that it does not scroll on its own
        // inside the outer ScrollView.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // An UNSPECIFIED spec lets each row report its natural height rather than one clipped by
        // the list.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as the convert view, so the adapter can rebind one
            // view instead of inflating one per row.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one: three rows of 120 px with a 2 px
        // divider give 360 + 4 = 364 px. With an empty adapter the loop adds nothing and the
        // result becomes minus one divider height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * 初始化监听器
     */

    private void initListener() {
        mLl_inspector_work_details.setOnClickListener(this);
        mTv_inspecting_work_details_shut_down.setOnClickListener(this);
        mTv_inspector_work_details_backspace.setOnClickListener(this);
        mLl_inspector_work_details_back.setOnClickListener(this);
        mIv_inspector_work_details_report_master_phone.setOnClickListener(this);
        mTvInvalidJudgement.setOnClickListener(this);
        mTv_pilot_plot.setOnClickListener(this);
        mTv_pilot_plot_invalid_judgement.setOnClickListener(this);
        mTv_pilot_plot_inspecting_shut_down.setOnClickListener(this);
        mTvRealEstate.setOnClickListener(this);
    }

    /**
     * 获取上一个界面传递过来的数据
     */

    private void obtainPreviousPageData() {
        // A push launch carries ids as strings; Integer.parseInt on a non-numeric value would
        // throw here and stop onCreate.
        ispush = getIntent().getBooleanExtra("isPush", false);
        currentCommunityId = MyApplication.communityId;
        masterId = MyApplication.workerId;

        // ispush is cleared first and set back to true only when the pushed community differs from
        // the app's current one; a push for the current community behaves like a normal launch.
        if (ispush) {
            ispush = false;
            String currentCommunityIdPush = getIntent().getStringExtra("currentCommunityId");//小区ID
            if (currentCommunityIdPush != null && !"".equals(currentCommunityIdPush)) {
                int workOrderStationId = Integer.parseInt(currentCommunityIdPush);
                if (workOrderStationId != MyApplication.communityId) {
                    String masterIDPush = getIntent().getStringExtra("masterId");
                    Log.e("TAG", "masterID-------" + masterIDPush);
                    masterId = Integer.parseInt(masterIDPush);
                    currentCommunityId = workOrderStationId;
                    ispush = true;
                }
            }
        }

        // A deep-link URI takes priority, and the "id" extra is read only when the URI gave no id.
        Uri data = getIntent().getData();
        if (data != null) {
            workOrderId = data.getQueryParameter("id");
        }

        if (workOrderId == null || "".equals(workOrderId)) {
            workOrderId = getIntent().getStringExtra("id");//工单id
        }
        dayNight = getIntent().getStringExtra("dayNight");
        popMsg = getIntent().getStringExtra("popMsg");
        actualIntegral = getIntent().getStringExtra("actualIntegral");
        // dealType is fixed for the life of the screen because it comes from the saved login data,
        // not from the order.
        dealType = SharedPerferenceUtil.getLoginEntityByString(InspectorWorkDetailsActivity.this).getModules().getDealType();
        Log.e("TAG", "InspectorWorkDetailsActivity obtainPreviousPageData()-----" + popMsg + "----------" + dayNight + "-----积分----" + actualIntegral);

        isShowIntegralIncrease();
    }

    private void isShowIntegralIncrease() {
        // dayNight "0" shows the animated points overlay unless actualIntegral is "0"; "1" or "2"
        // only shows popMsg as a toast; any other value, null included, does neither.
        if (dayNight != null && "0".equals(dayNight)) {
            if (!"0".equals(actualIntegral)) {
                mFlIntegralIncrease.setVisibility(View.VISIBLE);
                mTvIntegralNumber.setNumberString("0", String.valueOf(actualIntegral));
                // The TimerTask runs on the Timer's own thread, so hiding the overlay is passed
                // through this Handler, which was created on the UI thread.
                mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 10001) {
                            mTimer.cancel();//销毁 Timer, TimerTask
                            mFlIntegralIncrease.setVisibility(View.GONE);
                        }
                    }
                };
                mTimer = new Timer();
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Trace with mQueryTimes = 3: at 0 ms it drops to 2, at 1000 ms to 1, and
                        // at 2000 ms the message is sent, so the overlay is visible for about two
                        // seconds.
                        if (mQueryTimes > 1) {//每隔赖3s后才执行线程
                            --mQueryTimes;
                        } else {
                            mHandler.sendEmptyMessage(10001);
                        }
                    }
                };
                mTimer.schedule(mTimerTask, 0, 1000);//经过0s后每隔1s执行线程
            }
        } else if ("1".equals(dayNight) || "2".equals(dayNight)) {
            mFlIntegralIncrease.setVisibility(View.GONE);
            ToastUtil.show(InspectorWorkDetailsActivity.this, popMsg);
        }
    }

    /**
     * 绑定控件
     */

    private void bindViews() {
        mLl_inspector_work_details_back = (LinearLayout) findViewById(R.id.ll_inspector_work_details_back);
        mView_line = (View) findViewById(R.id.view_line);
        mNsv_details = (ScrollView) findViewById(R.id.nsv_details);
        mTv_inspector_work_details_work_type = (TextView) findViewById(R.id.tv_inspector_work_details_work_type);
        mTv_inspector_work_details_work_nature = (TextView) findViewById(R.id.tv_inspector_work_details_work_nature);
        mTv_overtime_countdown = (TextView) findViewById(R.id.tv_overtime_countdown);
        mTv_inspector_work_details_report_master = (TextView) findViewById(R.id.tv_inspector_work_details_report_master);
        mTv_inspector_work_details_report_master_name = (TextView) findViewById(R.id.tv_inspector_work_details_report_master_name);
        mIv_inspector_work_details_report_master_phone = (ImageView) findViewById(R.id.iv_inspector_work_details_report_master_phone);
        mTv_inspector_work_details_point_position = (TextView) findViewById(R.id.tv_inspector_work_details_point_position);
        mTv_inspector_work_details_work_time = (TextView) findViewById(R.id.tv_inspector_work_details_work_time);
        mTv_inspector_work_details_work_description = (TextView) findViewById(R.id.tv_inspector_work_details_work_description);
        mGv_inspector_work_details_work_img = (AccurateHeightGridView) findViewById(R.id.gv_inspector_work_details_work_img);
        mLv_inspector_work_details_work_list = (ListView) findViewById(R.id.rcv_inspector_work_details_work_list);
        mLl_inspector_work_details = (LinearLayout) findViewById(R.id.ll_inspector_work_details);
        mTv_inspector_work_details_immediate_treatment = (TextView) findViewById(R.id.tv_inspector_work_details_immediate_treatment);
        mLl_back_and_shut_down = (LinearLayout) findViewById(R.id.ll_back_and_shut_down);
        mTv_inspecting_work_details_shut_down = (TextView) findViewById(R.id.tv_inspecting_work_details_shut_down);
        mTv_inspector_work_details_backspace = (TextView) findViewById(R.id.tv_inspector_work_details_backspace);
        mLl_press_button = (LinearLayout) findViewById(R.id.ll_press_button);
        mTv_hour = (TextView) findViewById(R.id.tv_hour);
        mTv_minute = (TextView) findViewById(R.id.tv_minute);
        mTv_second = (TextView) findViewById(R.id.tv_second);
        mLl_all_time = (LinearLayout) findViewById(R.id.ll_all_time);
        mTvInvalidJudgement = (TextView) findViewById(R.id.tv_pilot_plot_invalid_judgement);
        mLl_pilot_plot = findViewById(R.id.ll_pilot_plot_back_and_shut_down);
        mTv_pilot_plot = findViewById(R.id.tv_pilot_plot_inspector_work_details_backspace);
        mTv_pilot_plot_invalid_judgement = findViewById(R.id.tv_pilot_plot_invalid_judgement);
        mTv_order_standard_integral = findViewById(R.id.act_tv_order_standard_integral);
        mTv_pilot_plot_inspecting_shut_down = findViewById(R.id.tv_pilot_plot_inspecting_work_details_shut_down);
        mFlIntegralIncrease = findViewById(R.id.act_fl_integral_increase);
        mTvIntegralNumber = findViewById(R.id.atc_tv_integral_number);
        mView_bottom_equipment = findViewById(R.id.view_inspector_work_details_bottom_equipment);
        mTv_details_equipment = findViewById(R.id.tv_inspector_work_details_equipment);
        mLl_details_equipment = findViewById(R.id.ll_inspector_work_details_equipment);
        mLlPointPositon = findViewById(R.id.ll_inspector_work_details_point_positon);
        mViewBottomPointPosition = findViewById(R.id.view_bottom_work_details_point_positon);
        mTvRealEstate = findViewById(R.id.tv_inspector_work_details_real_estate);

        // Giving the back bar focus in touch mode keeps initial focus on it rather than on a view
        // further down the page.
        mLl_inspector_work_details_back.setFocusable(true);
        mLl_inspector_work_details_back.setFocusableInTouchMode(true);
        mLl_inspector_work_details_back.requestFocus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_inspector_work_details_report_master_phone:
                // creatorMasterPhone is filled only by a details reply; before that the dial
                // screen opens with no number.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + creatorMasterPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.ll_inspector_work_details:
                decideJobRequestInterface();
                break;
            case R.id.ll_inspector_work_details_back:
                finish();
                break;
            case R.id.tv_inspecting_work_details_shut_down:
                showDialogWindows("确定要关单吗?", 2);
                break;
            // These ids, together with the two evaluation-popup ids further down, belong to views
            // inside popups, which register this activity as their click listener.
            case R.id.tv_cancel:
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
                break;
            // Both return buttons open the same reason screen with the order id, and add the
            // worker and community ids only in the cross-community push case.
            case R.id.tv_inspector_work_details_backspace:
                //退单
                Intent mIntent = new Intent(InspectorWorkDetailsActivity.this, WorkerOrderbackspaceReasonActivity.class);
                mIntent.putExtra("orderId", workOrderId);
                if (ispush) {
                    mIntent.putExtra("isPush", true);
                    mIntent.putExtra("masterId", String.valueOf(masterId));
                    mIntent.putExtra("currentCommunityId", String.valueOf(currentCommunityId));
                }

                startActivity(mIntent);
                break;
            case R.id.tv_pilot_plot_inspector_work_details_backspace:
                //退单
                Intent intent1 = new Intent(InspectorWorkDetailsActivity.this, WorkerOrderbackspaceReasonActivity.class);
                intent1.putExtra("orderId", workOrderId);
                if (ispush) {
                    intent1.putExtra("isPush", true);
                    intent1.putExtra("masterId", String.valueOf(masterId));
                    intent1.putExtra("currentCommunityId", String.valueOf(currentCommunityId));
                }
                startActivity(intent1);
                break;
            case R.id.tv_pilot_plot_invalid_judgement:
                invalidJudgement("是否确定判定工单无效?", "注: 无效工单不再累计积分");
                break;
            case R.id.tv_pilot_plot_inspecting_work_details_shut_down:
                // The evaluation popup is built on the first tap and kept; later taps dim the
                // window again and re-show it at the bottom.
                if (mEvaluationPopWindow == null) {
                    pilotPlotAcceptanceEvaluation();
                } else {
                    setBackgroundAlpha(0.5f);
                    mEvaluationPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                }
                break;
            // Reads workEntity, so it depends on a details reply having arrived; the button is
            // shown only by bottomButtomDisplayedState after such a reply.
            case R.id.tv_inspector_work_details_real_estate://不动产转嫁
                Intent intent2 = new Intent(InspectorWorkDetailsActivity.this, RealEstateTransferActivity.class);
                intent2.putExtra("taskTypeId", String.valueOf(workEntity.getData().getTaskTypeId()));
                intent2.putExtra("orderId", String.valueOf(workEntity.getData().getId()));
                intent2.putExtra("type", "2");
                intent2.putExtra("taskTypeName", workEntity.getData().getTaskTypeName());
                startActivity(intent2);
                break;
            case R.id.act_tv_submit_evaluate://师傅工单-试点评价界面--确认提交
                submitEvaluateReson();
                break;
            case R.id.act_rl_acceptance_evaluation_close://师傅工单-试点评价界面--关闭
                if (mEvaluationPopWindow != null) {
                    mEvaluationPopWindow.dismiss();
                }
                break;
        }
    }

    private void submitEvaluateReson() {
        // Rules for submitting: no stars selected blocks it, and a score of 1 or 2 needs a
        // non-empty reason of at most 100 characters. A score of 3 or more submits whatever reason
        // there is, including null.
        if (ratingScore == 0) {
            ToastUtil.show(InspectorWorkDetailsActivity.this, "请选择评价的星级");
            return;
        }
        if (ratingScore == 1 || ratingScore == 2) {//评分小于等于2星 则输入理由
            if (inputAcceptanceContent != null && !inputAcceptanceContent.isEmpty()) {
                // The text watcher already stores the trimmed text, so trimming again does not
                // change the length checked here; 101 characters is rejected.
                if (inputAcceptanceContent.trim().length() > 100) {
                    ToastUtil.show(InspectorWorkDetailsActivity.this, "字数太长");
                } else {
                    DataInterface.submitToAcceptanceEvaluation(InspectorWorkDetailsActivity.this, workOrderId,
                            String.valueOf(masterId), ratingScore, inputAcceptanceContent);
                }
            } else {
                ToastUtil.show(InspectorWorkDetailsActivity.this, "请填写不满意的原因");
            }
        } else {//评分大于2星 提交评分
            DataInterface.submitToAcceptanceEvaluation(InspectorWorkDetailsActivity.this, workOrderId,
                    String.valueOf(masterId), ratingScore, inputAcceptanceContent);
        }
    }

    /**
     * 根据不同的任务状态执行不同的逻辑
     */

    private void decideJobRequestInterface() {
        // The main button's action depends on both the handling mode and the current order state.
        // It uses locationPosition, which is set only after the first details reply.
        if (dealType.equals("1")) {//派单
            if (locationPosition.equals("1")) {
                if (workOrderId != null && !workOrderId.equals("")) {
                    // Accepting goes through a confirmation dialog, which sends the request on the
                    // positive button.
                    showDialogWindows("确认接单并开始处理?", 1);
                }
            } else if (locationPosition.equals("2")) {
                Intent intent = new Intent(InspectorWorkDetailsActivity.this, ProcessingCompletionActivity.class);
                intent.putExtra("id", workOrderId);
                // ProcessingCompletionActivity also gets cityName and communityName in the push
                // case; these were cached from the last details reply.
                intent.putExtra("taskTypeId", workEntity.getData().getTaskTypeId());

                if (ispush) {
                    intent.putExtra("isPush", true);
                    intent.putExtra("masterId", String.valueOf(masterId));
                    intent.putExtra("currentCommunityId", String.valueOf(currentCommunityId));
                    intent.putExtra("cityName", cityName);
                    intent.putExtra("communityName", communityName);
                }

                startActivity(intent);
            } else if (locationPosition.equals("3")) {
                // The reminder request is sent only when isInterfaceDoubleClick returns true; its
                // reply opens the phone-list popup.
                boolean interfaceDoubleClick = isInterfaceDoubleClick();
                if (interfaceDoubleClick) {
                    DataInterface.remindingCloseTheWorkList(this, String.valueOf(currentCommunityId),
                            String.valueOf(masterId), workOrderId);
                }
            }
        } else if (dealType.equals("2")) {//转单
            if (locationPosition.equals("1")) {
                Intent intent = new Intent(InspectorWorkDetailsActivity.this, OrderTransferInformationCompletionActivity.class);
                intent.putExtra("tag", workEntity.getData().getTag());
                intent.putExtra("id", workEntity.getData().getId());
                intent.putExtra("taskTypeId", workEntity.getData().getTaskTypeId());
                intent.putExtra("taskTypeName",workEntity.getData().getTaskTypeName());
                if (ispush) {
                    intent.putExtra("isPush", true);
                    intent.putExtra("masterId", String.valueOf(masterId));
                    intent.putExtra("currentCommunityId", String.valueOf(currentCommunityId));
                }
                startActivity(intent);
                // This screen closes after handing the order over to the transfer form.
                finish();
            } else if (locationPosition.equals("2")) {
                // The reminder is sent whether or not a phone number is known; the dial screen
                // opens only when masterPhone is non-empty.
                DataInterface.reminderOfWorkOrders(this, workOrderId, String.valueOf(masterId));
                if (masterPhone == null || masterPhone.equals("")) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + masterPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onSuccess(String data, int requestType) {
        // Routes each reply by the request type given when the call was made. Accept and close
        // replies are parsed as full order details, and the flag set just before parsing tells
        // analysisWorkListDetails to post the matching list-refresh event.
        switch (requestType) {
            case DataInterface.request_query_workorder_details_mark://工单详情
                analysisWorkListDetails(data);
                break;
            case DataInterface.request_work_sheet_treatment_mark://接单处理
                isDealWork = true;
                analysisWorkListDetails(data);
                break;
            case DataInterface.request_work_list_shut_down_mark://关单
                isCloseWorkList=true;
                analysisWorkListDetails(data);
                break;
            case DataInterface.request_reminding_close_the_work_list_mark://提醒关单
                remindingCloseTheWorkList(data);
                break;
            case DataInterface.request_invalid_judgement_mark://无效工单判定
                parseInvalidJudgement(data);
                break;
            case DataInterface.request_submit_acceptance_evaluation_mark://试点城市--提交评价
                parseAcceptanceEvaluation(data);
                break;
        }
    }

    private void parseAcceptanceEvaluation(String data) {
        try {
            // Any parse or null failure lands in the catch and is only printed, so the popup stays
            // open with no message.
            CurrentOrderAcceptanceEntity entityInfo = JsonParserUtil.getSingleBean(data, CurrentOrderAcceptanceEntity.class);
            int code = entityInfo.getCode();
            if (code == 0) {
                // On success the popup is closed and the order is fetched again, so the buttons
                // follow the new state.
                if (mEvaluationPopWindow.isShowing()) {
                    mEvaluationPopWindow.dismiss();
                }
                initData();
            } else {
                ToastUtil.show(InspectorWorkDetailsActivity.this, entityInfo.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseInvalidJudgement(String data) {
        try {
            InvalidJudgementEntity entityInfo = JsonParserUtil.getSingleBean(data, InvalidJudgementEntity.class);
            int code = entityInfo.getCode();
            // Only success triggers a reload; on a non-zero code nothing is shown to the user.
            if (code == 0) {
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提醒关单
     *
     * @param data
     */

    private void remindingCloseTheWorkList(String data) {
        try {
            RemindingCloseTheWorkListEntity workListEntity = JsonParserUtil.getSingleBean(data, RemindingCloseTheWorkListEntity.class);
            int code = workListEntity.getCode();
            if (code == 0) {
                // An empty or missing list on success shows nothing, since there would be no one
                // to call.
                if (workListEntity.getData() != null && workListEntity.getData().size() > 0) {
                    showPopupWindow(workListEntity.getData());
                }
            } else {
                ToastUtil.show(workListEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示提醒关单界面
     */

    private void showPopupWindow(List<RemindingCloseTheWorkListEntity.DataBean> data) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // A new popup is built for each reply, and mPopWindow always points at the latest one,
        // which the cancel button and item clicks dismiss.
        View view = LayoutInflater.from(this).inflate(R.layout.master_worker_phone_list, null);
        mPopWindow = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mPopWindow.setFocusable(true);
        // The window is dimmed to half opacity while the popup is open, and the dismiss listener
        // restores full opacity however the popup is closed.
        setBackgroundAlpha(0.5f);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        // -1 as an ARGB int is opaque white; this drawable replaces the BitmapDrawable set just
        // above.
        ColorDrawable dw = new ColorDrawable(-1);
        mPopWindow.setBackgroundDrawable(dw);
        mPopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

//通过适配器显示即将数据
        MasterWorkerPhoneAdapter adapter = new MasterWorkerPhoneAdapter(InspectorWorkDetailsActivity.this, data);
        mListView = (ListView) view.findViewById(R.id.lv_master_worker_list);
        // Fewer than three entries use a 100 dp list; otherwise it is capped at 240 dp, and the
        // list scrolls for the rest.
        if (data.size() < 3) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mListView.getLayoutParams();
            params.height = DensityUtil.dip2px(InspectorWorkDetailsActivity.this, 100);
            mListView.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mListView.getLayoutParams();
            params.height = DensityUtil.dip2px(InspectorWorkDetailsActivity.this, 240);
            mListView.setLayoutParams(params);
        }
        int height = mListView.getHeight();
        mTv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTv_cancel.setOnClickListener(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an entry dials that person's phone and closes the popup.
                String phone = data.get(position).getPhone();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                mPopWindow.dismiss();
            }
        });

        LayoutInflater layoutInflater = LayoutInflater.from(InspectorWorkDetailsActivity.this);
        // A freshly inflated, detached copy of the screen layout serves as the anchor passed to
        // showAtLocation.
        View contentView = layoutInflater.inflate(R.layout.activity_inspector_work_details, null);
        mPopWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The alpha of the whole activity window; 0.5 is the dim level used while a popup is up,
        // and 1 restores it.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * The three subscribers below all reload the details on the main thread. Because this activity
     * posts these same event types itself, its own posts also trigger a fresh fetch here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StaffWorkListAcceptZeroEntity workListAcceptZeroEntity) {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StaffWorkListAcceptTwoEntity workListAcceptTwoEntity) {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StaffWorkListAcceptOneEntity workListAcceptOneEntity) {
        initData();
    }

    /**
     * 解析工单详情数据
     *
     * @param data
     */

    private void analysisWorkListDetails(String data) {
        try {
            // workEntity is replaced before the code is checked, so an error reply leaves that
            // entity in place for later button handlers.
            workEntity = JsonParserUtil.getSingleBean(data, DetailsOfTheWorkListEntity.class);
            int code = workEntity.getCode();
            if (code == 0) {
                // locationPosition still holds the previous state here, because it is reassigned
                // further down; the event is posted only if the order was in state 1 when it was
                // accepted.
                if (isDealWork) {
                    isDealWork = false;
                    if (locationPosition.equals("1")) {
                        StaffWorkListAcceptZeroEntity staffWorkListAcceptZeroEntity = new StaffWorkListAcceptZeroEntity();
                        EventBus.getDefault().post(staffWorkListAcceptZeroEntity);
                    }
                }
                if(isCloseWorkList){
                    isCloseWorkList=false;
                    // In the same way, the close event is posted only if the order was in state 3
                    // before the close request.
                    if(locationPosition.equals("3")){
                        StaffWorkListAcceptTwoEntity staffWorkListAcceptTwoEntity = new StaffWorkListAcceptTwoEntity();
                        EventBus.getDefault().post(staffWorkListAcceptTwoEntity);
                    }
                }

                mTv_inspector_work_details_work_type.setText(workEntity.getData().getTaskTypeName());
                // A property of 1 is labelled as a daily order, and any other value as urgent.
                if (workEntity.getData().getProperty() == 1) {
                    mTv_inspector_work_details_work_nature.setText("(日常工单)");
                } else {
                    mTv_inspector_work_details_work_nature.setText("(紧急工单)");
                }

                // Source 1 shows only the point row, and sources 3 and 4 show only the equipment
                // row. Any other source shows each row only when its name is non-empty.
                if (workEntity.getData().getSource() == 1) {
                    mLl_details_equipment.setVisibility(View.GONE);
                    mView_bottom_equipment.setVisibility(View.GONE);
                    mLlPointPositon.setVisibility(View.VISIBLE);
                    mViewBottomPointPosition.setVisibility(View.VISIBLE);
                    mTv_inspector_work_details_point_position.setText(workEntity.getData().getPointName());
                } else if (workEntity.getData().getSource() == 3 || workEntity.getData().getSource() == 4) {
                    mLlPointPositon.setVisibility(View.GONE);
                    mViewBottomPointPosition.setVisibility(View.GONE);
                    mLl_details_equipment.setVisibility(View.VISIBLE);
                    mView_bottom_equipment.setVisibility(View.VISIBLE);
                    mTv_details_equipment.setText(workEntity.getData().getEquipName());
                } else {
                    if (workEntity.getData().getPointName() == null || "".equals(workEntity.getData().getPointName())) {
                        mLlPointPositon.setVisibility(View.GONE);
                        mViewBottomPointPosition.setVisibility(View.GONE);
                    } else {
                        mLlPointPositon.setVisibility(View.VISIBLE);
                        mViewBottomPointPosition.setVisibility(View.VISIBLE);
                        mTv_inspector_work_details_point_position.setText(workEntity.getData().getPointName());
                    }

                    if (workEntity.getData().getEquipName() == null || "".equals(workEntity.getData().getEquipName())) {
                        mLl_details_equipment.setVisibility(View.GONE);
                        mView_bottom_equipment.setVisibility(View.GONE);
                    } else {
                        mLl_details_equipment.setVisibility(View.VISIBLE);
                        mView_bottom_equipment.setVisibility(View.VISIBLE);
                        mTv_details_equipment.setText(workEntity.getData().getEquipName());
                    }
                }
                mTv_inspector_work_details_work_time.setText(workEntity.getData().getCreateDate());

                String remark = workEntity.getData().getRemark();
                cityName = workEntity.getData().getCity();
                communityName = workEntity.getData().getCommunityName();

                if (remark != null && !remark.equals("")) {
                    mTv_inspector_work_details_work_description.setText(remark);
                } else {
                    mTv_inspector_work_details_work_description.setVisibility(View.GONE);
                }

                List<String> images = workEntity.getData().getImages();
                // With no images the grid is hidden; otherwise the shared list is refilled in
                // place.
                if (images == null || images.size() <= 0) {
                    mGv_inspector_work_details_work_img.setVisibility(View.GONE);
                } else {
                    imageUrl.clear();
                    imageUrl.addAll(images);
                    reportWorkOrdersDetailsAdapter.notifyDataSetChanged();
                }

                DetailsOfTheWorkListEntity.DataBean dataBean = workEntity.getData();
                mTv_inspector_work_details_report_master_name.setText(dataBean.getCreatorName() + " (" + dataBean.getCreatorRoleName() + ")");
                creatorMasterPhone = dataBean.getCreatorPhone();
                masterPhone = dataBean.getMasterPhone();
                // The state is stored as a string, so the button and action code compare it with
                // "1", "2" and "3".
                locationPosition = workEntity.getData().getDealState() + "";
                // The standard-points line is filled only for states 3 or 4, sources 2 or 3, with
                // points enabled app-wide and a non-null value; otherwise it keeps its earlier
                // text.
                if((dataBean.getDealState()==3||dataBean.getDealState()==4)
                        &&(dataBean.getSource()==2 || dataBean.getSource()==3)
                        && MyApplication.isOpenIntegral==1
                        && dataBean.getStandardIntegral()!=null){
                    mTv_order_standard_integral.setText("工单标准积分: "+dataBean.getStandardIntegral());
                }

                bottomButtomDisplayedState(locationPosition);

                if (workEntity.getData().getFlows() != null && workEntity.getData().getFlows().size() > 0) {
                    DetailsOfStaffWorkOrdersAdapter adapter = new DetailsOfStaffWorkOrdersAdapter(InspectorWorkDetailsActivity.this, workEntity.getData().getFlows());
                    mLv_inspector_work_details_work_list.setAdapter(adapter);
                }

                // For states 1 to 3, a zero timeout flag from the server starts the live
                // countdown, and a non-zero flag shows that stage's timeout text at once. Every
                // other state hides the timer and shows the finished label.
                if (workEntity.getData().getDealState() == 1) {
                    if (workEntity.getData().getOrderTimeout() == 0) {
                        TimeCalculation(workEntity);
                    } else {
                        mLl_all_time.setVisibility(View.GONE);
                        mTv_overtime_countdown.setText("接单超时");
                    }
                } else if (workEntity.getData().getDealState() == 2) {
                    if (workEntity.getData().getDealTimeout() == 0) {
                        TimeCalculation(workEntity);
                    } else {
                        mLl_all_time.setVisibility(View.GONE);
                        mTv_overtime_countdown.setText("处理超时");
                    }
                } else if (workEntity.getData().getDealState() == 3) {
                    if (workEntity.getData().getAuditTimeout() == 0) {
                        TimeCalculation(workEntity);
                    } else {
                        mLl_all_time.setVisibility(View.GONE);
                        mTv_overtime_countdown.setText("审核超时");
                    }
                } else {
                    mLl_all_time.setVisibility(View.GONE);
                    mTv_overtime_countdown.setText("已完成");
                }
            } else {
                ToastUtil.show(InspectorWorkDetailsActivity.this, workEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 底部按键的显示状态
     */

    public void bottomButtomDisplayedState(String locationPosition) {
        // The real-estate button is hidden first on every call, so it shows only when the
        // dispatch, state 2, complete == -1 case below turns it back on.
        mTvRealEstate.setVisibility(View.GONE);
        if (dealType != null && !dealType.equals("")) {
            if (dealType.equals("1")) {//派单
                mLl_press_button.setVisibility(View.VISIBLE);
                mLl_back_and_shut_down.setVisibility(View.GONE);
                if (locationPosition.equals("1")) {
                    mLl_inspector_work_details.setVisibility(View.VISIBLE);
                    mTv_inspector_work_details_immediate_treatment.setText("立即处理");
                } else if (locationPosition.equals("2")) {
                    // In state 2, dispatch mode shows "处理完成" only when complete is -1; otherwise
                    // the whole button bar is hidden.
                    if (workEntity.getData().getComplete() == -1) {//需要显示不动产转移
                        mLl_inspector_work_details.setVisibility(View.VISIBLE);
                        mTv_inspector_work_details_immediate_treatment.setText("处理完成");
                        mTvRealEstate.setVisibility(View.VISIBLE);
                    } else {
                        mLl_press_button.setVisibility(View.GONE);
                    }
                } else if (locationPosition.equals("3")) {
                    mLl_inspector_work_details.setVisibility(View.VISIBLE);
                    mTv_inspector_work_details_immediate_treatment.setText("提醒关单");
                } else {
                    mLl_press_button.setVisibility(View.GONE);
                }
            } else if (dealType.equals("2")) {//转单
                mLl_press_button.setVisibility(View.VISIBLE);
                if (locationPosition.equals("1")) {//转派
                    mLl_back_and_shut_down.setVisibility(View.GONE);
                    mLl_inspector_work_details.setVisibility(View.VISIBLE);
                    mTv_inspector_work_details_immediate_treatment.setText("转派");
                } else if (locationPosition.equals("2")) {//催办
                    mLl_back_and_shut_down.setVisibility(View.GONE);
                    mLl_inspector_work_details.setVisibility(View.VISIBLE);
                    mTv_inspector_work_details_immediate_treatment.setText("催办");
                } else if (locationPosition.equals("3")) {
                    // In state 3 of transfer mode, points enabled app-wide selects the pilot bar
                    // with its evaluation and invalid-order buttons; otherwise the return/close
                    // bar is shown.
                    if(MyApplication.isOpenIntegral==1){
                        mLl_inspector_work_details.setVisibility(View.GONE);
                        mLl_back_and_shut_down.setVisibility(View.GONE);
                        mLl_pilot_plot.setVisibility(View.VISIBLE);
                    }else {
                        mLl_inspector_work_details.setVisibility(View.GONE);
                        mLl_back_and_shut_down.setVisibility(View.GONE);
                        mLl_back_and_shut_down.setVisibility(View.VISIBLE);
                    }
                } else {
                    mLl_press_button.setVisibility(View.GONE);
                }
            } else {
                mLl_press_button.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void TimeCalculation(DetailsOfTheWorkListEntity workList) {
        // Server times are parsed in this pattern; a mismatch throws ParseException, which is only
        // printed, and the countdown then does not start.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long elapsed = 0;
        try {
            // The countdown starts from a different timestamp for each state: creation for state
            // 1, order-taking for state 2, and the finish date otherwise. Each is measured against
            // the server's current time, not the device clock.
            if (workList.getData().getDealState() == 1) {
                Date start = sdf.parse(workList.getData().getCreateDate());
                Date end = sdf.parse(workList.getData().getCurrentTime());
                elapsed = (end.getTime() - start.getTime()) / 1000;
            } else if (workList.getData().getDealState() == 2) {
                Date start = sdf.parse(workList.getData().getOrdersTime());
                Date end = sdf.parse(workList.getData().getCurrentTime());
                elapsed = (end.getTime() - start.getTime()) / 1000;
            } else {
                Date start = sdf.parse(workList.getData().getFinishDate());
                Date end = sdf.parse(workList.getData().getCurrentTime());
                elapsed = (end.getTime() - start.getTime()) / 1000;
            }

            // timeoutPeriod is in minutes. Example: "30" with 1200 s elapsed gives 1800 - 1200 =
            // 600 s left. A non-numeric value throws NumberFormatException, which this catch does
            // not handle.
            between = Long.parseLong(workList.getData().getTimeoutPeriod()) * 60 - elapsed;
            // Any running countdown is removed first, so that repeated reloads do not start two
            // chains that each decrement `between`.
            handler.removeCallbacks(runnable);
            if (between > 0) {
                // The first tick comes one second later, so the digits keep their earlier text
                // until then.
                handler.postDelayed(runnable, 1000);
            } else {
                mLl_all_time.setVisibility(View.GONE);
                if (workList.getData().getDealState() == 1) {
                    mTv_overtime_countdown.setText("接单超时");
                } else if (workList.getData().getDealState() == 2) {
                    mTv_overtime_countdown.setText("处理超时");
                } else if (workList.getData().getDealState() == 3) {
                    mTv_overtime_countdown.setText("审核超时");
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Work fields written by formatLongToTimeStr on each tick.
     */
    private int mSecond;//秒
    private int mMin;//分

    private int mHour;

    /**
     * Splits a seconds count into hours, minutes and seconds joined by a full-width colon.
     * Example: 3725 gives 62 min 5 s, and then 1 h 2 min, so the result is "1：2：5". Values under
     * 60 keep mSecond unchanged with 0 minutes.
     */
    public String formatLongToTimeStr(Long seconds) {
        mSecond = seconds.intValue();
        if (mSecond > 60 || mSecond == 60) {
            mMin = mSecond / 60;    //取整
            mSecond = mSecond % 60;    //取余
        } else {
            mMin = 0;
        }
        if (mMin > 60 || mMin == 60) {
            mHour = mMin / 60;
            mMin = mMin % 60;
        } else {
            mHour = 0;
        }
        String strtime = mHour + "：" + mMin + "：" + mSecond;
        Log.e("TAG", "strtime==" + strtime);
        // When the count reaches zero, the timer is hidden, the timeout text for the current state
        // is shown, and that state's event is posted, which also makes this activity reload the
        // details.
        if (mHour == 0 && mMin == 0 && mSecond == 0) {
            mLl_all_time.setVisibility(View.GONE);
            if (workEntity.getData().getDealState() == 1) {
                mTv_overtime_countdown.setText("接单超时");
                StaffWorkListAcceptZeroEntity workListAcceptZeroEntity = new StaffWorkListAcceptZeroEntity();
                EventBus.getDefault().post(workListAcceptZeroEntity);
            } else if (workEntity.getData().getDealState() == 2) {
                mTv_overtime_countdown.setText("处理超时");
                StaffWorkListAcceptOneEntity workListAcceptOneEntity = new StaffWorkListAcceptOneEntity();
                EventBus.getDefault().post(workListAcceptOneEntity);
            } else if (workEntity.getData().getDealState() == 3) {
                mTv_overtime_countdown.setText("审核超时");
                StaffWorkListAcceptTwoEntity workListAcceptThreeEntity = new StaffWorkListAcceptTwoEntity();
                EventBus.getDefault().post(workListAcceptThreeEntity);
            }
        }
        return strtime;
    }

    /**
     * Seconds left in the current stage; TimeCalculation sets it and each tick lowers it by one.
     */
    private long between;

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // The value is decremented before formatting, so a start of 600 first shows 00:09:59.
            between--;
            String strTime = formatLongToTimeStr(between);

            // The separator must match the full-width colon used by formatLongToTimeStr. Each part
            // is zero-padded to two digits, so 1：2：5 shows as 01, 02, 05.
            String[] split = strTime.split("：");
            for (int i = 0; i < split.length; i++) {
                if (i == 0) {
                    int hour = Integer.parseInt(split[0]);
                    if (hour < 10) {
                        mTv_hour.setText("0" + hour);
                    } else {
                        mTv_hour.setText(split[0]);
                    }
                }
                if (i == 1) {
                    int minute = Integer.parseInt(split[1]);
                    if (minute < 10) {
                        mTv_minute.setText("0" + minute);
                    } else {
                        mTv_minute.setText(split[1]);
                    }
                }
                if (i == 2) {
                    int second = Integer.parseInt(split[2]);
                    if (second < 10) {
                        mTv_second.setText("0" + second);
                    } else {
                        mTv_second.setText(split[2]);
                    }
                }
            }
            // The chain stops once `between` reaches zero; the zero tick has already shown the
            // timeout state.
            if (between > 0) {
                handler.postDelayed(this, 1000);
            }

        }
    };
    /**
     * Built when the activity is constructed, on the main thread, so the runnable's view updates
     * run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Failed or cancelled requests are ignored, and the screen keeps whatever it last showed.
     */
    @Override
    public void onError(Throwable ex, int requestType) {

    }

    @Override
    public void onCancelled(int requestType) {

    }

    /**
     * 点击后弹出的文本对话框
     *
     * @param content 提示的内容
     * @param falg    标志，1是接单，2是关单
     */

    public void showDialogWindows(String content, final int falg) {
        new MaterialDialog.Builder(this)
                .title("提示")
                .titleColor(Color.parseColor("#333333"))
                .content(content)
                .contentColor(Color.parseColor("#333333"))
                .iconRes(R.mipmap.exit)
                .maxIconSize(70)
                .positiveText("确定")
                .positiveColor(Color.parseColor("#019fd9"))
                .backgroundColor(Color.parseColor("#ffffff"))
                .canceledOnTouchOutside(false)
                .negativeText("取消")
                .negativeColor(Color.parseColor("#cccccc"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Both actions go through the isInterfaceDoubleClick guard. Closing also
                        // needs a non-empty order id, and the replies are handled as details in
                        // onSuccess.
                        if (falg == 1) {
                            boolean interfaceDoubleClick = isInterfaceDoubleClick();
                            if (interfaceDoubleClick) {
                                DataInterface.workSheetTreatment(InspectorWorkDetailsActivity.this, workOrderId, String.valueOf(masterId));
                            }
                        } else if (falg == 2) {
                            if (workOrderId != null && !workOrderId.equals("")) {
                                boolean interfaceDoubleClick = isInterfaceDoubleClick();
                                if (interfaceDoubleClick) {
                                    DataInterface.closeWorkList(InspectorWorkDetailsActivity.this, workOrderId, String.valueOf(masterId));
                                }
                            }
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        // Stops every pending callback source, which are the event subscriptions, the countdown
        // runnable, the overlay timer and its handler, so none of them touches views after the
        // activity is destroyed.
        if(mEventBus!=null){
            mEventBus.unregister(this);
        }
        handler.removeCallbacks(runnable);
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 无效工单判定
     *
     * @param title
     * @param content
     */

    private void invalidJudgement(String title, String content) {
        new MaterialDialog.Builder(this)
                .title(title)
                .titleColor(Color.parseColor("#3E4346"))
                .content(content)
                .contentColor(Color.parseColor("#D6DFEC"))
                .iconRes(R.mipmap.exit)
                .maxIconSize(70)
                .positiveText("确定")
                .positiveColor(Color.parseColor("#019fd9"))
                .backgroundColor(Color.parseColor("#ffffff"))
                .canceledOnTouchOutside(false)
                .negativeText("取消")
                .negativeColor(Color.parseColor("#cccccc"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Sent without the isInterfaceDoubleClick guard used by the other dialog;
                        // a success reply reloads the details.
                        DataInterface.invalidJudgementOrder(InspectorWorkDetailsActivity.this, workOrderId, String.valueOf(masterId));
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .show();
    }

    /**师傅工单-试点评价界面*/

    private void pilotPlotAcceptanceEvaluation() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Builds the evaluation popup once; onClick keeps the instance and re-shows it. Its close
        // and submit views send their clicks to this activity's onClick, and the rating bar
        // reports to onRating.
        View view = LayoutInflater.from(this).inflate(R.layout.pilot_plot_acceptance_evaluation, null);
        mEvaluationPopWindow = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mEvaluationPopWindow.setFocusable(true);
        setBackgroundAlpha(0.5f);

        mEvaluationPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

        mEvaluationPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mEvaluationPopWindow.setOutsideTouchable(true);

        mEvaluationPopWindow.setAnimationStyle(R.style.myacceptan_evaluation_anim_style);
        RelativeLayout pilotAcceptanceClose = view.findViewById(R.id.act_rl_acceptance_evaluation_close);//关闭按钮
        ImageView pilotAcceptanceMasterImg = view.findViewById(R.id.act_img_acceptance_evaluation);//师傅头像
        TextView pilotAcceptanceMasterName = view.findViewById(R.id.act_tv_pilot_plot_acceptance_master_name);//师傅名字
        RatingBarView pilotAcceptanceMasterRatingBar = view.findViewById(R.id.act_pop_evaluate_listview_ratingbar);//五星评价
        mTvPilotAcceptanceLab = view.findViewById(R.id.act_tv_pilot_plot_acceptance_lab);//不满意原因
        EditText pilotAcceptanceExplain = view.findViewById(R.id.act_et_input_explain);//输入说明
        mTvInputNumber = view.findViewById(R.id.act_tv_input_number);//输入字数
        TextView submitEvaluate = view.findViewById(R.id.act_tv_submit_evaluate);//提交评价

        // The worker's photo is loaded only when a URL is present; otherwise the layout's own
        // image stays.
        if (workEntity.getData().getHeadImg() != null) {
            ImageUtils.loadShowNormalImage(pilotAcceptanceMasterImg, workEntity.getData().getHeadImg(),
                    R.mipmap.user_default_img, "acceptance");
        }
        pilotAcceptanceMasterName.setText(workEntity.getData().getMasterName());

        pilotAcceptanceClose.setOnClickListener(this);
        submitEvaluate.setOnClickListener(this);
        pilotAcceptanceMasterRatingBar.setOnRatingListener(this);

        pilotAcceptanceExplain.addTextChangedListener(new TextWatcher() {
            CharSequence input;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The watcher keeps the CharSequence handed to beforeTextChanged, and the counter
                // and the limit toast read its length.
                input = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Shows the count as "n/100". Going over 100 only shows a toast and does not stop
                // input; submitEvaluateReson enforces the limit.
                mTvInputNumber.setText(String.format("%d/100", input.length()));
                if (input.length() > 100) {
                    ToastUtil.show(InspectorWorkDetailsActivity.this, "最多不能超过100字");
                }
                inputAcceptanceContent = charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        LayoutInflater layoutInflater = LayoutInflater.from(InspectorWorkDetailsActivity.this);
        // The inflated root is kept in a field so that later clicks can reuse it as the anchor
        // when showing the popup again.
        rootview = layoutInflater.inflate(R.layout.activity_inspector_work_details, null);
        mEvaluationPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onRating(Object view, int ratingScoreInt) {
        // The stored score gates submitEvaluateReson. Scores 1 to 4 have their own labels, and 5
        // or any other value falls to the default "very satisfied" label.
        mTvPilotAcceptanceLab.setVisibility(View.VISIBLE);
        ratingScore = ratingScoreInt;
        switch (ratingScoreInt) {
            case 1:
                mTvPilotAcceptanceLab.setText("非常不满意,各方面都很差");
                break;
            case 2:
                mTvPilotAcceptanceLab.setText("不满意,比较差");
                break;
            case 3:
                mTvPilotAcceptanceLab.setText("一般,需要改善");
                break;
            case 4:
                mTvPilotAcceptanceLab.setText("比较满意,但仍可改善");
                break;
            default:
                mTvPilotAcceptanceLab.setText("非常满意,无可挑剔");
                break;
        }
    }
}
