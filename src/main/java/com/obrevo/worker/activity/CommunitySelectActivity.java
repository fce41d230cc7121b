/*
 * Lets the user tick entries from a list fetched for the names passed in as communityList, and
 * hands the ticked entries back through EventBus. onCreate binds views, shows the passed names
 * joined by commas, and requests the list with the worker phone and a JSON array of those names;
 * paraseData then builds the adapter on data. Row taps and the select-all control flip each
 * entry's checked flag, and setIsSelect keeps isSelectAll and its icon in step with those flags.
 * Commit collects the checked entries into selectCommunityList, posts that list and finishes with
 * result 800.
 */
package com.obrevo.worker.activity;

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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * 选择城市
 */
public class CommunitySelectActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {
    private RelativeLayout mActSelectCityTitleRl;
    private LinearLayout mLlSelectCityBack;
    private View mActSelectCityLine;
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
     * True only when every entry is checked; it decides whether the select-all control checks all
     * entries or clears them.
     */
    private boolean isSelectAll =false;
    private ArrayList<String> communityList;
    /**
     * Entries from the server. It stays null until a successful reply, and while null, select-all
     * does nothing and commit only shows the toast.
     */
    private List<AllCityEntity.DataBean> data;
    private AllCitySelectAdapter adapter;
    /**
     * Filled by isJumpToActivity and posted as the EventBus event.
     */
    private ArrayList<AllCityEntity.DataBean> selectCommunityList=new ArrayList<>();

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

    /**
     * communityList must be present and non-empty, because the trailing-comma trim cuts at length
     * minus one; e.g. A and B build A,B, and display as A,B.
     */
    private void initData() {
        communityList = getIntent().getStringArrayListExtra("communityList");
        JSONArray jsonArray = new JSONArray();
        StringBuilder stringBuilder=new StringBuilder();
        for (int i = 0; i < communityList.size(); i++) {
            jsonArray.put(communityList.get(i));
            stringBuilder.append(communityList.get(i));
            stringBuilder.append(",");
        }
        String s = stringBuilder.toString();
        String substring = s.substring(0, s.length() - 1);
        mActSelectedCity.setText(substring);
        DataInterface.getAllCity(this, MyApplication.workerPhone,jsonArray);
    }

    private void init() {
        initData();
        initListener();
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
            // Both the back button and the select-community row just close the screen without
            // posting anything.
            case R.id.ll_select_city_back:
            case R.id.act_early_warning_ll_select_community:
                //返回
                finish();
                break;
            case R.id.act_ll_early_warning_selectall:
                //全选
                setCityAllSelect();
                break;
            case R.id.act_tv_select_all_city_commit:
                // Commit needs at least one checked entry; otherwise only a toast is shown.
                if (isJumpToActivity()) {
                    startCommunity();
                } else {
                    ToastUtil.show(CommunitySelectActivity.this, "请选择查询的小区");
                }
                break;


        }
    }

    /**
     * The ticked entries travel only through EventBus, because result 800 carries no intent data.
     * A receiver gets them by subscribing to this list's type.
     */
    private void startCommunity() {
        EventBus.getDefault().post(selectCommunityList);
        setResult(800);
        finish();

    }

    /**
     * Adds every checked entry to selectCommunityList and reports whether that list is non-empty.
     */
    private boolean isJumpToActivity() {
        if (data == null) {
            return false;
        }
        for (AllCityEntity.DataBean choiceName : data) {
            if (choiceName.isChecked()) {
                selectCommunityList.add(choiceName);
            }
        }
        if(selectCommunityList.size()>0){
            return true;
        }else {
            return false;
        }
    }

    // 城市全选
    private void setCityAllSelect() {
        // The toggle follows isSelectAll: when every entry is checked it clears them all, and
        // otherwise, including a partial selection, it checks them all.
        if (data == null) {
            return;
        }
        if (isSelectAll) {
            //全不选
                for (AllCityEntity.DataBean choiceName : data) {
                    choiceName.setChecked(false);
                }
        } else {
            //全选
                for (AllCityEntity.DataBean choiceName : data) {
                    choiceName.setChecked(true);
                }
        }
        setIsSelect();
        adapter.notifyDataSetChanged();
    }

    // 城市是否全选
    private void setIsSelect() {
        // Counts the checked entries. None or only some give false and the unchecked icon, and all
        // give true and the checked icon; e.g. 3 of 5 gives false. An empty list counts as none.
        int number=0;

        for (int i = 0; i < data.size(); i++) {
            if(data.get(i).isChecked()){
                number++;
            }
        }
        if(number==0){
            isSelectAll=false;
            mActIvSelectAll.setImageResource(R.mipmap.repair_content_unchecked);
            return;
        }
        if (number == data.size()) {
            isSelectAll=true;
            mActIvSelectAll.setImageResource(R.mipmap.repair_content_checked);
        }else {
            isSelectAll=false;
            mActIvSelectAll.setImageResource(R.mipmap.repair_content_unchecked);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Every request code is parsed as the entry list, since that is the only request this
        // screen sends.
        paraseData(result);
    }

    private void paraseData(String result) {

        try {
            AllCityEntity allCityEntity = JsonParserUtil.getSingleBean(result, AllCityEntity.class);
            // A non-zero code leaves data null and the list empty.
            if (allCityEntity.getCode() == 0) {
                 data = allCityEntity.getData();
                adapter = new AllCitySelectAdapter(R.layout.choice_repair_content_item, data, 2);
                LinearLayoutManager manager = new LinearLayoutManager(this);
                adapter.isFirstOnly(false);
                // The empty view appears when the server returns no entries.
                adapter.setEmptyView(ExceptionView.getExceptionView(this, R.mipmap.all_no_data, "维修内容为空~"));
                mActEarlyWarningCitySelectRcy.setLayoutManager(manager);
                mActEarlyWarningCitySelectRcy.setAdapter(adapter);
                // Taps on a row's child views, not on the whole row, toggle an entry; position
                // indexes data directly.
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
     * Flips one entry, redraws the list, then updates the select-all state so the icon also
     * follows single taps.
     */
    private void setItemChoice(List<AllCityEntity.DataBean> beanList, int index) {
        AllCityEntity.DataBean s = beanList.get(index);
        s.setChecked(!s.isChecked());
        adapter.notifyDataSetChanged();
        setIsSelect();
    }

    @Override
    public void onError(Throwable ex, int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
