/*
 * Shows name and content pairs: createViewHolder inflates the standard item layout, and
 * bindDataForView copies the row's two strings into its two text views. Rows have no click
 * handling, and the adapter keeps no state beyond the data list passed to the base class.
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

public class RcvEquipStandardAdapter extends RecyclerBaseAdapter<RcvEquipStandardAdapter.DisplayData> {

    public RcvEquipStandardAdapter(@NonNull Context mContext,
                                   @NonNull List<DisplayData> mDataList) {
        super(mContext, mDataList);
    }

    @Override
    protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.equip_item_standard,
                parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    /**
     * Nothing is hidden or reset per row, so all of the row's view state comes from the two
     * setText calls.
     */
    @Override
    protected void bindDataForView(final RecyclerViewHolder holder, final DisplayData rowData,
                                   int rowIndex) {
        TextView textViewName = (TextView) holder.getView(R.id.tv_s_name);
        TextView textViewContent = (TextView) holder.getView(R.id.tv_s_content);

        textViewName.setText(rowData.name);
        textViewContent.setText(rowData.content);
    }

    public static class DisplayData {
        public String name;
        public String content;

        public DisplayData(String name, String content) {
            this.name = name;
            this.content = content;
        }

    }
}
