/*
 * Base for tab bars that drive a WebViewPager. setPages builds the adapter, bindViewPager attaches
 * it and sets the starting index, and start fires the first page-load and selection callback. Tab
 * clicks then go through TabClickListener to switchTo. switchTo moves the pager, calls
 * onPageUnLoad and onItemDeselected for the old index, then onPageLoad and onItemSelected for the
 * new one. The generic T lets the setup calls chain while returning the subclass type.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.utils.storeorder;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivaro.mobile.hkebuy.display.search.custom.WebViewPager;

import java.util.ArrayList;

/**
 * @Title: PagerTabController
 * @Description: ViewPagerTabs
 */
public abstract class PagerTabController<T extends PagerTabController> {
    private WebViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Guards start so the initial load runs at most once. A tab click also sets this flag, so
     * calling start after a click does nothing.
     */
    private boolean started = false;
    private int currentIndex = -1;
    private int previousIndex = -1;

    private void switchTo(int newTabId) {
        // Clicking the tab that is already current is ignored, so no unload and load pair fires.
        if (newTabId == currentIndex)
            return;
        previousIndex = currentIndex;
        currentIndex = newTabId;
        if (viewPager != null) {
            viewPager.setCurrentItem(currentIndex);
            if (previousIndex >= 0) {
                ((ViewPagerAdapter) viewPager.getAdapter()).getLayouts().get(previousIndex).onPageUnLoad();
                onItemDeselected(previousIndex);
            }
            if (currentIndex >= 0) {
                ((ViewPagerAdapter) viewPager.getAdapter()).getLayouts().get(currentIndex).onPageLoad();
                onItemSelected(currentIndex);
            }
        }
    }

    public T setPages(ViewPagerLayout... childViews) {
        ArrayList<ViewPagerLayout> viewList = new ArrayList<>();
        for (ViewPagerLayout v : childViews) {
            viewList.add(v);
        }
        pagerAdapter = new ViewPagerAdapter(viewList);
        return (T) this;
    }

    /**
     * setPages must run first, or a null adapter is set. The index is stored without firing
     * callbacks and is left for start to announce.
     */
    public T bindViewPager(WebViewPager webViewPager, int currentIndex, boolean isPageEnable) {
        this.viewPager = webViewPager;
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setPagingEnabled(isPageEnable);
        this.viewPager.setCurrentItem(currentIndex);
        this.currentIndex = currentIndex;
        return (T) this;
    }

    public void start() {
        if (!started && currentIndex >= 0) {
            ((ViewPagerAdapter) viewPager.getAdapter()).getLayouts().get(currentIndex).onPageLoad();
            onItemSelected(currentIndex);
        }
        started = true;
    }

    protected abstract void onItemSelected(int itemId);

    protected abstract void onItemDeselected(int itemId);

    public class TabClickListener implements View.OnClickListener {
        private int position = 0;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            started = true;
            switchTo(position);
        }
    }
}
