/*
 * Keeps direct references to the image, name, price and container views of one large result item,
 * so binding code can fill them through public fields.
 */
package com.mivaro.mobile.hkebuy.channelsearch.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.channel.base.BaseSearchViewHolder;

public class AfterSearchBigViewHolder extends BaseSearchViewHolder {
    public ImageView image;
    public TextView name;
    public TextView price;
    public LinearLayout layout;

    /**
     * The view type and root view go to the base holder first. Each lookup returns null if the
     * inflated layout lacks that id, and the cast throws if the id is a different widget class.
     */
    public AfterSearchBigViewHolder(int viewType, View contentView) {
        super(viewType, contentView);
        image = (ImageView) contentView.findViewById(R.id.img_channel_search_after_product_big);
        name = (TextView) contentView.findViewById(R.id.tv_channel_search_after_product_big_name);
        price = (TextView) contentView.findViewById(R.id.tv_channel_search_after_product_big_price);
        layout = (LinearLayout) contentView.findViewById(R.id.layout_channel_search_after_big);
    }
}
