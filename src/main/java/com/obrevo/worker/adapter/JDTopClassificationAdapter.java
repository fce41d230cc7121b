/*
 * Renders the top category tabs. Each item's checked flag decides whether its name is bold and
 * whether the underline below it shows. The selected tab changes by updating isChecked on the
 * items and refreshing the adapter.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.JDClassificationEntity;

import java.util.List;

/**
 * Description: 京东分类首页,顶部item适配器
 * @Package_Name: com.obrevo.worker.adapter
 */
public class JDTopClassificationAdapter extends BaseQuickAdapter<JDClassificationEntity.DataBean,BaseViewHolder> {


    public JDTopClassificationAdapter(int layoutResId, @Nullable List<JDClassificationEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, JDClassificationEntity.DataBean item) {
        holder.setText(R.id.top_classification_item_name, item.getName());

        TextView tv = holder.getView(R.id.top_classification_item_name);
        // Both branches set the bold flag and the underline explicitly. setFakeBoldText changes
        // the TextView's Paint, and that change stays on a recycled row unless it is reset.
        if (item.isChecked()){
            tv.getPaint().setFakeBoldText(true);
            holder.setGone(R.id.top_classification_item_name_bottom_line, true);
        }else {
            tv.getPaint().setFakeBoldText(false);
            holder.setGone(R.id.top_classification_item_name_bottom_line, false);
        }
    }
}
