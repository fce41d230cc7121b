/*
 * Binds the outer order list. Each row shows the order code, status text, total amount and a
 * nested, non-scrolling product list. It also has action buttons whose visibility follows the
 * order's operations flags. Rows with status 1010 and a deadline string get a CountDownTimer that
 * updates a remaining-time line every second. When the timer finishes, or if the deadline has
 * already passed, the row switches to the cancelled label. Timers are kept in countDownCounters
 * under the row view's hash, so rebinding a view cancels its earlier timer. The host calls
 * cancelAllTimers on leaving the screen.
 */
package com.obrevo.worker.adapter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.ODYOrderListEntity;
import com.obrevo.worker.utils.DigitalPriceSetting;
import com.obrevo.worker.utils.TimeUtil;
import com.obrevo.worker.web.CommonActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ODYOrderListAdapter extends BaseQuickAdapter<ODYOrderListEntity.DataBean.DataBean1, BaseViewHolder> {

    /**
     * Timers keyed by the hash of the row view, so rebinding a reused row finds its earlier
     * timer.
     */
    private SparseArray<CountDownTimer> countDownCounters;

    public ODYOrderListAdapter(int layoutResId, @Nullable List<ODYOrderListEntity.DataBean.DataBean1> data) {
        super(layoutResId, data);
        // Created before any bind, so convert can read and store timers without a null check.
        countDownCounters = new SparseArray<>();
    }


    @Override
    protected void convert(final BaseViewHolder helper, final ODYOrderListEntity.DataBean.DataBean1 item) {
        /**
         * 取消交易
         */
        helper.addOnClickListener(R.id.act_ody_tv_cancel_deal);

        /**
         * 去付款
         */
        helper.addOnClickListener(R.id.act_ody_tv_to_pay_deal);

        /**
         * 申请退款按钮
         */
        helper.addOnClickListener(R.id.act_ody_tv_apply_refund);

        /**
         * 确认收货按钮
         */
        helper.addOnClickListener(R.id.act_ody_tv_confirm_receiving_goods);

        /**
         * 再次购买按钮
         */
        helper.addOnClickListener(R.id.act_ody_tv_bug_again);

        /**
         * 查看售后按钮
         */
        helper.addOnClickListener(R.id.act_ody_tv_look_after_sales);

        /**
         * 获取卡密
         */
            helper.addOnClickListener(R.id.act_ody_tv_gain_key);

        /**
         * 联系客服
         */
        helper.addOnClickListener(R.id.act_ody_tv_customer_service);

        /**
         * 删除订单
         */
        helper.addOnClickListener(R.id.act_ody_tv_delete_order);

        // Every bind resets the JD product block to hidden and the service button and bottom
        // status bar to shown. setGone's flag means visible.
        helper.setGone(R.id.act_one_item_product_jd,false);
        helper.setGone(R.id.act_ody_tv_customer_service,true);
        helper.setGone(R.id.act_ody_milike_order_bottom_status,true);

        /**
         * 订单ID
         */
        helper.setText(R.id.act_tv_ody_order_number,  "订单号： "+item.getOrderCode());

            /**
             * 待付款：1010
             */
            helper.setText(R.id.act_ody_order_status,  item.getOrderStatusStr());
            String orderStatus = item.getOrderStatus();
            TextView mOrderStatus = helper.getView(R.id.act_ody_order_status);
            // Statuses 1010 and 1050 use the highlight colour. The else branch restores the
            // default colour that a recycled row may have lost.
            if("1010".equals(orderStatus) || "1050".equals(orderStatus)){
                mOrderStatus.setTextColor(mContext.getResources().getColor(R.color.collor_ffcc00));
            }else {
                mOrderStatus.setTextColor(mContext.getResources().getColor(R.color.color_3c3c3c));
            }
             // The countdown line is shown only for 1010 rows, so a reused row that showed a
             // countdown hides it for other statuses.
             helper.setGone(R.id.act_tv_ody_time_item,"1010".equals(item.getOrderStatus())? true:false);

        /* 取消正在进行的（如果存 在）计时器 */
        CountDownTimer timer = countDownCounters.get(helper.itemView.hashCode());
        // An earlier timer for this row is cancelled before a new one starts, so only one per
        // row view stays tracked.
        if (timer != null){
            timer.cancel();
        }
        /* 开启新的计时器 */
        if ("1010".equals(item.getOrderStatus())) {//待付款状态
            try {
                // With a null deadline no timer starts, and the countdown line keeps whatever text
                // this view last held.
                if (item.getCountDownEndTimeStr() !=  null){//如果截止时间不为空，不然需要显示以前的信息
                    String createTime = item.getCountDownEndTimeStr();//支付倒计时的截止时间
                    // The pattern is parsed in the device's default time zone. A string in another
                    // shape raises ParseException, which is printed, and the row gets no timer.
                    SimpleDateFormat simpleDateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = simpleDateFormat.parse(createTime);
                    long countDownTimeHaoMiao = date.getTime();//支付截止时间
                    long currenTimeMiao = System.currentTimeMillis();//当前时间
                    // For example, a deadline of 10:15:00 with the time now 10:00:30 gives 870000
                    // ms, so ticks run about once a second for 14.5 minutes.
                    long  countDowmCullentHaomiao = countDownTimeHaoMiao - currenTimeMiao;//当前时间和支付截止时间的差
                    if (countDowmCullentHaomiao > 0) {
                        CountDownTimer newTimer = new CountDownTimer(countDowmCullentHaomiao, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {//millisUntilFinished：当前距离结束的毫秒数
                                String countTimeByLong = TimeUtil.getCountTimeByLong(millisUntilFinished);//将时间戳转化为时分秒
                                // split[1] and split[2] need at least three colon-separated parts.
                                // For example, 00:14:30 shows 14 and 30, and the leading part is
                                // not displayed.
                                String[] split = countTimeByLong.split(":");
                                 helper.setText(R.id.act_tv_ody_time_item,"预计" + split[1] + "分钟" + split[2]+"秒后自动取消，请尽快支付");
                            }
                            @Override
                            public void onFinish() {
                                /*倒计时结束，显示为已取消*/
                                helper.setGone(R.id.act_tv_ody_time_item,false);
                                // Only the view changes. The item's status stays 1010, so a later
                                // rebind reaches the past-deadline branch and shows the same
                                // cancelled state.
                                helper.setText(R.id.act_ody_order_status,"已取消");
                                mOrderStatus.setTextColor(mContext.getResources().getColor(R.color.color_3c3c3c));
                            }
                        }.start();
                        // Stored under this row view's hash so the next bind of the same view
                        // cancels it first.
                        countDownCounters.put(helper.itemView.hashCode(), newTimer);
                    }else {
                            // A difference of zero or less means the deadline has passed, so the
                            // cancelled state is shown at once and no timer starts.
                            helper.setGone(R.id.act_tv_ody_time_item,false);
                            helper.setText(R.id.act_ody_order_status,"已取消");
                            mOrderStatus.setTextColor(mContext.getResources().getColor(R.color.color_3c3c3c));
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        List<ODYOrderListEntity.DataBean.DataBean1.AllItemsBean> allItems = item.getAllItems();
            RecyclerView recyclerView = helper.getView(R.id.act_ody_milike_gift_rcy);
            helper.setText(R.id.act_tv_ody_total_amount_money, DigitalPriceSetting.changTVsize(item.getPaymentAmount(),30));
            // A new layout manager and inner adapter are created on every bind. The nested list
            // refuses vertical scrolling, so vertical drags are left to the outer list.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {//禁止纵向滚动
                    return false;
                }
            });
            List<ODYOrderListEntity.DataBean.DataBean1.AllItemsBean> allItems1 = item.getAllItems();
            ODYOrderSecondItemAdapter  orderSecondItemAdapter = new ODYOrderSecondItemAdapter(R.layout.ody_order_second_item,allItems1);
            recyclerView.setAdapter(orderSecondItemAdapter);

        //点击第二层的item的时候
        orderSecondItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on any product opens the order's link in CommonActivity, not a page for
                // that product. The item is the one captured in this bind.
                String orderLink = item.getOrderLink();
                Intent intent = new Intent(mContext, CommonActivity.class);
                intent.putExtra("url",orderLink);//订单链接
                mContext.startActivity(intent);
            }
        });

            ODYOrderListEntity.DataBean.DataBean1.OperationsBean operations = item.getOperations();
            // Each action button is shown when its matching flag reports display true. The
            // operations object and every flag object must be non-null here.
            helper.setGone(R.id.act_ody_tv_apply_refund,operations.getCanAfterSale().isDisplay());
            helper.setGone(R.id.act_ody_tv_cancel_deal,operations.getCanCancel().isDisplay());
            helper.setGone(R.id.act_ody_tv_confirm_receiving_goods,operations.getCanConfirmReceive().isDisplay());
            helper.setGone(R.id.act_ody_tv_delete_order,operations.getCanDelete().isDisplay());
            helper.setGone(R.id.act_ody_tv_gain_key,operations.getCanGetCarmine().isDisplay());
            helper.setGone(R.id.act_ody_tv_to_pay_deal,operations.getCanPay().isDisplay());
        operations.getCanRecart();
            // The buy-again button is hidden for every row, whatever canRecart reports.
            helper.setGone(R.id.act_ody_tv_bug_again,false);
    }

    /**
     * 当退出此界面时，取消所有计时器
     */
    public void cancelAllTimers() {
        // Returns quietly if the map was never created.
        if (countDownCounters == null) {
            return;
        }
        int len = countDownCounters.size();
        // Cancels every tracked timer. The entries stay in the map, and cancelling an already
        // cancelled timer on a later bind has no further effect.
        for (int i = 0; i < len; i++) {
            Integer key = countDownCounters.keyAt(i);
            CountDownTimer cdt = countDownCounters.get(key);
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

}
