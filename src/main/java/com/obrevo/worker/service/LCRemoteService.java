/*
 * Runs as a foreground service that exposes an IProcessService binder reporting its own name, and
 * binds to LCLocalService through a connection that starts and rebinds that service whenever the
 * link drops. onCreate builds the binder and the connection before anything else, so onBind and
 * onStartCommand always have them. While the service lives, a screen listener starts the
 * keep-alive activity when the screen goes off and finishes it when the screen comes on. Each
 * start command repeats the bind to LCLocalService and returns START_STICKY, so the system
 * restarts the service after it is killed.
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
import com.obrevo.worker.nozzle.OnScreenListener;
import com.obrevo.worker.utils.KeepLiveActivityManager;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;

public class LCRemoteService extends Service {
    /**
     * Prefix for this service's log lines.
     */
    String TAG = "RemoteService";
    private ServiceBinder mServiceBinder;
    private RemoteServiceConnection mRemoteServiceConn;
    private OnScreenListener onScreenListener;

    @Override
    public void onCreate() {

        super.onCreate();
        // Returned by onBind, so it has to exist before any client can bind.
        mServiceBinder = new ServiceBinder();

        // One connection object per instance, reused for every bind, including the rebind after a
        // disconnect.
        if (mRemoteServiceConn == null) {
            mRemoteServiceConn = new RemoteServiceConnection();
        }
        LogUtil.e(TAG + " onCreate");
        showNotification("米到家服务运行中，点击打开米到家！");
        onScreenListener = new OnScreenListener(LCRemoteService.this);
        onScreenListener.begin(new OnScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                // Screen on removes the keep-alive activity; screen off below starts it again, so
                // it only exists while the screen is dark.
                KeepLiveActivityManager.getInstance(LCRemoteService.this).finishKeepLiveActivity();


            }

            @Override
            public void onScreenOff() {
                KeepLiveActivityManager.getInstance(LCRemoteService.this).startKeepLiveActivity();
            }

            @Override
            public void onUserPresent() {
            }
        });
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        LogUtil.e(TAG + " onStartCommand");
        // BIND_IMPORTANT raises the bound service's priority to that of this one; the bind is
        // repeated on every start command with the same connection.
        bindService(new Intent(this, LCLocalService.class), mRemoteServiceConn, Context.BIND_IMPORTANT);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        onScreenListener.stop();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients receive the AIDL stub and can call getServiceName across processes.
        return mServiceBinder;
    }

    class ServiceBinder extends IProcessService.Stub {

        @Override
        public String getServiceName() throws RemoteException {
            // A fixed name, which the peer logs after connecting.
            return "LCRemoteService";
        }

    }

    class RemoteServiceConnection implements ServiceConnection {

        // 连接成功后回调
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            IProcessService localService = null;
            try {
                // asInterface wraps the raw binder so getServiceName can be called whether the
                // peer is in this process or another one.
                localService = IProcessService.Stub.asInterface(iBinder);
                String serviceName = localService.getServiceName();
                LogUtil.e("连接" + serviceName + "服务成功");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // 断开连接后回调，重新启动并绑定本地服务
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtil.e("远程服务挂掉了,远程服务被杀死");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O, a background app may only start a service with
                // startForegroundService, and the started service must then call startForeground
                // within the system's time limit.
                startForegroundService(new Intent(LCRemoteService.this, LCLocalService.class));
            } else {
                LCRemoteService.this.startService(new Intent(LCRemoteService.this, LCLocalService.class));
            }
            // 绑定
            LCRemoteService.this.bindService(new Intent(LCRemoteService.this, LCLocalService.class), mRemoteServiceConn, Context.BIND_IMPORTANT);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification(String text) {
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
            notification.contentIntent = getIntent(110);
        }
        // Same id 9999 as the notifications in KeepLiveService and LCCoreService.
        startForeground(9999, notification);
    }

    /**
     * 获取延迟意图
     *
     * @return 延迟意图
     */
    public PendingIntent getIntent(int flag) {
        SharedPerferenceUtil.refreshLoginInfo(LCRemoteService.this);
        // With no stored worker phone, the tap opens the login screen; otherwise it opens
        // SelectActivity.
        if (MyApplication.workerPhone == null) {
            Intent intent = new Intent(LCRemoteService.this, NewLoginActivity.class);
            return PendingIntent.getActivity(LCRemoteService.this, 1, intent, flag);
        } else {
            Intent intent = new Intent(LCRemoteService.this, SelectActivity.class);
            return PendingIntent.getActivity(LCRemoteService.this, 1, intent, flag);
        }
    }

}
