/*
 * Wraps one RelatedWordLayout, looked up by view_search_releated_words; that custom view is the
 * only child this holder exposes.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.custom.RelatedWordLayout;

/**
 * 搜索结果相关词模板-传值
 *
 */

public class SearchRelatedWordsViewHolder extends BaseSearchViewHolder {

    public RelatedWordLayout wordLayout;
    public SearchRelatedWordsViewHolder(int type, View view) {
        super(type, view);
        wordLayout = (RelatedWordLayout) view.findViewById(R.id.view_search_releated_words);
    }
}
