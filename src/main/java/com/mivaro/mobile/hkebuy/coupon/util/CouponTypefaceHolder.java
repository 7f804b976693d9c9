/*
 * Loads the coupon value font from the app assets once, caches it in a static field and applies it
 * to each TextView passed in; if loading fails, the error is logged and the view keeps its current
 * typeface.
 */
package com.mivaro.mobile.hkebuy.coupon.util;

import android.graphics.Typeface;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 目前采用单例的方式 ，保证每次打开字体只调用一次
 */
public enum CouponTypefaceHolder {

    TYPEFACE;

    private static Typeface typeface;

    public void applyTypeface(TextView textView) {
        try {
            if (typeface == null) {
                typeface = Typeface.createFromAsset(textView.getContext().getAssets(),
                        "fonts/coupon_value.ttf");

            }
            textView.setTypeface(typeface);
        } catch (RuntimeException e) {
            SuningLog.e("FontUtils-----:" + e);
        }
    }

}
