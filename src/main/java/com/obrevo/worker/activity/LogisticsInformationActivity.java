/*
 * Shows the full tracking history of a shipment as a list whose header gives the carrier name and
 * waybill number. initData chooses the request from the intent. An int "id" extra selects
 * getJdOrderTrack; without it, the "orderNumber" and "phone" extras go to getLogisticsInformation.
 * onSuccess parses whichever reply arrives, fills the header, and either sets an adapter over the
 * tracking entries or swaps the list for the no-data view.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.JDOrderLogisticsInformationAdapter;
import com.obrevo.worker.adapter.LogisticsInformationAdapter;
import com.obrevo.worker.entity.JDOrderLogisticsEntity;
import com.obrevo.worker.entity.LogisticsInformationEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.view.ShapeLoadingDialog;

import java.util.List;

/**
 * 物流信息详情
 */
public class LogisticsInformationActivity extends BaseActivity implements HttpCenter.XCallBack, View.OnClickListener {

    private LinearLayout mAct_life_planner_ll_back;
    private TextView mAct_life_planner_tv_title;
    private ListView mAct_lv_logistics_view;
    private ShapeLoadingDialog mShapeLoadingDialog;
    private RelativeLayout mAct_rl_no_data;
    private LogisticsInformationEntity entity;
    /**
     * The header row is inflated separately and held here so its two text fields can be filled
     * once a reply arrives.
     */
    private View headView;
    private TextView mAct_tv_express_company_name;
    private TextView mAct_tv_express_order_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_bottom);
        bindViews();
        initListener();
        initData();
    }

    private void initListener() {
        mAct_life_planner_ll_back.setOnClickListener(this);
        mAct_life_planner_tv_title.setVisibility(View.VISIBLE);
        mAct_life_planner_tv_title.setText("物流详情");
        mShapeLoadingDialog = new ShapeLoadingDialog.Builder(this).build();
        mShapeLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private void bindViews() {
        mAct_lv_logistics_view = (ListView) findViewById(R.id.mAct_lv_logistics_view);
        mAct_life_planner_tv_title = (TextView) findViewById(R.id.act_life_planner_tv_title);
        mAct_life_planner_ll_back = (LinearLayout) findViewById(R.id.act_life_planner_ll_back);
        mAct_rl_no_data = (RelativeLayout) findViewById(R.id.act_rl_no_data);

        // The header is inflated with no parent and attached before any adapter is set, so it
        // scrolls with the entries.
        headView = getLayoutInflater().inflate(R.layout.activity_logistics_head, null);
        mAct_tv_express_company_name = (TextView) headView.findViewById(R.id.act_tv_express_company_name);
        mAct_tv_express_order_number = (TextView) headView.findViewById(R.id.act_tv_express_order_number);
        mAct_lv_logistics_view.addHeaderView(headView);
    }

    private void initData() {
        // -1 is the default when the intent has no int "id" extra, and it selects the
        // orderNumber/phone request.
        int id = getIntent().getIntExtra("id", -1);
        if (id == -1) {
            DataInterface.getLogisticsInformation(this, getIntent().getStringExtra("orderNumber"), getIntent().getStringExtra("phone"));
        } else {
            DataInterface.getJdOrderTrack(this, String.valueOf(id));
        }
        mShapeLoadingDialog.show();
    }


    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode) {
            case DataInterface.request_logistics_information_mark:
                try {
                    // The dialog is dismissed before parsing, so it closes even if parsing throws.
                    mShapeLoadingDialog.dismiss();
                    entity = JsonParserUtil.getSingleBean(result, LogisticsInformationEntity.class);
                    // Only code "0000" fills the screen; any other code leaves the header and list
                    // as laid out, with no message.
                    if (entity.getCode().equals("0000")) {
                        entity.getShowapi_res_body().getExpSpellName();
                        String name = entity.getShowapi_res_body().getExpTextName();
                        // A null carrier name leaves the header's carrier text at its layout
                        // value.
                        if (name != null) {
                            mAct_tv_express_company_name.setText(name);
                        }
                        String orderNumber = entity.getShowapi_res_body().getMailNo();
                        mAct_tv_express_order_number.setText(orderNumber);
                        List<LogisticsInformationEntity.ShowapiResBodyBean.DataBean> list = entity.getShowapi_res_body().getData();
                        // A null or empty entry list hides the whole list view, header included,
                        // and shows the no-data layout in its place.
                        if (list != null && list.size() > 0) {
                            LogisticsInformationAdapter adapter = new LogisticsInformationAdapter(this, list);
                            mAct_lv_logistics_view.setAdapter(adapter);
                        } else {
                            mAct_lv_logistics_view.setVisibility(View.GONE);
                            mAct_rl_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DataInterface.request_get_jd_order_track_mark:
                // This dismissal sits outside the try, so it runs before any parsing error can
                // occur.
                mShapeLoadingDialog.dismiss();
                try {
                    JDOrderLogisticsEntity singleBean = JsonParserUtil.getSingleBean(result, JDOrderLogisticsEntity.class);
                    // This reply uses an int code, and only 0 fills the screen.
                    if (singleBean.getCode() == 0) {
                        // The carrier name here is a fixed label; it is not read from the reply.
                        mAct_tv_express_company_name.setText("京东物流");
                        // Only the first waybill's number is shown. An empty waybill list leaves
                        // the number blank.
                        if (!singleBean.getData().getLogistics().getWaybillCode().isEmpty()) {
                            String deliveryOrderId = singleBean.getData().getLogistics().getWaybillCode().get(0).getDeliveryOrderId();
                            mAct_tv_express_order_number.setText(deliveryOrderId);
                        }
                        List<JDOrderLogisticsEntity.DataBean.LogisticsBean.OrderTrackBean> orderTrack = singleBean.getData().getLogistics().getOrderTrack();
                        // The same fallback as the other branch applies: with no track entries,
                        // the list and header give way to the no-data layout.
                        if (orderTrack != null && orderTrack.size() > 0) {
                            JDOrderLogisticsInformationAdapter adapter = new JDOrderLogisticsInformationAdapter(this, orderTrack);
                            mAct_lv_logistics_view.setAdapter(adapter);
                        } else {
                            mAct_lv_logistics_view.setVisibility(View.GONE);
                            mAct_rl_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(Throwable error, int requestCode) {
        mShapeLoadingDialog.dismiss();
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_life_planner_ll_back:
                finish();
                break;
        }
    }
}
