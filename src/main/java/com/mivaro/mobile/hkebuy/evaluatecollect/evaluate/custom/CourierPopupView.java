package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bubble shown over a point of the courier's map.
 */
public class CourierPopupView extends LinearLayout {

    public CourierPopupView(Context context) {
        super(context);
    }

    public CourierPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
