/*
 * Shows a swipeable full-screen gallery of parameter images, each page with the image and up to
 * three text lines taken from one ParameterCoreInfo. onCreate runs initViews, readIntentExtras and
 * setupPager in that order, so the views exist before the extras are read and the extras are read
 * before the adapter uses them. The list and start index come from the "mlist" and "position"
 * extras. Each page selection logs a click event and refreshes the "current/total" counter.
 * Tapping a page or the background closes the screen.
 */
package com.mivaro.mobile.hkebuy.commodity.home.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ParameterCoreInfo;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;

/**
 * 详情大图轮播展示
 */
public class DetailImageSwitcherActivityTwo extends SuningActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView countView;
    /**
     * Backs both the adapter's page count and the counter's total, so the two always agree.
     */
    private ArrayList<ParameterCoreInfo> images;

    /**
     * Start page index; Bundle.getInt yields 0 when the "position" key is absent.
     */
    private int position;

    /**
     * Only onPageSelected reacts; the scroll callbacks are intentionally empty.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Logs the fixed event once per selection, then updates the counter to the new index.
            StatisticsTools.setClickEvent("14000262");
            updateImageCount(arg0);
        }
    }

    public class ImagePagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false because the view is added by hand below, and
            // PagerAdapter expects instantiateItem to add the page itself.
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.commoditybigimage, container, false);
            LinearLayout latout = (LinearLayout) itemView.findViewById(R.id.big_latout);
            ImageView bitgImage = (ImageView) itemView.findViewById(R.id.big_image);
            TextView biguTex = (TextView) itemView.findViewById(R.id.big_image_text_one);
            TextView biguTexTwo = (TextView) itemView.findViewById(R.id.big_image_text_two);
            TextView biguTexThree = (TextView) itemView.findViewById(R.id.big_image_text_three);
            ParameterCoreInfo imageModel = images.get(position);
            // Each field is set only when non-empty, so a missing value leaves the layout's
            // default content in place.
            if (!TextUtils.isEmpty(imageModel.getImageUrl()))
                Meteor.with(DetailImageSwitcherActivityTwo.this).loadImage(imageModel.getImageUrl(), bitgImage);
            if (!TextUtils.isEmpty(imageModel.getParamName()))
                biguTex.setText(String.format(getString(R.string.act_commodity_format_str_two_param), imageModel.getParamName(), getResources().getString(R.string.rob_more_fuhao)));
            if (!TextUtils.isEmpty(imageModel.getParamValue()))
                biguTexTwo.setText(imageModel.getParamValue());
            if (!TextUtils.isEmpty(imageModel.getParamDesc()))
                biguTexThree.setText(imageModel.getParamDesc());
            // Tapping anywhere on a page closes the activity.
            latout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(itemView);

            return itemView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The key returned by instantiateItem is the page view itself, so identity comparison
            // is enough.
            return arg0 == arg1;
        }
    }

    private void updateImageCount(int index) {
        // Converts the zero-based index to one-based, e.g. index 2 of 5 images shows "3", the
        // separator string, then "5".
        countView.setText((index + 1) + getString(R.string.act_commodity_big_image_xie) + images.size());
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_commodity_big);
        countView = (TextView) findViewById(R.id.tv_image_count);
        ImageView ivBtn = (ImageView) findViewById(R.id.iv_commodity_save_picture_bt);
        // The save-picture button in the shared layout is hidden on this screen.
        ivBtn.setVisibility(View.GONE);

        RelativeLayout rlBg = (RelativeLayout) findViewById(R.id.rl_big_da);
        rlBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    private void setupPager() {
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // The listener is attached first, but selecting the page that is already current (index 0)
        // fires no onPageSelected, so the counter is also set directly below.
        viewPager.setCurrentItem(position);
        updateImageCount(position);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            position = bundle.getInt("position");
            images = bundle.getParcelableArrayList("mlist");
        }
    }

    @Override
    public void onClick(View view) {
        // Jumps to the page index stored as an Integer tag on the clicked view; indexes at or past
        // the list size are ignored.
        int count = (Integer) view.getTag();
        if (count < images.size())
            viewPager.setCurrentItem(count);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_comodity_big_image_layout);
        setSatelliteMenuVisible(false);
        initViews();
        readIntentExtras();
        setupPager();
    }

    @Override
    public String getStatisticsTitle() {
        return null;
    }
}
