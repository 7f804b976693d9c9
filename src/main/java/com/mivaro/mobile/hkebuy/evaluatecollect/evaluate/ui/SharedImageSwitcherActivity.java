/*
 * Full-screen image browser. initData reads the page count, the start position and the URL list
 * from the Intent. It feeds them to a ViewPager whose ImagePagerAdapter creates one PhotoView per
 * page, loaded through a single ImageLoader. Selecting a page moves the dot indicator and scrolls
 * the strip so the active dot is centered; tapping a dot moves the pager, and tapping a photo
 * closes the screen. The loader is released in onDestroy.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.ImgeSwitchLayout;
import com.mivaro.mobile.hkebuy.commodity.home.custom.PhotoAttacher;
import com.mivaro.mobile.hkebuy.commodity.home.custom.PhotoView;
import com.mivaro.mobile.hkebuy.evaluate.adapter.DotIndicatorAdapter;

import java.util.ArrayList;

/**
 * 大图浏览页面，点击图片关闭
 */
public class SharedImageSwitcherActivity extends SuningActivity implements
        View.OnClickListener {
    /** 大图列表 */
    private ViewPager viewPager;
    /** 图片轨迹指示适配器 */
    private DotIndicatorAdapter switcherAdapter;
    /** 图片轨迹指示控件 */
    private ImgeSwitchLayout switchLayout;
    /** 滚动条 */
    private HorizontalScrollView smallImageScroll;
    /**
     * One loader shared by all pages; it is created in initViews and destroyed in onDestroy.
     */
    private ImageLoader imageLoader;
    /** 默认大图数量 */
    private int pictureCount = 0;
    /** 大图的图片url */
    private ArrayList<String> imageUrls;
    /**
     * Main-thread handler used to delay the scroll until the dots have been laid out.
     */
    Handler handler = new Handler();

    private void initViews() {
        smallImageScroll = (HorizontalScrollView) findViewById(R.id.goods_img_small);
        switchLayout = (ImgeSwitchLayout) findViewById(R.id.goods_detail_image_switcher);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        imageLoader = new ImageLoader(SharedImageSwitcherActivity.this);
    }

    /**
     * The pager adapter and listener are set before setCurrentItem, so the start page and the
     * selected dot both come from "picPosition".
     */
    private void initData() {
        Intent intent = getIntent();
        pictureCount = intent.getIntExtra("pictureNum", 0);
        int currentPosition = intent.getIntExtra("picPosition", 0);
        imageUrls = intent.getStringArrayListExtra("urlList");
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setOnPageChangeListener(new PageChangeListener());

        switcherAdapter = new DotIndicatorAdapter(this, pictureCount);
        switchLayout.setAdapter(switcherAdapter);
        switchLayout.setOnItemClickListener(this);
        viewPager.setCurrentItem(currentPosition);
        switcherAdapter.setSelected(currentPosition);
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.statistic_title_has_pic);

    }

    /**
     * Each dot carries its position as an Integer tag. The dot is always marked, but the pager
     * moves only for positions below pictureCount.
     */
    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        switcherAdapter.setSelected(position);
        if (position < pictureCount) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_image_dot_switcher);
        setSatelliteMenuVisible(false);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (imageLoader != null) {
            imageLoader.destory();
        }
        super.onDestroy();
    }

    /**
     * 滚动到指定位置
     * 
     * @param position
     */
    public void scrollToPosition(int position) {
        if (position < pictureCount) {
            switcherAdapter.setSelected(position);
            switchLayout.setAdapter(switcherAdapter);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    View selectedView = switchLayout.getChildAt(position);
                    int marginScreen = (getScreenWidth() - selectedView
                            .getWidth()) / 2;
                    int scrollX = selectedView.getLeft() - marginScreen;
                    smallImageScroll.smoothScrollTo(scrollX, 0);
                }
            });
        }
    }

    /**
     * 图片显示viewpager适配器
     */
    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pictureCount;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // An empty URL shows the default image without loading. The load callback also falls
            // back to the default image when the bitmap is null or recycled.
            final PhotoView photoView = new PhotoView(container.getContext());
            String url = imageUrls.get(position);
            if (!TextUtils.isEmpty(url)) {
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageLoader.loadImage(url, photoView, R.drawable.default_backgroud,
                        new ImageLoader.OnLoadCompleteListener() {

                            @Override
                            public void onLoadComplete(Bitmap loadImage,
                                    View imageView, String imageUrl,
                                    ImageLoadedParams params) {
                                if (loadImage != null
                                        && !loadImage.isRecycled()) {
                                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    ((ImageView) imageView)
                                            .setImageBitmap(loadImage);
                                } else {
                                    photoView
                                            .setImageResource(R.drawable.default_backgroud);
                                    photoView
                                            .setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }

                            }
                        });
            } else {
                photoView.setImageResource(R.drawable.default_backgroud);
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // A tap anywhere on the photo closes the browser.
            photoView.setOnPhotoTapListener(new PhotoAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            return photoView;
        }

        /**
         * instantiateItem returns the PhotoView itself as the page key, so matching by identity is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Keeps the dot indicator and the scroll strip in step with swipes.
         */
        @Override
        public void onPageSelected(int position) {
            scrollToPosition(position);
        }

    }
}
