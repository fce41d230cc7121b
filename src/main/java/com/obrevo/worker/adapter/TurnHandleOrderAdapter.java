/*
 * Lists orders that can be handed over, using the shared order row, and performs the hand-over
 * through the server. getView reuses OtherOrderAdapter.OrderViewHolder and its bind method. It
 * then sets the time fields from mOrderStatus and turns the sub-status view into a tappable "转办"
 * label. Tapping the label opens a single-choice MaterialDialog of worker names from mWorkerList.
 * Choosing a worker calls DataInterface.turnHandlerOrder with this adapter as callback, so the
 * server's answer arrives in onSuccess, onError or onCancelled. Those callbacks only show a toast;
 * the list is not changed or refreshed here.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.MyOrderDetailActivity;
import com.obrevo.worker.entity.AllOrderEntity;
import com.obrevo.worker.entity.AllWorkerEntity;
import com.obrevo.worker.entity.TurnHandlerOrderEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the orders that can be handed over, with the hand-over done here: the "转办" label
 * lists the workers given by the screen and sends the chosen one to the server; the row opens the
 * order details.
 */
public class TurnHandleOrderAdapter extends BaseAdapter implements HttpCenter.XCallBack {

    private Context mContext;
    /**
     * 1 shows the grab time and any other value the visit time; it is also sent to the detail
     * screen as "src".
     */
    private int mOrderStatus;
    private List<AllOrderEntity.DataBean.ListBean> mOrderEntityList;
    /**
     * Dialog indexes map back into this list, so it must hold the same entries, in the same order,
     * from showing the dialog until a worker is chosen.
     */
    private List<AllWorkerEntity.WorkerlistBean> mWorkerList;

    public TurnHandleOrderAdapter(Context context, List<AllOrderEntity.DataBean.ListBean> data, int status,
                                  List<AllWorkerEntity.WorkerlistBean> workerList) {
        this.mContext = context;
        this.mOrderEntityList = data;
        this.mOrderStatus = status;
        this.mWorkerList = workerList;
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
        OtherOrderAdapter.OrderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_order_list_item, parent, false);
            holder = new OtherOrderAdapter.OrderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OtherOrderAdapter.OrderViewHolder) convertView.getTag();
        }
        final AllOrderEntity.DataBean.ListBean listBean = mOrderEntityList.get(position);
        holder.bind(listBean);
        // Only status 1 is special here; there is no completed case, so e.g. status 3 also shows
        // the visit time.
        holder.repairTimeTitle.setText(mOrderStatus == 1 ? "抢单时间：" : "到达时间：");
        holder.grabTime.setText(mOrderStatus == 1 ? listBean.getOrderTime() : listBean.getVisitDate());
        // Overrides what bind left: in this list, the row's actions are the hand-over label and
        // the row tap.
        holder.confirm.setVisibility(View.GONE);
        holder.repairSubStatus.setVisibility(View.VISIBLE);
        holder.repairSubStatus.setText("转办");
        // Set again on every bind, so a recycled row hands over its current order's rId.
        holder.repairSubStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWorkerDialog(listBean.getRId());
            }
        });
        holder.repairLLItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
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

    private void showWorkerDialog(final int rId) {
        // A null or empty worker list only shows a "no worker available" toast and opens no
        // dialog.
        if (mWorkerList == null || mWorkerList.isEmpty()) {
            ToastUtil.show("暂无可转办的师傅");
            return;
        }
        // Names are collected in list order, so the dialog's index which is also the index into
        // mWorkerList.
        List<String> names = new ArrayList<>();
        for (AllWorkerEntity.WorkerlistBean bean : mWorkerList) {
            names.add(bean.getName());
        }
        // The single-choice list starts with index 0 preselected, so confirming without tapping a
        // name picks the first worker.
        new MaterialDialog.Builder(mContext)
                .title("请选择转接工单的师傅")
                .items(names)
                .titleColor(Color.parseColor("#333333"))
                .contentColor(Color.parseColor("#777777"))
                .positiveColorRes(R.color.appTheme)
                .negativeColorRes(R.color.grey)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Sends the order id and the chosen worker's id; returning true below
                        // accepts the selection.
                        DataInterface.turnHandlerOrder(TurnHandleOrderAdapter.this, rId, mWorkerList.get(which).getId());
                        return true;
                    }
                })
                .negativeText("取消")
                .positiveText("确定")
                .show();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Code 0 in the parsed reply counts as success; any other code, or a parse failure caught
        // below, shows the failure toast.
        try {
            TurnHandlerOrderEntity entity = JsonParserUtil.getSingleBean(result, TurnHandlerOrderEntity.class);
            ToastUtil.show(entity.getCode() == 0 ? "转办成功" : "转办失败");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("转办失败");
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        // A request error shows the same failure toast as a rejected hand-over.
        ToastUtil.show("转办失败");
    }

    /**
     * A cancelled request shows nothing.
     */
    @Override
    public void onCancelled(int requestCode) {
    }
}
