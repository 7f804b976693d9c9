/*
 * Caches the views of the large non-advertising product cell. They cover image and name, the
 * no-sale overlay and look-similar link, the promotion tag and attribute flow, the rating texts,
 * the cart and favorite control, and the VIP price. Every lookup happens once in the constructor,
 * so bind code only sets content and visibility. Several fields use custom view classes, so the
 * layout must declare those classes at these ids.
 */
package com.mivaro.mobile.hkebuy.search.list.category.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.channel.base.BaseSearchViewHolder;
import com.mivaro.mobile.hkebuy.display.search.custom.FlowLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.AddBigCartFavoriteView;
import com.mivaro.mobile.hkebuy.display.search.custom.PromotionTagView;
import com.mivaro.mobile.hkebuy.display.search.custom.VipPriceLayout;

/**
 * 非广告Big商品holder
 */

public class BigProductHolder extends BaseSearchViewHolder {

    public ImageView image;
    public TextView name;
    public TextView noSaleText;
    public ImageView bombPostImage;
    public TextView lookSimilarText;
    public PromotionTagView promotionTag;
    public LinearLayout productLayout;
    public FlowLayout attrFlowLayout;
    public AddBigCartFavoriteView cartFavoriteView;
    /**
     * The no-sale text and its FrameLayout container are separate fields, so the text and the
     * overlay can be changed apart.
     */
    public FrameLayout noSaleLayout;
    public LinearLayout praiseLayout;
    public TextView commentNumText;
    public TextView praiseText;
    public ImageView dacuLogo;
    public VipPriceLayout vipPriceView;

    /**
     * Each cast below throws ClassCastException if the layout puts another view class at that id;
     * a missing id only leaves the field null.
     */
    public BigProductHolder(int viewType, View itemView) {
        super(viewType, itemView);
        image = (ImageView) itemView.findViewById(R.id.img_new_search_product_big);
        name = (TextView) itemView.findViewById(R.id.tv_new_search_product_big_name);
        noSaleText = (TextView) itemView.findViewById(R.id.tv_new_search_big_nosale);
        bombPostImage = (ImageView) itemView.findViewById(R.id.img_new_search_bomb_post_big);
        lookSimilarText = (TextView) itemView.findViewById(R.id.tv_new_search_big_look_similar);
        promotionTag = (PromotionTagView) itemView.findViewById(R.id.new_search_big_promotion_tag_view);
        productLayout = (LinearLayout) itemView.findViewById(R.id.big_product_layout);
        // The attribute flow layout, cart and favorite view, promotion tag and VIP price view are
        // custom classes, so their casts depend on the layout using them.
        attrFlowLayout = (FlowLayout) itemView.findViewById(R.id.flow_view_new_product_attr_big);
        cartFavoriteView = (AddBigCartFavoriteView) itemView.findViewById(R.id.view_new_search_big_add_favorite_cart);
        noSaleLayout = (FrameLayout) itemView.findViewById(R.id.layout_new_search_no_sale);
        praiseLayout = (LinearLayout) itemView.findViewById(R.id.layout_new_search_praise);
        commentNumText = (TextView) itemView.findViewById(R.id.tv_new_search_big_comment_num);
        praiseText = (TextView) itemView.findViewById(R.id.tv_new_search_big_praise);
        dacuLogo = (ImageView) itemView.findViewById(R.id.img_new_search_big_dacu_logo);
        vipPriceView = (VipPriceLayout) itemView.findViewById(R.id.view_new_search_big_show_price);
    }
}
