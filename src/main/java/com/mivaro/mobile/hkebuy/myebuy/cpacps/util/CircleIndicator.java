/*
 * Draws one dot per page of a ViewPager and shows the current page's dot in the selected drawable.
 * setViewPager builds the dots from the adapter's count and registers one shared listener, whose
 * page changes repaint every dot through showSelected. Switching to another pager unhooks that
 * listener from the previous one first.
 */
package com.mivaro.mobile.hkebuy.myebuy.cpacps.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.utils.DimenUtils;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot drawn selected.
 */
public class CircleIndicator extends LinearLayout {

    private int selectedRes = R.drawable.reward_indicator_selected;
    private int unselectedRes = R.drawable.reward_indicator_unselect;
    private ViewPager viewPager;

    /**
     * Kept as a single instance so the same object can be removed from a previous pager in
     * setViewPager.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showSelected(position);
        }
    };

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * The dots' drawables; takes effect with the next setViewPager.
     */
    public void configureIndicator(int selectedRes, int unselectedRes) {
        this.selectedRes = selectedRes;
        this.unselectedRes = unselectedRes;
    }

    /**
     * Builds one dot per page of the pager's adapter and follows its page changes.
     */
    public void setViewPager(ViewPager pager) {
        // Without this, the old pager would go on repainting these dots on its own page changes.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        removeAllViews();
        // The dot count is fixed here. A pager without an adapter gives an empty row, and pages
        // added later get no dots until setViewPager runs again.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        int margin = DimenUtils.dip2px(getContext(), 3);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            addView(dot, lp);
        }
        pager.addOnPageChangeListener(pageChangeListener);
        showSelected(pager.getCurrentItem());
    }

    private void showSelected(int position) {
        // A position outside 0 to count-1 leaves every dot unselected.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position ? selectedRes : unselectedRes);
        }
    }
}
