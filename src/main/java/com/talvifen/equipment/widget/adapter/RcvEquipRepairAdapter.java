/*
 * Binds repair-order cards from DisplayData rows that each carry a name, content text and a
 * numeric type. bindDataForView writes the name and content into the inflated card and turns the
 * type into a state label with its own color. A tap on a card is reported to the inherited
 * item-click listener with the card's current position.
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

public class RcvEquipRepairAdapter extends RecyclerBaseAdapter<RcvEquipRepairAdapter.DisplayData> {

    public RcvEquipRepairAdapter(@NonNull Context mContext,
                                 @NonNull List<DisplayData> mDataList) {
        super(mContext, mDataList);
    }

    @Override
    protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.equip_item_repair_card,
                parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void bindDataForView(final RecyclerViewHolder holder, final DisplayData rowData,
                                   int rowIndex) {

        TextView textViewName = (TextView) holder.getView(R.id.tv_rc_name);
        TextView textViewState = (TextView) holder.getView(R.id.tv_rc_state);
        TextView textViewContent = (TextView) holder.getView(R.id.tv_rc_content);

        textViewName.setText(rowData.name);
        textViewContent.setText(rowData.content);

        // Types 1 to 4 each set both the text and the color of the state label; other values leave
        // the label as it was last set on this view.
        switch (rowData.type) {
            case 1:
                textViewState.setText("待处理");
                textViewState.setTextColor(getContext().getResources().getColor(R.color.equip_text_orange));
                break;
            case 2:
                textViewState.setText("处理中");
                textViewState.setTextColor(getContext().getResources().getColor(R.color.equip_text_blue));
                break;
            case 3:
                textViewState.setText("待验收");
                textViewState.setTextColor(getContext().getResources().getColor(R.color.equip_text_red));
                break;
            case 4:
                textViewState.setText("已完成");
                textViewState.setTextColor(getContext().getResources().getColor(R.color.equip_hint_gray));
                break;
        }

        // The listener is reset on every bind and reads the holder's layout position at click
        // time, so taps on rows no longer laid out are ignored.
        holder.itemView.setOnClickListener(v -> {
            if (OnRcvViewListener != null) {
                int position = holder.getLayoutPosition();
                if (position != RecyclerView.NO_POSITION) {
                    OnRcvViewListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    public static class DisplayData {
        public String name;
        public String content;

        /**
         * orderId is stored with the row but is not shown on the card.
         */
        public String orderId;

        public int type;

        /**
         * Arguments come in the order orderId, name, content, type, which differs from the field
         * order.
         */
        public DisplayData(String orderId, String name, String content, int type) {
            this.name = name;
            this.content = content;
            this.orderId = orderId;
            this.type = type;
        }
    }
}
