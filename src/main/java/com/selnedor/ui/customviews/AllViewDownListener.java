/*
 * Touch listener that returns false for every action, so it never consumes a touch and the view's
 * normal handling continues.
 */
package com.selnedor.ui.customviews;

import android.view.MotionEvent;
import android.view.View;

public class AllViewDownListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return false;
		case MotionEvent.ACTION_UP:
			return false;
		default:
			return false;
		}

	}

}
