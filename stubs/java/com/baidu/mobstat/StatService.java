// Stand-in for Baidu Mobile Statistics' StatService (com.baidu.mobstat), written from the app's
// callers. The statistics server can't be reached here: page visits are logged, and web views keep
// the clients the app gave them.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class StatService {

    private static final String TAG = "StatService";

    private StatService() {
    }

    /** Marks the start of a page visit. */
    public static void onResume(Context context) {
        Log.d(TAG, "page start: " + context.getClass().getName());
    }

    /** Marks the end of a page visit. */
    public static void onPause(Context context) {
        Log.d(TAG, "page end: " + context.getClass().getName());
    }

    /** Counts the pages the web view loads; the app's chrome client stays in place. */
    public static void trackWebView(Context context, WebView webView, WebChromeClient webChromeClient) {
        Log.d(TAG, "trackWebView: " + context.getClass().getName());
    }

    /** Lets the page's scripts report events; the app's web view client stays in place. */
    public static void bindJSInterface(Context context, WebView webView, WebViewClient webViewClient) {
        Log.d(TAG, "bindJSInterface: " + context.getClass().getName());
    }
}
