/*
 * Rewrites a date-time string into a date-only pattern, returning an empty string for null or
 * unparseable input.
 */
package com.sydalia.xygmz.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTranslateUtil {

    /**
     * yyyy-MM-dd HH:mm:ss 转为 yyyy.MM.dd，无法解析时返回空字符串
     */
    public static String YMDHMSToYMD(String time) {
        if (time == null) {
            return "";
        }
        try {
            // New formatters are created on each call because SimpleDateFormat is not thread-safe.
            // Input lacking the time part fails to parse and yields an empty string.
            SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            SimpleDateFormat to = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
            return to.format(from.parse(time));
        } catch (ParseException e) {
            return "";
        }
    }
}
