/*
 * Fills a horizontal strip with one inflated tab per adapter page when setViewPager is called.
 * Each tab's click calls setCurrentItem, and a page-change listener registered on the pager
 * selects the matching tab and forwards each callback to the listener set here.
 * setTabCustomViewIconWithTitle and setTabTitleColorSelector must come before setViewPager,
 * because tabs are inflated and coloured only there. The selected tab is marked with setSelected,
 * shows its icon while the others hide theirs, and is scrolled towards the middle of the row.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page (its page title in a custom tab view); tapping a
 * tab shows its page and the tab of the shown page is selected.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout tabStrip;
    private int tabLayoutRes;
    private int tabIconId;
    private int tabTitleId;
    private ColorStateList titleColors;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport lets the strip stretch to the full width when the tabs are narrower than
        // the scroll view.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Each tab is the layout, with its icon and title views.
     */
    public void setTabCustomViewIconWithTitle(int layoutRes, int iconId, int titleId) {
        tabLayoutRes = layoutRes;
        tabIconId = iconId;
        tabTitleId = titleId;
    }

    /**
     * Titles take the normal colour, and the selected colour on the selected tab.
     */
    public void setTabTitleColorSelector(int normalColorRes, int selectedColorRes) {
        int normal = ContextCompat.getColor(getContext(), normalColorRes);
        int selected = ContextCompat.getColor(getContext(), selectedColorRes);
        // The selected state is listed first because a ColorStateList takes the first matching
        // state set. The empty set matches any state, so putting it first would give every tab the
        // normal colour.
        titleColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selected, normal});
    }

    /**
     * Can be set before or after setViewPager, since the forwarding listener reads this field at
     * each callback.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Clearing earlier tabs lets a second call rebuild the row, though each call also adds one
        // more page-change listener to the pager.
        tabStrip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View tab = LayoutInflater.from(getContext()).inflate(tabLayoutRes, tabStrip, false);
            TextView title = (TextView) tab.findViewById(tabTitleId);
            title.setText(adapter.getPageTitle(i));
            if (titleColors != null) {
                title.setTextColor(titleColors);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly between tabs; for example, 4 tabs in a
            // 1080 px row get about 270 px each.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        });
        // Selects the pager's current page right away, since onPageSelected fires only on later
        // changes.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            View icon = tab.findViewById(tabIconId);
            if (icon != null) {
                icon.setVisibility(i == position ? VISIBLE : INVISIBLE);
            }
        }
        View selected = tabStrip.getChildAt(position);
        if (selected != null) {
            // Centres the tab in the view. For a tab at left 600 and 200 wide in a 1000 px view,
            // it scrolls to 600 - (1000 - 200) / 2 = 200.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }
}
