/*
 * Formats dates with a caller-supplied SimpleDateFormat pattern, either from a Date directly or
 * from a yyyy-MM-dd string that is first parsed to a millisecond timestamp and then formatted.
 */
package com.talvifen.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类库
 * 
 */
public class DateUtils {

	public static String formatDate(String strDate, String format) {
		// An unparseable string yields 0, so the result is the epoch instant in the default time
		// zone, not an error.
		long data = parseTime(strDate);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String formatDate = sdf.format(data);
		return formatDate;
	}

	public static String formatDate(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String formatDate = sdf.format(date);
		return formatDate;
	}

	/**
	 * @param str yyyy-MM-dd 格式的日期
	 * @return 时间戳，解析失败时为 0
	 */
	private static long parseTime(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d;
		long time = 0;
		try {
			d = sdf.parse(str);
			time = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	

}
