/*
 * Converts Date values and Unix-second timestamps into Calendar instances and formatted strings,
 * using the caller's SimpleDateFormat and the device's default time zone.
 */
package com.evvilio.activity.ucoupon.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {
    /**
     * 格式化日期
     *
     * @param simpleDateFormat like "yyyy-MM-dd"
     * @param timestamp        date
     */
    public static String formatDate(SimpleDateFormat simpleDateFormat, Date timestamp) {
        return simpleDateFormat.format(timestamp);
    }

    /**
     * 格式化下日期
     *
     * @param simpleDateFormat like "yyyy-MM-dd HH:mm:ss"
     * @param timestamp        unit seconds
     * @return
     */
    public static String formatTime(SimpleDateFormat simpleDateFormat, long timestamp) {
        // Seconds become milliseconds inside secondsToCalendar, so 1500000000 seconds is formatted
        // as the instant 1500000000000 ms.
        Calendar calendar = secondsToCalendar(timestamp);
        return simpleDateFormat.format(calendar.getTime());
    }

    public static Calendar dateToCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        return calendar;
    }

    public static Calendar secondsToCalendar(long seconds) {
        Calendar calendar = Calendar.getInstance();
        // Callers must pass seconds; a millisecond value would be multiplied again and land far in
        // the future.
        calendar.setTimeInMillis(seconds * 1000);
        return calendar;
    }
}
