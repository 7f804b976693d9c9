/*
 * Holds two switch values read as strings from a JSON object, with plain getters and setters for
 * each.
 */
package com.mivaro.mobile.hkebuy.myebuy.setting.ui.config;

import org.json.JSONObject;

public class SwitchConfig {

    public String commendSwitch;
    public String advertiseSwitch;

    /**
     * With a null response both fields stay null. A missing key gives optString's empty string
     * instead, so null and empty come from different cases.
     */
    public SwitchConfig(JSONObject response) {
        if (null != response) {
            commendSwitch = response.optString("commendSwitch");
            advertiseSwitch = response.optString("advertiseSwitch");
        }
    }

    public String getAdvertiseSwitch() {
        return advertiseSwitch;
    }

    public String getCommendSwitch() {
        return commendSwitch;
    }

    public void setAdvertiseSwitch(String advertiseSwitch) {
        this.advertiseSwitch = advertiseSwitch;
    }

    public void setCommendSwitch(String commendSwitch) {
        this.commendSwitch = commendSwitch;
    }
}
