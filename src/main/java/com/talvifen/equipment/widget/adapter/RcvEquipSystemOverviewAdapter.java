/*
 * Shows one line of task statistics per system. bindDataForView copies the system name and three
 * count values from DisplayData into four text views of the inflated item, and rows have no click
 * handling.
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

public class RcvEquipSystemOverviewAdapter extends RecyclerBaseAdapter<RcvEquipSystemOverviewAdapter.DisplayData>{

    public RcvEquipSystemOverviewAdapter(@NonNull Context mContext,
                                         @NonNull List<DisplayData> mDataList) {
        super(mContext, mDataList);
    }

    @Override
    protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.equip_item_system_overview,
                parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void bindDataForView(final RecyclerViewHolder holder, final DisplayData rowData,
                                   int rowIndex) {
        TextView textViewSystem = (TextView) holder.getView(R.id.tv_so_system);
        TextView textViewTask = (TextView) holder.getView(R.id.tv_so_task);
        TextView textViewTaskCompletion = (TextView) holder.getView(R.id.tv_so_task_completion);
        TextView textViewNotCompletion = (TextView) holder.getView(R.id.tv_so_not_completion);

        textViewSystem.setText(rowData.system);
        // The counts are Strings, so setText shows them as text; an int passed here would be taken
        // by TextView.setText(int) as a string resource id.
        textViewTask.setText(rowData.taskCount);
        textViewTaskCompletion.setText(rowData.taskCompletionCount);
        textViewNotCompletion.setText(rowData.taskNotCompletionCount);
    }

    /**
     * All four values are held as ready-made strings, so any counting or formatting is done before
     * the row is built.
     */
    public static class DisplayData {
        public String system;
        public String taskCount;
        public String taskCompletionCount;
        public String taskNotCompletionCount;

        public DisplayData(String system, String taskCount, String taskCompletionCount,
                           String taskNotCompletionCount) {
            this.system = system;
            this.taskCount = taskCount;
            this.taskCompletionCount = taskCompletionCount;
            this.taskNotCompletionCount = taskNotCompletionCount;
        }
    }
}
