/*
 * Wraps the cart service for two goods detail actions, add to cart and buy now. Each looks the
 * service up by the "shop_cart" key on every call and ignores a null item. Results reach
 * BuyListener: onCartChanged fires only for a non-null, successful response, and onBuySuccess
 * passes on the coupon string. A failed buy makes no listener call.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.service.ebuy.service.transaction.TransactionService;
import com.mivaro.service.ebuy.service.transaction.modle.ErrorInfo;

public class ShopCartBuyer{

    private final SuningActivity activity;
    private final BuyListener listener;

    /**
     * One instance is shared by every add call; the listener is called without a null check, so it
     * must be set.
     */
    private final CartService.CartAddCallback shopCartListener = new CartService.CartAddCallback() {
        @Override
        public void onResult(CartResponse cartResponse) {
            if (cartResponse != null && cartResponse.isSuccessful()) {
                listener.onCartChanged();
            }
        }
    };

    public ShopCartBuyer(BuyListener listener, SuningActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    public void addToCart(CartItem cartItem) {
        if (cartItem == null) {
            return;
        }
        CartService shopcartService = (CartService) SuningApplication.getInstance().getService("shop_cart");
        shopcartService.addItemToCart(activity, cartItem, shopCartListener);
    }

    public void buyNow(CartItem cartItem) {
        if (cartItem == null) {
            return;
        }
        CartService shopcartService = (CartService) SuningApplication.getInstance().getService("shop_cart");
        // Buy now sends only the item's transaction text, not the CartItem itself.
        shopcartService.buy(activity, cartItem.getTransactionText(), buyCallback);
    }

    private final TransactionService.BuyCallback buyCallback = new TransactionService.BuyCallback() {
        @Override
        public void onBuySuccess(String cartCoupons) {
            listener.onBuySuccess(cartCoupons);
        }

        // A failure is dropped, so the listener gets no signal.
        @Override
        public void onBuyFail(ErrorInfo errorInfo) {}
    };

    /**
     * Implemented by the caller; both methods run from the service callbacks above.
     */
    public interface BuyListener {
        void onCartChanged();

        void onBuySuccess(String cartCoupons);
    }
}
