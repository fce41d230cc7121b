/*
 * Rounds a float to n decimal places, half up, using its decimal string form.
 */
package com.talvifen.util;

import java.math.BigDecimal;

public class FloatUtils {

    public static float getFloat(float m, int n) {
        BigDecimal b = new BigDecimal(Float.toString(m));
        float f = b.setScale(n, BigDecimal.ROUND_HALF_UP).floatValue();
        return f;
    }

}
