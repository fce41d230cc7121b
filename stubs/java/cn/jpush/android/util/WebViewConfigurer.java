// Stand-in for the JPush SDK's web view set-up helper (cn.jpush.android.util), written from its
// callers in the tree's cn.jpush.android.ui classes.
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class WebViewConfigurer {

    private WebViewConfigurer() {
    }

    /** Settings for showing a push page: scripts on, page fitted to the screen, no file access. */
    public static void configureSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /** Removes the script interfaces old web views add on their own. */
    public static void configureWebView(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /** Starts the app's launcher activity in a new task. */
    public static void launchApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            Logger.warn("WebViewConfigurer", "no launcher activity for " + context.getPackageName());
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }
}
