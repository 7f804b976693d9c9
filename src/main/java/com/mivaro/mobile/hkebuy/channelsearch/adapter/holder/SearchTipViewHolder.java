/*
 * Keeps references to the image, the two texts and the container of a search tip row, looked up
 * once when the holder is built.
 */
package com.mivaro.mobile.hkebuy.channelsearch.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.channel.base.BaseSearchViewHolder;

public class SearchTipViewHolder extends BaseSearchViewHolder {
    public ImageView tipImage;
    public TextView tipText1;
    public TextView tipText2;
    public LinearLayout tipLayout;

    /**
     * The view type and root view go to the base holder before the lookups. An id missing from the
     * layout leaves its field null.
     */
    public SearchTipViewHolder(int viewType, View contentView) {
        super(viewType, contentView);
        tipImage = (ImageView) contentView.findViewById(R.id.img_search_tip);
        tipText1 = (TextView) contentView.findViewById(R.id.tv_search_tip1);
        tipText2 = (TextView) contentView.findViewById(R.id.tv_search_tip2);
        tipLayout = (LinearLayout) contentView.findViewById(R.id.layout_channel_tip);
    }
}
