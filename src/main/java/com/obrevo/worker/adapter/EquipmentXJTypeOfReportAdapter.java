/*
 * Renders each equipment type option of this report source as a row with its type name. The row
 * container is registered for child clicks, so the owning screen receives taps through the
 * adapter's item child click listener.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.NewOrderTypeEntity;

import java.util.List;

public class EquipmentXJTypeOfReportAdapter extends BaseQuickAdapter<NewOrderTypeEntity.DataBean.SOURCEEQUIPBean, BaseViewHolder> {
    private  String  source;
    public EquipmentXJTypeOfReportAdapter(int layoutResId, @Nullable List<NewOrderTypeEntity.DataBean.SOURCEEQUIPBean> data) {
        super(layoutResId, data);
        this.source=source;

    }

    @Override
    protected void convert(BaseViewHolder helper, NewOrderTypeEntity.DataBean.SOURCEEQUIPBean item) {
        // Child-click registration means handlers are attached via the item child click listener
        // rather than the item click listener.
        helper.addOnClickListener(R.id.ll_type_report_item);
        helper.setText(R.id.tv_type_name_item, item.getTypeName());
    }
}
