/*
 * Caches the image, name, price and container views of a big-image product template in search
 * results, each looked up once in the constructor. Unlike the big ad holder, it has no
 * free-shipping label.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 搜索结果--商品专属大图模板-传值
 *
 */

public class SearchAfterProductBigViewHolder extends BaseSearchViewHolder {

    public ImageView productImage;
    public TextView productName;
    public TextView productPrice;
    public LinearLayout productLayout;

    public SearchAfterProductBigViewHolder(int type, View view) {
        super(type, view);
        productImage = (ImageView) view.findViewById(R.id.img_search_after_product_big);
        productName = (TextView) view.findViewById(R.id.tv_search_after_product_big_name);
        productPrice = (TextView) view.findViewById(R.id.tv_search_after_product_big_price);
        // The container is cast to LinearLayout, so the layout must declare
        // layout_search_after_big as one, or construction fails.
        productLayout = (LinearLayout) view.findViewById(R.id.layout_search_after_big);
    }
}
