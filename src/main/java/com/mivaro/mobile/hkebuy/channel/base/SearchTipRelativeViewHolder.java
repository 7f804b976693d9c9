/*
 * Caches a tip row's image and two text lines, plus the RelativeLayout that wraps them. It
 * resolves the same three tip ids as SearchTipViewHolder and adds search_tip_rl for the outer
 * container.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 搜索提示tip模板(含外层布局)-传值
 */

public class SearchTipRelativeViewHolder extends BaseSearchViewHolder {

    public RelativeLayout tipLayout;
    public ImageView tipImage;
    public TextView tipText1;
    public TextView tipText2;

    public SearchTipRelativeViewHolder(int type, View view) {
        super(type, view);
        // If the given view lacks search_tip_rl, tipLayout is null while the other three lookups
        // can still succeed.
        tipLayout = (RelativeLayout) view.findViewById(R.id.search_tip_rl);
        tipImage = (ImageView) view.findViewById(R.id.img_search_tip);
        tipText1 = (TextView) view.findViewById(R.id.tv_search_tip1);
        tipText2 = (TextView) view.findViewById(R.id.tv_search_tip2);
    }
}
