/*
 * This activity shows four fragment pages in one container and recolours the bottom tab bar to
 * match. Tab clicks and EventBus events both go through showFragment, which creates each fragment
 * on first use, hides the other pages, adds or shows the chosen one in a single transaction, and
 * then updates the tab icons and text colours. Sharing starts at share or testShare. A share
 * dialog reports the chosen item, which either sends a web link or a bitmap drawn from a laid-out
 * view to WeChat through a UMeng ShareAction and then fires a statistics request, or saves that
 * bitmap to the gallery. When the storage permission is missing, the view waits in pendingSaveView
 * until onRequestPermissionsResult gets request code 1253.
 */
package com.obrevo.worker.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.obrevo.worker.R;
import com.obrevo.worker.application.MyAppManager;
import com.obrevo.worker.dialog.LCPermissionUtils;
import com.obrevo.worker.entity.GoHomePageEntity;
import com.obrevo.worker.entity.GoOrderListEntity;
import com.obrevo.worker.entity.ShareEntity;
import com.obrevo.worker.entity.ShareStatisticsEntity;
import com.obrevo.worker.fragment.MiLiKeCartFragment;
import com.obrevo.worker.fragment.MiLiKeOdyDealFragment;
import com.obrevo.worker.fragment.MiLiKeShareFragment;
import com.obrevo.worker.fragment.PlannerHomeFragment;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.SaveShareImgUtils;
import com.obrevo.worker.utils.ShareUtils;
import com.obrevo.worker.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 米粒壳商品界面
 */

public class MiLiKeProductActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {
    /**
     * Page indexes taken by showFragment and switchTab. 0 is the product home page, 1 the share
     * page, 2 the cart and 3 the deal fragment, whose tab uses the order icon. Any other value
     * falls back to page 0.
     */
    public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_TWO = 1;
    public static final int FRAGMENT_THREE = 2;
    public static final int FRAGMENT_FOUR = 3;

    private LinearLayout mLlContain;
    private LinearLayout mLlAllProduct;
    private ImageView mIvAllProduct;
    private TextView mTvAllProduct;
    private LinearLayout mLlShareHistory;
    private ImageView mIvShareHistory;
    private TextView mTvShareHistory;
    private LinearLayout mLlRecord;
    private ImageView mIvRecord;
    private TextView mTvRecord;
    /**
     * initView casts this row to a RelativeLayout, unlike the other tab rows, so the layout must
     * declare it as one or the cast throws.
     */
    private RelativeLayout mLlGranary;
    private ImageView mIvGranary;
    private TextView mTvGranary;
    private TextView mTvGranaryPoint;
    private LinearLayout mLlCart;
    private ImageView mIvCart;
    private TextView mTvCart;

    /**
     * Assigned only in initListener, at the same moment the activity registers. A non-null value
     * therefore means the activity is registered, and onDestroy checks it before unregistering.
     */
    private EventBus aDefaultEvent;
    private PlannerHomeFragment plannerHomeFragment;
    private FragmentManager fragmentManager;
    /**
     * Holds the last index passed to showFragment, including out-of-range values that were shown
     * as page 0.
     */
    private int position;//表示当前的fragment
    private MiLiKeShareFragment miLiKeShareFragment;
    private MiLiKeOdyDealFragment miLiKeDealFragment;
    private MiLiKeCartFragment miLiKeCartFragment;
    private ShareAction mShareAction;
    private CustomShareListener mShareListener;
    /**
     * Read from the launching intent's "fromType" extra, and null when that extra is absent.
     */
    private String fromType ;
    /**
     * Holds the view to be saved while a storage permission request is pending.
     * onRequestPermissionsResult reads it and clears it, so one request saves the view at most
     * once.
     */
    private View pendingSaveView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity registers with the app manager before super.onCreate runs.
        MyAppManager.getAppManager().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_li_ke_product);
        // initView must run first because initListener sets listeners on the views it looks up.
        // initFragment runs last because showFragment calls switchTab, which needs the tab icons
        // and texts.
        initView();
        initListener();
        getIntentData();
        initFragment();

    }

    private void initStatusBar() {
        // Makes the status bar white with dark icons at 0.5 alpha, fits content to the system
        // windows, and keeps the activity out of full-screen mode.
        ImmersionBar.with(this)//
                .fitsSystemWindows(true)//
                .statusBarDarkFont(true, 0.5f)//
                .statusBarColor(R.color.white)// 状态栏
                .fullScreen(false) //不需要全屏
                .init();
    }

    private void getIntentData() {
        // Returns null if the intent has no "fromType" extra.
        fromType = getIntent().getStringExtra("fromType");

    }

    /**
     * After a restore from saved state, the FragmentManager brings back fragments that were in the
     * container, but the fragment fields start out null. Without this removal the old copies would
     * stay under the new instances that showFragment creates.
     */
    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        List<Fragment> restored = fragmentManager.getFragments();
        // getFragments is checked for both null and empty before a removal transaction is built.
        if (restored != null && !restored.isEmpty()) {
            FragmentTransaction removeFt = fragmentManager.beginTransaction();
            for (Fragment f : restored) {
                // Only fragments that sit in the page container are removed. Fragments held
                // elsewhere are left alone.
                if (f != null && f.getId() == R.id.act_milike_ll_contain) {
                    removeFt.remove(f);
                }
            }
            // This removal is committed before showFragment opens its own transaction, so the
            // removal is queued ahead of the first add.
            removeFt.commitAllowingStateLoss();
        }
        showFragment(FRAGMENT_ONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("TAG","onstart----------");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TAG","onResume---------");
    }

    /**
     * Builds one transaction in which a helper hides the other pages and adds or shows the target
     * page. The transaction is committed allowing state loss, so calls from event callbacks after
     * state is saved do not throw. For example, showFragment(7) stores 7 in position, shows the
     * product home page and highlights tab one.
     */
    public void showFragment(int index) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        switch (index) {
            case FRAGMENT_ONE:
                position = index;
                showAllProductFragment(ft);
                break;
            case FRAGMENT_TWO:
                position = index;
                showShareFragment(ft);
                break;
            case FRAGMENT_THREE:
                position = index;
                showCartFragment(ft);
                break;
            case FRAGMENT_FOUR:
                position = index;
                showDealFragment(ft);
                break;
            default:
                position = index;
                showAllProductFragment(ft);
                break;
        }
        // The tab highlight changes right away, while the transaction itself runs when the
        // FragmentManager executes it.
        ft.commitAllowingStateLoss();
        switchTab(index);

    }

    /**
     * Uses the same index mapping and fallback as showFragment, so the highlighted tab always
     * matches the page shown.
     */
    private void switchTab(int index) {
        switch (index) {
            case FRAGMENT_ONE:
                switchToTabOne();
                break;
            case FRAGMENT_TWO:
                switchToTabTwo();
                break;
            case FRAGMENT_THREE:
                switchToTabThree();
                break;
            case FRAGMENT_FOUR:
                switchToTabFour();
                break;
            default:
                switchToTabOne();
                break;
        }

    }

    /**
     * Every tab helper sets all four icons and texts, so the previous selection is always cleared.
     * The selected tab gets text colour #2c3540 and the others get #95999e. The granary row is
     * never touched by these helpers.
     */
    private void switchToTabThree() {
        mIvAllProduct.setImageResource(R.mipmap.milike_all_unselect);
        mIvShareHistory.setImageResource(R.mipmap.milike_share_unselect);
        mIvRecord.setImageResource(R.mipmap.milike_order_unselect);
        mIvCart.setImageResource(R.mipmap.milike_shopping_select);
        mTvAllProduct.setTextColor(Color.parseColor("#95999e"));
        mTvShareHistory.setTextColor(Color.parseColor("#95999e"));
        mTvRecord.setTextColor(Color.parseColor("#95999e"));
        mTvCart.setTextColor(Color.parseColor("#2c3540"));

    }

    /**
     * Page four shows the deal fragment but highlights the record row with the order icon.
     */
    private void switchToTabFour() {
        mIvAllProduct.setImageResource(R.mipmap.milike_all_unselect);
        mIvShareHistory.setImageResource(R.mipmap.milike_share_unselect);
        mIvRecord.setImageResource(R.mipmap.milike_order_select);
        mIvCart.setImageResource(R.mipmap.milike_shopping_unselect);
        mTvAllProduct.setTextColor(Color.parseColor("#95999e"));
        mTvShareHistory.setTextColor(Color.parseColor("#95999e"));
        mTvRecord.setTextColor(Color.parseColor("#2c3540"));
        mTvCart.setTextColor(Color.parseColor("#95999e"));
    }

    private void switchToTabOne() {
        mIvAllProduct.setImageResource(R.mipmap.milike_all_select);
        mIvShareHistory.setImageResource(R.mipmap.milike_share_unselect);
        mIvRecord.setImageResource(R.mipmap.milike_order_unselect);
        mIvCart.setImageResource(R.mipmap.milike_shopping_unselect);
        mTvAllProduct.setTextColor(Color.parseColor("#2c3540"));
        mTvShareHistory.setTextColor(Color.parseColor("#95999e"));
        mTvRecord.setTextColor(Color.parseColor("#95999e"));
        mTvCart.setTextColor(Color.parseColor("#95999e"));
    }

    private void switchToTabTwo() {
        mIvAllProduct.setImageResource(R.mipmap.milike_all_unselect);
        mIvShareHistory.setImageResource(R.mipmap.milike_share_select);
        mIvRecord.setImageResource(R.mipmap.milike_order_unselect);
        mIvCart.setImageResource(R.mipmap.milike_shopping_unselect);
        mTvAllProduct.setTextColor(Color.parseColor("#95999e"));
        mTvShareHistory.setTextColor(Color.parseColor("#2c3540"));
        mTvRecord.setTextColor(Color.parseColor("#95999e"));
        mTvCart.setTextColor(Color.parseColor("#95999e"));
    }

    /**
     * The cart fragment is created on the first visit only. isAdded picks between add, on the
     * first visit, and show, on later visits, so a later visit shows the same instance with its
     * existing state. Pages that were never created are skipped when hiding the others.
     */
    private void showCartFragment(FragmentTransaction ft) {
        if (miLiKeCartFragment == null) {
            miLiKeCartFragment = new MiLiKeCartFragment();
        }
        if (plannerHomeFragment != null) {
            ft.hide(plannerHomeFragment);
        }
        if (miLiKeShareFragment != null) {
            ft.hide(miLiKeShareFragment);
        }
        if (miLiKeDealFragment != null) {
            ft.hide(miLiKeDealFragment);
        }
        if (!miLiKeCartFragment.isAdded()) {
            ft.add(R.id.act_milike_ll_contain, miLiKeCartFragment);
        } else {
            ft.show(miLiKeCartFragment);
        }
    }

    /**
     * Same pattern for the deal fragment: create it once, hide whichever other pages exist, then
     * add it or show it.
     */
    private void showDealFragment(FragmentTransaction ft) {
        if (miLiKeDealFragment == null) {
            miLiKeDealFragment = new MiLiKeOdyDealFragment();
        }
        if (plannerHomeFragment != null) {
            ft.hide(plannerHomeFragment);
        }
        if (miLiKeShareFragment != null) {
            ft.hide(miLiKeShareFragment);
        }
        if (miLiKeCartFragment != null) {
            ft.hide(miLiKeCartFragment);
        }
        if (!miLiKeDealFragment.isAdded()) {
            ft.add(R.id.act_milike_ll_contain, miLiKeDealFragment);
        } else {
            ft.show(miLiKeDealFragment);
        }
    }

    /**
     * Unlike the other pages, a later visit to this page also calls refreshData on the share
     * fragment. On the first visit it is only added.
     */
    private void showShareFragment(FragmentTransaction ft) {
        if (miLiKeShareFragment == null) {
            miLiKeShareFragment = new MiLiKeShareFragment();
        }

        if (plannerHomeFragment != null) {
            ft.hide(plannerHomeFragment);
        }
        if (miLiKeDealFragment != null) {
            ft.hide(miLiKeDealFragment);
        }
        if (miLiKeCartFragment != null) {
            ft.hide(miLiKeCartFragment);
        }
        if (!miLiKeShareFragment.isAdded()) {
            ft.add(R.id.act_milike_ll_contain, miLiKeShareFragment);
        } else {
            ft.show(miLiKeShareFragment);
            miLiKeShareFragment.refreshData();

        }

    }

    /**
     * Same create-once, hide-others, then add-or-show pattern, for the product home fragment.
     */
    private void showAllProductFragment(FragmentTransaction ft) {

        if (plannerHomeFragment == null) {
            plannerHomeFragment = new PlannerHomeFragment();
        }
        if (miLiKeShareFragment != null) {
            ft.hide(miLiKeShareFragment);
        }
        if (miLiKeDealFragment != null) {
            ft.hide(miLiKeDealFragment);
        }
        if (miLiKeCartFragment != null) {
            ft.hide(miLiKeCartFragment);
        }


        if (!plannerHomeFragment.isAdded()) {
            ft.add(R.id.act_milike_ll_contain, plannerHomeFragment);
        } else {
            ft.show(plannerHomeFragment);
        }
    }

    private void initListener() {
        // The null guard makes registration happen once. EventBus throws if the same subscriber is
        // registered twice.
        if (aDefaultEvent == null) {
            aDefaultEvent = EventBus.getDefault();
            aDefaultEvent.register(this);
        }
        mLlAllProduct.setOnClickListener(this);
        mLlShareHistory.setOnClickListener(this);
        mLlRecord.setOnClickListener(this);
        // The granary row gets this activity as its click listener too, but onClick has no case
        // for its id.
        mLlGranary.setOnClickListener(this);
        mLlCart.setOnClickListener(this);
    }

    /** The cart page's image picker (request 2) is started by this activity; its result goes to the cart. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is forwarded only if the cart fragment has already been created, which means
        // the cart page was opened in this instance. Other request codes go only to super.
        if (requestCode == 2 && miLiKeCartFragment != null) {
            miLiKeCartFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to an activity that has been
        // destroyed.
        if (aDefaultEvent != null) {
            aDefaultEvent.unregister(this);
        }
    }

    /**
     * Runs on the main thread, so it can start a fragment transaction directly. Any
     * GoHomePageEntity event switches to the product home page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoHomePageEntity goHomePageEntity) {
        if (goHomePageEntity != null) {
            showFragment(FRAGMENT_ONE);
        }
    }

    /**
     * Any GoOrderListEntity event switches to page four, the deal fragment, with the record tab
     * highlighted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoOrderListEntity goOrderListEntity) {
        if (goOrderListEntity != null) {
            showFragment(FRAGMENT_FOUR);
        }
    }

    /**
     * Each cast must match the view type declared in activity_mi_li_ke_product, or the lookup
     * throws a ClassCastException.
     */
    private void initView() {
        mLlContain = (LinearLayout) findViewById(R.id.act_milike_ll_contain);
        //全部商品
        mLlAllProduct = (LinearLayout) findViewById(R.id.act_milike_ll_product_all);
        mIvAllProduct = (ImageView) findViewById(R.id.act_milike_iv_product_all);
        mTvAllProduct = (TextView) findViewById(R.id.act_milike_tv_product_all);
        //分享历史
        mLlShareHistory = (LinearLayout) findViewById(R.id.act_milike_ll_product_share_history);
        mIvShareHistory = (ImageView) findViewById(R.id.act_milike_iv_product_share_history);
        mTvShareHistory = (TextView) findViewById(R.id.act_milike_tv_product_share_history);
        //购买记录
        mLlRecord = (LinearLayout) findViewById(R.id.act_milike_ll_product_record);
        mIvRecord = (ImageView) findViewById(R.id.act_milike_iv_product_record);
        mTvRecord = (TextView) findViewById(R.id.act_milike_tv_product_record);
        //充值谷仓
        mLlGranary = (RelativeLayout) findViewById(R.id.act_milike_ll_product_granary);
        mIvGranary = (ImageView) findViewById(R.id.act_milike_iv_product_granary);
        mTvGranaryPoint = (TextView) findViewById(R.id.act_milike_tv_granary_point);
        mTvGranary = (TextView) findViewById(R.id.act_milike_tv_product_granary);
        //购物车
        mLlCart = (LinearLayout) findViewById(R.id.act_milike_ll_product_cart);
        mIvCart = (ImageView) findViewById(R.id.act_milike_iv_product_cart);
        mTvCart = (TextView) findViewById(R.id.act_milike_tv_product_cart);

    }

    @Override
    public void onClick(View v) {
        // Only the four page rows are mapped to pages. Any other id, such as the granary row,
        // falls through and nothing happens.
        switch (v.getId()) {
            case R.id.act_milike_ll_product_all:
                showFragment(FRAGMENT_ONE);
                break;
            case R.id.act_milike_ll_product_share_history:
                showFragment(FRAGMENT_TWO);
                break;
            case R.id.act_milike_ll_product_cart:
                showFragment(FRAGMENT_THREE);
                break;
            case R.id.act_milike_ll_product_record:
                showFragment(FRAGMENT_FOUR);
                break;
        }
    }

    public void share(String title, String targetUrl, String summary, String thumb, int flag, ShareStatisticsEntity shareStatisticsEntity,
                      double productMoney) {
        // A null or empty summary is replaced with a single space before the share entity is
        // built. Title, URL and thumb are passed through unchanged.
        summary = TextUtils.isEmpty(summary) ? " " : summary;
        testShare(title, targetUrl, summary, thumb, flag, shareStatisticsEntity, productMoney);
    }

    /**
     * @param shareFrom          1社区分享 2 专属
     * @param shareStatisticsEntity
     */
    private void shareStatistics(int shareFrom, ShareStatisticsEntity shareStatisticsEntity) {
        // flag 1 sends community statistics with product id, flag, name, community id and type.
        // flag 2 sends only the clerk and product ids. Any other flag sends nothing. The numeric
        // ids become strings by concatenation with "". For flags 1 and 2 the entity is read
        // without a null check, so it must not be null.
        if (shareFrom == 1) {
            DataInterface.getCommuntiyGroupAndSelectProductShareStatistics(this, shareStatisticsEntity.getClerkId(), shareStatisticsEntity.getProductId() + "", shareStatisticsEntity.getFlag(), shareStatisticsEntity.getProductName(),
                    shareStatisticsEntity.getProductCommunityId() + "", shareStatisticsEntity.getProductType());
        } else if (shareFrom == 2) {
            DataInterface.getProductShareSpecialStatistics(this, shareStatisticsEntity.getClerkId(), shareStatisticsEntity.getProductId() + "");
        }

    }

    /**
     * All three XCallBack methods are empty, so any result, error or cancellation delivered to
     * this activity is dropped.
     */
    @Override
    public void onSuccess(String result, int requestCode) {

    }

    @Override
    public void onError(Throwable ex, int requestCode) {
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("TAG","onNewIntent-----");
    }

    /**
     * Holds the activity through a WeakReference so a pending share callback does not keep the
     * activity alive. After the activity is collected, get() returns null and that null is what
     * reaches ToastUtil.
     */
    private static class CustomShareListener implements UMShareListener {
        private WeakReference<MiLiKeProductActivity> mActivity;

        private CustomShareListener(MiLiKeProductActivity activity) {
            mActivity = new WeakReference(activity);
        }

        public void onStart(SHARE_MEDIA share_media) {
        }

        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show(mActivity.get(), "分享成功");
        }

        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(mActivity.get(), "分享失败" + t.getMessage());
        }

        public void onCancel(SHARE_MEDIA platform) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go first to LCPermissionUtils and then to super. The whole body sits
        // inside a try block, so any exception is printed instead of being thrown.
        try {
            LCPermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // For request 1253 the pending view is taken and cleared before the grant is checked.
            // A denial, or an empty result array from a cancelled request, discards the view
            // without saving.
            if (requestCode == 1253) {
                View saveView = pendingSaveView;
                pendingSaveView = null;
                if (saveView != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    testinitShare(MiLiKeProductActivity.this, 2, saveView, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gives a view that was never attached a real size before it is drawn to a bitmap. A first
     * layout at the full box sets offsets, then a measure with exact width and at-most height,
     * then a layout at the measured size. For example, with a 1080 by 1920 screen and content
     * measuring 1400 high, the view ends up 1080 by 1400.
     */
    private void layoutView(View v, int width, int height) {
        int measuredWidth, measuredHeigth;
        /** 指定测量偏移量 **/
        v.layout(0, 0, width, height);
        /** 宽度精确测量, 高度至多为给定值 **/
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.AT_MOST);
        /**--------按照尺寸去进行测量---------------**/
        v.measure(widthSpec, heightSpec);
        measuredWidth = v.getMeasuredWidth();
        measuredHeigth = v.getMeasuredHeight();
        /** 按测量结果重新布局 **/
        v.layout(0, 0, measuredWidth, measuredHeigth);
    }

    /**
     * Wraps the arguments in a ShareEntity and opens the share dialog through ShareUtils. The
     * dialog's callback passes back the item index, the dialog view and the share type. For
     * shareType 1, index 1 or 2 sends a link to WeChat or to WeChat Moments. For any other type,
     * index 1 or 2 sends the dialog view as an image and index 5 saves it. Any other index does
     * nothing.
     */
    public void testShare(String title, String targetUrl, String summary, String thumb, final int flag, final ShareStatisticsEntity shareStatisticsEntity, double productMoney) {
        ShareEntity shareEntity = new ShareEntity(title, targetUrl, summary, thumb, flag, shareStatisticsEntity, productMoney);
        ShareUtils.cusTomShare(this, shareEntity, new ShareUtils.DialogItemOnClickInterface() {
            @Override
            public void onItemClick(ShareEntity shareEntity, View inflate, final int index, int shareType) {
                if (shareType == 1) {
                    if (index == 1) {
                        weixinShare(inflate, 1, SHARE_MEDIA.WEIXIN, shareEntity, shareStatisticsEntity, flag);
                    } else if (index == 2) {
                        weixinShare(inflate, 1, SHARE_MEDIA.WEIXIN_CIRCLE, shareEntity, shareStatisticsEntity, flag);
                    }
                } else {
                    if (index == 1 || index == 2) {
                        SHARE_MEDIA share_media;
                        if (index == 1) {
                            share_media = SHARE_MEDIA.WEIXIN;
                        } else {
                            share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                        }
                        // The dialog view is laid out to the screen size here because weixinShare
                        // draws it to a bitmap, which needs real dimensions.
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        layoutView(inflate, dm.widthPixels, dm.heightPixels);
                        weixinShare(inflate, 2, share_media, shareEntity, shareStatisticsEntity, flag);
                    } else if (index == 5) {
                        //保存到本地
                        initPermissions(inflate);
                    }
                }
            }
        });

    }

    /**
     * @param inflate
     * @param shareType     1 原有的分享 2分享图片
     * @param share_media
     * @param shareEntity
     * @param flag
     */
    private void weixinShare(View inflate, int shareType, SHARE_MEDIA share_media, ShareEntity shareEntity, ShareStatisticsEntity shareStatisticsEntity, int flag) {
        // shareType 2 draws the view into a bitmap and uses that image as its own thumbnail. Any
        // other shareType builds a web link from the entity's URL, title and description, with a
        // thumbnail made from the thumb string. The callback only shows toasts.
        UMWeb web = null;
        UMImage umimage = null;
        if (shareType == 2) {
            Bitmap bitmap = SaveShareImgUtils.createViewBitmap(inflate);
            umimage = new UMImage(this, bitmap);
            umimage.setThumb(umimage);
        } else {
            web = new UMWeb(shareEntity.getUrl());
            web.setTitle(shareEntity.getTitle());
            web.setDescription(shareEntity.getDescription());
            web.setThumb(new UMImage(this, shareEntity.getThumb()));
        }
        ShareAction shareAction = new ShareAction(this).setPlatform(share_media);
        if (shareType == 2) {
            shareAction.withMedia(umimage);
        } else {
            shareAction.withMedia(web);
        }
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtil.show("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
                ToastUtil.show("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtil.show("分享取消");
            }
        }).share();

        // The statistics request fires right after share() is called, before the share result is
        // known, so it is sent whether the share later succeeds, fails or is cancelled. The flag
        // passed in is used as shareFrom.
        shareStatistics(flag, shareStatisticsEntity);
    }

    public void initPermissions(View view) {
        // Exceptions are printed rather than thrown, so a failure here saves nothing and shows no
        // message.
        try {
            //没禁止  或者  禁止但是申请
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ArrayList<String> toApplyList = new ArrayList<String>();
                for (String perm : permissions) {
                    if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                        toApplyList.add(perm);
                        //进入到这里代表没有权限.
                    }
                }
                // The array is sized to the list so toArray fills it rather than allocating a new
                // one.
                String tmpList[] = new String[toApplyList.size()];
                if (!toApplyList.isEmpty()) {
                    // When a request is made the image is not saved in this call. The result
                    // arrives in onRequestPermissionsResult with request code 1253, and the view
                    // is kept until then.
                    pendingSaveView = view;
                    ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 1253);

                } else {
                    testinitShare(MiLiKeProductActivity.this, 2, view, null);
                }
            } else {
                testinitShare(MiLiKeProductActivity.this, 2, view, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays the view out to the screen size, draws it into a bitmap and saves that bitmap to the
     * gallery, then shows a toast reporting success or failure. Only the context and the view are
     * used. It touches view layout, so it must run on the main thread.
     */
    private void testinitShare(Context context, int type, View view, Object activityPermissionCode) {

        // 获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        layoutView(view, dm.widthPixels, dm.heightPixels);

        // 保存图片
        if (SaveShareImgUtils.saveImgToGallery(context, SaveShareImgUtils.createViewBitmap(view))) {
            ToastUtil.show(context, "保存成功");
        } else {
            ToastUtil.show(context, "保存失败");
        }
    }

}
