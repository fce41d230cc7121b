/*
 * Binds each report type entry to a quick-adapter row that shows its type name. The row container
 * is registered as a child click target, so taps reach the host's child click listener.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.TypeOfReportEntity;

import java.util.List;

/**
 *
 * 新建报事报修界面，报事报修的适配器
 */

public class NewspagerTypeAdapter extends BaseQuickAdapter<TypeOfReportEntity.DataBean, BaseViewHolder> {

    public NewspagerTypeAdapter(int layoutResId, @Nullable List<TypeOfReportEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TypeOfReportEntity.DataBean item) {
        try {
            // Any exception here is printed, and the row keeps whatever was already set.
            helper.addOnClickListener(R.id.ll_type_report_item);
            helper.setText(R.id.tv_type_name_item, item.getTypeName());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
