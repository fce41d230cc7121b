package com.obrevo.worker.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * Prices shown with the fraction smaller than the whole part ("¥12" large, ".50" small).
 */
public class DigitalPriceSetting {

    /**
     * The price text with the part from the decimal point on set to the given size (px).
     */
    public static SpannableString changTVsize(String value, int size) {
        String text = value == null ? "" : value;
        SpannableString spannableString = new SpannableString(text);
        int dot = text.indexOf('.');
        if (dot >= 0) {
            spannableString.setSpan(new AbsoluteSizeSpan(size), dot, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
