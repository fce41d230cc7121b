/*
 * Binds self-examination work order rows in a BaseQuickAdapter list: task type, report time,
 * remark, a label chosen from the property field and a status label chosen from the deal state.
 * Rows are recycled, so the status view's colours from the layout are stored once in the view's
 * own tag. They are restored on every bind before the completed state may turn the text grey.
 * Clicks on the details area go through the adapter's child-click listener.
 */
package com.obrevo.worker.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.SelfExaminationSheetEntity;

import java.util.List;

public class SelfExaminationSheetAdapter extends BaseQuickAdapter<SelfExaminationSheetEntity.DataBean,BaseViewHolder> {

    public SelfExaminationSheetAdapter(int layoutResId, @Nullable List<SelfExaminationSheetEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelfExaminationSheetEntity.DataBean item) {
        // Any exception while binding is only printed, so the row can be left partly filled with
        // values from the item it showed before.
        try {
            helper.addOnClickListener(R.id.ll_reporting_details);
            helper.setText(R.id.tv_type_work,item.getTaskTypeName());
            helper.setText(R.id.tv_reporting_time,"报事时间:  "+item.getCreateDate());
            helper.setText(R.id.tv_reporting_content,"报事内容"+"  "+item.getRemark());
            // Property 1 gives the daily label; every other value, including 0, gives the urgent
            // one.
            if (item.getProperty() == 1) {
                helper.setText(R.id.tv_event_type,"(日常工单)");
            } else {
                helper.setText(R.id.tv_event_type,"(紧急工单)");
            }

            int dealState = item.getDealState();
            TextView statusView = helper.getView(R.id.tv_completion_of_the_situation);
            // The tag key is the view's own id, so the cached colours travel with each recycled
            // view: the first bind stores the layout colours and later binds reuse them.
            ColorStateList defaultColors = (ColorStateList) statusView.getTag(R.id.tv_completion_of_the_situation);
            if (defaultColors == null) {
                defaultColors = statusView.getTextColors();
                statusView.setTag(R.id.tv_completion_of_the_situation, defaultColors);
            }
            // Resetting first stops a row that is reused after showing a completed item from
            // keeping its grey text.
            statusView.setTextColor(defaultColors);
            // A state outside 1 to 4 sets no text, so the label keeps whatever the previous bind
            // wrote.
            if (dealState == 1) {
                helper.setText(R.id.tv_completion_of_the_situation,"待处理");
            } else if (dealState == 2) {
                helper.setText(R.id.tv_completion_of_the_situation,"处理中");
            } else if (dealState == 3) {
                helper.setText(R.id.tv_completion_of_the_situation,"待验收");
            } else if (dealState == 4) {
                helper.setText(R.id.tv_completion_of_the_situation,"已完成");
                TextView textView = helper.getView(R.id.tv_completion_of_the_situation);
                // Only the completed state sets a text colour here. The other states keep the
                // layout's original colour.
                helper.setTextColor(R.id.tv_completion_of_the_situation,Color.parseColor("#878787"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
