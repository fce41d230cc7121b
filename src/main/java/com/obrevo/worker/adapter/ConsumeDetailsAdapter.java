/*
 * Binds material consumption records into quick-adapter rows, one row per record, showing the
 * name, the price as text and the quantity prefixed with "×" (3 becomes "×3").
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.MaterialHistoryRecordEntity;

import java.util.List;

public class ConsumeDetailsAdapter extends BaseQuickAdapter<MaterialHistoryRecordEntity.DataBean.MaterialsBean, BaseViewHolder> {


    public ConsumeDetailsAdapter(int layoutResId, @Nullable List<MaterialHistoryRecordEntity.DataBean.MaterialsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialHistoryRecordEntity.DataBean.MaterialsBean item) {
        // Any exception while binding is printed and swallowed, so a failing row keeps the texts
        // set before the failure plus what its recycled view already held.
        try {
            helper.setText(R.id.tv_consume_details_name_item, item.getMaterialName());
            helper.setText(R.id.tv_consume_details_price_item, item.getPrice() + "");
            helper.setText(R.id.tv_consume_details_number, "×" + item.getQuantity() );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
