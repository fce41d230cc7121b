/*
 * Shows the repair types fetched from the server and returns the one the user taps. init starts
 * the request and shows a loading dialog. onSuccess parses the reply into repairTypeEntityCopy and
 * fills the pinned-header list. A tap posts the data element at that position over EventBus and
 * closes the screen. A failed request, a non-zero code or a parse error hides the loading, shows a
 * toast and closes.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.RepairTypeEntityCopy;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.utils.ToolUtils;
import com.obrevo.worker.view.RepairTypeHeaderListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RepairTypeActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {
    /**
     * Stays null until a successful reply, and the item-click handler reads its data.
     */
    RepairTypeEntityCopy repairTypeEntityCopy;
    /**
     * listview
     */
    private RepairTypeHeaderListView mPinnedListView;

    /**
     * 返回
     */
    private LinearLayout mLLBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_type);
        //初始化
        init();
    }

    private void init() {
        //初始化控件
        initComponent();
        //注册监听器
        initRegisterListener();
        ToolUtils.initSwipeHelper(this, true);
        DataInterface.getRepairType(this);
        // The loading is shown after the request is issued and is hidden on every path that
        // handles this request's reply or failure.
        LoadingUtil.showLoading(this, "报修类型加载中...");
    }

    /**
     * 初始化控件
     */
    private void initComponent() {
        mPinnedListView = (RepairTypeHeaderListView) findViewById(R.id.act_repair_type_pl_listview);
        mLLBack = (LinearLayout) findViewById(R.id.act_repair_type_info_ll_back);
        mPinnedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position is used directly as an index into the data list. The element
                // itself is posted, so whichever subscriber takes its type receives it.
                EventBus.getDefault().post(repairTypeEntityCopy.getData().get(position));
                finish();
            }
        });
    }


    /**
     * 注册监听器
     */
    private void initRegisterListener() {
        mLLBack.setOnClickListener(this);
    }

    /**
     * 点击
     *
     * @param v 点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_repair_type_info_ll_back:
                //关闭页面
                finish();
                break;
            default:
        }
    }

    @Override
    public void onSuccess(String json, int requestId) {
        // Replies with any other request id are ignored.
        if (requestId == DataInterface.request_channel_repairType_mark) {
            try {
                repairTypeEntityCopy = JsonParserUtil.getSingleBean(json, RepairTypeEntityCopy.class);
                if (repairTypeEntityCopy.getCode() == 0) {
                    LoadingUtil.hideLoading();
                    // The raw cast expects the parsed list to be an ArrayList; a failure here is
                    // caught below and closes the screen.
                    mPinnedListView.setData((ArrayList) repairTypeEntityCopy.getData());
                } else {
                    LoadingUtil.hideLoading();
                    ToastUtil.show("获取报修类型失败");
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtil.hideLoading();
                ToastUtil.show("获取报修类型失败");
                finish();
            }
        }
    }

    @Override
    public void onError(Throwable ex, int errorServerCode) {
        LoadingUtil.hideLoading();
        ToastUtil.show(R.string.server_exception);
        finish();
    }

    @Override
    public void onCancelled(int requestId) {

    }

    /**
     * 手机返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first runs AnimationUtil.finishActivity, then still passes the event on to
        // the superclass and returns its result.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AnimationUtil.finishActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
