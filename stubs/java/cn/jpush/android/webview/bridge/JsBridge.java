// Stand-in for the JPush SDK's JsBridge (cn.jpush.android.webview.bridge), written from its callers
// in the tree's PopWinActivity: holds the helper of the push page on screen.
package cn.jpush.android.webview.bridge;

public final class JsBridge {

    private static WebViewHelper webViewHelper;

    private JsBridge() {
    }

    public static void setWebViewHelper(WebViewHelper helper) {
        webViewHelper = helper;
    }
}
