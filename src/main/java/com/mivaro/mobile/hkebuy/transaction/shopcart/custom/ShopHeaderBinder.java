/*
 * Fills a pinned header view with either the top promotion banner or the row of the shop at a
 * given position. bindHeader caches the header's child views in a holder stored as the view's tag,
 * then picks the banner or the shop row. bindHeaderContent fills the shop row from the adapter's
 * group and wires its checkbox and name clicks back to the fragment and adapter. Both click
 * handlers stop early when the fragment is no longer usable.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.ShopcartShop;
import com.mivaro.mobile.hkebuy.transaction.shopcart.ShopcartFragment;
import com.mivaro.mobile.hkebuy.transaction.shopcart.adapter.Cart1Adapter;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

/**
* 描述:购物车店铺头部绑定
*/
public class ShopHeaderBinder {
    /**
     * Caches the header's child views so they are looked up once per header view.
     */
    static class ShopHeaderHolder {
        public Cart1TopPromotionView promotionView;
        public LinearLayout productCheckLayout;
        public View shopDivider;
        public CheckBox shopCheckBox;
        public ImageView shopIcon;
        public TextView shopName;
    }

    /**
     * True until the first bind; this flag, or a null holder, forces the child views to be looked
     * up again.
     */
    private boolean bound = true;
    private ShopHeaderBinder.ShopHeaderHolder holder;

    /**
     * A null view is ignored, and a view that is GONE is made visible. After the first bind the
     * holder comes from the view's tag, so later calls must pass the same view or one tagged the
     * same way.
     */
    public void bindHeader(final ShopcartFragment fragment, final Cart1Adapter adapter, View view,
                           int position, boolean isTopPromotionShow) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
        // One-time setup: looks up the children, hides the divider, and puts the promotion view in
        // pinned mode.
        if (bound || holder == null) {
            bound = false;
            holder = new ShopHeaderBinder.ShopHeaderHolder();
            holder.promotionView = (Cart1TopPromotionView) view
                    .findViewById(R.id.cart1_v0_top_promotion_view);
            holder.shopDivider = view
                    .findViewById(R.id.view_cart1_shop_divider);
            holder.shopDivider.setVisibility(View.GONE);
            holder.productCheckLayout = (LinearLayout) view
                    .findViewById(R.id.ll_cart1_product_check);
            holder.shopCheckBox = (CheckBox) view
                    .findViewById(R.id.cb_cart1_shop);
            holder.shopIcon = (ImageView) view
                    .findViewById(R.id.iv_cart1_shop_icon);
            holder.shopName = (TextView) view
                    .findViewById(R.id.tv_cart1_shop_name);
            holder.promotionView
                    .parseData(fragment,
                            Cart1TopPromotionView.PromotionDisplayMode.PINNED);
            view.setTag(holder);
            // An empty listener makes the header clickable, so taps on it are consumed instead of
            // reaching views behind it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            holder = (ShopHeaderBinder.ShopHeaderHolder) view.getTag();
        }
        // Showing the banner hides the shop row, and showing the shop row hides the banner. The
        // shop row is bound only when there is an adapter and a usable fragment.
        if (isTopPromotionShow) {
            if (holder.productCheckLayout != null) {
                holder.productCheckLayout.setVisibility(View.GONE);
            }
            if (holder.promotionView != null) {
                // The promotion data comes from a static field on Cart1TopPromotionView, not from
                // the adapter.
                holder.promotionView
                        .updateNoticeView(Cart1TopPromotionView.mPromtionInfo);
                holder.promotionView.setPromotViewVisible();
            }
        } else {
            if (holder.promotionView != null) {
                holder.promotionView.setVisibility(View.GONE);
            }
            if (holder.productCheckLayout != null) {
                holder.productCheckLayout.setVisibility(View.VISIBLE);
            }
            if (adapter != null && !isFragmentUnusable(fragment)) {
                bindHeaderContent(fragment, adapter, holder, adapter.getGroup(position),
                        position);
            }
        }
    }

    /**
     * Treats a null, detached or being-removed fragment as unusable for UI work.
     */
    private static boolean isFragmentUnusable(ShopcartFragment fragment) {
        if (fragment == null || fragment.isDetached() || fragment.isRemoving()) {
            return true;
        }
        return false;
    }

    /**
     * Binds the shop row for shopInfo; i is not read. The click handlers capture the edit mode
     * read here, so they act in the mode current at bind time until the next bind.
     */
    private static void bindHeaderContent(final ShopcartFragment fragment,
                                          final Cart1Adapter adapter, ShopHeaderBinder.ShopHeaderHolder holder, final ShopcartShop shopInfo, int i) {
        final boolean inEditMode = adapter.isEditMode();
        final Context context = adapter.getContext();
        // Outside edit mode, a shop with hasAllSubItems gets a disabled box whose checked state is
        // left as it was. Any other shop gets an enabled box, checked from hasOnlyOtherItems. In
        // edit mode only the checked state is set, from isAllItemsReady.
        if (!inEditMode) {
            if (shopInfo.hasAllSubItems()) {
                holder.shopCheckBox.setEnabled(false);
            } else {
                holder.shopCheckBox.setEnabled(true);
                holder.shopCheckBox.setChecked(shopInfo.hasOnlyOtherItems());
            }
        } else {
            holder.shopCheckBox.setChecked(shopInfo.isAllItemsReady());
        }
        holder.shopCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                // The box has already toggled when onClick runs, so isChecked is the new state,
                // and it selects the stats event.
                if (cb.isChecked()) {
                    StatisticsTools.setClickEvent("1200211");
                } else {
                    StatisticsTools.setClickEvent("1200213");
                }
                if (isFragmentUnusable(fragment)) {
                    return;
                }
                final boolean isChecked = cb.isChecked();
                List<CartItem> operateItems = null;
                // Copies the shop's items with the new checked flag, or with the selected flag in
                // edit mode. It sends them to the fragment as a check operation, then refreshes
                // the list.
                if (!inEditMode) {
                    operateItems = shopInfo
                            .copyItemsChecked(isChecked);
                } else {
                    operateItems = shopInfo
                            .copyItemsSelected(isChecked);
                }
                fragment.operateItems(operateItems, "check");
                adapter.refresh();
            }
        });
        int resId = shopInfo.getShopLogoResId();
        // A logo id of -1 means there is no logo, so the icon is hidden.
        if (resId == -1) {
            holder.shopIcon.setVisibility(View.GONE);
        } else {
            holder.shopIcon.setVisibility(View.VISIBLE);
            holder.shopIcon.setImageResource(resId);
        }
        holder.shopName.setText(shopInfo.getStatus());
        holder.shopName.setVisibility(View.VISIBLE);
        holder.shopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFragmentUnusable(fragment)) {
                    return;
                }
                // Outside edit mode, the name navigates only for shops where isShippingFree is
                // true. The current store's shop opens openHwgPage, and any other shop goes
                // through the adapter. In edit mode a toast is shown instead.
                if (!inEditMode) {
                    StatisticsTools.setClickEvent("1200202");
                    if (shopInfo.isShippingFree()) {
                        if (AppConfig.getCurrentStoreCode().equals(shopInfo.shopId)) {
                            new ActivityNavigator(context).openHwgPage();
                        } else {
                            adapter.routeToShop(shopInfo);
                        }
                    }
                } else {
                    fragment.showToast(R.string.shoppingcart_to_detail);
                }
            }
        });
        // The arrow appears only in the case where tapping the name navigates.
        // setCompoundDrawables needs explicit bounds, so they are set to the drawable's minimum
        // size.
        if (!inEditMode) {
            if (!shopInfo.isShippingFree()) {
                holder.shopName.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(
                        R.drawable.arrow_next);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    holder.shopName.setCompoundDrawables(null, null, drawable,
                            null);
                }
            }
        } else {
            holder.shopName.setCompoundDrawables(null, null, null, null);
        }
    }


}
