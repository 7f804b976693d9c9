/*
 * Click-throttling helpers that share one static timestamp, plus thin wrappers over
 * SimpleDateFormat for formatting and parsing dates.
 */
package com.mivaro.mobile.hkebuy.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Time in ms of the last click accepted by any of the three checks below, so calling one of
     * them shifts the window the others see; zero until the first accepted click.
     */
    private static long lastClickTime;

    // 避免快速重复点击
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long delta = time - lastClickTime;
        // A delta of zero or less (same millisecond, or the clock moved back) counts as a new
        // click; a rejected click does not update lastClickTime, so the window is measured from
        // the last accepted click.
        if (0L <delta && delta< 800L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isClickWithin30s() {
        long time = System.currentTimeMillis();
        long delta = time - lastClickTime;
        if (0L <delta && delta< 30000L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isClickWithin1s() {
        long time = System.currentTimeMillis();
        long delta = time - lastClickTime;
        if (0L <delta && delta< 1000L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static String formatTime(long timeInMs){
        Date date = new Date(timeInMs);
        // Formats in the default time zone, so the same timeInMs can print differently on devices
        // set to different zones.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(date);
        return dateString;
    }

    public static Date parseDate(String dateString, String formatString)
            throws ParseException {
        DateFormat df = new SimpleDateFormat(formatString);
        Date result = df.parse(dateString);
        return result;
    }

    public static long getTimeMillis(Date d) {
        return d.getTime();
    }
}
