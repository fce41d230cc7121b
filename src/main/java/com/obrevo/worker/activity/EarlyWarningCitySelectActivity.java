/*
 * Lets the user pick one or more cities loaded from the server, then sends the chosen names to
 * CommunitySelectActivity. init registers listeners and requests the city list. The adapter is
 * created only in onSuccess, so select-all does nothing until the data arrives. Selection lives in
 * two places: the checked flag on each DataBean drives the rows, and selectBeanList holds the
 * names in pick order for the header text and the next screen. Every toggle path updates both,
 * then setIsSelect recomputes isSelectAll and the header text.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.AllCitySelectAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllCityEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.ExceptionView;

import java.util.ArrayList;
import java.util.List;

public class EarlyWarningCitySelectActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    /**
     * Null until a response with code 0 has been parsed.
     */
    private List<AllCityEntity.DataBean> data;
    private LinearLayout mLlSelectCityBack;
    private View mActSelectCityLine;
    private RelativeLayout mActSelectCityTitleRl;
    private RelativeLayout mRlSelectCityTips;
    private TextView mTvSelectCityTips;
    private TextView mActSelectedCity;
    private LinearLayout mActLlSelectCityColseRemind;
    private RelativeLayout mActEarlyWarningSelectCommunity;
    private LinearLayout mActEarlyWarningLlSelectCommunity;
    private RelativeLayout mActRlSelectCityBottom;
    private LinearLayout mActLlEarlyWarningSelectall;
    private ImageView mActIvSelectAll;
    private TextView mActTvSelectAllCityCommit;
    private RecyclerView mActEarlyWarningCitySelectRcy;
    /**
     * Names in the order they were picked. The contains checks keep duplicates out. The list is
     * sent onward as "communityList".
     */
    private ArrayList<String> selectBeanList = new ArrayList<>();
    /**
     * Changed only in setIsSelect, where it becomes true only when every loaded row is checked.
     */
    private boolean isSelectAll = false;
    private AllCitySelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_early_warning_city_select);
        initView();
        init();
    }

    private void initView() {


        mActSelectCityTitleRl = (RelativeLayout) findViewById(R.id.act_select_city_title_rl);
        mLlSelectCityBack = (LinearLayout) findViewById(R.id.ll_select_city_back);
        mActSelectCityLine = (View) findViewById(R.id.act_select_city_line);
        mRlSelectCityTips = (RelativeLayout) findViewById(R.id.rl_select_city_tips);
        mTvSelectCityTips = (TextView) findViewById(R.id.tv_select_city_tips);
        mActSelectedCity = (TextView) findViewById(R.id.act_tv_selected_city);
        mActLlSelectCityColseRemind = (LinearLayout) findViewById(R.id.act_ll_select_city_colse_remind);
        mActEarlyWarningSelectCommunity = (RelativeLayout) findViewById(R.id.act_early_warning_select_community);
        mActEarlyWarningLlSelectCommunity = (LinearLayout) findViewById(R.id.act_early_warning_ll_select_community);
        mActRlSelectCityBottom = (RelativeLayout) findViewById(R.id.act_rl_select_city_bottom);
        mActLlEarlyWarningSelectall = (LinearLayout) findViewById(R.id.act_ll_early_warning_selectall);
        mActIvSelectAll = (ImageView) findViewById(R.id.act_iv_select_all);
        mActTvSelectAllCityCommit = (TextView) findViewById(R.id.act_tv_select_all_city_commit);
        mActEarlyWarningCitySelectRcy = (RecyclerView) findViewById(R.id.act_early_warning_city_select_rcy);
    }

    private void init() {
        initListener();

        // The reply comes back through this activity's HttpCenter.XCallBack methods; whichRequest
        // is not inspected.
        DataInterface.getAllCity(this, MyApplication.workerPhone, null);
    }

    private void initListener() {
        mActLlSelectCityColseRemind.setOnClickListener(this);
        mLlSelectCityBack.setOnClickListener(this);
        mActEarlyWarningLlSelectCommunity.setOnClickListener(this);
        mActLlEarlyWarningSelectall.setOnClickListener(this);
        mActTvSelectAllCityCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_ll_select_city_colse_remind:
                mRlSelectCityTips.setVisibility(View.GONE);
                break;
            case R.id.act_early_warning_ll_select_community:
            // Both the community entry and the commit button go through the same non-empty check
            // in startCommunity.
            case R.id.act_tv_select_all_city_commit:
                startCommunity();
                break;

            case R.id.act_ll_early_warning_selectall:
                setCityAllSelect();
                break;
            case R.id.ll_select_city_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * @desc:进入小区选择
     */
    private void startCommunity() {
        // With nothing selected, a toast is shown instead of opening the next screen.
        if (selectBeanList.size() > 0) {
            Intent intent = new Intent(this, CommunitySelectActivity.class);
            intent.putStringArrayListExtra("communityList", selectBeanList);
            // Request code 801 is matched in onActivityResult.
            startActivityForResult(intent, 801);
        } else {
            ToastUtil.show(this, "请选择查询的城市");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 800 for request 801 closes this screen. Any other result leaves it open with
        // the selection intact.
        if (requestCode == 801 && resultCode == 800) {
            finish();
        }
    }

    private void setCityAllSelect() {
        // Taps before the list has loaded are ignored.
        if (data == null || adapter == null) {
            return;
        }
        // If all rows were checked, this clears every flag and the name list. Otherwise it checks
        // every row and appends only the missing names, so earlier picks stay first.
        if (isSelectAll) {
            for (AllCityEntity.DataBean dataBean : data) {
                dataBean.setChecked(false);
            }
            selectBeanList.clear();
        } else {
            for (AllCityEntity.DataBean dataBean : data) {
                dataBean.setChecked(true);
                if (!selectBeanList.contains(dataBean.getCity())) {
                    selectBeanList.add(dataBean.getCity());
                }
            }
        }
        // The select-all icon and header text are recomputed from the flags before the rows are
        // redrawn.
        setIsSelect();
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts the checked rows. The select-all state is on only when that count is non-zero and
     * equals the list size. For example, 3 of 5 gives the unchecked icon, and an empty list also
     * gives unchecked.
     */
    private void setIsSelect() {
        int selectNum = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isChecked()) {
                selectNum++;
            }
        }
        if (selectNum == 0 || selectNum != data.size()) {
            isSelectAll = false;
            mActIvSelectAll.setImageResource(R.mipmap.repair_content_unchecked);
        } else {
            isSelectAll = true;
            mActIvSelectAll.setImageResource(R.mipmap.repair_content_checked);
        }
        setCityText();
    }


    @Override
    public void onSuccess(String result, int whichRequest) {
        paraseData(result);
    }

    private void paraseData(String result) {
        try {
            AllCityEntity bean = JsonParserUtil.getSingleBean(result, AllCityEntity.class);
            // Responses with any code other than 0 are dropped without a message, and parse
            // exceptions are only printed.
            if (bean.getCode() == 0) {
                data = bean.getData();
                adapter = new AllCitySelectAdapter(R.layout.choice_repair_content_item,
                        data, 1);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                adapter.isFirstOnly(false);
                adapter.setEmptyView(ExceptionView.getExceptionView(
                        this, R.mipmap.all_no_data, "维修内容为空~"));
                mActEarlyWarningCitySelectRcy.setLayoutManager(layoutManager);
                mActEarlyWarningCitySelectRcy.setAdapter(adapter);
                // Child-view clicks inside a row toggle that row through the field adapter and the
                // captured data list.
                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        setItemChoice(data, position);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Flips the row's flag and redraws the rows, then syncs the name list and header from the new
     * flag.
     */
    private void setItemChoice(List<AllCityEntity.DataBean> data, int position) {
        AllCityEntity.DataBean dataBean = data.get(position);
        dataBean.setChecked(!dataBean.isChecked());
        adapter.notifyDataSetChanged();
        setCitySelectText(dataBean);
    }

    private void setCitySelectText(AllCityEntity.DataBean dataBean) {
        boolean check_isSelect = dataBean.isChecked();
        // A name is added only when the row becomes checked and is not already listed; an
        // unchecked row's name is removed.
        if (check_isSelect && !selectBeanList.contains(dataBean.getCity())) {
            selectBeanList.add(dataBean.getCity());
        } else if (!check_isSelect) {
            selectBeanList.remove(dataBean.getCity());
        }
        setCityText();
        setIsSelect();
    }

    /**
     * Joins the names with commas and drops the trailing one; for example, ["A", "B"] becomes
     * "A,B," and then "A,B". An empty selection shows the placeholder "城市/项目".
     */
    private void setCityText() {
        if (selectBeanList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String itemTag : selectBeanList) {
                stringBuilder.append(itemTag);
                stringBuilder.append(",");
            }
            String selectCity = stringBuilder.toString();
            mActSelectedCity.setText(selectCity.substring(0, selectCity.length() - 1));
        } else {
            mActSelectedCity.setText("城市/项目");
        }

    }

    /**
     * A failed request leaves the list empty and shows no message; cancellation is also ignored.
     */
    @Override
    public void onError(Throwable ex, int whichRequest) {

    }

    @Override
    public void onCancelled(int whichRequest) {

    }

}
