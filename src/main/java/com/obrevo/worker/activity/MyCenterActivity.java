/*
 * Shows the worker's personal center. initComponent fills the header from the login data saved in
 * SharedPerferenceUtil and from MyApplication statics, and initSetListener routes each row's click
 * to onClick, which opens the matching screen. Logout goes through showExitDialog, which first
 * asks InspectionPlanModelImpl for pending inspection plans. If any remain, the user is offered
 * the upload screen instead; otherwise confirming clears the inspection-plan login data, the saved
 * login and the community name, logs out of Equipment and UdeskSDKManager, opens NewLoginActivity
 * and calls finishAllActivity. onSuccess reads the version-check reply and either labels the
 * update row as current or opens a download page.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.UdeskSDKManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talvifen.equipment.Equipment;
import com.obrevo.worker.R;
import com.obrevo.worker.application.MyAppManager;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.entity.MyUpdateControlEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.utils.VersionInfoUtil;
import com.obrevo.worker.web.CommonActivity;

import java.util.HashMap;
import java.util.Map;

import tw.pelrolio.android.inspectionplan.activity.upload.UploadActivity;
import tw.pelrolio.android.inspectionplan.model.InspectionPlanModelImpl;
import tw.pelrolio.android.inspectionplan.model.UserModel;
import tw.pelrolio.android.inspectionplan.model.UserModelImpl;
import tw.pelrolio.android.inspectionplan.utils.BaseUtils;

/**
 * 类描述：个人中心
 */
public class MyCenterActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {
    private RelativeLayout mExitLogon;//退出登录；
    private TextView mToUpdate;//新包升级；
    private RelativeLayout mMyQRCode;//我的二维码；
    private RelativeLayout mRLAchievement;//我的成就；
    private RelativeLayout mRVService;//客服；
    private TextView mVersionNumber; //版本号
    private ImageView mImgMyCenter;//头像；
    private TextView mTvEmplid;//工号；
    private ImageView mRevert;//返回键；
    private TextView mCenterName;//头部姓名；
    private TextView mCenter_role;//头部公司名称；
    private RelativeLayout mPushSetting;
    /**
     * Login data read once in initComponent and kept for later use: the employee number, head
     * image and role code on screen, and the OA value passed to Equipment.logout when the user
     * confirms logout.
     */
    private LoginEntity loginEntityByString;
    /**
     * Assigned only inside showExitDialog. clearSkyData uses it, which works because clearSkyData
     * runs only from that dialog's positive button, after this field has been set.
     */
    private InspectionPlanModelImpl mInspectionPlanModel;
    /**
     * Head image URL from the saved login, which may be null. It is kept so the profile row can
     * pass it to MyInformationActivity as the myHead extra.
     */
    private String headImg;
    private static final int REST_WORKER = 0;
    private RelativeLayout mRLMyCenter;

    private RelativeLayout mRlChangeLoginPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with MyAppManager, so the finishAllActivity call made on logout
        // includes it.
        MyAppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_my_center);
        // initComponent must run before initSetListener, because the listener setup uses the view
        // fields that initComponent assigns.
        initComponent();
        initSetListener();
    }

    /**
     * 设置监听；
     */
    private void initSetListener() {
        mRevert.setOnClickListener(this);
        mRVService.setOnClickListener(this);
        mExitLogon.setOnClickListener(this);
        mPushSetting.setOnClickListener(this);
        mToUpdate.setOnClickListener(this);
        mRLAchievement.setOnClickListener(this);
        mMyQRCode.setOnClickListener(this);
        mRLMyCenter.setOnClickListener(this);
        mRlChangeLoginPassword.setOnClickListener(this);
    }

    /**
     * 初始化组件；
     */
    private void initComponent() {
        mRLMyCenter = (RelativeLayout) findViewById(R.id.act_rl_my_center);
        mRevert = (ImageView) findViewById(R.id.my_center_revert);
        mCenterName = (TextView) findViewById(R.id.my_center_name);
        mCenter_role = (TextView) findViewById(R.id.my_center_role);
        mRVService = (RelativeLayout) findViewById(R.id.my_center_custom_service);
        mVersionNumber = (TextView) findViewById(R.id.my_center_version_number);
        mExitLogon = (RelativeLayout) findViewById(R.id.my_center_exit_logon);
        mPushSetting = (RelativeLayout) findViewById(R.id.my_center_push_setting);
        mToUpdate = (TextView) findViewById(R.id.to_update);
        mRLAchievement = (RelativeLayout) findViewById(R.id.my_center_custom_achievement);
        mImgMyCenter = (ImageView) findViewById(R.id.act_img_my_center);
        mTvEmplid = (TextView) findViewById(R.id.act_tv_emplid);
        mRlChangeLoginPassword = (RelativeLayout) findViewById(R.id.act_my_center_change_login_password);
        // The label is "V" followed by the installed version name, so a version name of 2.3.1
        // shows as V2.3.1.
        String versionName = VersionInfoUtil.getVersionName(this);
        mVersionNumber.setText("V" + versionName);
        // Two saved forms of the login are read. loginEntity supplies the role name and the
        // community for the header, and loginEntityByString supplies the employee number, head
        // image and role code.
        final LoginEntity loginEntity = SharedPerferenceUtil.getLoginInfo(this);
        loginEntityByString = SharedPerferenceUtil.getLoginEntityByString(this);
        mCenterName.setText(MyApplication.workerName);
        String roles = loginEntity.getMaster().getRoleName();
        mMyQRCode = (RelativeLayout) findViewById(R.id.my_center_custom_qrcode);
        //公司名称；
        setCommunityName(loginEntity, roles);
        //工号；
        if (loginEntityByString.getMaster().getEmplid() != null) {
            mTvEmplid.setText("(" + "工号:  " + loginEntityByString.getMaster().getEmplid() + ")");
        } else {
            mTvEmplid.setText("(" + "工号: " + "-- " + ")");
        }
        // 头像
        headImg = loginEntityByString.getMaster().getHeadImg();
        // When there is no head image URL, nothing is loaded and the layout's own image stays.
        // Otherwise ImageUtils loads the URL, with user_default_img passed along.
        if (headImg != null) {
            ImageUtils.loadShowNormalImage(mImgMyCenter, headImg, R.mipmap.user_default_img, "myimg");
        }
        //判断积分开关
        View ll_my_achievement_line_bottom = findViewById(R.id.act_ll_my_achievement_line_bottom);
        // The achievement row and its divider are shown only when isOpenIntegral is 1 and the role
        // code is 0. Every other combination hides both with GONE, so they take no space.
        if (MyApplication.isOpenIntegral == 1) {
            if (loginEntityByString.getMaster().getRole() == 0) {
                ll_my_achievement_line_bottom.setVisibility(View.VISIBLE);
                mRLAchievement.setVisibility(View.VISIBLE);
            } else {
                ll_my_achievement_line_bottom.setVisibility(View.GONE);
                mRLAchievement.setVisibility(View.GONE);
            }
        } else {
            ll_my_achievement_line_bottom.setVisibility(View.GONE);
            mRLAchievement.setVisibility(View.GONE);
        }
    }

    /**
     * 获取小区名称，用于顶部公司名称显示；
     */
    private void setCommunityName(final LoginEntity loginEntity, String roles) {
        // A saved community name takes priority, e.g. role name R and saved name A gives "R  A".
        // Only when the saved name is null or empty is the login's community name used, with
        // MyApplication.communityCity and a dot in front of it. If that name is empty too, the
        // header text is left unchanged.
        String commuityName = SharedPerferenceUtil.getCommuityName(MyCenterActivity.this);
        try {
            //取不到保存的小区名称时，改用登录信息中的城市和小区名称显示在顶部；
            if (null != commuityName && !commuityName.equals("")) {
                mCenter_role.setText(roles + "  " + commuityName);
            } else {
                String name = loginEntity.getCommunity().getName();
                if (!"".equals(name)) {
                    mCenter_role.setText(roles + "  " + MyApplication.communityCity + " · " + name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches one view id registered in initSetListener. A click on any other id
        // does nothing.
        switch (v.getId()) {
            case R.id.my_center_revert:
                finish();
                break;
            case R.id.my_center_custom_service:
                Map<String, String> info = new HashMap<>();
                String channel_id = MyApplication.channel_id;
                break;
            case R.id.my_center_exit_logon:
                showExitDialog();
                break;
            case R.id.my_center_push_setting:
                goPushSetting();
                break;
            case R.id.my_center_custom_achievement:
                Intent intentAchievement = new Intent(this, MyAchievementActivity.class);
                startActivity(intentAchievement);
                break;
            case R.id.my_center_custom_qrcode:
                Intent intentQRCode = new Intent(this, MyMasterQRCodeActivity.class);
                startActivity(intentQRCode);
                break;
            case R.id.to_update:
                // Passes this activity, which implements HttpCenter.XCallBack. onSuccess below
                // parses any successful reply as an update-control response.
                DataInterface.toUpdateVesion(this);
                break;
            // The profile header row forwards headImg so MyInformationActivity can show the same
            // picture. The extra is null when no image was saved.
            case R.id.act_rl_my_center:
                Intent intent = new Intent(this, MyInformationActivity.class);
                intent.putExtra("myHead", headImg);
                startActivity(intent);
                break;
            case R.id.act_my_center_change_login_password:
                startActivity(new Intent(this, ForgetThePasswordActivity.class));
                break;

        }
    }

    /**
     * 展示退出对话框；
     */
    private void showExitDialog() {
        // The whole check runs inside a try, so a failure while reading the plan list is only
        // logged and no dialog appears.
        try {
            mInspectionPlanModel = InspectionPlanModelImpl.getInstance();
            boolean exitAble;
            //检测是否有未完成的巡查计划
            if (!BaseUtils.isEmpty(mInspectionPlanModel.updateInspectionPlanList())) {
                exitAble = false;
            } else {
                exitAble = true;
            }
            if (exitAble) {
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
                        .canceledOnTouchOutside(false)
                        .negativeText("取消")
                        .negativeColor(Color.parseColor("#cccccc"))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                //清除巡查计划模块的登录数据
                                clearSkyData();

                                // The order matters here. clearSkyData runs first and needs
                                // mInspectionPlanModel, then the stored login and community name
                                // are cleared and the counter is saved as "0". loginEntityByString
                                // is still in memory, so its OA value can still be passed to
                                // Equipment.logout after the stored login is gone.
                                SharedPerferenceUtil.clearLoginInfo(MyCenterActivity.this);
                                SharedPerferenceUtil.clearCommuityName(MyCenterActivity.this);
                                SharedPerferenceUtil.saveMiLiNumber(MyCenterActivity.this, "0");
                                Equipment.logout(MyCenterActivity.this,loginEntityByString.getMaster().getOa());
                                UdeskSDKManager.getInstance().logout();
                                // The login screen is started first, and only then is
                                // finishAllActivity called on MyAppManager, with which onCreate
                                // registered this activity.
                                Intent intent = new Intent(MyCenterActivity.this, NewLoginActivity.class);
                                startActivity(intent);
                                MyAppManager.getAppManager().finishAllActivity();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        })
                        .show();
            } else {
                // With plans still pending, the logout confirmation is not shown; the user gets
                // the upload prompt instead.
                promptForDownloadTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the positive button does anything: it opens UploadActivity. Cancelling leaves the user
     * on this screen and still logged in, and a tap outside the dialog does not close it.
     */
    private void promptForDownloadTask() {
        try {
            new MaterialDialog.Builder(this)
                    .title("提示")
                    .titleColor(Color.parseColor("#333333"))
                    .content("巡查计划未上传")
                    .contentColor(Color.parseColor("#333333"))
                    .iconRes(R.mipmap.exit)
                    .maxIconSize(70)
                    .positiveText("确定")
                    .positiveColor(Color.parseColor("#019fd9"))
                    .backgroundColor(Color.parseColor("#ffffff"))
                    .canceledOnTouchOutside(false)
                    .negativeText("取消")
                    .negativeColor(Color.parseColor("#019fd9"))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            toUploadActivity();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toUploadActivity() {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_SINGLE_TOP reuses UploadActivity if it is already at the top of the task,
        // instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(this, UploadActivity.class);
        startActivity(intent);
    }

    /**
     * Clears the inspection-plan module's logged-in user, its user info and its out-of-date plans.
     * mInspectionPlanModel must already be set, which showExitDialog does before this method can
     * be reached.
     */
    private void clearSkyData() {
        UserModel userModel = UserModelImpl.getInstance();
        userModel.delLoginUser();
        userModel.delUserInfo();
        mInspectionPlanModel.cleanOutOfDate();
    }

    private void goPushSetting() {
        startActivity(new Intent(this, PushSettingActivity.class));
    }

    /**
     * Every successful reply is read as MyUpdateControlEntity, whatever its requestCode. With code
     * 0, the row is labelled 最新版本 if update is false, or if the server's version name equals the
     * installed one. A different version, such as 2.4.0 against an installed 2.3.1, opens
     * CommonActivity at the download page with isShowLoading set. Any non-zero code shows the
     * server message as a toast, and a parse failure is only logged.
     */
    @Override
    public void onSuccess(String json, int requestCode) {
        try {
            MyUpdateControlEntity myUpdateControlEntity = JsonParserUtil.getSingleBean(json, MyUpdateControlEntity.class);
            if (myUpdateControlEntity.getCode() == 0) {
                if (myUpdateControlEntity.getData().isUpdate()) {
                    Log.e("TAG", "versionName--" + VersionInfoUtil.getVersionName(this));
                    if (myUpdateControlEntity.getData().getVersionName().equals(VersionInfoUtil.getVersionName(this))) {
                        mToUpdate.setText("最新版本");
                    } else {
                        Intent intent = new Intent(this, CommonActivity.class);
                        intent.putExtra("url", "https://fir.im/fyag");
                        intent.putExtra("isShowLoading", true);
                        startActivity(intent);
                    }
                } else {
                    mToUpdate.setText("最新版本");
                }
            } else {
                ToastUtil.show(myUpdateControlEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors and cancellations do nothing, so the update row keeps whatever text it had.
     */
    @Override
    public void onError(Throwable e, int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
