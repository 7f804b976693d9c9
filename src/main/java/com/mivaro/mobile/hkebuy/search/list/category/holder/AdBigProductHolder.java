/*
 * Caches the views of the large advertising product cell: image, name, price, free-shipping text
 * and the item layout. Each view is looked up once in the constructor, so binding code can set
 * them without repeated findViewById.
 */
package com.mivaro.mobile.hkebuy.search.list.category.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.channel.base.BaseSearchViewHolder;

/**
 * 广告Big商品的holder
 */
public class AdBigProductHolder extends BaseSearchViewHolder {

    public ImageView image;
    public TextView name;
    public TextView price;
    public TextView freeShipText;
    public LinearLayout itemLayout;

    /**
     * The view type goes to the base class; any id missing from the inflated layout leaves its
     * field null.
     */
    public AdBigProductHolder(int viewType, View itemView) {
        super(viewType, itemView);
        image = (ImageView) itemView.findViewById(R.id.img_new_search_ad_product_big);
        name = (TextView) itemView.findViewById(R.id.tv_new_search_ad_product_big_name);
        price = (TextView) itemView.findViewById(R.id.tv_new_search_ad_product_big_price);
        freeShipText = (TextView) itemView.findViewById(R.id.tv_new_search_big_freeShip);
        itemLayout = (LinearLayout) itemView.findViewById(R.id.layout_new_search_ad_big_item);
    }
}
