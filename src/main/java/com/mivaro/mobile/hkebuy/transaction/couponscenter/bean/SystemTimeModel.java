/*
 * Parses the two system-time strings sysTime1 and sysTime2 from a JSONObject. They stay null after
 * the no-argument constructor or a null input, and are empty when a key is missing.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

import org.json.JSONObject;

/**
 * 系统时间bean
 */
public class SystemTimeModel extends BaseModel {
    private String sysTime1;
    private String sysTime2;

    public SystemTimeModel() {
    }

    public String getSysTime1() {
        return sysTime1;
    }

    public String getSysTime2() {
        return sysTime2;
    }

    public SystemTimeModel(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.sysTime1 = jsonObject.optString("sysTime1");
        this.sysTime2 = jsonObject.optString("sysTime2");
    }
}
