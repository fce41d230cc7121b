/*
 * Fills a read-only view from the intent extras of one saved report. Each text extra goes through
 * value, which puts a placeholder in place of null or empty. The nature code picks one of two
 * labels, objectNames parses the objects extra, and the comma-separated photo paths feed a grid
 * adapter.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.NotUpLoadedImageViewAdapter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.view.AccurateHeightGridView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail of a staff report saved on the phone and not yet uploaded: type, nature, point or
 * device, objects, description, time and the photos.
 */
public class NotUploadedWorkOrdersActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mAct_not_uploaded_work_orders_ll_back;
    private TextView mAct_not_uploaded_work_orders_tv_type;
    private TextView mAct_not_uploaded_work_orders_tv_nature;
    private TextView mAct_not_uploaded_work_orders_tv_point;
    private TextView mAct_not_uploaded_work_orders_tv_object;
    private TextView mAct_not_uploaded_work_orders_tv_describe;
    private TextView mAct_not_uploaded_work_orders_tv_time;
    private AccurateHeightGridView mAct_not_uploaded_work_orders_gv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_uploaded_work_orders);
        AnimationUtil.initActivity(this);
        bindViews();
        mAct_not_uploaded_work_orders_ll_back.setOnClickListener(this);
        Intent intent = getIntent();
        mAct_not_uploaded_work_orders_tv_type.setText(value(intent.getStringExtra("ReportingTypeName")));
        // Only the text "2" selects the urgent label; any other value, including a missing one,
        // shows the daily label.
        mAct_not_uploaded_work_orders_tv_nature.setText("2".equals(intent.getStringExtra("WorkOrderNature")) ? "紧急工单" : "日常工单");
        mAct_not_uploaded_work_orders_tv_point.setText(value(intent.getStringExtra("pointName")));
        mAct_not_uploaded_work_orders_tv_object.setText(objectNames(intent.getStringExtra("InspectionObject")));
        mAct_not_uploaded_work_orders_tv_describe.setText(value(intent.getStringExtra("Describe")));
        mAct_not_uploaded_work_orders_tv_time.setText(value(intent.getStringExtra("reportingTime")));

        List<String> photos = new ArrayList<>();
        String paths = intent.getStringExtra("ImageViewFilePath");
        if (paths != null) {
            // Blank entries are dropped, but file existence is not checked here, so paths to
            // deleted files still reach the adapter.
            for (String path : paths.split(",")) {
                if (path.trim().length() > 0) {
                    photos.add(path.trim());
                }
            }
        }
        mAct_not_uploaded_work_orders_gv.setAdapter(new NotUpLoadedImageViewAdapter(this, photos));
    }

    private void bindViews() {
        mAct_not_uploaded_work_orders_ll_back = (LinearLayout) findViewById(R.id.act_not_uploaded_work_orders_ll_back);
        mAct_not_uploaded_work_orders_tv_type = (TextView) findViewById(R.id.act_not_uploaded_work_orders_tv_type);
        mAct_not_uploaded_work_orders_tv_nature = (TextView) findViewById(R.id.act_not_uploaded_work_orders_tv_nature);
        mAct_not_uploaded_work_orders_tv_point = (TextView) findViewById(R.id.act_not_uploaded_work_orders_tv_point);
        mAct_not_uploaded_work_orders_tv_object = (TextView) findViewById(R.id.act_not_uploaded_work_orders_tv_object);
        mAct_not_uploaded_work_orders_tv_describe = (TextView) findViewById(R.id.act_not_uploaded_work_orders_tv_describe);
        mAct_not_uploaded_work_orders_tv_time = (TextView) findViewById(R.id.act_not_uploaded_work_orders_tv_time);
        mAct_not_uploaded_work_orders_gv = (AccurateHeightGridView) findViewById(R.id.act_not_uploaded_work_orders_gv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_not_uploaded_work_orders_ll_back:
                AnimationUtil.finishActivity(this);
                break;
        }
    }

    /**
     * Returns the placeholder for null or empty text, and the text itself otherwise.
     */
    private String value(String text) {
        return text == null || text.length() == 0 ? "暂无" : text;
    }

    /**
     * Plan reports keep their objects as [{objectName, objectId}]; other reports keep the source.
     */
    private String objectNames(String objects) {
        // Text that is not a JSON array, such as another report's source, gives the placeholder.
        // [{"objectName":"A"},{"objectName":"B"}] gives "A,B". Elements without a name add
        // nothing, so [{"objectId":1}] also gives the placeholder, as does any parse error.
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
