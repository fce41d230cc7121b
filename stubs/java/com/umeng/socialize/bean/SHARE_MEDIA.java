// Stand-in for UMeng Share's SHARE_MEDIA (com.umeng.socialize.bean), written from the app's callers:
// the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /** A WeChat chat. */
    WEIXIN,
    /** WeChat Moments. */
    WEIXIN_CIRCLE
}
