/*
 * Shows product category names and highlights each entry whose isCheck() is true with the
 * classification_select background and color_ffcc03 text; other entries get the unselect
 * background and color_3c3c3c text.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.BulkClassificationProductEntity;

import java.util.List;

public class TestClassificationProductAdapter extends BaseQuickAdapter<BulkClassificationProductEntity.DataBean, BaseViewHolder> {

    public TestClassificationProductAdapter(int layoutResId, @Nullable List<BulkClassificationProductEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BulkClassificationProductEntity.DataBean item) {
        helper.setText(R.id.act_tv_bulk_classification_name, item.getProductCategoryName());

        TextView tv = helper.getView(R.id.act_tv_bulk_classification_name);
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // previous item's highlight. A new selection shows only after the item's check flag
        // changes and the row is rebound.
        if (item.isCheck()) {
            helper.getView(R.id.act_tv_bulk_classification_name).setBackground(mContext.getResources().getDrawable(R.drawable.classification_select));


            tv.setTextColor(mContext.getResources().getColor(R.color.color_ffcc03));
        } else {

            helper.getView(R.id.act_tv_bulk_classification_name).setBackground(mContext.getResources().getDrawable(R.drawable.classification_unselect));
            tv.setTextColor(mContext.getResources().getColor(R.color.color_3c3c3c));
        }

    }
}
