/*
 * Holds the child views of one product row in a RecyclerView. They are looked up once, when the
 * row view is created. Binding code can then set the image, name, promotion text, price label,
 * price, sales count, buy-now button and add-to-cart button without repeated findViewById calls.
 * The class is package-private, so only code in this package can reach it.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * Description: 商品子Item布局
 */
class ProductViewHolder extends RecyclerView.ViewHolder{

    public ImageView productImg;
    public TextView productName;
    public TextView promotionInfo;
    public TextView priceTip;
    public TextView price;
    public TextView salesNum;
    public TextView buyNow;
    public TextView addCart;
    public LinearLayout productLayout;

    /**
     * Each lookup returns null if the inflated layout has no view with that id.
     */
    public ProductViewHolder(View itemView) {
        super(itemView);
        productImg = itemView.findViewById(R.id.view_always_buy_product_img);
        productName = itemView.findViewById(R.id.view_always_buy_product_name);
        promotionInfo = itemView.findViewById(R.id.text_promotionInfo);
        priceTip = itemView.findViewById(R.id.text_price_tip);
        price = itemView.findViewById(R.id.view_always_buy_product_price);
        salesNum = itemView.findViewById(R.id.view_always_buy_product_sales_num);
        buyNow = itemView.findViewById(R.id.view_always_buy_product_buy_now);
        addCart = itemView.findViewById(R.id.view_always_buy_product_add_cart);
        productLayout = itemView.findViewById(R.id.layout_always_buy_product);
    }
}
