package com.obrevo.worker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.obrevo.worker.R;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllWorkerEntity;
import com.obrevo.worker.entity.RepairingRefreshEntity;
import com.obrevo.worker.entity.UnrepairRefreshEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail of a repair order of the legacy master screens ("detailParams": src, rId, category,
 * subSrc, houseId, workerStrList; "workerBeanList" for re-dispatch). The order's fields are shown
 * from the detail reply's data object, and the action depends on where it was opened from
 * (src): 0 grab list → grab; 1 not repaired → confirm arrival; 2 repairing → submit the result
 * (CommitInfoActivity) or close the order; -1 re-dispatch → hand it to a picked worker; others
 * are read-only.
 */
public class MyOrderDetailActivity extends CodeLayoutActivity implements HttpCenter.XCallBack {

    private static final String[][] FIELDS = {
            {"repairsNo", "工单号"}, {"communityName", "小区"}, {"address", "地址"}, {"block", "楼栋"},
            {"unit", "单元"}, {"room", "房号"}, {"name", "报修人"}, {"phone", "电话"},
            {"repairsTypeName", "报修类型"}, {"description", "报修内容"}, {"createTime", "报修时间"},
            {"appointmentTime", "预约时间"}, {"masterName", "维修师傅"}, {"statusName", "状态"}};

    private int mSrc;
    private int mRId;
    private int mCategory;
    private String mHouseId;
    private List<AllWorkerEntity.WorkerlistBean> mWorkers = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("工单详情");
        Bundle params = getIntent().getBundleExtra("detailParams");
        if (params == null) {
            params = new Bundle();
        }
        mSrc = params.getInt("src");
        mRId = params.getInt("rId");
        mCategory = params.getInt("category");
        mHouseId = params.getString("houseId");
        Serializable workers = getIntent().getSerializableExtra("workerBeanList");
        if (workers instanceof List) {
            mWorkers = (List<AllWorkerEntity.WorkerlistBean>) workers;
        }
        LoadingUtil.showLoading(this, "工单数据加载中...");
        DataInterface.getOrderDetail(this, mRId);
    }

    private void showOrder(JSONObject data) {
        for (String[] field : FIELDS) {
            String value = data.optString(field[0], "");
            if (value.length() > 0 && !"null".equals(value)) {
                addInfoRow(field[1], value);
            }
        }
        if (mHouseId == null) {
            mHouseId = data.optString("houseId", null);
        }
        switch (mSrc) {
            case 0:
                addButton("抢单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingUtil.showLoading(MyOrderDetailActivity.this, "提交数据中,请耐心等待...");
                        DataInterface.grabOrder(MyOrderDetailActivity.this, MyApplication.workerId, mRId);
                    }
                });
                break;
            case 1:
                addButton("确认到达", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingUtil.showLoading(MyOrderDetailActivity.this, "提交数据中,请耐心等待...");
                        DataInterface.confimArrive(MyOrderDetailActivity.this, MyApplication.workerId, mRId);
                    }
                });
                break;
            case 2:
                addButton("提交维修结果", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyOrderDetailActivity.this, CommitInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("category", mCategory);
                        bundle.putString("HouseId", mHouseId);
                        bundle.putInt("RId", mRId);
                        intent.putExtra("confirmParams", bundle);
                        startActivity(intent);
                        AnimationUtil.finishActivity(MyOrderDetailActivity.this);
                    }
                });
                addButton("关闭工单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askCloseReason();
                    }
                });
                break;
            case -1:
                addButton("转办", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickWorker();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void askCloseReason() {
        final EditText reason = new EditText(this);
        reason.setHint("请输入关闭原因");
        new AlertDialog.Builder(this)
                .setTitle("关闭工单")
                .setView(reason)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = reason.getText().toString().trim();
                        if (text.length() == 0) {
                            ToastUtil.show(MyOrderDetailActivity.this, "请输入关闭原因");
                            return;
                        }
                        LoadingUtil.showLoading(MyOrderDetailActivity.this, "工单正在关闭中...");
                        DataInterface.closeOrder(MyOrderDetailActivity.this, mRId, text);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void pickWorker() {
        if (mWorkers.isEmpty()) {
            ToastUtil.show(this, "还没有师傅哦～");
            return;
        }
        String[] names = new String[mWorkers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mWorkers.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle("请选择转派师傅")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoadingUtil.showLoading(MyOrderDetailActivity.this, "提交数据中,请耐心等待...");
                        DataInterface.turnHandlerOrder(MyOrderDetailActivity.this, mRId, mWorkers.get(which).getId());
                    }
                })
                .show();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        LoadingUtil.hideLoading();
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("code", -1) != 0) {
                ToastUtil.show(this, json.optString("message"));
                return;
            }
            if (requestCode == DataInterface.request_order_detail_mark) {
                JSONObject data = json.optJSONObject("data");
                showOrder(data == null ? new JSONObject() : data);
                return;
            }
            if (requestCode == DataInterface.request_grab_order_mark) {
                ToastUtil.show(this, "抢单成功");
            } else if (requestCode == DataInterface.request_confirm_arrive_mark) {
                ToastUtil.show(this, "已确认到达");
            } else if (requestCode == DataInterface.request_close_order_mark) {
                ToastUtil.show(this, "工单已关闭");
            } else if (requestCode == DataInterface.request_turn_handle_order_mark) {
                ToastUtil.show(R.string.relay_success);
            }
            EventBus.getDefault().post(new UnrepairRefreshEntity());
            EventBus.getDefault().post(new RepairingRefreshEntity());
            AnimationUtil.finishActivity(this);
        } catch (Exception e) {
            ToastUtil.show(R.string.server_exception);
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        LoadingUtil.hideLoading();
        ToastUtil.show(NetWorkUtil.isNetworkAvailable(this) ? R.string.server_exception : R.string.net_exception);
    }

    @Override
    public void onCancelled(int requestCode) {
        LoadingUtil.hideLoading();
    }
}
