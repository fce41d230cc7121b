/*
 * Lists patrol places as recycler rows showing each place's name. Each row's checkbox is
 * registered as a clickable child, so checking is handled by the adapter owner's child-click
 * listener.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.SelectPatrolImageEntity;

import java.util.List;

/**
 * Description: 巡检地点表
 */
public class SelectPatrolImageAdapter extends BaseQuickAdapter<SelectPatrolImageEntity.DataBean.ListBean, BaseViewHolder> {

    /**
     * The same list object the base adapter displays, so changes made through either reference are
     * seen by both.
     */
    private List<SelectPatrolImageEntity.DataBean.ListBean> datas;

    public SelectPatrolImageAdapter(int layoutResId, @Nullable List<SelectPatrolImageEntity.DataBean.ListBean> data) {
        super(layoutResId, data);
        this.datas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectPatrolImageEntity.DataBean.ListBean item) {
        try {
            helper.addOnClickListener(R.id.cb_select_patrol_image);
            // The checkbox listener is registered before the name is set, so it is in place even
            // if reading the name throws.
            helper.setText(R.id.tv_place_name,item.getName());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
