/*
 * Shows one repair order and offers one action, chosen by the launch source. onCreate reads the
 * launch bundle and the optional worker list, shows a loading dialog and requests the detail.
 * onSuccess fills the rows through showOrder, and only then reveals the button for mSrc. Grab,
 * arrive, close and re-dispatch each send one request; when its reply has code 0, onSuccess shows
 * a toast, posts refresh events for the not-repaired and repairing lists, and finishes the screen.
 * Submitting the result instead hands the order to CommitInfoActivity and finishes at once.
 */
package com.obrevo.worker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    /** the detail reply's fields (task/getPairById), each shown in its row when it holds a value */
    private static final String[] FIELDS = {
            "id", "houseInfo", "ownerName", "mobile", "taskTypeName", "remark", "createDate", "appointmentTime"};
    /**
     * Parallel to FIELDS by index: showOrder makes row i visible when FIELDS[i] has a value, so
     * the three arrays must keep the same length and order. For example, index 3 pairs "mobile"
     * with the phone row and the phone text view.
     */
    private static final int[] FIELD_ROWS = {
            R.id.act_my_order_detail_ll_repairs_no, R.id.act_my_order_detail_ll_address,
            R.id.act_my_order_detail_ll_name, R.id.act_my_order_detail_ll_phone,
            R.id.act_my_order_detail_ll_repairs_type_name, R.id.act_my_order_detail_ll_description,
            R.id.act_my_order_detail_ll_create_time, R.id.act_my_order_detail_ll_appointment_time};
    /**
     * The text views that receive each value, matched to FIELDS by the same index as FIELD_ROWS.
     */
    private static final int[] FIELD_VALUES = {
            R.id.act_my_order_detail_tv_repairs_no, R.id.act_my_order_detail_tv_address,
            R.id.act_my_order_detail_tv_name, R.id.act_my_order_detail_tv_phone,
            R.id.act_my_order_detail_tv_repairs_type_name, R.id.act_my_order_detail_tv_description,
            R.id.act_my_order_detail_tv_create_time, R.id.act_my_order_detail_tv_appointment_time};

    private LinearLayout mAct_my_order_detail_ll_back;
    private Button mAct_my_order_detail_btn_grab;
    private Button mAct_my_order_detail_btn_arrive;
    private Button mAct_my_order_detail_btn_commit;
    private Button mAct_my_order_detail_btn_close;
    private Button mAct_my_order_detail_btn_turn;

    /**
     * Bundle.getInt returns 0 for a missing key, so a launch without "detailParams" gets src 0 and
     * rId 0, and showOrder reveals the grab button.
     */
    private int mSrc;
    private int mRId;
    private int mCategory;
    private String mHouseId;
    /**
     * Starts empty so that pickWorker's isEmpty check also covers a launch that passes no worker
     * list.
     */
    private List<AllWorkerEntity.WorkerlistBean> mWorkers = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_detail);
        AnimationUtil.initActivity(this);
        bindViews();
        mAct_my_order_detail_ll_back.setOnClickListener(this);
        mAct_my_order_detail_btn_grab.setOnClickListener(this);
        mAct_my_order_detail_btn_arrive.setOnClickListener(this);
        mAct_my_order_detail_btn_commit.setOnClickListener(this);
        mAct_my_order_detail_btn_close.setOnClickListener(this);
        mAct_my_order_detail_btn_turn.setOnClickListener(this);
        // An empty fallback bundle lets the reads below return defaults instead of failing: 0 for
        // the ints and null for houseId.
        Bundle params = getIntent().getBundleExtra("detailParams");
        if (params == null) {
            params = new Bundle();
        }
        mSrc = params.getInt("src");
        mRId = params.getInt("rId");
        mCategory = params.getInt("category");
        mHouseId = params.getString("houseId");
        // The instanceof test is also false for a missing extra. The cast below does not check the
        // element type.
        Serializable workers = getIntent().getSerializableExtra("workerBeanList");
        if (workers instanceof List) {
            mWorkers = (List<AllWorkerEntity.WorkerlistBean>) workers;
        }
        // Whichever of the three callbacks arrives hides this dialog.
        LoadingUtil.showLoading(this, "工单数据加载中...");
        DataInterface.getOrderDetail(this, mRId);
    }

    private void bindViews() {
        mAct_my_order_detail_ll_back = (LinearLayout) findViewById(R.id.act_my_order_detail_ll_back);
        mAct_my_order_detail_btn_grab = (Button) findViewById(R.id.act_my_order_detail_btn_grab);
        mAct_my_order_detail_btn_arrive = (Button) findViewById(R.id.act_my_order_detail_btn_arrive);
        mAct_my_order_detail_btn_commit = (Button) findViewById(R.id.act_my_order_detail_btn_commit);
        mAct_my_order_detail_btn_close = (Button) findViewById(R.id.act_my_order_detail_btn_close);
        mAct_my_order_detail_btn_turn = (Button) findViewById(R.id.act_my_order_detail_btn_turn);
    }

    /**
     * Rows are only ever made visible here, never hidden. optString gives "" for an absent key and
     * the text "null" for a JSON null, so both are skipped; for example, {"mobile": null} leaves
     * the phone row as the layout set it.
     */
    private void showOrder(JSONObject data) {
        for (int i = 0; i < FIELDS.length; i++) {
            String value = data.optString(FIELDS[i], "");
            if (value.length() > 0 && !"null".equals(value)) {
                findViewById(FIELD_ROWS[i]).setVisibility(View.VISIBLE);
                ((TextView) findViewById(FIELD_VALUES[i])).setText(value);
            }
        }
        // The action button is revealed here, after a successful detail reply, and not in
        // onCreate. For any src outside 0, 1, 2 and -1, no button is revealed.
        switch (mSrc) {
            case 0:
                mAct_my_order_detail_btn_grab.setVisibility(View.VISIBLE);
                break;
            case 1:
                mAct_my_order_detail_btn_arrive.setVisibility(View.VISIBLE);
                break;
            case 2:
                mAct_my_order_detail_btn_commit.setVisibility(View.VISIBLE);
                mAct_my_order_detail_btn_close.setVisibility(View.VISIBLE);
                break;
            case -1:
                mAct_my_order_detail_btn_turn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_my_order_detail_ll_back:
                AnimationUtil.finishActivity(this);
                break;
            case R.id.act_my_order_detail_btn_grab:
                LoadingUtil.showLoading(this, "提交数据中,请耐心等待...");
                // Grabbing and confirming arrival send the logged-in worker id held in
                // MyApplication.workerId together with the order id.
                DataInterface.grabOrder(this, MyApplication.workerId, mRId);
                break;
            case R.id.act_my_order_detail_btn_arrive:
                LoadingUtil.showLoading(this, "提交数据中,请耐心等待...");
                DataInterface.confimArrive(this, MyApplication.workerId, mRId);
                break;
            case R.id.act_my_order_detail_btn_commit:
                // CommitInfoActivity gets its values under "confirmParams", with the keys spelled
                // "HouseId" and "RId". This screen finishes right away without waiting for a
                // result.
                Intent intent = new Intent(this, CommitInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("category", mCategory);
                bundle.putString("HouseId", mHouseId);
                bundle.putInt("RId", mRId);
                intent.putExtra("confirmParams", bundle);
                startActivity(intent);
                AnimationUtil.finishActivity(this);
                break;
            case R.id.act_my_order_detail_btn_close:
                askCloseReason();
                break;
            case R.id.act_my_order_detail_btn_turn:
                pickWorker();
                break;
        }
    }

    /**
     * Shows a dialog with one text field. A reason that is blank after trimming only shows a
     * toast; the dialog still closes, because an AlertDialog's button dismisses it. A non-empty
     * reason sends the close request.
     */
    private void askCloseReason() {
        final EditText reason = (EditText) LayoutInflater.from(this).inflate(R.layout.dialog_close_order_reason, null);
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

    /**
     * The name array is built in mWorkers order, so the tapped index "which" selects the same
     * worker whose id is sent.
     */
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
                // A reply without a data object is shown as an empty object: no rows appear, but
                // the action button is still revealed.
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
            // Both list screens are told to reload, because each action can move the order between
            // or out of these lists.
            EventBus.getDefault().post(new UnrepairRefreshEntity());
            EventBus.getDefault().post(new RepairingRefreshEntity());
            AnimationUtil.finishActivity(this);
        } catch (Exception e) {
            // Any JSON parse failure, or an exception thrown while showing the order, ends here.
            ToastUtil.show(R.string.server_exception);
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        LoadingUtil.hideLoading();
        // With the network up, the failure is reported as a server error; otherwise as a network
        // error.
        ToastUtil.show(NetWorkUtil.isNetworkAvailable(this) ? R.string.server_exception : R.string.net_exception);
    }

    @Override
    public void onCancelled(int requestCode) {
        LoadingUtil.hideLoading();
    }
}
