package com.obrevo.worker.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Money and rice-grain amounts shown with two decimals.
 */
public class MoneyFormatUtil {

    /**
     * "12.50" for 12.5, "0.00" for 0; used for prices and incomes.
     */
    public static String dobCoverTwoDecimal(double value) {
        return new DecimalFormat("0.00").format(new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * The same for an amount given as text; text that is not a number is shown as it is.
     */
    public static String dobCoverTwoDecimal(String value) {
        if (value == null || value.trim().length() == 0) {
            return "0.00";
        }
        try {
            return dobCoverTwoDecimal(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * Two decimals as a float, for the animated number views (12.345 gives 12.35).
     */
    public static String CovertTwoDecimal(double value) {
        return dobCoverTwoDecimal(value);
    }

    public static String CovertTwoDecimal(String value) {
        return dobCoverTwoDecimal(value);
    }
}
