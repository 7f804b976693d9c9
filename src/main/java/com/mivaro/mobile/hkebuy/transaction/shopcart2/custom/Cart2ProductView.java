/*
 * Base view for the cart-2 product rows: a detailed vertical row and a gift row. While building
 * vertical rows it records each plain product's hidden color/size label under that product's color
 * key in mNumColorViews. updatePorductColorView later fills and reveals those labels from a
 * key-to-text map. Subclasses clear the map before rebuilding, so it holds only labels of rows
 * currently built.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ProductInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.ExtendInfo;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public class Cart2ProductView extends Cart2BaseView {

    /**
     * This is an IdentityHashMap, so keys are compared by reference, not by equals. Two products
     * whose color keys are equal but are distinct string objects each keep their own label.
     * Putting the same string object again replaces the earlier label.
     */
    protected Map<String, TextView> mNumColorViews = new IdentityHashMap<String, TextView>();

    public Cart2ProductView(Context context) {
        super(context);
    }

    public Cart2ProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @see 竖向布局
     */
    protected View getVerticalProductView(ExtendInfo cartProductInfo, int index, boolean isViewMore) {
        View v = inflate(R.layout.layout_cart2_product_vertical, null);
        // The first row (index 0) hides its top divider so the list does not start with a line.
        if (index == 0) {
            v.findViewById(R.id.info_divider_one).setVisibility(View.GONE);
        }
        //商品名称
        ((TextView) v.findViewById(R.id.tv_product_name)).setText(cartProductInfo.getProductName());
        //商品价格
        TextView priceText = (TextView) v.findViewById(R.id.tv_product_price);
        priceText.setText(this.getString(R.string.act_cart2_rmb_prefix, cartProductInfo.getPrice()));
        //价格场景标记
        View iv_price_type = v.findViewById(R.id.iv_price_type);
        // Products with a price-type flag get a dark price color and show the price-type icon.
        if (cartProductInfo.hasPriceType()) {
            priceText.setTextColor(getResources().getColor(R.color.color_444444));
            iv_price_type.setVisibility(View.VISIBLE);
        } else {
            iv_price_type.setVisibility(GONE);
        }
        //商品重量
        if (cartProductInfo.getWeight() <= 0.0) {
            // A weight of zero or less hides the weight line. A positive weight is shown with
            // three decimals, e.g. 1.5 as 1.500.
            v.findViewById(R.id.tv_product_weight).setVisibility(View.GONE);
        } else {
            ((TextView) v.findViewById(R.id.tv_product_weight)).setText(this.getString(R.string.act_cart2_product_weight, String.format("%.3f", cartProductInfo.getWeight())));
        }
        //商品数量
        ((TextView) v.findViewById(R.id.tv_product_num)).setText(getString(R.string.cart_quntity_flag, cartProductInfo.getQuantity()));
        TextView tvProductIcon = (TextView) v.findViewById(R.id.tv_product_icon);
        // Both labels start hidden; at most one of the cases below changes them.
        tvProductIcon.setVisibility(View.GONE);
        TextView tvColorCluster = (TextView) v.findViewById(R.id.tv_color_cluster);
        tvColorCluster.setVisibility(View.GONE);
        // Only the first matching case applies: accessory child, then extend product, then color
        // key. So only plain products with a non-empty color key register a label, and that label
        // stays hidden until updatePorductColorView fills it.
        if (cartProductInfo.isAccessoryChild()) {
            tvProductIcon.setVisibility(View.VISIBLE);
            tvProductIcon.setText(StringUtil.getStringRes(R.string.cart_product_accessorychild));
        } else if (cartProductInfo.isExtendProduct()) {
            tvProductIcon.setVisibility(View.VISIBLE);
            tvProductIcon.setText(StringUtil.getStringRes(R.string.act_cart2_extend));
        } else if (!TextUtils.isEmpty(cartProductInfo.getColorKey())) {
            mNumColorViews.put(cartProductInfo.getColorKey(), tvColorCluster);
        }
        //服务
        v.findViewById(R.id.ll_product_service).setVisibility(View.GONE);
        //图片
        ImageView iv_img = (ImageView) v.findViewById(R.id.iv_img);
        // Extend products fall back to their own default image, other products to the general
        // small one.
        final int defImgId = cartProductInfo.isExtendProduct() ? R.drawable.image_cart2_extend : R.drawable.default_background_small;
        loadImage(cartProductInfo.getImageUrl(), iv_img, defImgId);
        //右箭头
        v.findViewById(R.id.iv_next).setVisibility(isViewMore ? View.VISIBLE : View.GONE);
        return v;
    }

    /**
     * 赠品布局
     *
     * @param cartProductInfo
     * @return
     */
    protected View getGiftView(Cart2ProductInfo cartProductInfo) {
        // The gift row hides its price and shows only the gift's name and quantity, taken from its
        // public fields.
        View v = inflate(R.layout.cart2_gift_item, null);
        final TextView tv_cart1_gift_name = (TextView) v.findViewById(R.id.cart1_gift_name);
        final TextView tv_cart1_gift_num = (TextView) v.findViewById(R.id.cart1_gift_num);
        final TextView tv_cart1_gift_price = (TextView) v.findViewById(R.id.cart1_gift_price);
        tv_cart1_gift_price.setVisibility(View.GONE);
        tv_cart1_gift_name.setText(cartProductInfo.cmmdtyName);
        tv_cart1_gift_num.setText(StringUtil.getFormattedString(R.string.cart1_num_prefix_X, cartProductInfo.cmmdtyQty));
        return v;
    }

    /**
     * 更新商品颜色和尺寸
     */
    public void updatePorductColorView(Map<String, String> productInfo) {
        // With no registered labels there is nothing to fill.
        if (mNumColorViews == null || mNumColorViews.isEmpty()) {
            return;
        }

        Set<String> keySet = mNumColorViews.keySet();
        // Each registered key found in the given map gets its label text set and made visible;
        // keys absent from the map leave their label hidden. The lookup reuses the key object
        // taken from keySet, so the identity map finds it.
        for (String key : keySet) {
            if (productInfo.containsKey(key)) {
                TextView textView = mNumColorViews.get(key);
                textView.setText(productInfo.get(key));
                textView.setVisibility(View.VISIBLE);
            }
        }
    }
}
