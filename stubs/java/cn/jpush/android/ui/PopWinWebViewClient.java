// Stand-in for the JPush SDK's PopWinWebViewClient (cn.jpush.android.ui), written from its callers
// in the tree's PopWinActivity and for the stand-in FullScreenView.
package cn.jpush.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.Logger;

public class PopWinWebViewClient extends WebViewClient {

    private final PushMessage message;

    public PopWinWebViewClient(PushMessage message) {
        this.message = message;
    }

    /**
     * In the pop-up window a tapped web link opens the full push screen; elsewhere it loads in
     * place. Other schemes (tel:, mailto:, …) go to the app that handles them.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            Context context = view.getContext();
            if (context instanceof PopWinActivity) {
                ((PopWinActivity) context).openPushActivity(url);
                return true;
            }
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("PopWinWebViewClient", "no app for " + url + " of message " + message);
        }
        return true;
    }
}
