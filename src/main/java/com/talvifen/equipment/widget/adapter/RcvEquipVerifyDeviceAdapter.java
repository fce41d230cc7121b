/*
 * Shows a list of equipment inspection records, each wrapped in a DisplayData that holds the
 * record and the equipment name taken from it at construction. createViewHolder inflates one row
 * layout per holder. bindDataForView fills in the name and submit time, then derives a status
 * label and color from the record's audit state and submit time. Row clicks go to the inherited
 * OnRcvViewListener with the current layout position, and getRecords hands the wrapped records
 * back in list order.
 */
package com.talvifen.equipment.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;
import com.talvifen.model.device.InspectRecord;

import java.util.ArrayList;
import java.util.List;

public class RcvEquipVerifyDeviceAdapter extends RecyclerBaseAdapter<RcvEquipVerifyDeviceAdapter.DisplayData> {

    public RcvEquipVerifyDeviceAdapter(@NonNull Context context, @NonNull List<RcvEquipVerifyDeviceAdapter.DisplayData> dataList) {
        super(context, dataList);
    }

    @Override
    protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.equip_item_device_verify, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    /**
     * The branches are tested in order, so an audit state of "12" or "13" wins even when the
     * submit time is empty. Only other states reach the submit-time check, where an empty or null
     * time means not completed and any non-empty time means awaiting audit.
     */
    @Override
    protected void bindDataForView(RecyclerViewHolder holder, DisplayData data, int position) {
        TextView tvName = holder.getView(R.id.tv_dl_name);
        TextView tvState = holder.getView(R.id.tv_dl_state);
        TextView tvTime = holder.getView(R.id.tv_dl_time);

        tvName.setText(data.name);
        // The time text is always set here, even in the branches below that then hide it.
        tvTime.setText(data.inspectRecord.getSubmitTime());//提交时间

        if ("12".equals(data.inspectRecord.getAuditState())) {   //审核不通过
            tvState.setText(getContext().getResources().getString(R.string.equip_verify_not_pass));
            tvState.setTextColor(getContext().getResources().getColor(R.color.equip_red));
            tvTime.setVisibility(View.VISIBLE);
        } else if ("13".equals(data.inspectRecord.getAuditState())) {   //审核通过
            tvState.setText(getContext().getResources().getString(R.string.equip_verify_pass));
            tvState.setTextColor(getContext().getResources().getColor(R.color.equip_text_black));
            tvTime.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(data.inspectRecord.getSubmitTime())) {   //未完成
            tvState.setText(getContext().getResources().getString(R.string.equip_not_completion));
            tvState.setTextColor(getContext().getResources().getColor(R.color.equip_red));
            // INVISIBLE keeps the view's space, so unaudited rows keep the same layout as audited
            // ones.
            tvTime.setVisibility(View.INVISIBLE);
        } else {   //待审核
            tvState.setText(getContext().getResources().getString(R.string.equip_verify_todo));
            tvState.setTextColor(getContext().getResources().getColor(R.color.equip_text_orange));
            tvTime.setVisibility(View.INVISIBLE);
        }

        // A new listener replaces the old one on each bind. The position is read at click time,
        // not captured from the bind argument, because items may have moved since binding. A
        // position of -1 (RecyclerView has no position for the holder) is skipped.
        holder.itemView.setOnClickListener(view -> {
            if (null != OnRcvViewListener) {
                int position1 = holder.getLayoutPosition();
                if (position1 != -1) {
                    OnRcvViewListener.onItemClick(holder.itemView, position1);
                }
            }
        });
    }

    public static class DisplayData {
        public InspectRecord inspectRecord;
        public String name;
        /**
         * The name is read once here, so later changes to the record's equipment name do not reach
         * the row. A null record throws at this line.
         */
        public DisplayData(InspectRecord inspectRecord) {
            this.name = inspectRecord.getEquipName();
            this.inspectRecord = inspectRecord;
        }
    }

    /**
     * 将DisplayData的 数据转变为 InspectRecord
     */
    public List<InspectRecord> getRecords() {
        // A new list is built on each call, so adding to or removing from it leaves the adapter's
        // data unchanged, but the records themselves are shared.
        List<InspectRecord> inspectRecordList = new ArrayList<>();
        for (DisplayData displayData : getDataList()) {
            inspectRecordList.add(displayData.inspectRecord);
        }
        return inspectRecordList;
    }
}
