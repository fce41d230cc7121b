/*
 * Shows the detail of one property-fee payment order handed over by the caller. onCreate binds the
 * views, fills every field once from the serialized order and then wires the back arrow. Each of
 * the order's detail items becomes one inflated row, appended in list order to a container layout.
 * Nothing is fetched from the network, and no state outlives the screen.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.PropertyPayInfoEntity;
import com.obrevo.worker.utils.StatusUtils;

import java.util.List;

public class PropertyPayRecordDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTVLocation;
    private TextView mTVAmount;
    private TextView mTVOrderNum;
    private TextView mTVOrderTime;
    private LinearLayout mLLLayout;
    private LinearLayout mLLBack;
    private List<PropertyPayInfoEntity.DataBean.OrdersBean.ItemsBean.DetailsBean> mDetailsBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_pay_record_detail);
        StatusUtils.setTranslucent(this);
        initComponent();
        initListener();
    }

    private void initComponent() {
        mTVLocation = (TextView) findViewById(R.id.act_property_pay_record_detail_location);
        mTVAmount = (TextView) findViewById(R.id.act_property_pay_record_detail_amount);
        mTVOrderNum = (TextView) findViewById(R.id.act_property_pay_record_detail_order_num);
        mTVOrderTime = (TextView) findViewById(R.id.act_property_pay_record_detail_time);
        mLLLayout = (LinearLayout) findViewById(R.id.act_property_pay_record_layout);
        mLLBack = (LinearLayout) findViewById(R.id.act_property_pay_record_detail_back_arrow);
        // The caller must put an OrdersBean under the key "orderBean". Every line below
        // dereferences it without a check, so a missing extra fails here.
        PropertyPayInfoEntity.DataBean.OrdersBean bean = (PropertyPayInfoEntity.DataBean.OrdersBean) getIntent().getSerializableExtra("orderBean");
        // Joins the community name with block-unit-room. For example, community "Garden" with
        // block 3, unit 2 and room 101 gives "Garden 3-2-101".
        mTVLocation.setText(bean.getCommunityName()+" "+bean.getBlock()+"-"+bean.getUnit()+"-"+bean.getRoom());
        mDetailsBeanList = bean.getItems().getDetails();
        // Adds one row per detail, in list order. An empty details list adds no rows.
        for (PropertyPayInfoEntity.DataBean.OrdersBean.ItemsBean.DetailsBean detailsBean : mDetailsBeanList) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_record_detail, null);
            TextView tvName = (TextView) view.findViewById(R.id.item_record_detail_name);
            TextView tvTime = (TextView) view.findViewById(R.id.item_record_detail_time);
            TextView tvAmount = (TextView) view.findViewById(R.id.item_record_detail_amount);
            tvName.setText(detailsBean.getPayTypeName());
            // The period follows the item name, wrapped in spaced parentheses.
            tvTime.setText(" ( "+detailsBean.getPeriod()+" )");
            tvAmount.setText("¥ "+detailsBean.getAmount());

            mLLLayout.addView(view);

        }
        // The header total is read from the order itself, not summed from the detail rows above.
        mTVAmount.setText(" ¥ " +bean.getAmount());
        mTVOrderNum.setText(bean.getTradeNo());
        mTVOrderTime.setText(bean.getOrderTime());
    }

    private void initListener() {
        mLLBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_property_pay_record_detail_back_arrow:
                finish();
                break;
        }
    }
}
