package com.talvifen.sign;

import android.view.MotionEvent;

/**
 * Told by SketchPadView when a stroke starts and ends and when the pad goes away.
 */
public interface ISketchPadCallback {

	void onTouchDown(SketchPadView v, MotionEvent event);

	void onTouchUp(SketchPadView v, MotionEvent event);

	void onDestroy(SketchPadView v);
}
