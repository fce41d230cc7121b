package com.obrevo.worker.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.ReportWorkOrdersDetailsAdapter;
import com.obrevo.worker.entity.DetailsOfTheWorkListEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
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
public class ReportWorkOrdersDetailsActivity extends CodeLayoutActivity implements HttpCenter.XCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("报事详情");
        String workListId = getIntent().getStringExtra("workListId");
        LoadingUtil.showLoading(this, "工单数据加载中...");
        DataInterface.reportDetailsPage(this, workListId);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        LoadingUtil.hideLoading();
        DetailsOfTheWorkListEntity entity = JsonParserUtil.getSingleBean(result, DetailsOfTheWorkListEntity.class);
        if (entity == null || entity.getCode() != 0 || entity.getData() == null) {
            ToastUtil.show(this, entity == null ? getString(R.string.server_exception) : entity.getMessage());
            return;
        }
        DetailsOfTheWorkListEntity.DataBean data = entity.getData();
        addInfoRow("报事类型", value(data.getTaskTypeName()));
        addInfoRow("工单性质", data.getProperty() == 2 ? "紧急工单" : "日常工单");
        if (data.getEquipName() != null && data.getEquipName().length() > 0) {
            addInfoRow("设备", data.getEquipName());
        } else {
            addInfoRow("点位", value(data.getPointName()));
            addInfoRow("巡检对象", value(data.getPointObjNames()));
        }
        addInfoRow("工单状态", state(data.getDealState()));
        addInfoRow("小区", value(data.getCommunityName()));
        addInfoRow("报事人", value(data.getCreatorName()));
        addInfoRow("报事时间", value(data.getCreateDate()));
        addInfoRow("完成时间", value(data.getFinishDate()));
        addInfoRow("描述", value(data.getRemark()));
        List<String> images = data.getImages() == null ? new ArrayList<String>() : data.getImages();
        if (!images.isEmpty()) {
            AccurateHeightGridView grid = new AccurateHeightGridView(this);
            grid.setNumColumns(3);
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            grid.setPadding(dp(16), dp(12), dp(16), dp(12));
            grid.setAdapter(new ReportWorkOrdersDetailsAdapter(this, images));
            mContent.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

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

    private String value(String text) {
        return text == null || text.length() == 0 ? "暂无" : text;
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
