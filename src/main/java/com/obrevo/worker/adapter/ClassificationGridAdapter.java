/*
 * Binds each classification entry to a grid cell showing its name, colored with color_fe4b1a when
 * the item's checked flag is set and color_3e4346 otherwise. The adapter reads that flag but never
 * changes it, so selection is decided by whoever updates the data and refreshes the grid.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.JDClassificationEntity;

import java.util.List;

public class ClassificationGridAdapter extends BaseQuickAdapter<JDClassificationEntity.DataBean, BaseViewHolder> {
    public ClassificationGridAdapter(int layoutResId, @Nullable List<JDClassificationEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JDClassificationEntity.DataBean item) {

        TextView mTV = helper.getView(R.id.classification_grid_item_name);
        helper.setText(R.id.classification_grid_item_name, item.getName());
        if (item.isChecked()) {
            mTV.setTextColor(mContext.getResources().getColor(R.color.color_fe4b1a));
        } else {
            mTV.setTextColor(mContext.getResources().getColor(R.color.color_3e4346));
        }
    }
}
