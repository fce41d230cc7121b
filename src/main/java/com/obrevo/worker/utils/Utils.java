package com.obrevo.worker.utils;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * dp conversion and the query parameters of the links the web pages hand over.
 */
public class Utils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The query parameters of a url, decoded ("a?x=1&y=%E7%B1%B3" gives {x=1, y=米}). A key without
     * "=" maps to "". Parameters after a "#" fragment count too, since the H5 pages put them there.
     */
    public static Map<String, String> getParameters(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        for (String pair : query.split("[&#]")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(Uri.decode(key), Uri.decode(value));
        }
        return params;
    }
}
