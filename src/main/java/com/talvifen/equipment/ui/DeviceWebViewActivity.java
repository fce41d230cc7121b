/*
 * Shows one web page inside a WebView; the page address, the title and whether the refresh button
 * shows are passed in as extras under the three key constants. Links that share the starting
 * page's scheme, host and port stay in the WebView, and any other link is handed to the system as
 * a view intent. JavaScript is enabled, and the page gets a "device" bridge whose makeMtainTask
 * call opens NewOrderActivity with the given value as deviceId. Back steps through the WebView
 * history before it closes the screen.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.maintain.ui.NewOrderActivity;
import com.talvifen.util.PublicFunctions;
import com.selnedor.ui.PNBaseActivity;

/**
 * 设备视图
 */
public class DeviceWebViewActivity extends PNBaseActivity {
    /**
     * Extra keys that callers use when starting this activity.
     */
    public static String WEB_VIEW_URL = "WEB_VIEW_URL",
            WEB_VIEW_TITLE = "WEB_VIEW_TITLE",
            IS_REFRESH_ENABLED = "IS_REFRESH_ENABLED";
    private Context mContext;
    private TextView mTitleText;
    private WebView mWebView;
    private String mAction;
    private String title;
    /**
     * Starting page address; it is also the base that isSameOrigin compares every clicked link
     * against.
     */
    private String url;
    private boolean isRefreshEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
    }

    @Override
    public void onBtnBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onBtnRightClicked(View view) {
        mWebView.reload();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            this.finish();
        }
    }

    private void initView() {
        mContext = this;
        // get Intent from external method
        Intent intent = getIntent();
        mAction = intent.getAction();
        url = intent.getStringExtra(WEB_VIEW_URL);
        title = intent.getStringExtra(WEB_VIEW_TITLE);
        // A missing refresh extra counts as true, so the refresh button shows by default.
        isRefreshEnabled = intent.getBooleanExtra(IS_REFRESH_ENABLED, true);
        mTitleText = (TextView) findViewById(R.id.tvTitle);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in both branches means the WebView never navigates on its own;
                // same-origin links are loaded explicitly and the rest leave the app.
                if (isSameOrigin(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

        });
        if (isRefreshEnabled) {
            Button btnRight = (Button) findViewById(R.id.btnRight);
            btnRight.setBackgroundResource(R.drawable.btn_sync_bg);
        } else {
            findViewById(R.id.btnRight).setVisibility(View.GONE);
        }
        if (!PublicFunctions.isStringNullOrEmpty(title)) {
            mTitleText.setText(title);
        }
        doLoadContent();
    }

    private boolean isSameOrigin(String target) {
        // An empty starting address or empty link never counts as same origin, so such links go to
        // the external intent.
        if (PublicFunctions.isStringNullOrEmpty(url) || PublicFunctions.isStringNullOrEmpty(target)) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri other = Uri.parse(target);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(other.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(other.getHost())
                && base.getPort() == other.getPort();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void doLoadContent() {
        // Without a starting address nothing is configured or loaded, and the WebView stays blank.
        if (!PublicFunctions.isStringNullOrEmpty(url)) {
            mWebView.setWebChromeClient(new WebChromeClient());
            // WebView加载web资源
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);// 设置加载进来的页面自适应手机屏幕
            webSettings.setBuiltInZoomControls(true);// 启用按钮用于控制变焦
            webSettings.setUseWideViewPort(true);// 支持 viewport
            mWebView.setWebChromeClient(new WebChromeClient());
            // Pages reach this object from JavaScript as window.device. Its method runs on a
            // WebView background thread, not on the UI thread.
            mWebView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void makeMtainTask(String mQrCodeStr) {
                    Intent intent = new Intent(mContext, NewOrderActivity.class);
                    intent.putExtra("deviceId", mQrCodeStr);
                    startActivity(intent);
                }
            }, "device");
            mWebView.loadUrl(url);
        }
    }
}
