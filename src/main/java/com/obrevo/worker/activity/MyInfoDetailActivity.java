/*
 * Shows the logged-in worker's name and phone and offers logout. Confirming the dialog calls
 * switchLoginStatus, which shows a loading dialog, cancels notifications, asks the server to set
 * the worker to status REST_WORKER (0) and clears the local login. The reply reaches parseData
 * through onSuccess. Whether the code is 0 or not, parseData clears the login again, calls
 * onMainActivityDestory, opens MainActivity with closeType 1 and finishes with a fade. A network
 * error calls AppExit on MyAppManager instead.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;
import com.obrevo.worker.application.MyAppManager;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.entity.SwitchStatusEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.PushUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToolUtils;

/*
    我的信息详情页面
*/
public class MyInfoDetailActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    /**
     * 页面上的各个控件
     */
    private TextView mTVAccount;
    private TextView mTVName;
    private Button mBtnLoginOut;
    private LinearLayout mLLBack;

    /**
     * Status value sent to the server on logout. 0 is the only status this screen sends.
     */
    private static final int REST_WORKER = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_detail);
        //加入activity集合准备统一管理
        MyAppManager.getAppManager().addActivity(this);
        init();
    }
    /*
        进行初始化
     */
    private void init(){
        initComponent();
        initListener();
    }

    /*
        根据id找到每个控件。
     */
    private void initComponent(){
        ToolUtils.initSwipeHelper(this,true);

        mTVAccount =(TextView)findViewById(R.id.act_my_info_detail_tv_account);
        mTVName =(TextView)findViewById(R.id.act_my_info_detail_tv_name);
        mBtnLoginOut =(Button)findViewById(R.id.act_my_info_detail_btn_loginout);
        mLLBack = (LinearLayout)findViewById(R.id.act_my_info_detail_ll_back);


        // The name and phone come from the saved login, which must contain a master record when
        // this screen opens.
        LoginEntity loginEntity = SharedPerferenceUtil.getLoginInfo(this);
        mTVName.setText(loginEntity.getMaster().getName());
        mTVAccount.setText(loginEntity.getMaster().getPhone());
    }

    /*
        初始化事件监听
     */
    private void initListener(){
        mBtnLoginOut.setOnClickListener(this);
        mLLBack.setOnClickListener(this);
    }


    /*
        添加事件点击的实现方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_my_info_detail_btn_loginout://退出登录
                showExitDialog();
                break;
            case R.id.act_my_info_detail_ll_back://返回
                // Back goes through AnimationUtil.finishActivity rather than plain finish.
                AnimationUtil.finishActivity(this);
                break;
        }
    }

    /**
     * 提示退出
     */
    private void showExitDialog(){
        try {
                new MaterialDialog.Builder(this)
                        .title("提示")
                        .titleColor(Color.parseColor("#333333"))
                        .content("真的要退出登录吗？")
                        .contentColor(Color.parseColor("#333333"))
                        .iconRes(R.mipmap.exit)
                        .maxIconSize(70)
                        .positiveText("确定")
                        .positiveColor(Color.parseColor("#019fd9"))
                        .backgroundColor(Color.parseColor("#ffffff"))
                        .negativeText("取消")
                        .negativeColor(Color.parseColor("#cccccc"))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // A workerId of -1 triggers refreshLoginInfo first.
                                // MyApplication.workerId is read again on the next line, so if
                                // refreshLoginInfo updates it, the server receives the updated
                                // value.
                                if (MyApplication.workerId==-1){
                                    SharedPerferenceUtil.refreshLoginInfo(MyInfoDetailActivity.this);

                                }
                                switchLoginStatus(MyApplication.workerId,REST_WORKER);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        })

                        .show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 登出
     */
    private void switchLoginStatus(int workerId,int loginStatus){
        try {
            // The loading dialog stays up until parseData hides it. parseData does this for every
            // handled reply, including when parsing fails.
            LoadingUtil.showLoading(this,"正在退出登录...");
            PushUtil.cancelNotification(MyInfoDetailActivity.this);
            //设置其退出
            DataInterface.switchLoginStatus(MyInfoDetailActivity.this, workerId, loginStatus);
            //清除本地登录信息
            SharedPerferenceUtil.clearLoginInfo(this);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //成功回调
    @Override
    public void onSuccess(String result, int requestCode) {
        // Only the login-status reply is handled; any other request code is ignored.
        if (requestCode==DataInterface.request_change_login_status_mark){
            parseData(result);

        }
    }

    /**
     * 错误回调
     */
    @Override
    public void onError(Throwable e, int requestCode) {
        // A failed logout request ends in AppExit rather than in a return to MainActivity.
        MyAppManager.getAppManager().AppExit();
    }

    /**
     * 结果进行解析
     */
    private void parseData(String result){
        try {
            SwitchStatusEntity switchStatusEntity = JsonParserUtil.getSingleBean(result,SwitchStatusEntity.class);
            // Hidden before the code check, so both branches leave with the dialog closed. The
            // catch block hides it as well.
            LoadingUtil.hideLoading();
            if (switchStatusEntity.getCode()==0){//退出成功
                LogUtil.e("退出成功，切换至休息状态");
                SharedPerferenceUtil.clearLoginInfo(MyInfoDetailActivity.this);
                SharedPerferenceUtil.onMainActivityDestory(this);
                Intent intent =new Intent(MyInfoDetailActivity.this,MainActivity.class);
                // closeType 1 goes to MainActivity in both branches. This screen then finishes,
                // and the overridePendingTransition call made after finish applies the alpha fade.
                intent.putExtra("closeType",1);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
            }else{
                LogUtil.e("状态切换失败");
                SharedPerferenceUtil.clearLoginInfo(MyInfoDetailActivity.this);
                SharedPerferenceUtil.onMainActivityDestory(this);
                Intent intent =new Intent(MyInfoDetailActivity.this,MainActivity.class);
                intent.putExtra("closeType",1);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
            }

        }catch (Exception e){
            // When parsing fails, the screen just finishes without starting MainActivity.
            LoadingUtil.hideLoading();
            finish();
            e.printStackTrace();
        }

    }

    /**
     * 取消请求回调
     */
    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
