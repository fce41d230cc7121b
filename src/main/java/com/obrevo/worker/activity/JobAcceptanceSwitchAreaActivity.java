/*
 * Lets a worker pick another community (小区) and reports the switch back to the calling screen.
 * onCreate reads the caller's loginInfo bundle, then requests the community list for
 * MyApplication.workerPhone and shows it through AreaAdapter. When the adapter reports a checked
 * row through onCheckedChanged, switchArea is sent for that row's id. Its answer arrives in
 * onSuccess, which on success finishes with result code 1006, Mark 1 and the new community and
 * master ids. The close button finishes with 1006 and Mark 2.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.obrevo.worker.utils.ToastUtil;

import java.util.List;

//切换小区
public class JobAcceptanceSwitchAreaActivity extends BaseActivity implements View.OnClickListener,HttpCenter.XCallBack,AreaAdapter.AreaCheckedListener{

    //关闭
    private LinearLayout mLl_job_acceptance_switch_area;
    //小区列表
    private ListView mLv_job_acceptance_switch_area;
    /**
     * Read from the loginInfo bundle, with -2 when the key is absent.
     */
    private int mNoChecked;
    private LoginEntity mLoginEntity;
    private String mPhone;
    /**
     * Set only after a successful list response. Row positions reported by the adapter index into
     * this same list.
     */
    private List<AreaListEntity.CommunityListBean> mCommunityListBeanList;
    //小区列表适配器
    private AreaAdapter mAreaAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_acceptance_switch_area);
        initListView();
        bindView();
        initListener();
        initData();

    }

    private void initListener() {
        mLl_job_acceptance_switch_area.setOnClickListener(this);
    }

    private void initData() {
        //加载小区列表
        LoadingUtil.showLoading(this, "正在加载小区列表...");
        DataInterface.getAreaList(this, MyApplication.workerPhone);


    }

    private void initListView() {
        // Reads the extras passed by the caller. A missing bundle, login entity or master throws,
        // and the error is only printed, so the remaining fields keep their defaults.
        try {
            Intent intent = getIntent();
            Bundle bundleExtra = intent.getBundleExtra("loginInfo");
            mNoChecked = bundleExtra.getInt("noChecked", -2);
            mLoginEntity = (LoginEntity) bundleExtra.getSerializable("loginEntity");
            mPhone = mLoginEntity.getMaster().getPhone();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindView() {
        mLl_job_acceptance_switch_area = findViewById(R.id.ll_job_acceptance_switch_area);
        mLv_job_acceptance_switch_area = findViewById(R.id.lv_job_acceptance_switch_area);
    }

    @Override
    public void onClick(View v) {

        Intent intent = null;
        Bundle bundle = null;

        switch (v.getId()) {

            case R.id.ll_job_acceptance_switch_area:

                //关闭页面并返回结果
                intent = new Intent();
                bundle = new Bundle();
                // Mark tells the caller how the screen ended: 2 here for closing, 1 after a
                // successful switch. Both paths use result code 1006.
                bundle.putInt("Mark",2);
                intent.putExtras(bundle);
                setResult(1006,intent);
                finish();
             break;
        }
    }
    @Override
    public void onSuccess(String result, int requestCode) {

        switch (requestCode) {

            case DataInterface.request_get_area_list_mark:
                try {

                    AreaListEntity areaListEntity = JsonParserUtil.getSingleBean(result, AreaListEntity.class);
                    // Code 0 means success. Otherwise the server's message is shown, or a generic
                    // error if there is no message.
                    if(areaListEntity != null && areaListEntity.getCode() == 0) {

                        //获取到小区列表！
                        mCommunityListBeanList = areaListEntity.getCommunityList();
                        //将此列表设置给适配器进行展示
                        mAreaAdapter = new AreaAdapter(this, mCommunityListBeanList);
                        mLv_job_acceptance_switch_area.setAdapter(mAreaAdapter);
                        mAreaAdapter.setAreaCheckedListener(this);

                    } else if(areaListEntity != null && areaListEntity.getMessage() != null) {
                        ToastUtil.show(areaListEntity.getMessage());
                    } else {
                        ToastUtil.show(R.string.server_exception);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the loading dialog however parsing ends, including
                    // when it throws.
                    LoadingUtil.hideLoading();
                }

                break;

                //切换小区的结果
            case DataInterface.request_switch_area_mark:
                try {

                    LoginEntity loginEntity = JsonParserUtil.getSingleBean(result, LoginEntity.class);
                    if(loginEntity != null && loginEntity.getCode() == 0) {

                        //切换跳转为接工单！
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The receiver must read these exact keys, including the spelling
                        // "commuityName". Joining with "" turns a null name into the text "null".
                        bundle.putInt("communityId",loginEntity.getMaster().getCommunityId());
                        bundle.putString("commuityName",""+loginEntity.getCommunity().getName());
                        bundle.putInt("masterId",loginEntity.getMaster().getId());
                        bundle.putInt("Mark",1);
                        intent.putExtras(bundle);
                        setResult(1006,intent);
                        finish();

                    } else if(loginEntity != null && loginEntity.getMessage() != null) {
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
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    //切换小区的点击事件
    @Override
    public void onCheckedChanged(int position) {

        //点击后调用切换小区接口
        LoadingUtil.showLoading(this, "正在切换小区...");
        // Sends the id of the community at the tapped position. The dialog is closed when the
        // switch response is parsed.
        DataInterface.switchArea(this, MyApplication.workerPhone, mCommunityListBeanList.get(position).getId());

    }
}
