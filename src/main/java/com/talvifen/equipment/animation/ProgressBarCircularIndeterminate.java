/*
 * Draws an endless loading arc. Each onDraw paints one arc inside the padded square of the view.
 * While the view is shown, it then advances the frame counter and rotation and schedules the next
 * frame, so drawing drives its own animation. The constructor takes the arc color from a
 * ColorDrawable background, and setBackgroundColor can change it later. Once isShown() turns false
 * no frame is scheduled, so onVisibilityChanged invalidates the view to start the loop again when
 * it becomes visible.
 */
package com.talvifen.equipment.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 不确定进度的圆形加载圈 (Material 风格): 一段弧一边旋转一边伸缩.
 * A color given as the view's android:background becomes the arc color (the background itself is cleared).
 */
public class ProgressBarCircularIndeterminate extends View {

    /**
     * Arc color used unless the view's background is a ColorDrawable.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#1E88E5");
    /** 一圈伸缩的帧数 */
    private static final int CYCLE_FRAMES = 90;
    /**
     * Sweep bounds in degrees: the arc shrinks to MIN_SWEEP and grows to MAX_SWEEP once per cycle.
     */
    private static final float MIN_SWEEP = 20f;
    private static final float MAX_SWEEP = 280f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int color = DEFAULT_COLOR;
    /**
     * Start angle of the arc in degrees, kept in [0, 360) by the modulo in onDraw; 6 degrees per
     * frame makes one full turn every 60 frames.
     */
    private float rotation;
    /**
     * Counts drawn frames; only its remainder modulo CYCLE_FRAMES affects the drawing.
     */
    private int frame;

    public ProgressBarCircularIndeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
            // Cleared so the same color is not also painted as a filled background behind the arc.
            setBackground(null);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        // Minimum of 32 dp on each side, which onMeasure uses as the wanted size.
        setMinimumHeight((int) (32 * getResources().getDisplayMetrics().density));
        setMinimumWidth((int) (32 * getResources().getDisplayMetrics().density));
    }

    /**
     * Overrides View's method: the color goes to the arc paint and the view's background is left
     * untouched.
     */
    public void setBackgroundColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps an exact spec, caps the minimum at an AT_MOST limit, and returns the
        // minimum when the spec is UNSPECIFIED.
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The side of the largest square that fits in the padded area, so the circle never
        // overflows the shorter side.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // Stroke is a tenth of the square, never under 2 px; for example, size 96 gives a stroke
        // of 9.6.
        float stroke = Math.max(2f, size / 10f);
        paint.setStrokeWidth(stroke);
        // Centers the square in the padded area and insets it by half the stroke, because a stroke
        // is drawn centered on the oval's edge and would otherwise be clipped.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);

        // 前半圈弧伸长, 后半圈弧缩短, 同时整体旋转
        float phase = (frame % CYCLE_FRAMES) / (float) CYCLE_FRAMES;
        // Triangle wave over one cycle. Phase 0.25 gives grow 0.5 and a sweep of 20 + 260 * 0.5 =
        // 150; phase 0.75 gives the same 150 while shrinking.
        float grow = phase < 0.5f ? phase * 2f : (1f - phase) * 2f;
        float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * grow;
        canvas.drawArc(oval, rotation, sweep, false, paint);

        // The next frame is scheduled only while the view and its ancestors are visible, so a
        // hidden view stops animating.
        if (isShown()) {
            frame++;
            rotation = (rotation + 6f) % 360f;
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
