package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

/**
 * The last countdown shown for a coupon that has not started: hours, minutes and seconds as
 * two-digit texts.
 */
public class RemindTimeBean {

    private String hour;
    private String minute;
    private String second;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
