/*
 * Serves a list of prebuilt views to a ViewPager and forces every page to be rebuilt when the data
 * changes. notifyDataSetChanged sets a countdown equal to the page count, and getItemPosition
 * returns POSITION_NONE until it runs out, so the pager removes and re-adds the pages it holds.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> pages;
    private int pendingRefreshCount = 0;

    public void setPages(List<View> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Removes the page object that ViewPager passes in, not the view at this position.
        if (object instanceof View) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // With 3 pages, the next 3 position queries return POSITION_NONE and later ones fall back
        // to the default.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * Adds the page view with -1 width and height, which is MATCH_PARENT, and returns the view
     * itself as the page key that isViewFromObject compares by identity.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position), -1, -1);
        return pages.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // The countdown is set before super runs, because the pager's getItemPosition pass happens
        // during that call.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
