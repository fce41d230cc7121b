/*
 * Each onDraw paints the mask and corner marks around the frame, moves the scan line one step and
 * schedules the next redraw of only the frame area 30 ms later, so the line animates for as long
 * as the view is drawn. The frame comes from CameraManager once it is initialised, which keeps the
 * drawing on the same area the decoder reads.
 */
package com.talvifen.camera.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.talvifen.camera.scan.CameraManager;

/**
 * Drawn over the camera preview: darkens everything outside the framing rectangle, outlines it
 * with corner marks and moves a scan line through it.
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 30L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = Color.GREEN;
	private static final int LINE_STEP = 6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 lies above any frame, so the first draw starts the line at the frame top.
	 */
	private int lineTop = -1;

	public ViewfinderView(Context context) {
		this(context, null);
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Without a CameraManager the square is 5/8 of the shorter screen side with no 240–720 clamp,
	 * centred in this view, not the screen; a 1080x1920 screen gives a 675 px side.
	 */
	private Rect getFrame() {
		CameraManager manager = CameraManager.get();
		if (manager != null) {
			return manager.getFramingRect();
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = getFrame();
		int width = getWidth();
		int height = getHeight();

		paint.setColor(MASK_COLOR);
		paint.setStyle(Paint.Style.FILL);
		// Bands above and below span the full width and the side strips only the frame height, so
		// the four rectangles do not overlap and the frame stays clear.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(FRAME_COLOR);
		// Each corner is an L of two bars one tenth of the frame side long and 6 px thick; a 675
		// px frame gives 67 px arms.
		int corner = frame.width() / 10;
		int thick = 6;
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

		// The line moves 6 px per draw and wraps to the top once it is within 2 px of the bottom,
		// so a 675 px frame takes about 113 draws per sweep.
		if (lineTop < frame.top || lineTop >= frame.bottom - 2) {
			lineTop = frame.top;
		} else {
			lineTop += LINE_STEP;
		}
		canvas.drawRect(frame.left + thick, lineTop, frame.right - thick, lineTop + 2, paint);

		// Only the frame area is invalidated; the mask outside is not redrawn by this loop.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/** Draws the view finder again, e.g. when scanning starts. */
	public void drawViewfinder() {
		// Repaints the whole view, unlike the timed redraws that cover only the frame.
		invalidate();
	}
}
