/*
 * Sets the top and bottom margins of each pager card's inner layout_sub view from its scroll
 * position, so cards away from the centre appear inset and the centred card fills the height.
 */
package com.mivaro.mobile.hkebuy.myebuy.cpacps.util;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.utils.DimenUtils;

/**
 * 根据页面位置调整卡片的上下边距
 *
 */
public class PageMarginTransformer implements ViewPager.PageTransformer {

    /**
     * 15dp in pixels, computed once from the application context when the transformer is created.
     */
    private int pageMargin = DimenUtils.dip2px(SuningApplication.getInstance().getApplicationContext(), 15);

    @Override
    public void transformPage(View view, float position) {
        View myView = view.findViewById(R.id.layout_sub);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) myView.getLayoutParams();
        if (position < -1 || position > 1) { // 非当前页面使用完整边距
            params1.topMargin = pageMargin;
            params1.bottomMargin = pageMargin;
        } else if (position <= 1) { // [-1,1]
            // Margin is pageMargin times the distance from centre, truncated; with pageMargin
            // 30px, position -0.5 or 0.5 gives 15px. Positions in (-0.1,0) take this branch first,
            // so only [0,0.1) snaps to zero.
            if (position < 0) {
                // [-1,0) 边距随偏移量变化
                params1.bottomMargin = (int) (pageMargin * Math.abs(position));
                params1.topMargin = (int) (pageMargin * Math.abs(position));
            } else if ((int) (10 * position) == 0) {
                // [0,0.1) 无边距
                params1.bottomMargin = 0;
                params1.topMargin = 0;
            } else if (position >= 0) { //position=[0.1,1]
                params1.bottomMargin = (int) (pageMargin * Math.abs(position));
                params1.topMargin = (int) (pageMargin * Math.abs(position));
            }
        }

        myView.setLayoutParams(params1);
    }
}
