/*
 * Caches the project name, image, price, status and boutique labels of a big crowd-product card in
 * search results. It mirrors the small crowd holder field for field and differs only in the
 * resource ids it resolves.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 搜索结果众筹商品大图模板-传值
 *
 */

public class SearchCrowdBigViewHolder extends BaseSearchViewHolder {

    public TextView projectName;
    public ImageView productImage;
    public TextView productPrice;
    public TextView statusText;
    public TextView boutiqueText;
    public SearchCrowdBigViewHolder(int type, View view) {
        super(type, view);
        // Each id here is the big variant, so an item view inflated from the small crowd layout
        // would leave these fields null.
        projectName = (TextView) view.findViewById(R.id.tv_search_crowd_big_project_name);
        productImage = (ImageView) view.findViewById(R.id.img_search_crowd_big);
        productPrice = (TextView) view.findViewById(R.id.tv_search_crowd_big_price);
        statusText = (TextView) view.findViewById(R.id.tv_search_crowd_big_status);
        boutiqueText = (TextView) view.findViewById(R.id.tv_search_crowd_big_Boutique);
    }
}
