/*
 * Backs a ListView of searchable location points with a BaseAdapter that uses a tagged ViewHolder.
 * Each row shows the address when there is one, plus the point name with its number in
 * parentheses. A tap on the row reports the point's name, id and tianwenId to the listener set
 * through setOnDeletePicListener. setdata swaps in a new list and redraws.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.PointPositionEntity;

import java.util.List;

public class PointSearchAdapter extends BaseAdapter {

    private List<PointPositionEntity.DataBean.ListBean> datas;
    private Context mContext;
    private onSelectPoint mOnSelectPoint;

    public PointSearchAdapter(Context mContext, List<PointPositionEntity.DataBean.ListBean> data) {
        this.datas = data;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row view is inflated only when no recycled view is offered; otherwise its holder is
        // read back from the tag.
        View view = convertView;
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_search_point, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //地址
        String address = datas.get(position).getAddress();
        // The address line is hidden for null or empty text. Otherwise it is made visible again,
        // because the view may be recycled from a row where it was hidden.
        if (address == null || address.equals("")) {
            viewHolder.mTv_point_name.setVisibility(View.GONE);
        } else {
            viewHolder.mTv_point_name.setVisibility(View.VISIBLE);
            viewHolder.mTv_point_name.setText(address);
        }

        // 名称和编号
        String number = datas.get(position).getNumber();
        // For example, name Gate A with number 12 displays as "Gate A  (12)", with two spaces.
        // Without a number, only the name shows.
        if (number == null || number.equals("")) {
            viewHolder.mTv_location_point.setText(datas.get(position).getName());
        } else {
            viewHolder.mTv_location_point.setText(datas.get(position).getName() + "  (" + number + ")");

        }


        // A new listener is attached on each bind and captures this row's position. The point is
        // read from datas at click time, so it comes from whichever list is current when tapped. A
        // tap does nothing if no listener has been set.
        viewHolder.mLl_search_point_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectPoint != null) {
                    PointPositionEntity.DataBean.ListBean child = datas.get(position);
                    mOnSelectPoint.selectPoint(child.getName(), child.getId(), child.getTianwenId());
                }

            }
        });
        return view;
    }


    /**
     * Replaces the list reference and asks the ListView to rebuild its rows from the new list.
     */
    public void setdata(List<PointPositionEntity.DataBean.ListBean> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    // 选择点位的监听
    public void setOnDeletePicListener(onSelectPoint listener) {
        this.mOnSelectPoint = listener;
    }

    // 选择点位的接口
    public interface onSelectPoint {
        public void selectPoint(String pointName, int id, String tianwenId);
    }


    class ViewHolder {
        private TextView mTv_location_point;
        private TextView mTV_location_number;
        private TextView mTv_point_name;
        private LinearLayout mLl_search_point_item;

        public ViewHolder(View view) {
            mTv_location_point = (TextView) view.findViewById(R.id.tv_location_point);
            mTv_point_name = (TextView) view.findViewById(R.id.tv_employee_point_name);

            mTV_location_number = (TextView) view.findViewById(R.id.tv_location_number);
            mLl_search_point_item = (LinearLayout) view.findViewById(R.id.ll_search_point_item);
        }
    }
}
