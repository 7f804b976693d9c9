/*
 * Stacks one full-width shop block per display shop of the cart and forwards color/size updates to
 * each block. When the cart, its shops or its products are null or empty, parser leaves the
 * current children in place. Otherwise it replaces them.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Info;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ProductInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ShopInfo;

import java.util.List;
import java.util.Map;

public class Cart2ShopListView extends LinearLayout {

    public Cart2ShopListView(Context context) {
        super(context);
    }

    public Cart2ShopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void parser(Cart2Info cart2Info){
        if (cart2Info == null || cart2Info.displayShops == null || cart2Info.displayShops.isEmpty() || cart2Info.productInfos == null || cart2Info.productInfos.isEmpty())
            return;
        if (getChildCount() > 0)
            removeAllViews();
        for (Cart2ShopInfo eShopInfo : cart2Info.displayShops) {
            Cart2ShopView shopView = new Cart2ShopView(getContext());
            // parserView returns the shop view itself, so every child is a Cart2ShopView, which
            // the cast in updatePorductColorView relies on.
            View shopContent = shopView.parserView(eShopInfo, eShopInfo.products);
            addView(shopContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void updatePorductColorView(Map<String, String> productInfo) {
        // Each shop block fills only the color labels it registered during its own build.
        int shopCount = getChildCount();
        for (int index = 0; index < shopCount; index++) {
            Cart2ShopView shopView = (Cart2ShopView)getChildAt(index);
            shopView.updatePorductColorView(productInfo);
        }
    }

}
