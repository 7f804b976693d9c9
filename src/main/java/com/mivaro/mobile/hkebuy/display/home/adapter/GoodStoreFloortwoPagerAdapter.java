/*
 * Second "good store" floor pager, built the same way as the first. It reports 5000 virtual pages
 * over a non-empty tag list and maps each page onto a tag by position modulo the tag count. Page
 * views are cached by virtual position and removed when the pager destroys them. Each view is
 * created with this adapter's floor id and listener, and POSITION_NONE makes setTags rebuild every
 * live page.
 */
package com.mivaro.mobile.hkebuy.display.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel.TagBean;
import com.mivaro.mobile.hkebuy.display.home.view.GoodStoreFloortwoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 好店楼层适配器
 *
 */
public class GoodStoreFloortwoPagerAdapter extends PagerAdapter {
    private List<TagBean> tags;
    private SparseArray<GoodStoreFloortwoItem> itemViews = new SparseArray<GoodStoreFloortwoItem>();
    private SuningActivity activity;
    private FloortwoPageListener listener;
    private int count;
    /**
     * Passed unchanged to every page view this adapter creates.
     */
    private String floorId;


    public GoodStoreFloortwoPagerAdapter(SuningActivity activity, List<TagBean> tags, String floorId,
                                         FloortwoPageListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.floorId = floorId;
        setTags(tags);
    }

    public void setTags(List<TagBean> tags) {
        // A null list is replaced by an empty one, so count is 0 and getCount reports no pages.
        if (tags == null) {
            this.tags = new ArrayList<TagBean>();
        } else {
            this.tags = tags;
        }
        count = this.tags.size();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The cache only keeps pages the pager currently holds; getItemView returns null for any
        // other position.
        if (itemViews.get(position) != null) {
            itemViews.remove(position);
        }
    }

    @Override
    public int getCount() {
        int number = 0;
        if (count == 0) {
            number = 0;
        } else {
            // Five thousand virtual pages let a short tag list be swiped for a long way in either
            // direction.
            number = 5000;
        }
        return number;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only reached with a non-zero count, since an empty list reports no pages; e.g. 4 tags
        // and position 2501 give 2501 % 4 = 1, the second tag.
        int index = position % count;

        GoodStoreFloortwoItem view = itemViews.get(position);
        if (view == null) {
            view = new GoodStoreFloortwoItem(activity, activity, floorId, listener);
            itemViews.put(position, view);
        } else {
            view = itemViews.get(position);
        }
        view.setData(tags.get(index), position);

        container.addView(itemViews.get(position));
        return itemViews.get(position);
    }

    public GoodStoreFloortwoItem getItemView(int position) {
        return itemViews.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so setTags followed by notifyDataSetChanged rebinds
        // them all.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public interface FloortwoPageListener {
        void onPageSelected(int position);
    }

}
