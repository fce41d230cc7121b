/*
 * Runs a cart web page inside a WebView and links it to native Android features through a WVJB
 * bridge client. initData sets the page address, configures the WebView with IWebViewClient and
 * MyWebChromeClient, shows a loading dialog and creates the Handler. The page calls named handlers
 * registered in IWebViewClient to start activities, share, pick images, dial, copy text or post
 * EventBus events, and native code answers by calling page handlers such as getUserInfo,
 * receiveImages and shareInfo. Fields such as picBase64List, compressErrorCount, pendingSaveView
 * and shapeLoadingDialog carry state between these asynchronous callbacks.
 */
package com.obrevo.worker.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.baidu.mobstat.StatService;
import com.lcw.library.imagepicker.ImagePicker;
import com.liuchao.updatelibrary.entity.ResultEntity;
import com.liuchao.updatelibrary.util.LogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.JDClassificationActivity;
import com.obrevo.worker.activity.NewLoginActivity;
import com.obrevo.worker.activity.PropertyMainActivity;
import com.obrevo.worker.application.MyAppManager;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.dialog.LCPermissionUtils;
import com.obrevo.worker.entity.GoHomePageEntity;
import com.obrevo.worker.entity.GoOrderListEntity;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.entity.MiLiKePaySuccessEntity;
import com.obrevo.worker.entity.ShareEntity;
import com.obrevo.worker.entity.ShareStatisticsEntity;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.GlideLoader;
import com.obrevo.worker.utils.SaveShareImgUtils;
import com.obrevo.worker.utils.ShareUtils;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.utils.UdeskProductUtils;
import com.obrevo.worker.utils.Utils;
import com.obrevo.worker.view.ShapeLoadingDialog;
import com.obrevo.worker.web.CommonActivity;
import com.obrevo.worker.web.WVJBWebViewClient;
import com.selnedor.utility.PublicFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 标题：米粒课Fragment
 */

public class MiLiKeCartFragment extends BaseFragment implements HttpCenter.XCallBack, View.OnClickListener {
    /**
     * Message code sent once every image of a picked batch has either been encoded or has failed;
     * handleMessage then pushes the encoded list to the page.
     */
    private static final int RECEIVE_PIC = 3;
    /**
     * Message code posted by MyWebChromeClient when loading progress reaches 100, so the Handler
     * can dismiss the loading dialog.
     */
    private static final int SHOW_WEBVIEW = 1113;
    /**
     * Doubles as the WebView's client and as the channel for calling page-side handlers
     * (receiveImages, shareInfo, getUserInfo).
     */
    private IWebViewClient webViewClient;
    /**
     * Page address set by initIntent; besides being loaded, its host is the reference host that
     * isTrustedUrl compares against.
     */
    private String mUrl;
    private View view;
    /**
     * View whose snapshot waits for the storage grant; set just before requestPermissions and
     * taken and cleared in onRequestPermissionsResult.
     */
    private View pendingSaveView;
    private WebView mWebView;
    /**
     * initLoading only builds and shows the first dialog while this is false, which is its default
     * value.
     */
    private boolean isShowLoadin;
    /**
     * One reference shared by the first loading dialog and the showLoading and hideLoading
     * handlers; each showLoading call replaces it, so later dismissals reach only the most
     * recently created dialog.
     */
    private ShapeLoadingDialog shapeLoadingDialog;
    /**
     * Built by initHandler during onCreateView, so its messages are handled on the main thread.
     */
    private Handler handler;
    /**
     * Request code passed with the contact picker intent started by selectContactPerson.
     */
    private static final int ACTION_SELECT_CONTACT_PERSON = 10086;  //联系人选择器
    /**
     * Data-URI strings from the compression callbacks of the current batch; cleared when a new
     * batch starts and again after being sent to the page.
     */
    private List<String> picBase64List = new ArrayList<>();
    /**
     * Number of images in the current batch that failed; added to the list size to detect when
     * every selected file has reported back.
     */
    private int compressErrorCount;
    /**
     * Selects the JSON key used by organizePicBase64Data: "image" when true, "selectedImages" when
     * false.
     */
    private boolean isNeedBase64Camera = false;
    /**
     * One-shot flag so the user data push in onPageFinished happens only after the first finished
     * load of this fragment instance, not after later reloads.
     */
    private boolean onPageFinish = true;
    /**
     * Starts false so the first onResume, which follows creation and the initial load, does not
     * trigger a reload; every later onResume does.
     */
    private boolean isRefresh = false;
    /**
     * Address of the page currently loading, written in onPageStarted and read by the getUserInfo
     * handler to decide whether to answer.
     */
    private volatile String currentUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view setup, including starting the page load, happens in init, so the WebView begins
        // loading as soon as the view is created.
        return init(inflater, container, savedInstanceState);
    }

    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        view = inflater.inflate(R.layout.fragment_milike_cart, container, false);
        mWebView = view.findViewById(R.id.act_milike_cart);
        // Must run after mWebView is found, since initWebView configures and loads that view.
        initData();
        return view;
    }

    private void initData() {
        // initIntent has to precede initWebView, which loads mUrl; reversing them would load a
        // null address.
        initIntent();//设置网站地址
        initWebView();//设置好所有的
        initListener();
        initLoading();//启动加载框
        // The Handler is created after loading has started; progress callbacks that post to it
        // arrive on the main thread only after initData has returned.
        initHandler();//创建handler

    }

    private void handleReceivePic() {
        // organizePicBase64Data copies the strings into a JSONArray, so the payload still holds
        // all images when the list is cleared right after; the page's response is ignored.
        webViewClient.callHandler("receiveImages", organizePicBase64Data(picBase64List), new WVJBWebViewClient.WVJBResponseCallback() {
            @Override
            public void callback(Object data) {

            }
        });
        // Clearing here means a later batch, or a second receiveImages call, starts from an empty
        // list.
        picBase64List.clear();
    }

    /**
     * The images picked for selectImages. The activity starts the picker and hands its result on
     * here: each image is compressed and read as base64, and once all are done RECEIVE_PIC sends
     * them to the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the ImagePicker.start call in the selectImages handler; a
        // cancelled pick, another request code or a missing intent sends nothing to the page.
        if (requestCode != 2 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        final List<String> pathList = data.getStringArrayListExtra("selectItems");
        // Reset both counters before launching jobs, otherwise leftovers from an earlier batch
        // would make the completion check fire early or never.
        picBase64List.clear();
        compressErrorCount = 0;
        // Each selected path gets its own Luban compression job; the list fills in the order the
        // callbacks arrive.
        for (String path : pathList) {
            Luban.with(getActivity())
                    .load(new File(path))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // A compressed file that cannot be read into bytes is counted as a
                            // failure rather than added.
                            byte[] bytes = PublicFunction.getBytesFromImage(file);
                            if (bytes != null) {
                                // Builds a data URI by prefixing the base64 text; Base64.DEFAULT
                                // inserts line breaks into long output.
                                picBase64List.add("data:image/jpg;base64," + Base64.encodeToString(bytes, Base64.DEFAULT));
                            } else {
                                compressErrorCount++;
                            }
                            // Completion test: with three picked images where two encode and one
                            // fails, the last callback sees 2 + 1 == 3 and sends RECEIVE_PIC once.
                            if (picBase64List.size() + compressErrorCount == pathList.size()) {
                                // Posting through the Handler moves handleReceivePic, and the
                                // bridge call it makes, onto the main thread.
                                handler.sendEmptyMessage(RECEIVE_PIC);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Failures still count toward the total so a single bad file cannot
                            // keep the batch from being delivered.
                            compressErrorCount++;
                            if (picBase64List.size() + compressErrorCount == pathList.size()) {
                                handler.sendEmptyMessage(RECEIVE_PIC);
                            }
                        }
                    }).launch();
        }
    }

    /**
     * 组织图片的base64数据
     *
     * @param picBase64List 图片base64数据List
     * @return JSONObject
     */
    public JSONObject organizePicBase64Data(List<String> picBase64List) {
        JSONObject object = new JSONObject();
        try {
            // Every reply carries state 0 and message 0 as fixed values, whatever the number of
            // images.
            object.put("state", 0);
            object.put("message", 0);
            JSONArray array = new JSONArray();
            // A null list yields an empty array instead of an exception, so the page still gets a
            // reply.
            if (picBase64List != null) {
                for (String picBase64 : picBase64List) {
                    array.put(picBase64);
                }
            }
            // Only the key differs between the two cases; the array content is the same.
            if (isNeedBase64Camera) {
                object.put("image", array);
            } else {
                object.put("selectedImages", array);
            }
        } catch (Exception e) {
            // On a JSON failure the object is returned with whatever keys were put before the
            // exception.
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 创建handler
     */


    private void initHandler() {
        // The no-argument Handler binds to the looper of the creating thread, which here is the
        // main thread during onCreateView.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case RECEIVE_PIC:
                        handleReceivePic();
                        break;
                    case SHOW_WEBVIEW:
                        // Guarded so repeated SHOW_WEBVIEW messages, for example from several
                        // progress events of 100, do nothing after the first dismissal.
                        if (shapeLoadingDialog != null && shapeLoadingDialog.isShowing()) {
                            shapeLoadingDialog.dismiss();
                        }
                        break;
                }
                // The base Handler implementation does nothing, so this call only keeps the
                // default chain.
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 加加载框
     */
    private void initLoading() {
        // Building or showing the dialog can throw if the activity is not usable; the exception is
        // swallowed so loading continues without a dialog.
        try {
            if (!isShowLoadin) {
                shapeLoadingDialog = new ShapeLoadingDialog.Builder(getActivity())
                        .build();
                // Outside touches do not close the dialog; it waits for SHOW_WEBVIEW or the
                // hideLoading handler.
                shapeLoadingDialog.setCanceledOnTouchOutside(false);
                shapeLoadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启JS支持等所有WebView相关的
     */
    private void initWebView() {
        try {
            // The client's constructor registers every page-callable handler, so the bridge is
            // ready before the first page load starts.
            webViewClient = new IWebViewClient(mWebView);
            mWebView.setWebViewClient(webViewClient);
            webViewClient.enableLogging();
            WebSettings settings = mWebView.getSettings();
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Appends a marker token to the default user agent; every request from this WebView
            // carries it.
            settings.setUserAgentString(settings.getUserAgentString() + " inmdj");
            mWebView.setDownloadListener(new MyWebViewDownLoadListener());
            mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            mWebView.requestFocus();
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.setScrollbarFadingEnabled(true);
            // LOAD_NO_CACHE makes each load go to the network, so the reloads in onResume and
            // onHiddenChanged fetch fresh content.
            mWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setBlockNetworkImage(false);
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            mWebView.getSettings().setUseWideViewPort(true);
            // setMixedContentMode exists only from API 21, hence the version check; compatibility
            // mode lets some HTTP content load inside HTTPS pages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            MyWebChromeClient webChromChient = new MyWebChromeClient();
            mWebView.setWebChromeClient(webChromChient);
            // The chrome client is set on the WebView first and then handed to the Baidu
            // statistics tracker together with it.
            StatService.trackWebView(getActivity(), mWebView, webChromChient);
            // The load starts before bindJSInterface is called, so the statistics interface is
            // added while the first page is already on its way.
            mWebView.loadUrl(mUrl);
            StatService.bindJSInterface(getActivity(), mWebView, webViewClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void share(String url, String title, String description, String thumb, String productPrice) {
        // The price string is parsed to a double, for example "29.90" becomes 29.9; a non-numeric
        // value throws NumberFormatException, which the shareInfo handler catches. Type 0 and no
        // statistics entity are passed.
        testShare(url, title, description, thumb, 0, null, Double.parseDouble(productPrice));
    }

    /**
     * @param url                     分享链接
     * @param title                   标题
     * @param description             内容描述
     * @param thumb                   缩略图
     * @param shareStatisticsEntity   分享信息的实体类里面带着产品的图片和对应的产品ID
     * @param sellPrice               产品指导价
     */
    public void testShare(String url, String title, String description, String
            thumb, int type, ShareStatisticsEntity shareStatisticsEntity, double sellPrice) {
        // The share dialog reports back the ShareEntity together with the clicked view, the item
        // position and the pager page.
        ShareEntity shareEntity = new ShareEntity(url, title, description, thumb, type, shareStatisticsEntity, sellPrice);
        ShareUtils.cusTomShare(getActivity(), shareEntity, new ShareUtils.DialogItemOnClickInterface() {
            @Override
            public void onItemClick(ShareEntity entity, View view, int pos, int pagerPosition) {
                // On pager page 1, positions 1 and 2 share the web link to WEIXIN or
                // WEIXIN_CIRCLE; on the other page, positions 1 and 2 share a snapshot of the
                // clicked view and position 5 saves that snapshot to the gallery. Any other
                // position does nothing.
                if (pagerPosition == 1) {
                    if (pos == 1) {
                        //微信分享
                        weixinShare(view, 1, SHARE_MEDIA.WEIXIN, entity, shareStatisticsEntity);
                    } else if (pos == 2) {
                        //朋友圈分享
                        weixinShare(view, 1, SHARE_MEDIA.WEIXIN_CIRCLE, entity, shareStatisticsEntity);
                    }


                } else {
                    if (pos == 1 || pos == 2) {
                        SHARE_MEDIA shareMedia;
                        shareMedia = pos == 1 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE;
                        // The clicked view is laid out at full screen width before the snapshot is
                        // taken, so the bitmap has the full content size.
                        DisplayMetrics dm = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int screenWidth = dm.widthPixels;
                        int screenHeight = dm.heightPixels;
                        layoutView(view, screenWidth, screenHeight);
                        weixinShare(view, 2, shareMedia, entity, shareStatisticsEntity);
                    } else if (pos == 5) {
                        initPermissions(view);
                    }
                }
            }
        });
    }

    public void initPermissions(View view) {
        try {
            // 自6.0（MashMallow）开始，如果用户在权限管理中，主动将target sdk中声明的权限关闭，
            // 那么在代码中需要显示地重新申请本来已经声明过的权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //申请权限
                String[] persimissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Collects only permissions not yet granted; an empty list means the snapshot can
                // be saved at once.
                List<String> mPermissionList = new ArrayList<>();
                for (String permission : persimissions) {
                    if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.add(permission);
                    }
                }
                // The array is sized to the list so toArray fills it in place.
                String[] permissions = new String[mPermissionList.size()];
                if (!mPermissionList.isEmpty()) {
                    // the picture waits for the grant, which comes back to this fragment
                    pendingSaveView = view;
                    // Requesting through the fragment makes the result come back to this
                    // fragment's onRequestPermissionsResult with the same request code.
                    requestPermissions(mPermissionList.toArray(permissions), 1253);
                } else {
                    testinitShare(getActivity(), 2, view, null);
                }
            } else {
                // Below API 23 permissions are granted at install time, so no runtime request is
                // needed.
                testinitShare(getActivity(), 2, view, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1253) {
            // The pending view is taken and cleared before the grant is checked, so a denial or a
            // repeated result can never save an older view.
            View saveView = pendingSaveView;
            pendingSaveView = null;
            // Only the first grant result is checked because only storage write permission is ever
            // requested here.
            if (saveView != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                testinitShare(getActivity(), 2, saveView, null);
            }
        }
    }

    private void testinitShare(Context context, int type, View view, Object shareItemOnClickListener) {
        // Same layout step as the snapshot share: the view is sized to the screen before it is
        // turned into a bitmap.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        layoutView(view, screenWidth, screenHeight);
        Bitmap bitmap = SaveShareImgUtils.createViewBitmap(view);
        // saveImgToGallery reports success as a boolean, which picks the toast text.
        boolean saveResult = SaveShareImgUtils.saveImgToGallery(context, bitmap);
        if (saveResult) {
            ToastUtil.show(context, "保存成功");
        } else {
            ToastUtil.show(context, "保存失败");
        }
    }

    /**
     * 测量整个view的布局大小，传入想要的宽高度值
     *
     * @param view         要帮助的view
     * @param screenWidth  宽度值
     * @param screenHeight 高度值
     */
    private void layoutView(View view, int screenWidth, int screenHeight) {
        // 整个View的大小 参数是左上角 和右下角的坐标
        view.layout(0, 0, screenWidth, screenHeight);
        // Width is forced to the screen width (EXACTLY), while height may be anything up to the
        // screen height (AT_MOST).
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST);
        /** 当布局参数设置为wrap_content时，MeasureSpec的mode就是AT_MOST,当布局参数设置为具体的dp时，例如100dp
         * mode就是EXACTLY,当布局参数设置为match_parent时，如果父容器的mode是EXACTLY,并且大小是size
         * 那么他的mode也是EXACTLY,并且大小也是size
         */
        //按照指定的大小测量
        view.measure(measuredWidth, measuredHeight);
        // Final layout uses the measured size, so on a 1080x1920 screen a view measuring 1080x1500
        // ends up with bounds of 1080x1500 and the bitmap matches the content rather than the
        // screen.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }


    /**
     * 分享：type为2时分享view截图，否则分享网页链接
     */
    private void weixinShare(View child, int type, SHARE_MEDIA shareMedia, ShareEntity shareEntity, ShareStatisticsEntity shareStatisticsEntity) {
        UMImage image = null;
        UMWeb web = null;
        // Type 2 shares a bitmap of the view, using the same image as its own thumbnail; any other
        // type shares a web link with title, description and thumbnail from the entity.
        if (type == 2) {
            Bitmap bitmap = SaveShareImgUtils.createViewBitmap(child);
            image = new UMImage(getActivity(), bitmap);
            image.setThumb(image);
        } else {
            web = new UMWeb(shareEntity.getUrl());
            web.setTitle(shareEntity.getTitle());  //标题
            web.setDescription(shareEntity.getDescription());
            web.setThumb(new UMImage(getActivity(), shareEntity.getThumb()));  //缩略图
        }
        ShareAction shareAction = new ShareAction(getActivity()).setPlatform(shareMedia);
        if (type == 2) {
            shareAction.withMedia(image);
        } else {
            shareAction.withMedia(web);
        }
        // The listener only shows a toast for success, failure or cancel; it does not touch the
        // page or any fields.
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtil.show("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (throwable != null) {
                    Log.d("throw", "throw:" + throwable.getMessage());
                }
                ToastUtil.show("分享失败");

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtil.show("分享取消");
            }
        }).share();
        // Runs as soon as share() returns, regardless of which outcome the listener later reports.
        addStatistics();
    }

    /**
     * 调方统计信息
     */
    private void addStatistics() {
        // Reads the stored login, serializes its master bean with fastjson and re-parses it into
        // org.json so the device field can be added before the object goes to the page's shareInfo
        // handler.
        LoginEntity user = SharedPerferenceUtil.getLoginInfo(getActivity());
        LoginEntity.MasterBean master = user.getMaster();
        String json = com.alibaba.fastjson.JSONObject.toJSONString(master);
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(json);
            jsonObject.put("device", 2);
            webViewClient.callHandler("shareInfo", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开米饭App，未安装则打开下载页
     */
    private void openRice() {
        try {
            // An explicit component targets one activity of another package; startActivity throws
            // when that package is not installed.
            ComponentName cn = new ComponentName("com.obrevo.rice", "com.obrevo.rice.activity.MainActivity");
            Intent intent = new Intent();
            intent.setComponent(cn);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // When the explicit launch fails, a browser intent opens the download page instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mi.shop.example/mifan-app-download/")));
        }
    }

    /**
     * 选择通讯录联系人
     */
    private void selectContactPerson() {
        try {
            // When isInterfaceDoubleClick returns false the request is dropped, so rapid repeated
            // page calls open at most one picker.
            if (!isInterfaceDoubleClick())
                return;
            // 申请读取通讯录权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 权限管理器申请权限
                PermissionsManager.getInstance()
                        .requestPermissionsIfNecessaryForResult(getActivity(), new String[]{Manifest.permission.READ_CONTACTS},
                                new PermissionsResultAction() {
                                    // The contact picker starts only after READ_CONTACTS is
                                    // granted; onDenied is empty, so a refusal shows nothing.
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
                // Below API 23 the permission is granted at install time, so the picker starts
                // directly.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, ACTION_SELECT_CONTACT_PERSON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击商品信息跳转到优道客服系统
     */
    private void goToUdeskWithCommodity(Object data) {
        try {
            if (!isInterfaceDoubleClick())
                return;
            Map<String, String> productInfoMap = new HashMap<>();//商品信息
            try {
                // getString throws JSONException when any of the five keys is missing, and the
                // inner catch ends the call without opening customer service.
                JSONObject object = new JSONObject(data.toString());
                String productTitle = object.getString("productTitle");
                String productPrice = object.getString("productPrice");
                String productImageUrl = object.getString("productImageUrl");
                String productUrl = object.getString("productUrl");
                String merchantId = object.getString("merchantId");
                // Title, price and merchant id must be non-empty; the image URL and product URL
                // may be empty strings.
                if (productTitle != null
                        && productPrice != null &&
                        productImageUrl != null &&
                        productUrl != null &&
                        merchantId != null &&
                        !productTitle.isEmpty() &&
                        !productPrice.isEmpty() &&
                        !merchantId.isEmpty()
                        ) {
                    UdeskProductUtils.showTopAskProduct(getActivity(), productTitle, productPrice, productImageUrl, productUrl, merchantId);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制内容到剪贴板
     */
    private void copyContentToClipboard(String data) {
        try {
            // Uses android.content.ClipboardManager.setText with plain text; any failure, such as
            // a missing activity, is swallowed.
            ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(data); // 复制
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isTrustedUrl(String url) {
        // Null input, such as a load that has not yet started, always yields false.
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = Uri.parse(mUrl).getHost();
        // True only for an https address whose host equals the host of mUrl exactly: another path
        // on that host passes, while plain http on the same host or a subdomain fails.
        return "https".equals(uri.getScheme()) && host != null && host.equals(uri.getHost());
    }


    private void initIntent() {
        // The address is fixed here; the fragment reads no arguments or intent extras.
        mUrl = "https://mi.shop.example/mifan-new-market/?platForm=2&mdj=1#/mlkcart";
    }

    /**
     * 显示被拒绝权限提示弹窗
     */
    private void showDenyPermission(String permission) {
        // The dialog names the refused permission group in its text and cannot be closed by
        // outside touches.
        new MaterialDialog.Builder(getActivity())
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
                        // 跳转到系统设置页面
                        try {
                            // Opens the general system settings screen; if no activity handles it,
                            // a toast asks the user to go there by hand.
                            Intent mIntent = new Intent();
                            mIntent.setAction(Settings.ACTION_SETTINGS);
                            startActivity(mIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.show(getActivity(), "无法自动跳转，请手动设置");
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

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume after creation; every later resume reloads the page through
        // a javascript: URL.
        if (isRefresh) {
            mWebView.loadUrl("javascript:window.location.reload(true)");
            Log.e("chen", "onresume------------");
        }
        isRefresh = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when a hide/show transaction makes the fragment visible again, reloading so the
        // cart shows current content.
        if (!hidden) {
            mWebView.loadUrl("javascript:window.location.reload(true)");
            Log.e("chen", "hidden----" + hidden);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initListener() {

    }

    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onError(Throwable throwable, int flag) {

    }

    @Override
    public void onCancelled(int flag) {


    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Bridge client: the constructor registers the page-callable handlers by name, and the
     * overrides route special URLs, refuse certificate errors and push user data after the first
     * load.
     */
    class IWebViewClient extends WVJBWebViewClient {


        @Override
        public void onPageStarted(android.webkit.WebView view, String url, android.graphics.Bitmap favicon) {
            // Recorded before super so the getUserInfo handler checks the address of the page now
            // loading.
            currentUrl = url;
            try {
                super.onPageStarted(view, url, favicon);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                // The "http" prefix already covers https, so every web address and the weixin
                // scheme first go to the Alipay interceptor.
                if (url.startsWith("http") || url.startsWith("weixin") || url.startsWith("https")) {
                    PayTask payTask = new PayTask(getActivity());
                    // When the Alipay SDK takes over a payment URL, it later reports a return URL
                    // through the callback.
                    boolean isIntercepted = payTask.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(H5PayResultModel result) {
                            final String url = result.getReturnUrl();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // WebView methods must be called on the UI thread, so the
                                    // return URL is loaded through runOnUiThread.
                                    view.loadUrl(url);
                                }
                            });
                        }
                    });
                    if (isIntercepted) {
                        return true;
                    } else if (url.endsWith("apk")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));//下载,返回是否终止应用
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("https://wx.tenpay.com")) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        // Pages on this payment host are loaded again with an added Referer
                        // header.
                        extraHeaders.put("Referer", "https://www.shop.example");
                        view.loadUrl(url, extraHeaders);
                        return true;
                    } else if (url.startsWith("weixin://wap/pay?")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(url);
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            // startActivity throws when no app handles the weixin scheme; the
                            // catch shows an install hint, and the URL is still consumed.
                            ToastUtil.show(getActivity(), "您尚未安装微信，请安装后使用");
                        }
                        return true;
                    }
                } else if (url.startsWith("tel:")) {
                    // tel: links open the system dialer rather than loading in the WebView.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                    return true;
                }
            }
            // Everything not handled above, including web addresses that matched none of the
            // special cases, goes to the base bridge client.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时取消加载
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                //加载完成后通知H5个人信息
                if (onPageFinish) {
                    // Cleared before the push, so even a failure in building the payload prevents
                    // a second attempt on later loads.
                    onPageFinish = false;
                    LoginEntity user = SharedPerferenceUtil.getLoginInfo(getActivity());
                    LoginEntity.MasterBean master = user.getMaster();
                    // The user id and the application-wide ut value are written onto the master
                    // bean before serialization, so the page receives them in the same object.
                    master.setUserCode(user.getUserId());
                    master.setUt(MyApplication.ut);
                    String json = com.alibaba.fastjson.JSONObject.toJSONString(master);
                    org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                    jsonObject.put("device", 2);
                    webViewClient.callHandler("getUserInfo", jsonObject);
                }
                super.onPageFinished(view, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, java.lang.String description, java.lang.String failingUrl) {
            // Any load error replaces the page with the bundled asset error page.
            view.loadUrl("file:///android_asset/error.html");
        }

        public IWebViewClient(android.webkit.WebView webView) {
            // The default handler answers any message without a registered name by calling back
            // with a fixed string.
            super(webView, new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        callback.callback("Response for message from ObjC!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            enableLogging();

            //info:获取App版本
            registerHandler("getApkVersion", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // Replies by calling the page's getApkVersion handler instead of using
                    // callback; NameNotFoundException and JSON errors send nothing.
                    org.json.JSONObject object = new org.json.JSONObject();
                    try {
                        PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                        object.put("version", packageInfo.versionName);
                        object.put("versionCode", packageInfo.versionCode);
                        callHandler("getApkVersion", object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            //信息：获取设备类型
            registerHandler("getDeviceType", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // Replies through the page handler of the same name with the string "2", the
                    // same value used as the device field elsewhere.
                    callHandler("getDeviceType", "2");
                }
            });

            //info：拨打电话
            registerHandler("callPhone", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // Skips calls that isInterfaceDoubleClick rejects; ACTION_DIAL only opens the
                    // dialer with the number, it does not place the call.
                    if (isInterfaceDoubleClick()) {
                        if (data != null) {
                            String number = null;
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(data.toString());
                                number = jsonObject.getString("phone");
                                if (number != null) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data2 = Uri.parse("tel:" + number);
                                    intent.setData(data2);
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            });

            //info：处理版本更新
            registerHandler("updateVersion", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // Parses update fields into a ResultEntity; updateType "1" sets isNew without
                    // force, "2" sets both, and any other value leaves both unset. A missing key
                    // throws JSONException, which is caught.
                    if (data != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data.toString());
                            ResultEntity resultEntity = new ResultEntity();
                            ResultEntity.DataBean dataBean = new ResultEntity.DataBean();
                            dataBean.setDownloadUrl(jsonObject.getString("updateDownloadUrl"));//下载地址
                            dataBean.setUpdateContent(jsonObject.getString("updateContent"));//更新日志
                            dataBean.setVersionName(jsonObject.getString("updateVersionName"));//版本号
                            if (jsonObject.getString("updateType").equals("1")) { //更新类型,1:普通更新,2,强制更新
                                dataBean.setIsNew(true);
                                dataBean.setIsForce(false);
                            } else if (jsonObject.getString("updateType").equals("2")) {
                                dataBean.setIsNew(true);
                                dataBean.setIsForce(true);
                            }
                            resultEntity.setData(dataBean);
                            resultEntity.setErrorCode(0);
                            resultEntity.setMessage("成功");
                            if (jsonObject.getString("updateType").equals("1") || jsonObject.getString("updateType").equals("2")) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            //info：关闭当前应用
            registerHandler("closeSwalk", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // Adds the activity to the app manager's list and then ends the whole process
                    // with System.exit.
                    MyAppManager.getAppManager().addActivity(getActivity());
                    System.exit(-1);
                }
            });

            //info：加载中
            registerHandler("showLoading", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // Each call builds a new dialog and overwrites the shared reference.
                        shapeLoadingDialog = new ShapeLoadingDialog.Builder(getActivity())
                                .loadText("加载中...")
                                .build();
                        shapeLoadingDialog.setCanceledOnTouchOutside(false);
                        shapeLoadingDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //info：隐藏加载中
            registerHandler("hideLoading", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // Dismisses only the dialog currently referenced; a null reference means
                        // nothing was shown yet.
                        if (shapeLoadingDialog != null) {
                            shapeLoadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //info：将个人信息传给前端
            registerHandler("getUserInfo",
                    new WVJBHandler() {
                        @Override
                        public void request(Object data, WVJBResponseCallback callback) {
                            try {
                                // Answers only while the current page address passes isTrustedUrl;
                                // otherwise the request is dropped without a reply.
                                if (!isTrustedUrl(currentUrl)) {
                                    return;
                                }
                                Log.e("TAG", "data-------" + data);
                                LoginEntity user = SharedPerferenceUtil.getLoginInfo(getActivity());
                                LoginEntity.MasterBean master = user.getMaster();
                                master.setUserCode(user.getUserId());
                                master.setUt(MyApplication.ut);
                                String json = com.alibaba.fastjson.JSONObject.toJSONString(master);
                                org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                                jsonObject.put("device", 2);
                                // The reply goes through the page's getUserInfo handler, the same
                                // one onPageFinished calls after the first load.
                                webViewClient.callHandler("getUserInfo", jsonObject);
                            } catch (Error e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

            //info：跳转到pay
            registerHandler("shoppingCartToPay", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    JSONObject jsonObject = null;
                    try {
                        // payUrl is opened in CommonActivity; a missing key throws JSONException,
                        // which is caught, and an empty value shows a toast instead.
                        jsonObject = new JSONObject(data.toString());
                        String url = jsonObject.getString("payUrl");
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(getActivity(), CommonActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else {
                            ToastUtil.show("跳转链接为空");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            //info：跳转到定义的url地址
            registerHandler("detailUrl", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    JSONObject jsonObject = null;
                    try {
                        // Same flow as shoppingCartToPay but reads the "url" key.
                        jsonObject = new JSONObject(data.toString());
                        String url = jsonObject.getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(getActivity(), CommonActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else {
                            ToastUtil.show("跳转链接为空");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             * 跳转到首页
             */
            registerHandler("goHomePage", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // Posts an event only; which screen responds is up to the EventBus
                    // subscribers.
                    EventBus.getDefault().post(new GoHomePageEntity());
                }
            });

            /**
             * 复制内容到剪贴板中
             */
            registerHandler("copyToClipboard", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // Copies data.toString(), so a JSON payload is copied as its JSON text.
                        copyContentToClipboard(data.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             * 退出登录
             */
            registerHandler("exitLogin", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // Stored login and community name are cleared before the login screen
                        // starts and the tracked activities are finished.
                        SharedPerferenceUtil.clearLoginInfo(getActivity());
                        SharedPerferenceUtil.clearCommuityName(getActivity());
                        startActivity(new Intent(getActivity(), NewLoginActivity.class));
                        MyAppManager.getAppManager().finishAllActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             * 打开通讯录
             */
            registerHandler("openPhoneBook", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // Goes through selectContactPerson, including its repeated-call check and
                        // permission request.
                        selectContactPerson();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             * 前往集单页面
             */
            registerHandler("goCollectOrder", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // Opens the collect-order screen without finishing this one.
                    Intent intent = new Intent(getActivity(), JDClassificationActivity.class);
                    startActivity(intent);
                }
            });
            /**
             * closeActivity，mdj关闭当前页面的
             */
            registerHandler("closeActivity", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // Finishes the host activity, which also removes this fragment.
                        getActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            /**
             * 缴费相关，跳转到首页
             */
            registerHandler("paymentFee", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // Starts the property main screen and then finishes the host activity.
                    Intent intent = new Intent(getActivity(), PropertyMainActivity.class);
                    startActivity(intent);
                    getActivity().finish();

                }
            });
            /**
             * 调取app的分享功能
             */
            registerHandler("shareInfo", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        LogUtil.e("" + data.toString());
                        JSONObject object = new JSONObject(data.toString());
                        String url = object.getString("url");
                        String title = object.getString("title");
                        String pic = object.getString("pic");
                        String desc = object.getString("subTitle");
                        String cost = object.getString("price");
                        // When the link names sharePeopleId without a value, the current user's
                        // clerk id is inserted: with clerk id 88, "…&sharePeopleId=&b=2" becomes
                        // "…&sharePeopleId=88&b=2". String.replace acts on every occurrence of the
                        // key.
                        if (url.contains("sharePeopleId=")) {
                            Map<String, String> params = Utils.getParameters(url);
                            if (params != null && params.size() > 0) {
                                String porsonId = params.get("sharePeopleId");
                                if (porsonId == null || "".equals(porsonId)) {
                                    //没人，用自己
                                    LoginEntity user = SharedPerferenceUtil.getLoginInfo(getActivity());
                                    LoginEntity.MasterBean club = user.getMaster();
                                    url = url.replace("sharePeopleId=", "sharePeopleId=" + club.getClerkId());
                                }
                            }
                        }

                        // A missing key or an unparsable price ends here in the shared catch, so
                        // no share dialog opens.
                        share(url, title, desc, pic, cost);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             * selectImages:选取图片
             * 传进来数量,传出去base64
             */
            registerHandler("selectImages", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        // maxCount is read before the permission request and caps the number of
                        // images the picker allows.
                        int mMaxCount = jsonObject.getInt("maxCount");
                        LCPermissionUtils.requestPermissions(getActivity(), 2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new LCPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {

                                // Started on the activity with request code 2; the activity passes
                                // the result on to this fragment's onActivityResult.
                                ImagePicker
                                        .getInstance()
                                        .setTitle("图片选择")
                                        .showCamera(true)
                                        .showImage(true)
                                        .showVideo(false)
                                        .setMaxCount(mMaxCount)
                                        .setImageLoader(new GlideLoader())
                                        .start(getActivity(), 2);
                            }

                            @Override
                            public void onPermissionDenied(String[] deniedPermissions,
                                                           boolean alwaysDenied) {
                                // A refusal shows the settings dialog instead of the picker.
                                showDenyPermission("存储、拍照");
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             * paySuccess 支付成功通知
             */
            registerHandler("paySuccess", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    //通知首页米粒课刷新数据
                    Log.e("TAG", "webview通知------");
                    // The payload is ignored; only the event is posted so subscribers can refresh
                    // their data.
                    EventBus.getDefault().post(new MiLiKePaySuccessEntity());
                }
            });

            /**
             * customService：前往客服系统，并传递商品信息
             */
            registerHandler("customService", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // Passes the raw payload; goToUdeskWithCommodity parses it and ignores
                        // incomplete product data.
                        goToUdeskWithCommodity(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             * openDownload：打开下载页面
             */
            registerHandler("openDownload", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        Log.e("TAG", "dasflangl11111111111111111");
                        // Tries the other app first and falls back to its download page.
                        openRice();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             * toOrderList：跳集单订单页面
             */
            registerHandler("toOrderList", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // Posts an event only; subscribers decide which order list to show.
                        EventBus.getDefault().post(new GoOrderListEntity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            /**
             * openJDList：打开集单商品列表
             */
            registerHandler("openJDList", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // Starts the collect-order list and also posts GoHomePageEntity so
                        // subscribers can switch to the home page.
                        Intent intent = new Intent(getActivity(), JDClassificationActivity.class);
                        startActivity(intent);
                        EventBus.getDefault().post(new GoHomePageEntity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Chrome client that turns full progress into a dismissal message and decides geolocation
     * prompts; the alert, confirm, prompt and title overrides only call super.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.e("TAG", "newprogress---" + newProgress);
            // Progress can reach 100 more than once per load; each time SHOW_WEBVIEW is posted and
            // the guarded dismissal makes repeats harmless.
            if (newProgress >= 100) {
                // A zero delay still queues the message behind any already pending ones instead of
                // dismissing inline.
                handler.sendEmptyMessageDelayed(SHOW_WEBVIEW, 0);
            }
            super.onProgressChanged(view, newProgress);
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
            // Grants location only to origins that pass isTrustedUrl (https and the same host as
            // mUrl) and never retains the decision, so each page asks again.
            callback.invoke(origin, isTrustedUrl(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }


    }

    /**
     * Hands every download link to an external ACTION_VIEW intent; the WebView itself downloads
     * nothing.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
