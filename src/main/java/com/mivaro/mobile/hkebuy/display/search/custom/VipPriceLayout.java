/*
 * Builds a horizontal row of two TextViews in code and fills them for one search result through
 * showSearchPirce. The first view always carries either the price or the no-price text. The second
 * carries the VIP price only when the item has one, and is otherwise GONE. Each call sets size,
 * colour, text and VIP visibility anew, so nothing from an earlier item stays visible.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.ProductItem;
import com.mivaro.mobile.hkebuy.display.search.util.PriceSpanUtil;

/**
 * The price line of a search result: the price and, when the product has one, its member (VIP)
 * price beside it. An unavailable product's price is greyed; no price shows "no price".
 */
public class VipPriceLayout extends LinearLayout {

    private final TextView priceText;
    private final TextView vipPriceText;

    public VipPriceLayout(Context context) {
        this(context, null);
    }

    public VipPriceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        priceText = new TextView(context);
        vipPriceText = new TextView(context);
        // The left padding of 8 is in raw pixels, not dp, and it keeps the VIP text apart from the
        // price.
        vipPriceText.setPadding(8, 0, 0, 0);
        addView(priceText);
        addView(vipPriceText);
    }

    /**
     * Size and colour are applied before the empty check, so the no-price text also takes the big
     * or small size and the unavailable colour.
     */
    public void showSearchPirce(ProductItem item, boolean unavailable, boolean big) {
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, big ? 16 : 14);
        priceText.setTextColor(unavailable ? Color.parseColor("#999999") : Color.parseColor("#ff6600"));
        if (item == null || TextUtils.isEmpty(item.price)) {
            priceText.setText(R.string.act_goods_detail_no_price);
            vipPriceText.setVisibility(View.GONE);
            return;
        }
        priceText.setText(PriceSpanUtil.buildFlagPriceSpan(item.price));
        if (TextUtils.isEmpty(item.vipPrice)) {
            vipPriceText.setVisibility(View.GONE);
        } else {
            vipPriceText.setVisibility(View.VISIBLE);
            vipPriceText.setText(getResources().getString(R.string.act_search_vip_price, item.vipPrice));
        }
    }
}
