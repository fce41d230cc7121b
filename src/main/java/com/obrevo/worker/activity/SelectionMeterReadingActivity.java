/*
 * Menu for meter reading. Two tiles open the electricity and water block screens, and a third runs
 * a data sync. The sync asks for confirmation, shows a loading indicator and calls
 * DataInterface.getBlock for MyApplication.communityId. onSuccess then deletes the local records
 * for that community, calls SharedPerferenceUtil.deleteSelectedDate, and stores the returned block
 * data through DBUtil. Success, server error, parse failure and network error each hide the
 * indicator and show a toast with the outcome.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.liuchao.updatelibrary.util.LogUtil;
import com.obrevo.worker.R;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.database.AllBlockInfo;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.DBUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

public class SelectionMeterReadingActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    private ImageView mTableBack;
    private LinearLayout mLLTableAmmeter;
    private LinearLayout mLLWaterMeter;
    private LinearLayout mLLdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_meter_reading);

        initComponent();
        initListener();
    }

    private void initListener() {
        mTableBack.setOnClickListener(this);
        mLLTableAmmeter.setOnClickListener(this);
        mLLWaterMeter.setOnClickListener(this);
        mLLdata.setOnClickListener(this);
    }

    private void initComponent() {
        mTableBack = (ImageView) findViewById(R.id.table_back);
        mLLTableAmmeter = (LinearLayout) findViewById(R.id.act_table_ammeter);
        mLLWaterMeter = (LinearLayout) findViewById(R.id.act_table_water_meter);
        mLLdata = (LinearLayout) findViewById(R.id.act_table_data);
    }

    /**
     * 点击事件的监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.table_back:
                finish();
                break;
            case R.id.act_table_ammeter:
                goElectricityBlock();
                break;
            case R.id.act_table_water_meter:
                goWaterBlock();
                break;
            case R.id.act_table_data:
                alertResetInfo();
                break;
        }
    }

    /**
     * 进入电表抄表界面
     */
    private void goElectricityBlock() {
        startActivity(new Intent(SelectionMeterReadingActivity.this, ElectricityBlockActivity.class));
    }

    /**
     * 进入水表抄表界面
     */
    private void goWaterBlock() {
        startActivity(new Intent(SelectionMeterReadingActivity.this, WaterBlockActivity.class));
    }

    //alert 重置表的信息
    private void alertResetInfo(){
        new MaterialDialog.Builder(SelectionMeterReadingActivity.this)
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
                        LoadingUtil.showLoading(SelectionMeterReadingActivity.this,"数据同步中，请耐心等待...");
                        // When communityId is -1, refreshLoginInfo runs first, before the id is
                        // passed to getBlock.
                        if (MyApplication.communityId==-1){
                            SharedPerferenceUtil.refreshLoginInfo(SelectionMeterReadingActivity.this);
                        }
                        DataInterface.getBlock(SelectionMeterReadingActivity.this, MyApplication.communityId);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        })
                .show();
    }


    @Override
    public void onSuccess(String result, int requestCode) {
        // requestCode is not checked, so any successful response is parsed as block data.
        try{
            AllBlockInfo bean = JsonParserUtil.getSingleBean(result, AllBlockInfo.class);
            if (bean.getCode() == 0) {
                // communityId is checked again here because the deletion and insert below are both
                // keyed on it.
                if (MyApplication.communityId == -1) {
                    SharedPerferenceUtil.refreshLoginInfo(SelectionMeterReadingActivity.this);
                }
                LogUtil.e(MyApplication.communityId+"");
                // Order matters: the community's existing local data is removed before the server
                // data is inserted, so nothing from the old set is merged in.
                DBUtil.dbDelete(SelectionMeterReadingActivity.this,MyApplication.communityId);
                SharedPerferenceUtil.deleteSelectedDate(SelectionMeterReadingActivity.this);
                DBUtil.dbAdd(SelectionMeterReadingActivity.this, bean.getData(),MyApplication.communityId);
                ToastUtil.show("同步数据成功");
            } else {
                ToastUtil.show("同步数据失败，请重试");
            }
            // Hides the indicator after both the code-0 and non-zero branches. An exception skips
            // this line, so the catch hides it separately.
            LoadingUtil.hideLoading();
        } catch (Exception e){
            e.printStackTrace();
            LogUtil.e(e.getMessage());
            ToastUtil.show("同步数据失败，请重试");
            LoadingUtil.hideLoading();
        }

    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        // A network failure leaves the local data untouched.
        ToastUtil.show("同步数据失败，请重试");
        LoadingUtil.hideLoading();
    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
