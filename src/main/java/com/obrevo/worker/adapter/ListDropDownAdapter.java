/*
 * A ListView adapter for a drop-down menu of strings that tracks one checked position.
 * setCheckItem stores the position and triggers a redraw. The checked row gets the selected color
 * and a check icon, unless its text contains "请选择" or "暂无".
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrevo.worker.R;

import java.util.List;

/**
 * Description: 下拉菜单Adapter
 * @Package_Name: com.obrevo.worker.adapter
 */
public class ListDropDownAdapter extends BaseAdapter {

    /**
     * -1 means no row is checked, so every row draws unselected.
     */
    private int checkItemPosition = -1;
    private Context context;
    private List<String> list;

    public ListDropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The position is not range-checked, and a value outside the list simply matches no row.
     */
    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers cannot get strings through getItem; they must read the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder in its tag, so the child views are looked
        // up only once per inflated view.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // With a null parent the inflated root's layout params are ignored, and the list
            // supplies defaults.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_default_drop_down, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        fillValue(position, holder);

        return convertView;
    }

    private void fillValue(int position, ViewHolder holder) {
        holder.mText.setText(list.get(position));
        // Every path sets both the color and the icon visibility, so a recycled row never keeps
        // the check mark from an earlier position.
        if (checkItemPosition != -1) {
            if (checkItemPosition == position) {
                // A checked placeholder entry such as one containing "请选择" still draws unselected.
                if(!list.get(position).contains("请选择")&&!list.get(position).contains("暂无")) {
                    holder.mText.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
                    holder.mImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.mText.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
                    holder.mImageView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.mText.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
                holder.mImageView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.mText.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
            holder.mImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the text and the check icon, looked up once per inflated row.
     */
    static class ViewHolder {
        TextView mText;
        ImageView mImageView;
        ViewHolder(View view) {
            mText = (TextView) view.findViewById(R.id.item_default_drop_down_text);
            mImageView = (ImageView) view.findViewById(R.id.layout_community_item_right);
        }
    }

}
