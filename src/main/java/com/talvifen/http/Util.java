/*
 * Shows a short toast on the main thread, calling it directly when already there and posting it
 * otherwise.
 */
package com.talvifen.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast helper of the QPI screens; safe to call from any thread.
 */
public class Util {

    public static void toastMsg(final Context context, final String msg) {
        // A null context or message does nothing instead of failing.
        if (context == null || msg == null) {
            return;
        }
        // Comparing loopers tells whether the caller is on the main thread; a thread without a
        // Looper cannot create a Toast.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            // The posted toast shows later, so the context is held until the runnable runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
