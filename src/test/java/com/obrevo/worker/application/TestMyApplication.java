package com.obrevo.worker.application;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application as the host, Robolectric, runs it (Robolectric takes Test&lt;Name&gt; in place of the
 * manifest's application). Robolectric lays out its external cache folder unlike a device, with no
 * ".../cache" folder, which QPIApplication's file set-up relies on; so the host shows a device whose
 * removable card is out, and the app keeps its files under its internal cache, as on such a device.
 * Like a device, the host has a default notification sound (half a second) that a ringtone can play, and its media
 * player plays the app's own sounds (res/raw) from the descriptors the resources open on them.
 * Robolectric's ActivityThread also has no system context, which it reads when a screen hosts other
 * screens (ActivityGroup, LocalActivityManager); it is given the application's own, as a device has one,
 * whose package service also answers the one question that start asks (the SDK sandbox's package name),
 * and each hosted screen's parent is the one its start gave it (Robolectric answers getParent on its own).
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        playsRawSounds();
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", getBaseContext());
        final Object service = ReflectionHelpers.getField(getPackageManager(), "mPM");
        ReflectionHelpers.setField(getPackageManager(), "mPM", Proxy.newProxyInstance(getClassLoader(),
                service.getClass().getInterfaces(), (proxy, method, args) -> "getSdkSandboxPackageName".equals(method.getName())
                        ? "com.android.sdksandbox" : invoke(method, service, args)));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                Activity parent = ReflectionHelpers.getField(activity, "mParent");
                if (parent != null) {
                    Shadows.shadowOf(activity).setParent(parent);
                }
            }

            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        super.onCreate();
    }

    /**
     * Like a device's, the host's media player plays the sounds packed in the app (res/raw, e.g. the scanner's beep),
     * which a player is handed as a descriptor on the apk at the sound's offset: a descriptor is known by that offset
     * (each opening gives a new one), and each sound lasts what its WAV header says.
     */
    private void playsRawSounds() {
        DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
        for (Field sound : com.obrevo.worker.R.raw.class.getFields()) {
            try (AssetFileDescriptor file = getResources().openRawResourceFd(sound.getInt(null))) {
                byte[] header = new byte[44];
                try (InputStream in = file.createInputStream()) {
                    new DataInputStream(in).readFully(header);
                }
                int byteRate = ByteBuffer.wrap(header, 28, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength()), new ShadowMediaPlayer.MediaInfo((int) (file.getLength() * 1000 / byteRate), 0));
            } catch (IOException | IllegalAccessException e) {
                throw new IllegalStateException(sound.getName(), e);
            }
        }
    }

    private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
