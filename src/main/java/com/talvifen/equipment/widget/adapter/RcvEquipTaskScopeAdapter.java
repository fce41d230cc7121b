/*
 * Lists systems with a check box each. bindDataForView shows the row name and mirrors the row's
 * isSelect into the check box, and user toggles write back into the same DisplayData.
 * querySelectedData then walks the data list and returns the Dictionary of every selected row that
 * has one.
 */
package com.talvifen.equipment.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;
import com.talvifen.model.Dictionary;

import java.util.ArrayList;
import java.util.List;

public class RcvEquipTaskScopeAdapter extends RecyclerBaseAdapter<RcvEquipTaskScopeAdapter.DisplayData> {

    public RcvEquipTaskScopeAdapter(@NonNull Context mContext,
                                    @NonNull List<DisplayData> mDataList) {
        super(mContext, mDataList);
    }

    @Override
    protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.equip_item_task_scope,
                parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void bindDataForView(final RecyclerViewHolder holder, final DisplayData rowData,
                                   int rowIndex) {
        TextView textViewName = (TextView) holder.getView(R.id.tv_ts_system);
        CheckBox checkBox = (CheckBox) holder.getView(R.id.ck_ts_select);

        textViewName.setText(rowData.name);
        // The old listener is removed before setChecked; otherwise setting the state of a recycled
        // box would fire the previous row's listener and overwrite that row's isSelect.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(rowData.isSelect);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The row object is updated directly, so the selection survives scrolling and is what
            // querySelectedData reads.
            rowData.isSelect = isChecked;
        });
    }

    public List<Dictionary> querySelectedData() {
        List<Dictionary> dictionaryList = new ArrayList<>();
        for (DisplayData data : getDataList()) {
            // Selected rows without a Dictionary are left out, and the result follows list order.
            if (data.system != null && data.isSelect) {
                dictionaryList.add(data.system);
            }
        }
        return dictionaryList;
    }

    public static class DisplayData {
        public String name;

        public boolean isSelect;

        public Dictionary system;

        public DisplayData(Dictionary system, String name, boolean isSelect) {
            this.system = system;
            this.name = name;
            this.isSelect = isSelect;
        }
    }
}
