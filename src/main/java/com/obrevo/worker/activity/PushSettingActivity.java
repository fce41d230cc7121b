/*
 * Gathers shortcuts to the system settings pages that affect push delivery, plus an in-app
 * big-volume switch. initComponent binds the rows and labels the volume row from the stored flag.
 * initListener routes every row through the single onClick switch on view id. Each shortcut launch
 * is wrapped so that a failure, such as no activity matching the intent, is printed and answered
 * with a toast asking the user to set it by hand. The volume switch reads and writes its flag
 * through SharedPerferenceUtil, so the stored value, not the label, decides the state.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.utils.AutoStartUtils;
import com.obrevo.worker.utils.BatteryJumpUtils;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

public class PushSettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLLBack;
    private TextView mTVStopSleepSet;
    private TextView mTVBackgroundSet;
    private TextView mTVNotificationSet;
    private TextView mTVWlanSet;
    private TextView mTVSpecialSet;
    private TextView mTVBigVolumeSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        initComponent();
        initListener();
    }

    private void initComponent() {
        mLLBack = (LinearLayout) findViewById(R.id.act_push_setting_ll_back);
        mTVBackgroundSet = (TextView) findViewById(R.id.act_push_setting_tv_background_set);
        mTVStopSleepSet = (TextView) findViewById(R.id.act_push_setting_tv_stop_sleep_set);
        mTVNotificationSet = (TextView) findViewById(R.id.act_push_setting_tv_notification_set);
        mTVWlanSet = (TextView) findViewById(R.id.act_push_setting_tv_wlan_set);
        mTVSpecialSet = (TextView) findViewById(R.id.act_push_setting_tv_special_set);
        mTVBigVolumeSet = (TextView) findViewById(R.id.act_push_setting_tv_big_volume_set);
        // The label reflects the stored flag as it is at creation. After that it changes only when
        // the row is tapped.
        boolean bigVolumeState = SharedPerferenceUtil.getBigVolumeState(this);
        if (bigVolumeState) {
            mTVBigVolumeSet.setText("大音量模式（已开启）");
        }else {
            mTVBigVolumeSet.setText("大音量模式（已关闭）");
        }


    }

    private void initListener() {
        mLLBack.setOnClickListener(this);
        mTVStopSleepSet.setOnClickListener(this);
        mTVBackgroundSet.setOnClickListener(this);
        mTVNotificationSet.setOnClickListener(this);
        mTVWlanSet.setOnClickListener(this);
        mTVSpecialSet.setOnClickListener(this);
        mTVBigVolumeSet.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_push_setting_ll_back:
                finish();
                break;
            case R.id.act_push_setting_tv_stop_sleep_set:
                try {
                    // Delegates the jump to BatteryJumpUtils. Any exception it throws falls into
                    // the shared toast.
                    BatteryJumpUtils.newInstance(this).toTargetActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                    com.obrevo.worker.utils.ToastUtil.show(this, "无法自动跳转，请手动设置");
                }
                break;
            case R.id.act_push_setting_tv_background_set:
                try {
                    // Same pattern for the page reached through AutoStartUtils.
                    AutoStartUtils.newInstance(this).toTargetActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                    com.obrevo.worker.utils.ToastUtil.show(this, "无法自动跳转，请手动设置");
                }
                break;
            case R.id.act_push_setting_tv_notification_set:
                try {
                    // The three version checks are disjoint, so exactly one branch sets the
                    // action. API 26 takes the first branch, API 23 the second and API 19 the
                    // third.
                    Intent intent = new Intent();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    }
                    // From Lollipop up to but not including O, the package and uid are passed
                    // under the extra names "app_package" and "app_uid" instead of
                    // EXTRA_APP_PACKAGE. The action is a compile-time String constant, so the
                    // value is inlined and usable below the API level that declares it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra("app_package", getPackageName());
                        intent.putExtra("app_uid", getApplicationInfo().uid);
                    }
                    // The app's details page is addressed by a package: URI built from this app's
                    // package name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                    }
                    // startActivity throws ActivityNotFoundException when nothing handles the
                    // intent, and the catch below turns that into the toast.
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    com.obrevo.worker.utils.ToastUtil.show(this, "无法自动跳转，请手动设置");
                }
                break;
            case R.id.act_push_setting_tv_wlan_set:
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    com.obrevo.worker.utils.ToastUtil.show(this, "无法自动跳转，请手动设置");
                }
                break;
            case R.id.act_push_setting_tv_special_set:
                try {
                    // Opens QAPushActivity, an in-app screen that shows a zoomable image.
                    startActivity(new Intent(this,QAPushActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    com.obrevo.worker.utils.ToastUtil.show(this, "无法自动跳转，请手动设置");
                }
                break;
            case R.id.act_push_setting_tv_big_volume_set:
                try {
                    // Reads the flag fresh from storage rather than from the label, so the toggle
                    // follows the stored state even if it changed elsewhere.
                    boolean bigVolumeState = SharedPerferenceUtil.getBigVolumeState(this);
                    if (bigVolumeState) {
                        // Writes the flipped value first, then updates the label and confirms with
                        // a toast. An exception here is only printed and shows no toast.
                        SharedPerferenceUtil.changeBigVolumeState(this, false);
                        mTVBigVolumeSet.setText("大音量开关（已关闭）");
                        ToastUtil.show(this,"大音量已关闭");
                    }else {
                        SharedPerferenceUtil.changeBigVolumeState(this, true);
                        mTVBigVolumeSet.setText("大音量开关（已开启）");
                        ToastUtil.show(this,"大音量已开启");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }
}
