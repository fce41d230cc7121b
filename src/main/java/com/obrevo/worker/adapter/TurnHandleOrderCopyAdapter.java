/*
 * Binds each order in the caller's list to the shared order row (my_order_list_item with
 * OtherOrderAdapter.OrderViewHolder), then overrides the time line and sub-status label for the
 * hand-over screen. The status given to the constructor picks the same time field for every row.
 * The listener is set after construction, and until it is set, taps on a row do nothing.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.AllOrderEntity;

import java.util.List;

/**
 * Rows of the orders a supervisor can hand over to another worker. The row opens the order
 * (OnOrderItemClickListener.onClickIntoOrderDetail with its rId) and the "转办" label starts the
 * hand-over (onClickIntoTurnHandleOrder with the row position); the screen does both.
 */
public class TurnHandleOrderCopyAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * 1 shows the grab time under "抢单时间："; any other value shows the visit date under "到达时间：".
     */
    private int mOrderStatus;
    /**
     * Held by reference; null gives zero rows, but getItem and getView assume a non-null list.
     */
    private List<AllOrderEntity.DataBean.ListBean> mOrderEntityList;
    private OnOrderItemClickListener mOnOrderItemClickListener;

    public TurnHandleOrderCopyAdapter(Context context, List<AllOrderEntity.DataBean.ListBean> data, int status) {
        this.mContext = context;
        this.mOrderEntityList = data;
        this.mOrderStatus = status;
    }

    public void setOnOrderItemClickListener(OnOrderItemClickListener listener) {
        this.mOnOrderItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mOrderEntityList == null ? 0 : mOrderEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder class comes from OtherOrderAdapter, so the inflated layout must contain every
        // view that holder looks up.
        OtherOrderAdapter.OrderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_order_list_item, parent, false);
            holder = new OtherOrderAdapter.OrderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OtherOrderAdapter.OrderViewHolder) convertView.getTag();
        }
        final AllOrderEntity.DataBean.ListBean listBean = mOrderEntityList.get(position);
        // The settings below run after bind, so they win over anything bind sets on the same
        // views; moving them above bind would let bind overwrite them.
        holder.bind(listBean);
        holder.repairTimeTitle.setText(mOrderStatus == 1 ? "抢单时间：" : "到达时间：");
        holder.grabTime.setText(mOrderStatus == 1 ? listBean.getOrderTime() : listBean.getVisitDate());
        // Set on every bind rather than once at inflate, so a recycled row never keeps a state
        // left by bind or an earlier row.
        holder.repairSubStatus.setVisibility(View.VISIBLE);
        holder.repairSubStatus.setText("转办");
        holder.confirm.setVisibility(View.GONE);
        // Listeners are replaced on each bind so the captured position and listBean belong to the
        // row now shown. Hand-over gets the adapter position, and the detail gets the order's rId.
        holder.repairSubStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, so it is checked on every tap.
                if (mOnOrderItemClickListener != null) {
                    mOnOrderItemClickListener.onClickIntoTurnHandleOrder(position);
                }
            }
        });
        holder.repairLLItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOrderItemClickListener != null) {
                    mOnOrderItemClickListener.onClickIntoOrderDetail(listBean.getRId());
                }
            }
        });
        return convertView;
    }

    public interface OnOrderItemClickListener {
        void onClickIntoOrderDetail(int rId);

        void onClickIntoTurnHandleOrder(int position);
    }
}
