package com.obrevo.worker.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Times of the orders as the server sends them (epoch milliseconds as text, or
 * "yyyy-MM-dd HH:mm:ss") turned into the texts of the lists.
 */
public class TimeUtil {

    private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Milliseconds of a server time: digits are epoch milliseconds (10 digits: seconds), other
     * text is read as "yyyy-MM-dd HH:mm[:ss]". -1 when unreadable.
     */
    private static long toMillis(String time) {
        if (time == null) {
            return -1;
        }
        String t = time.trim();
        if (t.length() == 0) {
            return -1;
        }
        if (t.matches("\\d+")) {
            long value = Long.parseLong(t);
            return t.length() <= 10 ? value * 1000 : value;
        }
        String[] patterns = {FULL_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(t).getTime();
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return -1;
    }

    /**
     * True when more than the given minutes lie between the order's time and the server's current
     * time.
     */
    public static boolean isOverTime(int minutes, String currentTime, String orderTime) {
        long now = toMillis(currentTime);
        long then = toMillis(orderTime);
        if (now < 0 || then < 0) {
            return false;
        }
        return now - then > minutes * 60L * 1000L;
    }

    /**
     * The early-warning band's text for its overtime threshold (the band's pushTime, in days),
     * e.g. 10 gives "超时10天"; the band's order list heads with the same text.
     */
    public static String getDateCopyWriting(int days) {
        return "超时" + days + "天";
    }

    /**
     * "今天 08:30", "昨天 08:30", or "05-01 08:30" for other days.
     */
    public static String getTodayOrYesterday(String time) {
        long then = toMillis(time);
        if (then < 0) {
            return time == null ? "" : time;
        }
        String hourMinute = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(then));
        if (isSameDay(then, 0)) {
            return "今天 " + hourMinute;
        }
        if (isSameDay(then, -1)) {
            return "昨天 " + hourMinute;
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(then));
    }

    /**
     * Month, day, hour and minute of the time as two-digit texts; null when unreadable.
     */
    public static List<String> getYearMonth(String time) {
        long then = toMillis(time);
        if (then < 0) {
            return null;
        }
        String[] parts = new SimpleDateFormat("MM dd HH mm", Locale.CHINA).format(new Date(then)).split(" ");
        List<String> list = new ArrayList<>();
        for (String part : parts) {
            list.add(part);
        }
        return list;
    }

    /**
     * A countdown in milliseconds as "HH:mm:ss".
     */
    public static String getCountTimeByLong(long millis) {
        return TimeTools.getCountTimeByLong(millis);
    }

    private static boolean isSameDay(long millis, int dayOffset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, dayOffset);
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(millis);
        return day.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }
}
