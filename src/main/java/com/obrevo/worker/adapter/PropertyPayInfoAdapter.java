/*
 * Fills a ListView with paid orders, one row per OrdersBean, each showing address, receipt time,
 * joined item names, item count and amount. getView reuses rows through a tag-cached ViewHolder,
 * and fillValue writes every field on each bind. setCheckItem records a position and triggers a
 * redraw.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.PropertyPayInfoEntity;

import java.util.List;

/**
 * 缴费记录列表适配器
 */

public class PropertyPayInfoAdapter extends BaseAdapter {
    private Context context;
    private List<PropertyPayInfoEntity.DataBean.OrdersBean> list;

    public PropertyPayInfoAdapter(Context context, List<PropertyPayInfoEntity.DataBean.OrdersBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * -1 marks that no position has been recorded.
     */
    private int checkItemPosition = -1;

    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // list must be non-null, since its size is read directly.
        return list.size();
    }


    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_property_pay_info, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        fillValue(position, holder);
        return convertView;
    }

    static class ViewHolder {
        TextView mTVRoom;//地址栏
        TextView mTVPayName;//缴费名称
        TextView mTVPayCount;//缴费项数量
        TextView mTVPayAmount;//缴费金额
        TextView mTVPayTime;//缴费时间
        /**
         * Spacer shown above the first row only.
         */
        View mTopPadding;

        ViewHolder(View view) {
            mTVRoom = (TextView) view.findViewById(R.id.item_property_pay_info_tv_room);
            mTVPayName = (TextView) view.findViewById(R.id.item_property_pay_info_tv_pay_name);
            mTVPayCount = (TextView) view.findViewById(R.id.item_property_pay_info_tv_need_pay_count);
            mTVPayAmount = (TextView) view.findViewById(R.id.item_property_pay_info_tv_need_pay_amount);
            mTVPayTime = (TextView) view.findViewById(R.id.item_property_pay_info_tv_pay_time);

            mTopPadding = view.findViewById(R.id.item_property_pay_info_view_top_padding);
        }
    }

    /**
     * The bind sits in a try block, so a null items object or a null item list is printed and
     * leaves the row partly filled.
     */
    private void fillValue(int position, ViewHolder holder) {
        try {
            // Later rows hide the spacer explicitly because a reused first-row view would
            // otherwise keep it.
            if (position == 0) {
                holder.mTopPadding.setVisibility(View.VISIBLE);
            } else {
                holder.mTopPadding.setVisibility(View.GONE);
            }

            // Null parts are skipped, and each present unit or room adds a leading "-": block "3",
            // unit null and room "201" give "3-201", while a null block with unit "2" starts with
            // "-2".
            String address = (list.get(position).getBlock() != null ? list.get(position).getBlock() : "") +
                    (list.get(position).getUnit() != null ? "-" + list.get(position).getUnit() : "") +
                    (list.get(position).getRoom() != null ? "-" + list.get(position).getRoom() : "");
            holder.mTVRoom.setText(address);
            holder.mTVPayTime.setText("收款时间：" + list.get(position).getOrderTime());

            List<String> itemStr = list.get(position).getItems().getItemStr();

            String itemStr_text = "";
            for (int i = 0; i < itemStr.size(); i++) {
                itemStr_text = itemStr_text + itemStr.get(i) + "-";
            }
            // Drops the trailing "-" added after each item, so ["A", "B"] becomes "A-B". An empty
            // item list keeps the text empty.
            itemStr_text = itemStr_text.isEmpty() ? itemStr_text : itemStr_text.substring(0, itemStr_text.length() - 1);
            holder.mTVPayName.setText("收款内容：" + itemStr_text);
            holder.mTVPayCount.setText("共" + list.get(position).getItems().getItemStr().size() + "个项目");
            // The amount is shown as returned, without formatting.
            holder.mTVPayAmount.setText("已收金额：  ¥ " + list.get(position).getAmount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
