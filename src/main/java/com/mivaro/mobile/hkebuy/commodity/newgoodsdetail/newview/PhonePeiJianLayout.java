/*
 * Shows up to three recommended accessory products on a product detail page, each as a square tile
 * with an image, name, price, buyer count and checkbox. setaData stores the list, the callback and
 * the current product code, and marks the view as not yet shown. The tiles are built only on the
 * next onLoadViewListener call, and later calls do nothing until setaData runs again. Building
 * each tile logs an exposure event, and shopOnclickRecommendation formats the matching click
 * event; both write "null" for missing codes.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.RecommendProduct;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.RecommendCallBack;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细页配件item
 *
 */
public class PhonePeiJianLayout extends LinearLayout {
    /**
     * False until the tiles are built; setaData resets it so new data is shown on the next load
     * call.
     */
    private boolean isShowed = false;
    List<RecommendProduct> mList;
    List<RecommendProduct> mRecommendList;

    private boolean isChecked;
    RecommendCallBack mCallBack;
    private String mProductCode;

    SuningActivity mContext;
    private LinearLayout mPhonePeiJian;

    /**
     * This constructor skips init, so no layout is inflated and mContext and mPhonePeiJian stay
     * null; the SuningActivity constructor is the one that inflates and wires the layout.
     */
    public PhonePeiJianLayout(Context context) {
        super(context);
    }

    public PhonePeiJianLayout(SuningActivity context) {
        super(context);
        init(context);
    }


    private void init(SuningActivity context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.phone_peijian_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);
        initLayout(view);
    }

    private void initLayout(View view) {
        mPhonePeiJian = (LinearLayout) view.findViewById(R.id.phone_peijian);
        // 12 times the device density gives a 12dp left inset in pixels, for example 36 px at
        // density 3.
        mPhonePeiJian.setPadding((int)(12 * mContext.getDeviceInfoService().density), 0, 0, 0);
    }

    /**
     * 设置初始化数据
     */
    public void setaData(List<RecommendProduct> recommendList,
            ArrayList<RecommendProduct> list, RecommendCallBack callBack,
            String productCode) {
        // Clears the previously passed list object itself, not a copy, before taking a different one.
        if (mRecommendList != null && mRecommendList != recommendList) {
            mRecommendList.clear();
        }
        mRecommendList = recommendList;
        // Clearing the flag defers rebuilding to onLoadViewListener instead of rebuilding here.
        isShowed = false;
        mProductCode = productCode;
        mList = list;
        mCallBack = callBack;
    }

    private void showData() {
        mPhonePeiJian.removeAllViews();
        // Requires setaData first. The count is capped at 3, so a list of 5 products yields tiles
        // 0 to 2.
        int count = mRecommendList.size();
        // 只显示3个
        if (count > 3) {
            count = 3;
        }
        for (int i = 0; i < count; i++) {
            mPhonePeiJian.addView(initChildLayout(i));
        }
    }

    public void clearData() {
        // Null until init has run, hence the guard.
        if(mPhonePeiJian != null){
            mPhonePeiJian.removeAllViews();
        }
    }

    private View initChildLayout(final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.commodity_pjdp_view,
                null);
        ImageView commdityPjdpImage = (ImageView) view.findViewById(R.id.commodity_pjdp_image);
        // 购买的人数
        TextView comdityPjdpBuyPeople = (TextView) view
                .findViewById(R.id.commodity_pjdp_buy_people);
        CheckBox commdityPjdpCheck = (CheckBox) view
                .findViewById(R.id.commodity_pjdp_check);
        TextView comdityPjdpTitle = (TextView) view.findViewById(R.id.commodity_pjdp_title);
        TextView commodityPjdpPrice = (TextView) view.findViewById(R.id.commodity_pjdp_price);
        RelativeLayout commodityRelayout= (RelativeLayout) view.findViewById(R.id.commodity_relayout);
        // 一共是要给商品预留左25边距和右24的边距
        int width = (int) (mContext.getScreenWidth() - (25 * mContext.getDeviceInfoService().density
                + 24 * mContext.getDeviceInfoService().density)) / 3;
        // With a 1080 px screen and density 3, width is (1080 - 75 - 72) / 3 = 311 px, and the
        // tile area is made 311 by 311.
        LayoutParams relayoutParams = new LayoutParams(width, width);

        commodityRelayout.setLayoutParams(relayoutParams);
        // The checkbox listener is attached before the bounds check, so it is set even when no
        // product exists at this position.
        commdityPjdpCheck.setOnCheckedChangeListener(new AccessoryCheckedChangeListener(this, position));

        if (mRecommendList != null) {
            // When the list has no entry at this position, the tile is returned with its layout
            // defaults and gets no click listener and no exposure event.
            if (mRecommendList.size() > position) {
                final RecommendProduct recommendPro = mRecommendList.get(position);
                comdityPjdpTitle.setText(recommendPro.getProductName());
                if (!TextUtils.isEmpty(recommendPro.getPrice())) {
                    // The price is shown only when present, formatted through the group_price
                    // string; otherwise the layout's default text stays.
                    commodityPjdpPrice.setText(String.format(
                            mContext.getString(R.string.group_price),
                            recommendPro.getPrice()));
                }
                if (!TextUtils.isEmpty(recommendPro.getBuyCount())) {
                    comdityPjdpBuyPeople.setVisibility(View.VISIBLE);
                    comdityPjdpBuyPeople.setText(String.format(getResources().getString(
                            R.string.act_commodity_format_str_two_param),
                            recommendPro.getBuyCount(), getResources().getString(
                                    R.string.people_buy)));
                } else {
                    // INVISIBLE rather than GONE keeps the space of the buyer line.
                    comdityPjdpBuyPeople.setVisibility(View.INVISIBLE);
                }

                String itemUrl = ImageUrlBuilder.buildImgMoreURI(
                        recommendPro.getProductCode(), recommendPro.getVendorCode(), 1, 200);
                if (!TextUtils.isEmpty(itemUrl)) {
                    Meteor.with(mContext).loadImage(itemUrl, commdityPjdpImage);
                }

                view.setOnClickListener(new AccessoryItemClickListener(this, position));

                // Called each time a tile is built, so every rebuild through setaData and
                // onLoadViewListener logs the exposure again.
                onPullExposure(recommendPro,position);

            }
        }
        return view;
    }

    //商品明细页加载
    public void onLoadViewListener() {
        if(!isShowed) {
            isShowed = true;
            showData();
        }
    }

    /**
     * 推荐 点击 统计
     */
    final void shopOnclickRecommendation(RecommendProduct recomProduct,
                                         int position) {
        // A null product logs nothing. For position 0, an empty mProductCode, vendor V1, product
        // P2 and no tag, the value is item_none_recjxdp_1-1_p_V1_P2_null, with the position
        // reported 1-based.
        if (recomProduct != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("item_");
            if (TextUtils.isEmpty(mProductCode)) {
                builder.append("none");
            } else {
                builder.append(mProductCode);
            }
            builder.append("_recjxdp_1-");
            builder.append(position + 1);
            builder.append("_p_");
            if (TextUtils.isEmpty(recomProduct.getVendorCode())) {
                builder.append("null");
            } else {
                builder.append(recomProduct.getVendorCode());
            }
            builder.append("_");

            if (TextUtils.isEmpty(recomProduct.getProductCode())) {
                builder.append("null");
            } else {
                builder.append(recomProduct.getProductCode());
            }
            builder.append("_");
            if (TextUtils.isEmpty(recomProduct.getRecommendTag())) {
                builder.append("null");
            } else {
                builder.append(recomProduct.getRecommendTag());
            }
            StatisticsTools.customEvent("recommendation", "recvalue", builder.toString());
        }
    }

    /**
     * 曝光统计
     */
    private void onPullExposure(RecommendProduct recomProduct,
                                int position) {
        if (recomProduct != null) {
            // Unlike the click value, this one omits the page's product code and the _p_ marker:
            // position 2, vendor V1, product P2 and no tag give item_recjxdp_1-3_V1_P2_null.
            StringBuilder builder = new StringBuilder();
            builder.append("item_recjxdp_1-");
            builder.append(position + 1);
            builder.append("_");
            if (TextUtils.isEmpty(recomProduct.getVendorCode())) {
                builder.append("null");
            } else {
                builder.append(recomProduct.getVendorCode());
            }
            builder.append("_");

            if (TextUtils.isEmpty(recomProduct.getProductCode())) {
                builder.append("null");
            } else {
                builder.append(recomProduct.getProductCode());
            }
            builder.append("_");

            if (TextUtils.isEmpty(recomProduct.getRecommendTag())) {
                builder.append("null");
            } else {
                builder.append(recomProduct.getRecommendTag());
            }
            StatisticsTools.customEvent("exposure", "expvalue", builder.toString());
        }
    }

}
