/*
 * Shows a carousel of store tags in a GoodStoreFloorViewPager. The pager starts at page
 * tags.size() * 100 + 1, and every page index is turned into a tag index with position %
 * tags.size(). bindData builds the adapter and the dot indicators once per model, then starts a
 * five-second auto scroll driven by a Handler; the pager's start and stop callbacks and recycle
 * control that scroll. The page change listener keeps selectedPosition, pageIndex and the selected
 * dot in step. Together with ScalePageTransformer it enlarges the centred page and raises it and
 * its neighbours above the overlapping pages. A tap on the centred page records a click and opens
 * that tag's link.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.adapter.GoodStoreFloorPagerAdapter;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.ClickTracker;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.view.GoodStoreFloorViewPager;
import com.mivaro.mobile.statistics.BusyStatistic;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;
import java.util.Map;

/**
 * 好店专场
 *
 */
public class GoodStoreFloor extends BaseFloor {
    //外层布局，进行显隐控制
    private LinearLayout floorLayout;
    //背景图片
    private ImageView bgImage;
    //ViewPager计算布局
    private RelativeLayout itemLayout;
    //ViewPager
    private GoodStoreFloorViewPager viewPager;
    //楼层标记
    private LinearLayout indicatorLayout;
    //好店列表
    private List<HKFloorModel.TagBean> tags;
    //ViewPager适配器
    private GoodStoreFloorPagerAdapter adapter;
    //ViewPager当前显示位置索引
    private int selectedPosition;

    /**
     * The page auto scroll advances from. onPageSelected overwrites it on every selection, so auto
     * scroll continues from whatever page is shown, and the starting value is replaced once
     * bindData jumps to the start page.
     */
    private int pageIndex = 501;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Remembers the page last reported by onPageScrolled, so the z-order is rebuilt only when
        // that page changes, not on every scroll frame.
        private int lastPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (lastPosition != position) {
                bringNearbyToFront(position);
                lastPosition = position;
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            pageIndex = position;
            bringNearbyToFront(position);
            // Example with 5 tags: page 503 gives 503 % 5 = 3, so the fourth dot is selected and
            // every other dot is cleared.
            position = position % tags.size();
            int childCount = indicatorLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (i == position) {
                    indicatorLayout.getChildAt(i).setSelected(true);
                } else {
                    indicatorLayout.getChildAt(i).setSelected(false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private GoodStoreFloorPagerAdapter.FloorPageListener adapterListener = new GoodStoreFloorPagerAdapter.FloorPageListener() {
        @Override
        public void onPageSelected(int position) {
            // A tap on a side page only scrolls it to the centre; a tap on the page already
            // selected records the click and opens its tag. Example with 5 tags: tapping selected
            // page 501 opens tag 501 % 5 = 1.
            if (selectedPosition != position) {
                viewPager.setCurrentItem(position, true);
            } else {
                position = position % tags.size();
                trackTagClick(tags.get(position), position);
            }
        }
    };

    /**
     * A view brought to front later sits higher, so this order leaves the current page on top,
     * then position + 1, then position + 2, with position - 1 lowest.
     */
    private void bringNearbyToFront(int position) {
        focusItem(position - 1);
        focusItem(position + 2);
        focusItem(position + 1);
        focusItem(position);

    }

    private int calculatePageMargin() {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // A negative margin makes neighbouring pages overlap. Example: if both widths are 1080 px,
        // the margin is -540 - (int) 213.84 = -753 px.
        return (int) ((-displayMetrics.widthPixels) * 0.5) - (int) (activity.getScreenWidth() * 0.198f);
    }

    private void startAutoScroll() {
        if (handler != null) {
            // Removing first keeps at most one task pending, so repeated start calls do not stack
            // up and speed the scroll.
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, 5000);
        }
    }

    private void stopAutoScroll() {
        if (handler != null) {
            handler.removeCallbacks(autoScrollTask);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // handler is set to null after all its posts and messages are dropped, so later
        // startAutoScroll and stopAutoScroll calls do nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // autoScrollTask only sends AUTOSCROLL_COMMAND, so each auto scroll step runs here.
            if (msg.what == AUTOSCROLL_COMMAND) {
                AutoScroll();
            }
        }
    };

    private static final int AUTOSCROLL_COMMAND = 0;

    //自动滚动
    private void AutoScroll() {
        try {
            // Scrolls only when the adapter has more than one page, and reschedules itself only
            // after a step succeeds. A single-page adapter or an exception therefore ends the
            // cycle until startAutoScroll runs again.
            if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                pageIndex++;
                viewPager.setCurrentItem(pageIndex);
                handler.postDelayed(autoScrollTask, 5000);
            }
        } catch (Exception e) {
        }
    }

    private Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(AUTOSCROLL_COMMAND);
        }
    };

    private void focusItem(int position) {
        // A null view from the adapter is skipped, so positions without a view are left alone.
        View view = adapter.getItemView(position);
        if (view != null) {
            view.requestFocus();
            viewPager.bringChildToFront(view);
        }
    }

    @Override
    protected void initViews() {
        floorLayout = (LinearLayout) findView(R.id.layout_33228);
        bgImage = (ImageView) findView(R.id.iv_1);
        itemLayout = (RelativeLayout) findView(R.id.item_1);
        viewPager = (GoodStoreFloorViewPager) findView(R.id.view_pager);
        indicatorLayout = (LinearLayout) findView(R.id.indicator_layout);

        // The pager's own callbacks pause and resume auto scroll through the same handler that
        // bindData and recycle use.
        viewPager.setOnControlBannerListener(new GoodStoreFloorViewPager.OnControlBannerListener() {
            @Override
            public void onStopBanner() {
                stopAutoScroll();
            }

            @Override
            public void onStartBanner() {
                startAutoScroll();
            }
        });
    }

    private void trackTagClick(HKFloorModel.TagBean tagBean, int index) {
        String eventName;
        // Only tag indices 0 to 4 get a tracking call. Any higher index passes a null event name
        // to setClickEvent, but the tag's link still opens.
        switch (index) {
            case 0:
                eventName = "";
                ClickTracker.trackClick("", "", "", "", null, null);
                break;
            case 1:
                eventName = "";
                ClickTracker.trackClick("", "", "", "", null, null);
                break;
            case 2:
                eventName = "";
                ClickTracker.trackClick("", "", "", "", null, null);
                break;
            case 3:
                eventName = "";
                ClickTracker.trackClick("", "", "", "", null, null);
                break;
            case 4:
                eventName = "";
                ClickTracker.trackClick("", "", "", "", null, null);
                break;
            default:
                eventName = null;
                break;
        }
        StatisticsTools.setClickEvent(eventName);
        HomeFloorHelper.openTarget(activity, tagBean.getLinkType() + "", tagBean.getLinkUrl());
    }

    private void updateIndicators(int count) {
        // With no tags the strip becomes invisible but keeps its space, and any old dots stay in
        // place.
        if (count == 0) {
            indicatorLayout.setVisibility(View.INVISIBLE);
            return;
        }

        // Old dots are removed first so a rebind does not append a second set.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(activity);
            img.setImageResource(R.drawable.home_good_store_indicator_selector);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                lp.leftMargin = 12;
                img.setSelected(false);
            }
            // Dot 1 matches the start page: (tags.size() * 100 + 1) % tags.size() is 1 whenever
            // there are at least two tags, e.g. 501 % 5 = 1 with 5 tags. bindData requires at
            // least three tags.
            if (i == 1) { // 默认选中与初始页对应的标记
                img.setSelected(true);
            }
            img.setLayoutParams(lp);
            indicatorLayout.addView(img);
        }
    }

    /**
     * Each view's width and height are passed to HomeFloorHelper.applyWidthHeightRatio against a
     * 720-wide design, e.g. 720 by 350 for the pager. The listener and transformer are attached
     * here as well.
     */
    @Override
    protected void adjustSizes(SuningActivity activity) {
        //外层布局尺寸适配
        HomeFloorHelper.applyWidthHeightRatio(activity, floorLayout, 720, ViewGroup.LayoutParams.WRAP_CONTENT);
        //ViewPager计算布局尺寸适配
        HomeFloorHelper.applyWidthHeightRatio(activity, itemLayout, 720, 430);
        //ViewPager尺寸适配
        HomeFloorHelper.applyWidthHeightRatio(activity, viewPager, 720, 350);
        //背景图片尺寸适配
        HomeFloorHelper.applyWidthHeightRatio(activity, bgImage, 720, 80);
        //楼层标记尺寸适配
        HomeFloorHelper.applyWidthHeightRatio(activity, indicatorLayout, 720, 48);
        // Keeping five pages alive on each side lets focusItem and the transformer reach the
        // neighbours of the centred page.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(pageChangeListener);
        //ViewPager切换动画
        viewPager.setPageTransformer(false, new ScalePageTransformer());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.good_store_layout_floor_33228;
    }

    @Override
    protected int getFloorId() {
        // Matches case 15 in FloorFactory.createFloor.
        return 15;
    }

    private class ScalePageTransformer implements ViewPager.PageTransformer {

        //当前页和两侧的页的缩放最大比例
        private float centerScaleFactor = 1.169f;

        /**
         * Scale above which a page is raised to the front; with the 1.169 maximum, that covers any
         * page within 0.139 of the centre.
         */
        private float bringFrontThreshold = 1.03f;

        @Override
        public void transformPage(View view, float position) {

            // Pages left of -1 are only logged and pages right of 1 are not touched, so both keep
            // the scale last set on them.
            if (position < -1) {
                SuningLog.i("");
            } else if (position <= 0) {
                // Example: position -0.1 gives 1.069, which is above the threshold, so the page is
                // raised; position -0.5 gives 0.669, which is clamped to 1.
                position += centerScaleFactor;
                if (position < 1f) {
                    position = 1f;
                }

                if (position > bringFrontThreshold) {
                    view.bringToFront();
                }
                view.setScaleY(position);
                view.setScaleX(position);
            } else if (position <= 1) {
                // Mirrors the left side: position 0.1 gives 1.069, and position 0.5 is clamped to
                // 1.
                position = centerScaleFactor - position;
                if (position < 1f) {
                    position = 1f;
                }
                if (position > bringFrontThreshold) {
                    view.bringToFront();
                }
                view.setScaleY(position);
                view.setScaleX(position);
            }

        }
    }

    @Override
    protected void bindData(Map<String, HKFloorModel> floors) {
        if (floors == null || floors.isEmpty()) {
            if (floorLayout != null) {
                floorLayout.setVisibility(View.GONE);
            }
            return;
        }
        // Only the entry under this floor's key is used; when that key is absent nothing changes
        // and the floor keeps its current state.
        if (floors.containsKey("")) {
            HKFloorModel data = floors.get("");
            // Fewer than three tags hides the floor and reports a failure to BusyStatistic, using
            // the home page name plus the error code and message strings from resources.
            if (data == null || data.getTag() == null || data.getTag().size() < 3) {
                floorLayout.setVisibility(View.GONE);
                BusyStatistic.fail(activity.getString(R.string.home_page), activity, "", activity.getString(R.string.home_error_code_nomanzu), activity.getString(R.string.home_error_message_nomanzu), null);
                return;
            }
            // The flag is stored on the model, so binding the same model again skips rebuilding
            // the adapter and restarting the cycle, while a newly loaded model is set up from
            // scratch.
            if (data.isRequested()) {// 如果已经请求过了,则不用继续处理
                return;
            }

            // 标记已经处理了
            data.setRequested(true);

            tags = data.getTag();
            adapter = null;
            adapter = new GoodStoreFloorPagerAdapter(activity, tags, adapterListener);
            // 基本位移为0.5个屏幕宽度
            viewPager.setPageMargin(calculatePageMargin());
            viewPager.setAdapter(adapter);

            // Posted to the pager's queue, so the jump runs after bindData returns. Example: with
            // 5 tags the target is 501, which shows tag 1.
            viewPager.post(new Runnable() {

                @Override
                public void run() {
                    int targetPosition = tags.size() * 100 + 1;
                    viewPager.setCurrentItem(targetPosition, false);
                    // Scales the start page to the same 1.169 maximum the transformer gives the
                    // centred page, and raises it, so the carousel opens with that page enlarged.
                    View itemView = adapter.getItemView(targetPosition);
                    if (itemView != null) {
                        // 放大初始选中项
                        itemView.setScaleX(1.169f);
                        itemView.setScaleY(1.169f);
                        itemView.bringToFront();
                    }
                }
            });

            if (tags != null && !tags.isEmpty()) {
                updateIndicators(tags.size());
            }
            // Starts the cycle; the first step comes 5000 ms after this call.
            startAutoScroll();

        }
    }
}
