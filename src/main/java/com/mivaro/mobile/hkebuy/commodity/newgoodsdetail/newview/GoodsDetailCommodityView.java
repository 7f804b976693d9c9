/*
 * A container that inflates the commodity detail layout at full size and hands its root to a
 * GoodsDetailViewHolder, which binds the child views. clearFlag and onLoadViewListener have empty
 * bodies, so calling them has no effect.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.FlagResettable;

public class GoodsDetailCommodityView extends LinearLayout implements FlagResettable {
    private final Context mContext;
    private final LayoutInflater mInflater;

    public GoodsDetailCommodityView(SuningActivity context, GoodsDetailViewHolder holder) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.commodity_detail_layout, null);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The holder binds against the inflated root, so its views are available as soon as the
        // constructor returns.
        holder.bindViews(v);
    }

    @Override
    public void clearFlag() {

    }

    public void onLoadViewListener(CommodityInfo info) {

    }
}
