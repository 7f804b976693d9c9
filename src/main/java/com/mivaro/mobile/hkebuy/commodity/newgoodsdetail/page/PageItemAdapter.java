/*
 * Adapts a list of PageItem objects to a ViewPager. Each position's item creates its View when the
 * pager instantiates it, and that View is added to the container and returned as the page key.
 * Destroying a page lets the item clean up before its View is removed. Titles come only from items
 * that also implement TitledPageItem.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.page;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 页面切换适配器
 */
public class PageItemAdapter extends PagerAdapter {
    
    /**
     * The list is stored as given, and count and positions are read from it on every call.
     */
    private List<PageItem> pages;
    
    public PageItemAdapter(List<PageItem> pages) {
        this.pages = pages;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageItem page = pages.get(position);
        page.destroyPage(container);
        container.removeView((View) object);
    }
    
    @Override
    public int getCount() {
        return pages.size();
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        PageItem page = pages.get(position);
        // Null items and items without a title fall back to the PagerAdapter default title.
        if (page == null || !(page instanceof TitledPageItem))
            return super.getPageTitle(position);
        else {
            TitledPageItem titledPage = (TitledPageItem) page;
            return titledPage.getPageTitle();
        }
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageItem page = pages.get(position);
        View view = page.createPage(container);
        container.addView(view);
        return view;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as the key, so an identity check matches
        // page and View.
        return view == object;
    }
}
