package com.selnedor.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Message time stamps: the full date and time in one fixed-width form, so stored times sort as
 * plain strings.
 */
public class TimeRender {

    private static final String COMPLETE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private TimeRender() {
    }

    /**
     * @return the current time as "yyyy-MM-dd HH:mm:ss"
     */
    public static String getCompleteDate() {
        return new SimpleDateFormat(COMPLETE_FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * @return the given time (milliseconds) as "yyyy-MM-dd HH:mm:ss"
     */
    public static String getCompleteDate(long millis) {
        return new SimpleDateFormat(COMPLETE_FORMAT, Locale.CHINA).format(new Date(millis));
    }
}
