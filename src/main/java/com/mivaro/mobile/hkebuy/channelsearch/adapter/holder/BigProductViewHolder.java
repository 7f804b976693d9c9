/*
 * Keeps direct references to every child view of a large product cell. Alongside the image, name
 * and price, it holds the no-sale state, the look-similar text, the promotion tags, the attribute
 * flow, the comment and praise counts, and a logo image. Views are looked up once, when the holder
 * is built, so binding code for each row reads public fields instead of searching the view tree
 * each time.
 */
package com.mivaro.mobile.hkebuy.channelsearch.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.channel.base.BaseSearchViewHolder;
import com.mivaro.mobile.hkebuy.display.search.custom.FlowLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.PromotionTagView;
import com.mivaro.mobile.hkebuy.display.search.custom.VipPriceLayout;

public class BigProductViewHolder extends BaseSearchViewHolder {
    public ImageView image;
    public TextView name;
    public TextView noSaleText;
    public ImageView bombImage;
    public TextView lookSimilarText;
    public PromotionTagView promotionTagView;
    public LinearLayout productLayout;
    /**
     * The promotion tag view, attribute flow and price layout are custom widget classes from the
     * display package. The layout must declare exactly those classes at these ids, or the casts in
     * the constructor throw.
     */
    public FlowLayout attrFlowLayout;
    public FrameLayout noSaleLayout;
    public LinearLayout praiseLayout;
    public TextView commentNumText;
    public TextView praiseText;
    public ImageView dacuLogoImage;
    public VipPriceLayout priceLayout;

    /**
     * The super call comes first so the base holder gets the view type and root view. The fourteen
     * lookups that follow each return null when the layout lacks the id, and binding code would
     * then fail when it touches that field.
     */
    public BigProductViewHolder(int viewType, View contentView) {
        super(viewType, contentView);
        image = (ImageView) contentView.findViewById(R.id.img_channel_search_product_big);
        name = (TextView) contentView.findViewById(R.id.tv_channel_search_product_big_name);
        noSaleText = (TextView)contentView.findViewById(R.id.tv_channel_search_big_nosale);
        bombImage = (ImageView) contentView.findViewById(R.id.img_channel_search_bomb_post_big);
        lookSimilarText = (TextView) contentView.findViewById(R.id.tv_channel_search_big_look_similar);
        promotionTagView = (PromotionTagView)contentView.findViewById(R.id.channel_search_big_promotion_tag_view);
        productLayout = (LinearLayout) contentView.findViewById(R.id.channel_search_big_product_layout);
        attrFlowLayout = (FlowLayout) contentView.findViewById(R.id.flow_view_channel_product_attr_big);
        noSaleLayout = (FrameLayout) contentView.findViewById(R.id.layout_channel_search_no_sale);
        praiseLayout = (LinearLayout) contentView.findViewById(R.id.layout_channel_search_praise);
        commentNumText = (TextView) contentView.findViewById(R.id.tv_channel_search_big_comment_num);
        praiseText = (TextView) contentView.findViewById(R.id.tv_channel_search_big_praise);
        dacuLogoImage = (ImageView) contentView.findViewById(R.id.img_channel_search_big_dacu_logo);
        priceLayout = (VipPriceLayout) contentView.findViewById(R.id.view_channel_search_big_show_price);
    }
}
