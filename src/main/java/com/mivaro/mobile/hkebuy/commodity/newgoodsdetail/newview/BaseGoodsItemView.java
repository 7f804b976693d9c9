/*
 * Base for the blocks of the goods-detail list. createView inflates a layout and keeps its
 * children, bindData fills them from a CategoryItem, and getViewType returns a fixed id. loadImage
 * passes a URL and an ImageView to Meteor. bindData relies on createView having run first.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CategoryItem;

public abstract class BaseGoodsItemView {
    final SuningActivity activity;

    BaseGoodsItemView(SuningActivity activity){
        this.activity = activity;
    }

    public abstract View createView();

    public abstract void bindData(CategoryItem item);

    public abstract int getViewType();

    void loadImage(ImageView logo, String logoUrl, int project_default_img){
        Meteor.with(activity).loadImage(logoUrl,logo);
    }

}
