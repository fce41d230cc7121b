/*
 * Binds complaint orders to list rows and runs a per-row countdown toward a deadline 24 hours
 * after each order's creation time. convert fills the text fields, cancels any timer left on the
 * recycled row, then sets which status labels and action buttons are visible from dealState,
 * operateTimeout, isFollow, completeState and score. When a countdown is shown it calls
 * getTimeType, which starts a CountDownTimer and stores it in countDownCounters under the row's
 * countdown view; that map is the state the two methods share. cancelCountDowns stops every stored
 * timer, and taps on the action buttons and row body are passed on through BaseQuickAdapter's
 * child-click mechanism.
 */
package com.obrevo.worker.adapter;

import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.ComplaintOrderEntity;
import com.obrevo.worker.utils.TimeTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ComplaintOrderAdapter extends BaseQuickAdapter<ComplaintOrderEntity.DataBean.ListBean, BaseViewHolder> {
    /**
     * Maps the hash code of a row's tv_down_time view to the timer writing into that view, so a
     * key follows the reused view rather than the order item; cancelling before each put keeps at
     * most one live timer per view.
     */
    private final SparseArray<CountDownTimer> countDownCounters;

    public ComplaintOrderAdapter(int layoutResId, @Nullable List<ComplaintOrderEntity.DataBean.ListBean> data) {
        super(layoutResId, data);
        countDownCounters = new SparseArray<CountDownTimer>();
    }

    /** Cancels every row's countdown; the list's fragment calls it when it is destroyed. */
    public void cancelCountDowns() {
        for (int i = 0; i < countDownCounters.size(); i++) {
            countDownCounters.valueAt(i).cancel();
        }
    }

    /**
     * Called by BaseQuickAdapter each time a row is bound, including when a scrolled-out view is
     * reused for another order.
     */
    @Override
    protected void convert(BaseViewHolder helper, ComplaintOrderEntity.DataBean.ListBean item) {
        helper.setText(R.id.act_complant_order_item_tv_tiem, item.getCreateDate());
        helper.setText(R.id.act_complaint_order_tv_address, item.getHouseInfo());
        helper.setText(R.id.act_complaint_tv_newspaper_name, item.getOwnerName());
        helper.setText(R.id.act_complaint_tv_newspaper_phone, item.getMobile());
        helper.setText(R.id.act_complaint_tv_newspaper_content, item.getRemark());
        // Cancelling here, before any branch runs, stops a countdown started for the view's
        // previous order from going on writing its remaining time or switching its labels; this
        // also covers states that never start a new timer.
        final CountDownTimer boundTimer = countDownCounters.get(helper.getView(R.id.tv_down_time).hashCode());
        if (boundTimer != null) {
            boundTimer.cancel();
        }
        //待处理
        if (item.getDealState() == 2) {
            // State 2 shows the start-deal button; operateTimeout 1 shows the plain state label,
            // and any other value shows the countdown area and hands off to getTimeType.
            helper.getView(R.id.act_complaint_order_tv_isfollow).setVisibility(View.GONE);
            helper.getView(R.id.act_complaint_complete_bottom_status_bar).setVisibility(View.VISIBLE);
            helper.getView(R.id.act_complaint_tv_evaluate).setVisibility(View.GONE);
            helper.getView(R.id.act_complaint_ll_deal_status).setVisibility(View.GONE);
            helper.getView(R.id.act_complaint_tv_start_deal).setVisibility(View.VISIBLE);
            //判断是否超时，未超时
            if (item.getOperateTimeout() == 1) {
                helper.getView(R.id.ll_time_out_state).setVisibility(View.GONE);
                helper.getView(R.id.act_complaint_order_tv_state).setVisibility(View.VISIBLE);
            } else {
                //超时显示剩余时间
                helper.getView(R.id.act_complaint_order_tv_state).setVisibility(View.GONE);
                helper.getView(R.id.ll_time_out_state).setVisibility(View.VISIBLE);
                getTimeType(helper, item);
            }
            //待完成
        } else if (item.getDealState() == 3) {
            // State 3 shows the deal-status group, with the submit and real-estate-transfer
            // buttons made visible before the isFollow checks run; isFollow 1, 2 and 3 replace the
            // state label with the texts 已跟进, 已转地产 and 地产回退.
            helper.getView(R.id.act_complaint_complete_bottom_status_bar).setVisibility(View.VISIBLE);
            helper.getView(R.id.act_complaint_tv_evaluate).setVisibility(View.GONE);
            helper.getView(R.id.act_complaint_ll_deal_status).setVisibility(View.VISIBLE);
            helper.getView(R.id.act_complaint_tv_start_deal).setVisibility(View.GONE);
            helper.getView(R.id.act_complaint_tv_submit_to).setVisibility(View.VISIBLE);
            helper.getView(R.id.act_complaint_tv_real_estate_tranfer).setVisibility(View.VISIBLE);
            if (item.getOperateTimeout() == 1) {
                //未超时
                helper.getView(R.id.act_complaint_order_tv_isfollow).setVisibility(View.GONE);
                helper.getView(R.id.ll_time_out_state).setVisibility(View.GONE);
                helper.getView(R.id.act_complaint_order_tv_state).setVisibility(View.VISIBLE);
                if (item.getIsFollow() == 1) {
                    helper.getView(R.id.act_complaint_order_tv_isfollow).setVisibility(View.VISIBLE);
                    helper.getView(R.id.act_complaint_order_tv_state).setVisibility(View.GONE);
                    helper.setText(R.id.act_complaint_order_tv_isfollow, "已跟进");
                    helper.getView(R.id.act_complaint_tv_back).setVisibility(View.VISIBLE);
                    helper.getView(R.id.act_complaint_tv_follow_up).setVisibility(View.VISIBLE);
                    helper.getView(R.id.act_complaint_tv_real_estate_tranfer).setVisibility(View.VISIBLE);
                    helper.getView(R.id.act_complaint_tv_submit_to).setVisibility(View.VISIBLE);

                } else if (item.getIsFollow() == 2) {
                    helper.getView(R.id.act_complaint_order_tv_isfollow).setVisibility(View.VISIBLE);
                    helper.getView(R.id.act_complaint_order_tv_state).setVisibility(View.GONE);
                    helper.setText(R.id.act_complaint_order_tv_isfollow, "已转地产");
                    helper.getView(R.id.act_complaint_tv_back).setVisibility(View.VISIBLE);
                    helper.getView(R.id.act_complaint_tv_follow_up).setVisibility(View.VISIBLE);
                } else if (item.getIsFollow() == 3) {
                    helper.getView(R.id.act_complaint_order_tv_isfollow).setVisibility(View.VISIBLE);
                    helper.getView(R.id.act_complaint_order_tv_state).setVisibility(View.GONE);
                    helper.setText(R.id.act_complaint_order_tv_isfollow, "地产回退");

                    helper.getView(R.id.act_complaint_tv_back).setVisibility(View.VISIBLE);
                    helper.getView(R.id.act_complaint_tv_follow_up).setVisibility(View.VISIBLE);
                    helper.getView(R.id.act_complaint_tv_real_estate_tranfer).setVisibility(View.VISIBLE);
                    helper.getView(R.id.act_complaint_tv_submit_to).setVisibility(View.VISIBLE);

                } else {
                    helper.getView(R.id.act_complaint_tv_back).setVisibility(View.VISIBLE);
                    helper.getView(R.id.act_complaint_tv_follow_up).setVisibility(View.VISIBLE);
                    helper.getView(R.id.act_complaint_tv_real_estate_tranfer).setVisibility(View.VISIBLE);
                    helper.getView(R.id.act_complaint_tv_submit_to).setVisibility(View.VISIBLE);
                }
            } else {
                //超时
                helper.getView(R.id.act_complaint_order_tv_state).setVisibility(View.GONE);
                helper.getView(R.id.ll_time_out_state).setVisibility(View.VISIBLE);
                if (item.getIsFollow() == 1) {
                    //已跟进
                    helper.getView(R.id.act_complaint_order_tv_state).setVisibility(View.GONE);
                    helper.getView(R.id.ll_time_out_state).setVisibility(View.GONE);
                    helper.getView(R.id.act_complaint_order_tv_isfollow).setVisibility(View.VISIBLE);
                    helper.setText(R.id.act_complaint_order_tv_isfollow, "已跟进");
                } else if (item.getIsFollow() == 2) {
                    //已转地产
                    helper.getView(R.id.act_complaint_tv_submit_to).setVisibility(View.GONE);
                    helper.getView(R.id.act_complaint_order_tv_state).setVisibility(View.GONE);
                    helper.getView(R.id.ll_time_out_state).setVisibility(View.GONE);
                    helper.getView(R.id.act_complaint_order_tv_isfollow).setVisibility(View.VISIBLE);
                    helper.setText(R.id.act_complaint_order_tv_isfollow, "已转地产");
                    helper.getView(R.id.act_complaint_tv_real_estate_tranfer).setVisibility(View.GONE);
                } else if (item.getIsFollow() == 3) {
                    //地产回退
                    helper.getView(R.id.act_complaint_order_tv_state).setVisibility(View.GONE);
                    helper.getView(R.id.ll_time_out_state).setVisibility(View.GONE);
                    helper.getView(R.id.act_complaint_order_tv_isfollow).setVisibility(View.VISIBLE);
                    helper.setText(R.id.act_complaint_order_tv_isfollow, "地产回退");

                } else {
                    //显示超时时间
                    helper.getView(R.id.act_complaint_order_tv_isfollow).setVisibility(View.GONE);
                    helper.getView(R.id.act_complaint_order_tv_state).setVisibility(View.GONE);
                    helper.getView(R.id.ll_time_out_state).setVisibility(View.VISIBLE);
                    getTimeType(helper, item);
                }
            }
            //已结束
        } else if (item.getDealState() == 4) {
            // State 4 hides the status bar, countdown, deal icons and labels; the evaluate label
            // reappears only for completeState 7, with the text 地产已处理, and otherwise stays hidden.
            helper.getView(R.id.act_complaint_order_tv_isfollow).setVisibility(View.GONE);
            //隐藏超时状态条
            helper.getView(R.id.act_complaint_complete_bottom_status_bar).setVisibility(View.GONE);
            //隐藏超时剩余
            helper.getView(R.id.ll_time_out_state).setVisibility(View.GONE);
            //灰色背景隐藏
            helper.getView(R.id.act_complaint_tv_evaluate).setVisibility(View.GONE);
            //隐藏处理中小图标
            helper.getView(R.id.act_complaint_ll_deal_status).setVisibility(View.GONE);
            //开始处理按钮隐藏
            helper.getView(R.id.act_complaint_tv_start_deal).setVisibility(View.GONE);
            //隐藏超时剩余
            helper.getView(R.id.ll_time_out_state).setVisibility(View.GONE);
            //隐藏未超时
            helper.getView(R.id.act_complaint_order_tv_state).setVisibility(View.GONE);
            //状态是地产已处理显示
            if (item.getCompleteState() == 7) {
                helper.getView(R.id.act_complaint_tv_evaluate).setVisibility(View.VISIBLE);
                helper.setText(R.id.act_complaint_tv_evaluate, "地产已处理");
            }

        } else {
            //其他
            helper.getView(R.id.act_complaint_order_tv_isfollow).setVisibility(View.GONE);
            //隐藏超时状态条
            helper.getView(R.id.act_complaint_complete_bottom_status_bar).setVisibility(View.GONE);
            //隐藏超时剩余
            helper.getView(R.id.ll_time_out_state).setVisibility(View.GONE);
            //灰色背景显示
            helper.getView(R.id.act_complaint_tv_evaluate).setVisibility(View.VISIBLE);
            //隐藏处理中小图标
            helper.getView(R.id.act_complaint_ll_deal_status).setVisibility(View.GONE);
            //开始处理按钮隐藏
            helper.getView(R.id.act_complaint_tv_start_deal).setVisibility(View.GONE);
            //隐藏超时剩余
            helper.getView(R.id.ll_time_out_state).setVisibility(View.GONE);
            //隐藏未超时
            helper.getView(R.id.act_complaint_order_tv_state).setVisibility(View.GONE);
            //5已完成（有评分时显示星级），6已取消，其余已关闭
            if (item.getDealState() == 5) {
                // For state 5 a positive score is shown as stars on a grey frame, e.g. score 4
                // gives "评价: 4星"; a score of zero or less shows 已完成 on a blue frame.
                int score = item.getScore();
                if (score > 0) {
                    helper.setText(R.id.act_complaint_tv_evaluate, "评价: " + score + "星");
                    helper.getView(R.id.act_complaint_tv_evaluate).setBackgroundResource(R.drawable.sub_state_grey_frame);
                } else {
                    helper.setText(R.id.act_complaint_tv_evaluate, "已完成");
                    helper.getView(R.id.act_complaint_tv_evaluate).setBackgroundResource(R.drawable.sub_state_blue_frame);
                }

            } else if (item.getDealState() == 6) {
                // State 6 reads 已取消 on a grey frame; any state not matched above, that is outside
                // 2 through 6, falls to 已关闭 on a blue frame.
                helper.setText(R.id.act_complaint_tv_evaluate, "已取消");
                helper.getView(R.id.act_complaint_tv_evaluate).setBackgroundResource(R.drawable.sub_state_grey_frame);
            } else {
                helper.setText(R.id.act_complaint_tv_evaluate, "已关闭");
                helper.getView(R.id.act_complaint_tv_evaluate).setBackgroundResource(R.drawable.sub_state_blue_frame);
            }
        }
        // Registering these child views lets BaseQuickAdapter report taps on them to the adapter's
        // item-child click listener; it is repeated on every bind since the row may be new or
        // reused.
        helper.addOnClickListener(R.id.act_complaint_tv_start_deal);
        helper.addOnClickListener(R.id.act_complaint_tv_back);
        helper.addOnClickListener(R.id.act_complaint_tv_follow_up);
        helper.addOnClickListener(R.id.act_complaint_tv_submit_to);
        helper.addOnClickListener(R.id.act_complaint_ll_all_content);
        helper.addOnClickListener(R.id.act_complaint_tv_real_estate_tranfer);

    }


    /**
     * Computes the time left until 24 hours after the order's createDate and shows it in
     * tv_down_time, ticking once a second. States 2 and 3 run the same steps; any other dealState
     * leaves the row unchanged. A createDate that does not match the pattern throws
     * ParseException, which is printed, and no timer is started.
     */
    public void getTimeType(final BaseViewHolder helper, ComplaintOrderEntity.DataBean.ListBean item) {

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // createDate is read as GMT+08 wall-clock time and turned into an instant compared
            // with System.currentTimeMillis, so the device's time zone does not change the
            // remaining time but its clock setting does.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            if (item.getDealState() == 2) {
                Date givenDate = formatter.parse(item.getCreateDate());
                long timeInMillis = givenDate.getTime();// 服务器开始时间
                // 60 * 60 * 24 * 1000 is 86,400,000 ms, one day; the int product fits well under
                // Integer.MAX_VALUE before it is widened to long.
                long needCutTime = 60 * 60 * 24 * 1000;// 需要在服务器开始时间基础上添加的时间
                long nowTime = System.currentTimeMillis();// 本地时间
                // Despite its name, seconds holds milliseconds: an order created 20 hours ago
                // leaves 86,400,000 - 72,000,000 = 14,400,000 ms, four hours.
                long seconds = timeInMillis + needCutTime - nowTime;// 距离24小时期限的剩余毫秒数
                final CountDownTimer oldTimer = countDownCounters.get(helper.getView(R.id.tv_down_time).hashCode());
                // Cancels any timer still bound to this view before a new one replaces it in the
                // map, so only one timer writes into the view.
                if (oldTimer != null) {
                    oldTimer.cancel();
                }
                if (seconds > 0) {
                    // The timer ticks every 1000 ms with the milliseconds left, formatted by
                    // TimeTools.getCountTimeByLong; when it reaches zero, onFinish swaps the
                    // countdown area for the plain state label.
                    CountDownTimer timer = new CountDownTimer(seconds, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            helper.setText(R.id.tv_down_time, "" + TimeTools.getCountTimeByLong(millisUntilFinished));

                        }

                        @Override
                        public void onFinish() {
                            helper.getView(R.id.ll_time_out_state).setVisibility(View.GONE);
                            helper.getView(R.id.act_complaint_order_tv_state).setVisibility(View.VISIBLE);
                        }
                    }.start();

                    // Stored under the same view key that convert and cancelCountDowns use to find
                    // and cancel it.
                    countDownCounters.put(helper.getView(R.id.tv_down_time).hashCode(), timer);
                } else {
                    // A deadline already passed, zero or negative remaining, shows the plain state
                    // label with no countdown.
                    helper.getView(R.id.ll_time_out_state).setVisibility(View.GONE);
                    helper.getView(R.id.act_complaint_order_tv_state).setVisibility(View.VISIBLE);
                }
            } else if (item.getDealState() == 3) {
                Date givenDate = formatter.parse(item.getCreateDate());
                long timeInMillis = givenDate.getTime();// 服务器开始时间
                long needCutTime = 60 * 60 * 24 * 1000;// 需要在服务器开始时间基础上添加的时间
                long nowTime = System.currentTimeMillis();// 本地时间
                long seconds = timeInMillis + needCutTime - nowTime;// 距离24小时期限的剩余毫秒数
                final CountDownTimer oldTimer = countDownCounters.get(helper.getView(R.id.tv_down_time).hashCode());
                if (oldTimer != null) {
                    oldTimer.cancel();
                }
                if (seconds > 0) {
                    CountDownTimer timer = new CountDownTimer(seconds, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            helper.setText(R.id.tv_down_time, "" + TimeTools.getCountTimeByLong(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            helper.getView(R.id.ll_time_out_state).setVisibility(View.GONE);
                            helper.getView(R.id.act_complaint_order_tv_state).setVisibility(View.VISIBLE);
                        }
                    }.start();

                    countDownCounters.put(helper.getView(R.id.tv_down_time).hashCode(), timer);
                } else {
                    helper.getView(R.id.ll_time_out_state).setVisibility(View.GONE);
                    helper.getView(R.id.act_complaint_order_tv_state).setVisibility(View.VISIBLE);
                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
}
