/*
 * Shows a horizontally scrolling row of product thumbnails with the scroll bar disabled. Each
 * parser method builds a new LinearLayout of inflated item views and loads an image into each
 * through Meteor. It then replaces the view's content with that row, so every call discards the
 * previous one. The variants differ in where image URLs come from and which items are kept.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ProductInfo;

import java.util.List;

public class ProductsHorizontalView extends HorizontalScrollView {

    public ProductsHorizontalView(Context context) {
        super(context);
        init();
    }
    public ProductsHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductsHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProductsHorizontalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Image loading failures, including OutOfMemoryError, are logged and the item view is still
     * added.
     */
    private void addItemView(LinearLayout container, CartItem product) {
        View productView = View.inflate(getContext(), R.layout.cart1_fare_bubble_item_layout, null);
        ImageView imageView = (ImageView) productView.findViewById(R.id.public_item_product_img_more);
        try {
            Meteor.with(getContext()).loadImage(product.getImageUrl(), imageView, R.drawable.default_background_small);
        }catch(Exception e){
            SuningLog.e("ProductsHorizontalView#addItemView", e);
        }catch(OutOfMemoryError e){
            SuningLog.e("ProductsHorizontalView#addItemView", e);
        }
        container.addView(productView);
    }

    private void init() {
        this.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Uses each product's own image URL and hides the count label of the item layout; unlike
     * addItemView, loader errors propagate to the caller.
     */
    public void parser(List<Cart2ProductInfo> products) {
        LinearLayout labelLayout = new LinearLayout(getContext());
        for(Cart2ProductInfo product : products){
            View productView = View.inflate(getContext(), R.layout.product_item_self_deliver, null);
            ImageView imageView = (ImageView) productView.findViewById(R.id.public_item_product_img_more);
            Meteor.with(getContext()).loadImage(product.getImageUrl(), imageView, R.drawable.default_background_small);
            TextView countTextView = (TextView) productView.findViewById(R.id.product_item_more);
            countTextView.setVisibility(View.GONE);
            labelLayout.addView(productView);
        }
        // HorizontalScrollView accepts only one direct child, so the old row is removed before the
        // new one is added.
        removeAllViews();
        addView(labelLayout);
    }

    /**
     * Builds each image URL from the shared productUrl and one id per item, in list order.
     */
    public void parser(String productUrl, List<String> ids) {
        LinearLayout labelLayout = new LinearLayout(getContext());
        for(String id : ids){
            View productView = View.inflate(getContext(), R.layout.product_item_self_deliver, null);
            ImageView imageView = (ImageView) productView.findViewById(R.id.public_item_product_img_more);
            String imageUrl = PriceFormatter.buildImageUrl(productUrl, id);
            Meteor.with(getContext()).loadImage(imageUrl, imageView, R.drawable.default_background_small);
            TextView countTextView = (TextView) productView.findViewById(R.id.product_item_more);
            countTextView.setVisibility(View.GONE);
            labelLayout.addView(productView);
        }
        removeAllViews();
        addView(labelLayout);
    }

    /**
     * Skips null items and items whose tickStatus is "0". An item with non-empty flatItems is
     * replaced by its non-null flat items; otherwise the item itself is shown. flatItems must not
     * be null, since isEmpty is called on it.
     */
    public void parserViewForCart1(List<CartItem> items) {
        LinearLayout labelLayout = new LinearLayout(getContext());
        for (CartItem cartItem : items) {
            if (cartItem == null || "0".equals(cartItem.tickStatus)) continue;
            if (!cartItem.flatItems.isEmpty()) {
                for (CartItem flatItem : cartItem.flatItems) {
                    if (flatItem == null) continue;
                    addItemView(labelLayout, flatItem);
                }
            } else {
                addItemView(labelLayout, cartItem);
            }
        }
        removeAllViews();
        addView(labelLayout);
    }
}
