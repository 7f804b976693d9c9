/*
 * Both methods multiply by the display's density factor and add 0.5 before truncating to int.
 */
package com.mivaro.mobile.utils;

import android.content.Context;

/**
 * dp/sp to pixel conversions, rounded to the nearest pixel.
 */
public class DimenUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
