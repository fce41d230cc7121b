/*
 * Shows one text row per block name from the caller's list, reusing recycled rows through a
 * tag-stored holder.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrevo.worker.R;

import java.util.List;

/**
 * ListView adapter of the water meter blocks: one row per block name. It keeps a reference to the
 * caller's list.
 */
public class WaterBlockAdapter extends BaseAdapter {

    private Context context;
    private List<String> blockList;

    public WaterBlockAdapter(Context context, List<String> blockList) {
        this.context = context;
        this.blockList = blockList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are never asked for a position.
        return blockList == null ? 0 : blockList.size();
    }

    @Override
    public Object getItem(int position) {
        return blockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row inflates and looks up its TextView; passing parent with attachToRoot
        // false applies the row's layout params without adding it to the list.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_block, parent, false);
            viewHolder.mTVBlock = (TextView) convertView.findViewById(R.id.item_block_tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The name is shown as is; an empty string gives an empty row.
        viewHolder.mTVBlock.setText(blockList.get(position));
        return convertView;
    }

    public static class ViewHolder {
        private TextView mTVBlock;
    }
}
