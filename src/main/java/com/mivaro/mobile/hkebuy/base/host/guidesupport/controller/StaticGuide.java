/*
 * Builds the guide pages and moves through them in the activity's ViewPager. show must run once,
 * after the activity's layout holds vp_guide. It creates one page per drawable through createPage,
 * which subclasses override, sets the adapter and adds a listener that tells each page when it is
 * hidden or shown, and tracks the shown index in currentPage. Clicking the last page, or a
 * subclass calling enterApp, moves on to the home tab, and release frees every page.
 */
package com.mivaro.mobile.hkebuy.base.host.guidesupport.controller;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.guide.ui.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide: its pages side by side in the activity's pager (vp_guide); a tap on the last page
 * opens the home tab and closes the guide.
 */
public class StaticGuide {

    protected static final int[] PAGE_DRAWABLES = {R.drawable.guide_page_1, R.drawable.guide_page_2,
            R.drawable.guide_page_3};

    protected final Activity activity;
    protected final List<GuidePage> pages = new ArrayList<>();
    protected ViewPager pager;
    protected int currentPage;

    public StaticGuide(Activity activity) {
        this.activity = activity;
    }

    protected GuidePage createPage(int index, int drawableId) {
        return new GuidePage(activity, drawableId);
    }

    public void show() {
        for (int i = 0; i < PAGE_DRAWABLES.length; i++) {
            pages.add(createPage(i, PAGE_DRAWABLES[i]));
        }
        // Only the last page gets a click listener; the earlier pages are reached by swiping.
        pages.get(pages.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterApp();
            }
        });
        pager = (ViewPager) activity.findViewById(R.id.vp_guide);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The pages are the adapter's objects themselves, so a view matches its key only
                // by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The old page is told it is hidden before currentPage moves on to the new one.
                pages.get(currentPage).onPageHide(currentPage);
                currentPage = position;
                pages.get(position).onPageShow(position);
            }
        });
        // The pager does not report its first page as selected, so page 0 is shown here by hand.
        pages.get(0).onPageShow(0);
    }

    protected boolean isLastPage() {
        return currentPage == pages.size() - 1;
    }

    protected void enterApp() {
        new ActivityNavigator(activity, true).gotoMainTab0();
    }

    public void release() {
        for (GuidePage page : pages) {
            page.release();
        }
    }
}
