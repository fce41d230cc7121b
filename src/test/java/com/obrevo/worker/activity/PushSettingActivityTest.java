/*
 * Robolectric tests for PushSettingActivity. They reach it from MyCenterActivity, toggle the
 * big-volume flag stored through SharedPerferenceUtil, and check the system settings Intents that
 * each row starts. Started activities are read back through TestSupport.next or the activity's
 * shadow, so no real settings page is involved. The flag persists in preferences across activity
 * instances, and the second test relies on that.
 */
package com.obrevo.worker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.utils.SharedPerferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static com.obrevo.worker.TestSupport.next;
import static com.obrevo.worker.activity.MyCenterActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The push settings the personal center opens: the system pages that keep pushes coming, the
 * help picture and the big-volume switch the order sounds follow.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingActivityTest {

    @Test
    public void pushSettingsOpenTheSystemPagesAndSwitchTheBigVolume() throws Exception {
        // This class has no @Before, so this test logs in by itself before it opens the personal
        // center.
        TestSupport.logIn();
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        center.findViewById(R.id.my_center_push_setting).performClick();
        Intent open = next(center, 0);
        assertEquals(PushSettingActivity.class.getName(), open.getComponent().getClassName());
        PushSettingActivity settings = Robolectric.buildActivity(PushSettingActivity.class, open).setup().get();
        // text is MyCenterActivityTest's helper that reads a view's text by id. With the flag off,
        // the row reads as closed.
        assertEquals("大音量模式（已关闭）", text(settings, R.id.act_push_setting_tv_big_volume_set));

        // A click flips the stored flag, relabels the row and toasts that it is on. The second
        // click flips it back, so the flag ends off.
        settings.findViewById(R.id.act_push_setting_tv_big_volume_set).performClick();
        assertTrue(SharedPerferenceUtil.getBigVolumeState(settings));
        assertEquals("大音量开关（已开启）", text(settings, R.id.act_push_setting_tv_big_volume_set));
        assertEquals("大音量已开启", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.act_push_setting_tv_big_volume_set).performClick();
        assertFalse(SharedPerferenceUtil.getBigVolumeState(settings));

        settings.findViewById(R.id.act_push_setting_tv_notification_set).performClick();
        Intent notifications = next(settings, 0);
        // The package extra tells the system which app's notification page to show.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals(settings.getPackageName(), notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        settings.findViewById(R.id.act_push_setting_tv_wlan_set).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next(settings, 0).getAction());

        // Robolectric reports the app as not yet exempt from battery optimisation, so this click
        // starts the exemption settings page.
        settings.findViewById(R.id.act_push_setting_tv_stop_sleep_set).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, next(settings, 0).getAction());

        settings.findViewById(R.id.act_push_setting_tv_special_set).performClick();
        Intent help = next(settings, 0);
        assertEquals(QAPushActivity.class.getName(), help.getComponent().getClassName());
        // The help row starts QAPushActivity, and the picture screen stays open after setup.
        QAPushActivity picture = Robolectric.buildActivity(QAPushActivity.class, help).setup().get();
        assertFalse(picture.isFinishing());
    }

    /** A stored big volume shows as on; with battery optimisation already off no page is opened. */
    @Test
    public void storedStateIsShownAndABatteryPageOnlyWhenNeeded() {
        // The first instance only serves as the Context for storing the flag. The second reads the
        // stored value when it is created.
        PushSettingActivity first = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        SharedPerferenceUtil.changeBigVolumeState(first, true);
        PushSettingActivity settings = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        assertEquals("大音量模式（已开启）", text(settings, R.id.act_push_setting_tv_big_volume_set));

        PowerManager power = (PowerManager) settings.getSystemService(Context.POWER_SERVICE);
        // The shadow marks this package as already exempt, so the same row now starts nothing and
        // only toasts that it is already set.
        Shadows.shadowOf(power).setIgnoringBatteryOptimizations(settings.getPackageName(), true);
        settings.findViewById(R.id.act_push_setting_tv_stop_sleep_set).performClick();
        assertNull(Shadows.shadowOf(settings).getNextStartedActivity());
        assertEquals("已设置为不受电池优化限制", ShadowToast.getTextOfLatestToast());
    }
}
