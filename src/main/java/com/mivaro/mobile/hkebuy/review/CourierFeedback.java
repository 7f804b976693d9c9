/*
 * Holds one courier feedback entry read from JSON with optString, so a missing key becomes an
 * empty string rather than null.
 */
package com.mivaro.mobile.hkebuy.review;

import org.json.JSONObject;

public class CourierFeedback {
    public String content;
    public String userHeaderpicUrl;
    public String userLogonId;
    public String  giftCodeList;
    public CourierFeedback(){}
    public   CourierFeedback(JSONObject feedback) {
        // The content field is read from the "courierContent" key.
        content = feedback.optString("courierContent");
        userHeaderpicUrl  = feedback.optString("userHeaderpicUrl");
        userLogonId = feedback.optString("userLogonId");
        giftCodeList =   feedback.optString("giftCodeList");
    }
}
