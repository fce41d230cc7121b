/*
 * Fills each row of the not-uploaded list from a stored patrol record: time, report type name,
 * nature label and description. Four child views are registered as click targets for the host,
 * which tells them apart by view id.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.utils.PatrolTaskCord;

import java.util.List;

/**
 * 未上传界面，listview的适配器
 */

public class NotUpLoadedAdapter extends BaseQuickAdapter<PatrolTaskCord,BaseViewHolder>{

    public NotUpLoadedAdapter(@LayoutRes int layoutResId, List<PatrolTaskCord> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatrolTaskCord item) {
        try {
            helper.setText(R.id.tv_notuploaded_time_item, item.getReportingTime());
            helper.setText(R.id.tv_uploaded_report_type_item, item.getReportingTypeName());
            // Nature 1 gets the daily label. Every other value, 0 included, gets the urgent label.
            if ( item.getWorkOrderNature() == 1) {
                helper.setText(R.id.tv_uploaded_order_properties, "(日常工单)");
            } else {
                helper.setText(R.id.tv_uploaded_order_properties, "(紧急工单)");
            }
            helper.setText(R.id.tv_uploaded_describe_item, item.getDescribe());
            // These registrations reach the host only if it has set a child click listener on this
            // adapter.
            helper.addOnClickListener(R.id.tv_continue_uploading_item);//继续上传
            helper.addOnClickListener(R.id.tv_notuploaded_time_item);//跳转详情
            helper.addOnClickListener(R.id.rl_not_uploaded_order_type);//点击工单类型进入上传详情
            helper.addOnClickListener(R.id.tv_uploaded_describe_item);//点击详情进入上传详情

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
