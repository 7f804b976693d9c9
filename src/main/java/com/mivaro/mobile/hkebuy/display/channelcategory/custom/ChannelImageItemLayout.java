/*
 * Displays one advert image as a banner page and handles taps on it. The owning banner calls
 * setBannerData with the advert, the category name, the category index and the page position. That
 * call stores these values and starts the image load. A tap on the image reports the click with
 * the stored values and, if the advert has a target, forwards to it through PageRouterUtils.
 */
package com.mivaro.mobile.hkebuy.display.channelcategory.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.category.model.AdvertInfo;
import com.mivaro.mobile.hkebuy.category.statistics.StatisticsReporter;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

public class ChannelImageItemLayout extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView mImgBanner;
    private AdvertInfo mBannerModel;
    private String mFirstCatName;
    private int mBannerPos;
    private int mFirstIndex;

    public ChannelImageItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ChannelImageItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelImageItemLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * The click is reported even when the advert is missing or has no target. Navigation happens
     * only when targetApp is non-empty.
     */
    private void bannerForward() {
        StatisticsReporter.reportAdClick(mFirstCatName, mFirstIndex, mBannerPos);
        if (mBannerModel != null && !TextUtils.isEmpty(mBannerModel.targetApp)) {
            PageRouterUtils.homeBtnForward(mBannerModel.targetApp);
        }
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_channel_banner_img_item, this);
        initView();
    }

    private void initView() {
        mImgBanner = (ImageView) findViewById(R.id.img_channel_banner_item_bg);
        // The listener is attached only to the image view, so onClick compares ids to accept taps
        // on that view alone.
        mImgBanner.setOnClickListener(this);
    }


    /**
     * A non-empty URL is loaded through Meteor with the small default background as placeholder.
     * An empty or null URL sets that background directly.
     */
    private void loadImg(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            Meteor.with(mContext).loadImage(url, imageView, R.drawable.default_background_small);
        } else {
            imageView.setImageResource(R.drawable.default_background_small);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_channel_banner_item_bg) {
            bannerForward();
        }
    }

    /**
     * The values are stored before the image check, so click reporting works even when no image
     * URL is present. Without a URL, the image view keeps its layout content.
     */
    public void setBannerData(AdvertInfo bannerModel, String firstCatName, int firstIndex, int bannerPos) {
        mBannerModel = bannerModel;
        mFirstCatName = firstCatName;
        mFirstIndex = firstIndex;
        mBannerPos = bannerPos;
        if (bannerModel != null && !TextUtils.isEmpty(bannerModel.imageUrl)) {
            loadImg(bannerModel.imageUrl, mImgBanner);
        }
    }


}
