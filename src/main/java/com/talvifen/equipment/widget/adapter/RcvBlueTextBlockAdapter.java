/*
 * A RecyclerView adapter that shows each DisplayData as a name and a content text in one inflated
 * item layout. Tapping an item reports the item view and its current layout position to the
 * OnRcvViewListener held by RecyclerBaseAdapter, if one is set.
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

public class RcvBlueTextBlockAdapter extends RecyclerBaseAdapter<RcvBlueTextBlockAdapter.DisplayData> {

    public RcvBlueTextBlockAdapter(@NonNull Context context, @NonNull List<DisplayData> dataList) {
        super(context, dataList);
    }

    @Override
    protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {

        // Passing the parent with attachToRoot false gives the item the parent's layout params,
        // while leaving RecyclerView to attach the view itself.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.equip_item_blue_text_text, parent, false);

        return new RecyclerViewHolder(item);
    }

    @Override
    protected void bindDataForView(RecyclerViewHolder holder, DisplayData displayData, int position) {

        TextView name = holder.getView(R.id.tv_btt_name);
        TextView content = holder.getView(R.id.tv_btt_content);

        name.setText(displayData.name);
        content.setText(displayData.content);

        // The position is read when the tap happens, not captured at bind time, so it stays
        // correct after items move. NO_POSITION, for example during removal, is ignored.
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
     * Plain holder; both strings are passed straight to setText, so null shows as empty.
     */
    public static class DisplayData {
        public String name;
        public String content;

        public DisplayData(String name, String content) {
            this.name = name;
            this.content = content;
        }
    }
}
