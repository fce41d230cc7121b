/*
 * Fetches the report types for the business type passed as "bussType", or "2" when the caller
 * passes none, and shows their names in a plain list. Ids and names are kept in two parallel lists
 * filled together, so a tapped position indexes both. The name list is the one the ArrayAdapter
 * displays. A tap returns RESULT_OK with both values, while the back button finishes without
 * setting a result. A loading dialog is shown before the request and hidden in every callback.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrevo.worker.R;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the type of a staff report: the work-task types of the business type ("bussType") are
 * listed (rows with id and typeName), and the picked one goes back to the caller as
 * "typeOfReportId" and "typeReportName".
 */
public class TypeOfReportActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    private LinearLayout mAct_type_of_report_ll_back;
    private ListView mAct_type_of_report_lv;
    /**
     * Parallel to mNames: index i in both lists is the same row. Both are cleared and filled
     * together in onSuccess.
     */
    private final List<String> mIds = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_of_report);
        AnimationUtil.initActivity(this);
        bindViews();
        mAct_type_of_report_ll_back.setOnClickListener(this);
        // ArrayAdapter keeps this exact list, so refilling mNames and calling notifyDataSetChanged
        // updates the rows.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        mAct_type_of_report_lv.setAdapter(mAdapter);
        mAct_type_of_report_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("typeOfReportId", mIds.get(position));
                data.putExtra("typeReportName", mNames.get(position));
                setResult(RESULT_OK, data);
                AnimationUtil.finishActivity(TypeOfReportActivity.this);
            }
        });
        String bussType = getIntent().getStringExtra("bussType");
        LoadingUtil.showLoading(this, "报修类型加载中...");
        DataInterface.queryWorkTaskTypeByBusiness(this, bussType == null ? "2" : bussType);
    }

    private void bindViews() {
        mAct_type_of_report_ll_back = (LinearLayout) findViewById(R.id.act_type_of_report_ll_back);
        mAct_type_of_report_lv = (ListView) findViewById(R.id.act_type_of_report_lv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_type_of_report_ll_back:
                AnimationUtil.finishActivity(this);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        LoadingUtil.hideLoading();
        try {
            JSONObject json = new JSONObject(result);
            // A missing "code" reads as −1 and is treated as a failure, the same as any nonzero
            // code.
            if (json.optInt("code", -1) != 0) {
                ToastUtil.show(this, json.optString("message"));
                return;
            }
            // Accepts either shape, {"data":[...]} or {"data":{"list":[...]}}. If neither holds an
            // array, data stays null and the list ends up empty.
            JSONArray data = json.optJSONArray("data");
            if (data == null && json.optJSONObject("data") != null) {
                data = json.optJSONObject("data").optJSONArray("list");
            }
            mIds.clear();
            mNames.clear();
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    mIds.add(item.optString("id"));
                    // The label comes from "typeName" when that key exists and from "name"
                    // otherwise. A missing key gives an empty string from optString.
                    mNames.add(item.has("typeName") ? item.optString("typeName") : item.optString("name"));
                }
            }
            mAdapter.notifyDataSetChanged();
            if (mNames.isEmpty()) {
                ToastUtil.show(this, "暂无报事类型");
            }
        } catch (Exception e) {
            // Malformed JSON or an item that is not an object ends here with the generic server
            // message.
            ToastUtil.show(R.string.server_exception);
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        LoadingUtil.hideLoading();
        // Tells apart no network (net_exception) from a reachable but failing server
        // (server_exception).
        ToastUtil.show(NetWorkUtil.isNetworkAvailable(this) ? R.string.server_exception : R.string.net_exception);
    }

    @Override
    public void onCancelled(int requestCode) {
        LoadingUtil.hideLoading();
    }
}
