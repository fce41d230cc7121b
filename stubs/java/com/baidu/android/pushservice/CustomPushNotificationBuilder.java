// Stand-in for Baidu Push's CustomPushNotificationBuilder (com.baidu.android.pushservice), written
// from the app's caller (PushUtil): a notification style built on a custom layout.
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

    private final int layoutId;
    private final int layoutIconId;
    private final int layoutTitleId;
    private final int layoutTextId;
    private int notificationFlags;
    private int notificationDefaults;
    private int statusbarIcon;
    private int layoutDrawable;

    public CustomPushNotificationBuilder(int layoutId, int layoutIconId, int layoutTitleId, int layoutTextId) {
        this.layoutId = layoutId;
        this.layoutIconId = layoutIconId;
        this.layoutTitleId = layoutTitleId;
        this.layoutTextId = layoutTextId;
    }

    public void setNotificationFlags(int flags) {
        this.notificationFlags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        this.notificationDefaults = defaults;
    }

    public void setStatusbarIcon(int icon) {
        this.statusbarIcon = icon;
    }

    public void setLayoutDrawable(int drawableId) {
        this.layoutDrawable = drawableId;
    }

    @Override
    public String toString() {
        return "CustomPushNotificationBuilder{layout=" + layoutId + ", icon=" + layoutIconId + ", title=" + layoutTitleId
                + ", text=" + layoutTextId + ", flags=" + notificationFlags + ", defaults=" + notificationDefaults
                + ", statusbarIcon=" + statusbarIcon + ", drawable=" + layoutDrawable + "}";
    }
}
