// Stand-in for the JPush SDK's JsBridge (cn.jpush.android.webview.bridge), written from its callers
// in the tree's PopWinActivity: the SDK hands the page's calls to the helper of the push page on
// screen; no page calls come here, so the helper is not kept.
package cn.jpush.android.webview.bridge;

public final class JsBridge {

    private JsBridge() {
    }

    public static void setWebViewHelper(WebViewHelper helper) {
    }
}
