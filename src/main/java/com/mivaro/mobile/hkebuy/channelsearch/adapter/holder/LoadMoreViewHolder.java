/*
 * Keeps references to the footer row shown at the end of a result list. It holds a loading
 * container, a tip container, and texts for no more results, a load error and a link to the full
 * search. Binding code chooses which ones to show.
 */
package com.mivaro.mobile.hkebuy.channelsearch.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.channel.base.BaseSearchViewHolder;

public class LoadMoreViewHolder extends BaseSearchViewHolder {
    public LinearLayout loadingLayout;
    public LinearLayout footTipLayout;
    public TextView noMoreText;
    public TextView errorText;
    public TextView gotoAllText;

    /**
     * Each lookup returns null if the footer layout lacks that id, and the cast throws if the id
     * is another widget class.
     */
    public LoadMoreViewHolder(int viewType, View contentView) {
        super(viewType, contentView);
        loadingLayout = (LinearLayout) contentView.findViewById(R.id.layout_channel_search_loading_more);
        footTipLayout = (LinearLayout) contentView.findViewById(R.id.layout_channel_foot_tip);
        noMoreText = (TextView) contentView.findViewById(R.id.tv_channel_search_no_more);
        errorText = (TextView) contentView.findViewById(R.id.tv_channel_search_load_error);
        gotoAllText = (TextView) contentView.findViewById(R.id.tv_channel_goto_all_search);
    }
}
