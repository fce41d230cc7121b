/*
 * Runs a two-level list over one ArrayAdapter. load records the level it asks for in mPendingLevel
 * and requests that level; onSuccess promotes it to mLevel, sets the title and replaces the items.
 * A tap at level 1 keeps the category name and loads its subcategories by code. A tap at level 2
 * opens the third-level picker for a result, and result code 2 finishes this screen. At level 2,
 * back from either the header or the system key reloads level 1 instead of leaving.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.ChoiceRepairContentEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * First two levels of the repair-content tree: the top categories (level 1), then the
 * subcategories of the tapped one (level 2); a subcategory opens ThreeChoiceRepairContentActivity,
 * whose pick (posted as ChoiceRepairContentEntity.DataBean) closes this screen too. Back from the
 * subcategories returns to the categories.
 */
public class OneChoiceRepairContentActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    private LinearLayout mAct_one_choice_repair_content_ll_back;
    private TextView mAct_one_choice_repair_content_tv_title;
    private ListView mAct_one_choice_repair_content_lv;
    /**
     * Marks the result that comes back from the third-level picker.
     */
    private static final int REQUEST_THREE = 1;

    /**
     * Parallel to mNames: a list position indexes both, the bean for its code and the name for the
     * adapter.
     */
    private final List<ChoiceRepairContentEntity.DataBean> mItems = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    /**
     * The level now on screen. It changes only when a reply arrives, so after a failed request,
     * taps still act on the list that is showing.
     */
    private int mLevel = 1;
    private int mPendingLevel = 1;
    private String mOneTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_choice_repair_content);
        AnimationUtil.initActivity(this);
        bindViews();
        mAct_one_choice_repair_content_ll_back.setOnClickListener(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        mAct_one_choice_repair_content_lv.setAdapter(mAdapter);
        mAct_one_choice_repair_content_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChoiceRepairContentEntity.DataBean bean = mItems.get(position);
                // The tap is routed by mLevel, the list on screen, not by any request still
                // pending.
                if (mLevel == 1) {
                    mOneTypeName = bean.getName();
                    load(2, bean.getCode());
                } else {
                    Intent intent = new Intent(OneChoiceRepairContentActivity.this, ThreeChoiceRepairContentActivity.class);
                    intent.putExtra("code", bean.getCode());
                    intent.putExtra("oneTypeName", mOneTypeName);
                    intent.putExtra("secondTypeName", bean.getName());
                    startActivityForResult(intent, REQUEST_THREE);
                }
            }
        });
        // The top level is requested without a parent code.
        load(1, null);
    }

    private void bindViews() {
        mAct_one_choice_repair_content_ll_back = (LinearLayout) findViewById(R.id.act_one_choice_repair_content_ll_back);
        mAct_one_choice_repair_content_tv_title = (TextView) findViewById(R.id.act_one_choice_repair_content_tv_title);
        mAct_one_choice_repair_content_lv = (ListView) findViewById(R.id.act_one_choice_repair_content_lv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_one_choice_repair_content_ll_back:
                // Routed through onBackPressed so that the header button also steps back from
                // level 2.
                onBackPressed();
                break;
        }
    }

    private void load(int level, String code) {
        mPendingLevel = level;
        LoadingUtil.showLoading(this, "加载中...");
        DataInterface.choiceRepairContent(this, level, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the picker being closed with back, keeps this screen open.
        if (requestCode == REQUEST_THREE && resultCode == 2) {
            AnimationUtil.finishActivity(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Going back re-requests level 1 from the server rather than restoring the earlier list.
        if (mLevel == 2) {
            load(1, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        LoadingUtil.hideLoading();
        // The level and title change even when the reply is bad, and the list is cleared. A failed
        // level-2 reply therefore shows an empty list titled with the category name.
        mLevel = mPendingLevel;
        mAct_one_choice_repair_content_tv_title.setText(mLevel == 1 ? "维修内容" : mOneTypeName);
        ChoiceRepairContentEntity entity = JsonParserUtil.getSingleBean(result, ChoiceRepairContentEntity.class);
        mItems.clear();
        mNames.clear();
        // A reply with code 0 but no data is also reported as a server error. An empty list after
        // any reply also shows the empty toast.
        if (entity != null && entity.getCode() == 0 && entity.getData() != null) {
            for (ChoiceRepairContentEntity.DataBean bean : entity.getData()) {
                mItems.add(bean);
                mNames.add(bean.getName());
            }
        } else {
            ToastUtil.show(R.string.server_exception);
        }
        mAdapter.notifyDataSetChanged();
        if (mItems.isEmpty()) {
            ToastUtil.show(this, "维修内容为空~");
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
