package com.mivaro.mobile.hkebuy.module.pay.util;

import android.view.View;

/**
 * Helpers for the pay pages' views.
 */
public class ViewUtils {

    /** Shows the view, or takes it out of the layout. */
    public static void setDisplayState(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
