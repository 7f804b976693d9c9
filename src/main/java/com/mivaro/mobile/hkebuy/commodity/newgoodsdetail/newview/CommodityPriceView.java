/*
 * A price label built from a currency-sign text and an amount text, inflated directly into this
 * layout. setPrice strips the sign from the given string before showing it. setNosaleText hides
 * the sign and shows a message in the amount text. The colour and size setters apply to both
 * texts.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;

/**
 * Describe:商品详情价格view
 */

public class CommodityPriceView extends LinearLayout {
    private TextView mTvPriceTag;//¥
    private TextView mTvPriceTxt;//商品价格

    public CommodityPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CommodityPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommodityPriceView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the views directly, so findViewById works on the
        // very next line.
        View.inflate(context, R.layout.act_commodity_price_layout, this);
        mTvPriceTag = (TextView)findViewById(R.id.tv_price_tag);
        mTvPriceTag.setText("¥");
        mTvPriceTxt = (TextView)findViewById(R.id.tv_price_txtnum);
    }

    public void setNosaleText(String text){
        mTvPriceTag.setVisibility(GONE);
        mTvPriceTxt.setText(text);
    }

    public void setPrice(String price){
        // price must be non-null; e.g. "¥199.00" shows "199.00", while an input of only "¥" leaves
        // both texts untouched.
        String b = price.replace("¥","");
        if(!TextUtils.isEmpty(b)){
            // Showing the sign again undoes an earlier setNosaleText.
            mTvPriceTag.setVisibility(VISIBLE);
            mTvPriceTxt.setVisibility(VISIBLE);
        mTvPriceTxt.setText(b);
    }
    }

    public void setPriceColor(int color){
        mTvPriceTag.setTextColor(color);
        mTvPriceTxt.setTextColor(color);
    }

    public void setPriceSize(int sizeTag,int sizeTxt){
        // Sizes are applied through ScreenAdapter for both texts rather than set on the views
        // directly.
        ScreenAdapter.getInstance().setTextSize(mTvPriceTag,sizeTag);
        ScreenAdapter.getInstance().setTextSize(mTvPriceTxt,sizeTxt);

    }


}
