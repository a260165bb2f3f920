package com.evvilio.network.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Number of calendar days from start to end (0 for the same day, negative when end is before
     * start).
     */
    public static int getGapCount(Date start, Date end) {
        return (int) Math.round((dayStart(end) - dayStart(start)) / (24d * 3600 * 1000));
    }

    private static long dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
