/*
 * Builds the worker's profile and tools screen. It loads the saved login values into
 * MyApplication, shows the version, name, phone and community, and opens a separate activity for
 * each row tapped. The turn-handle row opens its activity only for workerRole 1 or 2. The
 * data-reset row asks for confirmation, shows a loading dialog and requests the community's block
 * data. onSuccess then replaces that community's rows in the local database and clears the saved
 * selected date, and both onSuccess and onError hide the loading dialog.
 */
package com.obrevo.worker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.liuchao.updatelibrary.util.LogUtil;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.AllWorkersActivity;
import com.obrevo.worker.activity.AreaActivity;
import com.obrevo.worker.activity.ElectricityBlockActivity;
import com.obrevo.worker.activity.InputNumActivity;
import com.obrevo.worker.activity.MyInfoDetailActivity;
import com.obrevo.worker.activity.PushSettingActivity;
import com.obrevo.worker.activity.SettingActivity;
import com.obrevo.worker.activity.SuperviseOrderActivity;
import com.obrevo.worker.activity.TurnHandleOrderActivity;
import com.obrevo.worker.activity.WaterBlockActivity;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.database.AllBlockInfo;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.DBUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.utils.VersionInfoUtil;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Acts as the HttpCenter callback only for the block-data request, the one request this fragment
 * sends.
 */
public class WorkerCenterFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack{
    private View view;
    private RelativeLayout mRLAllWorkers;
    private RelativeLayout mRLReadElectricityMeter;
    private RelativeLayout mRLAllReadWaterMeter;
    private RelativeLayout mRLResetData;
    private RelativeLayout mRLDataBase;

    private RelativeLayout mRLPersonInfo;
    private RelativeLayout mRLSetting;
    private RelativeLayout mRLSuperviseHandle;
    private RelativeLayout mRLTurnHanle;

    private RelativeLayout mRLPushSetting;
    private TextView mTVVersionName;
    private TextView mTVWorkerName;
    private TextView mTVWorkerPhone;

    private RelativeLayout mRLSwitchArea;
    private TextView mTVCurrentArea;

    private ScrollView mScrollView;

    public WorkerCenterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return init(inflater, container);
    }

    /**
     * initView must run before initRegisterListener, which attaches this fragment as the click
     * listener to the views initView finds.
     */
    private View init(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_worker_center, container, false);

        initView();
        initRegisterListener();
        return view;
    }

    private void initView() {
        mRLAllWorkers = (RelativeLayout) view.findViewById(R.id.frag_worker_center_ll_all_workers);
        mRLReadElectricityMeter = (RelativeLayout) view.findViewById(R.id.frag_worker_center_ll_read_electricity_meter);
        mRLAllReadWaterMeter = (RelativeLayout) view.findViewById(R.id.frag_worker_center_ll_read_water_meter);
        mRLResetData = (RelativeLayout) view.findViewById(R.id.frag_worker_center_ll_reset_data);
        mRLDataBase = (RelativeLayout) view.findViewById(R.id.frag_worker_center_ll_database);

        mRLPersonInfo = (RelativeLayout) view.findViewById(R.id.frag_worker_center_rl_my_info);
        mRLSetting = (RelativeLayout) view.findViewById(R.id.frag_worker_center_rl_setting);
        mRLSuperviseHandle = (RelativeLayout) view.findViewById(R.id.frag_worker_center_rl_supervise_handle);
        mRLTurnHanle = (RelativeLayout) view.findViewById(R.id.frag_worker_center_rl_turn_handle);

        mTVVersionName = (TextView) view.findViewById(R.id.frag_worker_center_tv_version);
        // The version name gets a V prefix: a version name of 1.2 is shown as V1.2.
        mTVVersionName.setText("V" + VersionInfoUtil.getVersionName(getActivity()));

        mTVWorkerName = (TextView) view.findViewById(R.id.frag_worker_center_tv_name);
        mTVWorkerPhone = (TextView) view.findViewById(R.id.frag_worker_center_tv_phone);

        mRLSwitchArea = (RelativeLayout) view.findViewById(R.id.frag_worker_center_rl_switch_area);
        mTVCurrentArea = (TextView) view.findViewById(R.id.frag_worker_center_tv_current_area);

        mScrollView = (ScrollView) view.findViewById(R.id.frag_worker_center_sv_scrollview);

        mRLPushSetting = (RelativeLayout) view.findViewById(R.id.frag_worker_center_ll_push_setting);

        OverScrollDecoratorHelper.setUpOverScroll(mScrollView);

        // The login values are reloaded before the three labels read them. The labels are set only
        // here, once per view creation, so a change made elsewhere, such as switching area, shows
        // only after the view is rebuilt.
        SharedPerferenceUtil.refreshLoginInfo(getActivity());

        mTVWorkerName.setText(MyApplication.workerName);
        mTVWorkerPhone.setText(MyApplication.workerPhone);
        mTVCurrentArea.setText(MyApplication.communityName);
    }

    private void initRegisterListener() {
        mRLAllWorkers.setOnClickListener(this);
        mRLReadElectricityMeter.setOnClickListener(this);
        mRLAllReadWaterMeter.setOnClickListener(this);
        mRLResetData.setOnClickListener(this);
        mRLDataBase.setOnClickListener(this);
        mRLPersonInfo.setOnClickListener(this);
        mRLSetting.setOnClickListener(this);
        mRLSuperviseHandle.setOnClickListener(this);
        mRLTurnHanle.setOnClickListener(this);
        mRLSwitchArea.setOnClickListener(this);
        mRLPushSetting.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Each row id leads to one helper. The reset row opens a confirmation dialog instead of an
        // activity.
        switch (v.getId()){
            case R.id.frag_worker_center_ll_push_setting:
                goPushSetting();
                break;
            case R.id.frag_worker_center_ll_all_workers:
                goAllWorker();
                break;
            case R.id.frag_worker_center_ll_read_electricity_meter:
                goElectricityBlock();
                break;
            case R.id.frag_worker_center_ll_read_water_meter:
                goWaterBlock();
                break;
            case R.id.frag_worker_center_ll_reset_data:
                alertResetInfo();
                break;
            case R.id.frag_worker_center_ll_database:
                goInputNum();
                break;
            case R.id.frag_worker_center_rl_my_info:
                goMyInfo();
                break;
            case R.id.frag_worker_center_rl_setting:
                goSetting();
                break;
            case R.id.frag_worker_center_rl_supervise_handle:
                goSuperviseOrder();
                break;
            case R.id.frag_worker_center_rl_turn_handle:
                goTurnHandlerOrder();
                break;
            case R.id.frag_worker_center_rl_switch_area:
                goSwitchArea();
                break;
        }
    }

    private void goPushSetting(){
        Intent intent = new Intent(getActivity(), PushSettingActivity.class);
        startActivity(intent);
    }

    private void goAllWorker() {
        Intent intent = new Intent(getActivity(), AllWorkersActivity.class);
        startActivity(intent);
    }

    private void goElectricityBlock() {
        Intent intent = new Intent(getActivity(), ElectricityBlockActivity.class);
        startActivity(intent);
    }

    private void goWaterBlock() {
        Intent intent = new Intent(getActivity(), WaterBlockActivity.class);
        startActivity(intent);
    }

    private void goInputNum() {
        Intent intent = new Intent(getActivity(), InputNumActivity.class);
        startActivity(intent);
    }

    private void goMyInfo() {
        Intent intent = new Intent(getActivity(), MyInfoDetailActivity.class);
        startActivity(intent);
    }

    private void goSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    private void goSuperviseOrder() {
        Intent intent = new Intent(getActivity(), SuperviseOrderActivity.class);
        startActivity(intent);
    }

    private void goTurnHandlerOrder() {
        // Roles 1 and 2 share one branch by fall-through; any other role gets a permission toast
        // instead of the activity.
        switch (MyApplication.workerRole){
            case 1:
            case 2:
                Intent intent = new Intent(getActivity(), TurnHandleOrderActivity.class);
                startActivity(intent);
                break;
            default:
                ToastUtil.show("权限不足，仅维修类主管或经理可用");
                break;
        }
    }

    private void goSwitchArea() {
        Intent intent = new Intent(getActivity(), AreaActivity.class);
        startActivity(intent);
    }

    private void alertResetInfo() {
        new MaterialDialog.Builder(getActivity())
                .iconRes(R.mipmap.alert)
                .maxIconSize(60)
                .backgroundColorRes(R.color.white)
                .title("同步数据")
                .titleColorRes(R.color.font_color_333)
                .content("同步数据会清除记录的所有数据，如果所有数据已上传，请放心重置，否则请上传数据后同步数据。")
                .contentColorRes(R.color.font_color_555)
                .positiveText("确认同步")
                .positiveColorRes(R.color.appTheme)
                .negativeText("稍后再说")
                .negativeColorRes(R.color.grey)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        LoadingUtil.showLoading(getActivity(), "数据同步中，请耐心等待...");
                        // A communityId of -1 triggers reloading the login values, so the request
                        // uses the saved community.
                        if (MyApplication.communityId == -1) {
                            SharedPerferenceUtil.refreshLoginInfo(getActivity());
                        }
                        // The reply arrives in onSuccess or onError, and each of them hides the
                        // loading dialog shown just above.
                        DataInterface.getBlock(WorkerCenterFragment.this, MyApplication.communityId);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        }).show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(String json, int requestCode) {
        // Every successful reply is treated as block data, since getBlock is the only request this
        // fragment sends.
        try{
            AllBlockInfo singleBean = JsonParserUtil.getSingleBean(json, AllBlockInfo.class);
            if (singleBean.getCode() == 0) {
                // The community is checked again, because the delete and add below are keyed on
                // communityId.
                if (MyApplication.communityId == -1){
                    SharedPerferenceUtil.refreshLoginInfo(getActivity());
                }
                LogUtil.e(MyApplication.communityId+"");
                // The old rows for the community are deleted before the new block data is added,
                // so afterwards the community holds only this reply's data. The saved selected
                // date is cleared in between.
                DBUtil.dbDelete(getActivity(), MyApplication.communityId);
                SharedPerferenceUtil.deleteSelectedDate(getActivity());
                DBUtil.dbAdd(getActivity(), singleBean.getData(), MyApplication.communityId);
                ToastUtil.show("同步数据成功");
            } else {
                ToastUtil.show("同步数据失败，请重试");
            }
            // The dialog is hidden on both code branches, and the catch below hides it too, so a
            // malformed reply does not leave it showing.
            LoadingUtil.hideLoading();
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(e.getMessage());
            ToastUtil.show("同步数据失败，请重试");
            LoadingUtil.hideLoading();
        }

    }

    @Override
    public void onError(Throwable e, int requestCode) {
        // A network failure reports the sync as failed and hides the loading dialog.
        ToastUtil.show("同步数据失败，请重试");
        LoadingUtil.hideLoading();
    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
