/*
 * A banner tile in the search results that shows an element's picture and, when tapped, forwards
 * the element's link address to PageRouterUtils.homeBtnForward. setBannerData must run first;
 * before that, or with no link, taps do nothing.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.search.result.ElementInfo;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

public class BannerImageLayout extends FrameLayout implements View.OnClickListener {
    private Context mContext;

    private ImageView mImgBanner;

    private ElementInfo mBannerModel;

    public BannerImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BannerImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerImageLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_new_search_banner_image, this);
        initView();
    }

    private void initView() {
        mImgBanner = findViewById(R.id.img_new_search_banner_bg);
        mImgBanner.setOnClickListener(this);
    }

    /**
     * A non-empty address is loaded with the small default drawable as placeholder; an empty one
     * shows that drawable directly.
     */
    private void loadImg(String url, ImageView targetView) {
        if (!TextUtils.isEmpty(url)) {
            Meteor.with(mContext).loadImage(url, targetView, R.drawable.default_background_small);
        } else {
            targetView.setImageResource(R.drawable.default_background_small);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_new_search_banner_bg:
                bannerForward();
                break;
            default:
                break;
        }
    }


    /**
     * The element is stored even when null, so a later tap then does nothing, yet the old image
     * stays when the element or its picture address is missing.
     */
    public void setBannerData(ElementInfo model) {
        mBannerModel = model;
        if (model != null && !TextUtils.isEmpty(model.picUrl)) {
            loadImg(mBannerModel.picUrl, mImgBanner);
        }
    }


    /**
     * An empty link address is skipped, so a tile without a link is a plain picture.
     */
    private void bannerForward() {
        if (mBannerModel != null && !TextUtils.isEmpty(mBannerModel.linkUrl)) {
            PageRouterUtils.homeBtnForward(mBannerModel.linkUrl);
        }
    }

}
