/*
 * Shows ranking rows with five text columns. The first column is a rank computed from the row
 * position, and the other four come straight from the value fields of DisplayData. Clicks go to
 * the inherited OnRcvViewListener with the current layout position.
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

public class RcvRegionalRankingAdapter extends RecyclerBaseAdapter<RcvRegionalRankingAdapter.DisplayData> {

    public RcvRegionalRankingAdapter(@NonNull Context context, @NonNull List<RcvRegionalRankingAdapter.DisplayData> dataList) {
        super(context, dataList);
    }

    @Override
    protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.equip_item_regional_ranking, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void bindDataForView(RecyclerViewHolder holder, DisplayData data, int position) {
        TextView tv1 = holder.getView(R.id.tv_rr_1);
        TextView tv2 = holder.getView(R.id.tv_rr_2);
        TextView tv3 = holder.getView(R.id.tv_rr_3);
        TextView tv4 = holder.getView(R.id.tv_rr_4);
        TextView tv5 = holder.getView(R.id.tv_rr_5);

        // The rank is 1-based from the bind position, so the first item shows "1". No sorting
        // happens here, so the number follows the order of the data list, and a row keeps its
        // number until it is bound again.
        tv1.setText(String.valueOf(position + 1));
        tv2.setText(data.value2);
        tv3.setText(data.value3);
        tv4.setText(data.value4);
        tv5.setText(data.value5);


        // The position is read at click time, and -1 (no current position) is ignored.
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
        public String value2;
        public String value3;
        public String value4;
        public String value5;

        /**
         * Only four values are stored because the first column is derived from position.
         */
        public DisplayData(String value2, String value3, String value4, String value5) {
            this.value2 = value2;
            this.value3 = value3;
            this.value4 = value4;
            this.value5 = value5;
        }
    }

}
