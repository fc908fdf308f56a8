/*
 * Formats the current time with a new SimpleDateFormat on each call, in the default locale and
 * time zone.
 */
package com.whatyplugin.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	public static final String FORMAT_YY_MM_DD = "yyyy.MM.dd";

	public static String getNow(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}
}
