/*
 * Page transformer that only sets each page's horizontal scale to 0.999, whatever the position;
 * its shared instance is BasePageTransformer's default delegate.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

import android.support.v4.view.ViewPager;
import android.view.View;

public class NudgePageTransformer implements ViewPager.PageTransformer {

    public static final ViewPager.PageTransformer INSTANCE = new NudgePageTransformer();

    @Override
    public void transformPage(View view, float position) {
        view.setScaleX(0.999f);
    }
}
