package com.quatatec.utils.commonutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

// Stand-in for the maker's date helper.
public class DateUtils {

    // "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" to a Date; blank or unparseable gives null.
    public static Date StringFormatTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String s = text.trim();
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dateFormatTime(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public static String getStringNoDate(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }
}
