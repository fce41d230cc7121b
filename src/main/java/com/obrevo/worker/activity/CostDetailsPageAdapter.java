/*
 * Draws each pay item as one row showing its billing period, fee name, unit price and paid amount,
 * plus optional meter readings, parking number and due date. getView reuses recycled rows through
 * a ViewHolder kept as the view's tag, then fillValue writes the row. For every optional section,
 * fillValue sets visibility in both branches, so a reused row does not keep sections from an
 * earlier item. Any exception while filling is caught and printed, leaving the row partly written.
 */
package com.obrevo.worker.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.PropertyNeedPayInfoEntity;
import com.obrevo.worker.utils.SortUtil;
import com.obrevo.worker.utils.StringUtil;

import java.util.List;

/**
 * 费用详情二级页面适配器
 */
public class CostDetailsPageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held as given; a null list is shown as empty.
     */
    private List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> list;


    public CostDetailsPageAdapter(Context context, List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row: it is inflated and its holder is stored as the tag.
        // Otherwise the holder is read back from the recycled view's tag.
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cost_details_page, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        fillValue(position, holder);
        return convertView;
    }

    private void fillValue(int position, ViewHolder holder) {
        try {
            // The period is built from start S and end E. Both empty gives a single space, a
            // missing start gives " ~E", a missing end gives "S~", and both present gives "S~E".
            if (TextUtils.isEmpty(list.get(position).getStartDate()) && TextUtils.isEmpty(list.get(position).getEndDate())) {
                holder.mTVPayPeriod.setText(" ");
            } else if (TextUtils.isEmpty(list.get(position).getStartDate())) {
                holder.mTVPayPeriod.setText(" ~" + list.get(position).getEndDate());
            } else if (TextUtils.isEmpty(list.get(position).getEndDate())) {
                holder.mTVPayPeriod.setText(list.get(position).getStartDate() + "~");
            } else {
                holder.mTVPayPeriod.setText(list.get(position).getStartDate() + "~" + list.get(position).getEndDate());
            }
            holder.mTVPayName.setText(list.get(position).getPayTypeName());
            // A null price shows "暂无"; otherwise the price follows a "¥ " prefix.
            holder.mTVPayPrice.setText(list.get(position).getPrice() == null ? "暂无" : "¥ " + list.get(position).getPrice());
            double amount = list.get(position).getAmount();
            holder.mTVPayAmount.setText("缴费金额：  ¥ " + StringUtil.formatAmount(amount));
            // The three reading rows are hidden only when both the last and current readings are
            // 0. Otherwise usage is current minus last; for example, readings 120 and 135 show a
            // difference of 15.
            if (list.get(position).getLastNumber() == 0 && list.get(position).getNumber() == 0) {
                holder.mLLPayLastNum.setVisibility(View.GONE);
                holder.mLLPayCurrentNum.setVisibility(View.GONE);
                holder.mLLPayUseNum.setVisibility(View.GONE);
            } else {
                holder.mLLPayLastNum.setVisibility(View.VISIBLE);
                holder.mLLPayCurrentNum.setVisibility(View.VISIBLE);
                holder.mLLPayUseNum.setVisibility(View.VISIBLE);
                holder.mTVPayLastNum.setText(list.get(position).getLastNumber() + "");
                holder.mTVPayCurrentNum.setText(list.get(position).getNumber() + "");
                holder.mTVPayUseNum.setText((list.get(position).getNumber() - list.get(position).getLastNumber()) + "");
            }

            // The parking row appears whenever the parking number is non-null, so an empty string
            // still shows the row.
            if (list.get(position).getParkingNo() != null) {
                holder.mLLParkNum.setVisibility(View.VISIBLE);
                holder.mTVParkNum.setText(list.get(position).getParkingNo());
            } else {
                holder.mLLParkNum.setVisibility(View.GONE);
            }
            // The due-date row appears only for fee names that appear in SortUtil.getFeesList(). A
            // null due date is shown as empty text.
            if (SortUtil.getFeesList().contains(list.get(position).getPayTypeName())) {
                holder.mLlDueDate.setVisibility(View.VISIBLE);
                String demandDueDate = list.get(position).getAccountsDuedate();
                holder.mTVDueDate.setText(demandDueDate == null ? "" : demandDueDate);
            } else {
                holder.mLlDueDate.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds each row's looked-up child views so findViewById runs once per inflated row rather
     * than on every bind.
     */
    static class ViewHolder {
        LinearLayout mLLInfoDetail;
        TextView mTVPayName;
        TextView mTVPayPeriod;
        TextView mTVPayLastNum;
        TextView mTVPayCurrentNum;
        TextView mTVPayUseNum;
        TextView mTVPayPrice;
        TextView mTVPayAmount;
        LinearLayout mLLPayLastNum;
        LinearLayout mLLPayCurrentNum;
        LinearLayout mLLPayUseNum;
        LinearLayout mLLPrice;
        LinearLayout mLLParkNum;
        TextView mTVParkNum;
        LinearLayout mLlDueDate;
        TextView mTVDueDate;

        ViewHolder(View convertView) {
            mLLInfoDetail = (LinearLayout) convertView.findViewById(R.id.item_property_need_pay_info_detail_ll);
            mTVPayName = (TextView) convertView.findViewById(R.id.item_property_need_pay_info_detail_tv_name);
            mTVPayPeriod = (TextView) convertView.findViewById(R.id.item_property_need_pay_info_detail_tv_period);
            mTVPayLastNum = (TextView) convertView.findViewById(R.id.item_property_need_pay_info_detail_tv_last_num);
            mTVPayCurrentNum = (TextView) convertView.findViewById(R.id.item_property_need_pay_info_detail_tv_current_num);
            mTVPayUseNum = (TextView) convertView.findViewById(R.id.item_property_need_pay_info_detail_tv_use_num);
            mTVPayPrice = (TextView) convertView.findViewById(R.id.item_property_need_pay_info_detail_tv_price);
            mTVPayAmount = (TextView) convertView.findViewById(R.id.item_property_need_pay_info_detail_tv_amount);
            mTVParkNum = (TextView) convertView.findViewById(R.id.item_property_need_pay_info_detail_tv_park_num);
            mTVDueDate = (TextView) convertView.findViewById(R.id.item_property_need_pay_info_detail_due_date);
            mLLPayLastNum = (LinearLayout) convertView.findViewById(R.id.item_property_need_pay_info_detail_ll_last_num);
            mLLPayCurrentNum = (LinearLayout) convertView.findViewById(R.id.item_property_need_pay_info_detail_ll_current_num);
            mLLPayUseNum = (LinearLayout) convertView.findViewById(R.id.item_property_need_pay_info_detail_ll_use_num);
            mLLPrice = (LinearLayout) convertView.findViewById(R.id.item_property_need_pay_info_detail_ll_price);
            mLLParkNum = (LinearLayout) convertView.findViewById(R.id.item_property_need_pay_info_detail_ll_park_num);
            mLlDueDate = (LinearLayout) convertView.findViewById(R.id.item_property_need_pay_info_detail_ll_due_date);
        }
    }
}
