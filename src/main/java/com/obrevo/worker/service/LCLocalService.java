/*
 * Keeps a foreground service bound to LCRemoteService and hands out its own IProcessService
 * binder, so each side of the pair holds a connection to the other. onCreate builds the binder and
 * the connection object and puts the service in the foreground. Each onStartCommand then binds to
 * the remote service. When that connection drops, LocalServiceConnection starts the remote service
 * again and rebinds it with the same connection object. START_STICKY asks the system to recreate
 * this service after it has been killed.
 */
package com.obrevo.worker.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.obrevo.worker.IProcessService;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.NewLoginActivity;
import com.obrevo.worker.activity.SelectActivity;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;

/**
 * The other half of the keep-alive pair with LCRemoteService (which runs in its own process):
 * each exposes an IProcessService binder to the other, and restarts and rebinds it when the
 * connection drops.
 */
public class LCLocalService extends Service {
    String TAG = "LocalService";
    /**
     * The binder returned from onBind; it is built once per service instance, so every client that
     * binds gets the same object.
     */
    private ServiceBinder mServiceBinder;
    /**
     * One connection object is used for every bindService call, including the rebinds after a
     * disconnect, so its callbacks keep firing for each new link.
     */
    private LocalServiceConnection mLocalServiceConn;

    @Override
    public void onCreate() {
        super.onCreate();
        mServiceBinder = new ServiceBinder();
        if (mLocalServiceConn == null) {
            mLocalServiceConn = new LocalServiceConnection();
        }
        LogUtil.e(TAG + " onCreate");
        showNotification("米到家服务运行中，点击打开米到家！");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        LogUtil.e(TAG + " onStartCommand");
        // Binding happens on each start command, not only once in onCreate; BIND_IMPORTANT asks
        // the system to treat the remote service as important to this client.
        bindService(new Intent(this, LCRemoteService.class), mLocalServiceConn, Context.BIND_IMPORTANT);
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The remote side receives this binder through its own connection and calls getServiceName
        // on it.
        return mServiceBinder;
    }

    class ServiceBinder extends IProcessService.Stub {

        @Override
        public String getServiceName() throws RemoteException {
            // A fixed name that the other side logs after it connects.
            return "LCLocalService";
        }
    }

    class LocalServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // asInterface wraps the raw binder in a proxy because the remote service runs in
                // another process; getServiceName is therefore a cross-process call, which is why
                // RemoteException is caught.
                IProcessService remoteService = IProcessService.Stub.asInterface(iBinder);
                LogUtil.e("连接" + remoteService.getServiceName() + "服务成功");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // 远程服务断开后，重新启动并绑定
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtil.e("远程服务挂掉了,重新启动远程服务");
            Intent remoteIntent = new Intent(LCLocalService.this, LCRemoteService.class);
            // From Android O on, a service started from the background must be started through
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(remoteIntent);
            } else {
                startService(remoteIntent);
            }
            // The rebind uses the same connection object, so a later drop lands in this callback
            // again and the restart repeats.
            bindService(new Intent(LCLocalService.this, LCRemoteService.class), mLocalServiceConn, Context.BIND_IMPORTANT);
        }
    }

    /**
     * The same notification id 9999 and package-name channel as the other keep-alive services.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification(String text) {
        // The package name serves as the channel id, so it stays the same on every call; creating
        // a channel whose id already exists does not add a second one.
        String channelId = getApplicationContext().getPackageName();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        // Notification channels exist only from O on; before O the notification is instead made
        // ongoing with maximum priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "米到家", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(notificationChannel);
            notification = new Notification.Builder(getApplicationContext(), channelId)
                    .setContentTitle("米到家")
                    .setContentText(text)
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
            // On the pre-O builder the content intent is assigned to the public field after build
            // rather than through the builder.
            notification.contentIntent = getIntent(110);
        }
        // startForeground ties the service to this visible notification, which makes the system
        // less likely to kill it; the id passed to startForeground must be nonzero.
        startForeground(9999, notification);
    }

    /**
     * Opens the home screen for a logged-in worker, the login otherwise.
     */
    public PendingIntent getIntent(int flag) {
        // Saved login data is reloaded first, so MyApplication.workerPhone reflects the current
        // login before the target screen is chosen.
        SharedPerferenceUtil.refreshLoginInfo(this);
        Intent intent = MyApplication.workerPhone == null
                ? new Intent(this, NewLoginActivity.class)
                : new Intent(this, SelectActivity.class);
        // The caller's flags are OR-ed with FLAG_IMMUTABLE, which Android 12 and later require
        // every PendingIntent to state. The fixed request code 1 combined with the target class
        // identifies the PendingIntent.
        return PendingIntent.getActivity(this, 1, intent, flag | PendingIntent.FLAG_IMMUTABLE);
    }
}
