/*
 * Caches the views of the footer row that loads more search results: a loading container plus
 * separate no-more and load-error labels. All three are found once when the holder is created.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 搜索加载更多模板-传值
 *
 */

public class SearchLoadingMoreViewHolder extends BaseSearchViewHolder {

    public LinearLayout loadingLayout;
    public TextView noMoreText;
    public TextView loadErrorText;

    public SearchLoadingMoreViewHolder(int type, View view) {
        super(type, view);
        loadingLayout = (LinearLayout) view.findViewById(R.id.layout_search_loading_more);
        noMoreText = (TextView) view.findViewById(R.id.tv_search_no_more);
        loadErrorText = (TextView) view.findViewById(R.id.tv_search_load_error);
    }
}
