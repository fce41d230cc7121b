/*
 * Binds a list of repair orders to supervise-list rows, choosing the time label, time value,
 * confirm image and sub-status badge from the status given to the constructor and each entry's
 * accept state. Tapping a row opens MyOrderDetailActivity for that entry, the phone area opens the
 * dialer, and the confirm image opens a confirmation dialog. The adapter is also an HttpCenter
 * callback: a successful response is parsed as a ConfirmEntity and turned into EventBus events. On
 * an error it shows a toast and posts a failure event or a network-error event, depending on
 * connectivity. The entry list is kept by reference, so addData, addDatas and clearData change the
 * caller's list.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.MyOrderDetailActivity;
import com.obrevo.worker.entity.AllOrderEntity;
import com.obrevo.worker.entity.AllWorkerEntity;
import com.obrevo.worker.entity.ConfirmEntity;
import com.obrevo.worker.entity.LoginStatusEntity;
import com.obrevo.worker.entity.MyOrderFailedEntity;
import com.obrevo.worker.entity.NetworkErrorEntity;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.ScrollTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SuperviseOrderAdapter extends RecyclerView.Adapter<SuperviseOrderAdapter.SuperviseViewHolder> implements HttpCenter.XCallBack {

    /**
     * The SUB_STATE_ values are compared with getAcceptState(), and several share a number: 1 is
     * both SUB_STATE_PRESONAL and SUB_STATE_CONNECT_OTHER. Which meaning applies depends on the
     * STATE_ branch of onBindViewHolder that reads it.
     */
    private static final int SUB_STATE_PRESONAL = 1;                // 用户自己动手
    private static final int SUB_STATE_OTHER = 2;
    private static final int SUB_STATE_REPAIRED = 0;
    private static final int SUB_STATE_CONNECT_OTHER = 1;
    private static final int SUB_STATE_CLOSE_ORDER = 2;             // 关闭工单
    private static final int SUB_STATE_REPAIRING = 0;
    /**
     * The STATE_ values are compared with mOrderStatus, which is set once per adapter, so every
     * row goes through the same outer branch.
     */
    private static final int STATE_REPAIRED = 3;                    // 维修完成
    private static final int STATE_REPAIRING = 2;                   // 正在维修
    private static final int STATE_UNREPAIR = 1;                    // 未维修
    private static final int REST_WORKER = 0;
    private static final int BUSY_WORKER = 1;
    private static final int IDLE_WOKDER = 2;
    private Context mContext;
    private List<AllOrderEntity.DataBean.ListBean> mOrderEntityList;
    private List<AllWorkerEntity.WorkerlistBean> mWorkerList;
    private List<String> mStrList;
    /**
     * Set only in the constructor and never changed afterwards.
     */
    private int mOrderStatus;

    /**
     * The list is stored, not copied, and must not be null, because getItemCount calls size() on
     * it.
     */
    public SuperviseOrderAdapter(Context context, List<AllOrderEntity.DataBean.ListBean> list, int status) {
        this.mContext = context;
        this.mOrderEntityList = list;
        this.mOrderStatus = status;
    }

    @Override
    public SuperviseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuperviseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.supervise_order_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SuperviseViewHolder holder, final int position) {
        // Any exception while binding is printed, and the rest of that row's binding is skipped.
        // The views then keep whatever a recycled holder last showed.
        try {
            final AllOrderEntity.DataBean.ListBean orderEntity = mOrderEntityList.get(position);
            holder.repairTime.setText(orderEntity.getAppointmentTime());
            // Joins block, unit and room with hyphens; for example block 3, unit 2, room 501 gives
            // "3-2-501".
            holder.repairAddress.setText(orderEntity.getBlock() + "-" + orderEntity.getUnit() + "-" + orderEntity.getRoom());
            holder.repairType.setText(orderEntity.getHouseTypeName());
            holder.repairRemark.setText(orderEntity.getRemark());
            // The listener captures the bind-time position, and callCustomer reads the list at
            // that index only when tapped.
            holder.repairLLPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callCustomer(position);
                }
            });
            // Each branch sets only the views it touches, so visibility and text left by an
            // earlier bind of a recycled holder stay unless a case overwrites them.
            switch (mOrderStatus) {
                case STATE_UNREPAIR:
                    holder.repairTimeTitle.setText("抢单时间：");
                    holder.grabTime.setText(orderEntity.getOrderTime());
                    holder.confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showSuperviseConfirmDialog(position);
                        }
                    });
                    break;
                case STATE_REPAIRING:
                    holder.repairTimeTitle.setText("上门时间：");
                    holder.grabTime.setText(orderEntity.getVisitDate());
                    // Accept state 0 shows the commit image wired to the dialog, while 1 and 2
                    // hide it and show a blue badge. Any other value leaves both views as they
                    // were.
                    switch (orderEntity.getAcceptState()) {
                        case SUB_STATE_REPAIRING:
                            holder.confirm.setVisibility(View.VISIBLE);
                            holder.repairSubStatus.setVisibility(View.INVISIBLE);
                            holder.confirm.setImageResource(R.mipmap.pic_commit);
                            holder.confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showSuperviseConfirmDialog(position);
                                }
                            });
                            break;
                        case SUB_STATE_CONNECT_OTHER:
                            holder.confirm.setVisibility(View.INVISIBLE);
                            holder.repairSubStatus.setVisibility(View.VISIBLE);
                            holder.repairSubStatus.setText(R.string.progress_connect_other);
                            holder.repairSubStatus.setBackgroundResource(R.drawable.sub_state_blue_frame);
                            break;
                        case SUB_STATE_OTHER:
                            holder.confirm.setVisibility(View.INVISIBLE);
                            holder.repairSubStatus.setVisibility(View.VISIBLE);
                            holder.repairSubStatus.setText(R.string.progress_other);
                            holder.repairSubStatus.setBackgroundResource(R.drawable.sub_state_blue_frame);
                            break;
                    }
                    break;
                case STATE_REPAIRED:
                    holder.confirm.setVisibility(View.INVISIBLE);
                    holder.repairSubStatus.setVisibility(View.VISIBLE);
                    // For finished orders, 0 shows the finish date with a grey badge, 1 shows the
                    // finish date with the customer-did-it badge, and 2 shows the close time with
                    // the closed badge.
                    switch (orderEntity.getAcceptState()) {
                        case SUB_STATE_REPAIRED:
                            holder.repairTimeTitle.setText("完成时间：");
                            holder.grabTime.setText(orderEntity.getFinishDate());
                            // A score above zero is shown as stars, so a score of 4 gives "评价: 4
                            // 星". Zero or below falls back to the plain repaired text.
                            if (orderEntity.getScore() > 0) {
                                holder.repairSubStatus.setText("评价: " + orderEntity.getScore() + " 星");
                            } else {
                                holder.repairSubStatus.setText(R.string.progress_repaired);
                            }
                            holder.repairSubStatus.setBackgroundResource(R.drawable.sub_state_grey_frame);
                            break;
                        case SUB_STATE_PRESONAL:
                            holder.repairTimeTitle.setText("完成时间：");
                            holder.grabTime.setText(orderEntity.getFinishDate());
                            holder.repairSubStatus.setText(R.string.customer_do_self);
                            holder.repairSubStatus.setBackgroundResource(R.drawable.sub_state_blue_frame);
                            break;
                        case SUB_STATE_CLOSE_ORDER:
                            holder.repairTimeTitle.setText("关闭时间：");
                            holder.grabTime.setText(orderEntity.getCloseTime());
                            holder.repairSubStatus.setText(R.string.order_closed);
                            holder.repairSubStatus.setBackgroundResource(R.drawable.sub_state_blue_frame);
                            break;
                    }
                    break;
            }
            // Property 1 shows the appointment-time row and hides the serious icon, and 2 does the
            // reverse. Other values leave both views unchanged.
            switch (orderEntity.getProperty()) {
                case 1:
                    holder.repairSerious.setVisibility(View.GONE);
                    holder.repairLLTime.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.repairLLTime.setVisibility(View.GONE);
                    holder.repairSerious.setVisibility(View.VISIBLE);
                    break;
            }
            holder.repairLLItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen receives a Bundle under "detailParams" holding src 5 and
                    // the entry's rId. The rId is read from the list at tap time, not bind time.
                    Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("src", 5);
                    bundle.putInt("rId", mOrderEntityList.get(position).getRId());
                    intent.putExtra("detailParams", bundle);
                    mContext.startActivity(intent);
                }
            });
            // Only the last row shows the bottom spacer; with 10 entries, only position 9 shows
            // it.
            if (position == mOrderEntityList.size() - 1) {
                holder.repairLLMarginBottom.setVisibility(View.VISIBLE);
            } else {
                holder.repairLLMarginBottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mOrderEntityList.size();
    }

    /**
     * Appends without notifying the RecyclerView, so the caller must trigger a refresh. addDatas
     * below appends and refreshes the whole list.
     */
    public void addData(List<AllOrderEntity.DataBean.ListBean> list) {
        mOrderEntityList.addAll(list);
    }

    public void addDatas(List<AllOrderEntity.DataBean.ListBean> moreData) {
        mOrderEntityList.addAll(moreData);
        notifyDataSetChanged();
    }

    public void clearData() {
        mOrderEntityList.clear();
        notifyDataSetChanged();
    }

    /**
     * 确认到场后返回数据
     */
    private void parseConfirmArriveData(String data) {
        // A code of 0 posts the ConfirmEntity and then a LoginStatusEntity with status 1. Any
        // other code only shows a toast. A parse failure is printed and handled like a request error.
        try {
            ConfirmEntity confirmEntity = JsonParserUtil.getSingleBean(data, ConfirmEntity.class);
            // Logs the raw response after parsing; a parse exception skips this line.
            LogUtil.e("返回数据:\n" + data);
            if (confirmEntity.getCode() == 0) {
                EventBus.getDefault().post(confirmEntity);
                LoginStatusEntity loginUserEntity = new LoginStatusEntity();
                loginUserEntity.setStatus(1);
                EventBus.getDefault().post(loginUserEntity);
            } else {
                ToastUtil.show(R.string.sync_arrive_failed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            parseConfirmArriveError();
        }
    }

    /**
     * 确认到场失败，发送失败事件
     */
    private void parseConfirmArriveError() {
        // The toast is shown in every failure case before the event is chosen.
        ToastUtil.show(R.string.sync_arrive_failed);
        if (NetWorkUtil.isNetworkConnected(mContext)) {
            MyOrderFailedEntity orderFailedEntity = new MyOrderFailedEntity();
            EventBus.getDefault().post(orderFailedEntity);
        } else {
            NetworkErrorEntity networkErrorEntity = new NetworkErrorEntity();
            EventBus.getDefault().post(networkErrorEntity);
        }
    }

    /**
     * 打电话给客户
     */
    private void callCustomer(int position) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        // FLAG_ACTIVITY_NEW_TASK allows starting it from a Context that is not an Activity.
        Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mOrderEntityList.get(position).getPhone()));
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);
    }

    /**
     * 确认督办
     */
    private void showSuperviseConfirmDialog(final int position) {
        // Builds the dialog with fixed hex colours and the common_alert icon, capped by
        // maxIconSize(70).
        new MaterialDialog.Builder(mContext)
                .title("提示")
                .titleColor(Color.parseColor("#333333"))
                .content("请确认督办此工单吗？")
                .contentColor(Color.parseColor("#333333"))
                .positiveText("确定")
                .positiveColor(Color.parseColor("#019fd9"))
                .iconRes(R.mipmap.common_alert)
                .maxIconSize(70)
                .backgroundColor(Color.parseColor("#ffffff"))
                .negativeText("取消")
                .negativeColor(Color.parseColor("#cccccc"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .show();
    }

    @Override
    public long getItemId(int position) {
        // IDs equal positions, so an entry's ID shifts when entries before it are added or
        // removed.
        return position;
    }

    /**
     * The requestCode is not checked, so every successful response is parsed as a confirm-arrive
     * reply.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        parseConfirmArriveData(result);
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        // Every error, whatever its request code, goes through the same toast-and-event path.
        parseConfirmArriveError();
    }

    @Override
    public void onCancelled(int requestCode) {
    }

    /**
     * Looks up every row view once per inflated layout; the phone click is attached to the
     * repairLLPhone container rather than the repairPhone image.
     */
    public static class SuperviseViewHolder extends RecyclerView.ViewHolder {
        private TextView grabTime;
        private TextView repairTime;
        private TextView repairAddress;
        private TextView repairType;
        private ScrollTextView repairRemark;
        private TextView repairSubStatus;
        private ImageView repairPhone;
        private ImageView confirm;
        private LinearLayout repairLLItem;
        private LinearLayout repairLLMarginBottom;
        private LinearLayout repairLLPhone;
        private ImageView repairSerious;
        private LinearLayout repairLLTime;
        private TextView repairTimeTitle;

        public SuperviseViewHolder(View itemView) {
            super(itemView);
            grabTime = (TextView) itemView.findViewById(R.id.supervise_list_item_tv_grab_time);
            repairTime = (TextView) itemView.findViewById(R.id.supervise_list_item_tv_time);
            repairAddress = (TextView) itemView.findViewById(R.id.supervise_list_item_tv_address);
            repairType = (TextView) itemView.findViewById(R.id.supervise_list_item_tv_type);
            repairRemark = (ScrollTextView) itemView.findViewById(R.id.supervise_list_item_repair_remark);
            repairSubStatus = (TextView) itemView.findViewById(R.id.supervise_list_item_tv_sub_status);
            confirm = (ImageView) itemView.findViewById(R.id.supervise_list_item_btn_confirm);
            repairPhone = (ImageView) itemView.findViewById(R.id.supervise_list_item_iv_phone);
            repairLLItem = (LinearLayout) itemView.findViewById(R.id.supervise_list_item_ll_item);
            repairLLMarginBottom = (LinearLayout) itemView.findViewById(R.id.supervise_list_item_margin_bottom);
            repairLLPhone = (LinearLayout) itemView.findViewById(R.id.supervise_list_item_ll_phone);
            repairSerious = (ImageView) itemView.findViewById(R.id.act_supervise_list_iv_serious);
            repairLLTime = (LinearLayout) itemView.findViewById(R.id.supervise_list_item_ll_repair_time);
            repairTimeTitle = (TextView) itemView.findViewById(R.id.supervise_list_item_tv_time_title);
        }
    }
}
