/*
 * Adds a search-result product to the shopping cart through the "shop_cart" service and reports
 * the outcome to the user. addToCart picks the sales code and part number, sends a CartItem, and
 * in the asynchronous callback either plays the add-to-cart feedback with a success toast via
 * showAddedFeedback or passes the error list to handleCartResult. The activity given to the
 * constructor is used at every step for the service lookup, toasts and navigation.
 */
package com.mivaro.mobile.hkebuy.search.favorite;

import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.search.model.GoodsModel;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchResultViews;
import com.mivaro.mobile.hkebuy.display.search.util.CartAnimationHelper;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.service.shopcart.model.ErrorItem;

import java.util.List;

/**
 * Add product to cart
 */
public class CartAdder {

    /**
     * Host activity; while it is null, addToCart does nothing.
     */
    private SuningActivity activity;

    public CartAdder(SuningActivity activity) {
        this.activity = activity;
    }

    /**
     * Add product to cart and show adding animation feedback
     */
    public void addToCart(final GoodsModel goods, final View view, final SearchResultViews views) {
        if (goods != null && null != activity) {
            String snProCode = goods.salesCode;
            String gn = goods.partNumber;
            // When zyhwgText matches the literal compared here, a fixed code replaces
            // goods.salesCode as the code sent to the cart.
            if ("".equals(goods.zyhwgText)) {
                snProCode = "0000000000";
            }
            // For items with sub-products, specifiedSub wins, then subPartNumber, and partNumber
            // stays when both are empty. For example, an empty specifiedSub and a set
            // subPartNumber sends subPartNumber.
            boolean isHK = goods.hasSubs;
            if (isHK) {
                if (!TextUtils.isEmpty(goods.specifiedSub)) {
                    gn = goods.specifiedSub;
                } else {
                    if (!TextUtils.isEmpty(goods.subPartNumber)) {
                        gn = goods.subPartNumber;
                    }
                }
            }
            // If the service cannot be found, nothing is sent and no feedback is shown.
            CartService cartService = (CartService) activity.getService("shop_cart");
            if (cartService != null) {
                // The result arrives later in a callback, which is why goods, view and views are
                // captured as finals. A null response is ignored without any message.
                cartService.addItemToCart(null, new CartItem(snProCode, gn), new CartService.CartAddCallback() {
                    @Override
                    public void onResult(CartResponse response) {
                        if (response != null) {
                            // Only the flag value checked here counts as success; any other value
                            // goes to error handling.
                            if ("".equals(response.isSuccess)) {
                                showAddedFeedback(view, views);
                                activity.displayToast(R.string.act_search_add_cart_success);
                            } else {
                                handleCartResult(response.errorInfos, goods);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Show animation/payment button when product is successfully added to cart
     */
    private void showAddedFeedback(View view, SearchResultViews views) {
        // The badge layout is made visible first, then the animation runs from the tapped view
        // using addCartView, mainLayout and cartNumText, and the badge count is refreshed last.
        views.cartNumLayout.setVisibility(View.VISIBLE);
        CartAnimationHelper.startFlyAnimation(activity,
                view, views.addCartView, views.mainLayout, views.cartNumText);
        SearchViewUtil.updateCartBadge(views.cartNumText, activity);
    }

    /**
     * Handle error if there is problem for invoking cart API
     */
    private void handleCartResult(List<ErrorItem> errorInfos, GoodsModel goods) {
        // Only the first error's code decides the branch; a null or empty list shows nothing. Both
        // branches toast, and the second also opens the goods detail page.
        if (errorInfos != null && !errorInfos.isEmpty()) {
            String code = errorInfos.get(0).errorCode;
            if ("".equals(code)) {
                activity.displayToast("");
            } else {
                activity.displayToast("");
                SearchViewUtil.openGoodsDetail(activity, goods);
            }
        }
    }
}
