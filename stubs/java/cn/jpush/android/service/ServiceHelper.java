// Stand-in for the JPush SDK's ServiceHelper (cn.jpush.android.service), written from its caller in
// the tree's PopWinActivity. The push service can't run here, so handed intents are logged.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.util.Logger;

public final class ServiceHelper {

    private static final ServiceHelper INSTANCE = new ServiceHelper();

    private ServiceHelper() {
    }

    public static ServiceHelper getInstance() {
        return INSTANCE;
    }

    /** Passes an intent meant for the push service on to it. */
    public void handleIntent(Context context, Intent intent) {
        Logger.info("ServiceHelper", "handleIntent " + intent);
    }
}
