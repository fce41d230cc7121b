/*
 * Adapts a list of strings to a ListView, one row per string. Each row is inflated once and its
 * TextView is cached in the row's tag, so recycled rows skip findViewById. switchDataSource swaps
 * the list and triggers a redraw.
 */
package com.talvifen.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvifen.equipment.R;

import java.util.ArrayList;

/**
 * 
 * 显示单行文本列表的ListAdapter
 */
public class ContentListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<String> contentDataSource = null;
    private Context mContext = null;

    /**
     * 构造方法
     * 
     * @param context
     */
    public ContentListViewAdapter(Context context, ArrayList<String> projectNoList) {
        this.mContext = context;
        this.contentDataSource = projectNoList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView tv;

        // Read before the recycle check. getCount returns 0 for a null list, so positions are not
        // requested while no list is set.
        String content = contentDataSource.get(position);

        if (convertView == null) {
            if (inflater == null) {
                inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            convertView = inflater.inflate(R.layout.single_text_content_list_list_item, null);

            tv = (TextView) convertView.findViewById(R.id.tv);
        } else {
            // The tag set at the end of every call holds this row's TextView.
            tv = (TextView) convertView.getTag();
        }
        tv.setText(content);
        convertView.setTag(tv);
        return convertView;
    }

    @Override
    public int getCount() {
        if (contentDataSource != null) {
            return contentDataSource.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the string; callers wanting the text must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void switchDataSource(ArrayList<String> dataSource) {
        contentDataSource = dataSource;
        notifyDataSetChanged();
    }
}
