/*
 * Lists locally saved patrol records that still need uploading, one row per record. Each row shows
 * the report type, a nature label, the time and an optional description. Taps on the description,
 * the time or the order type area open NotUploadedWorkOrdersActivity with the record's fields
 * copied into intent extras. The continue-upload button instead passes the row position to a
 * callback the host registers through setCallBackData. The list given to the constructor is read
 * on every bind, so changes to it appear once the host notifies the adapter.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.activity.NotUploadedWorkOrdersActivity;
import com.obrevo.worker.utils.PatrolTaskCord;

import java.util.List;

public class NotUpLoadedListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<PatrolTaskCord> datas;
    CallBackDataPositon callBackDataPosition;

    public NotUpLoadedListViewAdapter(Context context, List<PatrolTaskCord> datas) {
        mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolders viewHolders = null;
        if (convertView == null) {
            // Holders are stored as the view tag, so recycled rows reuse their looked-up child
            // views.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.not_uploaded_item, null);
            viewHolders = new ViewHolders(convertView);
            convertView.setTag(viewHolders);
        } else {
            viewHolders = (ViewHolders) convertView.getTag();
        }
        String describe = datas.get(position).getDescribe();
        // Null or empty descriptions hide the field. The VISIBLE branch is needed because a
        // recycled row may have been hidden by an earlier record.
        if (describe == null || describe.equals("")) {
            viewHolders.mTv_uploaded_describe_item.setVisibility(View.GONE);
        } else {
            viewHolders.mTv_uploaded_describe_item.setVisibility(View.VISIBLE);
            viewHolders.mTv_uploaded_describe_item.setText(datas.get(position).getDescribe());
        }
        viewHolders.mTv_notUploaded_time_item.setText(datas.get(position).getReportingTime());
        int workOrderNature = datas.get(position).getWorkOrderNature();
        // Only position size - 1 hides its divider, so with 3 records that is position 2. The else
        // branch restores dividers on recycled rows.
        if (position == datas.size() - 1) {//如果是最后一条，则不需要分割线
            viewHolders.mView_uploaded_line.setVisibility(View.GONE);
        } else {
            viewHolders.mView_uploaded_line.setVisibility(View.VISIBLE);
        }
        // Nature 1 gets the daily label. Any other value gets the urgent label.
        if ( workOrderNature == 1) {
            viewHolders.mTv_uploaded_order_properties.setText("(日常)");
        } else {
            viewHolders.mTv_uploaded_order_properties.setText("(紧急)");
        }
        viewHolders.mTv_uploaded_report_type_item.setText(datas.get(position).getReportingTypeName());
        // Listeners are set again on every bind so each one captures this row's current position,
        // not one left over from a recycled row.
        viewHolders.mTv_uploaded_describe_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToWorkOrder(position);
            }
        });
        viewHolders.mTv_notUploaded_time_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToWorkOrder(position);
            }
        });
        viewHolders.mTv_continue_uploading_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no callback is registered, tapping continue-upload does nothing.
                if (callBackDataPosition != null) {
                    callBackDataPosition.upOnClickListener(position);
                }
            }
        });
        viewHolders.mRl_not_uploaded_order_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToWorkOrder(position);
            }
        });
        return convertView;
    }

    /**
     * Looks up a row's child views once per inflated row, so rebinding only sets text, visibility
     * and listeners.
     */
    class ViewHolders {//未上传工单详情
        //工单的类型
        private RelativeLayout mRl_not_uploaded_order_type;
        //点击继续上传的按钮
        private TextView mTv_continue_uploading_item;
        //工单的派工类型
        private TextView mTv_uploaded_report_type_item;
        //工单的上传时间
        private TextView mTv_notUploaded_time_item;
        //工单的详细描述
        private TextView mTv_uploaded_describe_item;
        //工单的是加急还是日常工单
        private TextView mTv_uploaded_order_properties;
        //隐藏最后一个的分割线的布局
        private View mView_uploaded_line;


        public ViewHolders(View itemView) {
            mRl_not_uploaded_order_type = (RelativeLayout) itemView.findViewById(R.id.rl_not_uploaded_order_type);
            mTv_continue_uploading_item = (TextView) itemView.findViewById(R.id.tv_continue_uploading_item);
            mTv_uploaded_report_type_item = (TextView) itemView.findViewById(R.id.tv_uploaded_report_type_item);
            mTv_notUploaded_time_item = (TextView) itemView.findViewById(R.id.tv_notuploaded_time_item);
            mTv_uploaded_order_properties = (TextView) itemView.findViewById(R.id.tv_uploaded_order_properties);
            mTv_uploaded_describe_item = (TextView) itemView.findViewById(R.id.tv_uploaded_describe_item);
            mView_uploaded_line = itemView.findViewById(R.id.view_uploaded_line);
        }
    }

    /**
     * The record is read at click time from the captured position, so the list must still have an
     * entry at that position when the tap happens.
     */
    private void goToWorkOrder(int position) {
        /**
         *  点击详情字段，跳转到未上传工单界面
         */
        PatrolTaskCord patrolTaskCord = datas.get(position);

        Intent intent = new Intent(mContext, NotUploadedWorkOrdersActivity.class);
        intent.putExtra("ReportingTypeId", patrolTaskCord.getReportingTypeId());
        intent.putExtra("ReportingTypeName", patrolTaskCord.getReportingTypeName());
        // The nature is sent as a string, so 1 becomes "1". The other extras keep their getter
        // types.
        intent.putExtra("WorkOrderNature", patrolTaskCord.getWorkOrderNature()+"");
        intent.putExtra("pointObjectId", patrolTaskCord.getPointObjectId());
        intent.putExtra("pointName", patrolTaskCord.getPointName());
        intent.putExtra("InspectionObject", patrolTaskCord.getInspectionObject());
        intent.putExtra("Describe", patrolTaskCord.getDescribe());
        intent.putExtra("reportingTime", patrolTaskCord.getReportingTime());
        intent.putExtra("ImageViewFilePath", patrolTaskCord.getImageViewFilePath());
        intent.putExtra("xjPlanId", patrolTaskCord.getXjPlanId());
        mContext.startActivity(intent);
    }

    //回掉接口
    public void setCallBackData(CallBackDataPositon callBackData) {
        // Replaces any earlier callback. Passing null makes the continue-upload button do nothing.
        this.callBackDataPosition = callBackData;
    }

    /**
     * Receives the list position of the row whose continue-upload button was tapped.
     */
    public interface CallBackDataPositon {
        void upOnClickListener(int position);
    }
}
