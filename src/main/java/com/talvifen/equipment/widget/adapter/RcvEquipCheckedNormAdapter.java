/*
 * A RecyclerView adapter that lists checked items as a name and a value. The value is coloured red
 * when it is "异常" or "否" and blue for anything else. No click handling is attached here, so rows
 * only display data.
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

public class RcvEquipCheckedNormAdapter extends RecyclerBaseAdapter<RcvEquipCheckedNormAdapter.DisplayData> {

    public RcvEquipCheckedNormAdapter(@NonNull Context context, @NonNull List<DisplayData> dataList) {
        super(context, dataList);
    }

    @Override
    protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {

        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.equip_item_device_checked_norm, parent, false);

        return new RecyclerViewHolder(item);
    }

    @Override
    protected void bindDataForView(RecyclerViewHolder holder, DisplayData data, int position) {

        TextView name = holder.getView(R.id.tv_dcn_name);
        TextView value = holder.getView(R.id.tv_dcn_value);

        name.setText(data.name);
        value.setText(data.value);
        // Comparing the constant first means a null value does not throw and is shown in blue. For
        // example, "是" is blue and "否" is red.
        if ("异常".equals(data.value) || "否".equals(data.value)) {
            value.setTextColor(getContext().getResources().getColor(R.color.equip_text_red));
        } else {
            value.setTextColor(getContext().getResources().getColor(R.color.equip_blue));
        }
    }


    /**
     * value is both the displayed text and the input to the colour rule, so it has to match the
     * two strings exactly to turn red.
     */
    public static class DisplayData {
        public String name;
        public String value;

        public DisplayData(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
