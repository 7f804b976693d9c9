/*
 * Caches the sixteen child views of a small-image product card in search results, each resolved
 * once by id in the constructor so binding code can reuse them when the holder is recycled. It
 * shares the promotion tag, attribute flow, bomb image, dacu logo and VipPriceLayout fields with
 * the big product holder. It adds second-hand sale, add-to-cart and look-similar views and has no
 * product, no-sale or praise container.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.custom.AddSmallCartFavoriteView;
import com.mivaro.mobile.hkebuy.display.search.custom.FlowLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.PromotionTagView;
import com.mivaro.mobile.hkebuy.display.search.custom.VipPriceLayout;

/**
 * 搜索结果商品小图模板
 *
 */
public class SearchSmallProductViewHolder extends BaseSearchViewHolder {

    public ImageView productImage;
    public TextView productName;
    public TextView commentNumText;
    public TextView praiseText;
    public TextView secondHandSaleText;
    public TextView noSaleText;
    public ImageView bombPostImage;
    public ImageView bombThreeImage;
    public ImageView bombFourImage;
    public ImageView addToCartImage;
    public TextView lookSimilarText;
    public PromotionTagView promotionTagView;
    public FlowLayout flowLayout;
    public AddSmallCartFavoriteView cartFavoriteView;
    public ImageView dacuLogoImage;
    public VipPriceLayout priceLayout;

    public SearchSmallProductViewHolder(int type, View view) {
        super(type, view);
        productImage = (ImageView) view.findViewById(R.id.img_search_product_small);
        productName = (TextView) view.findViewById(R.id.tv_search_product_samll_name);
        commentNumText = (TextView) view.findViewById(R.id.tv_search_small_comment_num);
        praiseText = (TextView) view.findViewById(R.id.tv_search_small_praise);
        secondHandSaleText = (TextView) view.findViewById(R.id.tv_search_small_second_hand_sale);
        noSaleText = (TextView) view.findViewById(R.id.tv_search_small_nosale);
        // These bomb ids have no _big suffix, while the big holder resolves its own suffixed set,
        // so each layout must define its own variant.
        bombPostImage = (ImageView) view.findViewById(R.id.img_search_bomb_post);
        bombThreeImage = (ImageView) view.findViewById(R.id.img_search_bomb_three);
        bombFourImage = (ImageView) view.findViewById(R.id.img_search_bomb_four);
        // addToCartImage is a separate field from cartFavoriteView below, so this card exposes
        // both a standalone cart image and the AddSmallCartFavoriteView.
        addToCartImage = (ImageView) view.findViewById(R.id.img_search_small_addto_shopcart);
        lookSimilarText = (TextView) view.findViewById(R.id.tv_search_small_look_similar);
        promotionTagView = (PromotionTagView) view.findViewById(R.id.search_small_promotion_tag_view);
        flowLayout = (FlowLayout) view.findViewById(R.id.flow_view_product_attr_small);
        cartFavoriteView = (AddSmallCartFavoriteView) view.findViewById(R.id.view_search_small_add_favorite_cart);
        dacuLogoImage = (ImageView) view.findViewById(R.id.img_search_small_dacu_logo);
        priceLayout = (VipPriceLayout) view.findViewById(R.id.view_search_small_show_price);
    }

}
