package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrevo.worker.entity.MaterialHistoryRecordEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One material consumption record (from the consumption history): its number, worker, warehouse,
 * time and totals, then each material with price and quantity. "查看工单" opens the work order the
 * materials were used for.
 */
public class ConsumeDetailsActivity extends CodeLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("消耗详情");
        Intent intent = getIntent();
        addInfoRow("单号", value(intent.getStringExtra("oddNumber")));
        addInfoRow("领用人", value(intent.getStringExtra("masterName")) + " " + value(intent.getStringExtra("masterRoleName")));
        addInfoRow("仓库", value(intent.getStringExtra("wareHouseName")));
        addInfoRow("时间", value(intent.getStringExtra("lastModifiedDate")));
        addInfoRow("总数量", value(intent.getStringExtra("totalCount")));
        addInfoRow("总金额", "¥" + value(intent.getStringExtra("totalMoney")));

        Serializable materials = intent.getSerializableExtra("materilConsumeEntity");
        if (materials instanceof List) {
            for (Object item : (List<?>) materials) {
                addMaterial(item);
            }
        } else {
            addMaterial(materials);
        }

        final String taskId = intent.getStringExtra("taskId");
        if (taskId != null && taskId.length() > 0 && !"null".equals(taskId)) {
            View row = (View) addInfoRow("工单", "查看工单 \u203A").getParent();
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent order = new Intent(ConsumeDetailsActivity.this, MaterialDetailsOfOrderActivity.class);
                    order.putExtra("taskId", taskId);
                    order.putExtra("taskType", getIntent().getStringExtra("taskType"));
                    order.putExtra("isOther", getIntent().getStringExtra("isOther"));
                    startActivity(order);
                }
            });
        }
    }

    private void addMaterial(Object item) {
        if (item instanceof MaterialHistoryRecordEntity.DataBean.MaterialsBean) {
            MaterialHistoryRecordEntity.DataBean.MaterialsBean bean = (MaterialHistoryRecordEntity.DataBean.MaterialsBean) item;
            addInfoRow(value(bean.getMaterialName()), "¥" + value(bean.getPrice()) + " × " + value(bean.getQuantity()));
        }
    }

    private String value(String text) {
        return text == null || text.length() == 0 ? "暂无" : text;
    }
}
