/*
 * Caches the image, name and price views for a big-image book result, resolved once in the
 * constructor. Price is a plain TextView here, not the VipPriceLayout used by the product holders.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 图书商品大图模板-传值
 *
 */

public class SearchEbookBigViewHolder extends BaseSearchViewHolder {
    public ImageView productImage;
    public TextView productName;
    public TextView productPrice;


    public SearchEbookBigViewHolder(int type, View view) {
        super(type, view);
        productImage = (ImageView) view.findViewById(R.id.img_search_ebook_big);
        productName = (TextView) view.findViewById(R.id.tv_search_ebook_big_name);
        productPrice = (TextView) view.findViewById(R.id.tv_search_ebook_big_price);
    }
}
