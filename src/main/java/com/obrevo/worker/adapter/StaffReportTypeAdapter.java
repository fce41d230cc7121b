/*
 * Binds selectable report-type chips that show a type name. The item's selected flag picks either
 * a blue text colour with one background drawable or a grey colour with another. Clicks on the
 * chip container go to the adapter's child-click listener.
 */
package com.obrevo.worker.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.TypeOfReportEntity;

import java.util.List;

public class StaffReportTypeAdapter extends BaseQuickAdapter<TypeOfReportEntity.DataBean,BaseViewHolder> {

    public StaffReportTypeAdapter(int layoutResId, @Nullable List<TypeOfReportEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TypeOfReportEntity.DataBean item) {
        try {
            helper.addOnClickListener(R.id.ll_staff_report_type);
            helper.setText(R.id.tv_staff_report_type,item.getTypeName());
            TextView textView = helper.getView(R.id.tv_staff_report_type);
            // Both branches set the colour and the background, so a recycled chip does not keep
            // the look of its previous item.
            if (item.getSelectedState()) {
                textView.setTextColor(Color.parseColor("#17a6ea"));
                textView.setBackgroundResource(R.drawable.screening_background);
            } else {
                textView.setTextColor(Color.parseColor("#5a5a5a"));
                textView.setBackgroundResource(R.drawable.un_screening_background);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
