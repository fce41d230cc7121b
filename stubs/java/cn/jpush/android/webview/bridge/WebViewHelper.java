// Stand-in for the JPush SDK's WebViewHelper (cn.jpush.android.webview.bridge), written from its
// callers in the tree's PopWinActivity: the object a push page's scripts talk to.
package cn.jpush.android.webview.bridge;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.jpush.android.data.PushMessage;

public class WebViewHelper {

    private final Context context;
    private final PushMessage message;

    public WebViewHelper(Context context, PushMessage message) {
        this.context = context;
        this.message = message;
    }

    public PushMessage getMessage() {
        return message;
    }

    /** Lets the page close its screen. */
    @JavascriptInterface
    public void close() {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}
