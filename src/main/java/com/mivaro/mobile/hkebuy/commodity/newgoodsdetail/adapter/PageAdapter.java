/*
 * Feeds a list of prebuilt views to a ViewPager. A page's view is added when it is instantiated
 * and removed when it is destroyed, and the view itself is the page key.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class PageAdapter extends PagerAdapter {

    private List<View> pages;

    public PageAdapter(List<View> pages) {
        this.pages = pages;
    }

    public void setPages(List<View> pages) {
        this.pages = pages;
        // PagerAdapter's default getItemPosition keeps existing pages, so views already attached
        // stay where they are.
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so matching by identity is enough.
        return view == object;
    }
}
