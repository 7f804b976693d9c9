/*
 * Keeps direct references to the image, name, price and shop-name views of one small result item,
 * so binding code can fill them through public fields.
 */
package com.mivaro.mobile.hkebuy.channelsearch.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.channel.base.BaseSearchViewHolder;

public class AfterSearchSmallViewHolder extends BaseSearchViewHolder {
    public ImageView image;
    public TextView name;
    public TextView price;
    public TextView shopName;

    /**
     * Each lookup runs once per inflated view. It returns null if the layout lacks that id, and
     * the cast throws if the id names a different widget class.
     */
    public AfterSearchSmallViewHolder(int viewType, View contentView) {
        super(viewType, contentView);
        image = (ImageView) contentView.findViewById(R.id.img_channel_search_after_product_small);
        name = (TextView) contentView.findViewById(R.id.tv_channel_search_after_product_samll_name);
        price = (TextView) contentView.findViewById(R.id.tv_channel_search_after_product_small_price);
        shopName = (TextView) contentView.findViewById(R.id.tv_channel_search_small_after_product_shop_name);
    }
}
