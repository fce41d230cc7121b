/*
 * Shows three tiles and a logout icon. A tap acts only when isInterfaceDoubleClick() allows it; it
 * then plays a 500 ms shrink-and-restore pulse on the tapped view and does its work when that
 * animation ends. The home and tourism tiles open CommonActivity with a web address in the "url"
 * extra, and the property tile opens PropertyMainActivity. The icon raises a confirm dialog that
 * clears stored login data and moves to NewLoginActivity. The back key closes the screen only on a
 * second press within two seconds, and mLastClickMills holds the time of the first press.
 */
package com.obrevo.worker.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;
import com.obrevo.worker.application.MyAppManager;
import com.obrevo.worker.nozzle.MyAnimatorListener;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.StatusUtils;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.web.CommonActivity;

import java.util.Calendar;

public class SelectFunctionActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout mLLTourism;
    private LinearLayout mLLProperty;
    private LinearLayout mLLHome;
    private ImageView mIVLoginOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_function);
        StatusUtils.setTranslucent(this);
        // Adds this screen to MyAppManager's list on each creation, before the views are bound.
        MyAppManager.getAppManager().addActivity(this);
        // The views must be looked up before initListener attaches listeners to them; in the
        // reverse order the fields would still be null.
        intComponent();
        initListener();
    }

    /**
     * All four clickable views share this activity as their listener, and onClick tells them apart
     * by view id.
     */
    private void initListener() {
        mLLTourism.setOnClickListener(this);
        mLLProperty.setOnClickListener(this);
        mLLHome.setOnClickListener(this);
        mIVLoginOut.setOnClickListener(this);
    }

    private void intComponent() {
        mLLTourism = (LinearLayout) findViewById(R.id.act_select_function_ll_tourism);
        mLLProperty = (LinearLayout) findViewById(R.id.act_select_function_ll_property);
        mLLHome = (LinearLayout) findViewById(R.id.act_select_function_ll_home);
        mIVLoginOut = (ImageView) findViewById(R.id.act_select_function_iv_login_out);
    }

    @Override
    public void onClick(View view) {
        // Every branch follows one pattern: X and Y scale animators run 1 to 0.7 and back to 1,
        // together, for 500 ms, and the branch's action runs in onAnimationEnd. Navigation or the
        // dialog therefore waits until the pulse has finished, not the tap itself.
        switch (view.getId()){
            case R.id.act_select_function_iv_login_out:
                // When isInterfaceDoubleClick() returns false, the whole branch is skipped,
                // animation included.
                if (isInterfaceDoubleClick()){
                    ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(mIVLoginOut, "scaleX", 1f, 0.7f, 1f);
                    ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(mIVLoginOut, "scaleY", 1f, 0.7f, 1f);
                    AnimatorSet mAnimatorSet1 = new AnimatorSet();
                    mAnimatorSet1.playTogether(scaleX1,scaleY1);
                    mAnimatorSet1.setDuration(500);
                    // The exit dialog is built only after the pulse ends.
                    mAnimatorSet1.addListener(new MyAnimatorListener(){
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showExitDialog();
                        }
                    });
                    mAnimatorSet1.start();
                }
                break;
            case R.id.act_select_function_ll_home:
                if (isInterfaceDoubleClick()){
                    ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(mLLHome, "scaleX", 1f, 0.7f, 1f);
                    ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(mLLHome, "scaleY", 1f, 0.7f, 1f);
                    AnimatorSet mAnimatorSet2 = new AnimatorSet();
                    mAnimatorSet2.playTogether(scaleX2,scaleY2);
                    mAnimatorSet2.setDuration(500);
                    mAnimatorSet2.addListener(new MyAnimatorListener(){
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Intent intent = new Intent(SelectFunctionActivity.this, CommonActivity.class);
                            // CommonActivity gets the page to load through the "url" extra.
                            intent.putExtra("url", "https://shop.example/new-market/?platForm=2#/goodlist");
                            startActivity(intent);
                        }
                    });
                    mAnimatorSet2.start();
                }
                break;
            case R.id.act_select_function_ll_property:
                if (isInterfaceDoubleClick()){
                    ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(mLLProperty, "scaleX", 1f, 0.7f, 1f);
                    ObjectAnimator scaleY3 = ObjectAnimator.ofFloat(mLLProperty, "scaleY", 1f, 0.7f, 1f);
                    AnimatorSet mAnimatorSet3 = new AnimatorSet();
                    mAnimatorSet3.playTogether(scaleX3,scaleY3);
                    mAnimatorSet3.setDuration(500);
                    mAnimatorSet3.addListener(new MyAnimatorListener(){
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Unlike the other two tiles, this one opens a native screen and
                            // passes no extras.
                            startActivity(new Intent(SelectFunctionActivity.this,PropertyMainActivity.class));
                        }
                    });
                    mAnimatorSet3.start();
                }
                break;
            case R.id.act_select_function_ll_tourism:
                if (isInterfaceDoubleClick()){
                    ObjectAnimator scaleX4 = ObjectAnimator.ofFloat(mLLTourism, "scaleX", 1f, 0.7f, 1f);
                    ObjectAnimator scaleY4 = ObjectAnimator.ofFloat(mLLTourism, "scaleY", 1f, 0.7f, 1f);
                    AnimatorSet mAnimatorSet4 = new AnimatorSet();
                    mAnimatorSet4.playTogether(scaleX4,scaleY4);
                    mAnimatorSet4.setDuration(500);
                    mAnimatorSet4.addListener(new MyAnimatorListener(){
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Intent intent = new Intent(SelectFunctionActivity.this, CommonActivity.class);
                            // Same CommonActivity route as the home tile; only the address passed
                            // differs.
                            intent.putExtra("url", "https://travel.example/#/tab/holiday");
                            startActivity(intent);
                        }
                    });
                    mAnimatorSet4.start();
                }
                break;
        }
    }

    /**
     * 弹出退出登录对话框
     */
    private void showExitDialog(){
        // Any exception while building or showing the dialog is printed and swallowed, and the
        // user stays on this screen.
        try {
            // Tapping outside the dialog does not close it. The positive button logs out, and the
            // negative callback is empty.
            new MaterialDialog.Builder(SelectFunctionActivity.this)
                    .title("提示")
                    .titleColor(Color.parseColor("#333333"))
                    .content("真的要退出登录吗？")
                    .contentColor(Color.parseColor("#333333"))
                    .iconRes(R.mipmap.exit)
                    .maxIconSize(70)
                    .positiveText("确定")
                    .positiveColor(Color.parseColor("#019fd9"))
                    //设置对话框的背景颜色
                    .backgroundColor(Color.parseColor("#ffffff"))
                    //设置点击对话框外部时，对话框不消失
                    .canceledOnTouchOutside(false)
                    .negativeText("取消")
                    .negativeColor(Color.parseColor("#cccccc"))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            //跳转到登录界面
                            SharedPerferenceUtil.clearLoginInfo(SelectFunctionActivity.this);
                            // Login info is cleared before NewLoginActivity starts. finish() then
                            // removes this screen, so this screen is not left waiting beneath the
                            // login screen.
                            Intent intent = new Intent(SelectFunctionActivity.this, NewLoginActivity.class);
                            startActivity(intent);
                            finish();
                            // Swaps the default transition for the fade pair. It is called right
                            // after finish() so that it applies to this transition.
                            overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //返回键
    private long mLastClickMills;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The time is read for every key, but only the back key uses it.
        long nowMills = Calendar.getInstance().getTimeInMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Worked example: the first press at 10,000 ms is more than 2000 past the initial 0,
            // so it shows the toast and records 10,000. A second press at 11,500 gives 1,500,
            // which is not over 2000, so the screen closes. A press at 12,500 would give 2,500,
            // show the toast again, and restart the window.
            if ((nowMills - mLastClickMills) > 2000) {
                ToastUtil.show(SelectFunctionActivity.this, "再点击一次退出米到家");
                mLastClickMills = nowMills;
                // Returning true consumes the press so the default back handling does not run.
                return true;
            } else {
                // On the confirming press, this SharedPerferenceUtil call runs before finish().
                SharedPerferenceUtil.onMainActivityDestory(SelectFunctionActivity.this);
                finish();
                overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
            }
        }
        // Keys other than back, and the closing back press, return false and leave the event to
        // default handling.
        return false;
    }
}
