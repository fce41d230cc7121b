/*
 * Shows a single-choice list of users as text rows built in code rather than inflated. Each
 * DisplayData pairs a User with a select flag. bindDataForView shows the user name and styles the
 * row blue when it is selected and gray when it is not. A click clears every flag, sets the
 * clicked one, rebinds all rows and then notifies the inherited OnRcvViewListener, so after any
 * click exactly one item is selected.
 */
package com.talvifen.equipment.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;
import com.talvifen.model.User;

import java.util.List;

public class RcvPeopleAdapter extends RecyclerBaseAdapter<RcvPeopleAdapter.DisplayData> {

    public RcvPeopleAdapter(@NonNull Context context, @NonNull List<RcvPeopleAdapter.DisplayData> dataList) {
        super(context, dataList);
    }

    @Override
    protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
        TextView view = new TextView(getContext());
        // Width fills the parent. The height comes from DensityHelper.pt2px for 36 and the text
        // size from pt2dp for 16.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityHelper.pt2px(getContext(), 36)));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getContext().getResources().getColor(R.color.equip_text_black));
        view.setTextSize(DensityHelper.pt2dp(getContext(), 16f));
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void bindDataForView(RecyclerViewHolder holder, DisplayData data, int position) {
        // The cast depends on createViewHolder making the row view itself a TextView.
        TextView tvText = (TextView) holder.itemView;

        tvText.setText(data.data.getUserName());
        if (data.select) {
            tvText.setBackgroundResource(R.drawable.shape_block_rounded_rectangle_blue_bg);
            tvText.setTextColor(getContext().getResources().getColor(R.color.equip_blue));
        } else {
            tvText.setBackgroundResource(R.drawable.shape_block_rounded_rectangle_gray_bg);
            tvText.setTextColor(getContext().getResources().getColor(R.color.equip_text_black));
        }

        tvText.setOnClickListener(view -> {
            int position1 = holder.getLayoutPosition();
            if (position1 != -1) {
                // All flags are cleared before the clicked one is set, so clicking an already
                // selected row leaves it selected instead of toggling it off.
                for (RcvPeopleAdapter.DisplayData displayData : getDataList()) {
                    displayData.select = false;
                }
                RcvPeopleAdapter.DisplayData displayData = getItem(position1);
                displayData.select = true;
                // Every row is rebound because the previously selected row can be anywhere in the
                // list.
                notifyDataSetChanged();
                // The selection changes even when no listener is set; the listener is only told
                // afterwards.
                if (null != OnRcvViewListener) {
                    OnRcvViewListener.onItemClick(holder.itemView, position1);
                }
            }
        });
    }

    public static class DisplayData {
        public boolean select = false;
        public User data;

        public DisplayData(User inspector, boolean select) {
            this.data = inspector;
            this.select = select;
        }
    }
}
