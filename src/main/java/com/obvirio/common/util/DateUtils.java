/*
 * Turns millisecond timestamps into display text in the default locale and time zone. The two
 * format overloads build every string. formatDate, formatTime and formatRelative choose a pattern
 * or a relative phrase from the gap to the current clock, and formatTime uses isSameDay to decide
 * whether to drop the date part.
 */
package com.obvirio.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化，时间均为毫秒时间戳
 */
public class DateUtils {
    /**
     * Lengths in milliseconds, used as the thresholds of formatRelative.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String format(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    public static String format(Date date, String pattern) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe and cannot be
        // shared.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 例：2019-03-08
     */
    public static String formatDate(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /**
     * 今天只显示时分，其他日子显示日期和时分，例：14:05 / 2019-03-08 14:05
     */
    public static String formatTime(long millis) {
        return format(millis, isSameDay(millis, System.currentTimeMillis()) ? "HH:mm" : "yyyy-MM-dd HH:mm");
    }

    /**
     * 相对时间：刚刚、x分钟前、x小时前、x天前，超过 30 天显示日期
     */
    public static String formatRelative(long millis) {
        // A timestamp in the future gives a negative diff and so reads as 刚刚. Division truncates:
        // a gap of 5,400,000 ms (90 minutes) is not under HOUR, so it gives 5,400,000 / 3,600,000
        // = 1, that is 1小时前.
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return formatDate(millis);
    }

    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        // Year and day-of-year are taken in the device time zone. Comparing both keeps the same
        // calendar day of different years apart.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
