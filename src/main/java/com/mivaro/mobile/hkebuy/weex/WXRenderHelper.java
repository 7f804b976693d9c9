package com.mivaro.mobile.hkebuy.weex;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * The render options of a Weex page: the screen's size in pixels.
 */
public class WXRenderHelper {

    public static Map<String, Object> buildRenderOptions(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("deviceWidth", metrics.widthPixels);
        options.put("deviceHeight", metrics.heightPixels);
        return options;
    }
}
