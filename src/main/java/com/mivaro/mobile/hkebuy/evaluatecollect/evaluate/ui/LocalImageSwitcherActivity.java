/*
 * Shows a full-screen swipeable pager of images whose list, count and start index arrive as intent
 * extras, with a dot indicator row inside a horizontal scroll view. ImagePagerAdapter builds one
 * zoomable PhotoView per page. All-digit entries are loaded as network images at width 640, and
 * other entries are decoded from disk within the screen size. Swipes reach selectPage through
 * ThumbPageChangeListener, and indicator taps reach onClick, so the pager and the indicator stay
 * in step. Tapping a photo closes the screen.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.ImgeSwitchLayout;
import com.mivaro.mobile.hkebuy.commodity.home.custom.PhotoView;
import com.mivaro.mobile.hkebuy.commodity.home.custom.PhotoAttacher;
import com.mivaro.mobile.hkebuy.evaluate.adapter.DotIndicatorAdapter;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class LocalImageSwitcherActivity extends SuningActivity implements View.OnClickListener {
    private HorizontalScrollView smallImageScroll;
    private ImgeSwitchLayout switchLayout;
    private ViewPager viewPager;
    private DotIndicatorAdapter adapter;
    /**
     * Screen size in pixels, used as decode bounds for disk images and filled before the adapter
     * is created.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * Taken from the "pictureNum" extra rather than the list size. getCount returns it and
     * positions index imageUrls directly, so the two must agree.
     */
    private int pictureCount = 0;
    private ImageLoader imageLoader;
    private Handler handler = new Handler();
    private ArrayList<String> imageUrls;

    /**
     * The whole string must be one or more ASCII digits: "12345" matches, "a1" does not, and ""
     * does not.
     */
    private boolean isDigits(String str) {
        return Pattern.compile("[0-9]+").matcher(str).matches();
    }

    private void initViews() {
        smallImageScroll = (HorizontalScrollView) findViewById(R.id.goods_img_small);
        switchLayout = (ImgeSwitchLayout) findViewById(R.id.goods_detail_image_switcher);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        imageLoader = new ImageLoader(this);
    }

    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictureCount;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photo = new PhotoView(container.getContext());
            String fileName = imageUrls.get(position);
            if (!TextUtils.isEmpty(fileName)) {
                if (isDigits(fileName)) {
                    imageLoader.loadImage(EvaluateHelper.buildShareImageUrl(
                            fileName, 640), photo);
                } else {
                    photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageLoader.loadDiskImage(fileName, photo, screenWidth, screenHeight, R.drawable.default_backgroud);
                }
            } else {
                photo.setImageResource(R.drawable.default_backgroud);
                photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // A single tap anywhere on the photo finishes the activity.
            photo.setOnPhotoTapListener(new PhotoAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            return photo;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }
    }

    public class ThumbPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            selectPage(index);
        }

    }

    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Missing extras default to count 0 and position 0. The pager and the indicator are both set
     * to the start index, because setCurrentItem may not fire onPageSelected for the initial page.
     */
    private void initData() {
        Intent intent = getIntent();
        pictureCount = intent.getIntExtra("pictureNum", 0);
        int index = intent.getIntExtra("picPosition", 0);
        imageUrls = intent.getStringArrayListExtra("urlList");
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setOnPageChangeListener(new ThumbPageChangeListener());
        adapter = new DotIndicatorAdapter(this, pictureCount);
        switchLayout.setAdapter(adapter);
        switchLayout.setOnItemClickListener(this);
        viewPager.setCurrentItem(index);
        adapter.setSelected(index);
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.statistic_title_publish_pic);
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        adapter.setSelected(index);
        if (index < pictureCount) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreenSize();
        setContentView(R.layout.activity_shared_image_dot_switcher);
        setSatelliteMenuVisible(false);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The loader is released before the superclass teardown.
        if (imageLoader != null) {
            imageLoader.destory();
        }
        super.onDestroy();
    }

    /**
     * Reassigning the adapter redraws the indicator with the new selection. The scroll is posted
     * so it runs after that relayout; for example, a child at left 500 and width 100 on a
     * 1080-wide screen scrolls to 500 - 490 = 10, centring it.
     */
    public void selectPage(final int position) {
        if (position < pictureCount) {
            adapter.setSelected(position);
            switchLayout.setAdapter(adapter);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 将选中的缩略图滚动到屏幕中间
                    View childView = switchLayout.getChildAt(position);
                    int left = childView.getLeft();
                    left -= (getScreenWidth() - childView.getWidth()) / 2;
                    smallImageScroll.smoothScrollTo(left, 0);
                }
            });
        }
    }
}
