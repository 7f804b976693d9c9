/*
 * Caches the views of the small advertising product cell: image, name, shop name, price,
 * free-shipping text, comment count and praise text. Each view is looked up once when the holder
 * is built.
 */
package com.mivaro.mobile.hkebuy.search.list.category.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.channel.base.BaseSearchViewHolder;

/**
 * 广告Small商品holder
 */

public class AdSmallProductHolder extends BaseSearchViewHolder {

    public ImageView image;
    public TextView name;
    public TextView shopNameText;
    public TextView priceText;
    public TextView freeShipText;
    public TextView commentNumText;
    public TextView praiseText;

    /**
     * The layout inflated for this view type must contain every id below, or the matching field
     * stays null.
     */
    public AdSmallProductHolder(int viewType, View itemView) {
        super(viewType, itemView);
        image = (ImageView) itemView.findViewById(R.id.img_new_search_ad_product_small);
        // The resource id is spelled "samll" and must match the layout exactly.
        name = (TextView) itemView.findViewById(R.id.tv_new_search_ad_product_samll_name);
        shopNameText = (TextView) itemView.findViewById(R.id.tv_new_search_ad_small_shop_name);
        priceText = (TextView) itemView.findViewById(R.id.tv_new_search_ad_product_small_price);
        freeShipText = (TextView) itemView.findViewById(R.id.tv_new_search_small_freeShip);
        commentNumText = (TextView) itemView.findViewById(R.id.tv_new_search_ad_small_comment_num);
        praiseText = (TextView) itemView.findViewById(R.id.tv_new_search_ad_small_praise);
    }
}
