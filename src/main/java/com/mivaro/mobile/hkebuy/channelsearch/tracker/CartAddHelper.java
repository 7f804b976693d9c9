/*
 * Adds one product to the shopping cart through the activity's "shop_cart" service and reacts to
 * the answer. On success it runs a fly-to-cart animation, updates the badge and shows a toast. On
 * failure it shows an error toast and, for errors other than the capacity one, opens the product's
 * detail page through ProductNavigator. The codes sent depend on the product's flags and sub-item
 * fields.
 */
package com.mivaro.mobile.hkebuy.channelsearch.tracker;

import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.search.model.Goods2;
import com.mivaro.mobile.hkebuy.display.channelsearch.ui.ChannelSearchResultViews;
import com.mivaro.mobile.hkebuy.display.search.util.CartAnimationHelper;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.service.shopcart.model.ErrorItem;

import java.util.List;

/**
 * 购物车添加助理类
 * 负责处理购物车添加相关逻辑，包括动画、网络请求、错误处理等
 */
public class CartAddHelper {

    /**
     * All service lookups, toasts and animations run through this activity. If it is null,
     * addToCart does nothing.
     */
    private SuningActivity activity;

    public CartAddHelper(SuningActivity activity) {
        this.activity = activity;
    }

    /**
     * 添加商品到购物车
     */
    public void addToCart(final Goods2 products, final View view, final ChannelSearchResultViews views) {
        // With no product or no activity the call returns quietly, and no request or toast
        // follows.
        if (products == null || activity == null) {
            return;
        }

        // salesCode becomes the first CartItem argument and partNumber the second, and both may be
        // overridden below.
        String partNum = products.salesCode;
        String cmmdtyCode = products.partNumber;

        // A zyhwgValue of "o2" replaces the first code with the fixed string below.
        if ("o2".equals(products.zyhwgValue)) {
            partNum = "0000000000";
        }

        // For products with sub-items, specifiedSub wins over subPartNumber. If both are empty,
        // partNumber is kept.
        if (products.hasSubs) {
            if (!TextUtils.isEmpty(products.specifiedSub)) {
                cmmdtyCode = products.specifiedSub;
            } else if (!TextUtils.isEmpty(products.subPartNumber)) {
                cmmdtyCode = products.subPartNumber;
            }
        }

        // If the service is missing, nothing is sent and the user gets no feedback.
        CartService cartService = (CartService) activity.getService("shop_cart");
        if (cartService != null) {
            CartItem item = new CartItem(partNum, cmmdtyCode);
            cartService.addItemToCart(null, item, new CartService.CartAddCallback() {
                @Override
                public void onResult(CartResponse retData) {
                    // A null response is ignored. Only isSuccess equal to "Y" counts as success,
                    // and any other value goes to the failure handler.
                    if (retData != null) {
                        if ("Y".equals(retData.isSuccess)) {
                            showCartAddAnimation(view, views);
                            activity.displayToast(R.string.act_search_add_cart_success);
                        } else {
                            handleAddCartFailure(retData.errorInfos, products);

                        }
                    }
                }
            });
        }
    }

    /**
     * 显示加入购物车动画
     */
    private void showCartAddAnimation(View productImage, ChannelSearchResultViews views) {
        // The cart count layout is made visible first, so the animation's target text view is on
        // screen when the flight starts.
        views.cartNumLayout.setVisibility(View.VISIBLE);
        CartAnimationHelper.startFlyAnimation(activity, productImage, views.addCartButton,
                views.mainLayout, views.cartNumText);
        SearchViewUtil.updateCartBadge(views.cartNumText, activity);
    }

    /**
     * 处理加入购物车失败
     */
    private void handleAddCartFailure(List<ErrorItem> errors, Goods2 products) {
        // Only the first error item is examined. A null or empty error list produces no toast at
        // all.
        if (errors == null || errors.isEmpty()) {
            return;
        }
        if ("CSC-10-0001".equals(errors.get(0).errorCode)) {   // 购物车容量超限
            activity.displayToast("购物车容量超限");
        } else {
            // For any other error the product detail page opens after the toast, using the same
            // code selection as ProductNavigator.openProductInfo.
            activity.displayToast("加入失败");
            ProductNavigator.openProductInfo(activity, products);
        }
    }
}
