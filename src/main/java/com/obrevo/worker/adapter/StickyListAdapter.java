/*
 * Feeds a sticky-header list of income records. Each row and each header is built from the list
 * entry at the given position, and rows that share a group id appear under one header. init must
 * be called before the list asks for anything: mBeanList stays null until then, and getCount would
 * throw. Every call inflates a new view and ignores the one passed in.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.IncomeEntity;
import com.obrevo.worker.stick.StickyListHeadersAdapter;

import java.util.List;

public class StickyListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    private List<IncomeEntity.DataBean.ContentBean.ListBean> mBeanList;

    /**
     * Keeps the caller's list by reference, so later changes to it show once the list is
     * refreshed.
     */
    public void init(Context context, List<IncomeEntity.DataBean.ContentBean.ListBean> beanList) {
        mBeanList = beanList;
        mContext = context;
    }
    @Override
    public int getCount() {
        return mBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return mBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.activity_income_list_item_layout, null);
        TextView tv_fetcher = itemView.findViewById(R.id.act_income_list_item_layout_tv_fetcher);// 状态
        TextView tv_order_no = itemView.findViewById(R.id.act_income_list_item_layout_tv_order_no);// 单号
        TextView tv_date = itemView.findViewById(R.id.act_income_list_item_layout_tv_date); // 日期
        TextView tv_income = itemView.findViewById(R.id.act_income_list_item_layout_tv_income);// 收益

        // Type 1 gets a plus sign before the bonus and type 2 shows the bonus as it is. Any other
        // type leaves the status and income views with the layout's text; because the view is
        // freshly inflated, no old text carries over.
        if (mBeanList.get(position).getType() == 1) { // 销售 // 类别:1-销售结算 2-退单结算
            tv_fetcher.setText("销售结算");
            tv_income.setText("+"+mBeanList.get(position).getClerkBonus());
        } else if (mBeanList.get(position).getType() == 2) { // 退单
            tv_fetcher.setText("退单结算");
            tv_income.setText(""+mBeanList.get(position).getClerkBonus());

        }
        tv_order_no.setText("订单号：" + mBeanList.get(position).getOrderId());
        tv_date.setText(mBeanList.get(position).getCreateDate());
        return itemView;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        // A group's header takes its date and totals from the entry at the given position. Entries
        // in one group therefore need the same totals for the header to read the same whichever
        // entry it is built from.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.activity_income_list_header_layout, null);
        TextView tv_date = headerView.findViewById(R.id.act_income_list_header_layout_tv_date);
        TextView tv_income_fetcher = headerView.findViewById(R.id.act_income_list_header_layout_tv_income_fetcher);// 销售结算
        TextView tv_back_fetcher = headerView.findViewById(R.id.act_income_list_header_layout_tv_back_fetcher);// 退单结算
        TextView tv_income = headerView.findViewById(R.id.act_income_list_header_layout_tv_income);// 销售收入

        tv_date.setText(mBeanList.get(position).getCheckRecord());
        tv_income_fetcher.setText("销售结算 ¥ " + mBeanList.get(position).getSettleAmount());
        tv_back_fetcher.setText("退单结算 ¥ " + mBeanList.get(position).getDeductAmount());
        tv_income.setText(mBeanList.get(position).getIncomeAmount());

        return headerView;
    }

    @Override
    public long getHeaderId(int position) {
        //同一组的条目返回相同的groupId，共用一个headerView
        return mBeanList.get(position).getGroupId();
    }
}
