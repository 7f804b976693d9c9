/*
 * Holds one hot price range from JSON together with a combined range key.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

public class PriceRange implements Serializable {

    /**
     * 低价
     */
    public String start;

    /**
     * 高价
     */
    public String end;

    public String percent;

    public String range;

    public PriceRange(JSONObject jsonObject) {
        this.start = jsonObject.optString("start");
        this.end = jsonObject.optString("end");
        this.percent = jsonObject.optString("percent");
        // range is "start_end" only when both ends are non-empty; for example, "100" and "200"
        // give "100_200". Otherwise range stays null.
        if (!TextUtils.isEmpty(this.start) && !TextUtils.isEmpty(this.end)) {
            this.range = this.start + "_" + this.end;
        }
    }

}
