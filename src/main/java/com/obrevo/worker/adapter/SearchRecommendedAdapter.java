/*
 * Binds hot-search entries into recycler rows, each showing only the entry's name. No click
 * handling is set here, so taps reach only listeners that the adapter's owner registers.
 */
package com.obrevo.worker.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.ODYHotSearchEntity;

import java.util.List;

public class SearchRecommendedAdapter extends BaseQuickAdapter<ODYHotSearchEntity.DataBean, BaseViewHolder> {
    public SearchRecommendedAdapter(int layoutResId, @Nullable List<ODYHotSearchEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ODYHotSearchEntity.DataBean item) {
        helper.setText(R.id.item_search_recommend_name,item.getName());
    }
}
