/*
 * One card in a good-store floor. It inflates its layout, sizes the card and two images to fixed
 * width-to-height ratios, fills the title, description, logo and picture from a TagBean, and
 * reports clicks with its position to a FloorPageListener. Only the three-argument constructor
 * supplies the activity and the listener; the XML constructors leave both null. setData sets the
 * position that clicks report.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.adapter.GoodStoreFloorPagerAdapter.FloorPageListener;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;

public class GoodStoreFloorItem extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout itemView;
    private TextView titleTv;
    private TextView descTv;
    private ImageView imageView01;
    private ImageView imageView02;
    private FloorPageListener mItemClickListener;
    private SuningActivity mSuningActivity;
    private int position;

    public GoodStoreFloorItem(Context context, SuningActivity suningActivity, FloorPageListener listener) {
        super(context);
        mSuningActivity = suningActivity;
        mItemClickListener = listener;
        initView(context);
    }

    public GoodStoreFloorItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodStoreFloorItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void dealStoreName(String str, TextView textView) {
        if (textView == null) {
            return;
        }

        // Truncated to 14 using HomeUtils' display length. An empty name leaves the previous text
        // in place, which matters when a card is reused.
        if (!TextUtils.isEmpty(str)) {
            textView.setText(HomeUtils.truncateChineseText(str, 14, HomeUtils.getDisplayLength(str)));
        }

    }

    private void dealStoreDesc(String str, TextView textView) {
        if (textView == null) {
            return;
        }

        // Truncated to 24. INVISIBLE keeps the description's space in the layout, so the card
        // keeps its height.
        if (!TextUtils.isEmpty(str)) {
            textView.setText(HomeUtils.truncateChineseText(str, 24, HomeUtils.getDisplayLength(str)));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }

    }

    private void initView(Context context) {
        // Inflation must come before findViewById. mSuningActivity is already assigned by the
        // three-argument constructor when the ratios (330:280, 300:160, 80:80) are applied.
        LayoutInflater.from(context).inflate(R.layout.goodstore_layout_floor_item, this);
        itemView = (RelativeLayout) findViewById(R.id.item_1);
        titleTv = (TextView) findViewById(R.id.tv_1);
        descTv = (TextView) findViewById(R.id.tv_2);
        imageView01 = (ImageView) findViewById(R.id.iv_1);
        imageView02 = (ImageView) findViewById(R.id.iv_pinpai);
        HomeFloorHelper.applyWidthHeightRatio(mSuningActivity, itemView, 330, 280);
        HomeFloorHelper.applyWidthHeightRatio(mSuningActivity, imageView01, 300, 160);
        HomeFloorHelper.applyWidthHeightRatio(mSuningActivity, imageView02, 80, 80);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_1) {
            if (mItemClickListener != null) {
                // Only the card view registers this listener, so the id check passes just for its
                // clicks.
                mItemClickListener.onPageSelected(position);
            }
        }
    }

    public void setData(HKFloorModel.TagBean item, int position) {
        // The position is stored before the null check, so a null item still updates what clicks
        // report.
        this.position = position;
        if (item == null) {
            return;
        }
        dealStoreName(item.getElementName(), titleTv);
        dealStoreDesc(item.getElementDesc(), descTv);

        String logoUrl = HomeUtils.prefixImageHost(item.getImgUrl());
        String icon = HomeUtils.prefixImageHost(item.getPicUrl());

        // Images load only for non-empty URLs, each with its own placeholder. An empty URL leaves
        // the previously loaded image in place.
        if (!TextUtils.isEmpty(logoUrl)) {
            Meteor.with(mSuningActivity).loadImage(logoUrl, imageView02, R.drawable.cart1_rebate_snshop);
        }
        if (!TextUtils.isEmpty(icon)) {
            Meteor.with(mSuningActivity).loadImage(icon, imageView01, R.drawable.default_recommand);
        }
    }

}
