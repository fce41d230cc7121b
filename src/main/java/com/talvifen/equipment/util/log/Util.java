/*
 * Offers a blank-line test and prints the top or bottom border line, at debug level, around a
 * block of JSON log output.
 */
package com.talvifen.equipment.util.log;

import android.util.Log;

/**
 * 日志辅助: 打印 JSON 日志上下的边框线.
 */
public class Util {

    public static boolean isEmpty(String line) {
        // Null, empty and whitespace-only lines all count as empty because of the trim.
        return line == null || line.trim().length() == 0;
    }

    public static void printLine(String tag, boolean isTop) {
        if (isTop) {
            Log.d(tag, "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        } else {
            Log.d(tag, "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        }
    }
}
