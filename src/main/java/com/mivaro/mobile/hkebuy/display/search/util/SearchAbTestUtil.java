/*
 * Reads A/B-test settings from stored preferences. These are a boolean page flag and a "func"
 * name, taken from the "search" object when the search has a keyword and from the "list" object
 * otherwise.
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAbTestUtil {

    public static boolean isSspageEnabled() {
        return SuningSP.getInstance().getPreferencesVal("sspageb", false);
    }

    // 从AB测数据中提取func字段
    public static String extractFuncName(String jsonStr, SearchParams searchParams) {
        // Stays "" when the input is empty, cannot be parsed, or lacks the chosen object;
        // optString also gives "" for a missing "func".
        String funcName = "";

        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // A null params object is treated like one without a keyword, so it reads "list".
                if (searchParams != null && !TextUtils.isEmpty(searchParams.keyword)) {
                    JSONObject searchJson = json.optJSONObject("search");
                    if (searchJson != null) {
                        funcName = searchJson.optString("func");
                    }
                } else {
                    JSONObject listJson = json.optJSONObject("list");
                    if (listJson != null) {
                        funcName = listJson.optString("func");
                    }
                }
            } catch (JSONException e) {
                SuningLog.e("JSONException");
            }
        }
        return funcName;
    }

    // 构造 key（类似 APP_search_func?）
    public static String buildAbTestKey(SearchParams searchParams) {
        // With keyword "tv" and stored {"search":{"func":"x1"}} the key is "APP_search_x1"; with
        // no keyword and {"list":{"func":"y"}} it is "APP_list_y".
        String key = "APP_search_";
        SuningSP suningSP = SuningSP.getInstance();
        String abTestStr = suningSP.getPreferencesVal("search_ab_test", "");

        // Empty stored data, null params or a parse failure leave just the "APP_search_" prefix.
        if (!TextUtils.isEmpty(abTestStr) && searchParams != null) {
            try {
                JSONObject abTest = new JSONObject(abTestStr);
                if (!TextUtils.isEmpty(searchParams.keyword)) {
                    JSONObject searchJson = abTest.optJSONObject("search");
                    key += (searchJson != null) ? searchJson.optString("func") : "";
                } else {
                    JSONObject listJson = abTest.optJSONObject("list");
                    // The list branch replaces the prefix instead of appending to it.
                    key = "APP_list_" + ((listJson != null) ? listJson.optString("func") : "");
                }
            } catch (JSONException e) {
                SuningLog.e("JSONException");
            }
        }
        return key;
    }
}
