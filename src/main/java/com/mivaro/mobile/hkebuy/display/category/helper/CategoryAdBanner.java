/*
 * Shows a category's ad list as a gallery of at most three images with matching indicator dots,
 * and hides the whole banner when there are no ads. setData passes the ads to updateVisibility,
 * which fills the adapter through setBannerData, and that calls bindListeners once pageCount is
 * known. Auto-scroll is a loop between autoScrollTask and the handler: each step advances the
 * gallery one position and schedules the next step 3000 ms later. The static
 * CategoryFragment.adShowCount decides whether a display starts that loop.
 */
package com.mivaro.mobile.hkebuy.display.category.helper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mivaro.mobile.components.view.GalleryFlow;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.constants.AppConstants;
import com.mivaro.mobile.hkebuy.display.category.CategoryFragment;
import com.mivaro.mobile.hkebuy.display.category.adapter.CategoryGalleryAdapter;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryBlock;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryItem;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdBanner {
    private SuningActivity activity;

    private View rootView, bannerContainer;

    private GalleryFlow gallery;

    private ImageView[] dots;

    private CategoryGalleryAdapter adapter;

    /**
     * pageCount is the number of ads shown, capped at 3 by setBannerData. currentPage is the
     * gallery position last selected and keeps rising under auto-scroll. tabIndex is only passed
     * on to click tracking.
     */
    private int pageCount = 3, currentPage = 0, tabIndex;

    private CategoryBlock categoryBlock;

    /**
     * Message 0 is one auto-scroll step: move to the next position, then post autoScrollTask again
     * so the step repeats every 3000 ms.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                try {
                    // With one item or none, nothing is reposted, so the loop stops there. An
                    // exception is logged and also ends the loop, because the repost is skipped.
                    if (gallery.getAdapter().getCount() > 1) {
                        currentPage++;
                        gallery.setSelection(currentPage);
                        // 定义一个定时任务handler，这样可以循环执行
                        handler.postDelayed(autoScrollTask, 3000);
                    }
                } catch (Exception e) {
                    SuningLog.e("CategoryAdServer", e);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Only turns the delayed post into message 0, so each step runs in handleMessage on the
     * handler's thread.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // 设置handler定时器的事件
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Views are looked up first. The banner then stays hidden until setData brings a non-empty ad
     * list.
     */
    public CategoryAdBanner(SuningActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        initViews();
        this.rootView.setVisibility(View.GONE);
        bannerContainer.setVisibility(View.GONE);
    }

    private void initViews() {
        bannerContainer = rootView.findViewById(R.id.layout_category_ad);
        gallery = (GalleryFlow) rootView.findViewById(R.id.gallery);
        // The three dots match the cap of three pages in setBannerData. They are wired from
        // AppConstants.galleryIndicatorIds and start hidden.
        dots = new ImageView[3];
        for (int i = 0; i < dots.length; i++) {
            dots[i] = (ImageView) rootView.findViewById(AppConstants.galleryIndicatorIds[i]);
            dots[i].setVisibility(View.GONE);
        }
        gallery.clearAnimation();
        adapter = new CategoryGalleryAdapter(activity);
        gallery.setAdapter(adapter);
        ScreenAdapter.getInstance().setSize(gallery, 508.0, 224.0);

    }

    // 绑定监听的方法
    private void bindListeners() {
        gallery.setOnItemClickListener(itemClickListener);
        for (int i = 0; i < dots.length; i++) {
            // Dots show only for more than one page, and only up to pageCount. For example,
            // pageCount 2 shows dots 0 and 1 and hides dot 2, and a single ad shows no dots.
            dots[i].setVisibility(pageCount > 1 && i < pageCount ? View.VISIBLE : View.GONE);
        }
        if (pageCount > 1) {
            // 为了实现滑动的滑顺
            gallery.setCallbackDuringFling(false);
            // Keeps the dots and currentPage in step with the shown position, so auto-scroll
            // continues from wherever the user swiped to.
            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // 对为0的情况进行处理
                    if (position == 0) {
                        // Position 0 is moved to pageCount, which lands on the same dot. With
                        // pageCount 3, position 0 becomes 3, and 3 % 3 gives dot 0.
                        position = pageCount;
                    }
                    updateDots(position);
                    gallery.setSelection(position);
                    currentPage = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });

        }
        gallery.setSelection(0);
    }

    // 设置上方banner数据
    public void setData(int index, int size, CategoryBlock entity) {
        // tabIndex and categoryBlock are kept for click tracking, and entity must not be null.
        // What is shown depends only on entity.adItems.
        this.tabIndex = index;
        this.categoryBlock = entity;
        updateVisibility(size, entity.adItems);
    }

    private void updateVisibility(int index, List<CategoryItem> ads) {
        // A null or empty list hides the root, the container, the gallery and every dot, and
        // adShowCount is left unchanged.
        if (ads == null || ads.isEmpty()) {
            rootView.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.GONE);
            gallery.setVisibility(View.GONE);
            for (int i = 0; i < dots.length; i++) {
                dots[i].setVisibility(View.GONE);
            }
        } else {
            rootView.setVisibility(View.VISIBLE);
            bannerContainer.setVisibility(View.VISIBLE);
            gallery.setVisibility(View.VISIBLE);
            setBannerData(ads);
            // 自动轮播只在第一次展示时启动
            if (CategoryFragment.adShowCount == 0) {
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, 3000);
            }
            CategoryFragment.adShowCount++;
        }
    }

    private void setBannerData(List<CategoryItem> entities) {
        List<CategoryItem> result = new ArrayList<>();
        // Lists longer than three are cut to their first three items. For example, 5 ads give
        // pageCount 3 and items 0 to 2. Lists of up to three are passed on unchanged.
        // bindListeners has to run after pageCount is set, because dot visibility and the
        // selection listener depend on it.
        pageCount = entities.size();
        if (pageCount > 3) {
            pageCount = 3;
            for (int i = 0; i < pageCount; i++) {
                result.add(entities.get(i));
            }
            entities = result;
        }
        adapter.setItems(entities);
        bindListeners();
    }

    /**
     * 更新图片下标
     */
    private void updateDots(int pageIndex) {
        // This is only reached from the selection listener, which exists only when pageCount is
        // over 1, so the modulo never divides by zero. For example, position 4 with pageCount 3
        // gives dot 1. Every dot is reset to gray, then the chosen one is set dark.
        int newIndex = pageIndex % pageCount;
        if (newIndex >= 0 && newIndex < 3) {
            for (int i = 0; i < dots.length; i++) {
                dots[i].setImageResource(R.drawable.balianban_gray);
                dots[i].setScaleType(ImageView.ScaleType.FIT_XY);
            }
            dots[newIndex].setImageResource(R.drawable.balianban_dark);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click is logged with the block title, tabIndex and the raw position. The item's
            // url must be non-null, because trim is called on it, and only a non-blank url is
            // routed.
            CategoryStatistics.trackAdClick(categoryBlock.title, tabIndex, position);
            String url = ((CategoryItem) adapter.getItem(position)).url;
            if (!TextUtils.isEmpty(url.trim())) {
                PageRouterUtils.homeBtnForward(url.trim());
            }
        }
    };

}
