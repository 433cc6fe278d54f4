package com.solvomex.sycz.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers: formatting and re-formatting with SimpleDateFormat patterns, the start of the
 * current week, day arithmetic on "yyyy-MM-dd" strings and "x minutes ago" texts.
 */
public class DatetimeUtil {

    /** The pattern of dates picked in the app ("2019-11-27"). */
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * Milliseconds since the epoch, given as a string, to a "yyyy-MM-dd" date; "" when the text
     * is not a number.
     */
    public static String timeStamptoDate(String millis) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        try {
            return format(DATE_PATTERN).format(new Date(Long.parseLong(millis.trim())));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Re-formats a date string from one pattern to another, e.g. ("2019-11-27", "yyyy-MM-dd",
     * "yyyyMMdd") gives "20191127". Null or empty gives ""; text that does not match fromPattern
     * is returned unchanged.
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            SimpleDateFormat from = format(fromPattern);
            from.setLenient(false);
            Date d = from.parse(date.trim());
            return format(toPattern).format(d);
        } catch (ParseException | IllegalArgumentException e) {
            return date;
        }
    }

    /**
     * Milliseconds since the epoch formatted with the given pattern.
     */
    public static String formatDate(long millis, String pattern) {
        return format(pattern).format(new Date(millis));
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return getCurrentDate(DATE_PATTERN);
    }

    /** Now formatted with the given pattern. */
    public static String getCurrentDate(String pattern) {
        return format(pattern).format(new Date());
    }

    /**
     * Milliseconds of Monday 00:00:00.000 of the current week (weeks run Monday to Sunday).
     */
    public static long getTimeOfWeekStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1 and Monday as 2; a Sunday belongs to the week begun 6 days earlier.
        int back = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c.getTimeInMillis();
    }

    /**
     * A "yyyy-MM-dd" date plus the given number of days (negative goes back), as "yyyy-MM-dd".
     * Text that is not such a date is returned unchanged.
     */
    public static String getAddDateStr(String date, int days) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            SimpleDateFormat f = format(DATE_PATTERN);
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(date.trim()));
            c.add(Calendar.DAY_OF_MONTH, days);
            return f.format(c.getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Compares two times written in the given pattern.
     *
     * @return 1 when time1 is after time2, -1 when it is before, 0 when they are equal or either
     * one cannot be read.
     */
    public static int compareTime(String pattern, String time1, String time2) {
        if (TextUtils.isEmpty(time1) || TextUtils.isEmpty(time2)) {
            return 0;
        }
        try {
            SimpleDateFormat f = format(pattern);
            long t1 = f.parse(time1.trim()).getTime();
            long t2 = f.parse(time2.trim()).getTime();
            return t1 > t2 ? 1 : (t1 < t2 ? -1 : 0);
        } catch (ParseException | IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * A time written in the given pattern to milliseconds since the epoch; 0 when it cannot be
     * read.
     */
    public static long convertMillisecond(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return format(pattern).parse(time.trim()).getTime();
        } catch (ParseException | IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * How long ago a moment was: "刚刚" under a minute (or in the future), then "N分钟前",
     * "N小时前", "昨天", "N天前" up to a week, and the date "yyyy-MM-dd" after that.
     */
    public static String getTimeFromNow(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        long days = diff / DAY;
        if (days == 1) {
            return "昨天";
        }
        if (days < 7) {
            return days + "天前";
        }
        return formatDate(millis, DATE_PATTERN);
    }
}
