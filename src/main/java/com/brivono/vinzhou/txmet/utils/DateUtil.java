/*
 * Turns millisecond timestamps into formatted date text, and compares two such texts by year,
 * month and day.
 */
package com.brivono.vinzhou.txmet.utils;

import java.text.SimpleDateFormat;

public class DateUtil {
    /**
     * 时间转换
     *
     * @param timeStamp    //时间戳
     * @param formats //"yyyy年MM月dd日 HH:mm"
     * @return
     */
    public static String timeStamp2Date(String timeStamp, String formats) {
        // Null, empty and the literal text "null" all return an empty string instead of reaching
        // the number parse.
        String date = "";
        if (timeStamp == null || timeStamp.isEmpty() || timeStamp.equals("null"))
            return date;
        if (formats == null || formats.isEmpty()) {
            formats = "yyyy.MM.dd";
        }
        // Uses the device's default locale and time zone, so the same timestamp can show as a
        // different day on another device.
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        // Non-numeric text throws NumberFormatException here. The value is read as milliseconds
        // since the epoch, which SimpleDateFormat.format accepts as a Number.
        long lt = Long.parseLong(timeStamp);
        date = sdf.format(lt);

        return date;
    }

    /**
     * 比较时间大小：同一天返回0，活动日期在后返回1，活动日期在前返回2
     *
     * @param activityTime
     * @param currentTime
     * @return
     */
    public static int compareTime(String activityTime, String currentTime) {
        // Both texts must hold the year at 0-4, the month at 5-7 and the day at 8-10, as the
        // default "yyyy.MM.dd" form does. Equal strings skip parsing entirely and return 0.
        int isFresh = 0;
        if (!activityTime.equals(currentTime)) {
            int activityYear = Integer.parseInt(activityTime.substring(0, 4));
            int activityMonth = Integer.parseInt(activityTime.substring(5, 7));
            int activityDay = Integer.parseInt(activityTime.substring(8, 10));
            int currentYear = Integer.parseInt(currentTime.substring(0, 4));
            int currentMonth = Integer.parseInt(currentTime.substring(5, 7));
            int currentDay = Integer.parseInt(currentTime.substring(8, 10));

            // Fields are compared year first, then month, then day. For example, the same year
            // with activity month 5 and current month 6 gives 2; the same month with activity day
            // 12 and current day 9 gives 1. Texts with the same date but different separators fall
            // through every branch and stay 0.
            if (activityYear < currentYear) {
                isFresh = 2;
            } else if (activityYear > currentYear) {
                isFresh = 1;
            } else if (activityYear == currentYear) {
                if (activityMonth < currentMonth) {
                    isFresh = 2;
                } else if (activityMonth > currentMonth) {
                    isFresh = 1;
                } else if (activityMonth == currentMonth) {
                    if (activityDay < currentDay) {
                        isFresh = 2;
                    } else if (activityDay > currentDay) {
                        isFresh = 1;
                    }

                }
            }

        }
        return isFresh;
    }
}
