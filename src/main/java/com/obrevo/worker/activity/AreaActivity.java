/*
 * Shows the logged-in worker's list of communities and lets the worker switch to one of them.
 * onCreate binds views, reads the login bundle from the intent, shows a loading dialog and
 * requests the list through DataInterface. onSuccess then builds the AreaAdapter and marks the row
 * whose id equals MyApplication.communityId. Tapping a row reaches onCheckedChanged, which sends a
 * switch request; when the switch succeeds, the new login info and community name are saved and
 * the screen closes. A noChecked extra of -1 changes several steps: the back button is hidden, the
 * back key is blocked, the phone comes from the passed login entity and a switch is always sent.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.AreaAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AreaListEntity;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.List;

/**
 * 说明：小区列表
 */

public class AreaActivity extends BaseActivity implements HttpCenter.XCallBack, AreaAdapter.AreaCheckedListener, View.OnClickListener {
    private ListView mAreaListView;
    private AreaAdapter mAreaAdapter;
    private LinearLayout mBack;
    private String mPhone;
    /**
     * Holds the noChecked extra and stays -2 when it is absent; only the value -1 is tested
     * anywhere below.
     */
    private int mNoChecked = -2;
    private List<AreaListEntity.CommunityListBean> mCommunityListBeanList;
    private LoginEntity mLoginEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        init();
    }

    /**
     * initComponent must run before initReceiveData, which may hide mBack, and initData needs the
     * mPhone that initReceiveData reads.
     */
    private void init() {
        initComponent();
        initReceiveData();
        initData();
        initListener();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
    }

    private void initComponent() {
        mAreaListView = (ListView) findViewById(R.id.act_area_lv_area_list);
        mBack = (LinearLayout) findViewById(R.id.act_area_block_ll_back);
    }

    private void initReceiveData() {
        // If the bundle is missing, mNoChecked keeps -2; if the login entity or its master is
        // missing, mNoChecked is already read but mPhone stays null. Either way the exception is
        // only printed.
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("loginInfo");
            mNoChecked = bundle.getInt("noChecked", -2);
            mLoginEntity = (LoginEntity) bundle.getSerializable("loginEntity");
            mPhone = mLoginEntity.getMaster().getPhone();
            LogUtil.e(mLoginEntity.getMessage() + mLoginEntity.getMaster().getPhone());
            if (mNoChecked==-1) {
                mBack.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the phone sent with the list request. In -1 mode the phone from the passed login
     * entity becomes the global one; otherwise a null global phone first triggers a reload of the
     * stored login info.
     */
    private void initData() {
        if (mNoChecked == -1) {
            MyApplication.workerPhone = mPhone;
        } else if (MyApplication.workerPhone == null) {
            SharedPerferenceUtil.refreshLoginInfo(this);
        }
        LoadingUtil.showLoading(this, "正在加载小区列表...");
        DataInterface.getAreaList(this, MyApplication.workerPhone);

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        AreaListEntity areaListEntity;
        LoginEntity loginEntity;
        switch (requestCode) {
            case DataInterface.request_get_area_list_mark://获取小区列表
                try {
                    areaListEntity = JsonParserUtil.getSingleBean(result, AreaListEntity.class);
                    if (areaListEntity != null && areaListEntity.getCode() == 0) {
                        // Outside -1 mode, a communityId of -1 triggers a reload of stored login
                        // info before rows are matched. In -1 mode it is forced to -1, so normally
                        // no row starts selected.
                        if (mNoChecked != -1) {

                            if (MyApplication.communityId == -1) {
                                SharedPerferenceUtil.refreshLoginInfo(AreaActivity.this);
                            }
                        } else {
                            MyApplication.communityId = -1;
                        }
                        mCommunityListBeanList = areaListEntity.getCommunityList();
                        mAreaAdapter = new AreaAdapter(this, mCommunityListBeanList);
                        // Marks the row whose id equals the current community, e.g. communityId 7
                        // with ids [3, 7, 9] selects position 1. The loop does not stop at a
                        // match, so with duplicate ids the last one wins.
                        for (int i = 0; i < mCommunityListBeanList.size(); i++) {
                            if (MyApplication.communityId == mCommunityListBeanList.get(i).getId()) {
                                mAreaAdapter.setmSelectedPosition(i);
                            }
                        }
                        mAreaListView.setAdapter(mAreaAdapter);
                        mAreaAdapter.setAreaCheckedListener(this);
                    } else if (areaListEntity != null && areaListEntity.getMessage() != null) {
                        ToastUtil.show(areaListEntity.getMessage());
                    } else {
                        ToastUtil.show(R.string.server_exception);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block hides the loading dialog on every outcome, including a
                    // parse exception.
                    LoadingUtil.hideLoading();
                }
                break;
            case DataInterface.request_switch_area_mark://切换小区
                try {
                    loginEntity = JsonParserUtil.getSingleBean(result, LoginEntity.class);
                    if (loginEntity != null && loginEntity.getCode() == 0) {
                        int areaId = loginEntity.getMaster().getId();
                        // Stores both the parsed entity and the raw JSON, then the community name.
                        // A missing community object throws, is only printed, and the screen stays
                        // open.
                        SharedPerferenceUtil.saveSwitchAreaLoginInfo(this, loginEntity,result);
                        //保存小区名
                        SharedPerferenceUtil.saveCommuityName(this, loginEntity.getCommunity().getName());
                        finish();
                    } else if (loginEntity != null && loginEntity.getMessage() != null) {
                        ToastUtil.show(loginEntity.getMessage());
                    } else {
                        ToastUtil.show(R.string.server_exception);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    LoadingUtil.hideLoading();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        // Both the list request and the switch request end here on failure, with the same
        // network-error toast.
        LoadingUtil.hideLoading();
        ToastUtil.show(R.string.net_exception);
    }
    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onCheckedChanged(int position) {
        com.liuchao.updatelibrary.util.LogUtil.e("onCheckedChanged:" + position);
        mAreaAdapter.setmSelectedPosition(position);
        mAreaAdapter.notifyDataSetChanged();
        if (mNoChecked == -1) {
            SharedPerferenceUtil.saveLoginInfo(this, mLoginEntity);
        }
        if (MyApplication.workerPhone == null) {
            SharedPerferenceUtil.refreshLoginInfo(this);
        }
        if (mNoChecked != -1 && mCommunityListBeanList.get(position).getId() == MyApplication.communityId) {
            ToastUtil.show("您已在选定小区，无需切换");
        } else {
            LoadingUtil.showLoading(this, "正在切换小区...");
            DataInterface.switchArea(this, MyApplication.workerPhone, mCommunityListBeanList.get(position).getId());
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.act_area_block_ll_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super stops the back key from closing the screen in -1
        // mode, matching the hidden back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && mNoChecked == -1) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
