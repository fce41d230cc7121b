/*
 * Binds one row of the open work-order list in a BaseQuickAdapter RecyclerView. convert copies the
 * creation date, address, owner name, phone and remark into the row. It chooses a timeout marker
 * from property and orderTimeout and sets a title strip from first. It then registers the grab
 * button, the phone and the whole row as child clicks for the host's item-child-click listener. If
 * any exception occurs while binding, it is printed and the rest of the row is left as it was.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.OwnerOrderListEntity;

import java.util.List;

public class OwnerOrderListAdapter extends BaseQuickAdapter<OwnerOrderListEntity.DataBean.RepairsBean, BaseViewHolder> {

    private final int type;
    private List<OwnerOrderListEntity.DataBean.RepairsBean> data;

    public OwnerOrderListAdapter(int layoutResId, @Nullable List<OwnerOrderListEntity.DataBean.RepairsBean> data, int type) {
        super(layoutResId, data);
        this.type = type;
        this.data = data;

    }

    @Override
    protected void convert(BaseViewHolder helper, OwnerOrderListEntity.DataBean.RepairsBean item) {
        try {

            helper.setText(R.id.frag_owner_list_item_tv_create_time, item.getCreateDate());
            helper.setText(R.id.frag_owner_order_list_item_tv_address, item.getHouseInfo());
            helper.setText(R.id.frag_owner_order_list_item_newspaper, item.getOwnerName());
            helper.setText(R.id.frag_owner_order_list_item_tv_phone, item.getMobile());
            // The remark is blanked when it is the text "null", null, empty or a single space. The
            // null test comes before the isEmpty and equals calls, so neither can be reached on
            // null.
            if ("null".equals(item.getRemark()) || item.getRemark() == null || item.getRemark().isEmpty() || item.getRemark().equals(" ")) {
                helper.setText(R.id.frag_owner_order_list_item_tv_remark, "");
            } else {
                helper.setText(R.id.frag_owner_order_list_item_tv_remark, item.getRemark());

            }

            int property = item.getProperty();
            int orderTimeout = item.getOrderTimeout();

            // 超时标记
            ImageView ivTitle = helper.getView(R.id.frag_owner_order_list_item_iv_overtime);
            // The timeout marker shows only when orderTimeout is 1. Property 1 uses one image and
            // any other property uses the other. Otherwise the marker is INVISIBLE, so it still
            // takes up its space in the row.
            if (property == 1) {
                if (orderTimeout == 1) {
                    ivTitle.setVisibility(View.VISIBLE);
                    ivTitle.setImageResource(R.mipmap.more_than_ten_minute);
                } else {
                    ivTitle.setVisibility(View.INVISIBLE);
                }
            } else {
                if (orderTimeout == 1) {
                    ivTitle.setVisibility(View.VISIBLE);
                    ivTitle.setImageResource(R.mipmap.more_than_three_minute);
                } else {
                    ivTitle.setVisibility(View.INVISIBLE);
                }
                LinearLayout view = helper.getView(R.id.frag_owner_order_list_item_ll_title);
                int first = item.getFirst();
                if (first == 1) {
                    view.setVisibility(View.VISIBLE);
                    ImageView imageView = helper.getView(R.id.frag_owner_order_list_item_iv_title);
                    imageView.setImageResource(R.mipmap.order_overtime);
                } else {
                    view.setVisibility(View.GONE);
                }

            }
            // This block runs for every item after the property branch, so it decides the title
            // strip's final state. first 1 shows the overtime image and label, 2 shows the
            // real-time image and label, and anything else hides the strip.
            LinearLayout view = helper.getView(R.id.frag_owner_order_list_item_ll_title);
            int first = item.getFirst();
            if (first == 1) {
                view.setVisibility(View.VISIBLE);
                ImageView imageView = helper.getView(R.id.frag_owner_order_list_item_iv_title);
                imageView.setImageResource(R.mipmap.order_overtime);
                helper.setText(R.id.frag_owner_order_list_item_tv_title, "超时工单");
            } else if (first == 2) {
                view.setVisibility(View.VISIBLE);
                ImageView imageView = helper.getView(R.id.frag_owner_order_list_item_iv_title);
                imageView.setImageResource(R.mipmap.order_accurate);
                helper.setText(R.id.frag_owner_order_list_item_tv_title, "实时工单");

            } else {
                view.setVisibility(View.GONE);
            }

            // Child clicks on the grab button, phone and row container are routed by view id to
            // the host's listener.
            helper.addOnClickListener(R.id.frag_owner_order_list_item_iv_grab_order);
            helper.addOnClickListener(R.id.frag_owner_order_list_item_tv_phone);
            helper.addOnClickListener(R.id.frag_owenr_order_list_item_ll_item);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
