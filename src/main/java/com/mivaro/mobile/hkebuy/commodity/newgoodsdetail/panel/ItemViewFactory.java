/*
 * Maps a numeric item type to a new goods-item view bound to the activity, building a fresh
 * instance on each call with nothing cached.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.BaseGoodsItemView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.CategoryImageItemView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.CategoryTextItemView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.FiveItemView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.NativeSixItemHolder;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.NativeThreeItemHolder;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.ParamItemView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.ShopGoodsItemView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.TitleItemView;

public class ItemViewFactory {

    private final SuningActivity activity;

    public ItemViewFactory(SuningActivity activity) {
        this.activity = activity;
    }

    /**
     * imgUrl is used only by type 6. Unknown types fall back to FiveItemView, the same view as
     * type 7, so this never returns null. Types 1 and 6 pass true to their views.
     */
    public BaseGoodsItemView createView(int type, String imgUrl) {
        BaseGoodsItemView itemHolder = null;
        switch (type) {
            case 1:
                // PromotionViewFactory builds the same class for type 1 without the true argument,
                // so the two factories configure this view differently.
                itemHolder = new ShopGoodsItemView(activity, true);
                break;
            case 2:
                itemHolder = new CategoryImageItemView(activity);
                break;
            case 3:
                // Type 3 here is NativeThreeItemHolder, while PromotionViewFactory builds a
                // nine-grid view for 3. Type numbers mean different views in the two factories.
                itemHolder = new NativeThreeItemHolder(activity);
                break;
            case 4:
                // Built without a flag here; PromotionViewFactory passes true for its type 4.
                itemHolder = new ParamItemView(activity);
                break;
            case 5:
                itemHolder = new CategoryTextItemView(activity);
                break;
            case 6:
                itemHolder = new NativeSixItemHolder(activity, true, imgUrl);
                break;
            case 7:
                itemHolder = new FiveItemView(activity);
                break;
            case 8:
                // PromotionViewFactory has no type 8; there this number falls to its default text
                // view.
                itemHolder = new TitleItemView(activity);
                break;
            // Catches 0, negative numbers and anything above 8. For example, createView(9, url)
            // builds FiveItemView and ignores url.
            default:
                itemHolder = new FiveItemView(activity);
                break;
        }
        return itemHolder;
    }
}
