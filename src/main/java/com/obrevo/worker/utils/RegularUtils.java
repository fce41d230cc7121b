package com.obrevo.worker.utils;

/**
 * 正则表达式
 */
public class RegularUtils {

    /**
     * @param regularStr 正则表达式
     * @param phoneNum   待验证的字符串
     * @return 字符串是否完全匹配正则表达式
     */

    public static boolean stringBeginningWith(final String regularStr, String phoneNum) {

        // matches requires the whole string to match, not just its beginning. A null phoneNum
        // throws.
        return phoneNum.matches(regularStr);
    }
}
