/*
 * Binds a list of worker entries into ListView rows that show a name and a phone number. Row views
 * are inflated from item_master_worker_phone only when none is recycled, and their two TextViews
 * are cached in the tag. Each row is rebound from the entry at its position. The adapter adds no
 * listeners of its own.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.RemindingCloseTheWorkListEntity;

import java.util.List;

/**
 * Rows of the "remind to close" popup: one worker per row with name and phone. Dialing on tap is
 * done by the screen's item click listener.
 */
public class MasterWorkerPhoneAdapter extends BaseAdapter {

    private Context mContext;
    private List<RemindingCloseTheWorkListEntity.DataBean> mList;

    public MasterWorkerPhoneAdapter(Context context, List<RemindingCloseTheWorkListEntity.DataBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not tied to a particular worker.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_master_worker_phone, parent, false);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.item_master_worker_phone_tv_name);
            holder.mTvPhone = (TextView) convertView.findViewById(R.id.item_master_worker_phone_tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both fields are set on every bind, so a recycled row never keeps the previous worker's
        // text; getName and getPhone values are shown as returned.
        RemindingCloseTheWorkListEntity.DataBean bean = mList.get(position);
        holder.mTvName.setText(bean.getName());
        holder.mTvPhone.setText(bean.getPhone());
        return convertView;
    }

    static class ViewHolder {
        TextView mTvName;
        TextView mTvPhone;
    }
}
