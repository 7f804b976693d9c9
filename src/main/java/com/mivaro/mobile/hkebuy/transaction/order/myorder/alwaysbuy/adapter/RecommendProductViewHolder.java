/*
 * Caches one recommended product row's views for a RecyclerView: image, name, current and old
 * price, sales count, add-to-cart icon and sales container.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 一直买一直爽 商品
 */
class RecommendProductViewHolder extends RecyclerView.ViewHolder {

    // 商品图片
    public ImageView productImage;

    // 商品名字
    public TextView productName;

    // 现价
    public TextView priceNow;

    // 原价
    public TextView priceOld;

    // 已经购买
    public TextView sales;

    // 添加购物车
    public ImageView addCartIcon;

    /**
     * Container around the sales text, kept so the whole block can be shown or hidden at once.
     */
    public LinearLayout salesLayout;

    /**
     * Each cast requires the matching id to be that widget type. An absent id leaves its field
     * null.
     */
    public RecommendProductViewHolder(View itemView) {
        super(itemView);
        this.productImage = (ImageView) itemView.findViewById(R.id.view_recommend_product_img);
        this.productName = (TextView) itemView.findViewById(R.id.view_recommend_product_name);
        this.priceNow = (TextView) itemView.findViewById(R.id.view_recommend_product_price_now);
        this.priceOld = (TextView) itemView.findViewById(R.id.view_recommend_product_price_old);
        this.sales = (TextView) itemView.findViewById(R.id.view_recommend_product_sales);
        this.addCartIcon = (ImageView) itemView.findViewById(R.id.view_recommend_product_add_cart);
        this.salesLayout = (LinearLayout) itemView.findViewById(R.id.layout_recommend_product_sales);
    }
}
