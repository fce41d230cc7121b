// Stand-in for gesture-imageview's GestureImageView (com.polites.android), written from the app's
// caller (PhotoGalleryActivity): an ImageView zoomed by pinching (double tap resets), whose
// scaleAdjust differs from startScale while it is zoomed.
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    /** The scale the image starts at. */
    public float startScale = 1f;
    /** The scale the image is shown at now. */
    public float scaleAdjust = 1f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScaleAdjust(scaleAdjust * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setScaleAdjust(startScale);
                return true;
            }
        });
    }

    private void setScaleAdjust(float scale) {
        scaleAdjust = Math.max(startScale, Math.min(startScale * MAX_SCALE, scale));
        setScaleX(scaleAdjust);
        setScaleY(scaleAdjust);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return scaleDetector.isInProgress() || scaleAdjust != startScale || super.onTouchEvent(event);
    }
}
