/*
 * Splits a millisecond duration into days, hours, minutes and seconds and writes them into four
 * text views, or replaces the countdown with a plain message. setViews supplies the views.
 * splitTime fills the four time fields, which showCountdown then writes out. Each value under 10
 * goes through a two-argument format resource, with "0" as its first argument.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

public class CountdownView2 {
    private TextView dayView;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private TextView endView;
    private TextView titleView;
    private LinearLayout container;
    /**
     * Used only to read the format string resource for single-digit values.
     */
    private final Context context;

    /**
     * Time parts written by splitTime and read straight after in showCountdown; they keep the last
     * duration shown.
     */
    private int seconds;
    private int minutes;
    private int hours;
    private int days;

    public CountdownView2(Context context) {
        this.context = context;
    }

    public void setViews(TextView titleView, TextView day, TextView hour, TextView minute,
                         TextView second, TextView endTextView, LinearLayout layout) {
        dayView = day;
        hourView = hour;
        minuteView = minute;
        secondView = second;
        endView = endTextView;
        this.titleView = titleView;
        container = layout;
    }

    /**
     * setViews must run first. endView and container may be null here and in showMessage.
     */
    public void showCountdown(String result, long diff) {
        // Must come first, because the checks below read the fields it fills.
        splitTime(diff);
        titleView.setText(result);
        // Days are not capped at any unit, so 10 or more is written as the plain number; below 10,
        // "0" and the number go to the format resource, as for the other three parts.
        if (days >= 10) {
            dayView.setText(String.valueOf(days));
        } else {
            dayView.setText(String.format(context.getString(R.string.act_commodity_format_str_two_param), "0",
                    String.valueOf(days)));
        }
        if (hours >= 10) {
            hourView.setText(String.valueOf(hours));
        } else {
            hourView.setText(String.format(context.getString(R.string.act_commodity_format_str_two_param), "0",
                    String.valueOf(hours)));
        }
        if (minutes >= 10) {
            minuteView.setText(String.valueOf(minutes));
        } else {
            minuteView.setText(String.format(context.getString(R.string.act_commodity_format_str_two_param), "0",
                    String.valueOf(minutes)));

        }
        if (seconds >= 10) {
            secondView.setText(String.valueOf(seconds));
        } else {
            secondView.setText(String.format(context.getString(R.string.act_commodity_format_str_two_param), "0",
                    String.valueOf(seconds)));
        }
        // A countdown hides the end text and shows the container; showMessage hides both and
        // leaves only the title.
        if (null != endView) {
            endView.setVisibility(View.GONE);
        }
        if (null != container) {
            container.setVisibility(View.VISIBLE);
        }
    }

    public void showMessage(String message) {
        titleView.setText(message);
        if (null != container) {
            container.setVisibility(View.GONE);
        }
        if (null != endView) {
            endView.setVisibility(View.GONE);
        }
    }

    /**
     * Splits by successive remainders, e.g. 90061000 ms gives 90061 s, so seconds is 1, then 1501
     * min gives minutes 1, then 25 h gives hours 1 and days 1. The second count is cast to int, so
     * the duration must fit in an int of seconds, and a negative diff yields negative parts.
     */
    private void splitTime(long diff) {
        int time = (int) (diff / 1000);
        seconds = time % 60;
        time /= 60;
        minutes = time % 60;
        time /= 60;
        hours = time % 24;
        time /= 24;
        days = time;
    }

}
