/*
 * Holds only the ImageView of a big doufu-block result, found once by id in the constructor.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 搜索结果豆腐块大图模板-传值
 *
 */

public class SearchDoufuBigViewHolder extends BaseSearchViewHolder {

    public ImageView productImage;
    public SearchDoufuBigViewHolder(int type, View view) {
        super(type, view);
        productImage = (ImageView) view.findViewById(R.id.img_search_doufu_big);
    }
}
