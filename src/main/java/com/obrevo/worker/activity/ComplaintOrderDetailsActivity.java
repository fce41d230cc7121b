/*
 * Shows one customer complaint work order and lets the worker act on it. On creation it binds the
 * views, wires the clicks, reads the "repairId" and "sourceType" extras and requests the order
 * details. The HTTP callback routes each reply by request code: the details reply fills the
 * screen, chooses which action buttons show from the deal state, and may start a one-second
 * countdown to 24 hours after the order's creation date. Every action button except back reads the
 * parsed entity held in a field, so those actions depend on a successful load. EventBus events
 * either reload the details or close the screen.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.ComplaintWanderAboutAdapter;
import com.obrevo.worker.adapter.ReportWorkOrdersDetailsAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.ComplaintOrderStartDealEntity;
import com.obrevo.worker.entity.OwnerOrderDetailsEntity;
import com.obrevo.worker.entity.RepairingRefreshEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ListViewForScrollView;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.AccurateHeightGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 客户投诉工单(待处理)详情
 */

public class ComplaintOrderDetailsActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    private FrameLayout mFl_fragmelayout;
    private LinearLayout mAct_complaint_details_ll_back;
    private View mView_line;
    private ScrollView mAct_complaint_details_nsv_details;
    private TextView mAct_complaint_details_tv_community_name;
    private TextView mTv_overtime_countdown;
    private LinearLayout mLl_all_time;
    private TextView mTv_hour;
    private TextView mTv_minute;
    private TextView mTv_second;
    private SparseArray<CountDownTimer> countDownCounters;
    private TextView mAct_complaint_have_questions_tv_people;
    private TextView mAct_complaint_details_tv_master_name;
    private TextView mAct_complaint_details_phone;
    private TextView mAct_complaint_details_tv_description;
    private AccurateHeightGridView mAct_complaint_details_ghv_img;
    private List<String> mPicList = new ArrayList<>();
    private ListViewForScrollView mRcv_complaint_details_list;
    private LinearLayout mAct_complaint_details_bottom_button;
    private TextView mAct_complaint_details_tv_back;
    private TextView mAct_complaint_details_tv_follow_up;
    private TextView mAct_complaint_details_tv_refer_to;
    private TextView mAct_complaint_details_tv_status;

    private EventBus mEventBus;

    /**
     * Read from the launching intent and defaults to 0. A value of 1 forces the state to 4 in
     * parseOrderDetails, which skips the status and countdown block and hides every action button.
     */
    private int sourceType;
    private LinearLayout mAct_complaint_order_details_ll_start_deal;
    private LinearLayout mAct_complaint_order_ll_time;

    private String repairIds;
    /**
     * Set on each details reply, even when its code is nonzero. The click handlers and the
     * start-deal dialog read the order id and type fields from it.
     */
    private OwnerOrderDetailsEntity ownerOrderDetailsEntity;
    private TextView mAct_complaint_details_tv_isfollow;
    private TextView mAct_complaint_details_tv_real_estate;

    // 倒计时

    private long timer;
    /**
     * Drives the countdown by posting the runnable to the thread that created the activity. The
     * timer field holds the remaining whole seconds that the runnable counts down.
     */
    private Handler hander = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_order_details);
        // Views must be bound before listeners are attached to them. initData runs last because
        // its reply writes into those views.
        bindViews();
        initListener();
        initData();
    }

    private void initData() {
        // The id stays a string, and loadData sends no request when it is null or empty.
        repairIds = getIntent().getStringExtra("repairId");
        sourceType = getIntent().getIntExtra("sourceType", 0);
        loadData();
    }

    private void loadData() {
        if (repairIds == null || repairIds.isEmpty()) {
            return;
        }
        // The reply comes back through onSuccess, and parseOrderDetails handles it.
        DataInterface.ownerOrderDetailsList(this, repairIds);
    }

    private void initListener() {
        mAct_complaint_details_ll_back.setOnClickListener(this);
        mAct_complaint_details_tv_back.setOnClickListener(this);
        mAct_complaint_details_tv_follow_up.setOnClickListener(this);
        mAct_complaint_details_tv_refer_to.setOnClickListener(this);
        mAct_complaint_order_details_ll_start_deal.setOnClickListener(this);

        // Makes the back row focusable and gives it focus when the screen opens.
        mAct_complaint_details_ll_back.setFocusable(true);
        mAct_complaint_details_ll_back.setFocusableInTouchMode(true);
        mAct_complaint_details_ll_back.requestFocus();

        mAct_complaint_details_tv_real_estate.setOnClickListener(this);
    }

    private void bindViews() {
        mFl_fragmelayout = findViewById(R.id.fl_fragmelayout);
        mAct_complaint_details_ll_back = findViewById(R.id.act_complaint_details_ll_back);
        mView_line = findViewById(R.id.view_line);
        mAct_complaint_details_nsv_details = findViewById(R.id.act_complaint_details_nsv_details);
        mAct_complaint_details_tv_community_name = findViewById(R.id.act_complaint_details_tv_community_name);
        mTv_overtime_countdown = findViewById(R.id.tv_overtime_countdown);
        mLl_all_time = findViewById(R.id.ll_all_time);
        mTv_hour = findViewById(R.id.tv_hour);
        mTv_minute = findViewById(R.id.tv_minute);
        mTv_second = findViewById(R.id.tv_second);
        mAct_complaint_have_questions_tv_people = findViewById(R.id.act_complaint_have_questions_tv_people);
        mAct_complaint_details_tv_master_name = findViewById(R.id.act_complaint_details_tv_master_name);
        mAct_complaint_details_phone = findViewById(R.id.act_complaint_details_phone);
        mAct_complaint_details_tv_description = findViewById(R.id.act_complaint_details_tv_description);
        mAct_complaint_details_ghv_img = findViewById(R.id.act_complaint_details_ghv_img);
        mRcv_complaint_details_list = findViewById(R.id.rcv_complaint_details_list);
        mAct_complaint_details_bottom_button = findViewById(R.id.act_complaint_details_bottom_buttons);
        mAct_complaint_details_tv_back = findViewById(R.id.act_complaint_details_tv_back);
        mAct_complaint_details_tv_follow_up = findViewById(R.id.act_complaint_details_tv_follow_up);
        mAct_complaint_details_tv_refer_to = findViewById(R.id.act_complaint_details_tv_refer_to);
        mAct_complaint_details_tv_status = findViewById(R.id.act_complaint_details_tv_status);
        mAct_complaint_order_details_ll_start_deal = findViewById(R.id.act_complaint_order_details_ll_start_deal);

        mAct_complaint_order_ll_time = findViewById(R.id.act_complaint_order_details_ll_time);

        mAct_complaint_details_tv_isfollow = findViewById(R.id.act_complaint_details_tv_isfollow);
        mAct_complaint_details_tv_real_estate = findViewById(R.id.act_complaint_details_tv_real_estate);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Only the back case works before the details have loaded. Every other case dereferences
        // ownerOrderDetailsEntity.getData().
        switch (v.getId()) {
            case R.id.act_complaint_details_ll_back://返回到任务列表
                finish();
                break;
            case R.id.act_complaint_details_tv_back://退单
                intent = new Intent(ComplaintOrderDetailsActivity.this, ComplaintReplyActivity.class);
                // The reply screen receives only the order id, turned into a string by
                // concatenation.
                intent.putExtra("repairId", ownerOrderDetailsEntity.getData().getId() + "");
                startActivity(intent);
                break;
            case R.id.act_complaint_details_tv_follow_up://继续处理
                // "enter" is 2 here and 1 in the report case below. Otherwise both pass the same
                // id and type extras to the same activity.
                intent = new Intent(ComplaintOrderDetailsActivity.this, ComplaintCompleteSubmitToActivity.class);
                intent.putExtra("enter", 2);
                intent.putExtra("repairId", ownerOrderDetailsEntity.getData().getId() + "");// 保修工单id
                intent.putExtra("taskTypeName", ownerOrderDetailsEntity.getData().getTaskTypeName());
                intent.putExtra("taskTypeId", ownerOrderDetailsEntity.getData().getTaskTypeId() + "");
                intent.putExtra("secondTypeName", ownerOrderDetailsEntity.getData().getSecondTypeName());
                intent.putExtra("secondTypeId", ownerOrderDetailsEntity.getData().getSecondTypeId() + "");
                //dealState=3 且 isFollow=2 时带上跟进状态
                if (ownerOrderDetailsEntity.getData().getDealState() == 3 && ownerOrderDetailsEntity.getData().getIsFollow() ==2){
                    intent.putExtra("isFollow",ownerOrderDetailsEntity.getData().getIsFollow());
                }
                startActivity(intent);
                break;
            case R.id.act_complaint_order_details_ll_start_deal:// 开始处理
                showArriveConfirmDialog();
                break;
            case R.id.act_complaint_details_tv_refer_to://上报
                intent = new Intent(ComplaintOrderDetailsActivity.this, ComplaintCompleteSubmitToActivity.class);
                intent.putExtra("enter", 1);
                intent.putExtra("repairId", ownerOrderDetailsEntity.getData().getId() + "");// 保修工单id
                intent.putExtra("taskTypeId", ownerOrderDetailsEntity.getData().getTaskTypeId() + "");
                intent.putExtra("taskTypeName", ownerOrderDetailsEntity.getData().getTaskTypeName());
                intent.putExtra("secondTypeId", ownerOrderDetailsEntity.getData().getSecondTypeId() + "");
                intent.putExtra("secondTypeName", ownerOrderDetailsEntity.getData().getSecondTypeName());
                startActivity(intent);
                break;
            case R.id.act_complaint_details_tv_real_estate://地产
                // The transfer screen gets the id under "orderId" rather than "repairId", plus a
                // fixed "type" of "1".
                intent = new Intent(ComplaintOrderDetailsActivity.this, RealEstateTransferActivity.class);
                intent.putExtra("taskTypeId", String.valueOf(ownerOrderDetailsEntity.getData().getTaskTypeId()));
                intent.putExtra("orderId", String.valueOf(ownerOrderDetailsEntity.getData().getId()));
                intent.putExtra("type","1");
                intent.putExtra("taskTypeName",ownerOrderDetailsEntity.getData().getTaskTypeName());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the null check keeps this to one
        // registration. onDestroy unregisters it.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending countdown tick from running after the activity is destroyed.
        hander.removeCallbacks(runnable);
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ComplaintOrderStartDealEntity event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RepairingRefreshEntity event) {
        loadData();
    }

    // 弹框
    private void showArriveConfirmDialog() {
        // Asks for confirmation before starting the order. Only the positive button sends a
        // request; the negative callback does nothing, so the dialog simply closes.
        new MaterialDialog.Builder(this)
                .title("提示").titleColor(Color.parseColor("#333333"))
                .iconRes(R.mipmap.common_alert).maxIconSize(70)
                .content("是否要处理此工单?").contentColor(Color.parseColor("#333333"))
                .positiveText("确定").positiveColor(Color.parseColor("#019fd9"))
                .backgroundColor(Color.parseColor("#ffffff"))
                .negativeText("取消").negativeColor(Color.parseColor("#cccccc"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String orderId = ownerOrderDetailsEntity.getData().getId() + "";
                        // Sends the worker id held in MyApplication with the order id. The reply
                        // arrives in onSuccess under request code 0X54.
                        DataInterface.startDealComplaintOrder(ComplaintOrderDetailsActivity.this, String.valueOf(MyApplication.workerId), String.valueOf(orderId));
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
    public void onSuccess(String string, int requestCode) {
        // Request codes other than these two are ignored. onError and onCancelled have empty
        // bodies, so a failed request leaves the screen as it is.
        switch (requestCode) {
            case 0X4A:
                parseOrderDetails(string);
                break;
            case 0X54:
                complaintOrderStartDeal(string);
                break;
        }
    }

    private void complaintOrderStartDeal(String string) {
        try {
            ComplaintOrderStartDealEntity dataBeen = JsonParserUtil.getSingleBean(string, ComplaintOrderStartDealEntity.class);
            // Both branches post the entity and close the screen; a nonzero code also shows the
            // server message as a toast. If parsing throws, the trace is only printed and the
            // screen stays open.
            if (dataBeen.getCode() == 0) {
                EventBus.getDefault().post(dataBeen);
                finish();
            } else {
                ToastUtil.show(this, dataBeen.getMessage());
                EventBus.getDefault().post(dataBeen);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseOrderDetails(String jsonString) {
        try {
            // The field is replaced before the code is checked. A nonzero code leaves every view
            // unchanged but still updates what the buttons read.
            ownerOrderDetailsEntity = JsonParserUtil.getSingleBean(jsonString, OwnerOrderDetailsEntity.class);
            if (ownerOrderDetailsEntity.getCode() == 0) {
                OwnerOrderDetailsEntity.DataBean dataBean = ownerOrderDetailsEntity.getData();
                mAct_complaint_details_tv_community_name.setText(dataBean.getHouseInfo());

                int state = dataBean.getDealState();
                // Source type 1 overrides the server's deal state. The value 4 matches neither 2
                // nor 3 below, so no status, countdown or action buttons appear.
                if (sourceType == 1) {
                    state = 4;
                }

                // Only states 2 and 3 show the follow, timeout or countdown row.
                if (state == 2 || state == 3) {

                    // 是否跟进
                    //1,已跟进 2.已转地产 3.地产回退
                    //operateTimeout 为 1 表示已超时
                    if (dataBean.getOperateTimeout() == 1) {
                        mAct_complaint_order_ll_time.setVisibility(View.GONE);
                        mAct_complaint_details_tv_status.setVisibility(View.VISIBLE);

                        if (dataBean.getIsFollow() == 1) {
                            mAct_complaint_details_tv_status.setText("已跟进");
                        } else if (dataBean.getIsFollow() == 2) {
                            mAct_complaint_details_tv_status.setText("已转地产");
                        } else if (dataBean.getIsFollow() == 3) {
                            mAct_complaint_details_tv_status.setText("地产回退");
                        } else {
                            mAct_complaint_details_tv_status.setText("工单超时");
                        }
                    } else {
                        // When isFollow is 1, the follow label keeps whatever text the layout
                        // gives it. Only values 2 and 3 overwrite that text.
                        if (dataBean.getIsFollow() == 1) {
                            mAct_complaint_details_tv_isfollow.setVisibility(View.VISIBLE);
                            mAct_complaint_order_ll_time.setVisibility(View.GONE);
                            mAct_complaint_details_tv_status.setVisibility(View.GONE);
                        } else if (dataBean.getIsFollow() == 2) {
                            mAct_complaint_details_tv_isfollow.setVisibility(View.VISIBLE);
                            mAct_complaint_order_ll_time.setVisibility(View.GONE);
                            mAct_complaint_details_tv_status.setVisibility(View.GONE);
                            mAct_complaint_details_tv_isfollow.setText("已转地产");
                        } else if (dataBean.getIsFollow() == 3) {
                            mAct_complaint_details_tv_isfollow.setVisibility(View.VISIBLE);
                            mAct_complaint_order_ll_time.setVisibility(View.GONE);
                            mAct_complaint_details_tv_status.setVisibility(View.GONE);
                            mAct_complaint_details_tv_isfollow.setText("地产回退");
                        } else {
                            mAct_complaint_details_tv_isfollow.setVisibility(View.GONE);
                            mAct_complaint_details_tv_status.setVisibility(View.GONE);
                            mAct_complaint_order_ll_time.setVisibility(View.VISIBLE);

                            countDownCounters = new SparseArray<>();
                            String startData = dataBean.getCreateDate();
                            // A createDate in any other format throws ParseException. The outer
                            // catch only prints it, so the owner name, phone, images and flows
                            // further down stay unset.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = dateFormat.parse(startData);
                            long startTime = date.getTime();
                            long endTime = System.currentTimeMillis();
                            // Gives the milliseconds left until 24 hours after creation. For
                            // example, an order created 23 hours ago gives 3,600,000 ms, and the
                            // division below turns that into 3600 seconds.
                            long times = startTime + 24 * 60 * 60 * 1000 - endTime;
                            timer = times / 1000;
                            if (timer > 0) {
                                // Clearing any earlier post first means a reload does not start a
                                // second tick chain that would count twice as fast.
                                hander.removeCallbacks(runnable);
                                hander.postDelayed(runnable, 1000);
                            } else {
                                // A deadline already passed shows the timeout label instead of a
                                // countdown.
                                mAct_complaint_order_ll_time.setVisibility(View.GONE);
                                mAct_complaint_details_tv_status.setVisibility(View.VISIBLE);
                                mAct_complaint_details_tv_status.setText("工单超时");
                            }
                        }
                    }
                }

                // State 2 shows only the start button. State 3 shows only the bottom row. Any
                // other state, including the forced 4, hides both.
                if (state == 2) {//待处理工单
                    mAct_complaint_order_details_ll_start_deal.setVisibility(View.VISIBLE);
                    mAct_complaint_details_bottom_button.setVisibility(View.GONE);
                } else if (state == 3) {//处理中
                    mAct_complaint_order_details_ll_start_deal.setVisibility(View.GONE);
                    mAct_complaint_details_bottom_button.setVisibility(View.VISIBLE);
                    if (dataBean.getIsFollow() == 2) {//转过地产，不能再上报或者转地产
                        mAct_complaint_details_tv_refer_to.setVisibility(View.GONE);
                        mAct_complaint_details_tv_real_estate.setVisibility(View.GONE);
                    }
                } else {
                    mAct_complaint_order_details_ll_start_deal.setVisibility(View.GONE);
                    mAct_complaint_details_bottom_button.setVisibility(View.GONE);
                }

                mAct_complaint_details_tv_master_name.setText(dataBean.getOwnerName());
                mAct_complaint_details_phone.setText(dataBean.getMobile());
                mAct_complaint_details_tv_description.setText(dataBean.getRemark());

                List<String> imgList = dataBean.getImages();
                // The list is reused across reloads, so it is cleared before new pictures are
                // added.
                mPicList.clear();
                // A null image list adds no pictures, and the flow list below is still set.
                if (imgList != null)
                for (String pic : imgList) {
                    // A bare file name is not a full address, so it is prefixed with a fixed
                    // download address. Entries that already contain "http" are added unchanged.
                    if (!pic.contains("https") && !pic.contains("http")) {
                        pic = "https://files.example/master/master/files/download?filename=" + pic + "&type=1";
                        mPicList.add(pic);
                    } else {
                        mPicList.add(pic);
                    }
                }

                // mPicList is created with the field and is never null. An empty list hides the
                // image grid.
                if (mPicList != null && mPicList.size() > 0) {
                    ReportWorkOrdersDetailsAdapter detailsAdapter = new ReportWorkOrdersDetailsAdapter(this, mPicList);
                    mAct_complaint_details_ghv_img.setAdapter(detailsAdapter);
                } else {
                    mAct_complaint_details_ghv_img.setVisibility(View.GONE);
                }


                // The flow list gets an adapter only when flows exist. Otherwise it keeps whatever
                // adapter it had before.
                if (dataBean.getFlows() != null && dataBean.getFlows().size() > 0) {
                    ComplaintWanderAboutAdapter complaintWanderAboutAdapter = new ComplaintWanderAboutAdapter(this, dataBean.getFlows());
                    mRcv_complaint_details_list.setAdapter(complaintWanderAboutAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scratch fields written by formatLongToTimeStr on every tick.
     */
    private int mSecond;// 秒
    private int mMin;// 分
    private int mHour;// 小时

    /**
     * Each tick decrements timer before showing it, so the first display, one second after
     * posting, already shows one second less. It reposts only while timer is still positive, so
     * the tick that reaches 0 shows 00:00:00 and ends the chain.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timer--;
            String formatLongToTimeStr = formatLongToTimeStr(timer);
            // Splits on the full-width colon that formatLongToTimeStr uses as its separator. That
            // string always has three parts: hours, minutes and seconds.
            for (int i = 0; i < formatLongToTimeStr.split("：").length; i++) {
                if (i == 0) {
                    int hh = Integer.parseInt(formatLongToTimeStr.split("：")[0]);
                    // Pads single digits so that, for example, 5 shows as "05". Values of 10 and
                    // above show the split text unchanged.
                    if (hh < 10) {
                        mTv_hour.setText("0" + hh);
                    } else {
                        mTv_hour.setText(formatLongToTimeStr.split("：")[0]);
                    }
                }
                if (i == 1) {
                    int mm = Integer.parseInt(formatLongToTimeStr.split("：")[1]);
                    if (mm < 10) {
                        mTv_minute.setText("0" + mm);
                    } else {
                        mTv_minute.setText(formatLongToTimeStr.split("：")[1]);
                    }
                }
                if (i == 2) {
                    int ss = Integer.parseInt(formatLongToTimeStr.split("：")[2]);
                    if (ss < 10) {
                        mTv_second.setText("0" + ss);
                    } else {
                        mTv_second.setText(formatLongToTimeStr.split("：")[2]);
                    }
                }
            }
            if (timer > 0) {
                hander.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Breaks whole seconds into hours, minutes and seconds without padding. For example, 3725
     * gives 62 minutes and 5 seconds, then 1 hour and 2 minutes, returning "1：2：5".
     */
    public String formatLongToTimeStr(Long seconds) {
        mSecond = seconds.intValue();
        // The test is true for 60 or more. Exactly 60 becomes 1 minute and 0 seconds, and anything
        // below stays as plain seconds.
        if (mSecond > 60 || mSecond == 60) {
            mMin = mSecond / 60;
            mSecond = mSecond % 60;

        } else {
            mMin = 0;
        }

        if (mMin > 60 || mMin == 60) {
            mHour = mMin / 60;
            mMin = mMin % 60;
        } else {

            mHour = 0;
        }
        String strTime = mHour + "：" + mMin + "：" + mSecond;
        Log.e("TAG","strtime=="+strTime);
        // When the count reaches zero, the whole countdown row is hidden as well as its digits
        // being set.
        if (mHour==0&&mMin==0&&mSecond==0){
            mLl_all_time.setVisibility(View.GONE);
        }
        return strTime;
    }

    @Override
    public void onError(Throwable ex, int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
