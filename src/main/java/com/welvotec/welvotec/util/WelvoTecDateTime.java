/*
 * Converts timestamps given as seconds since the epoch into display strings in the device's
 * default locale, and builds relative "time ago" and "time left" labels from localized string
 * resources. Each absolute-format helper gets its Date from getCurrentZoneTime and creates a new
 * formatter per call, so no formatter instance is shared. getRemainingLifeTimeAtLinkedBurble also
 * maps the remaining time to a zoom level from 0 to 10.
 */
package com.welvotec.welvotec.util;

import android.content.Context;
import android.util.Pair;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class WelvoTecDateTime {
    /**
     * Looks up a zone by the abbreviation that the default zone formats to. The Calendar zone does
     * not change the instant getTime returns, so the result is simply the moment utcTime names.
     * The long cast applies before the multiplication, so fractional seconds are dropped: 1.9
     * becomes 1000 ms.
     */
    private static Date getCurrentZoneTime(Double utcTime) {
        String currentZone = new SimpleDateFormat("z").format(new Date());
        Calendar m_cal = Calendar.getInstance(TimeZone.getTimeZone(currentZone));
        m_cal.setTimeInMillis((long)(double)utcTime*1000);
        return m_cal.getTime();
    }

    private static String getFormatDate(Date currentZoneTime, SimpleDateFormat dayTime) {
        return dayTime.format(currentZoneTime);
    }

    private static String getDefaultDatetime(Double timestamp) {
        // LONG date with SHORT time in the default locale; used for items from earlier years.
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
        Date displayDate = getCurrentZoneTime(timestamp);

        return formatter.format(displayDate);
    }

    public static String getDate(Double utcTime) {
        // "(E)" appends the abbreviated weekday in parentheses after the numeric date.
        return getFormatDate(getCurrentZoneTime(utcTime), new SimpleDateFormat("yyyy-MM-dd (E)"));
    }

    public static String getTime(Double utcTime) {
        // "a" puts the AM/PM marker first and "hh" uses the 12-hour clock, so 15:07 shows as PM
        // 03:07 in an English locale.
        return getFormatDate(getCurrentZoneTime(utcTime), new SimpleDateFormat("a hh:mm"));
    }

    public static Double getCurrentTimeDouble() {
        Calendar m_cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // Seconds with a millisecond fraction, so 1234 ms gives 1.234.
        Double timestamp = m_cal.getTimeInMillis() / 1000.0;
        ErrorHandler.logDebug("날짜문제", "getCurrentTimeDouble(): " + getFormatDate(getCurrentZoneTime(timestamp), new SimpleDateFormat("yyyy-MM-dd (E) a hh:mm:ss")));

        return timestamp;
    }

    public static Long getCurrentTimeLong() {

        Calendar m_cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        ErrorHandler.logDebug("날짜문제", "getCurrentTimeLong(): " + getFormatDate(getCurrentZoneTime(Double.valueOf(m_cal.getTimeInMillis())), new SimpleDateFormat("yyyy-MM-dd (E) a hh:mm:ss")));

        // Returns milliseconds, unlike getCurrentTimeDouble, which returns seconds. The UTC
        // Calendar zone does not affect this value.
        return m_cal.getTimeInMillis();
    }

    /**
     * Produces the same text as getTime and getYesterdayTime.
     */
    public static String getChatDisplayTime(Double utcTime) {
        Date date = getCurrentZoneTime(utcTime);
        SimpleDateFormat dayTime = new SimpleDateFormat("a hh:mm");
        return dayTime.format(date);
    }

    public static String getChatListDisplayTime(Double utcTime) {
        Date date = getCurrentZoneTime(utcTime);

        SimpleDateFormat dayTime = new SimpleDateFormat("yyyy-MM-dd (E)");
        return dayTime.format(date);
    }


    public static String getMonthDayTime(Double utcTime) {
        Date date = getCurrentZoneTime(utcTime);

        SimpleDateFormat dayTime = new SimpleDateFormat("MM-dd a hh:mm");
        return dayTime.format(date);
    }

    public static String getDayOfWeekTime(Double utcTime) {
        Date date = getCurrentZoneTime(utcTime);

        SimpleDateFormat dayTime = new SimpleDateFormat("E, a hh:mm");
        return dayTime.format(date);
    }

    public static String getYesterdayTime(Double utcTime) {
        Date date = getCurrentZoneTime(utcTime);

        SimpleDateFormat dayTime = new SimpleDateFormat("a hh:mm");

        return dayTime.format(date);
    }

    public static String getMonthDay(Double utcTime) {
        Date date = getCurrentZoneTime(utcTime);

        SimpleDateFormat dayTime = new SimpleDateFormat("MM/dd");
        return dayTime.format(date);
    }


    /**
     * Builds a relative label for a creation time in seconds; null or 0 gives the n/a string.
     * Anything more than 24 hours old is labelled by calendar days. Anything newer shows whole
     * hours, minutes or seconds since creation, truncated.
     */
    public static String getTimeNewVersionWithTime(Double createdTime) {
        Context context = MyApplication.getAppContext();
        String displayTime = context.getString(R.string.n_a);

        if (createdTime == null || createdTime == 0) return displayTime;
        else {
            long today = System.currentTimeMillis();
            // seconds are truncated before converting to millis
            long createdMillis = (long) (double) createdTime * 1000;

            Double diff = today / 1000.0 - createdTime;

            // Past one day, the day-of-year difference decides the label. For example, with now at
            // 23:00 and creation 26 hours earlier (21:00 the previous day), diffDays is 1 and the
            // label is yesterday.
            if (diff > 24 * 60 * 60) { // 1일 이전.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(today);
                Calendar calendarCreated = Calendar.getInstance();
                calendarCreated.setTimeInMillis(createdMillis);

                boolean isThisYear = true;
                if (calendar.get(Calendar.YEAR) == calendarCreated
                        .get(Calendar.YEAR)) {
                    isThisYear = true;
                } else {
                    isThisYear = false;
                }
                // 날자 표시하기
                int todayDays = calendar.get(Calendar.DAY_OF_YEAR);
                int createdDays = calendarCreated.get(Calendar.DAY_OF_YEAR);
                if (isThisYear) {
                    int diffDays = todayDays - createdDays;

                    // A difference of 1 day shows yesterday with the time. 2 or 3 days shows the
                    // weekday and time. 4 or more shows month-day and time.
                    if (diffDays < 2) {
                        displayTime = context.getString(R.string.yesterday) + ", " + getYesterdayTime(createdTime);
                    } else if (diffDays < 4) {
                        displayTime = getDayOfWeekTime(createdTime);
                    } else {
                        displayTime = getMonthDayTime(createdTime);
                    }
                } else {
                    int diffYear = calendar.get(Calendar.YEAR)
                            - calendarCreated.get(Calendar.YEAR);

                    // Creations two or more calendar years back always use the long date.
                    if (diffYear > 1) {
                        displayTime = getDefaultDatetime(createdTime);
                    } else {
                        // Adds 365 to cross the year boundary, which assumes a 365-day previous
                        // year. Today at day 2 and creation at day 364 gives 3, which shows the
                        // weekday and time.
                        int diffDays = todayDays + 365 - createdDays;
                        if (diffDays < 2) {
                            displayTime =context.getString(R.string.yesterday) + ", " + getYesterdayTime(createdTime);
                        } else if (diffDays < 4) {
                            displayTime = getDayOfWeekTime(createdTime);
                        } else {
                            displayTime = getDefaultDatetime(createdTime);
                        }
                    }
                }
            } else if (diff > 60 * 60) { // 1시간 전
                // Hours are whole and truncated: 7300 s gives 2, and exactly 1 picks the singular
                // string.
                if ((int) (diff / (60 * 60)) == 1) {
                    displayTime = ((int) (diff / (60 * 60))) + context.getString(R.string.hour_ago);
                } else {
                    displayTime = ((int) (diff / (60 * 60))) + context.getString(R.string.hours_ago);
                }
            } else if (diff > 60) { // 1분 전
                if ((int) (diff / (60)) == 1) {
                    displayTime = ((int) (diff / (60))) + context.getString(R.string.min_ago);
                } else {
                    displayTime = ((int) (diff / (60))) + context.getString(R.string.mins_ago);
                }

            } else if (diff > 1) { // 1초전
                if ((int) (diff / (1)) == 1) {
                    displayTime = ((int) (diff / (1))) + context.getString(R.string.secs_ago);
                } else {
                    displayTime = ((int) (diff / (1))) + context.getString(R.string.secs_ago);
                }

            } else { // 방금전
                // Reached when diff is one second or less, including the negative diff of a future
                // creation time.
                displayTime = context.getString(R.string.just_now);
            }
        }

        return displayTime;
    }

    /**
     * Builds a remaining-time label for an expiry in seconds. Null or 0 gives n/a, and exactly
     * 2000000000 gives the permanent string. Otherwise it shows the largest whole unit left,
     * truncated: 90000 s left gives 1 followed by day_left. One second or less, including an
     * expiry already past, gives expired.
     */
    public static String getRemainingLifeTime(Double expireTime) {
        Context context = MyApplication.getAppContext();
        String displayTime = context.getString(R.string.n_a);

        if (expireTime == null || expireTime == 0) return displayTime;
        else if (expireTime == 2000000000) return context.getString(R.string.permanent);
        else {
            double today = ((double) System.currentTimeMillis()) / 1000;

            Double diff = expireTime - today;
            if (diff > 24 * 60 * 60) { // 1일 이후
                if ((int) (diff / (60 * 60 * 24)) == 1) {
                    displayTime = ((int) (diff / (60 * 60 * 24)))
                            + context.getString(R.string.day_left);
                } else {
                    displayTime = ((int) (diff / (60 * 60 * 24)))
                            + context.getString(R.string.days_left);
                }
            } else if (diff > 60 * 60) { // 1시간 이후
                if ((int) (diff / (60 * 60)) == 1) {
                    displayTime = ((int) (diff / (60 * 60)))
                            + context.getString(R.string.hour_left);
                } else {
                    displayTime = ((int) (diff / (60 * 60)))
                            + context.getString(R.string.hours_left);
                }
            } else if (diff > 60) { // 1분 이후
                if ((int) (diff / (60)) == 1) {
                    displayTime = ((int) (diff / (60)))
                            + context.getString(R.string.min_left);
                } else {
                    displayTime = ((int) (diff / (60)))
                            + context.getString(R.string.mins_left);
                }
            } else if (diff > 1) { // 1초 이후
                if ((int) (diff / 1.0) == 1) {
                    displayTime = ((int) (diff / 1.0))
                            + context.getString(R.string.sec_left);
                } else {
                    displayTime = ((int) (diff / 1.0))
                            + context.getString(R.string.secs_left);
                }
            } else { // 현재
                displayTime = context.getString(R.string.expired);
            }

        }
        return displayTime;
    }

    /**
     * Uses the same thresholds as getRemainingLifeTime with shorter unit strings, and pairs the
     * label with a zoom level. Null or 0 gives level 0 with n/a, and the permanent value gives
     * level 10.
     */
    public static Pair<Integer, String> getRemainingLifeTimeAtLinkedBurble(Double expireTime) {
        Context context = MyApplication.getAppContext();
        String displayTime = context.getString(R.string.n_a);
        int zoomlevel = 0;

        if (expireTime == null || expireTime == 0) return Pair.create(zoomlevel, displayTime);
        else if (expireTime == 2000000000) return Pair.create(10, context.getString(R.string.permanent));
        else {
            double today = ((double) System.currentTimeMillis()) / 1000;

            Double diff = expireTime - today;
            if (diff > 24 * 60 * 60) { // 1일 이후
                if ((int) (diff / (60 * 60 * 24)) == 1) {
                    displayTime = ((int) (diff / (60 * 60 * 24)))
                            + context.getString(R.string.day);
                } else {
                    displayTime = ((int) (diff / (60 * 60 * 24)))
                            + context.getString(R.string.days);
                }
            } else if (diff > 60 * 60) { // 1시간 이후
                if ((int) (diff / (60 * 60)) == 1) {
                    displayTime = ((int) (diff / (60 * 60)))
                            + context.getString(R.string.hour);
                } else {
                    displayTime = ((int) (diff / (60 * 60)))
                            + context.getString(R.string.hours);
                }
            } else if (diff > 60) { // 1분 이후
                if ((int) (diff / (60)) == 1) {
                    displayTime = ((int) (diff / (60)))
                            + context.getString(R.string.min);
                } else {
                    displayTime = ((int) (diff / (60)))
                            + context.getString(R.string.mins);
                }
            } else if (diff > 1) { // 1초 이후
                if ((int) (diff / 1.0) == 1) {
                    displayTime = ((int) (diff / 1.0))
                            + context.getString(R.string.sec);
                } else {
                    displayTime = ((int) (diff / 1.0))
                            + context.getString(R.string.secs);
                }
            } else { // 현재
                displayTime = context.getString(R.string.expired);
            }

            // The level rises with time left. One hour or less, including expired, stays at 0, and
            // more than 28 days gives 10. For example, 4 days (345600 s) passes the 3-day test and
            // gives 7.
            if (diff > 28 * 24 * 60 * 60) { // 28일 이후
                zoomlevel = 10;
            } else if (diff > 14 * 24 * 60 * 60) { // 14일 이후
                zoomlevel = 9;
            } else if (diff > 7 * 24 * 60 * 60) { // 7일 이후
                zoomlevel = 8;
            } else if (diff > 3 * 24 * 60 * 60) { // 3일 이후
                zoomlevel = 7;
            } else if (diff > 2 * 24 * 60 * 60) { // 2일 이후
                zoomlevel = 6;
            } else if (diff > 1 * 24 * 60 * 60) { // 1일 이후
                zoomlevel = 5;
            } else if (diff > 12 * 60 * 60) { // 12시간 이후
                zoomlevel = 4;
            } else if (diff > 6 * 60 * 60) { // 6시간 이후
                zoomlevel = 3;
            } else if (diff > 3 * 60 * 60) { // 3시간 이후
                zoomlevel = 2;
            } else if (diff > 60 * 60) { // 1시간 이후
                zoomlevel = 1;
            }
        }


        return Pair.create(zoomlevel, displayTime);
    }

    /**
     * Returns local midnight of the current day in seconds. The deprecated Date(year-1900, month,
     * day) constructor reads its fields in the default time zone.
     */
    public static double getTodayStartTime() {
        Calendar calendar = Calendar.getInstance();
        Date today = new Date((calendar.get(Calendar.YEAR) - 1900), calendar.get(Calendar.MONTH),

                calendar.get(Calendar.DAY_OF_MONTH));
        ErrorHandler.logDebug("날짜문제", "getTodayStartTime(): " + getFormatDate(getCurrentZoneTime((double) today.getTime() / 1000), new SimpleDateFormat("yyyy-MM-dd (E) a hh:mm:ss")));
        return ((double) today.getTime()) / 1000;
    }
}
