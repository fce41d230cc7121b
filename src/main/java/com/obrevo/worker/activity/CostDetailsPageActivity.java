/*
 * Shows the pay items of a NesCommunityEntity, passed in the launching Intent under the key
 * "detailsEntity", as a list drawn by CostDetailsPageAdapter. Tapping the header layout closes the
 * screen. onCreate runs in a fixed order: it sets the layout, reads the extra, looks up the views,
 * registers the click listener and then attaches the adapter.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.NesCommunityEntity;
import com.obrevo.worker.entity.PropertyNeedPayInfoEntity;

import java.util.List;

/**
 * 费用详情二级页面
 */
public class CostDetailsPageActivity extends BaseActivity implements View.OnClickListener {


    private ListView mLv_cost_details_page;
    private LinearLayout mLl_cost_details_page;
    private NesCommunityEntity detailsEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_details_page);
        // The caller must put a NesCommunityEntity under "detailsEntity". If the extra is absent
        // this is null, and initSetAdapter throws when it calls getPayItemsBeans.
        detailsEntity = (NesCommunityEntity) getIntent().getSerializableExtra("detailsEntity");
        // bindView must run before initListener and initSetAdapter, because both use the views it
        // looks up.
        bindView();
        initListener();
        initSetAdapter();
    }

    private void initSetAdapter() {
        // The list is passed to the adapter by reference. A null list gives zero rows, because the
        // adapter's getCount returns 0 for null.
        List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> payItemsBeans = detailsEntity.getPayItemsBeans();
        CostDetailsPageAdapter adapter = new CostDetailsPageAdapter(this, payItemsBeans);
        mLv_cost_details_page.setAdapter(adapter);


    }

    private void initListener() {
        mLl_cost_details_page.setOnClickListener(this);
    }

    private void bindView() {
        mLv_cost_details_page = (ListView) findViewById(R.id.lv_cost_details_page);
        mLl_cost_details_page = (LinearLayout) findViewById(R.id.ll_cost_details_page);
    }

    @Override
    public void onClick(View v) {
        // Only the header layout is registered with this listener, so any click that reaches here
        // closes the page.
        switch (v.getId()) {
            case R.id.ll_cost_details_page:
                finish();
                break;
        }
    }
}
