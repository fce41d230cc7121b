/*
 * Binds mall order records into quick-adapter rows showing product name, pay amount, unit price,
 * spec, image, order number, a status label and a bar of action buttons. The label comes from the
 * refund state, and the order status is used only when the refund state is 0. That same pair,
 * along with the order and product types, decides which bottom-bar buttons appear. Button taps are
 * reported as child clicks of this adapter, and any gifts are listed in a nested RecyclerView
 * whose items open CommonActivity with the order link.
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
import com.obrevo.worker.entity.MiLiKeOrderEntity;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.MoneyFormatUtil;
import com.obrevo.worker.web.CommonActivity;

import java.util.List;

public class DealProductAdapter extends BaseQuickAdapter<MiLiKeOrderEntity.DataBean.ContentBean, BaseViewHolder> {


    public DealProductAdapter(int layoutResId, @Nullable List<MiLiKeOrderEntity.DataBean.ContentBean> data) {
        super(layoutResId, data);
    }

    /**
     * Views are recycled, so each visibility touched here is set on every bind. With
     * BaseQuickAdapter's setGone(id, visible), true shows a view and false makes it GONE.
     */
    @Override
    protected void convert(BaseViewHolder holder, final MiLiKeOrderEntity.DataBean.ContentBean item) {

        holder.setText(R.id.act_tv_deal_product_name, item.getProduct_name());

        holder.setText(R.id.act_tv_order_amount_money, "¥" + MoneyFormatUtil.dobCoverTwoDecimal(item.getPay_amount()));
        //判断当前的productType==4时显示实物购买、不显示米粒；productType!=4时不显示实物购买，其他都显示
        if (item.getProductType() == 4) {
            holder.setGone(R.id.act_milike_deal_item_mili, false);
        } else {
            holder.setGone(R.id.act_milike_deal_item_mili, true);
            holder.setText(R.id.act_tv_rice_grain, "" + MoneyFormatUtil.dobCoverTwoDecimal(item.getClerk_bonus()));
        }
        //不分状态都显示单价
        holder.setText(R.id.act_tv_deal_product_price, "单价：¥" + MoneyFormatUtil.dobCoverTwoDecimal(item.getSellAmount()));
        holder.setText(R.id.act_tv_deal_product_specs, "规格：" + item.getSpecification());

        ImageView imageView = holder.getView(R.id.frag_deal_product_img);
        ImageUtils.loadShowNormalImage(imageView, item.getImgUrl(), R.mipmap.default_icon_big, "allOrderImg");
        holder.setText(R.id.act_tv_product_order, "订单号: " + item.getOrder_id());

        //显示订单状态
        int orderStatus = item.getStatus();
        int refundState = item.getRefundState();
        // The time view is hidden first and shown again only for refund state 0 with status 1, so
        // a recycled row does not keep the time view of an earlier unpaid order.
        holder.setGone(R.id.act_tv_deal_time_item, false);
        // A nonzero refund state takes priority over the order status. For example, status 3 with
        // refund state 2 gets the refund-in-progress label, not the completed one. Status or
        // refund values outside the listed ones set no label here.
        if (refundState == 0) {
            if (orderStatus == 0) {
                holder.setText(R.id.act_tv_deal_status, "已取消");
            } else if (orderStatus == 1) {
                //待支付
                holder.setText(R.id.act_tv_deal_status, "待付款");
                holder.setGone(R.id.act_tv_deal_time_item, true);
            } else if (orderStatus == 2 || orderStatus == 6) {
                //待收货
                holder.setText(R.id.act_tv_deal_status, "待收货");
            } else if (orderStatus == 3) {
                //已完成
                holder.setText(R.id.act_tv_deal_status, "已完成");
            } else if (orderStatus == 5) {
                //已退款
                holder.setText(R.id.act_tv_deal_status, "已退款");
            }
        } else if (refundState == 1 || refundState == 2 || refundState == 3 || refundState == 7) {
            //对应退款中
            holder.setText(R.id.act_tv_deal_status, "退款中");
        } else if (refundState == 4 || refundState == 5 || refundState == 6) {
            //对应拒绝退款
            holder.setText(R.id.act_tv_deal_status, "拒绝退款");
        } else if (refundState == 8) {
            //对应退款
            holder.setText(R.id.act_tv_deal_status, "已退款");
        } else if (refundState == 9) {
            //对应退款
            holder.setText(R.id.act_tv_deal_status, "退款失败");
        }

        //底部操作
        if (item.getOrderType() == 1) {
            //线上订单

            //先隐藏全部
            holder.setGone(R.id.act_milike_order_bottom_status, true);
            // For online orders the bar is shown and every button in it is hidden first, so the
            // branches below only switch on the buttons a state allows.
            holder.setGone(R.id.act_tv_customer_service, false);
            holder.setGone(R.id.act_tv_to_pay_deal, false);
            holder.setGone(R.id.act_tv_cancel_deal, false);
            holder.setGone(R.id.act_tv_confirm_receiving_goods, false);
            holder.setGone(R.id.act_tv_look_logistics, false);
            holder.setGone(R.id.act_tv_apply_refund, false);

            // With no refund, each status enables its own set of buttons. For example, status 6
            // shows customer service, confirm receipt and logistics, while status 3 shows customer
            // service, logistics and apply refund.
            if (item.getRefundState() == 0) {
                if (item.getStatus() == 1) {
                    //待付款
                    holder.setGone(R.id.act_tv_customer_service, true);
                    holder.setGone(R.id.act_tv_to_pay_deal, true);
                    holder.setGone(R.id.act_tv_cancel_deal, true);
                } else if (item.getStatus() == 2) {
                    //待发货
                    //如果是实物
                    if (item.getProductType() == 4) {
                        holder.setGone(R.id.act_tv_look_logistics, true);
                    }
                    holder.setGone(R.id.act_tv_customer_service, true);
                } else if (item.getStatus() == 6) {
                    //待收货
                    holder.setGone(R.id.act_tv_customer_service, true);
                    holder.setGone(R.id.act_tv_confirm_receiving_goods, true);
                    holder.setGone(R.id.act_tv_look_logistics, true);
                } else if (item.getStatus() == 3) {
                    //已完成
                    holder.setGone(R.id.act_tv_customer_service, true);
                    holder.setGone(R.id.act_tv_look_logistics, true);
                    holder.setGone(R.id.act_tv_apply_refund, true);
                } else if (item.getStatus() == 0) {
                    //已取消
                    holder.setGone(R.id.act_tv_customer_service, true);
                }
            } else if (refundState == 1 || refundState == 2 || refundState == 3 || refundState == 7 || refundState == 8 || refundState == 9) {
                //对应退款中
                holder.setGone(R.id.act_tv_customer_service, true);
                // Refund states 8 and 9 share this branch with the in-progress states, so they
                // also get customer service plus, for product type 4, logistics.
                if (item.getProductType() == 4) {
                    holder.setGone(R.id.act_tv_look_logistics, true);
                }
            } else if (refundState == 4 || refundState == 5 || refundState == 6) {
                //对应拒绝退款
                holder.setGone(R.id.act_tv_customer_service, true);
                holder.setGone(R.id.act_tv_apply_refund, true);
                if (item.getProductType() == 4) {
                    holder.setGone(R.id.act_tv_look_logistics, true);
                }
            }
        } else {
            //其他订单

            //全部都隐藏
            holder.setGone(R.id.act_milike_order_bottom_status, false);
        }

        // Child click listeners are registered on all six buttons on every bind, hidden ones
        // included. Taps reach the OnItemChildClickListener set on this adapter, which tells the
        // buttons apart by view id.
        holder.addOnClickListener(R.id.act_tv_to_pay_deal);
        holder.addOnClickListener(R.id.act_tv_customer_service);
        holder.addOnClickListener(R.id.act_tv_cancel_deal);
        holder.addOnClickListener(R.id.act_tv_look_logistics);
        holder.addOnClickListener(R.id.act_tv_confirm_receiving_goods);
        holder.addOnClickListener(R.id.act_tv_apply_refund);

        //嵌套rcy 显示赠品
        if (item.getGiveawayOrderDtoList() != null && item.getGiveawayOrderDtoList().size() > 0) {
            // The gift list appears only when the order has at least one gift and is hidden
            // otherwise, so a recycled row shows no other order's gifts.
            holder.setGone(R.id.act_milike_gift_rcy, true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

            RecyclerView rcyGift = holder.getView(R.id.act_milike_gift_rcy);
            rcyGift.setLayoutManager(layoutManager);

            // A new layout manager and gift adapter are built on each bind, using the mContext
            // inherited from BaseQuickAdapter and the milike_gift_item layout.
            MiLiKeGiftAdapter giftAdapter = new MiLiKeGiftAdapter(R.layout.milike_gift_item, item.getGiveawayOrderDtoList());
            rcyGift.setAdapter(giftAdapter);
            giftAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The tapped position is not read, so every gift of an order opens the same
                    // parent order link, passed under the "url" extra. This listener captures
                    // item, which is why the parameter is final.
                    String orderLink = item.getOrderLink();
                    Intent intent = new Intent(mContext, CommonActivity.class);
                    intent.putExtra("url", orderLink);
                    mContext.startActivity(intent);
                }
            });

        } else {
            holder.setGone(R.id.act_milike_gift_rcy, false);
        }
    }
}
