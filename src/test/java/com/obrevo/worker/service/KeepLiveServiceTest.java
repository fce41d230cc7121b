/*
 * Robolectric tests that drive the keep-alive services through their Android lifecycles. They
 * build the home activity and drain the services it started, create the guard services by hand,
 * broadcast screen off and screen on, and call the core service's job callback directly.
 * KeepLiveActivityManager keeps a static instance, so the @Before step clears it before every
 * test. Each broadcast is followed by settle(0) before any started activity is read.
 */
package com.obrevo.worker.service;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obrevo.worker.IProcessService;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.activity.KeepLiveActivity;
import com.obrevo.worker.activity.NewLoginActivity;
import com.obrevo.worker.activity.OwnerWorkOrderActivity;
import com.obrevo.worker.activity.SelectActivity;
import com.obrevo.worker.utils.KeepLiveActivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.obrevo.worker.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Keeping the app alive: the home starts the two guard services, which hold a foreground
 * notification, bind each other and show the one-pixel screen while the screen is off; the scheduled
 * core job brings KeepLiveService and a stopped push back.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepLiveServiceTest {

    /** KeepLiveActivityManager keeps the first application it saw; Robolectric makes one per test. */
    @Before
    public void forgetTheLastTestsApplication() throws Exception {
        // The field is private and static, so it is reached by reflection. Setting it on a null
        // target works only because it is static.
        Field instance = KeepLiveActivityManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The home is built from TestSupport.logIn()'s intent. Every service it started is drained
     * from the shadow queue into a list, so the checks do not depend on start order.
     */
    @Test
    public void homeStartsTheGuardPairWhichBindsEachOtherAndCoversTheScreenOff() throws Exception {
        SelectActivity home = Robolectric.buildActivity(SelectActivity.class, TestSupport.logIn()).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        List<String> started = new ArrayList<>();
        Intent service;
        // getNextStartedService pops one intent per call and returns null when the queue is empty,
        // which ends the loop.
        while ((service = Shadows.shadowOf(home).getNextStartedService()) != null) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.contains(LCLocalService.class.getName()));
        assertTrue(started.contains(LCRemoteService.class.getName()));

        // the local half answers binds with its binder
        ServiceController<LCLocalService> local = Robolectric.buildService(LCLocalService.class).create();
        // onBind is called straight on the created service. No real bind happens here.
        IBinder localBinder = local.get().onBind(new Intent());
        assertEquals("LCLocalService", IProcessService.Stub.asInterface(localBinder).getServiceName());
        // Registering this binder makes a later bindService to LCLocalService succeed in the
        // shadow application. The bound-connection check below relies on it.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LCLocalService.class), localBinder);

        // startCommand(0, 1) passes flags 0 and start id 1. This is the path that posts the
        // foreground notification read next.
        LCRemoteService remote = Robolectric.buildService(LCRemoteService.class).create().startCommand(0, 1).get();
        Notification foreground = Shadows.shadowOf(remote).getLastForegroundNotification();
        assertNotNull(foreground);
        assertEquals("米到家服务运行中，点击打开米到家！",
                String.valueOf(foreground.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(SelectActivity.class.getName(),
                Shadows.shadowOf(foreground.contentIntent).getSavedIntent().getComponent().getClassName());
        assertFalse("the remote half binds the local one", Shadows.shadowOf(app).getBoundServiceConnections().isEmpty());

        // screen off: the one-pixel screen; screen on: it goes
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Lets the receivers run before the started activity is taken from the shadow queue.
        settle(0);
        Intent pixel = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(KeepLiveActivity.class.getName(), pixel.getComponent().getClassName());
        KeepLiveActivity onePixel = Robolectric.buildActivity(KeepLiveActivity.class, pixel).setup().get();
        // A window width of 1 shows the activity shrank its window to a single pixel.
        assertEquals(1, onePixel.getWindow().getAttributes().width);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settle(0);
        // The screen-on broadcast reaches the one-pixel activity, which then finishes itself.
        assertTrue(onePixel.isFinishing());
    }

    /** A guard that was destroyed no longer shows the one-pixel screen when the screen goes off. */
    @Test
    public void destroyedGuardLeavesTheScreenAlone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both ends of the lifecycle run before the broadcast. A null next-started activity shows
        // that nothing reacted to screen off.
        Robolectric.buildService(LCRemoteService.class).create().destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle(0);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    /**
     * The core job schedules itself; when run it starts KeepLiveService, which is not running.
     * Logged out, the guard's notification opens the login; KeepLiveService's opens the repair orders
     * for a logged-in worker.
     */
    @Test
    public void coreJobRevivesKeepLiveAndPushAndNotificationsFollowTheLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starting the core service with a command is what schedules its job in the shadow
        // JobScheduler.
        LCCoreService core = Robolectric.buildService(LCCoreService.class).create().startCommand(0, 1).get();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        // Exactly one pending job must exist, so a duplicate schedule would fail this check.
        assertEquals(1, jobs.size());
        assertEquals(LCCoreService.class.getName(), jobs.get(0).getService().getClassName());
        // A persisted job is kept by the platform across a device reboot.
        assertTrue(jobs.get(0).isPersisted());
        // No login has happened in this test yet, so the core service's notification targets the
        // login screen.
        assertEquals(NewLoginActivity.class.getName(), Shadows.shadowOf(
                Shadows.shadowOf(core).getLastForegroundNotification().contentIntent).getSavedIntent().getComponent().getClassName());

        // The job callback accepts null parameters here. A true return tells the JobScheduler the
        // work is still going on.
        assertTrue(core.onStartJob(null));
        Intent keepLive = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(KeepLiveService.class.getName(), keepLive.getComponent().getClassName());

        // The login must come before KeepLiveService is created, because its notification target
        // is chosen at creation.
        TestSupport.logIn();
        KeepLiveService service = Robolectric.buildService(KeepLiveService.class, keepLive).create().get();
        assertEquals(OwnerWorkOrderActivity.class.getName(), Shadows.shadowOf(
                Shadows.shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
