/*
 * Shows the third level of a repair-content picker. It reads a parent code and the two parent
 * names from the launching Intent, requests the matching items at level 3, and lists them when the
 * response reaches onSuccess. Tapping an item child marks it as the only checked entry and
 * relabels it with the full first-second-item path. It then posts that bean on the default
 * EventBus, sets result code 2 and closes. onCreate binds views before initData because initData
 * writes the header text at once.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.ChoiceRepairContentAdapter;
import com.obrevo.worker.entity.ChoiceRepairContentEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.view.ExceptionView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThreeChoiceRepairContentActivity extends BaseActivity implements
        View.OnClickListener, HttpCenter.XCallBack {
    private LinearLayout mThreeChoiceRepairContentBack;
    /**
     * Set on the first onStart and used as the sign that registration happened, so onDestroy only
     * unregisters when this instance was registered.
     */
    private EventBus mEventBus;
    private RecyclerView mCotentList;
    private ChoiceRepairContentAdapter adapter;
    /**
     * Null until a successful response; setItemChoice reads it, and it can only run from the
     * adapter built in onSuccess, so it is set by then.
     */
    private List<ChoiceRepairContentEntity.DataBean> data;
    private TextView mTVThreeSelectType;
    private String secondTypeName;
    private String oneTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_choice_repair_content);
        bindView();
        initListener();
        initData();
    }

    private void initData() {
        // An empty code skips the request, so no adapter is attached and the empty view is never
        // shown.
        String secondTypeCode = getIntent().getStringExtra("code");
        oneTypeName = getIntent().getStringExtra("oneTypeName");
        secondTypeName = getIntent().getStringExtra("secondTypeName");
        mTVThreeSelectType.setText(oneTypeName + " | " + secondTypeName);
        if (!secondTypeCode.isEmpty()) {
            // The 3 selects the third level; the reply arrives in onSuccess because this activity
            // is passed as the callback.
            DataInterface.choiceRepairContent(this, 3, secondTypeCode);
        }
    }

    private void initListener() {
        mThreeChoiceRepairContentBack.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        // Registering only while mEventBus is null keeps repeated onStart calls from registering
        // this instance twice.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String str) {

    }

    private void bindView() {
        mThreeChoiceRepairContentBack = (LinearLayout) findViewById(R.id.act_ll_three_choice_repair_content_back);
        mTVThreeSelectType = (TextView) findViewById(R.id.act_tv_three_select_type);
        mCotentList = (RecyclerView) findViewById(R.id.act_three_choice_repair_content_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_ll_three_choice_repair_content_back:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        try {
            ChoiceRepairContentEntity entity = JsonParserUtil.getSingleBean(result, ChoiceRepairContentEntity.class);
            // Code 0 means success; any other code leaves the list as it was.
            if (entity.getCode() == 0) {
                data = entity.getData();
                adapter = new ChoiceRepairContentAdapter(R.layout.choice_repair_content_item, data);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                adapter.isFirstOnly(false);
                // Shown by the adapter when the returned list has no items.
                adapter.setEmptyView(ExceptionView.getExceptionView(this, R.mipmap.all_no_data, "维修内容为空~"));
                mCotentList.setLayoutManager(linearLayoutManager);
                mCotentList.setAdapter(adapter);
                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        setItemChoice(position);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setItemChoice(int position) {
        ChoiceRepairContentEntity.DataBean dataBean = data.get(position);
        // Items are matched by code, so every entry sharing the tapped item's code becomes checked
        // and all others unchecked; with three distinct codes, tapping the second leaves only it
        // checked.
        for (ChoiceRepairContentEntity.DataBean bean : data) {
            if (dataBean.getCode() == bean.getCode()) {
                bean.setChecked(true);
            } else {
                bean.setChecked(false);
            }
        }
        mTVThreeSelectType.setText(oneTypeName + " | " + secondTypeName + " | " + dataBean.getName());
        // dataBean is the same object as data.get(position), so subscribers receive the joined
        // path, e.g. "A-B-C" for names A, B and C, instead of the bare item name.
        data.get(position).setName(oneTypeName + "-" + secondTypeName + "-" + dataBean.getName());
        EventBus.getDefault().post(dataBean);
        adapter.notifyDataSetChanged();
        // Result code 2 reports that a choice was made; the chosen bean itself travels on the
        // EventBus.
        setResult(2);
        finish();
    }

    @Override
    public void onCancelled(int flag) {

    }

    @Override
    public void onError(Throwable ex, int flag) {

    }
}
