// Stand-in for the app's base library (com.wocai.teamlibrary): only the members this app calls.
package com.wocai.teamlibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	private static final String PATTERN_SHORT = "yyyy-MM-dd";

	/** 把 fromPattern 格式的日期改写成 toPattern 格式；null 时为空串，无法解析时原样返回 */
	public static String format(String date, String fromPattern, String toPattern) {
		if (date == null || date.length() == 0) {
			return "";
		}
		Date d = strToDate(date, fromPattern);
		if (d == null) {
			return date;
		}
		return new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
	}

	/** 按 pattern 解析，失败时为 null */
	public static Date strToDate(String date, String pattern) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 日期转为 yyyy-MM-dd */
	public static String dateToStr(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(PATTERN_SHORT, Locale.CHINA).format(date);
	}

	/** 今天，yyyy-MM-dd */
	public static String getStringDateShort() {
		return dateToStr(new Date());
	}
}
