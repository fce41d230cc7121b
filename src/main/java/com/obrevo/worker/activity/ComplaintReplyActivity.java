/*
 * Checks the typed reply and sends it for one complaint. On a success code it posts
 * RepairingRefreshEntity and closes. A failure keeps the screen open and shows either the server's
 * message or a network toast, so the worker can edit and resend.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.RepairingRefreshEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Reply to a complaint in hand ("repairId", given as text or as a number): the worker writes the
 * reply (at most 300 characters) and sends it; the complaint lists and detail then refresh.
 */
public class ComplaintReplyActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    /**
     * Kept as text, and null when the intent has no "repairId" extra.
     */
    private String mRepairId;
    private LinearLayout mAct_complaint_reply_ll_back;
    private EditText mAct_complaint_reply_et;
    private Button mAct_complaint_reply_btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_reply);
        AnimationUtil.initActivity(this);
        bindViews();
        // Reading with get instead of a typed getter accepts either a String or a number, and
        // String.valueOf turns 42 into "42".
        Object repairId = getIntent().getExtras() == null ? null : getIntent().getExtras().get("repairId");
        mRepairId = repairId == null ? null : String.valueOf(repairId);
        mAct_complaint_reply_ll_back.setOnClickListener(this);
        mAct_complaint_reply_btn_submit.setOnClickListener(this);
    }

    private void bindViews() {
        mAct_complaint_reply_ll_back = (LinearLayout) findViewById(R.id.act_complaint_reply_ll_back);
        mAct_complaint_reply_et = (EditText) findViewById(R.id.act_complaint_reply_et);
        mAct_complaint_reply_btn_submit = (Button) findViewById(R.id.act_complaint_reply_btn_submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_complaint_reply_ll_back:
                AnimationUtil.finishActivity(this);
                break;
            case R.id.act_complaint_reply_btn_submit:
                submit();
                break;
        }
    }

    private void submit() {
        String remark = mAct_complaint_reply_et.getText().toString().trim();
        // Checks use the trimmed text: blank first, then more than 300 characters, then a missing
        // id. The first check that fails shows its toast.
        if (remark.length() == 0) {
            ToastUtil.show(this, "请输入回复内容");
        } else if (remark.length() > 300) {
            ToastUtil.show(this, "最多输入300字");
        } else if (mRepairId == null) {
            ToastUtil.show(this, "工单信息有误");
        } else {
            LoadingUtil.showLoading(this, "提交数据中,请耐心等待...");
            // The loading dialog stays up until onSuccess, onError or onCancelled hides it.
            DataInterface.complaintOrderReply(this, mRepairId, remark);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        LoadingUtil.hideLoading();
        try {
            JSONObject json = new JSONObject(result);
            // Success needs code 0. A body without a code reads as -1 and shows the server's
            // message instead.
            if (json.optInt("code", -1) == 0) {
                ToastUtil.show(this, "回复成功");
                EventBus.getDefault().post(new RepairingRefreshEntity());
                AnimationUtil.finishActivity(this);
            } else {
                ToastUtil.show(this, json.optString("message"));
            }
        } catch (Exception e) {
            // Reached when the response is not valid JSON.
            ToastUtil.show(R.string.server_exception);
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        LoadingUtil.hideLoading();
        // Network availability decides between the server message and the connection message.
        ToastUtil.show(NetWorkUtil.isNetworkAvailable(this) ? R.string.server_exception : R.string.net_exception);
    }

    @Override
    public void onCancelled(int requestCode) {
        LoadingUtil.hideLoading();
    }
}
