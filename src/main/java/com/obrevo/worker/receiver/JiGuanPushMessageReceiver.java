package com.obrevo.worker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrevo.worker.entity.PushTypeEntity;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.PushUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;

import org.json.JSONObject;

/**
 * Receiver of the JPush broadcasts (declared in the manifest for the JPush actions below).
 * <ul>
 * <li>registration: the device's registration id is saved for the login.</li>
 * <li>custom message: its extras JSON is the app's push (PushTypeEntity fields); PushUtil plays
 * the voice, sets the red dots and shows the notification that opens the right screen. A message
 * whose JSON carries "payResult" is the cashier's answer for the property-fee QR payment
 * instead: 1 paid, anything else failed (with "message"), handed to the OnPayResultListener of
 * the payment screen that is open.</li>
 * <li>notification opened: the app is brought to the front.</li>
 * </ul>
 */
public class JiGuanPushMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "JiGuanPushMessageReceiver";

    /** JPush SDK broadcast actions and extras */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    private static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    private static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    private static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static OnPayResultListener onPayResultListener;

    public interface OnPayResultListener {
        void paySuccess();

        void payError(String errorMsg);
    }

    /**
     * The screen waiting for a payment result; null to stop listening.
     */
    public static void setOnPayResultListener(OnPayResultListener listener) {
        onPayResultListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Bundle bundle = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String action = intent.getAction();
        try {
            if (ACTION_REGISTRATION_ID.equals(action)) {
                String registrationId = bundle.getString(EXTRA_REGISTRATION_ID);
                LogUtil.e(TAG, "registration id: " + registrationId);
                SharedPerferenceUtil.saveRegisterId(context, registrationId);
            } else if (ACTION_MESSAGE_RECEIVED.equals(action)) {
                onMessage(context, bundle.getString(EXTRA_TITLE), bundle.getString(EXTRA_MESSAGE), bundle.getString(EXTRA_EXTRA));
            } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(launch);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "push not handled: " + e.getMessage());
        }
    }

    private void onMessage(Context context, String title, String content, String extras) throws Exception {
        String json = extras != null && extras.trim().startsWith("{") ? extras : content;
        if (json == null || !json.trim().startsWith("{")) {
            LogUtil.e(TAG, "message without data: " + content);
            return;
        }
        JSONObject object = new JSONObject(json);
        if (object.has("payResult")) {
            OnPayResultListener listener = onPayResultListener;
            if (listener != null) {
                if (object.optInt("payResult") == 1) {
                    listener.paySuccess();
                } else {
                    listener.payError(object.optString("message"));
                }
            }
            return;
        }
        PushTypeEntity entity = JsonParserUtil.getSingleBean(json, PushTypeEntity.class);
        if (entity == null) {
            return;
        }
        String text = entity.getPopMsg() != null && entity.getPopMsg().length() > 0 ? entity.getPopMsg() : content;
        new PushUtil().pushOwnNotification(context, title, text, entity, entity.getType());
    }
}
