/*
 * Shows a view with a circular reveal animation on API 21 and later, making it visible when the
 * animation starts, and shows it at once on older versions.
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

public class CircularRevealUtil {
    public static void revealView(final View view, int centerY, int centerX) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The reveal centres on (centerX / 2, centerY / 2) and grows from radius centerY / 2
            // to hypot(centerX, centerY). For example, centerX 400 and centerY 300 give centre
            // (200, 150) and a radius from 150 to 500.
            int radius = centerY / 2;
            float maxRadius = (float) Math.hypot(centerX, centerY);
            Animator animator = ViewAnimationUtils.createCircularReveal(view,
                    centerX / 2, radius, radius, maxRadius);
            animator.setStartDelay(200);
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Visibility is set here rather than before start(), so the view stays hidden
                    // through the 200 ms start delay.
                    view.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }
}
