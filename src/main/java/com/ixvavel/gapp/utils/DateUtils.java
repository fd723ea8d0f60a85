package com.ixvavel.gapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the service: times come as UTC text, "2020-01-02T03:04:05" or "2020-01-02 03:04:05".
 */
public class DateUtils {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Reads a service time as UTC; a null or unreadable text gives null.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text.replace("T", " "));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Writes a date with the pattern, in UTC like the service's times.
     */
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Whole days from the first date to the second: negative when the second is earlier, 0 within
     * the same 24 hours.
     */
    public static int daysBetween(Date from, Date to) {
        return (int) ((to.getTime() - from.getTime()) / DAY_MILLIS);
    }
}
