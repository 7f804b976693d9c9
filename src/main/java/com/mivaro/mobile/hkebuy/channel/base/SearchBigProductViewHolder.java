/*
 * Caches the sixteen child views of a big-image product card in search results, including custom
 * widgets for promotion tags, the attribute flow, cart and favorite actions, and price. The
 * constructor does every lookup once, so binding code reads fields instead of searching the view
 * tree. Each cast fixes the view class the layout must declare at that id, and a mismatch throws
 * ClassCastException when the holder is created.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.custom.AddBigCartFavoriteView;
import com.mivaro.mobile.hkebuy.display.search.custom.FlowLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.PromotionTagView;
import com.mivaro.mobile.hkebuy.display.search.custom.VipPriceLayout;

/**
 * 搜索结果商品大图模板-传值
 *
 */

public class SearchBigProductViewHolder extends BaseSearchViewHolder {

    public ImageView productImage;
    public TextView productName;
    public TextView noSaleText;
    public ImageView bombPostImage;
    public ImageView bombThreeImage;
    public ImageView bombFourImage;
    public PromotionTagView promotionTagView;
    public LinearLayout productLayout;
    public FlowLayout flowLayout;
    public FrameLayout noSaleLayout;
    public LinearLayout praiseLayout;
    public TextView commentNumText;
    public TextView praiseText;
    public AddBigCartFavoriteView cartFavoriteView;
    public ImageView dacuLogoImage;
    public VipPriceLayout priceLayout;

    public SearchBigProductViewHolder(int type, View view) {
        super(type, view);
        productImage = (ImageView) view.findViewById(R.id.img_search_product_big);
        productName = (TextView) view.findViewById(R.id.tv_search_product_big_name);
        noSaleText = (TextView) view.findViewById(R.id.tv_search_big_nosale);
        // The three bomb image ids carry a _big suffix, which keeps them apart from the unsuffixed
        // ids the small product holder resolves.
        bombPostImage = (ImageView) view.findViewById(R.id.img_search_bomb_post_big);
        bombThreeImage = (ImageView) view.findViewById(R.id.img_search_bomb_three_big);
        bombFourImage = (ImageView) view.findViewById(R.id.img_search_bomb_four_big);
        promotionTagView = (PromotionTagView) view.findViewById(R.id.search_big_promotion_tag_view);
        productLayout = (LinearLayout) view.findViewById(R.id.big_product_layout);
        flowLayout = (FlowLayout) view.findViewById(R.id.flow_view_product_attr_big);
        // The no-sale FrameLayout and the no-sale text above are kept as separate fields, so
        // binding code can reach the container and the label independently.
        noSaleLayout = (FrameLayout) view.findViewById(R.id.layout_search_no_sale);
        praiseLayout = (LinearLayout) view.findViewById(R.id.layout_search_praise);
        commentNumText = (TextView) view.findViewById(R.id.tv_search_big_comment_num);
        praiseText = (TextView) view.findViewById(R.id.tv_search_big_praise);
        // This is AddBigCartFavoriteView, while the small product holder expects
        // AddSmallCartFavoriteView, so the two layouts cannot be swapped.
        cartFavoriteView = (AddBigCartFavoriteView) view.findViewById(R.id.view_search_big_add_favorite_cart);
        dacuLogoImage = (ImageView) view.findViewById(R.id.img_search_big_dacu_logo);
        // Price is shown through VipPriceLayout rather than a plain TextView, unlike the ad, after
        // and book holders.
        priceLayout = (VipPriceLayout) view.findViewById(R.id.view_search_big_show_price);
    }
}
