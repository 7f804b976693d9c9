/*
 * Caches the image, name and price views for a small-image book result. These are the same three
 * fields as the big book holder, resolved from the _small ids.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 图书小图模板-传值
 *
 */

public class SearchEbookSmallViewHolder extends BaseSearchViewHolder {

    public ImageView productImage;
    public TextView productName;
    public TextView productPrice;


    public SearchEbookSmallViewHolder(int type, View view) {
        super(type, view);
        productImage = (ImageView) view.findViewById(R.id.img_search_ebook_small);
        // The name id keeps the spelling samll, matching the resource name its R field is
        // generated from.
        productName = (TextView) view.findViewById(R.id.tv_search_ebook_samll_name);
        productPrice = (TextView) view.findViewById(R.id.tv_search_ebook_small_price);
    }
}
