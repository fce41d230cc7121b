/*
 * Fills the record screen only from intent extras, with no network call. Text extras go through
 * value, so any null or empty one shows a placeholder. One material row is inflated per entry of
 * the serialized extra. The order link is shown only when a usable taskId is present, and tapping
 * it opens OwnerOrderDetailsActivity for that order in finished mode.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.MaterialHistoryRecordEntity;
import com.obrevo.worker.utils.AnimationUtil;

import java.io.Serializable;
import java.util.List;

/**
 * One material consumption record (from the consumption history): its number, worker, warehouse,
 * time and totals, then each material with price and quantity. "查看工单" opens the work order the
 * materials were used for.
 */
public class ConsumeDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mAct_consume_details_ll_back;
    private TextView mAct_consume_details_tv_odd_number;
    private TextView mAct_consume_details_tv_master;
    private TextView mAct_consume_details_tv_warehouse;
    private TextView mAct_consume_details_tv_time;
    private TextView mAct_consume_details_tv_total_count;
    private TextView mAct_consume_details_tv_total_money;
    private LinearLayout mAct_consume_details_ll_materials;
    private LinearLayout mAct_consume_details_ll_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_details);
        AnimationUtil.initActivity(this);
        bindViews();
        mAct_consume_details_ll_back.setOnClickListener(this);
        Intent intent = getIntent();
        mAct_consume_details_tv_odd_number.setText(value(intent.getStringExtra("oddNumber")));
        // Name and role are joined with a space, and each missing part shows the placeholder on
        // its own.
        mAct_consume_details_tv_master.setText(value(intent.getStringExtra("masterName")) + " " + value(intent.getStringExtra("masterRoleName")));
        mAct_consume_details_tv_warehouse.setText(value(intent.getStringExtra("wareHouseName")));
        mAct_consume_details_tv_time.setText(value(intent.getStringExtra("lastModifiedDate")));
        mAct_consume_details_tv_total_count.setText(value(intent.getStringExtra("totalCount")));
        // A missing total shows the currency sign followed by the placeholder.
        mAct_consume_details_tv_total_money.setText("¥" + value(intent.getStringExtra("totalMoney")));

        Serializable materials = intent.getSerializableExtra("materilConsumeEntity");
        // The extra may be a list or a single object. Every element goes through addMaterial,
        // which drops anything that is not a MaterialsBean, including null.
        if (materials instanceof List) {
            for (Object item : (List<?>) materials) {
                addMaterial(item);
            }
        } else {
            addMaterial(materials);
        }

        String taskId = intent.getStringExtra("taskId");
        // Empty text and the literal "null" count as no order; otherwise the link row is made
        // visible and clickable.
        if (taskId != null && taskId.length() > 0 && !"null".equals(taskId)) {
            mAct_consume_details_ll_order.setVisibility(View.VISIBLE);
            mAct_consume_details_ll_order.setOnClickListener(this);
        }
    }

    private void bindViews() {
        mAct_consume_details_ll_back = (LinearLayout) findViewById(R.id.act_consume_details_ll_back);
        mAct_consume_details_tv_odd_number = (TextView) findViewById(R.id.act_consume_details_tv_odd_number);
        mAct_consume_details_tv_master = (TextView) findViewById(R.id.act_consume_details_tv_master);
        mAct_consume_details_tv_warehouse = (TextView) findViewById(R.id.act_consume_details_tv_warehouse);
        mAct_consume_details_tv_time = (TextView) findViewById(R.id.act_consume_details_tv_time);
        mAct_consume_details_tv_total_count = (TextView) findViewById(R.id.act_consume_details_tv_total_count);
        mAct_consume_details_tv_total_money = (TextView) findViewById(R.id.act_consume_details_tv_total_money);
        mAct_consume_details_ll_materials = (LinearLayout) findViewById(R.id.act_consume_details_ll_materials);
        mAct_consume_details_ll_order = (LinearLayout) findViewById(R.id.act_consume_details_ll_order);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_consume_details_ll_back:
                AnimationUtil.finishActivity(this);
                break;
            case R.id.act_consume_details_ll_order:
                Intent order = new Intent(this, OwnerOrderDetailsActivity.class);
                Bundle params = new Bundle();
                // The order id is passed as an int, parsed from the same taskId extra that made
                // this row visible.
                params.putInt("rId", Integer.parseInt(getIntent().getStringExtra("taskId")));
                // Opens the order in finished-order mode with the material flag set, and isOther
                // is passed through unchanged, or null when absent.
                params.putInt("src", OwnerOrderDetailsActivity.SRC_FINISH);
                params.putBoolean("isMaterial", true);
                params.putString("isOther", getIntent().getStringExtra("isOther"));
                order.putExtra("detailParams", params);
                startActivity(order);
                break;
        }
    }

    private void addMaterial(Object item) {
        // Each bean becomes one row showing its name and "price × quantity"; for example, price 5
        // and quantity 2 give ¥5 × 2.
        if (item instanceof MaterialHistoryRecordEntity.DataBean.MaterialsBean) {
            MaterialHistoryRecordEntity.DataBean.MaterialsBean bean = (MaterialHistoryRecordEntity.DataBean.MaterialsBean) item;
            // Inflated against the container with attachToRoot false, so its layout params apply,
            // and then added explicitly.
            View view = LayoutInflater.from(this).inflate(R.layout.consume_details_material_item, mAct_consume_details_ll_materials, false);
            ((TextView) view.findViewById(R.id.item_consume_details_tv_name)).setText(value(bean.getMaterialName()));
            ((TextView) view.findViewById(R.id.item_consume_details_tv_price)).setText("¥" + value(bean.getPrice()) + " × " + value(bean.getQuantity()));
            mAct_consume_details_ll_materials.addView(view);
        }
    }

    private String value(String text) {
        // Shared fallback for every text value: null or empty becomes the placeholder, and
        // anything else is shown unchanged.
        return text == null || text.length() == 0 ? "暂无" : text;
    }
}
