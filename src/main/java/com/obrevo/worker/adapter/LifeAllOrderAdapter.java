/*
 * Binds life-service orders to rows: order number, status text, status-dependent action buttons,
 * quantity, product name, order time, a phone number, total, bonus amount and carry-over status.
 * The action area and its four buttons start hidden on every bind and are revealed per status. The
 * buttons, the whole order and the description area are registered as child clicks for the host to
 * dispatch. Any exception is caught and printed, so a failure leaves the row partly filled.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.LifeOrderEntity;

import java.util.List;

/**
 * 说明：生活服务消费（全部订单）适配器
 */
public class LifeAllOrderAdapter extends BaseQuickAdapter<LifeOrderEntity.DataBean.ContentBean, BaseViewHolder> {

    /**
     * The phone given at construction is shown unchanged on every row.
     */
    private String phone;

    public LifeAllOrderAdapter(@LayoutRes int layoutResId, @Nullable List<LifeOrderEntity.DataBean.ContentBean> data,String phone) {
        super(layoutResId, data);
        this.phone = phone;
    }

    @Override
    protected void convert(BaseViewHolder helper, LifeOrderEntity.DataBean.ContentBean item) {
        try {
            // This reset must run before the status branch, because a recycled row would otherwise
            // keep buttons from an earlier order.
            final RelativeLayout rlLogistics = (RelativeLayout) helper.getView(R.id.act_rl_logistics);
            rlLogistics.setVisibility(View.GONE);
            helper.getView(R.id.act_tv_order_look_logistics).setVisibility(View.GONE);// 查看物流
            helper.getView(R.id.act_tv_order_confirm_receipt).setVisibility(View.GONE);// 确认收货
            helper.getView(R.id.act_tv_order_go_to_pay).setVisibility(View.GONE);// 去付款
            helper.getView(R.id.act_tv_order_cancelled).setVisibility(View.GONE);// 取消
            //订单号
            helper.setText(R.id.act_tv_order_odd_number, item.getOrder_id());
            // All six click targets are registered on every bind, so the host can tell which part
            // of which row was tapped.
            helper.addOnClickListener(R.id.act_tv_order_cancelled);//取消
            helper.addOnClickListener(R.id.act_tv_order_go_to_pay);//支付
            helper.addOnClickListener(R.id.act_tv_order_confirm_receipt);//确认收货
            helper.addOnClickListener(R.id.act_tv_order_look_logistics);//查看物流
            helper.addOnClickListener(R.id.act_ll_all_order);//整个订单
            helper.addOnClickListener(R.id.act_ll_describe);//订单描述
            //订单状态(0:已取消 1:待付款 2:待收货 3:已完成 5:已退款 6:待收货)
            if (item.getStatus() == 0) {
                // Statuses 0, 2 and 5 only set text and keep the action area hidden. A status
                // outside 0–3, 5 and 6 sets no text, so a recycled row keeps its old status.
                helper.setText(R.id.act_tv_order_status, "已取消");
            } else if (item.getStatus() == 1) {
                helper.setText(R.id.act_tv_order_status, "待付款");
                // A pending-payment order shows only cancel and pay.
                rlLogistics.setVisibility(View.VISIBLE);
                helper.getView(R.id.act_tv_order_cancelled).setVisibility(View.VISIBLE);// 取消
                helper.getView(R.id.act_tv_order_go_to_pay).setVisibility(View.VISIBLE);// 去付款
            } else if (item.getStatus() == 2) {
                helper.setText(R.id.act_tv_order_status, "待收货");
            } else if (item.getStatus() == 3) {
                helper.setText(R.id.act_tv_order_status, "已完成");
                // A completed order shows only the logistics button.
                rlLogistics.setVisibility(View.VISIBLE);
                helper.getView(R.id.act_tv_order_look_logistics).setVisibility(View.VISIBLE);// 查看物流
            } else if (item.getStatus() == 5) {
                helper.setText(R.id.act_tv_order_status, "已退款");
            } else if (item.getStatus() == 6) {
                // Status 6 shows the same text as status 2. Unlike status 2, it also shows the
                // confirm-receipt and logistics buttons.
                helper.setText(R.id.act_tv_order_status, "待收货");
                rlLogistics.setVisibility(View.VISIBLE);
                helper.getView(R.id.act_tv_order_confirm_receipt).setVisibility(View.VISIBLE);// 确认收货
                helper.getView(R.id.act_tv_order_look_logistics).setVisibility(View.VISIBLE);// 查看物流
            }
            //数量
            helper.setText(R.id.act_tv_order_unit_price, item.getCount() + "");
            //产品名称
            helper.setText(R.id.act_tv_order_name, item.getProduct_name());
            //下单时间
            helper.setText(R.id.act_tv_order_time, item.getCreate_date());

            // This is the adapter-wide phone, not a field of the order.
            helper.setText(R.id.act_tv_order_phone, phone);
            //总价
            helper.setText(R.id.act_tv_all_money, item.getPay_amount());
            //米粒
            helper.setText(R.id.act_tv_rice_grain, "米粒: ¥" + item.getClerk_bonus());
            //结转状态(0:不可结转 1:待结转 2:已结转 3:已扣除
            int bonus_state = item.getBonus_state();
            // Carry-over states 0–3 map to four labels. Any other value sets nothing, so the
            // previous row's label stays.
            if (bonus_state == 0) {
                helper.setText(R.id.act_tv_knots_status, "(不可结转)");
            }else if (bonus_state == 1){
                helper.setText(R.id.act_tv_knots_status, "(待结转)");
            }else if (bonus_state == 2){
                helper.setText(R.id.act_tv_knots_status, "(已结转)");
            }else if (bonus_state == 3){
                helper.setText(R.id.act_tv_knots_status, "(已扣除)");
            }
        } catch (Exception e) {
            // Swallowing the exception keeps one bad item from breaking the list, but that row may
            // show mixed old and new values.
            e.printStackTrace();
        }
    }
}
