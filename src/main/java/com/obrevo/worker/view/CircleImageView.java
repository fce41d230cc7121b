/*
 * Clips an image view to a circle. onSizeChanged rebuilds a circular path centred in the content
 * area inside the padding, and onDraw clips the canvas to that path before the normal image
 * drawing. The scale type is set to center-crop when the view is built, so the image covers the
 * content area before it is clipped.
 */
package com.obrevo.worker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView drawn as a circle (head portraits): the image is clipped to the largest circle
 * that fits the view.
 */
public class CircleImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This runs after the super constructor, so it overrides any scaleType set in layout XML.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        // The radius uses the smaller side: a 100×60 content area gives radius 30 at its centre,
        // and the extra width stays transparent.
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        mClipPath.addCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path stays empty until the first size change, so any drawing before then is
        // unclipped.
        if (mClipPath.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip, so it does not affect anything drawn
        // after the image.
        canvas.restoreToCount(save);
    }
}
