/*
 * Opens SignActivity and lays it out, then draws one stroke on the sketchpad through three
 * synthetic touch events. It presses the confirm button and checks that the activity finishes with
 * RESULT_OK and a path extra. That path must point at a non-empty image file sized exactly like
 * the pad.
 */
package com.talvifen.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obrevo.worker.TestSupport;
import com.talvifen.equipment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The electronic signature as the repair-order finish opens it: what is drawn is saved as the image the caller reads. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    @Test
    public void theDrawnSignatureIsSavedForTheCaller() {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)).setup().get();
        // The size asserts at the end compare against the pad's width and height, which come from
        // this layout pass.
        TestSupport.layout(sign);
        View pad = sign.findViewById(R.id.sketchpad);
        long t = SystemClock.uptimeMillis();
        // All three events share downTime t and give coordinates in the pad's own pixels: down,
        // move, then up.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 60, 0));

        sign.findViewById(R.id.btnTextRight).performClick();
        assertTrue(sign.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(sign).getResultCode());
        String path = Shadows.shadowOf(sign).getResultIntent().getStringExtra("path");
        assertNotNull(path);
        assertTrue(new File(path).length() > 0);
        Bitmap saved = BitmapFactory.decodeFile(path);
        // Matching the pad's size shows that the saved image covers the whole pad, not just the
        // stroke's bounds.
        assertEquals(pad.getWidth(), saved.getWidth());
        assertEquals(pad.getHeight(), saved.getHeight());
    }
}
