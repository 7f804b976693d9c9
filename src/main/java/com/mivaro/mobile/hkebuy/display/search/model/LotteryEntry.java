/*
 * Reads a lottery entry from JSON and keeps its htmlPrefix and style.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

import org.json.JSONObject;

public class LotteryEntry {

    public String htmlPrefix;
    public String style;
    public boolean drawAward = false;

    public LotteryEntry(JSONObject jsonObject) {
        jsonObject.optString("code");
        this.htmlPrefix = jsonObject.optString("htmlPrefix");
        jsonObject.optString("preLotteryImage");
        jsonObject.optString("postLotteryImage");
        this.style = jsonObject.optString("style");
        "com_cj".equals(this.style);
        // drawAward is true only when htmlPrefix equals this exact path; any other text, including
        // extra query text, leaves it false.
        if ("emall/souqu/drawAward.html".equals(this.htmlPrefix)) {
            drawAward = true;
        }
    }

}
