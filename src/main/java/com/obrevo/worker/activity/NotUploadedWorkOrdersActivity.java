package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.obrevo.worker.adapter.NotUpLoadedImageViewAdapter;
import com.obrevo.worker.view.AccurateHeightGridView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail of a staff report saved on the phone and not yet uploaded: type, nature, point or
 * device, objects, description, time and the photos.
 */
public class NotUploadedWorkOrdersActivity extends CodeLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("未上传工单");
        Intent intent = getIntent();
        addInfoRow("报事类型", value(intent.getStringExtra("ReportingTypeName")));
        addInfoRow("工单性质", "2".equals(intent.getStringExtra("WorkOrderNature")) ? "紧急工单" : "日常工单");
        addInfoRow("点位/设备", value(intent.getStringExtra("pointName")));
        addInfoRow("巡检对象", objectNames(intent.getStringExtra("InspectionObject")));
        addInfoRow("描述", value(intent.getStringExtra("Describe")));
        addInfoRow("保存时间", value(intent.getStringExtra("reportingTime")));

        List<String> photos = new ArrayList<>();
        String paths = intent.getStringExtra("ImageViewFilePath");
        if (paths != null) {
            for (String path : paths.split(",")) {
                if (path.trim().length() > 0) {
                    photos.add(path.trim());
                }
            }
        }
        if (!photos.isEmpty()) {
            AccurateHeightGridView grid = new AccurateHeightGridView(this);
            grid.setNumColumns(3);
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            grid.setPadding(dp(16), dp(12), dp(16), dp(12));
            grid.setAdapter(new NotUpLoadedImageViewAdapter(this, photos));
            mContent.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private String value(String text) {
        return text == null || text.length() == 0 ? "暂无" : text;
    }

    /**
     * Plan reports keep their objects as [{objectName, objectId}]; other reports keep the source.
     */
    private String objectNames(String objects) {
        if (objects == null || !objects.trim().startsWith("[")) {
            return "暂无";
        }
        try {
            JSONArray array = new JSONArray(objects);
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                names.append(names.length() == 0 ? "" : ",").append(array.getJSONObject(i).optString("objectName"));
            }
            return names.length() == 0 ? "暂无" : names.toString();
        } catch (Exception e) {
            return "暂无";
        }
    }
}
