/*
 * Hosts three favorite tabs (all shops, gift, new) in a ViewPager bound to a SlidingTabLayout, and
 * keeps references to the three fragments so it can call them when their tab is selected.
 * Fragments raise the needs-refresh flags through the setters, as NewFragment does after a delete.
 * The next selection of that tab reloads its fragment from page 1 with 20 rows and clears the
 * flag. The activity also exposes its loading overlay and the selected tab index to the fragments.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.collect.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.BaseFragment;
import com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom.SlidingTabLayout;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class StoreCollectedActivity extends SuningActivity {
    /**
     * Titles are indexed by pager position, so their order must match the cases in createFragment:
     * 0 all shops, 1 gift, 2 new.
     */
    private List<String> tabTitles = new ArrayList<String>();
    /**
     * The needs-refresh flags are raised through the setters and consumed and cleared in
     * onPageSelected.
     */
    private boolean allStoreNeedsRefresh = false;
    private boolean newNeedsRefresh = false;
    private SlidingTabLayout tabLayout;
    private AllStoreFragment allStoreFragment;
    private NewFragment newFragment;
    private GiftFragment giftFragment;
    private LinearLayout loadingLayout;
    /**
     * Last tab selected while its fragment existed. It starts at 0.
     */
    private int currentTab = 0;
    private boolean giftNeedsRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_store_collect, true);
        setHeaderTitle(R.string.collect_store_title);
        setSatelliteMenuVisible(false);
        // Titles are filled before initTabs because the pager adapter's getPageTitle reads them
        // when the tab layout binds.
        tabTitles.add(getResources().getString(R.string.collect_all));
        tabTitles.add(getResources().getString(R.string.collect_gift));
        tabTitles.add(getResources().getString(R.string.collect_new));
        initTabs();

        getPageStatisticsData().setPageName(getResources().getString(R.string.collect_bury_name));
        // Sets the statistics page name and layers for this screen.
        getPageStatisticsData().setLayer1("10008");
        getPageStatisticsData().setLayer4(getResources().getString(R.string.collect_store_title));
    }

    private void initTabs() {
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        ViewPager vpContent = (ViewPager) findViewById(R.id.wed_viewpager_content);
        // With three pages, an offscreen limit of 2 keeps all three fragments attached, so
        // switching tabs keeps each fragment's loaded list.
        vpContent.setOffscreenPageLimit(2);
        vpContent.setAdapter(new TabPagerAdapter(getFragmentManager()));
        tabLayout = (SlidingTabLayout) findViewById(R.id.wed_slidingtablayout_tab);
        tabLayout.setTabCustomViewIconWithTitle(R.layout.view_news_tab_title,
                R.id.news_imageview_slidingicon,
                R.id.news_textview_slidingtitle);
        tabLayout.setTabTitleColorSelector(R.color.notice_multi_title, R.color.main_color);
        tabLayout.setViewPager(vpContent);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // Fragment fields are set when the pager creates or restores them. Until then,
                        // selection returns early and currentTab is left unchanged.
                        if (allStoreFragment == null){
                            return;
                        }
                        currentTab = 0;
                        allStoreFragment.refreshRecommend();
                        StatisticsTools.setClickEvent("6010101");
                        if (allStoreNeedsRefresh) {
                            allStoreFragment.loadStores(1, 20);
                            allStoreNeedsRefresh = false;
                        }
                        break;
                    case 1:
                        if (giftFragment == null){
                            return;
                        }
                        currentTab = 1;
                        giftFragment.refreshAdapter();
                        StatisticsTools.setClickEvent("6010102");
                        if (giftNeedsRefresh) {
                            giftFragment.loadFavorites(1, 20);
                            giftNeedsRefresh = false;
                        }
                        break;
                    case 2:
                        if (newFragment == null){
                            return;
                        }
                        currentTab = 2;
                        newFragment.notifyAdapter();
                        StatisticsTools.setClickEvent("6010103");
                        if (newNeedsRefresh) {
                            newFragment.loadPage(1, 20);
                            newNeedsRefresh = false;
                        }
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Creates each tab's fragment on demand. getItem and instantiateItem both store the fragment
     * in the activity field for its position.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        /**
         * A fragment the FragmentManager restored after the activity was recreated comes back
         * here without getItem, so it is stored in its field too.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    allStoreFragment = (AllStoreFragment) fragment;
                    break;
                case 1:
                    giftFragment = (GiftFragment) fragment;
                    break;
                case 2:
                    newFragment = (NewFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        /**
         * Positions outside 0 to 2 return null. getCount keeps the pager within that range.
         */
        public Fragment createFragment(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = AllStoreFragment.newInstance();
                    allStoreFragment = (AllStoreFragment) fragment;
                    break;
                case 1:
                    fragment = GiftFragment.newInstance();
                    giftFragment = (GiftFragment) fragment;
                    break;
                case 2:
                    fragment = NewFragment.newInstance();
                    newFragment = (NewFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the size of tabTitles and the cases in createFragment.
            return 3;
        }
    }


    public void hideLoading() {
        // loadingLayout is looked up in initTabs, so these two methods need onCreate to have run
        // first.
        loadingLayout.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.collect_bury_name);
    }

    /**
     * These setters only mark a tab. The reload happens the next time that tab is selected.
     */
    public void setAllStoreNeedsRefresh(boolean allStoreNeedsRefresh) {
        this.allStoreNeedsRefresh = allStoreNeedsRefresh;
    }

    public void setNewNeedsRefresh(boolean newNeedsRefresh) {
        this.newNeedsRefresh = newNeedsRefresh;
    }

    public void setGiftNeedsRefresh(boolean giftNeedsRefresh) {
        this.giftNeedsRefresh = giftNeedsRefresh;
    }
}
