/*
 * Binds AllCityEntity.DataBean rows into a BaseQuickAdapter list, each with a label and a checked
 * or unchecked icon taken from the item's isChecked flag. The type given to the constructor picks
 * the label: 1 shows only the city, and any other value shows city-community. Clicks are
 * registered on the row container, so the owner receives them through the adapter's child-click
 * listener.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.AllCityEntity;

import java.util.List;

public class AllCitySelectAdapter extends BaseQuickAdapter<AllCityEntity.DataBean, BaseViewHolder> {
    private int type;
    public AllCitySelectAdapter(int layoutResId, @Nullable List<AllCityEntity.DataBean> data,int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, AllCityEntity.DataBean item) {
        if(type == 1){
            helper.setText(R.id.act_tv_repair_content_item, item.getCity());
        }else{
            helper.setText(R.id.act_tv_repair_content_item, item.getCity() + "-" + item.getCommunity());
        }

        // Both branches set the icon, so a recycled row never keeps the previous item's state.
        if (item.isChecked()) {
            ((ImageView) helper.getView(R.id.act_iv_repair_content_item)).setImageResource(R.mipmap.repair_content_checked);
        } else {
            ((ImageView) helper.getView(R.id.act_iv_repair_content_item)).setImageResource(R.mipmap.repair_content_unchecked);
        }
        helper.addOnClickListener(R.id.act_ll_choice_repair_content_item);
    }
}
