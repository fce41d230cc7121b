/*
 * Shows rows of a name and a content text taken from DisplayData in an inflated two-text layout,
 * and forwards row clicks to the inherited OnRcvViewListener.
 */
package com.talvifen.equipment.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;

import java.util.List;

public class RcvTextBlockAdapter extends RecyclerBaseAdapter<RcvTextBlockAdapter.DisplayData> {

    public RcvTextBlockAdapter(@NonNull Context context, @NonNull List<RcvTextBlockAdapter.DisplayData> dataList) {
        super(context, dataList);
    }

    @Override
    protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.equip_item_text_text, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void bindDataForView(RecyclerViewHolder holder, DisplayData data, int position) {
        TextView tvContent = holder.getView(R.id.tv_tt_content);
        TextView tvName = holder.getView(R.id.tv_tt_name);

        tvName.setText(data.name);
        tvContent.setText(data.content);

        // The position is read when the click happens rather than taken from the bind argument,
        // and -1 (the holder has no current position) is ignored.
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
        public String name;
        public String content;

        /**
         * A null name or content is passed to setText unchanged, which shows empty text.
         */
        public DisplayData(String name, String content) {
            this.name = name;
            this.content = content;
        }
    }
}
