/*
 * Holds the views of one big-image ad product row, so binding code can fill them without searching
 * the layout again. The constructor resolves each child once, by id, from the item view it is
 * given.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 搜索结果广告商品大图
 *
 */
public class SearchAdProductBigViewHolder extends BaseSearchViewHolder {

    public ImageView productImage;
    public TextView productName;
    public TextView productPrice;
    public TextView freeShipText;
    public LinearLayout productLayout;

    public SearchAdProductBigViewHolder(int type, View view) {
        super(type, view);
        // findViewById returns null when the id is absent from the view passed in. A cast to the
        // wrong widget class throws ClassCastException as soon as the holder is built.
        productImage = (ImageView) view.findViewById(R.id.img_search_ad_product_big);
        productName = (TextView) view.findViewById(R.id.tv_search_ad_product_big_name);
        productPrice = (TextView) view.findViewById(R.id.tv_search_ad_product_big_price);
        freeShipText = (TextView) view.findViewById(R.id.tv_search_big_freeShip);
        productLayout = (LinearLayout) view.findViewById(R.id.layout_search_ad_big_item);
    }
}
