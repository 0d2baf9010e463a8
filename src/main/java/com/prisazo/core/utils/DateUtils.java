/*
 * Tests whether a millisecond time is on the current calendar day.
 */
package com.prisazo.core.utils;

import java.util.Calendar;

/**
 * 日期判断
 */
public class DateUtils {
    private DateUtils() {
    }

    /** time（毫秒）是否落在今天 */
    public static boolean isToday(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        // Both calendars use the default time zone; comparing year too stops the same day-of-year
        // in another year from matching.
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
