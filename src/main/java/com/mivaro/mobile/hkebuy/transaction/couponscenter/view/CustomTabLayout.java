/*
 * Shows one text tab per page of a ViewPager in a horizontally scrolling strip and keeps the tabs
 * and the pager in step. setViewPager builds the tabs from the adapter's page titles and hooks an
 * internal page listener into the pager. A tap on a tab sets the pager's current item, the pager
 * reports onPageSelected, and selectTab recolours the tabs and scrolls the chosen one toward the
 * middle. An outside listener set with setOnPageChangeListener is forwarded every pager event, in
 * onPageSelected after the tabs are updated.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The coupon center's category tabs: one tab per page of the ViewPager (its page title); tapping a
 * tab shows its page, and the tab of the shown page is selected and scrolled into view.
 */
public class CustomTabLayout extends HorizontalScrollView {

    /**
     * Text colours of unselected and selected tabs; selectTab applies them together with the
     * view's selected state.
     */
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#FF6600");

    /**
     * Single child of the scroll view holding the tab TextViews in page order, so child index
     * equals page index.
     */
    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    /**
     * Optional outside listener; while it is null, pager events are not forwarded.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the visible width when the tabs together are narrower.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so it no longer drives this strip's selection.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pagerListener);
        }
        viewPager = pager;
        // Tabs are built once per call, so call again after the adapter's page count or titles
        // change.
        tabStrip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (getResources().getDisplayMetrics().density * 12);
        // With no adapter no tab is built, and selectTab below finds no child to select or scroll
        // to.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // Captured so each tab sets its own page; the highlight itself follows from the
            // pager's onPageSelected callback.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(pagerListener);
        selectTab(pager.getCurrentItem());
    }

    /**
     * Field initialisers run before any constructor body, so this listener exists whenever
     * setViewPager attaches or detaches it.
     */
    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // A position outside the strip gives a null child, so nothing is scrolled.
        View selected = tabStrip.getChildAt(position);
        if (selected != null) {
            // Centres the tab: left 400, tab width 100 and view width 300 give 400 - (300 - 100) /
            // 2 = 300; HorizontalScrollView clamps the target to its scroll range, so tabs near
            // either end stop at the edge.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }
}
