package com.mivaro.mobile.hkebuy.service.pay.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The pay pages' nested scroll view: the view that the header behaviours of the pay-result page
 * follow and move with.
 */
public class FixNestedScrollView extends NestedScrollView {

    public FixNestedScrollView(Context context) {
        super(context);
    }

    public FixNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
