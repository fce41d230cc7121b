/*
 * Installs one process-wide handler for uncaught exceptions and chains it to the handler that was
 * in place before. init must run before a crash can be caught: it keeps the application context
 * and swaps this object in as the default. On a crash it builds a report of time, app version,
 * device, thread name and stack trace, logs it, writes it to a file when a directory is set, then
 * passes the exception on.
 */
package com.talvifen.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes every uncaught exception with the app and device versions to
 * FILE_DIR/crash/crash-yyyyMMdd-HHmmss.txt, then lets the previous handler end the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    /**
     * Lazy singleton; synchronized so two threads calling it at once get the same instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init(Context context) {
        // The application context rather than the caller's, so this long-lived singleton does not
        // keep an activity alive.
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Guards a repeated init: without it the saved handler would become this object and
        // uncaughtException would call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while saving is only logged, so the earlier handler still receives the crash.
        try {
            saveCrashInfo(thread, ex);
        } catch (Exception e) {
            Log.e(TAG, "could not save the crash", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws IOException {
        StringWriter trace = new StringWriter();
        PrintWriter printWriter = new PrintWriter(trace);
        ex.printStackTrace(printWriter);
        printWriter.flush();
        StringBuilder sb = new StringBuilder();
        sb.append("time: ").append(PublicFunctions.getCurrentTime()).append('\n');
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            sb.append("app: ").append(info.versionName).append(" (").append(info.versionCode).append(")\n");
        } catch (Exception ignored) {
            // the package manager holds no entry for the app: the version stays out
        }
        sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append('\n');
        sb.append("thread: ").append(thread.getName()).append('\n');
        sb.append(trace);
        Log.e(TAG, sb.toString());
        if (QPIConstants.FILE_DIR == null) {
            return;
        }
        File dir = new File(QPIConstants.FILE_DIR, "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Named to the second; two crashes in the same second get the same name, and FileWriter
        // without append replaces the earlier file.
        File file = new File(dir, "crash-" + PublicFunctions.getCurrentTime("yyyyMMdd-HHmmss") + ".txt");
        FileWriter writer = new FileWriter(file);
        try {
            writer.write(sb.toString());
        } finally {
            writer.close();
        }
    }
}
