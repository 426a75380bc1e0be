package com.talranor.carpool.utils;

import android.content.Context;
import android.util.Log;

import com.talranor.carpool.Activity.PmrApplication;
import com.talranor.carpool.Activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.Years;

public class DateTimeUtil {
    static String TAG = "Date Time Util";

    public static String reformatDate(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        Date result;
        String reformatted = date;
        try {
            result = inputFormat.parse(date);
            reformatted = outputFormat.format(result);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reformatted;
    }

    public static long currentTimeSeconds(){
        return System.currentTimeMillis()/1000L;
    }

    public static String getLastTravelledText(long lastTravelled, Context context){
        String lastTravelledText = "";
        DateTime lastTravelledDate = new DateTime(lastTravelled).withMillis
                (lastTravelled);
        DateTime nowTime = new DateTime();

        Log.i(TAG, "getLastTravelledText: " + nowTime.getMillis());

        int numberOfDaysSinceLastTravelled = Days.daysBetween(lastTravelledDate.toLocalDate(), nowTime.toLocalDate()).getDays();
        int numberOfWeeksSinceLastTravelled = Weeks.weeksBetween(lastTravelledDate.toLocalDate(), nowTime.toLocalDate()).getWeeks();
        int numberOfMonthsSinceLastTravelled = Months.monthsBetween(lastTravelledDate.toLocalDate(),
                nowTime.toLocalDate()).getMonths();
        int numberOfYearsSinceLastTravelled = Years.yearsBetween(lastTravelledDate.toLocalDate(),
                nowTime.toLocalDate()).getYears();

        if (numberOfDaysSinceLastTravelled < 1) {
            lastTravelledText = context.getString(R.string.today);

        } else if (
                (numberOfDaysSinceLastTravelled < 7) &
                (numberOfDaysSinceLastTravelled >= 1)) {

            lastTravelledText = String.format(
                    context.getString(R.string.days_ago),
                    numberOfDaysSinceLastTravelled
            );

        } else if (numberOfDaysSinceLastTravelled >= 7 && numberOfDaysSinceLastTravelled < 14) {

            lastTravelledText = context.getString(R.string.one_week_ago);

        } else if (numberOfWeeksSinceLastTravelled > 1 && numberOfWeeksSinceLastTravelled < 5) {
            lastTravelledText = String.format
                    (context.getString
                                    (R.string.weeks_ago),
                            numberOfWeeksSinceLastTravelled);

        } else if (numberOfMonthsSinceLastTravelled > 0 && numberOfMonthsSinceLastTravelled < 12) {

            if (numberOfMonthsSinceLastTravelled == 1)
                lastTravelledText = context.getString(R.string
                        .one_month_ago);
            else
                lastTravelledText = String.format(context.getString(R.string.months_ago), numberOfMonthsSinceLastTravelled);
        } else if (numberOfYearsSinceLastTravelled > 0) {
            lastTravelledText = formatYears(numberOfYearsSinceLastTravelled, context);
        }
        return lastTravelledText;
    }

    public static String getRelativeTimeFromString(String createdAt) {

        Context context = PmrApplication.getAppContext();
        String relativeTime = "";
        SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale
                .getDefault());
        apiDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            relativeTime = getRelativeTime(apiDateFormat.parse(createdAt).getTime(), context);
        } catch (ParseException pe){
            if (createdAt==null)
                relativeTime = "";
            else if (createdAt.equalsIgnoreCase("null"))
                relativeTime = "";
            else
            relativeTime = context.getString(R.string.just_now);


        } catch (Exception e){
            e.printStackTrace();
        }
        return relativeTime;

    }

    public static String getRelativeTime(long timeInMillis, Context context) {

        DateTime startTime = new DateTime(timeInMillis).withMillis(timeInMillis);
        DateTime endTime = new DateTime();

        int minutes = Minutes.minutesBetween(startTime, endTime).getMinutes();
        int hours = Hours.hoursBetween(startTime, endTime).getHours();
        int days = Days.daysBetween(startTime, endTime).getDays();
        int weeks = Weeks.weeksBetween(startTime, endTime).getWeeks();
        int months = Months.monthsBetween(startTime, endTime).getMonths();
        int years = Years.yearsBetween(startTime, endTime).getYears();

        if (minutes <= 5)
            return context.getString(R.string.just_now);
        else if (minutes > 5 && minutes < 60) {
            return String.format(context.getString(R.string.minutes_ago), minutes);
        } else {
            return pickLargestUnit(hours, days, weeks, months, years, context);
        }
    }

    /**
     * return a friendly string in hours, or in a larger unit
     * @return a friendly string in hours, or in a larger unit
     */
    private static String pickLargestUnit(int hours, int days, int weeks, int months, int years, Context context) {
        if (hours < 24)
            return formatHours(hours, context);
        else return pickDaysOrLarger(days, weeks, months, years, context);
    }


 /**
     * return a friendly string in days, or in a larger unit
     * @return a friendly string in days, or in a larger unit
     */
    private static String pickDaysOrLarger(int days, int weeks, int months, int years, Context
            context) {
        if (days < 7)
            return formatDays(days, context);
        else return pickWeeksOrLarger(weeks, months, years, context);
    }

    /**
     * return a friendly string in weeks, or in a larger unit
     * @return a friendly string in weeks, or in a larger unit
     */
    private static String pickWeeksOrLarger(int weeks, int months, int years, Context context) {
        if (weeks < 4)
            return formatWeeks(weeks, context);
        else return pickMonthsOrLarger(months, years, context);
    }

     /**
     * return a friendly string in months or years
     * @return a friendly string in months or years
     */
    private static String pickMonthsOrLarger(int months, int years, Context context) {
        if (months < 12)
            return formatMonths(months, context);
        else return formatYears(years, context);
    }


     /**
     * convert hours in to a friendly string
     * @return a friendly string to represent the number of hours
     */
    private static String formatHours(int hours, Context context) {
        if (hours == 1 || hours==0)
            return context.getString(R.string.one_hour_ago);
        else return String.format(context.getString(R.string.hrs_ago), hours);
    }


    /**
     * convert days into a friendly string
     * @return a friendly string to represent the number of days
     */
    private static String formatDays(int days, Context context) {
        if (days == 1 || days==0)
            return context.getString(R.string.one_day_ago);
        else return String.format(context.getString(R.string.days_ago), days);
    }

    /**
     * convert weeks in to a friendly string
     * @return a friendly string to represent the number of weeks
     */
    private static String formatWeeks(int weeks, Context context) {
        if (weeks == 1 || weeks==0)
            return context.getString(R.string.one_week_ago);
        else return String.format(context.getString(R.string.weeks_ago), weeks);
    }

    /**
     * convert years in to a friendly string
     * @return a friendly string to represent the number of years
     */
    private static String formatYears(int years, Context context) {
        if (years == 1 || years==0)
            return context.getString(R.string.one_year_ago);
        else return String.format(context.getString(R.string.years_ago), years);
    }


     /**
     * convert months in to a friendly string
     * @return a friendly string to represent the number of months
     */
    private static String formatMonths(int months, Context context) {
        if (months == 1 || months==0)
            return context.getString(R.string.one_month_ago);
        else return String.format(context.getString(R.string.months_ago), months);
    }

        /**
     * Get number of days to next saturday
     * @return number of days to next saturday
     */
    public static int daysUntilSaturday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return Calendar.SATURDAY - calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static String currentTimeString(){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        return sdf.format(date);
    }
}
