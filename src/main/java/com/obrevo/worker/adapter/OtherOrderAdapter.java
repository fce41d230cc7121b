/*
 * Renders order rows read-only and routes taps to the dialer or the detail screen. getView builds
 * or reuses an OrderViewHolder and lets its bind method fill the fields all order lists share. It
 * then hides the confirm button and picks the time label, time value and sub-status from
 * mOrderStatus. A tap on the phone area opens the dialer with the row's number. A tap on the row
 * starts MyOrderDetailActivity with a Bundle stored under "detailParams". OrderViewHolder is
 * package-visible and TurnHandleOrderAdapter reuses it with the same layout.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.activity.MyOrderDetailActivity;
import com.obrevo.worker.entity.AllOrderEntity;

import java.util.List;

/**
 * Read-only rows of another worker's orders, for the supervisor: the same row as MyOrderAdapter
 * but without the arrive/confirm actions. mOrderStatus is 1 for taken orders and 2 for orders in
 * repair; it picks the time shown and is passed on as "src" to the detail screen.
 */
public class OtherOrderAdapter extends BaseAdapter {

    /**
     * Compared with mOrderStatus in getView; any value other than these two takes the completed
     * branch.
     */
    private static final int STATE_UNREPAIR = 1;
    private static final int STATE_REPAIRING = 2;

    private Context mContext;
    /**
     * Fixed for the adapter's life: it picks the branch for every row and is also sent to the
     * detail screen as "src".
     */
    private int mOrderStatus;
    private List<AllOrderEntity.DataBean.ListBean> mOrderEntityList;

    public OtherOrderAdapter(Context context, List<AllOrderEntity.DataBean.ListBean> data, int status) {
        this.mContext = context;
        this.mOrderEntityList = data;
        this.mOrderStatus = status;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
        OrderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_order_list_item, parent, false);
            holder = new OrderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        // Final so both click listeners capture this row's order; both are set again on each bind,
        // so a recycled row never acts on its previous order.
        final AllOrderEntity.DataBean.ListBean listBean = mOrderEntityList.get(position);
        holder.bind(listBean);
        // Hidden unconditionally because this list offers no confirm action.
        holder.confirm.setVisibility(View.GONE);
        // Status 1 shows the grab time and no sub-status. Status 2 shows the visit time with
        // "联系其他人" when acceptState is 1, otherwise "维修中". Any other status, e.g. 3, shows the
        // finish time with "已完成".
        if (mOrderStatus == STATE_UNREPAIR) {
            holder.repairTimeTitle.setText("抢单时间：");
            holder.grabTime.setText(listBean.getOrderTime());
            // Visibility is set in every branch, so it never depends on what a recycled view
            // showed before.
            holder.repairSubStatus.setVisibility(View.GONE);
        } else if (mOrderStatus == STATE_REPAIRING) {
            holder.repairTimeTitle.setText("到达时间：");
            holder.grabTime.setText(listBean.getVisitDate());
            holder.repairSubStatus.setVisibility(View.VISIBLE);
            holder.repairSubStatus.setText(listBean.getAcceptState() == 1 ? "联系其他人" : "维修中");
        } else {
            holder.repairTimeTitle.setText("完成时间：");
            holder.grabTime.setText(listBean.getFinishDate());
            holder.repairSubStatus.setVisibility(View.VISIBLE);
            holder.repairSubStatus.setText("已完成");
        }
        holder.repairLLPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = listBean.getPhone();
                // Skips null, empty and the literal text "null"; for those values the tap does
                // nothing.
                if (phone != null && !phone.isEmpty() && !"null".equals(phone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    // NEW_TASK lets mContext be a non-Activity context; ACTION_DIAL only opens the
                    // dialer with the number filled in and does not place the call.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
        holder.repairLLItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                // The five values travel inside one Bundle stored as the "detailParams" extra, not
                // as top-level Intent extras.
                Bundle bundle = new Bundle();
                bundle.putInt("category", listBean.getCategory());
                bundle.putInt("src", mOrderStatus);
                bundle.putInt("subSrc", listBean.getAcceptState());
                bundle.putString("houseId", listBean.getHouseId());
                bundle.putInt("rId", listBean.getRId());
                intent.putExtra("detailParams", bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * The views of one my_order_list_item row and the binding all order lists share: address or
     * order kind, area or description, remark, visit time and the urgent mark.
     */
    static class OrderViewHolder {
        TextView grabTime;
        TextView repairTime;
        TextView repairAddress;
        TextView repairType;
        TextView repairRemark;
        TextView repairSubStatus;
        ImageView confirm;
        LinearLayout repairLLItem;
        LinearLayout repairLLPhone;
        ImageView repairSerious;
        LinearLayout repairLLTime;
        TextView repairTimeTitle;
        TextView repairTypeName;
        View repairDivideLine;

        /**
         * Looks up all fourteen views once when a row is inflated; the holder is then kept in the
         * row's tag.
         */
        OrderViewHolder(View view) {
            grabTime = (TextView) view.findViewById(R.id.my_order_list_item_tv_grab_time);
            repairTime = (TextView) view.findViewById(R.id.my_order_list_item_tv_time);
            repairAddress = (TextView) view.findViewById(R.id.my_order_list_item_tv_address);
            repairType = (TextView) view.findViewById(R.id.my_order_list_item_tv_type);
            repairRemark = (TextView) view.findViewById(R.id.my_order_list_item_repair_remark);
            repairSubStatus = (TextView) view.findViewById(R.id.my_order_list_item_tv_sub_status);
            confirm = (ImageView) view.findViewById(R.id.my_order_list_item_btn_confirm);
            repairLLItem = (LinearLayout) view.findViewById(R.id.my_order_list_item_ll_item);
            repairLLPhone = (LinearLayout) view.findViewById(R.id.my_order_list_item_ll_phone);
            repairSerious = (ImageView) view.findViewById(R.id.act_my_order_list_iv_serious);
            repairLLTime = (LinearLayout) view.findViewById(R.id.my_order_list_item_ll_repair_time);
            repairTimeTitle = (TextView) view.findViewById(R.id.my_order_list_item_tv_time_title);
            repairTypeName = (TextView) view.findViewById(R.id.my_order_list_item_tv_type_name);
            repairDivideLine = view.findViewById(R.id.my_order_list_item_tv_divide_line);
        }

        void bind(AllOrderEntity.DataBean.ListBean listBean) {
            // Category 0 is a house repair. Every view toggled in this branch is toggled back in
            // the other, so a recycled row switches cleanly between the two layouts.
            if (listBean.getCategory() == 0) {
                repairTypeName.setText("报修区域");
                repairType.setLines(1);
                repairLLPhone.setVisibility(View.VISIBLE);
                repairDivideLine.setVisibility(View.VISIBLE);
                repairRemark.setVisibility(View.VISIBLE);
                repairLLTime.setVisibility(View.VISIBLE);
                // A null appointment time means a visit within 30 minutes and shows "30分钟内上门"; an
                // empty string is shown as is.
                repairTime.setText(listBean.getAppointmentTime() == null ? "30分钟内上门" : listBean.getAppointmentTime());
                // Block-unit-room, e.g. block 3, unit 2, room 501 gives "3-2-501".
                repairAddress.setText(listBean.getBlock() + "-" + listBean.getUnit() + "-" + listBean.getRoom());
                repairType.setText(listBean.getHouseTypeName());
                repairRemark.setText(listBean.getRemark());
            } else {
                // 1 maps to 秩序 (order), 2 to 环境 (environment), and any other nonzero value, e.g.
                // 5, falls to 综合 (general).
                switch (listBean.getCategory()) {
                    case 1:
                        repairAddress.setText("秩序工单");
                        break;
                    case 2:
                        repairAddress.setText("环境工单");
                        break;
                    default:
                        repairAddress.setText("综合工单");
                        break;
                }
                repairTypeName.setText("描述");
                repairType.setText(listBean.getRemark());
                // Four lines give the description more room than the single line used for the
                // house type.
                repairType.setLines(4);
                repairLLPhone.setVisibility(View.GONE);
                repairDivideLine.setVisibility(View.GONE);
                repairRemark.setVisibility(View.GONE);
                repairLLTime.setVisibility(View.GONE);
            }
            // Property 2 shows the mark and any other value hides it, so a recycled row doesn't
            // keep a previous order's mark.
            repairSerious.setVisibility(listBean.getProperty() == 2 ? View.VISIBLE : View.GONE);
        }
    }
}
