package com.obrevo.worker.view.dataview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting with a given pattern.
 */
public class DatesUtil {

    /**
     * The date of the text in the pattern; the text is read leniently from its start, so
     * "2020-05-01 13:00:00" parses with "yyyy-MM-dd HH:mm". Null when it does not parse.
     */
    public static Date parse(String strDate, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(strDate);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
