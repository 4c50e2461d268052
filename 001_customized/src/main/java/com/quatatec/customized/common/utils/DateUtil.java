/*
 * Provides date helpers that format and parse with a pattern and find the first and last instant
 * of a day in the JVM's default time zone.
 */
package com.quatatec.customized.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static final String ymdhms = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat is created on every call because instances aren't thread-safe; a
        // null date gives null.
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static Date parse(String str, String pattern) {
        if (str == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(str);
        } catch (ParseException e) {
            // Unparseable text becomes an unchecked IllegalArgumentException. A null string
            // returns null earlier, before any parsing.
            throw new IllegalArgumentException("日期格式错误: " + str, e);
        }
    }

    public static String getTodateString() {
        return format(new Date(), "yyyyMMdd");
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String getNow(String pattern) {
        return format(new Date(), pattern);
    }

    public static Date getStartDateOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Adds one day to midnight and then steps back 1 ms, so any day ends at 23:59:59.999. Month
     * and year ends roll over correctly.
     */
    public static Date getEndDateOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(getStartDateOfDay(date));
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }
}
