/*
 * Shows one row per uploaded water reading, with a "block-unit-room" label and the reading's
 * quantity. getView inflates the electricity upload row layout on first use and keeps its two text
 * views in a ViewHolder stored in the row's tag. getCount and getItem read the caller's list
 * directly, so that list must not be null.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.WaterUploadRecordDetailEntity;
import com.obrevo.worker.utils.LogUtil;

import java.util.List;

/**
 * ListView adapter with one row per uploaded water reading, showing a block-unit-room label and its
 * quantity. It keeps a reference to the caller's list.
 */
public class WaterUploadRecordDetailAdapter extends BaseAdapter {

    /**
     * This field is shared by every getView call and reassigned on each one, so it only ever
     * refers to the row being bound.
     */
    private ViewHolder viewHolder;
    private Context context;
    private List<WaterUploadRecordDetailEntity.DataBean> waterUploadRecordDetailList;

    public WaterUploadRecordDetailAdapter(Context context, List<WaterUploadRecordDetailEntity.DataBean> waterUploadRecordDetailList) {
        this.context = context;
        this.waterUploadRecordDetailList = waterUploadRecordDetailList;
    }

    @Override
    public int getCount() {
        return waterUploadRecordDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return waterUploadRecordDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_electricity_upload_detail_record, null);
            viewHolder.mTVDate = (TextView) convertView.findViewById(R.id.item_electricity_upload_detail_record_tv_block);
            viewHolder.mTVCount = (TextView) convertView.findViewById(R.id.item_electricity_upload_detail_record_tv_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            // The label joins block, unit and room with dashes; for example, block 3, unit 2 and
            // room 501 give "3-2-501". It goes into the view found under the block id.
            viewHolder.mTVDate.setText(waterUploadRecordDetailList.get(position).getBlock() + "-" + waterUploadRecordDetailList.get(position).getUnit() + "-" + waterUploadRecordDetailList.get(position).getRoom());
            viewHolder.mTVCount.setText(String.valueOf(waterUploadRecordDetailList.get(position).getQuantity()));

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage());
        }
        return convertView;
    }

    public static class ViewHolder {
        private TextView mTVDate;

        private TextView mTVCount;
    }
}
