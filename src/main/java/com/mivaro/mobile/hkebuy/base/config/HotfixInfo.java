/*
 * Looks for a hotfixData object in the pack response JSON and reads its fileaddr, fileversion,
 * sign and status values; a null response, a missing key or a non-object value ends the
 * constructor early.
 */
package com.mivaro.mobile.hkebuy.base.config;

import org.json.JSONObject;

public class HotfixInfo {
    public static boolean hotfixEnabled;

    public HotfixInfo(JSONObject hotfixInfo) {
        if (hotfixInfo != null && hotfixInfo.has("hotfixData")) {
            JSONObject hotfixData = hotfixInfo.optJSONObject("hotfixData");
            if (hotfixData == null) {
                return;
            }
            String fileaddr = hotfixData.optString("fileaddr");
            String fileversion = hotfixData.optString("fileversion");
            String sign = hotfixData.optString("sign");
            int status = hotfixData.optInt("status");
        }
    }
}
