/*
 * Pages over a fixed list of prebuilt CommodityChildEvaluateView instances, adding each one to the
 * pager container only once. Later instantiations and destroys only toggle visibility instead of
 * adding or removing views. The instantiated map records which positions have already been added.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.CommodityChildEvaluateView;

import java.util.HashMap;
import java.util.List;

/**
 * 商品评价
 *
 */
public class CommodityPagerAdapter extends PagerAdapter {
    /**
     * Positions whose view has been added to the container; entries are only ever put, never
     * removed.
     */
    private HashMap<Integer, Boolean> instantiated = new HashMap<Integer, Boolean>();

    private List<CommodityChildEvaluateView> views;

    @SuppressLint("UseSparseArrays")
    public CommodityPagerAdapter(List<CommodityChildEvaluateView> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        CommodityChildEvaluateView implView = views.get(position);
        implView.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (!instantiated.containsKey(position)) {
            CommodityChildEvaluateView implView = views.get(position);
            container.addView(implView);
            instantiated.put(position, true);
        } else {
            CommodityChildEvaluateView implView = views.get(position);
            implView.setVisibility(View.VISIBLE);

        }
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so an identity comparison
        // matches it.
        return arg0 == arg1;
    }

}
