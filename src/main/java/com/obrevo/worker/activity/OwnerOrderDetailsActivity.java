/*
 * Shows one repair work order to a worker and lets them act on it. The launching intent's
 * "detailParams" bundle gives the order id and a mode (mIntSrc). The mode sets the confirm
 * button's label and action (grab, arrive, submit repair, transfer) and which bottom controls stay
 * visible. The detail request's reply arrives in onSuccess, is parsed into singleBean and fills
 * the views; the transfer, arrival and repair-complete actions read singleBean afterwards, so they
 * depend on that reply having parsed. Each later action's reply is also routed by request flag to
 * a parse method that usually posts an EventBus event and closes the screen. A tap-to-zoom photo
 * preview and a brief integral-increase banner run alongside.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.liuchao.updatelibrary.util.LogUtil;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.GridPicAdapter;
import com.obrevo.worker.adapter.OwnerOrderDetailsWanderAboutAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllWorkerEntity;
import com.obrevo.worker.entity.CloseOrderSuccessEntity;
import com.obrevo.worker.entity.ConfirmEntity;
import com.obrevo.worker.entity.GrabFailedEntity;
import com.obrevo.worker.entity.GrabResultEntity;
import com.obrevo.worker.entity.JumpOrderEntity;
import com.obrevo.worker.entity.LoginStatusEntity;
import com.obrevo.worker.entity.OwnerGrabSheetEntity;
import com.obrevo.worker.entity.OwnerOrderDetailsEntity;
import com.obrevo.worker.entity.RepairingRefreshEntity;
import com.obrevo.worker.entity.TurnHandlerOrderEntity;
import com.obrevo.worker.entity.UnrepairRefreshEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.ImageUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ListViewForScrollView;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.NumberAnimTextView;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.utils.ToolUtils;
import com.obrevo.worker.view.AccurateHeightGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for its buttons, the item listener for the photo grid, and the
 * HttpCenter callback for the DataInterface requests it starts, each of which passes this activity
 * in. Replies are told apart only by the integer flag given to onSuccess and onError.
 */
public class OwnerOrderDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpCenter.XCallBack {

    /**
     * Mode read from the bundle's "src" key and compared with the SRC_* and TRANSFER_TO_OFFICE
     * constants in initComponent, onClick, backMain and parseCloseOrder. If reading the bundle
     * throws first, it stays 0, which matches SRC_GRAB.
     */
    private int mIntSrc;
    /**
     * Order id from "rId". The detail, grab, close and transfer requests all send it, and it is
     * forwarded to the commit screen.
     */
    private int mIntRId;

    private Button mBtnConfirm;
    private ScrollView mScrollView;
    private TextView mTVRepairTime;
    private TextView mTVRepairType;
    private TextView mTVRepairRemark;
    /**
     * House id from the bundle. This screen only passes it on to OwnerCommitInfoActivity as
     * "HouseId".
     */
    private String mStrHouseId;
    private TextView mTVRepairAddress;
    private Button mBtnClose;
    private ImageView mTVRepairPhone;
    private ImageView mBtnRepairConnect;
    /**
     * Set from the detail reply's mobile field and dialed by callCustomer(). It stays null until
     * the reply has parsed.
     */
    private String mStrRepairPhone;
    private LinearLayout mLLBack;
    private GridPicAdapter mGridPicAdapter;
    /**
     * Full image URLs in grid order. onItemClick looks up a URL by grid position, so this must
     * remain the list the grid adapter was built from.
     */
    private List<String> mPicList;
    private AccurateHeightGridView mPicGridView;
    PhotoView mPhotoView;
    private LinearLayout mLLRepairTime;
    private TextView mTVRepairTimeName;
    /**
     * Worker names shown in the transfer dialog. mWorkerBeanList below must keep the same order,
     * because the index chosen in this list selects the worker id from that one.
     */
    private List<String> mWorkerStrList;
    private List<AllWorkerEntity.WorkerlistBean> mWorkerBeanList;
    private ImageView mIVSeriousOrder;
    private TextView mTVOrderOverOrAcc;
    private ListViewForScrollView mListViewForScrollView;
    private LinearLayout mLLBottomButton;
    private FrameLayout mFlIntegralIncrease;
    private NumberAnimTextView mTvIntegralNumber;
    /**
     * Optional extras that drive isShowIntegralIncrease: the day/night code, the message toasted
     * for codes "1" and "2", and the integral amount animated for code "0".
     */
    private String mDayNight;
    private String mPopMsg;
    private String mActualIntegral;
    private LinearLayout mLlEquipmentInformation;
    private TextView mTvEquipmentName;
    private ImageView mImgEquipmentBottom;
    private TextView mTvOrderStandardIntegral;
    /**
     * When true, the material endpoint is used for details whatever mIntCategory holds. isOther is
     * read from the bundle only in that case and passed to the request.
     */
    private boolean isMaterial;
    private String isOther;
    private Button mBtnRealEstateTransfer;
    private RelativeLayout mRlRealEstateTransfer;
    /**
     * Category 0 loads details from the owner endpoint and enables the indoor-tag check on
     * arrival. Any other value loads from the other-order endpoint and always uses the plain
     * arrival dialog.
     */
    private int mIntCategory;
    /**
     * Tag name copied from the detail reply. onClick checks whether it contains "室内" to decide
     * whether arrival needs a verification code. Before the reply it is null, which selects the
     * plain dialog.
     */
    private String houseTypeName;
    /**
     * Created on the main thread inside isShowIntegralIncrease. That way the message sent from the
     * Timer's background thread is handled on the UI thread, where views may be changed.
     */
    private Handler mHandler;
    /**
     * The last parsed detail reply, null until one parses. Several actions guard against null
     * here; repairedConfrim dereferences it directly.
     */
    private OwnerOrderDetailsEntity singleBean;

    public static final int OWNER_UNTREATED = 1;
    public static final int OWNER_PROCESSING = 2;
    public static final int OWNER_UNEVEALUATED = 3;
    public static final int OWNER_COMPLETED = 4;
    public static final int SRC_GRAB = 0;
    public static final int SRC_ARRIVE = 1;
    public static final int SRC_CONFIRM = 2;
    public static final int SRC_FINISH = 3;
    public static final int STATUS_PUSH_REPAIR = 0;
    public static final int STATUS_PULL_REPAIR = 1;
    public static final int STATUS_CONFIM_ARRIVE = 2;
    public static final int STATUS_FINISH_REPAIR = 3;
    public static final int SRC_SUPERVISE = 5;
    //转办
    public static final int TRANSFER_TO_OFFICE = 6;
    /**
     * Both of these constants are -1. The switches in this class test SRC_WAIT_TURN, so a src of
     * -1 behaves as the transfer-to-worker mode.
     */
    public static final int SRC_WAIT_TURN = -1;
    public static final int SRC_TURN_HANDLE = -1;


    private static final int BUSY_WORKER = 1;

    private int mIntSubSrc;
    private static final int SUB_STATUS_CUSTOMER = 1;
    private static final int SUB_STATUS_CONNECT_OTHER = 1;
    private static final int SUB_STATUS_CLOSE = 2;
    private static final int SUB_STATUS_REPAIRING = 0;
    private View arriveRepairing;
    private View confirmRepaired;
    private View closeOrderInfo;
    private static final int SUB_STATUS_REPAIRED = 0;
    private View pullRepairInfo;
    private View customerEvaluate;
    private View pushRepairInfo;
    private static final int SUB_STATUS_OTHER = 2;
    /**
     * Created only when the integral banner is shown, so onDestroy checks for null before
     * cancelling.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * mBg is the backdrop that fades in and out behind the preview. mParent is the preview
     * container; its visibility tells the back handlers whether a preview is open.
     */
    View mBg, mParent;
    /**
     * 300 ms fades set up in initComponent. The listener on out hides mBg once the fade-out ends,
     * so the backdrop stops covering the page.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    /**
     * Bounds of the tapped thumbnail, saved in onItemClick so that closing the preview animates
     * back to the same spot.
     */
    Info mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above has to come before setContentView, because Android rejects
        // window features requested after content has been added.
        setContentView(R.layout.activity_owner_order_details);
        init();
    }

    /**
     * The order matters. initComponent reads mIntSrc and mDayNight, so initParams runs first. The
     * detail reply writes into views, so initData follows initComponent. Listeners are attached
     * last.
     */
    private void init() {
        AnimationUtil.initActivity(this);
        initSwipeHelper();
        initParams();
        initComponent();
        initData();
        initRegisterListener();
    }

    private void initSwipeHelper() {
        ToolUtils.initSwipeHelper(this, true);
    }

    /**
     * Every read is inside one try. A missing "detailParams" bundle throws at the first getInt,
     * leaving the fields at their defaults (0, null, false) and both lists as the empty lists
     * created just above.
     */
    private void initParams() {
        try {
            mWorkerStrList = new ArrayList<>();
            mWorkerBeanList = new ArrayList<>();
            Intent intent = getIntent();
            Bundle secondIntent = intent.getBundleExtra("detailParams");
            mIntRId = secondIntent.getInt("rId");
            mIntSrc = secondIntent.getInt("src");
            mIntCategory = secondIntent.getInt("category");
            mStrHouseId = secondIntent.getString("houseId");
            mIntSubSrc = secondIntent.getInt("subSrc");
            // Replaces the empty list with the bundle's list, which is null when the key is
            // absent.
            mWorkerStrList = secondIntent.getStringArrayList("workerStrList");
            // Read from the outer intent, not from the "detailParams" bundle that holds every
            // other value.
            mWorkerBeanList = (List<AllWorkerEntity.WorkerlistBean>) intent.getSerializableExtra("workerBeanList");
            isMaterial = secondIntent.getBoolean("isMaterial");
            mDayNight = secondIntent.getString("dayNight");
            mPopMsg = secondIntent.getString("popMsg");
            mActualIntegral = secondIntent.getString("actualIntegral");

            if (isMaterial) {
                isOther = secondIntent.getString("isOther");
            }
            Log.e("TAG", "rId==" + mIntRId + "==src===" + mIntSrc + "==mIntCategory==" + mIntCategory + "==mStrHouseId==" + mStrHouseId + "==mIntSubSrc==" + mIntSubSrc + "==mWorkerStrList==" + mWorkerStrList + "==mWorkerBeanList===" + mWorkerBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Countdown for the banner timer. It starts at 3, and the hide message is sent once it is no
     * longer above 1.
     */
    private int mQueryTimes = 3;

    /**
     * With mDayNight "0" and a non-"0" integral, shows the banner, animates the number up from 0,
     * and starts a one-second timer that hides the banner again. Codes "1" and "2" hide it and
     * toast mPopMsg. Null or any other code leaves the layout as inflated.
     */
    private void isShowIntegralIncrease() {
        //dayNight 为 0 时显示积分增加动画，为 1 或 2 时隐藏并提示 popMsg
        if (mDayNight != null) {
            if ("0".equals(mDayNight)) {
                if (!"0".equals(mActualIntegral)) {
                    mFlIntegralIncrease.setVisibility(View.VISIBLE);
                    mTvIntegralNumber.setNumberString("0", String.valueOf(mActualIntegral));
                    // 模拟轮训，查询三次
                    mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 10001) {
                                // Stops further ticks. If a second tick has already queued another
                                // 10001, that message just repeats the cancel and the hide.
                                mTimer.cancel();
                                mFlIntegralIncrease.setVisibility(View.GONE);
                            }
                        }
                    };
                    mTimer = new Timer();
                    mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Trace: the tick at 0 s lowers 3 to 2, the tick at 1 s lowers 2 to 1,
                            // and the tick at 2 s finds 1, so it sends 10001. The banner is
                            // visible for about two seconds.
                            if (mQueryTimes > 1) {
                                mQueryTimes -= 1;
                            } else {
                                mHandler.sendEmptyMessage(10001);
                            }
                        }
                    };
                    // No initial delay, then one run every 1000 ms until cancelled.
                    mTimer.schedule(mTimerTask, 0, 1000);
                }
            } else if ("1".equals(mDayNight) || "2".equals(mDayNight)) {
                mFlIntegralIncrease.setVisibility(View.GONE);
                ToastUtil.show(OwnerOrderDetailsActivity.this, mPopMsg);
            }
        }
    }

    private void initComponent() {
        mTVOrderOverOrAcc = (TextView) findViewById(R.id.act_order_detail_tv_order_overtime_accurate);
        mTVRepairTime = (TextView) findViewById(R.id.act_order_detail_repair_time);
        mTVRepairType = (TextView) findViewById(R.id.act_order_detail_tv_repair_type);
        mTVRepairRemark = (TextView) findViewById(R.id.act_order_detail_tv_reapir_remark);
        mTVRepairAddress = (TextView) findViewById(R.id.act_order_detail_tv_repair_address);
        mTVRepairPhone = (ImageView) findViewById(R.id.act_order_detail_iv_repair_phone);
        mBtnConfirm = (Button) findViewById(R.id.act_order_detail_btn_confirm);
        mBtnRepairConnect = (ImageView) findViewById(R.id.act_order_detail_btn_call_customer);
        mPicGridView = (AccurateHeightGridView) findViewById(R.id.act_order_detail_gv_pic);
        mLLBack = (LinearLayout) findViewById(R.id.act_order_detail_ll_back);
        mScrollView = (ScrollView) findViewById(R.id.act_order_detail_sv_root);
        mPhotoView = (PhotoView) findViewById(R.id.img);
        mLLRepairTime = (LinearLayout) findViewById(R.id.act_order_detail_ll_repair_time);
        mTVRepairTimeName = (TextView) findViewById(R.id.act_order_detail_tv_repair_time_name);
        mIVSeriousOrder = (ImageView) findViewById(R.id.act_order_detail_serious_order);
        mBtnClose = (Button) findViewById(R.id.act_order_detail_btn_close);
        mListViewForScrollView = (ListViewForScrollView) findViewById(R.id.owner_order_rcv_work_details_work_list);
        mLLBottomButton = (LinearLayout) findViewById(R.id.act_order_detail_ll_confirm);
        mFlIntegralIncrease = (FrameLayout) findViewById(R.id.act_fl_owner_order_details_integral_increase);
        mTvIntegralNumber = (NumberAnimTextView) findViewById(R.id.atc_tv_owner_order_integral_number);
        mLlEquipmentInformation = (LinearLayout) findViewById(R.id.act_ll_equipment_information);
        mTvEquipmentName = (TextView) findViewById(R.id.act_tv_equipment_name);
        mImgEquipmentBottom = (ImageView) findViewById(R.id.act_img_equipment_bottom);
        mTvOrderStandardIntegral = (TextView) findViewById(R.id.act_owner_tv_order_standard_integral);
        mBtnRealEstateTransfer = (Button) findViewById(R.id.act_btn_real_estate_transfer);
        mRlRealEstateTransfer = (RelativeLayout) findViewById(R.id.act_rl_real_estate_transfer);

        // Runs on every build of this screen, before the mode switch.
        SharedPerferenceUtil.reduceHomePageRedDot(this, 1, 2);//减少首页红点

        //根据订单类型设置“确认”按钮文字
        switch (mIntSrc) {
            // Transfer-to-worker mode: the confirm button opens the worker picker and the close
            // button stays visible.
            case SRC_WAIT_TURN:
                mBtnConfirm.setText("转办");
                break;
            // Grab mode hides the close button and the property-transfer row, leaving only the
            // grab action.
            case SRC_GRAB:
                mBtnConfirm.setText("抢单");
                mBtnClose.setVisibility(View.GONE);
                mRlRealEstateTransfer.setVisibility(View.GONE);
                break;
            case SRC_ARRIVE:
                mBtnConfirm.setText("到达");
                mRlRealEstateTransfer.setVisibility(View.GONE);
                break;
            // With subSrc 0 the submit button and the property-transfer row appear. Any other
            // subSrc hides the whole bottom bar, which makes the order read-only here.
            case SRC_CONFIRM:
                //subSrc 为 0 时才显示提交按钮
                if (mIntSubSrc == 0) {
                    mBtnConfirm.setVisibility(View.VISIBLE);
                    mBtnConfirm.setText("提交");
                    mRlRealEstateTransfer.setVisibility(View.VISIBLE);
                } else {
                    mBtnConfirm.setVisibility(View.GONE);
                    mBtnClose.setVisibility(View.GONE);
                    mLLBottomButton.setVisibility(View.GONE);
                    mRlRealEstateTransfer.setVisibility(View.GONE);
                }
                break;
            // Supervise mode keeps the layout exactly as inflated.
            case SRC_SUPERVISE:
                break;

            // Finished orders show no bottom actions at all.
            case SRC_FINISH:
                mLLBottomButton.setVisibility(View.GONE);

                //不可以关闭已经完成的工单
                mBtnClose.setVisibility(View.GONE);

                mBtnConfirm.setVisibility(View.GONE);
                break;

            case TRANSFER_TO_OFFICE:
                mBtnConfirm.setText("转办");
                break;

        }

        // Created before initData, so parseOrderDetail always has a list to append to.
        mPicList = new ArrayList<>();
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);

        // The preview is fitted inside the screen without cropping.
        mPhotoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        in.setDuration(300);
        out.setDuration(300);

        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBg.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Called only after the banner views have been looked up above, because it changes their
        // visibility.
        isShowIntegralIncrease();

        // Gives the back bar the starting focus rather than another focusable child.
        mLLBack.setFocusable(true);
        mLLBack.setFocusableInTouchMode(true);
        mLLBack.requestFocus();
    }

    /**
     * The loading indicator shown here is hidden in onSuccess or onError once the detail request
     * returns.
     */
    private void initData() {
        LogUtil.e("mIntCategory:" + mIntCategory);
        LoadingUtil.showLoading(this, "工单数据加载中...");
        //调用具体的方法获取工单的具体信息
        if (isMaterial) {
            DataInterface.getMaterialOtherOrderDetail(this, mIntRId, isOther);
        } else if (mIntCategory == 0) {
            DataInterface.ownerOrderDetailsList(this, String.valueOf(mIntRId));
        } else {
            DataInterface.getOtherOrderDetail(this, mIntRId);
        }
    }

    private void initRegisterListener() {
        mLLBack.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mPicGridView.setOnItemClickListener(this);
        mBtnRepairConnect.setOnClickListener(this);
        mTVRepairPhone.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        mLLBottomButton.setOnClickListener(this);
        mBtnRealEstateTransfer.setOnClickListener(this);
    }

    /**
     * Single-choice list of worker names with the first worker preselected. The chosen index is
     * used to send a transfer request for this order.
     */
    private void showTurnConfirmDialog() {

        new MaterialDialog.Builder(this)
                .title("请选择转接工单的师傅")
                .items(mWorkerStrList)
                .iconRes(R.mipmap.supervise_master)
                .maxIconSize(80)
                .contentColor(Color.parseColor("#777777"))
                .buttonRippleColor(Color.parseColor("#777777"))
                .titleColor(Color.parseColor("#333333"))
                .backgroundColor(Color.parseColor("#ffffff"))
                .widgetColorRes(R.color.appTheme)
                .positiveColorRes(R.color.appTheme)
                .negativeColorRes(R.color.grey)

                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // `which` indexes mWorkerStrList's order, so it selects the matching bean
                        // only while the two lists stay parallel.
                        DataInterface.turnHandlerOrder(OwnerOrderDetailsActivity.this, mIntRId, mWorkerBeanList.get(which).getId());
                        return true;
                    }
                })
                .negativeText("取消")
                .positiveText("确定")
                .show();
    }

    /**
     * Code 0 toasts success and closes the screen. Any other code, or a parse failure, toasts the
     * failure text and keeps the screen open.
     */
    private void parseTurnHandleOrder(String json) {
        try {
            TurnHandlerOrderEntity singleBean = JsonParserUtil.getSingleBean(json, TurnHandlerOrderEntity.class);
            if (singleBean.getCode() == 0) {
                ToastUtil.show("转办成功");
                finish();
            } else {
                ToastUtil.show("转办失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("转办失败");
        }
    }

    /**
     * Parses the detail reply, stores it in singleBean and fills the views in order: banners, type
     * line, equipment, pictures, integral, remark, address, phone and flow history. Everything
     * sits in one try, so an exception at any step (for example, null data) skips all later steps.
     */
    private void parseOrderDetail(String json) {
        try {
            // Stored before any view is touched. A reply that parses but then fails further down
            // still leaves singleBean set for the action buttons.
            singleBean = JsonParserUtil.getSingleBean(json, OwnerOrderDetailsEntity.class);
            //1.提取工单信息部分
            OwnerOrderDetailsEntity.DataBean orderInfo = singleBean.getData();

            //property：1 普通工单，2 加急工单；orderTimeout 为 1 表示超时
            int property = orderInfo.getProperty();
            // Only orderTimeout 1 shows the timeout banner. Property 1 shows the appointment time,
            // falling back to the 30-minute text when there is none; property 2 shows the urgent
            // icon instead. Any other property leaves these views as they were.
            int orderTimeout = orderInfo.getOrderTimeout();

            //1.1 记录工单标签名称
            houseTypeName = orderInfo.getTagName();

            //1.2 当前有没有预约时间，如果没有则填上“30分钟内上门”
            String curAppointTime = orderInfo.getAppointmentTime() == null ? "30分钟内上门" : orderInfo.getAppointmentTime();

            //1.3 标签名称，可能为空
            String tagName = orderInfo.getTagName() == null ? "- -" : orderInfo.getTagName();

            //1.4 根据工单类型和是否超时显示不同的提示
            switch (property) {
                //普通工单
                case 1:
                    //如果超时，则显示背景颜色
                    if (orderTimeout == 1) {
                        // Both timeout cases use the same red text and light-red background and
                        // differ only in the threshold wording.
                        mTVOrderOverOrAcc.setVisibility(View.VISIBLE);
                        mTVOrderOverOrAcc.setText("超时工单：超时大于10分钟");
                        mTVOrderOverOrAcc.setTextColor(getResources().getColor(R.color.red));
                        mTVOrderOverOrAcc.setBackgroundColor(getResources().getColor(R.color.easy_red));
                    } else {
                        mTVOrderOverOrAcc.setVisibility(View.GONE);
                    }
                    //隐藏加急标志
                    mIVSeriousOrder.setVisibility(View.GONE);
                    //显示时间
                    mTVRepairTime.setText(curAppointTime);
                    //显示预约时间布局
                    mLLRepairTime.setVisibility(View.VISIBLE);
                    break;
                //加急
                case 2:

                    //如果超时，则显示背景颜色
                    if (orderTimeout == 1) {
                        mTVOrderOverOrAcc.setVisibility(View.VISIBLE);
                        mTVOrderOverOrAcc.setText("超时工单：超时大于3分钟");
                        mTVOrderOverOrAcc.setTextColor(getResources().getColor(R.color.red));
                        mTVOrderOverOrAcc.setBackgroundColor(getResources().getColor(R.color.easy_red));
                    } else {
                        mTVOrderOverOrAcc.setVisibility(View.GONE);
                    }

                    //加急标志显示
                    mIVSeriousOrder.setVisibility(View.VISIBLE);
                    //隐藏预约时间布局
                    mLLRepairTime.setVisibility(View.GONE);

                    break;

            }

            //判断是否质保内工单
            String isWarranty;
            // Warranty 1 adds "(质保内)" and 2 adds "(质保外)". Any other value adds nothing, so the
            // type line reads, for example, "tag " with a trailing space.
            switch (orderInfo.getWarranty()) {
                case 1:
                    isWarranty = "(质保内)";
                    break;
                case 2:
                    isWarranty = "(质保外)";
                    break;
                default:
                    isWarranty = "";
                    break;
            }

            mTVRepairType.setText(tagName + " " + isWarranty);


            String equipName = orderInfo.getEquipName();
            // An empty name is treated the same as a null one: the equipment row and its divider
            // image are both hidden.
            if ((equipName != null) && (!"".equals(equipName))) {
                mLlEquipmentInformation.setVisibility(View.VISIBLE);
                mImgEquipmentBottom.setVisibility(View.VISIBLE);
                mTvEquipmentName.setText(equipName);
            } else {
                mLlEquipmentInformation.setVisibility(View.GONE);
                mImgEquipmentBottom.setVisibility(View.GONE);
            }

            //2.图片地址不是完整链接时拼接下载地址
            List<String> imagesList = orderInfo.getImages();
            String url;
            // A null image list adds no pictures, and filling goes on with remark, address, phone
            // and flows.
            if (imagesList != null)
            for (String image : imagesList) {
                // Any entry containing "http" is taken as a full URL. Anything else is treated as
                // a file name and built into a download URL with type=1.
                if (image.contains("https") || image.contains("http")) {
                    url = image;
                } else {
                    url = "https://files.example/master/master/files/download?filename=" + image + "&type=1";
                }
                // Appends rather than replaces, so a second parse of a reply would add its
                // pictures after the first set.
                mPicList.add(url);
            }

            // The standard integral appears only for deal states 3 or 4, when
            // MyApplication.isOpenIntegral is 1 and the value is non-null. Otherwise the text view
            // keeps its layout value.
            if (orderInfo.getDealState() == 3 || orderInfo.getDealState() == 4) {
                if (MyApplication.isOpenIntegral == 1) {
                    if (null != orderInfo.getStandardIntegral()) {
                        mTvOrderStandardIntegral.setText("工单标准积分: " + orderInfo.getStandardIntegral());
                    }
                }
            }

            // A new adapter is attached after the list is filled, so the grid shows every picture
            // collected so far.
            mGridPicAdapter = new GridPicAdapter(this, mPicList);
            mPicGridView.setAdapter(mGridPicAdapter);
            //3.填充备注
            String remarks = orderInfo.getRemark();
            mTVRepairRemark.setText(remarks);

            //4.填充地址
            String houseInfo = orderInfo.getHouseInfo();
            mTVRepairAddress.setText(houseInfo);


            //5.联系电话
            String phone = orderInfo.getMobile();
            //设置联系业主电话号码
            mStrRepairPhone = phone;

            //6.如果有工单流转记录，则填充控件
            if (orderInfo.getFlows() != null && orderInfo.getFlows().size() > 0) {
                // The flow list only gets an adapter when there is at least one flow record. With
                // none, it stays empty.
                OwnerOrderDetailsWanderAboutAdapter ownerOrderDetailsWanderAboutAdapter = new OwnerOrderDetailsWanderAboutAdapter(OwnerOrderDetailsActivity.this, orderInfo.getFlows());
                mListViewForScrollView.setAdapter(ownerOrderDetailsWanderAboutAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the full-screen preview for a tapped thumbnail. It loads the URL at the same position
     * in mPicList, fades the backdrop in and zooms from the thumbnail's bounds. Tapping the
     * preview reverses this.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Reads the bounds from the PhotoView inside the tapped grid cell. animaFrom and
            // animaTo both depend on this value.
            mInfo = ((PhotoView) view.findViewById(R.id.pic_grid_list_item_iv)).getInfo();
            ImageUtil.display(mPhotoView, mPicList.get(position));
            mBg.startAnimation(in);
            mBg.setVisibility(View.VISIBLE);
            mParent.setVisibility(View.VISIBLE);
            // Zooms from the thumbnail's saved bounds to the full view, then enables gestures on
            // the preview.
            mPhotoView.animaFrom(mInfo);
            mPhotoView.enable();

            // Set again on every tap and always using the latest mInfo. The container is hidden
            // only after the zoom-back animation has finished.
            mPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBg.startAnimation(out);
                    mPhotoView.animaTo(mInfo, new Runnable() {
                        @Override
                        public void run() {
                            mParent.setVisibility(View.GONE);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Time of the last back press that was acted on; 0 lets the first press through.
     */
    private long lastClickTime = 0L;
    private long MIN_CLICK_DELAY_TIME = 1000;//防止连续点击

    @Override
    public void onBackPressed() {
        try {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                if (mParent.getVisibility() == View.VISIBLE) {
                    mBg.startAnimation(out);
                    mPhotoView.animaTo(mInfo, new Runnable() {
                        @Override
                        public void run() {
                            mParent.setVisibility(View.GONE);
                        }
                    });
                } else {
                    //返回上级页面
                    super.onBackPressed();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是挂起进来的还是正常进来的
     */
    private void backMain() {
        // When the main screen is not running, this screen is the only one in the app. Leaving it
        // then starts the work-order list first, except in transfer-to-office mode, which just
        // finishes.
        try {
            com.obrevo.worker.utils.LogUtil.e("是否已经开启：" + SharedPerferenceUtil.getMainActivityStatus(this));

            if (SharedPerferenceUtil.getMainActivityStatus(this)) {//MainActivity 已经开启
                AnimationUtil.finishActivity(this);
            } else {
                if (mIntSrc == TRANSFER_TO_OFFICE) {
                    finish();
                } else {
                    startActivity(new Intent(this, OwnerWorkOrderActivity.class));
                    //结束掉当前Activity
                    AnimationUtil.finishActivity(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_order_detail_iv_repair_phone:
                callCustomer();
                break;
            case R.id.act_order_detail_ll_back:
                //判断是否主界面退到后台在挂起进来
                backMain();
                break;
            case R.id.act_order_detail_btn_confirm:
                switch (mIntSrc) {
                    case TRANSFER_TO_OFFICE:
                        goToOrderTransferInformationCompletion();
                        break;
                    case SRC_WAIT_TURN:
                        showTurnConfirmDialog();
                        break;
                    case SRC_GRAB:
                        showGrabConfirmDialog();
                        break;
                    case SRC_ARRIVE:
                        // Only category 0 orders whose tag contains "室内" ask for a verification
                        // code on arrival. Every other order gets a plain yes/no confirmation.
                        if (mIntCategory == 0) {
                            if (houseTypeName != null && houseTypeName.contains("室内")) {
                                showVisitedConfirmSMS();
                                return;
                            } else {
                                showArriveConfirmDialog();
                                return;
                            }
                        } else {
                            showArriveConfirmDialog();
                            return;
                        }
                    case SRC_CONFIRM:
                        showRepairedConfirmDialog();
                        break;
                    case SRC_SUPERVISE:
                        break;
                    case SRC_FINISH:
                        break;

                }
                break;
            case R.id.act_order_detail_btn_close:
                closeOrder();
                break;
            case R.id.act_btn_real_estate_transfer:// 楼盘信息转交
                startRealEstateTransfer();
                break;
        }
    }

    /**
     * 转交楼盘信息
     */
    private void startRealEstateTransfer() {
        // Needs the detail reply for the task type and order id, so a tap before it parses is
        // ignored. This screen closes once the property-transfer screen starts.
        if (singleBean == null || singleBean.getData() == null) return;
        Intent intent = new Intent(this, RealEstateTransferActivity.class);
        intent.putExtra("taskTypeId", String.valueOf(singleBean.getData().getTaskTypeId()));
        intent.putExtra("orderId", String.valueOf(singleBean.getData().getId()));
        intent.putExtra("type", "1");
        intent.putExtra("taskTypeName", singleBean.getData().getTaskTypeName());
        startActivity(intent);
        AnimationUtil.finishActivity(this);
    }

    private void goToOrderTransferInformationCompletion() {

        // Does nothing until details have loaded. Unlike the property transfer, this screen stays
        // open underneath.
        if (singleBean == null || singleBean.getData() == null) return;
        Intent intent = new Intent(this, OrderTransferInformationCompletionActivity.class);
        intent.putExtra("tag", singleBean.getData().getTag());
        intent.putExtra("id", String.valueOf(singleBean.getData().getId()));
        intent.putExtra("taskTypeId", String.valueOf(singleBean.getData().getTaskTypeId()));
        intent.putExtra("taskTypeName", singleBean.getData().getTaskTypeName());
        startActivity(intent);
    }

    //关闭工单(启用)
    private void closeOrder() {
        // Asks for a reason of at most 50 characters; an empty reason is also accepted. Submitting
        // shows a loading state and sends the close request, which is handled in parseCloseOrder
        // or in onError.
        new MaterialDialog.Builder(this)
                .title("关闭工单")
                .iconRes(R.mipmap.common_alert)
                .maxIconSize(60)
                .titleColorRes(R.color.font_color_333)
                .contentColorRes(R.color.font_color_777)
                .backgroundColorRes(R.color.white)
                .widgetColorRes(R.color.appTheme)
                .negativeColorRes(R.color.grey)
                .positiveColorRes(R.color.appTheme)
                .content("关闭工单的原因：")
                .inputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(0, 50)
                .input("输入关闭原因(最多50个字)...", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        LoadingUtil.showLoading(OwnerOrderDetailsActivity.this, "工单正在关闭中...");
                        DataInterface.closeOrder(OwnerOrderDetailsActivity.this, mIntRId, input.toString());
                    }
                })
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .canceledOnTouchOutside(false)
                .show();
    }

    //呼叫客户(启用)
    private void callCustomer() {
        // ACTION_DIAL only opens the dialer with the number filled in. The user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mStrRepairPhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //显示到达点击事件提示消息,
    private void showArriveConfirmDialog() {
        // Arrival without a code: on confirm, a single space is sent as the code, together with
        // the worker id and the order id from singleBean.
        new MaterialDialog.Builder(this)
                .title("提示")
                .titleColor(Color.parseColor("#333333"))
                .iconRes(R.mipmap.common_alert)
                .maxIconSize(70)
                .content("请确认到达业主家里？")
                .contentColor(Color.parseColor("#333333"))
                .positiveText("确定")
                .positiveColor(Color.parseColor("#019fd9"))
                .backgroundColor(Color.parseColor("#ffffff"))
                .negativeText("取消")
                .negativeColor(Color.parseColor("#cccccc"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (singleBean == null || singleBean.getData() == null) return;
                        DataInterface.startDealWithOrder(OwnerOrderDetailsActivity.this, " ", String.valueOf(MyApplication.workerId), String.valueOf(singleBean.getData().getId()));
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .show();
    }

    //到达时输入处理工单验证码
    private void showVisitedConfirmSMS() {
        // Numeric input for the arrival verification code. The typed text is sent unchanged along
        // with the worker and order ids.
        new MaterialDialog.Builder(this)
                .title("提示")
                .iconRes(R.mipmap.common_alert)
                .maxIconSize(60)
                .titleColorRes(R.color.font_color_333)
                .contentColorRes(R.color.font_color_777)
                .backgroundColorRes(R.color.white)
                .widgetColorRes(R.color.appTheme)
                .negativeColorRes(R.color.grey)
                .positiveColorRes(R.color.appTheme)
                .content("请输入处理工单验证码：")
                .inputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .inputType(InputType.TYPE_CLASS_NUMBER)

                .input("输入验证码", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (singleBean == null || singleBean.getData() == null) return;
                        DataInterface.startDealWithOrder(OwnerOrderDetailsActivity.this, input.toString(), String.valueOf(MyApplication.workerId), String.valueOf(singleBean.getData().getId()));
                    }
                })
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .canceledOnTouchOutside(false)
                .show();
    }

    //抢单成功
    private void grabSuccess() {
        // Other screens subscribed to JumpOrderEntity react to the successful grab before this
        // screen closes.
        EventBus.getDefault().post(new JumpOrderEntity());
        AnimationUtil.finishActivity(this);
    }

    /**
     * 点击维修已经完成显示提示消息
     */
    private void showRepairedConfirmDialog() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .titleColor(Color.parseColor("#333333"))
                .iconRes(R.mipmap.common_alert)
                .maxIconSize(70)
                .content("请确认已经完成修复？")
                .contentColor(Color.parseColor("#333333"))
                .positiveText("确定")
                .positiveColor(Color.parseColor("#019fd9"))
                .backgroundColor(Color.parseColor("#ffffff"))
                .negativeText("取消")
                .negativeColor(Color.parseColor("#cccccc"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        repairedConfrim();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .show();
    }

    /*
     * 已经完成修复,页面跳转至提交信息界面
     */
    private void repairedConfrim() {
        // singleBean must already hold a parsed reply with data, because the task type, second
        // type, warranty and tag are read from it without a null check. The commit screen takes
        // over and this one closes.
        Intent intent = new Intent(this, OwnerCommitInfoActivity.class);
        Bundle thirdBundle = new Bundle();
        thirdBundle.putString("HouseId", mStrHouseId);
        thirdBundle.putInt("RId", mIntRId);
        thirdBundle.putInt("category", mIntCategory);
        thirdBundle.putInt("taskTypeId", singleBean.getData().getTaskTypeId());
        thirdBundle.putString("taskTypeName", singleBean.getData().getTaskTypeName());
        thirdBundle.putInt("secondTypeId", singleBean.getData().getSecondTypeId());
        thirdBundle.putString("secondTypeName", singleBean.getData().getSecondTypeName());
        thirdBundle.putInt("warranty", singleBean.getData().getWarranty());
        thirdBundle.putInt("tag", singleBean.getData().getTag());
        intent.putExtra("confirmParams", thirdBundle);
        startActivity(intent);
        AnimationUtil.finishActivity(this);
    }

    //呼叫客户
    private void callCustomer(String number) {
        // Same dial intent as callCustomer(), but with a number supplied by the caller.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //显示抢单确认弹窗
    private void showGrabConfirmDialog() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .titleColor(Color.parseColor("#333333"))
                .iconRes(R.mipmap.common_alert)
                .maxIconSize(70)
                .content("请确认抢单吗？")
                .contentColor(Color.parseColor("#333333"))
                .positiveText("确定")
                .positiveColor(Color.parseColor("#019fd9"))
                .backgroundColor(Color.parseColor("#ffffff"))
                .negativeText("取消")
                .negativeColor(Color.parseColor("#cccccc"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Sends the grab request with the logged-in worker id and this order's id.
                        // The reply is handled in onSuccess.
                        DataInterface.ownerOrderMasterWorkerGrabSheet(OwnerOrderDetailsActivity.this, String.valueOf(MyApplication.workerId), String.valueOf(mIntRId));
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .show();

    }

    /**
     * Code 0 posts the ConfirmEntity for subscribers and closes with the exit animation. Any other
     * code, or a parse failure, toasts the arrival-failed text and stays.
     */
    private void parseConfrimArriveData(String result) {
        try {
            ConfirmEntity confirmEntity = JsonParserUtil.getSingleBean(result, ConfirmEntity.class);
            com.obrevo.worker.utils.LogUtil.e("返回数据:\n" + result);
            if (confirmEntity.getCode() == 0) {
                EventBus.getDefault().post(confirmEntity);
                AnimationUtil.finishActivity(this);
            } else {
                ToastUtil.show(R.string.sync_arrive_failed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(R.string.sync_arrive_failed);
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        switch (flag) {
            case DataInterface.request_grab_order_mark:
            case DataInterface.request_other_grab_order_mark://抢单
                parseGrabOrderData(result);
                break;
            case DataInterface.request_confirm_arrive_mark:
            case DataInterface.request_confirm_other_arrive_mark:
                parseConfrimArriveData(result);
                break;
            case DataInterface.request_order_detail_mark:
                parseOrderDetail(result);
                break;
            case DataInterface.request_close_order_mark://关闭工单
                parseCloseOrder(result);
                break;
            case DataInterface.request_turn_handle_order_mark:
                parseTurnHandleOrder(result);
                break;
            case DataInterface.request_other_order_detail_mark:
                parseOrderDetail(result);
                break;
            case DataInterface.request_visited_code_verify_mark://确认已到达对应接口
                parseConfirmArriveData(result);
                break;
            case DataInterface.request_get_owner_order_master_worker_grab_sheet_mark:
                parseOwnerGrabSheet(result);
                break;
            case DataInterface.request_get_owner_order_details_mark:
                parseOrderDetail(result);
                break;
            case DataInterface.request_start_deal_with_order_mark:
                parseArrive(result);
                break;
        }
        LoadingUtil.hideLoading();
    }

    /**
     * Code 0 posts the parsed entity on EventBus and closes. A non-zero code toasts the failure; a
     * parse exception is only printed.
     */
    private void parseArrive(String result) {
        try {
            OwnerGrabSheetEntity ownerGrabSheetEntity = JsonParserUtil.getSingleBean(result, OwnerGrabSheetEntity.class);
            if (ownerGrabSheetEntity.getCode() == 0) {
                EventBus.getDefault().post(ownerGrabSheetEntity);
                AnimationUtil.finishActivity(this);
            } else {
                ToastUtil.show(R.string.sync_arrive_failed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Code 0 toasts the reply's data text and runs grabSuccess. Any other code toasts the server
     * message and also closes, so this screen ends either way once the reply parses.
     */
    private void parseOwnerGrabSheet(String result) {
        try {
            OwnerGrabSheetEntity ownerGrabSheetEntity = JsonParserUtil.getSingleBean(result, OwnerGrabSheetEntity.class);
            if (ownerGrabSheetEntity.getCode() == 0) {
                ToastUtil.show(this, ownerGrabSheetEntity.getData());
                grabSuccess();
            } else {
                ToastUtil.show(ownerGrabSheetEntity.getMessage());
                AnimationUtil.finishActivity(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like parseConfrimArriveData, but on success it also posts a LoginStatusEntity with status 1
     * and finishes without the exit animation.
     */
    private void parseConfirmArriveData(String result) {
        try {
            ConfirmEntity confirmEntity = JsonParserUtil.getSingleBean(result, ConfirmEntity.class);
            if (confirmEntity.getCode() == 0) {
                EventBus.getDefault().post(confirmEntity);
                //结束掉到达的Activity
                LoginStatusEntity loginStatusEntity = new LoginStatusEntity();
                loginStatusEntity.setStatus(1);
                EventBus.getDefault().post(loginStatusEntity);//发送状态通知
                finish();
            } else {
                ToastUtil.show(R.string.sync_arrive_failed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(R.string.sync_arrive_failed);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onError(Throwable ex, int flag) {
        switch (flag) {
            case DataInterface.request_confirm_arrive_mark:
                ToastUtil.show(R.string.sync_arrive_failed);
                finish();
                break;
            case DataInterface.request_close_order_mark:
                ToastUtil.show(R.string.close_order_failed);
                finish();
                break;
            case DataInterface.request_order_detail_mark:
                ToastUtil.show(R.string.server_exception);
                finish();
                break;
            case DataInterface.request_grab_order_mark:
                EventBus.getDefault().post(new GrabFailedEntity());
                ToastUtil.show(R.string.server_exception);
                finish();
                break;
        }
        LoadingUtil.hideLoading();
    }

    @Override
    public void onCancelled(int flag) {

    }

    /**
     * With code 0, rushFlag decides between grabSuccess and a grab-failed toast; both paths close
     * the screen. A non-zero code changes nothing.
     */
    private void parseGrabOrderData(String result) {
        try {
            GrabResultEntity grabResultEntity = JsonParserUtil.getSingleBean(result, GrabResultEntity.class);
            if (grabResultEntity.getCode() == 0) {
                if (grabResultEntity.isRushFlag()) {
                    grabSuccess();
                    // grabSuccess has already called finishActivity, so this call runs a second
                    // time on the success path.
                    AnimationUtil.finishActivity(this);
                } else {
                    ToastUtil.show(R.string.grab_failed);
                    AnimationUtil.finishActivity(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, posts a refresh event for the list the order came from: arrive mode refreshes
     * the unrepaired list, confirm mode the repairing list, and other modes post nothing. The
     * screen closes on success or failure.
     */
    private void parseCloseOrder(String result) {
        try {
            CloseOrderSuccessEntity closeOrderSuccessEntity = JsonParserUtil.getSingleBean(result, CloseOrderSuccessEntity.class);
            if (closeOrderSuccessEntity.getCode() == 0) {
                ToastUtil.show(R.string.close_order_success);
                switch (mIntSrc) {
                    case SRC_ARRIVE:
                        EventBus.getDefault().post(new UnrepairRefreshEntity());
                        break;
                    case SRC_CONFIRM:
                        EventBus.getDefault().post(new RepairingRefreshEntity());
                        break;
                }
                AnimationUtil.finishActivity(this);
            } else {
                ToastUtil.show(R.string.close_order_failed);
                AnimationUtil.finishActivity(this);
            }
            LoadingUtil.hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the preview is closed, the hardware back key runs backMain before the default key
        // handling. With the preview open, only the default handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mParent.getVisibility() != View.VISIBLE) {//监听物理返回键
            //判断是否主界面退到后台在挂起进来
            backMain();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent() for any later reads. initParams is not run again, so the fields keep
        // the values from the first intent.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Stops the banner timer so its task does not keep running after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mHandler != null) {
            // Drops any 10001 still queued, so the handler does not touch the banner's views after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
