/*
 * Caches the views of the small non-advertising product cell. Compared with the large cell, it
 * adds a direct add-to-cart image and second-hand sale text. It has no product, praise or no-sale
 * container layouts. All lookups happen once when the holder is built.
 */
package com.mivaro.mobile.hkebuy.search.list.category.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.channel.base.BaseSearchViewHolder;
import com.mivaro.mobile.hkebuy.display.search.custom.FlowLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.AddSmallCartFavoriteView;
import com.mivaro.mobile.hkebuy.display.search.custom.PromotionTagView;
import com.mivaro.mobile.hkebuy.display.search.custom.VipPriceLayout;

/**
 * 非广告Small商品的holder
 */

public class SmallProductHolder extends BaseSearchViewHolder {


    public ImageView image;
    public TextView name;
    public TextView noSaleText;
    public ImageView bombPostImage;
    public TextView lookSimilarText;
    public PromotionTagView promotionTag;
    public FlowLayout attrFlowLayout;
    public AddSmallCartFavoriteView cartFavoriteView;
    public ImageView addToCartImage;
    public TextView commentNumText;
    public TextView praiseText;
    public TextView secondHandText;
    public ImageView dacuLogo;
    public VipPriceLayout vipPriceView;

    /**
     * Lookups run in a different order from the field declarations; each field depends only on its
     * own id, so the order does not matter.
     */
    public SmallProductHolder(int viewType, View itemView) {
        super(viewType, itemView);
        image = (ImageView) itemView.findViewById(R.id.img_new_search_product_small);
        // The resource id is spelled "samll" and must match the layout exactly.
        name = (TextView) itemView.findViewById(R.id.tv_new_search_product_samll_name);
        noSaleText = (TextView) itemView.findViewById(R.id.tv_new_search_small_nosale);
        bombPostImage = (ImageView) itemView.findViewById(R.id.img_new_search_bomb_post);
        addToCartImage = (ImageView) itemView.findViewById(R.id.img_new_search_small_addto_shopcart);
        lookSimilarText = (TextView) itemView.findViewById(R.id.tv_new_search_small_look_similar);
        // The promotion tag, attribute flow, cart and favorite view and VIP price view are custom
        // classes; another view class at these ids would make the cast throw.
        promotionTag = (PromotionTagView) itemView.findViewById(R.id.new_search_small_promotion_tag_view);
        attrFlowLayout = (FlowLayout) itemView.findViewById(R.id.flow_view_new_product_attr_small);
        cartFavoriteView = (AddSmallCartFavoriteView) itemView.findViewById(R.id.view_new_search_small_add_favorite_cart);
        // The comment and praise ids use a "search_new" prefix, unlike the "new_search" prefix
        // used by most ids here.
        commentNumText = (TextView) itemView.findViewById(R.id.tv_search_new_small_comment_num);
        praiseText = (TextView) itemView.findViewById(R.id.tv_search_new_small_praise);
        secondHandText = (TextView) itemView.findViewById(R.id.tv_new_search_small_second_hand_sale);
        dacuLogo = (ImageView) itemView.findViewById(R.id.img_new_search_small_dacu_logo);
        vipPriceView = (VipPriceLayout) itemView.findViewById(R.id.view_new_search_small_show_price);
    }
}
