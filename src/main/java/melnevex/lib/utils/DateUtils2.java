package melnevex.lib.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import logging.Logger;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.DateTimeZone;

public class DateUtils2 {

    public static final String BOOST_TIME_KEY = "boostTime";
    public static final String DAY_SHOW_KEY = "dayShow";

    public static final String ISO_MILLIS_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static final String DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
    public static final String SHORT_DATE_TIME_FORMAT = "dd/MM/yy HH:mm";
    public static final String SHORT_DATE_FORMAT = "dd/MM/yy";
    public static final String TIME_FORMAT = "HH:mm:ss";

    private static final String LOG_TAG = "ice.test.datetime";

    public static SimpleDateFormat shortDateFormat = new SimpleDateFormat(DateUtils2.SHORT_DATE_FORMAT);
    public static SimpleDateFormat timeFormat = new SimpleDateFormat(DateUtils2.TIME_FORMAT);
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DateUtils2.DATE_TIME_FORMAT);
    public static SimpleDateFormat isoDateFormat = new SimpleDateFormat(ISO_FORMAT);
    public static final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat(SHORT_DATE_TIME_FORMAT);
    public static SimpleDateFormat isoMillisFormat = new SimpleDateFormat(ISO_MILLIS_FORMAT);

    public static List<Long> getTimeDifferenceParts(Date startDate, Date endDate) {
        long different;

        List<Long> timeParts = new ArrayList<>();

        try {

            different = endDate.getTime() - startDate.getTime();

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            long elapsedDays = different / daysInMilli;
            different = different % daysInMilli;

            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;

            long elapsedMinutes = different / minutesInMilli;
            different = different % minutesInMilli;

            long elapsedSeconds = different / secondsInMilli;

            System.out.print(
                    elapsedDays + " days, ");
            System.out.print(elapsedHours +
                    " hours, ");
            System.out.print(elapsedMinutes +
                    " minutes, ");
            System.out.print(elapsedSeconds +
                    " seconds.");

            timeParts.add(elapsedDays);
            timeParts.add(elapsedHours);
            timeParts.add(elapsedMinutes);
            timeParts.add(elapsedSeconds);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return  timeParts;
    }


    public static Date parseIsoDate(String dateStr) {
        Date date = new Date();
        try {
            DateTimeFormatter dtf;

            dtf = DateTimeFormat.forPattern(DateUtils2.ISO_FORMAT).withLocale(Locale.ROOT).withChronology(ISOChronology.getInstanceUTC());

            if (containsMillis(dateStr)) {
                dtf = DateTimeFormat.forPattern(DateUtils2.ISO_MILLIS_FORMAT).withLocale(Locale.ROOT).withChronology(ISOChronology.getInstanceUTC());
                dateStr = trimMillisToZulu(dateStr);
            }
            date = dtf.parseDateTime(dateStr).withZone(DateTimeZone.getDefault()).toLocalDateTime().toDate();
            Logger.log(LOG_TAG, dateStr + " convert to : " + date.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    private static String trimMillisToZulu(String isoMillis) {
        String part1 = isoMillis.substring(0, isoMillis.indexOf("."));
        String part2 = isoMillis.substring(isoMillis.indexOf("."));
        String refinedDot;
        if (part2.length() > 5) {
            refinedDot = part2.substring(0, 4);
            refinedDot += "Z";
            part2 = part1 + refinedDot;
            return part2;
        } else {
            return isoMillis;
        }
    }

    /**
     * Converts a date string from the input pattern to the output pattern,
     * e.g. from ISO format to dd/MM/yyyy.
     * Returns the original string when it cannot be converted.
     */
    public static String reformatDate(String origin, String inputFormatParam, String outputFormatParam) {
        SimpleDateFormat originFormat = new SimpleDateFormat(inputFormatParam, Locale.getDefault());
        try {
            Date date = originFormat.parse(origin);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputFormatParam, Locale.getDefault());
            if (outputFormat.format(date) != null && !TextUtils.isEmpty(outputFormat.format(date))) {
                origin = outputFormat.format(date);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return origin;
    }

    public static Date parseWithFormat(SimpleDateFormat format, String dateStr) {
        Date date = null;
        try {
            SimpleDateFormat formatter = format;
            date = formatter.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatMillis(long timeMillis, SimpleDateFormat format) {
        Date date = new Date(timeMillis);
        return format.format(date);
    }

    public static String formatIsoDateTime(String iso) {
        Date date = parseIsoDate(iso);
        long millis = date.getTime();
        return formatMillis(millis, dateTimeFormat);
    }

    public static String formatParsedDate(SimpleDateFormat format, String iso) {
        Date date = parseIsoDate(iso);
        long millis = date.getTime();
        return formatMillis(millis, format);
    }

    private static Date parseWithPattern(String pattern, String dateStr) throws ParseException {
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
        formatter.applyPattern(pattern);
        return formatter.parse(dateStr);
    }

    public static String formatWithPattern(String pattern, Date date) throws ParseException {
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
        formatter.applyPattern(pattern);
        return formatter.format(date);
    }

    public static int daysBetween(Date start, Date end) {
        long startTime = start.getTime();
        long endTime = end.getTime();
        long diff = endTime - startTime;
        return (int) (diff / 86400000L);
    }

    public static String addDays(SimpleDateFormat format, Date dateFormat, int days) {
        Calendar calendar = Calendar.getInstance();
        Logger.log("date_increment","old date: "+dateFormat.toString());
        calendar.setTime(dateFormat);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        Logger.log("date_increment","new date: "+format.format(calendar.getTime()));
        return format.format(calendar.getTime());
    }

    public static String shortenTimeString(String timeString) {
        try {
            Date date = parseTime(timeString);
            if (timeString.startsWith("00")) {
                timeString = formatWithPattern("mm:ss", date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "00:00";
        }
        return timeString;
    }

    public static String formatTimeShort(Date date) {
        try {
            String timeString = formatWithPattern("HH:mm:ss", date);
            if (timeString.startsWith("00")) {
                timeString = formatWithPattern("mm:ss", date);
            }
            return timeString;
        } catch (ParseException e) {
            e.printStackTrace();
            return "00:00";
        }
    }

    public static String formatElapsedTime(String timeString) {
        try {
            String txt = "";
            Date date = parseTime(timeString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int sec = calendar.get(Calendar.SECOND);
            if (hour > 0) {
                txt += (TextUtils.isEmpty(txt) ? "" : ":") + hour;
            }
            if (min > 0) {
                txt += (TextUtils.isEmpty(txt) ? "" : ":") + min;
            }
            if (sec > 0) {
                txt += (TextUtils.isEmpty(txt) ? "" : ":") + sec;
            }

            return txt;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }


    public static void logDuration(Date start, Date end) {
        long different = end.getTime() - start.getTime();

        System.out.println("startDate : " + start);
        System.out.println("endDate : " + end);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        String.format(
                "%d days, %d hours, %d minutes, %d seconds%n",
                elapsedDays,
                elapsedHours, elapsedMinutes, elapsedSeconds);

    }

    public static boolean isAfter(Date dateA, Date dateB) {
        return dateB.after(dateA);
    }

    public static String formatDateTime(Date date) {
        return dateTimeFormat.format(date);
    }

    public static Date parseDateTime(String dateStr) {
        return parseIsoDate(dateStr);
    }

    public static String nowAsDateTime() {
        Calendar cal = Calendar.getInstance();
        return dateTimeFormat.format(cal.getTime());
    }

    public static String nowAsIso() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat utcFormat = new SimpleDateFormat(ISO_FORMAT);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utcFormat.format(cal.getTime());
    }

    public static Date parseTime(String timeStr) throws ParseException {
        return parseWithPattern("HH:mm:ss", timeStr);
    }

    private static boolean containsMillis(String dateOrTime) {
        return dateOrTime.contains(".");
    }
}
