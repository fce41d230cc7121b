/*
 * Image view that draws its bitmap clipped to the ellipse inscribed in the view's bounds, with a
 * gray shade fading in over the lower half. Each draw builds an oval mask in one offscreen bitmap
 * and the image plus shade in a second. The mask is then applied to the second bitmap with DST_IN,
 * and only the result is drawn to the view.
 */
package com.obrevo.worker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RoundImageView extends AppCompatImageView {

    public RoundImageView(Context context) {
        super(context);
        // Clears the skip-drawing flag so onDraw is always called for this view.
        setWillNotDraw(false);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn at all when no drawable is set.
        if (null == getDrawable()) {
            return;
        }
        // The drawable must be a BitmapDrawable, or the cast throws. Its bitmap is drawn at its
        // own pixel size from the top-left corner, not through the ImageView scale type.
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        // bp is the mask: opaque inside the oval, transparent outside.
        Bitmap bp = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(bp);

        RectF rect = new RectF();
        rect.set(0, 0, getWidth(), getHeight());
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        /**
         * 画成内切的圆
         */
        cs.drawOval(rect, paint);

        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(b);
        canvas2.drawBitmap(bitmap, 0, 0, null);
        // The stops 0, 0 and GRAY are spread evenly, so the top half stays transparent and the
        // bottom half fades to gray at the bottom edge.
        Drawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0, 0, Color.GRAY});
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas2);

        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        // DST_IN keeps the pixels of b only where the mask is opaque, cutting the image to the
        // oval.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint2.setXfermode(xfermode);
        canvas2.drawBitmap(bp, 0, 0, paint2);
        // super.onDraw is not called, so this composite is the only thing the view draws.
        canvas.drawBitmap(b, 0, 0, null);
    }
}
