// Stand-in for the JPush SDK's MessageDispatcher (cn.jpush.android.api), written from its callers
// in the tree's PushActivity. The push service can't run here, so a dispatched message is logged.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.Logger;

public final class MessageDispatcher {

    private MessageDispatcher() {
    }

    /** Hands a message the push screen does not show itself to the push service. */
    public static void dispatch(Context context, PushMessage message, int flag) {
        Logger.info("MessageDispatcher", "dispatch " + message + " flag=" + flag);
    }
}
