/*
 * Caches the child views of a small-image ad product row, including the shop name, comment count
 * and praise labels that the big ad holder lacks. All seven lookups run once in the constructor
 * against the supplied item view.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 搜索结果广告商品小图
 *
 */
public class SearchAdProductSmallViewHolder extends BaseSearchViewHolder {

    public ImageView productImage;
    public TextView productName;
    public TextView shopName;
    public TextView productPrice;
    public TextView freeShipText;
    public TextView commentNumText;
    public TextView praiseText;

    public SearchAdProductSmallViewHolder(int type, View view) {
        super(type, view);
        productImage = (ImageView) view.findViewById(R.id.img_search_ad_product_small);
        // The id is written exactly as spelled, because R fields are generated from the layout's
        // resource names and must match them.
        productName = (TextView) view.findViewById(R.id.tv_search_ad_product_samll_name);
        shopName = (TextView) view.findViewById(R.id.tv_search_ad_small_shop_name);
        productPrice = (TextView) view.findViewById(R.id.tv_search_ad_product_small_price);
        freeShipText = (TextView) view.findViewById(R.id.tv_search_small_freeShip);
        commentNumText = (TextView) view.findViewById(R.id.tv_search_ad_small_comment_num);
        praiseText = (TextView) view.findViewById(R.id.tv_search_ad_small_praise);
    }
}
