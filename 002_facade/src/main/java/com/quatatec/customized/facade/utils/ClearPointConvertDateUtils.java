/*
 * A Spring component of stateless helpers. Each call takes a fresh Calendar, so results follow the
 * JVM's default time zone and the methods can run on any thread. getEndDate is built on
 * getStartDate. convertDate places a "MM-dd" day in the year picked by the code and returns null
 * instead of throwing on bad input.
 */
package com.quatatec.customized.facade.utils;

import org.springframework.stereotype.Component;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates of the points-expiry (integral reset) plans: day bounds, year shifts, and a plan's day ("MM-dd")
 * placed in a year given by a year code: 1 two years ago, 2 last year, 3 this year.
 */
@Component
public class ClearPointConvertDateUtils {

    /**
     * This is the largest valid code and stands for the current year; convertDate subtracts (3 -
     * code) years from it.
     */
    private static final int THIS_YEAR_CODE = 3;

    /**
     * Returns midnight at the start of the date's day by clearing hour, minute, second and
     * millisecond; a null date throws in Calendar.setTime.
     */
    public Date getStartDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public Date getEndDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(getStartDate(date));
        // Adding one day and then taking off one millisecond gives 23:59:59.999 of the same day as
        // the start, even across a clock shift.
        c.add(Calendar.DATE, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    public Date addYearDate(Date date, int years) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add keeps the day valid: moving the 29th of February into a non-leap year falls
        // back to the 28th. Negative years go back.
        c.add(Calendar.YEAR, years);
        return c.getTime();
    }

    public Date convertDate(Integer yearCode, String dateStr) {
        // A null code, a code outside 1..3 or a null day all give null.
        if (yearCode == null || yearCode < 1 || yearCode > THIS_YEAR_CODE || dateStr == null) {
            return null;
        }
        // The year is read from the clock on each call. In a current year Y, code 1 gives Y - 2,
        // code 2 gives Y - 1 and code 3 gives Y.
        int year = Calendar.getInstance().get(Calendar.YEAR) - (THIS_YEAR_CODE - yearCode);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Strict parsing makes an impossible day fail instead of rolling over, so "02-30", or
        // "02-29" in a non-leap year, returns null.
        format.setLenient(false);
        try {
            return format.parse(year + "-" + dateStr.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
