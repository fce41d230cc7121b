/*
 * Binds each repair content option to a row showing its name and a checked or unchecked icon taken
 * from the item's own checked flag. The whole row container is registered for child clicks, so
 * toggling is left to the owning screen, which must flip the flag and refresh the row for the icon
 * to change.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.ChoiceRepairContentEntity;

import java.util.List;

public class ChoiceRepairContentAdapter extends BaseQuickAdapter<ChoiceRepairContentEntity.DataBean, BaseViewHolder> {
    public ChoiceRepairContentAdapter(int layoutResId, @Nullable List<ChoiceRepairContentEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChoiceRepairContentEntity.DataBean item) {
        helper.setText(R.id.act_tv_repair_content_item, item.getName());
        if (item.isChecked()) {
            ((ImageView) helper.getView(R.id.act_iv_repair_content_item)).setImageResource(R.mipmap.repair_content_checked);
        } else {
            ((ImageView) helper.getView(R.id.act_iv_repair_content_item)).setImageResource(R.mipmap.repair_content_unchecked);
        }
        helper.addOnClickListener(R.id.act_ll_choice_repair_content_item);
    }
}
