/*
 * Wraps a single BrandWordLayout found by id in the item view, and binding code works through that
 * one custom widget.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.custom.BrandWordLayout;

/**
 * 搜索结果品牌标签模板-传值
 *
 */

public class SearchDirectoryWordViewHolder extends BaseSearchViewHolder {

    public BrandWordLayout wordLayout;
    public SearchDirectoryWordViewHolder(int type, View view) {
        super(type, view);
        wordLayout = (BrandWordLayout) view.findViewById(R.id.layout_directory_word);
    }
}
