/*
 * Handles the result of adding a recommended product to the cart. When the add succeeds, it
 * updates that activity's remaining-difference label and adds the product's price to the page's
 * running total. It then redraws the total and shows a confirmation toast, all through the fields
 * held by the click listener that created it.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.ui;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;

class AddCartCallback implements CartService.CartAddCallback {

    final AddCartClickListener clickListener;

    AddCartCallback(final AddCartClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A failed response is ignored here: there is no toast, and neither the total nor the
     * difference label changes.
     */
    @Override
    public void onResult(CartResponse response) {
        if (response.isSuccessful()) {
            clickListener.activity.updateDiffText(clickListener.priceView, clickListener.activityInfo, clickListener.product);
            // This keeps the total in step with the cart after each add. For example, a total of
            // 120.0 plus a product priced "30" becomes 150.0 and is shown with comma grouping.
            clickListener.activity.totalPrice += PriceFormatter.parsePrice(clickListener.product.price);
            clickListener.activity.totalPriceView.setText(clickListener.activity.getString(R.string.cart_price_flag,
                    StringUtil.formatPriceWithComma(String.valueOf(clickListener.activity.totalPrice))));
            ToastUtil.showToast(R.string.add_shopcart_success);
        }
    }

}
