/*
 * Fills each material consumption row in BaseQuickAdapter's convert callback, which hands over the
 * holder and the record for one position; the row layout id is chosen by the caller through the
 * constructor.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.MaterialHistoryRecordEntity;

import java.util.List;

/**
 * Binds one material consumption record: its number, warehouse, date and totals. Opening the
 * details is left to the screen's item click listener.
 */
public class MaterialHistoryRecordAdapter extends BaseQuickAdapter<MaterialHistoryRecordEntity.DataBean, BaseViewHolder> {

    public MaterialHistoryRecordAdapter(int layoutResId, @Nullable List<MaterialHistoryRecordEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialHistoryRecordEntity.DataBean item) {
        // Number and count get fixed labels, e.g. number A12 shows "单号：A12" and a total count of 3
        // shows "共3件".
        helper.setText(R.id.material_history_record_item_tv_number, "单号：" + item.getNumber());
        helper.setText(R.id.material_history_record_item_tv_warehouse, item.getWareHouseName());
        helper.setText(R.id.material_history_record_item_tv_time, item.getLastModifiedDate());
        helper.setText(R.id.material_history_record_item_tv_total_count, "共" + item.getTotalCount() + "件");
        // The amount is appended as the getter returns it, with only a "¥" prefix and no rounding
        // or formatting here.
        helper.setText(R.id.material_history_record_item_tv_total_money, "¥" + item.getTotalAmount());
    }
}
