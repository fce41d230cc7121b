/*
 * Hosts one WebView that loads the URL from the launching Intent and connects its JavaScript to
 * native features through IWebViewClient. The client's registered handlers let the page ask for
 * user info, contacts, image selection, sharing, dialing, clipboard copy, loading dialogs and
 * moves to other screens. onCreate runs init, which reads the Intent, configures and loads the
 * WebView, and builds a main-thread Handler. Results that arrive later, such as a picked contact
 * or compressed images, go back to the page through callHandler, and the images pass through the
 * Handler first. Sharing runs from the shareInfo handler through testShare's dialog to
 * weixinShare, or through a storage permission check to testinitShare, with pendingSaveView
 * carrying the view across the permission prompt. shapeLoadingDialog is shared by the initial
 * loader, the showLoading and hideLoading handlers, onStop and the Handler.
 */
package com.obrevo.worker.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.baidu.mobstat.StatService;
import com.jaeger.library.StatusBarUtil;
import com.lcw.library.imagepicker.ImagePicker;
import com.liuchao.updatelibrary.entity.ResultEntity;
import com.liuchao.updatelibrary.util.LogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.BaseActivity;
import com.obrevo.worker.activity.JDClassificationActivity;
import com.obrevo.worker.activity.NewLoginActivity;
import com.obrevo.worker.activity.PropertyMainActivity;
import com.obrevo.worker.application.MyAppManager;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.dialog.LCPermissionUtils;
import com.obrevo.worker.entity.GoOrderListEntity;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.entity.MiLiKePaySuccessEntity;
import com.obrevo.worker.entity.OdyRefreshOrderEntity;
import com.obrevo.worker.entity.ShareEntity;
import com.obrevo.worker.entity.ShareStatisticsEntity;
import com.obrevo.worker.utils.GlideLoader;
import com.obrevo.worker.utils.SaveShareImgUtils;
import com.obrevo.worker.utils.ShareUtils;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.utils.UdeskProductUtils;
import com.obrevo.worker.utils.Utils;
import com.obrevo.worker.view.ShapeLoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CommonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the system contacts picker; onActivityResult sends results carrying this
     * code to getPhone.
     */
    private static final int ACTION_SELECT_CONTACT_PERSON = 10086;//选择手机联系人activity回调
    /**
     * Handler message code sent by MyWebChromeClient once progress reaches 100; the Handler
     * dismisses the loading dialog when it gets it.
     */
    private static final int SHOW_WEBVIEW = 1113;
    /**
     * Handler message code posted by receivePic once every selected image has either been
     * compressed or failed.
     */
    private static final int RECEIVE_PIC = 3;

    /**
     * Turns true at the first focus change, so the one-time log in onWindowFocusChanged is written
     * only once.
     */
    private boolean mHadFocus;
    private boolean isSharing;
    /**
     * Start URL from the Intent; back handling compares the current page with it, and the
     * getUserInfo handler compares hosts with it.
     */
    private String mUrl;
    private WebView mWebView;
    private String mTitle;
    /**
     * Only whether this extra is null matters: when it is present, back navigation walks WebView
     * history until the start URL is reached.
     */
    private String isNeedToken;
    private RelativeLayout mWebViewTitle;
    private RelativeLayout mRLBack;
    private TextView mTVLoginOut;
    private LinearLayout mWebViewClose;
    private TextView mTvTitle;
    private ShareAction mShareAction;
    private IWebViewClient webViewClient;
    private UMShareListener mShareListener;
    /**
     * Time of the first tap in the current burst of taps on the logout text; it is reset only when
     * a tap comes more than 2000 ms after it.
     */
    private long mLastClickMills;
    /**
     * Number of taps after the first one that land within 2000 ms of mLastClickMills.
     */
    private int clickTimes = 0;
    private ShapeLoadingDialog shapeLoadingDialog;
    /**
     * Filled from the isShowLoading extra; when true, the title bar shows, the first loading
     * dialog is skipped, and with isNeedToken null the back key closes the screen instead of
     * walking history.
     */
    private boolean isShowLoadin = false;
    private boolean isResume;
    private String webViewHeaderKey = "zushoutoken";
    private boolean mWindowFocus;
    /**
     * Created in initHandler from onCreate, so it runs on the main thread; it carries RECEIVE_PIC
     * and SHOW_WEBVIEW messages.
     */
    private Handler handler;
    /**
     * Base64 data URIs of compressed images, in the order their compression callbacks arrive;
     * cleared when a new selection starts and again after the list is sent to the page.
     */
    private List<String> picBase64List = new ArrayList<String>();
    /**
     * Chooses the JSON key in organizePicBase64Data: "image" when true, "selectedImages" when
     * false.
     */
    private boolean isNeedBase64Camera = false;
    /**
     * Stays true until the first onPageFinished pushes user info to the page, so that automatic
     * push happens once per activity; later pages must ask through the getUserInfo handler.
     */
    private boolean onPageFinish = true;
    /**
     * Compressed files of the current selection, rebuilt for each batch in onActivityResult.
     */
    private List<File> compressFileList;
    /**
     * Failed compressions in the current batch; added to the success count so a batch with
     * failures still completes and is sent.
     */
    private int compressErrorCount;
    /**
     * View waiting to be saved while the storage permission request with code 1253 is pending;
     * read and cleared in onRequestPermissionsResult.
     */
    private View pendingSaveView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        init();
    }

    /**
     * The order matters: initComponent must run before initIntent, which shows or hides the title
     * views, and initIntent must run before initWebView (mUrl) and initLoading (isShowLoadin).
     * initHandler comes after loadUrl without harm, because WebView progress callbacks reach the
     * main thread only after init returns.
     */
    private void init() {
        // Registers this activity with MyAppManager, which the exitLogin and closeSwalk handlers
        // also use.
        MyAppManager.getAppManager().addActivity(this);
        initComponent();
        initIntent();
        initWebView();
        initListener();
        initLoading();
        initHandler();
    }

    private void initLoading() {
        try {
            // The loading dialog appears only when the title bar is hidden; the SHOW_WEBVIEW
            // message, the hideLoading handler or onStop dismisses it.
            if(!isShowLoadin){
                shapeLoadingDialog = new ShapeLoadingDialog.Builder(this)
                        .build();
                shapeLoadingDialog.setCanceledOnTouchOutside(false);
                shapeLoadingDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
    }

    private void initComponent() {
        mRLBack = (RelativeLayout) findViewById(R.id.act_common_webview_rl_back);
        mWebView = (WebView) findViewById(R.id.act_common_webview_wv_webview);
        mTVLoginOut = (TextView) findViewById(R.id.act_common_tv_login_out);
        mWebViewTitle = (RelativeLayout) findViewById(R.id.act_common_webview_rl_title);
        mWebViewClose = (LinearLayout) findViewById(R.id.act_webview_ll_back);
        mTvTitle = (TextView) findViewById(R.id.act_common_tv_title);


    }

    private void initIntent() {
        try {
            // Reads all launch extras; the title text is set only when the title bar is shown and
            // the extra is non-empty.
            Intent intent = getIntent();
            mUrl = intent.getStringExtra("url");
            Log.e("TAG", "url-------" + mUrl);
            isShowLoadin = intent.getBooleanExtra("isShowLoading", false);//是否加载动画
            isNeedToken = intent.getStringExtra("isNeedToken");//判断返回键返回条件
            mTitle = intent.getStringExtra("title");
            if (isShowLoadin) {
                mWebViewTitle.setVisibility(View.VISIBLE);
                if (mTitle != null && !"".equals(mTitle)) {
                    mTvTitle.setText(mTitle);
                }
            } else {
                mWebViewTitle.setVisibility(View.GONE);
            }
            // With no usable URL, the login screen opens and this one finishes. finish only
            // schedules teardown, so the remaining init steps still run after this returns.
            if (mUrl == null || mUrl.equals("")) {
                startActivity(new Intent(this, NewLoginActivity.class));//否则跳转到登陆界面
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        mRLBack.setOnClickListener(this);
        mTVLoginOut.setOnClickListener(this);
        mWebViewClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three clickable views wired in initListener.
        switch (v.getId()) {
            case R.id.act_common_webview_rl_back:
                // The back area asks for logout confirmation instead of navigating back.
                showExitDialog();

                break;
            case R.id.act_common_tv_login_out:
                // The logout text acts only after a run of rapid taps; see exitLogin.
                exitLogin();

                break;
            case R.id.act_webview_ll_back:
                // Close button: with isNeedToken set, it steps back one history entry unless the
                // page is the start URL or there is no history, and in those cases it finishes.
                // Without isNeedToken it always finishes.
                if (isNeedToken != null) {
                    if (mWebView.canGoBack()) {
                        if (mWebView.getUrl().equals(mUrl)) {
                            CommonActivity.this.finish();
                        } else {
                            mWebView.goBack();
                        }
                    } else {
                        CommonActivity.this.finish();
                    }

                } else {
                    CommonActivity.this.finish();
                }
                break;


        }
    }

    /**
     * 退出登录
     */
    private void exitLogin() {
        // Counts a burst of taps measured from its first tap. Example: after a long pause, taps at
        // 0, 300, 600, 900, 1200 and 1500 ms give clickTimes 0, 1, 2, 3, 4, 5, so the sixth tap
        // opens the dialog. Any further tap before 2000 ms opens it again, and the first tap after
        // 2000 ms starts a new burst.
        long currentTimeMills = Calendar.getInstance().getTimeInMillis();
        //点击间隔
        long diff = currentTimeMills - mLastClickMills;
        if (diff > 2000) {
            mLastClickMills = currentTimeMills;
            clickTimes = 0;
        } else {
            clickTimes++;
            if (clickTimes >= 5) {
                showExitDialog();

            }
        }
    }


    private void showExitDialog() {
        try {

            // Confirmation dialog; the negative button does nothing beyond closing it.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(CommonActivity.this)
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
                            // Stored login info is cleared before the login screen starts and this
                            // screen finishes.
                            SharedPerferenceUtil.clearLoginInfo(CommonActivity.this);
                            Intent intent = new Intent(CommonActivity.this, NewLoginActivity.class);
                            startActivity(intent);
                            CommonActivity.this.finish();
                            // overridePendingTransition must come right after startActivity or
                            // finish for the fade to apply to this transition.
                            overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    });

            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        try {

            // The bridge client is created and attached before loadUrl, so its handlers are
            // registered when the page first calls them.
            webViewClient = new IWebViewClient(mWebView);//自定义WebviewClient
            mWebView.setWebViewClient(webViewClient);
            webViewClient.enableLogging();

            WebSettings settings = mWebView.getSettings();
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);//设置渲染优先级为高
            String ua = settings.getUserAgentString();

            // Appends a fixed token to the default user agent string sent with every request from
            // this WebView.
            settings.setUserAgentString(ua + " inmdj");

            //支持下载
            mWebView.setDownloadListener(new MyWebViewDownLoadListener());
            //滚动条悬浮在内容之上
            mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            mWebView.requestFocus();
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.setScrollbarFadingEnabled(true);
            // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // DOM storage lets pages use localStorage and sessionStorage.
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setBlockNetworkImage(false);
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            mWebView.getSettings().setUseWideViewPort(true);//支持viewport的meta标签
            // The mixed-content setting exists only from Lollipop; with
            // MIXED_CONTENT_ALWAYS_ALLOW, HTTP resources load inside HTTPS pages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//Webview可以访问HTTP和HTTPS
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            MyWebChromeClient webChromeClient = new MyWebChromeClient();
            mWebView.setWebChromeClient(webChromeClient);
            // StatService gets the same chrome client that is set on the WebView one line above.
            StatService.trackWebView(this, mWebView, webChromeClient);
            mWebView.loadUrl(mUrl);

            // The StatService JS interface is bound to the bridge client after the first load has
            // started.
            StatService.bindJSInterface(this, mWebView, webViewClient);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }








    private void openRice() {
        // Launches another installed app by its package name. When that app is missing,
        // getLaunchIntentForPackage returns null, startActivity throws, and the catch opens the
        // download page in a browser.
        try {
            Intent nnityIntent = getPackageManager()
                    .getLaunchIntentForPackage("com.obrevo.rice");
            startActivity(nnityIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://download.company.example/app-download/"));
            startActivity(intent);
        }

    }

    private void goToUdeskWithCommodity(Object data) {
        // Opens the product consultation only when BaseActivity.isInterfaceDoubleClick() returns
        // true. If any of the five keys is missing, getString throws JSONException, which is
        // logged, and nothing opens. It also requires title, price and merchant id to be
        // non-empty.
        try {
            if (isInterfaceDoubleClick()) {
                Map<String, Object> map = new HashMap<>();
                JSONObject object;
                try {
                    object = new JSONObject(data.toString());
                    String productTitle = object.getString("productTitle");
                    String productPrice = object.getString("productPrice");
                    String productImageUrl = object.getString("productImageUrl");
                    String productUrl = object.getString("productUrl");
                    String merchantId = object.getString("merchantId");
                    if (productTitle != null && productPrice != null && productImageUrl != null && productUrl != null
                            && merchantId != null && !productTitle.isEmpty() &&
                            !productPrice.isEmpty() && !merchantId.isEmpty()) {
                        UdeskProductUtils.showTopAskProduct(this, productTitle, productPrice, productImageUrl, productUrl, merchantId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * 显示拒绝过权限的对话框
     *
     * @param permission
     */
    private void showDenyPermission(String permission) {
        // Puts the permission label in the message; the positive button opens the root system
        // Settings screen, and if no activity can handle that it shows a toast instead.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("提示")
                .titleColor(Color.parseColor("#333333"))
                .content("您拒绝了使用\"" + permission + "\"等权限，当前使用功能无法正常使用，请到设置中手动开启所需权限。")
                .contentColor(Color.parseColor("#333333"))
                .positiveText("现在就去设置")
                .positiveColor(Color.parseColor("#ffb03e"))
                .backgroundColor(Color.parseColor("#ffffff"))
                .canceledOnTouchOutside(false)
                .negativeText("不使用这个功能")
                .negativeColor(Color.parseColor("#dddddd"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.show(CommonActivity.this, "无法自动跳转，请手动设置");
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();

    }


    // 分享js传过来的内容
    private void share(String link, String title, String description, String imgUrl, String price) {
        // Price is parsed as a double here. A non-numeric value throws NumberFormatException,
        // which the shareInfo handler catches, so no share dialog appears. No drawable or
        // statistics entity is passed.
        testShare(link, title, description, imgUrl, 0, null, Double.parseDouble(price));


    }

    private void addStatistics() {
        JSONObject jsonObject;
        // fastjson turns the stored master object into text, which org.json parses back so device
        // = 2 can be added. The result goes to the page's shareInfo handler right after each share
        // starts, whatever its outcome.
        String master = com.alibaba.fastjson.JSONObject.toJSONString(SharedPerferenceUtil.getLoginInfo(this).getMaster());
        //传给js用户信息
        try {
            jsonObject = new JSONObject(master);
            jsonObject.put("device", 2);
            webViewClient.callHandler("shareInfo", jsonObject);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void selectContactPerson() {
        try {
            if (isInterfaceDoubleClick()) {
                // From Marshmallow on, READ_CONTACTS is requested at run time; if it is denied
                // nothing happens. Below that, the picker opens directly because the permission is
                // granted at install.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(CommonActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            startActivityForResult(intent, ACTION_SELECT_CONTACT_PERSON);
                        }

                        @Override
                        public void onDenied(String permission) {

                        }

                    });
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, ACTION_SELECT_CONTACT_PERSON);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听返回按钮
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With isNeedToken set, back steps through history. On the start URL it finishes and
            // then falls through to super.onKeyDown. With no history it finishes and returns
            // false.
            if (isNeedToken != null) {
                if (mWebView.canGoBack()) {
                    if (mWebView.getUrl().equals(mUrl)) {
                        finish();
                    } else {
                        mWebView.goBack();
                        return true;
                    }
                } else {
                    finish();
                    return false;
                }
            } else {
                // Without isNeedToken, a visible title bar means finish at once; otherwise back
                // steps through history or finishes. Both paths return false, which reports the
                // key as not consumed.
                if (isShowLoadin) {//如果显示title
                    finish();
                } else {
                    if(mWebView.canGoBack()){//能否返回上一页面
                        mWebView.goBack();
                    }else{
                        finish();
                    }
                }
                return false;
            }

        }
        // Other keys, and the start-URL case above, reach the default key handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case ACTION_SELECT_CONTACT_PERSON:
                    // getPhone checks data for null, which covers a cancelled picker.
                    getPhone(data);//得到联系人的手机号
                    break;
                // Code 2 is the request code passed to ImagePicker.start in the selectImages
                // handler.
                case 2:// 图片选择器
                    if (resultCode == RESULT_OK && data != null) {
                        List<String> pathList = data.getStringArrayListExtra("selectItems");
                        List<File> files = new ArrayList<>();
                        // Batch state is reset before any compression starts, because the
                        // completion test compares counts with this batch's size.
                        compressFileList = new ArrayList<>();
                        picBase64List.clear();
                        compressErrorCount = 0;
                        for (int i = 0; i < pathList.size(); i++) {
                            File file = new File(pathList.get(i));
                            files.add(file);
                        }
                        // Each file is compressed by its own Luban launch. Each callback checks
                        // the completion test, so only the callback that brings successes plus
                        // failures up to the batch size sends the images.
                        for (File file : files) {
                            Luban.with(this)
                                    .load(file)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            LogUtil.e("onStart");
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            // 压缩成功后转为base64，全部完成后回传给js
                                            compressFileList.add(file);
                                            try {
                                                FileInputStream fis = new FileInputStream(file);
                                                // The buffer is sized to the compressed file's
                                                // length. The loop reads until the buffer is full or
                                                // read returns 0 or -1, because one read call may
                                                // return fewer bytes than requested.
                                                byte[] buffer = new byte[(int) file.length()];
                                                try {
                                                    int off = 0;
                                                    int n;
                                                    while (off < buffer.length && (n = fis.read(buffer, off, buffer.length - off)) > 0) {
                                                        off += n;
                                                    }
                                                } finally {
                                                    fis.close();
                                                }
                                                // Every image is labelled image/jpg in the data URI
                                                // prefix, whatever format Luban wrote.
                                                String imgBase64 = "data:image/jpg;base64," + Base64.encodeToString(buffer,
                                                        Base64.DEFAULT);
                                                picBase64List.add(imgBase64);

                                                // Completion test. Example: 3 images are selected, 2
                                                // compress and 1 fails; the last callback sees 2 + 1
                                                // == 3 and calls receivePic once.
                                                if (picBase64List.size() + compressErrorCount == pathList.size()) {
                                                    receivePic();
                                                    LogUtil.e(imgBase64);
                                                    LogUtil.e("receivePic");

                                                }
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                            compressErrorCount++;
                                            // The same completion test from the failure side, so a
                                            // batch whose last image fails is still sent.
                                            if (picBase64List.size() + compressErrorCount == pathList.size()) {
                                                receivePic();
                                            }
                                        }
                                    }).launch();//启动压缩
                        }
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知handler把选择的图片回传给js
     */
    private void receivePic() {

        // The page call is posted to the Handler, so handleReceivePic runs on the Handler's
        // main-thread looper instead of inside the compression callback.
        Message msg = new Message();
        msg.what = RECEIVE_PIC;
        handler.sendMessage(msg);
    }

    private void initHandler() {
        // new Handler() binds to the looper of the calling thread, which is the main thread here
        // because initHandler runs from onCreate.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case RECEIVE_PIC:
                        handleReceivePic();
                        break;
                    case SHOW_WEBVIEW:
                        // Dismisses only a visible dialog, so repeated SHOW_WEBVIEW messages do no
                        // harm.
                        if (shapeLoadingDialog != null && shapeLoadingDialog.isShowing()) {
                            shapeLoadingDialog.dismiss();
                        }
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 处理选择的图片
     */
    private void handleReceivePic() {
        // Sends the batch to the page's receiveImages handler and ignores its reply; the list is
        // cleared afterwards so the next selection starts empty.
        webViewClient.callHandler("receiveImages", organizePicBase64Data(picBase64List),
                new WVJBWebViewClient.WVJBResponseCallback() {
                    @Override
                    public void callback(Object data) {
                    }
                });

        picBase64List.clear();
    }


    public JSONObject organizePicBase64Data(List<String> picBase64List) {
        // Builds the reply sent to the page. state and message are both 0, and a null list gives
        // an empty array. Example with two images and isNeedBase64Camera false:
        // {"state":0,"message":0,"selectedImages":[uri1,uri2]}.
        JSONObject object = new JSONObject();
        try {
            object.put("state", 0);
            object.put("message", 0);
            JSONArray jsonArray = new JSONArray();
            if (picBase64List != null) {
                for (String str :
                        picBase64List) {
                    jsonArray.put(str);
                }
            }
            if (isNeedBase64Camera) {
                object.put("image", jsonArray);
            } else {
                object.put("selectedImages", jsonArray);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }


    /**
     * 给回调数据，复制到剪切板
     *
     * @param str
     */
    private void copyContentToClipboard(String str) {
        try {
            // Uses the legacy android.content.ClipboardManager, whose setText puts plain text on
            // the clipboard.
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cm.setText(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        try {
            // clearCache(true) also deletes cached disk files. removeCallbacksAndMessages(null)
            // drops queued RECEIVE_PIC and SHOW_WEBVIEW messages so none reach the page or dialog
            // after destroy.
            mWebView.clearCache(true);
            handler.removeCallbacksAndMessages(null);

            EventBus.getDefault().unregister(this);
            super.onDestroy();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results must be forwarded so that PermissionsManager callbacks, such as the one in
        // selectContactPerson, fire.
        PermissionsManager.getInstance()
                .notifyPermissionsChange(permissions, grantResults);
        // 1253 is the code used by initPermissions. The pending view is taken and cleared first,
        // so a later result never saves a stale view. Only the first grant is checked because only
        // one permission was requested.
        if (requestCode == 1253) {
            View saveView = pendingSaveView;
            pendingSaveView = null;
            if (saveView != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                testinitShare(this, 2, saveView, null);
            }
        }
    }

    /**
     * 处理联系人的手机号
     *
     * @param data
     */
    private void getPhone(Intent data) {
        // Reads the picked contact's name and id, then queries every phone row with that
        // CONTACT_ID and strips the spaces from each number. Only the last name and number read
        // are sent. Example: one contact with "138 0000" then "139 1111" sends phone "1391111".
        // The concatenated phoneNumber string is not sent.
        if (data != null) {
            String name = null;
            String phone = null;
            String phoneNumber = "";
            try {
                Uri contactData = data.getData();//得到uri，然后获取到name等信息
                ContentResolver reContentResolverol = getContentResolver();//创建内容解析者
                Cursor cursor = reContentResolverol.query(contactData, null, null, null, null);//设置游标
                while (cursor.moveToNext()) {//向下移
                    String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));//得到姓名
                    String contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));//得到联系人的id
                    // The contact id is put straight into the selection text, and no selection
                    // arguments are passed.
                    Cursor phones = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactID, null, null);//查询相关id得到手机号
                    while (phones.moveToNext()) {//如果有手机号
                        phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");//得到手机号并去除所有空格
                        phoneNumber = (phoneNumber + displayName + ":" + phone + " ");
                        name = displayName;
                    }
                    // Each phone cursor is closed before moving on to the next contact row.
                    phones.close();
                }
                cursor.close();

                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("name", name);
                paramsMap.put("phone", phone);
                JSONObject object = new JSONObject(paramsMap);
                //调用js里面的方法，并传入参数
                webViewClient.callHandler("givePhoneNumber", object);
            } catch (Exception e) {//出现异常
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("TAG", "CommonActivity onStop()");
        // The loading dialog is dismissed whenever the screen stops, so it never outlives the
        // visible activity.
        if (shapeLoadingDialog != null && shapeLoadingDialog.isShowing()) {
            shapeLoadingDialog.dismiss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TAG", "onResume------");

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Log.e("TAG", "开始--------------");

        // Runs the one-time log on the first focus change only; later changes just write the
        // general log line.
        if (!mHadFocus) {
            mHadFocus = true;
            Log.e("TAG", "CommonActivity onWindowFocusChanged()");
        }


    }

    /**
     * Lays out an off-screen view so it can be drawn to a bitmap. Width is exact and height is
     * capped at the given size, then layout applies the measured size. Example: on a 1080 x 1920
     * screen, content 1400 px tall ends up 1080 x 1400.
     */
    private void layoutView(View v, int width, int height) {
        // 整个View的大小 参数是左上角 和右下角的坐标
        v.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.AT_MOST);
        /** 当然，measure完后，并不会实际改变View的尺寸，需要调用View.layout方法去进行布局。按示例调用layout函数后，View的大小将会变成你想要设置成的大小。
         */
        v.measure(measuredWidth, measuredHeight);

        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * 分享功能
     *
     * @param url
     * @param title
     * @param description
     * @param thumb
     */
    public void testShare(String url, String title, String description, String thumb, int drawableId, ShareStatisticsEntity shareStatisticsEntity, double price) {

        // The ShareUtils dialog reports the chosen type and position. Type 1 shares a web link,
        // and any other type renders the given view. Positions 1 and 2 pick WeChat chat or
        // Moments, and 5 saves to the gallery; other positions do nothing here.
        ShareEntity shareData = new ShareEntity(url, title, description, thumb, drawableId, shareStatisticsEntity, price);
        ShareUtils.cusTomShare(this, shareData, new ShareUtils.DialogItemOnClickInterface() {

            @Override
            public void onItemClick(ShareEntity shareData, View view, int position, int type) {
                if (type == 1) {//分享到微信
                    if (position == 1) {//微信好友
                        weixinShare(view, 1, SHARE_MEDIA.WEIXIN, shareData, shareStatisticsEntity);

                    } else if (position == 2) {//朋友圈
                        weixinShare(view, 1, SHARE_MEDIA.WEIXIN_CIRCLE, shareData, shareStatisticsEntity);
                    }

                } else {//分享图片或保存到手机
                    // The view must be laid out to screen size before capture, or its measured
                    // size stays zero and no bitmap can be made.
                    if (position == 1 || position == 2) {//微信好友或朋友圈
                        SHARE_MEDIA tem = null;
                        if (position == 1) {
                            tem = SHARE_MEDIA.WEIXIN;
                        } else if (position == 2) {
                            tem = SHARE_MEDIA.WEIXIN_CIRCLE;
                        }
                        // 当前的位置，放置控件和本身的长度高度
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

                        int width = outMetrics.widthPixels;
                        int height = outMetrics.heightPixels;

                        //重点，如果Viwe没有经过测量，则getMeasureHeight一直为0，也即是Bitmap无法创建
                        layoutView(view, width, height);

                        weixinShare(view, 2, tem, shareData, shareStatisticsEntity);

                    } else if (position == 5) {//保存到手机
                        initPermissions(view);

                    }

                }

            }
        });
    }

    /**
     * @param view
     * @param type                1代表分享网页   2代表分享图片
     * @param share_media
     * @param shareData
     * @param shareStatisticsEntity
     */
    private void weixinShare(View view, int type, SHARE_MEDIA share_media, ShareEntity shareData, ShareStatisticsEntity shareStatisticsEntity) {
        UMImage image = null;
        UMWeb web = null;

        // Type 1 builds a link card with title, description and a thumbnail from the thumb URL.
        // Other types render the view into a bitmap that also serves as its own thumbnail.
        if (type == 1) {
            web = new UMWeb(shareData.getUrl());
            web.setTitle(shareData.getTitle());//标题
            web.setDescription(shareData.getDescription());//描述
            UMImage thumb = new UMImage(this, shareData.getThumb());
            web.setThumb(thumb);  //缩略图
        } else {
            Bitmap bitmap = SaveShareImgUtils.createViewBitmap(view);
            image = new UMImage(CommonActivity.this, bitmap);//bitmap文件
            image.setThumb(image);
        }

        ShareAction shareAction = new ShareAction(this)
                .setPlatform(share_media);
        if (type == 1) {
            shareAction.withMedia(web);
        } else {
            shareAction.withMedia(image);
        }
        // The callback only shows a toast for success, failure or cancel; the error message is
        // logged when present.
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtil.show("分享成功");//兼容性轻量级提示方式

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (throwable != null) {
                    Log.d("throw", "throw:" + throwable.getMessage());
                }
                ToastUtil.show("分享失败");//兼容性轻量级提示方式

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtil.show("分享取消");//兼容性轻量级提示方式

            }
        }).share();
        // addStatistics runs as soon as share() starts, not after the share result.
        addStatistics();


    }

    /**
     * 保存到手机
     *
     * @param v
     */
    public void initPermissions(View v) {

        try {
            // From Marshmallow on, the storage permission is checked at run time. Missing
            // permissions are requested with code 1253 and the view is kept in pendingSaveView;
            // otherwise the view is saved at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果当前系统版本号大于等于6.0权限申请系统
                String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ArrayList<String> deniedPer = new ArrayList<>();
                for (String per : mPermissionList) {
                    // 检测权限是否已经授权
                    int checkLocationPer = ContextCompat.checkSelfPermission(this, per);
                    if (checkLocationPer != PackageManager.PERMISSION_GRANTED) {//未授权就添加到denyPer里面
                        deniedPer.add(per);
                    }
                }
                // The array is sized to the list of missing permissions so toArray fills it
                // exactly.
                String[] deniedPerArr = new String[deniedPer.size()];
                if (!deniedPer.isEmpty()) {
                    pendingSaveView = v;
                    ActivityCompat.requestPermissions(this, deniedPer.toArray(deniedPerArr), 1253);//请求未授权的权限
                } else {//已经授权，直接保存

                    testinitShare(this, 2, v, null);

                }

            } else {//如果当前系统版本号小于6.0权限申请系统
                testinitShare(this, 2, v, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * @param context
     * @param type    1代表分享功能   2代表保存到手机
     * @param v
     * @param model
     */
    private void testinitShare(Context context, int type, View v, Object model) {

        // 当前的位置，放置控件和本身的长度高度
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Same screen-size layout as the share path, then the view is rendered and passed to
        // SaveShareImgUtils; its boolean result picks the toast.
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        //重点，如果Viwe没有经过测量，则getMeasureHeight一直为0，也即是Bitmap无法创建
        layoutView(v, width, height);

        Bitmap bitmap = SaveShareImgUtils.createViewBitmap(v);
        if (SaveShareImgUtils.saveImgToGallery(context, bitmap)) {
            ToastUtil.show(context, "保存成功");//兼容性轻量级提示方式
        } else {
            ToastUtil.show(context, "保存失败");//兼容性轻量级提示方式
        }

    }


    /**
     * Downloads are not done in the app: the URL is handed to another app with ACTION_VIEW, and
     * the other arguments are ignored.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }


    /**
     * 自定义WebviewClient,处理没有加载的网页不调起系统浏览器
     */
    class IWebViewClient extends WVJBWebViewClient {

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            try {
                // Exceptions from the bridge's page-start work are logged so page loading
                // continues.
                super.onPageStarted(view, url, favicon);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // An empty URL skips every check and goes to the bridge's default handling at the end.
            if (TextUtils.isEmpty(url)) {
                // 空地址交给默认处理
            } else if (url.startsWith("http") || url.startsWith("weixin") || url.startsWith("https")) {
                // PayTask checks whether the URL is an Alipay H5 payment. If it is, the SDK takes
                // over and the method returns true, and once paid the return URL from the result
                // is loaded.
                PayTask task = new PayTask(CommonActivity.this);
                boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        // 支付结果返回后加载回跳地址
                        final String url = result.getReturnUrl();
                        // The payment result may come off the UI thread, and WebView may only be
                        // used on the UI thread, so the load is posted.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.loadUrl(url);
                            }
                        });

                    }
                });
                //判断是否成功拦截
                if (isIntercepted) {
                    return true;
                } else {

                    // URLs ending in "apk" go to an external app instead of loading in the
                    // WebView.
                    if (url.endsWith("apk")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("https://wx.tenpay.com")) {
                        // This payment host is reloaded with a fixed Referer header, because
                        // WebView does not add one when loadUrl is called directly.
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", "https://www.company.example");
                        view.loadUrl(url, extraHeaders);
                        return true;
                    } else if (url.startsWith("weixin://wap/pay?")) {
                        // The payment scheme opens the WeChat app; if no app can take it,
                        // startActivity throws and a toast says WeChat is not installed. Other
                        // weixin URLs fall through to the default handling.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtil.show(CommonActivity.this, "您尚未安装微信，请安装后使用");
                        }

                        return true;
                    }
                }


            } else if (url.startsWith("tel:")) {
                // tel: links go to the phone app through ACTION_VIEW instead of loading in the
                // WebView.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;

            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            try {
                // Pushes user info once per activity, on the first finished page. userCode comes
                // from the stored userId and ut from MyApplication.ut; a missing stored login
                // throws and is logged here.
                if (onPageFinish) {
                    onPageFinish = false;
                    //获取用户的信息
                    LoginEntity loginInfo = SharedPerferenceUtil.getLoginInfo(CommonActivity.this);
                    LoginEntity.MasterBean master = loginInfo.getMaster();
                    master.setUserCode(loginInfo.getUserId());
                    master.setUt(MyApplication.ut);
                    String masterJson = com.alibaba.fastjson.JSONObject.toJSONString(master);

                    //传给js用户信息
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(masterJson);
                    jsonObject.put("device", 2);
                    webViewClient.callHandler("getUserInfo", jsonObject);
                }

                // The bridge's own page-finish work runs after the push, still inside the try.
                super.onPageFinished(webView, url);
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any main-load error replaces the page with the bundled error.html asset.
            view.loadUrl("file:///android_asset/error.html");
        }

        public IWebViewClient(WebView view) {
            // The default handler replies with a fixed text to bridge messages that name no
            // registered handler.
            super(view, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        callback.callback("Response for message from ObjC!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            this.enableLogging();
            // this is our native api
            this.registerHandler("getApkVersion", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    JSONObject object = new JSONObject();
                    try {
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        object.put("version", packageInfo.versionName);
                        object.put("versionCode", packageInfo.versionCode);
                        CommonActivity.this.webViewClient.callHandler("getApkVersion", object);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }


                }
            });


            this.registerHandler("getDeviceType", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    //安卓
                    CommonActivity.this.webViewClient.callHandler("getDeviceType", "2");

                }
            });

            this.registerHandler("callPhone", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call. A missing "phone" key throws JSONException, which is
                        // logged.
                        if (BaseActivity.isInterfaceDoubleClick()) {
                            if (data != null) {
                                JSONObject object = new JSONObject(data.toString());
                                String phoneNumber = object.getString("phone");
                                if (phoneNumber != null) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + phoneNumber));
                                    startActivity(intent);

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            //更新
            this.registerHandler("updateVersion", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (data != null) {
                        try {
                            JSONObject object = new JSONObject(data.toString());
                            ResultEntity resultEntity = new ResultEntity();
                            ResultEntity.DataBean dataBean = new ResultEntity.DataBean();
                            dataBean.setDownloadUrl(object.getString("updateDownloadUrl"));
                            dataBean.setUpdateContent(object.getString("updateContent"));
                            dataBean.setVersionName(object.getString("updateVersionName"));
                            //1为正常更新,2为强制更新
                            if (object.getString("updateType").equals("1")) {
                                dataBean.setIsNew(true);
                                dataBean.setIsForce(false);
                            } else if (object.getString("updateType").equals("2")) {
                                dataBean.setIsNew(true);
                                dataBean.setIsForce(true);
                            }
                            resultEntity.setData(dataBean);
                            resultEntity.setErrorCode(0);
                            resultEntity.setMessage("成功");
                            if (object.getString("updateType").equals("1")) {
                            } else if (object.getString("updateType").equals("2")) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


            this.registerHandler("closeSwalk", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // System.exit(-1) ends the whole process at once, so no lifecycle callbacks
                    // follow.
                    MyAppManager.getAppManager().addActivity(CommonActivity.this);
                    System.exit(-1);
                }
            });
            this.registerHandler("showLoading", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // Each call builds a new dialog and overwrites the field, so hideLoading
                        // can dismiss only the most recent one.
                        shapeLoadingDialog = new ShapeLoadingDialog.Builder(CommonActivity.this)
                                .loadText("加载中...")
                                .build();
                        shapeLoadingDialog.setCanceledOnTouchOutside(false);
                        shapeLoadingDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            this.registerHandler("hideLoading", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // Dismisses only the dialog the field holds at the moment.
                        if (shapeLoadingDialog != null) {
                            shapeLoadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            this.registerHandler("getUserInfo", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        Log.e("TAG", "data-------" + data);
                        //只回给本页地址同一主机的网页
                        if (mWebView.getUrl() == null || !TextUtils.equals(Uri.parse(mWebView.getUrl()).getHost(), Uri.parse(mUrl).getHost())) {
                            return;
                        }
                        LoginEntity loginInfo = SharedPerferenceUtil.getLoginInfo(CommonActivity.this);
                        LoginEntity.MasterBean master = loginInfo.getMaster();
                        master.setUserCode(loginInfo.getUserId());
                        master.setUt(MyApplication.ut);
                        String masterJson = com.alibaba.fastjson.JSONObject.toJSONString(master);

                        //传给js用户信息
                        JSONObject jsonObject;
                        jsonObject = new JSONObject(masterJson);
                        jsonObject.put("device", 2);
                        webViewClient.callHandler("getUserInfo", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }

                }
            });

            this.registerHandler("copyToClipboard", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // data.toString() throws on null data, and the catch handles that.
                        copyContentToClipboard(data.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            this.registerHandler("exitLogin", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // Clears the login and community info, opens the login screen, then
                        // finishes every activity MyAppManager tracks, including this one since
                        // init registered it.
                        SharedPerferenceUtil.clearLoginInfo(CommonActivity.this);
                        SharedPerferenceUtil.clearCommuityName(CommonActivity.this);
                        startActivity(new Intent(CommonActivity.this, NewLoginActivity.class));
                        MyAppManager.getAppManager().finishAllActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            this.registerHandler("openPhoneBook", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        selectContactPerson();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });


            this.registerHandler("goCollectOrder", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {

                    // Opens the classification screen and keeps this one; openJDList does the same
                    // but finishes this screen.
                    Intent intent = new Intent(CommonActivity.this, JDClassificationActivity.class);
                    startActivity(intent);

                }
            });


            this.registerHandler("closeActivity", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // Posts the refresh event before finishing, so its subscribers receive it.
                        EventBus.getDefault().post(new OdyRefreshOrderEntity());
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            this.registerHandler("paymentFee", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // Replaces this screen with PropertyMainActivity.
                    Intent intent = new Intent(CommonActivity.this, PropertyMainActivity.class);
                    startActivity(intent);
                    CommonActivity.this.finish();


                }
            });

            this.registerHandler("shareInfo", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {


                    // Reads url, title, pic, subTitle and price; any missing key throws
                    // JSONException, which is caught, and no share starts.
                    try {
                        LogUtil.e(data.toString() + "");
                        JSONObject jsonObject = new JSONObject(data.toString());
                        String url = jsonObject.getString("url");
                        String title = jsonObject.getString("title");
                        String thumb = jsonObject.getString("pic");
                        String description = jsonObject.getString("subTitle");
                        String price = jsonObject.getString("price");
                        //如果url带着sharePeopleId参数但值为空，补上当前用户的id
                        if (url.contains("sharePeopleId=")) {
                            Map<String, String> parameters = Utils.getParameters(url);
                            if (parameters == null || parameters.size() <= 0) {

                            } else {
                                if (parameters.get("sharePeopleId") == null || "".equals(parameters.get("sharePeopleId"))) {
                                    url = url.replace("sharePeopleId=", "sharePeopleId=" +
                                            SharedPerferenceUtil.getLoginInfo(CommonActivity.this).getMaster().getClerkId());
                                }
                            }

                        }
                        share(url, title, description, thumb, price);

                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }


                }
            });

            this.registerHandler("selectImages", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // maxCount limits the picker. The 2 passed to LCPermissionUtils and the 2
                        // passed to start are separate; the second is the onActivityResult request
                        // code.
                        int maxCount = new JSONObject(data.toString()).getInt("maxCount");
                        //申请存储权限
                        LCPermissionUtils.requestPermissions(CommonActivity.this, 2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new LCPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {//授权
                                ImagePicker.getInstance()
                                        .setTitle("图片选择")//设置标题
                                        .showCamera(true)//设置是否显示拍照按钮
                                        .showImage(true)//设置是否展示图片
                                        .showVideo(false)//设置是否展示视频
                                        .setMaxCount(maxCount)//设置最大选择图片数目
                                        .setImageLoader(new GlideLoader())//设置自定义图片加载器
                                        .start(CommonActivity.this, 2);//2为onActivityResult中的requestCode
                            }

                            @Override
                            public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {//不授权
                                showDenyPermission("存储、拍照");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            this.registerHandler("paySuccess", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    Log.e("TAG", "webview通知------");
                    // Only posts the payment success event; the page gets no reply.
                    EventBus.getDefault().post(new MiLiKePaySuccessEntity());

                }
            });


            this.registerHandler("customService", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // Forwards the page data to the product consultation flow.
                        goToUdeskWithCommodity(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            this.registerHandler("openDownload", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // Opens the other app or its download page.
                        openRice();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            this.registerHandler("openJDList", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        Intent intent = new Intent(CommonActivity.this, JDClassificationActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            this.registerHandler("toOrderList", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // Posts the order list event before finishing, so a subscriber can switch
                        // to the order list.
                        EventBus.getDefault().post(new GoOrderListEntity());
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        }
    }

    /**
     * 分享监听
     */
    private class CustomShareListener implements UMShareListener {

        /**
         * Holds the activity weakly, so a pending share callback does not keep it alive; onStart
         * also sets isSharing.
         */
        private WeakReference<CommonActivity> mActivity;

        private CustomShareListener(CommonActivity activity) {
            mActivity = new WeakReference<CommonActivity>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            isSharing = true;
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            ToastUtil.show(mActivity.get(), "分享成功");//兼容性轻量级提示方式
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(mActivity.get(), "分享失败" + t.getMessage());//兼容性轻量级提示方式
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("TAG", "CustomShareListener onCancel()分项取消");
        }
    }

    /**
     * The title and JavaScript dialog overrides only defer to the default behaviour; the real work
     * is geolocation and progress.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants location to the requesting origin for this request only; false means the
            // choice is not remembered.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        //        获取网页的加载进度，加载完成后关闭加载动画
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.e("TAG", "newprogress---" + newProgress);
            // Sends SHOW_WEBVIEW with zero delay when progress hits 100. Repeated 100 reports
            // during one load are harmless because the Handler checks isShowing.
            if (newProgress >= 100) {
                handler.sendEmptyMessageDelayed(SHOW_WEBVIEW, 0);
            }
            super.onProgressChanged(view, newProgress);
        }


    }

}
