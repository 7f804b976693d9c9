/*
 * Shows a horizontally paged banner of category adverts with up to three indicator dots, and
 * advances it on a timer. setBannerData stores the adverts, sets the dot visibility, installs a
 * pager adapter that builds one ChannelImageItemLayout per advert, and schedules the first
 * automatic advance. BannerHandler fires every BANNER_DELAY_MILLS, calls setCurrentItem to move to
 * the next page, and schedules itself again. The page-change listener recolours the dots on each
 * selection. It also cancels pending advances while the user drags and schedules a new one once
 * scrolling goes idle. clearHandler drops every pending message, which stops the rotation.
 */
package com.mivaro.mobile.hkebuy.display.channelcategory.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.category.model.AdvertInfo;
import com.mivaro.mobile.hkebuy.category.model.FirstCategory;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChannelBannerLayout extends FrameLayout {
    private ViewPager mViewPager;
    private static final int BANNER_UPDATE_INDICATOR = 10000;
    private static final int BANNER_DELAY_MILLS = 3000;
    /**
     * Exactly three dots, filled in initView from mImgIndicatorIds in the same order; a page at
     * index n lights dot n % 3.
     */
    private ImageView[] mImgIndicators = new ImageView[3];
    private int[] mImgIndicatorIds = {R.id.img_channel_page_indicator0, R.id.img_channel_page_indicator1, R.id.img_channel_page_indicator2};
    private Context mContext;
    private static final int IMAGE_COUNT = 3;
    /**
     * Stays null until setBannerData gets a non-null category; getBannerCount and getBannerItem
     * treat null as an empty list.
     */
    private List<AdvertInfo> mBannerList;
    /**
     * The category name and mFirstIndex are not used here, only handed to each page so its click
     * can be reported.
     */
    private String mFirstCatName;
    private Handler mHandler;
    private int mFirstIndex;

    public ChannelBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ChannelBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public ChannelBannerLayout(Context context) {
        super(context);
        init(context);
    }

    private int getBannerCount() {
        if (mBannerList != null) {
            return mBannerList.size();
        } else {
            return 0;
        }
    }

    private AdvertInfo getBannerItem(int position) {
        // An index at or past the end yields null instead of throwing, so the adapter can tell a
        // missing advert apart.
        if (mBannerList != null && position < mBannerList.size()) {
            return mBannerList.get(position);
        } else {
            return null;
        }
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_channel_ad_banner, this);
        initView();
    }


    /**
     * Dots are shown only when there is more than one page: 0 or 1 adverts hide all three, 2 shows
     * dots 0 and 1 and hides dot 2, and 3 shows all. With more than 3 adverts, no branch runs and
     * the dots keep whatever visibility they had.
     */
    private void initIndicator() {
        int bannerCount = 0;
        if (mBannerList != null && !mBannerList.isEmpty()) {
            bannerCount = mBannerList.size();
        }

        if (bannerCount <= 3 && bannerCount > 1) {
            for (int i = 0; i < bannerCount; i++) {
                mImgIndicators[i].setVisibility(VISIBLE);
            }
        }

        if (bannerCount < 3) {
            for (int i = bannerCount; i < 3; i++) {
                mImgIndicators[i].setVisibility(GONE);
            }
            if (bannerCount == 1) {
                mImgIndicators[0].setVisibility(GONE);
            }
        }
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager_channel_banner);
        for (int i = 0; i < IMAGE_COUNT; i++) {
            mImgIndicators[i] = (ImageView) findViewById(mImgIndicatorIds[i]);
        }
        // Created once per view, so every scheduled advance and every cancellation in this class
        // goes through the same message queue.
        mHandler = new BannerHandler(this);
        ScreenAdapter.getInstance().setSize(mViewPager, 508.0, 224.0);
    }

    /**
     * Because of the modulo, pages beyond the third reuse the dots; for example page 4 gives 4 % 3
     * = 1, so dot 1 is selected and the other two are reset.
     */
    private void updateIndicator(int index) {
        int newIndex = index % 3;
        if (newIndex >= 0 && newIndex < 3) {
            for (int i = 0; i < IMAGE_COUNT; i++) {
                mImgIndicators[i].setImageResource(R.drawable.img_search_banner_indicator_unselect);
                mImgIndicators[i].setScaleType(ImageView.ScaleType.FIT_XY);
            }
            mImgIndicators[newIndex].setImageResource(R.drawable.img_search_banner_indicator_select);
        }
    }

    /**
     * Removes every pending message on the handler, so no further advance happens until
     * setBannerData or an idle scroll state schedules one again.
     */
    public void clearHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A null category keeps the previous list and name, but it still updates the index, rebuilds
     * the adapter and schedules an advance.
     */
    public void setBannerData(FirstCategory firstCategory, int firstIndex) {
        if (firstCategory != null) {
            mBannerList = firstCategory.advts;
            mFirstCatName = firstCategory.name;
        }
        mFirstIndex = firstIndex;
        initIndicator();
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return getBannerCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built on demand from the current list, and each page is given its own
                // position, which is later used to report clicks.
                AdvertInfo advertInfo = getBannerItem(position);
                if (advertInfo != null) {
                    ChannelImageItemLayout channelImageItemLayout = new ChannelImageItemLayout(mContext);
                    channelImageItemLayout.setBannerData(advertInfo, mFirstCatName, mFirstIndex, position);
                    container.addView(channelImageItemLayout);
                    return channelImageItemLayout;
                }
                return super.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                updateIndicator(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Removing the pending advance while dragging keeps the timer from moving the page
                // while the user is still scrolling.
                if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {//当滑动的时候取消消息
                    mHandler.removeCallbacksAndMessages(null);
                } else if (arg0 == ViewPager.SCROLL_STATE_IDLE) {//当前页面停留
                    // Once the pager settles, the full delay restarts from that point.
                    mHandler.sendEmptyMessageDelayed(BANNER_UPDATE_INDICATOR, BANNER_DELAY_MILLS);
                }
            }
        });

        // Starts the rotation; without this call nothing advances until the user scrolls.
        mHandler.sendEmptyMessageDelayed(BANNER_UPDATE_INDICATOR, BANNER_DELAY_MILLS);
    }

    /**
     * Wraps to the first page after the last one: with 3 adverts and current item 2, nextItem is
     * 3, which is not below 3, so it becomes 0. With no adverts it also resolves to 0.
     */
    public void setCurrentItem() {
        int count = getBannerCount();
        int nextItem = mViewPager.getCurrentItem() + 1;
        nextItem = nextItem >= count ? 0 : nextItem;
        mViewPager.setCurrentItem(nextItem);
    }

    /**
     * Keeps only a weak reference to the layout, so queued messages do not hold the view in
     * memory; once the view has been collected, each message is ignored.
     */
    private static class BannerHandler extends android.os.Handler {

        WeakReference<ChannelBannerLayout> layoutRef;

        BannerHandler(ChannelBannerLayout page) {
            layoutRef = new WeakReference<>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            ChannelBannerLayout bannerLayout = layoutRef.get();
            if (bannerLayout == null) {
                return;
            }
            if (msg.what == BANNER_UPDATE_INDICATOR) {//显示下一条
                bannerLayout.setCurrentItem();
                // Clears any advance that is already queued before adding the next one, so the
                // handler keeps a single pending timer of its own.
                removeMessages(BANNER_UPDATE_INDICATOR);
                sendEmptyMessageDelayed(BANNER_UPDATE_INDICATOR, BANNER_DELAY_MILLS);
            }
        }
    }
}
