/*
 * Keeps a foreground service alive with a persistent notification and, while it runs, watches the
 * screen so that turning the screen on finishes the keep-alive activity through
 * KeepLiveActivityManager. onCreate posts the notification first and then starts the screen
 * listener, which onDestroy stops again. START_STICKY asks the system to recreate the service
 * after it is killed, and binding hands out no interface, so the service is meant to be started
 * rather than used through a binder. The notification's tap target is picked when the notification
 * is built, from login info freshly reloaded from shared preferences.
 */
package com.obrevo.worker.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.obrevo.worker.R;
import com.obrevo.worker.activity.OwnerWorkOrderActivity;
import com.obrevo.worker.activity.SelectActivity;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.nozzle.OnScreenListener;
import com.obrevo.worker.utils.KeepLiveActivityManager;
import com.obrevo.worker.utils.SharedPerferenceUtil;

/**
 * 程序保活服务
 */
public class KeepLiveService extends Service {

    /**
     * Created in onCreate and stopped in onDestroy; onDestroy relies on onCreate having run,
     * otherwise stop() would hit a null field.
     */
    private OnScreenListener onScreenListener;

    @Override
    public void onCreate() {
        // showNotification ends in startForeground, so the service is in the foreground before the
        // screen listener is registered.
        showNotification("米到家服务运行中，点击打开米到家！");
        onScreenListener = new OnScreenListener(KeepLiveService.this);
        onScreenListener.begin(new OnScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                try {
                    // Wrapped so that a failure while finishing the activity is only logged and
                    // does not escape from the screen-on callback.
                    KeepLiveActivityManager.getInstance(KeepLiveService.this).finishKeepLiveActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScreenOff() {

            }

            @Override
            public void onUserPresent() {

            }
        });
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        onScreenListener.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means callers that bind, such as LCCoreService, get no interface back and
        // only cause the service to be created.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification(String text) {
        // The channel id is the package name, derived the same way in LCCoreService and
        // LCRemoteService, so all three notifications share one channel.
        String channelId = this.getApplicationContext().getPackageName();
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
// 适配Android O新特性
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel;
            notificationChannel = new NotificationChannel(channelId, "米到家", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(notificationChannel);
            notification = new Notification.Builder(getApplicationContext(), channelId)
                    .setContentTitle("米到家")
                    .setContentText(text)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setContentIntent(getIntent(110))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
        } else {
            notification = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher).setContentTitle("米到家")
                    .setContentText(text).setAutoCancel(false)
                    .setOngoing(true).setPriority(Notification.PRIORITY_MAX)
                    .setDefaults(Notification.DEFAULT_LIGHTS).build();
            // The pre-O builder chain sets no content intent, so the tap action is assigned to the
            // field after build().
            notification.contentIntent = getIntent(110);
        }
        // Id 9999 is also used by LCCoreService and LCRemoteService for their foreground
        // notifications.
        startForeground(9999, notification);
    }

    /**
     * 获取延迟意图
     *
     * @return 延迟意图
     */
    public PendingIntent getIntent(int flag) {
        // Reloads the stored login into MyApplication's static fields before they are read, so the
        // choice reflects what is saved now.
        SharedPerferenceUtil.refreshLoginInfo(KeepLiveService.this);
        // Unlike the other two services, this one requires both phone and password; if either is
        // null, the tap opens SelectActivity instead of the work order screen.
        if (MyApplication.workerPhone != null && MyApplication.workerPassword != null
                ) {
            Intent intent = new Intent(KeepLiveService.this, OwnerWorkOrderActivity.class);
            return PendingIntent.getActivity(KeepLiveService.this, 1, intent, flag);
        } else {
            Intent intent = new Intent(KeepLiveService.this, SelectActivity.class);
            return PendingIntent.getActivity(KeepLiveService.this, 1, intent, flag);
        }
    }
}
