/*
 * Loads one report's detail by the "workListId" extra in onCreate and fills the screen once the
 * reply arrives. onSuccess parses the reply into DetailsOfTheWorkListEntity and works only when
 * code is 0 and data is present. It then writes each field through value and state, chooses
 * between the equipment row and the point and object rows, and hands the image list to
 * ReportWorkOrdersDetailsAdapter. The other XCallBack methods only close the loading dialog and,
 * on error, toast the cause.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.ReportWorkOrdersDetailsAdapter;
import com.obrevo.worker.entity.DetailsOfTheWorkListEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.AccurateHeightGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only detail of one of the worker's past reports ("workListId"), from the report history:
 * type, nature, point or device, objects, state, description, times and the photos (a photo
 * opens the full-screen viewer).
 */
public class ReportWorkOrdersDetailsActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    private LinearLayout mAct_report_work_orders_details_ll_back;
    private TextView mAct_report_details_tv_type;
    private TextView mAct_report_details_tv_nature;
    private LinearLayout mAct_report_details_ll_equipment;
    private TextView mAct_report_details_tv_equipment;
    private LinearLayout mAct_report_details_ll_point;
    private TextView mAct_report_details_tv_point;
    private LinearLayout mAct_report_details_ll_object;
    private TextView mAct_report_details_tv_object;
    private TextView mAct_report_details_tv_state;
    private TextView mAct_report_details_tv_community;
    private TextView mAct_report_details_tv_creator;
    private TextView mAct_report_details_tv_create_time;
    private TextView mAct_report_details_tv_finish_time;
    private TextView mAct_report_details_tv_remark;
    private AccurateHeightGridView mAct_report_details_gv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_work_orders_details);
        AnimationUtil.initActivity(this);
        bindViews();
        mAct_report_work_orders_details_ll_back.setOnClickListener(this);
        // The id is passed on as read, so a missing extra sends null to reportDetailsPage.
        String workListId = getIntent().getStringExtra("workListId");
        LoadingUtil.showLoading(this, "工单数据加载中...");
        DataInterface.reportDetailsPage(this, workListId);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        LoadingUtil.hideLoading();
        // A null bean, a non-zero code or missing data all stop here with a toast. The layout's
        // initial texts stay in place.
        DetailsOfTheWorkListEntity entity = JsonParserUtil.getSingleBean(result, DetailsOfTheWorkListEntity.class);
        if (entity == null || entity.getCode() != 0 || entity.getData() == null) {
            ToastUtil.show(this, entity == null ? getString(R.string.server_exception) : entity.getMessage());
            return;
        }
        DetailsOfTheWorkListEntity.DataBean data = entity.getData();
        mAct_report_details_tv_type.setText(value(data.getTaskTypeName()));
        // Property 2 reads as an urgent order. Every other value, including 0, reads as a routine
        // order.
        mAct_report_details_tv_nature.setText(data.getProperty() == 2 ? "紧急工单" : "日常工单");
        // A non-empty equipment name marks a device report, and only the equipment row is shown.
        // Otherwise the point and object texts are filled, and those rows keep their layout
        // visibility.
        if (data.getEquipName() != null && data.getEquipName().length() > 0) {
            mAct_report_details_ll_equipment.setVisibility(View.VISIBLE);
            mAct_report_details_ll_point.setVisibility(View.GONE);
            mAct_report_details_ll_object.setVisibility(View.GONE);
            mAct_report_details_tv_equipment.setText(data.getEquipName());
        } else {
            mAct_report_details_tv_point.setText(value(data.getPointName()));
            mAct_report_details_tv_object.setText(value(data.getPointObjNames()));
        }
        mAct_report_details_tv_state.setText(state(data.getDealState()));
        mAct_report_details_tv_community.setText(value(data.getCommunityName()));
        mAct_report_details_tv_creator.setText(value(data.getCreatorName()));
        mAct_report_details_tv_create_time.setText(value(data.getCreateDate()));
        mAct_report_details_tv_finish_time.setText(value(data.getFinishDate()));
        mAct_report_details_tv_remark.setText(value(data.getRemark()));
        // A null image list becomes an empty one, so the adapter always receives a list.
        List<String> images = data.getImages() == null ? new ArrayList<String>() : data.getImages();
        mAct_report_details_gv.setAdapter(new ReportWorkOrdersDetailsAdapter(this, images));
    }

    private void bindViews() {
        mAct_report_work_orders_details_ll_back = (LinearLayout) findViewById(R.id.act_report_work_orders_details_ll_back);
        mAct_report_details_tv_type = (TextView) findViewById(R.id.act_report_details_tv_type);
        mAct_report_details_tv_nature = (TextView) findViewById(R.id.act_report_details_tv_nature);
        mAct_report_details_ll_equipment = (LinearLayout) findViewById(R.id.act_report_details_ll_equipment);
        mAct_report_details_tv_equipment = (TextView) findViewById(R.id.act_report_details_tv_equipment);
        mAct_report_details_ll_point = (LinearLayout) findViewById(R.id.act_report_details_ll_point);
        mAct_report_details_tv_point = (TextView) findViewById(R.id.act_report_details_tv_point);
        mAct_report_details_ll_object = (LinearLayout) findViewById(R.id.act_report_details_ll_object);
        mAct_report_details_tv_object = (TextView) findViewById(R.id.act_report_details_tv_object);
        mAct_report_details_tv_state = (TextView) findViewById(R.id.act_report_details_tv_state);
        mAct_report_details_tv_community = (TextView) findViewById(R.id.act_report_details_tv_community);
        mAct_report_details_tv_creator = (TextView) findViewById(R.id.act_report_details_tv_creator);
        mAct_report_details_tv_create_time = (TextView) findViewById(R.id.act_report_details_tv_create_time);
        mAct_report_details_tv_finish_time = (TextView) findViewById(R.id.act_report_details_tv_finish_time);
        mAct_report_details_tv_remark = (TextView) findViewById(R.id.act_report_details_tv_remark);
        mAct_report_details_gv = (AccurateHeightGridView) findViewById(R.id.act_report_details_gv);
    }

    /**
     * Back is the only view handled here, and it closes the screen with the shared activity
     * animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_report_work_orders_details_ll_back:
                AnimationUtil.finishActivity(this);
                break;
        }
    }

    /**
     * Maps deal state to its label: 1 awaiting acceptance, 2 in progress, 3 awaiting review. Any
     * other number, including 0 or a negative one, shows as finished.
     */
    private String state(int dealState) {
        switch (dealState) {
            case 1:
                return "待接单";
            case 2:
                return "处理中";
            case 3:
                return "待审核";
            default:
                return "已完成";
        }
    }

    /**
     * Null and empty texts both show the "none yet" placeholder, so no detail row stays blank.
     */
    private String value(String text) {
        return text == null || text.length() == 0 ? "暂无" : text;
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        LoadingUtil.hideLoading();
        // Connectivity is checked when the error arrives to choose between the network message and
        // the server-error message.
        ToastUtil.show(NetWorkUtil.isNetworkAvailable(this) ? R.string.server_exception : R.string.net_exception);
    }

    @Override
    public void onCancelled(int requestCode) {
        LoadingUtil.hideLoading();
    }
}
