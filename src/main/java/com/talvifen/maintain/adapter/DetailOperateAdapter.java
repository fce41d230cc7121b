/*
 * Shows a repair order's records as a vertical timeline, one row per RepairRecord. The line
 * segments above and below each status are hidden at the ends, so the line starts at the first row
 * and stops at the last. Tapping a row's status opens StartOrderDetailActivity when the record's
 * isStart is 1 and RecordDetailActivity otherwise. It passes the record and the message id, and
 * also the whole order when the action is "ACTION_FROM_WEB". Rows are recycled, with each holder
 * stored in its view's tag.
 */
package com.talvifen.maintain.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvifen.equipment.R;
import com.talvifen.maintain.ui.RecordDetailActivity;
import com.talvifen.maintain.ui.StartOrderDetailActivity;
import com.talvifen.model.RepairOrder;
import com.talvifen.model.RepairRecord;

import java.util.List;

public class DetailOperateAdapter extends BaseAdapter {

    private Context context ;
    /**
     * Must be non-null, since getCount reads its size directly.
     */
    private List<RepairRecord> repairRecords;
    private RepairOrder repairOrder;
    private String msgId;
    private String mAction;

    public DetailOperateAdapter(Context context , RepairOrder repairOrder, List<RepairRecord> repairRecords,String msgId,String action) {
        this.context = context;
        this.repairOrder = repairOrder;
        this.repairRecords = repairRecords;
        this.msgId = msgId;
        mAction = action;
    }

    @Override
    public int getCount() {
        return repairRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return repairRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_operate, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With a single record, position 0 is also the last position, so both line segments are
        // hidden.
        if (position == 0) {
            holder.ivOperateLineTop.setVisibility(View.INVISIBLE);
        } else {
            holder.ivOperateLineTop.setVisibility(View.VISIBLE);
        }

        if (position == getCount() - 1) {
            holder.ivOperateLineBottom.setVisibility(View.INVISIBLE);
        } else {
            holder.ivOperateLineBottom.setVisibility(View.VISIBLE);
        }

        final RepairRecord repairRecord = repairRecords.get(position);
        holder.tvOperateStatus.setText(repairRecord.getStateName());
        String date = repairRecord.getSubmitDate();
        // Keeps the text between the first '-' and the last ':', so "YYYY-MM-DD hh:mm:ss" shows as
        // "MM-DD hh:mm". submitDate must be non-null and contain both characters in that order, or
        // this throws.
        date = date.substring(date.indexOf("-") + 1,date.lastIndexOf(":"));
        holder.tvOperateTime.setText(date);

        // A new listener is set on each bind; without it a recycled row would open the record of
        // the row it showed before.
        holder.tvOperateStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int isStart = repairRecord.getIsStart();
                String currentId = msgId;
                if (isStart == 1) {
                    Intent intent = new Intent(context,StartOrderDetailActivity.class);
                    // The order itself is passed only for the web action; otherwise the detail
                    // screen receives just the record and the message id.
                    if ("ACTION_FROM_WEB".equals(mAction)) {
                        intent.setAction("ACTION_FROM_WEB");
                        intent.putExtra("repairOrder", repairOrder);
                    }
                    intent.putExtra("repairRecord", repairRecord);
                    intent.putExtra("messageId",currentId);
                    context.startActivity(intent);
                } else {
                    repairRecord.getReceiptState();
                    Intent intent = new Intent(context, RecordDetailActivity.class);
                    if ("ACTION_FROM_WEB".equals(mAction)) {
                        intent.setAction("ACTION_FROM_WEB");
                        intent.putExtra("repairOrder", repairOrder);
                    }
                    intent.putExtra("repairRecord", repairRecord);
                    intent.putExtra("messageId",currentId);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_operate_line_top)
        ImageView ivOperateLineTop;
        @BindView(R.id.iv_operate_line_bottom)
        ImageView ivOperateLineBottom;
        @BindView(R.id.tv_operate_status)
        TextView tvOperateStatus;
        @BindView(R.id.tv_operate_time)
        TextView tvOperateTime;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
