/*
 * Shows a grid of recommended goods. One RecommendGoodsAdapter is created with the block and
 * attached to the grid in createView. bindData hands the item's list to that adapter, which
 * renders the cells.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.view.LayoutInflater;
import android.view.View;

import com.mivaro.mobile.components.view.EbuyGridView;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.RecommendGoodsAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CategoryItem;

public class NineGridItemView extends BaseGoodsItemView {

    /**
     * Created in the constructor rather than in createView, so every createView call attaches this
     * same adapter instance.
     */
    private final RecommendGoodsAdapter nineGridAdapter;
    public NineGridItemView(SuningActivity activity) {
        super(activity);
        nineGridAdapter = new RecommendGoodsAdapter(activity);
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.commodity_native_item_nine, null);
        EbuyGridView nineGridView = (EbuyGridView) view.findViewById(R.id.gdv_nine_layout);
        nineGridView.setAdapter(nineGridAdapter);
        return view;
    }

    @Override
    public void bindData(CategoryItem item) {
        nineGridAdapter.setGoods(item.getItems());
    }

    @Override
    public int getViewType() {
        return 1;
    }

}
