// Stand-in for PhotoView (com.bm.library), written from the app's callers: an ImageView that can
// zoom with pinch gestures once enabled and animate from or back to another view's place on screen.
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zooms by scaling the whole view with setScaleX and setScaleY, from 1 to 3 by pinch and between 1
 * and 2 by double tap, while the library's PhotoView transforms the image inside the view with a
 * matrix and lets a zoomed image be dragged, which this stub does not.
 */
public class PhotoView extends ImageView {

    private static final long ANIMA_DURATION = 300;
    private static final float MAX_SCALE = 3f;

    private boolean zoomEnabled;
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setZoom(zoom > 1f ? 1f : 2f);
                return true;
            }
        });
    }

    /** Turns the zoom gestures on. */
    public void enable() {
        zoomEnabled = true;
    }

    /** Turns the zoom gestures off and shows the image unzoomed. */
    public void disenable() {
        zoomEnabled = false;
        setZoom(1f);
    }

    private void setZoom(float value) {
        zoom = Math.max(1f, Math.min(MAX_SCALE, value));
        setScaleX(zoom);
        setScaleY(zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            if (scaleDetector.isInProgress()) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /** Where this view is on screen now. */
    public Info getInfo() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new Info(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
    }

    /** Grows from the place in info to this view's own place. */
    public void animaFrom(final Info info) {
        if (info == null) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    animaFrom(info);
                }
            });
            return;
        }
        animate().cancel();
        zoom = 1f;
        applyPlaceOf(info);
        animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                .setDuration(ANIMA_DURATION).start();
    }

    /** Shrinks to the place in info, then runs completeCallBack and comes back to its own place. */
    public void animaTo(Info info, final Runnable completeCallBack) {
        animate().cancel();
        if (info == null || getWidth() == 0 || getHeight() == 0) {
            resetPlace();
            if (completeCallBack != null) {
                completeCallBack.run();
            }
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        float currentLeft = location[0] - getTranslationX();
        float currentTop = location[1] - getTranslationY();
        float scaleX = info.rect.width() / getWidth();
        float scaleY = info.rect.height() / getHeight();
        float dx = info.rect.centerX() - (currentLeft + getWidth() / 2f);
        float dy = info.rect.centerY() - (currentTop + getHeight() / 2f);
        animate().scaleX(scaleX).scaleY(scaleY).translationX(dx).translationY(dy)
                .setDuration(ANIMA_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (completeCallBack != null) {
                            completeCallBack.run();
                        }
                        resetPlace();
                    }
                }).start();
    }

    private void applyPlaceOf(Info info) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        float left = location[0] - getTranslationX();
        float top = location[1] - getTranslationY();
        setScaleX(info.rect.width() / getWidth());
        setScaleY(info.rect.height() / getHeight());
        setTranslationX(info.rect.centerX() - (left + getWidth() / 2f));
        setTranslationY(info.rect.centerY() - (top + getHeight() / 2f));
    }

    private void resetPlace() {
        zoom = 1f;
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
    }
}
