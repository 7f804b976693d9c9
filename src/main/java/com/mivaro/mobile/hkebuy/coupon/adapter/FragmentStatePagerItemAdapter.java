/*
 * Pager adapter that turns a list of FragmentPagerItem into fragments, titles and page widths for
 * a ViewPager. getItem creates a new fragment from the item at that position. instantiateItem
 * caches the resulting fragment under its position as a soft reference, and destroyItem removes
 * that entry before the base class removes the page. setItems swaps the list, and because
 * getItemPosition reports every page as changed, the pager then rebuilds its pages.
 */
package com.mivaro.mobile.hkebuy.coupon.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.utils.FragmentPagerAdapter;

import java.lang.ref.SoftReference;
import java.util.List;

public class FragmentStatePagerItemAdapter extends FragmentPagerAdapter {
    private String tag = "FragmentStatePagerItemAdapter";
    private List<FragmentPagerItem> items;
    /**
     * Soft references let the cached fragments be reclaimed under memory pressure; this map does
     * not keep them alive.
     */
    private final SparseArrayCompat<SoftReference<Fragment>> fragmentCache;
    public FragmentStatePagerItemAdapter(FragmentManager fm, List<FragmentPagerItem> items) {
        super(fm);
        this.items = items;
        this.fragmentCache = new SparseArrayCompat<SoftReference<Fragment>>();
    }

    public void setItems(List<FragmentPagerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // Removed first so the cache holds no entry for a page that the base class is
            // destroying.
            fragmentCache.remove(position);
        } catch (Exception e) {
            SuningLog.e(tag, e.getMessage());
        }

        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A null list yields no fragment. getCount is zero in that case, so the pager has no
        // position to ask for.
        if (items == null) {
            return null;
        }

        return getItemAt(position).createFragment(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as gone after notifyDataSetChanged.
        // setItems therefore rebuilds all pages instead of reusing stale fragments.
        return PagerAdapter.POSITION_NONE;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return getItemAt(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        return getItemAt(position).getWidth();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return an existing fragment for this position or create one through
        // getItem; either way, the result is cached.
        Object fragment = super.instantiateItem(container, position);
        if (fragment != null) {
            if (fragment instanceof Fragment) {
                fragmentCache.put(position, new SoftReference<Fragment>((Fragment) fragment));
            }
        }

        return fragment;
    }

    protected FragmentPagerItem getItemAt(int position) {
        if (items == null) {
            return null;
        }

        return items.get(position);
    }
}
