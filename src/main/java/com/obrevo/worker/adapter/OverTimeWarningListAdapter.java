package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.OverTimeWarningEntity;

import java.util.List;

/**
 * Binds one overtime repair order of the warning list: address, content, owner, creation time and
 * how long it is overdue. The unread mark shows until the order was opened (isRead 1).
 */
public class OverTimeWarningListAdapter extends BaseQuickAdapter<OverTimeWarningEntity.DataBean.DataListBean, BaseViewHolder> {

    public OverTimeWarningListAdapter(int layoutResId, @Nullable List<OverTimeWarningEntity.DataBean.DataListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OverTimeWarningEntity.DataBean.DataListBean item) {
        helper.setText(R.id.over_time_list_item_tv_address, item.getHouseInfo());
        helper.setText(R.id.over_time_list_item_tv_content, item.getRemark());
        helper.setText(R.id.over_time_list_item_tv_name, item.getOwnerName());
        helper.setText(R.id.over_time_list_item_tv_time, item.getCreateDate());
        helper.setText(R.id.over_time_list_item_tv_overtime, "已超时" + item.getOverTime());
        helper.setGone(R.id.over_time_list_item_iv_unread, item.getIsRead() != 1);
    }
}
