/*
 * Writes each SortModel's name into a single text view of a BaseQuickAdapter row; any exception
 * while binding is printed and skipped.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.SortModel;

import java.util.List;

public class PointPositionAdapter extends BaseQuickAdapter<SortModel, BaseViewHolder> {
    /**
     * The row layout given here must contain tv_location_point for convert to find.
     */
    public PointPositionAdapter(int layoutResId, @Nullable List<SortModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SortModel data) {

        try {
            helper.setText(R.id.tv_location_point, data.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
