/*
 * Small string helpers: null-safe text with a default, and money amounts rounded to two decimals.
 */
package com.obrevo.worker.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class StringUtil {
    /**
     * 对null值进行优化 避免出现“null”字符串
     *
     * @param str
     * @param defaults 默认值，传入空值，默认赋值空字串
     */
    public static String blankStringOpt(Object str, String... defaults) {
        // Null or exactly "" yields the first default, or "" if there is none; any other value is
        // converted with toString and trimmed. "  " therefore returns "", not the default.
        return (str == null || "".equals(str)) ? ((null != defaults && defaults.length > 0) ? defaults[0] : "") : str.toString().trim();
    }

    /**
     * 保留两位小数（银行家舍入）
     */
    public static String formatAmount(double amount) {
        try {
            // NaN or infinity makes BigDecimal throw, and the fallback returns e.g. "NaN".
            // HALF_EVEN rounds the exact value 0.125 to "0.12".
            BigDecimal b1 = new BigDecimal(amount);
            double rounded = b1.setScale(2, RoundingMode.HALF_EVEN).doubleValue();
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(rounded);
        } catch (Exception e) {
        }
        return amount + "";
    }
}
