/*
 * A RecyclerView adapter that shows each DisplayData as a name and a content text on a device card
 * layout. The device string is carried in DisplayData but not shown by this adapter. A tap passes
 * the item view and its layout position at tap time to the OnRcvViewListener inherited from
 * RecyclerBaseAdapter.
 */
package com.talvifen.equipment.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;

import java.util.List;

public class RcvEquipCardAdapter extends RecyclerBaseAdapter<RcvEquipCardAdapter.DisplayData> {

    public RcvEquipCardAdapter(@NonNull Context context, @NonNull List<DisplayData> dataList) {
        super(context, dataList);
    }

    @Override
    protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {

        // The parent is passed only for layout params; RecyclerView attaches the view itself.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.equip_item_device_card, parent, false);

        return new RecyclerViewHolder(item);
    }

    @Override
    protected void bindDataForView(RecyclerViewHolder holder, DisplayData data, int position) {

        TextView name = holder.getView(R.id.tv_idc_name);
        TextView content = holder.getView(R.id.tv_idc_content);

        name.setText(data.name);
        content.setText(data.content);

        // The index is looked up when tapped, so it is right even after items shift. Taps during
        // removal (NO_POSITION) are dropped.
        holder.itemView.setOnClickListener(v -> {
            if (OnRcvViewListener != null) {
                int index = holder.getLayoutPosition();
                if (index != RecyclerView.NO_POSITION) {
                    OnRcvViewListener.onItemClick(holder.itemView, index);
                }
            }
        });

    }


    /**
     * device is stored for callers to read back by position; bindDataForView never reads it.
     */
    public static class DisplayData {
        public String device;
        public String name;
        public String content;

        public DisplayData(String device, String name, String content) {
            this.name = name;
            this.content = content;
            this.device = device;
        }
    }
}
