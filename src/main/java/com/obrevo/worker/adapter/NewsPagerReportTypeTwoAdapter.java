/*
 * Feeds a sticky-header list with report type entries: each row shows an entry's name, and rows
 * that share a category share one header labelled from that category. setData swaps in the list
 * and redraws. Until it is called, the count is zero. getHeaderId and getHeaderView both read the
 * category of the row at the given position, so the grouping and the label follow the same value.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.NewspagerReportTypeTwoEntity;
import com.obrevo.worker.stick.StickyListHeadersAdapter;

import java.util.List;

public class NewsPagerReportTypeTwoAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Context mContext;
    private List<NewspagerReportTypeTwoEntity.DataBean> data;

    public NewsPagerReportTypeTwoAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list, as before the first setData call, gives an empty view instead of an error.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder viewHolder = null;
        // Each row is inflated once and its holder is stored as the view tag, so recycled rows
        // skip the findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.news_pager_report_type_two_item, null);
            viewHolder = new MyViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }
        NewspagerReportTypeTwoEntity.DataBean item = data.get(position);
        viewHolder.bindItem(item);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.activity_newspager_report_type_two_header_item, null);

        TextView mHeaderTv = (TextView) headView.findViewById(R.id.repair_type_item_tv_header);
        // Categories 1 and 2 get their own labels. Any other value, such as 0 or 3, gets the third
        // label.
        int category = data.get(position).getCategory();

        if (category == 1) {
            mHeaderTv.setText("地产类");
        } else if (category == 2) {
            mHeaderTv.setText("物业类");
        } else {
            mHeaderTv.setText("其他情况");
        }
        return headView;
    }

    @Override
    public long getHeaderId(int position) {

        // The category itself is the header id, so neighbouring rows with equal categories are
        // grouped. For example, categories 1, 1, 2 give two headers.
        return data.get(position).getCategory();
    }

    public void setData(List<NewspagerReportTypeTwoEntity.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class MyViewHolder {
        private TextView mNewsTwoItem;

        public MyViewHolder(View view) {
            mNewsTwoItem = (TextView) view.findViewById(R.id.news_pager_report_type_two_item);
        }

        public void bindItem(NewspagerReportTypeTwoEntity.DataBean item) {
            mNewsTwoItem.setText(item.getName());
        }

    }
}
