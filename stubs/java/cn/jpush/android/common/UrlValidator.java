// Stand-in for the JPush SDK's UrlValidator (cn.jpush.android.common), written from its caller in
// the tree's PushActivity.
package cn.jpush.android.common;

import android.net.Uri;
import android.text.TextUtils;

public final class UrlValidator {

    private UrlValidator() {
    }

    /** True for an http, https or file URL with a host (or a path, for file URLs). */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return !TextUtils.isEmpty(uri.getHost());
        }
        return "file".equalsIgnoreCase(scheme) && !TextUtils.isEmpty(uri.getPath());
    }
}
