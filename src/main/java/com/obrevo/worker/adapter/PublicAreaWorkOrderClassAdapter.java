/*
 * Fills one recycler row per public-area work order class entry, showing the entry's remark as the
 * row label; taps on the row are left to whoever sets the adapter's child-click listener.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.PublicAreaWorkOrderClassEntity;

import java.util.List;

public class PublicAreaWorkOrderClassAdapter extends BaseQuickAdapter<PublicAreaWorkOrderClassEntity.DataBean,BaseViewHolder> {
    public PublicAreaWorkOrderClassAdapter(int layoutResId, @Nullable List<PublicAreaWorkOrderClassEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PublicAreaWorkOrderClassEntity.DataBean item) {
        helper.setText(R.id.tv_public_area_work_order_class_item,item.getRemark());
        // Registering the row container as a clickable child makes taps reach the
        // OnItemChildClickListener along with this row's position.
        helper.addOnClickListener(R.id.ll_public_area_work_order_class_item);
    }
}
