/*
 * Binds another worker's repair orders into list rows: house info, a badge for property type 2,
 * and a time label and sub-status chosen from dealState. States 2, 3 and 4 show grab, visit or
 * submit time with the sub-status hidden; any other state shows the sub-status (rating or
 * completed for 5, cancelled for 6, closed otherwise) with the last-modified time. Owner name,
 * mobile and remark fall back to a single space when missing. The bind runs inside a try block, so
 * any exception is printed and the steps after it are skipped for that row.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.OwnerMyOrderListEntity;

import java.util.List;

public class OtherMasterOrderAdapter extends BaseQuickAdapter<OwnerMyOrderListEntity.DataBean.ListBean, BaseViewHolder> {


    public OtherMasterOrderAdapter(int layoutResId, @Nullable List<OwnerMyOrderListEntity.DataBean.ListBean> data) {

        super(layoutResId, data);

    }


    @Override
    protected void convert(BaseViewHolder helper, OwnerMyOrderListEntity.DataBean.ListBean item) {


        // If a getter throws partway, the later setters don't run and a recycled row can keep text
        // from the item it showed before.
        try {
            helper.setText(R.id.owner_my_order_item_tv_address, item.getHouseInfo());

            ImageView imageView = helper.getView(R.id.owner_my_order_item_btn_confirm);

            // The confirm image is hidden in every state, so this list never shows it.
            imageView.setVisibility(View.GONE);

            int property = item.getProperty();

            ImageView tvSerious = helper.getView(R.id.owner_my_order_iv_serious);

            // Property 2 is the only value that shows the badge; other values hide it so a
            // recycled row drops it.
            if (property == 2) {

                tvSerious.setVisibility(View.VISIBLE);
            } else {
                tvSerious.setVisibility(View.GONE);
            }
            int dealState = item.getDealState();

            // States 2 to 4 hide the sub-status chip and change only the time label and value; for
            // 2 the time is the grab time, for 3 the visit timeout.
            if (dealState == 2) {

                helper.getView(R.id.owner_my_order_item_tv_sub_status).setVisibility(View.GONE);
                helper.setText(R.id.owner_my_order_receipt_time_title, "抢单时间:");
                helper.setText(R.id.owner_my_orde_receipt_time, item.getOrdersTime());
            } else if (dealState == 3) {

                helper.getView(R.id.owner_my_order_item_tv_sub_status).setVisibility(View.GONE);
                helper.setText(R.id.owner_my_order_receipt_time_title, "上门时间:");
                helper.setText(R.id.owner_my_orde_receipt_time, item.getVisitTimeout());
            } else if (dealState == 4) {

                helper.getView(R.id.owner_my_order_item_tv_sub_status).setVisibility(View.GONE);

                helper.setText(R.id.owner_my_order_receipt_time_title, "提交时间:");


                // A null or empty submit date shows a single space instead, so the field is set
                // and the previous row's text is cleared.
                if (item.getSubmitDate() == null || item.getSubmitDate().isEmpty()) {

                    helper.setText(R.id.owner_my_orde_receipt_time, " ");

                } else {
                    helper.setText(R.id.owner_my_orde_receipt_time, item.getSubmitDate());
                }


            } else {

                // Any dealState outside 2–4 lands here, including unknown values, which show as
                // closed with the blue frame.
                helper.getView(R.id.owner_my_order_item_tv_sub_status).setVisibility(View.VISIBLE);
                //订单完成
                int completeState = item.getCompleteState();

                View view = helper.getView(R.id.owner_my_order_item_tv_sub_status);
                if (dealState == 5) {
                    //完成

                    int score = item.getScore();

                    // For example a score of 4 shows 评价: 4星; zero or negative falls back to the
                    // plain completed label.
                    if (score > 0) {

                        helper.setText(R.id.owner_my_order_item_tv_sub_status, "评价: " + score + "星");

                    } else {
                        helper.setText(R.id.owner_my_order_item_tv_sub_status, "已完成");
                    }

                    view.setBackgroundResource(R.drawable.sub_state_grey_frame);

                } else if (dealState == 6) {
                    //取消
                    helper.setText(R.id.owner_my_order_item_tv_sub_status, "已取消");
                    view.setBackgroundResource(R.drawable.sub_state_grey_frame);
                } else {
                    //关闭
                    helper.setText(R.id.owner_my_order_item_tv_sub_status, "已关闭");
                    view.setBackgroundResource(R.drawable.sub_state_blue_frame);
                }

                // All terminal states share the completion-time label and use lastModified as the
                // time.
                helper.setText(R.id.owner_my_order_receipt_time_title, "完成时间:");

                helper.setText(R.id.owner_my_orde_receipt_time, item.getLastModified());
            }

            // The literal string "null" is treated like a missing name, as is an empty one.
            if (item.getOwnerName() == null || item.getOwnerName().isEmpty() || "null".equals(item.getOwnerName())) {

                helper.setText(R.id.owner_my_order_item_tv_time, " ");
            } else {
                helper.setText(R.id.owner_my_order_item_tv_time, item.getOwnerName());
            }


            String mobile = item.getMobile();

            if (mobile != null && !mobile.isEmpty()) {

                helper.setText(R.id.owner_my_order_item_tv_type, item.getMobile());

            } else {

                helper.setText(R.id.owner_my_order_item_tv_type, " ");
            }

            String remark = item.getRemark();

            // The remark, like the owner name, also rejects the string "null"; the mobile check
            // just below it only tests null and empty.
            if (remark != null && !remark.isEmpty() && !"null".equals(remark)) {

                helper.setText(R.id.owner_my_order_item_repair_remark, remark);
            } else {

                helper.setText(R.id.owner_my_order_item_repair_remark, " ");
            }


            // Clicks on the mobile number text and on the whole row reach the adapter's
            // child-click listener.
            helper.addOnClickListener(R.id.owner_my_order_item_tv_type);
            helper.addOnClickListener(R.id.owner_my_order_ll_all);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }


}
