/*
 * Lets the user pick a public-area fault-report category and hands it back to the screen that
 * started this one. initData sends a request keyed by the "tag" extra, with this activity as the
 * callback. onSuccess parses the reply and fills the RecyclerView. When a row's child view is
 * clicked, it returns that category with result code 2 and closes. The parsed entity is kept in a
 * field so the click listener indexes the same list the adapter shows. The activity registers with
 * the default EventBus in onStart and unregisters in onDestroy.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.PublicAreaWorkOrderClassAdapter;
import com.obrevo.worker.entity.PublicAreaWorkOrderClassEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.ExceptionView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 公共区域故障报修类型界面
 */
public class PubulicAreaWorkOrderClassActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    private LinearLayout mLl_pubulic_area_work_order_class_back;
    private EventBus mEventBus;
    private RecyclerView mAct_rcl_pubulic_area_work_order_class;
    /**
     * Set in onSuccess and read later by the item click listener. It stays null until a reply has
     * been parsed.
     */
    private PublicAreaWorkOrderClassEntity singleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pubulic_area_work_order_class);
        bindViews();
        initListener();
        initData();
    }

    private void initData() {
        try {
            // A missing "tag" extra yields null, which is passed on unchanged. Any exception
            // thrown while sending is only printed.
            String tag =  getIntent().getStringExtra("tag");
            DataInterface.getPublicAreaNewspaperReport(this, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        mLl_pubulic_area_work_order_class_back.setOnClickListener(this);
    }

    private void bindViews() {
        mLl_pubulic_area_work_order_class_back = (LinearLayout) findViewById(R.id.ll_pubulic_area_work_order_class_back);
        mAct_rcl_pubulic_area_work_order_class = findViewById(R.id.act_rcl_pubulic_area_work_order_class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pubulic_area_work_order_class_back:
                finish();
        }
    }

    @Override
    public void onStart() {
        // The null check makes registration happen once per instance, because onStart runs again
        // each time the screen returns to the foreground. Registering the same subscriber twice
        // makes EventBus throw.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String evevt) {
    }

    @Override
    public void onDestroy() {
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        try {
            singleBean = JsonParserUtil.getSingleBean(result, PublicAreaWorkOrderClassEntity.class);
            // Code 0 means success. Any other code shows the server's message as a toast and
            // leaves the list without an adapter.
            if (singleBean.getCode() == 0) {
                PublicAreaWorkOrderClassAdapter publicAreaWorkOrderClassAdapter = new PublicAreaWorkOrderClassAdapter(R.layout.public_area_work_order_class_item, singleBean.getData());
                // The adapter shows this view instead of rows when the data list is empty.
                publicAreaWorkOrderClassAdapter.setEmptyView(ExceptionView.getExceptionView(this, R.mipmap.all_no_data, "您还没有历史哦～"));
                LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
                mAct_rcl_pubulic_area_work_order_class.setLayoutManager(mLinearLayoutManager);
                mAct_rcl_pubulic_area_work_order_class.setAdapter(publicAreaWorkOrderClassAdapter);
                publicAreaWorkOrderClassAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        List<PublicAreaWorkOrderClassEntity.DataBean> data = singleBean.getData();
                        // position indexes singleBean's list directly, because the adapter was
                        // built from that same list.
                        PublicAreaWorkOrderClassEntity.DataBean dataBean = data.get(position);
                        Intent intent = new Intent();
                        intent.putExtra("dataBean", dataBean);
                        // Result code 2 tells the caller a category was chosen. Leaving through
                        // the back arrow finishes without setting a result.
                        setResult(2, intent);
                        finish();

                    }
                });

            } else {
                com.obrevo.worker.utils.ToastUtil.show(singleBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures and cancellations give no feedback, so the list stays blank.
     */
    @Override
    public void onError(Throwable throwable, int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
