/*
 * Formats epoch milliseconds in the device's time zone; for example, 0 ms shows 1970-01-01 08:00
 * in UTC+8.
 */
package com.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static String getDateToStr(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
