/*
 * Keeps one static time of the last accepted call, shared by all callers. isRapidClick returns
 * true for a call 1–799 ms after it and does not record that call.
 */
package com.mivaro.mobile.login.util;

/**
 * 防重复点击工具类
 */
public class ClickThrottle {

    // 最后点击时间
    private static long lastClickTime;

    /**
     * 是否快速连续点击
     *
     * @return 为快速连续点击，返回true，否则返回false
     */
    public static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
