package com.obrevo.worker.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The counting TextView of the granary page; the same as utils.NumberAnimTextView, under the name
 * its layout uses.
 */
public class NumberAnimTextView extends com.obrevo.worker.utils.NumberAnimTextView {

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
