// Stand-in for the JPush SDK's ActivityStats (cn.jpush.android.common), written from its callers in the
// tree's cn.jpush.android.ui classes. The statistics server can't be reached here, so reports are
// logged.
package cn.jpush.android.common;

import android.content.Context;

import cn.jpush.android.util.Logger;

public final class ActivityStats {

    private ActivityStats() {
    }

    /** Reports an event of a message (1000 shown, 1006 closed with back). */
    public static void report(String messageId, int code, String content, Context context) {
        Logger.info("ActivityStats", "report msgId=" + messageId + " code=" + code
                + (content == null ? "" : " content=" + content));
    }
}
