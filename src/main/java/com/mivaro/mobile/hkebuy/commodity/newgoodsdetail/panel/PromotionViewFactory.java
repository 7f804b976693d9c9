/*
 * Maps a numeric type to a new goods-item view for promotion content, building a fresh instance on
 * each call.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.BaseGoodsItemView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.CategoryImageItemView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.CategoryTextItemView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.NativeTicketItemHolder;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.NineGridItemView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.ParamItemView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.ShopGoodsItemView;

public class PromotionViewFactory {

    private final SuningActivity activity;

    public PromotionViewFactory(SuningActivity activity) {
        this.activity = activity;

    }

    /**
     * Never returns null: unknown types such as 0 or 7 fall back to CategoryTextItemView, the same
     * class as type 5.
     */
    public BaseGoodsItemView createView(int type) {
        BaseGoodsItemView itemHolder = null;
        switch (type) {
            case 1:
                // Unlike type 1 in ItemViewFactory, this view gets no boolean flag here.
                itemHolder = new ShopGoodsItemView(activity);
                break;
            case 2:
                itemHolder = new CategoryImageItemView(activity);
                break;
            case 3:
                // Type 3 here is a nine-grid view, not the holder that ItemViewFactory uses for 3,
                // so type numbers cannot be swapped between the two factories.
                itemHolder = new NineGridItemView(activity);
                break;
            case 4:
                // true is passed here, whereas ItemViewFactory builds ParamItemView with no flag.
                itemHolder = new ParamItemView(activity, true);
                break;
            case 5:
                itemHolder = new CategoryTextItemView(activity);
                break;
            case 6:
                // Takes no image URL, unlike type 6 in ItemViewFactory.
                itemHolder = new NativeTicketItemHolder(activity);
                break;
            default:
                itemHolder = new CategoryTextItemView(activity);
                break;
        }
        return itemHolder;
    }
}
