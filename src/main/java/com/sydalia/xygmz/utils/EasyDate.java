/*
 * Formats the current device time as text in two patterns. Each call creates a new formatter in
 * the default time zone.
 */
package com.sydalia.xygmz.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EasyDate {

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 当前时间 HH:mm:ss
     */
    public static String getHoursMinutesAndSeconds() {
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
