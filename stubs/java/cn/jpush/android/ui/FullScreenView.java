// Stand-in for the JPush SDK's FullScreenView (cn.jpush.android.ui), written from its callers in the
// tree's PushActivity: a title bar (hidden until asked for) above a web view showing the message.
package cn.jpush.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.WebViewConfigurer;
import cn.jpush.android.webview.bridge.JsBridge;
import cn.jpush.android.webview.bridge.JsChromeClient;
import cn.jpush.android.webview.bridge.WebViewHelper;

public class FullScreenView extends LinearLayout {

    private TextView titleBar;
    private ProgressBar progressBar;
    private WebView webView;

    public FullScreenView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Builds the title bar, progress bar and web view for this message. */
    public void initModule(Context context, PushMessage message) {
        removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        titleBar = new TextView(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(padding, padding, padding, padding);
        titleBar.setBackgroundColor(Color.parseColor("#f5f5f5"));
        titleBar.setVisibility(GONE);
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(context);
        WebViewConfigurer.configureSettings(webView.getSettings());
        WebViewConfigurer.configureWebView(webView);
        webView.setWebChromeClient(new JsChromeClient(null, JsBridge.class, progressBar, titleBar));
        webView.setWebViewClient(new PopWinWebViewClient(message));
        JsBridge.setWebViewHelper(new WebViewHelper(context, message));
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void showTitleBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    public boolean webviewCanGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void webviewGoBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /** Releases the web view; the view is unusable afterwards. */
    public void destory() {
        if (webView != null) {
            removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
