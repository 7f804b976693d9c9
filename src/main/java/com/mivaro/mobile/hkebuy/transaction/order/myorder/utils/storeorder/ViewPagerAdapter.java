/*
 * PagerAdapter over a fixed list of ViewPagerLayout views, where each page object is the view
 * itself. A view is added to the pager when instantiated and removed when destroyed. The
 * View-based overrides are used, and saving or restoring state does nothing.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.utils.storeorder;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<ViewPagerLayout> layouts = new ArrayList<>();

    public ViewPagerAdapter(ArrayList<ViewPagerLayout> layouts) {
        this.layouts = layouts;
    }

    public List<ViewPagerLayout> getLayouts() {
        return layouts;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(layouts.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the layout view itself as the
        // page key.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return layouts == null ? 0 : layouts.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(layouts.get(position));
        return layouts.get(position);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
