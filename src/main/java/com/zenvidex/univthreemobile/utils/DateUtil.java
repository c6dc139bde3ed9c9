/*
 * Converts between strings and Date values using SimpleDateFormat with the Chinese locale.
 * Formatting always uses the fixed year-month-day pattern; parsing takes the caller's pattern and
 * returns null on null input or a parse failure.
 */
package com.zenvidex.univthreemobile.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    public static final String PATTERN_DATE = "yyyy-MM-dd";

    /**
     * 按格式解析日期，失败返回null
     */
    public static Date strToDate(String str, String pattern) {
        if (str == null || pattern == null) {
            return null;
        }
        try {
            // A new formatter is built on each call, and surrounding whitespace is trimmed before
            // parsing.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(str.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 日期转成 yyyy-MM-dd
     */
    public static String dateToStr(Date date) {
        return new SimpleDateFormat(PATTERN_DATE, Locale.CHINA).format(date);
    }

    /**
     * 今天，格式 yyyy-MM-dd
     */
    public static String getStringDateShort() {
        return dateToStr(new Date());
    }
}
