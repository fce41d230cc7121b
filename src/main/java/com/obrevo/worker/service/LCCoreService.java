/*
 * A JobService for Lollipop and later that keeps the app's background parts running and restarts
 * them when they stop. Creating or starting the service posts a foreground notification, and each
 * start command also schedules a persisted periodic job that targets this same class. Each job run
 * checks whether KeepLiveService appears among the running services and, if not, binds and starts
 * it; it then re-initialises JPush and Baidu push through PushUtil when either reports it has
 * stopped. onStopJob schedules a fresh job, and job ids come from a per-instance counter that
 * getJobInfo advances.
 */
package com.obrevo.worker.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

import com.baidu.android.pushservice.PushManager;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.NewLoginActivity;
import com.obrevo.worker.activity.SelectActivity;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.PushUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;

import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LCCoreService extends JobService {

    /**
     * Used and then incremented by every getJobInfo call, so a fresh instance schedules ids 0, 1,
     * 2 and so on; a new instance starts from 0 again, and scheduling an id that already exists
     * replaces that job.
     */
    private int kJobId = 0;

    @Override
    public void onCreate() {
        LogUtil.e("核心服务已开启");
        // Posted here and again in onStartCommand; both use id 9999, so the second call updates
        // the same notification.
        showNotification("服务运行中，点击打开米到家！");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            LogUtil.e("jobService启动");
            showNotification("服务运行中，点击打开米到家！");
            // Exceptions are caught so that START_STICKY is still returned even if notification or
            // scheduling fails.
            scheduleJob(getJobInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtil.e("执行了onStartJob方法");
        try {
            // 连接守护进程KeepLiveService
            boolean serviceWork = isServiceWork(this, "com.obrevo.worker.service.KeepLiveService");
            if (!serviceWork) {
                LogUtil.e("服务应该开启");
                Intent intent = new Intent(this, KeepLiveService.class);
                // BIND_AUTO_CREATE creates KeepLiveService if needed, and the startService call
                // that follows also marks it started, so it does not depend on this binding alone.
                bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        LogUtil.e("onServiceConnected");
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        LogUtil.e("onServiceDisconnected");
                    }
                }, BIND_AUTO_CREATE);
                startService(intent);
            }
            // 判断极光推送服务是否停止，停止了就拉活
            if (JPushInterface.isPushStopped(this)) {
                PushUtil.initJiGuangPush(LCCoreService.this);
                LogUtil.e("极光推送服务已经停止了，正在拉活。");
            } else {
                LogUtil.e("极光推送服务在运行");
            }
            // 判断百度推送服务是否停止，停止了就拉活
            if (!PushManager.isPushEnabled(this)) {
                PushUtil.initBaiduPush(LCCoreService.this);
                LogUtil.e("百度推送服务已经停止了，正在拉活。");
            } else {
                LogUtil.e("百度推送服务在运行");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true tells the scheduler the job is still in progress rather than finished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtil.e("执行了onStopJob方法");
        // Schedules a new job with the next counter id; returning true asks the scheduler to
        // reschedule the stopped job as well.
        scheduleJob(getJobInfo());
        return true;

    }

    public void scheduleJob(JobInfo t) {
        try {
            LogUtil.e("调度job");
            JobScheduler tm = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Scheduling errors are logged and swallowed, so callers get no sign of failure.
            tm.schedule(t);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public JobInfo getJobInfo() {
        JobInfo.Builder builder = new JobInfo.Builder(kJobId++, new ComponentName(this, LCCoreService.class));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // A persisted job survives device reboot, which the platform allows only when the app
        // holds the boot-completed permission.
        builder.setPersisted(true);
        builder.setRequiresCharging(false);
        builder.setRequiresDeviceIdle(false);
        // The requested period is 1000 ms.
        builder.setPeriodic(1000L);
        JobInfo info = builder.build();
        return info;
    }

    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        try {
            ActivityManager myManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningService = myManager
                    .getRunningServices(50);
            // An empty list means nothing is running, so the result is false.
            if (runningService.size() <= 0) {
                return false;
            }
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {
                    isWork = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also false when the lookup throws, because isWork keeps its initial value.
        return isWork;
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
        startForeground(9999, notification);
    }

    /**
     * 获取延迟意图
     *
     * @return 延迟意图
     */
    public PendingIntent getIntent(int flag) {
        SharedPerferenceUtil.refreshLoginInfo(LCCoreService.this);
        // Only the phone is checked here; with no stored phone the tap opens the login screen,
        // otherwise SelectActivity.
        if (MyApplication.workerPhone == null) {
            Intent intent = new Intent(LCCoreService.this, NewLoginActivity.class);
            return PendingIntent.getActivity(LCCoreService.this, 1, intent, flag);
        } else {
            Intent intent = new Intent(LCCoreService.this, SelectActivity.class);
            return PendingIntent.getActivity(LCCoreService.this, 1, intent, flag);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.e("核心服务已关闭");
        super.onDestroy();
    }
}
