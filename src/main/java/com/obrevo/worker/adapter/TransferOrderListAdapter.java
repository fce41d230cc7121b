package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.TransferOderListEntity;

import java.util.List;

/**
 * Binds one order waiting to be transferred: type, address, owner, phone, content and creation
 * time. The phone, the confirm button and the row itself go to the screen's child click
 * listener (dial, transfer, details).
 */
public class TransferOrderListAdapter extends BaseQuickAdapter<TransferOderListEntity.DataBean, BaseViewHolder> {

    public TransferOrderListAdapter(int layoutResId, @Nullable List<TransferOderListEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransferOderListEntity.DataBean item) {
        helper.setText(R.id.transfer_order_list_item_tv_type, item.getTaskTypeName());
        helper.setText(R.id.transfer_order_list_item_tv_address, item.getHouseInfo());
        helper.setText(R.id.transfer_order_list_item_tv_name, item.getOwnerName());
        String mobile = item.getMobile();
        helper.setText(R.id.transfer_order_list_item_tv_phone, mobile == null || "null".equals(mobile) ? " " : mobile);
        String remark = item.getRemark();
        helper.setText(R.id.transfer_order_list_item_tv_content, remark == null || "null".equals(remark) ? " " : remark);
        helper.setText(R.id.transfer_order_list_item_tv_time, item.getCreateDate());
        helper.addOnClickListener(R.id.transfer_order_list_item_tv_phone);
        helper.addOnClickListener(R.id.transfer_order_list_item_btn_confirm);
        helper.addOnClickListener(R.id.transfer_order_list_item_ll_all);
    }
}
