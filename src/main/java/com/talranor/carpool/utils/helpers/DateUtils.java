package com.talranor.carpool.utils.helpers;

/**
 * Time helpers. Carpool times are "HH:mm" strings.
 */
public class DateUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** The hour of an "HH:mm" time. */
    public static int parseHour(String time) {
        return Integer.parseInt(time.trim().split(":")[0].trim());
    }

    /** The minute of an "HH:mm" time. */
    public static int parseMinute(String time) {
        return Integer.parseInt(time.trim().split(":")[1].trim());
    }

    /** Whether a time (epoch milliseconds) falls on today's date. */
    public static boolean isToday(long millis) {
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(millis);
        java.util.Calendar now = java.util.Calendar.getInstance();
        return then.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR)
                && then.get(java.util.Calendar.DAY_OF_YEAR) == now.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /** The short name of a month, 0 = January. */
    public static String getMonthName(int month) {
        return new java.text.DateFormatSymbols(java.util.Locale.getDefault()).getShortMonths()[month];
    }

    /** Today is this day (1-31) of this month (0 = January). */
    public static boolean isSameDayAndMonth(int day, int month) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        return today.get(java.util.Calendar.DAY_OF_MONTH) == day && today.get(java.util.Calendar.MONTH) == month;
    }

    /** The hour of the day now, 0 to 23, in the device's time zone. */
    public static int currentHour() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
    }
}
