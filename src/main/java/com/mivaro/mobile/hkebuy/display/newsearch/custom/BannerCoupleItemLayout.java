/*
 * A banner tile for a coupon in the search results: setCoupleData stores the element and loads its
 * picture, and a tap on the receive area hands the element's name and description to the listener.
 * setGetCoupleSuccess later swaps the receive label for a string resource; the tile makes no
 * request of its own.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.search.result.ElementInfo;

/**
 * 功能描述：搜索结果Banner中的优惠券条目
 */
public class BannerCoupleItemLayout extends FrameLayout implements View.OnClickListener {

    private Context mContext;

    private ImageView mImgCoupleBg;
    private TextView mTvReceiveCouple;

    private ElementInfo mBannerModel;
    private ReceiveCoupleListener mListener;

    public BannerCoupleItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BannerCoupleItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerCoupleItemLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_new_search_couple_item, this);
        initView();
    }

    private void initView() {
        mImgCoupleBg = findViewById(R.id.img_new_search_couple_bg);
        mTvReceiveCouple = findViewById(R.id.tv_new_search_receive_couple);

        RelativeLayout layoutClickReceive = findViewById(R.id.layout_click_receice_couple);

        layoutClickReceive.setOnClickListener(this);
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
            case R.id.layout_click_receice_couple:
                //  request coupon
                if(mListener != null && mBannerModel != null){
                    mListener.onReceiveCouple(mBannerModel.elementName,mBannerModel.elementDesc);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The element is stored even when null, but a null element or empty picture address leaves the
     * previous image in place.
     */
    public void setCoupleData(ElementInfo model) {
        mBannerModel = model;
        if (model != null && !TextUtils.isEmpty(model.picUrl)) {
            loadImg(mBannerModel.picUrl, mImgCoupleBg);
        }
    }


    /**
     * Only the label text changes here; taps keep reaching the listener.
     */
    public void setGetCoupleSuccess() {
        mTvReceiveCouple.setText(mContext.getString(R.string.act_search_couple_selected));
    }

    public void setOnReceiveCoupleListener(ReceiveCoupleListener listener) {
        mListener = listener;
    }

    public interface ReceiveCoupleListener {
        void onReceiveCouple(String couponName, String couponNumber);
    }

}
