/*
 * Turns a courier JSON object into display data: identity, phone, avatar, level, delivery counts,
 * review labels and gift code. Scalar values are read with optString, so an absent key becomes an
 * empty string, and the three counts stay strings as sent. Labels are copied in array order into
 * CourierLabel objects.
 */
package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourierInfo implements Serializable {
    public String level;
    public String levelName;
    /** 配送员姓名 */
    public String courierName;

    /** 头像地址*/
    public String headerIconUrl;
    public ArrayList<CourierLabel> courierLabels;
    public String  giftCode;
    public String phone;
    /** 配送单数、里程、为我配送次数 */
    public String sendCount;
    public String mileage;
    public String serviceCount;
    public CourierInfo() {
    }
    /**
     * Keeps name, avatar url, level, level name, phone, counts, labels and gift code. courierLabels is never null
     * once this returns. giftCode comes from the nested giftInfo object, not from the top-level
     * "giftcode" key.
     */
    public CourierInfo(JSONObject courierInfo) {
        // These two reads discard their results and set no field.
        courierInfo.optString("giftcode");
        courierInfo.optString("courierId");
        this.courierName = courierInfo.optString("courierName");
        this.phone = courierInfo.optString("phone");
        this.headerIconUrl = courierInfo.optString("headerIconUrl");
        // sendCount, mileage and serviceCount come from dispatch-prefixed keys, not keys matching
        // their own names.
        this.sendCount = courierInfo.optString("dispatchCount");
        this.mileage = courierInfo.optString("dispatchKilometer");
        this.serviceCount = courierInfo.optString("dispatchForMeCount");
        this.level = courierInfo.optString("level");
        levelName = courierInfo.optString("levelName");
        JSONArray couriLabels = courierInfo.optJSONArray("courierLabels");
        this.courierLabels = new ArrayList<CourierLabel>();
        // A missing or non-array courierLabels value gives length 0, so the list stays empty.
        int len = couriLabels == null ? 0 : couriLabels.length();
        for (int i = 0; i < len; i++) {
            // Each element must be a JSON object; for any other element optJSONObject gives null
            // and the label read below would throw.
            JSONObject courierLabelInfo = couriLabels.optJSONObject(i);
            CourierLabel label = new CourierLabel(courierLabelInfo.optString("labelName"),
                    courierLabelInfo.optString("useCount"), courierLabelInfo.optInt("labelId"),
                    courierLabelInfo.optString("labelScoreType"));
            this.courierLabels.add(label);
        }
        JSONObject giftInfo = courierInfo.optJSONObject("giftInfo");
        // Without a giftInfo object giftCode is null; with one that lacks the giftCode key it is
        // an empty string.
        this.giftCode = giftInfo == null ? null : giftInfo.optString("giftCode");

    }

}
