/*
 * Click handler for the add-to-cart button on one recommended product. It captures the page, the
 * product's index within its activity, the activity model and the difference label it must update.
 * On a click it sends a tracking event, then asks the page's cart service to add the product,
 * passing itself to an AddCartCallback that finishes the update.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.ui;

import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.recommend.data.model.ActivityProductModel;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.ShopcartTracker;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.ActivityInfoModel;

class AddCartClickListener implements View.OnClickListener {

    final CShopMakeOrderActivity activity;
    final int position;
    final ActivityProductModel product;
    /**
     * This is the activity's header difference label (titleRight), not the product's own price
     * text, so a successful add can rewrite it.
     */
    final TextView priceView;
    final ActivityInfoModel activityInfo;

    AddCartClickListener(final CShopMakeOrderActivity activity, final int position, final ActivityProductModel product, final TextView priceView, final ActivityInfoModel activityInfo) {
        this.activity = activity;
        this.position = position;
        this.product = product;
        this.priceView = priceView;
        this.activityInfo = activityInfo;
    }

    @Override
    public void onClick(View v) {
        ShopcartTracker.trackCartRecommendation("reckccd", position, product, "b");
        // The shared cart service is read from the page at click time, and the page sets it in
        // loadShopCart.
        activity.shopCartService.addItemToCart(activity, new CartItem(product),
                new AddCartCallback(this));
    }

}
