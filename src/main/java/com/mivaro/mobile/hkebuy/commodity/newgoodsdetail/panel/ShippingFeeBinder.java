/*
 * Chooses what the fare row shows for a product: a shipping fee, a free-shipping label, a weight,
 * or a fallback order text. Whenever the row is visible it also records an exposure event. The fee
 * comes from getDisplayCode() and is used only when the code is non-empty and not "-1", the
 * product can ship, and it is neither overseas nor bonded. formatShippingFee adds the currency
 * prefix and unit only for values that parse above zero.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.GoodsDetailViewHolder;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;

class ShippingFeeBinder implements View.OnClickListener {
    private final SuningActivity activity;
    private final GoodsDetailViewHolder views;

    public ShippingFeeBinder(SuningActivity activity, GoodsDetailViewHolder views) {
        this.activity = activity;
        this.views = views;
    }

    @Override
    public void onClick(View v) {
    }

    public void bindShippingFee(CommodityInfo product) {
        // A null product leaves both views exactly as they were.
        if (product == null) {
            return;
        }

        String fee = "";
        String displayCode = product.getDisplayCode();
        
        if (!TextUtils.isEmpty(displayCode) 
                && product.canShip 
                && !product.isOverseas 
                && !product.isBonded 
                && !"-1".equals(displayCode)) {
            // ".00", "0", "0.00" and a code equal to the free-shipping string all show the
            // free-shipping label. "0.0" is not in this list; it reaches formatShippingFee, which
            // returns it unchanged because it is not above zero.
            if (!".00".equals(displayCode) 
                    && !"0".equals(displayCode) 
                    && !"0.00".equals(displayCode) 
                    && !activity.getResources().getString(R.string.free_shipping).equals(displayCode)) {
                if (!TextUtils.isEmpty(product.extraFee)) {
                    StringBuilder builder = new StringBuilder();
                    if (!TextUtils.isEmpty(displayCode)) {
                        String formatted = formatShippingFee(displayCode);
                        builder.append(formatted);
                    }
                    // The extra fee follows a comma. For example, code "12" with extraFee "X"
                    // gives the formatted "12" fee, then ",X".
                    builder.append(",").append(product.extraFee);
                    fee = builder.toString();
                } else {
                    fee = formatShippingFee(displayCode);
                }
            } else {
                fee = activity.getString(R.string.free_shipping);
            }
        }

        // Any fee text from the steps above wins over the weight and the fallback.
        if (!TextUtils.isEmpty(fee)) {
            views.weightNum.setVisibility(View.VISIBLE);
            views.cshopFare.setVisibility(View.VISIBLE);
            views.cshopFare.setText(activity.getString(R.string.act_goods_detail_cshop_fare));
            views.weightNum.setText(fee);
            ClickStatHelper.trackExposure("140", "1", "14000125");
        } else if (!TextUtils.isEmpty(displayCode)) {
            // With no fee and a non-empty code, the weight is shown only for a product that cannot
            // ship normally. For example, code "-1" on a shippable domestic product hides the row
            // entirely.
            if (!TextUtils.isEmpty(product.weightText) 
                    && (!product.canShip || product.isOverseas || product.isBonded)) {
                views.weightNum.setVisibility(View.VISIBLE);
                views.cshopFare.setVisibility(View.VISIBLE);
                views.cshopFare.setText(activity.getString(R.string.act_goods_detail_zishop_weight));
                views.weightNum.setText(product.weightText);
                ClickStatHelper.trackExposure("140", "1", "14000125");
            } else {
                views.weightNum.setVisibility(View.GONE);
                views.cshopFare.setVisibility(View.GONE);
            }
        } else {
            // An empty code shows the fare label with the fallback order text.
            views.weightNum.setVisibility(View.VISIBLE);
            views.cshopFare.setVisibility(View.VISIBLE);
            views.cshopFare.setText(activity.getString(R.string.act_goods_detail_cshop_fare));
            views.weightNum.setText(activity.getString(R.string.act_goods_sure_order_money));
            ClickStatHelper.trackExposure("140", "1", "14000125");
        }
    }

    private String formatShippingFee(String fee) {
        double amount = 0.0;
        try {
            amount = Double.parseDouble(fee);
        } catch (NumberFormatException e) {
            // Unparsable text becomes 0, so it is returned below without a prefix or unit.
            amount = 0.0;
        }

        // For example, "12" becomes the portage string followed by "12" and the currency unit,
        // while "0.0" or "abc" come back unchanged.
        if (amount > 0.0) {
            return activity.getString(R.string.shoppingcart_portage) 
                    + fee 
                    + activity.getString(R.string.app_money_rmb_unit);
        }
        return fee;
    }
}
