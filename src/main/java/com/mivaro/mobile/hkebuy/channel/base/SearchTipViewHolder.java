/*
 * Caches a tip row's image and two text lines, resolved from the same ids as
 * SearchTipRelativeViewHolder but without the outer RelativeLayout.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 搜索提示tip模板-传值
 *
 */

public class SearchTipViewHolder extends BaseSearchViewHolder {

    public ImageView tipImage;
    public TextView tipText1;
    public TextView tipText2;

    /**
     * The item view passed here needs only the three tip ids; no search_tip_rl container is looked
     * up.
     */
    public SearchTipViewHolder(int type, View view) {
        super(type, view);
        tipImage = (ImageView) view.findViewById(R.id.img_search_tip);
        tipText1 = (TextView) view.findViewById(R.id.tv_search_tip1);
        tipText2 = (TextView) view.findViewById(R.id.tv_search_tip2);
    }
}
