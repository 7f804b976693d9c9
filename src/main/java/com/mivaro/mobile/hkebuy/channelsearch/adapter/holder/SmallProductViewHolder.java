/*
 * Keeps direct references to every child view of a small product cell. These are the image, name,
 * comment and praise texts, no-sale text, the two extra images including add-to-cart, the
 * look-similar text, promotion tags, attribute flow, a logo and the price layout. Unlike the large
 * cell, it has no separate product, no-sale or praise containers, so binding code must not expect
 * those fields here.
 */
package com.mivaro.mobile.hkebuy.channelsearch.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.channel.base.BaseSearchViewHolder;
import com.mivaro.mobile.hkebuy.display.search.custom.FlowLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.PromotionTagView;
import com.mivaro.mobile.hkebuy.display.search.custom.VipPriceLayout;

public class SmallProductViewHolder extends BaseSearchViewHolder {
    public ImageView image;
    public TextView name;
    public TextView commentNumText;
    public TextView praiseText;
    public TextView noSaleText;
    public ImageView bombImage;
    public ImageView addToCartImage;
    public TextView lookSimilarText;
    /**
     * These three fields are custom widget classes. The layout must put exactly those classes at
     * the matching ids, or the casts below throw.
     */
    public PromotionTagView promotionTagView;
    public FlowLayout attrFlowLayout;
    public ImageView dacuLogoImage;
    public VipPriceLayout priceLayout;

    /**
     * Lookups run once per inflated cell. Any id the layout lacks leaves its field null, and
     * binding code touching it would then throw.
     */
    public SmallProductViewHolder(int viewType, View contentView) {
        super(viewType, contentView);
        image = (ImageView) contentView.findViewById(R.id.img_channel_search_product_small);
        name = (TextView) contentView.findViewById(R.id.tv_channel_search_product_samll_name);
        commentNumText = (TextView) contentView.findViewById(R.id.tv_channel_search_small_comment_num);
        praiseText = (TextView) contentView.findViewById(R.id.tv_channel_search_small_praise);
        noSaleText = (TextView) contentView.findViewById(R.id.tv_channel_search_small_nosale);
        bombImage = (ImageView) contentView.findViewById(R.id.img_channel_search_bomb_post);
        addToCartImage = (ImageView) contentView.findViewById(R.id.img_channel_search_small_addto_shopcart);
        lookSimilarText = (TextView) contentView.findViewById(R.id.tv_channel_search_small_look_similar);
        promotionTagView = (PromotionTagView)contentView.findViewById(R.id.channel_search_small_promotion_tag_view);
        attrFlowLayout = (FlowLayout) contentView.findViewById(R.id.flow_view_channel_product_attr_small);
        dacuLogoImage = (ImageView) contentView.findViewById(R.id.img_channel_search_small_dacu_logo);
        priceLayout = (VipPriceLayout) contentView.findViewById(R.id.view_channel_search_small_show_price);
    }
}
