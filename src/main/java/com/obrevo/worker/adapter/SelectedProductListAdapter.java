/*
 * Binds plain strings into recycler rows, using each string as the row's title text.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;

import java.util.List;

public class SelectedProductListAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public SelectedProductListAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.getView(R.id.milike_common_product_ll);

        // The item string is shown unchanged, and a null entry gives an empty title.
        helper.setText(R.id.select_product_title_item,item);

    }
}
