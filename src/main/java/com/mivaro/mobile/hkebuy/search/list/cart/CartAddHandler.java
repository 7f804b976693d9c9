/*
 * Adds a search-result goods item to the shopping cart through the activity's "shop_cart" service.
 * addToCart first chooses the vendor and goods codes, then passes a callback to the service. On
 * success the callback plays a fly-to-cart animation, refreshes the cart badge and shows a toast.
 * On failure it shows a toast and, for most errors, opens the product detail page.
 */
package com.mivaro.mobile.hkebuy.search.list.cart;

import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.display.newsearch.ui.ResultViews;
import com.mivaro.mobile.hkebuy.display.search.util.CartAnimationHelper;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.search.result.GoodsItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.service.shopcart.model.ErrorItem;

import java.util.List;

public class CartAddHandler {

	private SuningActivity activity;

	public CartAddHandler(SuningActivity activity) {
		this.activity = activity;
	}

	public void addToCart(final GoodsItem goodsItem, View startView, ResultViews resultViews) {
		if (goodsItem == null || activity == null)
			return;
		String vendorCode = goodsItem.salesCode;
		String goodsCode = goodsItem.partNumber;
		// Bonded goods marked "o2" use a fixed vendor code in place of salesCode.
		if ("o2".equals(goodsItem.bondedGoods))
			vendorCode = "0000000000";
		// 在加入购物车前，判断一下是否是含有子商品指定型商品，如果是指定型商品，则取子商品指定编码
		if (goodsItem.hasSubs) {
			// For items with sub-products, specifiedSub takes priority over subPartNumber; if both
			// are empty, partNumber is kept as the goods code.
			if (!TextUtils.isEmpty(goodsItem.specifiedSub))
				goodsCode = goodsItem.specifiedSub;
			else if (!TextUtils.isEmpty(goodsItem.subPartNumber))
				goodsCode = goodsItem.subPartNumber;
		}
		CartService service = (CartService) activity.getService("shop_cart");
		if (service != null) {
			service.addItemToCart(null, new CartItem(vendorCode, goodsCode), new CartService.CartAddCallback() {

				@Override
				public void onResult(CartResponse response) {
					// A null response does nothing, so the user sees no toast in that case.
					if (response != null) {
						// Only the exact string "Y" counts as success; any other value, including
						// null, goes to the failure path.
						if ("Y".equals(response.isSuccess)) {
							showAddSuccess(startView, resultViews);
							activity.displayToast(R.string.act_search_add_cart_success);
						} else {
							showAddFailure(response.errorInfos, goodsItem);
						}
					}
				}
			});
		}
	}

	private void showAddSuccess(View startView, ResultViews resultViews) {
		// The cart count layout is made visible first, so the animation and badge update have a
		// visible target.
		resultViews.cartNumLayout.setVisibility(View.VISIBLE);
		// 加入购物车动画
		CartAnimationHelper.startFlyAnimation(activity, startView, resultViews.addCartView, resultViews.rootLayout, resultViews.cartNumView);
		// 更新购物车数量
		SearchViewUtil.updateCartBadge(resultViews.cartNumView, activity);
	}

	private void showAddFailure(List<ErrorItem> errorItems, GoodsItem goodsItem) {
		if (errorItems == null || errorItems.isEmpty())
			return;
		// Only the first error is examined: the capacity-limit code gets a toast only, and any
		// other code gets a generic toast plus a jump to the goods detail page.
		ErrorItem errorItem = errorItems.get(0);
		if ("CSC-10-0001".equals(errorItem.errorCode)) {
			activity.displayToast("购物车容量超限");
		} else {
			activity.displayToast("加入失败");
			SearchViewUtil.openGoodsItemDetail(activity, goodsItem);
		}
	}
}
