/*
 * Binds each GoodsEntity to a row showing its image, description and price, using the holder's
 * cached view lookup from the shared recycler base classes. The list and layout resource come from
 * the caller, and the layout must contain image_goods, text_goods_describe and text_price.
 */
package com.mivaro.mobile.hkebuy.p.d.goods;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.mobile.hkebuy.coupon.util.CommonUtils;
import com.mivaro.mobile.hkebuy.p.d.recycler.BaseRecyclerAdapter;
import com.mivaro.mobile.hkebuy.p.d.recycler.BaseViewHolder;
import com.mivaro.mobile.hkebuy.transaction.myticket.bean.GoodsEntity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.util.List;

public class TicketGoodsAdapter extends BaseRecyclerAdapter<GoodsEntity> {

    public TicketGoodsAdapter(List<GoodsEntity> items, int layoutRes) {
        super(items, layoutRes);
    }

    @Override
    public void bindItem(BaseViewHolder holder, GoodsEntity item, int position) {
        ImageView goodsImage = (ImageView) holder.getView(R.id.image_goods);
        TextView goodsDescribe = (TextView) holder.getView(R.id.text_goods_describe);
        TextView goodsPrice = (TextView) holder.getView(R.id.text_price);

        // The image loads only when both part number and vendor are present; otherwise the image
        // view is not touched in this call.
        if (!CommonUtils.isEmptyOrNull(item.getPartnumber()) && !CommonUtils.isEmptyOrNull(item.getVendor())) {
            String imageUrl = ImageUrlBuilder.buildImgMoreURI(item.getPartnumber(), item.getVendor(), 1, 200);
            Meteor.with(context).loadImage(imageUrl, goodsImage);
        }
        goodsDescribe.setText(item.getCatentDesc());
        // The price text is built even when getShowPrice is empty and is then hidden; INVISIBLE
        // keeps its layout space, so rows keep the same height.
        goodsPrice.setText(PriceFormatter.applySizeSpan(SuningApplication.getInstance().getString(R.string
                .act_cart2_rmb_prefix, item.getShowPrice()), DimenUtils.dip2px(SuningApplication.getInstance(),
                15.0F)));
        if (TextUtils.isEmpty(item.getShowPrice())) {
            goodsPrice.setVisibility(View.INVISIBLE);
        } else {
            goodsPrice.setVisibility(View.VISIBLE);
        }
    }
}
