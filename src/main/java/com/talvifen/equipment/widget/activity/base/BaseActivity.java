/*
 * Abstract base for the app's activities. onCreate locks portrait, has the subclass set its
 * layout, binds views with ButterKnife, then runs the subclass's initView and initEvent hooks in
 * that order, styles the status bar and registers with the default EventBus until onDestroy. The
 * screen density is reset from the DESIGN_WIDTH manifest meta-data on creation, on configuration
 * changes and when state is saved. All the bar setters go through one lazily created UltimateBar.
 * The back key goes to an optional OnKeyClickListener, and the IBaseActivity resource getters read
 * this activity's resources.
 */
package com.talvifen.equipment.widget.activity.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.util.SystemTypeUtil;
import com.talvifen.util.KeyboardUtils;
import com.selnedor.ui.PNBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.zackratos.ultimatebar.UltimateBar;

public abstract class BaseActivity extends PNBaseActivity implements IBaseActivity {

    /**
     * Read only by dismissLoadingDialog, which tolerates it being null.
     */
    AlertDialog loadingDialog;

    /**
     * Must inflate the content view, because ButterKnife.bind runs right after it and needs the
     * views to exist.
     */
    protected abstract void setContentLayout();

    /**
     * Runs after ButterKnife.bind, so bound view fields are already filled in here.
     */
    protected abstract void initView();

    /**
     * Runs after initView, so listeners can be attached to views that initView has configured.
     */
    protected abstract void initEvent();

    /**
     * When non-null, it takes over the back key from the default finish() in onKeyDown.
     */
    OnKeyClickListener mOnKeyClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置屏幕锁定
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The order here matters: the layout must exist before binding, and binding before the
        // init hooks. Reordering would leave bound fields null.
        setContentLayout();
        ButterKnife.bind(this);
        initView();
        initEvent();
        // 初始化沉浸状态栏
        initBarColor();
        // Register is paired with unregister in onDestroy, so the default bus does not keep a
        // finished activity reachable.
        EventBus.getDefault().register(this);

        try {
            // The design width comes from the manifest's application meta-data. Bundle.getInt
            // returns 0 when the DESIGN_WIDTH key is absent.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            DensityHelper.resetDensity(getContext(), appInfo.metaData.getInt("DESIGN_WIDTH"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the density reset, since a configuration change can reset the resources' display
     * metrics.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            DensityHelper.resetDensity(getContext(), appInfo.metaData.getInt("DESIGN_WIDTH"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Tries the status bar mode first. Only when setStatusBarMode reports false does it fall back
     * to a translucent bar in a fixed colour, with alpha 200 on the base and 0x00 on the target.
     */
    private void initBarColor() {

        setTransparentBar(false);  // 顶部布局方式

        if (!setStatusBarMode(true)) {
            int color = Color.parseColor("#5DC8EB");
            this.setBarTranslucent(color, 200, color, 0x00);
        }

    }


    /**
     * One UltimateBar per activity, created on first use by getUltimateBar.
     */
    private UltimateBar ultimateBar;

    /**
     * Lazy creation means every bar setter below works on the same instance, however many are
     * called.
     */
    public UltimateBar getUltimateBar() {
        if (ultimateBar == null) {
            ultimateBar = new UltimateBar(this);
        }

        return ultimateBar;
    }

    public void setBarColor(int baseColor, int baseAlpha, int targetColor, int targetAlpha) {
        getUltimateBar().setColorBar(baseColor, baseAlpha, targetColor, targetAlpha);
    }

    public void setStatusBarColor(int baseColor, int baseAlpha) {
        getUltimateBar().setColorStatusBar(baseColor, baseAlpha);
    }

    public void setBarColorForDrawer(int baseColor, int baseAlpha, int targetColor, int targetAlpha) {
        getUltimateBar().setColorBarForDrawer(baseColor, baseAlpha, targetColor, targetAlpha);
    }

    public void setStatusBarColorForDrawer(int baseColor, int baseAlpha) {
        getUltimateBar().setColorBarForDrawer(baseColor, baseAlpha);
    }

    public void setBarTranslucent(int baseColor, int baseAlpha, int targetColor, int targetAlpha) {
        getUltimateBar().setTransparentBar(baseColor, baseAlpha, targetColor, targetAlpha);
    }

    public void setStatusBarTranslucent(int baseColor, int baseAlpha) {
        getUltimateBar().setTransparentBar(baseColor, baseAlpha);
    }

    public void setTransparentBar(boolean transparent) {
        getUltimateBar().setImmersionBar(transparent);
    }

    public void hideBar(boolean hide) {
        getUltimateBar().setHideBar(hide);
    }

    /**
     * Returns whatever SystemTypeUtil reports. initBarColor treats false as "mode not applied" and
     * switches to the translucent fallback.
     */
    public boolean setStatusBarMode(boolean darkMode) {
        return SystemTypeUtil.setStatusBarLightMode(getWindow(), darkMode);
    }


    /**
     * This two-argument overload is only called by the framework for activities that use
     * persistable state. After saving, it applies the same density reset as onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            DensityHelper.resetDensity(getContext(), appInfo.metaData.getInt("DESIGN_WIDTH"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the default EventBus would keep a reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    public void showLoadingDialog(String tip) {
        dismissLoadingDialog();
    }

    public void showNoCancelLoadingDialog(String tip) {
        dismissLoadingDialog();
    }

    /**
     * Safe to call when no dialog was ever created, because the null check makes it a no-op then.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void hideInput() {
        KeyboardUtils.hideSoftInput(this);
    }


    @Override
    public int getResourceColor(@ColorRes int resId) {
        // A null theme means the colour is resolved without theme attributes.
        return ResourcesCompat.getColor(getResources(), resId, null);
    }

    @Override
    public String getResourceString(@StringRes int resId) {
        return getResources().getString(resId);
    }

    @Override
    public String getResourceString(@StringRes int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    @Override
    public Drawable getResourceDrawable(@DrawableRes int resId) {
        // As with colours, passing a null theme resolves the drawable without theme attributes.
        return ResourcesCompat.getDrawable(getResources(), resId, null);
    }

    @Override
    public void onLowMemory() {
        // Clears Glide's in-memory cache before the framework's own low-memory handling.
        Glide.get(this).clearMemory();
        super.onLowMemory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed (returns true). With a listener set, the activity
        // finishes only if the listener does so itself. Other keys fall through to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mOnKeyClickListener != null) {
                    mOnKeyClickListener.clickBack();
                } else {
                    finish();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A single listener is held, so a second call replaces the first; passing null restores
     * finish() on back.
     */
    public void setOnKeyListener(OnKeyClickListener listener) {
        this.mOnKeyClickListener = listener;
    }

    public interface OnKeyClickListener {

        void clickBack();
    }

    @Subscribe
    public void eventbudTest(String eventBus) {
        Log.i("11", "eventbudTest: ");
    }

    /**
     * Returns the activity itself, which the density and package lookups above use as their
     * Context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
