package com.mivaro.mobile.hkebuy.coupon.util;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.mivaro.mobile.hkebuy.SuningApplication;

/**
 * Layout helpers of the coupon screens.
 */
public class CouponLayoutHelper {

    /** Told once, after the next layout pass of the view it was added to. */
    public interface GlobalLayoutListener {
        void onGlobalLayout();
    }

    /**
     * Calls the listener once, after the view's next layout, when its sizes are known.
     */
    public static void addGlobalLayoutListener(final View view, final GlobalLayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onGlobalLayout();
            }
        });
    }

    /** The screen's width and height in pixels. */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = SuningApplication.getInstance().getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
