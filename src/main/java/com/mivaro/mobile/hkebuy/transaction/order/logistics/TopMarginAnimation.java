/*
 * Animates a view's top margin from a start value to an end value; it casts the view's layout
 * params to RelativeLayout params.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/**
 * Description:
 * 控制View的TopMargin
 *
 */
public class TopMarginAnimation extends Animation {
    private View view;
    private int startMargin;
    private int endMargin;

    public TopMarginAnimation(View view, int startMargin, int endMargin) {
        this.view = view;
        this.startMargin = startMargin;
        this.endMargin = endMargin;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // On the final frame the exact end margin is set, so integer truncation cannot leave it
        // short. Between frames the margin is interpolated: from 0 to 100 at time 0.5 gives 50.
        if (interpolatedTime >= 1.0 && hasEnded()) {
            params.topMargin = endMargin;
        } else {
            params.topMargin = startMargin + (int) ((endMargin - startMargin)
                    * interpolatedTime);
        }
        view.requestLayout();
    }
}
