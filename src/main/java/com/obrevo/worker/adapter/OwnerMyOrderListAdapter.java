/*
 * Binds one row of an owner's order list inside a BaseQuickAdapter-driven RecyclerView. convert
 * uses the item's dealState to choose the time label, the status badge and the bottom action
 * buttons. In states 3 and 4 it also uses completeState for the badge text. It then fills the
 * address, owner name, phone and remark. Taps on the action buttons, the phone field and the whole
 * row are registered as child clicks, so the host screen handles them through the adapter's
 * item-child-click listener. The constructor list is also kept in datas, which is read only to
 * find the last row.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.OwnerMyOrderListEntity;

import java.util.List;

public class OwnerMyOrderListAdapter extends BaseQuickAdapter<OwnerMyOrderListEntity.DataBean.ListBean, BaseViewHolder> {

    /**
     * Same list reference that is handed to the superclass; only its size is used, to decide which
     * row is the last one.
     */
    private List<OwnerMyOrderListEntity.DataBean.ListBean> datas;

    public OwnerMyOrderListAdapter(int layoutResId, @Nullable List<OwnerMyOrderListEntity.DataBean.ListBean> data) {
        super(layoutResId, data);
        this.datas = data;

    }

    @Override
    protected void convert(BaseViewHolder helper, OwnerMyOrderListEntity.DataBean.ListBean item) {
        // All binding runs in one try block: if any call throws, the stack trace is printed and
        // the row keeps whatever was set before the failure.
        try {
            // The extra bottom spacing appears only on the row whose adapter position equals the
            // last index. For example, with 5 items only position 4 shows it. Every other row
            // hides it so a recycled holder does not carry it over.
            int position = helper.getAdapterPosition();
            View view = helper.getView(R.id.owner_my_order_item_margin_bottom);
            if (datas.size() - 1 == position) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }

            // 地址
            helper.setText(R.id.owner_my_order_item_tv_address, item.getHouseInfo());

            // 是否严重
            int property = item.getProperty();
            ImageView mIv_serious = helper.getView(R.id.owner_my_order_iv_serious);
            // Property 2 shows the serious marker and any other value hides it; both cases are set
            // because holders are reused.
            if (property == 2) {
                mIv_serious.setVisibility(View.VISIBLE);
            } else {
                mIv_serious.setVisibility(View.GONE);
            }


            // dealState selects one of four layouts: 2, 3, 4 or anything else. Each branch sets
            // the visibility of both the sub-status badge and the bottom button bar, because a
            // holder can be rebound from a row in a different state.
            int dealState = item.getDealState();
            if (dealState == 2) {
                helper.getView(R.id.owner_my_order_item_tv_sub_status).setVisibility(View.GONE);
                // 抢单时间
                helper.setText(R.id.owner_my_order_receipt_time_title, "抢单时间:");
                helper.setText(R.id.owner_my_orde_receipt_time, item.getOrdersTime());

                // State 2 shows the bar with only the immediate-handling button and hides the
                // submit and transfer buttons.
                View viewById = helper.getView(R.id.act_owner_rl_bottom_button);
                viewById.setVisibility(View.VISIBLE);
                TextView tv_immediate_deal_with = helper.getView(R.id.tv_immediate_deal_with);
                TextView tv_complete_submission = helper.getView(R.id.tv_complete_submission);
                TextView tv_real_estate_transfer = helper.getView(R.id.tv_real_estate_transfer);

                tv_immediate_deal_with.setVisibility(View.VISIBLE);
                tv_complete_submission.setVisibility(View.GONE);
                tv_real_estate_transfer.setVisibility(View.GONE);

            } else if (dealState == 3) {
                View viewById = helper.getView(R.id.owner_my_order_item_tv_sub_status);

                // 上门时间
                helper.setText(R.id.owner_my_order_receipt_time_title, "上门时间:");
                helper.setText(R.id.owner_my_orde_receipt_time, item.getVisitDate());
                View view2Id = helper.getView(R.id.act_owner_rl_bottom_button);


                // In state 3, completeState 3, 4 and 5 show a blue badge and hide the bar. 6 shows
                // a badge plus the submit and transfer buttons. Any other value hides the badge
                // and shows those same two buttons.
                int completeState = item.getCompleteState();
                if (completeState == 3) {
                    viewById.setVisibility(View.VISIBLE);
                    helper.setText(R.id.owner_my_order_item_tv_sub_status, "其他情况");
                    viewById.setBackgroundResource(R.drawable.sub_state_blue_frame);
                    view2Id.setVisibility(View.GONE);

                } else if (completeState == 4) {
                    viewById.setVisibility(View.VISIBLE);
                    helper.setText(R.id.owner_my_order_item_tv_sub_status, "联系施工方");
                    viewById.setBackgroundResource(R.drawable.sub_state_blue_frame);
                    view2Id.setVisibility(View.GONE);

                } else if (completeState == 5) {
                    viewById.setVisibility(View.VISIBLE);
                    helper.setText(R.id.owner_my_order_item_tv_sub_status, "已转地产");
                    viewById.setBackgroundResource(R.drawable.sub_state_blue_frame);
                    view2Id.setVisibility(View.GONE);

                } else if (completeState == 6) {
                    viewById.setVisibility(View.VISIBLE);
                    helper.setText(R.id.owner_my_order_item_tv_sub_status, "地产退回");
                    viewById.setBackgroundResource(R.drawable.sub_state_blue_frame);
                    view2Id.setVisibility(View.VISIBLE);
                    // The three buttons are set one by one because a holder last bound in state 2
                    // still has the immediate-handling button visible.
                    helper.getView(R.id.tv_immediate_deal_with).setVisibility(View.GONE);
                    helper.getView(R.id.tv_complete_submission).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_real_estate_transfer).setVisibility(View.VISIBLE);
                } else {
                    viewById.setVisibility(View.GONE);
                    view2Id.setVisibility(View.VISIBLE);
                    TextView tv_immediate_deal_with = helper.getView(R.id.tv_immediate_deal_with);

                    TextView tv_complete_submission = helper.getView(R.id.tv_complete_submission);
                    TextView tv_real_estate_transfer = helper.getView(R.id.tv_real_estate_transfer);

                    tv_immediate_deal_with.setVisibility(View.GONE);
                    tv_complete_submission.setVisibility(View.VISIBLE);
                    tv_real_estate_transfer.setVisibility(View.VISIBLE);
                }

            } else if (dealState == 4) {
                View viewById = helper.getView(R.id.owner_my_order_item_tv_sub_status);


                // 提交时间
                helper.setText(R.id.owner_my_order_receipt_time_title, "提交时间:");
                helper.setText(R.id.owner_my_orde_receipt_time, item.getSubmitDate());

                // State 4 never shows the bar, whatever completeState holds.
                View view1 = helper.getView(R.id.act_owner_rl_bottom_button);
                view1.setVisibility(View.GONE);


                int completeState = item.getCompleteState();

                // The badge text comes from completeState 1, 2, 3, 4 or 7 on a blue frame; any
                // other value hides the badge.
                if (completeState == 1) {
                    viewById.setVisibility(View.VISIBLE);
                    helper.setText(R.id.owner_my_order_item_tv_sub_status, "已修复");
                    viewById.setBackgroundResource(R.drawable.sub_state_blue_frame);

                } else if (completeState == 2) {
                    viewById.setVisibility(View.VISIBLE);
                    helper.setText(R.id.owner_my_order_item_tv_sub_status, "业主自理");
                    viewById.setBackgroundResource(R.drawable.sub_state_blue_frame);

                } else if (completeState == 3) {
                    viewById.setVisibility(View.VISIBLE);
                    helper.setText(R.id.owner_my_order_item_tv_sub_status, "其他问题");
                    viewById.setBackgroundResource(R.drawable.sub_state_blue_frame);

                } else if (completeState == 4) {
                    viewById.setVisibility(View.VISIBLE);
                    helper.setText(R.id.owner_my_order_item_tv_sub_status, "联系施工方");
                    viewById.setBackgroundResource(R.drawable.sub_state_blue_frame);

                } else if (completeState == 7) {
                    viewById.setVisibility(View.VISIBLE);
                    helper.setText(R.id.owner_my_order_item_tv_sub_status, "地产已处理");
                    viewById.setBackgroundResource(R.drawable.sub_state_blue_frame);

                } else {
                    viewById.setVisibility(View.GONE);

                }

            } else {
                // Every dealState other than 2, 3 or 4 lands here: the badge is always visible and
                // the bar always hidden. States 5, 6 and the rest differ only in badge text and
                // frame colour.
                helper.getView(R.id.owner_my_order_item_tv_sub_status).setVisibility(View.VISIBLE);
                int completeState = item.getCompleteState();
                View subStatusView = helper.getView(R.id.owner_my_order_item_tv_sub_status);


                if (dealState == 5) {

                    int score = item.getScore();
                    // A positive score shows the rating on a grey frame; for example, score 4
                    // gives "评价: 4星". Zero or a negative score falls back to the completed label
                    // on a blue frame.
                    if (score > 0) {
                        helper.setText(R.id.owner_my_order_item_tv_sub_status, "评价: " + score + "星");
                        subStatusView.setBackgroundResource(R.drawable.sub_state_grey_frame);
                    } else {
                        helper.setText(R.id.owner_my_order_item_tv_sub_status, "已完成");
                        subStatusView.setBackgroundResource(R.drawable.sub_state_blue_frame);
                    }

                } else if (dealState == 6) {
                    helper.setText(R.id.owner_my_order_item_tv_sub_status, "已取消");
                    subStatusView.setBackgroundResource(R.drawable.sub_state_grey_frame);
                } else {
                    helper.setText(R.id.owner_my_order_item_tv_sub_status, "已关闭");
                    subStatusView.setBackgroundResource(R.drawable.sub_state_blue_frame);
                }


                //完成时间

                helper.setText(R.id.owner_my_order_receipt_time_title, "完成时间:");
                // The completion time shown for finished, cancelled or closed orders is the item's
                // lastModified value.
                helper.setText(R.id.owner_my_orde_receipt_time, item.getLastModified());

                //底部按钮

                View viewById = helper.getView(R.id.act_owner_rl_bottom_button);
                viewById.setVisibility(View.GONE);

            }
            // 业主姓名
            helper.setText(R.id.owner_my_order_item_tv_time, item.getOwnerName());

            // 电话号码
            String mobile = item.getMobile();
            // The literal text "null" is treated like a missing value. null is tested before
            // isEmpty, so the call cannot throw. A missing phone is written as a single space.
            if ("null".equals(mobile) || mobile == null || mobile.isEmpty()) {
                helper.setText(R.id.owner_my_order_item_tv_type, " ");
            } else {
                helper.setText(R.id.owner_my_order_item_tv_type, item.getMobile());
            }
            // 备注
            String remark = item.getRemark();
            // Remark follows the same rule as the phone: "null", null or empty becomes a single
            // space.
            if ("null".equals(remark) || remark == null || remark.isEmpty()) {
                helper.setText(R.id.owner_my_order_item_repair_remark, " ");
            } else {
                helper.setText(R.id.owner_my_order_item_repair_remark, remark);
            }

            // Registers child view ids with BaseQuickAdapter so taps reach its item-child-click
            // listener, which tells them apart by view id.
            helper.addOnClickListener(R.id.owner_my_order_item_btn_confirm);
            helper.addOnClickListener(R.id.owner_my_order_item_tv_type);

            helper.addOnClickListener(R.id.owner_my_order_ll_all);

            // 底部按钮
            helper.addOnClickListener(R.id.tv_immediate_deal_with);
            helper.addOnClickListener(R.id.tv_complete_submission);
            helper.addOnClickListener(R.id.tv_real_estate_transfer);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
