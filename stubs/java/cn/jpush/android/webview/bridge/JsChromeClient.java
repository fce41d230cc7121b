// Stand-in for the JPush SDK's JsChromeClient (cn.jpush.android.webview.bridge), written from its
// callers in the tree's PopWinActivity: a chrome client that shows the page's progress and title
// when given views for them.
package cn.jpush.android.webview.bridge;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class JsChromeClient extends WebChromeClient {

    private final ProgressBar progressBar;
    private final TextView titleView;

    /** The page's injected bridge (name and class) is the SDK's; the stand-in only shows progress and title. */
    public JsChromeClient(String injectedName, Class<?> injectedClass, ProgressBar progressBar, TextView titleView) {
        this.progressBar = progressBar;
        this.titleView = titleView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }
}
