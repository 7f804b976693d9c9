/*
 * Caches four views of a small-image product template in search results: the image, name, price
 * and shop name, each found by id once in the constructor.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 搜索结果--商品专属小图模板-传值
 *
 */
public class SearchAfterProductSmallViewHolder extends BaseSearchViewHolder {

    public ImageView productImage;
    public TextView productName;
    public TextView productPrice;
    public TextView shopName;


    public SearchAfterProductSmallViewHolder(int type, View view) {
        super(type, view);
        productImage = (ImageView) view.findViewById(R.id.img_search_after_product_small);
        productName = (TextView) view.findViewById(R.id.tv_search_after_product_samll_name);
        productPrice = (TextView) view.findViewById(R.id.tv_search_after_product_small_price);
        // Shop name exists only in this small template; the big counterpart above has no such
        // field.
        shopName = (TextView) view.findViewById(R.id.tv_search_small_after_product_shop_name);
    }
}
