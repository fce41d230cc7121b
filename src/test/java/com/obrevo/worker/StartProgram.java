/*
 * Replays the app's start-up as a chain of screens, for up to twelve rounds, from the welcome
 * screen on. Each round lets the looper settle, prints the screen's visible texts and those of a
 * showing dialog, and saves a picture of it. On the guide screen it accepts the privacy dialog; on
 * the login screen it signs in with the system properties. It then takes the intent the current
 * activity started and builds that activity for the next round. printTexts and save are the only
 * helpers, and both work on the window's decor view.
 */
package com.obrevo.worker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrevo.worker.activity.GuideActivity;
import com.obrevo.worker.activity.NewLoginActivity;
import com.obrevo.worker.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): runs the app in its host, Robolectric. It creates the manifest's
 * application, starts the launcher activity, lets its timed jump fire and follows each activity
 * started, typing -Dphone and -Dpassword into the login screen. For each screen it prints the class
 * and the texts shown and saves a PNG under target/screens/. Not a test: build/start.sh runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        // setup() runs create, start and resume, so the launcher screen is live and its timed jump
        // is scheduled on the main looper.
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The loop ends after twelve screens even if the app keeps starting new ones; activity
        // never becomes null inside the loop, so only the break or the count stops it.
        for (int n = 1; activity != null && n <= 12; n++) {
            // Three seconds of looper and real time lets a timed jump or a network reply run
            // before the screen is read.
            TestSupport.settle(3);
            System.out.println("== screen " + n + ": " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            printTexts(root, "   ");
            // The round number is zero-padded so the files sort in order; round 3 on the login
            // screen gives 03-NewLoginActivity.png.
            save(root, new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName())));
            // getLatestDialog can still return a dialog from an earlier screen, so isShowing
            // filters out one that is already closed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("   [dialog]");
                printTexts(dialog.getWindow().getDecorView(), "     ");
            }
            if (activity instanceof GuideActivity) {
                System.out.println("   ticking the privacy notice and agreeing");
                ((CheckBox) dialog.findViewById(R.id.cb_privacy_clause_select)).setChecked(true);
                dialog.findViewById(R.id.act_tv_privacy_clause_agree).performClick();
            } else if (activity instanceof NewLoginActivity) {
                String phone = System.getProperty("phone", "");
                System.out.println("   typing phone " + phone + " and the password, then 登录");
                // logIn builds its own login activity and clicks there, so activity is replaced;
                // next() must watch the activity whose click starts the following screen.
                activity = TestSupport.logIn(phone, System.getProperty("password", ""));
            }
            // Waits up to 6 s for the next started intent, so a reply arriving after the 3 s
            // settle is still caught.
            Intent next = TestSupport.next(activity, 6);
            // An intent without a component cannot be turned into an activity class, so the walk
            // stops there as well.
            if (next == null || next.getComponent() == null) {
                System.out.println("== no further screen started");
                break;
            }
            Class<? extends Activity> cls =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }
    }

    /**
     * A view that is not VISIBLE returns before its children are visited, so a hidden subtree
     * prints nothing.
     */
    private static void printTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text == null || text.length() == 0) {
                // An empty field shows its hint instead, so input boxes still print what they ask
                // for.
                text = ((TextView) v).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(indent + text.toString().trim().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i), indent);
            }
        }
    }

    /**
     * The decor view is measured EXACTLY at 720 by 1280 and laid out at the origin, so every
     * picture has the same size whatever the window reports.
     */
    private static void save(View root, File file) throws Exception {
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath());
    }
}
