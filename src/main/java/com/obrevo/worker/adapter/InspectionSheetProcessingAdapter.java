/*
 * Binds inspection work-order rows in a tabbed list: which action buttons and status labels a row
 * shows depends on the deal type and tab index fixed when the adapter is built, plus the item's
 * complete code. convert picks the buttons, then calls getTimeOutState for the deadline area, then
 * fills the text fields and registers the child-click views. getTimeOutState either shows a fixed
 * timed-out or finished label or hands off to getTimeType, which computes the time left from a
 * start timestamp and runs a one-second CountDownTimer. Running timers live in countDownCounters,
 * keyed by the row's countdown TextView, so each rebind of a recycled row cancels the timer left
 * by its previous item before a new one starts.
 */
package com.obrevo.worker.adapter;

import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.InspectionSheetProcessingEntity;
import com.obrevo.worker.utils.TimeTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 巡检处理的适配器
 */

public class InspectionSheetProcessingAdapter extends BaseQuickAdapter<InspectionSheetProcessingEntity.DataBean.ListDataBean, BaseViewHolder> {
    /**
     * Compared as a string: "1" and "2" pick their own button sets, and any other value falls to
     * the last set in convert.
     */
    private String dealType;
    /**
     * Index of the tab this list sits in, fixed for the adapter's life; each branch in convert
     * reads it to decide which actions a row offers.
     */
    private int viewpagerSelectPosition;
    private TextView mTv_down_time;

    public InspectionSheetProcessingAdapter(int layoutResId, @Nullable List<InspectionSheetProcessingEntity.DataBean.ListDataBean> data, String dealType, int viewpagerSelectPosition) {
        super(layoutResId, data);
        this.dealType = dealType;
        this.viewpagerSelectPosition = viewpagerSelectPosition;
        // Must exist before the first bind, since getTimeOutState reads it for every row.
        this.countDownCounters = new SparseArray<CountDownTimer>();
    }

    @Override
    protected void convert(BaseViewHolder helper, InspectionSheetProcessingEntity.DataBean.ListDataBean item) {
        // Hidden at the start of each bind because a recycled row may still show it; only the
        // complete codes -1 and 6 on tab 1 of deal type "1" make it visible again.
        helper.getView(R.id.tv_real_estate).setVisibility(View.GONE);
        // Any exception, such as a null dealType, stops binding for the
        // rest of this row and is only printed.
        try {
            if (dealType.equals("1")) {
                // Deal type "1": tab 0 offers immediate handling, tab 1 the completion or status
                // buttons, tab 2 the reminder button with a status label, tab 3 the details
                // button; any other tab index adds no button.
                if (viewpagerSelectPosition == 0) {
                    TextView tv_immediate_treatment = helper.getView(R.id.tv_immediate_treatment);
                    tv_immediate_treatment.setVisibility(View.VISIBLE);
                } else if (viewpagerSelectPosition == 1) {
                    // Code -1 swaps the status text for the completion button and the
                    // tv_real_estate button; every other code keeps the status text and writes it,
                    // with code 6 showing both buttons as well.
                    if (item.getComplete() == -1) {
                        TextView tv_order_sheet_process = helper.getView(R.id.tv_order_sheet_process);
                        tv_order_sheet_process.setVisibility(View.GONE);
                        TextView tv_processing_completion = helper.getView(R.id.tv_processing_completion);
                        tv_processing_completion.setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_real_estate).setVisibility(View.VISIBLE);
                    } else {
                        TextView tv_processing_completion = helper.getView(R.id.tv_processing_completion);
                        tv_processing_completion.setVisibility(View.GONE);
                        TextView tv_order_sheet_process = helper.getView(R.id.tv_order_sheet_process);
                        tv_order_sheet_process.setVisibility(View.VISIBLE);
                        if (item.getComplete() == 1) {//其他
                            helper.setText(R.id.tv_order_sheet_process, "其他");
                        } else if (item.getComplete() == 5) {//已转地产
                            helper.setText(R.id.tv_order_sheet_process, "已转地产");
                        } else if (item.getComplete() == 6) { //地产退回
                            tv_processing_completion.setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_real_estate).setVisibility(View.VISIBLE);
                            helper.setText(R.id.tv_order_sheet_process, "地产退回");
                        } else {
                            helper.setText(R.id.tv_order_sheet_process, "联系施工方");
                        }
                    }
                } else if (viewpagerSelectPosition == 2) {
                    TextView tv_reminding_the_list = helper.getView(R.id.tv_reminding_the_list);
                    tv_reminding_the_list.setVisibility(View.VISIBLE);
                    // Same code-to-label mapping as setViewDisplay with tab 2: codes 2, 3 or 4, 1
                    // and 7 show a label, anything else hides it.
                    if (item.getComplete() == 2) {//已修复
                        TextView views = helper.getView(R.id.tv_order_status_label);
                        views.setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_order_status_label, "已修复");
                    } else if (item.getComplete() == 3 || item.getComplete() == 4) {
                        TextView views = helper.getView(R.id.tv_order_status_label);
                        views.setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_order_status_label, "联系施工方");
                    } else if (item.getComplete() == 1) {//其他
                        TextView views = helper.getView(R.id.tv_order_status_label);
                        views.setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_order_status_label, "其他情况");
                    } else if (item.getComplete() == 7) { //地产处理
                        TextView views = helper.getView(R.id.tv_order_status_label);
                        views.setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_order_status_label, "地产已处理");
                    } else {
                        TextView views = helper.getView(R.id.tv_order_status_label);
                        views.setVisibility(View.GONE);
                    }
                } else if (viewpagerSelectPosition == 3) {
                    TextView tv_view_details = helper.getView(R.id.tv_view_details);
                    tv_view_details.setVisibility(View.VISIBLE);
                }
            } else if (dealType.equals("2")) {
                // Deal type "2": tab 0 offers transfer, tab 1 urging plus the tab-1 status labels,
                // tab 2 the back button with either the judgement pair or shut-down, and any other
                // index the details button.
                if (viewpagerSelectPosition == 0) {
                    TextView tv_transfer_work_list = helper.getView(R.id.tv_transfer_work_list);
                    tv_transfer_work_list.setVisibility(View.VISIBLE);
                } else if (viewpagerSelectPosition == 1) {
                    TextView tv_urge_work_list = helper.getView(R.id.tv_urge_work_list);
                    tv_urge_work_list.setVisibility(View.VISIBLE);
                    setViewDisplay(1, helper, item);
                } else if (viewpagerSelectPosition == 2) {
                    // Global switch in MyApplication: value 1 shows the invalid-judgement and
                    // acceptance-evaluation buttons beside the back button, any other value shows
                    // the shut-down button instead.
                    if (MyApplication.isOpenIntegral == 1) {
                        TextView tv_backspace_work_list = helper.getView(R.id.tv_backspace_work_list);
                        tv_backspace_work_list.setVisibility(View.VISIBLE);
                        TextView fg_tv_invalid_judgement = helper.getView(R.id.fg_tv_invalid_judgement);
                        TextView fg_tv_acceptance_evaluation = helper.getView(R.id.fg_tv_acceptance_evaluation);
                        fg_tv_invalid_judgement.setVisibility(View.VISIBLE);
                        fg_tv_acceptance_evaluation.setVisibility(View.VISIBLE);
                    } else {
                        TextView tv_backspace_work_list = helper.getView(R.id.tv_backspace_work_list);
                        tv_backspace_work_list.setVisibility(View.VISIBLE);
                        TextView tv_shut_down = helper.getView(R.id.tv_shut_down);
                        tv_shut_down.setVisibility(View.VISIBLE);
                    }
                } else {
                    TextView tv_view_details = helper.getView(R.id.tv_view_details);
                    tv_view_details.setVisibility(View.VISIBLE);
                }
            } else {
                // Any dealType other than "1" and "2": tab 0 offers only the details button, every
                // other tab adds the contact button.
                if (viewpagerSelectPosition == 0) {
                    TextView tv_view_details = helper.getView(R.id.tv_view_details);
                    tv_view_details.setVisibility(View.VISIBLE);
                } else if (viewpagerSelectPosition == 1) {
                    TextView tv_contact_master = helper.getView(R.id.tv_contact_master);
                    tv_contact_master.setVisibility(View.VISIBLE);
                    TextView tv_view_details1 = helper.getView(R.id.tv_view_details);
                    tv_view_details1.setVisibility(View.VISIBLE);
                    // Tabs 1 and 2 add the matching status label through setViewDisplay; the other
                    // tabs leave that label as it was.
                    setViewDisplay(1, helper, item);
                } else if (viewpagerSelectPosition == 2) {
                    TextView tv_contact_master = helper.getView(R.id.tv_contact_master);
                    tv_contact_master.setVisibility(View.VISIBLE);
                    TextView tv_view_details1 = helper.getView(R.id.tv_view_details);
                    tv_view_details1.setVisibility(View.VISIBLE);
                    setViewDisplay(2, helper, item);
                } else {
                    TextView tv_contact_master = helper.getView(R.id.tv_contact_master);
                    tv_contact_master.setVisibility(View.VISIBLE);
                    TextView tv_view_details1 = helper.getView(R.id.tv_view_details);
                    tv_view_details1.setVisibility(View.VISIBLE);
                }
            }
            // Runs before the text fields are bound. A bad timeoutPeriod is handled inside it and
            // does not skip those fields.
            getTimeOutState(helper, item);//超时
            TextView tv_contact_master = helper.getView(R.id.tv_contact_master);
            // createDate fills both this create-time field and the report-time field further down.
            helper.setText(R.id.grab_order_list_item_tv_create_time, item.getCreateDate());
            // Property 1 marks a daily order; every other value gets the urgent text.
            if (item.getProperty() == 1) {
                helper.setText(R.id.tv_properties_of_work_sheet, "(日常工单)");
            } else {
                helper.setText(R.id.tv_properties_of_work_sheet, "(紧急工单)");
            }
            // Values outside 1 to 4 set no text on this field.
            int source = item.getSource();
            if (source == 1) {   //巡查计划
                helper.setText(R.id.tv_source_of_work, "巡查计划");
            } else if (source == 2) {//自检报事
                helper.setText(R.id.tv_source_of_work, "自检报事");
            } else if (source == 3) { //设备巡检
                helper.setText(R.id.tv_source_of_work, "设备巡检");
            } else if (source == 4) {//设备维保
                helper.setText(R.id.tv_source_of_work, "设备维保");
            }
            // Each registered id routes its taps to the adapter's item-child click listener; all
            // are registered on every bind, whether or not the view is visible for this tab.
            helper.addOnClickListener(R.id.tv_contact_master);
            helper.addOnClickListener(R.id.iv_telegraph_person);
            helper.addOnClickListener(R.id.tv_immediate_treatment);
            helper.addOnClickListener(R.id.rl_properties_of_work_sheet);
            helper.addOnClickListener(R.id.tv_report_master);
            helper.addOnClickListener(R.id.tv_report_master_name);
            helper.addOnClickListener(R.id.tv_report_master_identity);
            helper.addOnClickListener(R.id.rl_point_to_point);
            helper.addOnClickListener(R.id.rl_reporting_time);
            helper.addOnClickListener(R.id.rl_reporting_content);
            helper.addOnClickListener(R.id.tv_processing_completion);
            helper.addOnClickListener(R.id.tv_transfer_work_list);
            helper.addOnClickListener(R.id.tv_shut_down);
            helper.addOnClickListener(R.id.tv_backspace_work_list);
            helper.addOnClickListener(R.id.tv_urge_work_list);
            helper.addOnClickListener(R.id.tv_view_details);
            helper.addOnClickListener(R.id.tv_reminding_the_list);
            helper.addOnClickListener(R.id.fg_tv_invalid_judgement);//无效判定
            helper.addOnClickListener(R.id.fg_tv_acceptance_evaluation);//受理评价
            helper.addOnClickListener(R.id.tv_real_estate);
            // Creator, point, time and remark fields are set on every bind, so a recycled row
            // shows this item's values in them.
            helper.setText(R.id.tv_report_master_name, item.getCreatorName());
            // A null role name is concatenated as the text null inside the parentheses.
            helper.setText(R.id.tv_report_master_identity, "(" + item.getCreatorRoleName() + ")");
            helper.setText(R.id.tv_report_address, item.getPointName());
            helper.setText(R.id.tv_report_time, item.getCreateDate());
            helper.setText(R.id.tv_report_content, item.getRemark());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //按页签显示工单状态标签
    private void setViewDisplay(int viewpagerSelectPosition, BaseViewHolder helper, InspectionSheetProcessingEntity.DataBean.ListDataBean item) {
        // The parameter shadows the field, and callers pass 1 or 2 explicitly; any other value
        // leaves the label untouched. For 1, codes 5, 6, 3 or 4, and 1 show a label and every
        // other code hides it.
        if (viewpagerSelectPosition == 1) {
            int status = item.getComplete();
            if (status == 5) {//已转地产
                TextView tv_urge_work_list = helper.getView(R.id.tv_order_status_label);
                tv_urge_work_list.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_order_status_label, "已转地产");
            } else if (status == 6) { //地产退回
                TextView tv_urge_work_list = helper.getView(R.id.tv_order_status_label);
                tv_urge_work_list.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_order_status_label, "地产退回");
            } else if (status == 3 || status == 4) {
                TextView tv_urge_work_list = helper.getView(R.id.tv_order_status_label);
                tv_urge_work_list.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_order_status_label, "联系施工方");
            } else if (status == 1) {//其他情况
                TextView tv_urge_work_list = helper.getView(R.id.tv_order_status_label);
                tv_urge_work_list.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_order_status_label, "其他情况");
            } else {
                TextView tv_urge_work_list = helper.getView(R.id.tv_order_status_label);
                tv_urge_work_list.setVisibility(View.GONE);
            }
        } else if (viewpagerSelectPosition == 2) {
            // Tab 2 uses its own set: 2, 3 or 4, 1 and 7 show a label, anything else hides it, so
            // codes 5 and 6 get no label here.
            if (((item.getComplete() == 2))) {//已修复
                TextView tv_urge_work_list = helper.getView(R.id.tv_order_status_label);
                tv_urge_work_list.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_order_status_label, "已修复");
            } else if (item.getComplete() == 3 || item.getComplete() == 4) {
                TextView views = helper.getView(R.id.tv_order_status_label);
                views.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_order_status_label, "联系施工方");
            } else if (item.getComplete() == 1) {//其他
                TextView views = helper.getView(R.id.tv_order_status_label);
                views.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_order_status_label, "其他情况");
            } else if (item.getComplete() == 7) { //地产处理
                TextView views = helper.getView(R.id.tv_order_status_label);
                views.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_order_status_label, "地产已处理");
            } else {
                TextView views = helper.getView(R.id.tv_order_status_label);
                views.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取超时的类型
     */
    private void getTimeOutState(BaseViewHolder helper, final InspectionSheetProcessingEntity.DataBean.ListDataBean item) {
        // orderTimeOut 接单超时 dealTimeOut 处理超时 auditTimeOut 审核超时
        CountDownTimer oldTimer = countDownCounters.get(helper.getView(R.id.tv_down_time).hashCode());
        // Cancelling first stops a timer started for the item this recycled row showed before,
        // which would otherwise keep writing its countdown into this row's views. The key is the
        // hashCode of the row's tv_down_time view, the same key getTimeType stores under.
        if (oldTimer != null) {
            oldTimer.cancel();
        }
        // State 1 is judged by orderTimeout: 0 starts the countdown, 1 shows the timed-out label,
        // and any other value leaves both views as they were. States 2 and 3 treat any nonzero
        // flag as timed out.
        if (item.getDealState() == 1) {  //1 接单
            LinearLayout ll_time_out_state = helper.getView(R.id.ll_time_out_state);
            TextView tv_order_state = helper.getView(R.id.tv_order_state);
            if (item.getOrderTimeout() == 0) {
                tv_order_state.setVisibility(View.GONE);
                ll_time_out_state.setVisibility(View.VISIBLE);
                getTimeType(helper, item);
            } else if (item.getOrderTimeout() == 1) {
                tv_order_state.setVisibility(View.VISIBLE);
                ll_time_out_state.setVisibility(View.GONE);
                helper.setText(R.id.tv_order_state, "接单超时");
            }
        } else if (item.getDealState() == 2) {  //2 处理
            LinearLayout ll_time_out_state = helper.getView(R.id.ll_time_out_state);
            TextView tv_order_state = helper.getView(R.id.tv_order_state);
            if (item.getDealTimeout() == 0) {
                ll_time_out_state.setVisibility(View.VISIBLE);
                tv_order_state.setVisibility(View.GONE);
                getTimeType(helper, item);
            } else {
                ll_time_out_state.setVisibility(View.GONE);
                tv_order_state.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_order_state, "处理超时");
            }
        } else if (item.getDealState() == 3) {  //3 审核
            LinearLayout ll_time_out_state = helper.getView(R.id.ll_time_out_state);
            TextView tv_order_state = helper.getView(R.id.tv_order_state);
            if (item.getAuditTimeout() == 0) {
                ll_time_out_state.setVisibility(View.VISIBLE);
                tv_order_state.setVisibility(View.GONE);
                getTimeType(helper, item);
            } else {
                ll_time_out_state.setVisibility(View.GONE);
                tv_order_state.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_order_state, "审核超时");
            }
        } else if (item.getDealState() == 4) { //4 已完成
            LinearLayout ll_time_out_state = helper.getView(R.id.ll_time_out_state);
            TextView tv_order_state = helper.getView(R.id.tv_order_state);
            ll_time_out_state.setVisibility(View.GONE);
            tv_order_state.setVisibility(View.VISIBLE);
            tv_order_state.setText("已完成");
        }
    }

    /**
     * One timer per row view, keyed by the hashCode of that row's tv_down_time TextView; putting a
     * new timer under a key replaces the earlier entry.
     */
    private final SparseArray<CountDownTimer> countDownCounters;

    /**
     * Called from getTimeOutState only while the item's timeout flag is 0. Derives the remaining
     * time as start plus timeoutPeriod minutes plus 5 s minus now, where the start is createDate
     * for state 1, ordersTime for state 2 and finishDate for state 3; other states do nothing
     * here.
     */
    public void getTimeType(final BaseViewHolder helper, final InspectionSheetProcessingEntity.DataBean.ListDataBean item) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Timestamps are read as wall-clock time at a fixed offset of UTC+8, whatever the
            // device's own time zone is.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            if (item.getDealState() == 1) {//接单超时
                // A string that does not match the pattern throws ParseException, handled by the
                // catch at the end.
                Date date = formatter.parse(item.getCreateDate());
                long time = date.getTime();
                Log.e("TAG", "时间==" + time);
                // Example: a start of T ms and timeoutPeriod "30" give T + 5,000 + 1,800,000; at
                // now = T + 1,000,000 this leaves l = 805,000 ms, about 13 minutes 25 seconds of
                // countdown. A null or non-numeric timeoutPeriod makes Long.parseLong throw
                // NumberFormatException, handled by the catch at the end.
                long l = time + (5000/*延迟5秒*/) + (Long.parseLong(item.getTimeoutPeriod()) * 1000 * 60) - System.currentTimeMillis();
                CountDownTimer countDownTimer = countDownCounters.get(helper.getView(R.id.tv_down_time).hashCode());
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // A deadline that has passed, or is exactly now, skips the timer and shows the
                // timed-out label straight away.
                if (l > 0) {
                    // Ticks every 1000 ms; each tick writes the remaining time, formatted by
                    // TimeTools, into tv_down_time through the holder captured at bind time.
                    CountDownTimer count = new CountDownTimer(l, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            helper.setText(R.id.tv_down_time, "" + TimeTools.getCountTimeByLong(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            // On finish the countdown area is swapped for the label, and the text
                            // is chosen from the item's dealState at the moment the timer ends.
                            LinearLayout ll_time_out_state = helper.getView(R.id.ll_time_out_state);
                            TextView tv_order_state = helper.getView(R.id.tv_order_state);
                            ll_time_out_state.setVisibility(View.GONE);
                            tv_order_state.setVisibility(View.VISIBLE);
                            if (item.getDealState() == 1) {//接单超时
                                helper.setText(R.id.tv_order_state, "接单超时");
                            } else if (item.getDealState() == 2) {
                                helper.setText(R.id.tv_order_state, "处理超时");
                            } else if (item.getDealState() == 3) {
                                helper.setText(R.id.tv_order_state, "审核超时");
                            } else {
                                // A state outside 1 to 3 at that moment gets the plain timeout
                                // text.
                                helper.setText(R.id.tv_order_state, "超时");
                            }
                        }
                    }.start();
                    // Stored so the next bind of this row view can find and cancel it.
                    countDownCounters.put(helper.getView(R.id.tv_down_time).hashCode(), count);
                } else {
                    // Same label choice as onFinish, applied right away.
                    LinearLayout ll_time_out_state = helper.getView(R.id.ll_time_out_state);
                    TextView tv_order_state = helper.getView(R.id.tv_order_state);
                    ll_time_out_state.setVisibility(View.GONE);
                    tv_order_state.setVisibility(View.VISIBLE);
                    if (item.getDealState() == 1) {//接单超时
                        helper.setText(R.id.tv_order_state, "接单超时");
                    } else if (item.getDealState() == 2) {
                        helper.setText(R.id.tv_order_state, "处理超时");
                    } else if (item.getDealState() == 3) {
                        helper.setText(R.id.tv_order_state, "审核超时");
                    } else {
                        helper.setText(R.id.tv_order_state, "超时");
                    }
                }

            } else if (item.getDealState() == 2) {//处理超时
                // State 2 counts from ordersTime instead of createDate; the arithmetic and timer
                // handling match state 1.
                Date date = formatter.parse(item.getOrdersTime());
                long time = date.getTime();
                Log.e("TAG", "时间==" + time);
                long l = time + ((Long.parseLong(item.getTimeoutPeriod())) * 1000 * 60) + (5000/*延迟5秒*/) - System.currentTimeMillis();

                CountDownTimer countDownTimer = countDownCounters.get(helper.getView(R.id.tv_down_time).hashCode());
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (l > 0) {
                    CountDownTimer count = new CountDownTimer(l, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            helper.setText(R.id.tv_down_time, "" + TimeTools.getCountTimeByLong(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            LinearLayout ll_time_out_state = helper.getView(R.id.ll_time_out_state);
                            TextView tv_order_state = helper.getView(R.id.tv_order_state);
                            ll_time_out_state.setVisibility(View.GONE);
                            tv_order_state.setVisibility(View.VISIBLE);
                            if (item.getDealState() == 1) {//接单超时
                                helper.setText(R.id.tv_order_state, "接单超时");
                            } else if (item.getDealState() == 2) {
                                helper.setText(R.id.tv_order_state, "处理超时");
                            } else if (item.getDealState() == 3) {
                                helper.setText(R.id.tv_order_state, "审核超时");
                            } else {
                                helper.setText(R.id.tv_order_state, "超时");
                            }
                        }
                    }.start();
                    countDownCounters.put(helper.getView(R.id.tv_down_time).hashCode(), count);
                } else {
                    LinearLayout ll_time_out_state = helper.getView(R.id.ll_time_out_state);
                    TextView tv_order_state = helper.getView(R.id.tv_order_state);
                    ll_time_out_state.setVisibility(View.GONE);
                    tv_order_state.setVisibility(View.VISIBLE);
                    if (item.getDealState() == 1) {//接单超时
                        helper.setText(R.id.tv_order_state, "接单超时");
                    } else if (item.getDealState() == 2) {
                        helper.setText(R.id.tv_order_state, "处理超时");
                    } else if (item.getDealState() == 3) {
                        helper.setText(R.id.tv_order_state, "审核超时");
                    } else {
                        helper.setText(R.id.tv_order_state, "超时");
                    }
                }
            } else if (item.getDealState() == 3) {                        //审核超时
                // State 3 counts from finishDate, with the same arithmetic and timer handling.
                Date date = formatter.parse(item.getFinishDate());
                long time = date.getTime();
                Log.e("TAG", "时间==" + time);
                long l = time + ((Long.parseLong(item.getTimeoutPeriod())) * 1000 * 60) + (5000/*延迟5秒*/) - System.currentTimeMillis();

                CountDownTimer countDownTimer = countDownCounters.get(helper.getView(R.id.tv_down_time).hashCode());
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (l > 0) {
                    CountDownTimer count = new CountDownTimer(l, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            helper.setText(R.id.tv_down_time, "" + TimeTools.getCountTimeByLong(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            LinearLayout ll_time_out_state = helper.getView(R.id.ll_time_out_state);
                            TextView tv_order_state = helper.getView(R.id.tv_order_state);
                            ll_time_out_state.setVisibility(View.GONE);
                            tv_order_state.setVisibility(View.VISIBLE);
                            if (item.getDealState() == 1) {//接单超时
                                helper.setText(R.id.tv_order_state, "接单超时");
                            } else if (item.getDealState() == 2) {
                                helper.setText(R.id.tv_order_state, "处理超时");
                            } else if (item.getDealState() == 3) {
                                helper.setText(R.id.tv_order_state, "审核超时");
                            } else {
                                helper.setText(R.id.tv_order_state, "超时");
                            }
                        }
                    }.start();
                    countDownCounters.put(helper.getView(R.id.tv_down_time).hashCode(), count);
                } else {
                    LinearLayout ll_time_out_state = helper.getView(R.id.ll_time_out_state);
                    TextView tv_order_state = helper.getView(R.id.tv_order_state);
                    ll_time_out_state.setVisibility(View.GONE);
                    tv_order_state.setVisibility(View.VISIBLE);
                    if (item.getDealState() == 1) {//接单超时
                        helper.setText(R.id.tv_order_state, "接单超时");
                    } else if (item.getDealState() == 2) {
                        helper.setText(R.id.tv_order_state, "处理超时");
                    } else if (item.getDealState() == 3) {
                        helper.setText(R.id.tv_order_state, "审核超时");
                    } else {
                        helper.setText(R.id.tv_order_state, "超时");
                    }
                }
            }
        } catch (ParseException | NumberFormatException e) {
            // A bad date or timeoutPeriod hides the countdown area; tv_order_state keeps the
            // visibility getTimeOutState gave it, which is GONE on every path that calls this
            // method.
            e.printStackTrace();
            helper.getView(R.id.ll_time_out_state).setVisibility(View.GONE);
        }
    }
}
