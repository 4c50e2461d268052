/*
 * Supplies the current time and parses date strings in the JVM's default time zone.
 */
package com.quatatec.customized.facade.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static Date getNowDate() {
        return new Date();
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd". */
    public static Date StringFormatDate(String s) {
        try {
            // More than 10 characters selects the date-time pattern, otherwise the date-only one;
            // each call builds its own formatter, so threads share no SimpleDateFormat.
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
