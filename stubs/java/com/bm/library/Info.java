// Stand-in for PhotoView's Info (com.bm.library), written from the app's callers: where a PhotoView
// was on screen, so another PhotoView can zoom from or back to that place.
package com.bm.library;

import android.graphics.RectF;

public class Info {

    /** The view's bounds in screen coordinates. */
    final RectF rect = new RectF();

    Info(float left, float top, float right, float bottom) {
        rect.set(left, top, right, bottom);
    }
}
