// Stand-in for Baidu Push's PushConstants (com.baidu.android.pushservice), written from the app's
// callers.
package com.baidu.android.pushservice;

public class PushConstants {

    /** startWork's login type: the key passed is the app's API key. */
    public static final int LOGIN_TYPE_API_KEY = 0;

    private PushConstants() {
    }
}
