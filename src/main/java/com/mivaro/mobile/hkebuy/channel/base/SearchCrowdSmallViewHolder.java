/*
 * Caches five label and image views for a small crowd-product card, mirroring the big crowd holder
 * but resolving the _small ids.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 搜索结果众筹商品小图模板-传值
 *
 */

public class SearchCrowdSmallViewHolder extends BaseSearchViewHolder {

    public TextView projectName;
    public ImageView productImage;
    public TextView productPrice;
    public TextView statusText;
    public TextView boutiqueText;
    public SearchCrowdSmallViewHolder(int type, View view) {
        super(type, view);
        projectName = (TextView) view.findViewById(R.id.tv_search_crowd_small_project_name);
        productImage = (ImageView) view.findViewById(R.id.img_search_crowd_small);
        productPrice = (TextView) view.findViewById(R.id.tv_search_crowd_small_price);
        statusText = (TextView) view.findViewById(R.id.tv_search_crowd_small_status);
        // The capital B is part of the generated, case-sensitive R field name, so it must match
        // the layout exactly.
        boutiqueText = (TextView) view.findViewById(R.id.tv_search_crowd_small_Boutique);
    }
}
