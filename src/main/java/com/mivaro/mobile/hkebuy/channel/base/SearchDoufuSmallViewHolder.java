/*
 * Holds only the ImageView of a small doufu-block result, resolved from img_search_doufu_small
 * when the holder is created.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 搜索结果豆腐块小图模板-传值
 *
 */

public class SearchDoufuSmallViewHolder extends BaseSearchViewHolder {

    public ImageView productImage;
    public SearchDoufuSmallViewHolder(int type, View view) {
        super(type, view);
        productImage = (ImageView) view.findViewById(R.id.img_search_doufu_small);
    }
}
