/*
 * Shows each uploaded electricity record's creation date as one ListView row. getView inflates
 * item_upload_record only when no view is recycled and keeps its date TextView in a ViewHolder
 * tag. It then sets just the date text from the list entry at that position.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.ElectricityUploadRecordEntity;

import java.util.List;

/**
 * ListView adapter of the electricity readings uploaded before: one row per upload, showing its date.
 * It keeps a reference to the caller's list, which grows page by page.
 */
public class ElectricityUploadRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller rather than copied; after the caller appends a page,
     * notifyDataSetChanged must be called on this adapter for the new rows to appear.
     */
    private List<ElectricityUploadRecordEntity.DataBean.ContentBean> recordList;

    public ElectricityUploadRecordAdapter(Context context, List<ElectricityUploadRecordEntity.DataBean.ContentBean> recordList) {
        this.context = context;
        this.recordList = recordList;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return recordList == null ? 0 : recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_record, parent, false);
            viewHolder.mTVDate = (TextView) convertView.findViewById(R.id.item_upload_record_tv_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the date is bound on each call; nothing else in the row layout is set here.
        viewHolder.mTVDate.setText(recordList.get(position).getCreateDate());
        return convertView;
    }

    public static class ViewHolder {
        private TextView mTVDate;
    }
}
