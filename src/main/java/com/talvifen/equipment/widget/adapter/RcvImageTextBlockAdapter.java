/*
 * Shows blocks made of a label, an optional drawable and a numeric badge, all held in DisplayData.
 * bindDataForView writes these values into the inflated layout and forwards clicks to the
 * inherited OnRcvViewListener at the current layout position.
 */
package com.talvifen.equipment.widget.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;

import java.util.List;

public class RcvImageTextBlockAdapter extends RecyclerBaseAdapter<RcvImageTextBlockAdapter.DisplayData> {

    public RcvImageTextBlockAdapter(@NonNull Context context, @NonNull List<DisplayData> dataList) {
        super(context, dataList);
    }

    @Override
    protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.equip_item_image_text_num, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void bindDataForView(RecyclerViewHolder holder, DisplayData data, int position) {
        TextView tvText = holder.getView(R.id.tv_itn_text);
        TextView tvNum = holder.getView(R.id.tv_itn_num);
        ImageView iv = holder.getView(R.id.iv_itn_image);

        tvText.setText(data.name);
        // -1 clears the image, so the view shows no drawable.
        if (data.icon != -1) {
            iv.setImageResource(data.icon);
        } else {
            iv.setImageDrawable(null);
        }

        // A zero count hides the badge but keeps its space. Counts above 99 collapse to "*", so
        // 100 shows "*" while 99 shows "99". A negative count takes the else branch and shows as
        // plain text, for example "-3".
        if (data.num == 0) {
            tvNum.setVisibility(View.INVISIBLE);
        } else {
            tvNum.setVisibility(View.VISIBLE);
            if (data.num > 99) {
                tvNum.setText("*");
            } else {
                tvNum.setText(data.num + "");
            }
        }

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
        public String name;
        @DrawableRes
        public int icon;
        public int num;

        /**
         * num keeps its default of 0, so blocks built with this constructor show no badge.
         */
        public DisplayData(String name, @DrawableRes int icon) {
            this.name = name;
            this.icon = icon;
        }

        public DisplayData(String name, @DrawableRes int icon, int num) {
            this.name = name;
            this.icon = icon;
            this.num = num;
        }
    }
}
