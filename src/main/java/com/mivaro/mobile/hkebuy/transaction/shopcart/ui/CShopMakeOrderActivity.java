/*
 * Screen for topping up an order in one shop so that its unmet activity groups qualify. On create
 * it reads the shop's unsatisfied cart group from the cart service and splits its goods by
 * activity id. It sums their amounts into the total, then requests recommended products for at
 * most the first three groups. The network result, matched by task id 1, draws one block per
 * returned activity, each with a free-shipping title, a difference label and product rows.
 * Add-to-cart buttons use AddCartClickListener and AddCartCallback, which share this page's
 * package-private service, total field and total view, and its updateDiffText.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.recommend.data.model.ActivityProductModel;
import com.mivaro.mobile.hkebuy.recommend.data.task.CartRequestTask;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartSummary2;
import com.mivaro.mobile.hkebuy.service.shopcart.model.FreeShippingInfo;
import com.mivaro.mobile.hkebuy.service.shopcart.model.ShopCartGroup;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.ItemGoodsHorizontalView;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.ShopcartTracker;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.ActivityInfoModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 凑单页
 * 
 */
public class CShopMakeOrderActivity extends SuningActivity implements View.OnClickListener {
	//要下单的商品
	private Map<String, List<FreeShippingInfo>> shopGroups;
	/**
	 * Package-private so the add-to-cart listener can reach it; stays null if the "shop_cart"
	 * service is unavailable.
	 */
	CartService shopCartService;
	private CartSummary2 shopCartModel;
	private LinearLayout orderLayout;
	/**
	 * Package-private so AddCartCallback can rewrite it after each successful add.
	 */
	TextView totalPriceView;
	//总商品金额
	double totalPrice;
	//加载界面
	private View loadingView;
	/**
	 * Shop code from the launching intent, kept for the recommendation request.
	 */
	private String shopCode;

	/**
	 * Each missing step (service, cart info, unsatisfied group for this shop, goods list) ends the
	 * load silently without sending any request.
	 */
	private void loadShopCart() {
		shopCode = getIntent().getStringExtra("key_cshop_make_order_shopcode");
		shopCartService = (CartService)getService("shop_cart");
		if (shopCartService != null) {
			shopCartModel = shopCartService.getCartInfo();
			if (shopCartModel != null) {
				ShopCartGroup shopCartGroup = shopCartModel.getUnsatisfiedGroup(shopCode);
				if (shopCartGroup != null) {
					List<FreeShippingInfo> goodsDetails = shopCartGroup.goods;
					if(goodsDetails != null){
						groupShopGoods(goodsDetails);
					}
				}
			}
		}
	}

	/**
	 * Must run before loadShopCart, because grouping the goods writes totalPriceView. The loading
	 * view is shown here and hidden only when the network result arrives.
	 */
	private void initViews() {
		orderLayout = (LinearLayout) findViewById(R.id.ll_make_order_layout);
		totalPriceView = (TextView) findViewById(R.id.tv_product_totalprice);
		TextView finishButton = (TextView) findViewById(R.id.tv_finish);
		totalPriceView.setText(getString(R.string.cart_price_flag, "0"));
		finishButton.setOnClickListener(this);
		loadingView = findViewById(R.id.fl_cart1_loading);
		showLoading();
	}

	@Override
	public String getStatisticsTitle() {
		return getString(R.string.shoppingcart_cart1_cshopmakeorder_page_title);
	}

	/**
	 * The visibility check avoids redundant setVisibility calls; a null loading view is ignored.
	 */
	public void hideLoading() {
		if (loadingView != null && loadingView.getVisibility() != View.GONE) {
			loadingView.setVisibility(View.GONE);
		}
	}

	public void showLoading() {
		if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_finish) {
			finish();
		}
	}

	/**
	 * The order matters: views are bound first, then cart loading may set the total and start the
	 * request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_cshop_make_order, true);
		setHeaderTitle(R.string.cart1_make_order_head);
		initViews();
		loadShopCart();
		getPageStatisticsData().setPageName(getStatisticsTitle());
		getPageStatisticsData().setLayer1("10009");
		getPageStatisticsData().setLayer3(getString((R.string.layer4_trade_third_null)));
		getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_cshop_fare_make_order));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNetResult(SuningJsonTask task, SuningNetResult result) {
		if (task.isCanceled())
			return;
		// Id 1 is the id given to every CartRequestTask in requestMakeOrder; results for any other
		// id are dropped.
		if (task.getId() == 1) {
			handleNetResult(task, result);
		}
	}

	/**
	 * Group lists are created with their first item, so every map value here is non-empty.
	 */
	private void groupShopGoods(List<FreeShippingInfo> mUltimatelyData){
        // LinkedHashMap keeps groups in cart order, which fixes the order of the joined ids,
        // prices and types sent in the request.
        shopGroups = new LinkedHashMap<String, List<FreeShippingInfo>>();
        for(int k=0; k<mUltimatelyData.size(); ++k){
            //商城活动分组
            List<FreeShippingInfo> shopGroup = shopGroups.get(mUltimatelyData.get(k).activityId);
            if(shopGroup != null){
                shopGroup.add(mUltimatelyData.get(k));
            } else {
                shopGroup = new ArrayList<FreeShippingInfo>();
                shopGroup.add(mUltimatelyData.get(k));
                shopGroups.put(mUltimatelyData.get(k).activityId, shopGroup);
            }
        }
        // Collects item numbers only from the groups processed below, so the total covers just
        // those groups.
        List<String> itemNos = new ArrayList<String>();
        if (shopGroups != null && !shopGroups.isEmpty()) {
            int position = 0;
            Iterator<Map.Entry<String, List<FreeShippingInfo>>> iterator = shopGroups.entrySet().iterator();
            StringBuilder groupIds = new StringBuilder();
            StringBuilder groupFullPrices = new StringBuilder();
            StringBuilder groupTypes = new StringBuilder();
            int groupSize = 0;
            while (iterator.hasNext()) {
                Map.Entry<String, List<FreeShippingInfo>> entry = iterator.next();
                // Counts every entry, so comparing it with the map size tells whether more groups
                // follow and a separator is needed.
                position ++;
                List<FreeShippingInfo> groups = entry.getValue();
                if (groups == null || groups.isEmpty()) continue;
                for (FreeShippingInfo item : groups){
                    itemNos.add(item.itemNo);
                }
                groupSize ++;
                groupIds.append(groups.get(0).activityId);
                groupFullPrices.append(groups.get(0).fullPrice);
                // Free-shipping types are swapped for the request: "1" is sent as "2" and "2" as
                // "1". Any other type appends nothing but still gets its separator.
                if ("1".equals(groups.get(0).freeShippingType)) {
                    groupTypes.append("2");
                } else if ("2".equals(groups.get(0).freeShippingType)) {
                    groupTypes.append("1");
                }
                // After the third group is appended the loop stops with no trailing separator, so
                // at most three groups are requested. Example: groups A (type "1", full price 99)
                // and B (type "2", 199) give "A:B", "99:199" and "2:1".
                if (groupSize > 2) {
                    break;   
                }
                if (position < shopGroups.size()) {
                    groupIds.append(":");
                    groupFullPrices.append(":");
                    groupTypes.append(":");
                }
            }
            // The total is reset to the amount of these groups' items; later adds increase it in
            // AddCartCallback.
            totalPrice = shopCartModel.sumSelectedAmount(itemNos);
            totalPriceView.setText(getString(R.string.cart_price_flag, StringUtil.formatPriceWithComma(String.valueOf(totalPrice))));
            // The request only fires when at least one group exists, so the loading view is hidden
            // only on that path.
            requestMakeOrder(shopCode, "10-54", groupIds.toString(), groupFullPrices.toString(), groupTypes.toString(), "10");
        }
    }

	/**
	 * Clears and hides the container first, so an empty or null list leaves no stale blocks, only
	 * an error toast.
	 */
	public synchronized void renderShopList(List<ActivityInfoModel> shopActivitys) {
		if (orderLayout != null) {
			orderLayout.removeAllViews();
			orderLayout.setVisibility(View.GONE);
			if (shopActivitys == null || shopActivitys.isEmpty()) {
				showErrorToast(null);
				return;
			}
			if (!shopActivitys.isEmpty()) {
				orderLayout.setVisibility(View.VISIBLE);
				int position = 0;
				for (ActivityInfoModel activity : shopActivitys) {
                    final View itemView = getLayoutInflater().inflate(R.layout.cart1_cshop_make_order_item, null);
                    // 头部数据
                    TextView titleLeft = (TextView) itemView.findViewById(R.id.tv_title_left);
                    TextView titleRight = (TextView) itemView.findViewById(R.id.tv_title_right);
                    final ItemGoodsHorizontalView scrollGallery = (ItemGoodsHorizontalView) itemView.findViewById(R.id.horizontalScrollView);
                    // Looks up the local cart group by the returned activity id to fill the
                    // free-shipping title and the horizontal gallery. Activities with no matching
                    // group get an empty title.
                    List<FreeShippingInfo> shopGroup = shopGroups.get(activity.getActivityId());
                    if (shopGroup != null && !shopGroup.isEmpty()) {
                        String title;
                        if (!TextUtils.isEmpty(shopGroup.get(0).freeShipAmount)) {
                            title = getString(R.string.cart1_cshop_freeship, shopGroup.get(0).freeShipAmount);
                            CartTextUtils.highlightText(title, titleLeft,
                                    shopGroup.get(0).freeShipAmount, getResources().getColor(R.color.cart1_text_ff6600));
                        } else {
                            titleLeft.setText("");
                        }
                        scrollGallery.initData(shopGroup);
                    } else {
                        titleLeft.setText("");
                    }
                    // The initial difference comes straight from the server's flag and price; an
                    // unknown or empty flag gives an empty difference.
                    String differ = formatDiffText(activity.getFlag(), activity.getPrice());
                    String text = getString(R.string.cart1_cshop_differ, differ);
                    CartTextUtils.highlightText(text, titleRight, differ, getResources().getColor(R.color.cart1_text_ff6600));
					LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.ll_make_order_child_layout);
					List<ActivityProductModel> products = activity.getProducts();
					// The index passed on is 1-based and counts only activities that have
					// products, so tracking indexes skip empty activities.
					if (products != null && products.size() > 0) {
						position += 1;
						renderGoodsItems(ll, titleRight, activity.getActivityId(), activity, position);
					} else {
						showEmptyItem(ll);
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, (int) (getDeviceInfoService().density * 10), 0, 0);
					orderLayout.addView(itemView);
				}
			}
		}
	}

	/**
	 * Any call here ends loading, whether it succeeded or not.
	 */
	private void handleNetResult(SuningNetTask task, SuningNetResult result) {
		hideLoading();
		if (result == null || !result.isSuccess()) {
			showErrorToast(result);
			return;
		}
		// The result data is expected to be the list of activity models built by CartRequestTask.
		renderShopList((List<ActivityInfoModel>) result.getData());
	}

	/**
	 * Draws one row per product into the activity's child layout, replacing any earlier rows.
	 */
	private void renderGoodsItems(LinearLayout container, final TextView priceView, String activityId, final ActivityInfoModel activity, final int activityIndex) {
		final int size = activity.getProducts().size();
		if (container != null) {
			container.removeAllViews();
			View itemView = null;
			final String applicationCenterPageType = "cart1";
			final String applicationCenterPageCode = "reckccd";
			for (int position = 0; position < size; position++) {
				final ActivityProductModel product = activity.getProducts().get(position);
				final int finalPosition = position;
				// One exposure event is sent per product row each time the rows are drawn, using
				// the activity index and the 0-based product position.
				ShopcartTracker.trackExposureEvent(applicationCenterPageType, applicationCenterPageCode, activityIndex, position, product);
				itemView = getLayoutInflater().inflate(R.layout.item_cart_make_order, null);
				TextView name = (TextView) itemView.findViewById(R.id.product_name);
				TextView price = (TextView) itemView.findViewById(R.id.product_price);
				TextView salesVolume = (TextView) itemView.findViewById(R.id.product_salesVolume);
				TextView buy = (TextView) itemView.findViewById(R.id.tv_add_cart);
				ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_cart1_make_order_img);
				RelativeLayout layoutClick = (RelativeLayout) itemView.findViewById(R.id.layout_click);
				name.setText(product.productName);
				price.setText(getString(R.string.cart_price_flag, StringUtil.formatPriceWithComma(product.price)));
				if (TextUtils.isEmpty(product.salesVolume)) {
					salesVolume.setVisibility(View.GONE);
				} else {
					salesVolume.setVisibility(View.VISIBLE);
					CartTextUtils.highlightText(getString(R.string.act_cart_nostock_sales, product.salesVolume), salesVolume, product.salesVolume, 0xFF000000);
				}
				Meteor.with(this).loadImage(product.getImageUrl(), imageView);
				// The row click tracks with "p" and opens the product's detail page, while the buy
				// button below adds the product to the cart instead.
				layoutClick.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						ShopcartTracker.trackRecommendationEvent(applicationCenterPageType, applicationCenterPageCode, activityIndex, finalPosition, product, "p");
                        product.openProductDetail(CShopMakeOrderActivity.this);
					}
				});
				// priceView is the activity header's difference label, which the listener's
				// callback updates after a successful add.
				buy.setOnClickListener(new AddCartClickListener(this, position, product, priceView, activity));
				container.addView(itemView);
			}
		}
	}

    /**
     * Called after a successful add to lower the activity's remaining difference by that product.
     * The new value is written back into the model, so repeated adds keep counting down from it.
     */
    final void updateDiffText(final TextView differView, final ActivityInfoModel activity, final ActivityProductModel product) {
        if (TextUtils.isEmpty(activity.getFlag())) {
            return;
        }
        // flag "1": the difference is counted in pieces, flag "2": in money
        String differ = "";
        if ("1".equals(activity.getFlag())) {
            // Count mode drops by one piece per add. For example, "3" becomes 2 and shows "2" plus
            // the piece unit; at 0 or below the label switches to the free-shipping-reached text.
            int price = PriceFormatter.parseQuantity(activity.getPrice()) - 1;
            activity.setPrice("" + price);
            differ = price > 0 ? price + getString(R.string.cart1_unit_number) : "0";
        } else if ("2".equals(activity.getFlag())) {
            // Money mode subtracts the product price. For example, "50" minus "30" leaves 20.0,
            // stored and shown comma-formatted; a result of 0 or less shows the reached text.
            double price = PriceFormatter.parsePrice(activity.getPrice()) - PriceFormatter.parsePrice(product.price);
            activity.setPrice(StringUtil.formatPriceWithComma(String.valueOf(price)));
            differ = price > 0 ? StringUtil.formatPriceWithComma(String.valueOf(price)) + getString(R.string.cart1_unit_yuan) : "0";
        }
        // An unrecognised flag leaves differ empty, so the label is left unchanged.
        if (!TextUtils.isEmpty(differ)) {
            if ("0".equals(differ)) {
                differView.setText(getString(R.string.cart1_cshop_free_differ));
            } else {
                CartTextUtils.highlightText(getString(R.string.cart1_cshop_differ, differ), differView, differ, 0xFFFF0000);
            }
        }
    }

    /**
     * Appends the piece unit for flag "1" or the currency unit for flag "2". Any other flag
     * returns an empty string.
     */
    private String formatDiffText(String flag, String pirce) {
        String differ = "";
        if (TextUtils.isEmpty(flag)) return differ;
        if ("1".equals(flag)) {
            differ = pirce + getString(R.string.cart1_unit_number);
        } else if ("2".equals(flag)) {
            differ = pirce + getString(R.string.cart1_unit_yuan);
        }
        return differ;
    }

	/**
	 * Replaces the activity's product area with a single empty-state view.
	 */
	private void showEmptyItem(LinearLayout content) {
		if (content != null) {
			content.removeAllViews();
			View itemView = getLayoutInflater().inflate(R.layout.item_cart_cshop_make_order_empty, null);
			content.addView(itemView);
		}
	}

    /**
     * Builds the same recommendation request in all three paths, with task id 1 and loading type
     * 0. Only the customer number differs.
     */
    private void requestMakeOrder(final String shopCode, final String placeId,
                                  final String groupIds, final String groupFullPrices, final String groupTypes, final String productType) {
        final UserService userService = getUserService();
        // The customer number is included only when the user is logged in and the user-info query
        // succeeds.
        if (isLogin()) {
            userService.queryUserInfo(false, new UserService.QueryUserInfoCallback() {
                @Override
                public void onQuerySuccess(final UserInfo model) {
                    final CartRequestTask task = new CartRequestTask(8);
                    task.setId(1);
                    task.setLoadingType(0);
                    task.setOrderParams(model.custNum, getDeviceInfoService().deviceId, shopCode,
                            groupIds, placeId, getLocationService().getCityPDCode(), groupFullPrices, groupTypes, productType);
                    executeNetTask(task);
                }

                // A failed user-info query still sends the request, but with an empty customer
                // number, as for guests.
                @Override
                public void onQueryFail(final int status, final String msg) {
                    final CartRequestTask task = new CartRequestTask(8);
                    task.setId(1);
                    task.setLoadingType(0);
                    task.setOrderParams("", getDeviceInfoService().deviceId, shopCode,
                            groupIds, placeId, getLocationService().getCityPDCode(), groupFullPrices, groupTypes, productType);
                    executeNetTask(task);
                }
            });
        } else {
            final CartRequestTask task = new CartRequestTask(8);
            task.setId(1);
            task.setLoadingType(0);
            task.setOrderParams("", getDeviceInfoService().deviceId, shopCode,
                    groupIds, placeId, getLocationService().getCityPDCode(), groupFullPrices, groupTypes, productType);
            executeNetTask(task);
        }
    }

	/**
	 * Prefers the server's error message and falls back to a generic failure string when the
	 * result is null or carries no message.
	 */
	private void showErrorToast(SuningNetResult result) {
		if (result != null && !TextUtils.isEmpty(result.getErrorMessage())) {
			displayToast(result.getErrorMessage());
		} else {
			displayToast(getString(R.string.cart1_purchase_product_req_fail));
		}
	}

}
