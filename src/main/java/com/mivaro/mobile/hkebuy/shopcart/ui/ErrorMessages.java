/*
 * Maps an HTTP status and an error code to a user-facing message, using a static table filled once
 * when the class loads.
 */
package com.mivaro.mobile.hkebuy.shopcart.ui;

import android.text.TextUtils;

import java.util.HashMap;

public final class ErrorMessages {

    private static HashMap<String, String> errorMessages = new HashMap<>();

    static {
        initMessages();
    }

    private static void initMessages() {
        errorMessages.put("2", "网络不太给力哦，请稍后再试(B001)");
        errorMessages.put("4", "网络不太给力哦，检查网络后再试吧（B1001）");
        errorMessages.put("4XX", "当前访问人数过多，请您稍后再试（B1");
        errorMessages.put("404", "抱歉，系统出了一点小问题，请您稍后再试（B1404）");
        errorMessages.put("5XX", "抱歉，系统出了一点小问题，请您稍后再试（B1500）");
        errorMessages.put("1", "抱歉，系统出了一点小问题，请您稍后再试（B1600）");
        errorMessages.put("-1", "小苏出了一点问题，请稍后再试（AB100）");
    }

    /**
     * The error code is checked before the HTTP status. Codes 1, 4 and 2 pick their own messages
     * whatever the status; after that come 404, other 4xx and 5xx, and anything else gets the -1
     * message. For example, status 500 with code 4 yields the code 4 message.
     */
    public static String getErrorMessage(int httpStatus, int errorCode) {
        String errorMessage;
        if (errorCode == 1) {
            errorMessage = errorMessages.get("1");
        } else if (errorCode == 4) {
            errorMessage = errorMessages.get("4");
        } else if (errorCode == 2) {
            errorMessage = errorMessages.get("2");
        } else if (httpStatus == 404) {
            errorMessage = errorMessages.get("404");
        } else if (httpStatus >= 400 && httpStatus < 500) {
            // The status is spliced in: with status 429, the message ends in "（B1429）".
            errorMessage = errorMessages.get("4XX") + httpStatus + "）";
        } else if (httpStatus >= 500 && httpStatus < 600) {
            errorMessage = errorMessages.get("5XX");
        } else {
            errorMessage = errorMessages.get("-1");
        }

        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "小苏出了一点问题，请稍后再试（AB100）";
        }

        return errorMessage;
    }
}
