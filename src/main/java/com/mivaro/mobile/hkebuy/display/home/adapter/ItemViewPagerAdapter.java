/*
 * Pages a list of RecommendView2 objects in a ViewPager, adding each one's view at full size when
 * the pager asks for it. It uses the View-based callback overloads and casts the container to
 * ViewPager. setViews replaces the list and forces every page to be rebuilt, because
 * getItemPosition returns POSITION_NONE.
 */
package com.mivaro.mobile.hkebuy.display.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.hkebuy.display.home.view.RecommendView2;

import java.util.List;

public class ItemViewPagerAdapter extends PagerAdapter {

    private List<RecommendView2> views;

    /**
     * The list is kept by reference, and the notification makes the pager rebuild its pages from
     * it.
     */
    public void setViews(List<RecommendView2> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * A null list means zero pages, so instantiateItem is never asked to read from it.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (views != null) {
            count = views.size();
        }
        return count;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position).getView(),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The object returned is the page's view, which isViewFromObject compares by identity.
        return views.get(position).getView();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
