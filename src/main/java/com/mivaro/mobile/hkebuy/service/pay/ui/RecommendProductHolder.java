/*
 * Holds the views of a recommended product row. They are found once by ID in the constructor and
 * left public for code in this package to fill. PayResultAdapter creates this holder for every
 * view type other than 0.
 */
package com.mivaro.mobile.hkebuy.service.pay.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 购物车四 recyclerView item
 */
class RecommendProductHolder extends RecyclerView.ViewHolder {
    public ImageView productImage;
    public TextView productName, priceNow, priceOld, salesText;
    public ImageView addCartButton;
    public LinearLayout salesLayout;

    /**
     * A missing ID in layout_cart4_recommend_item leaves the matching field null, and each cast
     * requires the view to be of the declared widget type.
     */
    public RecommendProductHolder(View view) {
        super(view);
        productImage = (ImageView) view.findViewById(R.id.view_recommend_product_img);
        productName = (TextView) view.findViewById(R.id.view_recommend_product_name);
        priceNow = (TextView) view.findViewById(R.id.view_recommend_product_price_now);
        priceOld = (TextView) view.findViewById(R.id.view_recommend_product_price_old);
        salesText = (TextView) view.findViewById(R.id.view_recommend_product_sales);
        addCartButton = (ImageView) view.findViewById(R.id.view_recommend_product_add_cart);
        salesLayout = (LinearLayout) view.findViewById(R.id.layout_recommend_product_sales);
    }

}
