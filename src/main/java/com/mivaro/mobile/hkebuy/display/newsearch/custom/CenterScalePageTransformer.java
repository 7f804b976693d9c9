/*
 * Shrinks ViewPager pages toward minScale as they move away from the centre. The pivot sits at the
 * vertical middle and slides toward the edge that faces the centre page. Scale is set in every
 * branch, so it overwrites the scaleX the base delegate set.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class CenterScalePageTransformer extends BasePageTransformer {

    private float minScale = 0.85f;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void applyTransform(View view, float position) {
        int pageWidth = view.getWidth();
        view.setPivotY(view.getHeight() / 2);
        view.setPivotX(pageWidth / 2);
        // Beyond one page away the page stays at minScale. At exactly -1 or 1 the middle branch
        // gives the same scale and pivot, so the motion has no jump.
        if (position < -1) {
            view.setScaleX(minScale);
            view.setScaleY(minScale);
            view.setPivotX(pageWidth);
        } else if (position <= 1) {
            if (position < 0) {
                // Left-hand page: position -0.5 gives 0.85 + 0.15 * 0.5 = 0.925, with pivotX at
                // 0.75 of the width, reaching the right edge at -1.
                float scaleFactor = minScale + (1 - minScale) * (1 + position);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth * (0.5f + 0.5f * -position));
            } else {
                // Mirror for the right-hand page: position 0.5 gives scale 0.925 and pivotX at
                // 0.25 of the width, reaching the left edge at 1.
                float scaleFactor = minScale + (1 - minScale) * (1 - position);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth * ((1 - position) * 0.5f));
            }
        } else {
            view.setPivotX(0);
            view.setScaleX(minScale);
            view.setScaleY(minScale);
        }
    }
}
