/*
 * Binds order cards and registers every action button as a child click target for the owning
 * screen's handler. Orders with a non-empty product list show a nested list, where tapping any
 * product opens the order link in CommonActivity. Orders with an empty product list show the name,
 * spec, price, count and image inline. Status text comes from OrderStatusUtils. Orders of type 7
 * first hide all nine action buttons, then re-show some of them from status and refund codes.
 * Other types hide the whole bottom bar.
 */
package com.obrevo.worker.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.JDOrderEntity;
import com.obrevo.worker.utils.DigitalPriceSetting;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.MoneyFormatUtil;
import com.obrevo.worker.utils.OrderStatusUtils;
import com.obrevo.worker.web.CommonActivity;

import java.util.List;

/**
 * 订单列表
 */

public class JDOrderListAdapter extends BaseQuickAdapter<JDOrderEntity.DataBean.PageBean.ContentBean, BaseViewHolder> {
    public JDOrderListAdapter(int layoutResId, @Nullable List<JDOrderEntity.DataBean.PageBean.ContentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final JDOrderEntity.DataBean.PageBean.ContentBean item) {
        // Registered on every bind; clicks reach the item child click listener that the screen
        // attaches, identified by view id.
        helper.addOnClickListener(R.id.act_ody_tv_cancel_deal);//取消交易
        helper.addOnClickListener(R.id.act_ody_tv_to_pay_deal);
        helper.addOnClickListener(R.id.act_ody_tv_apply_refund);//退款
        helper.addOnClickListener(R.id.act_ody_tv_confirm_receiving_goods);
        helper.addOnClickListener(R.id.act_ody_tv_bug_again);
        helper.addOnClickListener(R.id.act_ody_tv_look_after_sales);
        helper.addOnClickListener(R.id.act_ody_tv_gain_key);
        helper.addOnClickListener(R.id.act_ody_tv_customer_service);
        helper.addOnClickListener(R.id.act_ody_tv_delete_order);
        // getProducts() must be non-null. A non-empty list shows sysOrder as the number, while an
        // empty one shows orderId.
        if (item.getProducts().size() > 0) {
            helper.setText(R.id.act_tv_ody_order_number, "订单号： " + item.getSysOrder());
        } else {
            helper.setText(R.id.act_tv_ody_order_number, "订单号： " + item.getOrderId());
        }

        // The full status name drives the string checks below; the header uses getTopStatusName,
        // which is built only from the status and the refund state.
        String status = OrderStatusUtils.statusName(item.getStatus(), item.getRefundState(), item.getOrderType());

        helper.setText(R.id.act_ody_order_status, OrderStatusUtils.getTopStatusName(item.getStatus(), item.getRefundState()));
        // The time row is shown only when the status name is the awaiting-payment label.
        if (status.equals("待付款")) {
            helper.setGone(R.id.act_tv_ody_time_item, true);
        } else {
            helper.setGone(R.id.act_tv_ody_time_item, false);
        }

        if (item.getProducts().size() > 0) {
            helper.setGone(R.id.act_ody_milike_gift_rcy, true);
            helper.setGone(R.id.act_one_item_product_jd, false);
            RecyclerView mGiftRecyclerView = helper.getView(R.id.act_ody_milike_gift_rcy);
            // A new layout manager and adapter are set on each bind, so a recycled row always
            // shows this order's products.
            mGiftRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            List<JDOrderEntity.DataBean.PageBean.ContentBean.ProductsBean> mOburls = item.getProducts();
            ODYJDOrderSecondItemAdapter innerSecondAdapter =
                    new ODYJDOrderSecondItemAdapter(R.layout.ody_order_second_item, mOburls, item.getPicProductSmall());
            mGiftRecyclerView.setAdapter(innerSecondAdapter);
            // The clicked position is ignored; every product opens the same order-level link.
            innerSecondAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    String orderLink = item.getOrderLink();
                    Intent intent = new Intent(mContext, CommonActivity.class);
                    intent.putExtra("url", orderLink);
                    mContext.startActivity(intent);
                }
            });

        } else {
            helper.setGone(R.id.act_ody_milike_gift_rcy, false);
            helper.setGone(R.id.act_one_item_product_jd, true);
            helper.setText(R.id.act_tv_ody_product_name_jd, item.getProductName());
            // A null specification hides the whole spec row.
            if (item.getSpecification() != null) {
                helper.setGone(R.id.act_ody_standard_jd, true);
                helper.setText(R.id.act_ody_milike_tv_specs_jd, item.getSpecification());
            } else {
                helper.setGone(R.id.act_ody_standard_jd, false);
            }
            helper.setText(R.id.act_ody_milike_price_jd, "¥" + MoneyFormatUtil.dobCoverTwoDecimal(item.getPayAmount()));
            helper.setText(R.id.act_ody_milike_number_jd, "共" + item.getCount() + "件");
            // The image URL is a fixed host prefix followed by the small product picture path.
            ImageUtils.loadShowNormalImage(((ImageView) helper.getView(R.id.frag_ody_milike_img_jd)), "http://img13.360buyimg.com/n4/" + item.getPicProductSmall(), R.mipmap.ody_product_default_img, "odyselect");

        }
        // The two-decimal total is passed through DigitalPriceSetting.changTVsize with 30, and the
        // result is set as the text.
        helper.setText(R.id.act_tv_ody_total_amount_money,
                DigitalPriceSetting.changTVsize(MoneyFormatUtil.dobCoverTwoDecimal(item.getTotalPayAmount()), 30));

        item.getRefundState();
        // Every action button is hidden first, so a recycled row cannot keep buttons from an
        // earlier order.
        if (item.getOrderType() == 7) {
            helper.setGone(R.id.act_ody_milike_order_bottom_status, true);
            helper.setGone(R.id.act_ody_tv_customer_service, false);

            helper.setGone(R.id.act_ody_tv_to_pay_deal, false);
            helper.setGone(R.id.act_ody_tv_cancel_deal, false);//取消交易

            helper.setGone(R.id.act_ody_tv_confirm_receiving_goods, false);
            helper.setGone(R.id.act_ody_tv_delete_order, false);
            helper.setGone(R.id.act_ody_tv_apply_refund, false);
            helper.setGone(R.id.act_ody_tv_bug_again, false);
            helper.setGone(R.id.act_ody_tv_look_after_sales, false);
            helper.setGone(R.id.act_ody_tv_gain_key, false);

            if (status.equals("已退款")) {
            } else if (status.equals("京东审核中")) {
            } else if (status.equals("京东审核通过")) {
            }

            if (status.equals("已取消")) {
            }
            // Refund shows for completed or review-rejected orders unless refundState is 8; a
            // completed order with refundState 8 keeps it hidden.
            if ((status.equals("已完成") || status.equals("京东审核不通过")) && item.getRefundState() != 8) {
                helper.setGone(R.id.act_ody_tv_apply_refund, true);
            }
            if (status.equals("已完成")) {
            } else if (status.equals("已取消")) {
            }
            int statusCode = item.getStatus();
            int refundState = item.getRefundState();

            // Only status 1 with refundState 0 shows cancel and pay.
            if (statusCode == 1 && refundState == 0) {//下单未付款
                helper.setGone(R.id.act_ody_tv_cancel_deal, true);
                helper.setGone(R.id.act_ody_tv_to_pay_deal, true);
            }

            // Customer service is re-shown for every type-7 order, whatever its status.
            helper.setGone(R.id.act_ody_tv_customer_service, true);
            // Status 6 adds the confirm-receipt button.
            if (item.getStatus() == 6) {//已送达  确认收货
                helper.setGone(R.id.act_ody_tv_confirm_receiving_goods, true);//确认收货
            }
        } else {
            // Non-type-7 orders hide the whole bottom bar, which covers all of its buttons.
            helper.setGone(R.id.act_ody_milike_order_bottom_status, false);
        }
    }
}
