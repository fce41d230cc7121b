/*
 * Shows toasts from any thread. Each public form works out a message, a Context (x.app() when none
 * is given) and a duration, then passes them to makeText or showImage. Both of these do their work
 * on the main thread through runOnMain. makeText shares one static sToast and cancels the toast on
 * screen before showing the next, so quick calls replace each other instead of queueing. showImage
 * builds its own custom view and does not touch sToast.
 */
package com.obrevo.worker.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.xutils.x;

/**
 * Toasts of the worker app. The forms without a Context use the application context; a call from
 * a background thread is moved to the main thread.
 */
public class ToastUtil {

    /**
     * Bound to the main looper, so runOnMain can post work there from any other thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The last plain toast shown; it is only read or written inside runnables that run on the main
     * thread.
     */
    private static Toast sToast;

    public static void show(String msg) {
        show(x.app(), msg);
    }

    public static void show(int resId) {
        // The id must exist in the app's resources, since getString throws for an unknown id.
        show(x.app(), x.app().getString(resId));
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, String msg) {
        makeText(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        makeText(x.app(), msg, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, String msg) {
        makeText(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        makeText(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    /**
     * A centred toast with an image above the text, e.g. the tick shown after a transfer.
     */
    public static void showImage(final Context context, final String msg, final int imageRes) {
        if (context == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The toast and its views are built on the application context when there is one,
                // otherwise on the given context.
                Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                float density = app.getResources().getDisplayMetrics().density;
                LinearLayout layout = new LinearLayout(app);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                // Sizes are dp times density: at density 3 the padding is 48 px and the corner
                // radius 24 px.
                int pad = (int) (16 * density);
                layout.setPadding(pad, pad, pad, pad);
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.parseColor("#CC000000"));
                background.setCornerRadius(8 * density);
                layout.setBackgroundDrawable(background);
                ImageView imageView = new ImageView(app);
                imageView.setImageResource(imageRes);
                layout.addView(imageView);
                TextView textView = new TextView(app);
                textView.setTextColor(Color.WHITE);
                textView.setText(msg);
                textView.setPadding(0, (int) (8 * density), 0, 0);
                layout.addView(textView);
                Toast toast = new Toast(app);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }
        });
    }

    private static void makeText(final Context context, final String msg, final int duration) {
        // A null context or message shows nothing.
        if (context == null || msg == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                // Cancelling the previous toast lets the new one appear at once instead of waiting
                // behind it.
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(app, msg, duration);
                sToast.show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the toast is shown before this returns; from any other thread it is
        // posted and shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
