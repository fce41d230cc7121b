// Stand-in for the JPush SDK's DefaultPushNotificationBuilder (cn.jpush.android.api), written from
// the app's caller (PushUtil): the default notification style handed to JPushInterface.
package cn.jpush.android.api;

public class DefaultPushNotificationBuilder {

    public DefaultPushNotificationBuilder() {
    }
}
